/*
 * Shows one entry of a saving history list: amount, room name, registration date and user name.
 * setHistoryInfo fills these from a SavingHistoryInfo after initGuiWithContext has found the
 * views.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.data.SavingHistoryInfo;
import com.bramerel.validation2.R;

public class SavingHistoryCell extends LinearLayout {
	TextView tvAmount;
	TextView tvRoomName;
	TextView tvDate;
    TextView tvUserName;
    
	public SavingHistoryCell(Context context) {
		super(context);
		initGuiWithContext(context);
	}

	public SavingHistoryCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGuiWithContext(context);
	}
	
	void initGuiWithContext(Context context){
		LayoutInflater.from(context).inflate(R.layout.saving_history_cell, this);
		
		tvAmount = (TextView)findViewById(R.id.tv_amount);
		tvRoomName = (TextView)findViewById(R.id.tv_room_name);
		tvDate = (TextView)findViewById(R.id.tv_date);
        tvUserName = (TextView)findViewById(R.id.tv_user_name);
		
		// The background resource is applied to this cell itself, not to the inflated children.
		setBackgroundResource(R.drawable.underline_white_board_back);
	}
	
	public void setHistoryInfo(SavingHistoryInfo info){
		// The amount gets the counter suffix "개" appended, so 3 is shown as "3개".
		tvAmount.setText(info.nAmount + "개");
		tvRoomName.setText(info.strRoomName);
		// Date formatting is left to getRegDateString.
		tvDate.setText(info.getRegDateString());
        tvUserName.setText(info.strUserName);
	}
}
