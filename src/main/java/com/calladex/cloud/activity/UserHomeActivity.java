/*
 * Shows one user's home screen. A collapsing header holds the user's name, intro, photo, up to
 * five country flags and story, scrap and follow counts, and a paged list of that user's rooms
 * sits below it. The user index arrives as the USER_INDEX extra; onCreate binds the toolbar,
 * search field and views, and initView starts the first GetNewRoomListTask through loadData. Each
 * response is parsed into mUserItem and RoomListItem rows appended to mArrRoomList, then
 * makeUserInfo fills the header and initList builds or refreshes the adapter. Scrolling to the end
 * requests the next page, a search resets paging and reloads, and header, drawer and follow-button
 * taps open other screens or send a follow request.
 */
package com.calladex.cloud.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.adapter.UserHomeListAdapter;
import com.calladex.cloud.data.NaraItem;
import com.calladex.cloud.data.PhotosItem;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.RoomListItem;
import com.calladex.cloud.data.RoomTagItem;
import com.calladex.cloud.data.UserItem;
import com.calladex.cloud.fragment.DrawerCallbacks;
import com.calladex.cloud.fragment.NavigationDrawerFragment;
import com.calladex.cloud.net.FollowClickTask;
import com.calladex.cloud.net.GetNewRoomListTask;
import com.calladex.cloud.net.RequestTask;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, app bar offset changes, the search field's editor
 * action and drawer selections, so every callback below shares the state held in these fields.
 */
public class UserHomeActivity extends DRMActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, TextView.OnEditorActionListener, DrawerCallbacks {

    /**
     * These are the two header variants; onOffsetChanged shows exactly one of them, depending on
     * whether the app bar is fully collapsed.
     */
    private LinearLayout mLl_HeaderExpand;
    private LinearLayout mLl_HeaderCollapsed;

    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private Toolbar mToolbar;
    private AppBarLayout mAppBarLayout;

    private TextView mTv_Title;

    private View mView_Search;

    private EditText mEt_Search;
    private ImageButton mIb_Search;

    private PullToRefreshListView mPTR_UserHome;
    private TextView mTv_EmptyView;

    private View mView_CountryFlag;

    /**
     * Holds the five flag views bound from id_Iv in initView; makeUserInfo never shows more flags
     * than this length, so any further countries in the response are dropped.
     */
    private ImageView[] mIv_CountryFlag = new ImageView[5];

    private TextView mTv_UserName;
    private TextView mTv_UserIntro;
    private TextView mTv_StoryCnt;
    private TextView mTv_SaveStoriesCnt;
    private TextView mTv_FollowingCnt;

    private LinearLayout mLl_SaveStories;
    private LinearLayout mLl_Following;

    private ImageButton mIb_Follow;
    private ImageButton mIb_Chat;

    private ImageView mIv_Bg;

    private DrawerLayout mDrawerLayout;
    private NavigationDrawerFragment mNavigationDrawerFragment;

    private UserHomeListAdapter mAdapter;

    private GridLayoutManager mGridLayoutManager;

    private RecyclerView mRecyclerView;

    /**
     * Accumulates rooms across pages: loadData appends to it, and it is cleared only when a new
     * search starts, so page 2 rows follow page 1 rows in one list.
     */
    private ArrayList<RoomListItem> mArrRoomList;

    /**
     * Stays null until a response is parsed; onOffsetChanged checks for null because the app bar
     * can report offsets before any data arrives.
     */
    private UserItem mUserItem = null;


    /**
     * The user whose home is shown, taken from the USER_INDEX extra; it stays null when the intent
     * has no extras, and isOwnHome then answers false.
     */
    private String strUserIdx;
    /**
     * The three totals are kept as raw response strings; makeUserInfo skips an empty value and
     * shows 0 for the text null.
     */
    private String strQty_Rooms;
    private String strQty_Scraps;
    private String strQty_Follows;

    private String strKeyword = "";          // 검색어
    private String strAddress = "";          // 주소

    /**
     * The page to request, starting at 1; nTotalPage holds Qty_Pages from the latest response and
     * bounds how far scrolling may advance.
     */
    private int nPageNo = 1;
    /**
     * The logged-in user's index, 0 until one is known; loadData sends it with each request and
     * initList hands it to the adapter.
     */
    private int nLoginUserIdx = 0;
    /**
     * The row the list scrolls to when a first page is shown; it grows by 10 for each page
     * requested and is reset to 0 by a new search.
     */
    private int nStartRow = 0;

