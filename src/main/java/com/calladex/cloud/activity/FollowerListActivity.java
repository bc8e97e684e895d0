/*
 * Shows the signed-in user's followers in a pull-to-refresh list, one page at a time.
 * loadFollowers runs at start and again on each pull from the bottom. Each successful page is
 * appended to mFollowers, advances the page counter and decides whether more pulls are allowed.
 * The inner adapter draws mFollowers as friend cells.
 */
package com.calladex.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calladex.cloud.data.BaseFriendInfo;
import com.calladex.cloud.net.GetFollowerListTask;
import com.calladex.cloud.view.cell.DRMFriendCell;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

/* 팔로워 목록 화면 */
public class FollowerListActivity extends DRMActivity{
    ArrayList<BaseFriendInfo> mFollowers = new ArrayList<BaseFriendInfo>();
    PullToRefreshListView mPTRFriends;
    PTRFollowerAdapter mAdapter;
    
    /**
     * Next page to request, starting at 0; it rises only after a page arrives.
     */
    int m_nPageNo = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follower_list);
        
        mPTRFriends = (PullToRefreshListView)findViewById(R.id.ptr_friends);
        mPTRFriends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadFollowers();
			}
		});
        
        mAdapter = new PTRFollowerAdapter();
        mPTRFriends.setAdapter(mAdapter);
        
        loadFollowers();
        
        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
    } 
    
    public void loadFollowers()
    {
    	// The flag is true only for the first request, page 0.
    	GetFollowerListTask task = new GetFollowerListTask(this, globalInfo.getUserInfo().nUserIdx, "", m_nPageNo, (m_nPageNo == 0), new GetFollowerListTask.onGetFollowerListListner() {
			
			@Override
			public void onGetFollowerList(ArrayList<BaseFriendInfo> otherFollowers, int nTotalCount, boolean bRemain) {
				// Called before the null check so the refresh indicator stops even when the
				// request fails; the page counter then stays put and the next pull asks for the
				// same page.
				mPTRFriends.onRefreshComplete();
				if (otherFollowers == null)
					return;
				m_nPageNo++;
				mFollowers.addAll(otherFollowers);
				// PULL_FROM_END lets a pull at the bottom of the list fetch the next page; once
				// the server reports no more, pulling is turned off.
				if (bRemain)
					mPTRFriends.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				else
					mPTRFriends.setMode(PullToRefreshBase.Mode.DISABLED);
				mAdapter.notifyDataSetChanged();
			}
		});
        
        task.execute();
    }
    
    class PTRFollowerAdapter extends BaseAdapter
    {

		@Override
		public int getCount() {
			if (mFollowers == null)
				return 0;
			return mFollowers.size();
		}

		@Override
		public Object getItem(int position) {
			return mFollowers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DRMFriendCell cell = null;
			// Only new cells go through ResolutionSet; a recycled cell was already adjusted when
			// it was created.
			if (convertView == null) {
				cell = new DRMFriendCell(FollowerListActivity.this);
				ResolutionSet._instance.iterateChild(cell);
			}
			else
				cell = (DRMFriendCell)convertView;
			
			BaseFriendInfo friend = mFollowers.get(position);
			cell.setInfo(friend);
			
			return cell;
		}
    	
    }
}
