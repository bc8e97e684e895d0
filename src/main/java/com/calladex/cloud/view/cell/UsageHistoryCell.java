/*
 * Shows one usage history entry: the amount, room name and registration date. setHistoryInfo fills
 * these from a UsageHistoryInfo once initGuiWithContext has found the views.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.data.UsageHistoryInfo;
import com.bramerel.validation2.R;

public class UsageHistoryCell extends LinearLayout {
	TextView tvAmount;
	TextView tvRoomName;
	TextView tvDate;
	
	public UsageHistoryCell(Context context) {
		super(context);
		initGuiWithContext(context);
	}

	public UsageHistoryCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGuiWithContext(context);
	}
	
	void initGuiWithContext(Context context){
		LayoutInflater.from(context).inflate(R.layout.usage_history_cell, this);
		
		tvAmount = (TextView)findViewById(R.id.tv_amount);
		tvRoomName = (TextView)findViewById(R.id.tv_room_name);
		tvDate = (TextView)findViewById(R.id.tv_date);
		
		// The background resource is applied to this cell itself, not to the inflated children.
		setBackgroundResource(R.drawable.underline_white_board_back);
	}
	
	public void setHistoryInfo(UsageHistoryInfo info){
		// The amount gets the suffix "개", so 5 is shown as "5개".
		tvAmount.setText(info.nAmount + "개");
		tvRoomName.setText(info.strRoomName);
		tvDate.setText(info.getRegDateString());
	}
}