    private int nTotalPage = 0;


    /**
     * Resource ids of the five flag image views, in display order; its length must not exceed the
     * five slots of mIv_CountryFlag, or the loop in initView would overrun that array.
     */
    private int[] id_Iv = {
            R.id.iv_country_flag_01,
            R.id.iv_country_flag_02,
            R.id.iv_country_flag_03,
            R.id.iv_country_flag_04,
            R.id.iv_country_flag_05
    };

    /**
     * These are taken from the layout manager on each scroll event and used only to tell whether
     * the last item is on screen.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Guards against overlapping page requests: it is true until the first initList finishes, set
     * true again when a next page is requested, and cleared by the following initList.
     */
    private boolean loading = true;

    @Override
    public void onCreate(Bundle savedInstanceState)    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);

        Bundle bundle = getIntent().getExtras();
        // Without extras strUserIdx stays null; with extras but no USER_INDEX it becomes an empty
        // string.
        if (bundle != null) {
            strUserIdx = bundle.getString("USER_INDEX", "");
        }

        // The views bound by these calls must exist before loadData's callback touches them, so
        // initView, which starts the first request, comes after the toolbar and search setup.
        initToolbar();
        initSearch();
        initView();
        initBottomMenu();
    }

    // 툴바 초기화
    private void initToolbar()   {

        mLl_HeaderExpand = (LinearLayout) findViewById(R.id.ll_user_home_expand);
        mLl_HeaderCollapsed = (LinearLayout) findViewById(R.id.ll_user_home_collapsed);

        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbarlayot);

        mTv_Title = (TextView) findViewById(R.id.tv_toolbar_title);

        ImageButton ibBack = (ImageButton) findViewById(R.id.ib_toolbar_back);
        ImageButton ibSearch = (ImageButton) findViewById(R.id.ib_toolbar_search);
        ImageButton ibMenu = (ImageButton) findViewById(R.id.ib_toolbar_menu);

        ImageButton ibBackCol = (ImageButton) findViewById(R.id.ib_toolbar_back2);
        ImageButton ibMenuCol = (ImageButton) findViewById(R.id.ib_toolbar_menu2);

        setSupportActionBar(mToolbar);

        // Registering here lets onOffsetChanged swap the expanded and collapsed headers as the
        // user scrolls.
        mAppBarLayout.addOnOffsetChangedListener(this);

        // 이벤트 등록
        ibBack.setOnClickListener(this);
        ibSearch.setOnClickListener(this);
        ibMenu.setOnClickListener(this);

        ibBackCol.setOnClickListener(this);
        ibMenuCol.setOnClickListener(this);
    }

    // 툴바에 검색기능 초기화
    private void initSearch()  {

        mView_Search = findViewById(R.id.view_search);

        mEt_Search = (EditText) findViewById(R.id.et_custom_search);
        mIb_Search = (ImageButton) findViewById(R.id.ib_custom_search_done);

        // 검색어 설정
        mEt_Search.setHint("검색키워드를 입력하세요.");
        // With the search IME action, the keyboard's action key reports IME_ACTION_SEARCH, the
        // only action onEditorAction reacts to.
        mEt_Search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEt_Search.setHintTextColor(Color.WHITE);
        mEt_Search.setTextColor(Color.WHITE);

        // 이벤트 등록
        mEt_Search.setOnEditorActionListener(this);
        mIb_Search.setOnClickListener(this);
    }

    // 화면 초기화
    private void initView()    {

        mArrRoomList = new ArrayList<>();

        mView_CountryFlag = findViewById(R.id.view_country_flag);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        mLl_SaveStories = (LinearLayout) findViewById(R.id.ll_user_home_save_stories);
        mLl_Following = (LinearLayout) findViewById(R.id.ll_user_home_following);

        mTv_UserName = (TextView) findViewById(R.id.tv_user_home_user_name);
        mTv_UserIntro = (TextView) findViewById(R.id.tv_user_home_user_intro);
        mTv_StoryCnt = (TextView) findViewById(R.id.tv_user_home_story_cnt);
        mTv_SaveStoriesCnt = (TextView) findViewById(R.id.tv_user_home_save_stories_cnt);
        mTv_FollowingCnt = (TextView) findViewById(R.id.tv_user_home_following_cnt);

        mTv_EmptyView = (TextView) findViewById(R.id.empty_view);

        mIb_Follow = (ImageButton) findViewById(R.id.ib_user_home_follow);
        mIb_Chat = (ImageButton) findViewById(R.id.ib_user_home_chat);
        mIv_Bg = (ImageView) findViewById(R.id.iv_user_home_bg);

        // Binds each flag view by position, so mIv_CountryFlag[i] always pairs with id_Iv[i].
        for(int i = 0; i < id_Iv.length; i++) {
            mIv_CountryFlag[i] = (ImageView)findViewById(id_Iv[i]);
        }

        // 왼쪽 메뉴
        mDrawerLayout           = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer fragment is looked up from the layout, and the items chosen in it come back
        // through onNavigationDrawerItemSelected.
        mNavigationDrawerFragment   = (NavigationDrawerFragment)getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setup(R.id.navigation_drawer, mDrawerLayout, R.drawable.header_btn_menu);


        // A span count of 1 lays the rooms out as a single column, and onScrolled reads item
        // positions back from this same manager.
        mGridLayoutManager = new GridLayoutManager(UserHomeActivity.this, 1);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        // Requests page 1 with a progress indicator.
        loadData(true);

        // 이벤트 등록
        mLl_SaveStories.setOnClickListener(this);
        mLl_Following.setOnClickListener(this);

        mIb_Follow.setOnClickListener(this);
        mIb_Chat.setOnClickListener(this);

    }

    // 서버에서 데이타 읽음
    private void loadData(boolean isShowProgress)    {
        // When nobody is logged in, nLoginUserIdx keeps its last value, which is 0 unless an
        // earlier login set it.
        if (globalInfo.isLogined()) {
            nLoginUserIdx = globalInfo.getUserInfo().nUserIdx;
        }

        // The callback parses the whole response, appends the new rooms to mArrRoomList and then
        // redraws the header and list. The same path serves the first page, later pages and
        // searches.
        new GetNewRoomListTask(this,
                "true",
                strUserIdx,
                "",
                "",
                strKeyword,
                String.valueOf(nLoginUserIdx),
                nPageNo,
                isShowProgress,
                new RequestTask.onExecuteListener() {
                    @Override
                    public void onExecute(JSONObject oResult) {

                        // 유저정보 받아옴
                        try {
                            // If Users is missing, reading from it throws, and the catch leaves
                            // mUserItem at its previous value while the room parsing below still
                            // runs.
                            JSONObject Users = oResult.optJSONObject("Users");
                            String strUserIdx = Users.optString("UserIdx", "");
                            String strUserName = Users.optString("UserName", "");
                            String strUserPhoto = Users.optString("UserPhoto", "");
                            String strUserIntro = Users.optString("UserIntro", "");
                            String strIsFollow = Users.optString("is_follow", "");

                            ArrayList<NaraItem> TourNaraArr = new ArrayList<>();

                            // TourNara is parsed in its own try, so a missing or malformed array
                            // yields an empty country list rather than losing the whole user.
                            try {
                                JSONArray TourNara = Users.getJSONArray("TourNara");

                                for(int j = 0; j < TourNara.length(); j++) {

                                    JSONObject ObjTourNara = TourNara.getJSONObject(j);

                                    String TourNaraCode = ObjTourNara.optString("TourNaraCode", "");
                                    String TourNaraFlag = ObjTourNara.optString("TourNaraFlag", "");

                                    // 국가코드가 없으면 add 하지 않는다.
                                    if (TourNaraCode.length() > 0) {
                                        // Entries with an empty code are skipped; for example,
                                        // three entries of which one has an empty code yield two
                                        // NaraItems.
                                        TourNaraArr.add(new NaraItem(TourNaraCode, TourNaraFlag));
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            mUserItem = new UserItem(strUserIdx, strUserName, strUserPhoto, strUserIntro, strIsFollow, TourNaraArr);

                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                        try
                        {
                            strQty_Rooms = oResult.optString("Qty_Rooms", ""); // 전체스토리 수
                            strQty_Scraps = oResult.optString("Qty_Scraps", ""); // 전체스크랩 수
                            strQty_Follows = oResult.optString("Qty_Follows", ""); // 전체팔로우 수


                            // Qty_Pages and Rooms are read with throwing getters, so a response
                            // lacking either jumps to the catch, and neither the header nor the
                            // list is redrawn.
                            nTotalPage = oResult.getInt("Qty_Pages");
                            JSONArray jsonArray = oResult.getJSONArray("Rooms");

                            // Each room becomes one RoomListItem, and every string field falls
                            // back to empty text when it is absent.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String UserIdx = jsonObject.optString("UserIdx", "");
                                String UserName = jsonObject.optString("UserName", "");
                                String UserPhoto = jsonObject.optString("UserPhoto", "");
                                String UserIntro = jsonObject.optString("UserIntro", "");
                                String RoomIdx = jsonObject.optString("RoomIdx", "");
                                String RoomName = jsonObject.optString("RoomName", "");
                                String RoomType = jsonObject.optString("RoomType", "");
                                String Tour_from = jsonObject.optString("Tour_from", "");
                                String Tour_to = jsonObject.optString("Tour_to", "");
                                String EnterPrice = jsonObject.optString("EnterPrice", "");
                                String Description = jsonObject.optString("Description", "");
                                String owner_photo = jsonObject.optString("owner_photo", "");
                                String is_like = jsonObject.optString("is_like", "");
                                String is_scrap = jsonObject.optString("is_scrap", "");
                                String qty_photo = jsonObject.optString("qty_photo", "");
                                String qty_like = jsonObject.optString("qty_like", "");
                                String qty_reply = jsonObject.optString("qty_reply", "");
                                String qty_friend = jsonObject.optString("qty_friend", "");
                                String qty_view = jsonObject.optString("qty_view", "");

                                String AllowUse = jsonObject.optString("AllowUse", "");
                                String AllowDownload = jsonObject.optString("AllowDownload", "");
                                String IsDefault = jsonObject.optString("IsDefault", "");
                                String ShortLink = jsonObject.optString("ShortLink", "");

                                ArrayList<RoomTagItem> itemTagArray = new ArrayList<>();

                                // Tags and countries are optional per room: each array has its own
                                // try, so a missing one leaves an empty list for that room only.
                                try {
                                    JSONArray RoomTagArray = jsonObject.getJSONArray("RoomTag");

                                    for(int j = 0; j < RoomTagArray.length(); j++) {

                                        JSONObject ObjRoomTag = RoomTagArray.getJSONObject(j);

                                        String TagIdx = ObjRoomTag.optString("TagIdx", "");
                                        String NmTag = ObjRoomTag.optString("NmTag", "");

                                        itemTagArray.add(new RoomTagItem(TagIdx, NmTag));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // 국가
                                ArrayList<NaraItem> itemNaraArray = new ArrayList<>();

                                try {
                                    JSONArray RoomNaraArray = jsonObject.getJSONArray("RoomNara");

                                    for(int j = 0; j < RoomNaraArray.length(); j++) {
                                        JSONObject ObjRoomNara = RoomNaraArray.getJSONObject(j);

                                        String NaraCode = ObjRoomNara.optString("NaraCode", "");
                                        String NaraFlag = ObjRoomNara.optString("NaraFlag", "");

                                        // 국가코드가 없으면 add 하지 않는다.
                                        if (NaraCode.length() > 0) {
                                            itemNaraArray.add(new NaraItem(NaraCode, NaraFlag));
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                ArrayList<PhotosItem> PhotosArr = new ArrayList<>();
                                ArrayList<PictureItem> PicArr = new ArrayList<>();

                                // Unlike tags and countries, Photos is read outside any inner try.
                                // A room without it ends the loop in the outer catch, which keeps
                                // the rooms already appended but skips makeUserInfo and initList.
                                JSONArray PhotosObj = jsonObject.getJSONArray("Photos");

                                // 썸네일 사진 갯수만큼 루프 돌림
                                if (PhotosObj.length() > 0) {

                                    // Each photo is stored twice, once as a PhotosItem and once as
                                    // a PictureItem with the same index, URL, size and
                                    // coordinates; the PictureItem's other fields are left empty.
                                    for(int k = 0; k < PhotosObj.length(); k++) {

                                        JSONObject photoObj = PhotosObj.getJSONObject(k);

                                        String photoIdx = photoObj.optString("photoIdx", "");
                                        String photo = photoObj.optString("photo", "");

                                        String width = photoObj.optString("width", "");
                                        String height = photoObj.optString("height", "");

                                        String lat = photoObj.optString("lat", "");
                                        String lng = photoObj.optString("lng", "");

                                        PhotosItem itemPhoto = new PhotosItem(photoIdx, photo, width, height, lat, lng);

                                        PictureItem itemPic = new PictureItem(photoIdx, photo, "", "", "", "", "", lat, lng, "", "", width, height);

                                        PhotosArr.add(itemPhoto);
                                        PicArr.add(itemPic);
                                    }
                                }

                                // An empty string fills the slot right after ShortLink, and the
                                // four lists built above close the argument list.
                                RoomListItem item = new RoomListItem(
                                        UserIdx,
                                        UserName,
                                        UserPhoto,
                                        UserIntro,
                                        RoomIdx,
                                        RoomName,
                                        RoomType,
                                        Tour_from,
                                        Tour_to,
                                        EnterPrice,
                                        Description,
                                        is_like,
                                        is_scrap,
                                        qty_photo,
                                        qty_like,
                                        qty_reply,
                                        qty_friend,
                                        qty_view,
                                        AllowUse,
                                        AllowDownload,
                                        IsDefault,
                                        ShortLink,
                                        "",
                                        itemTagArray,
                                        itemNaraArray,
                                        PhotosArr,
                                        PicArr
                                );

                                // Appending rather than replacing is what lets later pages extend
                                // the list already shown.
                                mArrRoomList.add(item);
                            }

                            // The header is filled first, then the list; both run only when every
                            // room of this page parsed without throwing.
                            makeUserInfo();

                            initList(mArrRoomList);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).execute();
    }

    // 유저 정보 뿌려주기
    private void makeUserInfo() {

        // Fills the header from mUserItem and the three count strings kept by loadData;
        // setTranslate is then called with each raw text and its view.
        mTv_UserName.setText(mUserItem.getStrUserName());
        mTv_UserIntro.setText(mUserItem.getStrUserIntro());

        setTranslate(UserHomeActivity.this, mUserItem.getStrUserName(), mTv_UserName);
        setTranslate(UserHomeActivity.this, mUserItem.getStrUserIntro(), mTv_UserIntro);

        // Only a null photo skips loading; an empty string is still passed to Glide.
        if (mUserItem.getStrUserPhoto() != null) {
            Glide.with(this)
                    .load(mUserItem.getStrUserPhoto())
                    .into(mIv_Bg);
        }

        // 스토리 전체 수
        if (strQty_Rooms.length() > 0) {
            // An empty count leaves the view's current text, the literal text null shows as 0, and
            // any other value, such as 12, is shown as given.
            mTv_StoryCnt.setText((strQty_Rooms.equals("null")) ? "0" : strQty_Rooms);
        }

        // 스크랩 전체 수
        if (strQty_Scraps.length() > 0) {
            mTv_SaveStoriesCnt.setText((strQty_Scraps.equals("null")) ? "0" : strQty_Scraps);
        }

        // 팔로잉 전체 수
        if (strQty_Follows.length() > 0) {
            mTv_FollowingCnt.setText((strQty_Follows.equals("null")) ? "0" : strQty_Follows);
        }

        // 유저정보에서 로그인 여부
        if (globalInfo.isLogined()) {

            // The follow button appears only for a logged-in viewer on someone else's home, and
            // its image depends on whether is_follow equals 1.
            nLoginUserIdx = globalInfo.getUserInfo().nUserIdx;
            // The comparison is numeric, so a profile index of 07 still matches login index 7. A
            // non-numeric index throws, and the catch in loadData then skips initList for this
            // page.
            if (nLoginUserIdx == Integer.parseInt(mUserItem.getStrUserIdx())) { // 자기 홈 (이면 팔로우 버튼 없앰)
                mIb_Follow.setVisibility(View.GONE);

            } else {
                mIb_Follow.setVisibility(View.VISIBLE);

                // 로그인 유저가 팔로우 해당 되면
                if (mUserItem.getStrIsFollow().equals("1")) {
                    mIb_Follow.setBackgroundResource(R.drawable.myhome_btn_follow_on);

                } else { // 팔로우 안되어 있으면
                    mIb_Follow.setBackgroundResource(R.drawable.myhome_btn_follow);
                }
            }
        }
        else { // 로그인 전
            mIb_Follow.setVisibility(View.GONE);
        }

        // 해당 유저 국가 데이터
        if (mUserItem.getArrTourNara() != null) {
            if (mUserItem.getArrTourNara().size() > 0) {
                mView_CountryFlag.setVisibility(View.VISIBLE);

                for (int i = 0; i < mUserItem.getArrTourNara().size() && i < mIv_CountryFlag.length; i++) {
                    mIv_CountryFlag[i].setVisibility(View.VISIBLE);

                    // A flag with an empty image URL keeps its view visible but loads nothing into
                    // it; loaded flags are cropped to circles.
                    if (mUserItem.getArrTourNara().get(i).getNaraFlag().length() > 0) {
                        Glide.with(UserHomeActivity.this)
                                .load(mUserItem.getArrTourNara().get(i).getNaraFlag())
                                .bitmapTransform(new CropCircleTransformation(UserHomeActivity.this))
                                .into(mIv_CountryFlag[i]);
                    }
                }
            }
            else {
                // 국가 없는 경우
                mView_CountryFlag.setVisibility(View.GONE);
            }
        }
        else {
            // 국가 없는 경우
            mView_CountryFlag.setVisibility(View.GONE);
        }
    }

    // 룸 리스트
    private void initList(ArrayList<RoomListItem> arrData)    {
        // 아이템이 있으면 리스트 보이게 함 + empty 안보이게 함
        if (arrData.size() > 0) {
            // A non-empty list, meaning all pages so far, shows the RecyclerView; an empty one,
            // such as a search with no matches, shows the empty view instead.
            mRecyclerView.setVisibility(View.VISIBLE);
            mTv_EmptyView.setVisibility(View.GONE);

            // Refreshes the login index handed to the adapter, falling back to 0 when logged out.
            if (globalInfo.isLogined()) {
                nLoginUserIdx = globalInfo.getUserInfo().nUserIdx;
            }
            else {
                nLoginUserIdx = 0;
            }

            // Page 1, including after a search reset, builds a fresh adapter over mArrRoomList and
            // attaches the scroll listener. Later pages only notify the existing adapter, which
            // was given this same list object on page 1.
            if (nPageNo == 1) {
                mAdapter = new UserHomeListAdapter(UserHomeActivity.this, R.layout.row_user_home, arrData, nLoginUserIdx, true);
                mRecyclerView.setAdapter(mAdapter);

                // With a single page (nTotalPage 1), the footer is hidden at once because no
                // further page will be requested.
                if(nPageNo == nTotalPage) {
                    mAdapter.hideFooter();
                }

                setOnRecyclerViewScroll();
            }
            else  {
                mAdapter.notifyDataSetChanged();
            }
        }
        else {
            mRecyclerView.setVisibility(View.GONE);
            mTv_EmptyView.setVisibility(View.VISIBLE);
        }

        // Clearing loading here, after either branch, is what allows the next scroll to the end to
        // request another page.
        loading = false;
    }


    // 하단 스크롤 : 여기서 다음페이지를 불러옴
    private void setOnRecyclerViewScroll() {

        // Jumps to nStartRow, which is 0 whenever page 1 is being shown.
        mRecyclerView.scrollToPosition(nStartRow);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The last item is on screen when the first visible position plus the visible
                // child count equals the item count; for example, first position 15 with 5 visible
                // and 20 items.
                visibleItemCount = mGridLayoutManager.getChildCount();
                totalItemCount = mGridLayoutManager.getItemCount();
                firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();

                if (loading) {
                    if (nPageNo == nTotalPage) {
                        loading = true;
                    }
                }

                // Trace with nTotalPage 3: reaching the end of page 1 sets nPageNo to 2 and
                // nStartRow to 10 and loads. The next end sets page 3, hides the footer and loads.
                // After that nPageNo < nTotalPage fails and no further requests go out.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {

                    if (nPageNo < nTotalPage) {
                        // loading stays true from here until initList runs for the new page, so
                        // repeated scroll events at the bottom do not send the same page twice.
                        if (!loading) {
                            nStartRow += 10;
                            nPageNo += 1;
                            loading = true;

                            // The footer is hidden as soon as the last page is requested, before
                            // that page's data arrives.
                            if (nPageNo == nTotalPage) {
                                mAdapter.hideFooter();
                            }
                            // Passing false suppresses the progress indicator for page loads
                            // triggered by scrolling.
                            loadData(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showConfirmDialog(int messageRes, Runnable yes)    {
        // Resolves the string resource and shows the same yes/no dialog as the text overload.
        showConfirmDialog(getString(messageRes), yes);
    }

    @Override
    public void showConfirmDialog(String strMessage, Runnable yes)    {
        new AlertDialog.Builder(this)
                .setTitle("회원탈퇴")
                .setMessage(strMessage)
                .setPositiveButton(R.string.string_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)    {
                        // Yes runs the given action when it is not null; No only dismisses the
                        // dialog, and the title is fixed text.
                        if (yes != null)
                            yes.run();
                    }
                })
                .setNegativeButton(R.string.string_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)    { }
                })
                .create()
                .show();
    }

    public void onClickHandler(View v) {
        // Expects the view's tag to hold an Integer index into mArrRoomList; it opens
        // StoryRoomModifyActivity with that room's index passed as ROOM_NO, and a missing tag
        // fails the unboxing.
        int position = (int) v.getTag();
        // 클릭 된 아이템 페이지로 가기 위한 준비 작업
        Intent intent = new Intent(this, StoryRoomModifyActivity.class);
        intent.putExtra("ROOM_NO", mArrRoomList.get(position).getStrRoomIdx());
        startActivity(intent);
    }

    /**
     * Returns true only when a user info object exists and strUserIdx parses to its nUserIdx. A
     * null, empty or non-numeric strUserIdx, such as abc, throws NumberFormatException and yields
     * false.
     */
    private boolean isOwnHome() {
        if (globalInfo.getUserInfo() == null) {
            return false;
        }
        try {
            return Integer.parseInt(strUserIdx) == globalInfo.getUserInfo().nUserIdx;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // 화면 이벤트 처리
    @Override
    public void onClick(View v) {
        // Every view registered with this listener in the init methods is routed here by its id.
        switch (v.getId()) {

            case R.id.ib_toolbar_back :
            case R.id.ib_toolbar_back2 :
                finish();
                break;

            case R.id.ib_toolbar_search :
                startActivity(new Intent(UserHomeActivity.this, StoryRoomSearchActivity.class));
                break;

            case R.id.ib_toolbar_menu :
            case R.id.ib_toolbar_menu2 :
                mNavigationDrawerFragment.openDrawer();
                break;

            case R.id.ll_user_home_save_stories :

                // The scrap and following lists open only from the viewer's own home; on anyone
                // else's home these taps do nothing.
                if (isOwnHome()) {
                    startActivity(new Intent(UserHomeActivity.this, ScrapListActivity.class));
                }
                break;

            case R.id.ll_user_home_following :

                if (isOwnHome()) {
                    startActivity(new Intent(UserHomeActivity.this, NewFollowActivity.class));
                }
                break;

            case R.id.ib_custom_search_done :
                // This is the same reset as in onEditorAction: take the field's text, go back to
                // page 1 and row 0, drop the rows already loaded, then reload with a progress
                // indicator so initList builds a new adapter.
                strKeyword = mEt_Search.getText().toString();
                nPageNo = 1;
                nStartRow = 0;
                mArrRoomList.clear();
                loadData(true);
                
                break;

            case R.id.ib_user_home_follow :

                if (globalInfo.isLogined()) {

                    new FollowClickTask(this,
                            String.valueOf(globalInfo.getUserInfo().nUserIdx),
                            mUserItem.getStrUserIdx(),
                            false,
                            new RequestTask.onExecuteListener() {

                                @Override
                                public void onExecute(JSONObject oResult) {

                                    // On a non-null result, the local follow flag and the button
                                    // image flip without refetching; for example, is_follow 1
                                    // becomes 0 and shows the unfollowed image. A null result
                                    // leaves both unchanged.
                                    if(oResult != null) {
                                        if(mUserItem.getStrIsFollow().equals("1")) {

                                            mUserItem.setStrIsFollow("0");
                                            mIb_Follow.setBackgroundResource(R.drawable.myhome_btn_follow);

                                        } else {

                                            mUserItem.setStrIsFollow("1");
                                            mIb_Follow.setBackgroundResource(R.drawable.myhome_btn_follow_on);
                                        }
                                    }
                                }
                            }).execute();
                }
                else {
                    // Logged-out viewers get a message and the login screen, which is opened with
                    // FLAG_ACTIVITY_CLEAR_TOP.
                    Toast.makeText(UserHomeActivity.this, getString(R.string.msg_available_after_login),
                            Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(UserHomeActivity.this, NewLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                break;

            case R.id.ib_user_home_chat :
                break;
        }
    }

    // CollapsingToolbarLayout 스크롤에 따른 판별
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // i is the app bar's vertical offset: 0 when fully expanded, falling to minus the total
        // scroll range when collapsed. With a range of 300, an offset of -300 counts as collapsed,
        // while -299 still shows the expanded header.
        if (Math.abs(i) - appBarLayout.getTotalScrollRange() == 0) {
            //Collapsed

            mLl_HeaderCollapsed.setVisibility(View.VISIBLE);
            mLl_HeaderExpand.setVisibility(View.GONE);

            // The collapsed title shows the user's name only once a response has set mUserItem.
            if (mUserItem != null) {
                mTv_Title.setText(mUserItem.getStrUserName());
            }

        } else {
            //Expanded
            mLl_HeaderExpand.setVisibility(View.VISIBLE);
            mLl_HeaderCollapsed.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search field registers this listener, and only its search action
                // triggers a reload; other actions fall through.
                switch(v.getId()) {
                    case R.id.et_custom_search :
                        //editor 가 IME_ACTION_SEARCH 인 경우만 동작
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                            strKeyword = mEt_Search.getText().toString();
                            nPageNo = 1;
                            nStartRow = 0;
                            mArrRoomList.clear();
                            loadData(true);
                        }
                        break;
                }
        // Returning false leaves the action unconsumed, so the default handling of the action key
        // still applies.
        return false;
    }

    // List형 메뉴(네비게이션 메뉴)가 선택되었을 경우
    @Override
    public void onNavigationDrawerItemSelected(int position) {

            // Positions follow the drawer's item order. Items 0, 1, 3, 4 and 5 need a login and
            // otherwise show a message and open the login screen, while 2, 6, 7 and 8 work for
            // anyone.
            switch (position) {
                case 0:
                    if (globalInfo.isLogined()) {
                        // Reopens this screen for the logged-in user's own index;
                        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance
                        // of it in the task.
                        Intent i = new Intent(UserHomeActivity.this, UserHomeActivity.class);
                        i.putExtra("USER_INDEX", String.valueOf(globalInfo.getUserInfo().nUserIdx));
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else {
                        showToast(getString(R.string.msg_available_after_login));

                        Intent intent = new Intent(this, NewLoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    break;

                case 1:
                    if (globalInfo.isLogined()) {
                        startActivity(new Intent(UserHomeActivity.this, MyCloudActivity.class));
                    } else {
                        showToast(getString(R.string.msg_available_after_login));

                        Intent loginIntent = new Intent(this, NewLoginActivity.class);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(loginIntent);
                    }
                    break;

                case 2:
                    startActivity(new Intent(UserHomeActivity.this, NoticeActivity.class));
                    break;

                case 3:
                    if (globalInfo.isLogined()) {
                        startActivity(new Intent(UserHomeActivity.this, NewFriendListActivity.class));
                    } else {
                        showToast(getString(R.string.msg_available_after_login));
                        Intent loginIntent = new Intent(this, NewLoginActivity.class);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(loginIntent);
                    }
                    break;

                case 4:
                    if (globalInfo.isLogined()) {
                        startActivity(new Intent(UserHomeActivity.this, NewFollowActivity.class));
                    } else {
                        showToast(getString(R.string.msg_available_after_login));
                        Intent loginIntent = new Intent(this, NewLoginActivity.class);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(loginIntent);
                    }
                    break;

                case 5:
                    if (globalInfo.isLogined()) {
                        startActivity(new Intent(UserHomeActivity.this, ScrapListActivity.class));
                    } else {
                        showToast(getString(R.string.msg_available_after_login));
                        Intent loginIntent = new Intent(this, NewLoginActivity.class);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(loginIntent);
                    }

                    break;

                case 6:
                    // Hands the support address to whichever app handles ACTION_VIEW for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://pf.channel.example/_support"));
                    startActivity(intent);
                    break;

                case 7:
                    // The gallery opens only when curActivityName differs from the gallery's class
                    // name, and the camera case below applies the same check with its own class
                    // name.
                    if (!curActivityName.equals("com.calladex.cloud.activity.GalleryActivity"))
                        startActivity(new Intent(UserHomeActivity.this, GalleryActivity.class));
                    break;
                case 8:
                    if (!curActivityName.equals("com.calladex.cloud.activity.NewCameraActivity"))
                        startActivity(new Intent(UserHomeActivity.this, NewCameraActivity.class));
                    break;
            }

    }
}
