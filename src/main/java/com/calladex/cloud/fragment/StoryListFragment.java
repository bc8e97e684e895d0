/*
 * Lists the story room's pictures in a ListView through StoryListAdapter. The room comes from the
 * "STORY_ROOM" argument and the pictures from the same "PICTURE" preference entry the grid
 * fragment reads. Tapping a row opens the photo detail screen. The public OnClickHandler lets the
 * room's owner change a photo's location through StoryRoomActivity, or its description through
 * InputDescriptionDialog2 and NewModifyPhotoInfoTask. Both edits change the PictureItem inside
 * mArrPicture and refresh the adapter: the description after its request returns a result, the
 * location when onActivityResult receives REQUEST_CHANGE_PHOTO_GPS with RESULT_OK and the position
 * from the "POS" extra.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.IndividualPhotoDetailActivity;
import com.calladex.cloud.activity.StoryRoomActivity;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.StoryRoomItem;
import com.calladex.cloud.dialog.InputDescriptionDialog2;
import com.calladex.cloud.fragment.adapter.StoryListAdapter;
import com.calladex.cloud.net.NewModifyPhotoInfoTask;
import com.calladex.cloud.net.RequestTask;
import com.bramerel.helper.PrefManager;
import com.google.gson.JsonParseException;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the ListView's item click listener in initList.
 */
public class StoryListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Cast from the host context in onAttach. OnClickHandler further casts it to StoryRoomActivity
     * for location changes.
     */
    private DRMActivity mActivity;

    private StoryListAdapter  mAdapter;
    private ListView mListView;

    /**
     * The same list instance is handed to the adapter, so in-place setter calls followed by
     * notifyDataSetChanged show edits without a new adapter.
     */
    private ArrayList<PictureItem> mArrPicture;

    private ArrayList<String> mArrDatePhotos;

    private StoryRoomItem mStoryRoom;


    private LinearLayout mLl_StoryList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mActivity = (DRMActivity) context;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_story_list,container,false);



        Bundle bundle = getArguments();
        if (bundle != null) {
            mStoryRoom = bundle.getParcelable("STORY_ROOM");
        }

        try {
            // Reads the same "PICTURE" preference entry as the grid view; an entry that can't be
            // read as a list leaves mArrPicture empty.
            mArrPicture = PrefManager.getValuePicture(getActivity(), "PICTURE");

        } catch (JSONException | JsonParseException e) {
            e.printStackTrace();
        }
        // The empty-list fallback keeps initList's size check from failing on a missing entry.
        if (mArrPicture == null)
            mArrPicture = new ArrayList<>();

        initView(rootView);


        return  rootView;
    }

    private void initView(View v) {
        mListView = (ListView) v.findViewById(R.id.listview_story);

        initList(mArrPicture);

    }

    /**
     * Builds the adapter over mArrPicture, which is the list initView passes in, along with the
     * room owner's index parsed from the room. An empty list leaves the ListView with no adapter.
     * A non-numeric owner index throws NumberFormatException from Integer.valueOf.
     */
    private void initList(ArrayList<PictureItem> arr){

        if(arr.size()>0) {
            mAdapter = new StoryListAdapter(mActivity, R.layout.row_story_listimg, mArrPicture, Integer.valueOf(mStoryRoom.getStrUserIdx()));
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }
    }


    /**
     * Expects a clicked view whose tag holds an Integer picture index. When the user is not logged
     * in or is not the owner, neither branch does anything.
     */
    public void OnClickHandler(View v) {

        // only the owner of the story room may edit a photo's location or description
        switch (v.getId()) {
            case R.id.ll_story_img_address:

                if (mActivity.globalInfo.isLogined()) {
                    int nUser_Idx = mActivity.globalInfo.getUserInfo().nUserIdx;
                    int nAdmin_Idx = Integer.valueOf(mStoryRoom.getStrUserIdx());
                    if (nAdmin_Idx == nUser_Idx) {
                        int tagId = (int) v.getTag();

                        ((StoryRoomActivity)mActivity).onChangePhotoGps(mArrPicture.get(tagId), tagId);
                    }
                }

                break;

            case R.id.ll_story_img_desc:

                if (mActivity.globalInfo.isLogined()) {
                    int nUser_Idx = mActivity.globalInfo.getUserInfo().nUserIdx;
                    int nAdmin_Idx = Integer.valueOf(mStoryRoom.getStrUserIdx());
                    if (nAdmin_Idx == nUser_Idx)  {
                        int tagId = (int) v.getTag();

                        onInputDescription(mArrPicture, tagId);

                    }
                }

                break;
        }

    }

    /**
     * The dialog opens with the picture's current description. The description is changed locally
     * only after a non-null result, so a failed request leaves the shown text as it was.
     */
    public void onInputDescription(final ArrayList<PictureItem> arr, final int index) {


        final InputDescriptionDialog2 dlg = new InputDescriptionDialog2(mActivity, arr.get(index).getDescription());
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // A dismissed but unconfirmed dialog sends no request.
                if (!dlg.isConfirmed()) return;

                // The picture's file name is parsed as the photo's integer id, and its DRM value
                // is sent along with the new description.
                new NewModifyPhotoInfoTask(mActivity, mActivity.globalInfo.getUserInfo().nUserIdx, Integer.valueOf(arr.get(index).getFileName()), dlg.getDescription(), arr.get(index).getStrDrm(), new RequestTask.onExecuteListener() {
                    @Override
                    public void onExecute(JSONObject result) {
                        if (result != null) {
                            arr.get(index).setDescription(dlg.getDescription());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }).execute();


            }
        });
        dlg.show();
    }



    @Override
    public void onClick(View v) {
        // For the list image view, the tag is parsed from its string form. POSITION is 1-based and
        // SIZE is prefixed with " / ". For example, tag 2 with five pictures gives "3" and " / 5".
        // ROOM_IDX carries that picture's file name.
        switch (v.getId()) {
            case R.id.iv_story_listImg:
                Intent intent = new Intent(getActivity(), IndividualPhotoDetailActivity.class);
                intent.putExtra("PICTURE", mArrPicture);
                intent.putExtra("ROOM_IDX", mArrPicture.get(Integer.parseInt(v.getTag()+"")).getFileName());
                intent.putExtra("POSITION", (Integer.parseInt(v.getTag()+"") + 1) + "");
                intent.putExtra("SIZE", " / " + mArrPicture.size());
                startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Uses the same extras as the grid fragment's item click: the full list, the room and the
        // tapped position as "PIC_INDEX".
        Intent intent = new Intent(mActivity, IndividualPhotoDetailActivity.class);
        intent.putExtra("PICTURE", mArrPicture);
        intent.putExtra("STORY_ROOM", mStoryRoom);
        intent.putExtra("PIC_INDEX", i);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity act = getActivity();

        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode == GlobalConst.REQUEST_CHANGE_PHOTO_GPS) {
            DRMActivity act2 = mActivity;
            // The updated location comes back as a DRMPhotoInfo under "PhotoInfo". "POS" defaults
            // to 0, so a result without it updates the first picture.
            DRMPhotoInfo pi = data.getParcelableExtra("PhotoInfo");

            final int pos = data.getIntExtra("POS", 0);

            mArrPicture.get(pos).setLat(pi.dLatitude);
            mArrPicture.get(pos).setLng(pi.dLongitude);
            mAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Creates an inflater from the host activity and builds no views with it.
     */
    private void settingData() {

        LayoutInflater inflater = LayoutInflater.from(getActivity());

    }
}
