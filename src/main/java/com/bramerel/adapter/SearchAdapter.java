/*
 * Shows one page of at most 15 photos from SharedData.m_vecIDs. Page pageNo covers absolute
 * indices pageNo*15 onward. getView turns each page-local index into that absolute index both to
 * find the photo and to read or show its selection state. Thumbnails are decoded synchronously
 * inside getView, so no task or tag bookkeeping is needed.
 */
package com.bramerel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.bramerel.CustomView.GalleryItem;
import com.bramerel.config.SharedData;
import com.bramerel.helper.EnumHelper;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.util.Utils;

public class SearchAdapter extends ArrayAdapter<Integer>
{
    /**
     * Zero-based page number, fixed when the adapter is built.
     */
    int pageNo = 0;
    public SearchAdapter(Context context, int nPageNo)
    {
        super(context, android.R.id.text1);
        pageNo = nPageNo;
    }

    public int getCount()
    {
        // Full pages report 15; the last page reports the remainder. With 40 ids, page 2 has 45 >
        // 40, so it gives 40 − 30 = 10.
        if( (pageNo*15 + 15) <= SharedData.m_vecIDs.size() )
        {
            return 15;
        }
        else
        {
            return SharedData.m_vecIDs.size() - pageNo*15;
        }
    }

    public Integer getItem(int i)
    {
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
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    (int)(EnumHelper.THUMBNAIL_SIZE*ResolutionSet._instance.fXpro),
                    (int)(EnumHelper.THUMBNAIL_SIZE*ResolutionSet._instance.fXpro));
            galleryImageView.setLayoutParams(param);
        }
        
        // The page offset is added because the grid's position is page-local, while m_vecIDs is
        // indexed across all pages.
        int nID = SharedData.m_vecIDs.get(pageNo*15 + index);
        String strPath = SharedData.m_vecPhotos.get(nID).filename;
        
        // The thumbnail loads on the calling thread. When it is null, the view's image is cleared.
        Bitmap bitmap = Utils.getThumbnail(
                getContext().getContentResolver(), strPath );
        if( bitmap != null )
        {
            galleryImageView.setImageBitmap(bitmap);            
        }
        else
        {
            galleryImageView.setImageBitmap(null);
        }
        
        // Position and selection use the absolute index, the same key space that GalleryAdapter
        // uses for SharedData.m_Set.
        galleryImageView.setPosition(pageNo*15 + index);
        galleryImageView.setCheckVisible(SharedData.bSelecting);
        galleryImageView.setChecked(SharedData.m_Set.contains(pageNo*15 + index));
        return galleryImageView;
    }
}
