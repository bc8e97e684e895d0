/*
 * Lists the pictures passed in the "PICTURE" extra for the room in "ROOM_ITEM" as a one-column
 * RecyclerView. Before the list is built, DRM keywords are read from each non-PNG file's EXIF
 * comment. Row taps go through OnClickHandler, which opens the GPS dialog, the keyword dialog or
 * the filter screen, and records the row in `value` so the filter result can be written back to
 * that row. The upload button makes sure the room has a server index, creating the room first when
 * needed, and then starts UploadPictureDialog with the room and the whole list.
 */
package com.calladex.cloud.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.cloud.activity.adapter.WritePictureContentListAdapter;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.StoryRoomItem;
import com.calladex.cloud.dialog.ChangePhotoGpsDialog2;
import com.calladex.cloud.dialog.InputKeywordsDialog2;
import com.calladex.cloud.dialog.UploadPictureDialog;
import com.calladex.cloud.net.ChangPhotoKwdTask;
import com.calladex.cloud.net.NewCreateRoomTask;
import com.calladex.cloud.net.RequestTask;
import com.bramerel.util.CustomLog;
import com.bramerel.util.Encrypt;
import com.bramerel.util.Utils;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class WritePictureContentList extends DRMActivity implements View.OnClickListener {
    private ImageButton mIb_Upload;
    private RecyclerView mRecyclerView;
    private WritePictureContentListAdapter mAdapter;

    private StoryRoomItem mStoryRoomItem;

    /**
     * The adapter is built on this same list, so changing an item here and calling
     * notifyDataSetChanged updates its row.
     */
    private ArrayList<PictureItem> mArrPicture;

    static final int REQUEST_MODIFY_ORIGINAL = 3;
    static final int REQUEST_MODIFY_ADDITIONAL = 6;

    static final int MAX_UPLOAD_COUNT = 10000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_write_picture_conent_list);

        activities.add(this);

        Bundle extra = getIntent().getExtras();
        // Without extras both the room and the picture list stay null.
        if(extra != null) {
            mStoryRoomItem = extra.getParcelable("ROOM_ITEM");
            mArrPicture = extra.getParcelableArrayList("PICTURE");
        }

        // Restores the last tapped row, so a filter result that arrives after the activity is
        // recreated still updates the right item.
        if(savedInstanceState != null) {
            value = savedInstanceState.getInt("ROW_INDEX", 0);
        }

        initToolbar();
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ROW_INDEX", value);
    }

    private void initToolbar() {
        TextView tv_Title = (TextView) findViewById(R.id.tv_toolbar_title);
        ImageButton ibBack = (ImageButton) findViewById(R.id.ib_toolbar_back);
        ImageButton ib_Search = (ImageButton) findViewById(R.id.ib_toolbar_search);
        ImageButton ib_Done = (ImageButton) findViewById(R.id.ib_toolbar_done);

        // The default room ("YES") gets the fixed title "My Cloud"; any other room shows its own
        // name.
        if(mStoryRoomItem.getStrIsDefault().equals("YES")) {
            tv_Title.setText("My Cloud");
        } else {
            tv_Title.setText(mStoryRoomItem.getStrRoomName());
        }

        // Search and done are hidden and left without handlers; back is the only toolbar action.
        ib_Search.setVisibility(View.INVISIBLE);
        ib_Done.setVisibility(View.INVISIBLE);
        ibBack.setOnClickListener(this);

    }

    private void setDefaultKeyword(int position) {
        String strTag = "";

        if(mStoryRoomItem.getmArrRoomTag() != null) {
            for (int i = 0; i < mStoryRoomItem.getmArrRoomTag().size(); i++) {
                strTag += mStoryRoomItem.getmArrRoomTag().get(i).getNameTag() + "/";
            }
        }
        mArrPicture.get(position).setStrDrm(strTag.substring(0, strTag.length() - 1));
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mIb_Upload = (ImageButton)findViewById(R.id.ib_write_picture_content_list_upload);

        if(mArrPicture != null) {
            for(int i = 0; i < mArrPicture.size(); i++) {
                PictureItem item = mArrPicture.get(i);
                // Non-PNG files may carry encrypted DRM info in their EXIF user comment
                if(!item.getFilePath().contains(".png")) {
                    // Only a non-empty comment is decrypted, and only a decrypted text starting
                    // with "MRD::" is used. For example "MRD::a/b/c" becomes the DRM string
                    // "a/b/c" once the five-character prefix is cut off.
                    String strExif = Utils.getExif(item.getFilePath(), ExifInterface.TAG_USER_COMMENT);
                    if(strExif.length() > 0){
                        strExif = Encrypt.decrypt(strExif);
                        if(strExif.startsWith("MRD::")){
                            item.setStrDrm(strExif.substring(5));
                        }
                    }
                }
            }
            // No list is built when the extra was missing.
            initList(mArrPicture);
        }

        mIb_Upload.setOnClickListener(this);
    }

    /**
     * The row position travels with the request. The result handler reads the row from the
     * returned "POS" extra rather than from `value`.
     */
    public void onChangePhotoGps(PictureItem item, int pos)
    {
        Intent intent = new Intent(this, ChangePhotoGpsDialog2.class);
        intent.putExtra("PICTURE_ITEM", item);
        intent.putExtra("PICTURE_POS", pos);
        startActivityForResult(intent, GlobalConst.REQUEST_CHANGE_PHOTO_GPS);
    }

    /**
     * The dialog edits one item. After a confirmed dismiss by a logged-in user, the three keywords
     * are sent to the server, and in the callback the local row is updated and redrawn.
     */
    public void onInputKeyword(PictureItem item, int index)
    {
        InputKeywordsDialog2 dlg = new InputKeywordsDialog2(this, item);
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The cast holds because this listener is only attached to the
                // InputKeywordsDialog2 created above.
                final InputKeywordsDialog2 _dlg = (InputKeywordsDialog2)dialog;
                // A cancelled dialog changes nothing, either locally or on the server.
                if(_dlg.isbConfirm() == false)
                    return;

                if(globalInfo.isLogined()) {
                    new ChangPhotoKwdTask(WritePictureContentList.this,
                            String.valueOf(globalInfo.getUserInfo().nUserIdx), mStoryRoomItem.getStrRoomIdx(),
                            item.getFileName(), _dlg.getKeyword1(), _dlg.getKeyword2(), _dlg.getKeyword3(), true,
                            new RequestTask.onExecuteListener() {
                                @Override
                                public void onExecute(JSONObject json) {
                                    // The local item is updated whatever the response json
                                    // contains; `index` is the position captured when the dialog
                                    // was opened.
                                    mArrPicture.get(index).setStrKeyword_1(_dlg.getKeyword1());
                                    mArrPicture.get(index).setStrKeyword_2(_dlg.getKeyword2());
                                    mArrPicture.get(index).setStrKeyword_3(_dlg.getKeyword3());
                                    // Keywords are joined with '/', so "sea", "sun" and "" give
                                    // "sea/sun/".
                                    mArrPicture.get(index).setStrDrm(_dlg.getKeyword1()+"/"+_dlg.getKeyword2()+"/"+_dlg.getKeyword3());
                                    mAdapter.notifyDataSetChanged();
                                }
                            }).execute();
                }
            }
        });

        dlg.show();
    }

    private void initList(ArrayList<PictureItem> arrData) {
        // For an empty list no adapter is created, so mAdapter stays null.
        if(arrData.size() > 0 ) {
            mAdapter = new WritePictureContentListAdapter(this,
                    R.layout.row_write_picture_content_list,
                    arrData,
                    mStoryRoomItem);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Row of the last tapped row control. onActivityResult uses it to place the filter result, and
     * it is saved across recreation.
     */
    int value=0;

    /**
     * Each row view's tag must hold its Integer position, and the click ids tell which row control
     * was tapped.
     */
    public void OnClickHandler(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_write_picture_content_list_address:
                value= (Integer) v.getTag();
                onChangePhotoGps(mArrPicture.get(value), value);
                break;

            case R.id.ll_write_picture_content_list_keyword:
                value= (Integer) v.getTag();
                // Logged-out users get no keyword dialog.
                if(globalInfo.isLogined())
                    onInputKeyword(mArrPicture.get(value), value);
                break;

            case R.id.iv_write_picture_content_list_filter:
                value= (Integer) v.getTag();
                Intent intent = new Intent(this, PhotoFilterActivity.class);
                intent.putExtra("PICTURE_ITEM", mArrPicture.get(value));
                // The result comes back under REQUEST_MODIFY_ORIGINAL and is applied to row
                // `value`.
                startActivityForResult(intent, REQUEST_MODIFY_ORIGINAL);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_toolbar_back:
                finish();
                break;
            case R.id.ib_write_picture_content_list_upload: // Upload 버튼 눌렀을 시
                // For the default room, the user's cloud room index is copied in first; "0" means
                // no room exists yet, so one is created before uploading.
                if(mStoryRoomItem.getStrIsDefault().equals("YES")) {
                    CustomLog.d("comm", "globalInfo.getUserInfo().strMyCloudRoomIdx : "+ globalInfo.getUserInfo().strMyCloudRoomIdx);
                    mStoryRoomItem.setStrRoomIdx(globalInfo.getUserInfo().strMyCloudRoomIdx);
                    if(globalInfo.getUserInfo().strMyCloudRoomIdx.equals("0")){
                        new NewCreateRoomTask(this, globalInfo.getUserInfo().nUserIdx, mStoryRoomItem,true,
                                new NewCreateRoomTask.onCreateRoomListener() {
                                    @Override
                                    public void onCreateRoom(int nRoomIdx) {
                                        // The upload screen opens only when creation returns a
                                        // positive index; otherwise the tap has no visible effect.
                                        if (nRoomIdx > 0) {
                                            mStoryRoomItem.setStrRoomIdx(String.valueOf(nRoomIdx));
                                            Intent intent = new Intent(WritePictureContentList.this, UploadPictureDialog.class);
                                            intent.putExtra("ROOM_ITEM", mStoryRoomItem);
                                            intent.putExtra("PICTURE", mArrPicture);
                                            startActivity(intent);
                                        }
                                    }
                                }).execute();
                    }else{
                        Intent intent = new Intent(this, UploadPictureDialog.class);
                        intent.putExtra("ROOM_ITEM", mStoryRoomItem);
                        intent.putExtra("PICTURE", mArrPicture);
                        startActivity(intent);
                    }
                } else {
                    // A non-default room is always created through NewCreateRoomTask before the
                    // upload screen opens.
                    new NewCreateRoomTask(this, globalInfo.getUserInfo().nUserIdx, mStoryRoomItem,true,
                            new NewCreateRoomTask.onCreateRoomListener() {
                        @Override
                        public void onCreateRoom(int nRoomIdx) {
                            if (nRoomIdx > 0) {
                                mStoryRoomItem.setStrRoomIdx(String.valueOf(nRoomIdx));
                                Intent intent = new Intent(WritePictureContentList.this, UploadPictureDialog.class);
                                intent.putExtra("ROOM_ITEM", mStoryRoomItem);
                                intent.putExtra("PICTURE", mArrPicture);
                                startActivity(intent);
                            }
                        }
                    }).execute();
                }
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled results and results without data are ignored.
        if (resultCode == Activity.RESULT_OK)
        {
            if (data == null)
                return;

            if(requestCode == REQUEST_MODIFY_ORIGINAL) {
                PictureItem mPictureItem = data.getParcelableExtra("PICTURE_ITEM");
                // Only the file path is taken from the returned item; the row's other fields stay
                // as they were.
                mArrPicture.get(value).setFilePath(mPictureItem.getFilePath());
                mAdapter.notifyDataSetChanged();
            }
            else if(requestCode==GlobalConst.REQUEST_CHANGE_PHOTO_GPS)
            {
                DRMPhotoInfo info = data.getParcelableExtra("PhotoInfo");
                // The row defaults to 0 when "POS" is absent, and only latitude and longitude are
                // copied from the returned info.
                int pos = data.getIntExtra("POS", 0);
                CustomLog.d("comm", "onActivityResult() ");
                mArrPicture.get(pos).setLat(info.dLatitude);
                mArrPicture.get(pos).setLng(info.dLongitude);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
