/*
 * Orders PhotosItem objects by the calendar day in their photo date string, ascending by default
 * or descending when the two-argument constructor gets false. compare reduces each item's date
 * through splitString and compares the two resulting digit strings.
 */
package com.calladex.cloud.sort;

import com.calladex.cloud.data.PhotosItem;

import java.util.ArrayList;
import java.util.Comparator;

public class DateSort implements Comparator<PhotosItem> {

	private boolean isAsc = true;
	private ArrayList<PhotosItem> mArrPicture;

	public DateSort(ArrayList<PhotosItem> arrPicture)
	{
		this.mArrPicture = arrPicture;
	}
	
	public DateSort(ArrayList<PhotosItem> arrPicture, boolean bAsc)
	{
		this.mArrPicture = arrPicture;
		isAsc = bAsc;
	}
	
	// Reduces "yyyy-MM-dd..." to "yyyyMMdd" for lexical comparison
	private String splitString(PhotosItem item){
		
		String strDate = item.getStrPhotoDate();

		// Keeps only the day part, so two items from the same day compare equal whatever follows;
		// a date string shorter than ten characters makes substring throw.
		strDate = strDate.substring(0, 10);

		strDate = strDate.replaceAll("-", "");
		
		return strDate;
		
	}

	@Override
	public int compare(PhotosItem item1, PhotosItem item2) {
	
		int result = 0;
		String strDateA = splitString(item1);
		String strDateB = splitString(item2);
		
		// Descending order swaps the operands instead of negating the result.
		if (isAsc){
			result = strDateA.compareTo(strDateB);
		} else {
			result = strDateB.compareTo(strDateA);
		}
		
		return result;
		

	}

}
