/*
 * Binds PopUsersItem entries to list rows showing a circular profile photo, the user name and
 * introduction, and up to four circular country flags. Rows are always inflated from
 * R.layout.row_popular_user rather than from the layout id passed to the constructor. Recycled
 * rows reuse the ViewHolder stored in their tag. After the name and intro are set, both are passed
 * to the hosting DRMActivity's setTranslate, so the context given to the constructor must be that
 * activity.
 */
package com.calladex.cloud.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.data.NaraItem;
import com.calladex.cloud.data.PopUsersItem;
import com.bramerel.validation2.R;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PopUsersAdapter extends ArrayAdapter<PopUsersItem> {

    private Context mContext;
    /**
     * Points to the holder of the row currently being bound; it is reassigned on every getView
     * call and means nothing between calls.
     */
    private ViewHolder mViewHolder;
    private List<PopUsersItem> mList;
    private int RES_ID_LAYOUT;
    /**
     * The order of these ids matches the mIv_CountryFlag slots, so slot 0 shows the item's first
     * country. The count must not exceed the four-element array in ViewHolder.
     */
    private int[] id_Iv = {
            R.id.iv_country_flag_01,
            R.id.iv_country_flag_02,
            R.id.iv_country_flag_03,
            R.id.iv_country_flag_04
    };

    public PopUsersAdapter(Context context, int resId, List<PopUsersItem> list) {
        super(context, resId, list);
        mContext = context;
        RES_ID_LAYOUT = resId;
        mList = list;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PopUsersItem item = mList.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.row_popular_user, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mLl_UserCountry = convertView.findViewById(R.id.ll_popular_user_country);
            mViewHolder.mIv_Thumbnail = convertView.findViewById(R.id.iv_popular_user_thumbnail);
            mViewHolder.mTv_UserName = convertView.findViewById(R.id.tv_popular_user_name);
            mViewHolder.mTv_UserIntro = convertView.findViewById(R.id.tv_popular_user_intro);
            for(int j=0;j < id_Iv.length;j++){
                mViewHolder.mIv_CountryFlag[j] = convertView.findViewById(id_Iv[j]);
            }
            // The holder is stored in the tag so a recycled row skips the findViewById lookups.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            mViewHolder.mTv_UserName.setText(item.getStrUserName());
            mViewHolder.mTv_UserIntro.setText(item.getStrUserIntro());

            ((DRMActivity)mContext).setTranslate(mContext, item.getStrUserName(), mViewHolder.mTv_UserName);
            ((DRMActivity)mContext).setTranslate(mContext, item.getStrUserIntro(), mViewHolder.mTv_UserIntro);

            // A recycled row can still hold the previous user's photo or a pending load, so the
            // null case clears the Glide request and the drawable explicitly.
            if(item.getStrUserPhoto() != null){
                Glide.with(mContext)
                        .load(item.getStrUserPhoto())
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .into(mViewHolder.mIv_Thumbnail);
            }else{
                Glide.clear(mViewHolder.mIv_Thumbnail);
                mViewHolder.mIv_Thumbnail.setImageDrawable(null);
            }

            if(item.getArrTourNara() != null){
                if(item.getArrTourNara().size() > 0){
                    mViewHolder.mLl_UserCountry.setVisibility(View.VISIBLE);
                    // Every one of the four slots is either filled or hidden, so a row recycled
                    // from a user with more countries keeps no stale flags. With two countries,
                    // slots 0 and 1 load flags and slots 2 and 3 are set GONE; countries beyond
                    // the fourth are not shown.
                    for(int i=0; i<mViewHolder.mIv_CountryFlag.length; i++){
                        if(i >= item.getArrTourNara().size()){
                            mViewHolder.mIv_CountryFlag[i].setVisibility(View.GONE);
                            continue;
                        }
                        NaraItem naraItem = item.getArrTourNara().get(i);
                        mViewHolder.mIv_CountryFlag[i].setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(naraItem.getNaraFlag())
                                .bitmapTransform(new CropCircleTransformation(mContext))
                                .into(mViewHolder.mIv_CountryFlag[i]);
                    }
                }else{
                    mViewHolder.mLl_UserCountry.setVisibility(View.GONE);
                }
            }else{
                // With a null or empty country list the whole flag container is hidden and the
                // slot images are left as they were.
                mViewHolder.mLl_UserCountry.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public class ViewHolder {
        private LinearLayout mLl_UserCountry;
        private ImageView mIv_Thumbnail;
        private TextView mTv_UserName;
        private TextView mTv_UserIntro;
        /**
         * Sized to four, one slot per id in id_Iv.
         */
        private ImageView[] mIv_CountryFlag = new ImageView[4];
    }
}
