/*
 * Shows a story room's pictures in an expandable list under one date-and-place header, and reports
 * expansions and selections to the hosting activity. onCreate reads the picture list from
 * PrefManager, reverse-geocodes the first picture to get an address line and a country icon, and
 * builds a single PictureMapItem holding every picture. loadData builds the same structure from a
 * StoryRoomTask JSON response. onCreateView binds the group list through StoryRoomMapDateAdapter
 * and expands the first group, which fires onGroupExpand and passes that group's pictures to the
 * listener. setPicSelect turns on a selection mode in which group clicks toggle whole groups and
 * send the combined picture list with code 100, while child clicks open
 * IndividualPhotoDetailActivity.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.calladex.cloud.activity.IndividualPhotoDetailActivity;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.PictureMapItem;
import com.calladex.cloud.data.StoryRoomItem;
import com.calladex.cloud.fragment.adapter.StoryRoomMapDateAdapter;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.ServerInfo;
import com.calladex.cloud.net.StoryRoomTask;
import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 스토리 룸 날짜 프래그먼트
 */
public class StoryRoomMapDateFragment extends DRMFragment implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener {

    private ExpandableListView mExpandableListView;
    private ArrayList<PictureItem> mArrPicture;
    /**
     * Groups shown by the list. Each build below creates at most one group, seeded from the first
     * picture, so index 0 is the only group whenever the list is non-empty.
     */
    private ArrayList<PictureMapItem> mArrPictureMap;
    private StoryRoomItem mStoryRoomItem;
    private StoryRoomMapDateAdapter mAdapter;

    /**
     * Stays null if the attached activity does not implement OnFragmentClickListener.
     */
    private OnFragmentClickListener mListener;

    /**
     * Index of the last expanded group, or -1 before any expansion; onGroupExpand uses it to keep
     * only one group open.
     */
    private int nPreviousGroup = -1;
    private String strUserIdx;
    private String strRoomIdx;
    private int nSelectPos = -1;
    /**
     * Selection mode flag set by setPicSelect; it decides whether onGroupClick toggles group
     * selection or does nothing.
     */
    private boolean isPicSelect = false;

    /**
     * Puts the list in the fragment arguments under PICTURE, which Android keeps when it recreates
     * the fragment.
     */
    public static StoryRoomMapDateFragment newInstance(ArrayList<PictureItem> arrPicture) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("PICTURE", arrPicture);

