/*
 * Shows NotificationsItem rows in a ListView whose HTML content may embed images fetched over the
 * network. getView reuses rows through a tagged ViewHolder and switches the content between a
 * one-line ellipsized form and a full multi-line form by the item's selection flag. It renders the
 * HTML through Html.fromHtml with an image getter. AsyncImageGetter wraps that getter so downloads
 * run on a thread pool, while the mImages map and the refresh that follows are touched on the main
 * looper via mHandler. Each finished download rebinds all rows with notifyDataSetChanged, and the
 * next parse then picks the drawable up from the map.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.cloud.data.NotificationsItem;
import com.bramerel.validation2.R;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class NotificationsAdapter extends BaseAdapter {
    private Context mContext;
    private int RES_ID_LAYOUT;
    private List<NotificationsItem> mList;
    private ViewHolder mHolder;
    private int nWidth;
    /** Loaded images by address; null while one loads or after it failed. */
    private final HashMap<String, Drawable> mImages = new HashMap<>();
    /**
     * Bound to the main looper, so download results are stored and the list refreshed on the UI
     * thread, the same thread that reads mImages during getView.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public NotificationsAdapter(Context context, int res_id, List<NotificationsItem> list) {
        this.mContext = context;
        this.RES_ID_LAYOUT = res_id;
        this.mList = list;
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
        NotificationsItem notificationsItem = mList.get(position);

        if (view == null) {

            view = View.inflate(mContext, RES_ID_LAYOUT, null);

            mHolder = new ViewHolder();
            mHolder.mIv_Thumbnail = (ImageView) view.findViewById(R.id.iv_notification_thumbnail);
            mHolder.mTv_Content = (TextView) view.findViewById(R.id.tv_notification_content);
            mHolder.mTv_regDate = (TextView) view.findViewById(R.id.tv_notification_reg_date);
            mHolder.mIb_Arrow = (ImageButton) view.findViewById(R.id.ib_notification_arrow) ;
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        if (notificationsItem != null) {
            // The arrow button is made non-focusable so the ListView row itself can still take
            // item clicks. Its tag holds the position, so a handler reading the tag can find the
            // item.
            mHolder.mIb_Arrow.setFocusable(false);
            mHolder.mIb_Arrow.setTag(position);
            mHolder.mTv_regDate.setText(notificationsItem.getRegDate());

            // A selected item is shown in full, with no ellipsis and as many lines as the text
            // needs. An unselected one is cut to one line ending in an ellipsis.
            if(notificationsItem.isSelect()) {

                notificationsItem.getLineCount();
                mHolder.mTv_Content.setEllipsize(null);
                mHolder.mTv_Content.setSingleLine(false);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    mHolder.mTv_Content.setMaxLines(1);

                mHolder.mTv_Content.setEllipsize(TextUtils.TruncateAt.END);
                mHolder.mTv_Content.setSingleLine(true);
            }

            // Render the HTML content, loading <img> sources from their URLs
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // fromHtml asks for each img tag's drawable while it parses; AsyncImageGetter runs
                // this getter on a background thread. Any failure returns null instead of throwing.
                Spanned spanned = Html.fromHtml(notificationsItem.getContent(),
                        new AsyncImageGetter(new Html.ImageGetter() {
                            @Override
                            public Drawable getDrawable(String source) {

                                InputStream is = null;
                                try {
                                    is = (InputStream) new URL(source).getContent();
                                    Drawable d = Drawable.createFromStream(is, "src");
                                    // Bounds are the image's natural size, e.g. a 120 by 80 image
                                    // is laid out 120 by 80; a drawable left with empty bounds
                                    // would draw nothing.
                                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                                    return d;
                                } catch (Exception e) {
                                    return null;
                                } finally {
                                    if (is != null) {
                                        try {
                                            is.close();
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                            }
                        }), null);

                // The SPANNABLE buffer type stores the text as a Spannable, so its spans can be
                // changed after it is set.
                mHolder.mTv_Content.setText(spanned, TextView.BufferType.SPANNABLE);
            }
            else{

                Html.ImageGetter imgGetter = new Html.ImageGetter() {

                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable d = null;
                        Log.i("RG", "source---?>>>" + source);
                        URL url;
                        InputStream in = null;

                        try {
                            url = new URL(source);

                            Log.i("RG", "url---?>>>" + url);

                            in = url.openStream();
                            d = Drawable.createFromStream(in, "");

                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (Exception ignored) {
                                }
                            }
                        }


                        // A body that is no image gives no drawable.
                        if (d == null)
                            return null;

                        d.setBounds(0, 0, d.getIntrinsicWidth(),
                                d.getIntrinsicHeight());

                        Log.i("RG", "url---?>>>" + url);

                        return d;
                    }
                };



                // Pre-N devices get the same deferred loading, since their getter is wrapped in
                // AsyncImageGetter as well.
                mHolder.mTv_Content.setText(Html.fromHtml(notificationsItem.getContent(), new AsyncImageGetter(imgGetter), null));
            }
        }

        return view;
    }

    /**
     * Returns the width in pixels that text takes at textSize scaled pixels. The size is
     * multiplied by the display's scaledDensity, e.g. 14 at a scale of 3.0 gives a 42 px paint,
     * and measureText reports the width at that size.
     */
    public float getTextWidth(Context context, String text, int textSize) {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;

        TextPaint t = new TextPaint();
        t.setTextSize(scale * textSize);

        return t.measureText(text);
    }

    /**
     * Runs the given getter, which reads the image from the network, on a background thread. Until
     * the image is in, fromHtml gets null and shows its placeholder; once it is in, the rows are
     * bound again and each gets the loaded image, so a row reused for another item meanwhile shows
     * that item's images.
     */
    class AsyncImageGetter implements Html.ImageGetter {
        private final Html.ImageGetter mGetter;

        AsyncImageGetter(Html.ImageGetter getter) {
            mGetter = getter;
        }

        @Override
        public Drawable getDrawable(final String source) {
            // The key is stored before the task starts, so later parses of the same source while
            // it loads get null without starting another download. A source whose load failed
            // keeps null and is not fetched again by this adapter.
            if (!mImages.containsKey(source)) {
                mImages.put(source, null);
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs the wrapped getter off the main thread; it blocks on the network
                        // and may return null.
                        final Drawable d = mGetter.getDrawable(source);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mImages.put(source, d);
                                // Rebinding all rows re-parses their HTML, and this time the map
                                // returns the loaded drawable.
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
            return mImages.get(source);
        }
    }

    public class ViewHolder {

        private ImageView mIv_Thumbnail;
        private TextView mTv_Content;
        private TextView mTv_regDate;
        private ImageButton mIb_Arrow;

    }
}
