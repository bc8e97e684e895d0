/*
 * Hosts the chat screens, either a list of conversations or a single conversation, picked by the
 * "MODE" extra. The room index and friend from the intent are copied into the chosen fragment's
 * arguments. When the list fragment reports a tapped friend, the activity replaces it with a
 * conversation fragment for that friend and changes the title. Other fragment callbacks open a
 * user's home or place a call.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.BaseFriendInfo;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.fragment.NewChatFragment;
import com.calladex.cloud.fragment.NewChatUserListFragment;
import com.bramerel.validation2.R;

import java.util.ArrayList;

/* 메시지 리스트 화면 */
public class ChatActivity extends DRMActivity implements View.OnClickListener,
		OnFragmentClickListener {
	private int nMode = GlobalConst.TAG_CHAT_USER_LIST;

	private Fragment mCurFragment;
	private NewChatUserListFragment mNewChatUserListFragment;
	private NewChatFragment mNewChatFragment;
	private String strRoomIdx;
	private BaseFriendInfo mBaseFriendInfo;
	private TextView mTv_Title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);

		// Without extras, nMode keeps the chat-list default and the room index and friend stay
		// null.
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			strRoomIdx = extra.getString("ROOM_INDEX", "");
			nMode = extra.getInt("MODE");
			mBaseFriendInfo = extra.getParcelable("FRIEND");
		}

		initToolbar();
		initView();
	}


	/**
	 * Toolbar를 초기화한다.
	 */
	private void initToolbar() {
		mTv_Title = (TextView) findViewById(R.id.tv_toolbar_title);
		ImageButton ibBack = (ImageButton) findViewById(R.id.ib_toolbar_back);
		ImageButton ibSearch = (ImageButton) findViewById(R.id.ib_toolbar_search);
		ImageButton ibDone = (ImageButton) findViewById(R.id.ib_toolbar_done);

		mTv_Title.setText("채팅");
		ibSearch.setVisibility(View.INVISIBLE);
		ibDone.setVisibility(View.INVISIBLE);

		ibBack.setOnClickListener(this);		
	}

	/**
	 * 화면을 초기화한다.
	 */
	private void initView() {
		// 40: 채팅 목록, 41: 대화
		if (nMode == GlobalConst.TAG_CHAT_USER_LIST) {
			mTv_Title.setText("채팅");

			Bundle arguments = new Bundle();
			arguments.putString("ROOM_INDEX", strRoomIdx);
			arguments.putParcelable("FRIEND", mBaseFriendInfo);
			mNewChatUserListFragment = new NewChatUserListFragment();
			mNewChatUserListFragment.setArguments(arguments);

			switchFragment(mNewChatUserListFragment);
			
			// mCurFragment records which fragment is showing; onFragmentClick(int, Object)
			// compares against it to allow only the switch from list to conversation.
			mCurFragment = mNewChatUserListFragment;
		} else if (nMode == GlobalConst.TAG_CHAT_LIST) {
			// Conversation mode takes its title from the friend passed in, so it needs the
			// "FRIEND" extra.
			mTv_Title.setText(mBaseFriendInfo.strName);

			Bundle arguments = new Bundle();
			arguments.putString("ROOM_INDEX", strRoomIdx);
			arguments.putParcelable("FRIEND", mBaseFriendInfo);
			mNewChatFragment = new NewChatFragment();
			mNewChatFragment.setArguments(arguments);

			switchFragment(mNewChatFragment);
			mCurFragment = mNewChatFragment;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_toolbar_back:
			finish();
			break;
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// 화면전환
    	if (event.getAction() == KeyEvent.ACTION_DOWN
    			&& keyCode == KeyEvent.KEYCODE_BACK) {
    		// Returning true marks the back key as consumed, so the default key handling does not
    		// also run for it.
    		super.onBackPressed();
    		return true;
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }

    @Override
	public void onFragmentClick(int nAction, String param) {
		switch (nAction) {
		// Thumbnail and name taps share one branch: both open the user's home page with param as
		// the user index. CLEAR_TOP reuses an existing UserHomeActivity in the task and closes the
		// activities above it.
		case R.id.iv_friend_list_user_thumbnail:
		case R.id.tv_friend_list_user_name:
			Intent intent = new Intent(this, UserHomeActivity.class);
			intent.putExtra("USER_INDEX", param);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);

			break;
		case R.id.tv_friend_list_user_phone:
			// ACTION_CALL dials param immediately instead of opening the dialer, and it needs the
			// CALL_PHONE permission at run time.
			String action = Intent.ACTION_CALL;
			Intent intent2 = new Intent(action);
			intent2.setData(Uri.parse("tel:" + param));
			this.startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * The remaining callbacks are required by the listener interface and do nothing here.
	 */
	@Override
	public void onFragmentClick(int nAction, String... params) {
	}

	@Override
	public void onFragmentClick(int nAction, String roomIndex,
			ArrayList<PictureItem> pictureItemList) {
	}

	@Override
	public void onFragmentClick(int index) {

	}

	@Override
	public void onFragmentClick(int index, ArrayList<PictureItem> items) {

	}

	@Override
	public void onFragmentClick(int index, Object item) {
		// item must be a BaseFriendInfo. The title changes even when a conversation is already
		// showing, and in that case nothing else happens.
		mTv_Title.setText(((BaseFriendInfo) item).strName);
		if(mCurFragment == mNewChatUserListFragment){
			Bundle arguments = new Bundle();
			// index becomes the room index of the new conversation, so 12 is passed as "12".
			arguments.putString("ROOM_INDEX", String.valueOf(index));
			arguments.putParcelable("FRIEND", (BaseFriendInfo) item);

			mNewChatFragment = NewChatFragment.newInstance(arguments);
			switchFragment(mNewChatFragment);
			mCurFragment = mNewChatFragment;
		}
		else
			return;
	}
}
