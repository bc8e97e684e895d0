/*
 * Lists incoming friend applications for the current user in pages, loading the next page when the
 * list is pulled from its end. The list passed to the adapter is the only list used and is only
 * cleared or added to, so the adapter always shows the current contents. nPageNo and m_IsRemain
 * track paging. Accepting or rejecting an application resets both and reloads from the first page.
 */
package com.calladex.cloud.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calladex.cloud.data.AppliedFriendInfo;
import com.calladex.cloud.fragment.DRMFragment;
import com.calladex.cloud.fragment.adapter.NewApplyFriendAdapter;
import com.calladex.cloud.net.AcceptFriendTask;
import com.calladex.cloud.net.GetAppliedFriendListTask;
import com.calladex.cloud.net.RequestTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewApplyFriendFragment extends DRMFragment implements PullToRefreshBase.OnRefreshListener<ListView>{
	private DRMActivity 					mActivity;
	private ArrayList<AppliedFriendInfo> 	mArrAppliedFriend;
	private NewApplyFriendAdapter 			mAdapter;
	private PullToRefreshListView 			mPTRFriends;
	/**
	 * Next page to request; it advances only after a page arrives.
	 */
	private int 							nPageNo = 0;
	/**
	 * False once the server reports no further pages, which stops loadFriends.
	 */
	private boolean							m_IsRemain = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before onCreateView so initList can bind the adapter to this same instance.
		mArrAppliedFriend = new ArrayList<AppliedFriendInfo>();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_apply_friend, container, false);
		mPTRFriends = (PullToRefreshListView) view.findViewById(R.id.ptr_friends);
		// The adapter must exist before loadFriends, since the load callback notifies it.
		initList();
		loadFriends();
		mPTRFriends.setOnRefreshListener(this);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (DRMActivity) activity;
	}

	public void acceptFriend(boolean bAccept, final AppliedFriendInfo info){
		// The user index of the signed-in user is sent with the applicant's user and room indices.
		int nUserIdx = mActivity.globalInfo.getUserInfo().nUserIdx;
		AcceptFriendTask task = new AcceptFriendTask(mActivity, nUserIdx, info.nUserIdx, info.nRoomIdx, bAccept, new RequestTask.onExecuteListener() {
			@Override
			public void onExecute(JSONObject result) {
				// On failure the list is left as it was.
				if (result == null)
					return;
				// Resets paging so the reload starts from page 0 with an empty list.
				m_IsRemain = true;
				nPageNo = 0;
				mArrAppliedFriend.clear();
				loadFriends();
			}
		});
		task.execute();
	}
	
	public void loadFriends() {
		// Does nothing before the fragment is attached or once all pages are loaded.
		if(mActivity == null || !m_IsRemain)
			return;
		int nUserIdx = mActivity.globalInfo.getUserInfo().nUserIdx;
		// The fourth argument is true only for the first page.
		GetAppliedFriendListTask task = new GetAppliedFriendListTask(mActivity, nUserIdx, nPageNo, nPageNo == 0,
				new GetAppliedFriendListTask.onGetAppliedFriendListListner() {

					@Override
					public void onGetFriendList(ArrayList<AppliedFriendInfo> arrAppliedInfo, int nPageNo, boolean isRemain) {
						// Ends the pull indicator even when the request failed.
						mPTRFriends.onRefreshComplete();
						// A failed page leaves nPageNo and m_IsRemain unchanged, so the next pull
						// asks for the same page again.
						if(arrAppliedInfo == null)
							return;
						m_IsRemain = isRemain;
						mArrAppliedFriend.addAll(arrAppliedInfo);
						// Counts loaded pages: after pages 0 and 1 arrive, the next request asks
						// for page 2.
						NewApplyFriendFragment.this.nPageNo++;
						// Pulling from the end stays enabled only while more pages remain.
						if(isRemain)
							mPTRFriends.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						else
							mPTRFriends.setMode(PullToRefreshBase.Mode.DISABLED);
						mAdapter.notifyDataSetChanged();
					}
				});
		task.execute();

	}

	private void initList() {
		mAdapter = new NewApplyFriendAdapter(getActivity(), R.layout.row_friend_list, mArrAppliedFriend);
		mPTRFriends.setAdapter(mAdapter);
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull asks for the next page rather than reloading from the start.
		loadFriends();
	}

}
