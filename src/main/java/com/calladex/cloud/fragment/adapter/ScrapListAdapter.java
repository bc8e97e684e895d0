/*
 * Shows ScrapItem rows in a ListView: a round user photo, user and room names, an optional tour
 * date range and up to five round country flags. getView reuses rows through a ViewHolder kept as
 * the view's tag and resets every view whose visibility depends on the item. It attaches click
 * listeners that send the tapped view's id and the item's user or room index to the hosting
 * context through OnFragmentClickListener. The holder field is reassigned on each call and stands
 * only for the row being bound.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.data.ScrapItem;
import com.bramerel.validation2.R;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ScrapListAdapter extends BaseAdapter {
    private Context mContext;
    private int RES_ID_LAYOUT;
    private List<ScrapItem> mList;
    private ViewHolder mHolder;
    private OnFragmentClickListener mListener;

    /**
     * Ids of the five flag slots in the row layout; their order matches the holder's five-element
     * mIv_CountryFlag array, so index i fills slot i.
     */
    private int[] id_Iv = {R.id.iv_country_flag_01, R.id.iv_country_flag_02, R.id.iv_country_flag_03, R.id.iv_country_flag_04, R.id.iv_country_flag_05};

    public ScrapListAdapter(Context context, int res_id, List<ScrapItem> list) {
        this.mContext = context;
        this.RES_ID_LAYOUT = res_id;
        this.mList = list;

        // The context has to implement OnFragmentClickListener, or this cast throws when the
        // adapter is built.
        mListener = (OnFragmentClickListener) mContext;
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
        final ScrapItem item = mList.get(position);

        if (view == null) {

            view = View.inflate(mContext, RES_ID_LAYOUT, null);

            mHolder = new ViewHolder();
            mHolder.mView_CountryFlag = view.findViewById(R.id.view_country_flag) ;
            mHolder.mLl_Thumbnail = (LinearLayout) view.findViewById(R.id.ll_scrap_list_thumbnail);
            mHolder.mIv_Thumbnail = (ImageView) view.findViewById(R.id.iv_scrap_list_thumbnail);

            // Fills the flag views in slot order; the holder's array has five entries, as id_Iv
            // does, so every slot is found once.
            for(int index = 0; index < id_Iv.length; index++ ) {
                mHolder.mIv_CountryFlag[index] = (ImageView) view.findViewById(id_Iv[index]);
            }

            mHolder.mTv_UserName = (TextView) view.findViewById(R.id.tv_scrap_list_user_name);
            mHolder.mTv_RoomName = (TextView) view.findViewById(R.id.tv_scrap_list_room_name);
            mHolder.mTv_Address = (TextView) view.findViewById(R.id.tv_scrap_list_address);
            mHolder.mTv_Date = (TextView) view.findViewById(R.id.tv_scrap_list_date);
            mHolder.mIb_Delete = (ImageButton) view.findViewById(R.id.ib_custom_list_follower_delete) ;
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        if (item != null) {
            // These views are made non-focusable so the row can still take the list's item clicks.
            // Each carries its position in its tag for handlers that read it.
            mHolder.mIb_Delete.setFocusable(false);
            mHolder.mTv_UserName.setFocusable(false);
            mHolder.mTv_RoomName.setFocusable(false);
            mHolder.mIb_Delete.setVisibility(View.VISIBLE);
            mHolder.mIb_Delete.setTag(position);
            mHolder.mLl_Thumbnail.setTag(position);
            mHolder.mTv_UserName.setTag(position);
            mHolder.mTv_RoomName.setTag(position);

            // The user photo is cropped to a circle before it is shown.
            Glide.with(mContext)
                    .load(item.getStrUserPhoto())
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .into(mHolder.mIv_Thumbnail);

            mHolder.mTv_UserName.setText(item.getStrUserName());
            mHolder.mTv_RoomName.setText(item.getStrRoomName());

            // The literal string "null" or an empty string marks a missing tour date. The date
            // line is hidden when either end is missing. Otherwise both values are joined, as in
            // "2020.01.01 ~ 2020.01.05".
            if (item.getStrTourFrom().equals("null") || item.getStrTourFrom().equals("") || item.getStrTourTo().equals("null") || item.getStrTourTo().equals("")) {
                mHolder.mTv_Date.setVisibility(View.GONE);
            } else {
                mHolder.mTv_Date.setVisibility(View.VISIBLE);
                mHolder.mTv_Date.setText(item.getStrTourFrom() + " ~ " + item.getStrTourTo());
            }

            // Only the first five NaraItem entries get a flag slot. Each flag is cropped to a
            // circle.
            if (item.getArrRoomNara() != null) {
                // The flag container shows only when at least one country exists. With a null or
                // empty list it is hidden along with all its slots.
                if (item.getArrRoomNara().size() > 0) {
                    mHolder.mView_CountryFlag.setVisibility(View.VISIBLE);

                    for (int index = 0; index < item.getArrRoomNara().size() && index < id_Iv.length; index++) {
                        mHolder.mIv_CountryFlag[index].setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(item.getArrRoomNara().get(index).getNaraFlag())
                                .bitmapTransform(new CropCircleTransformation(mContext))
                                .into(mHolder.mIv_CountryFlag[index]);
                    }
                    // Hides the slots past the last country. For example, two countries leave
                    // slots 0 and 1 visible and hide 2 to 4, and with five or more the loop does
                    // nothing. This keeps a recycled row from showing flags of its earlier item.
                    for (int index = item.getArrRoomNara().size(); index < id_Iv.length; index++) {
                        mHolder.mIv_CountryFlag[index].setVisibility(View.GONE);
                    }
                } else
                    mHolder.mView_CountryFlag.setVisibility(View.GONE);

            }  else {
                mHolder.mView_CountryFlag.setVisibility(View.GONE);
            }

            // Listeners are attached anew on each bind and capture the final item, so a recycled
            // row reports the item it shows now. The thumbnail and user name both report the user
            // index; the room name reports the room index.
            mHolder.mIv_Thumbnail.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.onFragmentClick(R.id.iv_scrap_list_thumbnail, item.getStrUserIdx());
                        }
                    }
            );

            mHolder.mTv_UserName.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.onFragmentClick(R.id.tv_scrap_list_user_name, item.getStrUserIdx());
                        }
                    }
            );

            mHolder.mTv_RoomName.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mListener.onFragmentClick(R.id.tv_scrap_list_room_name, item.getStrRoomIdx());
                        }
                    }
            );
        }

        return view;
    }

    /**
     * Holds the row's views, found once at inflation; mIv_CountryFlag has one entry per flag slot.
     */
    public class ViewHolder {

        private LinearLayout mLl_Thumbnail;
        private ImageView mIv_Thumbnail;
        private View mView_CountryFlag;
        private ImageView[] mIv_CountryFlag = new ImageView[5];
        private TextView mTv_UserName;
        private TextView mTv_RoomName;
        private TextView mTv_Address;
        private TextView mTv_Date;

        private ImageButton mIb_Following;
        private ImageButton mIb_AddFollowing;
        private ImageButton mIb_Delete;
    }
}
