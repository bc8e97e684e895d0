/*
 * Binds a user's home list of photo rooms into a RecyclerView, with an optional footer row at the
 * end that holds a progress bar. onBindViewHolder picks a card for each item: the owner's own
 * rooms and public rooms get the full card through setPublicRoom, and other users' private rooms
 * get a blurred card. The view holder's click handlers then act on the same backing list by
 * position: scrapping, inviting friends, and opening a room or applying to enter it through
 * network tasks. The hosting Context must be a DRMActivity, because binding and clicks cast it to
 * read login state, translate names and show dialogs.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.MyCloudActivity;
import com.calladex.cloud.activity.NewLoginActivity;
import com.calladex.cloud.activity.StoryRoomActivity;
import com.calladex.cloud.data.NaraItem;
import com.calladex.cloud.data.PhotosItem;
import com.calladex.cloud.data.RoomListItem;
import com.calladex.cloud.data.StoryRoomItem;
import com.calladex.cloud.dialog.InviteFriendDialog;
import com.calladex.cloud.net.NewApplyEnterRoomTask;
import com.calladex.cloud.net.NewCheckCanEnterTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.ScrapClickTask;
import com.bramerel.validation2.R;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

/**
 * 기능             개인홈 - 사진관/사진방 리스트 adapter클래스
 */
