/*
 * Lists rooms whose name matches a keyword, one page at a time, in a pull-to-refresh list. The
 * keyword comes from the "Keyword" argument when the view is created, or from the edt_keyword
 * field through onSearchRoomByName. Either path clears the rows, resets the page to 0 and calls
 * getPhotoRoomListByRoomName. A pull fetches the next page through the same method, whose reply
 * appends to mRoomList for the adapter to draw.
 */
package com.calladex.cloud.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calladex.cloud.data.DRMRoomInfo;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.net.GetRoomListTask;
import com.calladex.cloud.view.cell.RoomSearchCell;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class SearchRoomListFragment extends DRMFragment implements
		View.OnClickListener {
	/**
	 * When no argument supplies a keyword it stays empty, and neither search entry point then
	 * sends a request.
	 */
	String m_strKeyword = "";
	PullToRefreshListView mPtrRoomList;
	PTRRoomListAdapater mPtrAdapter;
	ArrayList<DRMRoomInfo> mRoomList = new ArrayList<DRMRoomInfo>();
	LayoutInflater mInflater;
	/**
	 * Page sent with the next request; each new search sets it to zero, and each non-null reply
	 * raises it by one.
	 */
	int m_nPageNo;
	ArrayList<UserInfo> mUserList = new ArrayList<UserInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_search_user_list, null);

		Bundle args = getArguments();
		if (args != null) {
			// getString returns null for a missing key, so null is replaced with empty to keep the
			// equals checks on the keyword from throwing.
			m_strKeyword = args.getString("Keyword");
			if (m_strKeyword == null)
				m_strKeyword = "";
		}

		mPtrRoomList = (PullToRefreshListView) v.findViewById(R.id.ptr_users);
		mPtrAdapter = new PTRRoomListAdapater(getActivity());
		mPtrRoomList.setAdapter(mPtrAdapter);
		mPtrRoomList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getPhotoRoomListByRoomName();
			}
		});

		mUserList.clear();
		// Runs the first search at once when the arguments held a keyword; with none, onSearchRoom
		// returns and the list stays empty.
		onSearchRoom(null);
		ResolutionSet._instance.iterateChild(v);
		return v;
	}

	public void onSearchRoom(View view) {
		if (m_strKeyword.equals("") == true)
			return;

		m_nPageNo = 0;
		mRoomList.clear();
		mPtrAdapter.notifyDataSetChanged();
		getPhotoRoomListByRoomName();
	}

	/**
	 * Each pull also calls this directly, without onSearchRoom's keyword check, so paging
	 * continues from wherever m_nPageNo stands.
	 */
	public void getPhotoRoomListByRoomName() {
		// request type 3: search rooms by name
		GetRoomListTask task = new GetRoomListTask(getActivity(), 0,
				m_strKeyword, m_nPageNo, (m_nPageNo == 0),
				GetRoomListTask.ETC_ROOM,
				new GetRoomListTask.onGetRoomListListner() {
					@Override
					public void onGetRoomList(
							ArrayList<DRMRoomInfo> arrRoomList,
							DRMRoomInfo defaultRoom, boolean isRemain) {
						mPtrRoomList.onRefreshComplete();
						// A null list leaves the rows and the page number unchanged; the refresh
						// spinner has already been stopped above.
						if (arrRoomList == null)
							return;

						m_nPageNo++;
						mRoomList.addAll(arrRoomList);

						// More pages keep pull-from-end enabled; the last page turns pulling off.
						if (isRemain)
							mPtrRoomList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						else
							mPtrRoomList.setMode(PullToRefreshBase.Mode.DISABLED);

						mPtrAdapter.notifyDataSetChanged();
					}

				});
		task.execute();
	}

	public void onSearchRoomByName(View view) {

		m_strKeyword = getTextOfView(R.id.edt_keyword);
		if (m_strKeyword.equals("") == true)
			return;

		m_nPageNo = 0;
		mRoomList.clear();
		mPtrAdapter.notifyDataSetChanged();
		getPhotoRoomListByRoomName();
	}

	@Override
	public void onClick(View v) {
	}

	class PTRRoomListAdapater extends ArrayAdapter<DRMRoomInfo> {

		public PTRRoomListAdapater(Context context) {
			// getView, getCount and getItem are all overridden to use mRoomList, so the adapter's
			// own item array stays empty and this resource id is never inflated.
			super(context, android.R.id.text1);
		}

		@Override
		public int getCount() {
			return mRoomList.size();
		}

		@Override
		public DRMRoomInfo getItem(int pos) {
			return mRoomList.get(pos);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views that are not RoomSearchCell are replaced, so the cast below cannot
			// fail.
			if (convertView == null || (convertView instanceof RoomSearchCell) == false) {
				convertView = new RoomSearchCell(getContext());
				ResolutionSet._instance.iterateChild(convertView);
			}
			DRMRoomInfo roomInfo = mRoomList.get(position);
			((RoomSearchCell) convertView).setRoomInfo(roomInfo);
			return convertView;
		}
	}
}
