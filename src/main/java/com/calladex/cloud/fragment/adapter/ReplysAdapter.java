/*
 * Lists CommentItem entries in a ListView, each row with the author's photo and name, the comment
 * text, its date and a like icon. getView always inflates R.layout.row_comment; the layout id
 * given to the constructor is passed only to ArrayAdapter. A recycled view's ViewHolder is taken
 * from its tag, and the holder field just points at the row being bound. The like area carries its
 * position as tag and gets a fresh click listener on every bind, replacing the one from the item
 * the row showed before.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.data.CommentItem;
import com.bramerel.validation2.R;

import java.util.List;

public class ReplysAdapter extends ArrayAdapter<CommentItem> {
    private Context mContext;
    private List<CommentItem> mList;
    private int RES_ID_LAYOUT;
    private ViewHolder holder = null;



    public ReplysAdapter(Context context, int res_id, List<CommentItem> list) {
        super(context, res_id, list);
        mContext = context;
        RES_ID_LAYOUT = res_id;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CommentItem commentItem = mList.get(position);

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.row_comment, null);

            holder = new ViewHolder();
            holder.ll_Like = (LinearLayout) view.findViewById(R.id.ll_comment_like);
            holder.iv_Thumbnail = (ImageView) view.findViewById(R.id.iv_user_thumbnail);
            holder.iv_Like = (ImageView) view.findViewById(R.id.iv_comment_like);
            holder.tv_UserName = (TextView) view.findViewById(R.id.tv_user_name);
            holder.tv_Comment = (TextView) view.findViewById(R.id.tv_user_comment);
            holder.tv_CommentDate = (TextView) view.findViewById(R.id.tv_comment_date);
            holder.tv_LikeCnt = (TextView) view.findViewById(R.id.tv_like_count);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (commentItem != null) {
            Glide.with(mContext)
                    .load(commentItem.getStrUserPhoto())
                    .into(holder.iv_Thumbnail);

            holder.tv_UserName.setText(commentItem.getStrUserName());

            // A comment with empty text hides the text line rather than leaving a blank gap, and a
            // non-empty one makes it visible again on a reused row.
            if(commentItem.getStrText().length() > 0) {
                holder.tv_Comment.setVisibility(View.VISIBLE);
                holder.tv_Comment.setText(commentItem.getStrText());
            } else
                holder.tv_Comment.setVisibility(View.GONE);

            holder.tv_CommentDate.setText(commentItem.getStrRegDate());
            // The value "on" selects like_gray as background; any other value, including an empty
            // one, selects story_btn_like_small.
            if(commentItem.getStrIsLike().equals("on"))
                holder.iv_Like.setBackgroundResource(R.drawable.like_gray);
            else
                holder.iv_Like.setBackgroundResource(R.drawable.story_btn_like_small);
            holder.ll_Like.setTag(position);

            holder.ll_Like.setOnClickListener(
                    new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // The position comes from the tag set at bind time, so it matches the
                            // item the row shows when tapped.
                            int nPosition = (int) v.getTag();

                            int nUserIdx = 0;

                            // The context must be a DRMActivity, since it is cast to one here.
                            // When no user is logged in the click returns at once; otherwise the
                            // logged-in user's index is read.
                            if (((DRMActivity)mContext).globalInfo.isLogined())
                                nUserIdx = ((DRMActivity)mContext).globalInfo.getUserInfo().nUserIdx;
                            else
                                return;
                        }
                    }
            );
        }
        return view;
    }

    public class ViewHolder {
        LinearLayout ll_Like;
        ImageView iv_Thumbnail;
        ImageView iv_Like;
        TextView tv_UserName;
        TextView tv_Comment;
        TextView tv_CommentDate;
        TextView tv_LikeCnt;
    }
}
