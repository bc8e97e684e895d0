/*
 * Shows one story room. It loads the room, its photos, tags, countries and replies from the
 * server, fills a collapsing header with them, and shows one content fragment at a time in
 * fl_story. The load callback builds roomItem and the full picture list and saves that list under
 * the preference key "PICTURE". dataSetting then opens the grid view, or the map view when the
 * launch mode is 5. Tab clicks, the back key and fragment callbacks swap the fragment, keep
 * mCurrFragment pointing at it, and may replace the current picture list and its saved copy. Every
 * call to finish in this class is preceded by removing the saved list.
 */
package com.calladex.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.CommentItem;
import com.calladex.cloud.data.NaraItem;
import com.calladex.cloud.data.PhotosItem;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.RoomTagItem;
import com.calladex.cloud.data.StoryRoomItem;
import com.calladex.cloud.dialog.ChangePhotoGpsDialog;
import com.calladex.cloud.dialog.InviteFriendDialog;
import com.calladex.cloud.fragment.CalendarFragment;
import com.calladex.cloud.fragment.DrawerCallbacks;
import com.calladex.cloud.fragment.NavigationDrawerFragment;
import com.calladex.cloud.fragment.StoryGirdFragment;
import com.calladex.cloud.fragment.StoryListFragment;
import com.calladex.cloud.fragment.StoryRoomDateFragment;
import com.calladex.cloud.fragment.StoryRoomKeywordFragment;
import com.calladex.cloud.fragment.StoryRoomMapDateFragment;
import com.calladex.cloud.fragment.StoryRoomMapFragment;
import com.calladex.cloud.fragment.adapter.GalleryGridAdapter;
import com.calladex.cloud.net.CheckCanChatTask;
import com.calladex.cloud.net.FollowClickTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.ScrapClickTask;
import com.calladex.cloud.net.ServerInfo;
import com.calladex.cloud.net.StoryRoomTask;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bramerel.helper.PrefManager;
import com.bramerel.helper.TypeHelper;
import com.bramerel.util.CustomLog;
import com.bramerel.validation2.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the story room screen and listens to its own clicks, the app bar offset, drawer selections
 * and the fragment callbacks. Several of the onFragmentReplace and onFragmentClick overloads have
 * empty bodies. Only the ones handling TYPE_CALENDAR, TYPE_ADD_REPLY, TYPE_MAP, TYPE_KEYWORD and
 * el_date change any state.
 */
public class StoryRoomActivity extends DRMActivity implements View.OnClickListener, OnFragmentReplaceListener, AppBarLayout.OnOffsetChangedListener, DrawerCallbacks, View.OnTouchListener , OnFragmentClickListener {

	/**
	 * Room number from the NO extra. It is sent to the load task, stored under ROOM_NO, parsed as
	 * an int for the chat check and passed to the modify screen.
	 */
	private String strRoomNo;

	private LinearLayout mLl_HeaderExpand;
	private LinearLayout mLl_HeaderCollapsed;
	private View mView_TopMenu;
	private Toolbar mToolbar;
	private AppBarLayout mAppBarLayout;
	private TextView mTv_ToolbarTitle;
	private TextView mTv_Name;
	private TextView mTv_Title;
	private TextView mTv_Date;
	private LinearLayout mLl_Tab[] = new LinearLayout[6];
	private ImageView mIv_Tab[] = new ImageView[6];
	private ImageView mIv_CountryFlag[] = new ImageView[5];
	private View mView_CountryFlag;
	private FrameLayout mFl_Story;
	private TextView mTv_fTag, mTv_sTag, mTv_tTag;
	private TextView mTv_LikeCount;
	private TextView mTv_StoryMemo;
	private TextView mTv_StoryMemoMore;
	private ImageButton mIb_Follow;
	private ImageButton mIb_Modify;
	private ImageButton mIb_Scrap;
	private ImageButton mIb_Talk;
	private ImageButton mIb_Invite;
	private ImageButton mIb_List, mIb_Grid;
	private ToggleButton mTb_Check;
	private LinearLayout mLl_SubMenu;
	private LinearLayout mLl_List, mLl_Tag, mLl_Date, mLl_Calendar, mLl_Map, mLl_ImgSlide;
	private ImageView mIv_List, mIv_Tag, mIv_Date, mIv_Calendar, mIv_Map, mIv_ImgSlide;
	private ImageView mIv_TitleBg, mIv_UserProfile;
	private NestedScrollView mNestedScrollView;
	private LinearLayout mLl_StoryRoom;

	/**
	 * Stays 0 when nobody is logged in. loadData sends it as text with the room request, and
	 * dataSetting compares it with the room owner's index.
	 */
	private int nLoginUserIdx = 0;
	/**
	 * mArrPhotos feeds roomItem. mArrPicture is the list currently in use and mArrOriginPicture is
	 * the full list from the last load. Both start as the same list, and the album, keyword and
	 * calendar-to-date paths point mArrPicture back at mArrOriginPicture rather than copying it.
	 */
	private ArrayList<PhotosItem> mArrPhotos;
	private ArrayList<PictureItem> mArrPicture;
	private ArrayList<CommentItem> mArrComment;
	private ArrayList<PictureItem> mArrOriginPicture;
	private ArrayList<PictureItem> mArrKeywordPicture;
	/**
	 * Null until the first load completes. onOffsetChanged checks for that before reading the room
	 * name.
	 */
	private StoryRoomItem roomItem;

	private CalendarFragment mCalendarFragment;
	private StoryRoomDateFragment mDateFragment;
	private StoryRoomMapFragment mMapFragment;
	private StoryRoomMapDateFragment mMapDateFragment;
	private StoryListFragment mStoryListFragment;
	private StoryGirdFragment mStoryGridFragment;
	private StoryRoomKeywordFragment mStoryRoomKeywordFragment;
	private GalleryGridAdapter mAdapter;
	private DrawerLayout mDrawerLayout;
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Launch mode from the MODE extra, 0 when absent. The value 5 makes dataSetting open the map
	 * view instead of the grid.
	 */
	private int nMode;
	/**
	 * The fragment last put in fl_story. The back key, OnClickHandler and onActivityResult compare
	 * it by reference with the cached fragments to decide what to do.
	 */
	private Fragment mCurrFragment;
	/**
	 * The five flag views. Their count caps how many room countries get a flag.
	 */
	private int[] id_Iv = { R.id.iv_country_flag_01, R.id.iv_country_flag_02, R.id.iv_country_flag_03, R.id.iv_country_flag_04, R.id.iv_country_flag_05 };
	private int[] id_Ll = { R.id.ll_custom_tab_album, R.id.ll_custom_tab_keyword, R.id.ll_custom_tab_map, R.id.ll_custom_tab_date, R.id.ll_custom_tab_calendar, R.id.ll_custom_tab_slide_show };
	private int[] id_Btn = { R.id.iv_custom_tab_album, R.id.iv_custom_tab_keyword, R.id.iv_custom_tab_map, R.id.iv_custom_tab_date, R.id.iv_custom_tab_calendar, R.id.iv_custom_tab_slide_show };

