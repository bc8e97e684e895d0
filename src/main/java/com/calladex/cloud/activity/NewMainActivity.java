/*
 * Shows a paged feed of rooms fetched from the server, with an optional keyword search, a strip of
 * recently used keywords, a header of popular users and a navigation drawer. loadData requests one
 * page and appends the parsed rooms to mArrRoomList. initList then either builds a new MainAdapter
 * for page 1 or refreshes the existing one for later pages. Scrolling to the end while idle raises
 * nPageNo and loads the next page, and mLockListView blocks a second request until the first one
 * finishes. A search, a keyword tag or the toolbar logo resets nPageNo to 1, clears the list and
 * reloads from the start, while row buttons go through onClickHandler, which uses each view's
 * Integer tag as an index into mArrRoomList.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.calladex.cloud.activity.adapter.MainAdapter;
import com.calladex.cloud.activity.adapter.PopUsersAdapter;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.NaraItem;
import com.calladex.cloud.data.PhotosItem;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.PopUsersItem;
import com.calladex.cloud.data.RoomListItem;
import com.calladex.cloud.data.RoomTagItem;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.dialog.InviteFriendDialog;
import com.calladex.cloud.fragment.DrawerCallbacks;
import com.calladex.cloud.fragment.NavigationDrawerFragment;
import com.calladex.cloud.net.AddReplyPhotoRoomTask;
import com.calladex.cloud.net.GetNewRoomListTask;
import com.calladex.cloud.net.GetPopUsersTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.ScrapClickTask;
import com.calladex.cloud.net.ServerInfo;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.bramerel.config.Config;
import com.bramerel.util.DatabaseManager;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for toolbar and tag clicks, the search field's editor action,
 * list scrolling, row clicks and drawer selections, so each callback below switches on the view id
 * or position to find its case.
 */
public class NewMainActivity extends DRMActivity implements View.OnClickListener, TextView.OnEditorActionListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, DrawerCallbacks {

    private ListView mListView;
    private LinearLayout mLl_Keyword_1, mLl_Keyword_2, mLl_Search;

    /**
     * Parallel to id_Tv: slot i holds the view for id_Tv[i], filled in initView, and makeTag
     * stores the slot index as each view's tag so onClick can index back into this array.
     */
    private TextView[] mTv_Tag = new TextView[10];
    private EditText mEt_Search;
    private ImageButton mIb_Search;

