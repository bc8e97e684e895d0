/*
 * Shows a full-screen slideshow of the picture list stored in preferences under "PICTURE", using a
 * ViewPager with a Gallery thumbnail strip below it. The page listener and the item listener keep
 * the two in step, and both write nSelectPos and the isSelect flag on each PictureItem. A Timer
 * posts messages to a Handler on the main thread to advance pages. onPause stops that timer and
 * records whether it was running, so onResume can restart it. An info toggle fills eighteen text
 * views from EXIF tags, a geocoded address and item fields, while a more menu offers delete, save
 * or share depending on the TYPE extra and login state.
 */
package com.calladex.cloud.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calladex.cloud.activity.adapter.PicturePagerAdapter;
import com.calladex.cloud.activity.adapter.ThumbnailAdapter;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.net.NewRemovePhotoTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.ServerInfo;
import com.calladex.cloud.net.StoryRoomTask;
import com.bramerel.helper.PrefManager;
import com.bramerel.helper.TypeHelper;
import com.bramerel.util.CustomLog;
import com.bramerel.util.Encrypt;
import com.bramerel.util.MediaStoreHelper;
import com.bramerel.util.Utils;
import com.bramerel.validation2.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own page, thumbnail-selection and click listener; initView registers all three
 * roles.
 */
public class PictureSlideShow extends DRMActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemSelectedListener, View.OnClickListener {

    private ViewPager mViewPager;
    private Gallery mGallery;

    private LinearLayout mLl_Play;
    private LinearLayout mLl_Pause;

    /**
     * The EXIF panel; onBackPressed and the info button both toggle it, and it must exist before
     * any of them run.
     */
    private View mView_ExifInfo;
    /**
     * Slot i holds the view found for nId_Tv[i], so both arrays must stay the same length.
     */
    private TextView[] mTv_ExifInfo = new TextView[18];

    private TextView mTv_CurCnt;
    private TextView mTv_TotalCnt;

    private ArrayList<PictureItem> mArrPicture;
    private ArrayList<PictureItem> mArrDatePicture;
    private PicturePagerAdapter mPagerAdapter;

    /**
     * Non-null only while autoplay runs; stopViewPager nulls it, and onPause reads that to decide
     * whether playback resumes.
     */
    private Timer mPictureTimer = null;
    private boolean isPlayingOnPause = false;
    private Thread mThread;
    private Handler mHandler;

    private ThumbnailAdapter mThumbnailAdapter;

    /**
     * setExifInfo reads these by position (0 date, 3 and 4 size, 5 orientation, 6 to 13 camera
     * fields), so reordering changes which tag lands in which slot.
     */
    private String[] attributes = {
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_IMAGE_WIDTH,
            ExifInterface.TAG_IMAGE_LENGTH,
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL,
            ExifInterface.TAG_FLASH,
            ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_ISO_SPEED_RATINGS,
    };

    private String strUserIdx;
    private String strRoomIdx;

    /**
     * Chooses the menu items, the back destination, the map button target, and is passed to
     * PicturePagerAdapter; it stays "GALLERY" when no extra is given.
     */
    private String strType = "GALLERY";
    /**
     * Zero-based index of the shown picture, shared by the pager, the thumbnails, the timer and
     * the menu actions.
     */
    private int nSelectPos = 0;

    /**
     * The order here defines each slot's meaning in setExifInfo; adding an id without enlarging
     * mTv_ExifInfo makes initExifInfo overrun that array.
     */
    private int[] nId_Tv = {
            R.id.tv_exif_info_title,
            R.id.tv_exif_info_keyword,
            R.id.tv_exif_info_type,
            R.id.tv_exif_info_date,
            R.id.tv_exif_info_album,
            R.id.tv_exif_info_location,
            R.id.tv_exif_info_size,
            R.id.tv_exif_info_resolution,
            R.id.tv_exif_info_orientation,
            R.id.tv_exif_info_manufacture,
            R.id.tv_exif_info_model,
            R.id.tv_exif_info_flash,
            R.id.tv_exif_info_focal_length,
            R.id.tv_exif_info_white_balance,
            R.id.tv_exif_info_aperture,
            R.id.tv_exif_info_exposure_time,
            R.id.tv_exif_info_iso,
            R.id.tv_exif_info_path,
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show);
        initView();
        initExifInfo();

