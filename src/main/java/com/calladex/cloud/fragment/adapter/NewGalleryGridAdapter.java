/*
 * Binds a list of PictureItem entries to grid cells that show a thumbnail and a selection state.
 * The RecyclerView asks onCreateViewHolder for a cell, which looks up its five views once.
 * onBindViewHolder then hands the item at that position to the holder's bind, which loads the
 * image through the given RequestManager and sets the overlay views. The list is held by
 * reference, so changes made by its owner appear once the adapter is notified.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.calladex.cloud.data.PictureItem;
import com.bramerel.validation2.R;

import java.util.List;

public class NewGalleryGridAdapter extends RecyclerView.Adapter<NewGalleryGridAdapter.NewGalleryGridVH> {
    private Context mContext;
    private List<PictureItem> mList;
    private RequestManager mRequestManager;




    public NewGalleryGridAdapter(Context context, List<PictureItem> list, RequestManager requestManager) {
        this.mContext = context;
        this.mList = list;
        this.mRequestManager = requestManager;
    }

    @NonNull
    @Override
    public NewGalleryGridVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row root's layout parameters from XML are not applied at
        // this point.
        View v = View.inflate(mContext, R.layout.row_picture, null);
        return new NewGalleryGridVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NewGalleryGridVH holder, int position) {
        PictureItem item = mList.get(position);
        // Stores the row's adapter position on the root frame, so code that reads the tag can
        // find the matching list entry.
        holder.mFl_Main.setTag(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class NewGalleryGridVH extends RecyclerView.ViewHolder{
        FrameLayout mFl_Main;
        ImageView mIv_Thumbnail;
        ImageView mIv_Cover;
        ImageView mIv_Check;
        TextView mTv_Cnt;

        public NewGalleryGridVH(@NonNull View itemView) {
            super(itemView);
            mFl_Main = itemView.findViewById(R.id.fl_picture_main);
            mIv_Thumbnail = itemView.findViewById(R.id.iv_picture_thumbnail);
            mIv_Cover = itemView.findViewById(R.id.iv_picture_cover);
            mIv_Check = itemView.findViewById(R.id.iv_picture_check);
            mTv_Cnt = itemView.findViewById(R.id.tv_picture_cnt);
        }

        public void bind(PictureItem item){

            // Loading goes through the RequestManager passed to the constructor, so image requests
            // follow the lifecycle that manager is bound to.
            mRequestManager.load(item.getFilePath()).into(mIv_Thumbnail);

            // Each branch sets the visibility of every overlay view, because a recycled holder
            // still carries the state of the item it showed before. A selected item shows the
            // cover and its selection number; for example, selectPos 3 shows "3". Otherwise the
            // check mark shows only when isCheckBoxSelect is 1.
            if(item.getIsSelect() == 1) {
                mIv_Check.setVisibility(View.GONE);
                mIv_Cover.setVisibility(View.VISIBLE);
                mTv_Cnt.setVisibility(View.VISIBLE);
                mTv_Cnt.setText(String.valueOf(item.getSelectPos()));
            }else {
                mIv_Cover.setVisibility(View.GONE);
                mTv_Cnt.setVisibility(View.GONE);
                if(item.getIsCheckBoxSelect() == 1)
                    mIv_Check.setVisibility(View.VISIBLE);
                else
                    mIv_Check.setVisibility(View.GONE);
            }
        }
    }
}
