/*
 * Supplies ViewPager pages for a list of pictures. Each page is inflated from the layout id given
 * to the constructor and shows the image, its date and, when one can be found, a keyword caption.
 * The caption source depends on the type string. For MY_CLOUD or STORY_ROOM it comes straight from
 * the item's getStrDrm value. For any other type it is read from the image file's UserComment EXIF
 * tag, decrypted, and used only once an MRD:: marker is removed. Either way it shows only when
 * non-empty, not "//" and accepted by TypeHelper.isHangul, and getItemPosition makes every page
 * rebuild on each data change.
 */
package com.calladex.cloud.activity.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.calladex.cloud.data.PictureItem;
import com.bramerel.CustomView.TouchImageView;
import com.bramerel.helper.TypeHelper;
import com.bramerel.util.Encrypt;
import com.bramerel.util.Utils;
import com.bramerel.validation2.R;

import java.util.List;

public class PicturePagerAdapter extends PagerAdapter {

    /**
     * Matched with equals against mType, so any other type string, including one that differs only
     * in case, takes the EXIF path.
     */
    private final String MY_CLOUD = "MY_CLOUD";
    private final String STORY_ROOM = "STORY_ROOM";

    private int RES_ID_LAYOUT;
    /**
     * The adapter stores this reference rather than a copy and reads it on each getCount and
     * instantiateItem call.
     */
    private List<PictureItem> mList;
    private Context mContext;
    /**
     * Compared with equals in instantiateItem, so it must be non-null.
     */
    private String mType;

    public PicturePagerAdapter(Context context, int resId, List<PictureItem> list, String type) {
        super();
        mContext = context;
        RES_ID_LAYOUT = resId;
        mList = list;
        mType = type;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key object for each page is the page View itself, as returned by instantiateItem, so
        // an identity comparison is enough.
        return (view == (View) object);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        super.finishUpdate(container);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final PictureItem item = mList.get(position);
        // Inflated with a null parent, so layout params on the layout's root are not applied; the
        // view is attached to the container further down.
        final View view = LayoutInflater.from(mContext).inflate(RES_ID_LAYOUT, null);

        final TouchImageView ivPicture = view.findViewById(R.id.iv_slide_show_picture);
        final TextView tvKeyword = view.findViewById(R.id.tv_slide_show_keyword);
        final TextView tvDate = view.findViewById(R.id.tv_slide_show_date);

        // Glide loads asynchronously, sized to 560 by 996 pixels, so the image can arrive after
        // the page is already in the container.
        Glide.with(mContext)
                .load(item.getFilePath())
                .override(560, 996)
                .into(ivPicture);

        if (mType.equals(MY_CLOUD) || mType.equals(STORY_ROOM)) {
            try {
                // A null or empty stored string hides the caption without any further checks.
                if (item.getStrDrm() != null && item.getStrDrm().length() > 0) {
                    if (!item.getStrDrm().equals("//")) {
                        if (TypeHelper.isHangul(item.getStrDrm())) {
                            tvKeyword.setVisibility(View.VISIBLE);
                            tvKeyword.setText(item.getStrDrm());
                        } else {
                            tvKeyword.setVisibility(View.GONE);
                        }
                    } else {
                        tvKeyword.setVisibility(View.GONE);
                    }

                } else {
                    tvKeyword.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while checking the stored string is logged and only hides the
                // caption, so the page is still built.
                tvKeyword.setVisibility(View.GONE);
            }

        } else {

            // Paths containing ".png" skip the EXIF lookup altogether, so tvKeyword keeps whatever
            // visibility the inflated layout gives it.
            if (!item.getFilePath().contains(".png")) {
                try {
                    String drm = Utils.getExif(item.getFilePath(), "UserComment");
                    // An empty UserComment value hides the caption before decryption is attempted.
                    if (drm.length() > 0) {
                        drm = Encrypt.decrypt(drm);
                        // Only decrypted text carrying the MRD:: marker counts as a caption.
                        // replace removes every occurrence of the marker, not just the leading
                        // one, so "MRD::xMRD::y" becomes "xy".
                        if (drm.startsWith("MRD::")) {
                            drm = drm.replace("MRD::", "");
                            if (drm.length() > 0) {
                                if (!drm.equals("//")) {
                                    if (TypeHelper.isHangul(drm)) {
                                        tvKeyword.setVisibility(View.VISIBLE);
                                        tvKeyword.setText(drm);
                                    } else {
                                        tvKeyword.setVisibility(View.GONE);
                                    }

                                } else {
                                    tvKeyword.setVisibility(View.GONE);
                                }

                            } else {
                                tvKeyword.setVisibility(View.GONE);
                            }

                        } else {
                            tvKeyword.setVisibility(View.GONE);
                        }

                    } else {
                        tvKeyword.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // A failure reading EXIF or decrypting is logged and hides the caption instead
                    // of failing the page.
                    e.printStackTrace();
                    tvKeyword.setVisibility(View.GONE);
                }
            }
        }

        tvDate.setText(item.getDate());

        container.addView(view, 0);
        // This same view is the key that isViewFromObject and destroyItem later receive.
        return view;
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys and
        // re-instantiates all of them, reloading each image.
        return POSITION_NONE;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
