/*
 * Lists keyword groups of a story room, each row showing the small photo of the group's first
 * picture as a thumbnail, the number of pictures in the group and up to three keyword labels. Each
 * label is shown only when its keyword string is non-empty and hidden otherwise, so a row with two
 * keywords collapses the third. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.calladex.cloud.data.DrmKeywordItem;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class StoryRoomKeywordAdapter extends ArrayAdapter<DrmKeywordItem> {
    private Context mContext;
    private ArrayList<DrmKeywordItem> mList;
    private int RES_ID_LAYOUT;
    /**
     * Shared holder reassigned on every getView call.
     */
    private ViewHolder holder;

    public StoryRoomKeywordAdapter(Context c, int ResID, ArrayList<DrmKeywordItem> mlist) {
        super(c, ResID, mlist);
        mContext = c;
        RES_ID_LAYOUT = ResID;
        mList = mlist;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        DrmKeywordItem item = mList.get(position);

        // Views are looked up once per inflated row and cached in the tag; a recycled row only
        // rebinds its data.
        if(convertView == null) {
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

        if(item != null) {
            // Each item must have at least one picture, since the thumbnail comes from index 0 of
            // its picture list.
            Glide.with(mContext)
                    .load(item.getArrPicture().get(0).getSmallPhotoPath())
                    .into(holder.mIv_Thumbnail);

            // The count text is the picture list size, for example 5 for a group of five pictures.
            holder.mTv_PictureCnt.setText(String.valueOf(item.getArrPicture().size()));

            // The keyword getters must not return null, because length is called on them directly;
            // an empty string hides the label, and setting it VISIBLE again restores a label that
            // a recycled row had hidden.
            if(item.getStrKeyword_1().length() > 0) {
                holder.mTv_Keyword_1.setVisibility(View.VISIBLE);
                holder.mTv_Keyword_1.setText(item.getStrKeyword_1());
            } else {
                holder.mTv_Keyword_1.setVisibility(View.GONE);
            }

            if(item.getStrKeyword_2().length() > 0) {
                holder.mTv_Keyword_2.setVisibility(View.VISIBLE);
                holder.mTv_Keyword_2.setText(item.getStrKeyword_2());
            } else {
                holder.mTv_Keyword_2.setVisibility(View.GONE);
            }

            if(item.getStrKeyword_3().length() > 0) {
                holder.mTv_Keyword_3.setVisibility(View.VISIBLE);
                holder.mTv_Keyword_3.setText(item.getStrKeyword_3());
            } else {
                holder.mTv_Keyword_3.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView mIv_Thumbnail;
        public TextView mTv_PictureCnt;
        public TextView mTv_Keyword_1;
        public TextView mTv_Keyword_2;
        public TextView mTv_Keyword_3;
    }
}
