/*
 * Shows the device's photo albums in a grid so the user can pick one. Pictures are queried from
 * MediaStoreHelper on a background thread behind a LoadingDialog. They are then sorted with
 * SortDate and grouped by bucket display name into AlbumItems, which feed the grid adapter.
 * Selecting an album marks it as the only selected one and asks MediaStoreHelper to update the
 * album of the first picture handed to the constructor. OK and Cancel both just dismiss.
 */
package com.calladex.cloud.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.data.AlbumItem;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.fragment.adapter.AlbumListPopupAdapter;
import com.bramerel.util.MediaStoreHelper;
import com.bramerel.util.SortDate;
import com.bramerel.validation2.R;

import java.util.ArrayList;
import java.util.Collections;

public final class GalleryAlbumDialog extends Dialog implements View.OnClickListener {

    private DRMActivity activity;
    private GridView mGridView;
    private ArrayList<AlbumItem> mArrFolder;
    private AlbumListPopupAdapter mAdapter;
    private LoadingDialog dlgLoading;
    private MediaStoreHelper mMediaStoreHelper;
    /**
     * mArrPicture holds the queried gallery pictures; mArrPicture2 is the caller's list, and only
     * its first element's id is used.
     */
    private ArrayList<PictureItem> mArrPicture, mArrPicture2;

    public GalleryAlbumDialog(DRMActivity activity, ArrayList<PictureItem> arrPicture) {
        super(activity);
        this.activity = activity;
        this.mArrPicture2 = arrPicture;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dlg_gallery_album);

        mGridView = (GridView) findViewById(R.id.gv_folder_list);
        findViewById(R.id.btn_gallery_album_ok).setOnClickListener(this);
        findViewById(R.id.btn_gallery_album_cancel).setOnClickListener(this);

        mMediaStoreHelper = new MediaStoreHelper(activity);
        // loadData's background step uses mMediaStoreHelper, so the helper has to be created
        // first.
        loadData();
    }

    private void loadData() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the UI thread, so the loading dialog appears before the
                // query starts.
                dlgLoading = new LoadingDialog(activity);
                dlgLoading.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // This runs off the UI thread; the list is only read in onPostExecute, which runs
                // after this returns.
                mArrPicture = mMediaStoreHelper.selectPicture(null);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(dlgLoading != null && dlgLoading.isShowing()) {
                    dlgLoading.dismiss();
                    dlgLoading = null;
                }
                setFolder();
            }
        }.execute();
    }

    //    앨범 정렬
    private void setFolder() {
        // With no pictures nothing is grouped and the grid is left without an adapter.
        if(mArrPicture == null || mArrPicture.size() <= 0) {
            return;
        }

//        마지막 순 정렬
        Collections.sort(mArrPicture, new SortDate(activity));

//        폴더 정리
        mArrFolder = new ArrayList<>();

        // Albums keep the order in which their first picture appears after sorting; e.g. buckets
        // A, B, A give [A with 2 pictures, B with 1]. Each picture scans the album list linearly
        // by name.
        for(int i=0; i < mArrPicture.size(); i++) {
            PictureItem item = mArrPicture.get(i);
//            앨범 없으면 인덱스 추가
            if(i == 0) {
                ArrayList<PictureItem> pictures = new ArrayList<>();
                pictures.add(mArrPicture.get(i));
                AlbumItem album = new AlbumItem(item.getBucketDisplayName(), false, pictures);
                mArrFolder.add(album);

            } else {
                int nIdx = -1;
                boolean bExist = false;
                for(int j = 0; j < mArrFolder.size(); j++) {
                    if(item.getBucketDisplayName().equals(mArrFolder.get(j).getFolderName())) {
                        nIdx = j;
                        bExist = true;
                        break;
                    }
                }
//                    이미 앨범이 리스트에 있으면 아이템만 추가 아니면 인덱스 추가
                if(bExist) {
                    mArrFolder.get(nIdx).getArrPicture().add(item);

                } else {
                    ArrayList<PictureItem> pictures = new ArrayList<>();
                    pictures.add(mArrPicture.get(i));
                    AlbumItem album = new AlbumItem(item.getBucketDisplayName(), false, pictures);
                    mArrFolder.add(album);
                }
            }
        }
        initList(mArrFolder);
    }

    private void initList(ArrayList<AlbumItem> mArrFolder) {
//        앨범 값 존재 할때
        if(mArrFolder.size() > 0) {

            mAdapter = new AlbumListPopupAdapter(activity, R.layout.row_picture_album_popup, mArrFolder);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
//                    라디오 버튼 리셋
                    for(int j=0; j < mArrFolder.size(); j++) {
                        mArrFolder.get(j).setSelect(false);
                    }
                    mArrFolder.get(i).setSelect(true);
                    mAdapter.notifyDataSetChanged();
                    // Only the id of the first picture in the constructor list is passed, so that
                    // list must be non-empty or get(0) throws.
                    mMediaStoreHelper.updatePictureAlbum(mArrPicture2.get(0).getId());

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons only dismiss; any album update has already happened at item click.
        if(view.getId() == R.id.btn_gallery_album_ok) {
            dismiss();

        } else if (view.getId() == R.id.btn_gallery_album_cancel){
            dismiss();
        }
    }

    @Override
    public void show() {
        // Exceptions from show and dismiss are swallowed, so failures here are silent.
        try {
            super.show();
        } catch(Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch(Exception e) {

        }
    }
    
}
