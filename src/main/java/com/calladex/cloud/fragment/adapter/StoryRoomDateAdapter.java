/*
 * Backs an expandable list of a story room's pictures grouped by date: each PictureDateItem
 * becomes a header row, and each group has exactly one child row holding a four-column grid of all
 * of that group's pictures. Headers show the date, the picture count, an arrow matching the
 * expanded state and a highlight when the group is selected. Tapping a grid cell starts
 * IndividualPhotoDetailActivity with the group's whole picture list, the room index from the
 * StoryRoomItem and the tapped cell's position. Header and child rows each cache their views in a
 * ViewHolder tag through a single shared holder field.
 */
package com.calladex.cloud.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.activity.IndividualPhotoDetailActivity;
import com.calladex.cloud.data.PictureDateItem;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.StoryRoomItem;
import com.bramerel.CustomView.CustomGridView;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class StoryRoomDateAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private ArrayList<PictureDateItem> mList;
    /**
     * Reassigned on every header or child bind; header holders fill only the header fields and
     * child holders only the grid, so each is read only for its own row type.
     */
    private ViewHolder holder;
    private StoryRoomItem mStoryRoomItem;

    public StoryRoomDateAdapter(Context mContext, ArrayList<PictureDateItem> mList, StoryRoomItem mStoryRoomItem) {
        this.mContext = mContext;
        this.mList = mList;
        this.mStoryRoomItem = mStoryRoomItem;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the grid row, so the childPosition passed to the
        // child methods is always 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child has no data object of its own; getChildView reads the group's picture list
        // directly.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are the positions themselves, so a group's ID follows its index in mList.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PictureDateItem item = mList.get(groupPosition);

        // Inflates the header layout only when no row is offered for reuse; otherwise the cached
        // holder is taken from the view tag.
        if(convertView == null) {
            convertView = View.inflate(mContext, R.layout.row_date_header, null);
            holder = new ViewHolder();
            holder.mLl_Main = (LinearLayout) convertView.findViewById(R.id.ll_date_header_main);
            holder.mTv_Date = (TextView) convertView.findViewById(R.id.tv_date_header_pics_date);
            holder.mTv_Cnt = (TextView) convertView.findViewById(R.id.tv_date_header_pics_cnt);
            holder.mIv_Icon = (ImageView) convertView.findViewById(R.id.iv_date_header_pics_icon);
            holder.mIv_Arrow = (ImageView) convertView.findViewById(R.id.iv_date_header_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(item != null) {
            holder.mTv_Date.setText(item.getDate());
            // The count is the size of the group's picture list, so a date with 12 pictures shows
            // 12.
            holder.mTv_Cnt.setText(String.valueOf(item.getArrPicture().size()));

            // The arrow drawable is set from the expanded flag on every bind, so recycled headers
            // never keep a stale arrow.
            if(isExpanded) holder.mIv_Arrow.setBackgroundResource(R.drawable.story_date_drop);
            else holder.mIv_Arrow.setBackgroundResource(R.drawable.story_date_hide);

            // Selected groups get the highlight background, light text colors and the selected
            // icon; the else branch resets all four, so a recycled header loses a previous
            // highlight.
            if(item.isSelect()) {
                holder.mLl_Main.setBackgroundColor(mContext.getResources().getColor(R.color.e20613));
                holder.mTv_Date.setTextColor(mContext.getResources().getColor(R.color.color_87ffffff));
                holder.mTv_Cnt.setTextColor(mContext.getResources().getColor(R.color.color_87ffffff));
                holder.mIv_Icon.setBackgroundResource(R.drawable.story_date_pics_select);
            } else {
                holder.mLl_Main.setBackgroundColor(mContext.getResources().getColor(R.color.color_f2f1f0));
                holder.mTv_Date.setTextColor(mContext.getResources().getColor(R.color.color_54000000));
                holder.mTv_Cnt.setTextColor(mContext.getResources().getColor(R.color.color_87e20613));
                holder.mIv_Icon.setBackgroundResource(R.drawable.story_date_pics_normal);
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The group's picture list must be non-empty, because the entry at childPosition, which is
        // always 0, is read here.
        final PictureItem item = mList.get(groupPosition).getArrPicture().get(childPosition);

        if(convertView == null) {
            convertView = View.inflate(mContext, R.layout.row_date_child, null);
            holder = new ViewHolder();
            holder.mGridView = (CustomGridView) convertView.findViewById(R.id.gv_date_child_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new GalleryGridAdapter over the group's list is built on every bind, so a recycled
        // child row always shows the current group's pictures.
        GalleryGridAdapter galleryGridAdapter = new GalleryGridAdapter(mContext, R.layout.row_picture,
                mList.get(groupPosition).getArrPicture());
        holder.mGridView.setNumColumns(4);
        holder.mGridView.setAdapter(galleryGridAdapter);
        // The listener is replaced on every bind and captures this bind's groupPosition, so taps
        // resolve against the group the row currently shows.
        holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(mContext, IndividualPhotoDetailActivity.class);
                // The group's whole picture list is passed, with PIC_INDEX giving the tapped
                // cell's position in it; PHOTO_INDEX carries the file name of the picture at
                // childPosition, which is the group's first picture.
                i.putExtra("PICTURE", mList.get(groupPosition).getArrPicture());
                i.putExtra("ROOM_IDX", mStoryRoomItem.getStrRoomIdx());
                i.putExtra("PHOTO_INDEX", mList.get(groupPosition).getArrPicture().get(childPosition).getFileName());
                i.putExtra("PIC_INDEX", position);
                mContext.startActivity(i);
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class ViewHolder {
        LinearLayout mLl_Main;
        ImageView mIv_Icon;
        ImageView mIv_Arrow;
        TextView mTv_Date;
        TextView mTv_Cnt;
        GridView mGridView;
    }
}
