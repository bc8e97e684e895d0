/*
 * Runs the second step of editing a photo room: a two-section grid shows newly picked photos,
 * headed by an "add" cell, and then the room's photos already on the server, with a counter beside
 * the description field. The room info arrives in the launching intent, and its photo list
 * supplies the new-photo section. Existing photos are fetched page by page into a separate list,
 * and the adapter reads both lists on every refresh. Editing a photo opens another screen with a
 * request code that packs a kind and an index, which onActivityResult decodes. Saving checks the
 * description, the photo selection and the cloud quota, then creates or updates the room on the
 * server before opening the upload screen.
 */
package com.calladex.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.data.GalleryPhotoInfo;
import com.calladex.cloud.data.ModifyRoomInfo;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.net.CreateRoomTask;
import com.calladex.cloud.net.GetPhotoListTask;
import com.calladex.cloud.net.GetUserProfileTask;
import com.calladex.cloud.net.ModifyRoomInfoTask;
import com.calladex.cloud.net.RemovePhotoTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.view.cell.ModifyPhotoCell;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;

import org.json.JSONObject;

public class ModifyRoom2Activity extends DRMActivity implements TextWatcher {
    /**
     * Multiplier that packs a request kind and a list index into one request code as kind * 10000
     * + index; for example, new photo 5 gives 60005, which decodes to 60005 / 10000 = 6 and 60005
     * % 10000 = 5, so indices must stay below 10000.
     */
    final static int MAX_UPLOAD_COUNT = 10000;

    // 사진변경
    final static int REQUEST_MODIFY_ORIGINAL = 3;
    /**
     * Kind 6 marks newly picked photos, and kind 3 marks photos already stored in the room.
     */
    final static int REQUEST_MODIFY_ADDITIONAL = 6;
    /**
     * Photos picked for upload, shown right after the add cell in the first grid section.
     */
    ArrayList<GalleryPhotoInfo> mPhotos;

    /**
     * Room being edited; on save the description is written into it, and for a new room the
     * server-assigned index is written into it too.
     */
    ModifyRoomInfo mRoomInfo;

    StickyGridHeadersGridView mGVPhotos;
    SVGPhotoAdapter mAdapter;

    /**
     * Handed back to the first step when the add cell is tapped.
     */
    int mDefaultRoomIdx;

