/*
 * Loads one existing story room from the server by its room number and fills an edit form with its
 * title, tour dates, countries, public/private flag, description and photos. onCreate reads the
 * room number and builds the views, and loadData's StoryRoomTask callback fills mStoryRoomItem and
 * the photo and country lists before makeInfo writes them into the form. The user can change
 * fields, pick dates, pick countries, add new photos through SelectPhotoActivity2, and delete
 * existing photos on the server. The done button copies the form back into mStoryRoomItem and
 * sends it through NewModifyRoomInfoTask, or hands it to UploadPictureDialog, depending on the
 * my-cloud checkbox and whether new photos were picked. isStartDate and the date-part strings are
 * shared between onClick, which opens a picker, and onDate, which receives its result.
 */
package com.calladex.cloud.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.NaraItem;
import com.calladex.cloud.data.PhotosItem;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.RoomTagItem;
import com.calladex.cloud.data.StoryRoomItem;
import com.calladex.cloud.dialog.TourCountrySelectDialog;
import com.calladex.cloud.dialog.UploadPictureDialog;
import com.calladex.cloud.fragment.DatePickerFragment;
import com.calladex.cloud.net.NewModifyRoomInfoTask;
import com.calladex.cloud.net.NewRemovePhotoTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.ServerInfo;
import com.calladex.cloud.net.StoryRoomTask;
import com.google.android.material.appbar.AppBarLayout;
import com.bramerel.helper.CalendarHelper;
import com.bramerel.helper.KeyboardHelper;
import com.bramerel.util.Encrypt;
import com.bramerel.util.Utils;
import com.bramerel.validation2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, editor actions, date-picker results and app-bar
 * offset changes. Every click goes through the single onClick switch on the view id.
 */
