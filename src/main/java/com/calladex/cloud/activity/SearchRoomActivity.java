/*
 * Searches photo rooms by room name or by member name and lists them in a pull-to-refresh list,
 * one page at a time. onSearchRoom and onSearchRoomByMember reset the page and list and load page
 * 0; pulling from the end loads the next page for the mode mSearchingByMember records. Each
 * GetRoomListTask result is appended to mRoomList, which the adapter reads directly, and decides
 * whether pulling stays enabled. Two buttons switch between cached search fragments, independently
 * of the list.
 */
package com.calladex.cloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calladex.cloud.data.DRMRoomInfo;
import com.calladex.cloud.fragment.DRMFragment;
import com.calladex.cloud.fragment.SearchRoomByMemberFragment;
import com.calladex.cloud.fragment.SearchRoomByNameFragment;
import com.calladex.cloud.net.GetRoomListTask;
import com.calladex.cloud.view.TopActionBar;
import com.calladex.cloud.view.cell.RoomSearchCell;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class SearchRoomActivity extends DRMActivity implements View.OnClickListener{

    TopActionBar mTopActionBar;

    int m_nPageNo;

    String m_strKeyword = "";
    int mSearchMode = 0;
    ArrayList<DRMRoomInfo> mRoomList = new ArrayList<>();
    PullToRefreshListView mPtrRoomList;
    PTRRoomListAdapater mPtrAdapter;
    int m_nUserIdx;

    static final int TAB_SEARCH_BY_ROOMNAME = 0;
    static final int TAB_SEARCH_BY_MEMBER = 1;
    /**
     * -1 means no tab yet, so the first click on either button always switches.
     */
    int m_nTab = -1;

    SearchRoomByMemberFragment mSearchRoomByMemberFragment;
    SearchRoomByNameFragment mSearchRoomByRoomNameFragment;
    View mSelectedButton = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_room);

        // Defaults to the signed-in user when the caller passes no UserIdx.
        m_nUserIdx = getIntent().getIntExtra("UserIdx", globalInfo.getUserInfo().nUserIdx);
        m_strKeyword = getIntent().getStringExtra("Keyword");
        mSearchMode = getIntent().getIntExtra("SearchMode", 0);


        mTopActionBar = (TopActionBar)findViewById(R.id.top_action_bar);

        m_nPageNo = 0;
        mPtrRoomList = (PullToRefreshListView) findViewById(R.id.ptr_rooms);
        mPtrAdapter = new PTRRoomListAdapater(this);
        mPtrRoomList.setAdapter(mPtrAdapter);
        mPtrRoomList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling loads the next page for the current search mode instead of reloading
                // from the start.
                if (mSearchingByMember) {
                    getPhotoRoomListByMemberName();
                } else {
                    getPhotoRoomList();
                }
            }
        });
        mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        findViewById(R.id.btn_search_by_room).setOnClickListener(this);
        findViewById(R.id.btn_search_by_member).setOnClickListener(this);

        m_nPageNo = 0;
        mRoomList.clear();
        mPtrAdapter.notifyDataSetChanged();
        // The initial load runs in room-name mode with the keyword from the intent.
        getPhotoRoomList();

        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));

    }
    LayoutInflater mInflater;

    /**
     * Reads mRoomList directly instead of its own storage, so every change to that list must be
     * followed by notifyDataSetChanged.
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
            // Only RoomSearchCell views are reused; a new cell gets ResolutionSet scaling once,
            // when created.
            if (convertView == null || !(convertView instanceof RoomSearchCell)) {
                convertView = new RoomSearchCell(getContext());
                ResolutionSet._instance.iterateChild(convertView);
            }
            DRMRoomInfo roomInfo = mRoomList.get(position);

            ((RoomSearchCell)convertView).setRoomInfo(roomInfo);
            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        // Starting from the current tab makes an unknown view id, or a click on the selected tab,
        // return early below.
        int newTab = m_nTab;
        DRMFragment f = null;
        switch (v.getId()) {
            case R.id.btn_search_by_room:
                // Fragments are created on first use and kept for later switches.
                if (mSearchRoomByRoomNameFragment == null) {
                    mSearchRoomByRoomNameFragment = new SearchRoomByNameFragment();
                }
                newTab = TAB_SEARCH_BY_ROOMNAME;
                f = mSearchRoomByRoomNameFragment;
                break;
            case R.id.btn_search_by_member:
                if (mSearchRoomByMemberFragment == null) {
                    mSearchRoomByMemberFragment = new SearchRoomByMemberFragment();
                }
                newTab = TAB_SEARCH_BY_MEMBER;
                f = mSearchRoomByMemberFragment;
                break;
            default:
                break;
        }
        if (newTab == m_nTab) return;
        m_nTab = newTab;
        // Only the pressed button keeps the selected state.
        if (mSelectedButton != null) mSelectedButton.setSelected(false);
        mSelectedButton = v;
        if (mSelectedButton != null) mSelectedButton.setSelected(true);

        hideKeyboard();

        if (f != null) {
            switchFragment(f);
        }
    }


    public void getPhotoRoomList() {
        // m_nPageNo == 0 is passed as a flag that is true only for the first page.
        GetRoomListTask atsks = new GetRoomListTask(this, 0, m_strKeyword, m_nPageNo, m_nPageNo == 0, 3, new GetRoomListTask.onGetRoomListListner() {
            @Override
            public void onGetRoomList(ArrayList<DRMRoomInfo> rooms, DRMRoomInfo ownerInfo, boolean remain) {
                // The refresh indicator is stopped before the null check, so a failed request
                // still ends it.
                mPtrRoomList.onRefreshComplete();
                if (rooms == null) return;
                // The page advances only on a non-null result, so a failed page is requested again
                // on the next pull.
                m_nPageNo++;
                mRoomList.addAll(rooms);

                // Pulling from the end stays enabled while the server reports more rooms and is
                // turned off after the last page.
                if (remain) {
                    mPtrRoomList.setMode(PullToRefreshBase.Mode.PULL_FROM_END	);
                } else {
                    mPtrRoomList.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                mPtrAdapter.notifyDataSetChanged();
            }
        });
        atsks.execute();
    }

    public void getPhotoRoomListByMemberName() {
        // Same paging as getPhotoRoomList, querying by m_strKeywordMemberName.
        GetRoomListTask atsks = new GetRoomListTask(this, 0 , m_strKeywordMemberName , "", m_nPageNo, m_nPageNo == 0, new GetRoomListTask.onGetRoomListListner() {
            @Override
            public void onGetRoomList(ArrayList<DRMRoomInfo> rooms, DRMRoomInfo ownerInfo, boolean remain) {
                mPtrRoomList.onRefreshComplete();
                if (rooms == null) return;
                m_nPageNo++;
                mRoomList.addAll(rooms);

                if (remain) {
                    mPtrRoomList.setMode(PullToRefreshBase.Mode.PULL_FROM_END	);
                } else {
                    mPtrRoomList.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                mPtrAdapter.notifyDataSetChanged();
            }
        });
        atsks.execute();
    }

    public void onTopRightClick(View view) {
        startPhotoRoomListForGoView(0);
    }




    String m_strKeywordMemberName = "";
    /**
     * Chooses which loader the pull-to-refresh listener calls; set by the last search used.
     */
    boolean mSearchingByMember = false;
    public void onSearchRoom(View v) {
        m_strKeyword = getTextOfView(R.id.edt_keyword);
        // An empty field leaves the previous results and mode untouched.
        if (m_strKeyword.equals("")) return;
        mSearchingByMember = false;
        // Resetting page and list before loading makes the new results replace the old ones rather
        // than extend them.
        m_nPageNo = 0;
        mRoomList.clear();
        mPtrAdapter.notifyDataSetChanged();
        getPhotoRoomList();
    }
    public void onSearchRoomByMember(View v) {
        m_strKeywordMemberName = getTextOfView(R.id.edt_keyword);
        if (m_strKeywordMemberName.equals("")) return;
        mSearchingByMember = true;
        m_nPageNo = 0;
        mRoomList.clear();
        mPtrAdapter.notifyDataSetChanged();
        getPhotoRoomListByMemberName();
    }

    public void searchMemberByName() {

    }
}
