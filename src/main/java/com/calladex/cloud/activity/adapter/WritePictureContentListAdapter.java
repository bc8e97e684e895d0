/*
 * Shows the photos chosen for a picture post in a RecyclerView, one row per PictureItem. Each row
 * has the photo's thumbnail, a place name looked up from its coordinates, and up to three keywords
 * split from its drm string. Each bind reads its item from the shared list, and the adapter has a
 * single view type with no header or footer.
 */
package com.calladex.cloud.activity.adapter;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.StoryRoomItem;
import com.bramerel.validation2.R;

import java.io.IOException;
import java.util.List;

/**
 * 기능             사진방 글쓰기 - 사진글쓰기 - 사진 컨텐츠 리스트
 */
public class WritePictureContentListAdapter extends RecyclerView.Adapter<WritePictureContentListAdapter.WritePictureContentViewHolder> {
    /**
     * Caller's list itself, read by position on every bind and for the item count.
     */
    private List<PictureItem> mList;
    private StoryRoomItem mStoryRoomItem;
    private Context mContext;
    private int RES_ID_LAYOUT;

    public WritePictureContentListAdapter(Context context, int RES_ID_LAYOUT, List<PictureItem> mList, StoryRoomItem mStoryRoomItem) {
        this.mContext = context;
        this.RES_ID_LAYOUT = RES_ID_LAYOUT;
        this.mList = mList;
        this.mStoryRoomItem = mStoryRoomItem;
    }

    @Override       // 화면 layout인플레통해 화면과 뷰홀더객체를 연결하기
    public WritePictureContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same item layout given to the constructor.
        View v = View.inflate(mContext, this.RES_ID_LAYOUT, null);
        return new WritePictureContentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(WritePictureContentViewHolder holder, final int position) {
        PictureItem item = mList.get(position);
        if(item != null) {
            holder.mLl_Address.setTag(position);
            holder.mLl_Keyword.setTag(position);
            holder.mIv_Filter.setTag(position);

            // The thumbnail is loaded straight from the item's file path.
            Glide.with(mContext).
                    load(item.getFilePath())
                    .into(holder.mIv_Thumbnail);

            // Latitude and longitude both exactly 0.0 count as "no location", so the address stays
            // blank and no lookup runs.
            if(item.getLat()==0.0 && item.getLng()==0.0){
                holder.mTv_Address.setVisibility(View.VISIBLE);
                holder.mTv_Address.setText("");
            } else {
                holder.mTv_Address.setVisibility(View.VISIBLE);

                // Asks the Geocoder for at most one address for the coordinates; its first address
                // line becomes the text, and an IOException blanks the text.
                Geocoder geocoder = new Geocoder(mContext);
                List<Address> list = null;
                try {
                    list = geocoder.getFromLocation(
                            item.getLat(),
                            item.getLng(),
                            1);
                    if(list != null && list.size()>0){
                        String countryCode = list.get(0).getCountryCode();
                        String address = String.valueOf(list.get(0).getAddressLine(0));

                        GlobalFunc.getCountryIcon(countryCode);
                        holder.mTv_Address.setText(address);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    holder.mTv_Address.setText("");
                }

            }

            if(item.getStrDrm() != null) {
                if (item.getStrDrm().length() > 0) {
                    // Splits on "/" and fills the three keyword views in order: "a/b" shows a and
                    // b and blanks the third, while "a/b/c/d" drops d.
                    String[] strings = item.getStrDrm().split("/");
                    holder.mTv_Keyword_Empty.setVisibility(View.GONE);
                    holder.mLl_Keyword.setVisibility(View.VISIBLE);
                    for (int i = 0; i < holder.mTv_Keyword.length; i++) {
                        if (i < strings.length) {
                            holder.mTv_Keyword[i].setVisibility(View.VISIBLE);
                            holder.mTv_Keyword[i].setText(strings[i]);
                        } else {
                            holder.mTv_Keyword[i].setText("");
                        }
                    }
                } else {
                    // An empty string, like null below, shows the empty-keyword label in place of
                    // the keyword row.
                    holder.mTv_Keyword_Empty.setVisibility(View.VISIBLE);
                    holder.mLl_Keyword.setVisibility(View.GONE);
                }
            } else {
                holder.mTv_Keyword_Empty.setVisibility(View.VISIBLE);
                holder.mLl_Keyword.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per picture, so an empty list shows no rows.
        return mList.size();
    }

    class WritePictureContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_Thumbnail, mIv_Filter;
        private LinearLayout mLl_Address, mLl_Keyword;
        private TextView mTv_Address, mTv_Keyword_Empty;
        /**
         * Sized to three to match nId_Tv, which caps the keywords shown per row.
         */
        private TextView [] mTv_Keyword = new TextView[3];
        private int [] nId_Tv = {R.id.tv_write_picture_content_list_keyword_1,
                                 R.id.tv_write_picture_content_list_keyword_2,
                                 R.id.tv_write_picture_content_list_keyword_3};

        /**
         * Finds every child view once, so each bind only sets values on them.
         */
        public WritePictureContentViewHolder(View v) {
            super(v);

            mLl_Address = (LinearLayout)v.findViewById(R.id.ll_write_picture_content_list_address);
            mLl_Keyword = (LinearLayout)v.findViewById(R.id.ll_write_picture_content_list_keyword);
            mTv_Address = (TextView)v.findViewById(R.id.tv_write_picture_content_list_address);
            mTv_Keyword_Empty = (TextView)v.findViewById(R.id.tv_write_picture_content_list_keyword);
            for (int i = 0; i < nId_Tv.length; i++) {
                mTv_Keyword[i] = (TextView) v.findViewById(nId_Tv[i]);
            }
            mIv_Thumbnail = (ImageView)v.findViewById(R.id.iv_write_picture_content_list_thumbnail);
            mIv_Filter  = (ImageView)v.findViewById(R.id.iv_write_picture_content_list_filter);
        }
    }
}
