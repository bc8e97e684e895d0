/*
 * Runs as an activity that receives a story room and a list of pictures in its intent extras,
 * shows them in a grid, and sends them to the server one at a time. Once the grid is built, the
 * combined picture size is checked against the user's free space, and only if it fits does
 * registerPhoto(0) start the chain. registerPhoto skips entries not waiting and starts either a
 * file upload or a server-side copy; each task's completion callback calls registerPhoto(index+1).
 * The callbacks share the counters behind the progress bar and labels, and reaching the end of the
 * list opens the room screen and finishes every registered activity.
 */
package com.calladex.cloud.dialog;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.MyCloudActivity;
import com.calladex.cloud.activity.SpaceMangeActivity2;
import com.calladex.cloud.activity.StoryRoomActivity;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.StoryRoomItem;
import com.calladex.cloud.data.UploadPhotoInfo;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.dialog.adapter.UploadPictureGridAdapter;
import com.calladex.cloud.net.NewCopyFromDefaultTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.UploadTask;
import com.bramerel.helper.TypeHelper;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONObject;

public final class UploadPictureDialog extends DRMActivity implements View.OnClickListener {

    private ArrayList<PictureItem> mArrPicture;
    /**
     * Built in initView with one entry per element of mArrPicture, in the same order, so an index
     * names the same picture in both lists; the grid adapter displays this list and reads its
     * upload flags.
     */
    private ArrayList<UploadPhotoInfo> mPhotos;
    private StoryRoomItem mStoryRoomItem;
    private UploadPictureGridAdapter mAdapter;

    private GridView mGridView;
    private TextView mTv_StartPos;
    private TextView mTv_TotalCnt;
    private ImageButton mIb_Pause;
    private ProgressBar mProgressBar;

    private int nPos;
    private int nCurrentIndex = 0;
    /**
     * Starts at 1 and is shown before being incremented, so the label reads 1 at start, still 1
     * after the first success (counter becomes 2), and 2 after the second.
     */
    private int nTotalUploaded = 1;
    /**
     * Sum of getSize over all pictures; divisor for the progress percentage and the value compared
     * with free space.
     */
    private long lTotalSize = 0;
    private long lUploadedSize = 0;

