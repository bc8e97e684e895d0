/*
 * Binds keyword groups of pictures to rows that show the first picture as a thumbnail, the number
 * of pictures and up to three keywords. Each keyword label is shown only when its keyword is
 * non-empty and hidden otherwise, so a recycled row never keeps a label from another item. Rows
 * are reused through a ViewHolder stored in the view's tag.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.data.DrmKeywordItem;
import com.bramerel.util.CustomLog;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class DRMKeywordAdapter extends ArrayAdapter<DrmKeywordItem> {

    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private ViewHolder holder;
    private Context mContext;
    private int RES_ID_LAYOUT;
    private ArrayList<DrmKeywordItem> mList;

    public DRMKeywordAdapter(Context context, int layout, ArrayList<DrmKeywordItem> objects) {
        super(context, layout, objects);

        mContext = context;
        RES_ID_LAYOUT = layout;
        mList = objects;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final DrmKeywordItem item = mList.get(position);

        if (convertView == null) {
            convertView = View.inflate(mContext, RES_ID_LAYOUT, null);

            holder = new ViewHolder();

            holder.mIv_Thumbnail = (ImageView) convertView.findViewById(R.id.ib_drm_keyword_thumbnail);
            holder.mTv_PictureCnt = (TextView) convertView.findViewById(R.id.tv_drm_keyword_picture_cnt);
            holder.mTv_Keyword_1 = (TextView) convertView.findViewById(R.id.tv_drm_keyword_first_keyword);
            holder.mTv_Keyword_2 = (TextView) convertView.findViewById(R.id.tv_drm_keyword_second_keyword);
            holder.mTv_Keyword_3 = (TextView) convertView.findViewById(R.id.tv_drm_keyword_third_keyword);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {

            // Both the log and the thumbnail read the first picture, so every item needs at least
            // one picture or get(0) throws IndexOutOfBoundsException.
            CustomLog.d("comm", "photo : " + item.getArrPicture().get(0).getFilePath());
            Glide.with(mContext).load(item.getArrPicture().get(0).getFilePath()).into(holder.mIv_Thumbnail);

            // The count is the size of the item's whole picture list, and String.valueOf keeps it
            // from being read as a resource id.
            holder.mTv_PictureCnt.setText(String.valueOf(item.getArrPicture().size()));

            // Each keyword must be non-null because length() is called on it, and an empty keyword
            // hides its label. For example, keywords "sea", "" and "" show one label and hide two.
            if (item.getStrKeyword_1().length() > 0) {
                holder.mTv_Keyword_1.setVisibility(View.VISIBLE);
                holder.mTv_Keyword_1.setText(item.getStrKeyword_1());
            } else {
                holder.mTv_Keyword_1.setVisibility(View.GONE);
            }

            if (item.getStrKeyword_2().length() > 0) {
                holder.mTv_Keyword_2.setVisibility(View.VISIBLE);
                holder.mTv_Keyword_2.setText(item.getStrKeyword_2());
            } else {
                holder.mTv_Keyword_2.setVisibility(View.GONE);
            }

            if (item.getStrKeyword_3().length() > 0) {
                holder.mTv_Keyword_3.setVisibility(View.VISIBLE);
                holder.mTv_Keyword_3.setText(item.getStrKeyword_3());
            } else {
                holder.mTv_Keyword_3.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Holds the thumbnail, picture count and three keyword views of one row.
     */
    public class ViewHolder {
        public ImageView mIv_Thumbnail;
        public TextView mTv_PictureCnt;
        public TextView mTv_Keyword_1;
        public TextView mTv_Keyword_2;
        public TextView mTv_Keyword_3;


    }
}
