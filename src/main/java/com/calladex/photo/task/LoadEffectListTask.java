/*
 * Builds effect previews of one bitmap in the background, applying effects 0 through EFFECT_COUNT
 * - 1 in turn and handing each result to the listener as soon as it is ready. An optional loading
 * dialog opens before the work and closes when it ends. The task's final result is always null, so
 * all output comes through progress updates.
 */
package com.calladex.photo.task;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.common.image.DRMImageEffect;
import com.calladex.cloud.dialog.LoadingDialog;

@SuppressLint("SimpleDateFormat")
public class LoadEffectListTask extends AsyncTask<Bitmap, Bitmap, Bitmap> {

	static int EFFECT_COUNT = 9;
   
	onLoadEffectListner listener = null;
	LoadingDialog dlgLoading = null;
	boolean isShowing = true;
	DRMActivity mDRMActivity = null;
	
	public LoadEffectListTask(DRMActivity drmActivity, onLoadEffectListner loadEffectListner) 
	{
		listener = loadEffectListner;
		mDRMActivity = drmActivity;
	}
	
	public LoadEffectListTask(DRMActivity drmActivity , boolean showLoading, onLoadEffectListner loadEffectListner) 
	{
		listener = loadEffectListner;
		isShowing = false;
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
    protected Bitmap doInBackground(Bitmap... source)
    {
    	Bitmap src = source[0];
    	
    	for( int i = 0; i < EFFECT_COUNT; i++ )
    	{
    		// Each publishProgress call delivers one result to onProgressUpdate on the UI thread,
    		// so the listener gets the nine bitmaps in effect-index order.
    		publishProgress(DRMImageEffect.applyEffect(i, src));
    	}

		return null;
    }

    @Override
    protected void onPostExecute(Bitmap s) {
    	if(dlgLoading != null && dlgLoading.isShowing())
    		dlgLoading.dismiss();
    }

    @Override
	protected void onProgressUpdate(Bitmap... src) {
    	if(listener!=null){
    		listener.onLoadEffect(src[0]);
    	}
	}
	
	public interface onLoadEffectListner
	{
		public void onLoadEffect(Bitmap src);
	}
}
