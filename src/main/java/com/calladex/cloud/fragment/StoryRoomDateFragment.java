/*
 * Shows pictures grouped by date in an expandable list, with one group for each distinct date.
 * onCreateView reads the selected date, the story room and the picture list from the arguments,
 * and falls back to the "PICTURE" preference when no list was passed. initView then attaches the
 * listeners and calls setDate, which sorts and groups the pictures, finds the preselected group
 * and hands the groups to initList to bind the adapter. Expanding a group collapses the group
 * expanded before it and reports the new group's date and pictures to the host activity.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.data.PictureDateItem;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.StoryRoomItem;
import com.calladex.cloud.fragment.adapter.StoryRoomDateAdapter;
import com.bramerel.helper.PrefManager;
import com.bramerel.util.SortDate;
import com.bramerel.validation2.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;

public class StoryRoomDateFragment extends Fragment implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnGroupExpandListener {

    private LinearLayout mLl_StoryList;
    private StoryRoomDateAdapter mAdapter;
    private StoryRoomItem mStoryRoomItem;
    /**
     * Date groups built by setDate; the adapter is built from this same list, so a group position
     * in onGroupExpand indexes it directly.
     */
    private ArrayList<PictureDateItem> mArrPictureDate;
    private ArrayList<PictureItem> mArrPicture;
    private OnFragmentClickListener mListener;
    private ExpandableListView mExpandableListView;
    /**
     * Date from the "SELECT_DATE" argument; an empty string means no group is preselected.
     */
    private String strSelectDate = "";

    //expandablelistView
    private int nPreviousGroup = -1;
    /**
     * Index of the group to scroll to and expand once the adapter is bound, or -1 for none.
     */
    private int nSelectPos = -1;

    //date angle append image
    private int nImgId[] = {R.id.iv_storyimg_one, R.id.iv_storyimg_two, R.id.iv_storyimg_three, R.id.iv_storyimg_four};
    private int nCount = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is only set when the host implements OnFragmentClickListener.
        if (activity instanceof OnFragmentClickListener) {
            mListener = (OnFragmentClickListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story_date_list, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The empty default keeps strSelectDate non-null for the length() check in setDate.
            strSelectDate = bundle.getString("SELECT_DATE", "");
            mStoryRoomItem = bundle.getParcelable("STORY_ROOM");
            mArrPicture = bundle.getParcelableArrayList("PICTURE");
        }
        // Used when there are no arguments or no list in them; if the preference read throws,
        // mArrPicture stays null and setDate shows nothing.
        if (mArrPicture == null) {
            try {
                mArrPicture = PrefManager.getValuePicture(getActivity(), "PICTURE");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs after the arguments are read, because setDate groups mArrPicture and matches
        // strSelectDate.
        initView(view);

        return view;
    }

    private void initView(View view) {
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.el_date);
        mExpandableListView.setOnGroupClickListener(this);
        mExpandableListView.setOnGroupExpandListener(this);
        setDate();
    }

    //choose date then append images with call init list
    private void initList(final ArrayList<PictureDateItem> pictureDateItems) {
        // An empty group list leaves the list view with no adapter.
        if (pictureDateItems.size() > 0) {
            mAdapter = new StoryRoomDateAdapter(getActivity(), pictureDateItems, mStoryRoomItem);
            mExpandableListView.setAdapter(mAdapter);
            // Both branches are posted so they run in a later pass of the UI thread, after the new
            // adapter is attached.
            if (nSelectPos == -1) {
                mExpandableListView.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < pictureDateItems.size(); i++) {
                            mExpandableListView.collapseGroup(i);
                        }
                    }
                });
            } else {
                mExpandableListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Expanding here fires onGroupExpand, so the preselected date is reported
                        // to the host as if the user had opened it.
                        mExpandableListView.setSelection(nSelectPos);
                        mExpandableListView.expandGroup(nSelectPos);
                    }
                });
            }
        }
    }

    //dataList set.
    private void setDate() {
        if (mArrPicture != null) {
            if (mArrPicture.size() > 0) {
                // Grouping below keeps first-seen order, so the group order follows this SortDate
                // ordering.
                Collections.sort(mArrPicture, new SortDate(getActivity()));
                mArrPictureDate = new ArrayList<>();
                // Each picture joins the group whose date string equals its own, otherwise it
                // starts a new group; dates A, A, B give groups A with two pictures and B with
                // one.
                for (int i = 0; i < mArrPicture.size(); i++) {
                    PictureItem pictureItem = mArrPicture.get(i);
                    // The first picture always starts a group because mArrPictureDate is still
                    // empty.
                    if (i == 0) {
                        ArrayList<PictureItem> newArrPictureItem = new ArrayList<>();
                        newArrPictureItem.add(mArrPicture.get(i));

                        PictureDateItem pictureDateItem = new PictureDateItem(pictureItem.getDate(), newArrPictureItem, false);
                        mArrPictureDate.add(pictureDateItem);
                    } else {
                        boolean isDate = false;
                        int pos = -1;
                        for (int j = 0; j < mArrPictureDate.size(); j++) {
                            if (pictureItem.getDate().equals(mArrPictureDate.get(j).getDate())) {
                                isDate = true;
                                pos = j;
                                break;
                            }
                        }
                        if (isDate) {
                            mArrPictureDate.get(pos).getArrPicture().add(pictureItem);
                        } else {
                            ArrayList<PictureItem> newArrPictureItem = new ArrayList<>();
                            newArrPictureItem.add(mArrPicture.get(i));

                            PictureDateItem pictureDateItem = new PictureDateItem(pictureItem.getDate(), newArrPictureItem, false);
                            mArrPictureDate.add(pictureDateItem);
                        }
                    }
                }
                // Hyphens in group dates become spaces before comparing, so the selected date must
                // use spaces. If nothing matches, nSelectPos keeps its earlier value, -1 at first.
                if (strSelectDate.length() > 0) {
                    for (int i = 0; i < mArrPictureDate.size(); i++) {
                        if (mArrPictureDate.get(i).getDate().replace("-", " ").equals(strSelectDate)) {
                            nSelectPos = i;
                            break;
                        }
                    }
                } else {
                    nSelectPos = -1;
                }
                initList(mArrPictureDate);
            }
        }
    }


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves expand and collapse to the list view's default handling.
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Keeps at most one group open: with group 0 open, expanding group 2 collapses 0 and sets
        // nPreviousGroup to 2.
        if (nPreviousGroup != -1 && nPreviousGroup != groupPosition) {
            mExpandableListView.collapseGroup(nPreviousGroup);
        }
        nPreviousGroup = groupPosition;
        String date = mArrPictureDate.get(groupPosition).getDate();
        // The list view's id tells the host which view sent the date and its pictures.
        mListener.onFragmentClick(R.id.el_date, date, mArrPictureDate.get(groupPosition).getArrPicture());
    }
}
