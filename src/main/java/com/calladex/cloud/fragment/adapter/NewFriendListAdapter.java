/*
 * Lists BaseFriendInfo friends with a circular thumbnail and name, and forwards taps on the
 * thumbnail, name or phone view to the hosting context's OnFragmentClickListener. Each tap passes
 * a different payload: the user index as a String, the whole BaseFriendInfo, or a one-element
 * String array holding strPhone. The view id is therefore what tells a receiver which payload type
 * it got.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.data.BaseFriendInfo;
import com.bramerel.validation2.R;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class NewFriendListAdapter extends BaseAdapter {

	private List<BaseFriendInfo> mList;
	private Context mContext;
	private int RES_ID_LAYOUT;
	private ViewHolder mHolder;
	private OnFragmentClickListener mListener;

	/**
	 * The context must implement OnFragmentClickListener or the cast throws ClassCastException;
	 * the layout must contain all four friend-list view ids.
	 */
	public NewFriendListAdapter(Context context, int res_id_layout, List<BaseFriendInfo> list) {
		mContext = context;
		RES_ID_LAYOUT = res_id_layout;
		mList = list;
		mListener = (OnFragmentClickListener) mContext;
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

	public class ViewHolder {
		public ImageView mIv_Thumbnail;
		public TextView mTv_UserName;
		public TextView mTv_UserIntro;
		public TextView mTv_UserPhone;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BaseFriendInfo item = mList.get(position);

		// Rows are inflated only when no recycled view is offered; the ViewHolder tag spares
		// repeated lookups.
		if (convertView == null) {
			convertView = View.inflate(mContext, RES_ID_LAYOUT, null);
			mHolder = new ViewHolder();

			mHolder.mIv_Thumbnail = (ImageView) convertView.findViewById(R.id.iv_friend_list_user_thumbnail);
			mHolder.mTv_UserName = (TextView) convertView.findViewById(R.id.tv_friend_list_user_name);
			mHolder.mTv_UserIntro = (TextView) convertView.findViewById(R.id.tv_friend_list_user_intro);
			mHolder.mTv_UserPhone = (TextView) convertView.findViewById(R.id.tv_friend_list_user_phone);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		if (item != null) {
			Glide.with(mContext).load(item.getThumbPhotoPath()).bitmapTransform(new CropCircleTransformation(mContext)).into(mHolder.mIv_Thumbnail);

			mHolder.mTv_UserName.setText(item.strName);
			// Intro text is cleared on every bind so recycled rows don't show leftover text.
			mHolder.mTv_UserIntro.setText("");

			// All three listeners are replaced on each bind so a recycled row reports the friend
			// it currently displays.
			mHolder.mIv_Thumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onFragmentClick(R.id.iv_friend_list_user_thumbnail, String.valueOf(item.nUserIdx));
				}
			});

			mHolder.mTv_UserName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onFragmentClick(R.id.tv_friend_list_user_name, item);
				}
			});

			mHolder.mTv_UserPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The phone number is wrapped in a new String array even though it is a single
					// value; a null strPhone would be passed as the array's only element.
					mListener.onFragmentClick(R.id.tv_friend_list_user_phone, new String[] { item.strPhone });
				}
			});
		}
		return convertView;
	}
}
