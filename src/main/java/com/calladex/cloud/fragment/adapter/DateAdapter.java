/*
 * Shows picture groups, one per date, in an expandable list. Each group header shows the date and
 * picture count, and the group's single child row holds a four-column grid of that group's
 * pictures. Header and grid rows share one ViewHolder class and one holder field, which each bind
 * call overwrites. A tap on the grid does one of three things, chosen by strType and the first
 * picture's IsPictureSelect flag: it opens a detail screen, or toggles selection and reports the
 * selected pictures to the hosting context through onFragmentClick, or stores the list in
 * preferences and opens a slideshow. The grid adapter wraps this same picture list, so selection
 * changes made here show once it is notified.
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
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.activity.PictureSlideShow;
import com.calladex.cloud.data.PictureDateItem;
import com.calladex.cloud.data.PictureItem;
import com.bramerel.CustomView.CustomGridView;
import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class DateAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private ArrayList<PictureDateItem> mList;

    private OnFragmentClickListener mListener;
    private ViewHolder holder;

    /**
     * Defaults to "GALLERY" when the two-argument constructor is used; only the exact value
     * "MY_CLOUD" makes grid taps open the detail screen.
     */
    private String strType = "GALLERY";
    /**
     * Stays null with the two-argument constructor; it is only sent, as the ROOM_IDX extra, in
     * MY_CLOUD mode.
     */
    private String strRoomIdx;

    /**
     * Holds the views for both row kinds: header rows fill every field except mGridView, and child
     * rows fill only mGridView.
     */
    public class ViewHolder {
        LinearLayout mLl_Main;
        ImageView mIv_Arrow;
        TextView mTv_Date;
        TextView mTv_Cnt;
        ImageView mIv_Icon;
        GridView mGridView;
    }

    /**
     * The context must implement OnFragmentClickListener, or this cast throws ClassCastException;
     * selection results are reported back to it.
     */
    public DateAdapter(Context mContext, ArrayList<PictureDateItem> list) {
        this.mContext = mContext;
        this.mList = list;
        this.mListener = (OnFragmentClickListener) this.mContext;
    }

    public DateAdapter(Context mContext, ArrayList<PictureDateItem> list, String type, String roomIdx) {
        this.mContext = mContext;
        this.mList = list;
        this.strType = type;
        this.strRoomIdx = roomIdx;
        this.mListener = (OnFragmentClickListener) this.mContext;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each date group has exactly one child row, the grid holding all of that group's
        // pictures, so the childPosition passed to the child methods is 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No child object is exposed; the child view reads its pictures straight from mList.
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
        // Ids are list positions, so they stay stable only while mList is not reordered.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final PictureDateItem item = mList.get(groupPosition);

        // A recycled header view reuses the holder stored as its tag; a new one is inflated and
        // its views are looked up once.
        if (convertView == null ) {
            convertView = View.inflate(mContext, R.layout.row_date_header, null);

            holder = new ViewHolder();

            holder.mLl_Main = (LinearLayout) convertView.findViewById(R.id.ll_date_header_main);
            holder.mTv_Date = (TextView) convertView.findViewById(R.id.tv_date_header_pics_date);
            holder.mTv_Cnt = (TextView) convertView.findViewById(R.id.tv_date_header_pics_cnt);
            holder.mIv_Icon = (ImageView) convertView.findViewById(R.id.iv_date_header_pics_icon);
            holder.mIv_Arrow = (ImageView) convertView.findViewById(R.id.iv_date_header_arrow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        if (item != null) {
            holder.mTv_Date.setText(item.getDate());
            // The count shown is the size of the group's picture list, e.g. a group of 7 pictures
            // shows "7".
            holder.mTv_Cnt.setText(String.valueOf(item.getArrPicture().size()));

            // The arrow image follows the expansion state: the drop image when open, the hide
            // image when collapsed.
            if (isExpanded) {
                holder.mIv_Arrow.setBackgroundResource(R.drawable.story_date_drop);
            } else {
                holder.mIv_Arrow.setBackgroundResource(R.drawable.story_date_hide);
            }

            // A selected group gets the red-toned background, light text and the selected icon,
            // and every unselected group is set back to the normal colors, because a recycled view
            // keeps the colors of its last group.
            if (item.isSelect()) {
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
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Since childPosition is 0, this is the group's first picture, and its IsPictureSelect
        // flag later decides whether taps toggle selection; the group needs at least one picture,
        // or get throws.
        final PictureItem item = mList.get(groupPosition).getArrPicture().get(childPosition);

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.row_date_child, null);

            holder = new ViewHolder();

            holder.mGridView = (CustomGridView) convertView.findViewById(R.id.gv_date_child_list);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }


        // A new grid adapter is built on each bind over the same picture list object, so it sees
        // the item changes made below.
        final GalleryGridAdapter adapter = new GalleryGridAdapter(mContext, R.layout.row_picture, mList.get(groupPosition).getArrPicture());
        holder.mGridView.setNumColumns(4);
        holder.mGridView.setAdapter(adapter);
        holder.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // MY_CLOUD mode opens the detail screen and passes the tapped index and the whole
                // group list as extras.
                if (strType.equals("MY_CLOUD")) {
                    Intent intent = new Intent(mContext, IndividualPhotoDetailActivity.class);
                    intent.putExtra("ROOM_IDX", strRoomIdx);
                    intent.putExtra("PIC_INDEX",position);
                    intent.putExtra("PICTURE",mList.get(groupPosition).getArrPicture());

                    mContext.startActivity(intent);
                } else {
                    // In selection mode the tapped picture flips between selected and not;
                    // deselecting also clears its order number and sets the checkbox flag, so the
                    // grid shows the empty check mark again.
                    if(item.getIsPictureSelect() == 1) {
                        PictureItem listItem = mList.get(groupPosition).getArrPicture().get(position);

                        if(listItem.getIsSelect() == 1) {
                            listItem.setIsSelect(0);
                            listItem.setSelectPos(0);
                            listItem.setIsCheckBoxSelect(1);
                        } else {
                            listItem.setIsSelect(1);
                            listItem.setIsCheckBoxSelect(0);
                        }

                        // Renumber the selection order of the selected pictures
                        int cnt = 0;
                        // Order numbers follow list position, not tap order: with A at 1 and C at
                        // 2, tapping B gives A=1, B=2, C=3, and then deselecting A gives B=1, C=2.
                        for(int i = 0; i < mList.get(groupPosition).getArrPicture().size(); i++) {
                            if(mList.get(groupPosition).getArrPicture().get(i).getIsSelect() == 1) {
                                mList.get(groupPosition).getArrPicture().get(i).setSelectPos(cnt + 1);
                                cnt++;
                            }
                        }

                        // Redraws the grid so its covers, numbers and check marks match the new
                        // flags.
                        adapter.notifyDataSetChanged();

                        ArrayList<PictureItem> arr = new ArrayList<>();

                        // Collects the selected pictures in list order; when the last selection is
                        // cleared, an empty list is still sent.
                        for (int i = 0; i < mList.get(groupPosition).getArrPicture().size(); i++) {
                            if (mList.get(groupPosition).getArrPicture().get(i).getIsSelect() == 1) {
                                arr.add(mList.get(groupPosition).getArrPicture().get(i));
                            }
                        }

                        // Reports code 100 with the selected pictures to the hosting context.
                        mListener.onFragmentClick(100, arr);
                    } else {
                        // The slideshow gets the list from preferences under the PICTURE key, so
                        // the list is stored before the activity starts and only the index travels
                        // in the intent.
                        PrefManager.setValuePicture(mContext, "PICTURE", mList.get(groupPosition).getArrPicture());

                        Intent intent = new Intent(mContext, PictureSlideShow.class);
                        intent.putExtra("PIC_INDEX",position);
                        mContext.startActivity(intent);
                    }
                }
            }
        });



        return convertView;
    }
}