        StoryRoomMapDateFragment fragment = new StoryRoomMapDateFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When there are no arguments, mStoryRoomItem and both index strings stay null instead of
        // taking the empty-string defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStoryRoomItem = bundle.getParcelable("STORY_ROOM");
            strUserIdx = bundle.getString("USER_INDEX", "");
            strRoomIdx = bundle.getString("ROOM_INDEX", "");
        }

        try {
            // A JSONException here or in the loop below is caught at the end and only printed, so
            // grouping stops at that point.
            mArrPicture = PrefManager.getValuePicture(getActivity(), "PICTURE");
            mArrPictureMap = new ArrayList<>();

            for (int index = 0; index < mArrPicture.size(); index++) {
                PictureItem item = mArrPicture.get(index);
                // Only the first picture creates a group, and its date and coordinates label it.
                // Every later picture joins that same group whatever its own date or place, so
                // three pictures give one group of three.
                if (index == 0) {
                    Geocoder gcd = new Geocoder(getActivity());
                    List<Address> addresses = null;
                    int nCountryRes = 0;
                    String strAddress = "";

                    try {
                        // Asks for at most one address. If the call throws IOException or finds no
                        // address, the group keeps an empty address and country resource 0.
                        addresses = gcd.getFromLocation(item.getLat(), item.getLng(), 1);
                        if (addresses != null && addresses.size() > 0) {
                            nCountryRes = GlobalFunc.getCountryIcon(addresses.get(0).getCountryCode());
                            strAddress = String.valueOf(addresses.get(0).getAddressLine(0));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ArrayList<PictureItem> arrPic = new ArrayList<>();
                    arrPic.add(item);

                    PictureMapItem pictureMapItem = new PictureMapItem(item.getDate(), item.getLat(), item.getLng(), strAddress, nCountryRes, arrPic);
                    mArrPictureMap.add(pictureMapItem);

                } else {
                    mArrPictureMap.get(0).getArrPicture().add(item);
                }
            }

            // Writes the group's list back under the same key, so PrefManager holds the same
            // pictures the list shows. This is skipped when there were no pictures.
            if (!mArrPictureMap.isEmpty()) {
                PrefManager.setValuePicture(getActivity(), "PICTURE", mArrPictureMap.get(0).getArrPicture());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_date, container, false);
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.el_date);
        mExpandableListView.setOnGroupClickListener(this);
        mExpandableListView.setOnChildClickListener(this);
        mExpandableListView.setOnGroupExpandListener(this);

        // onAttach has already run, so mListener is set by the time expandGroup inside initList
        // reaches onGroupExpand. With no groups, nothing is bound.
        initList(mArrPictureMap);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OnFragmentClickListener) {
            mListener = (OnFragmentClickListener) activity;
        }
    }

    private void loadData() {

        // Fetches the room for strRoomIdx and strUserIdx. The callback replaces mArrPicture and
        // mArrPictureMap with data parsed from Room.Photos, then saves and rebinds the list as
        // onCreate does.
        StoryRoomTask task = new StoryRoomTask(getActivity(), strRoomIdx, strUserIdx, true, new RequestTask.onExecuteListener() {
            @Override
            public void onExecute(JSONObject result) {
                try {
                    mArrPicture = new ArrayList<>();

                    JSONObject jobjResult = result.getJSONObject("Room");
                    JSONArray jArrPhoto = jobjResult.getJSONArray("Photos");
                    for (int index = 0; index < jArrPhoto.length(); index++) {
                        JSONObject item = jArrPhoto.getJSONObject(index);

                        String strPicIndex = item.optString("PhotoIdx", "");
                        String strFileName = item.optString("Photo", "");
                        String strDescript = item.optString("Description", "");
                        String strKeyword = item.optString("Keyword", "");
                        String strLatitude = item.optString("Lat", "");
                        String strLongitude = item.optString("Lng", "");
                        String strPictureDate = item.optString("PhotoDate", "");
                        String strFileSize = item.optString("FileSize");
                        String strWidth = item.optString("Width", "");
                        String strHeight = item.optString("Height", "");

                        String strKeyword1 = "";
                        String strKeyword2 = "";
                        String strKeyword3 = "";

                        // The literal "//" is excluded because splitting it on "/" gives an empty
                        // array, so temp[0] would fail. Splitting "a/b/c" fills all three
                        // keywords, "a/b" fills two, and "a/b/c/d" keeps only "a".
                        if (!strKeyword.equals("null") && strKeyword.length() > 0 && !strKeyword.equals("//")) {
                            String temp[] = strKeyword.split("/");

                            if (temp.length == 3) {
                                strKeyword1 = temp[0];
                                strKeyword2 = temp[1];
                                strKeyword3 = temp[2];
                            } else if (temp.length == 2) {
                                strKeyword1 = temp[0];
                                strKeyword2 = temp[1];
                            } else {
                                strKeyword1 = temp[0];
                            }
                        }

                        // Keeps only the text before the first space as the picture's date,
                        // dropping any time part.
                        String strOnlyDate[] = strPictureDate.split(" ");
                        // Lat, Lng and FileSize are parsed strictly. An empty or non-numeric value
                        // throws, and the outer catch then abandons the response, leaving
                        // mArrPictureMap and the displayed list unchanged.
                        PictureItem pictureItem = new PictureItem(strPicIndex, ServerInfo.getDownloadImageUrl(strFileName, false, true, false), strOnlyDate[0], Double.parseDouble(strLatitude),
                                Double.parseDouble(strLongitude), "", "", Long.parseLong(strFileSize), "", 0, 0, strKeyword1, strKeyword2, strKeyword3, strKeyword, strFileName, strDescript, strWidth, strHeight);
                        mArrPicture.add(pictureItem);
                    }

                    if (mArrPicture != null) {
                        mArrPictureMap = new ArrayList<>();

                        for (int index = 0; index < mArrPicture.size(); index++) {
                            PictureItem item = mArrPicture.get(index);
                            // Uses the same single-group rule as onCreate: the first photo labels
                            // and seeds the group, and the rest are appended.
                            if (index == 0) {
                                Geocoder gcd = new Geocoder(getActivity());
                                List<Address> addresses = null;
                                int nCountryRes = 0;
                                String strAddress = "";

                                try {
                                    addresses = gcd.getFromLocation(item.getLat(), item.getLng(), 1);
                                    if (addresses != null && addresses.size() > 0) {
                                        nCountryRes = GlobalFunc.getCountryIcon(addresses.get(0).getCountryCode());
                                        strAddress = String.valueOf(addresses.get(0).getAddressLine(0));
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                ArrayList<PictureItem> arrPic = new ArrayList<>();
                                arrPic.add(item);

                                PictureMapItem pictureMapItem = new PictureMapItem(item.getDate(), item.getLat(), item.getLng(), strAddress, nCountryRes, arrPic);
                                mArrPictureMap.add(pictureMapItem);
                            } else {
                                mArrPictureMap.get(0).getArrPicture().add(item);
                            }
                        }

                        // With an empty Photos array, get(0) throws IndexOutOfBoundsException. The
                        // catch below absorbs it, so neither the prefs nor the list are updated.
                        PrefManager.setValuePicture(getActivity(), "PICTURE", mArrPictureMap.get(0).getArrPicture());
                        initList(mArrPictureMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute();
    }

    private void initList(ArrayList<PictureMapItem> arrPictureMap) {
        // An empty list leaves any earlier adapter in place. expandGroup(0) calls onGroupExpand,
        // so the listener gets group 0's pictures as soon as the list is bound.
        if (arrPictureMap.size() > 0) {
            mAdapter = new StoryRoomMapDateAdapter(getActivity(), arrPictureMap);
            mExpandableListView.setAdapter(mAdapter);
            mExpandableListView.expandGroup(0);
        }
    }

    /**
     * Both branches clear every group selection and reset each picture's isSelect and selectPos to
     * 0. They differ only in the picture and checkbox flags, which are 1 when entering selection
     * mode and 0 when leaving it.
     */
    public void setPicSelect(boolean isSelect) {
        isPicSelect = isSelect;

        if (isPicSelect) {
            for (int index = 0; index < mArrPictureMap.size(); index++) {
                mArrPictureMap.get(index).setSelect(false);
                for (int index2 = 0; index2 < mArrPictureMap.get(index).getArrPicture().size(); index2++) {
                    mArrPictureMap.get(index).getArrPicture().get(index2).setIsSelect(0);
                    mArrPictureMap.get(index).getArrPicture().get(index2).setSelectPos(0);
                    mArrPictureMap.get(index).getArrPicture().get(index2).setIsPictureSelect(1);
                    mArrPictureMap.get(index).getArrPicture().get(index2).setIsCheckBoxSelect(1);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            for (int index = 0; index < mArrPictureMap.size(); index++) {
                mArrPictureMap.get(index).setSelect(false);
                for (int index2 = 0; index2 < mArrPictureMap.get(index).getArrPicture().size(); index2++) {
                    mArrPictureMap.get(index).getArrPicture().get(index2).setIsSelect(0);
                    mArrPictureMap.get(index).getArrPicture().get(index2).setSelectPos(0);
                    mArrPictureMap.get(index).getArrPicture().get(index2).setIsPictureSelect(0);
                    mArrPictureMap.get(index).getArrPicture().get(index2).setIsCheckBoxSelect(0);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapsing the previously open group keeps at most one group expanded. Expanding the
        // same group again collapses nothing.
        if (nPreviousGroup != -1 && nPreviousGroup != groupPosition) {
            mExpandableListView.collapseGroup(nPreviousGroup);
        }
        nPreviousGroup = groupPosition;

        // Reports with the list view's id as the code, which keeps it apart from the 100 sent by
        // onGroupClick.
        mListener.onFragmentClick(R.id.el_date, mArrPictureMap.get(groupPosition).getArrPicture());
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Outside selection mode a group click changes nothing here and only the default expand or
        // collapse happens.
        if (isPicSelect) {
            if (mArrPictureMap.get(groupPosition).isSelect())
                mArrPictureMap.get(groupPosition).setSelect(false);
            else
                mArrPictureMap.get(groupPosition).setSelect(true);

            mAdapter.notifyDataSetChanged();

            // Gathers the pictures of every selected group in group order. For example, groups 0
            // and 2 selected with 3 and 2 pictures give a five-item list, and no selected group
            // sends an empty list.
            ArrayList<PictureItem> arrPicture = new ArrayList<>();
            for (int index = 0; index < mArrPictureMap.size(); index++) {
                if (mArrPictureMap.get(index).isSelect()) {
                    for (int index2 = 0; index2 < mArrPictureMap.get(index).getArrPicture().size(); index2++) {
                        arrPicture.add(mArrPictureMap.get(index).getArrPicture().get(index2));
                    }
                }
            }

            mListener.onFragmentClick(100, arrPicture);
        }
        // Returning false lets ExpandableListView still expand or collapse the group, so in
        // selection mode an expanding click also reaches onGroupExpand.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        Intent intent = new Intent(getActivity(), IndividualPhotoDetailActivity.class);
        // Sends the whole group's list along with the clicked position and that picture's file
        // name. The room index comes from the "STORY_ROOM" argument, or from "ROOM_INDEX" when that is absent.
        intent.putExtra("PICTURE", mArrPictureMap.get(groupPosition).getArrPicture());
        intent.putExtra("ROOM_IDX", mStoryRoomItem != null ? mStoryRoomItem.getStrRoomIdx() : strRoomIdx);
        intent.putExtra("PHOTO_INDEX", mArrPictureMap.get(groupPosition).getArrPicture().get(childPosition).getFileName());
        // PIC_INDEX is the child's position within the PICTURE list sent above, so it indexes that
        // list directly.
        intent.putExtra("PIC_INDEX", childPosition);
        startActivity(intent);

        // Returning false marks the click as unhandled; the detail activity has already been
        // started at this point.
        return false;
    }
}
