/*
 * Shows picture thumbnails in a grid, loading each thumbnail path through Glide and drawing
 * selection state over recycled cells. A picture whose isSelect flag is 1 shows a cover with its
 * selection number, while any other picture hides the cover and shows a check mark only when its
 * checkbox flag is 1.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.data.PictureItem;
import com.bramerel.validation2.R;

import java.util.List;

public class StoryRoomGridAdapter extends ArrayAdapter<PictureItem>
{
	private Context mContext;
	private List<PictureItem> mList;
	/**
	 * Shared holder reassigned on every getView call; it is only meaningful within the current
	 * call.
	 */
	private ViewHolder holder;
	
	private int RES_ID_LAYOUT;
	
	public StoryRoomGridAdapter(Context c, int ResId, List<PictureItem> mlist) 
	{
		super(c, ResId, mlist);
		mContext = c;
		RES_ID_LAYOUT = ResId;
		mList = mlist;
	}
	
	public int getCount()
	{
		return mList.size();
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent)
	{
		PictureItem picItem = mList.get(position);
		
		if (v == null) 
		{
			v = View.inflate(mContext, RES_ID_LAYOUT, null);
			
			holder = new ViewHolder();
			holder.mIv_Thumbnail = (ImageView) v.findViewById(R.id.iv_picture_thumbnail);
			holder.mIv_Cover = (ImageView) v.findViewById(R.id.iv_picture_cover);
			holder.mIv_Check = (ImageView) v.findViewById(R.id.iv_picture_check);
			holder.mTv_Cnt = (TextView) v.findViewById(R.id.tv_picture_cnt);
			
			v.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) v.getTag();
		}
		
		if (picItem != null) 
		{
			String path = mList.get(position).getThumbPhotoPath();
			
			Glide.with(mContext)
				.load(path)
				.into(holder.mIv_Thumbnail);
			
			// Selection takes precedence: when isSelect is 1 the check mark is hidden even if the
			// checkbox flag is also 1, and the number shown is the item's getSelectPos value.
			if (picItem.getIsSelect() == 1)
			{
				holder.mIv_Check.setVisibility(View.GONE);
				holder.mIv_Cover.setVisibility(View.VISIBLE);
				holder.mTv_Cnt.setVisibility(View.VISIBLE);
				holder.mTv_Cnt.setText(String.valueOf(picItem.getSelectPos()));
			}
			else
			{
				// Every overlay's visibility is set in both branches, so recycled cells never keep
				// a previous picture's cover, number or check mark.
				holder.mIv_Cover.setVisibility(View.GONE);
				holder.mTv_Cnt.setVisibility(View.GONE);
				
				if (picItem.getIsCheckBoxSelect() == 1)
					holder.mIv_Check.setVisibility(View.VISIBLE);
				else
					holder.mIv_Check.setVisibility(View.GONE);
				
			}
		}
		
		return v;
	}
	
	public class ViewHolder
	{
		ImageView mIv_Thumbnail;
		ImageView mIv_Cover;
		ImageView mIv_Check;
		TextView mTv_Cnt;
	}
}
