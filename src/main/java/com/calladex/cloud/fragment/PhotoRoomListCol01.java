/*
 * Lists photo rooms in a pull-to-refresh grid, filled by four chained server requests: own rooms,
 * recommended rooms, a photographer room and the remaining rooms. getMyPhotoRoomList clears the
 * list, advances the load counter and starts the first request. Each method then starts the next
 * without waiting for a response, and each callback appends to mRoomList when its response
 * arrives. Every callback compares its captured load number, so responses from a superseded load
 * are dropped. The adapter reads mRoomList directly and binds RoomInfoCell views whose share
 * button opens an invite dialog.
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
import com.calladex.cloud.dialog.InviteFriendDialog;
import com.calladex.cloud.net.GetRoomListTask;
import com.calladex.cloud.view.TopActionBar;
import com.calladex.cloud.view.cell.RoomInfoCell;
import com.calladex.cloud.view.grid.PhotoRoomGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.DRMGlobalInfo;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class PhotoRoomListCol01  extends DRMFragment implements View.OnClickListener {

	GridView mGridView;
	ArrayList<DRMRoomInfo> mRoomList = new ArrayList<DRMRoomInfo>();
	DRMRoomInfo mDefaultRoom = null;
	PhotoRoomGridView mPtrRoomList;
	PTRRoomListAdapater mPtrAdapter;
	
	/**
	 * Sent only with the own-room request; the recommend request passes 0 and the other two pass
	 * m_nUserIdx.
	 */
	int m_nUserLoginIdx;
	int m_nUserIdx;
	/**
	 * Sent unchanged with all four requests.
	 */
	int m_nPageNo;
	// Counts the loads; a response of an earlier load is dropped.
	int m_nLoadNo;

	String mKeyword = "";
	TopActionBar mTopActionBar;
	DRMGlobalInfo globalInfo;

	
	public PhotoRoomListCol01()
	{
	}

	/**
	 * Sets the values every request sends; the setters below change them for the next load.
	 */
	public PhotoRoomListCol01(int nUserIndex, int nUserLoginIndex, String strKeyword, int nPageNO) {
		m_nUserLoginIdx = nUserLoginIndex;
		m_nUserIdx = nUserIndex;
		mKeyword = strKeyword;
		m_nPageNo = nPageNO;		
	}
	
	public void SetUserIndex(int _nUserIndex)
	{
		m_nUserIdx = _nUserIndex;
	}
	
	public void SetKeyword(String _strKeyword)
	{
		mKeyword = _strKeyword;
	}
	
	public void SetPageNo(int _nPageNo)
	{
		m_nPageNo = _nPageNo;
	}
	
	@Override
	public void onResume() {
		// Runs on every resume; getMyPhotoRoomList clears mRoomList before reloading it.
		getMyPhotoRoomList();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_photo_room_list_col_01, null);
		globalInfo = (DRMGlobalInfo)getActivity().getApplication();

		mPtrRoomList = (PhotoRoomGridView)rootView.findViewById(R.id.photo_room_grid);
		mPtrRoomList.SetGridViewMode(1);
		mPtrAdapter = new PTRRoomListAdapater(getActivity());
		mPtrRoomList.setAdapter(mPtrAdapter);

		// A pull restarts the whole four-request chain.
		mPtrRoomList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> grid) {
				getMyPhotoRoomList();
			}
		});
		return rootView;
	}
	
	public void getMyPhotoRoomList(){
        // Emptying and notifying first clears the grid before any response arrives.
        mRoomList.clear();
        mPtrAdapter.notifyDataSetChanged();
        // Advanced before the requests start. E.g. a refresh during load 3 makes it 4, so late
        // responses from load 3 see a mismatch and return.
        final int nLoadNo = ++m_nLoadNo;
        new GetRoomListTask(getActivity(),
                    m_nUserLoginIdx, mKeyword, m_nPageNo,
                    false, GetRoomListTask.MY_PHOTO_ROOM,
                    new GetRoomListTask.onGetRoomListListner() {
                        @Override
                        public void onGetRoomList(ArrayList<DRMRoomInfo> _DRMRoomInfos, DRMRoomInfo DRMRoomDefault, boolean bMore) {
                            // Called before the null and load checks, so the pull indicator stops
                            // even for dropped responses.
                            mPtrRoomList.onRefreshComplete();

                        	if(_DRMRoomInfos == null || nLoadNo != m_nLoadNo) return;

                            // The callbacks leave m_nPageNo as set, so each reload requests the
                            // same page.
                            // nLastIndex is the last index, and only that element is added, when there
                            // is at least one room.
                            int nLastIndex = _DRMRoomInfos.size() - 1;
                            if (nLastIndex >= 0) {
                                _DRMRoomInfos.get(nLastIndex).bExistUserInfo = true;
                                mRoomList.add( _DRMRoomInfos.get(nLastIndex));
                            }
                            if(DRMRoomDefault != null) {
                            	mDefaultRoom = DRMRoomDefault;
                            }
                            // Once the own-room response is in, pulling is turned off, so later
                            // pulls cannot restart the chain.
                            mPtrRoomList.setMode(PullToRefreshBase.Mode.DISABLED);

                            mPtrAdapter.notifyDataSetChanged();
                        }
                    }
                ).execute();
		// Started right after the first request is queued, not after its response.
		getPhotoRoomListRecommend();
    }
	
	public void getPhotoRoomListRecommend() {
		// Read, not advanced, so all four requests of one load share a number.
		final int nLoadNo = m_nLoadNo;
		new GetRoomListTask(getActivity(), 
                0, mKeyword, m_nPageNo,
                false, GetRoomListTask.RECOMMEND_ROOM,
                new GetRoomListTask.onGetRoomListListner() {
                    @Override
                    public void onGetRoomList(ArrayList<DRMRoomInfo> _DRMRoomInfos, DRMRoomInfo DRMRoomDefault, boolean bMore) {
                        mPtrRoomList.onRefreshComplete();
                    	
                    	if(_DRMRoomInfos == null || nLoadNo != m_nLoadNo) return;

                    	for(int i = 0; i < _DRMRoomInfos.size(); i++){
                    		if(i >= 2) break;	// 추천방은 2개만
                    		// Flagged as recommended before adding, e.g. five results add indexes
                    		// 0 and 1.
                    		_DRMRoomInfos.get(i).recommend = true;
                    		mRoomList.add( _DRMRoomInfos.get(i));
                    	}
                        if(DRMRoomDefault != null) {
                        	mDefaultRoom = DRMRoomDefault;
                        }
                        
                        mPtrAdapter.notifyDataSetChanged();
                    }
                }
            ).execute();
		
		getPhotoRoomListPhotographer();
	}
	
	public void getPhotoRoomListPhotographer() {				
		final int nLoadNo = m_nLoadNo;
		new GetRoomListTask(getActivity(), 
	            m_nUserIdx, mKeyword, m_nPageNo,
	            false, GetRoomListTask.PHOTOGRAPHER_ROOM,
	            new GetRoomListTask.onGetRoomListListner() {
	                @Override
	                public void onGetRoomList(ArrayList<DRMRoomInfo> _DRMRoomInfos, DRMRoomInfo DRMRoomDefault, boolean bMore) {
	                    mPtrRoomList.onRefreshComplete();
	                	
	                    if(_DRMRoomInfos == null || nLoadNo != m_nLoadNo) return;

                    	for(int i = 0; i < _DRMRoomInfos.size(); i++){
	                    	
                    		if(i >= 1) break;	// 포토그래퍼는 1개만
                    		
                    		// Flagged bExistUserInfo like the own room.
                    		_DRMRoomInfos.get(i).bExistUserInfo = true;
                    		mRoomList.add( _DRMRoomInfos.get(i));
                    	}
	                    if(DRMRoomDefault != null) {
	                    	mDefaultRoom = DRMRoomDefault;
	                    }
	                    
	                    mPtrAdapter.notifyDataSetChanged();
	                }
        		}
            ).execute();
		
		getPhotoRoomList();
	}
	
	public void getPhotoRoomList(){
		final int nLoadNo = m_nLoadNo;
        new GetRoomListTask(getActivity(), 
                    m_nUserIdx, mKeyword, m_nPageNo,
                    false, GetRoomListTask.ETC_ROOM,
                    new GetRoomListTask.onGetRoomListListner() {
                        @Override
                        public void onGetRoomList(ArrayList<DRMRoomInfo> _DRMRoomInfos, DRMRoomInfo DRMRoomDefault, boolean bMore) {
                        	// Unlike the other three callbacks, this one does not call
                        	// onRefreshComplete, and it adds every returned room.
                        	if(_DRMRoomInfos == null || nLoadNo != m_nLoadNo) return;

                            mRoomList.addAll(_DRMRoomInfos);
                            
                            // Any of the four callbacks may set mDefaultRoom, so the last non-null
                            // default to arrive is kept.
                            if(DRMRoomDefault != null) {
                            	mDefaultRoom = DRMRoomDefault;
                            }
                            mPtrAdapter.notifyDataSetChanged();
                        }
                    }
                ).execute();
    }


	/**
	 * ArrayAdapter's own storage stays empty: count, items and views all come from mRoomList, so
	 * calling notifyDataSetChanged after changing mRoomList is what updates the grid.
	 */
	class PTRRoomListAdapater extends ArrayAdapter<DRMRoomInfo> {
		public PTRRoomListAdapater(Context context) {
			super(context, android.R.id.text1);
		}

		@Override
		public int getCount() {
			return mRoomList.size();
		}
		@Override
		public DRMRoomInfo getItem(int i) {
			return mRoomList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position serves as the id, so ids shift whenever mRoomList is rebuilt.
			return (long)i;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup viewGroup){
			// A recycled view is reused only if it is a RoomInfoCell; otherwise a new cell is made
			// and scaled through ResolutionSet.
			if(convertView == null || !(convertView instanceof RoomInfoCell)) {	// new view condition
				RoomInfoCell roomInfoCell = new RoomInfoCell(getContext(), mActivity);
        		ResolutionSet._instance.iterateChild(roomInfoCell);
				convertView = roomInfoCell;
			}
			final DRMRoomInfo roomInfoFinal = mRoomList.get(i);
			RoomInfoCell roomInfoCell = (RoomInfoCell)convertView;
			roomInfoCell.setRoomInfo(roomInfoFinal);
			
			// The listener is set on every bind, so a recycled cell's share button invites to the
			// room it now shows.
			roomInfoCell.mImageViewShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					InviteFriendDialog inviteFriendDialog =
							new InviteFriendDialog(
								"방 초대", 
								mActivity,
								roomInfoFinal.nRoomIdx, roomInfoFinal.nOwnerIdx, roomInfoFinal.strRoomName);

					inviteFriendDialog.show();
				}
			});

		    return convertView;
		}//getView end
	}
}
