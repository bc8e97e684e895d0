/*
 * Backs a list or grid of picture thumbnails, one row per PictureItem, each inflated from the
 * layout given to the constructor. Each row loads the item's image with Glide. It marks the
 * selection by showing a current-item overlay when getIsSelect returns 1 and a dimming overlay
 * otherwise. Recycled rows reuse the ViewHolder kept in their tag.
 */
package com.calladex.cloud.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.data.PictureItem;
import com.bramerel.validation2.R;

import java.util.List;

public class ThumbnailAdapter extends BaseAdapter {

    private int RES_ID_LAYOUT;
    private List<PictureItem> mList;
    /**
     * Reassigned on each getView call to the holder of the row being bound.
     */
    private ViewHolder holder;
    private Context mContext;

    public ThumbnailAdapter(Context context, int resId, List<PictureItem> list) {
        super();
        mContext = context;
        RES_ID_LAYOUT = resId;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PictureItem item = mList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(RES_ID_LAYOUT, null);
            holder = new ViewHolder();
            holder.mIv_Thumbnail = convertView.findViewById(R.id.iv_slide_show_thumbnail);
            holder.mIv_Cur = convertView.findViewById(R.id.iv_slide_show_thumbnail_cur);
            holder.mIv_Dim = convertView.findViewById(R.id.iv_slide_show_thumbnail_dim);
            // The tag holds the holder so a recycled row skips the three findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            Glide.with(mContext)
                    .load(item.getFilePath())
                    .into(holder.mIv_Thumbnail);

            // Exactly one of the two overlays is visible, so a recycled row never keeps both. Any
            // value other than 1 counts as unselected.
            if (item.getIsSelect() == 1) {
                holder.mIv_Cur.setVisibility(View.VISIBLE);
                holder.mIv_Dim.setVisibility(View.GONE);
            } else {
                holder.mIv_Cur.setVisibility(View.GONE);
                holder.mIv_Dim.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView mIv_Thumbnail;
        ImageView mIv_Cur;
        ImageView mIv_Dim;
    }
}
