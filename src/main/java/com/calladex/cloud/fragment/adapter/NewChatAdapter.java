/*
 * Renders a chat conversation with one friend, placing each ChatMsgInfo on the friend's side or
 * the local user's side. A date line appears only where the date changes. The sender index is
 * compared with the friend's user index. The local user's thumbnail comes from GlobalFunc's global
 * UserInfo, and the friend's comes from the BaseFriendInfo passed in.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.common.EmoticonHelper;
import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.BaseFriendInfo;
import com.calladex.cloud.data.ChatMsgInfo;
import com.calladex.cloud.data.UserInfo;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class NewChatAdapter extends ArrayAdapter<ChatMsgInfo> {

	private ArrayList<ChatMsgInfo> mList;
	private Context mContext;
	private int RES_ID_LAYOUT;
	private ViewHolder mViewHolder;
	private BaseFriendInfo mBaseFriendInfo;

	/**
	 * getCount reads mList, the list given here; id must name a layout that holds both message
	 * sides and the date view.
	 */
	public NewChatAdapter(Context context, int id, ArrayList<ChatMsgInfo> list, BaseFriendInfo user) {
		super(context, id, list);
		mContext = context;
		RES_ID_LAYOUT = id;
		mList = list;
		mBaseFriendInfo = user;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatMsgInfo item = mList.get(position);

		if (null == convertView) {
			convertView = View.inflate(mContext, RES_ID_LAYOUT, null);
			mViewHolder = new ViewHolder();

			mViewHolder.mLl_Me = (LinearLayout) convertView.findViewById(R.id.ll_chat_message_me);
			mViewHolder.mLl_Other = (LinearLayout) convertView.findViewById(R.id.ll_chat_message_other);
			mViewHolder.mIv_MeThumbnail = (ImageView) convertView.findViewById(R.id.iv_chat_message_me_thumbnail);
			mViewHolder.mIv_OtherThumbnail = (ImageView) convertView.findViewById(R.id.iv_chat_message_other_thumbnail);
			mViewHolder.mTv_ChatMe = (TextView) convertView.findViewById(R.id.tv_chat_message_me);
			mViewHolder.mTv_ChatOther = (TextView) convertView.findViewById(R.id.tv_chat_message_other);
			mViewHolder.mTv_Date = (TextView) convertView.findViewById(R.id.tv_chat_message_date);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		if (item != null) {

			// Show the date only when it differs from the previous message's date
			if(position == 0){
				mViewHolder.mTv_Date.setVisibility(View.VISIBLE);
			}else{
				final ChatMsgInfo prevItem = mList.get(position - 1);
				if(item.getRegDateString().equals(prevItem.getRegDateString())){
					mViewHolder.mTv_Date.setVisibility(View.GONE);
				}else{
					mViewHolder.mTv_Date.setVisibility(View.VISIBLE);
				}
			}

			// The text is set even when hidden, and visibility is set on every bind, so a recycled
			// row never shows a stale date.
			mViewHolder.mTv_Date.setText(item.getRegDateString());

			// Messages whose sender is the friend go to the other side, and any other sender index
			// is treated as the local user; both layouts get their visibility set so recycled rows
			// don't keep the previous side.
			if (item.nSenderIdx == mBaseFriendInfo.nUserIdx) {
				mViewHolder.mLl_Other.setVisibility(View.VISIBLE);
				mViewHolder.mLl_Me.setVisibility(View.GONE);
				Glide.with(mContext).load(mBaseFriendInfo.getThumbPhotoPath()).bitmapTransform(new CropCircleTransformation(mContext)).into(mViewHolder.mIv_OtherThumbnail);
				// EmoticonHelper fills the text view from strMessage in place of a plain setText.
				EmoticonHelper.setMessage(mContext, mViewHolder.mTv_ChatOther, item.strMessage);
			} else {
				mViewHolder.mLl_Me.setVisibility(View.VISIBLE);
				mViewHolder.mLl_Other.setVisibility(View.GONE);
				UserInfo userInfo = GlobalFunc.getGlobalInfo(getContext()).getUserInfo();
				Glide.with(mContext).load(userInfo.getThumbPhotoPath()).bitmapTransform(new CropCircleTransformation(mContext)).into(mViewHolder.mIv_MeThumbnail);
				EmoticonHelper.setMessage(mContext, mViewHolder.mTv_ChatMe, item.strMessage);
			}
		}
		return convertView;
	}

	public class ViewHolder {
		private LinearLayout mLl_Me;
		private LinearLayout mLl_Other;
		private ImageView mIv_MeThumbnail;
		private ImageView mIv_OtherThumbnail;
		private TextView mTv_ChatMe;
		private TextView mTv_ChatOther;
		private TextView mTv_Date;
	}
}
