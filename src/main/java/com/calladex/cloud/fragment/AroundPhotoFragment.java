/*
 * Shows photos in a grid with date headers and pages in more through mOnLoadMoreListener when the
 * last cell is drawn. onLoadedPhotoList takes each batch, appends it to mPhotos, and extends or
 * opens date groups in mDateHeaders; their nPhotoCount values tell the grid how many cells each
 * header spans. mIsRefreshing keeps one load in flight, and mIsRemain stops loading once a batch
 * says nothing remains. Tapping a photo opens its room, and tapping a header searches that date
 * when the host is a PhotoRoomViewActivity.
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

public class AroundPhotoFragment extends DRMPhotoFragment {

	StickyGridHeadersGridView mSTGVPhotos;
	public RoomPhotoDateAdapter mPhotoAdapter;
	
	boolean mIsRefreshing = false;
	boolean mIsRemain = true;
	
	ArrayList<GalleryDateInfo> mDateHeaders = new ArrayList<GalleryDateInfo>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_room_date, null);
		
		mSTGVPhotos = (StickyGridHeadersGridView) rootView.findViewById(R.id.sgv_photos);
		
		// The margin is scaled by ResolutionSet.fPro and truncated, so 8 px with a factor of 1.5
		// gives 12.
		int nMargin = (int) (getResources().getDimensionPixelSize(R.dimen.drm_layout_margin) * ResolutionSet.fPro);
		mSTGVPhotos.setHorizontalSpacing(nMargin);
		mSTGVPhotos.setVerticalSpacing(nMargin);
		// Headers scroll away with their photos instead of pinning to the top.
		mSTGVPhotos.setAreHeadersSticky(false);
		
		mPhotoAdapter = new RoomPhotoDateAdapter();
		mSTGVPhotos.setAdapter(mPhotoAdapter);
		
		// With no photos yet, the first batch is requested from offset 0.
		if ((mPhotos == null || mPhotos.size() == 0) && mOnLoadMoreListener != null)
		{
			mIsRefreshing = true;
			mIsRemain = true;
			mOnLoadMoreListener.onLoadMore(this, mPhotos == null? 0 : mPhotos.size());
		}
		
		ResolutionSet._instance.iterateChild(rootView);
		
		return rootView;
	}
	
	class RoomPhotoDateAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {

		@Override
		public int getCount() {
			if (mPhotos == null) {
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
		public View getView(int position, View convertView, ViewGroup paren) {
			DRMImageView img;
			
			if(convertView != null && convertView instanceof DRMImageView)
			{
				img = (DRMImageView)convertView;
			}
			else
			{
				img = new DRMImageView(mActivity);
			}
			
			// With 30 photos, drawing position 29 requests more from offset 30 once. The flag
			// blocks repeats until onLoadedPhotoList clears it, and the cell is still bound below.
			if (position == mPhotos.size() - 1 && !mIsRefreshing && mIsRemain)
			{
				if (mOnLoadMoreListener != null)
				{
					mIsRefreshing = true;
					mOnLoadMoreListener.onLoadMore(AroundPhotoFragment.this, mPhotos == null? 0 : mPhotos.size());
				}
			}
			else if (position > mPhotos.size() - 1)
			{
				return img;
			}
			
			final DRMPhotoInfo info = mPhotos.get(position);
			DRMImageLoader.loadImageWithPicasso(mActivity, img, info.getThumbPhotoPath(), R.color.gray, R.color.gray);
			
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.startPhotoRoomView(info.nRoomIdx, -1, info.nOwnerUserIdx);
				}
			});
			
			return img;
		}

		
		@Override
		public int getCountForHeader(int header) {
			// The header counts must add up to getCount; onLoadedPhotoList keeps this by counting
			// every photo it adds under exactly one header.
			return mDateHeaders.get(header).nPhotoCount;
		}

		@Override
		public View getHeaderView(final int position, View convertView, ViewGroup parent) {
			
			GalleryDateCell v;
			
			if(convertView != null)
			{
				v = (GalleryDateCell) convertView;
			}
			else
			{
				v = new GalleryDateCell(mActivity);
				ResolutionSet._instance.iterateChild(v);
			}
			
			final GalleryDateInfo info = mDateHeaders.get(position);
			
			v.setInfo(info, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mActivity instanceof PhotoRoomViewActivity) {
						((PhotoRoomViewActivity)mActivity).searchWithDate(info.strDateTaken);
					}
				}
			});
			
			return v;
		}

		@Override
		public int getNumHeaders() {
			return mDateHeaders == null? 0 : mDateHeaders.size();
		}
		
	}
	
	@Override
	public void onLoadedPhotoList(ArrayList<DRMPhotoInfo> result, boolean isRefresh, boolean isRemain) {
		// With isRefresh true the batch is appended to the existing lists; with false, or when
		// there is no list yet, both lists start over.
		if (mPhotos == null || !isRefresh) {			
			mDateHeaders = new ArrayList<GalleryDateInfo>();
			mPhotos = new ArrayList<DRMPhotoInfo>();
		}
		
		for (int i=0; i<result.size(); i++) {
			DRMPhotoInfo element = result.get(i);
			
			// A new header starts when the photo's date differs from the last stored photo,
			// including one from an earlier batch. Dates A, A, B give header A (count 2, indexes 0
			// to 2) and header B (count 1, indexes 2 to 3).
			if(mPhotos.isEmpty() ||  !element.hasSameDate(mPhotos.get(mPhotos.size() - 1)))
			{
				GalleryDateInfo dateInfo = new GalleryDateInfo();
				
				dateInfo.nPhotoCount = 1;
				dateInfo.nStartIndex = mPhotos.size();
				// nEndIndex is exclusive: one past the group's last photo.
				dateInfo.nEndIndex = mPhotos.size() + 1;
				dateInfo.nSelected = 0;
				dateInfo.strDate = element.getPhotoTaken();
				dateInfo.strDateTaken = element.getPhotoTakenDateString();
				mDateHeaders.add(dateInfo);
			}
			else
			{
				GalleryDateInfo dateInfo = mDateHeaders.get(mDateHeaders.size() - 1);
				dateInfo.nPhotoCount++;
				dateInfo.nEndIndex++;
			}
			mPhotos.add(element);
		}
		
		// Clearing mIsRefreshing lets the next draw of the last cell request another batch.
		mIsRemain = isRemain;
		mIsRefreshing = false;
		// The adapter is null if a batch arrives before onCreateView has run.
		if (mPhotoAdapter != null) {
			mPhotoAdapter.notifyDataSetChanged();
		}
	}

}
