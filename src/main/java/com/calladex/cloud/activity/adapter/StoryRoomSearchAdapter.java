/*
 * Feeds a RecyclerView with story room search results, optionally followed by a single footer row
 * with a progress bar. While isShow_Footer is set, getItemCount adds one slot and getItemViewType
 * marks index mList.size() as the footer. onCreateViewHolder then inflates either the
 * constructor's layout or R.layout.footer. Item rows show the room's first photo, name, tour date
 * range, like count, owner photo and name, and up to five country flags. Tapping a row opens
 * StoryRoomActivity for public rooms only; tapping the owner's thumbnail or name opens
 * UserHomeActivity for that user.
 */
package com.calladex.cloud.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.StoryRoomActivity;
import com.calladex.cloud.activity.UserHomeActivity;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.RoomListItem;
import com.bramerel.validation2.R;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class StoryRoomSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Compared with the item's room type when a row is clicked; only a PUBLIC room opens.
     */
    private final String TYPE_ROOM_PUBLIC = "PUBLIC";
    private final String TYPE_ROOM_PRIVATE = "PRIVATE";

    private Context mContext;
    private List<RoomListItem> mList;
    /**
     * Decides whether one extra footer position exists past the end of mList. It is read on every
     * count and view-type query, so changing it alters the layout the RecyclerView expects.
     */
    private boolean isShow_Footer;
    private int RES_ID_LAYOUT;
    /**
     * Five ids, filling the five mIv_CountryFlag slots in order.
     */
    private int[] id_Iv = {
            R.id.iv_country_flag_01,
            R.id.iv_country_flag_02,
            R.id.iv_country_flag_03,
            R.id.iv_country_flag_04,
            R.id.iv_country_flag_05
    };


    public StoryRoomSearchAdapter(Context context, int resId, List<RoomListItem> list, boolean showFooter) {
        super();

        mContext = context;
        RES_ID_LAYOUT = resId;
        mList = list;
        isShow_Footer = showFooter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        // Any view type other than VIEW_ITEM gets the footer layout, which needs no data from
        // mList.
        if (viewType == GlobalConst.VIEW_ITEM) {
            View view = View.inflate(mContext, RES_ID_LAYOUT, null);
            vh = new StoryRoomSearchViewHolder(view);
        } else {
            View view = View.inflate(mContext, R.layout.footer, null);
            vh = new ProgressViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are skipped, so the footer position, equal to mList.size(), is never used
        // as a list index.
        if (holder instanceof StoryRoomSearchViewHolder) {
            final RoomListItem item = mList.get(position);
            if(item != null){

                // Only the first photo is shown, so every room item needs at least one entry in
                // getArrPhotos or get(0) throws.
                Glide.with(mContext)
                        .load(item.getArrPhotos().get(0).getSmallPhotoPath())
                        .into(((StoryRoomSearchViewHolder) holder).mIv_Thumbnail);
            
                ((StoryRoomSearchViewHolder) holder).mTv_RoomName.setText(item.getStrRoomName());
                ((DRMActivity)mContext).setTranslate(mContext, item.getStrRoomName(), ((StoryRoomSearchViewHolder) holder).mTv_RoomName);

                // The date line shows only when both ends are neither empty nor the literal text
                // "null". A from value X and a to value Y display as "X ~ Y"; otherwise the line
                // is hidden so a recycled holder shows no old range.
                if(!item.getStrTour_from().equals("null") && !item.getStrTour_from().equals("") && !item.getStrTour_to().equals("null") && !item.getStrTour_to().equals("")){
                    ((StoryRoomSearchViewHolder) holder).mTv_Date.setVisibility(View.VISIBLE);
                    String strTourDate = item.getStrTour_from() + " ~ " + item.getStrTour_to();
                    ((StoryRoomSearchViewHolder) holder).mTv_Date.setText(strTourDate);
                }else{
                    ((StoryRoomSearchViewHolder) holder).mTv_Date.setVisibility(View.GONE);
                }

                ((StoryRoomSearchViewHolder) holder).mTv_LikeCnt.setText(item.getStrQty_like());

                Glide.with(mContext)
                        .load(item.getStrUserPhoto())
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .into(((StoryRoomSearchViewHolder) holder).mIv_UserThumbnail);

                ((StoryRoomSearchViewHolder) holder).mTv_UserName.setText(item.getStrUserName());
                ((DRMActivity)mContext).setTranslate(mContext, item.getStrUserName(), ((StoryRoomSearchViewHolder) holder).mTv_UserName);

                if(item.getArrRoomNara() != null){
                    if(item.getArrRoomNara().size() > 0){
                        ((StoryRoomSearchViewHolder) holder).mView_CountryFlag.setVisibility(View.VISIBLE);
                        // All five slots are hidden first so a recycled holder keeps no flags from
                        // its previous room. The next loop re-shows one slot per country, capped
                        // at five.
                        for(int i=0; i<((StoryRoomSearchViewHolder) holder).mIv_CountryFlag.length; i++){
                            ((StoryRoomSearchViewHolder) holder).mIv_CountryFlag[i].setVisibility(View.GONE);
                        }
                        for(int i=0; i<item.getArrRoomNara().size() && i<((StoryRoomSearchViewHolder) holder).mIv_CountryFlag.length; i++){
                            ((StoryRoomSearchViewHolder) holder).mIv_CountryFlag[i].setVisibility(View.VISIBLE);
                            // An empty country code hides the whole flag container for this row.
                            // Later entries still load into their slots, but they stay invisible
                            // along with the container.
                            if (item.getArrRoomNara().get(i).getNaraCode().equals("")) {
                                ((StoryRoomSearchViewHolder) holder).mView_CountryFlag.setVisibility(View.GONE);
                            } else {
                                Glide.with(mContext)
                                        .load(item.getArrRoomNara().get(i).getNaraFlag())
                                        .bitmapTransform(new CropCircleTransformation(mContext))
                                        .into(((StoryRoomSearchViewHolder) holder).mIv_CountryFlag[i]);
                            }
                        }
                    }else{
                        ((StoryRoomSearchViewHolder) holder).mView_CountryFlag.setVisibility(View.GONE);
                    }
                }else{
                    ((StoryRoomSearchViewHolder) holder).mView_CountryFlag.setVisibility(View.GONE);
                }

                ((StoryRoomSearchViewHolder) holder).mTv_LikeCnt.setText(item.getStrQty_like());
            }

        }
    }

    @Override
    public int getItemCount() {
        // With the footer shown, three rooms give a count of four, and position 3 is the footer.
        if (isShow_Footer) {
            return mList.size() + 1;
        } else {
            return mList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShow_Footer) {
            return isPositionFooter(position) ? GlobalConst.TYPE_FOOTER : GlobalConst.VIEW_ITEM;
        }

        return GlobalConst.VIEW_ITEM;
    }

    private boolean isPositionFooter(int position) {
        // True only for the position just past the last list entry, which exists only while the
        // footer is shown.
        return position == mList.size();
    }

    public void hideFooter() {
        // This only clears the flag. The caller must still notify the adapter so the RecyclerView
        // drops the footer row; otherwise the count and the rows on screen disagree.
        isShow_Footer = false;
    }

    /**
     * Looks up the child views once per holder and wires the click handlers. Each handler reads
     * the holder's position at click time, so it acts on the item bound at that moment rather than
     * the one bound when the holder was created.
     */
    private class StoryRoomSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View mView_CountryFlag;
        private LinearLayout mLl_Thumbnail;
        private ImageView mIv_Thumbnail;
        private ImageView mIv_UserThumbnail;
        /**
         * Five slots, matching id_Iv.
         */
        private ImageView[] mIv_CountryFlag = new ImageView[5];
        private TextView mTv_RoomName;
        private TextView mTv_Date;
        private TextView mTv_LikeCnt;
        private TextView mTv_UserName;
        private ImageButton mIb_Invite;

        public StoryRoomSearchViewHolder(View itemView) {
            super(itemView);

            mView_CountryFlag = itemView.findViewById(R.id.view_country_flag);
            mLl_Thumbnail = itemView.findViewById(R.id.ll_story_search_user_thumbnail);
            mIv_Thumbnail = itemView.findViewById(R.id.iv_story_search_thumbnail);
            mIv_UserThumbnail = itemView.findViewById(R.id.iv_story_search_user_thumbnail);
            for(int j=0;j < id_Iv.length;j++){
                mIv_CountryFlag[j] = itemView.findViewById(id_Iv[j]);
            }
            mTv_RoomName = itemView.findViewById(R.id.tv_story_room_search_roo_name);
            mTv_Date = itemView.findViewById(R.id.tv_story_room_search_date);
            mTv_LikeCnt = itemView.findViewById(R.id.tv_story_room_search_like_count);
            mTv_UserName = itemView.findViewById(R.id.tv_story_search_user_name);

            // The row itself opens the room through onClick below. The thumbnail and name are
            // clickable themselves, so taps on them go to their own handlers instead.
            itemView.setOnClickListener(this);

            mLl_Thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserHomeActivity.class);
                    // Passes the owner's user index as USER_INDEX. FLAG_ACTIVITY_CLEAR_TOP brings
                    // back a UserHomeActivity already in the task, closing the activities above
                    // it, instead of stacking a new one.
                    intent.putExtra("USER_INDEX", mList.get(getPosition()).getStrUserIdx());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            });

            mTv_UserName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserHomeActivity.class);
                    intent.putExtra("USER_INDEX", mList.get(getPosition()).getStrUserIdx());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Rooms of any type other than PUBLIC ignore the tap; the room index is sent under the
            // extra key NO.
            if(mList.get(getPosition()).getStrRoomType().equals(TYPE_ROOM_PUBLIC)){
                Intent intent = new Intent(mContext, StoryRoomActivity.class);
                intent.putExtra("NO", mList.get(getPosition()).getStrRoomIdx());
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Holder for the footer row. It binds no data, so the progress bar keeps whatever state the
     * footer layout gives it.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        private ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }
}
