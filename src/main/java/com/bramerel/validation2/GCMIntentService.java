/*
 * Receives GCM push events. On registration it sends the push id to the server through
 * RegPushIDTask, but only when a user is logged in. Each message supplies title, ticker, message,
 * image path and a news flag in its extras. A news message raises the persisted badge count and
 * turns on the app's News state, and every message then goes to a notification that opens
 * NoticeActivity. Any exception while handling a message is only printed.
 */
package com.bramerel.validation2;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calladex.cloud.activity.NoticeActivity;
import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.net.RegPushIDTask;
import com.google.android.gcm.GCMBaseIntentService;
import com.bramerel.helper.NotificationHelper;
import com.bramerel.helper.PrefManager;

public class GCMIntentService extends GCMBaseIntentService {
	public static String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
    private static final String TAG = "GCMIntentService";
    
    private int nBadgeCount = 0;
    private String strBadgeCount = "";
    
	public final static int TYPE_SAVING = 1;
	public final static int TYPE_NOTIFY = 2;
    
    

    public GCMIntentService() {
        super(SENDER_ID);
    }
    @Override
    protected void onRegistered(Context context, String registrationId) {
		DRMGlobalInfo global = GlobalFunc.getGlobalInfo(context);
    	global.getUserInfo();
    	if(global.isLogined())
    		new RegPushIDTask(context, null).execute();
    }
    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }
    
	@Override
    protected void onMessage(Context context, Intent intent) {
		Log.i("GCM Message", intent.getExtras().toString());
        GlobalFunc.getGlobalInfo(context);
    	try {
    		String strMessage = intent.getExtras().get("message").toString();	
    		String strTitle = intent.getStringExtra("title");
    		String strTicker = intent.getStringExtra("ticker");
    		String strImgPath = intent.getStringExtra("bigPicture");
        	String strNews = intent.getStringExtra("news");
    		
    		int pBadgeCount = PrefManager.readPrefInt(context, "BADGE_COUNT");
    		
    		// A stored value of -1 keeps the field's current count; any other stored value
    		// replaces it.
    		if (pBadgeCount != -1) nBadgeCount = pBadgeCount;
			
    		// A missing news extra throws here and is caught, so no notification is shown. With a
    		// stored count of 4 and news "1", the badge becomes 5 and is saved before notifying.
    		if (strNews.equals("1")) {
    			nBadgeCount++;
        		PrefManager.savePrefInt(context, "BADGE_COUNT", nBadgeCount);
        		GlobalFunc.getGlobalInfo(context).setExistNews(true);
			}
        	generateNotification(context, strTitle, strTicker, strMessage, strImgPath, nBadgeCount, strNews);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    }
    @Override
    public void onError(Context context, String errorId) {
    }
    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        return super.onRecoverableError(context, errorId);
    }
    private static void generateNotification(Context context, String strTitle, String strTicker, String strMessage, String strImgPath, int nBadge, String strNews) {
        // An empty message shows nothing; MODE is 1 for news messages and 0 for all others.
        if(strMessage.equals(""))   return;
        Intent intent = new Intent(context, NoticeActivity.class);
        if (strNews.equals("1")) {
        	intent.putExtra("MODE", 1);
        } else {
        	intent.putExtra("MODE", 0);
		}
        // NEW_TASK is required to start an activity from a service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationHelper.showDefaultNotification(context, strTitle, strTicker, strMessage, strImgPath, nBadge, intent);        
    }
	@Override
	protected void onDeletedMessages(Context context, int total) {
	}
}
