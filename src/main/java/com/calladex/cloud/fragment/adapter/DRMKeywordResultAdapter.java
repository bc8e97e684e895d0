/*
 * Lays out the pictures of one keyword search result as a list whose first row is a cover and
 * whose other rows are grids of four thumbnails. The cover row shows the first picture large, the
 * total picture count and the three keywords read from the first picture. Grid row n shows
 * pictures 4(n-1) through 4(n-1)+3. Every row is inflated from the same layout, which holds both a
 * cover frame and a picture grid, and getView shows one and hides the other; the thumbnail views
 * of the row being bound are gathered in mArrImageView for the grid loop.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.data.PictureItem;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class DRMKeywordResultAdapter extends ArrayAdapter<PictureItem> {

    private ViewHolder holder;
    private Context mContext;
    private int RES_ID_LAYOUT;
    private OnFragmentClickListener onFragmentClickListener;
    private ArrayList<PictureItem> mList;
    /**
     * These three lists are recreated on every getView. The thumbnail list is filled for every row;
     * the other two only when a new row is inflated.
     */
    private ArrayList<ImageView> mArrImageView;
    private ArrayList<ImageView> mArrCover;
    private ArrayList<TextView> mArrTextView;
    /**
     * Index into mList of the grid slot being loaded; it only has meaning inside the loop in
     * getView.
     */
    private int nPos;

    public DRMKeywordResultAdapter(Context context, int layout, ArrayList<PictureItem> objects) {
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
        // One cover row plus one row for each started group of four pictures. With 10 pictures,
        // ceil(10 / 4.0) = 3 grid rows plus the cover gives 4. An empty list gives 1.
        return (int) Math.ceil(mList.size() / 4.0) + 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Every row reads the first picture, which carries the keywords shown on the cover. With
        // an empty list, item is null and the single row is returned without being bound.
        final PictureItem item = mList.isEmpty() ? null : mList.get(0);
        mArrImageView = new ArrayList<>();
        mArrCover = new ArrayList<>();
        mArrTextView = new ArrayList<>();
        if (convertView == null) {
            convertView = View.inflate(mContext, RES_ID_LAYOUT, null);

            holder = new ViewHolder();

            holder.mView_Picture_1 = convertView.findViewById(R.id.view_picture_1);
            holder.mView_Picture_2 = convertView.findViewById(R.id.view_picture_2);
            holder.mView_Picture_3 = convertView.findViewById(R.id.view_picture_3);
            holder.mView_Picture_4 = convertView.findViewById(R.id.view_picture_4);

            holder.mFl_Cover = convertView.findViewById(R.id.fl_drm_keyword_result_cover);

            holder.mLl_Picture = convertView.findViewById(R.id.ll_drm_keyword_result_grid_picture);

            holder.mIv_MainCover = convertView.findViewById(R.id.ib_drm_keyword_result_cover);
            // Each picture slot contains the same child ids, so its cover, thumbnail and count
            // views are looked up inside that slot view rather than in the whole row.
            holder.mIv_Cover_1 = holder.mView_Picture_1.findViewById(R.id.iv_picture_cover);
            holder.mIv_Cover_2 = holder.mView_Picture_2.findViewById(R.id.iv_picture_cover);
            holder.mIv_Cover_3 = holder.mView_Picture_3.findViewById(R.id.iv_picture_cover);
            holder.mIv_Cover_4 = holder.mView_Picture_4.findViewById(R.id.iv_picture_cover);

            holder.mIv_Thumbnail_1 = holder.mView_Picture_1.findViewById(R.id.iv_picture_thumbnail);
            holder.mIv_Thumbnail_2 = holder.mView_Picture_2.findViewById(R.id.iv_picture_thumbnail);
            holder.mIv_Thumbnail_3 = holder.mView_Picture_3.findViewById(R.id.iv_picture_thumbnail);
            holder.mIv_Thumbnail_4 = holder.mView_Picture_4.findViewById(R.id.iv_picture_thumbnail);


            holder.mTv_PictureCnt = convertView.findViewById(R.id.tv_drm_keyword_picture_cnt);
            holder.mTv_Keyword_1 = convertView.findViewById(R.id.tv_drm_keyword_first_keyword);
            holder.mTv_Keyword_2 = convertView.findViewById(R.id.tv_drm_keyword_second_keyword);
            holder.mTv_Keyword_3 = convertView.findViewById(R.id.tv_drm_keyword_third_keyword);

            holder.mTv_Cnt_1 = holder.mView_Picture_1.findViewById(R.id.tv_picture_cnt);
            holder.mTv_Cnt_2 = holder.mView_Picture_2.findViewById(R.id.tv_picture_cnt);
            holder.mTv_Cnt_3 = holder.mView_Picture_3.findViewById(R.id.tv_picture_cnt);
            holder.mTv_Cnt_4 = holder.mView_Picture_4.findViewById(R.id.tv_picture_cnt);

            mArrImageView.add(holder.mIv_Thumbnail_1);
            mArrImageView.add(holder.mIv_Thumbnail_2);
            mArrImageView.add(holder.mIv_Thumbnail_3);
            mArrImageView.add(holder.mIv_Thumbnail_4);

            mArrCover.add(holder.mIv_Cover_1);
            mArrCover.add(holder.mIv_Cover_2);
            mArrCover.add(holder.mIv_Cover_3);
            mArrCover.add(holder.mIv_Cover_4);

            mArrTextView.add(holder.mTv_Cnt_1);
            mArrTextView.add(holder.mTv_Cnt_2);
            mArrTextView.add(holder.mTv_Cnt_3);
            mArrTextView.add(holder.mTv_Cnt_4);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row refills only the thumbnail list, which is the list the grid loop
            // below indexes by slot.
            mArrImageView.add(holder.mIv_Thumbnail_1);
            mArrImageView.add(holder.mIv_Thumbnail_2);
            mArrImageView.add(holder.mIv_Thumbnail_3);
            mArrImageView.add(holder.mIv_Thumbnail_4);
        }

        if (item != null) {
            if (position == 0) {
                // Both containers are switched on every bind because a recycled view may have been
                // a grid row before, or the reverse.
                holder.mFl_Cover.setVisibility(View.VISIBLE);
                holder.mLl_Picture.setVisibility(View.GONE);

                Glide.with(mContext).load(mList.get(0).getFilePath()).into(holder.mIv_MainCover);

                // Counts every picture in the result, not just the four shown in one grid row.
                holder.mTv_PictureCnt.setText(String.valueOf(mList.size()));


                // Keywords come from the first picture and must be non-null, since length() is
                // called on them; an empty keyword hides its label.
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
            } else {

                holder.mFl_Cover.setVisibility(View.GONE);
                holder.mLl_Picture.setVisibility(View.VISIBLE);

                for (int i = 0; i < 4; ++i) {

                    // For row 3, i runs from 0 to 3 and nPos takes 8 to 11. With 10 pictures,
                    // slots 8 and 9 get their paths and slots 10 and 11 get null.
                    nPos = (position - 1) * 4 + i;

                    // A load is issued for every slot, even past the end of the list, so Glide
                    // replaces any request left on a recycled view.
                    Glide.with(mContext).load(nPos < mList.size() ? mList.get(nPos).getFilePath() : null).into(mArrImageView.get(i));
                }
            }
        }
        return convertView;
    }

    /**
     * Holds one row's views: the cover frame with its image, count and keywords, and the grid of
     * four picture slots, each with its own thumbnail, cover and count view.
     */
    public class ViewHolder {

        private View mView_Picture_1;
        private View mView_Picture_2;
        private View mView_Picture_3;
        private View mView_Picture_4;

        private FrameLayout mFl_Cover;

        private LinearLayout mLl_Picture;

        public ImageView mIv_MainCover;

        public ImageView mIv_Cover_1;
        public ImageView mIv_Cover_2;
        public ImageView mIv_Cover_3;
        public ImageView mIv_Cover_4;

        public ImageView mIv_Thumbnail_1;
        public ImageView mIv_Thumbnail_2;
        public ImageView mIv_Thumbnail_3;
        public ImageView mIv_Thumbnail_4;

        public TextView mTv_Cnt_1;
        public TextView mTv_Cnt_2;
        public TextView mTv_Cnt_3;
        public TextView mTv_Cnt_4;
        public TextView mTv_PictureCnt;
        public TextView mTv_Keyword_1;
        public TextView mTv_Keyword_2;
        public TextView mTv_Keyword_3;
    }
}
