/*
 * Pages through a list of pictures in a ViewPager. instantiateItem inflates one page per position,
 * sizes the DRMImageView from the item's width and height, loads the file with Glide, shows the
 * date part of the timestamp and adds the page to the container; destroyItem removes it. Because
 * getItemPosition returns POSITION_NONE, every page is rebuilt whenever the data set is reported
 * as changed.
 */
package com.calladex.cloud.activity.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.view.DRMImageView;
import com.bramerel.validation2.R;

import java.util.List;

public class PictureDetailPagerAdapter extends PagerAdapter {

    private Context mContext;

    private int RES_ID_LAYOUT;
    private List<PictureItem> mList;

    public PictureDetailPagerAdapter(Context ctx, int resId, List<PictureItem> list) {
        mContext = ctx;
        RES_ID_LAYOUT = resId;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key that instantiateItem returns, so an identity comparison
        // matches a page to its key.
        return view == (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        PictureItem item = mList.get(position);

        View view = LayoutInflater.from(mContext).inflate(RES_ID_LAYOUT, null);

        DRMImageView ivThumbnail = (DRMImageView) view.findViewById(R.id.iv_picture_detail_thumbnail);
        TextView tvDate = (TextView) view.findViewById(R.id.tv_picture_detail_date);

        // Width and height are stored as strings and parsed here to give the view its aspect
        // ratio.
        ivThumbnail.setRatio(Integer.valueOf(item.getWidth()), Integer.valueOf(item.getHeight()));

        Glide.with(mContext)
                .load(item.getFilePath())
                .into(ivThumbnail);

        // Keeps only the text before the first space; for a "date time" value, just the date is
        // shown.
        tvDate.setText(item.getDate().split(" ")[0]);

        view.setTag(position);
        // The position tag identifies the page later, and the page is inserted at index 0 of the
        // container.
        container.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);
    }

    @Override
    public void finishUpdate(View container){}

    @Override
    public int getItemPosition(Object object){
        return POSITION_NONE;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classloader){}

    @Override
    public void startUpdate(View container){}
}
