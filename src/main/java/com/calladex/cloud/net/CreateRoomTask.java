/*
 * Creates a room on the server from a ModifyRoomInfo and reports the new room index through
 * onCreateRoomListener. RequestTask gets a null listener, and the sendResult override below gives
 * the result to the caller without calling the base sendResult.
 */
package com.calladex.cloud.net;

import android.content.Context;

import com.calladex.cloud.data.ModifyRoomInfo;

import org.json.JSONObject;

public class CreateRoomTask extends RequestTask {
	public CreateRoomTask(Context ctx, int user_idx, ModifyRoomInfo info, onCreateRoomListener listener) {
		super(ctx, null);
        
        strUrl = "http://app.server.example/netproc/create_room/";
        
		params.putString("UserIdx", user_idx + "");
        
		params.putString("Name", info.strRoomName);
		params.putString("Type", info.strRoomType);
		// EnterPrice is the only numeric field and is turned into text; the other fields are
		// copied as strings.
		params.putString("EnterPrice", info.nEnterPrice + "");
		params.putString("Description", info.strDescription);
		params.putString("IsDefault", info.strIsDefault);
        
        this.listener = listener;
    }
	
	public CreateRoomTask(Context ctx, int user_idx, ModifyRoomInfo info, boolean bShowDlg, onCreateRoomListener listener) {
        super(ctx, null, bShowDlg);
        
        strUrl = "http://app.server.example/netproc/create_room/";
        
        params.putString("UserIdx", user_idx + "");
        
        params.putString("Name", info.strRoomName);
        params.putString("Type", info.strRoomType);
        params.putString("EnterPrice", info.nEnterPrice + "");
        params.putString("Description", info.strDescription);
        params.putString("IsDefault", info.strIsDefault);

        // Sets the flag again after the super call, which already received bShowDlg.
        this.bShowDlg = bShowDlg;
        this.listener = listener;
	}
	
    
    onCreateRoomListener listener = null;
    
    public interface onCreateRoomListener {
    	public void onCreateRoom(int room_idx);
    }
    
    void sendResult(JSONObject res) {
    	// Starts at 0, so a failed request, or a reply without an integer RoomIdx, reaches the
    	// listener as room 0.
    	int room_idx = 0;
    	
    	if (res != null) {
			try {
				room_idx = res.getInt("RoomIdx");
			} catch (Exception e) {			
				showUnknowFormat(context);
				e.printStackTrace();
			}
		}
    	
    	if (listener != null) {
    		listener.onCreateRoom(room_idx);
    	}
    }
}
