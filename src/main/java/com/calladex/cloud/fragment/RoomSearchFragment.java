/*
 * Shows photo search results in a grid, with a date header above each run of consecutive photos
 * that share a date. The photos come either ready-made in the "PhotoList" argument, which turns
 * off further loading, or page by page from SearchPhotoListTask using the keyword, date, room and
 * user arguments. Each page is appended to mPhotos, the headers are rebuilt and the next page is
 * requested. RoomPhotoDateAdapter reads mPhotos for cells and mDateHeaders for headers, so
 * buildDateHeaders must run after every change to mPhotos. Tapping a photo opens the viewer with
 * the whole list, and tapping a header searches again for that header's date only.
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
import com.calladex.cloud.net.SearchPhotoListTask;
import com.calladex.cloud.view.DRMImageView;
import com.calladex.cloud.view.cell.GalleryDateCell;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;

/**
 * 검색한 사진결과를 날짜별로 현시한다. 
 */
public class RoomSearchFragment extends DRMPhotoFragment {
	
	StickyGridHeadersGridView mSTGVPhotos;
	public RoomPhotoDateAdapter mPhotoAdapter;
	
	/**
	 * True while more pages may exist on the server; it stops both the page chain in
	 * loadSearchResult and the load-more request in getView.
	 */
	boolean mIsMore = true;
	/**
	 * Once set, getView makes no further load-more requests.
	 */
	boolean mIsRefreshing = false;
	/**
	 * Page number for the next SearchPhotoListTask request; starts at 1 and advances by one per
	 * page received.
	 */
	int m_nPageNo = 1;
	
	int m_nRoomIdx = 0;
	int m_nUserIdx = 0;
	String m_strKeyword = "";
	String m_strDateTaken = "";
	
	/**
	 * One entry per run of same-date photos; nStartIndex and nEndIndex index into mPhotos, with
	 * nEndIndex exclusive.
	 */
	ArrayList<GalleryDateInfo> mDateHeaders = new ArrayList<GalleryDateInfo>();
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A supplied list is treated as the complete result, so loadSearchResult returns
			// without a request.
			mPhotos = bundle.getParcelableArrayList("PhotoList");
			if(mPhotos != null)
				mIsMore = false;
			
			m_strKeyword = bundle.getString("Keyword");
			if(m_strKeyword == null)
				m_strKeyword = "";
			m_strDateTaken = bundle.getString("Date");
			if(m_strDateTaken == null)
				m_strDateTaken = "";
			
