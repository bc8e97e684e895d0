/*
 * Callbacks a fragment uses to report a click to its host activity, overloaded by payload type; a
 * call with one String argument resolves to the String overload, not the varargs one.
 */
package com.calladex.cloud.activity;

import com.calladex.cloud.data.PictureItem;

import java.util.ArrayList;

public interface OnFragmentClickListener {
	void onFragmentClick(int nResId);
	void onFragmentClick(int id, String... args);
	void onFragmentClick(int id, String param);
	void onFragmentClick(int id, Object param);
	void onFragmentClick(int id, ArrayList<PictureItem> customShareItems);
	void onFragmentClick(int id, String param, ArrayList<PictureItem> pictureItems);
}
