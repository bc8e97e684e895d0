/*
 * Shows a list of photo rooms for one user, with a notice bar, search and a top-bar bell. On
 * creation it reads the user and jump target from the intent, loads a notice page into a WebView,
 * and fetches the latest notice date and the latest following-news date; the bell handler compares
 * these with stored view dates. The list itself is a fragment that is swapped between a one-column
 * and a three-column layout. Searching by room name or by member swaps in a search fragment and
 * hides the notice and column selector. getPhotoRoomList appends pages to mRoomList, which
 * PTRRoomListAdapater renders.
 */
package com.calladex.cloud.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.DRMRoomInfo;
import com.calladex.cloud.data.FollowingNewsInfo;
import com.calladex.cloud.data.ModifyRoomInfo;
import com.calladex.cloud.dialog.NoticeDetailDialog;
import com.calladex.cloud.fragment.PhotoRoomListCol01;
import com.calladex.cloud.fragment.PhotoRoomListCol03;
import com.calladex.cloud.fragment.PhotoRoomListMyHome;
import com.calladex.cloud.fragment.SearchRoomByMemberFragment;
import com.calladex.cloud.fragment.SearchRoomByNameFragment;
import com.calladex.cloud.fragment.SearchRoomListFragment;
import com.calladex.cloud.fragment.SearchUserListFragment;
import com.calladex.cloud.net.GetLastFollowingNewsDateTask;
import com.calladex.cloud.net.GetRoomListTask;
import com.calladex.cloud.net.GetUserProfileTask;
import com.calladex.cloud.net.NotificationTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.ServerInfo;
import com.calladex.cloud.view.DRMRoundImageView;
import com.calladex.cloud.view.TopActionBar;
import com.calladex.cloud.view.cell.RoomSearchCell;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoRoomListActivity extends DRMActivity{
    boolean bmode;

    TopActionBar mTopActionBar;
    WebView mPublicnotice_viewbar;
    /**
     * m_nPageNo is the next page to request; m_nUserIdx is the user whose rooms are listed, and
     * m_nUserLoginIdx is the signed-in user.
     */
    int m_nPageNo, m_nUserIdx, m_nUserLoginIdx;

    ViewGroup.LayoutParams mlayoutParamsTopBar;

    LayoutInflater mInflater;
    ArrayList<DRMRoomInfo> mRoomList = new ArrayList<DRMRoomInfo>();
    GridView mGridView;

    DRMRoomInfo mDefaultRoom = null;
    String mKeyword = "";

    PhotoRoomListMyHome mFragmentPhotoRoomListMyHome = null;
    PhotoRoomListCol01 mFragmentPhotoRoomListColumn01 = null;
    PhotoRoomListCol03 mFragmentPhotoRoomListColumn03 = null;
    /**
     * 1 for the one-column layout, 3 for the three-column layout; GetMyhomeInfo fills the profile
     * header only while this is 1.
     */
    int mFragmentType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_room_list);

        // Without a "UserIdx" extra this falls back to the signed-in user, so both indexes are
        // then equal.
        m_nUserIdx = getIntent().getIntExtra("UserIdx", globalInfo.getUserInfo().nUserIdx);
        m_nUserLoginIdx = globalInfo.getUserInfo().nUserIdx;
        int nMoveTo = getIntent().getIntExtra("MoveTo", 0);
        int roomIdx = getIntent().getIntExtra("RoomIdx", 0);
        // MoveTo 3 opens the given room at once; the null check keeps a recreated activity from
        // opening it a second time.
        if(nMoveTo == 3 && savedInstanceState == null)  // room
            startPhotoRoomView(roomIdx, -1, globalInfo.getUserInfo().nUserIdx);

        mTopActionBar = findViewById(R.id.top_action_bar);
        m_nPageNo = 0;

        // ---- public notice ----------
        mInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE) ;

        mPublicnotice_viewbar = (WebView) findViewById(R.id.publicnotice_viewbar);
        mPublicnotice_viewbar.getSettings().setJavaScriptEnabled(true);
        mPublicnotice_viewbar.loadUrl(ServerInfo.toServerUrl("https://notice.example/mobile/notifications/"));
        mPublicnotice_viewbar.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        mPublicnotice_viewbar.setWebViewClient(new WebViewClient() {
            // Once the notice page has loaded, onClickShowHideNotice runs with no view and the
            // page is scrolled down by 12 pixels.
            public void onPageFinished(WebView view, String url) {
                onClickShowHideNotice(null);
                mPublicnotice_viewbar.scrollTo(0, 12);
            }
        });

        // public notice 읽기
        RequestTask.onExecuteListener onReadNoticeExecListener = new RequestTask.onExecuteListener() {

            @Override
            public void onExecute(JSONObject jsonObject) {

                try {
                    // A missing or non-string "reg_date" throws JSONException and leaves an empty
                    // date instead.
                    mLastNoticeRegDate = jsonObject.getString("reg_date");
                } catch (JSONException e) {
                    mLastNoticeRegDate = "";
                }
            }
        };

        NotificationTask readNotice = new NotificationTask(this, onReadNoticeExecListener);
        readNotice.execute();
        // ---------------------------------

        if(globalInfo.getUserInfo().nUserIdx != -1) {
            // 날짜 업데이트
            GetLastFollowingNewsDateTask readFollowingNewsDate = new GetLastFollowingNewsDateTask(this, globalInfo.getUserInfo().nUserIdx, new GetLastFollowingNewsDateTask.onGetFollowingNewsListListner() {
                @Override
                public void onGetFollowingNewsList(ArrayList<FollowingNewsInfo> arrFollowingNews, int lastIndex, boolean nextExist) {

                    // The first entry's regDate is taken as the latest following-news date; a null
                    // or empty list gives an empty string.
                    if(arrFollowingNews != null && arrFollowingNews.size() > 0){
                        mLastFollowingNewsDate = arrFollowingNews.get(0).regDate.toString();
                    }

                    else {
                        mLastFollowingNewsDate = "";
                    }

                    // The bell's selected state is set only inside this callback, so it stays
                    // unchanged for a guest whose index is -1, since the request is never sent.
                    if(IsRemainNotReadNotice() ) {
                        mTopbarBell.setSelected(true);
                    }
                    else {
                        mTopbarBell.setSelected(false);
                    }

                }
            });

            readFollowingNewsDate.execute();
        }

        // Notice View
        mPublicnotice_viewbar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNoticeViewBarClick(v);
            }
        });

        //===== Fragment List =====//
        mFragmentPhotoRoomListColumn01 = new PhotoRoomListCol01(m_nUserIdx, m_nUserLoginIdx, mKeyword, m_nPageNo);
        // The type has to be set together with the fragment so that onResume fills the one-column
        // header.
        mFragmentType = 1;
        switchFragment(mFragmentPhotoRoomListColumn01);

        // ----- actions ---------------
        setUpActions();

        // Runs after all views exist, so the ResolutionSet pass reaches the whole content tree.
        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
    }

    /**
     * Passes the keyword to the fragment under "Keyword" and hides the notice and column selector
     * while the search results are shown.
     */
    protected void startSearchRoomUI(String strKeyword) {

        Bundle bundle = new Bundle();
        bundle.putString("Keyword", strKeyword);

        mSearchRoomListFragment = new SearchRoomListFragment();
        mSearchRoomListFragment.setArguments(bundle);

        findViewById(R.id.layout_notice).setVisibility(View.GONE);
        findViewById(R.id.layout_column_select).setVisibility(View.GONE);

        switchFragment(mSearchRoomListFragment, true);

    }

    /**
     * Same steps as startSearchRoomUI, but shows matching members instead of rooms.
     */
    protected void startSearchUserUI(String strKeyword){

        Bundle bundle = new Bundle();
        bundle.putString("Keyword", strKeyword);

        mSearchUserListFragment = new SearchUserListFragment();
        mSearchUserListFragment.setArguments(bundle);

        findViewById(R.id.layout_notice).setVisibility(View.GONE);
        findViewById(R.id.layout_column_select).setVisibility(View.GONE);

        switchFragment(mSearchUserListFragment, true);

    }

    SearchRoomListFragment mSearchRoomListFragment;
    SearchUserListFragment mSearchUserListFragment;

    /**
     * Each response that has data appends one page to mRoomList and advances m_nPageNo. For
     * example, page 0 is sent with the first-request flag true; if it returns 20 rooms with
     * nextExist true, the list holds 20 rooms, m_nPageNo becomes 1 and pull-from-end stays on for
     * the next call. The callback dereferences mPtrRoomList and mPtrAdapter, so both must be set
     * before the response arrives.
     */
    public void getPhotoRoomList(){
        // Passes ETC_ROOM as the list type, and marks the request as the first one while m_nPageNo is
        // still 0.
        GetRoomListTask getRoomList = new GetRoomListTask(this, 0, m_strKeyword, m_nPageNo, m_nPageNo == 0, GetRoomListTask.ETC_ROOM, new GetRoomListTask.onGetRoomListListner() {
            @Override
            public void onGetRoomList(ArrayList<DRMRoomInfo> arrRoom, DRMRoomInfo room, boolean nextExist) {

                // Called before the null check so the refresh indicator stops even when the
                // request returns no list; in that case m_nPageNo is unchanged and the same page
                // is asked for again.
                mPtrRoomList.onRefreshComplete();
                if (arrRoom == null) return;

                m_nPageNo ++;
                mRoomList.addAll(arrRoom);
                if (nextExist) {
                    mPtrRoomList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else
                {
                    mPtrRoomList.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                mPtrAdapter.notifyDataSetChanged();
            }
        } );
        getRoomList.execute();
    }

    public void onNoticeViewBarClick(View v)
    {
        // The dialog shows whatever text the edt_description view holds at the moment of the
        // click.
        NoticeDetailDialog dialNoticeDetail = new NoticeDetailDialog(PhotoRoomListActivity.this, getTextOfView(R.id.edt_description));
        dialNoticeDetail.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialNoticeDetail.show();
    }


    public void setUpActions() {
        mTopActionBar.addActionImageButton(R.drawable.cloud_search_button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSearch(view);
            }
        });

        // Stored view dates are checked in order. If the following-news view date (kind 2) exists
        // and differs from mLastFollowingNewsDate, the following-news list opens. Otherwise, if
        // the notice view date (kind 1) differs from mLastNoticeRegDate, MyPage opens on settings
        // tab 1. If neither differs, the following-news list opens. A null kind-2 date falls
        // through to the notice check.
        mTopbarBell = mTopActionBar.addActionImageButton(R.drawable.topbar_bell, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String strReadDate = readViewDateOfLastNotice(2);
                if( strReadDate != null && strReadDate.equals(mLastFollowingNewsDate) == false ) {
                    Intent intent = new Intent(PhotoRoomListActivity.this, FollowingNewsListActivity.class);
                    startActivity(intent);
                }
                else{

                    strReadDate = readViewDateOfLastNotice(1);
                    if( strReadDate.equals(mLastNoticeRegDate) == false ) {
                        startActivity(new Intent(PhotoRoomListActivity.this, MyPageActivity.class).putExtra("SettingTab", 1));
                    }
                    else{
                        startActivity(new Intent(PhotoRoomListActivity.this, FollowingNewsListActivity.class));
                    }
                }
            }
        });

        // ------ Search ---------------
        ImageButton btnSearch = (ImageButton) findViewById(R.id.btn_search_start);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strKeyword = getTextOfView(R.id.edt_search_keyword);

                // Only the room-name and member buttons are handled; any other id, including -1
                // for no selection, does nothing.
                int checkedRadioBtnId = ((RadioGroup)findViewById(R.id.radioGroup)).getCheckedRadioButtonId();

                //  포토룸명
                if( checkedRadioBtnId == R.id.radioButtonPhotoRoom ){

                    // search ui
                    startSearchRoomUI(strKeyword);

                }

                // 멤버
                else if( checkedRadioBtnId == R.id.radioButtonMeber ) {

                    // search ui
                    startSearchUserUI(strKeyword);

                }
        }
    });

    // The title is replaced only when the listed user index is 0.
    if (m_nUserIdx == 0)
    {
        mTopActionBar.setTitle("Photlas");
    }
}

    public void onPhotoClick(View v)
    {
        // Valid users go to the room list of the shown user; others are sent to updateUser
        // instead.
        if( globalInfo.getUserInfo().isValidUser() == true )
            startUserRoomList(m_nUserIdx);
        else
            updateUser();
    }

    /**
     * Fetches the shown user's profile and, only in the one-column layout, fills the header with
     * photo, name, introduction and registration date. The last three characters of RegDate are
     * dropped, so "12:34:56" would show as "12:34". Any exception, such as a missing key, is
     * printed and stops the remaining header updates; fields already set keep their new values.
     */
    void GetMyhomeInfo() {
        new GetUserProfileTask(this, m_nUserIdx, new RequestTask.onExecuteListener() {

            @Override
            public void onExecute(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        String imageUrl = ServerInfo.getDownloadThumbImageUrl(jsonObject.getString("Photo"), true);

                        DRMRoundImageView picture;

                        if (1== mFragmentType)
                        {
                            picture = (DRMRoundImageView) findViewById(R.id.iv_user_photo);
                            picture.setRounded(true);
                            picture.setCornerRadius(25f);
                            picture.setBorderColor(getResources().getColor(R.color.light_gray));
                            picture.setBorderWidth(2f);
                            DRMImageLoader.loadImageWithPicasso(PhotoRoomListActivity.this, picture, imageUrl, R.drawable.user_no_photo_logo);

                            TextView textDescription = (TextView) findViewById(R.id.tv_description);
                            TextView textName = (TextView) findViewById(R.id.tv_user_name);
                            TextView textRegDate = (TextView) findViewById(R.id.tv_reg_date);

                            textName.setText(jsonObject.getString("Name"));
                            textDescription.setText(jsonObject.getString("Introduction"));

                            String strRegData = jsonObject.getString("RegDate");
                            textRegDate.setText(strRegData.substring(0, strRegData.length() - 3));
                        }

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both indexes must be positive, so a guest (-1) or a zero index never triggers the
        // profile request.
        if ( m_nUserLoginIdx > 0 && m_nUserIdx > 0)
            GetMyhomeInfo();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default finish does not happen;
        // GlobalFunc.switchActivity with 4 runs instead.
        GlobalFunc.switchActivity(this, 4);

    }
    
    /**
     * The notice bar is shown only with the one-column layout. The fragment is created lazily with
     * the current keyword and page number and reused after that; its onResume is called before it
     * is switched in.
     */
    public void onPhotoListColumn01(View v)
    {
        mFragmentType = 1;
        findViewById(R.id.layout_notice).setVisibility(View.VISIBLE);

        if (null == mFragmentPhotoRoomListColumn01)
            mFragmentPhotoRoomListColumn01 = new PhotoRoomListCol01(m_nUserIdx, m_nUserLoginIdx, mKeyword, m_nPageNo);

        mFragmentPhotoRoomListColumn01.onResume();

        switchFragment(mFragmentPhotoRoomListColumn01);
    }

    public void onPhotoListColumn03(View v)
    {
        // The three-column layout hides the notice bar; the fragment is otherwise handled the same
        // way as the one-column one.
        mFragmentType = 3;
        findViewById(R.id.layout_notice).setVisibility(View.GONE);

        if (null == mFragmentPhotoRoomListColumn03)
            mFragmentPhotoRoomListColumn03 = new PhotoRoomListCol03(m_nUserIdx, m_nUserLoginIdx, mKeyword, m_nPageNo);

        mFragmentPhotoRoomListColumn03.onResume();

        switchFragment(mFragmentPhotoRoomListColumn03);
    }

    @Override
    public void onCreatePhotoRoom(View v)
    {
        // Only valid users can create a room; the default room's index is passed, or 0 when there
        // is none.
        if( globalInfo.getUserInfo().isValidUser() == true )
        {
            ModifyRoomInfo editRoom = new ModifyRoomInfo();
            editRoom.setDefault(false);
            startModifyRoom1(mDefaultRoom != null ? mDefaultRoom.nRoomIdx : 0, editRoom);
        }
    }
    public void onClickShare(View v){

    }

    PullToRefreshListView mPtrRoomList, mPtrUserList;
    PTRRoomListAdapater mPtrAdapter;
    SearchRoomByMemberFragment mSearchRoomByMemberFragment;
    SearchRoomByNameFragment mSearchRoomByRoomNameFragment;
    int m_nSearchRoomPageNo, m_nSearchMemberPageNo;
    String m_strKeyword = "";
    int mSearchMode = 0;
    String m_strKeywordMemberName = "";

    ArrayList<DRMRoomInfo> mSearchRoomList = new ArrayList<DRMRoomInfo>();


    /**
     * Reads mRoomList directly instead of ArrayAdapter's own storage, so callers change mRoomList
     * and then call notifyDataSetChanged. Item ids are just positions.
     */
    class PTRRoomListAdapater extends ArrayAdapter<DRMRoomInfo> {
        public PTRRoomListAdapater(Context context) {
            super(context, android.R.id.text1);
        }

        @Override
        public int getCount() {
            return mRoomList.size();
        }

        @Override
        public DRMRoomInfo getItem(int position) {
            return mRoomList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // Only RoomSearchCell views are reused; a new cell is scaled by ResolutionSet once
            // when it is created, not on each bind.
            if (view == null || !(view instanceof RoomSearchCell)) {
                view = new RoomSearchCell(getContext());
                ResolutionSet._instance.iterateChild(view);
            }

            DRMRoomInfo room = mRoomList.get(position);
            ((RoomSearchCell) view).setRoomInfo(room);

            return view;
        }
    }

}