        // Without extras the fields keep their defaults, so the type is "GALLERY" and the first
        // picture opens.
        Bundle extras           = getIntent().getExtras();
        if(extras != null){
            strType             = extras.getString("TYPE", "GALLERY");
            nSelectPos          = extras.getInt("PIC_INDEX", 0);
            strUserIdx          = extras.getString("USER_INDEX", "");
            strRoomIdx          = extras.getString("ROOM_INDEX", "");
        }
        try {
            // The picture list comes from preferences, not from the intent; a null list leaves
            // both adapters unset and the total counter empty.
            mArrPicture = PrefManager.getValuePicture(PictureSlideShow.this, "PICTURE");
            if (mArrPicture != null) {
                mTv_TotalCnt.setText(String.valueOf(mArrPicture.size()));
                initList(mArrPicture);
                initThumbnailList(mArrPicture);
            }

            // The start index is applied after the adapters exist; PIC_INDEX 3 opens the fourth
            // picture, and the gallery is moved separately because each widget reports only its
            // own selection.
            mViewPager.setCurrentItem(nSelectPos, true);
            mGallery.setSelection(nSelectPos);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts only if onPause saw a running timer; the play and pause buttons are
        // swapped back to the playing state.
        if (isPlayingOnPause) {
            isPlayingOnPause = false;
            mLl_Play.setVisibility(View.GONE);
            mLl_Pause.setVisibility(View.VISIBLE);
            startViewPager();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CustomLog.d("comm","onPause stopViewPager()");
        // Must be read before stopViewPager, which nulls the timer.
        isPlayingOnPause = mPictureTimer != null;
        stopViewPager();
    }

    /**
     * Reads serialized PictureItem objects until a null object is read; at stream end readObject
     * throws EOFException, an IOException, which is caught, so the list holds whatever was read
     * before it.
     */
    private ArrayList<PictureItem> byteToList(byte[] imgBytes) {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(imgBytes);
        ObjectInputStream objIs = null;
        ArrayList<PictureItem> resultList = new ArrayList<>();
        try {
            objIs = new ObjectInputStream(byteArrayInputStream);
            while (true) {
                Object object = objIs.readObject();
                if (object == null) {
                    break;
                }
                resultList.add((PictureItem) object);
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (objIs != null) {
                try {
                    objIs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultList;
    }

    /**
     * <p>
     * <b> 화면 맵핑</b></p>
     */
    private void initView() {
        // Binds the views and wires every listener; the current counter starts at "1" and the map
        // button is always made visible.
        mViewPager = (ViewPager) findViewById(R.id.viewpager_slide_show_picture);
        mGallery = findViewById(R.id.gallery_slide_show_thumbnail);

        LinearLayout ll_Info = (LinearLayout) findViewById(R.id.ll_slide_show_info);
        mLl_Play = (LinearLayout) findViewById(R.id.ll_slide_show_play);
        mLl_Pause = (LinearLayout) findViewById(R.id.ll_slide_show_pause);
        LinearLayout ll_MapDirect = (LinearLayout) findViewById(R.id.ll_slide_show_map_direct);

        mTv_CurCnt = (TextView) findViewById(R.id.tv_slide_show_cur_cnt);
        mTv_TotalCnt = (TextView) findViewById(R.id.tv_slide_show_total_cnt);

        ImageButton ib_Back = (ImageButton) findViewById(R.id.ib_slide_show_back);
        ImageButton ib_More = (ImageButton) findViewById(R.id.ib_slide_show_more);

        // Zero spacing makes the thumbnails sit edge to edge.
        mGallery.setSpacing(0);
        ll_MapDirect.setVisibility(View.VISIBLE);
        mTv_CurCnt.setText("1");
        mViewPager.addOnPageChangeListener(this);
        mGallery.setOnItemSelectedListener(this);

        ll_Info.setOnClickListener(this);
        mLl_Play.setOnClickListener(this);
        mLl_Pause.setOnClickListener(this);
        ll_MapDirect.setOnClickListener(this);
        ib_Back.setOnClickListener(this);
        ib_More.setOnClickListener(this);
    }

    /**
     * 사진의 EXIF 정보 초기화
     * <BR>[상세 기능]
     * <BR>- 사진의 EXIF 정보를 저장하는 TextView 멤버변수 초기화
     */
    private void initExifInfo() {
        mView_ExifInfo = findViewById(R.id.view_exif_info);
        // Each view is looked up inside the EXIF panel rather than the whole layout.
        for (int i = 0; i < nId_Tv.length; i++) {
            mTv_ExifInfo[i] = mView_ExifInfo.findViewById(nId_Tv[i]);
        }
    }

    /**
     * 사진의 EXIF 정보 세팅
     * <BR>[상세 기능]
     * <BR>- 사진의 EXIF 정보를 세팅
     *
     * @param item : 사진의 EXIF 정보를 가지고 있는 {@link com.calladex.cloud.data.PictureItem} 객체
     */
    private void setExifInfo(PictureItem item) {
        // An IOException while opening the file's EXIF data skips all of the filling, so the panel
        // keeps the previous picture's text.
        try {
            ExifInterface exifInterface = new ExifInterface(item.getFilePath());
            String userComment = Utils.getExif(item.getFilePath(), ExifInterface.TAG_USER_COMMENT);
            String strKeyword = "";

            if (userComment.length() > 0) {
                String decryptUserComment = Encrypt.decrypt(userComment);
                // A keyword is shown only if the user comment decrypts to text starting with
                // "MRD::", the rest is neither empty nor "//", and TypeHelper.isHangul accepts
                // it; otherwise slot 1 is empty.
                if (decryptUserComment.startsWith("MRD::")) {
                    String strDecryptKeyword = decryptUserComment.replace("MRD::", "");
                    if ((strDecryptKeyword.length() > 0) && (!strDecryptKeyword.equals("//"))) {
                        CustomLog.d("comm", "strKeyword : " + strDecryptKeyword);
                        if (TypeHelper.isHangul(strDecryptKeyword)) {
                            strKeyword = strDecryptKeyword;
                        }
                    }
                }
            }

            mTv_ExifInfo[0].setText(item.getFileName());
            mTv_ExifInfo[1].setText(strKeyword);
            mTv_ExifInfo[2].setText(item.getMine_type());
            mTv_ExifInfo[3].setText(exifInterface.getAttribute(attributes[0]));
            mTv_ExifInfo[4].setText(item.getBucketDisplayName());

            // Reverse geocodes the item's coordinates, asking for at most one result; only the
            // first address line is shown, and with no result or an IOException slot 5 keeps its
            // earlier text.
            Geocoder geocoder = new Geocoder(this);
            List<Address> address = null;
            try {
                address = geocoder.getFromLocation(item.getLat(), item.getLng(), 1);
                if (address != null && address.size() > 0) {
                    String countryCode = address.get(0).getCountryCode();
                    CustomLog.d("comm", "countryCode : " + countryCode);
                    String adminArea = String.valueOf(address.get(0).getAddressLine(0));
                    mTv_ExifInfo[5].setText(adminArea);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The byte count is formatted for display by the platform Formatter in the current
            // locale.
            mTv_ExifInfo[6].setText(Formatter.formatFileSize(this, item.getSize())); //용량
            String strImageWidth = exifInterface.getAttribute(attributes[3]);
            // Width "4032" and length "3024" give "4032x3024"; a missing width gives an empty
            // field.
            mTv_ExifInfo[7].setText(strImageWidth == null ? "" : strImageWidth.concat("x" + exifInterface.getAttribute(attributes[4]))); //해상도
            // The raw orientation tag goes through Utils.getOrientation and is shown as text.
            mTv_ExifInfo[8].setText(String.valueOf(Utils.getOrientation(exifInterface.getAttribute(attributes[5])))); //방향
            mTv_ExifInfo[9].setText(exifInterface.getAttribute(attributes[6])); //제조사
            mTv_ExifInfo[10].setText(exifInterface.getAttribute(attributes[7])); //모델
            mTv_ExifInfo[11].setText(exifInterface.getAttribute(attributes[8])); //플래쉬
            mTv_ExifInfo[12].setText(exifInterface.getAttribute(attributes[9])); //초점 거리
            mTv_ExifInfo[13].setText(exifInterface.getAttribute(attributes[10])); //화이트밸런스
            mTv_ExifInfo[14].setText(exifInterface.getAttribute(attributes[11])); //조리개
            mTv_ExifInfo[15].setText(exifInterface.getAttribute(attributes[12])); //노출시간
            mTv_ExifInfo[16].setText(exifInterface.getAttribute(attributes[13])); //ISO
            mTv_ExifInfo[17].setText(item.getFilePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the room's photos with StoryRoomTask for strRoomIdx and strUserIdx, builds
     * mArrDatePicture from the response in the callback, then rebuilds counters, adapters and the
     * selected position from it.
     */
    private void loadData() {
        new StoryRoomTask(PictureSlideShow.this, strRoomIdx, strUserIdx, true, new RequestTask.onExecuteListener() {

            @Override
            public void onExecute(JSONObject result) {
                try {
                    mArrDatePicture = new ArrayList<PictureItem>();
                    CustomLog.d("comm","result : " + result);
                    // A response without Room or Photos throws here; the outer catch logs it, and
                    // the views stay unchanged.
                    JSONArray jsonArray = result.getJSONObject("Room").getJSONArray("Photos");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        String strKeyword = "";
                        String strFirst = "";
                        String strSecond = "";
                        String strThird = "";

                        JSONObject jObj = jsonArray.getJSONObject(i);

                        String strPhotoIdx = jObj.optString("PhotoIdx", "");
                        String strPhoto = jObj.optString("Photo", "");
                        String strDescription = jObj.optString("Description", "");
                        strKeyword = jObj.optString("Keyword", "");
                        String strLat = jObj.optString("Lat", "");
                        String strLng = jObj.optString("Lng", "");
                        String strPhotoDate = jObj.optString("PhotoDate", "");
                        String strFileSize = jObj.optString("FileSize");
                        String strWidth = jObj.optString("Width", "");
                        String strHeight = jObj.optString("Height", "");

                        // Splits a keyword like "a/b/c" into three levels, "a/b" into two, and
                        // anything else into the first part only, so "a/b/c/d" keeps just "a"; the
                        // text "null", an empty value or "//" leaves all three empty.
                        if (!strKeyword.equals("null") && strKeyword.length() > 0 ) {
                            CustomLog.d("comm", "strKeyword :" + strKeyword);
                            if (!strKeyword.equals("//")) {
                                String isHan = String.valueOf(TypeHelper.isHangul(strKeyword));
                                CustomLog.d("comm", "Keyword hangul check : " + isHan);

                                String aryKeys[] = strKeyword.split("/");
                                if (aryKeys.length == 3) {
                                    strFirst = aryKeys[0];
                                    strSecond = aryKeys[1];
                                    strThird = aryKeys[2];
                                } else if (aryKeys.length == 2) {
                                    strFirst = aryKeys[0];
                                    strSecond = aryKeys[1];
                                } else {
                                    strFirst = aryKeys[0];
                                }
                            }
                        }

                        // Only the text before the first space of PhotoDate is kept.
                        String aryDate[] = strPhotoDate.split(" ");
                        // An empty or non-numeric Lat, Lng or FileSize throws a
                        // NumberFormatException, which the outer catch takes, so the whole list
                        // build stops at that photo.
                        PictureItem item = new PictureItem(strPhotoIdx,
                                ServerInfo.getDownloadImageUrl(strPhoto, false, true, false), aryDate[0],
                                Double.parseDouble(strLat), Double.parseDouble(strLng), "", "",
                                Long.parseLong(strFileSize), "", 0, 0,
                                strFirst, strSecond, strThird, strKeyword, strPhoto, strDescription, strWidth, strHeight);
                        mArrDatePicture.add(item);

                    }
                    // The counters and both adapters are rebuilt from the server list, then the
                    // saved position is reapplied.
                    if (mArrDatePicture != null) {
                        mTv_TotalCnt.setText(String.valueOf(mArrDatePicture.size()));
                        initList(mArrDatePicture);
                        initThumbnailList(mArrDatePicture);

                        mViewPager.setCurrentItem(nSelectPos, true);
                        mGallery.setSelection(nSelectPos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * 뷰페이저 설정
     *
     * @param arrPicture : 사진 목록
     */
    private void initList(List<PictureItem> arrPicture) {
        // An empty list leaves any earlier adapter in place; strType is handed to the adapter
        // together with the list.
        if (arrPicture.size() > 0) {
            mPagerAdapter = new PicturePagerAdapter(PictureSlideShow.this, R.layout.row_slide_show, arrPicture, strType);
            mViewPager.setAdapter(mPagerAdapter);
        }
    }

    private void initThumbnailList(List<PictureItem> arrPicture) {
        // An empty list leaves the previous thumbnail adapter in place.
        if (arrPicture.size() > 0) {
            mThumbnailAdapter = new ThumbnailAdapter(PictureSlideShow.this, R.layout.row_slide_show_thumbnail, arrPicture);
            mGallery.setAdapter(mThumbnailAdapter);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Syncs the counter, the thumbnail strip and the selection flags after a page change, whether
     * it comes from a swipe, the timer or a thumbnail tap.
     */
    @Override
    public void onPageSelected(int position) {
        nSelectPos = position;

        try {

            // The counter is one-based: position 0 shows "1".
            mTv_CurCnt.setText(String.valueOf(nSelectPos + 1));
            mGallery.setSelection(position);

            // Clears every flag before marking the current item, so exactly one thumbnail is
            // flagged; the adapter refresh then redraws them.
            for (int i = 0; i < mArrPicture.size(); i++) {
                mArrPicture.get(i).setIsSelect(0);
            }
            mArrPicture.get(position).setIsSelect(1);
            mThumbnailAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors onPageSelected for thumbnail taps; the two listeners drive each other, so each only
     * moves the other widget's position.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        nSelectPos = position;

        mTv_CurCnt.setText(String.valueOf(nSelectPos + 1));
        mViewPager.setCurrentItem(position, true);

        for(int i=0; i < mArrPicture.size(); i++){
            mArrPicture.get(i).setIsSelect(0);
        }
        mArrPicture.get(position).setIsSelect(1);

        mThumbnailAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Starts autoplay at the interval stored as SLIDE_SHOW_SPEED; an unset value of 0 means 3000
     * ms. A stored 5000 gives a first advance after five seconds, then one every five seconds.
     */
    @SuppressLint("HandlerLeak")
    private void startViewPager() {

        int nMillisecond = PrefManager.readPrefInt(PictureSlideShow.this, "SLIDE_SHOW_SPEED");
        CustomLog.d("comm","nMillisecond : " + nMillisecond);
        if(nMillisecond == 0){
            nMillisecond = 3000;
        }
        // The Timer runs on its own thread and must not touch views, so its task only posts an
        // empty message; this Handler belongs to the main thread's looper, and handleMessage runs
        // there.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Wraps around: with five pictures, index 4 goes back to 0, and any other index
                // moves forward by one.
                if (nSelectPos >= mArrPicture.size() - 1) {
                    nSelectPos = 0;
                } else {
                    nSelectPos++;
                }

                // Setting the page fires onPageSelected, which updates the counter and the
                // thumbnails.
                mViewPager.setCurrentItem(nSelectPos, true);
                CustomLog.d("comm","nPosition : " + nSelectPos);
            }
        };

        CustomLog.d("comm","nMillisecond 2 : " + nMillisecond);
        mPictureTimer = new Timer();
        mPictureTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, nMillisecond, nMillisecond);
    }

    /**
     * Does nothing if autoplay is not running; otherwise it swaps the buttons back, cancels the
     * timer and nulls it so later checks see it as stopped.
     */
    private void stopViewPager(){
        CustomLog.d("comm","stopViewPager()");
        if(mPictureTimer != null){
            mLl_Play.setVisibility(View.VISIBLE);
            mLl_Pause.setVisibility(View.GONE);
            mPictureTimer.cancel();
            mPictureTimer = null;
        }
    }

    /**
     * Deletes a local picture file and its media store entry, then drops it from the list; the
     * result of File.delete is only logged, and the list removal happens regardless.
     */
    private void setGalleryPictureDelete(String filePath, final int index){
        try {
            File fileDelete = new File(filePath);
            boolean isDelete = fileDelete.delete();
            CustomLog.d("comm", "delete : " + isDelete);
            MediaStoreHelper mediaHelper = new MediaStoreHelper(this);
            mediaHelper.deletePicture(filePath);

            CustomLog.d("comm","index :" + index);
            mArrPicture.remove(index);

            if(mArrPicture.size() != 0){
                mTv_CurCnt.setText(String.valueOf(index + 1));
                mTv_TotalCnt.setText(String.valueOf(mArrPicture.size()));
                mPagerAdapter.notifyDataSetChanged();

                int ckIndex = 0;

                // Clamps the index to the list: removing index 2 of 3 leaves size 2, so index 1 is
                // shown; otherwise the next picture moves into the removed index.
                if(index >= mArrPicture.size()){
                    ckIndex = mArrPicture.size() - 1;
                }else{
                    ckIndex = index;
                }

                mArrPicture.get(ckIndex).setIsSelect(1);
                mThumbnailAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(ckIndex, true);
                mGallery.setSelection(ckIndex);
            }else{
                // With nothing left, the gallery screen is brought back with CLEAR_TOP.
                Intent intent = new Intent(this, GalleryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomLog.d("comm","e :" + e);
        }
    }

    /**
     * Asks for confirmation, then removes the picture on the server; the item's file name must be
     * numeric text, since it is parsed as the photo number sent with the user index.
     */
    private void setPictureDelete(final PictureItem item, final int index){
        new AlertDialog.Builder(this)
                .setTitle("사진 삭제")
                .setMessage("사진을 삭제하시겠습니까?")
                .setPositiveButton(R.string.string_yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new NewRemovePhotoTask(PictureSlideShow.this, globalInfo.getUserInfo().nUserIdx, Integer.parseInt(item.getFileName()), true, new RequestTask.onExecuteListener() {

                            @Override
                            public void onExecute(JSONObject result) {
                                // The list changes only when the task returns a non-null result;
                                // no local file is touched on this path.
                                if(result != null) {
                                    CustomLog.d("comm", "index :" + index);
                                    mArrPicture.remove(index);

                                    if (mArrPicture.size() != 0) {
                                        mTv_CurCnt.setText(String.valueOf(index + 1));
                                        mTv_TotalCnt.setText(String.valueOf(mArrPicture.size()));
                                        mPagerAdapter.notifyDataSetChanged();

                                        // keep the selection inside the list when the last picture was removed
                                        int ckIndex = index;
                                        if (ckIndex >= mArrPicture.size()) {
                                            ckIndex = mArrPicture.size() - 1;
                                        }

                                        mArrPicture.get(ckIndex).setIsSelect(1);
                                        mThumbnailAdapter.notifyDataSetChanged();
                                        mViewPager.setCurrentItem(ckIndex, true);
                                        mGallery.setSelection(ckIndex);
                                    } else {
                                        // With no pictures left, the main screen is brought back
                                        // with CLEAR_TOP.
                                        Intent intent = new Intent(PictureSlideShow.this, NewMainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }).execute();

                    }
                })
                .setNegativeButton(R.string.string_no, new DialogInterface.OnClickListener() {

                    // Declining just closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create().show();


    }

    private void setSavePicture(){
        // Saves the picture the pager currently shows, through the inherited saveDRMPhoto.
        PictureItem pItem = mArrPicture.get(mViewPager.getCurrentItem());
        saveDRMPhoto(pItem);
    }

    /**
     * Set as soon as delete is chosen, even if the confirmation is later declined; setBackKey
     * reads it to reopen the list screen instead of just finishing.
     */
    private boolean isPictureDelete = false;
    /**
     * Handles the three-item menu: 0 is delete, 1 is save, and any other index is share.
     */
    private void stPopupClickOne(int which){
        if(which == 0){
            isPictureDelete = true;
            setPictureDelete(mArrPicture.get(mViewPager.getCurrentItem()), nSelectPos);
        }else if(which == 1){
            setSavePicture();
        }else{
            PictureItem pItem = mArrPicture.get(mViewPager.getCurrentItem());
            onSharePhoto(pItem);
        }
    }

    /**
     * Handles the two-item menu: 0 is save and any other index is share.
     */
    private void setPopupClickTwo(int which){
        if(which == 0){
            setSavePicture();
        }else{
            PictureItem pItem = mArrPicture.get(mViewPager.getCurrentItem());
            onSharePhoto(pItem);
        }
    }

    /**
     * Stops autoplay, then builds the menu from the type and login state; for STORY_ROOM with a
     * logged-in user, USER_INDEX must be numeric, since it is compared to the logged-in user's
     * index to decide ownership.
     */
    private void setMoreDialog() {
        stopViewPager();
        final String[] strMore;
        if(strType.equals("MY_CLOUD")){
            if (globalInfo.isLogined()) {
                strMore = new String[]{"삭제", "저장", "공유"};
            }else{
                strMore = new String[]{"저장", "공유"};
            }
        }else if(strType.equals("STORY_ROOM")){
            if (globalInfo.isLogined()) {
                if(globalInfo.getUserInfo().nUserIdx == Integer.parseInt(strUserIdx)){
                    strMore = new String[]{"삭제", "저장", "공유"};
                }else{
                    strMore = new String[]{"저장", "공유"};
                }
            }else{
                strMore = new String[]{"저장", "공유"};
            }
        }else{
            strMore = new String[]{"삭제", "공유"};
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(PictureSlideShow.this);
        // The handler repeats the branches above so each index maps to the array that was shown;
        // changing one array means changing the matching dispatch.
        builder.setItems(strMore, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item

                if(strType.equals("MY_CLOUD")){
                    if (globalInfo.isLogined()) {
                        stPopupClickOne(which);
                    }else{
                        setPopupClickTwo(which);
                    }
                }else if(strType.equals("STORY_ROOM")){
                    if (globalInfo.isLogined()) {
                        if(globalInfo.getUserInfo().nUserIdx == Integer.parseInt(strUserIdx)){
                            stPopupClickOne(which);
                        }else{
                            setPopupClickTwo(which);
                        }
                    }else{
                        setPopupClickTwo(which);
                    }
                }else{
                    // Gallery-type menu: 0 deletes the local file at nSelectPos, and 1 shares the
                    // shown picture.
                    if (which == 0) {
                        isPictureDelete = true;
                        setGalleryPictureDelete(mArrPicture.get(nSelectPos).getFilePath(), nSelectPos);
                    }else if (which == 1) {
                        PictureItem pItem = mArrPicture.get(mViewPager.getCurrentItem());
                        onSharePhoto(pItem);
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Stops autoplay, then either finishes or, after a delete, brings up the screen for the
     * current type with CLEAR_TOP; STORY_ROOM also passes the room index as "NO".
     */
    private void setBackKey(){
        stopViewPager();

        if(strType.equals("MY_CLOUD")){
            if(isPictureDelete){
                Intent intent = new Intent(this, MyCloudActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else{
                finish();
            }
        }else if(strType.equals("STORY_ROOM")){
            if(isPictureDelete){
                Intent intent = new Intent(this, StoryRoomActivity.class);
                intent.putExtra("NO", strRoomIdx);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else{
                finish();
            }
        }else {
            if(isPictureDelete){
                Intent intent = new Intent(this, GalleryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }else{
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_slide_show_info:
                // Opening or closing the info panel always stops autoplay.
                stopViewPager();

                // The details are filled only when the panel opens, from the picture at
                // nSelectPos.
                if (mView_ExifInfo.isShown()) {
                    mView_ExifInfo.setVisibility(View.GONE);
                } else {
                    mView_ExifInfo.setVisibility(View.VISIBLE);
                    PictureItem pItem = mArrPicture.get(nSelectPos);
                    setExifInfo(pItem);
                }
                break;
            case R.id.ll_slide_show_play:
                mLl_Play.setVisibility(View.GONE);
                mLl_Pause.setVisibility(View.VISIBLE);
                startViewPager();
                break;
            case R.id.ll_slide_show_pause:
                stopViewPager();
                break;
            case R.id.ll_slide_show_map_direct:
                // Writes the current list back under the same "PICTURE" key that onCreate reads,
                // so deletions made here carry over.
                PrefManager.setValuePicture(PictureSlideShow.this, "PICTURE", mArrPicture);

                Log.d("comm", "strType " + strType);

                // Cloud and story types open the detail screen with the list in the intent; other
                // types open the direction screen with only the index.
                if(strType.equals("MY_CLOUD") || strType.equals("STORY_ROOM")){
                    Intent intent = new Intent(this, IndividualPhotoDetailActivity.class);
                    intent.putExtra("PIC_INDEX", nSelectPos);
                    intent.putExtra("PICTURE", mArrPicture);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(this, GoogleDirectionActivity.class);
                    intent.putExtra("PIC_INDEX", nSelectPos);
                    startActivity(intent);
                }
                break;
            case R.id.ib_slide_show_back:
                setBackKey();
                break;
            case R.id.ib_slide_show_more:
                setMoreDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Back first closes an open EXIF panel; only a press with the panel hidden runs the screen's
     * back logic.
     */
    @Override
    public void onBackPressed() {
        if(mView_ExifInfo.isShown()){
            mView_ExifInfo.setVisibility(View.GONE);
        }else{
            setBackKey();
        }
    }
}
