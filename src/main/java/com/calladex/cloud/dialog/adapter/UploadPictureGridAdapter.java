/*
 * Binds each UploadPhotoInfo to a grid cell: a 96 by 96 thumbnail loaded with Glide from
 * strPhotoPath, plus overlays showing whether the photo has been sent. Cells are reused through a
 * ViewHolder kept in the view's tag. The list is the same object the upload dialog changes, so new
 * states appear after it calls notifyDataSetChanged.
 */
package com.calladex.cloud.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.data.UploadPhotoInfo;
import com.bramerel.validation2.R;

import java.util.List;

public class UploadPictureGridAdapter extends ArrayAdapter<UploadPhotoInfo> {

    private Context mContext;
    private int RES_ID_LAYOUT;
    private List<UploadPhotoInfo> mList;
    /**
     * Reassigned on every getView call; it holds the views of the cell being bound.
     */
    private ViewHolder holder;

    public UploadPictureGridAdapter(Context context, int layoutResourceId, List<UploadPhotoInfo> list) {
        super(context, layoutResourceId, list);
        mContext = context;
        RES_ID_LAYOUT = layoutResourceId;
        mList = list;
    }

    @Override
    public int getCount() {
        // Counts the list passed in, so entries added later are counted without building a new
        // adapter.
        return mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UploadPhotoInfo photo = mList.get(position);

        View view = convertView;
        if (view == null) {

            // Inflated with no parent; the five child views are looked up once and then kept in
            // the tag.
            view = View.inflate(mContext, RES_ID_LAYOUT, null);
            holder = new ViewHolder();
            holder.mIv_Thumbnail = (ImageView) view.findViewById(R.id.iv_picture_thumbnail);
            holder.mIv_Cover = (ImageView) view.findViewById(R.id.iv_picture_cover);
            holder.mIv_Complete = (ImageView) view.findViewById(R.id.iv_picture_complete);
            holder.mIv_Check = (ImageView) view.findViewById(R.id.iv_picture_check);
            holder.mTv_Cnt = (TextView) view.findViewById(R.id.tv_picture_cnt);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (photo != null) {
            String strPhotoPath = mList.get(position).strPhotoPath;

            // The thumbnail is requested on every bind, including for a recycled cell.
            Glide.with(mContext)
                    .load(strPhotoPath)
                    .override(96,96)
                    .into(holder.mIv_Thumbnail);

            // nIsUpload is 1 only after a successful upload or copy; the cell then shows the cover
            // and the complete mark and hides the check.
            if (photo.nIsUpload == 1) {
                holder.mIv_Check.setVisibility(View.GONE);
                holder.mIv_Cover.setVisibility(View.VISIBLE);
                holder.mIv_Complete.setVisibility(View.VISIBLE);
                holder.mTv_Cnt.setVisibility(View.GONE);
            } else {
                // Every other state, including failed and cancelled, shows only the check mark;
                // the count text is hidden in both branches.
                holder.mIv_Check.setVisibility(View.VISIBLE);
                holder.mIv_Cover.setVisibility(View.GONE);
                holder.mTv_Cnt.setVisibility(View.GONE);
                holder.mIv_Complete.setVisibility(View.GONE);
            }
        }
        return view;
    }

    public class ViewHolder {
        ImageView mIv_Thumbnail;
        ImageView mIv_Cover;
        ImageView mIv_Complete;
        ImageView mIv_Check;
        TextView mTv_Cnt;
    }
}
