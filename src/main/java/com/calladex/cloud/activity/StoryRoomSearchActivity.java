/*
 * Searches story rooms by keyword and shows the results in a two-column grid that loads more pages
 * as the user scrolls. A search starts from the keyboard's search key, the search button, or a tap
 * on one of up to five recent-keyword chips. setSearch stores a new keyword through Config, resets
 * paging, redraws the chips and calls loadData. loadData requests the current keyword and page,
 * parses each returned room into a RoomListItem appended to mArrRoomList, and hands that list to
 * initList, which builds the adapter on page 1 and only notifies it for later pages. A request
 * sequence number makes replies from an earlier search be ignored.
 */
package com.calladex.cloud.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.cloud.activity.adapter.StoryRoomSearchAdapter;
import com.calladex.cloud.data.NaraItem;
import com.calladex.cloud.data.PhotosItem;
import com.calladex.cloud.data.RoomListItem;
import com.calladex.cloud.data.RoomTagItem;
import com.calladex.cloud.data.UserItem;
import com.calladex.cloud.net.GetNewRoomListTask;
import com.calladex.cloud.net.RequestTask;
import com.bramerel.CustomView.SpacesItemDecoration;
import com.bramerel.config.Config;
import com.bramerel.util.CustomLog;
import com.bramerel.util.DatabaseManager;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoryRoomSearchActivity extends DRMActivity implements View.OnClickListener
, TextView.OnEditorActionListener {

    private RecyclerView 	mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private StoryRoomSearchAdapter mAdapter;
    private GridWithProgressLayoutManager mGridWithProgressLayoutManager;

    private View			 mView_Search;
    private EditText 		 mEt_Search;
    private ImageButton 	 mIb_Search;
    /**
     * Room for ten chips, but only the first five slots get views from id_Tv, and makeTag writes
     * to at most five.
     */
    private TextView mTv_Tag[] = new TextView[10];
    private TextView 		 mTv_Empty;

    /**
     * Layout ids of the five keyword chips in display order; a chip's position here is the tag
     * makeTag stores on it and onClick reads back.
     */
    private int[] id_Tv = {
            R.id.tv_new_main_tag_1, R.id.tv_new_main_tag_2, R.id.tv_new_main_tag_3,
            R.id.tv_new_main_tag_4, R.id.tv_new_main_tag_5
    };

    private ArrayList<RoomListItem> mArrRoomList;

    private UserItem mUserItem = null;

    /**
     * Keyword sent with each page request; it is set only by setSearch.
     */
    private String   strKeyword = "";
    /**
     * 1-based page last requested; reset to 1 for each search and raised by the scroll listener
     * before each next-page load.
     */
    private int 	 nPageNo    = 1;
    private int		 nLoginUserIdx = 0;
    /**
     * Row the grid scrolls to when the adapter is rebuilt; it grows by 10 for each extra page and
     * is reset to 0 by a new search.
     */
    private int		 nStartRow  = 0;
    /**
     * Page count from Qty_Pages in the latest reply; no further page is requested once nPageNo
     * reaches it.
     */
    private int      nTotalPage = 0;
    /**
     * Raised for each new search; each request captures the value when it is sent, and its reply
     * is dropped if the two no longer match, so an earlier keyword's rooms never join the new
     * list.
     */
    private int      nRequestSeq = 0;
    private int      visibleItemCount, totalItemCount, firstVisibleItem;

    /**
     * True while a page request is outstanding, which stops the scroll listener from asking for
     * another page until initList clears it.
     */
    private boolean loading = true;

    /**
     * Makes the switch to GridWithProgressLayoutManager and the spacing decoration happen once, so
     * repeated searches do not stack decorations.
     */
    boolean isFirst = true;

    @SuppressLint("WrongViewCast")
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_story_room_search);
        initToolbar();
        initSearch();
        initView();
        initBottomMenu();
        makeTag();

    }

    /* Toolbar */
    private void initToolbar() {
        TextView tv_Title			= (TextView)findViewById(R.id.tv_toolbar_title);
        ImageButton mIb_Back 		= (ImageButton)findViewById(R.id.ib_toolbar_back);
        ImageButton mIb_Search 	    = (ImageButton)findViewById(R.id.ib_toolbar_search);
        ImageButton mIb_Done 	    = (ImageButton)findViewById(R.id.ib_toolbar_done);
        // The shared toolbar's search and done buttons are hidden; only back is wired, and onClick
        // handles it by finishing.
        mIb_Search.setVisibility(View.INVISIBLE);
        mIb_Done.setVisibility(View.INVISIBLE);
        tv_Title.setText("검색");
        mIb_Back.setOnClickListener(this);
    }

    /* Search */
    private void initSearch() {

        mView_Search = findViewById(R.id.view_search);
        mEt_Search 	= (EditText)findViewById(R.id.et_custom_search);
        mIb_Search 	= (ImageButton)findViewById(R.id.ib_custom_search_done);

        mEt_Search.setHint("검색어를 입력하세요.");
        // Makes the keyboard's action key report IME_ACTION_SEARCH, which onEditorAction turns
        // into a search.
        mEt_Search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEt_Search.setOnEditorActionListener(this);
        mIb_Search.setOnClickListener(this);
    }

    private void initView() {

        mArrRoomList = new ArrayList<>();

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mTv_Empty 	  = findViewById(R.id.tv_list_empty);

        // Plain two-column grid used until the first non-empty result, when initList swaps in
        // GridWithProgressLayoutManager.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Shows stored keywords on the chips, keeping the last five in the order Config returns them,
     * and tags each chip with its own slot index. Chips are only shown and filled here, never
     * hidden or cleared.
     */
    private void makeTag() {

        for(int i=0; i<id_Tv.length; i++) {
            mTv_Tag[i] = (TextView)findViewById(id_Tv[i]);
        }

        ArrayList<String> 		 arr_Search	 = new ArrayList<>();
        DatabaseManager 		 DBManager 	 = new DatabaseManager(this);
        arr_Search = Config.getSelectStoryRoomKeyword(DBManager);

        // Only the five most recent keywords are shown
        if(arr_Search.size() > 5) {
            // Offset of the first keyword to show; with 8 stored keywords value is 3, so entries 3
            // to 7 land on chips 0 to 4.
            int value = arr_Search.size()-5;
            for(int i=value; i<arr_Search.size(); i++) {
                mTv_Tag[i-value].setVisibility(View.VISIBLE);
                mTv_Tag[i-value].setText(arr_Search.get(i));
                mTv_Tag[i-value].setTag(i-value);

                mTv_Tag[i-value].setOnClickListener(this);
            }
        }else {
            // Five or fewer keywords map one-to-one onto the first chips; with none stored, no
            // chip is touched.
            for(int j=0; j<arr_Search.size(); j++) {
                mTv_Tag[j].setVisibility(View.VISIBLE);
                mTv_Tag[j].setText(arr_Search.get(j));
                mTv_Tag[j].setTag(j);

                mTv_Tag[j].setOnClickListener(this);
            }
        }


    }

    /* Load Data */
    private void loadData(boolean showProgress) {

        if(globalInfo.isLogined()) {
            nLoginUserIdx = globalInfo.getUserInfo().nUserIdx;
        }

        // Captured so the callback can tell whether a newer search started while this request was
        // in flight.
        final int requestSeq = nRequestSeq;
        // Sent with the current keyword and page number; showProgress is true for a search's first
        // page and false for pages fetched on scroll.
        GetNewRoomListTask GetNewRoomListTask = new GetNewRoomListTask(this, "true", "", "", "", strKeyword, "", nPageNo, showProgress
                , new RequestTask.onExecuteListener() {

            @Override
            public void onExecute(JSONObject result) {
                // A reply from a superseded search is ignored entirely, leaving the list and
                // loading flag as the new search set them.
                if(requestSeq != nRequestSeq)
                    return;
                try {
                    CustomLog.d("comm", "result : " + result);

                    // getInt and getJSONArray throw on a missing key, sending the whole reply to
                    // the outer catch; initList is then not called, so loading is not reset by
                    // this reply.
                    nTotalPage = result.getInt("Qty_Pages");
                    JSONArray arr_Rooms = result.getJSONArray("Rooms");
                    for (int i = 0; i < arr_Rooms.length(); i++) {
                        JSONObject jObj_Room = arr_Rooms.getJSONObject(i);
                        // Scalar room fields use optString, so an absent key gives an empty string
                        // instead of stopping the parse.
                        String UserIdx  = jObj_Room.optString("UserIdx", "");
                        String UserName = jObj_Room.optString("UserName", "");
                        String UserPhoto  = jObj_Room.optString("UserPhoto", "");
                        String UserIntro = jObj_Room.optString("UserIntro", "");
                        String RoomIdx = jObj_Room.optString("RoomIdx", "");

                        String RoomName = jObj_Room.optString("RoomName", "");
                        String RoomType  = jObj_Room.optString("RoomType", "");
                        String Tour_from = jObj_Room.optString("Tour_from","");
                        String Tour_to  = jObj_Room.optString("Tour_to","");

                        String EnterPrice = jObj_Room.optString("EnterPrice", "");
                        String Description  = jObj_Room.optString("Description", "");
                        String owner_photo = jObj_Room.optString("owner_photo","");
                        String isLike  = jObj_Room.optString("is_like","");
                        String isScrap = jObj_Room.optString("is_scrap", "");

                        String mPhotoCnt  = jObj_Room.optString("qty_photo", "");
                        String mLikeCnt  = jObj_Room.optString("qty_like",  "");
                        String mReviewCnt  = jObj_Room.optString("qty_reply", "");
                        String mFriendsCnt  = jObj_Room.optString("qty_friend", "");

                        String mAllowUse  = jObj_Room.optString("AllowUse", "");
                        String mAllowDownload  = jObj_Room.optString("AllowDownload", "");
                        String mIsDefault  = jObj_Room.optString("IsDefault", "");
                        String mShortLink  = jObj_Room.optString("ShortLink", "");
                        String mCreateDt     = "";

                        ArrayList<RoomTagItem> arrRoomTag = new ArrayList<>();
                        // Tags and country entries are optional: a missing or malformed array is
                        // caught here and the room keeps whatever entries were parsed before the
                        // failure.
                        try {
                            JSONArray arr = jObj_Room.getJSONArray("RoomTag");
                            for(int j=0; j<arr.length(); j++) {
                                JSONObject jobj = arr.getJSONObject(j);
                                String Tag_Idx = jobj.optString("TagIdx", "");
                                String Tag_Name = jobj.optString("NmTag", "");

                                arrRoomTag.add(new RoomTagItem(Tag_Idx, Tag_Name));
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                        ArrayList<NaraItem> arrNara = new ArrayList<>();
                        try {
                            JSONArray arr = jObj_Room.getJSONArray("RoomNara");
                            for(int n=0; n<arr.length(); n++) {
                                JSONObject jobj = arr.getJSONObject(n);
                                String nara_code = jobj.optString("NaraCode", "");
                                String nara_flag = jobj.optString("NaraFlag", "");

                                arrNara.add(new NaraItem(nara_code, nara_flag));
                            }
                        }catch (Exception e) { e.printStackTrace(); }

                        ArrayList<PhotosItem> arr_Photos = new ArrayList<>();
                        // Unlike tags, Photos is read outside a local try, so a room without it
                        // ends parsing of the remaining rooms through the outer catch; rooms added
                        // before it stay in mArrRoomList but the list is not redrawn.
                        JSONArray arrPhoto = jObj_Room.getJSONArray("Photos");
                        if(arrPhoto.length() > 0) {
                            for(int k=0; k<arrPhoto.length(); k++) {
                                JSONObject jsonObject = arrPhoto.getJSONObject(k);
                                String PhotoIdx = jsonObject.optString("photoIdx", "");
                                String Photo    = jsonObject.optString("photo", "");
                                String Width    = jsonObject.optString("width", "");
                                String Height   = jsonObject.optString("height","");
                                String Lat      = jsonObject.optString("lat", "");
                                String Lng      = jsonObject.optString("lng", "");

                                arr_Photos.add(new PhotosItem(PhotoIdx, Photo, Width, Height, Lat, Lng));
                            }
                        }

                        // Rooms are appended to one shared list that grows across the pages of a
                        // search and is cleared only by setSearch.
                        mArrRoomList.add(new RoomListItem(UserIdx, UserName, UserPhoto, UserIntro, RoomIdx, RoomName, RoomType, Tour_from, Tour_to
                                , EnterPrice, Description, isLike, isScrap, mPhotoCnt, mLikeCnt, mReviewCnt, mFriendsCnt, mAllowUse, mAllowDownload
                                , mIsDefault, mShortLink, mCreateDt, arrRoomTag, arrNara, arr_Photos));
                    }// end for

                    // Passes the accumulated list on; initList uses nPageNo to choose between
                    // building a new adapter and notifying the existing one.
                    initList(mArrRoomList);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }// end onExecute
        });
        GetNewRoomListTask.execute();
    }// end loadData

    /* 검색 */
    private void setSearch() {
        // An empty box does nothing, leaving the keyword, list and paging as they were.
        if(mEt_Search.getText().toString().isEmpty())
            return;
        strKeyword = mEt_Search.getText().toString();

        // The keyword is compared to stored history with exact, case-sensitive equals and stored
        // only if absent, so repeating a search adds no duplicate chip.
        boolean isHave = false;
        ArrayList<String> 		 arr_Search	 = new ArrayList<>();
        DatabaseManager 		 DBManager 	 = new DatabaseManager(this);
        arr_Search = Config.getSelectStoryRoomKeyword(DBManager);
        for(int i=0; i<arr_Search.size(); i++) {
            String strSearch = arr_Search.get(i);
            if(strSearch.equals(strKeyword)) {
                isHave = true;
                break;
            }
        }
        if(!isHave) {
            Config.setInsertStoryRoomKeyword(new DatabaseManager(this), mEt_Search.getText().toString());
        }
        // Paging is reset before loading: page 1 makes initList rebuild the adapter, and raising
        // nRequestSeq makes any reply still pending for the old keyword be ignored.
        nPageNo = 1;
        nStartRow = 0;
        nRequestSeq++;
        // Cleared before loadData so rooms from the previous keyword do not mix with the new
        // results.
        if(mArrRoomList != null)
            mArrRoomList.clear();
        // Redraws the chips so a keyword stored just now shows at once.
        makeTag();
        loadData(true);
    }

    /* List 셋팅 (List, Grid) 진행 */
    private void initList(ArrayList<RoomListItem> arrItem) {
        // The size check is on the accumulated list, so the empty state appears only when the
        // search returned no rooms at all.
        if(arrItem.size() > 0) {
            if(globalInfo.isLogined()) {
                nLoginUserIdx = globalInfo.getUserInfo().nUserIdx;
            }else {
                nLoginUserIdx = 0;
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            mTv_Empty.setVisibility(View.GONE);
            if(nPageNo == 1) { // List의 초기 로딩시에만 셋팅해 준다
                mAdapter = new StoryRoomSearchAdapter(this, R.layout.row_story_room_search, arrItem, true);
                mRecyclerView.setAdapter(mAdapter);
                // A result with a single page needs no progress footer.
                if(nPageNo == nTotalPage)
                    mAdapter.hideFooter();
                if(isFirst) {
                    mGridWithProgressLayoutManager = new GridWithProgressLayoutManager(this,2,  mAdapter);
                    mRecyclerView.addItemDecoration(new SpacesItemDecoration(20, 10));
                    mRecyclerView.setLayoutManager(mGridWithProgressLayoutManager);
                    isFirst = false;
                }

                // Scroll handling is attached only after the first page is shown, since it reads
                // mGridWithProgressLayoutManager, which exists by this point.
                setOnRecyclerViewScroll();

            }else { // More List 의 추가 로딩시에는 메소드 호출
                mAdapter.notifyDataSetChanged();
            }
        }else {
            mTv_Empty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
        // Cleared on every reply that reaches here, letting the scroll listener request the next
        // page.
        loading = false;
    }

    /* List 혹은 Grid의 스크롤에 대한 처리를 해 줌 */
    private void setOnRecyclerViewScroll() {

        // nStartRow is 0 after a new search, so this puts the grid back at the top.
        mRecyclerView.scrollToPosition(nStartRow);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = mGridWithProgressLayoutManager.getChildCount();
                totalItemCount = mGridWithProgressLayoutManager.getItemCount();
                firstVisibleItem = mGridWithProgressLayoutManager.findFirstVisibleItemPosition();

                if (loading == true) {
                    if (nPageNo == nTotalPage) {
                        loading = true;
                    }
                }

                if (!loading) {
                    // Load the next page once the last item becomes visible
                    if ((visibleItemCount + firstVisibleItem) == totalItemCount && nPageNo < nTotalPage) {

                        // With 3 pages, reaching the end on page 1 moves to page 2 and start row
                        // 10, and setting loading keeps further scroll events from requesting page
                        // 2 again before its reply arrives.
                        nStartRow = nStartRow+10;
                        nPageNo++;
                        loading = true;

                        // The footer is hidden as soon as the last page is requested, before its
                        // data arrives.
                        if(nPageNo == nTotalPage) {
                            mAdapter.hideFooter();
                        }

                        loadData(false);
                    }
                }// end if
            }
        });// end addOnScrollListener
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ib_toolbar_back:
                finish();
                break;

            case R.id.tv_new_main_tag_1:
            case R.id.tv_new_main_tag_2:
            case R.id.tv_new_main_tag_3:
            case R.id.tv_new_main_tag_4:
            case R.id.tv_new_main_tag_5:
                // The tag is the slot index makeTag stored on the chip, used to read back that
                // chip's text.
                int value = (int) v.getTag();
                CustomLog.d("comm", "value : " + value);
                String strTag = mTv_Tag[value].getText().toString();
                mEt_Search.setText(strTag);
                // Puts the cursor at the end of the inserted keyword before the search runs.
                int position = mEt_Search.length();
                Editable etext = mEt_Search.getText();
                Selection.setSelection(etext, position);

                setSearch();
                break;

            case R.id.ib_custom_search_done:
                setSearch();
                break;


        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch(v.getId()) {
            case R.id.et_custom_search:
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setSearch();
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the editor's default action handling
        // still runs after the search.
        return false;
    }
}
