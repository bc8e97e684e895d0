package com.bramerel.helper;

//날짜와 날짜별 갯수와 위치
public class PhotoDate {
	/**
	 * A plain holder: strings start empty, never null, and nCount starts at 0.
	 */
	public String count = "";
	public String date = "";
	public String path = ""; 
	public int nCount = 0 ;
}
