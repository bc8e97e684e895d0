/*
 * Binds each PictureItem of a story list to an inflated row: a Glide-loaded image in a ratio-sized
 * DRMImageView, a description, a date and, when the picture has coordinates, a reverse-geocoded
 * address. The hosting Context must be a DRMActivity, because the code casts it to read login
 * state and to request address translation. The owner's user index decides whether an empty
 * description shows a prompt hint. Row views are reused through a ViewHolder kept as the view tag.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.view.DRMImageView;
import com.bramerel.validation2.R;

import java.io.IOException;
import java.util.List;

/**
 * Story리스트 어댑터
 */
public class StoryListAdapter extends ArrayAdapter<PictureItem>
{
	private Context mContext;
	private List<PictureItem> mList;
	/**
	 * Holds the row currently being bound and is reassigned on every getView call, so it is only
	 * meaningful within one call.
	 */
	private ViewHolder mHolder;
	
	private int RES_ID_LAYOUT;
	/**
	 * User index of the story owner, compared with the logged-in user's index to choose the hint
	 * behaviour for empty descriptions.
	 */
	private int nUserIdx;
	
	public StoryListAdapter(Context c, int ResId, List<PictureItem> mlist,int nUserIdx) 
	{
		super(c, ResId, mlist);
		mContext = c;
		RES_ID_LAYOUT = ResId;
		mList = mlist;
		this.nUserIdx = nUserIdx;
	}
	
	public int getCount()
	{
		return mList.size();
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent)
	{
		PictureItem picItem = mList.get(position);
		
		// A null v means there is no view to recycle, so a new row is inflated and its child views
		// are looked up once and cached in a ViewHolder tag; recycled rows reuse that holder.
		if (v == null) 
		{
			v = View.inflate(mContext, RES_ID_LAYOUT, null);
			
			mHolder = new ViewHolder();
			mHolder.mLl_Address = (LinearLayout) v.findViewById(R.id.ll_story_img_address);
			mHolder.mLl_Desc = (LinearLayout) v.findViewById(R.id.ll_story_img_desc);
			mHolder.mIv_Img = (DRMImageView) v.findViewById(R.id.iv_story_listImg);
			mHolder.mIv_Address = (ImageView) v.findViewById(R.id.iv_story_address);
			mHolder.mTv_Address = (TextView) v.findViewById(R.id.tv_story_address);
			mHolder.mTv_Date = (TextView) v.findViewById(R.id.tv_story_date);
			mHolder.mTv_Desc = (TextView) v.findViewById(R.id.tv_story_img_desc);
			
			v.setTag(mHolder);
		} 
		else 
		{
			mHolder = (ViewHolder) v.getTag();
		}
		
		if (picItem != null)
		{
			// Keeps the inner layouts from taking focus, so the list row itself still receives
			// item clicks; their tags store the row position.
			mHolder.mLl_Address.setFocusable(false);
			mHolder.mLl_Desc.setFocusable(false);
			
			mHolder.mLl_Address.setTag(position);
			mHolder.mLl_Desc.setTag(position);
			
			mHolder.mIv_Img.setRatio(Integer.valueOf(picItem.getWidth()), Integer.valueOf(picItem.getHeight()));
			
			// The image is requested at 480x720 pixels whatever the picture's own size; the ratio
			// set just above decides how the view is laid out.
			Glide.with(mContext)
				.load(picItem.getLargePhotoPath())
				.override(480,720)
				.into(mHolder.mIv_Img);

			// Only a logged-in viewer who owns the story sees the hint when the description is
			// null or empty; everyone else gets the hint cleared and the raw description, which
			// may be null.
			if(((DRMActivity)mContext).globalInfo.isLogined()) {
				if(nUserIdx == ((DRMActivity)mContext).globalInfo.getUserInfo().nUserIdx) { //나의 이미지일때

					if(picItem.getDescription()!=null && picItem.getDescription().length()>0) {
						mHolder.mTv_Desc.setHint("");
						mHolder.mTv_Desc.setText(picItem.getDescription());
					} else {
						mHolder.mTv_Desc.setText("");
						mHolder.mTv_Desc.setHint("사진 설명을 입력하세요.");
					}
				} else {
					//다른 사람의 이미지일때
					mHolder.mTv_Desc.setHint("");
					mHolder.mTv_Desc.setText(picItem.getDescription());
				}
			} else {
				mHolder.mTv_Desc.setHint("");
				mHolder.mTv_Desc.setText(picItem.getDescription());
			}

			mHolder.mTv_Date.setText(picItem.getDate());
			
			// A latitude and longitude of exactly 0 and 0 are treated as no location, which hides
			// the address icon and text; any other pair, such as 0 and 127.5, shows them.
			if (picItem.getLat() != 0 || picItem.getLng() != 0)
			{
				mHolder.mIv_Address.setVisibility(View.VISIBLE);
				mHolder.mTv_Address.setVisibility(View.VISIBLE);
				// Cleared before the lookup, so a recycled row never keeps a previous picture's
				// address when geocoding returns nothing or fails.
				mHolder.mTv_Address.setText("");
				Geocoder g = new Geocoder(mContext);
				try
				{
					// Asks for at most one result and uses its first address line; the country
					// code is read for the icon lookup.
					List<Address> aList = g.getFromLocation(picItem.getLat(), picItem.getLng(), 1);
					if (aList != null && aList.size() > 0)
					{
						String strCountryCode = aList.get(0).getCountryCode();
						String address = String.valueOf(aList.get(0).getAddressLine(0));
						// 국가 아이콘 set
						GlobalFunc.getCountryIcon(strCountryCode);
						// Shows the untranslated address first, then hands the same text view to
						// the activity's setTranslate.
						mHolder.mTv_Address.setText(address);
						// 주소 번역
						((DRMActivity)mContext).setTranslate(mContext, address,mHolder.mTv_Address);
					}
				}
				catch (IOException e)
				{
					// A failed geocoder lookup is only logged; the address text stays empty but
					// visible.
					e.printStackTrace();
				}
			}
			else
			{
				mHolder.mIv_Address.setVisibility(View.GONE);
				mHolder.mTv_Address.setVisibility(View.GONE);
			}
		}
		
		return v;
	}
	
	public class ViewHolder
	{
		LinearLayout mLl_Address;
		LinearLayout mLl_Desc;
		ImageView mIv_Address;
		DRMImageView mIv_Img;
		TextView mTv_Address;
		TextView mTv_Date;
		TextView mTv_Desc;
	}
}
