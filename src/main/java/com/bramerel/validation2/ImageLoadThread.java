/*
 * Thread that walks the MediaStore external images whose file path contains DRM, newest first by
 * date taken, and calls Utils.getThumbnail for each path. All of this goes through
 * HomeActivity._instance. The constructors only pass their arguments on to Thread.
 */
package com.bramerel.validation2;

import android.database.Cursor;
import android.provider.MediaStore;

import com.bramerel.util.Utils;

public class ImageLoadThread extends Thread {
    public ImageLoadThread() {
        super();
    }

    public ImageLoadThread(Runnable runnable) {
        super(runnable);
        
    }

    public ImageLoadThread(String threadName) {
        super(threadName);

    }
    
    public ImageLoadThread(Runnable runnable, String threadName) {
        super(runnable, threadName);
    }

    public ImageLoadThread(ThreadGroup group, Runnable runnable) {
        super(group, runnable);
    }

    public ImageLoadThread(ThreadGroup group, String threadName) {
        super(group, threadName);
    }

    public ImageLoadThread(ThreadGroup group, Runnable runnable, String threadName) {
        super(group, runnable, threadName);
    }

    public ImageLoadThread(ThreadGroup group, Runnable runnable, String threadName, long stackSize) {
        super(group, runnable, threadName, stackSize);
    }

	@Override
	public void run() {
		
		// Needs a live HomeActivity, because both the query and the content resolver come from
		// _instance.
		Cursor curImage = HomeActivity._instance.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.ImageColumns.DATA+" like ? ", new String[]{"%DRM%"}
				                                                      , MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
		
		curImage.moveToFirst();
					
		// Any exception ends the loop without a trace.
		try {
			while(curImage.moveToNext()){

				String filePath = curImage.getString(curImage.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				Utils.getThumbnail(HomeActivity._instance.getContentResolver(), filePath);
			}
		} catch (Exception e) {
		}
	}
}
