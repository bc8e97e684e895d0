/*
 * Binds picture thumbnails into grid cells and draws each cell's selection state: a cover and an
 * order number for a selected picture, or an optional check mark for an unselected one. It only
 * reads the isSelect, selectPos and isCheckBoxSelect flags, so the code that changes them must
 * call notifyDataSetChanged for the cells to redraw.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.calladex.cloud.data.PictureItem;
import com.bramerel.validation2.R;

import java.util.List;

public class GalleryGridAdapter extends ArrayAdapter<PictureItem> {
    private Context mContext;
    private int RES_ID_LAYOUT;
    private List<PictureItem> mList;

    private int cnt = 0;

    public static class ViewHolder {
        FrameLayout mFl_Main;
        ImageView mIv_Thumbnail;
        ImageView mIv_Cover;
        ImageView mIv_Check;
        TextView mTv_Cnt;
    }

    /**
     * The list is passed to ArrayAdapter and also kept here; getCount and getView read the kept
     * reference, so changes to the items show after a redraw.
     */
    public GalleryGridAdapter(Context mContext, int RES_ID, List<PictureItem> mList) {
        super(mContext, RES_ID, mList);

        this.mContext = mContext;
        this.RES_ID_LAYOUT = RES_ID;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }


    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        final PictureItem item = this.mList.get(position);



        // A recycled cell takes its holder from its tag; a new cell looks up its views once.
        if (convertView == null) {
            convertView = View.inflate(this.mContext, RES_ID_LAYOUT, null);

            holder = new ViewHolder();
            holder.mFl_Main = convertView.findViewById(R.id.fl_picture_main);
            holder.mIv_Thumbnail = convertView.findViewById(R.id.iv_picture_thumbnail);
            holder.mIv_Cover = convertView.findViewById(R.id.iv_picture_cover);
            holder.mIv_Check = convertView.findViewById(R.id.iv_picture_check);
            holder.mTv_Cnt = convertView.findViewById(R.id.tv_picture_cnt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        if (item != null) {
            // The cell's root frame carries its position as its tag.
            holder.mFl_Main.setTag(position);
            Glide.with(mContext).load(this.mList.get(position).getFilePath()).into(holder.mIv_Thumbnail);

            // A selected picture shows the cover and its order number, e.g. selectPos 2 shows "2",
            // and its check mark is hidden.
            if(item.getIsSelect() == 1) {
                holder.mIv_Check.setVisibility(View.GONE);
                holder.mIv_Cover.setVisibility(View.VISIBLE);
                holder.mTv_Cnt.setVisibility(View.VISIBLE);
                holder.mTv_Cnt.setText(String.valueOf(item.getSelectPos()));
            } else {
                holder.mIv_Cover.setVisibility(View.GONE);
                holder.mTv_Cnt.setVisibility(View.GONE);

                // An unselected picture hides its cover and number, and shows the check mark only
                // when isCheckBoxSelect is 1.
                if(item.getIsCheckBoxSelect() == 1) {
                    holder.mIv_Check.setVisibility(View.VISIBLE);
                } else {
                    holder.mIv_Check.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }
}
