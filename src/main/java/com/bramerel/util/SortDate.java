/*
 * Orders PictureItem objects by their getDate strings in descending String.compareTo order, so
 * yyyy-MM-dd text as MediaStoreHelper formats it sorts latest first.
 */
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
	
	public int compare(Object item1, Object item2)
	{
		String first = ((PictureItem)item1).getDate();
		String second = ((PictureItem)item2).getDate();
		return second.compareTo(first);
	}
}
