/*
 * Shows users whose name matches the keyword passed in the "Keyword" argument. onCreateView builds
 * the list and calls onSearchUser, which clears the rows and asks GetUserListTask for matches. The
 * reply appends them to mUserList, which PTRUserListAdapater reads. The request carries no page
 * number, so each search fetches a single result set.
 */
package com.calladex.cloud.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.net.GetUserListTask;
import com.calladex.cloud.view.cell.UserSearchCell;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class SearchUserListFragment extends DRMFragment {
	String m_strKeyword = "";
	PullToRefreshListView mPtrUserList;
	PTRUserListAdapater mPtrUserListAdapter;
	ArrayList<UserInfo> mUserList = new ArrayList<UserInfo>();
	LayoutInflater mInflater;
	int m_nPageNo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_search_user_list, null);
		
		// A missing bundle or key leaves the keyword empty, and onSearchUser then sends nothing.
		Bundle args = getArguments();
		if(args != null){
			m_strKeyword = args.getString("Keyword");
			if(m_strKeyword == null)
				m_strKeyword = "";
		}

		mPtrUserList = (PullToRefreshListView) v.findViewById(R.id.ptr_users);
		mPtrUserListAdapter = new PTRUserListAdapater(getActivity());
		mPtrUserList.setAdapter(mPtrUserListAdapter);

		// Passes a null view because onSearchUser never reads its parameter.
		onSearchUser(null);
		ResolutionSet._instance.iterateChild(v);
		return v;
	}

	public void onSearchUser(View view) {
		if (m_strKeyword.equals("") == true)
			return;

		m_nPageNo = 0;
		mUserList.clear();
		mPtrUserListAdapter.notifyDataSetChanged();
		// Clearing and redrawing before the request keeps old rows off screen while it runs.
		getUserListByName(m_strKeyword);
	}

	public void getUserListByName(String strKeyword) {
		GetUserListTask task = new GetUserListTask(getActivity(), strKeyword,
				new GetUserListTask.onGetUserListListener() {
					@Override
					public void onGetUserList(ArrayList<UserInfo> arrUser) {
						mPtrUserList.onRefreshComplete();
						// On a null list the spinner still stops, and the rows stay as
						// onSearchUser cleared them.
						if (arrUser == null)
							return;

						mUserList.addAll(arrUser);
						mPtrUserListAdapter.notifyDataSetChanged();
					}
				});
		task.execute();
	}

	public void onSearchUserByName(View view) {
		if (m_strKeyword.equals("") == true)
			return;
		
		m_nPageNo = 0;
		mUserList.clear();
	}

	class PTRUserListAdapater extends ArrayAdapter<UserInfo> {

		public PTRUserListAdapater(Context context) {
			// The overrides below use mUserList and build UserSearchCell views, so the adapter's
			// own item array stays empty and this resource id is never inflated.
			super(context, android.R.id.text1);
		}

		@Override
		public int getCount() {
			return mUserList.size();
		}

		@Override
		public UserInfo getItem(int pos) {
			return mUserList.get(pos);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views that are not UserSearchCell are replaced, so the cast below cannot
			// fail.
			if (convertView == null || !(convertView instanceof UserSearchCell)) {
				convertView = new UserSearchCell(getContext());
				ResolutionSet._instance.iterateChild(convertView);
			}
			UserInfo userInfo = mUserList.get(position);
			((UserSearchCell) convertView).setUserInfo(userInfo);

			return convertView;
		}
	}
}
