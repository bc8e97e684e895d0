/*
 * Binds picture rows, each showing the thumbnail, the stored date text and an address found by
 * reverse geocoding the picture's latitude and longitude. The lookup runs inside getView, with a
 * new Geocoder asking for one address on each bind. The address view is hidden when no address
 * comes back or the lookup throws IOException.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calladex.cloud.data.PictureItem;
import com.bramerel.validation2.R;

import java.io.IOException;
import java.util.List;

public class GalleryListAdapter extends ArrayAdapter<PictureItem> {
    private Context mContext;
    private int RES_ID_LAYOUT;
    private List<PictureItem> mList;
    /**
     * Reassigned on each getView call to the holder of the row being bound.
     */
    private ViewHolder holder;

    public class ViewHolder {
        public ImageView mIv_Thumbnail;
        public TextView mTv_Address;
        public TextView mTv_Date;
    }

    public GalleryListAdapter(Context mContext, int RES_ID, List<PictureItem> mList) {
        super(mContext, RES_ID, mList);

        this.mContext = mContext;
        this.RES_ID_LAYOUT = RES_ID;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PictureItem item = this.mList.get(position);

        // A new row looks up its views once and keeps the holder as its tag; a recycled row reads
        // the holder back.
        if (convertView == null) {
            convertView = View.inflate(this.mContext, RES_ID_LAYOUT, null);

            holder = new ViewHolder();

            holder.mIv_Thumbnail = convertView.findViewById(R.id.iv_picture_list_thumbnail);
            holder.mTv_Address = convertView.findViewById(R.id.tv_picture_list_address);
            holder.mTv_Date = convertView.findViewById(R.id.tv_picture_list_date);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        if (item != null) {
            String url = this.mList.get(position).getFilePath();

            // Keep this row's image view; the shared holder field changes with later rows
            final ImageView thumbnail = holder.mIv_Thumbnail;
            // Loads the file as a bitmap and sets it on the captured view once it is ready.
            Glide.with(mContext)
                    .load(url)
                    .asBitmap()
                    .into(new BitmapImageViewTarget(thumbnail) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            thumbnail.setImageBitmap(bitmap);
                        }
                    });

            holder.mTv_Date.setText(item.getDate());

            // A new Geocoder is made on each bind, and getFromLocation asks for at most one
            // result.
            Geocoder geocoder = new Geocoder(mContext);

            try {
                List<Address> list = geocoder.getFromLocation(item.getLat(), item.getLng(), 1);

                // Only the first address line of the first result is shown; visibility is set back
                // to VISIBLE because a recycled row may have hidden the address.
                if(list != null && list.size() > 0) {
                    String countryCode = list.get(0).getCountryCode();
                    String address = list.get(0).getAddressLine(0).toString();
                    holder.mTv_Address.setText(address);
                    holder.mTv_Address.setVisibility(View.VISIBLE);
                }  else {
                    // INVISIBLE, unlike GONE, keeps the address view's space in the row.
                    holder.mTv_Address.setVisibility(View.INVISIBLE);
                }
            } catch (IOException e) {
                // A failed lookup hides the address the same way an empty result does.
                holder.mTv_Address.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }
        }

        return convertView;
    }
}
