/*
 * Fills a three-column grid with a mixed list of rooms from a chain of up to four requests: the
 * logged-in user's own rooms, recommended rooms, photographer rooms and remaining rooms. onResume
 * starts the chain once per instance, at the own-room step when the user index is 0 and at the
 * recommended step otherwise. Each step builds and starts its task, then calls the next step
 * directly rather than from its callback. All results therefore go into the one shared mRoomList
 * in the order their callbacks run, and each non-null result advances the shared page counter. The
 * first three steps keep at most three rooms each; the last keeps the whole page.
 */
package com.calladex.cloud.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.calladex.cloud.data.DRMRoomInfo;
import com.calladex.cloud.net.GetRoomListTask;
import com.calladex.cloud.view.TopActionBar;
import com.calladex.cloud.view.cell.RoomInfoCellTypeB;
import com.calladex.cloud.view.grid.PhotoRoomGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.DRMGlobalInfo;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class PhotoRoomListCol03 extends DRMFragment implements View.OnClickListener{
	DRMGlobalInfo			globalInfo;
	PhotoRoomGridView	mPtrRoomList;
	GridView			mGridView;
	PTRRoomListAdapater		mPtrAdapter;
	ArrayList<DRMRoomInfo>	mRoomList = new ArrayList<DRMRoomInfo>();
	DRMRoomInfo				mDefaultRoom = null;
	String					mKeyword = "";
	int						m_nUserIdx;
	int						m_nUserLoginIdx;
	int						m_nPageNo;
	TopActionBar			mTopActionBar;
	/**
	 * Set once the chain has been started, so later resumes do not fetch and append the same rooms
	 * again.
	 */
	boolean					mChainStarted = false;
	public PhotoRoomListCol03() {
	}

	public PhotoRoomListCol03(int nUserIdx, int nUserLoginIdx, String strKeyword, int nPageNo){
		m_nUserIdx = nUserIdx;
		m_nUserLoginIdx = nUserLoginIdx;
		mKeyword = strKeyword;
		m_nPageNo = nPageNo;
	}
	public void SetUserIndex(int nUserIdx){
		m_nUserIdx = nUserIdx;
	}
	public void SetKeyword(String strKeyword){
		mKeyword = strKeyword;
	}
	public void SetPageNo(int nPageNo){
		m_nPageNo = nPageNo;
	}
	public void onResume(){
		// A user index of 0 starts the chain at the logged-in user's own rooms. Any other index
		// skips own rooms and starts at the recommended fetch. The chain waits for the list view:
		// the activity calls onResume by hand before the fragment has been created, and may switch
		// it away again before that.
		if(!mChainStarted && mPtrRoomList != null){
			mChainStarted = true;
			if(m_nUserIdx == 0) 
				getMyPhotoRoomList();
			else
				getPhotoRoomListRecommend();
		}
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_photo_room_list_col_03, null);
		globalInfo = (DRMGlobalInfo)getActivity().getApplication();
		mPtrRoomList = (PhotoRoomGridView)v.findViewById(R.id.photo_room_grid);
		mPtrRoomList.SetGridViewMode(3);
		mPtrAdapter = new PTRRoomListAdapater(getActivity());
		mPtrRoomList.setAdapter(mPtrAdapter);
		
		mPtrRoomList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Pull-to-refresh reruns only the last step, which appends another page of
				// remaining rooms to the list.
				getPhotoRoomList();
			}
		});
		
		
		return v;
	}
	
	public void getMyPhotoRoomList(){
		// Fetches by the logged-in user index, since m_nUserIdx is 0 on this path.
		new GetRoomListTask(getActivity(), m_nUserLoginIdx, mKeyword, m_nPageNo, false, GetRoomListTask.MY_PHOTO_ROOM,
				new GetRoomListTask.onGetRoomListListner() {
					
					@Override
					public void onGetRoomList(ArrayList<DRMRoomInfo> items,
							DRMRoomInfo defaultRoom, boolean bExtendList) {
						// The spinner stops even when a fetch fails; a null page adds nothing and
						// leaves the page counter unchanged.
						mPtrRoomList.onRefreshComplete();
						if(items == null) return;
						m_nPageNo++;
						int nAddCount = 0;
						// Walks from the end of the page and stops on the fourth item, so a page
						// [A, B, C, D, E] adds E, D, C.
						for(int i = items.size() - 1 ; i >= 0 ; --i){
							nAddCount++;
							if(nAddCount > 3) break;
							items.get(i).roomDisplayType = DRMRoomInfo.ROOM_DISPLAY_TYPE_COL03;
							mRoomList.add(items.get(i));
						}
						if(defaultRoom != null) mDefaultRoom = defaultRoom;
						// Only this step turns pull-to-refresh off, so chains that start at the
						// recommended step keep the pull gesture.
						mPtrRoomList.setMode(PullToRefreshBase.Mode.DISABLED);
						mPtrAdapter.notifyDataSetChanged();
					}
				}).execute();
			
			// The next step is called right after this task is started, not from its callback.
			getPhotoRoomListRecommend();
			
		}
		
	public void getPhotoRoomListRecommend(){
		// Each task reads m_nPageNo when it is built, and the counter moves only when a callback
		// receives a page.
		new GetRoomListTask(getActivity(), m_nUserIdx, mKeyword, m_nPageNo, false, GetRoomListTask.RECOMMEND_ROOM,
				new GetRoomListTask.onGetRoomListListner() {
			
					@Override
					public void onGetRoomList(ArrayList<DRMRoomInfo> items,
							DRMRoomInfo defaultRoom, boolean bExtendList) {
						mPtrRoomList.onRefreshComplete();
						if(items == null) return;
						m_nPageNo++;
						
						int nCount = 0;
						// Keeps the first three rooms in server order, marked as recommended, so
						// [A, B, C, D] adds A, B, C.
						for(int i = 0 ; i < items.size() ; ++i){
							nCount++;
							if(nCount > 3) break;
							items.get(i).recommend = true;
							items.get(i).roomDisplayType = DRMRoomInfo.ROOM_DISPLAY_TYPE_COL03;
							mRoomList.add(items.get(i));
						}
						
						if(defaultRoom != null) mDefaultRoom = defaultRoom;
						mPtrAdapter.notifyDataSetChanged();
					}
				}).execute();
		
		// Continues the chain with photographer rooms, again without waiting for this callback.
		getPhotoRoomListPhotographer();
	}
	public void getPhotoRoomListPhotographer(){
		new GetRoomListTask(getActivity(), m_nUserIdx, mKeyword, m_nPageNo, false, GetRoomListTask.PHOTOGRAPHER_ROOM,
				new GetRoomListTask.onGetRoomListListner() {
					
					@Override
					public void onGetRoomList(ArrayList<DRMRoomInfo> items,
							DRMRoomInfo defaultRoom, boolean bExtendList) {
						mPtrRoomList.onRefreshComplete();
						if(items == null) return;
						m_nPageNo++;
						
						int nCount = 0;
						// Same three-room cap and order as the recommended step, but without the
						// recommend mark.
						for(int i = 0 ; i < items.size() ; ++i){
							nCount++;
							if(nCount > 3) break;
							items.get(i).roomDisplayType = DRMRoomInfo.ROOM_DISPLAY_TYPE_COL03;
							mRoomList.add(items.get(i));
						}
						if(defaultRoom != null) mDefaultRoom = defaultRoom;
						mPtrAdapter.notifyDataSetChanged();
					}
				}).execute();
		
		// The chain ends with this step; getPhotoRoomList calls no further step.
		getPhotoRoomList();
	}
	public void getPhotoRoomList(){
		new GetRoomListTask(getActivity(), m_nUserIdx, mKeyword, m_nPageNo, false, GetRoomListTask.ETC_ROOM,
				new GetRoomListTask.onGetRoomListListner() {
					
					@Override
					public void onGetRoomList(ArrayList<DRMRoomInfo> items,
							DRMRoomInfo defaultRoom, boolean bExtendList) {
						mPtrRoomList.onRefreshComplete();
						if(items == null) return;
						m_nPageNo++;
						// Unlike the earlier steps, the whole page is appended, and each room
						// keeps the display type it came with.
						mRoomList.addAll(items);
						if(defaultRoom != null) mDefaultRoom = defaultRoom;
						mPtrAdapter.notifyDataSetChanged();
					}
				}).execute();		
	}
	
	class PTRRoomListAdapater extends ArrayAdapter<DRMRoomInfo> {
		public PTRRoomListAdapater(Context context) {
			super(context, android.R.id.text1);
		}

		@Override
		public int getCount() {
			// One cell per list entry; this grid has no placeholder cell.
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
		public View getView(int position, View convertView, final ViewGroup parent) {
			DRMRoomInfo roomInfo;
			// Any view that is not a RoomInfoCellTypeB is replaced, and new cells are scaled
			// through ResolutionSet.
			if(convertView == null || (convertView instanceof RoomInfoCellTypeB == false)){
				convertView = new RoomInfoCellTypeB(getContext());
				ResolutionSet._instance.iterateChild(convertView);
			}
			roomInfo = mDefaultRoom;
			roomInfo = mRoomList.get(position);
			((RoomInfoCellTypeB)convertView).setRoomInfo(roomInfo);
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
	}
}
