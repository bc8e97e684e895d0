/*
 * Lists other users' applications, each tied to a room (nRoomIdx, strRoomName), page by page in a
 * pull-to-refresh list, and lets the user accept or decline each one after a confirmation.
 * loadFriends requests page m_nPageNo and appends the result to mFriends, and m_IsRemain stops
 * further requests once a page reports nothing left. A successful accept or decline resets the
 * paging state, clears mFriends and reloads from page 0.
 */
package com.calladex.cloud.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calladex.cloud.data.AppliedFriendInfo;
import com.calladex.cloud.dialog.AcceptFriendDialog;
import com.calladex.cloud.net.AcceptFriendTask;
import com.calladex.cloud.net.GetAppliedFriendListTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.view.cell.AppliedFriendCell;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ApplyFriendFragment extends DRMFragment {


	PTRFriendAdapter mAdapter;
	
	PullToRefreshListView mPTRFriends;
	ArrayList<AppliedFriendInfo> mFriends = new ArrayList<AppliedFriendInfo>();

	/**
	 * Next page to request; when it is 0 the task also gets true as its fourth argument.
	 */
	int m_nPageNo = 0;	
	/**
	 * Set to false once a page reports nothing remaining; loadFriends then does nothing until
	 * acceptFriend resets it.
	 */
	boolean m_IsRemain = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_view_friends, null);
		
		mPTRFriends = (PullToRefreshListView) rootView.findViewById(R.id.ptr_friends);
		mPTRFriends.getRefreshableView().setDividerHeight(0);
		// Pulling requests the next page rather than restarting, because m_nPageNo is not reset
		// here.
		mPTRFriends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadFriends();
			}
		});
		
		// The first request starts before mAdapter exists, and its callback uses mAdapter, so the
		// adapter must be set before that callback runs.
		loadFriends();
		
		mAdapter = new PTRFriendAdapter();
		mPTRFriends.setAdapter(mAdapter);
		
		rootView.findViewById(R.id.tv_description).setVisibility(View.VISIBLE);
		
		ResolutionSet._instance.iterateChild(rootView);
		
		return rootView;
	}
	
	class PTRFriendAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			if (mFriends == null) {
				return 0;
			}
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			AppliedFriendCell cell;
			
			// Recycled cells are reused, and their click listeners are set again on every bind so
			// they act on this position's friend.
			if (convertView != null) {
				cell = (AppliedFriendCell) convertView;
			} else {
				cell = new AppliedFriendCell(mActivity);
				ResolutionSet._instance.iterateChild(cell);
			}
			
			cell.setInfo(mFriends.get(position));
			final AppliedFriendInfo friend = mFriends.get(position);
			
			cell.setOnAccept(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					// Accepting is wrapped in a Runnable handed to the confirm dialog; the decline
					// handler below mirrors it with false.
					mActivity.showConfirmDialog(friend.strName + "님의 " + friend.strRoomName + "방입장을 승인하시겠습니까?",
							new Runnable() {

								@Override
								public void run() {
									acceptFriend(true, friend);
								}
							});
				}
			});
			
			cell.setonDecline(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.showConfirmDialog(friend.strName + "님의 "+ friend.strRoomName + "방입장을 거부하시겠습니까?",
							new Runnable() {

								@Override
								public void run() {
									acceptFriend(false, friend);
								}
							});
				}
			});
			
			// Rows alternate backgrounds: even positions get the transparent underline and odd
			// positions the white one.
			if(position % 2 == 0)
			{
				cell.setBackgroundResource(R.drawable.underline_trans_board_back);
			}
			else
			{
				cell.setBackgroundResource(R.drawable.underline_white_board_back);
			}
			return cell;
		}		
	}
	
	public void acceptFriend(boolean accept, AppliedFriendInfo friend) {
		
		int nUserIdx = mActivity.globalInfo.getUserInfo().nUserIdx;
	
		new AcceptFriendTask(mActivity, nUserIdx, friend.nUserIdx, friend.nRoomIdx, accept, new RequestTask.onExecuteListener() {
			
			@Override
			public void onExecute(JSONObject jResult) {
				
				// A null result leaves the list and paging state unchanged.
				if(jResult == null)
					return;
				
				// Resetting to page 0 with m_IsRemain true refetches the whole list from the
				// start.
				m_IsRemain = true;
				m_nPageNo = 0;
				mFriends.clear();
				loadFriends();
			}
		}).execute();		
	}
	
	public void loadFriends() {
		
		if(mActivity != null && m_IsRemain)
		{
			int nUserIdx = mActivity.globalInfo.getUserInfo().nUserIdx;
			
			GetAppliedFriendListTask task = new GetAppliedFriendListTask(mActivity, nUserIdx, m_nPageNo, m_nPageNo == 0, new GetAppliedFriendListTask.onGetAppliedFriendListListner() {
				
				@Override
				public void onGetFriendList(ArrayList<AppliedFriendInfo> result, int nCount, boolean isRemain) {
					
					// The refresh indicator is stopped even when the page failed.
					mPTRFriends.onRefreshComplete();
					
					if(result == null)
						return;
					
					m_IsRemain = isRemain;
					// The page number advances only on a non-null result, so a failed page is
					// requested again on the next pull.
					m_nPageNo++;
					
					mFriends.addAll(result);
					
					// Pulling from the end stays enabled only while more pages remain.
					if(isRemain)
					{
						mPTRFriends.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
					else
					{
						mPTRFriends.setMode(PullToRefreshBase.Mode.DISABLED);
					}
					mAdapter.notifyDataSetChanged();
				}
			});
			task.execute();
		}
	}
	
	/**
	 * An alternative to the confirm flow: when the AcceptFriendDialog is dismissed and not
	 * cancelled, its accept or decline choice goes to acceptFriend.
	 */
	void showAcceptDialog(AppliedFriendInfo friend) {
		AcceptFriendDialog dialog = new AcceptFriendDialog(mActivity, friend);
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				AcceptFriendDialog mDialog = (AcceptFriendDialog) dialog;
				if (mDialog.isCancelled()) {
					return;
				}
				
				AppliedFriendInfo friend = mDialog.getFriendInfo();				
				acceptFriend(mDialog.isAccepted(), friend);
			}
		});
		
		dialog.show();
	}
}
