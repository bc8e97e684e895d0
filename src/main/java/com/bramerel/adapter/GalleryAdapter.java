/*
 * Backs a photo grid in which each position is an index into SharedData.m_vecIDs, and that entry
 * picks the photo record in SharedData.m_vecPhotos. getView reuses or builds a square GalleryItem
 * and sets its check state from the shared selection data. It then shows a gray placeholder and
 * starts a LoadingImage task that decodes the thumbnail off the UI thread. Each view keeps its
 * current task in its tag, so a recycled view cancels the load it started for an earlier position.
 */
package com.bramerel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.bramerel.CustomView.GalleryItem;
import com.bramerel.config.SharedData;
import com.bramerel.helper.EnumHelper;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.util.Utils;

import java.io.File;

/**
 * Only the view-producing methods are overridden; no data array is handed to ArrayAdapter, so the
 * grid's size and content both come from the shared lists.
 */
public class GalleryAdapter extends ArrayAdapter<Integer>
{
    
    public GalleryAdapter(Context context)
    {
        super(context, android.R.id.text1);
    }

    public int getCount()
    {
        // The count follows SharedData.m_vecIDs directly, so the grid reflects whatever that list
        // holds at the moment of the call.
        return SharedData.m_vecIDs.size();
    }

    public Integer getItem(int i)
    {
        // The position itself stands in for the item, because getView resolves the photo from the
        // shared lists.
        return i;
    }
    
    public long getItemId(int i)
    {
        return (long)i;
    }
    
    public View getView(int index, View view, ViewGroup viewgroup)
    {
        GalleryItem galleryImageView = null;
        
        if(view!=null)
            galleryImageView = (GalleryItem)view;
        else
        {
            galleryImageView = new GalleryItem(getContext());
            // Width and height use the same fXpro factor, so the cell stays square on any screen
            // ratio.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    (int)(EnumHelper.THUMBNAIL_SIZE*ResolutionSet._instance.fXpro),
                    (int)(EnumHelper.THUMBNAIL_SIZE*ResolutionSet._instance.fXpro));
            galleryImageView.setLayoutParams(param);
        }
        
        // Two-step lookup: position 4 reads m_vecIDs[4], for example 17, and m_vecPhotos[17]
        // supplies the file path.
        int nID = SharedData.m_vecIDs.get(index);

        String strPath = SharedData.m_vecPhotos.get(nID).filename;
        
        File file = new File(strPath);
        String name = file.getName();
        
        // A cancelled AsyncTask never runs onPostExecute, so a bitmap still loading for the view's
        // previous position cannot overwrite this one.
        LoadingImage task = (LoadingImage)galleryImageView.getTag();
        // 중복으로 동작되지 않게 한다.
        if( task != null )
        {
            task.cancel(true);
        }
        galleryImageView.setPosition(index);
        galleryImageView.setCheckVisible(SharedData.bSelecting);
        // Selection is keyed by grid position, not by photo id, so m_Set must be built from the
        // same positions.
        galleryImageView.setChecked(SharedData.m_Set.contains(index));
        task = new LoadingImage(strPath, galleryImageView);
        galleryImageView.setTag(task);
        // The gray placeholder hides the recycled view's old image until the new thumbnail
        // arrives.
        galleryImageView.setImageDrawable(new ColorDrawable(Color.GRAY));
        
        // The task must be stored in the tag before it runs, so the next reuse of this view can
        // find it and cancel it.
        task.execute();
        return galleryImageView;
    }
    
    /**
     * Loads one thumbnail on a worker thread and sets it on the view it was created for, on the UI
     * thread.
     */
    private class LoadingImage extends AsyncTask<Void, Void, Void>
    {
        GalleryItem imageView;
        Bitmap bitmap;
        String strPath = "";
        
        public LoadingImage( String strPath, GalleryItem view )
        {
            this.strPath = strPath;
            imageView = view;
        }

        @Override
        protected void onCancelled()
        {
        }
        
        protected void onPreExecute()
        {
        }

        /**
         * Runs off the UI thread; the result is left in the field for onPostExecute to read.
         */
        protected Void doInBackground(Void... params)
        {
            bitmap = Utils.getThumbnail(
                    getContext().getContentResolver(), strPath );
            return null;
        }
        
        /**
         * A null bitmap from getThumbnail clears the image instead of keeping the gray
         * placeholder.
         */
        protected void onPostExecute(Void result)
        {
            imageView.setImageBitmap(bitmap);            
        }
    }

}
