package com.calladex.cloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.view.DRMImageView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

/**
 * Shows photos as a thumbnail Gallery strip and a ViewPager of full images, kept in step:
 * selecting a thumbnail moves the pager, and selecting a page selects the thumbnail. Both adapters
 * read the inherited mPhotos. More photos are requested from mOnLoadMoreListener when the list is
 * empty at creation, or when either adapter reaches its last item. mIsRefreshing blocks repeat
 * requests until onLoadedPhotoList clears it, sets mIsRemain from the result and notifies both
 * adapters.
 */
public class RoomSlideFragment extends DRMPhotoFragment implements AdapterView.OnItemSelectedListener, ViewPager.OnPageChangeListener {

	TextView mTvKeyword;
	Gallery mRoomGallery;
	ViewPager mViewPager;
	
	SlideFragmentAdapter mSlideAdapter;
	RoomGalleryAdapter mPhotoAdapter;

	boolean mIsRefreshing = false;
	/**
	 * Whether the server still has photos to load; updated from each loaded batch.
	 */
	boolean mIsRemain = true;
	/**
	 * Side of a square thumbnail in pixels: 150 scaled by ResolutionSet.fPro, truncated, e.g. 300
	 * when fPro is 2.0.
	 */
	int nWidth = 0;
	int nTotalCount = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_room_slide, null);
		mTvKeyword = (TextView)view.findViewById(R.id.tv_keyword);
		mRoomGallery = (Gallery)view.findViewById(R.id.room_gallery);

		mViewPager = (ViewPager)view.findViewById(R.id.view_pager);
		mViewPager.setOnPageChangeListener(this);
		mSlideAdapter = new SlideFragmentAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mSlideAdapter);
		
		// Margin in pixels, scaled and truncated toward zero.
		int nRootMargin = (int)(getResources().getDimensionPixelSize(R.dimen.drm_layout_margin) * ResolutionSet.fPro);
		mRoomGallery.setSpacing(nRootMargin);
		
		mPhotoAdapter = new RoomGalleryAdapter();
		mRoomGallery.setAdapter(mPhotoAdapter);
		mRoomGallery.setOnItemSelectedListener(this);
		
		nWidth = (int) (ResolutionSet.fPro * 150);
		
		// With nothing to show, the first batch is requested as soon as the views exist.
		if(mPhotos == null || mPhotos.size() == 0) {
			if(mOnLoadMoreListener != null) {
				mIsRefreshing = true;
				mIsRemain = true;
				mOnLoadMoreListener.onLoadMore(this, mPhotos == null ? 0 : mPhotos.size());
			}
		}
		
		ResolutionSet._instance.iterateChild(view);
		return view;
	}
	
	@Override
	public void onLoadedPhotoList(ArrayList<DRMPhotoInfo> photoList, boolean isEdit, boolean isRemain) {
		super.onLoadedPhotoList(photoList, isEdit, isRemain);
		
		// Before onCreateView the adapters are null, so the flags stay unchanged and nothing is
		// redrawn.
		if(mPhotoAdapter != null) {
			mIsRefreshing = false;
			mIsRemain = isRemain;
			mPhotoAdapter.notifyDataSetChanged();
			mSlideAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Gallery Item Select Callback.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Animates the pager to the same index as the tapped thumbnail.
		mViewPager.setCurrentItem(position, true);
	}

	/**
	 * Gallery Item select cancel callback. 
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	class RoomGalleryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPhotos == null ? 0 : mPhotos.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			DRMImageView view;
			
			if (convertView == null || !(convertView instanceof DRMImageView)) {
				view = new DRMImageView(mActivity);
				// Layout params are set only on new views; recycled views keep their size.
				view.setLayoutParams(new Gallery.LayoutParams(nWidth, nWidth));
			} else {
				view = (DRMImageView)convertView;
			}

			// The strip's last thumbnail triggers the next load, guarded like the pager.
			if (position == mPhotos.size() - 1 && !mIsRefreshing && mIsRemain) {
				if (mOnLoadMoreListener != null) {
					mIsRefreshing = true;
					mOnLoadMoreListener.onLoadMore(RoomSlideFragment.this, mPhotos == null ? 0 : mPhotos.size());
				}
			} else if (position > mPhotos.size() - 1) {
				return view;
			}
			
			DRMImageLoader.loadImageWithPicasso(mActivity, view, mPhotos.get(position).getThumbPhotoPath(), R.color.gray,
					R.color.gray);
			
			return view;
		}
	}

	public class SlideFragmentAdapter extends FragmentPagerAdapter {

		public SlideFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new DRMImageFragment is built for each page the pager requests, holding that
			// page's photo.
			Fragment fragment = DRMImageFragment.newInstance(mPhotos.get(position));
			fragment.setRetainInstance(true);
			
			// Paging to the last image also requests more photos, once per pending load.
			if(position == mPhotos.size() - 1 && !mIsRefreshing && mIsRemain && (mOnLoadMoreListener != null)) {
				mIsRefreshing = true;
				mOnLoadMoreListener.onLoadMore(RoomSlideFragment.this, mPhotos == null ? 0 : mPhotos.size());
			}
			
			return fragment;
		}

		@Override
		public int getCount() {
			return mPhotos.size();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Moves the thumbnail strip to match the page shown.
		mRoomGallery.setSelection(position);
	}
}
