/*
 * Shows the user's rooms in a paged pull-to-refresh grid whose first two slots are fixed: the
 * default room (or a placeholder while none is known) and a create-room cell. getPhotoRoomList
 * requests page m_nPageNo. Its callback appends the result to mRoomList, raises the page and sets
 * the pull mode from hasNext. onResume and a pull from the end both call it, so pages pile up;
 * nothing here clears the list. The inner adapter maps grid positions onto the fixed slots and
 * then onto mRoomList.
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
import com.calladex.cloud.view.cell.RoomInfoCell;
import com.calladex.cloud.view.grid.PhotoRoomGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.DRMGlobalInfo;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class PhotoRoomListMyHome extends DRMFragment implements View.OnClickListener {
	
	PhotoRoomGridView mPtrRoomList;
	GridView mGridView;
	PTRRoomListAdapater mPtrAdapter;
	TopActionBar mTopActionBar;

	ArrayList<DRMRoomInfo> mRoomList = new ArrayList<DRMRoomInfo>();
	DRMRoomInfo mDefaultRoom = null;
	String mKeyword = "";
	int m_nUserIdx;
	int m_nUserLoginIdx;
	int m_nPageNo;

	LayoutInflater mInflater;
	DRMActivity mDrmActivity;
	DRMGlobalInfo globalInfo;
	
	/**
	 * The inflater and activity given here build and handle the placeholder and create-room views,
	 * so both must be set before the grid shows them.
	 */
	public PhotoRoomListMyHome( int nUserIdx, int nUserLoginIdx, String keyword, int pageNo, LayoutInflater Inflater, DRMActivity drmActivity)
	{
		m_nUserIdx = nUserIdx;
		m_nUserLoginIdx = nUserLoginIdx;
		mKeyword = keyword;
		m_nPageNo = pageNo;
		
		mInflater = Inflater;
		mDrmActivity = drmActivity;
	}
	
	public void SetUserIndex(int userIdx)
	{
		m_nUserIdx = userIdx;
	}
	public void SetKeyword( String keyword)
	{
		mKeyword = keyword;
	}
	public void SetPageNo( int pageNo)
	{
		m_nPageNo = pageNo;
	}
	
	@Override
    public void onResume() {
		
		// Runs on every resume without rewinding the page, so each return requests the next page
		// and appends it.
		getPhotoRoomList();
		
		super.onResume();
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_photo_room_list_myhome, null);
		
		globalInfo = (DRMGlobalInfo)getActivity().getApplication();
		
		mPtrRoomList = (PhotoRoomGridView)v.findViewById(R.id.photo_room_grid);
		mPtrRoomList.SetGridViewMode(2);
		mPtrAdapter = new PTRRoomListAdapater( getActivity());
		mPtrRoomList.setAdapter(mPtrAdapter);
		
		// Pulling from the end is only possible after a load has reported more pages; each pull
		// fetches the next one.
		mPtrRoomList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            	getPhotoRoomList();
            }
		});
		
		return v;
	
	}
	
	public void getPhotoRoomList()
	{
		
		GetRoomListTask task = new GetRoomListTask(getActivity(), m_nUserIdx, mKeyword, m_nPageNo, 
				new GetRoomListTask.onGetRoomListListner() {
					@Override
					public void onGetRoomList(ArrayList<DRMRoomInfo> roomList, DRMRoomInfo defaultRoom, boolean hasNext) {
						
						
						mPtrRoomList.onRefreshComplete();
						
						if(roomList == null)
							return;
						
						m_nPageNo ++;
						// Appends rather than replaces, keeping the order received.
						mRoomList.addAll(roomList);
						
						if(defaultRoom != null)
							mDefaultRoom = defaultRoom;
						
						// Allow pulling from the end only while more pages remain
						if(hasNext)
							mPtrRoomList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						else
							mPtrRoomList.setMode(PullToRefreshBase.Mode.DISABLED);
						
						mPtrAdapter.notifyDataSetChanged();
                }
            });
		
		task.execute();
	}
	
	View getAsyncDefaultView() {
		
		View v = mInflater.inflate(R.layout.async_default_room, null);
			
		v.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(globalInfo.getUserInfo().isValidUser()) {
				ModifyRoomInfo roomInfo = new ModifyRoomInfo();
				roomInfo.setDefault(true);
				
				// Opens the editor marked as default, with the default room's index or 0; a user
				// who is not valid is sent to updateUser instead.
				mDrmActivity.startModifyRoom1(mDefaultRoom == null ? 0 : mDefaultRoom.nRoomIdx, roomInfo);
			}
			else {
				mDrmActivity.updateUser();
			}
		}
		});
	
		ResolutionSet._instance.iterateChild(v);
		
		return v;
	}
	
	View getCreateRoomView() {
		
		View v = mInflater.inflate(R.layout.create_photo_room, null);
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(globalInfo.getUserInfo().isValidUser()) {
					ModifyRoomInfo roomInfo = new ModifyRoomInfo();
					roomInfo.setDefault(false);
					
					// Opens the same editor as the placeholder but not marked as default; the
					// default room's index, or 0, is still passed.
					mDrmActivity.startModifyRoom1(mDefaultRoom != null ? mDefaultRoom.nRoomIdx : 0, roomInfo);
					
				}
				else {
					mDrmActivity.updateUser();
				}
			}
		});
		
		 ResolutionSet._instance.iterateChild(v);
		 
		return v;
	}
	
	class PTRRoomListAdapater 		extends ArrayAdapter<DRMRoomInfo> {

		public PTRRoomListAdapater(Context context) {
			super(context, android.R.id.text1);
		}
		
		@Override
		public int getCount() {
			
			// Two fixed slots come before the rooms. Example: 3 rooms give 5 slots, and slot 4
			// maps to mRoomList.get(2).
			return mRoomList.size() + 2; 
			
		}

		@Override
		public DRMRoomInfo getItem(int position) {
			
			// The fixed slots return no room from getItem, even when slot 0 shows the default
			// room.
			if( position < 2)
				return null;
			else
				return mRoomList.get(position - 2);
			
		}

		// Position 0 shows the default room (or its placeholder), position 1 the create-room cell
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			
			if( position == 0 )
			{
				// Once a default room is known, slot 0 falls through and is bound to it as an
				// ordinary room cell.
				if( mDefaultRoom == null)
					return getAsyncDefaultView();
			}
			else if( position == 1)
			{
				return getCreateRoomView();
			}

			// The placeholder and create-room views are inflated anew on each call; only
			// RoomInfoCell views are reused.
			if( v== null || !(v instanceof RoomInfoCell)) {
				
				v = new RoomInfoCell(getContext(), mActivity);
				ResolutionSet._instance.iterateChild(v);
				
			}
			
			DRMRoomInfo defaultRoom = mDefaultRoom;
			DRMRoomInfo roomInfo = null;
			
			if( position > 1)
				roomInfo = mRoomList.get(position - 2);
			else
				roomInfo = defaultRoom;
			
			((RoomInfoCell)v).setRoomInfo(roomInfo);
			
			return v;
		}

		
		@Override
		public long getItemId(int position) 
		{ 
			return position; 
		}

	}

	@Override
	public void onClick(View view) {
		
	}
	public void onClickDeletePhoto(View view) {
		
	}	
}