	/**
	 * Tracks which album sub-view is showing. Each button acts only when its own flag is false, so
	 * a second tap on the active view does nothing. Grid starts as the active one.
	 */
	private boolean isListClick = false;
	private boolean isGridClick = true;
	/**
	 * Date handed to the calendar tab. It is set from the first photo when the room loads or the
	 * date tab opens, and from the week passed back by el_date clicks.
	 */
	private String strSelectDate = "";

	/**
	 * Reads the room number and mode before init, because init starts the load that uses them.
	 * Without extras, strRoomNo stays null and nMode stays 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_room);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			strRoomNo = bundle.getString("NO", "");
			nMode = bundle.getInt("MODE");
		}

		initToolbar();
		init();
		initBottomMenu();

	}

	/**
	 * Binds the app bar and two sets of toolbar buttons. Back and menu appear twice, and each pair
	 * shares one case in onClick.
	 */
	private void initToolbar() {
		mLl_HeaderExpand = (LinearLayout) findViewById(R.id.ll_story_room_expand);
		mLl_HeaderCollapsed = (LinearLayout) findViewById(R.id.ll_story_room_collapsed);

		mToolbar = findViewById(R.id.toolbar);
		mAppBarLayout = findViewById(R.id.appbarlayot);
		mTv_ToolbarTitle = (TextView) findViewById(R.id.tv_story_room_collapsed_title);

		ImageButton backButton = (ImageButton) findViewById(R.id.ib_toolbar_back);
		ImageButton searchButton = (ImageButton) findViewById(R.id.ib_toolbar_search);
		ImageButton menuButton = (ImageButton) findViewById(R.id.ib_toolbar_menu);

		ImageButton backButton2 = (ImageButton) findViewById(R.id.ib_toolbar_back2);
		ImageButton menuButton2 = (ImageButton) findViewById(R.id.ib_toolbar_menu2);

		setSupportActionBar(mToolbar);
		// Registered so onOffsetChanged can swap the expanded and collapsed headers as the bar
		// scrolls.
		mAppBarLayout.addOnOffsetChangedListener(this);


		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);

