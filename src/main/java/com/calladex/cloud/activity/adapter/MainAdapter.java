/*
 * Builds each row of a room list. getView inflates the row layout only when no recycled view is
 * given, caches its child views in a ViewHolder stored as the view's tag, and then fills the row
 * from the RoomListItem at that position. Text goes through the hosting DRMActivity's
 * setTranslate. Images are loaded with Glide: the owner photo, country flags, a static map and up
 * to five photo thumbnails. The photo count picks one of five prebuilt thumbnail groups, which
 * setUploadPicture shows while hiding the others. The context must be a DRMActivity, because
 * getView casts it for the user info and translation.
 */
package com.calladex.cloud.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.data.PhotosItem;
import com.calladex.cloud.data.RoomListItem;
import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MainAdapter extends ArrayAdapter<RoomListItem> {

    private Context mContext;

    private int RES_ID_LAYOUT;
    private List<RoomListItem> mList;

    /**
     * Holder of the row being bound; it is reassigned at the start of every getView call, so it
     * refers to the current row only during that call.
     */
    private ViewHolder mViewHolder;

    /**
     * Search keyword. When it is non-null and non-empty, the first row's header shows the
     * search-results title instead of the default title.
     */
    private String strKeyword;

    /**
     * Each constant is a photo count; subtracting one gives the index of that count's group in
     * id_PictureView and mView_UploadPicture, e.g. TAG_THREE_PICTURE gives index 2.
     */
    private final int TAG_ONE_PICTURE = 1;
    private final int TAG_TWO_PICTURE = 2;
    private final int TAG_THREE_PICTURE = 3;
    private final int TAG_FOUR_PICTURE = 4;
    private final int TAG_FIVE_PICTURE = 5;

    /**
     * Container layouts for the one- to five-photo groups, in count order; setUploadPicture hides
     * all five and shows the one at index count minus one.
     */
    private int id_PictureView[] = {
            R.id.view_upload_one_picture,
            R.id.view_upload_two_picture,
            R.id.view_upload_three_picture,
            R.id.view_upload_four_picture,
            R.id.view_upload_five_picture,
    };

    private int[] id_KeywordTv = {
            R.id.tv_new_main_first_keyword,
            R.id.tv_new_main_second_keyword,
            R.id.tv_new_main_third_keyword
    };

    /**
     * Five flag slots, so a room with more than five country entries shows only the first five.
     */
    private int[] id_CountryFlg = {
            R.id.iv_country_flag_01,
            R.id.iv_country_flag_02,
            R.id.iv_country_flag_03,
            R.id.iv_country_flag_04,
            R.id.iv_country_flag_05
    };

    /**
     * Each thumbnail id array has as many entries as its group shows photos, matching the array
     * sizes in ViewHolder so the binding loops stay in bounds.
     */
    private int[] id_UploadOneIv = {
            R.id.iv_upload_one_picture_thumbnail
    };

    private int[] id_UploadTwoIv = {
            R.id.iv_upload_two_picture_thumbnail_1,
            R.id.iv_upload_two_picture_thumbnail_2
    };

    private int[] id_UploadThreeIv = {
            R.id.iv_upload_three_picture_thumbnail_1,
            R.id.iv_upload_three_picture_thumbnail_2,
            R.id.iv_upload_three_picture_thumbnail_3
    };

    private int[] id_UploadFourIv = {
            R.id.iv_upload_four_picture_thumbnail_1,
            R.id.iv_upload_four_picture_thumbnail_2,
            R.id.iv_upload_four_picture_thumbnail_3,
            R.id.iv_upload_four_picture_thumbnail_4
    };

    private int[] id_UploadFiveIv = {
            R.id.iv_upload_five_picture_thumbnail_1,
            R.id.iv_upload_five_picture_thumbnail_2,
            R.id.iv_upload_five_picture_thumbnail_3,
            R.id.iv_upload_five_picture_thumbnail_4,
            R.id.iv_upload_five_picture_thumbnail_5
    };

    /**
     * nValue holds the group index picked by the latest getView call; strLat and strLng hold the
     * latest saved location read for the map.
     */
    private int nValue;
    private String strLat;
    private String strLng;

    /**
     * file is the row layout inflated for new rows. list is passed to ArrayAdapter and also kept
     * as mList, so both read the same items.
     */
    public MainAdapter(Context ctx, int file, List<RoomListItem> list, String strKeyword) {
        super(ctx, file, list);
        mContext = ctx;
        RES_ID_LAYOUT = file;
        mList = list;
        this.strKeyword = strKeyword;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        final RoomListItem item = mList.get(position);

        // A null convertView means there is no recycled row, so a new one is inflated and every
        // child is looked up once. Otherwise the holder saved in the recycled view's tag is
        // reused.
        if (convertView == null) {

            View view = View.inflate(mContext, RES_ID_LAYOUT, null);
            mViewHolder = new ViewHolder();

            for (int i = 0; i < id_PictureView.length; i++) {
                mViewHolder.mView_UploadPicture[i] = view.findViewById(id_PictureView[i]);
            }

            mViewHolder.mLl_Title = (LinearLayout) view.findViewById(R.id.ll_new_main_title);
            mViewHolder.mLl_Gap = (LinearLayout) view.findViewById(R.id.ll_new_main_gap);
            mViewHolder.mLl_UserThumbnail = (LinearLayout) view.findViewById(R.id.ll_new_main_user_thumbnail);
            mViewHolder.mLl_GoogleMap = (LinearLayout) view.findViewById(R.id.ll_new_main_google_map);

            mViewHolder.mIv_UserThumbnail = (ImageView) view.findViewById(R.id.iv_new_main_user_thumbnail);
            mViewHolder.mIv_GoogleMap = (ImageView) view.findViewById(R.id.iv_new_main_google_map);

            mViewHolder.mIv_More = (ImageView) view.findViewById(R.id.iv_upload_five_picture_more);

            for (int i = 0; i < id_CountryFlg.length; i++) {
                mViewHolder.mIv_CountryFlag[i] = (ImageView) view.findViewById(id_CountryFlg[i]);
            }

            for (int i = 0; i < id_UploadOneIv.length; i++) {
                mViewHolder.mIv_OnePicture[i] = (ImageView) view.findViewById(id_UploadOneIv[i]);
            }

            for (int i = 0; i < id_UploadTwoIv.length; i++) {
                mViewHolder.mIv_TwoPicture[i] = (ImageView) view.findViewById(id_UploadTwoIv[i]);
            }

            for (int i = 0; i < id_UploadThreeIv.length; i++) {
                mViewHolder.mIv_ThreePicture[i] = (ImageView) view.findViewById(id_UploadThreeIv[i]);
            }

            for (int i = 0; i < id_UploadFourIv.length; i++) {
                mViewHolder.mIv_FourPicture[i] = (ImageView) view.findViewById(id_UploadFourIv[i]);
            }

            for (int i = 0; i < id_UploadFiveIv.length; i++) {
                mViewHolder.mIv_FivePicture[i] = (ImageView) view.findViewById(id_UploadFiveIv[i]);
            }

            mViewHolder.mTv_Title = (TextView) view.findViewById(R.id.tv_new_main_title);
            mViewHolder.mTv_UserName = (TextView) view.findViewById(R.id.tv_new_main_user_name);
            mViewHolder.mTv_UserIntro = (TextView) view.findViewById(R.id.tv_new_main_user_intro);
            mViewHolder.mTv_Date = (TextView) view.findViewById(R.id.tv_new_main_user_date);
            mViewHolder.mTv_LikeCnt = (TextView) view.findViewById(R.id.tv_new_main_like_cnt);
            mViewHolder.mTv_ReplyCnt = (TextView) view.findViewById(R.id.tv_new_main_reply_cnt);
            mViewHolder.mTv_RemainCnt = (TextView) view.findViewById(R.id.tv_upload_five_picture_remainder_cnt);
            mViewHolder.mTv_ViewCnt = (TextView) view.findViewById(R.id.tv_new_main_view_cnt);

            mViewHolder.mIb_Like = (ImageButton) view.findViewById(R.id.ib_new_main_like);
            mViewHolder.mIb_Reply = (ImageButton) view.findViewById(R.id.ib_new_main_reply);
            mViewHolder.mIb_Invite = (ImageButton) view.findViewById(R.id.ib_new_main_invite);
            mViewHolder.mIb_Scrap = (ImageButton) view.findViewById(R.id.ib_new_main_scrap);

            // Storing the holder as the tag is what lets the else branch skip every findViewById
            // call for recycled rows.
            view.setTag(mViewHolder);
            convertView = view;

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // When the item is null the row is returned unchanged, so a recycled view keeps whatever
        // it showed before.
        if (item != null) {

            // Buttons inside a list row are made non-focusable so the row itself can still receive
            // item clicks.
            mViewHolder.mIb_Like.setFocusable(false);
            mViewHolder.mIb_Reply.setFocusable(false);
            mViewHolder.mIb_Invite.setFocusable(false);
            mViewHolder.mIb_Scrap.setFocusable(false);

            // Tagging the buttons and the thumbnail and map layouts with the position lets a click
            // listener read which row was tapped. This runs on every bind because recycled views
            // carry the previous row's tag.
            mViewHolder.mIb_Like.setTag(position);
            mViewHolder.mIb_Reply.setTag(position);
            mViewHolder.mIb_Invite.setTag(position);
            mViewHolder.mIb_Scrap.setTag(position);

            mViewHolder.mLl_UserThumbnail.setTag(position);
            mViewHolder.mLl_GoogleMap.setTag(position);

            // The owner index is parsed from a string and compared with the signed-in user's
            // index. On a match, like, reply and scrap stop responding to clicks. Both branches
            // set clickability, so a recycled row never keeps the previous row's state; invite is
            // left clickable either way.
            if (((DRMActivity) mContext).globalInfo.getUserInfo().nUserIdx == Integer.valueOf(item.getStrUserIdx())) {

                mViewHolder.mIb_Like.setClickable(false);
                mViewHolder.mIb_Reply.setClickable(false);
                mViewHolder.mIb_Scrap.setClickable(false);
            } else {

                mViewHolder.mIb_Like.setClickable(true);
                mViewHolder.mIb_Reply.setClickable(true);
                mViewHolder.mIb_Scrap.setClickable(true);
            }

            // Only the first row shows the header and hides the gap; every other row shows the gap
            // instead. The title text is set first and then passed to setTranslate with the same
            // source string.
            if (position == 0) {
                if (strKeyword != null && strKeyword.length() > 0) {

                    mViewHolder.mLl_Title.setVisibility(View.VISIBLE);
                    mViewHolder.mLl_Gap.setVisibility(View.GONE);
                    mViewHolder.mTv_Title.setText("검색결과");

                    ((DRMActivity) mContext).setTranslate(mContext, "검색결과", mViewHolder.mTv_Title);
                } else {
                    mViewHolder.mLl_Title.setVisibility(View.VISIBLE);
                    mViewHolder.mLl_Gap.setVisibility(View.GONE);
                    mViewHolder.mTv_Title.setText("추천 스토리");

                    ((DRMActivity) mContext).setTranslate(mContext, "추천 스토리", mViewHolder.mTv_Title);
                }
            } else {
                mViewHolder.mLl_Title.setVisibility(View.GONE);
                mViewHolder.mLl_Gap.setVisibility(View.VISIBLE);
            }

            // The circle-cropped owner photo shows the logo until loading finishes.
            Glide.with(mContext)
                    .load(item.getStrUserPhoto())
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .placeholder(R.drawable.logo)
                    .into(mViewHolder.mIv_UserThumbnail);
            mViewHolder.mTv_UserName.setText(item.getStrUserName());
            mViewHolder.mTv_UserIntro.setText(item.getStrRoomName());

            ((DRMActivity) mContext).setTranslate(mContext, item.getStrUserName(), mViewHolder.mTv_UserName);
            ((DRMActivity) mContext).setTranslate(mContext, item.getStrRoomName(), mViewHolder.mTv_UserIntro);

            // All five flag slots are hidden first, then slot i is shown for each entry i that has
            // a country code. An entry with an empty code hides every slot, including ones shown
            // earlier in this loop. For example, codes [A, "", B] end with only slot 2 visible.
            if (item.getArrRoomNara() != null) {
                if (item.getArrRoomNara().size() > 0) {
                    for (int j = 0; j < id_CountryFlg.length; j++) {
                        mViewHolder.mIv_CountryFlag[j].setVisibility(View.GONE);
                    }
                    for (int i = 0; i < item.getArrRoomNara().size() && i < id_CountryFlg.length; i++) {

                        if (item.getArrRoomNara().get(i).getNaraCode().equals("")) {

                            for (int j = 0; j < id_CountryFlg.length; j++) {
                                mViewHolder.mIv_CountryFlag[j].setVisibility(View.GONE);
                            }

                        } else {

                            mViewHolder.mIv_CountryFlag[i].setVisibility(View.VISIBLE);
                            Glide.with(mContext)
                                    .load(item.getArrRoomNara().get(i).getNaraFlag())
                                    .bitmapTransform(new CropCircleTransformation(mContext))
                                    .into(mViewHolder.mIv_CountryFlag[i]);
                        }
                    }

                } else {

                    for (int i = 0; i < id_CountryFlg.length; i++) {
                        mViewHolder.mIv_CountryFlag[i].setVisibility(View.GONE);
                    }
                }

            } else {
                for (int i = 0; i < id_CountryFlg.length; i++) {
                    mViewHolder.mIv_CountryFlag[i].setVisibility(View.GONE);
                }
            }

            String strDate;
            // The date line appears only when both tour ends are present. An empty string or the
            // literal "null" on either side hides it; otherwise it reads "from ~ to".
            if (item.getStrTour_from().equals("") || item.getStrTour_from().equals("null") || item.getStrTour_to().equals("") || item.getStrTour_to().equals("null")) {
                mViewHolder.mTv_Date.setVisibility(View.GONE);
            } else {
                strDate = item.getStrTour_from() + " ~ " + item.getStrTour_to();

                mViewHolder.mTv_Date.setVisibility(View.VISIBLE);
                mViewHolder.mTv_Date.setText(strDate);
            }

            mViewHolder.mTv_LikeCnt.setText(item.getStrQty_like());
            mViewHolder.mTv_ReplyCnt.setText(item.getStrQty_reply());
            mViewHolder.mTv_ViewCnt.setText(item.getStrQty_view());

            // Any value other than "on" shows the off drawable. The same rule holds for scrap
            // below.
            if (item.getStrIs_like().equals("on")) {
                mViewHolder.mIb_Like.setBackgroundResource(R.drawable.main_btn_like_on);
            } else {
                mViewHolder.mIb_Like.setBackgroundResource(R.drawable.main_btn_like_off);
            }
            if (item.getStrIs_scrap().equals("on")) {
                mViewHolder.mIb_Scrap.setBackgroundResource(R.drawable.main_btn_bookmark_on);
            } else {
                mViewHolder.mIb_Scrap.setBackgroundResource(R.drawable.main_btn_bookmark_off);
            }

            // The map uses the first photo's coordinates unless both equal "0.0". In that case it
            // uses the saved current location, if both preference keys exist and are non-empty. If
            // either key is missing, it uses the second photo's coordinates, provided both differ
            // from "0.0". Every other case hides the map.
            if (item.getArrPhotos().get(0).getStrLat().equals("0.0") && item.getArrPhotos().get(0).getStrLng().equals("0.0")) {

                strLat = PrefManager.readPrefString(mContext, "CURRENT_LAT");
                strLng = PrefManager.readPrefString(mContext, "CURRENT_LNG");

                // Keys that exist but are empty hide the map. The second-photo fallback is tried
                // only when a key is missing entirely.
                if (strLat != null && strLng != null) {
                    if (strLat.length() > 0 && strLng.length() > 0) {

                        mViewHolder.mIv_GoogleMap.setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(getGoogleStaticMap(strLat, strLng))
                                .into(mViewHolder.mIv_GoogleMap);

                    } else {
                        mViewHolder.mIv_GoogleMap.setVisibility(View.GONE);
                    }
                } else {
                    if (item.getArrPhotos().size() > 1 && !item.getArrPhotos().get(1).getStrLat().equals("0.0") && !item.getArrPhotos().get(1).getStrLng().equals("0.0")) {

                        mViewHolder.mIv_GoogleMap.setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(getGoogleStaticMap(item.getArrPhotos().get(1).getStrLat(), item.getArrPhotos().get(1).getStrLng()))
                                .into(mViewHolder.mIv_GoogleMap);
                    } else {
                        mViewHolder.mIv_GoogleMap.setVisibility(View.GONE);
                    }
                }
            } else {
                mViewHolder.mIv_GoogleMap.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(getGoogleStaticMap(item.getArrPhotos().get(0).getStrLat(), item.getArrPhotos().get(0).getStrLng()))
                        .into(mViewHolder.mIv_GoogleMap);
            }

            // The photo count picks the group: counts 1 to 4 use their own group, and any other
            // count uses the five-slot group. For example, 7 photos give index 4, show the overlay
            // icon with "2 more", and load only the first five.
            switch (item.getArrPhotos().size()) {
                case 1:
                    nValue = TAG_ONE_PICTURE - 1;
                    setUploadPicture(mViewHolder.mView_UploadPicture, mViewHolder.mIv_OnePicture, nValue, position, item.getArrPhotos());
                    break;
                case 2:
                    nValue = TAG_TWO_PICTURE - 1;
                    setUploadPicture(mViewHolder.mView_UploadPicture, mViewHolder.mIv_TwoPicture, nValue, position, item.getArrPhotos());
                    break;

                case 3:
                    nValue = TAG_THREE_PICTURE - 1;
                    setUploadPicture(mViewHolder.mView_UploadPicture, mViewHolder.mIv_ThreePicture, nValue, position, item.getArrPhotos());
                    break;

                case 4:
                    nValue = TAG_FOUR_PICTURE - 1;
                    setUploadPicture(mViewHolder.mView_UploadPicture, mViewHolder.mIv_FourPicture, nValue, position, item.getArrPhotos());
                    break;
                default:
                    nValue = TAG_FIVE_PICTURE - 1;

                    // The overlay and the label are reset when there are five photos or fewer, so
                    // a recycled row does not keep another row's count.
                    if (item.getArrPhotos().size() > 5) {
                        int nMore = item.getArrPhotos().size() - 5;
                        mViewHolder.mIv_More.setVisibility(View.VISIBLE);
                        String strMore = nMore + " more";
                        mViewHolder.mTv_RemainCnt.setText(strMore);
                    } else {
                        mViewHolder.mIv_More.setVisibility(View.GONE);
                        mViewHolder.mTv_RemainCnt.setText("");
                    }
                    setUploadPicture(mViewHolder.mView_UploadPicture, mViewHolder.mIv_FivePicture, nValue, position, item.getArrPhotos());
                    break;
            }
        }
        return convertView;
    }

    /**
     * Shows exactly one group container, tags it with the row position, and loads photo i into
     * iv[i] for the first min(size, 5) photos. iv must have at least that many slots, which holds
     * when it matches the count chosen in getView.
     */
    private void setUploadPicture(View view[], ImageView iv[], int nTag, int position, ArrayList<PhotosItem> arrPhotos) {

        // Hiding every group first clears whichever group a recycled row showed before.
        for (int i = 0; i < id_PictureView.length; i++) {
            view[i].setVisibility(View.GONE);
        }

        view[nTag].setTag(position);
        view[nTag].setVisibility(View.VISIBLE);

        for (int i = 0; i < (arrPhotos.size() > 5 ? 5 : arrPhotos.size()); i++) {
            PhotosItem item = arrPhotos.get(i);

            Glide.with(mContext).load(item.getLargePhotoPath()).into(iv[i]);
        }
    }

    /**
     * Builds a Google Static Maps request centered on the given coordinates, with a red marker at
     * the same point, zoom 16 and a 164x164 image. The strings are inserted exactly as stored,
     * with no encoding.
     */
    private String getGoogleStaticMap(String lat, String lng) {
        String mapUrl = "http://maps.googleapis.com/maps/api/staticmap?center=" + lat + "," + lng + "&zoom=16&size=164x164&markers=color:red%7C" + lat + "," + lng + "&sensor=false&key=YOUR_GOOGLE_MAPS_API_KEY";

        return mapUrl;
    }

    /**
     * Caches one row's child views. Its array sizes match the adapter's id arrays, and each
     * thumbnail array is indexed by photo position within its group.
     */
    public class ViewHolder {
        private LinearLayout mLl_Title;
        private LinearLayout mLl_Gap;
        private LinearLayout mLl_UserThumbnail;
        private LinearLayout mLl_GoogleMap;
        private LinearLayout mLl_Address;

        private ImageView mIv_UserThumbnail;
        private ImageView mIv_CountryFlag[] = new ImageView[5];

        private ImageView mIv_OnePicture[] = new ImageView[1];
        private ImageView mIv_TwoPicture[] = new ImageView[2];
        private ImageView mIv_ThreePicture[] = new ImageView[3];
        private ImageView mIv_FourPicture[] = new ImageView[4];
        private ImageView mIv_FivePicture[] = new ImageView[5];

        private View mView_UploadPicture[] = new View[5];

        private ImageView mIv_GoogleMap;
        private ImageView mIv_More;

        private TextView mTv_Address;

        private TextView mTv_Title;
        private TextView mTv_UserName;
        private TextView mTv_UserIntro;
        private TextView mTv_Date;
        private TextView mTv_LikeCnt;
        private TextView mTv_ReplyCnt;
        private TextView mTv_ViewCnt;
        private TextView mTv_RemainCnt;

        private ImageButton mIb_Like;
        private ImageButton mIb_Reply;
        private ImageButton mIb_Invite;
        private ImageButton mIb_Scrap;
    }
}
