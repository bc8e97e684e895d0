package com.bramerel.util;

import android.content.Context;

import com.calladex.cloud.data.PictureItem;

import java.util.Comparator;

public class SortDate  implements Comparator<Object> {

	Context mContext;
	public SortDate(Context context)
	{
		mContext = context;
	}
	
	public int compare(Object text1, Object text2)
	{
		String first = ((PictureItem)text1).getDate();
		String second = ((PictureItem)text2).getDate();
		// Arguments are swapped, so newer dates come first. String order matches date order only
		// for the yyyy-MM-dd form.
		return second.compareTo(first);
	}
}