    /**
     * The running task, kept so setCancel can cancel it when the user pauses or closes.
     */
    private AsyncTask uploadTask;
    /**
     * Set only by the close button; registerPhoto returns at once while it is true, so no further
     * task is started.
     */
    private boolean mClosed = false;
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_upload_picture);
        // Registers this activity in the shared list that registerPhoto finishes in full when the
        // last picture has been processed.
        activities.add(this);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            mStoryRoomItem = extras.getParcelable("ROOM_ITEM");
            mArrPicture = extras.getParcelableArrayList("PICTURE");
        }
        initView();
    }

    private void initView()
    {
        mGridView = (GridView) findViewById(R.id.gv_upload_picture_list);
        mTv_StartPos = (TextView) findViewById(R.id.tv_upload_picture_upload_cnt);
        mTv_TotalCnt = (TextView) findViewById(R.id.tv_upload_picture_total_cnt);
        mIb_Pause = (ImageButton)findViewById(R.id.ib_upload_picture_pause);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar_upload_picture);

        findViewById(R.id.input_upload_picture_close).setOnClickListener(this);

        mProgressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.e20613), PorterDuff.Mode.SRC_IN);
        if(mArrPicture != null) {
            mPhotos = new ArrayList<>();
            for(int i = 0; i<mArrPicture.size(); i++) {
                lTotalSize += mArrPicture.get(i).getSize();
                mPhotos.add(new UploadPhotoInfo(mArrPicture.get(i)));
            }
            // Building the list also runs the space check, so uploading begins straight from
            // onCreate.
            initList(mPhotos);
        }

        setTextOfView(R.id.tv_upload_picture_upload_cnt, ""+nTotalUploaded);
        setTextOfView(R.id.tv_upload_picture_total_cnt, ""+mArrPicture.size());
        mIb_Pause.setOnClickListener(this);
    }

    private void setUploadSpace(){
        UserInfo userInfo = globalInfo.getUserInfo();
        long nAvailableSize = userInfo.lAvailableSize - userInfo.lUsedSize;
        // Example: with nAvailableSize 1000 the threshold is 1,024,000, so an lTotalSize of
        // 2,000,000 shows the warning instead of starting.
        if (lTotalSize > nAvailableSize*1024) {
            lTotalSize = lTotalSize / 1024;
            // In this branch registerPhoto is never called, so no upload starts; the confirm
            // action only opens the space management screen.
            showConfirmDialog2(String.format(getString(R.string.msg_photo_upload_waring), ((double) nAvailableSize / 1024.0 / 1024.0), ((double)lTotalSize / 1024.0 / 1024.0)), new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(getDRMActivity(), SpaceMangeActivity2.class));
                }
            });
        } else {
            registerPhoto(0);
        }
    }

    private void initList(ArrayList<UploadPhotoInfo> photos) {
        // With an empty list no adapter is set and the chain is never started.
        if(photos.size() > 0) {
            mAdapter = new UploadPictureGridAdapter(this, R.layout.row_picture2, photos);
            mGridView.setAdapter(mAdapter);

            setUploadSpace();
        }
    }

    /**
     * Reads the MediaStore DATA column of the first row for the given URI; returns null when the
     * query yields no cursor, and the cursor is always closed.
     */
    public String getPath(Uri uri) {
        // 미디어스토어에서 URI의 파일 경로를 조회합니다.
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        // 파일 경로를 반환합니다.
        if( cursor != null ){
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    public void uploadPhoto(final int index) {

        // Records the in-flight index so pause and close cancel the right item.
        nCurrentIndex = index;
        final PictureItem file = mArrPicture.get(index);

        String strTitle = "";

        // Keyword stays empty unless the text is non-empty, not "//", and accepted by
        // TypeHelper.isHangul; spaces are sent as %20.
        if(file.getStrDrm() != null && file.getStrDrm().length()>0 && !file.getStrDrm().equals("//")) {
            if (TypeHelper.isHangul(file.getStrDrm()))
                strTitle = file.getStrDrm().replaceAll(" ", "%20");
        }

        // The path carries user index, room index, latitude, longitude and date; the keyword goes
        // in the query string.
        String url = "https://app.upload-host.example/netproc/upload_image/" +
                globalInfo.getUserInfo().nUserIdx + "/" + mStoryRoomItem.getStrRoomIdx() + "/" + file.getLat() + "/" +
                file.getLng() + "/" + file.getDate() + "?Keyword="+strTitle;

        uploadTask = new UploadTask(this, url, file.getFilePath(), new UploadTask.onUploadListener() {
            @Override
            public void onUpload(JSONObject jsonObj) {
                // A null JSON result counts as a failure; success or failure, the chain moves on
                // to the next index.
                if (jsonObj != null) {
                    mPhotos.get(index).nUploadStatus = UploadPhotoInfo.UPLOAD_SUCCESS;
                    mPhotos.get(index).nIsUpload = 1;
                    setTextOfView(R.id.tv_upload_picture_upload_cnt, ""+nTotalUploaded);
                    setTextOfView(R.id.tv_upload_picture_total_cnt, ""+mArrPicture.size());
                    nTotalUploaded++;
                } else {
                    mPhotos.get(index).nUploadStatus = UploadPhotoInfo.UPLOAD_FAIL;
                }
                registerPhoto(index+1);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onProgress(Long total, Long uploaded) {
                // Adds only the growth since this photo's last report, e.g. a previous 300 and now
                // 500 adds 200, so repeated callbacks are not counted twice.
                lUploadedSize += (uploaded-mPhotos.get(index).lUploadSize);
                mPhotos.get(index).lUploadSize = uploaded;
                mAdapter.notifyDataSetChanged();

                // Example: 250 uploaded of 1000 total gives 25.
                long percent = lUploadedSize * 100 / (lTotalSize);
                mProgressBar.setProgress((int)percent);
            }

            @Override
            public void onCancel() {
                mPhotos.get(index).nUploadStatus = UploadPhotoInfo.UPLOAD_CANCEL;
                mAdapter.notifyDataSetChanged();
            }
        }).execute();
    }

    public void moveDefaultPhoto(final int index) {
        nCurrentIndex = index;
        PictureItem file = mArrPicture.get(index);
        // Both the picture id and the room index must be decimal integer strings, or
        // Integer.parseInt throws NumberFormatException.
        uploadTask = new NewCopyFromDefaultTask(this, globalInfo.getUserInfo().nUserIdx,
                Integer.parseInt(file.getId()) ,Integer.parseInt(mStoryRoomItem.getStrRoomIdx()), new RequestTask.onExecuteListener() {
            @Override
            public void onExecute(JSONObject jsonObj) {
                if (jsonObj != null) {
                    mPhotos.get(index).nUploadStatus = UploadPhotoInfo.UPLOAD_SUCCESS;
                    mPhotos.get(index).nIsUpload = 1;
                    setTextOfView(R.id.tv_upload_picture_upload_cnt, ""+nTotalUploaded);
                    setTextOfView(R.id.tv_upload_picture_total_cnt, ""+mArrPicture.size());
                    nTotalUploaded++;

                    // The copy reports no progress, so the whole file size is added at once on
                    // success.
                    lUploadedSize += mPhotos.get(index).lFileSize;
                    long percent = lUploadedSize * 100 / (lTotalSize);
                    mProgressBar.setProgress((int)percent);
                } else {
                    mPhotos.get(index).nUploadStatus = UploadPhotoInfo.UPLOAD_FAIL;

                }
                registerPhoto(index+1);
                mAdapter.notifyDataSetChanged();
            }
        });
        ((NewCopyFromDefaultTask)uploadTask)
                .execute();
    }

    /**
     * Drives the sequence: at the end of the list it navigates away; otherwise it starts the next
     * waiting item, whose callback calls back here with index+1.
     */
    public void registerPhoto(final int index) {
        if(mClosed)
            return;
        if(index == mPhotos.size()) {
            // A room whose default flag is "YES" returns to MyCloudActivity; any other room opens
            // StoryRoomActivity with its index under "NO".
            if( mStoryRoomItem.getStrIsDefault().equals("YES") ) {
                Intent intent = new Intent(this, MyCloudActivity.class);
                intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, StoryRoomActivity.class);
                intent.putExtra("NO", mStoryRoomItem.getStrRoomIdx());
                intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                startActivity(intent);
            }
            // Finishes every activity in the shared list, this one included.
            for (int i = 0; i < activities.size(); i++) {
                activities.get(i).finish();
            }
            return;
        }

        UploadPhotoInfo photo = mPhotos.get(index);
        PictureItem file = mArrPicture.get(index);

        // Items not in the wait state, such as cancelled ones, are skipped recursively, one stack
        // frame per skipped item.
        if(photo.nUploadStatus != UploadPhotoInfo.UPLOAD_WAIT) {
            registerPhoto(index+1);
            return;
        }

        photo.nUploadStatus = UploadPhotoInfo.UPLOAD_IN_PROGRESS;

        // An empty id means a local file to upload; otherwise the picture already exists on the
        // server and is copied into the room by id.
        if(file.getId().equals("")){
            uploadPhoto(index);
        } else {
            moveDefaultPhoto(index);
        }
    }

    /**
     * Does nothing for items that are not cancellable; the task is cancelled and the chain
     * advanced only when the item is the one running.
     */
    private void setCancel(final int index) {
        final UploadPhotoInfo photo = mPhotos.get(index);
        if(!photo.isCancellable())
            return;

        photo.setCancelled();

        if(index == nCurrentIndex && uploadTask != null) {
            uploadTask.cancel(true);
            registerPhoto(index+1);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.input_upload_picture_close)
        {
            // Set before setCancel so the registerPhoto call inside it returns at once instead of
            // starting the next item.
            mClosed = true;
            setCancel(nCurrentIndex);
            finish();
        }
        else if (v.getId() == R.id.ib_upload_picture_pause){
            // Pause cancels the current item only; the chain continues with the next one.
            setCancel(nCurrentIndex);
        }
    }
}
