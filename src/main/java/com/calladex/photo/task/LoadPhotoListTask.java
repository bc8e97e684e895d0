/*
 * Queries the MediaStore for external images, either those whose path contains /DRM/ or those
 * whose path does not, newest first, and hands them to a listener in batches of 50 plus a final
 * remainder. With a key, only photos whose EXIF UserComment contains the encrypted key are kept,
 * and empty files are deleted and skipped. Batches arrive with isTemp true and the last list with
 * isTemp false. Any loading dialog closes at the first batch, on completion or on cancel.
 */
package com.calladex.photo.task;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Images;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.data.GalleryPhotoInfo;
import com.calladex.cloud.dialog.LoadingDialog;
import com.bramerel.util.Encrypt;
import com.bramerel.util.Utils;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class LoadPhotoListTask extends AsyncTask<String, ArrayList<GalleryPhotoInfo>, ArrayList<GalleryPhotoInfo>> {

	ArrayList<GalleryPhotoInfo> mPhotos;
	onLoadPhotoListListner listener = null;
	LoadingDialog dlgLoading = null;
	boolean isShowing = true;
	String strKey = "";
	DRMActivity mDRMActivity = null;
	/**
	 * 0 selects photos under a /DRM/ folder and any other value selects photos outside it; it is
	 * also passed to each GalleryPhotoInfo.
	 */
	int storage;
	public LoadPhotoListTask(DRMActivity drmActivity, String key, int storage, onLoadPhotoListListner loadPhotoListListner) {
		listener = loadPhotoListListner;
		this.strKey = Encrypt.encrypt(key);
		this.storage = storage;
		mDRMActivity = drmActivity;
		
	}
	
	public LoadPhotoListTask(DRMActivity drmActivity, String key, boolean showLoading, onLoadPhotoListListner loadPhotoListListner) {
		listener = loadPhotoListListner;
		isShowing = false;
		this.strKey = Encrypt.encrypt(key);
		mDRMActivity = drmActivity;
	}
	
    @Override
    protected void onPreExecute() {
        if(isShowing)
        {
        	dlgLoading = new LoadingDialog(mDRMActivity);
            dlgLoading.show();
        }
    }

    @Override
    protected ArrayList<GalleryPhotoInfo> doInBackground(String... query)
    {
    	mPhotos = new ArrayList<GalleryPhotoInfo>();
		// Only the word not differs between the two cases, while the pattern %/DRM/% is bound as
		// the argument, so the query returns either the rows inside a DRM folder or all the rest.
		String strWhere = ((storage == 0)?Images.Media.DATA : Images.Media.DATA + " not")+" like ? ";
        Cursor mPhotoCursor = mDRMActivity.getContentResolver().query(
        		Images.Media.EXTERNAL_CONTENT_URI, 
        		null, // Which columns to return (all columns)
        		strWhere,       // Which rows to return (paths inside or outside the DRM folder)
        		new String[]{"%/DRM/%"}, // Selection arguments
        		Images.Media.DATE_TAKEN + " DESC"        // Ordering
                );
    	
        while( mPhotoCursor != null && mPhotoCursor.moveToNext())
    	{
        	String photoPath = mPhotoCursor.getString(mPhotoCursor.getColumnIndex(Images.Media.DATA));
    		File f = new File(photoPath);
    		// A zero-length file is deleted and left out of the list; File.length also returns 0
    		// for a path that no longer exists.
    		if(f.length() == 0){
    			f.delete();
    			continue;
    		}
    		
    		if(strKey.equals("")){
    			addPhotoInfoToList(new GalleryPhotoInfo(mPhotoCursor,f.length(),storage));
    		}else{
	    		if(Utils.getExif(photoPath, "UserComment").contains(strKey)){
	    			addPhotoInfoToList(new GalleryPhotoInfo(mPhotoCursor,f.length(),storage));	
	    		}
    		}
        }
        if(mPhotoCursor != null)
        	mPhotoCursor.close();
        return mPhotos;
    }
    
    void addPhotoInfoToList(GalleryPhotoInfo photoinfo){
    	mPhotos.add(photoinfo);
		// At exactly 50 items the full list is published and a fresh one is started, so a
		// published list is not changed afterwards. For 120 photos the listener gets two batches
		// of 50, then 20 from onPostExecute.
		if(mPhotos.size()==50)
		{
			publishProgress(mPhotos);
			mPhotos = new ArrayList<GalleryPhotoInfo>();
		}
    }

    @Override
    protected void onPostExecute(ArrayList<GalleryPhotoInfo> s) {
    	if(dlgLoading != null && dlgLoading.isShowing())
    		dlgLoading.dismiss();
    	if(listener != null){
    		listener.onLoadPhotoList(s,false);
    	}
    }

    // A cancelled load gets no onPostExecute, so its loading dialog is closed here.
    @Override
    protected void onCancelled() {
    	if(dlgLoading != null && dlgLoading.isShowing())
    		dlgLoading.dismiss();
    }

    @Override
	protected void onProgressUpdate(ArrayList<GalleryPhotoInfo>... src) {
    	if(listener!=null){
    		listener.onLoadPhotoList(src[0],true);
    	}
    	if(dlgLoading != null && dlgLoading.isShowing())
    		dlgLoading.dismiss();
    	
	}
	
	public interface onLoadPhotoListListner
	{
		public void onLoadPhotoList(ArrayList<GalleryPhotoInfo> photos, boolean isTemp);
	}
}
