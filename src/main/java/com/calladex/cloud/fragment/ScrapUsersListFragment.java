/*
 * Loads a list of users with GetScrapUsersListTask, turns the "Users" JSON array into FollowerItem
 * objects and shows them through CustomListAdapter in a pull-to-refresh list. Both the first
 * display and each pull-to-refresh call loadData, which rebuilds the list from the server
 * response.
 */
package com.calladex.cloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calladex.cloud.data.FollowerItem;
import com.calladex.cloud.fragment.adapter.CustomListAdapter;
import com.calladex.cloud.net.GetScrapUsersListTask;
import com.calladex.cloud.net.RequestTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrapUsersListFragment extends DRMFragment implements PullToRefreshBase.OnRefreshListener<ListView>
{
	private PullToRefreshListView mPTRScrapUsers;
	private ArrayList<FollowerItem> mArrScrapUser;
	
	private boolean m_IsRemain = true;
	private CustomListAdapter mAdapter;
	private int nPageNo = 0;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_custom_list, container, false);
		mPTRScrapUsers = (PullToRefreshListView) v.findViewById(R.id.ptr_custom_list);
		mPTRScrapUsers.setOnRefreshListener(this);

		loadData();
		
		return v;
	}
	
	public void loadData() {
		// Uses the current signed-in user's index for each request.
		int USERIDX = mActivity.globalInfo.getUserInfo().nUserIdx;

		GetScrapUsersListTask task = new GetScrapUsersListTask(mActivity, USERIDX, true, new RequestTask.onExecuteListener(){
			@Override
			public void onExecute(JSONObject resultObj) {
				if (resultObj != null) {
					try {
						// A new list on each load so a refresh replaces rather than appends.
						mArrScrapUser = new ArrayList<FollowerItem>();
						JSONArray userList = resultObj.getJSONArray("Users");
						
						for ( int i = 0 ; i < userList.length() ; i++) {
							JSONObject userItem = userList.getJSONObject(i);
							// Missing keys become empty strings through optString.
							String USERIDX = userItem.optString("UserIdx");
							String USERNAME = userItem.optString("UserName");
							String USERINTRO = userItem.optString("UserIntro");
							String USERPHOTO = userItem.optString("Photo");
							String UserPhoneNum = userItem.optString("Phone");
							String ISFOLLOW = userItem.optString("is_follow");
							
							FollowerItem item = new FollowerItem(USERIDX, USERNAME, USERPHOTO, UserPhoneNum, "", USERINTRO, ISFOLLOW);
							mArrScrapUser.add(item);
						}
						// Reached only when the whole array parsed; a parse error keeps the
						// previous list.
						initList(mArrScrapUser);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Stops the spinner after parsing, for null and failed responses too.
				mPTRScrapUsers.onRefreshComplete();
			}
		});
		task.execute();
	}
	
	public void initList(ArrayList<FollowerItem> arrays){
		// An empty result leaves the previous adapter and its rows on screen.
		if (arrays.size() > 0) {
			mAdapter = new CustomListAdapter(getActivity(), R.layout.row_custom_list, arrays);
			mPTRScrapUsers.setAdapter(mAdapter);
		}
	}
	

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
		loadData();
	}
}
