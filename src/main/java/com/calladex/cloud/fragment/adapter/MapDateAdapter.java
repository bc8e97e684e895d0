/*
 * Feeds an expandable list in which each group is one PictureMapItem. The header row shows the
 * group's address, country icon, date and picture count. The single child row holds a four-column
 * grid of all the group's pictures. Tapping a grid cell either toggles that picture's selection
 * and sends the selected pictures to the hosting context through OnFragmentClickListener, or saves
 * the group's pictures with PrefManager and opens PictureSlideShow. The adapter edits the caller's
 * list directly, so selection changes are visible to whoever owns it.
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
import android.widget.Toast;

import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.activity.PictureSlideShow;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.PictureMapItem;
import com.calladex.cloud.view.DRMCircleImageView;
import com.bramerel.CustomView.CustomGridView;
import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class MapDateAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<PictureMapItem> mList;
    private OnFragmentClickListener mListener;
    /**
     * Holds the row most recently bound; each getGroupView and getChildView call overwrites it, so
     * it is only meaningful within that call.
     */
    private ViewHolder holder;

    /**
     * The context must implement OnFragmentClickListener, otherwise the cast throws
     * ClassCastException; it is also used to inflate rows, read colors and start activities.
     */
    public MapDateAdapter(Context context, ArrayList<PictureMapItem> list) {
        super();
        mContext = context;
        mList = list;
        mListener = (OnFragmentClickListener) mContext;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, the grid row, however many pictures the group holds.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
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

        // Rows are inflated once and then recycled; the ViewHolder tag spares repeated
        // findViewById lookups when a recycled header is rebound.
        if (convertView == null) {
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

        if (item != null) {
            holder.mTv_Address.setText(item.getStrAddress());
            holder.mIv_CountryThumbnail.setImageResource(item.getCountryIcon());
            holder.mTv_Date.setText(item.getStrDate());
            holder.mTv_Cnt.setText(String.valueOf(mList.get(groupPosition).getArrPicture().size()));

            // Both branches set the background and both text colors, so a recycled header never
            // keeps the colors of a previously selected or unselected group.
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
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final PictureMapItem mapItem = mList.get(groupPosition);
        // With one child per group, childPosition is always 0, so this is the group's first
        // picture, and its isPictureSelect flag decides the tap mode for the whole grid.
        final PictureItem item = mList.get(groupPosition).getArrPicture().get(childPosition);

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.row_date_child, null);
            holder = new ViewHolder();

            holder.mGridView = (CustomGridView) convertView.findViewById(R.id.gv_date_child_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new grid adapter is built on every bind over the group's own picture list, so edits to
        // those PictureItems show after notifyDataSetChanged.
        final GalleryGridAdapter customAdapter = new GalleryGridAdapter(mContext, R.layout.row_picture,
                mList.get(groupPosition).getArrPicture());
        holder.mGridView.setNumColumns(4);
        holder.mGridView.setAdapter(customAdapter);
        holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(mContext, "groupPosition :" + groupPosition + "+" + position , Toast.LENGTH_SHORT).show();

                // A value of 1 means selection mode, where the tap toggles the picture at
                // position; any other value opens the slide show instead.
                if(item.getIsPictureSelect() == 1) {
                    PictureItem listItem = mList.get(groupPosition).getArrPicture().get(position);
                    if(listItem.getIsSelect() == 1) {
                        // Deselecting clears selectPos to 0 because the renumbering loop below
                        // only writes positions of pictures still selected; the checkbox flag is
                        // always set opposite to the select flag.
                        listItem.setIsSelect(0);
                        listItem.setSelectPos(0);
                        listItem.setIsCheckBoxSelect(1);
                    } else {
                        listItem.setIsSelect(1);
                        listItem.setIsCheckBoxSelect(0);
                    }

                    // Renumber the selection order of the selected pictures
                    int selectCnt = 0;
                    // Numbers follow list order, not tap order: with A and C selected as 1 and 2,
                    // selecting B yields A=1, B=2, C=3.
                    for (int i = 0; i < mList.get(groupPosition).getArrPicture().size(); i++) {
                        if (mList.get(groupPosition).getArrPicture().get(i).getIsSelect() == 1) {
                            selectCnt++;
                            mList.get(groupPosition).getArrPicture().get(i).setSelectPos(selectCnt);
                        }
                    }

                    customAdapter.notifyDataSetChanged();

                    // The listener gets code 100 and a fresh list of the group's selected pictures
                    // in list order, rebuilt after each toggle, so an empty list means nothing is
                    // selected.
                    ArrayList<PictureItem> selectList = new ArrayList<>();
                    for (int i = 0; i < mList.get(groupPosition).getArrPicture().size(); i++) {
                        if (mList.get(groupPosition).getArrPicture().get(i).getIsSelect() == 1) {
                            selectList.add(mList.get(groupPosition).getArrPicture().get(i));
                        }
                    }

                    mListener.onFragmentClick(100, selectList);
                } else {
                    // The full picture list is saved under the key PICTURE before the activity
                    // starts, and PIC_INDEX carries the tapped grid position into that list.
                    PrefManager.setValuePicture(mContext,"PICTURE", mList.get(groupPosition).getArrPicture());
                    Intent intent = new Intent(mContext, PictureSlideShow.class);
                    intent.putExtra("PIC_INDEX", position);
                    mContext.startActivity(intent);
                }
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
