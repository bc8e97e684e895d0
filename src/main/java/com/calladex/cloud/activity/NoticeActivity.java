/*
 * Shows notices in one screen with two tabs: general notices and the user's own notifications,
 * each held in its own fragment and shown with switchFragment. The MODE extra chooses the starting
 * tab, and the personal tab is shown only to logged-in users; otherwise the screen toasts and
 * opens the login screen. mCurFragment tracks the visible fragment so onClickHandler can forward
 * view clicks to it. Fragments report taps through onFragmentClick, and this screen handles only
 * the phone-number and thumbnail taps.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.fragment.NewNoticeFragment;
import com.calladex.cloud.fragment.NotificationsFragment;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class NoticeActivity extends DRMActivity implements View.OnClickListener, OnFragmentClickListener {
	/**
	 * Starting tab selector taken from the MODE extra; 0 means the general notices tab.
	 */
	private int nMode = 0;
	private TextView mTv_Title;
	private LinearLayout mLl_Tab01;
	private LinearLayout mLl_Tab02;
	private ImageView mIv_Tab01;
	private ImageView mIv_Tab02;
	/**
	 * Reference to whichever fragment is on screen, compared by identity in onClickHandler.
	 */
	private Fragment mCurFragment;
	private NotificationsFragment mNotificationsFragment;
	private NewNoticeFragment mNewNoticeFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_list);
		Bundle extra = getIntent().getExtras();
		// MODE 0, or a missing MODE extra, opens the notices tab. Any other value opens the
		// personal tab when logged in, otherwise the notices tab.
		if (extra != null) nMode = extra.getInt("MODE");
		initToolbar();
		initView();
		initBottomMenu();
	}

	private void initToolbar() {
		mTv_Title = (TextView) findViewById(R.id.tv_toolbar_title);
		ImageButton ibBack = (ImageButton) findViewById(R.id.ib_toolbar_back);
		ImageButton ibSearch = (ImageButton) findViewById(R.id.ib_toolbar_search);
		ImageButton ibDone = (ImageButton) findViewById(R.id.ib_toolbar_done);
		mTv_Title.setText("공지사항");
		ibSearch.setVisibility(View.INVISIBLE);
		ibDone.setVisibility(View.INVISIBLE);
		ibBack.setOnClickListener(this);
	}

	private void initView() {
		mLl_Tab01 = (LinearLayout) findViewById(R.id.ll_custom_tab_01);
		mLl_Tab02 = (LinearLayout) findViewById(R.id.ll_custom_tab_02);
		mIv_Tab01 = (ImageView) findViewById(R.id.iv_custom_tab_01);
		mIv_Tab02 = (ImageView) findViewById(R.id.iv_custom_tab_02);

		mIv_Tab01.setBackgroundResource(R.drawable.settings_noti_on);
		mIv_Tab02.setBackgroundResource(R.drawable.settings_notimy_off);

		// A logged-out user asking for MODE other than 0 still gets the general notices tab, with
		// its title and tab images left as initToolbar and the lines above set them.
		if (nMode == 0 || !globalInfo.isLogined()) {
			mNotificationsFragment = new NotificationsFragment();
			switchFragment(mNotificationsFragment);
			mCurFragment = mNotificationsFragment;
		} else {
			mTv_Title.setText("내알림");
			mIv_Tab01.setBackgroundResource(R.drawable.settings_noti_off);
			mIv_Tab02.setBackgroundResource(R.drawable.settings_notimy_on);
			mNewNoticeFragment = new NewNoticeFragment();
			switchFragment(mNewNoticeFragment);
			mCurFragment = mNewNoticeFragment;
		}
		mLl_Tab01.setOnClickListener(this);
		mLl_Tab02.setOnClickListener(this);
	}

	/**
	 * Forwards the click to the visible fragment by reference comparison; if mCurFragment matches
	 * neither field, the click is dropped.
	 */
	public void onClickHandler(View v) {
		if (mCurFragment == mNotificationsFragment) {
			mNotificationsFragment.onClickHandler(v);
		} else if (mCurFragment == mNewNoticeFragment) {
			mNewNoticeFragment.onClickHandler(v);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_toolbar_back:
				finish();
				break;

			case R.id.ll_custom_tab_01:
				mTv_Title.setText("공지사항");
				mIv_Tab01.setBackgroundResource(R.drawable.settings_noti_on);
				mIv_Tab02.setBackgroundResource(R.drawable.settings_notimy_off);
				// A new fragment instance is built on every tab tap, even when that tab is already
				// showing, and it replaces the previous instance in the field.
				mNotificationsFragment = new NotificationsFragment();
				switchFragment(mNotificationsFragment);
				mCurFragment = mNotificationsFragment;
				break;

			case R.id.ll_custom_tab_02:
				if (globalInfo.isLogined()) {
					mTv_Title.setText("내알림");
					mIv_Tab01.setBackgroundResource(R.drawable.settings_noti_off);
					mIv_Tab02.setBackgroundResource(R.drawable.settings_notimy_on);
					mNewNoticeFragment = new NewNoticeFragment();
					switchFragment(mNewNoticeFragment);
					mCurFragment = mNewNoticeFragment;
				} else {
					// The current tab and fragment stay as they were; FLAG_ACTIVITY_CLEAR_TOP
					// reuses an existing login screen in the task and closes the screens above it.
					showToast(getString(R.string.msg_available_after_login));
					Intent intent = new Intent(this, NewLoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;
		}
	}

	/**
	 * Overloads with no case here ignore their clicks.
	 */
	@Override
	public void onFragmentClick(int nResId) {

	}

	@Override
	public void onFragmentClick(int nResId, String... param) {
		switch (nResId) {
			case R.id.tv_friend_list_user_phone:
				// param[0] holds the phone number to dial.
				makePhoneCall(param[0]);
				break;
			case R.id.iv_friend_list_user_thumbnail:
				// param[0] must be a decimal user index; Integer.valueOf throws
				// NumberFormatException otherwise.
				startUserRoomList(Integer.valueOf(param[0]));
				break;
		}
	}

	@Override
	public void onFragmentClick(int id, String param) {

	}

	@Override
	public void onFragmentClick(int id, Object param) {

	}

	@Override
	public void onFragmentClick(int id, ArrayList<PictureItem> customShareItems) {

	}

	@Override
	public void onFragmentClick(int id, String param1, ArrayList<PictureItem> items) {

	}
}
