/*
 * Displays a keyword with its count and lets the caller attach a click handler to the icon.
 * setInfo also stores the last keyword and count it was given in fields.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerel.validation2.R;

public class KeywordCell extends LinearLayout {

	TextView	mTvKeyword;
	TextView	mTvCount;
	ImageView	mIvPhoto;
	
	String		strKeyword = "";
	int			nCount = 0;
	
	public KeywordCell(Context context) {
		super(context);
		initGUI(context);
	}
	
	public KeywordCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}
	
	void initGUI(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.keyword_cell, this);
		
		mTvKeyword = (TextView) findViewById(R.id.tv_keyword);
		mTvCount = (TextView) findViewById(R.id.tv_count);
		mIvPhoto = (ImageView) findViewById(R.id.iv_photo);
	}
	
	public void setInfo(String keyword, int count) {
		mTvKeyword.setText(keyword);
		// Concatenating with an empty string turns the int into its decimal text, so 12 shows as
		// "12". Calling setText with the int itself would treat it as a string resource id.
		mTvCount.setText("" + count);
		strKeyword = keyword;
		nCount = count;
	}
	
	public void setOnIconClick(View.OnClickListener listener) {
		mIvPhoto.setOnClickListener(listener);
	}
}
