/*
 * Binds a list of users to rows with a round profile picture, a name and an introduction, and
 * forwards taps to the hosting context through OnFragmentClickListener. Each tap listener sends
 * the id of the tapped view together with that row user's getStrUserIdx(), so the receiver tells
 * thumbnail, name, delete and add-following taps apart by id. Rows are recycled through a
 * ViewHolder kept in the view's tag, and the list passed in is read directly rather than copied.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.data.FollowerItem;
import com.bramerel.validation2.R;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**************************************************************************************************
 * 팔로잉, 팔로워 리스트 어댑터 클래스
 *
 *************************************************************************************************/

public class CustomListAdapter extends BaseAdapter {
    private Context mContext;
    private int RES_ID_LAYOUT;
    private List<FollowerItem> mList;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private ViewHolder mHolder;
    private OnFragmentClickListener mListener;
    private boolean isFollow = false;

    public CustomListAdapter(Context context, int layout, List<FollowerItem> list) {
        mContext = context;
        RES_ID_LAYOUT = layout;
        mList = list;
        // The context must implement OnFragmentClickListener, or this cast throws
        // ClassCastException when the adapter is built.
        mListener = (OnFragmentClickListener) mContext;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException, as List.get does.
        return mList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final FollowerItem item = mList.get(position);

        if (convertView == null) {
            convertView = View.inflate(mContext, RES_ID_LAYOUT, null);

            mHolder = new ViewHolder();

            mHolder.mIv_Thumbnail = convertView.findViewById(R.id.iv_custom_list_thumbnail);
            mHolder.mTv_UserName = convertView.findViewById(R.id.tv_custom_list_user_name);
            mHolder.mTv_UserIntro = convertView.findViewById(R.id.tv_custom_list_contents);
            mHolder.mIb_Delete = convertView.findViewById(R.id.ib_custom_list_follower_delete);
            mHolder.mIb_AddFollowing = convertView.findViewById(R.id.ib_custom_list_add_following);
            mHolder.mIb_Following = convertView.findViewById(R.id.ib_custom_list_following);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {

            // All three buttons are hidden on every bind, so none stays visible from the user a
            // recycled row showed before. A GONE button cannot be tapped, so the delete and
            // add-following listeners below only fire once their button is made visible.
            mHolder.mIb_Delete.setVisibility(View.GONE);
            mHolder.mIb_AddFollowing.setVisibility(View.GONE);
            mHolder.mIb_Following.setVisibility(View.GONE);

            // CropCircleTransformation crops the picture into a circle before it is shown in the
            // row.
            Glide.with(mContext).load(item.getThumbPhotoPath())
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .into(mHolder.mIv_Thumbnail);

            mHolder.mTv_UserName.setText(item.getStrName());
            mHolder.mTv_UserIntro.setText(item.getStrIntro());

            // Listeners are set again on each bind because each anonymous listener captures this
            // row's item; a recycled row would otherwise report the previous user's id.
            mHolder.mIv_Thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onFragmentClick(R.id.iv_custom_list_thumbnail, item.getStrUserIdx());
                }
            });

            mHolder.mTv_UserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onFragmentClick(R.id.tv_custom_list_user_name, item.getStrUserIdx());
                }
            });

            mHolder.mIb_Delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onFragmentClick(R.id.ib_custom_list_follower_delete, item.getStrUserIdx());
                }
            });

            mHolder.mIb_AddFollowing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onFragmentClick(R.id.ib_custom_list_add_following, item.getStrUserIdx());
                }
            });
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change when items are inserted or removed before
        // this position.
        return position;
    }

    /**
     * Holds one row's views. mIb_Following is hidden in getView but gets no tap listener.
     */
    public class ViewHolder {
        private ImageView mIv_Thumbnail;
        private TextView mTv_UserName;
        private TextView mTv_UserIntro;
        private ImageButton mIb_Delete;
        private ImageButton mIb_AddFollowing;
        private ImageButton mIb_Following;
    }

}
