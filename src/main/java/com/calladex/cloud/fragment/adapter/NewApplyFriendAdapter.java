/*
 * Binds AppliedFriendInfo entries to rows that show the applicant's circular thumbnail, name,
 * strRoomName text and registration date, with accept and decline buttons. Button taps go to the
 * hosting context's OnFragmentClickListener together with the button's id and the row's item, so
 * the host decides what accept or decline does.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.data.AppliedFriendInfo;
import com.bramerel.validation2.R;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class NewApplyFriendAdapter extends BaseAdapter {

	private List<AppliedFriendInfo> mList;
	private Context mContext;
	private int RES_ID_LAYOUT;
	/**
	 * Reused across getView calls and overwritten on each, so it only refers to the row being
	 * bound.
	 */
	private ViewHolder mHolder;
	private OnFragmentClickListener mListener;

	/**
	 * The context must implement OnFragmentClickListener or the cast throws ClassCastException;
	 * res_id_layout must contain every view id looked up in getView.
	 */
	public NewApplyFriendAdapter(Context context, int res_id_layout, List<AppliedFriendInfo> list) {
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
		private ImageView mIv_Thumbnail;
		private TextView mTv_UserName;
		private TextView mTv_UserIntro;
		private TextView mTv_UserPhone;
		private TextView mTv_Date;
		private ImageButton mIb_Accept;
		private ImageButton mIb_Decline;
		private LinearLayout mLl_Apply;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppliedFriendInfo item = mList.get(position);

		if (convertView == null) {
			convertView = View.inflate(mContext, RES_ID_LAYOUT, null);
			mHolder = new ViewHolder();

			mHolder.mLl_Apply = (LinearLayout) convertView.findViewById(R.id.ll_friend_list_apply);
			mHolder.mIv_Thumbnail = (ImageView) convertView.findViewById(R.id.iv_friend_list_user_thumbnail);
			mHolder.mTv_UserName = (TextView) convertView.findViewById(R.id.tv_friend_list_user_name);
			mHolder.mTv_UserIntro = (TextView) convertView.findViewById(R.id.tv_friend_list_user_intro);
			mHolder.mTv_UserPhone = (TextView) convertView.findViewById(R.id.tv_friend_list_user_phone);
			mHolder.mTv_Date = (TextView) convertView.findViewById(R.id.tv_friend_list_date);
			mHolder.mIb_Accept = (ImageButton) convertView.findViewById(R.id.ib_friend_list_accept);
			mHolder.mIb_Decline = (ImageButton) convertView.findViewById(R.id.ib_friend_list_decline);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Visibility is reset on every bind because rows are recycled: the apply bar is forced
		// visible and the phone view hidden, even though the phone text is still filled in.
		if (item != null) {
			mHolder.mLl_Apply.setVisibility(View.VISIBLE);
			mHolder.mTv_UserPhone.setVisibility(View.GONE);
			// Glide loads the thumbnail path asynchronously and crops it to a circle.
			Glide.with(mContext).load(item.getThumbPhotoPath()).bitmapTransform(new CropCircleTransformation(mContext)).into(mHolder.mIv_Thumbnail);
			mHolder.mTv_UserName.setText(item.strName);
			mHolder.mTv_UserPhone.setText(item.strPhone);
			mHolder.mTv_UserIntro.setText(item.strRoomName);
			mHolder.mTv_Date.setText(item.getRegDateString());

			// Listeners are replaced on each bind so a recycled row reports the item it currently
			// shows, not the one it was first created for.
			mHolder.mIb_Accept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onFragmentClick(R.id.ib_friend_list_accept, item);
				}
			});

			mHolder.mIb_Decline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onFragmentClick(R.id.ib_friend_list_decline, item);
				}
			});
		}
		return convertView;
	}
}
