/*
 * Shows one full-screen photo. The position is resolved through SharedData.m_vecIDs to a file in
 * m_vecPhotos. The image is decoded, scaled to fit a 690×1030 box adjusted by the screen ratios,
 * rotated by its EXIF orientation and shown in a zoomable TouchImageView. The position is written
 * to the saved state and read back in onCreate, so a recreated fragment shows the same photo.
 */
package com.bramerel.adapter;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bramerel.CustomView.TouchImageView;
import com.bramerel.config.SharedData;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.util.Utils;

public class GalleryFragment extends Fragment
{
    /**
     * Index into SharedData.m_vecIDs, not a photo id.
     */
    int postion;
    String strFilePath;
    static int WIDTH = 690;
    static int HEIGHT = 1030;
    
    public static GalleryFragment newInstance(int position)
    {
        GalleryFragment f = new GalleryFragment();
        // The position is set as a field, not as arguments, so after recreation only
        // onSaveInstanceState and onCreate restore it.
        f.postion = position;
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
         
        if (savedInstanceState != null 
                && savedInstanceState.containsKey(KEY_CONTENT))
        {
            postion = (Integer) savedInstanceState.get(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        TouchImageView view = new TouchImageView(getActivity());
        int nTargetWidth = (int)(WIDTH * ResolutionSet.fXpro);
        int nTargetHeight = (int)(HEIGHT * ResolutionSet.fYpro);
        strFilePath= SharedData.m_vecPhotos.get(SharedData.m_vecIDs.get(postion)).filename;
        
        Bitmap bitmapOriginal = Utils.getBitmapFromFile(strFilePath);
        
        int width = bitmapOriginal.getWidth();
        int height = bitmapOriginal.getHeight();
        
        // Both ratios are source size over target size, and the larger one is the scale factor, so
        // the image fits inside the box. A 4000×3000 photo in a 690×1030 box gives 5.80 and 2.91;
        // dividing by 5.80 yields 690×517. A smaller image gives a factor below 1 and is enlarged.
        double fWidth = (double)width / (double)nTargetWidth;
        double fHeight = (double)height / (double)nTargetHeight;
        double fZoom = Math.max(fWidth, fHeight);
        
        Bitmap bitmap = Bitmap.createScaledBitmap(bitmapOriginal, 
                (int)((double)width/fZoom), 
                (int)((double)height/fZoom), true);
        // The orientation is read from the file's EXIF data, because decoding the pixels does not
        // apply it.
        int orientation = Utils.getOrientation(Utils.getExif(strFilePath, ExifInterface.TAG_ORIENTATION));

        bitmapOriginal.recycle();
        view.setImageBitmap(Utils.RotateBitmap(bitmap, orientation));
        bitmap.recycle();
        view.setScaleType(ImageView.ScaleType.MATRIX);
        // The tag carries the file path so code holding the view can tell which photo it shows.
        view.setTag(strFilePath);
        return view;
    }

    private static final String KEY_CONTENT = "ProductGalleryFragment:Content";
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        outState.putInt(KEY_CONTENT, new Integer(postion));
        
    }
}