		backButton2.setOnClickListener(this);
		menuButton2.setOnClickListener(this);
	}

	/**
	 * Binds the header and tab views, sets up the drawer, gives the album tab its default look and
	 * starts loading the room. Tab views are looked up inside mView_TopMenu, and header views in
	 * the whole layout.
	 */
	private void init() {

		mView_TopMenu = findViewById(R.id.view_top_menu);
		mView_CountryFlag = findViewById(R.id.view_country_flag);
		mFl_Story = (FrameLayout) findViewById(R.id.fl_story);
		mTv_Name = (TextView) findViewById(R.id.tv_story_room_user_name);
		mTv_Title = (TextView) findViewById(R.id.tv_story_room_title);
		mTv_Date = (TextView) findViewById(R.id.tv_story_room_date);
		mTv_fTag = (TextView) findViewById(R.id.tv_first_tag);
		mTv_sTag = (TextView) findViewById(R.id.tv_second_tag);
		mTv_tTag = (TextView) findViewById(R.id.tv_third_tag);

		mTv_LikeCount = (TextView) findViewById(R.id.tv_story_room_like_count);
		mTv_StoryMemo = (TextView) findViewById(R.id.tv_story_room_memo);
		mTv_StoryMemoMore = (TextView) findViewById(R.id.tv_story_room_memo_more);

		mLl_List = (LinearLayout) mView_TopMenu.findViewById(R.id.ll_custom_tab_photo);
		mLl_Tag = (LinearLayout) mView_TopMenu.findViewById(R.id.ll_custom_tab_keyword);
		mLl_Map = (LinearLayout) mView_TopMenu.findViewById(R.id.ll_custom_tab_map);
		mLl_Date = (LinearLayout) mView_TopMenu.findViewById(R.id.ll_custom_tab_date);
		mLl_Calendar = (LinearLayout) mView_TopMenu.findViewById(R.id.ll_custom_tab_calendar);
		mLl_ImgSlide = (LinearLayout) mView_TopMenu.findViewById(R.id.ll_custom_tab_slide_show);
		mLl_SubMenu = (LinearLayout) mView_TopMenu.findViewById(R.id.ll_custom_tab_sub);

		mIb_Modify = (ImageButton) findViewById(R.id.ib_story_room_modify);
		mIb_Follow = (ImageButton) findViewById(R.id.ib_story_room_follow);
		mIb_Scrap = (ImageButton) findViewById(R.id.ib_story_room_scrap);
		mIb_Talk = (ImageButton) findViewById(R.id.ib_story_room_talk);
		mIb_Invite = (ImageButton) findViewById(R.id.ib_story_room_invitation);
		mTb_Check = (ToggleButton) mView_TopMenu.findViewById(R.id.ib_custom_tab_select);

		mIv_TitleBg = (ImageView) findViewById(R.id.iv_story_room_bg);
		mIv_UserProfile = (ImageView) findViewById(R.id.iv_story_room_user_profile);

		mIv_List = (ImageView) mView_TopMenu.findViewById(R.id.iv_custom_tab_photo);
		mIv_Tag = (ImageView) mView_TopMenu.findViewById(R.id.iv_custom_tab_keyword);
		mIv_Map = (ImageView) mView_TopMenu.findViewById(R.id.iv_custom_tab_map);
		mIv_Date = (ImageView) mView_TopMenu.findViewById(R.id.iv_custom_tab_date);
		mIv_Calendar = (ImageView) mView_TopMenu.findViewById(R.id.iv_custom_tab_calendar);
		mIv_ImgSlide = (ImageView) mView_TopMenu.findViewById(R.id.iv_custom_tab_slide_show);

		mIb_List = (ImageButton) mView_TopMenu.findViewById(R.id.ib_custom_tab_list);
		mIb_Grid = (ImageButton) mView_TopMenu.findViewById(R.id.ib_custom_tab_grid);

		for (int i = 0; i < id_Iv.length; i++) {
			mIv_CountryFlag[i] = (ImageView) findViewById(id_Iv[i]);
		}

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// The drawer fragment comes from the layout, so it is looked up rather than created. setup
		// hands it the drawer and its menu icon.
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mNavigationDrawerFragment.setup(R.id.navigation_drawer, mDrawerLayout, R.drawable.header_btn_menu);

		// 디폴트는 Album
		mIv_List.setBackgroundResource(R.drawable.story_btn_glry_sel);
		mIv_Tag.setBackgroundResource(R.drawable.story_btn_kwd_sel);
		mIv_Date.setBackgroundResource(R.drawable.story_btn_date_sel);
		mIv_Calendar.setBackgroundResource(R.drawable.story_btn_clrnd_sel);
		mIv_Map.setBackgroundResource(R.drawable.story_btn_map_sel);

		// The grid starts as the active album sub-view, matching isGridClick, and the select
		// toggle stays hidden.
		mIb_Grid.setSelected(true);
    mIb_Grid.setBackgroundResource(R.drawable.story_btn_cube_on);
		mTb_Check.setVisibility(View.INVISIBLE);
		setSubTab(true);

		loadData();

		mLl_List.setOnClickListener(this);
		mLl_Tag.setOnClickListener(this);
		mLl_Date.setOnClickListener(this);
		mLl_Calendar.setOnClickListener(this);
		mLl_Map.setOnClickListener(this);
		mLl_ImgSlide.setOnClickListener(this);

		mIb_List.setOnClickListener(this);
		mIb_Grid.setOnClickListener(this);

		mLl_SubMenu.setOnClickListener(this);

		mTb_Check.setOnClickListener(this);

		mIb_Modify.setOnClickListener(this);
		mIb_Follow.setOnClickListener(this);
		mIb_Scrap.setOnClickListener(this);
		mIb_Talk.setOnClickListener(this);
		mIb_Invite.setOnClickListener(this);

		mIv_UserProfile.setOnClickListener(this);
	}

	/**
	 * Replaces whatever is in fl_story without adding to the back stack, so Back never pops
	 * fragments; onKeyDown decides instead. Any exception from the transaction, such as a commit
	 * after the state is saved, is printed and the old fragment stays.
	 */
	@Override
	public void switchFragment(Fragment fragment) {
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(R.id.fl_story, fragment);
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks one tab icon selected and the other four not. Most tab cases in onClick test
	 * isSelected to skip reopening the current tab. The slide show icon is not part of this set.
	 */
	private void topMenuSelected(ImageView iv) {
		mIv_List.setSelected(false);
		mIv_Date.setSelected(false);
		mIv_Calendar.setSelected(false);
		mIv_Tag.setSelected(false);
		mIv_Map.setSelected(false);
		iv.setSelected(true);
	}

	public void setSubTab(boolean isShow) {
		if (isShow) {
			mLl_SubMenu.setVisibility(View.VISIBLE);
		} else {
			mLl_SubMenu.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFragmentReplace(final String str) {
	}

	private void changeFragment(int count) {
	}

	/**
	 * Stores the room number under ROOM_NO, then requests the room for the current user (index 0
	 * when logged out) and rebuilds every room list from the reply. The parse runs in one try
	 * block. A missing Room, Photos or Replys array stops it there, roomItem keeps its previous
	 * value and dataSetting is not called. Tags and countries have their own try blocks, so a bad
	 * entry there only cuts those lists short.
	 */
	private void loadData() {
		if (globalInfo.isLogined())
			nLoginUserIdx = globalInfo.getUserInfo().nUserIdx;

		PrefManager.savePrefString(StoryRoomActivity.this, "ROOM_NO", strRoomNo);
		(new StoryRoomTask(StoryRoomActivity.this, strRoomNo, String.valueOf(nLoginUserIdx), true, new RequestTask.onExecuteListener() {
			@Override
			public void onExecute(JSONObject jsonObject) {
				try {
					CustomLog.d("comm", "result : " + jsonObject);
					JSONObject roomObj = jsonObject.getJSONObject("Room");

					// optString falls back to "" for a missing key, so every room field is a
					// non-null string. An explicit JSON null comes back as the text null, which
					// dataSetting checks for on the tour dates.
					String mUserIdx = roomObj.optString("UserIdx", "");
					String mUserName = roomObj.optString("UserName", "");
					String mUserIntro = roomObj.optString("UserIntro", "");
					String mUserPhoto = roomObj.optString("UserPhoto", "");
					String mIs_follow = roomObj.optString("is_follow", "");
					String mRoomIdx = roomObj.optString("RoomIdx", "");
					String mRoomName = roomObj.optString("RoomName", "");
					String mRoomType = roomObj.optString("RoomType", "");
					String mTour_from = roomObj.optString("Tour_from", "");
					String mTour_to = roomObj.optString("Tour_to", "");
					String mEnterPrice = roomObj.optString("EnterPrice", "");
					String mDescription = roomObj.optString("Description", "");
					String mIs_like = roomObj.optString("is_like", "");
					String mIs_scrap = roomObj.optString("is_scrap", "");
					String mIs_friend = roomObj.optString("is_friend", "");
					String mQty_photo = roomObj.optString("qty_photo", "");
					String mQty_like = roomObj.optString("qty_like", "");
					String mQty_reply = roomObj.optString("qty_reply", "");
					String mQty_friend = roomObj.optString("qty_friend", "");
					String mAllowUse = roomObj.optString("AllowUse", "");
					String mAllowDownload = roomObj.optString("AllowDownload", "");
					String mIsDefault = roomObj.optString("IsDefault", "");
					String mShortLink = roomObj.optString("ShortLink", "");

					ArrayList<RoomTagItem> mArrTag = new ArrayList<>();
					try {
						// A missing or malformed RoomTag array is caught here and leaves the tags
						// gathered so far.
						JSONArray arrTag = roomObj.getJSONArray("RoomTag");
						for (int i = 0; i < arrTag.length(); i++) {
							JSONObject Tag = arrTag.getJSONObject(i);
							String TagIdx = Tag.optString("TagIdx", "");
							String NmTag = Tag.optString("NmTag", "");
							mArrTag.add(new RoomTagItem(TagIdx, NmTag));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					ArrayList<NaraItem> mArrNara = new ArrayList<>();
					try {
						// Countries without a NaraCode are dropped. The NaraFlag value becomes the
						// item's flag, which dataSetting loads as an image.
						JSONArray arrNara = roomObj.getJSONArray("RoomNara");
						for (int i = 0; i < arrNara.length(); i++) {
							JSONObject nara = arrNara.getJSONObject(i);
							String NaraCode = nara.optString("NaraCode", "");
							String NmNara = nara.optString("NaraFlag", "");
							if(NaraCode.length() > 0 )
								mArrNara.add(new NaraItem(NaraCode, NmNara));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					////////////// photo 단위 //////////////
					JSONArray arrPhotos = roomObj.getJSONArray("Photos");
					// All three lists are rebuilt on each load. mArrPicture and mArrOriginPicture
					// receive the same PictureItem objects, in server order.
					mArrPhotos = new ArrayList<>();
					mArrPicture = new ArrayList<>();
					mArrOriginPicture = new ArrayList<>();
					for (int i = 0; i < arrPhotos.length(); i++) {

						JSONObject photoObj = arrPhotos.getJSONObject(i);

						String PhotoIdx = photoObj.optString("PhotoIdx", "");
						String Photo = photoObj.optString("Photo", "");
						String Description = photoObj.optString("Description", "");
						String qty_photo_like = photoObj.optString("qty_photo_like", "");
						String is_photo_like = photoObj.optString("is_photo_like", "");
						String qty_photo_reply = photoObj.optString("qty_photo_reply", "");
						String Keyword = photoObj.optString("Keyword", "");
						String Lat = photoObj.optString("Lat", "");
						String Lng = photoObj.optString("Lng", "");
						String PhotoDate = photoObj.optString("PhotoDate", "");
						// optString without a default also yields "" for a missing key, and
						// parseLongOrZero later turns that into 0.
						String FileSize = photoObj.optString("FileSize");
						String photoWidth = photoObj.optString("Width", "");
						String photoHeight = photoObj.optString("Height", "");

						PhotosItem photosItem = new PhotosItem(PhotoIdx, Photo, Description, qty_photo_like, is_photo_like, qty_photo_reply, Keyword, Lat, Lng, PhotoDate, FileSize, photoWidth, photoHeight);

						// 키워드 start
						String f_Tag = "";
						String s_Tag = "";
						String t_Tag = "";
						String strKeyword = "";

						strKeyword = Keyword;

						// A Keyword that is absent, empty or the text null leaves all three tags
						// empty.
						if (!strKeyword.equals("null") && strKeyword.length() > 0) {
							CustomLog.d("comm", "strKeyword :" + strKeyword);

							// Splitting "//" gives an empty array, and the else branch below reads
							// arrTemp[0], so that value is excluded here.
							if (!strKeyword.equals("//")) {
								CustomLog.d("comm", "Keyword hangul check : " + TypeHelper.isHangul(Keyword));

								// String.split drops trailing empty parts. "sea/sun" gives two
								// tags. "sea//sun" gives sea, an empty second tag and sun.
								// "a/b/c/d" falls to the else branch and keeps only a.
								String arrTemp[] = Keyword.split("/");

								if (arrTemp.length == 3) {
									f_Tag = arrTemp[0];
									s_Tag = arrTemp[1];
									t_Tag = arrTemp[2];
								} else if (arrTemp.length == 2) {
									f_Tag = arrTemp[0];
									s_Tag = arrTemp[1];
									t_Tag = "";
								} else {
									f_Tag = arrTemp[0];
									s_Tag = "";
									t_Tag = "";
								}
							}
						}
						// 키워드 end
						String arr[] = PhotoDate.split(" ");
						// An empty or non-numeric Lat, Lng or FileSize is read as 0.
						PictureItem pictureItem = new PictureItem(PhotoIdx, ServerInfo.getDownloadImageUrl(Photo, false, true, false), arr[0], parseDoubleOrZero(Lat), parseDoubleOrZero(Lng), "", "", parseLongOrZero(FileSize), "", 0, 0, f_Tag, s_Tag, t_Tag, Keyword, Photo, Description, photoWidth, photoHeight);

						// The picture item's date is the text of PhotoDate before its first space,
						// or the whole value when there is no space, so a date-time keeps only its
						// date part.
						mArrPhotos.add(photosItem);
						mArrPicture.add(pictureItem);
						mArrOriginPicture.add(pictureItem);

						Log.d("comm", "mArrOriginPicture size " + mArrOriginPicture.size() );
					}
					/////////////////////////////////////
					mArrComment = new ArrayList<>();
					// Replys is required: getJSONArray throws when it is missing, which ends the
					// parse after the photo lists have already been replaced.
					JSONArray arrReply = roomObj.getJSONArray("Replys");

					for (int i = 0; i < arrReply.length(); i++) {

						JSONObject replyObj = arrReply.getJSONObject(i);

						String Idx = replyObj.optString("Idx", "");
						String UserIdx = replyObj.optString("UserIdx", "");
						String UserName = replyObj.optString("UserName", "");
						String UserPhoto = replyObj.optString("UserPhoto", "");
						String RoomIdx = replyObj.optString("RoomIdx", "");
						String PhotoIdx = replyObj.optString("PhotoIdx", "");
						String Text = replyObj.optString("Text", "");
						String Type = replyObj.optString("Type", "");
						String RegDate = replyObj.optString("RegDate", "");
						String isLike = replyObj.optString("isLike", "");

						CommentItem item = new CommentItem(Idx, UserIdx, UserName, UserPhoto, RoomIdx, PhotoIdx, Text, Type, RegDate, isLike);
						mArrComment.add(item);
					}
					// roomItem bundles the parsed room fields with the new tag, country, photo and
					// reply lists.
					roomItem = new StoryRoomItem(mUserIdx, mUserName, mUserIntro, mUserPhoto, mIs_follow, mRoomIdx, mRoomName, mRoomType, mTour_from, mTour_to, mEnterPrice, mDescription, mIs_like, mIs_scrap, mIs_friend, mQty_photo, mQty_like, mQty_reply, mQty_friend, mAllowUse, mAllowDownload, mIsDefault, mShortLink, mArrTag, mArrNara, mArrPhotos, mArrComment);

					// Saves the full picture list under PICTURE before dataSetting creates the
					// first fragment.
					PrefManager.setValuePicture(StoryRoomActivity.this, "PICTURE", mArrPicture);

					//////////////////////////////////////
					dataSetting(); // 상단 데이터 셋팅
					//////////////////////////////////////
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		})).execute();
	}

	/**
	 * Turns text into a double, returning 0 for text that Double.parseDouble rejects: "37.5" gives
	 * 37.5, and "" gives 0.
	 */
	private double parseDoubleOrZero(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Turns text into a long, returning 0 for text Long.parseLong rejects: "12345" gives 12345,
	 * while "12.5" and "" give 0.
	 */
	private long parseLongOrZero(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// 톡방 참여 가능 여부에 따라 대화 버튼 표시
	public void setChatVis() {
		//톡방 참여 유무 체크
		if( Integer.parseInt(strRoomNo) > 0 ) {
			// Asks the server whether the current user can chat in this room, but only for a
			// positive room number and a room whose IsDefault is NO. The answer shows or hides the
			// talk button, and a null answer leaves it as it was.
			if (roomItem.getStrIsDefault().equals("NO")) {
				(new CheckCanChatTask(this, Integer.parseInt(strRoomNo), new CheckCanChatTask.onCheckCanChatListner() {
					@Override
					public void onCheck(Boolean canChat) {
						if( canChat == null ) {
							//http api call fail
						} else {
							if( canChat )
								mIb_Talk.setVisibility(View.VISIBLE);
							else
								mIb_Talk.setVisibility(View.GONE);
						}
					}
				})).execute();
			}
		}
	}

	/**
	 * Fills the header from roomItem, then opens the first tab. It runs inside the load callback's
	 * try block. A room with no photos gets no header image.
	 */
	private void dataSetting() {

		// The first photo's large image becomes the header background.
		if (roomItem.getmArrPhotos().size() > 0)
			Glide.with(this).load(roomItem.getmArrPhotos().get(0).getLargePhotoPath()).into(mIv_TitleBg);
		// The owner's photo is cropped to a circle for the profile view.
		Glide.with(this).load(roomItem.getStrUserPhoto()).bitmapTransform(new CropCircleTransformation(this)).into(mIv_UserProfile);

		mTv_Name.setText(roomItem.getStrUserName());
		mTv_Title.setText(roomItem.getStrRoomName());
    CustomLog.d("comm", "tour from : " + roomItem.getStrTour_from());

		// The date range is hidden when from or to is empty or "null". Otherwise it reads
		// "from ~ to".
		if (roomItem.getStrTour_from().equals("") || roomItem.getStrTour_from().equals("null") || roomItem.getStrTour_to().equals("") || roomItem.getStrTour_to().equals("null")) {
			mTv_Date.setVisibility(View.GONE);
		} else {
			mTv_Date.setVisibility(View.VISIBLE);
			mTv_Date.setText(roomItem.getStrTour_from().concat(" ~ " + roomItem.getStrTour_to()));
		}

		mTv_LikeCount.setText(roomItem.getStrqty_like());

		mTv_StoryMemo.setText(roomItem.getStrDescription());

		setTranslate(this, roomItem.getStrUserName(), mTv_Name);
		setTranslate(this, roomItem.getStrRoomName(), mTv_Title);
		setTranslate(this, roomItem.getStrDescription(), mTv_StoryMemo);

		// Flags show for at most five countries, the number of flag views. The whole flag row is
		// hidden when the list is null or empty.
		if (roomItem.getmArrRoomNara() != null) {

			if (roomItem.getmArrRoomNara().size() > 0) {
				mView_CountryFlag.setVisibility(View.VISIBLE);
				for (int i = 0; i < roomItem.getmArrRoomNara().size() && i < mIv_CountryFlag.length; i++) {
					mIv_CountryFlag[i].setVisibility(View.VISIBLE);
					Glide.with(this).load(roomItem.getmArrRoomNara().get(i).getNaraFlag()).bitmapTransform(new CropCircleTransformation(this)).into(mIv_CountryFlag[i]);
				}
			} else {
				mView_CountryFlag.setVisibility(View.GONE);
			}
		} else {
			mView_CountryFlag.setVisibility(View.GONE);
		}

		// A logged-in owner sees modify instead of follow. Other logged-in users see follow, shown
		// as on when is_follow is Y and off otherwise. Logged-out users get no follow button, and
		// modify keeps its layout visibility.
		if (globalInfo.isLogined()) {
			nLoginUserIdx = globalInfo.getUserInfo().nUserIdx;
			if( nLoginUserIdx == Integer.parseInt(roomItem.getStrUserIdx()) ) {
				mIb_Follow.setVisibility(View.GONE);
        mIb_Modify.setVisibility(View.VISIBLE);
      } else {
        mIb_Follow.setVisibility(View.VISIBLE);
        mIb_Modify.setVisibility(View.GONE);
        if (roomItem.getIs_follow().equals("Y"))
          mIb_Follow.setBackgroundResource(R.drawable.myhome_btn_follow_on);
        else
          mIb_Follow.setBackgroundResource(R.drawable.myhome_btn_follow);
      }
		} else
			mIb_Follow.setVisibility(View.GONE);

		// The bookmark image is on only for the exact value on.
		if (roomItem.getStris_scrap().equals("on"))
			mIb_Scrap.setBackgroundResource(R.drawable.main_btn_bookmark_on);
		else
			mIb_Scrap.setBackgroundResource(R.drawable.bookmark);

		// If the memo is already laid out, its line count is only logged. Otherwise the check runs
		// after layout: more than four lines clamps it to four and shows the more label.
		if (ViewCompat.isLaidOut(mTv_StoryMemo)) {
			CustomLog.d("TEXTVIEW", "line count : " + mTv_StoryMemo.getLineCount());
		} else {
			final TextView postTextView = mTv_StoryMemo;
			postTextView.post(new Runnable() {
				@Override
				public void run() {
					CustomLog.d("TEXTVIEW", "line count : " + postTextView.getLineCount());
					if (mTv_StoryMemo.getLineCount() > 4) {
						mTv_StoryMemo.setMaxLines(4);
						mTv_StoryMemoMore.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		// The chat check runs after roomItem is set, since it reads IsDefault.
		setChatVis();

		// Mode 5 opens the map with the album sub-menu hidden. The map fragment is reused when it
		// exists and gets USER_IDX and USER_INDEX, both set to the owner index.
		if (nMode == 5) {

			topMenuSelected(mIv_Map);

			setSubTab(false);
			mIb_List.setVisibility(View.INVISIBLE);
			mIb_Grid.setVisibility(View.INVISIBLE);

			if (mMapFragment == null)
				mMapFragment = new StoryRoomMapFragment();

			Bundle bundle = new Bundle();
			bundle.putString("USER_IDX", roomItem.getStrUserIdx());
			bundle.putString("ROOM_INDEX", roomItem.getStrRoomIdx());
			bundle.putString("USER_INDEX", roomItem.getStrUserIdx());
			mMapFragment.setArguments(bundle);

			switchFragment(mMapFragment);

			mCurrFragment = mMapFragment;
		} else {

			topMenuSelected(mIv_List);

			// strSelectDate takes the first ten characters of the first photo's date. It is later
			// handed to the calendar tab.
			if (mArrOriginPicture.size() > 0)
				strSelectDate = mArrOriginPicture.get(0).getDate().substring(0, 10);

			// A new grid fragment is made on every load, so a reload after a new reply returns to
			// a fresh grid.
			mStoryGridFragment = new StoryGirdFragment();
			Bundle bundle = new Bundle();
			bundle.putParcelable("STORY_ROOM", roomItem);
			bundle.putParcelableArrayList("REPLY", mArrComment);
			mStoryGridFragment.setArguments(bundle);

			switchFragment(mStoryGridFragment);

			mCurrFragment = mStoryGridFragment;

		}

	}

	/**
	 * Opens the GPS change dialog for one picture and its list position. The result comes back
	 * through onActivityResult with REQUEST_CHANGE_PHOTO_GPS.
	 */
	public void onChangePhotoGps(PictureItem pictureItem, int position) {
		Intent intent = new Intent(this, ChangePhotoGpsDialog.class);
		intent.putExtra("PICTURE_ITEM", pictureItem);
		intent.putExtra("PICTURE_POS", position);
		startActivityForResult(intent, GlobalConst.REQUEST_CHANGE_PHOTO_GPS);
	}

	/**
	 * Passes a view click on to the list fragment, but only while that fragment is showing;
	 * otherwise the click is ignored.
	 */
	public void OnClickHandler(View v){
		if (mCurrFragment == mStoryListFragment)
			mStoryListFragment.OnClickHandler(v);
	}

	/**
	 * Handles the tab strip, the album sub-view buttons, the header action buttons and both
	 * toolbar button sets. Most tab cases do nothing when their icon is already selected; map and
	 * slide show run every time.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {

			case R.id.ll_custom_tab_photo:

				if (!mIv_List.isSelected()) {

					topMenuSelected(mIv_List);

					setSubTab(true);
					mIb_List.setVisibility(View.VISIBLE);
					mIb_Grid.setVisibility(View.VISIBLE);
					mIb_List.setBackgroundResource(R.drawable.story_btn_list_off);
					mIb_Grid.setBackgroundResource(R.drawable.story_btn_cube_on);
					isListClick = false;
					isGridClick = true;

					// Album points the current list back at the full list and saves it, which
					// drops any keyword or date selection, then shows a new grid.
					mArrPicture = mArrOriginPicture;
					PrefManager.setValuePicture(StoryRoomActivity.this, "PICTURE", mArrPicture);

					mStoryGridFragment = new StoryGirdFragment();
					Bundle bundle = new Bundle();
					bundle.putParcelable("STORY_ROOM", roomItem);
					bundle.putParcelableArrayList("REPLY", mArrComment);
					mStoryGridFragment.setArguments(bundle);

					switchFragment(mStoryGridFragment);

					mCurrFragment = mStoryGridFragment;
				}
				break;


			case R.id.ll_custom_tab_date:

				if (!mIv_Date.isSelected()) {

					topMenuSelected(mIv_Date);

					setSubTab(false);
					mIb_List.setVisibility(View.INVISIBLE);
					mIb_Grid.setVisibility(View.INVISIBLE);

					if (mDateFragment == null)
						mDateFragment = new StoryRoomDateFragment();

					// strSelectDate takes the first picture's full date from the current list,
					// while the date fragment itself gets an empty SELECT_DATE.
					if (mArrPicture.size() > 0)
						strSelectDate = mArrPicture.get(0).getDate();

					Bundle bundle = new Bundle();
					bundle.putString("SELECT_DATE", "");
					bundle.putParcelable("STORY_ROOM", roomItem);
					mDateFragment.setArguments(bundle);

					switchFragment(mDateFragment);

					mCurrFragment = mDateFragment;
				}
				break;
			case R.id.ll_custom_tab_keyword:

				if (!mIv_Tag.isSelected()) {

					topMenuSelected(mIv_Tag);

					setSubTab(false);
					mIb_List.setVisibility(View.INVISIBLE);
					mIb_Grid.setVisibility(View.INVISIBLE);

					// The keyword fragment gets the full picture list. Its picks come back through
					// onFragmentClick with TYPE_KEYWORD.
					mArrPicture = mArrOriginPicture;
					mStoryRoomKeywordFragment = new StoryRoomKeywordFragment();

					Bundle bundle = new Bundle();
					bundle.putParcelable("STORY_ROOM", roomItem);
					bundle.putParcelableArrayList("PICTURE", mArrOriginPicture);
					mStoryRoomKeywordFragment.setArguments(bundle);

					switchFragment(mStoryRoomKeywordFragment);

					mCurrFragment = mStoryRoomKeywordFragment;
				}
				break;
			// Unlike the other tabs, map has no already-selected guard and builds a new fragment
			// each time. It passes only USER_IDX and ROOM_INDEX.
			case R.id.ll_custom_tab_map:
				if (!mIv_Map.isSelected()) {
					topMenuSelected(mIv_Map);
				}
				setSubTab(false);
				mIb_List.setVisibility(View.INVISIBLE);
				mIb_Grid.setVisibility(View.INVISIBLE);

				mMapFragment = new StoryRoomMapFragment();

				Bundle bundle = new Bundle();
				bundle.putString("USER_IDX", roomItem.getStrUserIdx());
				bundle.putString("ROOM_INDEX", roomItem.getStrRoomIdx());
				mMapFragment.setArguments(bundle);

				switchFragment(mMapFragment);

				mCurrFragment = mMapFragment;
				break;
			case R.id.ll_custom_tab_calendar:

				if (!mIv_Calendar.isSelected()) {

					topMenuSelected(mIv_Calendar);

					setSubTab(false);

					if (mCalendarFragment == null)
						mCalendarFragment = new CalendarFragment();

					Bundle _bundle = new Bundle();

					if (mArrKeywordPicture != null && mArrKeywordPicture.size() > 0) {
						PrefManager.setValuePicture(this, "PICTURE", mArrPicture);
					}

					// The calendar opens at strSelectDate, whichever load, date tab or el_date
					// callback set it last.
					_bundle.putString("SELECT_DATE", strSelectDate);
					mCalendarFragment.setArguments(_bundle);

					switchFragment(mCalendarFragment);

					mCurrFragment = mCalendarFragment;
				}
				break;

			// Slide show starts a separate activity at the first picture of this room and leaves
			// the tab selection unchanged.
			case R.id.ll_custom_tab_slide_show:
				Log.d("comm", "go ll_custom_tab_slide_show");
				Intent intent = new Intent(StoryRoomActivity.this, PictureSlideShow.class);
				intent.putExtra("PIC_INDEX", 0);
				intent.putExtra("TYPE", "STORY_ROOM");
				intent.putExtra("USER_INDEX", roomItem.getStrUserIdx());
				intent.putExtra("ROOM_INDEX", roomItem.getStrRoomIdx());
				startActivity(intent);
				break;


			// The list fragment is created once and reused, and its arguments are replaced on each
			// switch.
			case R.id.ib_custom_tab_list:
				if (!isListClick) {
					mIb_List.setBackgroundResource(R.drawable.story_btn_list_on);
					mIb_Grid.setBackgroundResource(R.drawable.story_btn_cube_off);
					isListClick = true;
					isGridClick = false;

					if (mStoryListFragment == null)
						mStoryListFragment = new StoryListFragment();

					Bundle listbundle = new Bundle();
					listbundle.putParcelable("STORY_ROOM", roomItem);
					listbundle.putParcelableArrayList("REPLY", mArrComment);
					mStoryListFragment.setArguments(listbundle);

					switchFragment(mStoryListFragment);

					mCurrFragment = mStoryListFragment;
				}
				break;
			// Grid reuses the grid fragment made by dataSetting or the album tab rather than
			// creating a new one.
			case R.id.ib_custom_tab_grid:
				if (!isGridClick) {
					mIb_List.setBackgroundResource(R.drawable.story_btn_list_off);
					mIb_Grid.setBackgroundResource(R.drawable.story_btn_cube_on);
					isListClick = false;
					isGridClick = true;

					Bundle gridbundle = new Bundle();
					gridbundle.putParcelable("STORY_ROOM", roomItem);
					gridbundle.putParcelableArrayList("REPLY", mArrComment);
          mStoryGridFragment.setArguments(gridbundle);

					switchFragment(mStoryGridFragment);

					mCurrFragment = mStoryGridFragment;
				}
				break;

			case R.id.ib_story_room_modify:

				Intent in = new Intent(this, StoryRoomModifyActivity.class);
				in.putExtra("ROOM_NO", strRoomNo);
				startActivity(in);

				break;

			// Follow flips is_follow between Y and N locally and swaps the image, but only when
			// the request returned a response. Logged-out users get a toast and the login screen,
			// opened with CLEAR_TOP.
			case R.id.ib_story_room_follow:

				if (globalInfo.isLogined()) {

					FollowClickTask followClickTask = new FollowClickTask(this, String.valueOf(globalInfo.getUserInfo().nUserIdx), roomItem.getStrUserIdx(), false, new RequestTask.onExecuteListener() {

						@Override
						public void onExecute(JSONObject jsonObject) {

							if (jsonObject != null) {

								if (roomItem.getIs_follow().equals("Y")) {
									roomItem.setIs_follow("N");
									mIb_Follow.setBackgroundResource(R.drawable.myhome_btn_follow);
								} else {
									roomItem.setIs_follow("Y");
									mIb_Follow.setBackgroundResource(R.drawable.myhome_btn_follow_on);
								}

							}
						}
					});
					followClickTask.execute();
				} else {

					Toast.makeText(this, getString(R.string.msg_available_after_login), Toast.LENGTH_LONG).show();
					Intent loginIntent = new Intent(this, NewLoginActivity.class);
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(loginIntent);
				}

				break;
			case R.id.ib_story_room_scrap:

				// Same login rule as follow: a logged-out user is sent to the login screen instead
				// of sending the request.
				if (globalInfo.isLogined()) {

					ScrapClickTask scrapClick = new ScrapClickTask(this, roomItem.getStrRoomIdx(), String.valueOf(globalInfo.getUserInfo().nUserIdx), true, new RequestTask.onExecuteListener() {
						@Override
						public void onExecute(JSONObject jsonObject) {
							// The scrap state is flipped locally only when the request returned a
							// response.
							if (jsonObject != null) {
								if (roomItem.getStris_scrap().equals("on")) {
									roomItem.setStris_scrap("off");
									mIb_Scrap.setBackgroundResource(R.drawable.bookmark);
								} else {
									roomItem.setStris_scrap("on");
									mIb_Scrap.setBackgroundResource(R.drawable.main_btn_bookmark_on);
								}
							}
						}
					});

					scrapClick.execute();

				} else {
					// 로그인 화면으로
					showToast(getString(R.string.msg_available_after_login));
					Intent loginIntent = new Intent(this, NewLoginActivity.class);
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(loginIntent);
				}

				break;

			// Invite uses the first photo's small image as the cover, or an empty path when the
			// room has no photos. The room and owner indexes are parsed as ints.
			case R.id.ib_story_room_invitation:

				int cover_idx = 0;
				if (roomItem.getmArrPhotos().size() > 0) {
					cover_idx = 0;
				}
				String title = "친구 초대";
				InviteFriendDialog inviteFriendDialog = new InviteFriendDialog(title, this, Integer.parseInt(roomItem.getStrRoomIdx()), Integer.parseInt(roomItem.getStrUserIdx()), roomItem.getStrRoomName(), roomItem.getStrRoomType(), roomItem.getmArrPhotos().size() > 0 ? roomItem.getmArrPhotos().get(cover_idx).getSmallPhotoPath() : "");
				inviteFriendDialog.show();

				break;

			// Both back buttons drop the saved picture list before finishing.
			case R.id.ib_toolbar_back:
			case R.id.ib_toolbar_back2:
				PrefManager.removeValuePicture(StoryRoomActivity.this, "PICTURE");
				finish();
				break;

			case R.id.ib_toolbar_menu:
			case R.id.ib_toolbar_menu2:
				mNavigationDrawerFragment.openDrawer();
				break;

			case R.id.ib_toolbar_search:
				startActivity(new Intent(this, StoryRoomSearchActivity.class));
				break;

			// Tapping the profile photo opens the room owner's home by the owner's index.
			case R.id.iv_story_room_user_profile:
				Intent i = new Intent(StoryRoomActivity.this, UserHomeActivity.class);
				i.putExtra("USER_INDEX", roomItem.getStrUserIdx());
				startActivity(i);
				break;
		}

	}

	/**
	 * The header counts as collapsed only when the offset's magnitude equals the total scroll
	 * range, for example -300 with a range of 300. Any other offset shows the expanded header. The
	 * collapsed title is filled only once roomItem exists.
	 */
	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

		CustomLog.d("comm", "verticalOffset : " + i);

		CustomLog.d("comm", "verticalOffset : " + i);

		if ((Math.abs(i) - appBarLayout.getTotalScrollRange()) == 0) {
			CustomLog.d("comm", "Collapsed");
			mLl_HeaderCollapsed.setVisibility(View.VISIBLE);
			mLl_HeaderExpand.setVisibility(View.GONE);
			if (roomItem != null) {
				mTv_ToolbarTitle.setText(roomItem.getStrRoomName());
				CustomLog.d("comm", "roomItem.getStrRoomName() : " + roomItem.getStrRoomName());
			}
		} else {
			CustomLog.d("comm", "Expanded");
			mLl_HeaderExpand.setVisibility(View.VISIBLE);
			mLl_HeaderCollapsed.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks the nested scroll view not to intercept the touch, and returns false so the touched
	 * view still handles the event.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		mNestedScrollView.requestDisallowInterceptTouchEvent(true);
		return false;
	}

	/**
	 * Picks a drawer row by position. Positions 0, 1, 3, 4 and 5 need a login and otherwise open
	 * the login screen with CLEAR_TOP. Position 2 opens notices and 6 opens a fixed web address.
	 * Positions 7 and 8 skip starting the activity when it is already current. Other positions do
	 * nothing.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {

		switch (position) {
			case 0:
				if (globalInfo.isLogined()) {
					Intent i = new Intent(this, UserHomeActivity.class);
					i.putExtra("USER_INDEX", String.valueOf(globalInfo.getUserInfo().nUserIdx));
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				} else {
					showToast(getString(R.string.msg_available_after_login));
					Intent loginIntent = new Intent(this, NewLoginActivity.class);
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(loginIntent);
				}
				break;
			case 1: // 내 클라우드
				if (globalInfo.isLogined()) {
					startActivity(new Intent(this, MyCloudActivity.class));
				} else {
					showToast(getString(R.string.msg_available_after_login));
					Intent loginIntent = new Intent(this, NewLoginActivity.class);
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(loginIntent);
				}
				break;
			case 2: // 공지 사항
				startActivity(new Intent(this, NoticeActivity.class));
				break;
			case 3: // 친구 초대,
				if (globalInfo.isLogined()) {
					startActivity(new Intent(this, NewFriendListActivity.class));
				} else {
					showToast(getString(R.string.msg_available_after_login));
					Intent loginIntent = new Intent(this, NewLoginActivity.class);
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(loginIntent);
				}
				break;
			case 4: // 팔로잉,
				if (globalInfo.isLogined()) {
					startActivity(new Intent(this, NewFollowActivity.class));
				} else {
					showToast(getString(R.string.msg_available_after_login));
					Intent loginIntent = new Intent(this, NewLoginActivity.class);
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(loginIntent);
				}
				break;
			case 5: // 스크랩북
				if (globalInfo.isLogined()) {
					startActivity(new Intent(this, ScrapListActivity.class));
				} else {
					showToast(getString(R.string.msg_available_after_login));
					Intent loginIntent = new Intent(this, NewLoginActivity.class);
					loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(loginIntent);
				}
				break;
			case 6: // 카카오톡 문의하기
				Intent inquiryIntent = new Intent(Intent.ACTION_VIEW);
				inquiryIntent.setData(Uri.parse("https://pf.kakao.com/_example"));
				startActivity(inquiryIntent);
				break;
			case 7: //포토 앨범
				if(!curActivityName.equals("com.calladex.cloud.activity.GalleryActivity")) {
					Intent intent = new Intent(this, GalleryActivity.class);
					startActivity(intent);
				}
				break;
			case 8: //카메라
				if(!curActivityName.equals("com.calladex.cloud.activity.NewCameraActivity")) {
					startActivity(new Intent(this, NewCameraActivity.class));
				}
				break;
		}
	}

	/**
	 * Serialises the list to Gson JSON typed as List<PictureItem> and returns the text's bytes in
	 * the platform default charset.
	 */
	private byte[] listToByte( ArrayList<PictureItem> location ) {
		byte[] bytes = null;

		Gson gson = new Gson();
		Type type = new TypeToken<List<PictureItem>>() {
		}.getType();
		String json = gson.toJson(location, type);
		bytes = json.getBytes();

		return bytes;
	}

	/**
	 * Reads Java-serialised PictureItem objects one after another until a null is read. Running
	 * out of data raises an IOException, which is caught, so the items read so far are returned.
	 * The stream is closed in finally.
	 */
	private ArrayList<PictureItem> byteToList( byte[] bytes ) {

		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		ArrayList<PictureItem> items = new ArrayList<>();
		Object object;
		ObjectInputStream ois = null;

		try {
			ois = new ObjectInputStream(bis);

			while ((object = ois.readObject()) != null)
				items.add((PictureItem) object);

		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (ois != null) ois.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return items;

	}

	/**
	 * Handles only the first down event of Back, and always consumes it. From the grid, or before
	 * any fragment is shown (both references null), it finishes. From the keyword view it returns
	 * to the grid when the keyword fragment reports isDrmKeywordList, or otherwise has that
	 * fragment reload. Any other view finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:

					if (mCurrFragment == mStoryGridFragment) {
						PrefManager.removeValuePicture(StoryRoomActivity.this, "PICTURE");
						finish();
					} else if (mCurrFragment == mStoryRoomKeywordFragment) {
            if( mStoryRoomKeywordFragment.isDrmKeywordList() ){
              //drm 3단 리스트 일 경우
              mIb_List.setBackgroundResource(R.drawable.story_btn_list_off);
              mIb_Grid.setBackgroundResource(R.drawable.story_btn_cube_on);
              setSubTab(true);
              topMenuSelected(mIv_List);
              mIb_List.setVisibility(View.VISIBLE);
              mIb_Grid.setVisibility(View.VISIBLE);
              isListClick = false;
              isGridClick = true;
              Bundle bundle = new Bundle();
              bundle.putParcelable("STORY_ROOM", roomItem);
              bundle.putParcelableArrayList("REPLY", mArrComment);
              mStoryGridFragment.setArguments(bundle);
              switchFragment(mStoryGridFragment);
              mCurrFragment = mStoryGridFragment;
            }
            else {
              setSubTab(false);
              mStoryRoomKeywordFragment.loadData();
            }
          } else {
						PrefManager.removeValuePicture(StoryRoomActivity.this, "PICTURE");
						finish();
					}
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * TYPE_CALENDAR switches to the date tab for the given date and points the current list back
	 * at the full list. The switch is skipped when the date tab is already selected.
	 */
	@Override
	public void onFragmentReplace(int code, String date) {
		switch (code) {
			case GlobalConst.TYPE_CALENDAR:
				if (!mIv_Date.isSelected()) {

					topMenuSelected(mIv_Date);

					setSubTab(false);
					mIb_List.setVisibility(View.INVISIBLE);
					mIb_Grid.setVisibility(View.INVISIBLE);

					if (mDateFragment == null)
						mDateFragment = new StoryRoomDateFragment();

					Bundle bundle = new Bundle();
					bundle.putString("SELECT_DATE", date);
					bundle.putParcelable("STORY_ROOM", roomItem);
					mArrPicture = mArrOriginPicture;
					mDateFragment.setArguments(bundle);

					switchFragment(mDateFragment);

					mCurrFragment = mDateFragment;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * A new reply reloads the whole room, which rebuilds all lists and reopens the first view
	 * through dataSetting.
	 */
	@Override
	public void onFragmentClick(int code) {

		switch (code) {
			case GlobalConst.TYPE_ADD_REPLY:
				loadData();
				break;
			default:
				break;
		}

	}

	@Override
	public void onFragmentClick(int code, Object obj) {

	}

	@Override
	public void onFragmentClick(int code, String str) {

	}

	@Override
	public void onFragmentClick(int code, String... str) {

	}

	/**
	 * TYPE_MAP shows a new map-by-date view for the given pictures; they are saved under PICTURE
	 * but not kept in mArrPicture. TYPE_KEYWORD makes the given list current and saves it, and a
	 * null list is ignored.
	 */
	@Override
	public void onFragmentClick(int code, ArrayList<PictureItem> arrayList) {

		switch (code) {
			case GlobalConst.TYPE_MAP:

				setSubTab(false);
				mIb_List.setVisibility(View.INVISIBLE);
				mIb_Grid.setVisibility(View.INVISIBLE);

				Bundle bundle = new Bundle();
				bundle.putString("ROOM_INDEX", roomItem.getStrRoomIdx());
				bundle.putString("USER_INDEX", roomItem.getStrUserIdx());
				PrefManager.setValuePicture(StoryRoomActivity.this, "PICTURE", arrayList);

				mMapDateFragment = new StoryRoomMapDateFragment();
				mMapDateFragment.setArguments(bundle);
				switchFragment(mMapDateFragment);

				mCurrFragment = mMapDateFragment;
				break;

			case GlobalConst.TYPE_KEYWORD:

				if (arrayList != null) {
					mArrPicture = arrayList;
					PrefManager.setValuePicture(StoryRoomActivity.this, "PICTURE", mArrPicture);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * The code here is compared with the el_date view id. The week becomes the calendar's date,
	 * and a non-null list becomes current and is saved.
	 */
	@Override
	public void onFragmentClick(int code, String week, ArrayList<PictureItem> arrayList) {

		switch (code) {

			case R.id.el_date:
				strSelectDate = week;
				if (arrayList != null) {
					mArrPicture = arrayList;
					PrefManager.setValuePicture(StoryRoomActivity.this, "PICTURE", mArrPicture);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onFragmentReplace(int code, ArrayList<PictureItem> arrayList) {

	}

	/**
	 * Only GPS change results are forwarded, and only to the list fragment while it is showing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == GlobalConst.REQUEST_CHANGE_PHOTO_GPS) {
			if (mCurrFragment == mStoryListFragment)
				mStoryListFragment.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Drops the saved picture list before the default back handling runs.
	 */
	@Override
	public void onBackPressed() {
		PrefManager.removeValuePicture(StoryRoomActivity.this, "PICTURE");
		super.onBackPressed();
	}

}
