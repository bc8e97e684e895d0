/*
 * Uploads a room's photos one at a time and shows per-photo and overall progress. onCreate wraps
 * each GalleryPhotoInfo from the RoomInfo extra in an UploadPhotoInfo, sums their file sizes into
 * lTotalSize and calls registerPhoto(0). registerPhoto walks the list by index and skips entries
 * that are no longer waiting. For each waiting entry it starts either a file upload (photo index
 * 0) or a server-side copy, and each completion calls registerPhoto for the next index, so photos
 * are processed in sequence. After the last index it opens the room list, passing the room index
 * only when something was uploaded or the list was empty.
 */
package com.calladex.cloud.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.calladex.cloud.data.GalleryPhotoInfo;
import com.calladex.cloud.data.ModifyRoomInfo;
import com.calladex.cloud.data.UploadPhotoInfo;
import com.calladex.cloud.net.CopyFromDefaultTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.UploadTask;
import com.calladex.cloud.view.TopActionBar;
import com.calladex.cloud.view.cell.UploadPhotoCell;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class UploadPhotoActivity extends DRMActivity {
	ModifyRoomInfo 				mInfo;
	ArrayList<UploadPhotoInfo> 	mPhotos = new ArrayList<UploadPhotoInfo>();
	UploadAdapter 				mAdapter;
	ArrayList<GalleryPhotoInfo> mGalleryPhotos;
	/**
	 * Index of the task now running; a cell's cancel button compares against it to decide whether
	 * to cancel uploadTask.
	 */
	int 						nCurrentIndex = 0;
	/**
	 * Count of successful photos, shown as done/total.
	 */
	int							nTotalUploaded = 0;
	/**
	 * Sum of all file sizes; the overall percent divides by it.
	 */
	long						lTotalSize = 0;
	long						lUploadedSize = 0;
	
	/**
	 * Latest task started by registerPhoto, cancelled by stop-all, back and the running cell's
	 * cancel button.
	 */
	AsyncTask					uploadTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_photo);
		
		mInfo = (ModifyRoomInfo)getIntent().getParcelableExtra("RoomInfo");
		mGalleryPhotos = mInfo.getPhotoList();
		for(int i = 0; i < mGalleryPhotos.size(); i++) {
			mPhotos.add(new UploadPhotoInfo(mGalleryPhotos.get(i)));
			lTotalSize += mGalleryPhotos.get(i).lFilesize;
		}
		
		setTextOfView(R.id.tv_upload_count, "0/" + mGalleryPhotos.size());
		mAdapter = new UploadAdapter(this);
		((ListView)findViewById(R.id.lv_upload)).setAdapter(mAdapter);
        ((ListView)findViewById(R.id.lv_upload)).setOnItemClickListener(null);
        ((TopActionBar)findViewById(R.id.top_action_bar)).setTitle(mInfo.strRoomName);
        
        // Starts the chain; each task's callback advances it.
        registerPhoto(0);
        
        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
	}
	
	public void uploadDRMPhoto(final int index) {
		nCurrentIndex = index;
		GalleryPhotoInfo info = mGalleryPhotos.get(index);
	    
	    String url = "http://app.photo-room.example/netproc/upload_image/" + globalInfo.getUserInfo().nUserIdx + "/" + mInfo.nRoomIdx + "/" + info.dLatitude + "/" + info.dLongitude + "/" + info.getPhotoTakenForNet() + "?Keyword=" + info.getKeyword();
        
	    uploadTask = new UploadTask(this, url, info.getRealFilePath(), new UploadTask.onUploadListener() {
			
			@Override
			public void onUpload(JSONObject res) {
				if(res != null) {
					mPhotos.get(index).nUploadStatus = UploadPhotoInfo.UPLOAD_SUCCESS;
					nTotalUploaded++;
					setTextOfView(R.id.tv_upload_count, nTotalUploaded + "/" + mGalleryPhotos.size());
				} else {
					mPhotos.get(index).nUploadStatus = UploadPhotoInfo.UPLOAD_FAIL;
				}
				
				// Success and failure both move on to the next photo; a failure is only marked.
				registerPhoto(index+1);
				mAdapter.notifyDataSetChanged();
			
			}

			@Override
			public void onProgress(final Long total, final Long progress) {
				// Progress reports are cumulative per file, so only the delta is added; a previous
				// 300 and a new 500 add 200 to lUploadedSize.
				lUploadedSize += (progress - mPhotos.get(index).lUploadSize);
				mPhotos.get(index).lUploadSize = progress;
				
				mAdapter.notifyDataSetChanged();
				
				// With 500 of 2000 bytes sent this gives 25. The text is capped at 99% during file
				// progress, but the bar is not.
				long lProgress = lUploadedSize * 100 / lTotalSize;
				setTextOfView(R.id.tv_upload_total_progress, Math.min(lProgress, 99) + "%");
				((ProgressBar)findViewById(R.id.pb_upload_all)).setProgress((int)lProgress);
			}
			
			@Override
			public void onCancel() {
				mPhotos.get(index).nUploadStatus = UploadPhotoInfo.UPLOAD_CANCEL;
				mAdapter.notifyDataSetChanged();

			}
		}); 
		uploadTask.execute();
	}
	
	public void moveDefaultPhoto(final int index) {
		nCurrentIndex = index;
		GalleryPhotoInfo info = mGalleryPhotos.get(index);
		uploadTask = new CopyFromDefaultTask(this, globalInfo.getUserInfo().nUserIdx, info.nPhotoIdx, mInfo.nRoomIdx, false, new RequestTask.onExecuteListener() {
			
			@Override
			public void onExecute(JSONObject res) {
				if(res != null) {
					mPhotos.get(index).nUploadStatus = UploadPhotoInfo.UPLOAD_SUCCESS;
					// A server-side copy reports no progress, so its whole file size is credited
					// at once.
					mPhotos.get(index).lUploadSize = mPhotos.get(index).lFileSize;
					nTotalUploaded++;
					setTextOfView(R.id.tv_upload_count, nTotalUploaded + "/" + mGalleryPhotos.size());
					lUploadedSize += mPhotos.get(index).lFileSize;
					long lProgress = lUploadedSize * 100 / lTotalSize;
					setTextOfView(R.id.tv_upload_total_progress, lProgress + "%");
					((ProgressBar)findViewById(R.id.pb_upload_all)).setProgress((int)lProgress);
				} else {
					mPhotos.get(index).nUploadStatus = UploadPhotoInfo.UPLOAD_FAIL;
				}
				
				registerPhoto(index+1);
				mAdapter.notifyDataSetChanged();
			}
		});
		uploadTask.execute();
	}
	
	public void registerPhoto(final int index) {
		// Reaching the end with index 0 means the list was empty.
		if(index == mPhotos.size()) {
			startPhotoRoomListForGoView((nTotalUploaded > 0 || index == 0) ? mInfo.nRoomIdx : 0);
		} else {
			final ListView lv =((ListView)findViewById(R.id.lv_upload));
			// Scrolling is posted so it runs after the list has laid out.
			lv.post(new Runnable() {
				@Override
				public void run() {
					lv.setSelectionFromTop(index, 0);
				}
			});
	        
			UploadPhotoInfo info = mPhotos.get(index);
			GalleryPhotoInfo gInfo = mGalleryPhotos.get(index);
			// Entries cancelled from their cell are no longer waiting and are skipped here.
			if(info.nUploadStatus != UploadPhotoInfo.UPLOAD_WAIT) {
				registerPhoto(index + 1);
			} else {
				info.nUploadStatus = UploadPhotoInfo.UPLOAD_IN_PROGRESS;
				// Photo index 0 means a local file to upload; any other index is copied on the
				// server.
				if(gInfo.nPhotoIdx == 0)
					uploadDRMPhoto(index);
				else
					moveDefaultPhoto(index);
			}
		}
	}
	
	public void onStopAll(View v) {
		uploadTask.cancel(true);
		// Cancels the running task and leaves, keeping the room index only if at least one photo
		// succeeded.
		startPhotoRoomListForGoView(nTotalUploaded > 0 ? mInfo.nRoomIdx : 0);
	}
	
	class UploadAdapter extends BaseAdapter {
		Context mContext;

		public UploadAdapter(Context context) {
			mContext = context;
		}
		
		@Override
		public int getCount() {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			UploadPhotoCell oCell;
			
			final int pos = position;
			
			if(convertView == null) {
				oCell = new UploadPhotoCell(mContext);
                ResolutionSet._instance.iterateChild((View)oCell);
			} else {
				oCell = (UploadPhotoCell)convertView;
			}

			// Rows alternate between two backgrounds by position parity.
			if(position % 2 == 0)
				oCell.setBackgroundResource(R.drawable.underline_trans_board_back);
			else
				oCell.setBackgroundResource(R.drawable.underline_white_board_back);
			
			oCell.setInfo(mPhotos.get(position));
			oCell.setOnCancel(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UploadPhotoInfo info = mPhotos.get(pos);
					if(!info.isCancellable()) return;
					info.setCancelled();
					
					// Only the running item's task is cancelled, and the chain continues from the
					// next index. A waiting item is just marked, and registerPhoto skips it later.
					if(pos == nCurrentIndex) {
						uploadTask.cancel(true);
						registerPhoto(pos+1);
					}
					notifyDataSetChanged();
				}
			});
			return oCell;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Leaving by back always passes room index 0, whatever was already uploaded.
		if(uploadTask != null)
			uploadTask.cancel(true);
		startPhotoRoomListForGoView(0);
	}
}