public class StoryRoomModifyActivity extends DRMActivity implements View.OnClickListener, EditText.OnEditorActionListener,
                                                DatePickerFragment.SelectDate, AppBarLayout.OnOffsetChangedListener {

    private LinearLayout mLl_HeaderCollapsed, mLl_HeaderExpand, mLl_MyCloud;
    private LinearLayout mLl_Date, mLl_Country, mLl_InflaterPhoto, mLl_InflaterSelectPhoto, mLl_Desc;
    private ScrollView  mScrollView;
    private TextView mTv_AddPhoto, mTv_StartDate, mTv_EndDate;
    private EditText mEt_Title, mEt_Desc;
    /**
     * Has one slot per id in id_Iv, filled in the same order by initView. initNaraList writes the
     * flag of the country at position i into slot i.
     */
    private ImageView[] mIv_CountryFlag = new ImageView[5];
    private ImageButton mIb_CountrySel, mIb_IsPublic;
    private ImageView mIb_Bg;
    private CheckBox mCb_MyCloud;
    private LinearLayout mLl_AddPhoto;
    private View mView_CountryFlag;
    private StoryRoomItem mStoryRoomItem;
    /**
     * Holds today's date as text, set once in initView. The end-date picker opens on this date
     * while no end date has been chosen.
     */
    private String strYear="", strMonth="", strDay="";
    /**
     * Holds the start date parts, seeded by makeInfo from Tour_from (or today when Tour_from is
     * absent) and replaced by onDate. They are passed to the start-date picker so it opens on the
     * current value.
     */
    private String strStartYear="", strStartMonth="", strStartDay="";
    /**
     * Holds the end date parts. They stay empty until Tour_to has a value or the user picks a
     * date, and onClick checks for all three being empty to fall back to today.
     */
    private String strEndYear="", strEndMonth="", strEndDay="";
    private int nLoginUserIdx=0;
    /**
     * Stays null when the activity is started without extras, and is sent as-is to StoryRoomTask.
     */
    private String strRoomNo;
    /**
     * Holds the editable country selection. It is filled from RoomNara, replaced by the country
     * dialog's result, and stripped of empty codes in loadModifyRoomInfo before saving.
     */
    private ArrayList<NaraItem> mArrSelNara;
    /**
     * Holds the room's existing photos. Entry k here and entry k of mArrPicture describe the same
     * photo, so one grid index looks up both lists.
     */
    private ArrayList<PhotosItem> mArrPhotos;
    /**
     * mArrPicture holds the existing photos in the form the delete path uses. mArrSelectPicture
     * holds the newly picked photos waiting for upload; it is created in initView and only grows
     * or shrinks through the picker result and initList2.
     */
    private ArrayList<PictureItem> mArrPicture, mArrSelectPicture;

    private int[] id_Iv = {
            R.id.iv_country_flag_01, R.id.iv_country_flag_02, R.id.iv_country_flag_03,
            R.id.iv_country_flag_04, R.id.iv_country_flag_05
    };

    /**
     * Holds the four image cells of one row_story_imgitem row, indexed by column b in initList and
     * initList2. nId_DeleteIv holds the matching delete buttons at the same positions.
     */
    private int[] nImgId = {R.id.iv_storyimg_one, R.id.iv_storyimg_two,
            R.id.iv_storyimg_three, R.id.iv_storyimg_four};
    private int[] nId_DeleteIv = {R.id.iv_storyimg_one_delete, R.id.iv_storyimg_two_delete,
            R.id.iv_storyimg_three_delete, R.id.iv_storyimg_four_delete};

    /**
     * onClick sets this just before showing a DatePickerFragment, and onDate reads it to decide
     * whether the picked date is the start or the end.
     */
    private boolean isStartDate=true;
    private CalendarHelper cal = new CalendarHelper(this);

    /**
     * The room number must be read before initView, because initView calls loadData, which sends
     * strRoomNo in its request.
     */
    @Override
    public void onCreate(Bundle savedState){
        super.onCreate(savedState);
        setContentView(R.layout.activity_story_room_create);

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            strRoomNo = extras.getString("ROOM_NO", "");
        }

        initToolbar();
        initView();
    }

    /**
     * The layout has an expanded and a collapsed header, each with its own back and done buttons.
     * Both pairs lead to the same onClick cases, and onOffsetChanged shows only one header at a
     * time.
     */
    private void initToolbar(){
        mLl_HeaderExpand = findViewById(R.id.ll_story_room_expand);
        mLl_HeaderCollapsed = findViewById(R.id.ll_story_room_collapsed);

        AppBarLayout appBarLayout = findViewById(R.id.appbarlayot);

        TextView tv_Title = findViewById(R.id.tv_toolbar_title);
        TextView tv_Title2 = findViewById(R.id.tv_toolbar_title2);
        ImageButton ib_Back = findViewById(R.id.ib_toolbar_back);
        ImageButton ib_Done = findViewById(R.id.ib_toolbar_done);
        ImageButton ib_Back2 = findViewById(R.id.ib_toolbar_back2);
        ImageButton ib_Done2 = findViewById(R.id.ib_toolbar_done2);

        tv_Title.setText("스토리방 수정");
        tv_Title2.setText("스토리방 수정");
        // Only the expanded header's done button is made visible here; ib_Done2 keeps whatever
        // visibility the layout gives it.
        ib_Done.setVisibility(View.VISIBLE);

        appBarLayout.addOnOffsetChangedListener(this);
        ib_Back.setOnClickListener(this);
        ib_Done.setOnClickListener(this);
        ib_Back2.setOnClickListener(this);
        ib_Done2.setOnClickListener(this);
    }


    /**
     * Binds the form views, records today's date and starts loadData. The click listeners are
     * attached right after the request is started, and the form is filled later when the server's
     * answer arrives in the callback.
     */
    private void initView(){
        mArrSelectPicture = new ArrayList<>();
        mView_CountryFlag = findViewById(R.id.view_country_flag);

        mLl_MyCloud = findViewById(R.id.ll_story_room_modify_my_cloud);
        mLl_Date = findViewById(R.id.ll_story_room_modify_date);
        mLl_Country = findViewById(R.id.ll_story_room_modify_country);
        mLl_Desc = findViewById(R.id.ll_story_room_modify_desc);
        mLl_InflaterPhoto = findViewById(R.id.ll_story_room_modify_inflater_photo);
        mLl_InflaterSelectPhoto = findViewById(R.id.ll_story_room_modify_inflater_select_photo);
        mLl_AddPhoto = findViewById(R.id.ll_story_room_modify_select_photo);

        mEt_Title = findViewById(R.id.et_story_room_modify_title);
        mEt_Desc = findViewById(R.id.et_story_room_modify_desc);
        mTv_StartDate = findViewById(R.id.tv_story_room_modify_start_date);
        mTv_EndDate = findViewById(R.id.tv_story_room_modify_end_date);
        mTv_AddPhoto = findViewById(R.id.tv_story_room_modify_inflater_select_photo);
        mCb_MyCloud = findViewById(R.id.cb_story_room_modify_my_cloud);
        mIb_CountrySel = findViewById(R.id.ib_story_room_modify_country_sel);
        mIb_IsPublic = findViewById(R.id.ib_story_room_modify_is_public);

        mIb_Bg = findViewById(R.id.iv_story_room_bg);


        for(int i=0; i<id_Iv.length; i++){
            mIv_CountryFlag[i] = findViewById(id_Iv[i]);
        }

        // The my-cloud row starts hidden; makeInfo shows it only for a room whose IsDefault is
        // YES.
        mLl_MyCloud.setVisibility(View.GONE);

        long now = System.currentTimeMillis();
        Date date = new Date(now);

        // The patterns give a four-digit year and two-digit month and day, so month 3 becomes
        // "03". This matches the dash-split parts makeInfo reads from the server.
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy", Locale.KOREA);
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MM", Locale.KOREA);
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd", Locale.KOREA);

        strYear = sdfYear.format(date);
        strMonth = sdfMonth.format(date);
        strDay = sdfDay.format(date);

        loadData();

        mTv_StartDate.setOnClickListener(this);
        mTv_EndDate.setOnClickListener(this);
        mIb_CountrySel.setOnClickListener(this);
        mIb_IsPublic.setOnClickListener(this);
        mLl_AddPhoto.setOnClickListener(this);
        mLl_MyCloud.setOnClickListener(this);
    }

    /**
     * Sends the room number and the logged-in user's index (0 when no user is logged in) and
     * parses the reply into fields. This runs again after a photo is deleted, rebuilding every
     * list and the whole form from fresh server data.
     */
    private void loadData(){
        if(globalInfo.isLogined()){
            nLoginUserIdx = globalInfo.getUserInfo().nUserIdx;
        }

        long now = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.KOREA);
        Log.d("comm", "current time " + sdf.format(now));
        new StoryRoomTask(this, strRoomNo, String.valueOf(nLoginUserIdx), true, new RequestTask.onExecuteListener() {
            @Override
            public void onExecute(JSONObject result) {
                try{
                    Log.d("comm", "current time " + sdf.format(now));
                    // A missing Room object throws, and the outer catch swallows it, so the form
                    // is simply left unfilled.
                    JSONObject room = result.getJSONObject("Room");
                    String strUserIdx = room.optString("UserIdx", "");
                    String strUserName = room.optString("UserName", "");
                    String strUserIntro = room.optString("UserIntro", "");
                    String strUserPhoto = room.optString("UserPhoto", "");
                    String strIsFollow = room.optString("is_follow", "");
                    String strRoomIdx = room.optString("RoomIdx", "");
                    String strRoomName = room.optString("RoomName", "");
                    String strRoomType = room.optString("RoomType", "");
                    String strTour_from = room.optString("Tour_from", "");
                    String strTour_to = room.optString("Tour_to", "");
                    String strEnterPrice = room.optString("EnterPrice", "");
                    String strDescription = room.optString("Description", "");
                    String strIsLike = room.optString("is_like", "");
                    String strIs_scrap = room.optString("is_scrap", "");
                    String strIs_friend = room.optString("is_friend", "");
                    String strQtyPhoto = room.optString("qty_photo", "");
                    String strQtyLike = room.optString("qty_like", "");
                    String strQtyReply = room.optString("qty_reply", "");
                    String strQtyFriend = room.optString("qty_friend", "");
                    String strAllowUse = room.optString("AllowUse", "");
                    String strAllowDownload = room.optString("AllowDownload", "");
                    String strIsDefault = room.optString("IsDefault", "");
                    String strShortLink = room.optString("ShortLink", "");
                    ArrayList<RoomTagItem> arrTag = new ArrayList<>();
                    // Tags are parsed in their own try, so a missing or bad RoomTag array leaves
                    // arrTag empty or partial while parsing of the room continues.
                    try{
                        JSONArray arrayTag = room.getJSONArray("RoomTag");
                        for(int j=0; j<arrayTag.length(); j++){
                            JSONObject Tag = arrayTag.getJSONObject(j);
                            String strTagIdx = Tag.optString("TagIdx", "");
                            String strTagName = Tag.optString("NmTag", "");

                            RoomTagItem roomTagItem = new RoomTagItem(strTagIdx, strTagName);
                            arrTag.add(roomTagItem);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Each NaraItem goes into both arrNara, which is kept in the room item, and
                    // mArrSelNara, the editable selection. The two lists start out holding the
                    // same objects.
                    ArrayList<NaraItem> arrNara = new ArrayList<>();
                    mArrSelNara = new ArrayList<>();
                    try{
                        JSONArray arrayNara = room.getJSONArray("RoomNara");
                        for(int j=0; j<arrayNara.length(); j++){
                            JSONObject Nara = arrayNara.getJSONObject(j);
                            String strNaraCode = Nara.optString("NaraCode", "");
                            String strNaraFlag = Nara.optString("NaraFlag", "");

                            NaraItem naraItem = new NaraItem(strNaraCode, strNaraFlag);
                            arrNara.add(naraItem);
                            mArrSelNara.add(naraItem);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    mArrPhotos = new ArrayList<>();
                    mArrPicture = new ArrayList<>();
                    // Unlike tags and countries, Photos has no inner try. A missing array ends the
                    // whole parse before makeInfo runs.
                    JSONArray arrayPhoto = room.getJSONArray("Photos");
                    for(int k=0; k<arrayPhoto.length(); k++){
                        JSONObject Photo = arrayPhoto.getJSONObject(k);
                        String strPhotoIdx = Photo.optString("PhotoIdx", "");
                        String strPhoto = Photo.optString("Photo", "");
                        String strPhotoDescription = Photo.optString("Description", "");
                        String strQtyPhotoLike = Photo.optString("qty_photo_like", "");
                        String strIsPhotoLike = Photo.optString("is_photo_like", "");
                        String strQtyPhotoReply = Photo.optString("qty_photo_reply", "");
                        String strKeyword = Photo.optString("Keyword", "");
                        String strLat = Photo.optString("Lat", "");
                        String strLng = Photo.optString("Lng", "");
                        String strPhotoDate = Photo.optString("PhotoDate", "");
                        String strFileSize = Photo.optString("FileSize");
                        String strWidth = Photo.optString("Width", "");
                        String strHeight = Photo.optString("Height", "");

                        PhotosItem photosItem = new PhotosItem(strPhotoIdx, strPhoto, strPhotoDescription, strQtyPhotoLike,
                                strIsPhotoLike, strQtyPhotoReply, strKeyword, strLat, strLng, strPhotoDate, strFileSize,
                                strWidth, strHeight);

                        // Lat, Lng and FileSize are parsed as numbers here. An empty value, which
                        // optString returns when the key is absent, throws NumberFormatException
                        // and ends the whole parse through the outer catch.
                        PictureItem pictureItem = new PictureItem(strPhotoIdx, ServerInfo.getDownloadImageUrl(strPhoto, false, true, false), strPhotoDate, Double.parseDouble(strLat), Double.parseDouble(strLng)
                                , "", "", Long.parseLong(strFileSize), ""
                                , 0, 0
                                , "", "", ""
                                , strKeyword, strPhoto, strPhotoDescription,
                                strWidth, strHeight);

                        // Both lists are appended in the same order, which keeps the shared-index
                        // rule that the delete buttons depend on.
                        mArrPhotos.add(photosItem);
                        mArrPicture.add(pictureItem);
                    }

                    mStoryRoomItem = new StoryRoomItem(strUserIdx, strUserName
                            , strUserIntro, strUserPhoto
                            , strIsFollow, strRoomIdx
                            , strRoomName, strRoomType
                            , strTour_from, strTour_to
                            , strEnterPrice, strDescription
                            , strIsLike, strIs_scrap
                            , strIs_friend, strQtyPhoto
                            , strQtyLike, strQtyReply
                            , strQtyFriend, strAllowUse
                            , strAllowDownload, strIsDefault
                            , strShortLink, arrTag
                            , arrNara, mArrPhotos
                            , null);
                    Log.d("comm", "StoryRoomModify mArrPicture size " + String.valueOf(mArrPicture.size()));
                    // makeInfo sits inside the same try, so any exception while filling the form
                    // is caught and printed here as well.
                    makeInfo();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Copies the form into mStoryRoomItem and then picks a save path. The dates are taken as the
     * text shown, which is either the server's value or the dash-joined value set by onDate.
     */
    private void loadModifyRoomInfo(){
        // Room Data
        mStoryRoomItem.setStrRoomName(mEt_Title.getText().toString());
        mStoryRoomItem.setStrTour_from(mTv_StartDate.getText().toString());
        mStoryRoomItem.setStrTour_to(mTv_EndDate.getText().toString());
        mStoryRoomItem.setStrDescription(mEt_Desc.getText().toString());

        // TourNara
        ArrayList<NaraItem> arrTourNara = new ArrayList<>();
        mStoryRoomItem.setmArrRoomNara(arrTourNara);

        // Removes entries with an empty NaraCode in place; i-- makes the loop re-check the index
        // after the list shifts. For codes "", "", "X": index 0 is removed and rechecked, the next
        // "" is removed, and only "X" remains.
        if(mArrSelNara != null && mArrSelNara.size() > 0){
            for(int i=0; i<mArrSelNara.size(); i++){
                if(mArrSelNara.get(i).getNaraCode().equals("")){
                    mArrSelNara.remove(i);
                    i--;
                }
            }
        }
        mStoryRoomItem.setmArrRoomNara(mArrSelNara);

        // RoomType
        String strRoomType = mIb_IsPublic.isSelected() ? "PUBLIC" : "PRIVATE";
        mStoryRoomItem.setStrRoomType(strRoomType);

        // With my-cloud checked, no modify request is sent. If new pictures were picked, the room
        // item and the pictures are handed to UploadPictureDialog; otherwise the screen just
        // closes.
        if(mCb_MyCloud.isChecked()){
            if(mArrSelectPicture != null && mArrSelectPicture.size() > 0){
                Intent intent = new Intent(this, UploadPictureDialog.class);
                intent.putExtra("ROOM_ITEM", mStoryRoomItem);
                intent.putExtra("PICTURE", mArrSelectPicture);
                startActivity(intent);
                finish();
            }else{
                finish();
            }
        }else{
            // In the normal path the room is saved first. Only when isModify is true does the app
            // go on to upload the new pictures or return to the room screen; on false this screen
            // stays open.
            new NewModifyRoomInfoTask(this, globalInfo.getUserInfo().nUserIdx,
                    mStoryRoomItem, true, new NewModifyRoomInfoTask.onModifyRoomInfoListener() {
                @Override
                public void onModifyRoomInfo(boolean isModify) {
                    if(isModify){
                        if(mArrSelectPicture != null && mArrSelectPicture.size() > 0){
                            Intent intent = new Intent(StoryRoomModifyActivity.this, UploadPictureDialog.class);
                            intent.putExtra("ROOM_ITEM", mStoryRoomItem);
                            intent.putExtra("PICTURE", mArrSelectPicture);
                            startActivity(intent);
                            finish();
                        }else{
                            // Returns to StoryRoomActivity with the room index as NO. CLEAR_TOP
                            // reuses an existing instance below in the stack instead of piling a
                            // new one on top.
                            Intent intent = new Intent(StoryRoomModifyActivity.this, StoryRoomActivity.class);
                            intent.putExtra("NO", mStoryRoomItem.getStrRoomIdx());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }).execute();
        }
    }


    /**
     * Lays out the existing photos four per row, rounding the row count up. With 5 photos, 5 % 4
     * is 1, so there are 5/4+1 = 2 rows, and the second row shows index 4 in cell 0 and hides
     * cells 1 to 3.
     */
    private void initList(ArrayList<PhotosItem> arr){
        if(arr.size() > 0){
            mLl_InflaterPhoto.removeAllViews();
            int nRow = arr.size() % 4 == 0 ? arr.size()/4 : arr.size()/4+1;
            for(int a=0; a<nRow; a++){
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.row_story_imgitem, null, false);
                for(int b=0; b<nImgId.length; b++){
                    ImageView iv_photo = linearLayout.findViewById(nImgId[b]);
                    ImageView iv_delete = linearLayout.findViewById(nId_DeleteIv[b]);

                    if(arr.size() <= (4*a + b)){
                        iv_photo.setVisibility(View.INVISIBLE);
                        iv_delete.setVisibility(View.INVISIBLE);
                    }else{
                        Glide.with(this).load(arr.get((4*a + b)).getThumbPhotoPath()).into(iv_photo);
                        // The flat index 4*a+b is stored as the tag, so onClick can turn a delete
                        // tap back into an index into mArrPicture.
                        iv_photo.setTag((4*a+b));
                        iv_delete.setTag((4*a + b));
                        iv_delete.setOnClickListener(this);
                    }

                }
                mLl_InflaterPhoto.addView(linearLayout);
            }
        }else{
            mLl_InflaterPhoto.removeAllViews();
            Intent intent = new Intent(StoryRoomModifyActivity.this, NewMainActivity.class);
            intent.putExtra("USER_INDEX", mStoryRoomItem.getStrUserIdx());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Uses the same four-per-row grid for newly picked pictures, loaded from their local file
     * paths. The label and grid are shown only while the list is non-empty.
     */
    private void initList2(ArrayList<PictureItem> arr){
        if(arr.size() > 0){
            mTv_AddPhoto.setVisibility(View.VISIBLE);
            mLl_InflaterSelectPhoto.setVisibility(View.VISIBLE);
            mLl_InflaterSelectPhoto.removeAllViews();
            int nRow = arr.size() % 4 == 0 ? arr.size()/4 : arr.size()/4+1;
            for(int a=0; a<nRow; a++){
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.row_story_imgitem, null, false);
                for(int b=0; b<nImgId.length; b++){
                    ImageView iv_photo = linearLayout.findViewById(nImgId[b]);
                    ImageView iv_delete = linearLayout.findViewById(nId_DeleteIv[b]);

                    if(arr.size() <= (4*a + b)){
                        iv_photo.setVisibility(View.INVISIBLE);
                        iv_delete.setVisibility(View.INVISIBLE);
                    }else{
                        Glide.with(this).load(arr.get((4*a + b)).getFilePath()).into(iv_photo);
                        iv_photo.setTag(4*a+b);
                        iv_delete.setTag(4*a + b);
                        iv_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removing a picture only drops it from the passed list, which is
                                // mArrSelectPicture, with no server call. The grid is then
                                // rebuilt, so every tag again matches its list index.
                                int nIndex = (int)v.getTag();
                                arr.remove(nIndex);
                                initList2(arr);
                            }
                        });
                    }

                }
                mLl_InflaterSelectPhoto.addView(linearLayout);
            }
        }else{
            mTv_AddPhoto.setVisibility(View.GONE);
            mLl_InflaterSelectPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * Loads each country's flag, cropped to a circle, into the slot at the same position. A null
     * or empty list hides the whole flag area.
     */
    private void initNaraList(ArrayList<NaraItem> arr){
        if(arr != null){
            if(arr.size() > 0){
                mView_CountryFlag.setVisibility(View.VISIBLE);
                for(int a=0; a<arr.size(); a++){
                    mIv_CountryFlag[a].setVisibility(View.VISIBLE);
                    Glide.with(this).load(arr.get(a).getNaraFlag()).bitmapTransform(new CropCircleTransformation(this)).into(mIv_CountryFlag[a]);
                }
            }else{
                mView_CountryFlag.setVisibility(View.GONE);
            }
        }else{
            mView_CountryFlag.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the form from mStoryRoomItem and then draws the photo grid. A JSON null is read by
     * optString as the text "null", which is why the tour dates are compared against that word.
     */
    private void makeInfo(){
        if(mStoryRoomItem.getStrRoomName().length() > 0){
            mEt_Title.setText(mStoryRoomItem.getStrRoomName());
            // Moves the cursor to the end of the restored text.
            mEt_Title.setSelection(mEt_Title.length());
        }
        if(!mStoryRoomItem.getStrTour_from().equals("null")){
            mTv_StartDate.setText(mStoryRoomItem.getStrTour_from());
        }

        if(!mStoryRoomItem.getStrTour_to().equals("null")){
            mTv_EndDate.setText(mStoryRoomItem.getStrTour_to());
        }


        if(mStoryRoomItem.getStrDescription().length() > 0){
            mEt_Desc.setText(mStoryRoomItem.getStrDescription());
            mEt_Desc.setSelection(mEt_Desc.length());
        }
        initNaraList(mStoryRoomItem.getmArrRoomNara());

        if(mStoryRoomItem.getStrRoomType().equals("PUBLIC")){
            mIb_IsPublic.setSelected(true);
        }else{
            mIb_IsPublic.setSelected(false);
        }

        // For a default room (IsDefault YES), the my-cloud row is shown checked and the title,
        // dates, countries and description are hidden. The photo grid's top margin is also dropped
        // to 0, and the else branch restores it from R.dimen.top_margin.
        if(mStoryRoomItem.getStrIsDefault().equals("YES")){
            mLl_MyCloud.setVisibility(View.VISIBLE);
            mCb_MyCloud.setChecked(true);

            mEt_Title.setEnabled(false);
            mEt_Title.setVisibility(View.GONE);

            mLl_Date.setVisibility(View.GONE);
            mLl_Country.setVisibility(View.GONE);
            mLl_Desc.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mLl_InflaterPhoto.getLayoutParams();
            params.topMargin = 0;
            mLl_InflaterPhoto.setLayoutParams(params);
        }else{
            mLl_MyCloud.setVisibility(View.GONE);

            mEt_Title.setVisibility(View.VISIBLE);
            mLl_Desc.setVisibility(View.VISIBLE);
            mLl_Date.setVisibility(View.VISIBLE);
            mLl_Country.setVisibility(View.VISIBLE);
            mLl_Desc.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mLl_InflaterPhoto.getLayoutParams();
            params.topMargin = (int)getResources().getDimension(R.dimen.top_margin);
            mLl_InflaterPhoto.setLayoutParams(params);
        }

        // Expects year-month-day text with dashes and keeps the three parts for the start picker.
        // Text with fewer than three parts throws, and the catch in loadData swallows it before
        // initList runs.
        if(!mStoryRoomItem.getStrTour_from().equals("null") && mStoryRoomItem.getStrTour_from().length() > 0){
            strStartYear = mStoryRoomItem.getStrTour_from().split("-")[0];
            strStartMonth = mStoryRoomItem.getStrTour_from().split("-")[1];
            strStartDay = mStoryRoomItem.getStrTour_from().split("-")[2];
        }else{
            // With no start date on the server, the start picker opens on today.
            long now = System.currentTimeMillis();
            Date date = new Date(now);

            SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy", Locale.KOREA);
            SimpleDateFormat sdfMonth = new SimpleDateFormat("MM", Locale.KOREA);
            SimpleDateFormat sdfDay = new SimpleDateFormat("dd", Locale.KOREA);

            strStartYear = sdfYear.format(date);
            strStartMonth = sdfMonth.format(date);
            strStartDay = sdfDay.format(date);
        }

        // There is no else here, so with no end date the end parts keep their earlier values. On
        // first load these are empty, which makes the end picker fall back to today.
        if(!mStoryRoomItem.getStrTour_to().equals("null") && mStoryRoomItem.getStrTour_to().length() > 0){
            strEndYear = mStoryRoomItem.getStrTour_to().split("-")[0];
            strEndMonth = mStoryRoomItem.getStrTour_to().split("-")[1];
            strEndDay = mStoryRoomItem.getStrTour_to().split("-")[2];
        }

        initList(mArrPhotos);
    }


    /**
     * Asks for confirmation, then asks the server to remove the photo. The photo index is parsed
     * as an integer from the item's getFileName, so a non-numeric value throws
     * NumberFormatException. A non-null reply triggers loadData, which reloads the room and
     * redraws the grid.
     */
    private void setDeletePhoto(PictureItem pictureItem){
        new AlertDialog.Builder(this)
                .setTitle("사진 삭제")
                .setMessage("사진을 삭제하시겠습니까?")
                .setPositiveButton(R.string.string_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the application context because the request may finish after the
                        // dialog has closed.
                        new NewRemovePhotoTask(getApplicationContext(), globalInfo.getUserInfo().nUserIdx,
                                Integer.parseInt(pictureItem.getFileName()), new RequestTask.onExecuteListener() {
                            @Override
                            public void onExecute(JSONObject result) {
                                if(result != null){
                                    loadData();
                                }
                            }
                        }).execute();
                    }
                })
                .setNegativeButton(R.string.string_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_story_room_modify_select_photo:
                // Sends the current selection so the picker can show what is already chosen. New
                // picks come back in onActivityResult and are appended.
                Intent photoIntent = new Intent(this, SelectPhotoActivity2.class);
                photoIntent.putExtra("SEL_PICTURE", mArrSelectPicture);
                startActivityForResult(photoIntent, GlobalConst.REQUEST_SELECT_PHOTO);
                break;
            case R.id.ll_story_room_modify_my_cloud:
                // Tapping the row flips the checkbox and shows or hides the same title, date,
                // country and description views that makeInfo controls for default rooms.
                if(mCb_MyCloud.isChecked()){
                    mCb_MyCloud.setChecked(false);

                    mEt_Title.setEnabled(true);
                    mEt_Title.setVisibility(View.VISIBLE);

                    mLl_Date.setVisibility(View.VISIBLE);
                    mLl_Country.setVisibility(View.VISIBLE);
                    mLl_Desc.setVisibility(View.VISIBLE);
                }else {
                    mCb_MyCloud.setChecked(true);

                    mEt_Title.setEnabled(false);
                    mEt_Title.setVisibility(View.GONE);

                    mLl_Date.setVisibility(View.GONE);
                    mLl_Country.setVisibility(View.GONE);
                    mLl_Desc.setVisibility(View.GONE);
                }
                break;

            case R.id.ib_story_room_modify_country_sel:
                Intent intent = new Intent(this, TourCountrySelectDialog.class);
                // Sends the current selection. The returned list replaces mArrSelNara completely
                // in onActivityResult.
                intent.putExtra("NARA", mArrSelNara);
                startActivityForResult(intent, GlobalConst.REQUEST_COUNTRY_LIST);
                break;
            case R.id.iv_storyimg_one_delete:
            case R.id.iv_storyimg_two_delete:
            case R.id.iv_storyimg_three_delete:
            case R.id.iv_storyimg_four_delete:
                // Reads the flat grid index set in initList and looks up the matching existing
                // photo.
                int nIndex = (int)v.getTag();
                setDeletePhoto(mArrPicture.get(nIndex));
                break;
            case R.id.ib_story_room_modify_is_public:
                if(mIb_IsPublic.isSelected()) mIb_IsPublic.setSelected(false);
                else mIb_IsPublic.setSelected(true);
                break;
            case R.id.tv_story_room_modify_start_date:
                KeyboardHelper.hideKeyboard(this, v);
                isStartDate = true;
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Dialog);

                Bundle bundle = new Bundle();
                bundle.putString("YEAR", strStartYear);
                bundle.putString("MONTH", strStartMonth);
                bundle.putString("DAY", strStartDay);
                newFragment.setArguments(bundle);
                newFragment.show(getSupportFragmentManager(), "datePicker");
                break;
            case R.id.tv_story_room_modify_end_date:
                KeyboardHelper.hideKeyboard(this, v);
                // The end picker opens only after a start date is shown; otherwise a toast is
                // shown. It opens on the chosen end date, or on today while all three end parts
                // are empty.
                if(mTv_StartDate.getText().toString().length()>0){
                    isStartDate = false;
                    DialogFragment endDatePicker = new DatePickerFragment();
                    endDatePicker.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Dialog);

                    Bundle endDateArgs = new Bundle();
                    if(strEndYear.equals("") && strEndMonth.equals("") && strEndDay.equals("")){
                        endDateArgs.putString("YEAR", strYear);
                        endDateArgs.putString("MONTH", strMonth);
                        endDateArgs.putString("DAY", strDay);
                    }else{
                        endDateArgs.putString("YEAR", strEndYear);
                        endDateArgs.putString("MONTH", strEndMonth);
                        endDateArgs.putString("DAY", strEndDay);
                    }

                    endDatePicker.setArguments(endDateArgs);
                    endDatePicker.show(getSupportFragmentManager(), "datePicker");
                }else{
                    showToast("여행 시작일을 선택하세요");
                }

                break;
            case R.id.ib_toolbar_back:
            case R.id.ib_toolbar_back2:
                finish();
                break;
            case R.id.ib_toolbar_done:
            case R.id.ib_toolbar_done2:
                // update data
                loadModifyRoomInfo();
                break;
            default: break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()){
            case R.id.et_input_keyword:
                int nId = (int)v.getTag();
                if(nId == R.id.et_story_room_modify_title){
                    if(actionId == EditorInfo.IME_ACTION_NEXT){
                        KeyboardHelper.hideKeyboard(this, v);
                    }
                }
                break;
            default: break;
        }
        return false;
    }

    @Override
    public void onDate(int nYear, int nMonth, int nDay) {
        if(isStartDate){
            strStartYear = String.valueOf(nYear);
            strStartMonth = cal.getConvertMonth(String.valueOf(nMonth));
            strStartDay = cal.getConvertDay(String.valueOf(nDay));

            mTv_StartDate.setText(strStartYear.concat("-"+strStartMonth+"-"+strStartDay));
        }else{
            strEndYear = String.valueOf(nYear);
            strEndMonth = cal.getConvertMonth(String.valueOf(nMonth));
            strEndDay = cal.getConvertDay(String.valueOf(nDay));

            mTv_EndDate.setText(strEndYear.concat("-"+strEndMonth+"-"+strEndDay));
        }
    }

    /**
     * Joins the room's tag names with "/" and stores the result as the keyword of the picked
     * picture at position. Tags A and B give "A/B/", and the substring call drops the trailing
     * slash to leave "A/B".
     */
    private void setDefaultKeyword(int position){
        if(mStoryRoomItem.getmArrRoomTag() != null
                && mStoryRoomItem.getmArrRoomTag().size() > 0){
            // Tag Split
            String strDefaultKeyword = "";
            for(int a =0; a<mStoryRoomItem.getmArrRoomTag().size(); a++){
                strDefaultKeyword = strDefaultKeyword + mStoryRoomItem.getmArrRoomTag().get(a).getNameTag() + "/";
            }
            strDefaultKeyword = strDefaultKeyword.substring(0, strDefaultKeyword.length() - 1);
            mArrSelectPicture.get(position).setStrDrm(strDefaultKeyword);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the current selections untouched.
        if(resultCode != RESULT_OK) return ;

        switch (requestCode){
            case GlobalConst.REQUEST_COUNTRY_LIST:
                if(mArrSelNara != null) mArrSelNara.clear();
                // Replaces the selection with the dialog's list and redraws the flags.
                mArrSelNara = data.getParcelableArrayListExtra("NARA");
                initNaraList(mArrSelNara);
                break;
            case GlobalConst.REQUEST_SELECT_PHOTO:
                ArrayList<PictureItem> photos = data.getParcelableArrayListExtra("PICTURE");
                if(photos != null && photos.size() > 0){
                    // Picked photos are appended, so repeated trips to the picker add to the
                    // selection rather than replace it.
                    mArrSelectPicture.addAll(photos);
                    initList2(mArrSelectPicture);

                    // Restore the DRM keyword stored encrypted in the EXIF user comment
                    for(int a=0; a< mArrSelectPicture.size(); a++){
                        PictureItem pictureItem = mArrSelectPicture.get(a);
                        // Only pictures without a keyword are checked, and paths containing ".png"
                        // are skipped. A decrypted UserComment is used only when it begins with
                        // "MRD::", and those five prefix characters are removed.
                        if(pictureItem.getStrDrm() == null){
                            if(!pictureItem.getFilePath().contains(".png")){
                                String exif = Utils.getExif(pictureItem.getFilePath(), "UserComment");
                                if(exif.length() > 0){
                                    String drm = Encrypt.decrypt(exif);
                                    if(drm.startsWith("MRD::")){
                                        drm = drm.substring(5);
                                        pictureItem.setStrDrm(drm);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            default: break;
        }
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if((Math.abs(offset) - appBarLayout.getTotalScrollRange()) == 0){
            mLl_HeaderCollapsed.setVisibility(View.VISIBLE);
            mLl_HeaderExpand.setVisibility(View.GONE);
        }else{
            mLl_HeaderExpand.setVisibility(View.VISIBLE);
            mLl_HeaderCollapsed.setVisibility(View.GONE);
        }
    }
}
