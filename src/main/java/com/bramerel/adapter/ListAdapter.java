/*
 * Shows grouped photo rows. Each item is a start index into SharedData.m_vecIDs, and a group runs
 * from its own start up to the next item's start, or to the end of m_vecIDs for the last item. A
 * row shows up to five thumbnails of the group, the date of its first photo and the group's total
 * size. Slot ImageViews load thumbnails through per-view LoadingImage tasks, which are cancelled
 * whenever the slot is reused.
 */
package com.bramerel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.config.SharedData;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.util.Utils;
import com.bramerel.validation2.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ListAdapter extends ArrayAdapter<Integer>
{

    int nType = 3;
    
    public ListAdapter(Context context, int textViewResourceId)
    {
        super(context, textViewResourceId);
    }

    public ListAdapter(Context context, int textViewResourceId, List<Integer> objects)
    {
        super(context, textViewResourceId, objects);
    }
    
    public ListAdapter(Context context, int textViewResourceId, List<Integer> objects, int nType)
    {
        super(context, textViewResourceId, objects);
        this.nType = nType;
    }

    /**
     * Maps the five thumbnail slots, in order, to their ImageView ids in the row layout.
     */
    int[] resIdForImage = {
            R.id.iv_photo_1,
            R.id.iv_photo_2,
            R.id.iv_photo_3,
            R.id.iv_photo_4,
            R.id.iv_photo_5,
    };
    
    /**
     * Caches the row's child views in the row's tag, so findViewById runs only when a row is
     * inflated.
     */
    public static class ViewHolder
    {
        ImageView[] image = new ImageView[5];
        TextView txtView;
        TextView txtCount;
    }
    
    @SuppressLint("SimpleDateFormat")
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        
        if(convertView==null){
            LayoutInflater vi = (LayoutInflater)getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.listview_item, null);
            holder = new ViewHolder();
            for(int i=0;i<5;i++)
                holder.image[i] = (ImageView)convertView.findViewById(resIdForImage[i]);
            
            holder.txtView = (TextView)convertView.findViewById(R.id.txtView);
            holder.txtCount = (TextView)convertView.findViewById(R.id.txtCount);
            convertView.setTag(holder);

            // Resolution scaling runs once per inflated row; recycled rows already carry the
            // scaled sizes.
            ResolutionSet._instance.iterateChild(convertView);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }
        
        int n1st = getItem(position);
        int nFirst = 0;
        int nEnd = 0;
        
        nFirst = n1st;
        // Group bounds are worked out from the items: with items [0, 3, 8] and 10 ids, position 1
        // covers 3..8 and position 2 covers 8..10. Items must rise, and each must be below
        // m_vecIDs.size(), because the date lookup reads the group's first id.
        if(position == getCount()-1)
            nEnd = SharedData.m_vecIDs.size();
        else
            nEnd = getItem(position + 1);
        
        int nCnt = 0;
        
        for(int i=0;i<5;i++)
        {
            // Only the first five photos of a group get thumbnails; a group of 7 fills all slots
            // but reports 7.
            if(i < nEnd - nFirst){
                int nID = SharedData.m_vecIDs.get(nFirst+i);
                String strPath = SharedData.m_vecPhotos.get(nID).filename;
                
                // Cancelling the old task keeps a late result from an earlier row from landing in
                // this reused slot.
                LoadingImage task = (LoadingImage)holder.image[i].getTag();
                // 중복으로 동작되지 않게 한다.
                if( task != null )
                    task.cancel(true);
                
                task = new LoadingImage( strPath, holder.image[i] );
                holder.image[i].setTag(task);
                holder.image[i].setImageDrawable(new ColorDrawable(Color.GRAY));
                task.execute();
            }
            else{
                // An empty slot also cancels its pending load, so the placeholder is not replaced
                // after it is set.
                LoadingImage task = (LoadingImage)holder.image[i].getTag();
                // 중복으로 동작되지 않게 한다.
                if( task != null )
                    task.cancel(true);
                
                Bitmap bitmap =
                        ((BitmapDrawable)getContext().getResources().getDrawable(R.drawable.dateitem_small)).
                        getBitmap();
                holder.image[i].setImageBitmap(bitmap);
            }
        }
        
        nCnt = nEnd-nFirst;
            
        // The photo's date field is read as milliseconds since the epoch and formatted in the
        // device's default time zone.
        Date date = new Date(SharedData.m_vecPhotos.get(SharedData.m_vecIDs.get(nFirst)).date);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        String strDate = format.format(date);
        holder.txtView.setText(strDate);
        holder.txtCount.setText(""+nCnt);

        return convertView;
    }
    
    private class LoadingImage extends AsyncTask<Void, Void, Void>
    {
        ImageView imageView;
        Bitmap bitmap;
        String strPath = "";
        
        public LoadingImage( String strPath, ImageView view )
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

        protected Void doInBackground(Void... params)
        {
            bitmap = Utils.getThumbnail(
                    getContext().getContentResolver(), strPath );
            return null;
        }
        
        protected void onPostExecute(Void result)
        {
            imageView.setImageBitmap(bitmap);
        }
    }

}