    /**
     * Rooms of every page loaded since the last reset. loadData only appends, so callers clear
     * this before a fresh page-1 load. Row tags and onItemClick positions resolve against these
     * indexes.
     */
    private ArrayList<RoomListItem> mArrRoomList;
    private ArrayList<PopUsersItem> mArrPopUsers;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private DrawerLayout mDrawerLayout;
    private MainAdapter mAdapter;
    private PopUsersAdapter mPopUsersAdapter;
    private UserInfo mUserInfo;
    /**
     * strKeyword is sent with every room request and is empty for the unfiltered feed.
     * strIs_Recent is set to "true" and sent as is.
     */
    private String strKeyword = "", strIs_Recent = "true";
    private View mHeaderView, mFooterView;
    /**
     * nPageNo is 1-based and names the page the next loadData asks for. nTotalPage is replaced
     * from each response's Qty_Pages and bounds paging in onScrollStateChanged.
     */
    private int nPageNo=1, nTotalPage=0;
    private int [] id_Tv = { R.id.tv_new_main_tag_1, R.id.tv_new_main_tag_2, R.id.tv_new_main_tag_3, R.id.tv_new_main_tag_4, R.id.tv_new_main_tag_5,
            R.id.tv_new_main_tag_6, R.id.tv_new_main_tag_7, R.id.tv_new_main_tag_8, R.id.tv_new_main_tag_9, R.id.tv_new_main_tag_10};
    /**
     * True while a next-page request is in flight. It is set just before loadData(false) and
     * cleared in initList or when parsing throws.
     */
    private boolean mLockListView = false;
    /**
     * Limits the popular users fetch to the first load that has no keyword.
     */
    private boolean isFirst=true;
    /**
     * Written by onScroll and read by onScrollStateChanged, so a page is requested only when
     * scrolling settles with the list's last row on screen.
     */
    private boolean lastItemVisibleFlag = false;
    private boolean isSearch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);

        // initView runs before initSearch, so the IME_ACTION_SEARCH set in initSearch replaces the
        // IME_ACTION_DONE set in initView. onEditorAction reacts only to the search action.
        initToolbar();
        initView();
        initSearch();
        initBottomMenu();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initToolbar() {
        ImageButton ibSearch = (ImageButton) findViewById(R.id.ib_toolbar_search);
        ImageButton ibMenu = (ImageButton) findViewById(R.id.ib_toolbar_menu);
        ImageView ivLogo = (ImageView) findViewById(R.id.iv_toolbar_logo);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // The drawer fragment has to be set up against the DrawerLayout here before the menu
        // button can call openDrawer on it.
        mNavigationDrawerFragment.setup(R.id.navigation_drawer, mDrawerLayout, R.drawable.header_btn_menu);

        ibSearch.setOnClickListener(this);
        ibMenu.setOnClickListener(this);
        ivLogo.setOnClickListener(this);
    }

    private void initSearch() {

        mLl_Search = (LinearLayout) findViewById(R.id.ll_new_main_search);
        mEt_Search = (EditText) findViewById(R.id.et_custom_search);
        mIb_Search = (ImageButton) findViewById(R.id.ib_custom_search_done);

        mEt_Search.setHint("검색키워드를 입력하세요.");
        // This is the action onEditorAction checks for before starting a search.
        mEt_Search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        mIb_Search.setOnClickListener(this);
        mEt_Search.setOnEditorActionListener(this);
    }

    /**
     * Binds the list and tag views, attaches the footer and starts the first unfiltered page-1
     * load with nPageNo 1 and isFirst true.
     */
    private void initView(){

        mArrRoomList = new ArrayList<>();

        mLl_Keyword_1 = (LinearLayout) findViewById(R.id.ll_new_main_keyword_1);
        mLl_Keyword_2 = (LinearLayout) findViewById(R.id.ll_new_main_keyword_2);

        mListView = (ListView) findViewById(R.id.listview_story);

        mEt_Search = (EditText) findViewById(R.id.et_custom_search);
        mIb_Search = (ImageButton) findViewById(R.id.ib_custom_search_done);

        for (int i=0;i<id_Tv.length;i++)
            mTv_Tag[i] = (TextView) findViewById(id_Tv[i]);

        mFooterView = View.inflate(this, R.layout.footer, null);
        // The footer is added before the first setAdapter. initList removes it once the last page
        // is loaded and re-adds it on a new page-1 load.
        mListView.addFooterView(mFooterView);
        mEt_Search.setImeOptions(EditorInfo.IME_ACTION_DONE);

        nPageNo = 1;
        isFirst = true;
        loadData(true);

        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
    }

    /**
     * Rebuilds the keyword tags from the stored keyword list, choosing which keyword row is
     * visible and filling at most ten tag slots.
     */
    private void makeTag(){

        ArrayList<String> arrData = null;
        DatabaseManager dbManager;

        dbManager = new DatabaseManager(this);
        arrData = Config.getSelectStoryRoomKeyword(dbManager);

        // More than five keywords switch from the first keyword row to the second. For example, 7
        // keywords hide ll_new_main_keyword_1 and show ll_new_main_keyword_2.
        if (arrData.size() > 5) {
            mLl_Keyword_1.setVisibility(View.GONE);
            mLl_Keyword_2.setVisibility(View.VISIBLE);
        } else {
            mLl_Keyword_1.setVisibility(View.VISIBLE);
            mLl_Keyword_2.setVisibility(View.GONE);
        }

        if (arrData.size() > 10) {

            // All ten slots are hidden first so that slots filled by a longer earlier list do not
            // stay visible.
            for (int i=0;i<id_Tv.length;i++)
                mTv_Tag[i].setVisibility(View.INVISIBLE);

            // only the last ten keywords are shown
            int nFirst = arrData.size() - 10;

            // With 13 keywords nFirst is 3, so entries 3 to 12 fill slots 0 to 9. Each slot's tag
            // is its slot index, not the list index.
            for (int i=nFirst;i<arrData.size();i++) {
                mTv_Tag[i-nFirst].setVisibility(View.VISIBLE);
                mTv_Tag[i-nFirst].setText(arrData.get(i));
                mTv_Tag[i-nFirst].setTag(i-nFirst);
                mTv_Tag[i-nFirst].setOnClickListener(this);
            }
        } else {
            // The same reset applies for ten or fewer keywords. For example, 4 keywords show slots
            // 0 to 3 and leave slots 4 to 9 invisible.
            for (int i=0;i<id_Tv.length;i++)
                mTv_Tag[i].setVisibility(View.INVISIBLE);

            for (int i=0;i<arrData.size();i++) {
                mTv_Tag[i].setVisibility(View.VISIBLE);
                mTv_Tag[i].setText(arrData.get(i));
                mTv_Tag[i].setTag(i);
                mTv_Tag[i].setOnClickListener(this);
            }
        }
    }

    /**
     * Fetches the popular users list and, once it is parsed, hands it to initPopUsers to build the
     * list header. Each user's TourNara entries become NaraItem objects read from TourNaraCode and
     * TourNaraFlag.
     */
    private void loadPopUsers(){

        GetPopUsersTask getPopUsersTask = new GetPopUsersTask(NewMainActivity.this, true, new RequestTask.onExecuteListener() {
            @Override
            public void onExecute(JSONObject jsonObj) {
                try {

                    // A new list is made for each response, so repeated calls do not pile up
                    // users.
                    mArrPopUsers = new ArrayList<>();
                    JSONArray arrUserItems = jsonObj.getJSONArray("Users");

                    for(int nPos = 0; nPos < arrUserItems.length(); nPos++) {
                        JSONObject jsonObjUserItems = arrUserItems.getJSONObject(nPos);
                        String strUserIdx = jsonObjUserItems.optString("UserIdx", "");
                        String strUserName = jsonObjUserItems.optString("UserName", "");
                        String strUserIntro = jsonObjUserItems.optString("UserIntro", "");
                        String strUserPhoto = jsonObjUserItems.optString("UserPhoto", "");

                        ArrayList<NaraItem> arrNaraItems = new ArrayList<>();

                        JSONArray jsonArrayItems = jsonObjUserItems.optJSONArray("TourNara");

                        for (int i = 0; i <jsonArrayItems.length(); i++) {
                            JSONObject jsonObjNaraItems = jsonArrayItems.getJSONObject(i);
                            String strNaraCode = jsonObjNaraItems.optString("TourNaraCode", "");
                            String strNaraFlag = jsonObjNaraItems.optString("TourNaraFlag", "");
                            arrNaraItems.add(new NaraItem(strNaraCode, strNaraFlag));
                        }

                        PopUsersItem popUsersItem = new PopUsersItem(strUserIdx, strUserName, strUserIntro, strUserPhoto, arrNaraItems);
                        mArrPopUsers.add(popUsersItem);
                    }

                    // Reached only after the whole array parses. Any exception skips the header,
                    // because the catch below only logs.
                    initPopUsers(mArrPopUsers);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        getPopUsersTask.execute();
    }

    /**
     * Requests page nPageNo of the room list for the current keyword and appends the parsed rooms
     * to mArrRoomList. isRefresh is passed to the task unchanged. Callers set nPageNo, and clear
     * the list for a fresh load, before calling.
     */
    private void loadData(final boolean isRefresh){

        // A user index of -1 is sent as "0". Any other value is sent as its decimal string.
        int nUserIdx = globalInfo.getUserInfo().nUserIdx;

        GetNewRoomListTask getRoomListTask = new GetNewRoomListTask(NewMainActivity.this,
                strIs_Recent, "","","",
                strKeyword, String.valueOf(nUserIdx == -1? 0:nUserIdx), nPageNo, isRefresh,
                new RequestTask.onExecuteListener() {
                    @Override
                    public void onExecute(JSONObject jsonObj) {

                        try {

                            // Replaced on every response, so the paging bound follows the latest
                            // count from the server.
                            nTotalPage = jsonObj.getInt("Qty_Pages");
                            // getInt and getJSONArray throw when the key is absent, which sends
                            // the whole page into the catch below.
                            JSONArray arrRoomItems = jsonObj.getJSONArray("Rooms");

                            for(int nPos = 0; nPos < arrRoomItems.length(); nPos++) {
                                JSONObject jsonObjRoomItems = arrRoomItems.getJSONObject(nPos);

                                // Every scalar field is read with optString and defaults to "", so
                                // a missing field gives an empty string instead of an exception.
                                String strUserIdx = jsonObjRoomItems.optString("UserIdx", "");
                                String strUserName = jsonObjRoomItems.optString("UserName", "");
                                String strUserPhoto = jsonObjRoomItems.optString("UserPhoto", "");
                                String strUserIntro = jsonObjRoomItems.optString("UserIntro", "");
                                String strRoomIdx = jsonObjRoomItems.optString("RoomIdx", "");
                                String strRoomName = jsonObjRoomItems.optString("RoomName", "");
                                String strRoomType = jsonObjRoomItems.optString("RoomType", "");
                                String strTour_from = jsonObjRoomItems.optString("Tour_from", "");
                                String strTour_to = jsonObjRoomItems.optString("Tour_to", "");
                                String strEnterPrice = jsonObjRoomItems.optString("EnterPrice", "");
                                String strDescription = jsonObjRoomItems.optString("Description", "");
                                String strOwner_photo = jsonObjRoomItems.optString("owner_photo", "");
                                String strIs_like = jsonObjRoomItems.optString("is_like", "");
                                String strIs_scrap = jsonObjRoomItems.optString("is_scrap", "");
                                String strQty_photo = jsonObjRoomItems.optString("qty_photo", "");
                                String strQty_like = jsonObjRoomItems.optString("qty_like", "");
                                String strQty_reply = jsonObjRoomItems.optString("qty_reply", "");
                                String strQty_friends = jsonObjRoomItems.optString("qty_friend", "");
                                String strStrQty_view = jsonObjRoomItems.optString("qty_view", "");
                                String strAllowUse = jsonObjRoomItems.optString("AllowUse", "");
                                String strAllowDownload = jsonObjRoomItems.optString("AllowDownload", "");
                                String strIsDefault = jsonObjRoomItems.optString("IsDefault", "");
                                String strShortLink = jsonObjRoomItems.optString("ShortLink", "");

                                ArrayList<RoomTagItem> arrTagItems = new ArrayList<>();

                                // Tags are parsed in their own try, so a missing or malformed
                                // RoomTag leaves an empty or partial tag list and the room is
                                // still added.
                                try {
                                    JSONArray jsonArrayTag = jsonObjRoomItems.getJSONArray("RoomTag");

                                    for (int j = 0; j < jsonArrayTag.length(); j++) {
                                        JSONObject jsonObjTagItems = jsonArrayTag.getJSONObject(j);

                                        String strTagIdx = jsonObjTagItems.optString("TagIdx","");
                                        String strNmTag = jsonObjTagItems.optString("NmTag","");
                                        RoomTagItem TagItem = new RoomTagItem(strTagIdx,strNmTag);
                                        arrTagItems.add(TagItem);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                ArrayList<NaraItem> arrNaraItems = new ArrayList<>();
                                // RoomNara gets the same local handling. It reads NaraCode and
                                // NaraFlag, unlike the TourNaraCode and TourNaraFlag keys of the
                                // popular users feed.
                                try {
                                    JSONArray jsonArrayNara = jsonObjRoomItems.getJSONArray("RoomNara");
                                    for (int k = 0; k <jsonArrayNara.length(); k++) {
                                        JSONObject jsonObjNaraItems = jsonArrayNara.getJSONObject(k);
                                        String strNaraCode = jsonObjNaraItems.optString("NaraCode", "");
                                        String strNaraFlag = jsonObjNaraItems.optString("NaraFlag", "");
                                        arrNaraItems.add(new NaraItem(strNaraCode, strNaraFlag));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                ArrayList<PhotosItem> arrPhotoItems = new ArrayList<>();

                                // Declared outside the loop and overwritten for each photo. Each
                                // PhotosItem receives the values read for its own photo.
                                String strPhotoIdx = "";
                                String strPhoto = "";
                                String strWidth = "";
                                String strHeight = "";
                                String strLat = "";
                                String strLng = "";

                                ArrayList<PictureItem> arrItems = new ArrayList<>();

                                // a failure here stops reading the whole room list
                                JSONArray jsonArrayItems = jsonObjRoomItems.getJSONArray("Photos");

                                // An empty Photos array leaves both photo lists empty, and the
                                // room is still added.
                                if (jsonArrayItems.length() > 0) {
                                    for(int i = 0; i < jsonArrayItems.length(); i++) {

                                        JSONObject jsonObjPhotoItems = jsonArrayItems.getJSONObject(i);
                                        strPhotoIdx = jsonObjPhotoItems.optString("photoIdx","");
                                        strPhoto = jsonObjPhotoItems.optString("photo","");
                                        strWidth = jsonObjPhotoItems.optString("width","");
                                        strHeight = jsonObjPhotoItems.optString("height","");
                                        strLat = jsonObjPhotoItems.optString("lat","");
                                        strLng = jsonObjPhotoItems.optString("lng","");
                                        arrPhotoItems.add(new PhotosItem(strPhotoIdx,strPhoto,strWidth,strHeight,strLat,strLng));

                                        // The large-image path is the photo file name appended to
                                        // a fixed upload prefix. The current search keyword is
                                        // stored on each picture. A missing or non-numeric lat or
                                        // lng becomes 0, as in My Cloud, and the rest of the page
                                        // is still read.
                                        PictureItem item = new PictureItem(strPhotoIdx,
                                                ServerInfo.getDownloadImageUrl(strPhoto, false, true, false), "",
                                                jsonObjPhotoItems.optDouble("lat", 0), jsonObjPhotoItems.optDouble("lng", 0), "", "",
                                                0L, "", 0, 0, "",
                                                "", "", strKeyword, strPhoto, "",
                                                "", "");

                                        arrItems.add(item);
                                    }
                                }

                                // Each room keeps two lists of its photos: arrPhotoItems with the
                                // raw string fields, and arrItems with PictureItem objects that
                                // hold the download URL and parsed coordinates.
                                RoomListItem roomItem = new RoomListItem(strUserIdx, strUserName, strUserPhoto, strUserIntro,
                                        strRoomIdx, strRoomName, strRoomType, strTour_from, strTour_to, strEnterPrice,
                                        strDescription, strIs_like, strIs_scrap, strQty_photo, strQty_like,
                                        strQty_reply, strQty_friends, strStrQty_view, strAllowUse, strAllowDownload,
                                        strIsDefault,strShortLink,"", arrTagItems, arrNaraItems, arrPhotoItems, arrItems);
                                // Appended, not replaced. After page 2 loads, rooms from pages 1
                                // and 2 both stay in the list.
                                mArrRoomList.add(roomItem);
                            }

                            // initList also clears mLockListView, which releases the paging guard.
                            initList(mArrRoomList);

                            // Popular users are fetched once, on the first load without a keyword.
                            // After that isFirst stays false, so later unfiltered loads such as
                            // the logo reset do not fetch them again.
                            if (strKeyword.length() == 0 && isFirst) {
                                loadPopUsers();
                                isFirst = false;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Releases the paging guard when parsing fails, because initList is
                            // not reached to do it, so a later scroll can request again.
                            mLockListView = false;
                        }
                    }
                });
        getRoomListTask.execute();
    }

    /**
     * Starts a keyword search from the search field text. It stores a new non-empty keyword,
     * rebuilds the tag strip, resets to page 1 and reloads.
     */
    private void setSearch(){

        strKeyword = mEt_Search.getText().toString();
        strIs_Recent = "true";
        nPageNo = 1;
        isSearch = true;

        DatabaseManager dbManager = new DatabaseManager(NewMainActivity.this);
        ArrayList<String> arrTAGs = Config.getSelectStoryRoomKeyword(dbManager);
        boolean isExist = false;
        // Exact, case-sensitive match, so "Paris" and "paris" are stored as two separate keywords.
        for (int i=0;i<arrTAGs.size();i++){
            if (arrTAGs.get(i).equals(strKeyword)) {
                isExist = true;
                break;
            }
        }
        // An empty keyword is never stored, but the search still runs, and with an empty keyword
        // it loads the unfiltered feed.
        if (!isExist && !strKeyword.equals(""))Config.setInsertStoryRoomKeyword(new DatabaseManager(NewMainActivity.this), mEt_Search.getText().toString());

        makeTag();

        // The popular users header and the footer are dropped before the reload. initList re-adds
        // the footer for page 1 when the result is not empty.
        mListView.removeHeaderView(mHeaderView);
        mListView.removeFooterView(mFooterView);

        // Cleared before loadData because loadData appends to this list.
        if (mArrRoomList != null)mArrRoomList.clear();
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        loadData(true);
    }

    /**
     * Builds the popular users header as a horizontal list and adds it above the rooms. It does
     * nothing when the list is empty. Tapping a user opens that user's home screen with their
     * index.
     */
    private void initPopUsers(final ArrayList<PopUsersItem> arr){

        if (arr.size() > 0){
            mHeaderView = View.inflate(this, R.layout.include_popular_users, null);
            HorizontalListView listView = (HorizontalListView) mHeaderView.findViewById(R.id.horizontallistview);

            mPopUsersAdapter = new PopUsersAdapter(this, R.layout.row_popular_user, arr);
            listView.setAdapter(mPopUsersAdapter);
            listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(NewMainActivity.this, UserHomeActivity.class);
                    intent.putExtra("USER_INDEX", arr.get(position).getStrUserIdx());
                    startActivity(intent);
                }
            });

            // Once this header is added, onItemClick subtracts the header count from positions in
            // the unfiltered case.
            mListView.addHeaderView(mHeaderView);
        }
    }

    /**
     * Shows the current rooms, and arr is the list that loadData fills. Page 1 gets a fresh
     * MainAdapter bound to the current keyword. Later pages reuse the adapter, which already holds
     * this list, and only refresh it.
     */
    private void initList(final ArrayList<RoomListItem> arr){

        if (arr.size() > 0) {
            if (nPageNo == 1) {
                // A previous search or last-page load may have removed the footer, so it is put
                // back for page 1 of a new result.
                if (mListView.getFooterViewsCount() == 0) mListView.addFooterView(mFooterView);
                mAdapter = new MainAdapter(this, R.layout.row_new_main, arr, strKeyword);
                mListView.setAdapter(mAdapter);

                // With a single page, such as nTotalPage 1, the footer is removed at once because
                // no more pages can load.
                if (nPageNo == nTotalPage) mListView.removeFooterView(mFooterView);
            } else
                mAdapter.notifyDataSetChanged();
        }

        // Cleared even for an empty result, so a later scroll can still send a request.
        mLockListView = false;
    }

    /**
     * Handles taps on per-row buttons. Each such view's tag must be the Integer row index into
     * mArrRoomList, used without any header offset. A view without that tag throws on the cast.
     */
    public void onClickHandler(View view) {

        final int value   = (Integer)view.getTag();
        int nIdx = view.getId();

        switch (nIdx){
            // Opens the room owner's home screen, passing the owner's index as a string.
            case R.id.ll_new_main_user_thumbnail:
                Intent intent1 = new Intent(this, UserHomeActivity.class);
                intent1.putExtra("USER_INDEX", mArrRoomList.get(value).getStrUserIdx());
                startActivity(intent1);
                break;
            // Opens the room screen for this room with MODE 5.
            case R.id.ll_new_main_google_map:
                Intent intent2 = new Intent(this, StoryRoomActivity.class);
                intent2.putExtra("NO", mArrRoomList.get(value).getStrRoomIdx());
                intent2.putExtra("MODE", 5);
                startActivity(intent2);
                break;
            // Sends a LIKE for the room. On a non-null response, the local count goes up by one
            // and the state turns on only when it was off, so a repeat like does not add twice
            // locally. qty_like must parse as an int, so "12" becomes "13".
            case R.id.ib_new_main_like:
                if (globalInfo.isLogined()) {
                    mUserInfo = globalInfo.getUserInfo();
                    AddReplyPhotoRoomTask addReplyPhotoRoomTask = new AddReplyPhotoRoomTask(this, mArrRoomList.get(value).getStrRoomIdx(),
                            String.valueOf(mUserInfo.nUserIdx), "LIKE", "", true, new RequestTask.onExecuteListener() {
                        @Override
                        public void onExecute(JSONObject jsonObj) {
                            if (jsonObj != null) {
                                if (mArrRoomList.get(value).getStrIs_like().equals("off")) {
                                    int nCheckLike = Integer.parseInt(mArrRoomList.get(value).getStrQty_like());
                                    nCheckLike = nCheckLike + 1;
                                    mArrRoomList.get(value).setStrQty_like(String.valueOf(nCheckLike));
                                    mArrRoomList.get(value).setStrIs_like("on");
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                    addReplyPhotoRoomTask.execute();
                } else {
                    // Without a login, a message is shown and the login screen opens with
                    // CLEAR_TOP. The scrap case below and the gated drawer entries do the same.
                    showToast(getString(R.string.msg_available_after_login));
                    Intent intent = new Intent(NewMainActivity.this, NewLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            // The reply button has no action here.
            case R.id.ib_new_main_reply:

                break;
            case R.id.ib_new_main_scrap:
                // Uses the same login gate as the like button.
                if (globalInfo.isLogined()) {
                    mUserInfo = globalInfo.getUserInfo();
                    ScrapClickTask scrapClickTask = new ScrapClickTask(this, mArrRoomList.get(value).getStrRoomIdx(),
                            String.valueOf(mUserInfo.nUserIdx), true, new RequestTask.onExecuteListener() {
                        @Override
                        public void onExecute(JSONObject jsonObj) {
                            // Flips the local scrap state on each successful response.
                            if (jsonObj != null) {
                                if (mArrRoomList.get(value).getStrIs_scrap().equals("on"))
                                    mArrRoomList.get(value).setStrIs_scrap("off");
                                else mArrRoomList.get(value).setStrIs_scrap("on");

                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    scrapClickTask.execute();
                } else {
                    showToast(getString(R.string.msg_available_after_login));
                    Intent intent = new Intent(NewMainActivity.this, NewLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            // Opens the invite dialog with the room and owner indexes parsed as ints, the room
            // name and type, and the first photo's small path, or "" when the room has no photos.
            case R.id.ib_new_main_invite:

                InviteFriendDialog dialog = new InviteFriendDialog("친구 초대", NewMainActivity.this, Integer.parseInt(mArrRoomList.get(value).getStrRoomIdx()),
                        Integer.parseInt(mArrRoomList.get(value).getStrUserIdx()),
                        mArrRoomList.get(value).getStrRoomName(),
                        mArrRoomList.get(value).getStrRoomType(),
                        mArrRoomList.get(value).getArrPhotos().isEmpty() ? "" : mArrRoomList.get(value).getArrPhotos().get(0).getSmallPhotoPath());

                dialog.show();
                break;
        }
    }

    /**
     * Handles the toolbar buttons, the search button and the ten keyword tags.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.ib_toolbar_menu:
                mNavigationDrawerFragment.openDrawer();
                break;

            case R.id.ib_toolbar_search:
                Intent intent = new Intent(NewMainActivity.this, StoryRoomSearchActivity.class);
                startActivity(intent);
                break;

            // The logo returns to the unfiltered feed from page 1. The list is cleared first
            // because loadData appends.
            case R.id.iv_toolbar_logo:
                nPageNo = 1;
                strKeyword = "";
                isSearch = false;
                if (mArrRoomList != null)mArrRoomList.clear();
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                loadData(true);
                break;

            case R.id.ib_custom_search_done:
                setSearch();
                break;
            case R.id.tv_new_main_tag_1:
            case R.id.tv_new_main_tag_2:
            case R.id.tv_new_main_tag_3:
            case R.id.tv_new_main_tag_4:
            case R.id.tv_new_main_tag_5:
            case R.id.tv_new_main_tag_6:
            case R.id.tv_new_main_tag_7:
            case R.id.tv_new_main_tag_8:
            case R.id.tv_new_main_tag_9:
            case R.id.tv_new_main_tag_10:
                // The tag set in makeTag is the slot index, so this reads back the same keyword
                // text the tag shows.
                int nValue = (Integer) v.getTag();
                mEt_Search.setText(mTv_Tag[nValue].getText().toString());
                // Moves the cursor to the end of the inserted keyword before the search starts.
                int pos = mEt_Search.length();
                Editable etext = mEt_Search.getText();
                Selection.setSelection(etext, pos);

                setSearch();
                break;

        }
    }

    /**
     * Runs a search only for the search IME action on the search field. Returning false leaves the
     * action unconsumed, so the editor's default handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        switch (v.getId()) {
            case R.id.et_custom_search:
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                    setSearch();
                break;
        }

        return false;
    }

    /**
     * Requests the next page only when scrolling settles, the last row is visible, pages remain
     * and no request is in flight. For example, page 2 of 3 moves to 3 and loads it, and at page 3
     * of 3 nothing happens.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == SCROLL_STATE_IDLE) {
            if (lastItemVisibleFlag) {
                if (nPageNo < nTotalPage) {
                    if (!mLockListView) {
                        nPageNo++;
                        mLockListView = true;
                        // Passing false marks a follow-on page, so rows are appended and initList
                        // only refreshes the adapter.
                        loadData(false);
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes header and footer views, so the footer on screen counts as the
        // end. For example, first 5, visible 6 and total 11 give true, and an empty list gives
        // false.
        lastItemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount == totalItemCount);
    }

    /**
     * Opens a room only when its EnterPrice is exactly "0". Tapping any other room does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // With a keyword set, the position is used directly as the index into mArrRoomList.
        if (strKeyword.length() > 0) {
            if (mArrRoomList.get(position).getStrEnterPrice().equals("0")) {
                Intent intent = new Intent(NewMainActivity.this, StoryRoomActivity.class);
                intent.putExtra("NO", mArrRoomList.get(position).getStrRoomIdx());
                startActivity(intent);
            }
        } else {
            // the popular users header, when present, shifts list positions by one
            int nRow = position - mListView.getHeaderViewsCount();
            if (nRow >= 0 ) {
                if (mArrRoomList.get(nRow).getStrEnterPrice().equals("0")) {
                    Intent intent = new Intent(NewMainActivity.this, StoryRoomActivity.class);
                    intent.putExtra("NO", mArrRoomList.get(nRow).getStrRoomIdx());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Maps drawer positions 0 to 8 to screens. Positions 0, 1, 3, 4 and 5 need a login and
     * otherwise send the user to the login screen with a message.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {

        switch (position){
            case 0:
                if (globalInfo.isLogined()) {
                    Intent intent = new Intent(NewMainActivity.this, UserHomeActivity.class);
                    // Opens the signed-in user's own home screen, passing their index as a string,
                    // with CLEAR_TOP.
                    intent.putExtra("USER_INDEX", String.valueOf(globalInfo.getUserInfo().nUserIdx));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    showToast(getString(R.string.msg_available_after_login));
                    Intent intent = new Intent(NewMainActivity.this, NewLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            case 1:
                if (globalInfo.isLogined()) {
                    Intent intent = new Intent(NewMainActivity.this, MyCloudActivity.class);
                    startActivity(intent);
                } else {
                    showToast(getString(R.string.msg_available_after_login));
                    Intent intent = new Intent(NewMainActivity.this, NewLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            case 2:
                // The notice screen opens without a login check.
                Intent intent1 = new Intent(NewMainActivity.this, NoticeActivity.class);
                startActivity(intent1);
                break;
            case 3:
                if (globalInfo.isLogined()) {
                    Intent intent3 = new Intent(NewMainActivity.this, NewFriendListActivity.class);
                    startActivity(intent3);
                } else {
                    showToast(getString(R.string.msg_available_after_login));
                    Intent intent = new Intent(NewMainActivity.this, NewLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            case 4:
                if (globalInfo.isLogined()) {
                    Intent intent4 = new Intent(NewMainActivity.this, NewFollowActivity.class);
                    startActivity(intent4);
                } else {
                    showToast(getString(R.string.msg_available_after_login));
                    Intent intent = new Intent(NewMainActivity.this, NewLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            case 5:
                if (globalInfo.isLogined()) {
                    Intent scrapIntent = new Intent(NewMainActivity.this, ScrapListActivity.class);
                    startActivity(scrapIntent);
                } else {
                    showToast(getString(R.string.msg_available_after_login));
                    Intent intent = new Intent(NewMainActivity.this, NewLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            case 6:
                // Opens an external page in whichever app handles ACTION_VIEW for this URI.
                Intent inquiry = new Intent(Intent.ACTION_VIEW);
                inquiry.setData(Uri.parse("https://pf.kakao.com/_channel"));
                startActivity(inquiry);
                break;
            case 7:
                // curActivityName comes from the base class. The gallery is not started again when
                // it is already the current screen, and the camera case below follows the same
                // rule.
                if (!curActivityName.equals("com.calladex.cloud.activity.GalleryActivity")) {
                    Intent imageGridActivity = new Intent(NewMainActivity.this, GalleryActivity.class);
                    imageGridActivity.putExtra("TYPE", GlobalConst.TAG_MY_GALLERY);
                    startActivity(imageGridActivity);
                }
                break;
            case 8:
                if (!curActivityName.equals("com.calladex.cloud.activity.NewCameraActivity")){
                    Intent cameraIntent = new Intent(NewMainActivity.this, NewCameraActivity.class);
                    startActivity(cameraIntent);
                }
                break;
        }
    }
}
