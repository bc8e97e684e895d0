/*
 * Shows photos in a grid grouped under date headers, with photos arriving in pages.
 * onLoadedPhotoList appends each page to mPhotos and builds mDateHeaders alongside it, where each
 * header counts one run of consecutive photos that share a date. The inner adapter serves both
 * lists to the sticky-header grid. Binding the last cell asks mOnLoadMoreListener for the next
 * page, but only while mIsRefreshing is false and mIsRemain is true. mIsRefreshing is set when a
 * request goes out and cleared when the page arrives, so only one request is pending at a time.
 */
package com.calladex.cloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calladex.cloud.activity.PhotoRoomViewActivity;
import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.data.GalleryDateInfo;
import com.calladex.cloud.view.DRMImageView;
import com.calladex.cloud.view.cell.GalleryDateCell;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;

public class RoomDateFragment extends DRMPhotoFragment {
	StickyGridHeadersGridView mSTGVPhotos;
	public RoomPhotoDateAdapter mPhotoAdapter;
	
	/**
	 * True from a load request until the next onLoadedPhotoList call.
	 */
	boolean mIsRefreshing= false;
	/**
	 * Starts true so the first request can proceed; afterwards it holds what the last page
	 * reported.
	 */
	boolean mIsRemain= true;
	/**
	 * Headers are in the same order as mPhotos, and their nPhotoCount values must add up to
	 * mPhotos.size() for the grid to place every photo.
	 */
	ArrayList<GalleryDateInfo> mDateHeaders = new ArrayList<GalleryDateInfo>();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_room_date, null);
		mSTGVPhotos = (StickyGridHeadersGridView)view.findViewById(R.id.sgv_photos);
		int nDefaultMargin = getResources().getDimensionPixelSize(R.dimen.drm_layout_margin);
		// Scales the margin for the screen, for example 8 px times 1.5 gives 12 px; the int cast
		// truncates any fraction.
		int nMargin = (int)((float)(nDefaultMargin) * ResolutionSet.fPro);
		mSTGVPhotos.setHorizontalSpacing(nMargin);
		mSTGVPhotos.setVerticalSpacing(nMargin);
		mSTGVPhotos.setAreHeadersSticky(false);
		
		mPhotoAdapter = new RoomPhotoDateAdapter();
		mSTGVPhotos.setAdapter(mPhotoAdapter);
		
		// Requests the first page only when nothing is loaded yet, so the offset here is always 0.
		if( (mPhotos == null || mPhotos.size() == 0) && mOnLoadMoreListener != null)
		{
			mIsRefreshing = true;
			mIsRemain= true;
			mOnLoadMoreListener.onLoadMore(this, mPhotos == null ? 0 : mPhotos.size());
		}
			
		ResolutionSet._instance.iterateChild(view);
		return view;	
	}
	
	@Override
	public void onLoadedPhotoList( ArrayList<DRMPhotoInfo> photoList, boolean isAppend, boolean isRemain){
		// A non-append load replaces both lists together, so headers and photos always restart
		// from the same empty state.
		if( mPhotos == null || !isAppend)
		{
			mDateHeaders = new ArrayList<GalleryDateInfo>();
			mPhotos = new ArrayList<DRMPhotoInfo>();
		}
		
		for (int i=0; i< photoList.size(); i++)
		{
			DRMPhotoInfo photoInfo = photoList.get(i);
			boolean isSameDate = false;
			// Each photo is compared only with the previous one, so a date that reappears after a
			// different date gets a second header.
			if( mPhotos.isEmpty() == false)
			{
				DRMPhotoInfo lastPhotoInfo = mPhotos.get(mPhotos.size()-1);
				
				if( photoInfo.hasSameDate(lastPhotoInfo) )
				{
					isSameDate = true;
					// The last header always covers the last stored photo, because each photo
					// either extends that header or starts a new one.
					GalleryDateInfo dateInfo = mDateHeaders.get(mDateHeaders.size()-1);
					++dateInfo.nPhotoCount ;
					++dateInfo.nEndIndex;
					
					isSameDate = true;
				}
				
			}
			
			if(!isSameDate)
			{
				GalleryDateInfo lastDateInfo = new GalleryDateInfo();
				lastDateInfo.nPhotoCount = 1; 
				// Example: with 3 photos stored, a new date gets start 3, end 4 and count 1; each
				// following photo with the same date adds one to both count and end.
				lastDateInfo.nStartIndex = mPhotos.size() ;
				lastDateInfo.nEndIndex = mPhotos.size() + 1;
				lastDateInfo.nSelected = 0;
				lastDateInfo.strDate = photoInfo.getPhotoTaken();
				lastDateInfo.strDateTaken = photoInfo.getPhotoTakenDateString();
				mDateHeaders.add(lastDateInfo);
			}
			
			mPhotos.add(photoInfo);
		}
		
		
		
		// The flags are updated only after both lists are complete, so the next bind of the last
		// cell may request more.
		mIsRemain = isRemain;
		mIsRefreshing = false;
		if( mPhotoAdapter != null)
			mPhotoAdapter.notifyDataSetChanged();
	}
	

	
	class RoomPhotoDateAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {
		@Override
		public int getCount() {
			if (mPhotos == null)
			{
				return 0;
			}
			
			return mPhotos.size();
		}
		@Override
		public Object getItem(int position) {
			return mPhotos.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int nPosition, View convertView, ViewGroup parent) {
			
			DRMImageView imageView = null;
			// Only a recycled DRMImageView is reused; any other view is replaced with a new one.
			if( convertView != null && convertView instanceof DRMImageView )
				imageView = (DRMImageView)convertView;
			else
				imageView = new DRMImageView(mActivity);
			
			// reaching the last item triggers loading of the next page
			if (nPosition == mPhotos.size() - 1 && !mIsRefreshing && mIsRemain) {
				if (mOnLoadMoreListener != null) 
				{
					mIsRefreshing = true;
					mOnLoadMoreListener.onLoadMore(RoomDateFragment.this, mPhotos == null ? 0 : mPhotos.size());
				}
			} else if (nPosition > mPhotos.size() - 1) {
				return imageView;
			}
			
			final DRMPhotoInfo info = mPhotos.get(nPosition);
			DRMImageLoader.loadImageWithPicasso(mActivity, imageView, info.getThumbPhotoPath(), R.color.gray, R.color.gray );	

			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mActivity.startViewPhoto(info, mPhotos);
						
				}
			});
			
			return imageView;
		}

		@Override
		public int getCountForHeader(int header) {
			// The grid uses these counts to split the flat photo positions into sections under
			// each header.
			return mDateHeaders.get(header).nPhotoCount;
		}

		@Override
		public View getHeaderView(final int section, View convertView, ViewGroup parent) {
			
			GalleryDateCell cell = null;
			if( convertView != null ) {
				cell = (GalleryDateCell)convertView;
			} else {
				cell = new GalleryDateCell(mActivity);
				ResolutionSet._instance.iterateChild(cell);
			}
			
			final GalleryDateInfo info = mDateHeaders.get(section);
			cell.setInfo(info, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping a header searches by that header's date, but only when the host is a
					// PhotoRoomViewActivity; otherwise the tap does nothing.
					if( mActivity instanceof PhotoRoomViewActivity ){
						((PhotoRoomViewActivity)mActivity).searchWithDate( info.strDateTaken);
					}
					
				}
			});
			
			return cell;
		}

		@Override
		public int getNumHeaders() {
			return mDateHeaders == null ? 0 : mDateHeaders.size();
		}
	
	}
}
