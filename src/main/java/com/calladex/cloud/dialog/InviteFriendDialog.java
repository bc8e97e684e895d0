/*
 * Shows four invite channels for a room and forwards the room's data to the matching invite method
 * on DRMActivity. onCreate wires the four icons, sets the title text and runs ResolutionSet over
 * the root layout. Every click then dismisses the dialog, whether or not it matched a channel.
 */
package com.calladex.cloud.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

public final class InviteFriendDialog extends Dialog implements
        View.OnClickListener {
	int m_nRoomIdx;
	int mRoomOwnerIndex = -1;
	String m_RoomName = "";
	/**
	 * Has no initializer, so with the five-argument constructor it stays null and is passed as
	 * null to every invite method.
	 */
	String mStrRoomType;
	String mStrUrl = "";
	String mDialogTitle      = "";

	DRMActivity mActivity;

    /**
     * This form leaves the room type null and the URL as an empty string.
     */
    public InviteFriendDialog(String dialogTitle, DRMActivity a, int roomIdx, int roomOwnerIndex, String roomName) {
        super(a);
        mActivity 		= a;
        m_nRoomIdx 		= roomIdx;
        m_RoomName 		= roomName;
        mRoomOwnerIndex = roomOwnerIndex;
        mDialogTitle    = dialogTitle;
    }

    public InviteFriendDialog(String dialogTitle, DRMActivity a, int roomIdx, int roomOwnerIndex, String roomName, String roomType, String strURL) {
        super(a);
        mActivity 		= a;
        m_nRoomIdx 		= roomIdx;
        mRoomOwnerIndex = roomOwnerIndex;
        m_RoomName 		= roomName;
        mStrRoomType 	= roomType;
        mStrUrl 		= strURL;
        mDialogTitle    = dialogTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dlg_invite_friend);

        // The back key can close the dialog, but a touch outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.iv_kakaotalk).setOnClickListener(this);
        findViewById(R.id.iv_sms).setOnClickListener(this);
        findViewById(R.id.iv_linetalk).setOnClickListener(this);
        findViewById(R.id.iv_wechat).setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText(mDialogTitle);

        // iterateChild walks the inflated root layout, so it must run after setContentView.
        ResolutionSet._instance.iterateChild(findViewById(R.id.layout_global));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_kakaotalk:
                // Only the KakaoTalk path receives the URL; the other channels get the room data
                // without it.
                mActivity.inviteWithKakaoTalk(m_nRoomIdx, mRoomOwnerIndex, m_RoomName, mStrRoomType, mStrUrl);
                break;
            case R.id.iv_linetalk:
                mActivity.inviteWithLineTalk(m_nRoomIdx, mRoomOwnerIndex, m_RoomName, mStrRoomType);
                break;
            case R.id.iv_sms:
                mActivity.inviteWithSMS(m_nRoomIdx, mRoomOwnerIndex, m_RoomName, mStrRoomType);
                break;
            case R.id.iv_wechat:
                mActivity.inviteWithWeChat(m_nRoomIdx, mRoomOwnerIndex, m_RoomName, mStrRoomType);
                break;
        }

        // Runs after every click, including clicks that matched no case.
        dismiss();
    }

    @Override
    public void show() {
        // Exceptions from show and dismiss are swallowed without any log.
        try {
            super.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {

        }
    }
}
