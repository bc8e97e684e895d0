/*
 * Binds a list of FollowerItem rows, each showing a circular thumbnail, a name and an intro, plus
 * action buttons. The isFollow flag picks which button shows: the delete button alone, or else a
 * following or add-following button chosen by the item's follow flag. Each tap on the thumbnail,
 * the name or a button goes to the hosting context through onFragmentClick with the view's id and
 * the user index, so the host acts on it. The context must be both an OnFragmentClickListener and
 * a DRMActivity, since it is cast to each.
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
import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.data.FollowerItem;
import com.bramerel.validation2.R;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class FollowerListAdapter extends BaseAdapter {
    private Context mContext;
    private int RES_ID_LAYOUT;
    private List<FollowerItem> mList;
    /**
     * Set once by the constructor; when true, every row shows only the delete button.
     */
    private boolean isFollow = false;

    private OnFragmentClickListener mListener;
    /**
     * Overwritten on every getView call with the holder of the row being bound, so it means
     * something only inside that call.
     */
    private ViewHolder mHolder;

    public class ViewHolder {
        private ImageView mIv_Thumbnail;
        private TextView mTv_UserName;
        private TextView mTv_UserIntro;
        private ImageButton mIb_Delete;
        private ImageButton mIb_AddFollowing;
        private ImageButton mIb_Following;
    }

    /**
     * RES_ID is the row layout and must contain every view id looked up in getView.
     */
    public FollowerListAdapter(Context mContext, int RES_ID, List<FollowerItem> mList, boolean isFollow) {
        this.mContext = mContext;
        this.RES_ID_LAYOUT = RES_ID;
        this.mList = mList;
        this.isFollow = isFollow;
        this.mListener = (OnFragmentClickListener) this.mContext;
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FollowerItem item = mList.get(position);

        // A new row looks up its views once and stores the holder as its tag; a recycled row takes
        // the holder back from the tag.
        if(convertView == null) {
            convertView = View.inflate(this.mContext, RES_ID_LAYOUT, null);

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
            // Every branch sets the visibility of all three buttons, because a recycled row keeps
            // whatever state its last item left.
            if(isFollow) {
                mHolder.mIb_Delete.setVisibility(View.VISIBLE);
                mHolder.mIb_AddFollowing.setVisibility(View.GONE);
                mHolder.mIb_Following.setVisibility(View.GONE);
            } else {
                mHolder.mIb_Delete.setVisibility(View.GONE);

                // Only the exact string "Y" counts as followed; any other value shows the
                // add-following button.
                if(item.getStrIs_follow().equals("Y")) {
                    mHolder.mIb_Following.setVisibility(View.VISIBLE);
                    mHolder.mIb_AddFollowing.setVisibility(View.GONE);
                } else {
                    mHolder.mIb_AddFollowing.setVisibility(View.VISIBLE);
                    mHolder.mIb_Following.setVisibility(View.GONE);
                }
            }

            // The buttons are made non-focusable so the list row itself can still take item
            // clicks, which a focusable child in an Android list row would block.
            mHolder.mIb_Delete.setFocusable(false);
            mHolder.mIb_AddFollowing.setFocusable(false);
            mHolder.mIb_Following.setFocusable(false);

            // Each button carries its row position as its tag.
            mHolder.mIb_Delete.setTag(position);
            mHolder.mIb_AddFollowing.setTag(position);
            mHolder.mIb_Following.setTag(position);

            // Glide crops the thumbnail into a circle before showing it.
            Glide.with(mContext).load(item.getThumbPhotoPath()).bitmapTransform(new CropCircleTransformation(mContext)).into(mHolder.mIv_Thumbnail);
            mHolder.mTv_UserName.setText(item.getStrName());
            mHolder.mTv_UserIntro.setText(item.getStrIntro());

            ((DRMActivity) mContext).setTranslate(mContext, item.getStrName(), mHolder.mTv_UserName);
            ((DRMActivity) mContext).setTranslate(mContext, item.getStrIntro(), mHolder.mTv_UserIntro);

            // Listeners are set again on every bind, replacing those of a recycled row, and each
            // captures this row's item so the right user index is sent.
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
                    // Button taps send the user index wrapped in a one-element String array, while
                    // thumbnail and name taps send the plain String.
                    mListener.onFragmentClick(R.id.ib_custom_list_follower_delete,
                            new String[] { item.getStrUserIdx() });
                }
            });

            mHolder.mIb_AddFollowing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onFragmentClick(R.id.ib_custom_list_add_following,
                            new String[] { item.getStrUserIdx() });
                }
            });

            mHolder.mIb_Following.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onFragmentClick(R.id.ib_custom_list_following,
                            new String[] { item.getStrUserIdx() });
                }
            });
        }

        return convertView;
    }
}
