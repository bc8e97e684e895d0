/*
 * Shows one purchasable item in a store list: its amount as a bare number and its price formatted
 * by GlobalFunc.getPriceString.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.StoreItemInfo;
import com.bramerel.validation2.R;

public class StoreItemCell extends LinearLayout {
	TextView tvAmount;
	TextView tvPrice;
	
	public StoreItemCell(Context context) {
		super(context);
		initGuiWithContext(context);
	}

	public StoreItemCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGuiWithContext(context);
	}
	
	void initGuiWithContext(Context context){
		LayoutInflater.from(context).inflate(R.layout.ticket_store_item_cell, this);
		tvAmount = (TextView)findViewById(R.id.tv_amount);
		tvPrice = (TextView)findViewById(R.id.tv_price);
		
		setBackgroundResource(R.drawable.underline_white_board_back);
	}
	
	public void setItemInfo(StoreItemInfo info){
		// Concatenating with an empty string turns the amount into text; passing an int straight
		// to setText would be taken as a string resource id.
		tvAmount.setText("" + info.nAmount);
		tvPrice.setText(GlobalFunc.getPriceString(info.nPrice));
	}
}
