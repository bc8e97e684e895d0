/*
 * Orders NaraItem objects ascending by their getNaraKr strings in String.compareTo character
 * order; any other object type throws ClassCastException.
 */
package com.bramerel.util;

import android.content.Context;

import com.calladex.cloud.data.NaraItem;

import java.util.Comparator;

public class SortCountryCode  implements Comparator<Object> {

	Context mContext;
	public SortCountryCode(Context context)
	{
		mContext = context;
	}
	
	public int compare(Object item1, Object item2)
	{
		String first = ((NaraItem)item1).getNaraKr();
		String second = ((NaraItem)item2).getNaraKr();

		return first.compareTo(second);
	}

}
