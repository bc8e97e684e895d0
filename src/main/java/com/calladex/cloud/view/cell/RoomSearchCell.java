/*
 * Renders one room search result: its name, photo count and up to five preview thumbnails.
 * setRoomInfo fills the views found by initGuiWithContext and fogs the previews when the current
 * user is not allowed to see them. It also installs a click handler that opens the room in the
 * hosting DRMActivity.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.DRMRoomInfo;
import com.calladex.cloud.net.ServerInfo;
import com.calladex.cloud.view.DRMImageView;
import com.bramerel.validation2.R;

public class RoomSearchCell extends LinearLayout {

	TextView tvRoomName;
	DRMImageView ivPhotos[] = new DRMImageView[5];
	TextView tvPhotoCount;
    
    /**
     * Parallel to ivPhotos: entry i is the layout id looked up for preview slot i.
     */
    int resIdForImage[] = new int[]{
    		R.id.iv_photo_1, R.id.iv_photo_2, R.id.iv_photo_3, R.id.iv_photo_4, R.id.iv_photo_5
    };
    
	public RoomSearchCell(Context context) {
		super(context);
		initGuiWithContext(context);
	}

	public RoomSearchCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGuiWithContext(context);
	}
	
	void initGuiWithContext(Context context){
		LayoutInflater.from(context).inflate(R.layout.room_search_cell, this);
		tvRoomName = (TextView)findViewById(R.id.tv_room_name);
		int i;
		for(i=0; i<5; i++){
			ivPhotos[i] = (DRMImageView)findViewById(resIdForImage[i]);
		}
		tvPhotoCount = (TextView)findViewById(R.id.tv_count);
	}

	public void setRoomInfo(final DRMRoomInfo roomInfo){
		tvRoomName.setText(roomInfo.strRoomName);
		// The shown count comes from nPhotoCount, not from the length of listPhotos, so it can
		// exceed the five previews.
		tvPhotoCount.setText("" + roomInfo.nPhotoCount);
		int i;
		String strPhotoUrl;
		for(i=0; i<5; i++){
			if(i < roomInfo.listPhotos.length){
				strPhotoUrl = ServerInfo.getDownloadImageUrl(roomInfo.listPhotos[i], false, false, true);
			}else
				strPhotoUrl = "http://";
            // Previews are fogged only for a non-public room whose owner index differs from the
            // current user's index. Otherwise the fog is cleared explicitly, which a reused cell
            // needs.
            if(!roomInfo.isPublic() && GlobalFunc.getGlobalInfo(getContext()).getUserInfo().nUserIdx != roomInfo.nOwnerIdx){
                ivPhotos[i].setFoggy(true);
            }else
                ivPhotos[i].setFoggy(false);
			DRMImageLoader.loadImageWithPicasso(getContext(), ivPhotos[i], strPhotoUrl, R.color.gray);
		}
		// The context must be a DRMActivity or the cast in the click throws ClassCastException.
		// The listener is replaced on each call, so it always opens the latest roomInfo.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((DRMActivity)getContext()).startPhotoRoomView(roomInfo.nRoomIdx, roomInfo.nOwnerIdx, "", roomInfo.strRoomName, roomInfo.strDescription, roomInfo.nEnterPrice);
			}
		});
	}
}
