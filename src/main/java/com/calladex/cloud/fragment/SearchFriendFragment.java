/*
 * Pages through a keyword search for friends in a pull-to-refresh list. A click on the search
 * button reads the name field, resets the page counter, the remaining-pages flag and the rows, and
 * then calls loadFriends. Each pull from the list end calls loadFriends again for the next page.
 * Each non-null reply appends its rows to mFriends, advances m_nPageNo and turns pulling on or
 * off, and PTRFriendAdapter draws mFriends with alternating backgrounds.
 */
package com.calladex.cloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.cloud.data.BaseFriendInfo;
import com.calladex.cloud.net.GetFriendListTask;
import com.calladex.cloud.view.cell.DRMFriendCell;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class SearchFriendFragment extends DRMFragment implements View.OnClickListener {
	
	PullToRefreshListView mPTRFriends;
	PTRFriendAdapter mAdapter;
	/**
	 * Rows shared by the reply callback, which appends to them, and the adapter, which reads them;
	 * only onClick clears them.
	 */
	ArrayList<BaseFriendInfo> mFriends = new ArrayList<BaseFriendInfo>();
	
	/**
	 * Zero-based page sent with the next request; each non-null reply raises it by one, so after
	 * the page 0 reply the next pull asks for page 1.
	 */
	int m_nPageNo = 0;
	/**
	 * Set from each reply's isRemain; once false, loadFriends sends nothing until a new search
	 * sets it back to true.
	 */
	boolean m_IsRemain = true;
	/**
	 * Empty until a search runs, and loadFriends sends nothing while it stays empty, so a pull
	 * before the first search only ends the refresh.
	 */
	String m_strNameKeyword = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_friends, null);
		mPTRFriends = (PullToRefreshListView) view.findViewById(R.id.ptr_friends);
		mPTRFriends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadFriends();
				// No request was sent, so no reply will end this refresh.
				if (mActivity == null || !m_IsRemain || m_strNameKeyword.equals("")) {
					mPTRFriends.onRefreshComplete();
				}
			}
		});
		mPTRFriends.getRefreshableView().setDividerHeight(0);
		mAdapter = new PTRFriendAdapter();
		mPTRFriends.setAdapter(mAdapter);
		view.findViewById(R.id.btn_search_friend).setOnClickListener(this);
		ResolutionSet._instance.iterateChild(view);
		return view;
	}
	
	public void loadFriends() {
		if (mActivity == null) return;
		if (!m_IsRemain) return;
		if (m_strNameKeyword.equals("")) return;
		
		int nUserIdx = mActivity.globalInfo.getUserInfo().nUserIdx;
		// The fifth argument is true only for page 0, so it marks the first request of each
		// search.
		GetFriendListTask task = new GetFriendListTask(mActivity, nUserIdx, m_strNameKeyword, m_nPageNo, (m_nPageNo == 0)
				,new GetFriendListTask.onGetFriendListListner() {
					@Override
					public void onGetFriendList(ArrayList<BaseFriendInfo> arrFriends, int nTotal,
							boolean isRemain) {
						mPTRFriends.onRefreshComplete();
						// A null list leaves the rows, the page number, the remaining-pages flag and
						// the pull mode unchanged.
						if (arrFriends == null) return;
						m_nPageNo++;
						m_IsRemain = isRemain;
						mFriends.addAll(arrFriends);
						// While more pages remain, pulling from the list end loads the next one;
						// after the last page pulling is turned off.
						if (isRemain) {
							mPTRFriends.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						} else {
							mPTRFriends.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						mAdapter.notifyDataSetChanged();
					}
				});
		task.execute();
	}
	
	@Override
	public void onClick(View v) {
		String strName = ((TextView) getView().findViewById(R.id.edt_friend_name)).getText().toString();
		if (strName.equals("")) {
			mActivity.showToast("검색하려는 친구이름을 입력하세요.");
		} else {
			m_strNameKeyword = strName;
			// A new keyword restarts paging at page 0 with the flag set, and the rows are cleared
			// and redrawn before the request so old results are not shown while it runs.
			m_nPageNo = 0;
			m_IsRemain = true;
			mFriends.clear();
			mAdapter.notifyDataSetChanged();
			loadFriends();
		}
	}
	
	
	class PTRFriendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (mFriends == null) return 0;
			return mFriends.size();
		}

		@Override
		public Object getItem(int position) {
			return mFriends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new DRMFriendCell(mActivity);
				ResolutionSet._instance.iterateChild(convertView);
			}

			DRMFriendCell cell = (DRMFriendCell) convertView;
			cell.setInfo(mFriends.get(position));
			// Even positions get the transparent backdrop and odd ones the white one, so rows 0, 2
			// and 4 are transparent; cells are reused, so the background is set on every call.
			if (position % 2 == 0) {
				cell.setBackgroundResource(R.drawable.underline_trans_board_back);
			} else {
				cell.setBackgroundResource(R.drawable.underline_white_board_back);
			}
			return convertView;
		}
	}
	
}
