/*
 * Lists the signed-in user's scraps in a pull-to-refresh list. loadData requests them with
 * GetScrapListTask, parses the "Scraps" JSON into ScrapItem objects with their RoomNara entries
 * and installs a new ScrapListAdapter. Pulling to refresh reloads the whole list. onClickHandler
 * handles the delete button: it sends a ScrapClickTask for that row's room and reloads on success,
 * or sends a signed-out user to login.
 */
package com.calladex.cloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.calladex.cloud.activity.NewLoginActivity;
import com.calladex.cloud.data.NaraItem;
import com.calladex.cloud.data.ScrapItem;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.fragment.adapter.ScrapListAdapter;
import com.calladex.cloud.net.GetScrapListTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.ScrapClickTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrapListFragment extends DRMFragment implements PullToRefreshBase.OnRefreshListener<ListView>  {

	private PullToRefreshListView mPTRFollow;
	/**
	 * Replaced on each load; onClickHandler indexes it by row, so it must hold the same rows as
	 * the adapter.
	 */
	private ArrayList<ScrapItem> mArrScrap;
	
	private boolean m_IsRemain = true;
	private ScrapListAdapter mAdapter;
	private int nPageNo = 0;
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_custom_list, container, false);
		mPTRFollow = (PullToRefreshListView) v.findViewById(R.id.ptr_custom_list);
		mPTRFollow.setOnRefreshListener(this);

		loadData();
		return v;
	}
	
	public void loadData() {
		// The user index is read afresh on each load, so the list follows the current user.
		int USERIDX = mActivity.globalInfo.getUserInfo().nUserIdx;

		GetScrapListTask task = new GetScrapListTask(mActivity, USERIDX, true, new RequestTask.onExecuteListener(){
			@Override
			public void onExecute(JSONObject resultObj) {
				// The refresh spinner stops before parsing, so it also stops on a null result or a
				// parse error.
				mPTRFollow.onRefreshComplete();
				if (resultObj != null) {
					try {
						// A new list on each load makes a reload replace the rows instead of
						// appending.
						mArrScrap = new ArrayList<ScrapItem>();
						JSONArray scrapList = resultObj.getJSONArray("Scraps");
						
						for ( int i = 0 ; i < scrapList.length() ; i++) {
							JSONObject userItem = scrapList.getJSONObject(i);
							// optString returns an empty string for a missing key and converts
							// non-string values to text.
							String USERIDX = userItem.optString("UserIdx");
							String USERNAME = userItem.optString("UserName");
							String USERPHOTO = userItem.optString("UserPhoto");
							String ROOMIDX = userItem.optString("RoomIdx");
							String ROOMNAME = userItem.optString("RoomName");
							String Tour_from = userItem.optString("Tour_from");
							String Tour_to = userItem.optString("Tour_to");
							String RegDate = userItem.optString("RegDate");
							
							ArrayList<NaraItem> arrRoomNara = new ArrayList<NaraItem>();
							// The inner catch lets a scrap with a missing or malformed RoomNara
							// array still be added, keeping any entries parsed before the failure.
							try {
								JSONArray arrayRoomNara = userItem.getJSONArray("RoomNara");
								for (int j = 0; j < arrayRoomNara.length(); j++) {
									JSONObject naraObj = arrayRoomNara.getJSONObject(j);
									String NARACODE = naraObj.optString("NaraCode", "");
									String NARAFLAG = naraObj.optString("NaraFlag", "");
									arrRoomNara.add(new NaraItem(NARACODE, NARAFLAG));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							ScrapItem item = new ScrapItem(USERIDX, USERNAME, USERPHOTO, ROOMIDX, ROOMNAME,
												Tour_from, Tour_to, RegDate, arrRoomNara);
							mArrScrap.add(item);
						}
						initList(mArrScrap);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		task.execute();
	}
	
	public void initList(ArrayList<ScrapItem> arrays){
		// An empty result replaces the old adapter too, so no stale rows remain.
		if (arrays != null) {
			mAdapter = new ScrapListAdapter(getActivity(), R.layout.row_scrap_list, arrays);
			mPTRFollow.setAdapter(mAdapter);
		}
	}
	
	public void onClickHandler(View v)
	{
		if(v.getId() == R.id.ib_custom_list_follower_delete)
		{
			// The button's tag must hold an Integer row position into mArrScrap.
			int nPos = (Integer) v.getTag();
			
			if(globalInfo.isLogined()) {
				UserInfo userInfo = globalInfo.getUserInfo();
				
				ScrapClickTask task = new ScrapClickTask(getActivity(), mArrScrap.get(nPos).getStrRoomIdx(), String.valueOf(userInfo.nUserIdx), true, 
						new RequestTask.onExecuteListener() {
					
					@Override
					public void onExecute(JSONObject resultObj) {
						if(resultObj != null) {
							// The list is reloaded from the server after a successful delete
							// rather than edited in place.
							loadData();
						}
					}
				});
				
				task.execute();
				
			} else {
				Toast.makeText(getActivity(), getString(R.string.msg_available_after_login), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getActivity(), NewLoginActivity.class);
				// Clears activities above an existing login screen in the task, so it comes to the
				// front.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
		loadData();
	}
}
