/*
 * Binds a list of photo albums to rows that show the album's folder name, its picture count and a
 * thumbnail of its first picture, which Glide loads. getView reuses inflated rows through a
 * ViewHolder stored in the row's tag. The adapter reads its data directly from the list given to
 * the constructor, so changes to that list change what it reports. The nested DownloadedDrawable
 * and LoadingImageTask form a separate thumbnail path: the task decodes a thumbnail off the main
 * thread, corrects its rotation and sets it on a weakly held ImageView, and the drawable lets that
 * task be found again from the view.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.data.AlbumItem;
import com.bramerel.util.Utils;
import com.bramerel.validation2.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**************************************************************************************************
 * 사진 앨범 어댑터 클래스
 *
 *************************************************************************************************/

public class AlbumListAdapter extends ArrayAdapter<AlbumItem> {

    /**
     * Reassigned at the start of every getView, either to a new holder or to the one tagged on the
     * recycled row, so it always refers to the row being bound.
     */
    private ViewHolder holder;
    private Context mContext;
    private int RES_ID_LAYOUT;
    private OnFragmentClickListener onFragmentClickListener;
    private ArrayList<AlbumItem> mList;

    public AlbumListAdapter(Context context, int layout, ArrayList<AlbumItem> objects) {
        super(context, layout, objects);

        mContext = context;
        RES_ID_LAYOUT = layout;
        mList = objects;
        // The context must implement OnFragmentClickListener, or this cast throws
        // ClassCastException when the adapter is built.
        onFragmentClickListener = (OnFragmentClickListener) mContext;
    }

    @Override
    public int getCount() {
        // Counts the same list that was handed to the superclass, so items added to or removed
        // from it are reflected here.
        return mList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final AlbumItem item = mList.get(position);

        if (convertView == null) {
            convertView = View.inflate(mContext, RES_ID_LAYOUT, null);

            holder = new ViewHolder();

            holder.mIv_Thumbnail = (ImageView) convertView.findViewById(R.id.iv_picture_album_thumbnail);
            holder.mTv_Cnt = (TextView) convertView.findViewById(R.id.tv_picture_album_cnt);
            holder.mTv_Name = (TextView) convertView.findViewById(R.id.tv_picture_album_name);

            // Storing the holder as the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item != null) {
            // Stays null when the album has no pictures or when reading the album throws, and is
            // then passed to Glide unchanged.
            String path = null;

            try {
                holder.mTv_Name.setText(mList.get(position).getFolderName());
                // Concatenating with the empty string turns the count into text, so setText does
                // not treat the int as a string resource id.
                holder.mTv_Cnt.setText("" + mList.get(position).getArrPicture().size());
                if (mList.get(position).getArrPicture().size() > 0 && mList.get(position).getArrPicture() != null)
                    path = mList.get(position).getArrPicture().get(0).getFilePath();

            } catch (Exception e) {
                // A failure while reading the album is only logged, and the thumbnail load below
                // still runs with whatever path was set.
                e.printStackTrace();
            }

            holder.mIv_Thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(path).into(holder.mIv_Thumbnail);
        }

        return convertView;
    }

    /**
     * Black drawable that keeps a weak reference to the task filling its ImageView, so the task
     * can be looked up from the view without the drawable keeping the task alive.
     */
    class DownloadedDrawable extends ColorDrawable {
        private final WeakReference<LoadingImageTask> bitmapDownloaderTaskReference;

        public DownloadedDrawable(LoadingImageTask bitmapDownloaderTask) {
            super(Color.BLACK);

            bitmapDownloaderTaskReference = new WeakReference<LoadingImageTask>(bitmapDownloaderTask);
        }

        public LoadingImageTask getBitmapDownloaderTask() {
            return bitmapDownloaderTaskReference.get();
        }
    }

    /**
     * Decodes a thumbnail for one file path in the background and hands it to an ImageView held
     * only weakly, so the view can still be garbage-collected while the task runs.
     */
    private class LoadingImageTask extends AsyncTask<Void, Void, Bitmap> {
        private String strPath = "";
        private WeakReference<ImageView> imageViewWeakReference = null;

        public LoadingImageTask(String path, ImageView imageview) {
            strPath = path;
            imageViewWeakReference = new WeakReference<ImageView>(imageview);
        }

        @Override
        protected Bitmap doInBackground(Void... arg0) {

            // getContext() is the adapter's context, and its content resolver is used to read the
            // thumbnail.
            return Utils.getThumbnail(getContext().getContentResolver(), strPath);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A cancelled task discards its bitmap, so null is what gets rotated and set on the
            // view.
            if (isCancelled()) {
                result = null;
            }
            if (imageViewWeakReference != null) {
                ImageView imageView = imageViewWeakReference.get();
                if (imageView != null) {
                    // The source file's EXIF orientation sets the rotation, so a sideways photo is
                    // shown upright.
                    result = Utils.GetRotatedBitmap(result, Utils.GetExifOrientation(strPath));
                    imageView.setImageBitmap(result);
                }
            }
        }

        @Override
        protected void onCancelled() {
        }

        /**
         * Returns the task recorded in the view's current drawable, or null when the view is null
         * or shows any other kind of drawable.
         */
        private LoadingImageTask getBitmapDownloaderTask(ImageView imageView) {
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                if (drawable instanceof DownloadedDrawable) {
                    DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
                    return downloadedDrawable.getBitmapDownloaderTask();
                }
            }
            return null;
        }

    }

    /**
     * Caches the three child views of one row; each inflated row keeps its own instance in its
     * tag.
     */
    public class ViewHolder {
        public ImageView mIv_Thumbnail;
        public TextView mTv_Name;
        public TextView mTv_Cnt;

    }
}
