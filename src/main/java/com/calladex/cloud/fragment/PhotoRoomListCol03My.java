/*
 * Shows one user's rooms in a pull-to-refresh grid, loading them through GetRoomListTask with the
 * MY_PHOTO_ROOM kind. onResume rewinds the page counter to the start page and calls
 * getMyPhotoRoomList. That method's callback rebuilds mRoomList and notifies the inner adapter.
 * The adapter reads mRoomList, mDefaultRoom and the user indexes straight from the fragment, so
 * changing how the list is filled also means changing the adapter's position arithmetic. When the
 * viewed user is the global user and no default room is known yet, slot 0 is a placeholder that
 * opens the room editor.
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
import com.calladex.cloud.view.cell.RoomInfoCellTypeB;
import com.calladex.cloud.view.grid.PhotoRoomGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.DRMGlobalInfo;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class PhotoRoomListCol03My extends DRMFragment implements View.OnClickListener {
	
	
	PhotoRoomGridView mPtrRoomList;
	GridView mGridView;
	PTRRoomListAdapater mPtrAdapter;
	TopActionBar mTopActionBar;
	LayoutInflater mInflater;
	DRMGlobalInfo globalInfo;

	/**
	 * Backing data for the adapter; each successful load replaces it as a whole rather than
	 * appending to it.
	 */
	ArrayList<DRMRoomInfo> mRoomList = new ArrayList<DRMRoomInfo>();
	/**
	 * Kept across loads, so a response without a default room leaves the previous one in place.
	 */
	DRMRoomInfo mDefaultRoom = null;
	String mKeyword = "";
	int m_nUserIdx;
	int m_nUserLoginIdx;
	int m_nPageNo;
	/**
	 * Page the list starts from; onResume copies it back into m_nPageNo.
	 */
	int m_nStartPageNo;
	DRMActivity mDrmActivity;
	
	public PhotoRoomListCol03My() {
	}

	/**
	 * Sets both the current page and the start page, so the first resume loads pageNo.
	 */
	public PhotoRoomListCol03My( DRMActivity activity, int nUserIdx, int nUserLoginIdx, String keyword, int pageNo)
	{
		mDrmActivity = activity;
	
		m_nUserIdx = nUserIdx;
		m_nUserLoginIdx = nUserLoginIdx;
		mKeyword = keyword;
		m_nPageNo = pageNo;
		m_nStartPageNo = pageNo;
		
		
	}
	
	public void SetUserIndex(int userIdx)
	{
		m_nUserIdx = userIdx;
	}
	
	public void SetKeyword( String keyword)
	{
		mKeyword = keyword;
	}
	
	/**
	 * Sets both counters, because setting only m_nPageNo would be undone by the next onResume.
	 */
	public void SetPageNo( int pageNo)
	{
		m_nPageNo = pageNo;
		m_nStartPageNo = pageNo;
	}
	
	@Override
    public void onResume() {
		
		// The load starts before super.onResume(), so it runs on every return to this fragment,
		// from the first page again.
		m_nPageNo = m_nStartPageNo;
		getMyPhotoRoomList();
		
		super.onResume();
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_photo_room_list_col_03_my, null);
		mInflater = inflater;
		globalInfo = (DRMGlobalInfo)getActivity().getApplication();
		
		mPtrRoomList = (PhotoRoomGridView)v.findViewById(R.id.photo_room_grid);
		mPtrRoomList.SetGridViewMode(3);
		mPtrAdapter = new PTRRoomListAdapater( getActivity());
		mPtrRoomList.setAdapter(mPtrAdapter);
		
		// A pull reloads with the current m_nPageNo, which each successful load has already
		// raised, rather than rewinding to the start page.
		mPtrRoomList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
            	getMyPhotoRoomList();
            }
		});
		
		
		return v;
	
	}
	
	public void getMyPhotoRoomList()
	{
		
		GetRoomListTask task = new GetRoomListTask(getActivity(), m_nUserIdx, mKeyword, m_nPageNo, false, GetRoomListTask.MY_PHOTO_ROOM, 
				new GetRoomListTask.onGetRoomListListner() {
					@Override
					public void onGetRoomList(ArrayList<DRMRoomInfo> roomList, DRMRoomInfo defaultRoom, boolean hasNext) {
						
						// The spinner is stopped before the null check so that a null result does
						// not leave it running.
						mPtrRoomList.onRefreshComplete();
						
						if(roomList == null)
							return;
						
							// Rises even though the rows are replaced below; a resume starts again
							// from the first page.
							m_nPageNo ++;
							
							mRoomList.clear();
							
							// The default room goes first only when the login index passed in
							// equals the viewed user. Example: received [A, B, C] with default D
							// for the owner gives [D, C, B, A].
							if( defaultRoom != null && m_nUserLoginIdx == m_nUserIdx) 
								mRoomList.add(defaultRoom);
							
							// Rooms are added in reverse order of the received list
							for(int i = roomList.size()-1; i >=0; i--) {
								
								// Every received room is tagged with the COL03 display type before
								// it is added.
								roomList.get(i).roomDisplayType = DRMRoomInfo.ROOM_DISPLAY_TYPE_COL03;
								if( m_nUserLoginIdx != m_nUserIdx)
								{
									String strPrivate = roomList.get(i).strRoomType;
									mRoomList.add(roomList.get(i));
								}
								else
									mRoomList.add(roomList.get(i));
							}
							
							if(defaultRoom != null)
								mDefaultRoom = defaultRoom;
							
							// Pulling is switched off after each successful load, whatever hasNext
							// says, so later loads come from onResume or a direct call.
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
				
				// Only the parameter constructor sets mDrmActivity, so a fragment built with the
				// no-argument one ignores the tap.
				if( mDrmActivity == null ) return;
				
				// A valid user opens the editor marked as default, with the known default room's
				// index or 0 when none is known; any other user goes to updateUser.
				if(globalInfo.getUserInfo().isValidUser()) {
					ModifyRoomInfo roomInfo = new ModifyRoomInfo();
					roomInfo.setDefault(true);
					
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
	
	/**
	 * Ignores ArrayAdapter's own storage; the count, the items and the views all come from the
	 * fragment's fields.
	 */
	class PTRRoomListAdapater 		extends ArrayAdapter<DRMRoomInfo> {

		public PTRRoomListAdapater(Context context) {
			super(context, android.R.id.text1);
		}
		
		@Override
		public int getCount() {
			// Compares against the global user's index, not m_nUserLoginIdx. Example: an owner
			// with 3 rooms and no default room gets 4 slots, and slot 0 is the placeholder.
			if( m_nUserIdx == globalInfo.getUserInfo().nUserIdx) {
				if( mDefaultRoom == null )
					return mRoomList.size() + 1;
				
				return mRoomList.size(); 
			}
			else
				return mRoomList.size();	
		}

		@Override
		public DRMRoomInfo getItem(int position) {
			
			if( m_nUserIdx == globalInfo.getUserInfo().nUserIdx) {
				if( mDefaultRoom == null ) {
					// The placeholder slot has no room, so position 0 yields null and every later
					// slot shifts down by one.
					if( position == 0)
						return null;
					else
						return mRoomList.get(position - 1);
				}
				else
					return mRoomList.get(position);
			}
			else
				return mRoomList.get(position);	
			
		}
		
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			
			// The placeholder is inflated afresh on each call and never reused.
			if( m_nUserIdx == globalInfo.getUserInfo().nUserIdx && position == 0 && mDefaultRoom == null )
			{
				return getAsyncDefaultView();
			}
			
			if( v== null || !(v instanceof RoomInfoCellMy)) {
				
				v = new RoomInfoCellTypeB(getContext());
				ResolutionSet._instance.iterateChild(v);
				
			}
			
			DRMRoomInfo defaultRoom = mDefaultRoom;
			
			DRMRoomInfo roomInfo;
			
			// Removes the placeholder offset; with no default room, position 2 reads
			// mRoomList.get(1).
			if( mDefaultRoom == null && m_nUserIdx == globalInfo.getUserInfo().nUserIdx)
				position --;
			
			// With an empty list the cell is returned without any room data.
			if( mRoomList.size() > 0)
			{
				roomInfo = mRoomList.get(position);
				
				
				
				((RoomInfoCellTypeB)v).setRoomInfo(roomInfo);
			}
				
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
}