			// Bundle.getInt yields 0 when the key is absent.
			m_nRoomIdx = bundle.getInt("RoomIdx");
			m_nUserIdx = bundle.getInt("UserIdx");
		}
		
		if(mPhotos == null)
			mPhotos = new ArrayList<DRMPhotoInfo>();
		
		View view = inflater.inflate(R.layout.fragment_room_date, null);
		
		mSTGVPhotos = (StickyGridHeadersGridView) view.findViewById(R.id.sgv_photos);
		// Headers scroll away with the grid instead of pinning to the top.
		mSTGVPhotos.setAreHeadersSticky(false);
		
		// Scales the spacing resource and rounds to the nearest pixel by adding just over one half
		// before truncating, e.g. 3 × 1.5 = 4.5 becomes 5.00001, which gives 5.
		int nRootMargin = (int)((double)getResources().getInteger(R.integer.grid_item_spacing) * ResolutionSet.fXpro + 0.50001);
		mSTGVPhotos.setHorizontalSpacing(nRootMargin);
		mSTGVPhotos.setVerticalSpacing(nRootMargin);
		
		mPhotoAdapter = new RoomPhotoDateAdapter();
		mSTGVPhotos.setAdapter(mPhotoAdapter);
		
		// Runs after the adapter exists, so supplied photos get headers and a refresh at once.
		buildDateHeaders();
		loadSearchResult();
		
		ResolutionSet._instance.iterateChild(view);
		return view;
	}

	/**
	 * Groups consecutive photos taken on the same date under one header.
	 */
	public void buildDateHeaders() {
		
		mDateHeaders.clear();
		
		for (int i = 0; i < mPhotos.size(); i++) {
			DRMPhotoInfo item = mPhotos.get(i);
			// Only the previous photo is compared, so dates A, A, B, A give three headers: A with
			// indices 0–2, B with 2–3 and A with 3–4.
			if (i != 0 && item.hasSameDate(mPhotos.get(i - 1))) {
				GalleryDateInfo preHeader = mDateHeaders.get(mDateHeaders.size() - 1);
				preHeader.nPhotoCount++;
				preHeader.nEndIndex++;
			} else {
				GalleryDateInfo header = new GalleryDateInfo();
				header.nPhotoCount = 1;
				header.nStartIndex = i;
				header.nEndIndex= i + 1;
				header.nSelected = 0;
				header.strDate = item.getPhotoTaken();
				header.strDateTaken = item.getPhotoTakenDateString();

				mDateHeaders.add(header);
			}
		}
		
		// Null only if called before onCreateView has created the adapter.
		if(mPhotoAdapter != null)
			mPhotoAdapter.notifyDataSetChanged();
	}

	public void loadSearchResult() {
		if(mIsMore == false)
			return;
		// Loads the next page and keeps loading until all results are fetched
		SearchPhotoListTask task = new SearchPhotoListTask(mActivity, m_nRoomIdx, m_nUserIdx, m_strKeyword, m_strDateTaken, m_nPageNo, 
				new SearchPhotoListTask.onGetPhotoListListner() {
			
			@Override
			public void onGetPhotoList(ArrayList<DRMPhotoInfo> photoList, int totalCount) {
				// A null list ends the chain without changing mIsMore or the page number, so a
				// later call asks for the same page.
				if(photoList == null)
					return;
				
				mPhotos.addAll(photoList);
				// Loading continues until the held count reaches the server's total or a page comes back
				// empty. For example, totalCount 45 with 30 held keeps going, and 45 held stops.
				mIsMore = !photoList.isEmpty() && mPhotos.size() < totalCount;
				
				// Advanced only after a page arrives.
				m_nPageNo++;
				
				buildDateHeaders();
				// Each call chains the next request, so all pages load one after another without
				// scrolling.
				loadSearchResult();
			}
		});
		
		task.execute();
	}
	
	public ArrayList<DRMPhotoInfo> getSearchResult(){
		// Returns the live list, so callers see pages appended later.
		return mPhotos;
	}
	
	/**
	 * Grid positions run over all photos, and the grid groups them by getCountForHeader in header
	 * order; the counts add up to mPhotos.size() because both come from buildDateHeaders.
	 */
	class RoomPhotoDateAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {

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
			final DRMImageView view;
			
			if (convertView == null || !(convertView instanceof DRMImageView)) {
				view = new DRMImageView(mActivity);
			} else {
				view = (DRMImageView)convertView;
			}

			// Reaching the last cell asks the inherited listener for more, at most once because of
			// mIsRefreshing.
			if (position == mPhotos.size() - 1 && !mIsRefreshing && mIsMore) {
				if (mOnLoadMoreListener != null) {
					mIsRefreshing = true;
					mOnLoadMoreListener.onLoadMore(RoomSearchFragment.this, mPhotos == null ? 0 : mPhotos.size());
				}
			} else if (position > mPhotos.size() - 1) {
				// Positions past the list get the blank view without an image.
				return view;
			}

			final DRMPhotoInfo info = mPhotos.get(position);

			// Gray is shown both while loading and on failure.
			DRMImageLoader.loadImageWithPicasso(mActivity, view, info.getThumbPhotoPath(), R.color.gray,
				R.color.gray);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the whole result list along with the tapped photo.
					mActivity.startViewPhoto(info, mPhotos);
				}
			});

			return view;
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			GalleryDateCell dateCell;
			
			if (convertView != null) {
				dateCell = (GalleryDateCell) convertView;
			} else {
				dateCell = new GalleryDateCell(mActivity);
				ResolutionSet._instance.iterateChild(dateCell);
			}
			
			final GalleryDateInfo info = mDateHeaders.get(position);
			
			dateCell.setInfo(info, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Repeats the search with the same keyword, limited to this header's date,
					// only when hosted by PhotoRoomViewActivity.
					if(mActivity instanceof PhotoRoomViewActivity) {
						((PhotoRoomViewActivity)mActivity).searchPhoto(null, m_strKeyword, info.strDateTaken);
					}
				}
			});
			
			return dateCell;
		}

		@Override
		public int getNumHeaders() {
			return mDateHeaders == null ? 0 : mDateHeaders.size();
		}

		@Override
		public int getCountForHeader(int position) {
			return mDateHeaders.get(position).nPhotoCount;
		}
	}
}