public class UserHomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list shared by binding and every click handler, indexed by adapter position; the
     * footer's position equals its size, so footer rows never read from it.
     */
    private List<RoomListItem> mList;
    /**
     * Compared with each item's owner index in onBindViewHolder; on a match the row gets the
     * "more" area and the public-style card.
     */
    private int nUserIdx;
    private final String TYPE_ROOM_PUBLIC = "PUBLIC";
    private final String TYPE_ROOM_PRIVATE = "PRIVATE";
    private StoryRoomItem mStoryRoomItem;
    private Context mContext;
    private int RES_ID_LAYOUT;
    private boolean isShow_Footer;
    /**
     * View type for data rows; any other value, in practice TYPE_FOOTER, is treated as the footer
     * in onCreateViewHolder.
     */
    private final int VIEW_ITEM = 1;
    private final int TYPE_FOOTER = 0; // 하단 "more"
    /**
     * Only the length of this array is used here, to size the view holder's keyword array.
     */
    private int[] id_KeywordTv = new int[]{R.id.tv_user_home_first_keyword, R.id.tv_user_home_second_keyword, R.id.tv_user_home_third_keyword};
    /**
     * Five flag slots, which caps how many country flags a row can show.
     */
    private int[] id_IvCountry = new int[]{R.id.iv_country_flag_01,
            R.id.iv_country_flag_02, R.id.iv_country_flag_03, R.id.iv_country_flag_04, R.id.iv_country_flag_05};
    /**
     * Keeps the caller's list itself, not a copy, so later changes to it appear on the next
     * redraw; isShow_Footer adds one extra row after the data.
     */
    public UserHomeListAdapter(Context context, int RES_ID_LAYOUT, List<RoomListItem> mList,int nUserIdx, boolean isShow_Footer) {
        this.mContext = context;
        this.RES_ID_LAYOUT = RES_ID_LAYOUT;
        this.mList = mList;
        this.nUserIdx = nUserIdx;
        this.isShow_Footer = isShow_Footer;
    }
    @Override       // 화면 layout인플레통해 화면과 뷰홀더객체를 연결하기
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
       RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_ITEM) {
            // item layout
            View v = View.inflate(mContext, RES_ID_LAYOUT, null);
            holder = new UserHomeViewHolder(v);
        } else {
            // footer ( more ) layout
            View v = View.inflate(mContext, R.layout.footer, null);
            holder = new ProgressViewHolder(v);
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Footer rows carry no data, so only item holders are filled.
        if (holder instanceof UserHomeViewHolder) {
            RoomListItem item = mList.get(position);
            if(item != null) {
                final UserHomeViewHolder mHolder = (UserHomeViewHolder)holder;
                mHolder.mIb_Scrap.setFocusable(false);
                mHolder.mIb_Invite.setFocusable(false);
                mHolder.mIv_Modify.setFocusable(false);
                // The tag carries the bound position to the listeners, which are created once per
                // holder and must look up which item was clicked.
                mHolder.mIb_Scrap.setTag(position);
                mHolder.mIb_Invite.setTag(position);
                // The owner index is parsed as an int, so it must be a numeric string; the owner
                // gets the public-style card whatever the room type.
                if(nUserIdx == Integer.parseInt(item.getStrUserIdx())) {
                    mHolder.mLL_More.setVisibility(View.VISIBLE);
                    mHolder.mIv_Modify.setTag(position);
                    setPublicRoom(mHolder, item, position);
                } else {
                    mHolder.mLL_More.setVisibility(View.GONE);
                    mHolder.mIv_Modify.setTag(position);
                    // For other users, PUBLIC rooms get the same card as the owner, and PRIVATE
                    // rooms get the blurred version below.
                    if (item.getStrRoomType().equals(TYPE_ROOM_PUBLIC)) {
                        // 공개 사진방 리스트
                        setPublicRoom(mHolder, item, position);
                    } else if (item.getStrRoomType().equals(TYPE_ROOM_PRIVATE)) {
                        // 비공개 사진방 리스트
                        mHolder.mLl_PrivateRoom.setTag(position);
                        mHolder.mLl_PrivateRoom.setVisibility(View.VISIBLE);
                        mHolder.mIv_PrivateRoomDim.setVisibility(View.VISIBLE);
                        mHolder.mTv_PriceRoomName.setText(item.getStrRoomName());
                        ((DRMActivity) mContext).setTranslate(mContext, item.getStrRoomName(), mHolder.mTv_PriceRoomName);
                        mHolder.mLl_PublicRoom.setVisibility(View.GONE);
                        // Private rooms show only a blurred first photo under a dim overlay, so
                        // the item needs at least one photo.
                        Glide.with(mContext)
                                .load(item.getArrPhotos().get(0).getSmallPhotoPath())
                                .bitmapTransform(new BlurTransformation(mContext))
                                .into(mHolder.mIv_Thumbnail);
                    }
                }
                // Set on every bind so a recycled holder never keeps the previous item's bookmark
                // state.
                if(item.getStrIs_scrap().equals("on")){
                    mHolder.mIb_Scrap.setBackgroundResource(R.drawable.main_btn_bookmark_on);
                } else {
                    mHolder.mIb_Scrap.setBackgroundResource(R.drawable.bookmark);
                }
            }
        }
    }
    /**
     * Shows the public card and hides the private parts, then loads the first photo with a white
     * placeholder and sets the room name. After that it shows either a bare card for default rooms
     * or the dates, flags and counts; the keyword row is hidden in every case.
     */
    private void setPublicRoom(UserHomeViewHolder mHolder, RoomListItem item, int position){
        int i = 0;
        mHolder.mLl_PublicRoom.setTag(position);
        mHolder.mLl_PublicRoom.setVisibility(View.VISIBLE);
        mHolder.mLl_PrivateRoom.setVisibility(View.GONE);
        mHolder.mIv_PrivateRoomDim.setVisibility(View.GONE);
        Glide.with(mContext).
                load(item.getArrPhotos().get(0).getSmallPhotoPath())
                .placeholder(R.color.white)
                .into(mHolder.mIv_Thumbnail);
        mHolder.mTv_RoomName.setText(item.getStrRoomName());
        ((DRMActivity) mContext).setTranslate(mContext, item.getStrRoomName(), mHolder.mTv_RoomName);

        // A default room ("YES") shows only its photo and name: the date, like icon, both counts,
        // scrap, invite and flags are all hidden.
        if(item.getStrIsDefault().equals("YES")) {
            mHolder.mTv_Date.setVisibility(View.GONE);
            mHolder.mIv_Like.setVisibility(View.GONE);
            mHolder.mTv_LikeCnt.setVisibility(View.GONE);    // 좋아요수
            mHolder.mTv_ViewCnt.setVisibility(View.GONE);    //조회수
            mHolder.mIb_Scrap.setVisibility(View.GONE);
            mHolder.mIb_Invite.setVisibility(View.GONE);
            mHolder.mView_CountryFlag.setVisibility(View.GONE);
        } else {
            // Both ends must be non-empty and must not be the literal text "null"; from "A" and to
            // "B" give "A ~ B", and a missing end hides the date.
            if(!item.getStrTour_from().equals("null") && !item.getStrTour_from().equals("") && !item.getStrTour_to().equals("null") && !item.getStrTour_to().equals("")) {
                mHolder.mTv_Date.setVisibility(View.VISIBLE);
                String strTour = item.getStrTour_from() + " ~ " + item.getStrTour_to();
                mHolder.mTv_Date.setText(strTour);
            } else {
                mHolder.mTv_Date.setVisibility(View.GONE);
            }
            if(item.getArrRoomNara() != null) {
                if(item.getArrRoomNara().size() > 0) {
                    mHolder.mView_CountryFlag.setVisibility(View.VISIBLE);
                    // All five flags are hidden first because holders are recycled: a row with 2
                    // nations bound after one that showed 4 would otherwise keep flags 2 and 3
                    // visible.
                    while (i < id_IvCountry.length) {
                        mHolder.mIv_CountryFlag[i].setVisibility(View.GONE);
                        i++;
                    }
                    // Shows at most five flags, each cropped to a circle; with 7 nations only the
                    // first 5 are drawn.
                    for (int j = 0; j < item.getArrRoomNara().size() && j < mHolder.mIv_CountryFlag.length; j++) {
                        mHolder.mIv_CountryFlag[j].setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(item.getArrRoomNara().get(j).getNaraFlag())
                                .bitmapTransform(new CropCircleTransformation(mContext))
                                .into(mHolder.mIv_CountryFlag[j]);
                    }
                } else {
                    mHolder.mView_CountryFlag.setVisibility(View.GONE);
                }
            } else {
                mHolder.mView_CountryFlag.setVisibility(View.GONE);
            }
            // Like and view counts are shown as the strings the item holds.
            mHolder.mIv_Like.setVisibility(View.VISIBLE);
            mHolder.mTv_LikeCnt.setVisibility(View.VISIBLE);    // 좋아요수
            mHolder.mTv_LikeCnt.setText(item.getStrQty_like());
            mHolder.mIb_Scrap.setVisibility(View.VISIBLE);
            mHolder.mIb_Invite.setVisibility(View.VISIBLE);
            mHolder.mTv_ViewCnt.setVisibility(View.VISIBLE);    //조회수
            mHolder.mTv_ViewCnt.setText(item.getStrQty_view());
        }

        mHolder.mLL_Keyword.setVisibility(View.GONE);
    }
    @Override
    public int getItemCount() {
        // The footer is one extra row after the data: 10 items with the footer give 11 rows, and
        // position 10 is the footer.
        if(isShow_Footer) {
            return mList.size() + 1;
        } else {
            return mList.size();
        }
    }
    @Override
    public int getItemViewType(int position) {
        if (isShow_Footer && isPositionFooter(position)) {
            return TYPE_FOOTER;
        } else {
            return VIEW_ITEM;
        }
    }
    /**
     * True only for the slot just past the last data item; getItemViewType checks the flag before
     * calling this.
     */
    private boolean isPositionFooter(int position) {
        return position == mList.size();
    }
    // 더보기 버튼 감추기
    public void hideFooter() {
        // Only clears the flag that getItemCount and getItemViewType read, so the extra row drops
        // out of their results.
        isShow_Footer = false;
    }
    /**
     * Holds the footer's progress bar; nothing binds it, so it shows as the footer layout defines.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {   //footer
        private ProgressBar progressBar;
        private ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }
    /**
     * Registers its listeners once, at creation. The button listeners read the position from the
     * view tag set at bind time, while the row click uses the holder's current position.
     */
    public class UserHomeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTv_Address;
        private ImageView[] mIv_CountryFlag = new ImageView[5];
        private TextView [] mTv_Keyword = new TextView[id_KeywordTv.length];
        private LinearLayout mLl_PublicRoom, mLl_PrivateRoom, mLL_Keyword, mLL_More;
        private ImageView mIv_Thumbnail, mIv_PrivateRoomDim, mIv_Modify, mIv_Like;
        private View mView_CountryFlag;
        private TextView mTv_RoomName, mTv_Date, mTv_LikeCnt, mTv_ViewCnt, mTv_PriceRoomName;
        private ImageButton mIb_Scrap, mIb_Invite;

        public UserHomeViewHolder(View v) {
            super(v);
            mView_CountryFlag = v.findViewById(R.id.view_country_flag);
            mLl_PublicRoom = (LinearLayout)v.findViewById(R.id.ll_user_home_public_room);
            mLl_PrivateRoom = (LinearLayout)v.findViewById(R.id.ll_user_home_private_room);
            mLL_Keyword = (LinearLayout)v.findViewById(R.id.ll_user_home_keyword);
            mLL_More = (LinearLayout)v.findViewById(R.id.ll_user_home_more);
            mIv_Thumbnail = (ImageView)v.findViewById(R.id.iv_user_home_thumbnail);
            mIv_PrivateRoomDim = (ImageView)v.findViewById(R.id.iv_user_home_private_room_dim);
            mIv_Modify = (ImageView)v.findViewById(R.id.iv_user_home_modify);
            mIv_Like = (ImageView)v.findViewById(R.id.iv_user_home_like);
            for (int i = 0; i < id_IvCountry.length; i++) {
                mIv_CountryFlag[i] = (ImageView) v.findViewById(id_IvCountry[i]);
            }
            mTv_RoomName = (TextView)v.findViewById(R.id.tv_user_home_room_name);
            mTv_PriceRoomName = (TextView)v.findViewById(R.id.tv_user_home_private_room_name);
            mTv_Date = (TextView)v.findViewById(R.id.tv_user_home_date);
            mTv_LikeCnt = (TextView)v.findViewById(R.id.tv_user_home_like_cnt);
            mTv_ViewCnt = (TextView)v.findViewById(R.id.tv_user_home_view_cnt);
            mIb_Scrap = (ImageButton)v.findViewById(R.id.ib_user_home_scrap);
            mIb_Invite = (ImageButton)v.findViewById(R.id.ib_user_home_invitation);
            // A tap on the whole row goes to this holder's onClick, which routes by room type.
            v.setOnClickListener(this);
            mIb_Scrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only logged-in users can scrap: the task gets the room index and the
                    // logged-in user's index. Guests get a toast and are sent to the login screen
                    // with CLEAR_TOP.
                    final int position = (Integer)v.getTag();
                    if(((DRMActivity)mContext).globalInfo.isLogined()){
                        new ScrapClickTask(mContext,
                                mList.get(position).getStrRoomIdx(),
                                String.valueOf(((DRMActivity)mContext).globalInfo.getUserInfo().nUserIdx),
                                true,
                                new RequestTask.onExecuteListener(){

                                    @Override
                                    public void onExecute(JSONObject result) {
                                        // A null result means the request failed, so the local
                                        // state is kept. Otherwise the local "on"/"off" state
                                        // flips, and the whole list is redrawn.
                                        if(result == null)
                                            return;
                                        if(mList.get(position).getStrIs_scrap().equals("on")){
                                            mList.get(position).setStrIs_scrap("off");
                                        } else {
                                            mList.get(position).setStrIs_scrap("on");
                                        }
                                        notifyDataSetChanged();
                                    }
                                }).execute();
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.msg_available_after_login), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(mContext, NewLoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                    }
                }
            });

            mIb_Invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer)v.getTag();
                    // Index of the room's last photo, whose small image goes to the invite dialog;
                    // the photo list must be non-empty, and the room and owner indexes must parse
                    // as ints.
                    int nPhotoSize = mList.get(position).getArrPhotos().size()-1;
                    new InviteFriendDialog("친구 초대",
                            (DRMActivity)mContext,
                            Integer.parseInt(mList.get(position).getStrRoomIdx()),
                            Integer.parseInt(mList.get(position).getStrUserIdx()),
                            mList.get(position).getStrRoomName(),
                            mList.get(position).getStrRoomType(),
                            mList.get(position).getArrPhotos().get(nPhotoSize).getSmallPhotoPath()
                    ).show();
                }
            });
        }
        @Override
        public void onClick(View v) {
            // Public rooms open StoryRoomActivity with the room index as the extra "NO"; private
            // rooms branch on whether the logged-in user owns them.
            RoomListItem item = mList.get(getPosition());
            if(item.getStrRoomType().equals(TYPE_ROOM_PUBLIC)){ // Public
                Intent intent = new Intent(mContext, StoryRoomActivity.class);  // 사진방으로 이동
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("NO", item.getStrRoomIdx());
                mContext.startActivity(intent);
            } else if(item.getStrRoomType().equals(TYPE_ROOM_PRIVATE)){    // Private
                // The owner check uses the logged-in user's index, not nUserIdx. An owner's
                // default private room opens MyCloudActivity, and other owned private rooms open
                // directly.
                if(((DRMActivity) mContext).globalInfo.getUserInfo().nUserIdx == Integer.valueOf(mList.get(getPosition()).getStrUserIdx())) {  // 비공개 방 본인일 때
                    if(mList.get(getPosition()).getStrIsDefault().equals("YES")){
                        Intent intent = new Intent(mContext, MyCloudActivity.class);  // 클라우드로 이동
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, StoryRoomActivity.class);
                        intent.putExtra("NO", item.getStrRoomIdx());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                    }
                }else{  // 본인이 아닐 때
                    // 사진방 입장 가능여부 체크
                    new NewCheckCanEnterTask(mContext, ((DRMActivity) mContext).globalInfo.getUserInfo().nUserIdx, Integer.valueOf(item.getStrUserIdx()), Integer.valueOf(item.getStrRoomIdx()), new NewCheckCanEnterTask.onCheckCanEnterListner() {
                        @Override
                        public void onCheck(Boolean state) {
                            // A null state is ignored. True opens the room without CLEAR_TOP, and
                            // false leads to the entry-price check below.
                            if(state == null)
                                return;
                            if(state) {
                                Intent intent = new Intent(mContext, StoryRoomActivity.class);
                                intent.putExtra("NO", item.getStrRoomIdx());
                                mContext.startActivity(intent);
                            } else {
                                // Only an entry price of exactly "0" gets the apply dialog;
                                // confirming runs NewApplyEnterRoomTask, and a non-null result
                                // shows a success toast.
                                if(item.getStrEnterPrice().equals("0")) {
                                    ((DRMActivity)mContext).showConfirmDialog(
                                            "비공개 사진방",
                                            "비공개 사진방입니다. 개설자의 승인후 사진보기가 가능합니다.\n사진방 입장을 신청하시겠습니까?",
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    new NewApplyEnterRoomTask(mContext, ((DRMActivity) mContext).globalInfo.getUserInfo().nUserIdx,
                                                            Integer.valueOf(item.getStrRoomIdx()), new RequestTask.onExecuteListener() {
                                                        @Override
                                                        public void onExecute(JSONObject result) {
                                                            if(result == null)
                                                                return;
                                                            Toast.makeText(mContext, "입장신청이 성공적으로 진행되였습니다.", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }).execute();
                                                }
                                            }
                                    );
                                }
                            }
                        }
                    }).execute();
                }
            }
        }
    }
}
