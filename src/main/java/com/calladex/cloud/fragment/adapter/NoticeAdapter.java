/*
 * Fills a ListView with FollowingNewsInfo entries, each row showing a round user photo, an
 * optional picture, HTML news text, a memo and a date. getView inflates the layout given to the
 * constructor only when no recycled view is offered. It keeps the looked-up views in a ViewHolder
 * stored as the view's tag and fills them from the item at that position. The mHolder field is
 * overwritten on each call and stands only for the row currently being bound. Item ids are simply
 * positions.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.data.FollowingNewsInfo;
import com.bramerel.validation2.R;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class NoticeAdapter extends BaseAdapter {
    private Context mContext;
    private int RES_ID_LAYOUT;
    private List<FollowingNewsInfo> mList;
    private ViewHolder mHolder;

    public NoticeAdapter(Context context, int res_id, List<FollowingNewsInfo> list) {
        this.mContext = context;
        this.RES_ID_LAYOUT = res_id;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FollowingNewsInfo followingNewsInfo = mList.get(position);

        // A recycled view already carries its ViewHolder as tag, so the lookups by id happen once
        // per inflated row.
        if (view == null) {

            view = View.inflate(mContext, RES_ID_LAYOUT, null);

            mHolder = new ViewHolder();
            mHolder.mLl_Notice = (LinearLayout) view.findViewById(R.id.ll_my_notice_main);
            mHolder.mLl_Thumbnail = (LinearLayout) view.findViewById(R.id.ll_my_notification_friend_thumbnail);
            mHolder.mIv_Thumbnail = (ImageView) view.findViewById(R.id.iv_my_notification_friend_thumbnail);
            mHolder.mIv_Cover = (ImageView) view.findViewById(R.id.iv_my_notification_cover);
            mHolder.mTv_News = (TextView) view.findViewById(R.id.tv_my_notification_news);
            mHolder.mTv_Content = (TextView) view.findViewById(R.id.tv_my_notification_content);
            mHolder.mTv_regDate = (TextView) view.findViewById(R.id.tv_my_notification_reg_date);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        if (followingNewsInfo != null) {
            mHolder.mLl_Thumbnail.setTag(position);

            // The user photo is cropped to a circle by the transformation before it is set into
            // the thumbnail.
            Glide.with(mContext)
                    .load(followingNewsInfo.getUserPhotoPath())
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .into(mHolder.mIv_Thumbnail);

            // A positive photo index loads the item's image into the cover. Otherwise the cover is
            // hidden, so a recycled row doesn't keep the picture of an earlier item.
            if(followingNewsInfo.nPhotoIdx > 0) {
                mHolder.mIv_Cover.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(followingNewsInfo.getImagePhotoPath())
                        .into(mHolder.mIv_Cover);
            } else
                mHolder.mIv_Cover.setVisibility(View.GONE);

            mHolder.mTv_News.setText(Html.fromHtml(followingNewsInfo.strNews));
            // An empty memo hides the content line; visibility is set on every bind for the same
            // reuse reason.
            mHolder.mTv_Content.setVisibility(followingNewsInfo.strMemo.length() > 0 ? View.VISIBLE : View.GONE);
            mHolder.mTv_Content.setText(followingNewsInfo.strMemo);
            mHolder.mTv_regDate.setText(followingNewsInfo.getRegDateString());
        }

        return view;
    }

    public class ViewHolder {

        private LinearLayout mLl_Notice;
        private LinearLayout mLl_Thumbnail;
        private ImageView mIv_Thumbnail;
        private ImageView mIv_Cover;
        private TextView mTv_News;
        private TextView mTv_Content;
        private TextView mTv_regDate;

    }
}
