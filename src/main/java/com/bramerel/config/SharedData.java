/*
 * Holds process-wide state in public static fields with no locking: lists of IDs and PhotoData, a
 * temporary file path, a set of Integers, three flags and an overlay Bitmap.
 */
package com.bramerel.config;

import android.graphics.Bitmap;

import com.bramerel.util.PhotoData;

import java.util.ArrayList;
import java.util.HashSet;

public class SharedData {

	public static  ArrayList < Integer > 	m_vecIDs    	= new ArrayList < Integer > ();
	public static  ArrayList < PhotoData > 	m_vecPhotos 	= new ArrayList < PhotoData > ();
	public static String tempFilePath = "";

	/**
	 * A HashSet keeps each Integer at most once.
	 */
	public static  HashSet	 < Integer > 	m_Set 			= new HashSet < Integer > ();
	public static boolean					bDoRefresh		= false;
	public static boolean					bDoContinue 	= true;
	public static boolean					bSelecting		= false;
	public static Bitmap					mOverlayPattern = null;
}
