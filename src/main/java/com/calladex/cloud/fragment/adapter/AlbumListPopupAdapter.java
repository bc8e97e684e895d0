/*
 * Binds albums to popup rows the same way as AlbumListAdapter: each row shows the folder name, the
 * picture count and a Glide-loaded thumbnail of the first picture. It adds a check mark that is
 * visible only for albums whose isSelect() is true. Rows are reused through a ViewHolder in the
 * view's tag, and the data is read directly from the list passed to the constructor.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.data.AlbumItem;
import com.bramerel.validation2.R;

import java.util.ArrayList;

/**************************************************************************************************
 * 사진 앨범 팝업 어댑터 클래스
 *
 *************************************************************************************************/

public class AlbumListPopupAdapter extends ArrayAdapter<AlbumItem> {

    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private ViewHolder holder;
    private Context mContext;
    private int RES_ID_LAYOUT;
    private OnFragmentClickListener onFragmentClickListener;
    private ArrayList<AlbumItem> mList;

    public AlbumListPopupAdapter(Context context, int layout, ArrayList<AlbumItem> objects) {
        super(context, layout, objects);
        mContext = context;
        RES_ID_LAYOUT = layout;
        mList = objects;
        // The context must implement OnFragmentClickListener, or the constructor throws
        // ClassCastException.
        onFragmentClickListener = (OnFragmentClickListener) mContext;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AlbumItem item = mList.get(position);

        if (convertView == null) {
            convertView = View.inflate(mContext, RES_ID_LAYOUT, null);

            holder = new ViewHolder();

            holder.mIv_Thumbnail = (ImageView) convertView.findViewById(R.id.iv_picture_album_thumbnail);
            holder.mIv_Check = (ImageView) convertView.findViewById(R.id.iv_picture_album_popup_check);
            holder.mTv_Cnt = (TextView) convertView.findViewById(R.id.tv_picture_album_cnt);
            holder.mTv_Name = (TextView) convertView.findViewById(R.id.tv_picture_album_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        if (item != null) {
            // Stays null when the album is empty or reading it throws, and is then passed to Glide
            // as is.
            String path = null;
            try {
                holder.mTv_Name.setText(mList.get(position).getFolderName());
                // String.valueOf keeps the count from being taken as a string resource id by
                // setText(int).
                holder.mTv_Cnt.setText(String.valueOf(mList.get(position).getArrPicture().size()));
                if (mList.get(position).getArrPicture().size() > 0 && mList.get(position).getArrPicture() != null)
                    path = mList.get(position).getArrPicture().get(0).getFilePath();

            } catch (Exception e) {
                // Errors are only logged, and the thumbnail and the check mark are still bound
                // afterwards.
                e.printStackTrace();
            }

            //화면표시
            holder.mIv_Thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(path).into(holder.mIv_Thumbnail);

            //선택시 체크표시
            if (item.isSelect()) {
                holder.mIv_Check.setVisibility(View.VISIBLE);
            } else {
                holder.mIv_Check.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public class ViewHolder {

        public ImageView mIv_Thumbnail;
        public TextView mTv_Name;
        public TextView mTv_Cnt;
        public ImageView mIv_Check;
    }
}
