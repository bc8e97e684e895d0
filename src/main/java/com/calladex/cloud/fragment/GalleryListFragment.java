/*
 * Shows pictures in a four-column grid, taking them from a source picked by the "TYPE" argument.
 * The sources are the list passed in ("MY_CLOUD"), the same list in selection mode
 * ("SELECT_PHOTO_ALBUM"), the user's cloud photos fetched from the server ("SELECT_PHOTO"), or the
 * device media store loaded in a background task when no list was passed. Every path ends in
 * initList with mArrPicture, the one list that taps index into. In selection mode, a tap toggles a
 * picture and keeps its numbered order, and the host gets the selected pictures through
 * onFragmentClick. Outside selection mode, a tap opens a detail screen or a slideshow. onAttach
 * must run before onCreateView, because the view setup uses mAct.
 */
package com.calladex.cloud.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.IndividualPhotoDetailActivity;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.activity.PictureSlideShow;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.dialog.LoadingDialog;
import com.calladex.cloud.fragment.adapter.GalleryGridAdapter;
import com.calladex.cloud.net.GetMyCloudTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.ServerInfo;
import com.bramerel.CustomView.VerticalViewPager;
import com.bramerel.helper.PrefManager;
import com.bramerel.util.MediaStoreHelper;
import com.bramerel.validation2.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryListFragment extends DRMFragment implements AdapterView.OnItemClickListener {

    /**
     * Host activity; onAttach casts without checking, so the fragment must be attached to a
     * DRMActivity.
     */
    private DRMActivity mAct;
    /**
     * Stays "GALLERY" when no arguments are given or they lack "TYPE".
     */
    private String strType = "GALLERY";
    private GridView mGridView;
    private VerticalViewPager mVerticalViewPager;
    private GalleryGridAdapter mAdapter;

    /**
     * Selection flags are changed in place on these items, so the adapter built from this same
     * list shows them after notifyDataSetChanged.
     */
    private ArrayList<PictureItem> mArrPicture;
    private RequestManager mRequestManager;
    /**
     * Number of currently selected pictures, which is also the order number given to the next
     * selection.
     */
    private int cnt = 0;

    private OnFragmentClickListener mListener;
    private boolean isPicSelect = false;
    private LoadingDialog dlgLoading = null;

    /**
     * The caller's bundle is expected to carry "TYPE" and, except for the media store and server
     * cases, a "PICTURE" parcelable list.
     */
    public static GalleryListFragment newInstance(Bundle arg) {
        GalleryListFragment fragment = new GalleryListFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_list, container, false);

        mGridView = (GridView) view.findViewById(R.id.gv_gallery_list);
        mVerticalViewPager = (VerticalViewPager) view.findViewById(R.id.vvp_gallery_list);
        mGridView.setNumColumns(4);

        // Uses mAct, so this relies on onAttach having already run.
        mRequestManager = Glide.with(mAct);

        Bundle bundle = getArguments();
        if (bundle != null) {
            strType = bundle.getString("TYPE", "GALLERY");
            // May be null, which the default branch of loadData treats as a request to read the
            // media store.
            mArrPicture = bundle.getParcelableArrayList("PICTURE");
        }

        loadData();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mAct = (DRMActivity) activity;
        if (activity instanceof OnFragmentClickListener) {
            mListener = (OnFragmentClickListener) activity;
        }
    }

    /**
     * Resets every picture's selection and order, and restarts the counter at zero. Each picture
     * gets checkbox flag 1 when selection is turned on, and 0 when it is turned off. This needs
     * mAdapter, which initList creates only for a non-empty list.
     */
    public void setPicSelect(boolean isSelect) {
        isPicSelect = isSelect;
        cnt = 0;

        if (isPicSelect) {
            for (int i = 0; i < mArrPicture.size(); i++) {
                mArrPicture.get(i).setIsSelect(0);
                mArrPicture.get(i).setSelectPos(0);
                mArrPicture.get(i).setIsCheckBoxSelect(1);
            }
        } else {
            for (int i = 0; i < mArrPicture.size(); i++) {
                mArrPicture.get(i).setIsSelect(0);
                mArrPicture.get(i).setSelectPos(0);
                mArrPicture.get(i).setIsCheckBoxSelect(0);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Chooses the picture source from strType; the two list-based cases fill the grid at once,
     * while the server and media store cases fill it when their tasks finish.
     */
    private void loadData() {
        switch (strType) {
            case "MY_CLOUD":
                initList(mArrPicture);
                break;

            case "SELECT_PHOTO_ALBUM":
                // The album variant starts in selection mode with all pictures unselected but
                // showing the selectable checkbox state.
                isPicSelect = true;

                for (int i = 0; i < mArrPicture.size(); i++) {
                    mArrPicture.get(i).setIsSelect(0);
                    mArrPicture.get(i).setSelectPos(0);
                    mArrPicture.get(i).setIsCheckBoxSelect(1);
                }
                initList(mArrPicture);
                break;

            case "SELECT_PHOTO":
                // Requests the cloud photos of the logged-in user; the callback below rebuilds the
                // grid from the response's Room.Photos array.
                GetMyCloudTask it = new GetMyCloudTask(getActivity(), String.valueOf(globalInfo.getUserInfo().nUserIdx), true, new RequestTask.onExecuteListener() {
                    @Override
                    public void onExecute(JSONObject result) {
                        try {
                            JSONObject resultRoom = result.getJSONObject("Room");

                            // Replaces any list that came from the arguments.
                            mArrPicture = new ArrayList<>();

                            JSONArray arrPhoto = resultRoom.getJSONArray("Photos");
                            if (arrPhoto.length() > 0) {
                                for (int i = 0; i < arrPhoto.length(); i++) {
                                    JSONObject photoObject = arrPhoto.getJSONObject(i);

                                    // Missing fields fall back to empty strings, and coordinates
                                    // fall back to 0.0.
                                    String strPhotoIdx = photoObject.optString("PhotoIdx", "");
                                    String strPhoto = photoObject.optString("Photo", "");
                                    String strWidth = photoObject.optString("width", "");
                                    String strHeight = photoObject.optString("height", "");
                                    double dLat = photoObject.optDouble("Lat", 0.0);
                                    double dLng = photoObject.optDouble("Lng", 0.0);
                                    String strDate = photoObject.optString("PhotoDate", "");
                                    // optLong without a default yields 0 when "FileSize" is
                                    // missing or not numeric.
                                    long nSize = photoObject.optLong("FileSize");

                                    String imagePath = ServerInfo.getDownloadImageUrl(strPhoto, false, true, false);
                                    // Only the part before the first space is kept, so "X Y"
                                    // becomes "X"; an empty date splits to a single empty string,
                                    // so arrDate[0] is still safe.
                                    String[] arrDate = strDate.split(" ");

                                    PictureItem pictureItem = new PictureItem(strPhotoIdx, strPhotoIdx, imagePath, arrDate[0], dLat, dLng, "", "", nSize, "", 0, 0, 0, 0, strPhoto, strWidth, strHeight);
                                    mArrPicture.add(pictureItem);
                                }
                            }

                            // The same list object is stored under both keys.
                            PrefManager.setValuePicture(getActivity(), "ORIGIN_PICTURE", mArrPicture);
                            PrefManager.setValuePicture(getActivity(), "PICTURE", mArrPicture);

                            isPicSelect = true;

                            for (int i = 0; i < mArrPicture.size(); i++) {
                                mArrPicture.get(i).setIsSelect(0);
                                mArrPicture.get(i).setSelectPos(0);
                                mArrPicture.get(i).setIsCheckBoxSelect(1);
                            }

                            initList(mArrPicture);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                it.execute();
                break;

            default:
                // Covers "GALLERY" and any unrecognized type.
                if (mArrPicture == null) {
                    new MediaStoreAsyncTask().execute();
                } else {
                    initList(mArrPicture);
                }
                break;
        }
    }

    /**
     * Only a non-empty list swaps the pager for the grid and sets the adapter and tap listener;
     * with an empty list no adapter exists and taps are not handled.
     */
    public void initList(List<PictureItem> arrayList) {
        if (arrayList.size() > 0) {
            mGridView.setVisibility(View.VISIBLE);
            mVerticalViewPager.setVisibility(View.GONE);

            mAdapter = new GalleryGridAdapter(mAct, R.layout.row_picture, arrayList);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isPicSelect) {
            // Deselecting removes this picture's order number and closes the gap, so the remaining
            // numbers stay consecutive from 1. For example, with A=1, B=2, C=3, tapping B clears
            // it, C becomes 2 and A stays 1. B's own flag is cleared before the loop, so the loop
            // skips it.
            if (mArrPicture.get(position).getIsSelect() == 1) {
                int selectNum = mArrPicture.get(position).getSelectPos();

                mArrPicture.get(position).setIsSelect(0);
                mArrPicture.get(position).setSelectPos(0);
                mArrPicture.get(position).setIsCheckBoxSelect(1);

                // Shift down the order numbers of the selections made after the removed one
                for (int i = 0; i < mArrPicture.size(); i++) {
                    int posNum = mArrPicture.get(i).getSelectPos();

                    if (mArrPicture.get(i).getIsSelect() == 1) {
                        if (selectNum <= posNum) {
                            mArrPicture.get(i).setSelectPos(posNum - 1);
                        }
                    }
                }

                // Keeps cnt equal to the number of selected pictures.
                cnt--;
            } else {
                mArrPicture.get(position).setIsSelect(1);
                mArrPicture.get(position).setIsCheckBoxSelect(0);
                cnt++;
                // The new selection gets the next number, e.g. 3 when two are already selected.
                mArrPicture.get(position).setSelectPos(cnt);
            }

            mAdapter.notifyDataSetChanged();

            // Collected in grid order, not selection order; callers needing the tap order must
            // sort by getSelectPos.
            ArrayList<PictureItem> arrList = new ArrayList<>();
            for (int i = 0; i < mArrPicture.size(); i++) {
                if (mArrPicture.get(i).getIsSelect() == 1) {
                    arrList.add(mArrPicture.get(i));
                }
            }
            // mListener is set only if the host implements OnFragmentClickListener, so selection
            // mode relies on that.
            mListener.onFragmentClick(100, arrList);
        } else {
            if (strType.equals("MY_CLOUD")) {
                Intent intent = new Intent(getActivity(), IndividualPhotoDetailActivity.class);
                // The detail screen gets the whole list, the tapped index, and display text, e.g.
                // position 0 of 12 gives "1" and " / 12".
                intent.putExtra("PICTURE", mArrPicture);
                intent.putExtra("ROOM_IDX", mArrPicture.get(position).getFileName());
                intent.putExtra("PIC_INDEX", position);
                intent.putExtra("POSITION", String.valueOf(position + 1));
                intent.putExtra("SIZE", " / " + mArrPicture.size());
                startActivity(intent);
            } else if (strType.equals("GALLERY")) {
                // Only the index and type are passed; other types do nothing on a tap outside
                // selection mode.
                Intent it = new Intent(getActivity(), PictureSlideShow.class);
                it.putExtra("PIC_INDEX", position);
                it.putExtra("TYPE", strType);
                startActivity(it);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class MediaStoreAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dlgLoading = new LoadingDialog(mAct);
            dlgLoading.show();
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        protected Void doInBackground(Void... voids) {
            MediaStoreHelper mediaStoreCore = new MediaStoreHelper(mAct);
            // Assigns the shared list from the worker thread; the grid reads it only after
            // onPostExecute.
            mArrPicture = mediaStoreCore.selectPicture(null);

            PrefManager.setValuePicture(mAct, "ORIGIN_PICTURE", mArrPicture);
            PrefManager.setValuePicture(mAct, "PICTURE", mArrPicture);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Dismisses only while the dialog is still showing, and clears the field so a later
            // run creates a fresh dialog.
            if (dlgLoading != null && dlgLoading.isShowing()) {
                dlgLoading.dismiss();
                dlgLoading = null;
            }

            initList(mArrPicture);
        }
    }
}
