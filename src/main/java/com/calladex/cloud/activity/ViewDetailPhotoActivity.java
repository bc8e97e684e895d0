/*
 * Shows one photo, passed as the "PhotoInfo" parcelable, at full width inside a zoomable view. A
 * pre-draw listener sets the view's height from the photo's stored aspect ratio once a width is
 * measured, and the image is loaded through DRMImageLoader. Buttons close the screen or save the
 * photo through the base class.
 */
package com.calladex.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.bramerel.CustomView.TouchImageView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

public class ViewDetailPhotoActivity extends DRMActivity
{
    DRMPhotoInfo mPhotoInfo;
    TouchImageView mIvPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_detail_photo);

        mPhotoInfo = (DRMPhotoInfo)getIntent().getParcelableExtra("PhotoInfo");

        mIvPhoto = (TouchImageView)findViewById(R.id.iv_photo);
        // Measured width is zero until layout has run, so the height is set from a pre-draw hook
        // that runs on every draw pass.
        mIvPhoto.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                int nWidth = mIvPhoto.getMeasuredWidth();
                if(nWidth > 0)
                {
                    // Integer arithmetic: a 1080-pixel-wide view and a 4000x3000 photo give
                    // 1080*3000/4000 = 810. Multiplying first keeps precision before the division.
                    mIvPhoto.getLayoutParams().height = nWidth * mPhotoInfo.nHeight / mPhotoInfo.nWidth;
                }

                // Returning true lets the current draw pass continue.
                return true;
            }
        });

        DRMImageLoader.loadImageWithPicasso(this, mIvPhoto, mPhotoInfo.getLargePhotoPath());
        setSlidingTouchMode(2);

        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
    }

    public void onClose(View v)
    {
        finish();
    }

    public void onSavePhoto(View v)
    {
        // The same parcelled info object that drove the display is handed to the base class's save
        // routine.
        saveDRMPhoto(mPhotoInfo);
    }

}
