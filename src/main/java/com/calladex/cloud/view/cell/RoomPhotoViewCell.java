/*
 * Shows one photo thumbnail in a selectable grid cell. initGUI inflates the layout and routes
 * clicks on the photo to this cell. setInfo loads the thumbnail. A click flips the selected state
 * of the check indicator and reports the new state to the listener stored by setOnCheckedListener.
 * setChecked and setEnableCheck change the indicator from outside without calling that listener.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.view.DRMImageView;
import com.bramerel.validation2.R;

public class RoomPhotoViewCell extends RelativeLayout implements View.OnClickListener{
    DRMImageView mDrmIvPhoto;
    ImageView mIvSelect;
    DRMPhotoInfo mPhotoInfo;

    CompoundButton.OnCheckedChangeListener mOnChecked;

	public RoomPhotoViewCell(Context context) {
		super(context);
		initGUI(context);
	}

	public RoomPhotoViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}

	public RoomPhotoViewCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initGUI(context);
	}

	void initGUI(Context context){
		LayoutInflater.from(context).inflate(R.layout.gallery_photo_cell, this);
        mDrmIvPhoto = (DRMImageView)findViewById(R.id.drmiv_photo);
        mIvSelect = (ImageView)findViewById(R.id.iv_select);
        mDrmIvPhoto.setOnClickListener(this);
	}
	
	public void setInfo(DRMPhotoInfo info){
        mPhotoInfo = info;
		DRMImageLoader.loadImageWithPicasso(getContext(), mDrmIvPhoto, info.getThumbPhotoPath(), R.color.gray, R.color.gray, true, 200, 200);
	}

    public void setEnableCheck(boolean bEnableCheck){
        // INVISIBLE rather than GONE keeps the indicator's space reserved in the layout when
        // checking is turned off.
        mIvSelect.setVisibility(bEnableCheck ? VISIBLE : INVISIBLE);
    }

    public void setChecked(boolean bChecked){
        mIvSelect.setSelected(bChecked);
    }

    public void setOnCheckedListener(CompoundButton.OnCheckedChangeListener onChecked){
        mOnChecked = onChecked;
    }

    @Override
    public void onClick(View v) {
        // The new state is the inverse of the indicator's current selection, and the flip happens
        // even while setEnableCheck(false) has hidden the indicator.
        boolean bSelected = !mIvSelect.isSelected();
        mIvSelect.setSelected(bSelected);
        if(mOnChecked != null){
            // No CompoundButton exists here, so listeners receive null as the button argument and
            // must rely only on the boolean.
            mOnChecked.onCheckedChanged(null, bSelected);
        }
    }
}
