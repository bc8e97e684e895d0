/*
 * Asks the server whether a user may enter a room with a given owner, and passes a Boolean to its
 * own listener; the base class gets a null listener.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class CheckCanEnterTask extends RequestTask {
	public CheckCanEnterTask(Context ctx, int user_idx, int owner_idx, int room_idx, onCheckCanEnterListner listener) {
        super(ctx, null);
        
        strUrl = "http://app.server.example/netproc/check_can_enter/";
        
        params.putString("UserIdx", user_idx + "");
        params.putString("RoomIdx", room_idx + "");
        params.putString("OwnerIdx", owner_idx + "");
        
        this.listener = listener;
    }
	
	onCheckCanEnterListner listener = null;
	
	public interface onCheckCanEnterListner {
		public void onCheck(Boolean bCanEnter);
	}
	
	@Override
	void sendResult(JSONObject object) {
		// Null means there was no reply or no readable CanEnter field; only the exact string YES
		// gives true, and any other value gives false.
		Boolean isCanEnter = null;
		
		if (object != null) {
			try {
				String strCanEnter = object.getString("CanEnter");
				
				isCanEnter = (strCanEnter.equals("YES"))?true:false;
			} catch (Exception e) {
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}
		
		if (listener != null) {
			listener.onCheck(isCanEnter);
		}
	}
}
