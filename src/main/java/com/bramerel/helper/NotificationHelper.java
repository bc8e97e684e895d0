/*
 * Posts a notification with an optional big picture and a launcher-badge count, taking ids from a
 * static counter that cycles inside a fixed range. showDefaultNotification picks the next id,
 * which also serves as the PendingIntent request code. When a url is given, it blocks in
 * getBitmapFromNetworkImage until the download listener fills the shared static bitmap or about
 * ten seconds pass. All state is static, so every caller shares the counter, the cache file path
 * and the bitmap.
 */
package com.bramerel.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;

import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.net.DownloadTask;
import com.bramerel.util.Utils;
import com.bramerel.validation2.BadgeIntentService;
import com.bramerel.validation2.R;

import java.io.File;

public class NotificationHelper {
	private static  int BOTTOM_LIMIT_NOTIFICATION = 12019;
	private static  int TOP_LIMIT_NOTIFICATION = 20019;
	/**
	 * The counter starts at the lower bound but is incremented before each use, so the first id
	 * handed out is 12020.
	 */
	private static  int m_NotificationRef = BOTTOM_LIMIT_NOTIFICATION;
	private static String mfilename = GlobalConst.CACHE_DIR_FULL + "DRMnoti.jpg";
    private static Bitmap mbitmap = null;
    private static int nBadgeCnt = 0;
    
    //////////////////////////////////////////////////////////////////
    /// 기본노티피케이션
    public static int showDefaultNotification(Context context, String title, String scroll_content,  String mainContent, String url, int nCount, Intent intent){
    	
    	nBadgeCnt = nCount;
    	
    	// From 20018 the increment gives 20019, which meets the limit and resets to 12019, so ids
    	// stay within 12019..20018. Using the id as the request code keeps each PendingIntent
    	// separate, so FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier
    	// notification's intent.
    	m_NotificationRef++;
		if( m_NotificationRef >= TOP_LIMIT_NOTIFICATION )
			m_NotificationRef = BOTTOM_LIMIT_NOTIFICATION;
		
        NotificationManager notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);      
        PendingIntent activity = PendingIntent.getActivity(context, m_NotificationRef, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Bitmap bmApp = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.appicon)).getBitmap();
				
        //이미지가 있을때
        Bitmap image = null;
        // A null or empty url skips the download, so image stays null and the plain text style is
        // used.
        if ( url != null && url.length() > 0 ) 
        	image = getBitmapFromNetworkImage( context, url);
        
        //뱃지처리
        if( nBadgeCnt > 0) {
           Intent badgeIntent = new Intent(context, BadgeIntentService.class);
           badgeIntent.putExtra("badgeCount", nCount);
           context.startService(badgeIntent);
        }
        
        android.app.Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(R.drawable.thm_notification_bar_appicon_2);
		builder.setTicker(Html.fromHtml(scroll_content));
        builder.setContentTitle( title );
        builder.setContentText(Html.fromHtml(mainContent));
        builder.setAutoCancel(true);
        builder.setLargeIcon(bmApp);
        builder.setContentIntent(activity);
               
        //이미지가 있을때
        if ( image != null )
        {
			Notification.BigPictureStyle mStyle = new Notification.BigPictureStyle();
	        mStyle.bigPicture( image );
			builder.setStyle(mStyle);
        }
        
        Notification n = builder.build();
        // The defaults are ORed onto the built notification, so vibration and sound are added
        // without clearing any other default bits.
        n.defaults |= Notification.DEFAULT_VIBRATE;
        n.defaults |= Notification.DEFAULT_SOUND;
        n.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationmanager.notify(m_NotificationRef, n );
        
		return m_NotificationRef;
    }
    
    public static Bitmap getBitmapFromNetworkImage(Context context, String url ){
    	// Every download reuses one cache file path, so the old file is deleted and the static
    	// bitmap cleared first; the wait loop below relies on mbitmap starting out null.
    	mfilename = GlobalConst.CACHE_DIR_FULL + "DRMnoti.jpg";
    	mbitmap = null;
		
		//기존에 이미지가 있을때 
		File file = new File(mfilename);
		if( file.exists() )
			file.delete();
		
		//다운로드
        DownloadTask task = new DownloadTask(context, url, mfilename, new DownloadTask.onDownloadListener()
        {
        	public void onDownload(Boolean ret) {
        		if (ret) {
                    //성공
        			mbitmap = Utils.getBitmapFromFile(mfilename);
        		}
            }
			
        });        

        //로딩 프로그래스 화면을 보여준다. true,false
        task.showLoadingProgress(true).execute();
        
     
        //태스크가 끝길때까지 기다린다(최대 10초)
        int i = 0;
        // Polls every 10 ms and breaks once i passes 1000, so it sleeps about 1001 times, roughly
        // ten seconds at most. A failed download never sets mbitmap, so failure and timeout both
        // return null. The calling thread is blocked for the whole wait.
        while( mbitmap == null ) {
	        try{ 
	        	Thread.sleep(10); 
	        }catch(Exception e){}
	    	if( i++ >= 1000 ) 
	    		break;
        }
        
         return mbitmap; 
    }
    
    
   	
 
}
