/*
 * Asks whether to approve a friend's entry to a room, showing the name and room name from the
 * given AppliedFriendInfo. The answer is recorded in two flags that callers read through
 * isCancelled and isAccepted once the dialog is dismissed. Every button press sets both flags and
 * then dismisses.
 */
package com.calladex.cloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calladex.cloud.data.AppliedFriendInfo;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

public final class AcceptFriendDialog extends Dialog implements View.OnClickListener{

	/**
	 * Both flags start true, so a dismissal without any button, such as a back press, reads as
	 * cancelled and also as accepted; check isCancelled before isAccepted.
	 */
	boolean bCancelled = true;
	boolean bAccepted = true;
	AppliedFriendInfo mFriendInfo;

	public AcceptFriendDialog(Context context, AppliedFriendInfo info) {
		super(context);
		mFriendInfo = info;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dlg_accept_friend);

		((TextView)findViewById(R.id.tv_accept_msg)).setText(mFriendInfo.strName+"님의 "+mFriendInfo.strRoomName+"방입장을 승인하시겠습니까?");

		findViewById(R.id.btn_accept).setOnClickListener(this);
        findViewById(R.id.btn_decline).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);

		ResolutionSet._instance.iterateChild(findViewById(R.id.layout_global));
	}

	@Override
	public void onClick(View v) {
		// Accept gives cancelled=false, accepted=true; decline gives false, false; cancel gives
		// true, false.
		switch (v.getId()) {
			case R.id.btn_accept: {
				bCancelled = false;
				bAccepted = true;
				break;
			}
			case R.id.btn_decline: {
            	bCancelled = false;
            	bAccepted = false;

            	break;
            }
			case R.id.btn_cancel: {
				bCancelled = true;
				bAccepted = false;
				break;
			}
		}
		this.dismiss();
	}
	
	public boolean isCancelled() {
		return bCancelled;
	}

	public boolean isAccepted() {
		return bAccepted;
	}
	
	public AppliedFriendInfo getFriendInfo() {
		return mFriendInfo;
	}

	@Override
	public void show() {
		// Any exception from showing is caught and dropped, so the caller gets no sign the dialog
		// failed to appear; dismiss below does the same.
		try {
			super.show();
		} catch(Exception e) {
			
		}
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch(Exception e) {
			
		}
	}

}
