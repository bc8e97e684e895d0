package com.calladex.cloud.sort;

import com.calladex.cloud.data.PhotosItem;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Orders photos by calendar day only. The time of day is dropped, so two photos from the same day
 * compare equal.
 */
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
		
		String strCash = item.getStrPhotoDate();

		// The date string needs at least 10 characters. A shorter string makes substring throw,
		// and a null date throws here as well.
		strCash = strCash.substring(0, 10);

		strCash = strCash.replaceAll("-", "");
		
		return strCash;
		
	}

	@Override
	public int compare(PhotosItem city1, PhotosItem city2) {
	
		int result = 0;
		String strCashA = splitString(city1);
		String strCashB = splitString(city2);
		
		// Descending order swaps the operands rather than negating the result.
		if (isAsc){
			result = strCashA.compareTo(strCashB);
		} else {
			result = strCashB.compareTo(strCashA);
		}
		
		return result;
		

	}

}
