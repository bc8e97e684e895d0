/*
 * Builds a navigation drawer panel that shows either a login form or the signed-in user's profile,
 * chosen from the host DRMActivity's globalInfo. onAttach stores the host as mActivity before
 * onCreateView reads it, and the host must call setup before openDrawer, closeDrawer or
 * isDrawerOpen, which use the drawer layout and container view that setup stores. Every click goes
 * through one OnSingleClickListener that switches on the view id, and menu rows carry their index
 * as a tag that selectItem forwards to the host's DrawerCallbacks. Login chains a login request
 * and a profile request, and then makeProfile redraws the panel from the activity's stored user
 * info; logout clears that info and shows the login form again.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.ChatActivity;
import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.OnSingleClickListener;
import com.calladex.cloud.activity.SettingsActivity;
import com.calladex.cloud.activity.SignUpActivity;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.dialog.InputFindPasswordDialog;
import com.calladex.cloud.net.NewGetUserProfileTask;
import com.calladex.cloud.net.NewLoginUserTask;
import com.calladex.cloud.net.RegPushIDTask;
import com.calladex.cloud.net.RequestTask;
import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.R;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

public class NavigationDrawerFragment2 extends Fragment implements DrawerCallbacks, TextView.OnEditorActionListener {

	private DRMActivity mActivity;

	/**
	 * Uses the given arguments, or a fresh empty Bundle when they are null, so the new fragment
	 * always gets a non-null arguments bundle.
	 */
	public static NavigationDrawerFragment newInstance(Bundle args) {
		NavigationDrawerFragment fragment;
		fragment = new NavigationDrawerFragment();
		Bundle bundle = args != null ? args : new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private DrawerCallbacks mCallbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle mActionBarDrawerToggle;

	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;

	/**
	 * Holds the last index passed to selectItem; only selectItem writes it.
	 */
	private int mCurrentSelectedPosition;

	private View mView_Profile;
	private LinearLayout mLl_CountryFlag;
	private TextView mTv_UserName;
	private TextView mTv_UserIntro;
	private TextView mTv_StoryCnt;
	private TextView mTv_SaveStoriesCnt;
	private TextView mTv_FollowingCnt;
	private ImageButton mIb_Setting;
	private ImageButton mIb_Profile;
	private ImageButton mIb_Message;
	private ImageButton mIb_Close;
	private ImageButton mIb_FacebookLogin;
	private ImageButton mIb_NaverLogin;
	private ImageButton mIb_KakaoLogin;

	private ImageView mIv_ProfileBg;
	private ImageView mIv_ProfileThumbnail;

	private Button mBtn_Logout;

	private View mView_Login;
	private EditText mEt_Email;
	private EditText mEt_Pw;

	private Button mBtn_Login;
	private Button mBtn_SignUp;
	private Button mBtn_FindPw;

	/**
	 * Holds one row per entry of ll_Id, in the same order, so a row's array index is also its menu
	 * position.
	 */
	private LinearLayout[] mLl_Menu = new LinearLayout[9];

	/**
	 * Holds four flag slots, so makeProfile can show at most four visited countries.
	 */
	private ImageView[] mIv_CountryFlag = new ImageView[4];

	/**
	 * The order here fixes each row's position number: my_home is 0, my_cloud is 1, and camera is
	 * 8, the number the host receives through the callbacks.
	 */
	private int[] ll_Id = { R.id.ll_navigation_drawer_my_home, R.id.ll_navigation_drawer_my_cloud,
			R.id.ll_navigation_drawer_notification, R.id.ll_navigation_drawer_friend, R.id.ll_navigation_drawer_follow,
			R.id.ll_navigation_drawer_scrap, R.id.ll_navigation_drawer_how_to_use, R.id.ll_navigation_drawer_gallery,
			R.id.ll_navigation_drawer_camera};

	private int[] id_Iv = { R.id.iv_country_flag_01, R.id.iv_country_flag_02, R.id.iv_country_flag_03, R.id.iv_country_flag_04 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

		// Each row's tag is its index i, which the click handler reads back as the position; ll_Id
		// must not have more entries than mLl_Menu has slots.
		for (int i = 0; i < ll_Id.length; i++) {
			mLl_Menu[i] = (LinearLayout) view.findViewById(ll_Id[i]);
			mLl_Menu[i].setTag(i);
			mLl_Menu[i].setOnClickListener(onSingleClick);
		}

		mBtn_Logout = (Button)  view.findViewById(R.id.btn_navigation_drawer_logout);

		// Both subviews must be looked up before the branch below, which switches their
		// visibility.
		initLogin(view);
		initProfile(view);

		// A null globalInfo is handled like a logged-out user: only the login form is shown.
		if (mActivity.globalInfo != null) {
			if (mActivity.globalInfo.isLogined()) {
				makeProfile();
			} else {
				mView_Login.setVisibility(View.VISIBLE);
				mView_Profile.setVisibility(View.GONE);
				mBtn_Logout.setVisibility(View.GONE);
			}
		} else {
			mView_Login.setVisibility(View.VISIBLE);
			mView_Profile.setVisibility(View.GONE);
			mBtn_Logout.setVisibility(View.GONE);
		}

		mBtn_Logout.setOnClickListener(onSingleClick);

		return view;
	}

	/**
	 * Sets the email field's keyboard action to Next and the password field's to Done;
	 * onEditorAction reacts to those two actions.
	 */
	private void initLogin(View view) {
		mView_Login = view.findViewById(R.id.view_login);
		mEt_Email = (EditText) mView_Login.findViewById(R.id.et_login_email);
		mEt_Pw = (EditText) mView_Login.findViewById(R.id.et_login_pw);
		mBtn_Login = (Button) mView_Login.findViewById(R.id.btn_login_confirm);
		mBtn_SignUp = (Button) mView_Login.findViewById(R.id.btn_login_join);
		mBtn_FindPw = (Button) mView_Login.findViewById(R.id.btn_login_find_a_pw);

		// Gets its listener here, before initProfile points the same field at the profile's close
		// button, so both close buttons keep the click handler.
		mIb_Close = (ImageButton) mView_Login.findViewById(R.id.ib_login_close);
		mIb_FacebookLogin = (ImageButton) mView_Login.findViewById(R.id.ib_login_facebook_login);
		mIb_NaverLogin = (ImageButton) mView_Login.findViewById(R.id.ib_login_naver_login);
		mIb_KakaoLogin = (ImageButton) mView_Login.findViewById(R.id.ib_login_kakao_login);

		mEt_Email.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mEt_Pw.setImeOptions(EditorInfo.IME_ACTION_DONE);

		mEt_Email.setOnEditorActionListener(this);
		mEt_Pw.setOnEditorActionListener(this);

		mBtn_Login.setOnClickListener(onSingleClick);
		mBtn_SignUp.setOnClickListener(onSingleClick);
		mBtn_FindPw.setOnClickListener(onSingleClick);
		mIb_Close.setOnClickListener(onSingleClick);
		mIb_FacebookLogin.setOnClickListener(onSingleClick);
		mIb_NaverLogin.setOnClickListener(onSingleClick);
		mIb_KakaoLogin.setOnClickListener(onSingleClick);
	}

	private void initProfile(View view) {
		mView_Profile = view.findViewById(R.id.view_profile);

		mLl_CountryFlag = (LinearLayout) mView_Profile.findViewById(R.id.ll_profile_country_flag);
		mTv_UserName = (TextView) mView_Profile.findViewById(R.id.tv_profile_user_name);
		mTv_UserIntro = (TextView) mView_Profile.findViewById(R.id.tv_profile_intro);
		mTv_StoryCnt = (TextView) mView_Profile.findViewById(R.id.tv_profile_story_cnt);
		mTv_SaveStoriesCnt = (TextView) mView_Profile.findViewById(R.id.tv_profile_save_stories_cnt);
		mTv_FollowingCnt = (TextView) mView_Profile.findViewById(R.id.tv_profile_following_cnt);
		mIb_Setting = (ImageButton) mView_Profile.findViewById(R.id.ib_profile_setting);
		mIb_Profile = (ImageButton) mView_Profile.findViewById(R.id.ib_profile_go_profile);
		mIb_Message = (ImageButton) mView_Profile.findViewById(R.id.ib_profile_message);
		mIb_Close = (ImageButton) mView_Profile.findViewById(R.id.ib_profile_close);

		mIv_ProfileBg = (ImageView) mView_Profile.findViewById(R.id.iv_profile_bg);
		mIv_ProfileThumbnail = (ImageView) mView_Profile.findViewById(R.id.iv_profile_thumbnail);

		// Looks up the four flag image views in the same order as id_Iv.
		for (int i = 0; i < id_Iv.length; i++) {
			mIv_CountryFlag[i] = (ImageView) mView_Profile.findViewById(id_Iv[i]);
		}

		mIb_Setting.setOnClickListener(onSingleClick);
		mIb_Profile.setOnClickListener(onSingleClick);
		mIb_Message.setOnClickListener(onSingleClick);
		mIb_Close.setOnClickListener(onSingleClick);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This cast runs outside the try, so a host that is not a DRMActivity fails here with the
		// plain ClassCastException; the try only rewords the failure of the DrawerCallbacks cast.
		mActivity = (DRMActivity)activity;
		try {
			mCallbacks = (DrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks");
		}
	}

	OnSingleClickListener onSingleClick = new OnSingleClickListener() {
		@Override
		public void onSingleClick(View v) {
			switch (v.getId()) {
				case R.id.ib_profile_setting:
					// Settings opens only when the user is logged in; otherwise the click does
					// nothing.
					int nLogin = 0;

					if (!mActivity.globalInfo.isLogined())
						nLogin = 1;

					if (nLogin == 0) {
						Intent intent = new Intent(mActivity, SettingsActivity.class);
						startActivity(intent);
					}
					break;
				case R.id.ib_profile_go_profile:
					// Opens the same settings screen as the setting button, but with the MODE
					// extra set to the new-profile tag.
					Intent intent = new Intent(mActivity, SettingsActivity.class);
					intent.putExtra("MODE", GlobalConst.TAG_NEW_PROFILE);
					startActivity(intent);
					break;
				case R.id.ib_profile_message:
					Intent intentChat = new Intent(mActivity, ChatActivity.class);
					startActivity(intentChat);
					break;
				case R.id.ib_profile_close:
					closeDrawer();
					break;
				case R.id.ib_login_close:
					closeDrawer();
					break;
				case R.id.btn_navigation_drawer_logout:
					setLogout();
					break;
				case R.id.btn_login_confirm:
					login();
					break;
				case R.id.btn_login_join:
					Intent intentSignUp = new Intent(mActivity, SignUpActivity.class);
					startActivity(intentSignUp);
					break;
				case R.id.btn_login_find_a_pw:
					new InputFindPasswordDialog((DRMActivity)getActivity()).show();
					break;
				// All nine menu rows share this branch and are told apart only by the tag set in
				// onCreateView.
				case R.id.ll_navigation_drawer_camera:
				case R.id.ll_navigation_drawer_follow:
				case R.id.ll_navigation_drawer_friend:
				case R.id.ll_navigation_drawer_gallery:
				case R.id.ll_navigation_drawer_how_to_use:
				case R.id.ll_navigation_drawer_my_cloud:
				case R.id.ll_navigation_drawer_my_home:
				case R.id.ll_navigation_drawer_notification:
				case R.id.ll_navigation_drawer_scrap:
					// Unboxes the Integer tag set in onCreateView, for example 4 for the follow
					// row.
					int nPosition = (int) v.getTag();
					onNavigationDrawerItemSelected(nPosition);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Checks only for empty text, so a field holding spaces passes. A null response is ignored
	 * without any message, and a missing or non-numeric UserIdx throws a JSONException that is
	 * printed and swallowed, leaving the login form on screen.
	 */
	private void login() {
		if (mEt_Email.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "이메일을 입력해 주세요.", Toast.LENGTH_SHORT).show();
			return;
		}

		if (mEt_Pw.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "비밀번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
			return;
		}

		NewLoginUserTask task = new NewLoginUserTask(getActivity(), mEt_Email.getText().toString(), mEt_Pw.getText().toString(), true, new RequestTask.onExecuteListener() {
			@Override
			public void onExecute(JSONObject json) {
				if (json != null) {
					try {
						// The profile request is started only after the login response supplies
						// the user index, so the two requests run in that order.
						int nUserIdx = json.getInt("UserIdx");
						NewGetUserProfileTask getUserProfileTask = new NewGetUserProfileTask(getActivity(), nUserIdx, new RequestTask.onExecuteListener() {
							@Override
							public void onExecute(JSONObject json) {
								// Ignores the response object and redraws from
								// mActivity.globalInfo.
								makeProfile();
							}
						});
						getUserProfileTask.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});
		task.execute();
	}

	/**
	 * Swaps the login form for the profile and the logout button, then fills the views from the
	 * activity's current UserInfo.
	 */
	private void makeProfile() {
		mBtn_Logout.setVisibility(View.VISIBLE);
		mView_Login.setVisibility(View.GONE);
		mView_Profile.setVisibility(View.VISIBLE);
		UserInfo userInfo = mActivity.globalInfo.getUserInfo();

		// Draws the thumbnail cropped to a circle and the background as a blurred copy of the
		// original photo.
		Glide.with(getActivity()).load(userInfo.getThumbPhotoPath()).bitmapTransform(new CropCircleTransformation(mActivity)).into(mIv_ProfileThumbnail);
		Glide.with(getActivity()).load(userInfo.getOrgPhotoPath()).bitmapTransform(new BlurTransformation(mActivity)).into(mIv_ProfileBg);

		mTv_UserName.setText(userInfo.strName);
		mTv_UserIntro.setText(userInfo.strIntro);
		// An empty count string is shown as "0", so "" displays 0 and "12" displays 12.
		mTv_StoryCnt.setText(userInfo.strQtyRoom.length() ==0 ? "0" : userInfo.strQtyRoom);
		mTv_SaveStoriesCnt.setText(userInfo.strQtyScrap.length() ==0 ? "0" : userInfo.strQtyScrap);
		mTv_FollowingCnt.setText(userInfo.strQtyFollowing.length() ==0 ? "0" : userInfo.strQtyFollowing);

		// The flag row is hidden when the nation list is null or empty.
		if (null != userInfo.getArrTourNara()) {
			if (userInfo.getArrTourNara().size() > 0) {
				mLl_CountryFlag.setVisibility(View.VISIBLE);
				for (int i=0; i<mIv_CountryFlag.length; i++) {
					// The loop walks the four flag views in mIv_CountryFlag. Views beyond the
					// nation list are hidden, and nations beyond the fourth are not shown.
					if (i >= userInfo.getArrTourNara().size()) {
						mIv_CountryFlag[i].setVisibility(View.GONE);
						continue;
					}
					mIv_CountryFlag[i].setVisibility(View.VISIBLE);
					// Loads the flag image of nation i into slot i.
					Glide.with(getActivity()).load(userInfo.getArrTourNara().get(i).getNaraFlag()).into(mIv_CountryFlag[i]);
				}
			} else {
				mLl_CountryFlag.setVisibility(View.GONE);
			}
		} else {
			mLl_CountryFlag.setVisibility(View.GONE);
		}
	}

	/**
	 * Users of this fragment must call this method to set up the navigation
	 * drawer interactions.
	 * 
	 * @param fragmentId
	 *            The android:id of this fragment in its activity's layout.
	 * @param drawerLayout
	 *            The DrawerLayout containing this fragment's UI.
	 */
	public void setup(int fragmentId, DrawerLayout drawerLayout, int homeMenuIcon) {
		// Expects the activity's view hierarchy to contain fragmentId; this container view is what
		// the drawer opens and closes.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the navigation drawer and the action bar app icon.
		mActionBarDrawerToggle = new ActionBarDrawerToggle(mActivity, mDrawerLayout, homeMenuIcon, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

			@Override
			public void setHomeAsUpIndicator(Drawable upDrawable) {
				super.setHomeAsUpIndicator(upDrawable);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if (!isAdded()) {
					return;
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}
			}
		};
		// Hides the toggle's drawer indicator.
		mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

		// syncState is posted so that it runs on the drawer layout's message queue, after the
		// calls already queued there.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mActionBarDrawerToggle.syncState();
			}
		});

		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
	}

	/**
	 * Works only after setup has stored the drawer layout and container view.
	 */
	public void openDrawer() {
		mDrawerLayout.openDrawer(mFragmentContainerView);
	}

	public void closeDrawer() {
		mDrawerLayout.closeDrawer(mFragmentContainerView);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the host reference makes selectItem stop forwarding selections after detach.
		mCallbacks = null;
	}

	/**
	 * Records the position, closes the drawer when setup has run, then passes the position to the
	 * host if it is still attached.
	 */
	public void selectItem(int position) {
		mCurrentSelectedPosition = position;
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	/**
	 * Returns false until setup has stored the drawer layout.
	 */
	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}


	/**
	 * Asks for confirmation first; choosing no does nothing. Choosing yes starts RegPushIDTask
	 * with an empty id, replaces the stored user with a blank UserInfo, turns auto-login off and
	 * shows the login form again.
	 */
	private void setLogout() {
		new AlertDialog.Builder(getActivity())
				.setTitle("로그아웃").setMessage("로그아웃 하시겠습니까?")
				.setPositiveButton(R.string.string_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new RegPushIDTask(getActivity(),  "", null).execute();

						mActivity.globalInfo.setUserInfo(new UserInfo());

						PrefManager.saveAutoLogin(getActivity(), false);
						mBtn_Logout.setVisibility(View.GONE);
						mView_Login.setVisibility(View.VISIBLE);
						mView_Profile.setVisibility(View.GONE);

					}
				}).setNegativeButton(R.string.string_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}

	/**
	 * Fetches the profile again by the stored user index and then redraws the panel through
	 * makeProfile.
	 */
	private void setProfile() {
			NewGetUserProfileTask task = new NewGetUserProfileTask(getActivity(), mActivity.globalInfo.getUserInfo().nUserIdx, new RequestTask.onExecuteListener() {
				@Override
				public void onExecute(JSONObject json) {
					makeProfile();

				}
			});

			task.execute();
	}

	/**
	 * A selection made through the DrawerCallbacks interface goes through selectItem, which passes
	 * it on to the host activity's own callbacks.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		selectItem(position);
	}

	@Override
	public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
		switch (textView.getId()) {
			case R.id.et_login_email:
				if (i == EditorInfo.IME_ACTION_NEXT) {
					mEt_Pw.getNextFocusDownId();
				}
				break;
			case R.id.et_login_pw:
				if (i == EditorInfo.IME_ACTION_DONE) {
					login();
				}
				break;
		}

		return false;
	}
}
