/*
 * Supplies ViewPager pages, one per picture, each inflated fresh with the image, the date and a
 * reverse-geocoded address. instantiateItem returns the page view itself as its key, so pages are
 * matched to keys by identity, and destroyItem removes that view from the container. No pager
 * state is saved or restored.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.calladex.cloud.data.PictureItem;
import com.bramerel.validation2.R;

import java.io.IOException;
import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {
    private Context mContext;
    private int RES_ID_LAYOUT;
    private List<PictureItem> mList;

    public GalleryPagerAdapter(Context mContext, int RES_ID, List<PictureItem> mList) {
        this.mContext = mContext;
        this.RES_ID_LAYOUT = RES_ID;
        this.mList = mList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PictureItem item = this.mList.get(position);
        // A new view is inflated for every page, and pages are not reused; the page view carries
        // its position as its tag.
        View v= View.inflate(this.mContext, RES_ID_LAYOUT, null);
        v.setTag(position);

        ImageView iv = v.findViewById(R.id.iv_picture_list_thumbnail);
        TextView tv_address = v.findViewById(R.id.tv_picture_list_address);
        TextView tv_date = v.findViewById(R.id.tv_picture_list_date);

        if(item != null) {
            String strPath = this.mList.get(position).getFilePath();
            Glide.with(mContext).load(strPath).into(iv);
            tv_date.setText(item.getDate());

            Geocoder geocoder = new Geocoder(mContext);
            try {
                // At most one address is requested, and only its first address line is shown.
                List<Address> list = geocoder.getFromLocation(item.getLat(), item.getLng(), 1);

                if(list != null && list.size() > 0) {
                    String countryCode = list.get(0).getCountryCode();
                    String address = list.get(0).getAddressLine(0).toString();
                    tv_address.setText(address);
                }  else {
                    // With no result the address view is hidden; a thrown IOException leaves the
                    // view as inflated, with no text set.
                    tv_address.setVisibility(View.INVISIBLE);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The page is added at index 0 of the container and is also returned as its own key
        // object.
        container.addView(v, 0);

        return v;
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return v == obj;
    }

    @Override
    public void restoreState(Parcelable p, ClassLoader cl) {

    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no pager state, and restoreState ignores whatever it is given.
        return null;
    }
}
