/*
 * Shows one user's photo rooms in a single-column pull-to-refresh grid. onResume empties the list,
 * rewinds the page counter to the start page and fetches one page of that user's rooms. The fetch
 * callback appends the rooms and the adapter redraws. When the shown user is the logged-in user
 * and no default room has arrived, the adapter keeps the first cell for a placeholder. A click on
 * that placeholder leads, through the hosting activity, either to room editing or to a user
 * update.
 */
package com.calladex.cloud.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.data.DRMRoomInfo;
import com.calladex.cloud.data.ModifyRoomInfo;
import com.calladex.cloud.net.GetRoomListTask;
import com.calladex.cloud.view.TopActionBar;
import com.calladex.cloud.view.cell.RoomInfoCellMy;
import com.calladex.cloud.view.grid.PhotoRoomGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.DRMGlobalInfo;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class PhotoRoomListCol01My extends DRMFragment implements View.OnClickListener{
	DRMActivity				mDrmActivity;
	DRMGlobalInfo			globalInfo;
	PhotoRoomGridView	mPtrRoomList;
	GridView			mGridView;
	PTRRoomListAdapater		mPtrAdapter;
	/**
	 * Rooms in display order; only the fetch callback fills it, and each resume empties it first.
	 */
	ArrayList<DRMRoomInfo>	mRoomList = new ArrayList<DRMRoomInfo>();
	DRMRoomInfo				mDefaultRoom = null;
	String					mKeyword = "";
	int						m_nUserIdx;
	int						m_nUserLoginIdx;
	int						m_nPageNo;
	/**
	 * Page the fragment was created with; onResume rewinds m_nPageNo to it, so every resume
	 * reloads from the same page.
	 */
	int						m_nStartPageNo;
	LayoutInflater			mInflater;
	
	TopActionBar			mTopActionBar;
	public PhotoRoomListCol01My() {
	}

	/**
	 * Only this constructor sets mDrmActivity; with the no-argument constructor the placeholder
	 * click returns at once.
	 */
	public PhotoRoomListCol01My(DRMActivity activity, int nUserIdx, int nUserLoginIdx, String strKeyword, int nPageNo){
		mDrmActivity = activity;
		m_nUserLoginIdx = nUserLoginIdx;
		m_nUserIdx = nUserIdx;
		mKeyword = strKeyword;
		m_nPageNo = nPageNo;
		m_nStartPageNo = nPageNo;
	}
	
	public void SetUserIndex(int nUserIdx){
		m_nUserIdx = nUserIdx;
	}
	public void SetKeyword(String strKeyword){
		mKeyword = strKeyword;
	}
	public void SetPageNo(int nPageNo){
		m_nPageNo = nPageNo;
		m_nStartPageNo = nPageNo;
	}
	public void onResume(){
		mRoomList.clear();
		m_nPageNo = m_nStartPageNo;
		// The fetch callback uses mPtrRoomList and mPtrAdapter, so this relies on onCreateView
		// having set them before onResume runs.
		getMyPhotoRoomList();
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_photo_room_list_col_01_my, null);
		globalInfo = (DRMGlobalInfo)getActivity().getApplication();
		mPtrRoomList = (PhotoRoomGridView)v.findViewById(R.id.photo_room_grid);
		mPtrRoomList.SetGridViewMode(1);
		mPtrAdapter = new PTRRoomListAdapater(getActivity());
		mPtrRoomList.setAdapter(mPtrAdapter);
		
		mInflater = inflater;
		
		
		mPtrRoomList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<GridView> refreshView) {
				getMyPhotoRoomList();
			}
		});
		
		
		return v;
	}
	
	public void getMyPhotoRoomList(){
		new GetRoomListTask(getActivity(), m_nUserIdx, mKeyword, m_nPageNo, false, GetRoomListTask.MY_PHOTO_ROOM ,
			new GetRoomListTask.onGetRoomListListner() {
				
				@Override
				public void onGetRoomList(ArrayList<DRMRoomInfo> items,
						DRMRoomInfo defaultRoom, boolean bExtendList) {
					// The refresh spinner is stopped before the null check, so a failed fetch does
					// not leave it spinning; a null page leaves the page counter and the list as
					// they were.
					mPtrRoomList.onRefreshComplete();
					if(items == null) return;
					m_nPageNo++;
					
					
					// The default room goes in front of this page's rooms only when the shown user
					// is the logged-in one.
					if(defaultRoom != null && m_nUserLoginIdx == m_nUserIdx){
						defaultRoom.bMyPhotoCloud = true;
						mRoomList.add(defaultRoom);
					}
					
					// Walks the page from last to first, so a page [A, B, C] is appended as C, B,
					// A, each marked as carrying user info.
					for(int i = items.size() - 1 ; i >= 0 ; --i){
						items.get(i).bExistUserInfo = true;
						
						if(m_nUserLoginIdx != m_nUserIdx){
							String strType = items.get(i).strRoomType;
							mRoomList.add(items.get(i));
						}else{
							mRoomList.add(items.get(i));
						}
					}
					
					if(defaultRoom != null) mDefaultRoom = defaultRoom;
					
					// After the first successful load the pull gesture is turned off for this
					// grid.
					mPtrRoomList.setMode(PullToRefreshBase.Mode.DISABLED);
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
			// For the logged-in user's own list with no default room yet, one extra cell is
			// counted for the placeholder, so 4 rooms give a count of 5.
			if(m_nUserIdx == globalInfo.getUserInfo().nUserIdx){
				return (mDefaultRoom == null ? mRoomList.size() + 1 : mRoomList.size()); 
			}else{
				return mRoomList.size();
			}
		}

		@Override
		public DRMRoomInfo getItem(int position) {
			if(m_nUserIdx == globalInfo.getUserInfo().nUserIdx){
				if(mDefaultRoom == null){
					// Position 0 is the placeholder and has no room; later positions shift down by
					// one, so position 3 reads mRoomList.get(2).
					if(position == 0)return null;
					return mRoomList.get(position - 1);
				}else{
					return mRoomList.get(position);
				}
			}else{
				return mRoomList.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			DRMRoomInfo roomInfo;
			if(m_nUserIdx == globalInfo.getUserInfo().nUserIdx && position == 0){
				if(mDefaultRoom == null){
					// The placeholder is inflated anew on every call instead of being recycled.
					return getAsyncDefaultView();
				}
			}	
			// A recycled view may be the placeholder layout, so any view that is not a
			// RoomInfoCellMy is replaced; new cells are scaled through ResolutionSet.
			if(convertView == null || (convertView instanceof RoomInfoCellMy == false)){
				convertView = new RoomInfoCellMy(getContext());
				ResolutionSet._instance.iterateChild(convertView);
			}
			roomInfo = mDefaultRoom;
			// the first cell is the placeholder view when there is no default room
			if(roomInfo == null && m_nUserIdx == globalInfo.getUserInfo().nUserIdx) position--;
			// With an empty list the cell is returned without room data.
			if(mRoomList.size() > 0){
				roomInfo = mRoomList.get(position);
				((RoomInfoCellMy)convertView).setRoomInfo(roomInfo);
			}
			return convertView;
		}
	}
	
	View getAsyncDefaultView(){
		View view = mInflater.inflate(R.layout.async_default_room, null);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does nothing without an activity. A valid user opens room editing flagged as
				// default, with room index 0 when no default room exists; any other user is sent
				// to update their user data.
				if(mDrmActivity == null) return;
				if(globalInfo.getUserInfo().isValidUser()){
					ModifyRoomInfo modifyInfo = new ModifyRoomInfo();
					modifyInfo.setDefault(true);
					mDrmActivity.startModifyRoom1(mDefaultRoom == null ? 0 : mDefaultRoom.nRoomIdx, modifyInfo);
				}else{
					mDrmActivity.updateUser();
				}
			}
		});
		ResolutionSet._instance.iterateChild(view);
		return view;
	}

	@Override
	public void onClick(View v) {
	}

}
