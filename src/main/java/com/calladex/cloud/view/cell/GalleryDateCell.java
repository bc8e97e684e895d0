/*
 * Shows a date header in a gallery grid with a select-all toggle for that date. The overload that
 * takes a selection listener sets the toggle from the date's selected count; tapping the
 * select-all area then flips the toggle and reports the new state. The overload that takes a click
 * listener blanks and hides the toggle and sends taps on the date text to the caller instead.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.data.GalleryDateInfo;
import com.bramerel.validation2.R;

public class GalleryDateCell extends LinearLayout implements View.OnClickListener {

	TextView	mTvDate;
	TextView	mTvSelectAll;
	ImageView	mIvSelect;
	GalleryDateInfo mDateInfo;
	onSelectedChangeListener listener;
	
	public GalleryDateCell(Context context) {
		super(context);
		initGUI(context);
	}
	
	public GalleryDateCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}
	
	void initGUI(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.gallery_date_cell, this);
		
		mTvDate = (TextView) findViewById(R.id.tv_date); 
		mTvSelectAll = (TextView) findViewById(R.id.tv_select_all);
		mIvSelect = (ImageView) findViewById(R.id.iv_select);
		
		// The whole select-all area takes the tap, not just the icon. onClick does nothing until a
		// selection listener has been supplied.
		findViewById(R.id.layout_select_all).setOnClickListener(this);
	}
	 
	public void setInfo(GalleryDateInfo dateInfo, onSelectedChangeListener listener) {
		mDateInfo = dateInfo;
		mTvDate.setText(dateInfo.strDate);
		// Any count above zero shows the toggle as selected. For example, 1 selected photo out of
		// 10 already shows the deselect-all label.
		setAllSelected(dateInfo.nSelected > 0);
		
		this.listener = listener;
	}
	
	public void setInfo(GalleryDateInfo dateInfo, View.OnClickListener listener) {
		mDateInfo = dateInfo;
		mTvDate.setText(dateInfo.strDate);
		mTvSelectAll.setText("");
		mIvSelect.setVisibility(View.INVISIBLE);
		
		mTvDate.setOnClickListener(listener);
	}
	
	void setAllSelected(boolean selected) {
		mIvSelect.setSelected(selected);
		// The label names the action the next tap will perform: the select-all text while
		// unselected and the deselect-all text while selected.
		if (!selected) {
			mTvSelectAll.setText("날짜 전체선택");
		} else {
			mTvSelectAll.setText("날짜 전체해제");
		}
	}

	public interface onSelectedChangeListener {
		void onSelectedChange(boolean isSelected);
	}
	
	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The new state is the inverse of the icon's current selected flag. It is applied to
			// the view first and then reported, so the listener receives the state that is already
			// on screen.
			boolean selected = !mIvSelect.isSelected();
			setAllSelected(selected);
			listener.onSelectedChange(selected);
		}
	}
}
