/*
 * Shows search results in two pull-to-refresh lists, one for rooms and one for users, each drawn
 * by an inner adapter that reads straight from an activity-held ArrayList. On creation the
 * intent's search mode picks the first search: mode 0 fetches rooms by keyword, mode 1 fetches
 * users by name. Room results are paged: a fresh search resets m_nPageNo to 0 and clears
 * mRoomList, and each successful callback appends a page, advances the page number and enables
 * pull-from-end only while more pages remain. User results replace the whole user list each time.
 * Two tab buttons switch between the room-name and member search fragments.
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
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.fragment.DRMFragment;
import com.calladex.cloud.fragment.SearchRoomByMemberFragment;
import com.calladex.cloud.fragment.SearchRoomByNameFragment;
import com.calladex.cloud.net.GetRoomListTask;
import com.calladex.cloud.net.GetUserListTask;
import com.calladex.cloud.view.TopActionBar;
import com.calladex.cloud.view.cell.RoomSearchCell;
import com.calladex.cloud.view.cell.UserSearchCell;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class SearchUserActivity extends DRMActivity implements View.OnClickListener{

	TopActionBar mTopActionBar;
	
	PullToRefreshListView mPtrRoomList;
	PullToRefreshListView mPtrUserList;
	
	PTRRoomListAdapater mPtrAdapter;	
	PTRUserListAdapater mPtrUserListAdapter;
		
	/**
	 * The room-name keyword, shared by onSearchRoom, the initial room fetch and both refresh
	 * listeners; m_strKeywordMemberName feeds only the member-based room query.
	 */
	String m_strKeyword = "";	
	/**
	 * 0 starts with a room search, 1 with a user search; any other value starts neither.
	 */
	int mSearchMode = 0;
	String m_strKeywordMemberName = "";
	
	/**
	 * Zero-based page of room results to request next; it advances only after a non-null page
	 * arrives.
	 */
	int m_nPageNo;
	int m_nUserIdx;
	
	ArrayList<DRMRoomInfo> mRoomList = new ArrayList<DRMRoomInfo>();
	ArrayList<UserInfo> mUserList = new ArrayList<UserInfo>();
	
	SearchRoomByNameFragment mSearchRoomByRoomNameFragment;
	SearchRoomByMemberFragment mSearchRoomByMemberFragment;
	
	LayoutInflater mInflater;

	
	static final int TAB_SEARCH_BY_ROOMNAME = 0;
	static final int TAB_SEARCH_BY_MEMBER = 1;
	
	/**
	 * -1 means no tab is chosen yet, so the first tap on either button always passes the same-tab
	 * check in onClick.
	 */
	int m_nTab = -1;
	
	View mSelectedButton = null;
	
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_room);
        
        // Falls back to the signed-in user's index when the intent carries no "UserIdx".
        m_nUserIdx = getIntent().getIntExtra("UserIdx", globalInfo.getUserInfo().nUserIdx);
        m_strKeyword = getIntent().getStringExtra("Keyword");
        mSearchMode = getIntent().getIntExtra("SearchMode", 0);
        
        mTopActionBar = (TopActionBar)findViewById(R.id.top_action_bar);
        
        m_nPageNo = 0;
        mPtrRoomList = (PullToRefreshListView) findViewById(R.id.ptr_rooms);
        mPtrUserList = (PullToRefreshListView) findViewById(R.id.ptr_users);

        
        mPtrAdapter = new PTRRoomListAdapater(this);
        mPtrRoomList.setAdapter(mPtrAdapter);
                
        mPtrUserListAdapter = new PTRUserListAdapater(this);
        mPtrUserList.setAdapter(mPtrUserListAdapter);
        
        // Set a listener to be invoked when the list should be refreshed.
        mPtrRoomList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
        	@Override
        	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        		// Pulling from the end asks for the next page, since m_nPageNo already points past
        		// the last page loaded.
        		getPhotoRoomList();
        	}
        });
        
        // Set a listener to be invoked when the list should be refreshed.
        mPtrUserList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
        	@Override
        	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        		// Reruns the user search with the room keyword; the callback replaces the rows
        		// rather than appending.
        		searchMemberByName(m_strKeyword);
        	}
        });
        
        mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
        
        findViewById(R.id.btn_search_by_room).setOnClickListener(this);
		findViewById(R.id.btn_search_by_member).setOnClickListener(this);
              
        // Resets paging and empties both lists so the adapters show nothing until the first result
        // arrives.
        m_nPageNo = 0;
    	mRoomList.clear();
    	mUserList.clear();
    	
    	mPtrAdapter.notifyDataSetChanged();
    	mPtrUserListAdapter.notifyDataSetChanged();
    	
    	if(mSearchMode == 0)
    		getPhotoRoomList(); 
    	else if(mSearchMode == 1)
    		searchMemberByName(m_strKeyword);
    		
		ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
    }
            
	@Override
	public void onClick(View v) {
		DRMFragment target = null;
		// Starts from the current tab, so a click from any other view id leaves tab equal to
		// m_nTab and returns without change.
		int tab = m_nTab;
		switch (v.getId()) {
		case R.id.btn_search_by_room:
			// Each fragment is created on first use and reused on later switches.
			if(mSearchRoomByRoomNameFragment == null)
				mSearchRoomByRoomNameFragment = new SearchRoomByNameFragment();
			target = mSearchRoomByRoomNameFragment;
			tab = TAB_SEARCH_BY_ROOMNAME;
			break;
		case R.id.btn_search_by_member:
			if(mSearchRoomByMemberFragment == null)
				mSearchRoomByMemberFragment = new SearchRoomByMemberFragment();
			target = mSearchRoomByMemberFragment;
			tab = TAB_SEARCH_BY_MEMBER;
			break;
		}
		// Tapping the tab that is already selected does nothing, so the fragment is not switched
		// again.
		if( tab == m_nTab )
			return;
		m_nTab = tab;
		// Moves the selected state from the previously tapped button to this one.
		if(mSelectedButton != null) {
			mSelectedButton.setSelected(false);
		}
		mSelectedButton = v;
		if(mSelectedButton != null) {
			mSelectedButton.setSelected(true);
		}
		hideKeyboard();
		if(target != null) {
			switchFragment(target);
		}
	}
	
	@Override
	public void onTopRightClick(View v) {
		startPhotoRoomListForGoView(0);
	}

   	public void getPhotoRoomList() {
   		
    	// The page number is passed along with a flag that is true only for the first page.
    	GetRoomListTask m_GetFriendsListTask = new GetRoomListTask(this, 0, m_strKeyword, m_nPageNo, m_nPageNo==0, 3, 
        new GetRoomListTask.onGetRoomListListner() {
			@Override
			public void onGetRoomList(ArrayList<DRMRoomInfo> roomList, DRMRoomInfo selectedRoomInfo, boolean bMore) {
				mPtrRoomList.onRefreshComplete();      	
		    	// A null result leaves page, rows and pull mode unchanged, so the same page is
		    	// asked for again; after page 0 succeeds m_nPageNo is 1, and a failed page 1 keeps
		    	// it at 1.
		    	if(roomList == null)
		        	return;
		    	
				m_nPageNo++;
				mRoomList.addAll(roomList);
				// Once bMore is false pulling is disabled, so no further page is fetched until a
				// new search resets paging.
				if(bMore)
					mPtrRoomList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				else
					mPtrRoomList.setMode(PullToRefreshBase.Mode.DISABLED);
				mPtrAdapter.notifyDataSetChanged();
			}
      	});      		
      	
    	m_GetFriendsListTask.execute();
 	}
   	
   	public void getPhotoRoomListByMemberName() {
   		
    	// Same paging and callback handling as getPhotoRoomList, but queries with the member-name
    	// keyword and appends into the same mRoomList.
    	GetRoomListTask m_GetFriendsListTask = new GetRoomListTask(this, 0, m_strKeywordMemberName, "", m_nPageNo, m_nPageNo==0, 
        new GetRoomListTask.onGetRoomListListner() {
			@Override
			public void onGetRoomList(ArrayList<DRMRoomInfo> roomList, DRMRoomInfo selectedRoomInfo, boolean bMore) {
				mPtrRoomList.onRefreshComplete();      	
		    	if(roomList == null)
		        	return;
		    	
				m_nPageNo++;
				mRoomList.addAll(roomList);
				if(bMore)
					mPtrRoomList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				else
					mPtrRoomList.setMode(PullToRefreshBase.Mode.DISABLED);
				mPtrAdapter.notifyDataSetChanged();
			}
      	});      		
      	
    	m_GetFriendsListTask.execute();
 	}

   	
	public void searchMemberByName(String keyword) {		
		// Search users by name
		GetUserListTask task = new GetUserListTask(this, keyword, new GetUserListTask.onGetUserListListener() {
			
			@Override
			public void onGetUserList(ArrayList<UserInfo> userList) {
				// The refresh indicator is ended before the null check so it stops even when the
				// search returns nothing.
				mPtrUserList.onRefreshComplete();
		    	if(userList == null)
		        	return;
		    	
		    	// The full result replaces the existing rows.
		    	mUserList.clear();
		    	mUserList.addAll(userList);
		    	mPtrUserListAdapter.notifyDataSetChanged();
			}
		});
		task.execute();       
	}
	
   	
    /**
     * The adapter ignores ArrayAdapter's own storage; count, items and views all come from
     * mRoomList, so callers change mRoomList and then call notifyDataSetChanged.
     */
    class PTRRoomListAdapater extends ArrayAdapter<DRMRoomInfo> {
    	
		public PTRRoomListAdapater(Context context) {
			super(context, android.R.id.text1);
		}
		
		@Override
	    public int getCount(){
			return mRoomList.size();
	    }
	
	    @Override
	    public DRMRoomInfo getItem(int i){
	    	return mRoomList.get(i);
	    }
	
	    @Override
	    public long getItemId(int i){
	    	// The row position serves as the id, so ids shift whenever the list changes.
	    	return i;
	    }	    
	        
	    @Override
	    public View getView(int i, View v, ViewGroup vg){
	        
	    	// A recycled view is reused only if it is a RoomSearchCell; anything else is replaced
	    	// with a new cell.
	    	if(v == null || !(v instanceof RoomSearchCell) ) {
	    		v = new RoomSearchCell(getContext());
	    		ResolutionSet._instance.iterateChild(v);
	    	}
	    	
			DRMRoomInfo roomInfo = mRoomList.get(i);
	    	((RoomSearchCell)v).setRoomInfo(roomInfo);	    	
	        return v;
       }
    }


    /**
     * Same pattern as the room adapter, but every row comes from mUserList.
     */
    class PTRUserListAdapater extends ArrayAdapter<UserInfo> {
    	
		public PTRUserListAdapater(Context context) {
			super(context, android.R.id.text1);
		}
		
		@Override
	    public int getCount(){
			return mUserList.size();
	    }
	
	    @Override
	    public UserInfo getItem(int i){
	    	return mUserList.get(i);
	    }
	
	    @Override
	    public long getItemId(int i){
	    	return i;
	    }	    
	        
	    @Override
	    public View getView(int i, View v, ViewGroup vg){
	        
	    	if(v == null || !(v instanceof UserSearchCell) ) {
	    		v = new UserSearchCell(getContext());
	    		ResolutionSet._instance.iterateChild(v);
	    	}
	    	
			UserInfo userInfo = mUserList.get(i);
	    	((UserSearchCell)v).setUserInfo(userInfo);	    	
	        return v;
       }
    }
    
    /**
     * Starts a new room search from the text in edt_keyword; an empty entry leaves the current
     * results as they are.
     */
    public void onSearchRoom(View v) {
    	
    	m_strKeyword = getTextOfView(R.id.edt_keyword);
    	if(m_strKeyword.equals(""))
    		return;
    	
    	// Page and rows are reset before fetching so the first page replaces old results instead
    	// of being appended to them.
    	m_nPageNo = 0;
    	mRoomList.clear();
    	mPtrAdapter.notifyDataSetChanged();
    	getPhotoRoomList();  	    	
    }
    
    
    /**
     * Like onSearchRoom, but stores the text as the member-name keyword and runs the member-based
     * room query.
     */
    public void onSearchRoomByMember(View v) {
    	
    	m_strKeywordMemberName = getTextOfView(R.id.edt_keyword);
    	if(m_strKeywordMemberName.equals(""))
    		return;
    	
    	m_nPageNo = 0;
    	mRoomList.clear();
    	mPtrAdapter.notifyDataSetChanged();
    	getPhotoRoomListByMemberName();  	    	
    }
    
}
