/*
 * Backs an expandable list of pictures grouped by place: each PictureMapItem becomes a header row
 * with its address, country icon, date and picture count, and each group has exactly one child row
 * holding a four-column grid of that group's pictures. Selected groups are drawn with a highlight
 * background and light text. Tapping a grid cell logs the positions and starts
 * IndividualPhotoDetailActivity with the group's picture list and the tapped position. Header and
 * child rows cache their views in ViewHolder tags through one shared holder field.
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
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.PictureMapItem;
import com.calladex.cloud.view.DRMCircleImageView;
import com.bramerel.CustomView.CustomGridView;
import com.bramerel.util.CustomLog;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class StoryRoomMapDateAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private ArrayList<PictureMapItem> mList;
    /**
     * Reassigned on every header or child bind; header holders fill only the header fields and
     * child holders only the grid.
     */
    private ViewHolder holder;
    private String strRoomIdx;

    public StoryRoomMapDateAdapter(Context mContext, ArrayList<PictureMapItem> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group, the grid row, so the childPosition given to the child methods is
        // always 0.
        return  1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no child data object; the child view reads the group's picture list itself.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are the positions, so a group's ID follows its index in mList.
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
        PictureMapItem item = mList.get(groupPosition);

        // Inflates row_map_header only when no recycled view is offered, caching its views in the
        // tag.
        if(convertView == null) {
            convertView = View.inflate(mContext, R.layout.row_map_header, null);
            holder = new ViewHolder();
            holder.mLl_Main = (LinearLayout) convertView.findViewById(R.id.ll_map_header_main);
            holder.mTv_Address = (TextView) convertView.findViewById(R.id.tv_map_header_pics_address);
            holder.mTv_Date = (TextView) convertView.findViewById(R.id.tv_map_header_pics_date);
            holder.mTv_Cnt = (TextView) convertView.findViewById(R.id.tv_map_header_pics_cnt);
            holder.mIv_CountryThumbnail = (DRMCircleImageView) convertView.findViewById(R.id.iv_map_header_country_thumbnail);
            holder.mIv_Arrow = (ImageView) convertView.findViewById(R.id.iv_map_header_pics_arrow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(item != null) {
            holder.mTv_Address.setText(item.getStrAddress());
            // The country icon is a drawable resource ID held by the item and set directly on the
            // circle image view.
            holder.mIv_CountryThumbnail.setImageResource(item.getCountryIcon());
            holder.mTv_Date.setText(item.getStrDate());
            // The count is the group's picture list size, so 7 pictures taken at one address show
            // 7.
            holder.mTv_Cnt.setText(String.valueOf(mList.get(groupPosition).getArrPicture().size()));

            // Both branches set the background and both text colors, so recycled headers never
            // keep a previous highlight; the unselected background is white.
            if(item.isSelect()) {
                holder.mLl_Main.setBackgroundColor(mContext.getResources().getColor(R.color.e20613));
                holder.mTv_Date.setTextColor(mContext.getResources().getColor(R.color.color_87ffffff));
                holder.mTv_Cnt.setTextColor(mContext.getResources().getColor(R.color.color_87ffffff));
            } else {
                holder.mLl_Main.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.mTv_Date.setTextColor(mContext.getResources().getColor(R.color.color_54000000));
                holder.mTv_Cnt.setTextColor(mContext.getResources().getColor(R.color.color_87e20613));
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final PictureMapItem pictureMapItem = mList.get(groupPosition);
        // The group's picture list must be non-empty, because the entry at childPosition, which is
        // always 0, is read here.
        final PictureItem pictureItem = mList.get(groupPosition).getArrPicture().get(childPosition);

        if(convertView == null) {
            // The child row uses the row_date_child grid layout, the same one used by the
            // date-grouped list.
            convertView = View.inflate(mContext, R.layout.row_date_child, null);
            holder = new ViewHolder();
            holder.mGridView = (CustomGridView) convertView.findViewById(R.id.gv_date_child_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A fresh GalleryGridAdapter over the group's list is built on every bind, so a recycled
        // child row shows this group's pictures.
        GalleryGridAdapter galleryGridAdapter = new GalleryGridAdapter(mContext, R.layout.row_picture,
                mList.get(groupPosition).getArrPicture());
        holder.mGridView.setNumColumns(4);
        holder.mGridView.setAdapter(galleryGridAdapter);
        // The listener is replaced on every bind and captures this bind's final groupPosition, so
        // taps resolve against the group currently shown.
        holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Logs the group position and the tapped grid position, the second one under the
                // childPosition label.
                CustomLog.d("comm", "groupPosition : " +groupPosition);
                CustomLog.d("comm", "childPosition : " +position);

                Intent i = new Intent(mContext, IndividualPhotoDetailActivity.class);
                //맵 정보
                i.putExtra("PICTURE", mList.get(groupPosition).getArrPicture());
                // PHOTO_INDEX carries the file name of the picture at childPosition, which is the
                // group's first picture, while PIC_INDEX carries the tapped cell's position in the
                // passed list; this screen sends no room index.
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
        TextView mTv_Address;
        TextView mTv_Date;
        TextView mTv_Cnt;
        DRMCircleImageView mIv_CountryThumbnail;
        ImageView mIv_Arrow;
        GridView mGridView;
    }
}
