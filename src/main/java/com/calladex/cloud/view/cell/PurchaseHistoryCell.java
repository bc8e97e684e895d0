/*
 * Displays one purchase history row: the amount with a leading plus sign, a formatted price and
 * the registration date, over a fixed underlined background set at construction.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.BaseHistoryInfo;
import com.bramerel.validation2.R;

public class PurchaseHistoryCell extends LinearLayout {
	
	TextView	tvAmount;
	TextView	tvPrice;
	TextView	tvDate;
	
	public PurchaseHistoryCell(Context context) {
		super(context);
		initGuiWithContext(context);
	}
	
	public PurchaseHistoryCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGuiWithContext(context);
	}
	
	void initGuiWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.purchase_history_cell, this);
		
		tvAmount = (TextView) findViewById(R.id.tv_amount);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvDate = (TextView) findViewById(R.id.tv_date);
		
		// The background is set after inflation, which runs after the superclass constructor has
		// applied any XML attributes, so it replaces a background given in the layout.
		setBackgroundResource(R.drawable.underline_white_board_back);
	}
	
	public void setHistoryInfo(BaseHistoryInfo historyInfo) {
		// The amount is always prefixed with a plus sign, so 5 shows as "+5".
		tvAmount.setText("+" + historyInfo.nAmount);
		tvPrice.setText(GlobalFunc.getPriceString(historyInfo.nPrice));
		tvDate.setText(historyInfo.getRegDateString());
	}
}