    // 기존 사진
    ArrayList<DRMPhotoInfo> mOrgPhotos = new ArrayList<DRMPhotoInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_room_2);

        mDefaultRoomIdx = getIntent().getIntExtra("DefaultRoomIdx", 0);

        // The intent must carry "RoomInfo", or the next line fails on a null reference.
        mRoomInfo = getIntent().getParcelableExtra("RoomInfo");
        mPhotos = mRoomInfo.getPhotoList();
        mAdapter = new SVGPhotoAdapter(this);

        mGVPhotos = (StickyGridHeadersGridView)findViewById(R.id.gv_photos);
        mGVPhotos.setAreHeadersSticky(false); // headers scroll together with the items
        mGVPhotos.setAdapter(mAdapter);

        // Scales the spacing by the resolution factor and rounds to the nearest pixel; for
        // example, 8 * 1.5 = 12.0, and adding 0.50001 before truncating still gives 12.
        int iSpaceing = (int)(getResources().getInteger(R.integer.grid_item_spacing) * ResolutionSet.fXpro + 0.50001);
        mGVPhotos.setHorizontalSpacing(iSpaceing);
        mGVPhotos.setVerticalSpacing(iSpaceing);

        setTextOfView(R.id.tv_room_name, mRoomInfo.strRoomName);
        setTextOfView(R.id.edt_description, mRoomInfo.strDescription);

        EditText et = (EditText)findViewById(R.id.edt_description);//description
        et.addTextChangedListener(this);

        // Only a room that already exists on the server (index above 0) has stored photos to
        // fetch; a room not yet created has index 0.
        if(mRoomInfo.nRoomIdx > 0) {
            loadRoomPhotos(0);

        }

        // The default room hides the description, and a single space is stored so that the
        // empty-description check on save still passes.
        if(mRoomInfo.isDefault()==true)   // 기본방 자체의 저장시
        {
            setVisibleView(R.id.layout_description,false);
            setTextOfView(R.id.edt_description,  " ");
        }


        // Applies resolution scaling to the whole view tree once all views are set up.
        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
    }

    @Override
    protected  void onResume() {
        // Redraws the grid in case either photo list changed while another screen was in front,
        // and requests the user profile again on each resume.
        mAdapter.notifyDataSetChanged();
        new GetUserProfileTask(this, null).execute();

        super.onResume();
    }

    @Override
    public void onTopLeftClick(View v) {
        finish();
    }


    /**
     * Fetches one page, appends it to mOrgPhotos and, while the server reports more, requests the
     * next page, so pages arrive in order one after another; a null result ends the chain. Callers
     * that want a fresh list must clear mOrgPhotos first, or pages are appended twice.
     */
    void loadRoomPhotos(int nPageNo) {
        // Final copy so the listener can compute the next page number.
        final int iPageNo = nPageNo;
        new GetPhotoListTask(this, globalInfo.getUserInfo().nUserIdx, mRoomInfo.nRoomIdx, "", "", iPageNo, false, new GetPhotoListTask.onGetPhotoListListner() {
            @Override
            public void onGetPhotoList(ArrayList<DRMPhotoInfo> arrPhotos, boolean hasNext, int nTotal) {
                if (arrPhotos == null)
                    return;

                mOrgPhotos.addAll(arrPhotos);

                mAdapter.notifyDataSetChanged();

                if (hasNext)
                    loadRoomPhotos(iPageNo + 1);

            }
        }).execute();
    }

    /**
     * Reads the photo by position before the request, then removes that object rather than an
     * index once the server answers, so a shift in the list meanwhile cannot drop a different
     * photo. A null reply leaves the list unchanged and skips runAfterRemoved.
     */
    void removeRoomPhoto(final int position, final Runnable runAfterRemoved) {
        final DRMPhotoInfo photo = mOrgPhotos.get(position);
        new RemovePhotoTask(this, globalInfo.getUserInfo().nUserIdx, photo.nPhotoIdx,
                new RequestTask.onExecuteListener() {
                    @Override
                    public void onExecute(JSONObject joReceive) {
                        if (joReceive == null)
                            return;

                        mOrgPhotos.remove(photo);

                        mAdapter.notifyDataSetChanged();

                        if (runAfterRemoved != null)
                            runAfterRemoved.run();
                    }
                }).execute();
    }

    @Override
    public void onTopRightClick(View v) {
        // Checks run in order: description, then photo selection, then quota; the first failure
        // shows a message and stops the save.
        String description = getTextOfView(R.id.edt_description);
        // Only a fully empty string is rejected; whitespace such as the default room's single
        // space passes.
        if(description.equals("")) {
            showToast("사진방의 설명을 등록하세요.");
            return;
        }

        // With nothing new to upload, saving is still allowed when the room already has photos.
        if (mPhotos.isEmpty()) {
            if (mRoomInfo.nPhotoCount == 0) {           // 새로 만든 방이면서 업로드할 사진도 없는경우에는 에러.
                showToast("사진방에 등록할 사진을 선택하세요.");
                return;
            }
        }


        long lTotalUploadSize = 0;
        UserInfo user = globalInfo.getUserInfo();
        // Free quota is in KB, while photo sizes are in bytes, hence the * 1024 below; for
        // example, 1,048,576 KB free against 2 GB of photos exceeds the limit, and the dialog
        // shows 1.00GB and 2.00GB.
        long userAvailableFile = user.lAvailableSize - user.lUsedSize;  // 허용가능한 용량값(kb)
        for (GalleryPhotoInfo info : mPhotos) {
            lTotalUploadSize += info.lFilesize;
        }
        if (lTotalUploadSize > userAvailableFile * 1024) {

            // Integer division drops any leftover bytes below 1 KB.
            long dUploadSize = lTotalUploadSize / 1024;     // byte에서 kb로 변환

            showConfirmDialog(String.format("사진업로드에 필요한 클라우드공간이 부족합니다.\n" +
                            "  사용가능한 공간 : %.2fGB\n" +
                            "  업로드할 파일크기: %.2fGB\n" +
                            "클라우드공간을 추가 결제하시겠습니까?",
                    (double)userAvailableFile/1024/1024, (double)dUploadSize/1024/1024
            ), new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(getDRMActivity(), SpaceMangeActivity.class));
                }
            });
            // The save stops here whether or not the user chooses to buy more space.
            return;
        }

        // 설명을 방 정보에 저장
        mRoomInfo.strDescription = description;


        // The server returns the new room index; a value of 0 or below means failure, and nothing
        // is uploaded.
        if(mRoomInfo.nRoomIdx == 0) {   // 아직 방생성이 되지 않은 경우에는 서버에서 방생성을 진행하여야 한다.(업로드를 위해)
            new CreateRoomTask(this, globalInfo.getUserInfo().nUserIdx, mRoomInfo, new CreateRoomTask.onCreateRoomListener() {
                @Override
                public void onCreateRoom(int nRoomIdx) {
                    if (nRoomIdx <= 0)
                        return;


                    // Stored so that the upload screen receives a room that exists on the server.
                    mRoomInfo.nRoomIdx = nRoomIdx;
                    uploadPhotos();
                }
            }).execute();
        }
        else {
            // An existing room is updated first, and the upload starts only after the server
            // reports success.
            new ModifyRoomInfoTask(this, globalInfo.getUserInfo().nUserIdx, mRoomInfo, new ModifyRoomInfoTask.onModifyRoomInfoListener() {
                @Override
                public void onModifyRoomInfo(boolean isSuccess) {
                    if (!isSuccess)
                        return;

                    uploadPhotos();
                }
            }).execute();
        }
    }
    
    /**
     * Opens the upload screen with the current room info and leaves this screen open beneath it.
     */
    public void uploadPhotos () {
        startActivity(new Intent(this, UploadPhotoActivity.class).putExtra("RoomInfo", mRoomInfo));
    }


    @Override
    protected  void onActivityResult(int nRequestCode, int nResultCode, Intent data) {
        if (nResultCode != RESULT_OK)
            return;

        if (data == null)
            return;

        // Decodes the request code built from MAX_UPLOAD_COUNT; results that were cancelled or
        // came without data are ignored above.
        int nKind = nRequestCode / MAX_UPLOAD_COUNT;
        if (nKind == REQUEST_MODIFY_ADDITIONAL) {      // 사진변경 화면에서 되돌아 올 경우
            int nIndex = nRequestCode % MAX_UPLOAD_COUNT;
            GalleryPhotoInfo uploadInfo = data.getParcelableExtra("PhotoInfo");
            if (uploadInfo != null) {
                // Replaces the edited photo in place and then rebuilds the room's photo map from
                // mPhotos, so its hashCode keys match the new contents.
                mPhotos.set(nIndex, uploadInfo);
                mRoomInfo.clearPhoto();
                for (int i = 0; i < mPhotos.size(); i++) {
                    mRoomInfo.putPhoto(mPhotos.get(i).hashCode(), mPhotos.get(i));
                }

                mAdapter.notifyDataSetChanged();
            }
        }
        else if (nKind == REQUEST_MODIFY_ORIGINAL) {
            int nIndex = nRequestCode % MAX_UPLOAD_COUNT;
            final DRMPhotoInfo orgInfo = data.getParcelableExtra("PhotoInfo");
            if (orgInfo != null) {                  // 기존사진 사진변경
                // Only the presence of a returned photo is checked; the old photo is removed on
                // the server, and the list is then cleared and reloaded from page 0 so it reflects
                // the server's state.
                removeRoomPhoto(nIndex, new Runnable() {
                    @Override
                    public void run() {
                        mOrgPhotos.clear();
                        loadRoomPhotos(0);
                    }
                });
            }
        }
    }

    /**
     * Weighted length used by the 280 counter in afterTextChanged.
     */
    @Override
    public int GetStringLengthMultibyte(String str)
    {
        int len = 0;
        for (int i = 0; i < str.length(); i++)
        {
            String ch = str.substring(i, i+1);
            // Characters that encode to 3 bytes in the default charset count as 2 and all others
            // as 1, for example "가a" gives 3 under UTF-8.
            if (ch.getBytes().length == 3)
                len +=2;
            else
                len +=1;
        }
        return len;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter only displays the weighted length; nothing here caps the input at 280.
        String title = "설명글 (" + GetStringLengthMultibyte(s.toString()) + "/280)";
        ((TextView)findViewById(R.id.tv_desp_length)).setText(title);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Position 0 is the add cell, positions 1 to n are new photos, and the rest are existing
     * photos; header 0 spans the add cell and the new photos, and header 1 spans the existing
     * ones.
     */
    class SVGPhotoAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {
        Context mContext;
        public SVGPhotoAdapter (Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // The extra 1 is the add cell; for example, 2 new and 3 existing photos give 6, with
            // position 0 the add cell, 1 and 2 new photos, and 3 to 5 existing ones.
            return mPhotos.size() + mOrgPhotos.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, because items are looked up in the two lists inside
            // getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ModifyPhotoCell cell;
            if (convertView == null) {
                cell = new ModifyPhotoCell(mContext);
                ResolutionSet._instance.iterateChild(cell);
            } else {
                cell = (ModifyPhotoCell)convertView;
            }

            // Shifts past the add cell so pos indexes mPhotos; for example, position 1 gives 0.
            final int pos = position - 1;

            if (position == 0) {
                cell.setInfo((GalleryPhotoInfo) null);
                cell.setOnAddPhoto(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns to the first step with the same room and closes this screen.
                        startModifyRoom1(mDefaultRoomIdx, mRoomInfo);
                        finish();
                    }
                });
            } else if (pos < mPhotos.size()) {
                cell.setInfo(mPhotos.get(pos));
                cell.setOnAddPhoto(null);

                cell.setOnModify(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Packs the additional-photo kind with pos, so onActivityResult can
                        // replace the right entry.
                        startActivityForResult(new Intent(ModifyRoom2Activity.this, ModifyPhotoActivity.class).putExtra("PhotoInfo", mPhotos.get(pos)), REQUEST_MODIFY_ADDITIONAL * MAX_UPLOAD_COUNT + pos);
                    }
                });

                cell.setOnRemove(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The key is read from the item before it leaves the list; it uses the
                        // same hashCode key that onActivityResult uses when rebuilding the map.
                        mRoomInfo.removePhoto(mPhotos.get(pos).hashCode());
                        mPhotos.remove(pos);
                        notifyDataSetChanged();
                    }
                });

            } else {
                // Index into mOrgPhotos once the add cell and new photos are skipped; for example,
                // with 2 new photos, position 3 gives pos 2 and p 0.
                final int p = pos - mPhotos.size();
                cell.setInfo(mOrgPhotos.get(p));
                cell.setOnAddPhoto(null);

                cell.setOnModify(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivityForResult(new Intent(ModifyRoom2Activity.this, ModifyPhotoActivity.class).putExtra("PhotoInfo", mOrgPhotos.get(p)), REQUEST_MODIFY_ORIGINAL * MAX_UPLOAD_COUNT + p);
                    }
                });

                cell.setOnRemove(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal goes through the server, and the grid changes only after the
                        // reply arrives.
                        removeRoomPhoto(p, null);
                    }
                });
            }

            return cell;
        }

        @Override
        public int getCountForHeader(int header) {
            // The section sizes must add up to getCount: (new + 1) + existing.
            if (header == 0) {
                return mPhotos.size() + 1;
            } else {
                return mOrgPhotos.size();
            }
        }

        @Override
        public int getNumHeaders() {
            return 2;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.divider_view, null);
            }

            // The first header is invisible, and the second draws a red divider above the existing
            // photos.
            if (position == 0) {
                convertView.setBackgroundResource(android.R.color.transparent);
            } else {
                convertView.setBackgroundResource(R.color.red);
            }

            return convertView;
        }
    }

    /**
     * Single-section grid showing the add cell followed by the new photos only, with no
     * existing-photo section.
     */
    class GridPhotoAdapter extends BaseAdapter {
        Context mContext;
        public GridPhotoAdapter (Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mPhotos.size()+1;
        }

        @Override
        public Object getItem(int position) {
            return mPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int pos = position-1;
            ModifyPhotoCell cell;
            if (convertView == null) {
                cell = new ModifyPhotoCell(mContext);
                ResolutionSet._instance.iterateChild(cell);
            } else {
                cell = (ModifyPhotoCell)convertView;
            }

            if (position == 0) {
                cell.setInfo((GalleryPhotoInfo) null);
                cell.setOnAddPhoto(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startModifyRoom1(mDefaultRoomIdx, mRoomInfo);
                        finish();
                    }
                });
            } else {
                cell.setInfo(mPhotos.get(pos));
                cell.setOnAddPhoto(null);
            }

            cell.setOnModify(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 60000 equals REQUEST_MODIFY_ADDITIONAL * MAX_UPLOAD_COUNT, so the result is
                    // handled as an edit of the new photo at pos.
                    startActivityForResult(new Intent(ModifyRoom2Activity.this, ModifyPhotoActivity.class).putExtra("PhotoInfo", mPhotos.get(pos)), pos+60000);
                }
            });

            cell.setOnRemove(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRoomInfo.removePhoto(mPhotos.get(pos).hashCode());
                    mPhotos.remove(pos);
                    notifyDataSetChanged();
                }
            });

            return cell;
        }
    }

}
