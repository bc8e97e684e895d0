/*
 * Groups a list of pictures by date into an expandable list, with one group per distinct date, and
 * reports taps and expansions to the host activity. onCreate picks where the pictures come from,
 * and onCreateView builds the groups through setDate and initList. The click and expand callbacks
 * share nPos, isPicSelect and nPreviousGroup. In selection mode a tap toggles a whole date and
 * sends the pictures of every selected date with code 100. Otherwise, expanding a date collapses
 * the previous one and sends that date's pictures. setPicSelect needs the groups and adapter built
 * by onCreateView first.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.data.PictureDateItem;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.fragment.adapter.DateAdapter;
import com.bramerel.helper.PrefManager;
import com.bramerel.util.SortDate;
import com.bramerel.validation2.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;

public class DateFragment extends DRMFragment implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener {
    /**
     * Date given by the caller, compared with each group's date after its hyphens become spaces;
     * empty means no group is opened at start.
     */
    private String strSelectDate = "";
    /**
     * Source mode from the arguments: "MY_CLOUD" reads pictures from the bundle, "SELECT_PHOTO"
     * also resets every picture's selection flags in setDate, and any other value reads saved
     * preferences.
     */
    private String strType = "GALLERY";
    private String strRoomIdx = "";
    private ExpandableListView mExpandableListView;
    private DateAdapter mAdapter;
    /**
     * Group index last expanded outside selection mode, or -1 before any expansion; used to
     * collapse the previously opened date.
     */
    private int nPreviousGroup = -1;
    private OnFragmentClickListener mListener;
    private ArrayList<PictureItem> mArrPicture;
    private ArrayList<PictureItem> mArrSelectPicture;
    private ArrayList<PictureDateItem> mArrPictureDate;
    /**
     * Index of the group whose date matches strSelectDate, or -1 when none matches; initList
     * scrolls to and expands it.
     */
    private int nSelectPos = -1;
    /**
     * Index of the group last tapped, 0 until a tap happens; setPicSelect and the SELECT_PHOTO
     * reset act on this group.
     */
    private int nPos = 0;

    /**
     * True while in date selection mode, where taps toggle whole dates and groups are kept
     * collapsed.
     */
    private boolean isPicSelect = false;

    /**
     * Keeps the arguments on the fragment so onCreate can read SELECT_DATE, TYPE, ROOM_IDX and,
     * for MY_CLOUD, PICTURE.
     */
    public static DateFragment newInstance(Bundle args) {
        DateFragment fragment = new DateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // mListener stays null when the activity does not implement the interface, and both group
        // callbacks call it directly, so the host is expected to implement it.
        if(activity instanceof OnFragmentClickListener){
            mListener = (OnFragmentClickListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getArguments();
        if(data != null) {
            strSelectDate = data.getString("SELECT_DATE", "");
            strType = data.getString("TYPE", "GALLERY");
            strRoomIdx = data.getString("ROOM_IDX", "");

            // Only MY_CLOUD takes pictures from the bundle; both other branches, and the
            // no-arguments case, load the list saved in preferences under "PICTURE".
            if(strType.equals("MY_CLOUD")){
                mArrPicture = data.getParcelableArrayList("PICTURE");
            }else if(strType.equals("SELECT_PHOTO"))
            {
                // PrefManager에 저장한 사진 목록을 사용
                try {
                    mArrPicture = PrefManager.getValuePicture(getActivity(), "PICTURE");
                } catch (JSONException e) {
                    // On a parse error the exception is only printed and mArrPicture is left
                    // unassigned.
                    e.printStackTrace();
                }
            }
            else
            {
                try {
                    mArrPicture = PrefManager.getValuePicture(getActivity(), "PICTURE");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            try {
                mArrPicture = PrefManager.getValuePicture(getActivity(), "PICTURE");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_date, container, false);

        mExpandableListView = (ExpandableListView) rootView.findViewById(R.id.el_date);
        mExpandableListView.setOnGroupClickListener(this);
        mExpandableListView.setOnGroupExpandListener(this);
        // Grouping runs here because setDate ends in initList, which needs mExpandableListView to
        // exist.
        setDate();

        return rootView;
    }

    /**
     * Sorts the pictures with SortDate, then builds one PictureDateItem per distinct getDate()
     * value in first-seen order, adding each picture to the group with an equal date. For example,
     * dates A, B, A give group A with two pictures and group B with one. An empty list builds
     * nothing, so mArrPictureDate stays null and no adapter is set.
     */
    private void setDate(){
        boolean bDate;

        if(mArrPicture.size() > 0) {
            Collections.sort(mArrPicture, new SortDate(getActivity()));
            mArrPictureDate = new ArrayList<>();

            for (int i = 0; i < mArrPicture.size(); i++) {
                bDate = false;
                PictureItem item = mArrPicture.get(i);

                // The first picture always opens a new group. Later pictures search every existing
                // group, so a date that isn't adjacent after sorting still joins its group.
                if (i != 0) {
                    int nGroupPos = -1;
                    for (int j = 0; j < mArrPictureDate.size(); j++) {
                        if (item.getDate().equals(mArrPictureDate.get(j).getDate())) {
                            bDate = true;
                            nGroupPos = j;
                            break;
                        }
                    }

                    if (bDate) {
                        mArrPictureDate.get(nGroupPos).getArrPicture().add(item);

                    } else {
                        ArrayList<PictureItem> arrDate = new ArrayList<>();
                        arrDate.add(mArrPicture.get(i));
                        PictureDateItem date = new PictureDateItem(item.getDate(), arrDate, false);
                        mArrPictureDate.add(date);
                    }

                } else {
                    ArrayList<PictureItem> arrDate = new ArrayList<>();
                    arrDate.add(mArrPicture.get(i));
                    PictureDateItem date = new PictureDateItem(item.getDate(), arrDate, false);
                    mArrPictureDate.add(date);
                }
            }

            if (strSelectDate.length() > 0) {
                for (int i = 0; i < mArrPictureDate.size(); i++) {
                    // Group dates use hyphens while strSelectDate uses spaces, so a group date
                    // Y-M-D matches a selected date "Y M D".
                    if (mArrPictureDate.get(i).getDate().replace("-", " ").equals(strSelectDate)) {
                        nSelectPos = i;
                        break;
                    }
                }
            }
            // 선택 해제 후 전체 사진을 선택 가능 상태(setIsPictureSelect(1))로 초기화
            if(strType.equals("SELECT_PHOTO")){
                // nPos is 0 here unless a tap came earlier, and the list is non-empty, so at least
                // one group exists.
                mArrPictureDate.get(nPos).setSelect(false);
                for(int i=0; i< mArrPictureDate.size(); i++) {
                    ArrayList<PictureItem> mInnerArray = mArrPictureDate.get(i).getArrPicture();
                    for(int j=0; j<mInnerArray.size(); j++)
                    {
                        mInnerArray.get(j).setIsSelect(0);
                        mInnerArray.get(j).setSelectPos(0);

                        mInnerArray.get(j).setIsPictureSelect(1);
                        mInnerArray.get(j).setIsCheckBoxSelect(1);
                    }
                }
            }

            initList(mArrPictureDate);
        }
    }

    // 선택 모드 설정. 현재 날짜(nPos)의 사진 선택 상태를 초기화함
    // true이면 선택 가능(1), false이면 선택 불가(0)로 설정
    public void setPicSelect(boolean tmpSelect) {
        // Only the group at nPos is reset, and pictures of other dates keep their flags. Both
        // branches clear that group's selection flag and redraw through mAdapter.
        this.isPicSelect = tmpSelect;

        if(this.isPicSelect) {
            mArrPictureDate.get(nPos).setSelect(false);
            ArrayList<PictureItem> mInnerArray = mArrPictureDate.get(nPos).getArrPicture();
            for(int j=0; j<mInnerArray.size(); j++)
            {
                mInnerArray.get(j).setIsSelect(0);  // 선택됨 유무
                mInnerArray.get(j).setSelectPos(0); // 선택된 순서번호

                mInnerArray.get(j).setIsPictureSelect(1);   // 클릭가능여부
                mInnerArray.get(j).setIsCheckBoxSelect(1);  // CheckBox 표시 여부
            }
            mAdapter.notifyDataSetChanged();
        } else {
            mArrPictureDate.get(nPos).setSelect(false);
            ArrayList<PictureItem> mInnerArray = mArrPictureDate.get(nPos).getArrPicture();
            for(int j=0; j<mInnerArray.size(); j++)
            {
                mInnerArray.get(j).setIsSelect(0);  // 선택됨 유무
                mInnerArray.get(j).setSelectPos(0); // 선택된 순서번호

                mInnerArray.get(j).setIsPictureSelect(0);   // 클릭가능여부
                mInnerArray.get(j).setIsCheckBoxSelect(0);  // CheckBox 표시 여부
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the adapter only for a non-empty group list, passing the type and room index on.
     * When a matching date was found, it scrolls to that group and expands it, which also notifies
     * the expand listener.
     */
    private void initList(ArrayList<PictureDateItem> arrPicture){
        if(arrPicture.size() > 0) {
            mAdapter = new DateAdapter(getActivity(), arrPicture, strType, strRoomIdx);
            mExpandableListView.setAdapter(mAdapter);

            if(nSelectPos != -1){
                mExpandableListView.setSelection(nSelectPos);
                mExpandableListView.expandGroup(nSelectPos);
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // The tapped group is recorded even outside selection mode, so a later setPicSelect resets
        // this group.
        nPos = groupPosition;

        // In selection mode the tap flips the group's flag, and the listener gets the pictures of
        // all currently selected dates in group order, not only the tapped one. With groups 0 and
        // 2 selected, it gets group 0's pictures, then group 2's.
        if(isPicSelect) {
            if (mArrPictureDate.get(groupPosition).isSelect()) {
                mArrPictureDate.get(groupPosition).setSelect(false);
            } else {
                mArrPictureDate.get(groupPosition).setSelect(true);
            }
            mAdapter.notifyDataSetChanged();
            // 선택된 일자의 이미지들만 리스트를 만들어서 넘겨주기
            ArrayList<PictureItem> mSelectedList = new ArrayList<PictureItem>();

            for(int i=0; i< mArrPictureDate.size(); i++)
            {
                // 선택되었냐를 판단!
                if(mArrPictureDate.get(i).isSelect())
                {
                    for(int j=0; j<mArrPictureDate.get(i).getArrPicture().size(); j++) {
                        mSelectedList.add(mArrPictureDate.get(i).getArrPicture().get(j));
                    }
                }
            }
            mListener.onFragmentClick(100, mSelectedList);
        }
        // Returning false lets the list handle the tap as usual by expanding or collapsing the
        // group; in selection mode onGroupExpand then collapses it again.
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // 선택 모드에서는 그룹을 펼치지 않음
        if(isPicSelect){
            mExpandableListView.collapseGroup(groupPosition);
        } else{
            // Outside selection mode the earlier open date is collapsed first, then this group is
            // recorded and its date and pictures are sent with the list's view id as the code.
            if(nPreviousGroup != -1 && nPreviousGroup != groupPosition) {
                mExpandableListView.collapseGroup(nPreviousGroup);
            }
            nPreviousGroup = groupPosition;

            String strDate = mArrPictureDate.get(groupPosition).getDate();
            mListener.onFragmentClick(R.id.el_date, strDate, mArrPictureDate.get(groupPosition).getArrPicture());
        }
    }
}
