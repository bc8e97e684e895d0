/*
 * Builds the side drawer that shows either an email and password login form or, for a signed-in
 * user, a profile card with photo, counts and up to four country flags, above nine menu rows. The
 * host must be a DRMActivity that also implements DrawerCallbacks. onAttach stores it, and
 * onCreateView reads its shared globalInfo to decide which panel to show. setup must then receive
 * the DrawerLayout before openDrawer or closeDrawer can work. All clicks go to one listener that
 * switches on view id; login chains a login request into a profile fetch, then rebuilds the card
 * through makeProfile.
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
import com.calladex.cloud.activity.NewMainActivity;
import com.calladex.cloud.activity.OnSingleClickListener;
import com.calladex.cloud.activity.SettingsActivity;
import com.calladex.cloud.activity.SignUpActivity;
import com.calladex.cloud.activity.StoryRoomActivity;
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

public class NavigationDrawerFragment extends Fragment implements DrawerCallbacks, TextView.OnEditorActionListener {
	private ActionBarDrawerToggle mActionBarDrawerToggle;

	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;

	/**
	 * Last position passed to selectItem.
	 */
	private int mCurrentSelectedPosition;
	private DrawerCallbacks mCallbacks;
	/**
	 * Set in onAttach and dereferenced throughout onCreateView and makeProfile, so the fragment
	 * must be attached before its views are built.
	 */
	private DRMActivity mActivity;

	private TextView mTv_UserName, mTv_UserIntro, mTv_StoryCnt, mTv_SaveStoriesCnt, mTv_FollowingCnt;
	/**
	 * Nine slots, matching the lengths of ll_Id and tv_Id; the index also serves as the menu
	 * position.
	 */
	private TextView[] mTv_Menu = new TextView[9];
	private ImageButton mIb_Setting, mIb_Profile, mIb_Message, mIb_Close;
	private ImageButton mIb_FacebookLogin, mIb_NaverLogin, mIb_KakaoLogin;
	private ImageView mIv_ProfileBg, mIv_ProfileThumbnail;
	/**
	 * Four slots, so makeProfile shows at most four flags however many countries the user has.
	 */
	private ImageView[] mIv_CountryFlag = new ImageView[4];

	private View mView_Login, mView_Profile;

	private Button mBtn_Logout, mBtn_Login, mBtn_SignUp, mBtn_FindPw;

	private EditText mEt_Email, mEt_Pw;

	private LinearLayout[] mLl_Menu = new LinearLayout[9];
	private LinearLayout mLl_CountryFlag;

	/**
	 * Array order defines the positions sent to onNavigationDrawerItemSelected, from my_home at 0
	 * to camera at 8. Reordering this array changes which position the host receives for each row.
	 */
	private int[] ll_Id = {R.id.ll_navigation_drawer_my_home,
			R.id.ll_navigation_drawer_my_cloud, R.id.ll_navigation_drawer_notification,
			R.id.ll_navigation_drawer_friend, R.id.ll_navigation_drawer_follow,
			R.id.ll_navigation_drawer_scrap, R.id.ll_navigation_drawer_how_to_use,
			R.id.ll_navigation_drawer_gallery, R.id.ll_navigation_drawer_camera
	};

	private int[] tv_Id = {R.id.tv_navigation_drawer_my_home,
			R.id.tv_navigation_drawer_my_cloud, R.id.tv_navigation_drawer_notification,
			R.id.tv_navigation_drawer_friend, R.id.tv_navigation_drawer_follow,
			R.id.tv_navigation_drawer_scrap, R.id.tv_navigation_drawer_how_to_use,
			R.id.tv_navigation_drawer_gallery, R.id.tv_navigation_drawer_camera
	};

	/**
	 * Must not hold more ids than mIv_CountryFlag has slots, or initProfile overruns the array.
	 */
	private int[] id_Iv = {
			R.id.iv_country_flag_01, R.id.iv_country_flag_02, R.id.iv_country_flag_03, R.id.iv_country_flag_04
	};

	public NavigationDrawerFragment() {
	}

	public static NavigationDrawerFragment newInstance(Bundle data) {
		NavigationDrawerFragment fragment = new NavigationDrawerFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

		// Each row is tagged with its index, so the click handler can recover the menu position
		// from the view alone.
		for (int i = 0; i < ll_Id.length; i++) {
			mLl_Menu[i] = (LinearLayout) view.findViewById(ll_Id[i]);
			mLl_Menu[i].setTag(i);
			mLl_Menu[i].setOnClickListener(onSingleClick);
		}

		for (int i = 0; i < tv_Id.length; i++) {
			mTv_Menu[i] = (TextView) view.findViewById(tv_Id[i]);
			mActivity.setTranslate(mActivity, mTv_Menu[i].getText().toString(), mTv_Menu[i]);
		}

		// Looked up before the state branch below, because every branch sets this button's
		// visibility.
		mBtn_Logout = (Button) view.findViewById(R.id.btn_navigation_drawer_logout);

		// initLogin runs before initProfile. Both assign mIb_Close, and each sets the listener
		// right after its own lookup, so both close buttons stay wired even though the field ends
		// up holding the profile one.
		initLogin(view);
		initProfile(view);


		// There are three outcomes. Without globalInfo, or when not logged in, the login form is
		// shown. A logged-in user whose strPhoto is set gets the card at once; a null strPhoto
		// triggers a profile fetch first.
		if (mActivity.globalInfo != null) {
			if (mActivity.globalInfo.isLogined()) {
				if (mActivity.globalInfo.getUserInfo().strPhoto != null) {
					makeProfile();
				} else {
					// The callback ignores the returned JSON, because makeProfile reads the user
					// from globalInfo when it runs.
					NewGetUserProfileTask npTask = new NewGetUserProfileTask(getActivity(), mActivity.globalInfo.getUserInfo().nUserIdx, new RequestTask.onExecuteListener() {
						@Override
						public void onExecute(JSONObject object) {
							makeProfile();
						}
					});
					npTask.execute();
				}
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
		// Set after the branch so the logout button is wired in every case, even while it is
		// hidden.
		mBtn_Logout.setOnClickListener(onSingleClick);

		return view;
	}

	private void initLogin(View rootV) {
		mView_Login = rootV.findViewById(R.id.view_login);
		mEt_Email = (EditText) mView_Login.findViewById(R.id.et_login_email);
		mEt_Pw = (EditText) mView_Login.findViewById(R.id.et_login_pw);
		mBtn_Login = (Button) mView_Login.findViewById(R.id.btn_login_confirm);
		mBtn_SignUp = (Button) mView_Login.findViewById(R.id.btn_login_join);
		mBtn_FindPw = (Button) mView_Login.findViewById(R.id.btn_login_find_a_pw);
		mIb_Close = (ImageButton) mView_Login.findViewById(R.id.ib_login_close);
		mIb_FacebookLogin = (ImageButton) mView_Login.findViewById(R.id.ib_login_facebook_login);
		mIb_NaverLogin = (ImageButton) mView_Login.findViewById(R.id.ib_login_naver_login);
		mIb_KakaoLogin = (ImageButton) mView_Login.findViewById(R.id.ib_login_kakao_login);

		// Email's NEXT action and password's DONE action are both routed to onEditorAction, where
		// DONE on the password field submits the login.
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

	private void initProfile(View rootV) {
		mView_Profile = rootV.findViewById(R.id.view_profile);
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

		// Bound by id_Iv, so the four flag ids fill the four flag slots in order.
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
		// platform's own ClassCastException. Only the DrawerCallbacks check below gets the custom
		// message.
		mActivity = (DRMActivity) activity;
		try {
			mCallbacks = (DrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Only fully empty fields are rejected, so a whitespace-only email such as "  " still goes to
	 * the server.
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

		NewLoginUserTask vTask = new NewLoginUserTask(getActivity(), mEt_Email.getText().toString(), mEt_Pw.getText().toString(), true, new RequestTask.onExecuteListener() {
			@Override
			public void onExecute(JSONObject object) {
				try {
					// On a null response nothing happens, and no message is shown.
					if (object != null) {
						// If UserIdx is missing, getInt throws; the catch below prints the trace
						// and no profile fetch starts.
						int iUserIdx = object.getInt("UserIdx");
						// 프로필 정보 가져오기
						NewGetUserProfileTask npTask = new NewGetUserProfileTask(getActivity(), iUserIdx, new RequestTask.onExecuteListener() {
							@Override
							public void onExecute(JSONObject object) {
								makeProfile();

								// When the host is the story room, that room is restarted with the
								// saved ROOM_NO and CLEAR_TOP, and the current instance is
								// finished.
								if (mActivity.curActivityName.equals("com.calladex.cloud.activity.StoryRoomActivity")) {
									String room_No = PrefManager.readPrefString(mActivity, "ROOM_NO");
									Intent intent = new Intent(mActivity, StoryRoomActivity.class);
									intent.putExtra("NO", room_No);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									mActivity.finish();
								}
							}
						});
						npTask.execute();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		vTask.execute();
	}

	/**
	 * Switches the panels to the profile view and fills the card from globalInfo's user. It
	 * expects strPhoto and the three strQty strings to be non-null, since it calls length() on
	 * each.
	 */
	private void makeProfile() {
		mBtn_Logout.setVisibility(View.VISIBLE);
		mView_Login.setVisibility(View.GONE);
		mView_Profile.setVisibility(View.VISIBLE);

		UserInfo m_User = mActivity.globalInfo.getUserInfo();

		// A non-empty photo clears the placeholder background and loads a circle-cropped
		// thumbnail. An empty photo shows the app logo as the background instead, and the
		// thumbnail load is skipped.
		if (m_User.strPhoto.length() > 0) {
			mIv_ProfileThumbnail.setBackgroundResource(0);
			Glide.with(getActivity())
					.load(m_User.getThumbPhotoPath())
					.bitmapTransform(new CropCircleTransformation(mActivity))
					.into(mIv_ProfileThumbnail);
		} else {
			mIv_ProfileThumbnail.setBackgroundResource(R.drawable.main_logo);
		}

		// The blurred background is loaded from getOrgPhotoPath in both cases, whether or not a
		// photo exists.
		Glide.with(getActivity())
				.load(m_User.getOrgPhotoPath())
				.bitmapTransform(new BlurTransformation(mActivity))
				.into(mIv_ProfileBg);

		mTv_UserName.setText(m_User.strName);
		mTv_UserIntro.setText(m_User.strIntro);
		// The raw text is set first, then the same string goes to setTranslate together with the
		// view.
		mActivity.setTranslate(mActivity, m_User.strName, mTv_UserName);
		mActivity.setTranslate(mActivity, m_User.strIntro, mTv_UserIntro);

		// An empty count string shows as "0". For example, "" gives "0" and "12" stays "12".
		mTv_StoryCnt.setText(m_User.strQtyRoom.length() == 0 ? "0" : m_User.strQtyRoom);
		mTv_SaveStoriesCnt.setText(m_User.strQtyScrap.length() == 0 ? "0" : m_User.strQtyScrap);
		mTv_FollowingCnt.setText(m_User.strQtyFollowing.length() == 0 ? "0" : m_User.strQtyFollowing);

		// A null or empty country list hides the whole flag row.
		if (m_User.getArrTourNara() == null) {
			mLl_CountryFlag.setVisibility(View.GONE);
		} else {
			if (m_User.getArrTourNara().size() > 0) {
				mLl_CountryFlag.setVisibility(View.VISIBLE);
				// All flags are hidden first, so flags from an earlier call do not stay visible
				// when the new list is shorter.
				for (ImageView ivFlag : mIv_CountryFlag) {
					ivFlag.setVisibility(View.GONE);
				}
				// only as many flags as there are flag views
				for (int i = 0; i < m_User.getArrTourNara().size() && i < mIv_CountryFlag.length; i++) {
					// Shows the first min(size, 4) flags. Six countries fill slots 0 to 3; two
					// countries show slots 0 and 1, while 2 and 3 stay hidden.
					mIv_CountryFlag[i].setVisibility(View.VISIBLE);
					Glide.with(getActivity())
							.load(m_User.getArrTourNara().get(i).getNaraFlag())
							.into(mIv_CountryFlag[i]);
				}
			} else {
				mLl_CountryFlag.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Needs setup to have run, because mDrawerLayout and mFragmentContainerView are null until
	 * then.
	 */
	public void openDrawer() {
		mDrawerLayout.openDrawer(mFragmentContainerView);
	}

	public void closeDrawer() {
		mDrawerLayout.closeDrawer(mFragmentContainerView);
	}

	/**
	 * Users of this fragment must call this method to set up the navigation drawer interactions.
	 *
	 * @param fragmentId   The android:id of this fragment in its activity's layout.
	 * @param drawerLayout The DrawerLayout containing this fragment's UI.
	 */
	public void setup(int fragmentId, DrawerLayout drawerLayout, final int imgResId) {
		// The id is looked up in the activity's view tree, so it must be the drawer child that
		// DrawerLayout opens and closes.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		// imgResId is the image passed in place of the default drawer indicator.
		mActionBarDrawerToggle = new ActionBarDrawerToggle(
				mActivity,                    /* host Activity */
				mDrawerLayout,                    /* DrawerLayout object */
				imgResId,                            /* nav drawer image to replace 'Up' caret */
				R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
				R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
		) {
			@Override
			public void setHomeAsUpIndicator(Drawable d) {
				super.setHomeAsUpIndicator(d);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				// Returns early once the fragment is no longer added. Otherwise these overrides
				// only call the base behaviour.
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

		// With the indicator disabled, the toggle does not draw its own drawer icon.
		mActionBarDrawerToggle.setDrawerIndicatorEnabled(false);

		// syncState is posted so it runs after the DrawerLayout has laid out and restored its open
		// state, making the toggle match the drawer.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mActionBarDrawerToggle.syncState();
			}
		});

		// setDrawerListener replaces any listener set earlier, so only this toggle receives drawer
		// events.
		mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
	}

	OnSingleClickListener onSingleClick = new OnSingleClickListener() {
		@Override
		public void onSingleClick(View v) {

			// One dispatcher serves every clickable view in the fragment, keyed by view id.
			switch (v.getId()) {
				case R.id.btn_navigation_drawer_logout:
					setLogout();
					break;
				case R.id.btn_login_confirm:
					login();
					break;
				case R.id.btn_login_find_a_pw:
					new InputFindPasswordDialog(mActivity).show();
					break;
				case R.id.btn_login_join:
					Intent intent = new Intent(mActivity, SignUpActivity.class);
					startActivity(intent);
					break;
				// Settings opens only for a logged-in user, while the profile button below opens
				// the same screen in TAG_NEW_PROFILE mode without that check.
				case R.id.ib_profile_setting:
					if (mActivity.globalInfo.isLogined()) {
						intent = new Intent(mActivity, SettingsActivity.class);
						startActivity(intent);
					}
					break;
				case R.id.ib_profile_go_profile:
					intent = new Intent(mActivity, SettingsActivity.class);
					intent.putExtra("MODE", GlobalConst.TAG_NEW_PROFILE);
					startActivity(intent);
					break;
				case R.id.ib_profile_message:
					intent = new Intent(mActivity, ChatActivity.class);
					// The chat list is the members of the story room opened last (ROOM_NO), "0" before any.
					String strRoomNo = PrefManager.readPrefString(mActivity, "ROOM_NO");
					intent.putExtra("MODE", GlobalConst.TAG_CHAT_USER_LIST);
					intent.putExtra("ROOM_INDEX", strRoomNo.equals("") ? "0" : strRoomNo);
					startActivity(intent);
					break;
				// Both close buttons share one case, since each simply closes the drawer.
				case R.id.ib_profile_close:
				case R.id.ib_login_close:
					closeDrawer();
					break;
				case R.id.ll_navigation_drawer_my_home:
				case R.id.ll_navigation_drawer_my_cloud:
				case R.id.ll_navigation_drawer_notification:
				case R.id.ll_navigation_drawer_friend:
				case R.id.ll_navigation_drawer_follow:
				case R.id.ll_navigation_drawer_scrap:
				case R.id.ll_navigation_drawer_how_to_use:
				case R.id.ll_navigation_drawer_gallery:
				case R.id.ll_navigation_drawer_camera:
					// Reads the index tag set in onCreateView; tapping the scrap row, for example,
					// yields 5.
					int iPosition = (Integer) v.getTag();
					// This goes through the fragment's own callback to selectItem, which closes
					// the drawer and forwards the position to the host.
					onNavigationDrawerItemSelected(iPosition);
					break;

			}
		}
	};

	/**
	 * Records the position, closes the drawer once setup has run, and notifies the host while
	 * attached. The null checks let it be called before setup or after detach without failing.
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
	 * Reports false before setup has supplied a DrawerLayout.
	 */
	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that a later selectItem does not call into a detached activity.
		mCallbacks = null;
	}

	/**
	 * Asks for confirmation first. Only the positive button changes any state; the negative
	 * button's handler is empty.
	 */
	private void setLogout() {
		AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getActivity());
		alert_confirm.setTitle("로그아웃").setMessage("로그아웃 하시겠습니까?").setPositiveButton(R.string.string_yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 토큰 값 삭제하기.
						new RegPushIDTask(getActivity(), "", null).execute();

						// The shared user is replaced with a new UserInfo, and globalInfo is what
						// makeProfile and the settings check read.
						mActivity.globalInfo.setUserInfo(new UserInfo());

						// Turns auto-login off, so the saved credentials are not used on the next
						// launch.
						PrefManager.saveAutoLogin(getActivity(), false);

						mBtn_Logout.setVisibility(View.GONE);
						mView_Login.setVisibility(View.VISIBLE);
						mView_Profile.setVisibility(View.GONE);

						// The user home screen is replaced by NewMainActivity, and the story room
						// is restarted with the saved ROOM_NO, both using CLEAR_TOP. Any other
						// host stays open with the login form showing.
						if (mActivity.curActivityName.equals("com.calladex.cloud.activity.UserHomeActivity")) {
							Intent mianIntent = new Intent(mActivity, NewMainActivity.class);
							mianIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(mianIntent);
							mActivity.finish();
						} else if (mActivity.curActivityName.equals("com.calladex.cloud.activity.StoryRoomActivity")) {
							String room_No = PrefManager.readPrefString(mActivity, "ROOM_NO");
							Intent intent = new Intent(mActivity, StoryRoomActivity.class);
							intent.putExtra("NO", room_No);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							mActivity.finish();
						}
					}
				}).setNegativeButton(R.string.string_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		selectItem(position);
	}

	/**
	 * Handles the keyboard action keys for the two login fields.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (v.getId()) {
			case R.id.et_login_email:
				if (actionId == EditorInfo.IME_ACTION_NEXT)
					mEt_Pw.getNextFocusDownId();
				break;
			case R.id.et_login_pw:
				if (actionId == EditorInfo.IME_ACTION_DONE)
					login();
				break;
		}
		// Returning false keeps the TextView's default handling, so NEXT still moves focus to the
		// next field and DONE still closes the keyboard after login is called.
		return false;
	}
}
