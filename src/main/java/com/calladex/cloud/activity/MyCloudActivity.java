/*
 * Loads the signed-in user's own cloud room from the server, turns its JSON into a StoryRoomItem
 * plus a list of PictureItem photos, and then opens the gallery grid. A row of tabs swaps in a
 * newly built fragment for the grid, keyword, date, calendar or map view, or opens a slide show,
 * and two buttons switch between the grid and list fragments. mArrOriginPicture keeps the full
 * photo list, while mArrPicture holds the list in use, which fragment callbacks can narrow and
 * which is also stored in PrefManager under "PICTURE". roomItem stays null until the response has
 * been parsed, and until then the fragment switching does nothing. Fragments report back through
 * the onFragmentClick and onFragmentReplace callbacks to narrow the list or to open the date and
 * map-date views.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.NaraItem;
import com.calladex.cloud.data.PhotosItem;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.RoomTagItem;
import com.calladex.cloud.data.StoryRoomItem;
import com.calladex.cloud.dialog.ChangePhotoGpsDialog;
import com.calladex.cloud.fragment.CalendarFragment;
import com.calladex.cloud.fragment.GalleryListFragment;
import com.calladex.cloud.fragment.MyCloudListFragment;
import com.calladex.cloud.fragment.StoryRoomDateFragment;
import com.calladex.cloud.fragment.StoryRoomKeywordFragment;
import com.calladex.cloud.fragment.StoryRoomMapDateFragment;
import com.calladex.cloud.fragment.StoryRoomMapFragment;
import com.calladex.cloud.net.GetMyCloudTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.ServerInfo;
import com.bramerel.helper.PrefManager;
import com.bramerel.helper.TypeHelper;
import com.bramerel.util.CustomLog;
import com.bramerel.util.PermissionUtil;
import com.bramerel.validation2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses the inherited globalInfo to get the user index and the inherited switchFragment to show
 * each fragment. It receives callbacks from its fragments through both listener interfaces.
 */
public class MyCloudActivity extends DRMActivity implements View.OnClickListener, OnFragmentClickListener, OnFragmentReplaceListener {

    /**
     * Values 0 to 4 are positions in the tab arrays and in the icon arrays. TAG_MY_CLOUD_LIST (6)
     * is not a tab position, so for it changeFragment highlights tab 0 instead.
     */
    private final int TAG_MY_CLOUD_GRID = 0;
    private final int TAG_MY_CLOUD_KEYWORD = 1;
    private final int TAG_MY_CLOUD_DATE = 2;
    private final int TAG_MY_CLOUD_CALENDAR = 3;
    private final int TAG_MY_CLOUD_MAP = 4;
    private final int TAG_MAP_DATE = 5;
    private final int TAG_MY_CLOUD_LIST = 6;

    private TextView mTv_Title;
    private TextView mTv_SubTitle;
    private TextView mTv_PicCnt;

    private LinearLayout mLl_SubTab;
    /**
     * Six slots, one for each tab id in id_Ll and id_Iv. initView fills them by looping over
     * id_Iv.length, so these arrays must be at least that long.
     */
    private LinearLayout[] mLl_Tab = new LinearLayout[6];
    private ImageView[] mIv_Tab = new ImageView[6];
    private FrameLayout mFl_Upload;
    private LinearLayout mLl_Share;
    private ToggleButton mIb_Select;
    private ImageButton mIb_List;
    private ImageButton mIb_Grid;

    /**
     * mArrPicture is the list currently in use and may be a subset, for example after a keyword or
     * date pick. mArrOriginPicture is always the full parsed list. Both hold the same PictureItem
     * objects, and showFullList makes mArrPicture the same list object again.
     */
    private ArrayList<PictureItem> mArrPicture;
    private ArrayList<PhotosItem> mArrPhotos;
    private ArrayList<PictureItem> mArrOriginPicture;

    private GalleryListFragment mGalleryListFragment;
    private MyCloudListFragment mMyCloudListFragment;
    /**
     * Compared by identity to decide where the back key goes, whether the select toggle and list
     * clicks are forwarded, and who receives the GPS-change result. Every tab switch builds a new
     * fragment and stores it here.
     */
    private Fragment mCurFragment;
    private StoryRoomMapFragment mGalleryMapFragment;
    private StoryRoomKeywordFragment mStoryRoomKeywordFragment;
    private StoryRoomDateFragment mDateFragment;
    private CalendarFragment mCalendarFragment;
    private StoryRoomMapDateFragment mMapDateFragment;
    private StoryRoomItem roomItem;

    /**
     * Day handed to CalendarFragment as SELECT_DATE. It starts empty and is updated by
     * showFullList and by the el_date callback.
     */
    private String strSelectDate = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cloud);

        initToolbar();
        initView();

        loadData();
    }

    private void initToolbar() {
        mTv_Title = findViewById(R.id.tv_toolbar_title);
        mTv_SubTitle = findViewById(R.id.tv_toolbar_sub_title);
        ImageButton ib_Back = findViewById(R.id.ib_toolbar_back);
        ImageButton ib_Search = findViewById(R.id.ib_toolbar_search);
        ImageButton ib_Complete = findViewById(R.id.ib_toolbar_done);

        mTv_Title.setText("My Cloud");
        ib_Search.setVisibility(View.INVISIBLE);
        ib_Complete.setVisibility(View.INVISIBLE);

        ib_Back.setOnClickListener(this);
    }

    /**
     * Parallel arrays indexed by tab position: container ids, icon view ids, and the icons for the
     * idle and selected states. Entry 5 is the slide show tab.
     */
    private int[] id_Ll = new int[]{
            R.id.ll_custom_tab_gallery,
            R.id.ll_custom_tab_keyword,
            R.id.ll_custom_tab_date,
            R.id.ll_custom_tab_calendar,
            R.id.ll_custom_tab_map,
            R.id.ll_custom_tab_slide_show
    };

    private int[] id_Iv = new int[]{
            R.id.iv_custom_tab_gallery,
            R.id.iv_custom_tab_keyword,
            R.id.iv_custom_tab_date,
            R.id.iv_custom_tab_calendar,
            R.id.iv_custom_tab_map,
            R.id.iv_custom_tab_slide_show
    };

    private int[] icon_Normal = new int[]{
            R.drawable.story_btn_glry_off,
            R.drawable.story_btn_kwd_2_off,
            R.drawable.story_btn_date_off,
            R.drawable.story_btn_clrnd_off,
            R.drawable.story_btn_map_off,
            R.drawable.story_btn_slideshow_off
    };

    private int[] icon_Select = new int[]{
            R.drawable.story_btn_glry_on,
            R.drawable.story_btn_kwd_2_on,
            R.drawable.story_btn_date_on,
            R.drawable.story_btn_clrnd_on,
            R.drawable.story_btn_map_on,
            R.drawable.story_btn_slideshow
    };

    /**
     * Mirrors the checked state of the select toggle and is pushed to the gallery grid fragment
     * when the toggle is clicked.
     */
    private boolean isSelect = true;

    private void initView() {

        // Wires each tab container and its icon view by position. Each container's tag is set to
        // its index, although onClick dispatches on the view id.
        for (int i = 0; i < id_Iv.length; i++) {
            mLl_Tab[i] = (LinearLayout) findViewById(id_Ll[i]);
            mLl_Tab[i].setTag(Integer.valueOf(i));
            mLl_Tab[i].setOnClickListener(this);

            mIv_Tab[i] = (ImageView) findViewById(id_Iv[i]);
        }

        mLl_SubTab = (LinearLayout) findViewById(R.id.ll_custom_tab_sub);
        mIb_Select = (ToggleButton) findViewById(R.id.ib_custom_tab_select);
        mIb_List = (ImageButton) findViewById(R.id.ib_custom_tab_list);
        mIb_Grid = (ImageButton) findViewById(R.id.ib_custom_tab_grid);
        // The view starts in grid mode, so the grid icon is lit, the list icon is off, and the
        // sub-tab row is hidden.
        mIb_Grid.setBackgroundResource(R.drawable.story_btn_cube_on);
        mIb_List.setBackgroundResource(R.drawable.story_btn_list_off);
        mLl_SubTab.setVisibility(View.GONE);

        mIb_Select.setOnClickListener(this);
        mIb_List.setOnClickListener(this);
        mIb_Grid.setOnClickListener(this);
    }

    /**
     * Starts the network request. The listener below does all the parsing, and the first fragment
     * appears only after it finishes, through makeInfo.
     */
    private void loadData() {
        long now = System.currentTimeMillis();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.KOREA);

        Log.d("comm", "current time " + simpleDateFormat.format(now));
        Log.d("comm", "userIdx " + String.valueOf(globalInfo.getUserInfo().nUserIdx));

        GetMyCloudTask task = new GetMyCloudTask(this, String.valueOf(globalInfo.getUserInfo().nUserIdx), true,
                new RequestTask.onExecuteListener() {
                    @Override
                    public void onExecute(JSONObject jsonObject) {
                        try {
                            Log.d("comm", "current time " + simpleDateFormat.format(now));

                            // Reads from the nested "Room" object from here on. If "Room" is
                            // missing, getJSONObject throws into the outer catch, so roomItem
                            // stays null and no fragment is ever shown.
                            jsonObject = jsonObject.getJSONObject("Room");
                            // optString with a "" fallback means an absent key yields an empty
                            // string instead of throwing.
                            String userIdx = jsonObject.optString("UserIdx", "");
                            String userName = jsonObject.optString("UserName", "");
                            String userIntro = jsonObject.optString("UserIntro", "");
                            String userPhoto = jsonObject.optString("UserPhoto", "");
                            String isFollow = jsonObject.optString("is_follow", "");
                            String roomIdx = jsonObject.optString("RoomIdx", "");
                            String roomName = jsonObject.optString("RoomName", "");
                            String roomType = jsonObject.optString("RoomType", "");
                            String tourFrom = jsonObject.optString("Tour_from", "");
                            String tourTo = jsonObject.optString("Tour_to", "");
                            String enterPrice = jsonObject.optString("EnterPrice", "");
                            String description = jsonObject.optString("Description", "");
                            String isLike = jsonObject.optString("is_like", "");
                            String isScrap = jsonObject.optString("is_scrap", "");
                            String isFriend = jsonObject.optString("is_friend", "");
                            String qtyPhoto = jsonObject.optString("qty_photo", "");
                            String qtyLike = jsonObject.optString("qty_like", "");
                            String qtyReply = jsonObject.optString("qty_reply", "");
                            String qtyFriend = jsonObject.optString("qty_friend", "");
                            String allowUse = jsonObject.optString("AllowUse", "");
                            String allowDownload = jsonObject.optString("AllowDownload", "");
                            String isDefault = jsonObject.optString("IsDefault", "");
                            String shortLink = jsonObject.optString("ShortLink", "");

                            ArrayList<RoomTagItem> arrRoomTag = new ArrayList<>();
                            // Has its own try, so a missing or malformed "RoomTag" array does not
                            // stop the rest of the parse. Any tags read before the failure are
                            // kept.
                            try {
                                JSONArray jsonArr = jsonObject.getJSONArray("RoomTag");
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject obj = jsonArr.getJSONObject(i);
                                    String tagIdx = obj.optString("TagIdx", "");
                                    String nmTag = obj.optString("NmTag", "");
                                    arrRoomTag.add(new RoomTagItem(tagIdx, nmTag));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ArrayList<NaraItem> arrRoomNara = new ArrayList<>();
                            // Works the same way as the tag block above: a bad "RoomNara" array
                            // leaves arrRoomNara empty or partly filled, and parsing goes on.
                            try {
                                JSONArray jsonArr = jsonObject.getJSONArray("RoomNara");
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject obj = jsonArr.getJSONObject(i);
                                    String naraCode = obj.optString("NaraCode", "");
                                    String naraFlag = obj.optString("NaraFlag", "");
                                    arrRoomNara.add(new NaraItem(naraCode, naraFlag));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Both lists are created fresh for each response. A missing "Photos"
                            // array throws into the outer catch after this point, leaving the
                            // lists partly filled and roomItem null.
                            mArrPicture = new ArrayList<>();
                            mArrOriginPicture = new ArrayList<>();

                            JSONArray photosArr = jsonObject.getJSONArray("Photos");
                            if (photosArr.length() > 0) {
                                for (int j = 0; j < photosArr.length(); j++) {
                                    JSONObject obj = photosArr.getJSONObject(j);

                                    String photoIdx = obj.optString("PhotoIdx", "");
                                    String photo = obj.optString("Photo", "");
                                    String photoDescription = obj.optString("Description", "");
                                    String width = obj.optString("Width", "");
                                    String height = obj.optString("Height", "");
                                    String tag = obj.optString("Keyword", "");
                                    // Missing coordinates default to 0, and a missing FileSize
                                    // comes back as 0 from optLong.
                                    double lat = obj.optDouble("Lat", 0);
                                    double lng = obj.optDouble("Lng", 0);
                                    String date = obj.optString("PhotoDate", "");
                                    long size = obj.optLong("FileSize");
                                    String strTag1 = "";
                                    String strTag2 = "";
                                    String strTag3 = "";

                                    // The keyword holds up to three tags separated by '/'
                                    try {
                                        // optString returns the text "null" for a JSON null, which
                                        // is why that literal is checked as well as the empty
                                        // string.
                                        if (!tag.equals("null") && tag.length() > 0) {
                                            CustomLog.d("comm", "strKeyword :" + tag);

                                            // "//".split("/") drops all the trailing empty parts
                                            // and returns an empty array, so arrTag[0] would
                                            // throw. This case is handled first so that all three
                                            // tags stay empty.
                                            if (tag.equals("//")) {
                                                strTag1 = "";
                                                strTag2 = "";
                                                strTag3 = "";
                                            } else {
                                                CustomLog.d("comm", "Keyword hangul check : " + TypeHelper.isHangul(tag));
                                                // Examples: "sea/beach/sun" has 3 parts, giving all
                                                // three tags. "sea/beach" has 2 parts, leaving tag 3
                                                // empty. "sea" or "sea//" has 1 part, giving only
                                                // tag 1. "a/b/c/d" has 4 parts and also falls to the
                                                // last branch, which keeps only "a". An input such
                                                // as "///" also splits to an empty array; that
                                                // throws, the catch below handles it, and all tags
                                                // stay "".
                                                String[] arrTag = tag.split("/");
                                                if (arrTag.length == 3) {
                                                    strTag1 = arrTag[0];
                                                    strTag2 = arrTag[1];
                                                    strTag3 = arrTag[2];
                                                } else if (arrTag.length == 2) {
                                                    strTag1 = arrTag[0];
                                                    strTag2 = arrTag[1];
                                                    strTag3 = "";
                                                } else {
                                                    strTag1 = arrTag[0];
                                                    strTag2 = "";
                                                    strTag3 = "";
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Keeps only the part before the first space, for example
                                    // "2019-05-03 10:20:30" becomes "2019-05-03". An empty
                                    // PhotoDate splits to [""], so dates[0] is "".
                                    String []dates = date.split(" ");
                                    // The item stores both a download URL built from the photo
                                    // name and the raw name. The same instance goes into both
                                    // lists, so a change to an item shows through either list.
                                    PictureItem pictureItem = new PictureItem(photoIdx, ServerInfo.getDownloadImageUrl(photo, false, true, false),
                                            dates[0], lat, lng, "",
                                            "", size, "", 0, 0, strTag1,
                                            strTag2, strTag3, tag, photo, photoDescription, width, height);
                                    mArrPicture.add(pictureItem);
                                    mArrOriginPicture.add(pictureItem);
                                }
                            }

                            // Assigning roomItem is what unlocks changeFragment, the slide show
                            // tab and the fragment callbacks that read room data.
                            roomItem = new StoryRoomItem(userIdx, userName, userIntro, userPhoto, isFollow, roomIdx, roomName, roomType,
                                    tourFrom, tourTo, enterPrice, description, isLike, isScrap, isFriend, qtyPhoto, qtyLike, qtyReply,
                                    qtyFriend, allowUse, allowDownload, isDefault, shortLink, arrRoomTag, arrRoomNara, mArrPhotos, null);

                            Log.d("comm", "MyCloud mArrPicture size " + String.valueOf(mArrPicture.size()));

                            // Stores the full list under "PICTURE" for later readers. showFullList
                            // and the fragment callbacks overwrite this key whenever the list in
                            // use changes.
                            PrefManager.setValuePicture(MyCloudActivity.this, "PICTURE", mArrPicture);

                            // This is reached only after the whole response parsed. Until then
                            // roomItem is null, and the tab handlers do nothing.
                            makeInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        task.execute();
    }

    /**
     * Builds a drawable that shows Pressed while the view is pressed and Normal at all other
     * times.
     */
    public StateListDrawable setIconChange(final Drawable Normal, final Drawable Pressed) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, Pressed);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, Normal);
        return stateListDrawable;
    }

    /**
     * Clears every tab, then lights the one at pos. Passing -1 leaves all tabs unlit, and any
     * other pos must be from 0 to 5.
     */
    private void setChangeTab(int pos) {
        for (int i = 0; i < id_Iv.length; i++) {
            mLl_Tab[i].setSelected(false);
            mIv_Tab[i].setBackgroundResource(icon_Normal[i]);
        }
        if (pos != -1) {
            mLl_Tab[pos].setSelected(true);
            mIv_Tab[pos].setBackgroundResource(icon_Select[pos]);
        }
    }

    /**
     * Each case builds a new fragment with a fresh Bundle and records it in mCurFragment. The grid
     * and date cases first reset to the full list through showFullList. The calendar and map cases
     * pass mArrPicture, which may still be narrowed by an earlier keyword or date pick.
     */
    private void changeFragment(int position) {
        // roomItem is set after the picture lists, once the whole room has been read.
        if (roomItem == null)
            return;
        switch (position) {
            case TAG_MY_CLOUD_GRID:
                setChangeTab(TAG_MY_CLOUD_GRID);
                showFullList();

                Bundle gridBundle = new Bundle();
                gridBundle.putString("TYPE", "MY_CLOUD");
                gridBundle.putParcelableArrayList("PICTURE", mArrOriginPicture);

                // On Android 6.0 and later, the grid is shown only if the permission check passes.
                // Otherwise a request goes out with code 4200 and the grid is shown later from
                // onRequestPermissionsResult. The grid tab is already highlighted here, so
                // clicking it again does nothing until that result arrives.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtil.checkAndRequestPermission(this, 4200, GlobalConst.GALLERY_PERMISSIONS)) {
                        mGalleryListFragment = new GalleryListFragment();
                        mGalleryListFragment.setArguments(gridBundle);
                        switchFragment(mGalleryListFragment);
                        mCurFragment = mGalleryListFragment;
                    }
                } else {
                    mGalleryListFragment = new GalleryListFragment();
                    mGalleryListFragment.setArguments(gridBundle);
                    switchFragment(mGalleryListFragment);
                    mCurFragment = mGalleryListFragment;
                }
                break;
            // The keyword view gets the room and the full list and does not reset mArrPicture. Its
            // picks come back through onFragmentClick with TYPE_KEYWORD.
            case TAG_MY_CLOUD_KEYWORD:
                setChangeTab(TAG_MY_CLOUD_KEYWORD);
                mStoryRoomKeywordFragment = new StoryRoomKeywordFragment();
                Bundle keyBundle = new Bundle();
                keyBundle.putParcelable("STORY_ROOM", roomItem);
                keyBundle.putParcelableArrayList("PICTURE", mArrOriginPicture);
                mStoryRoomKeywordFragment.setArguments(keyBundle);

                switchFragment(mStoryRoomKeywordFragment);
                mCurFragment = mStoryRoomKeywordFragment;
                break;
            case TAG_MY_CLOUD_DATE:
                setChangeTab(TAG_MY_CLOUD_DATE);
                mTv_SubTitle.setVisibility(View.GONE);
                showFullList();
                Bundle dateBundle = new Bundle();
                dateBundle.putString("TYPE", "MY_CLOUD");
                dateBundle.putParcelable("STORY_ROOM", roomItem);
                dateBundle.putParcelableArrayList("PICTURE", mArrOriginPicture);
                mDateFragment = new StoryRoomDateFragment();
                mDateFragment.setArguments(dateBundle);
                switchFragment(mDateFragment);
                mCurFragment = mDateFragment;
                break;
            // The calendar opens on strSelectDate and shows mArrPicture. After a grid or date
            // reset, that is the full list and the first photo's day.
            case TAG_MY_CLOUD_CALENDAR:
                mTv_SubTitle.setVisibility(View.GONE);
                setChangeTab(TAG_MY_CLOUD_CALENDAR);
                Bundle calendarBundle = new Bundle();
                calendarBundle.putString("TYPE", "MY_CLOUD");
                calendarBundle.putString("SELECT_DATE", strSelectDate);
                calendarBundle.putParcelableArrayList("PICTURE", mArrPicture);
                mCalendarFragment = new CalendarFragment();
                mCalendarFragment.setArguments(calendarBundle);
                switchFragment(mCalendarFragment);
                mCurFragment = mCalendarFragment;
                break;
            // The map gets the room owner's user index and the list currently in use. A pick on it
            // comes back as TYPE_MAP and opens the map-date view.
            case TAG_MY_CLOUD_MAP:
                mTv_SubTitle.setVisibility(View.GONE);
                setChangeTab(TAG_MY_CLOUD_MAP);
                Bundle mapBundle = new Bundle();
                mapBundle.putString("USER_IDX", roomItem.getStrUserIdx());
                mapBundle.putParcelableArrayList("PICTURE", mArrPicture);
                mGalleryMapFragment = new StoryRoomMapFragment();
                mGalleryMapFragment.setArguments(mapBundle);
                switchFragment(mGalleryMapFragment);
                mCurFragment = mGalleryMapFragment;
                break;
            // The list view has no tab of its own, so the grid tab stays highlighted.
            case TAG_MY_CLOUD_LIST:
                setChangeTab(TAG_MY_CLOUD_GRID);
                Bundle listBundle = new Bundle();
                listBundle.putParcelable("STORY_ROOM", roomItem);
                listBundle.putParcelableArrayList("PICTURE", mArrOriginPicture);

                mMyCloudListFragment = new MyCloudListFragment();
                mMyCloudListFragment.setArguments(listBundle);
                switchFragment(mMyCloudListFragment);
                mCurFragment = mMyCloudListFragment;
                break;
            default:
                break;
        }
    }

    /**
     * Makes mArrPicture the same list object as the full list again and stores it under "PICTURE",
     * which the map and calendar read. This drops any narrowed list stored by onFragmentClick codes
     * 300 or el_date. The first picture's day becomes strSelectDate: substring(0, 10) takes the
     * ten-character day such as "yyyy-MM-dd", and a shorter date leaves strSelectDate as it was.
     */
    private void showFullList() {
        mArrPicture = mArrOriginPicture;
        PrefManager.setValuePicture(this, "PICTURE", mArrOriginPicture);
        if (!mArrOriginPicture.isEmpty() && mArrOriginPicture.get(0).getDate().length() >= 10) {
            strSelectDate = mArrOriginPicture.get(0).getDate().substring(0, 10);
        }
    }

    /**
     * Runs once the response has been parsed and opens the default grid view.
     */
    private void makeInfo() {
        changeFragment(TAG_MY_CLOUD_GRID);
    }

    /**
     * Opens ChangePhotoGpsDialog for the given photo and its position. The result is handled in
     * onActivityResult below.
     */
    public void onChangePhotoGps(PictureItem item, int nPos) {
        Intent intent = new Intent(this, ChangePhotoGpsDialog.class);
        intent.putExtra("PICTURE_ITEM", item);
        intent.putExtra("PICTURE_POS", nPos);
        startActivityForResult(intent, GlobalConst.REQUEST_CHANGE_PHOTO_GPS);
    }

    /**
     * Forwards the click only when mCurFragment is the same object as mMyCloudListFragment.
     */
    public void OnClickHandler(View v) {
        if (mCurFragment == mMyCloudListFragment) {
            mMyCloudListFragment.OnClickHandler(v);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_toolbar_back:
                finish();
                break;
            // Each tab click is ignored while its tab is already selected, so the current fragment
            // is not rebuilt for nothing.
            case R.id.ll_custom_tab_gallery:
                if (!mLl_Tab[TAG_MY_CLOUD_GRID].isSelected()) {
                    changeFragment(TAG_MY_CLOUD_GRID);
                }
                break;
            case R.id.ll_custom_tab_keyword:
                if (!mLl_Tab[TAG_MY_CLOUD_KEYWORD].isSelected()) {
                    changeFragment(TAG_MY_CLOUD_KEYWORD);
                }
                break;
            case R.id.ll_custom_tab_date:
                if (!mLl_Tab[TAG_MY_CLOUD_DATE].isSelected()) {
                    changeFragment(TAG_MY_CLOUD_DATE);
                }
                break;
            case R.id.ll_custom_tab_calendar:
                if (!mLl_Tab[TAG_MY_CLOUD_CALENDAR].isSelected()) {
                    changeFragment(TAG_MY_CLOUD_CALENDAR);
                }
                break;
            case R.id.ll_custom_tab_map:
                if (!mLl_Tab[TAG_MY_CLOUD_MAP].isSelected()) {
                    changeFragment(TAG_MY_CLOUD_MAP);
                }
                break;
            case R.id.ll_custom_tab_slide_show:
                // Returns early before the room has loaded, because the intent needs the room and
                // user indexes.
                if (roomItem == null)
                    break;
                Intent intent = new Intent(this, PictureSlideShow.class);
                intent.putExtra("TYPE", "MY_CLOUD");
                intent.putExtra("ROOM_INDEX", roomItem.getStrRoomIdx());
                intent.putExtra("USER_INDEX", roomItem.getStrUserIdx());
                startActivity(intent);

                break;
            case R.id.ib_custom_tab_select:
                // The toggle has already flipped its checked state by the time onClick runs, so
                // isChecked gives the new state. Only the gallery grid fragment is told about it.
                if (mIb_Select.isChecked()) {
                    isSelect = true;
                    mIb_Select.setBackgroundResource(R.drawable.story_btn_select_on);
                } else {
                    isSelect = false;
                    mIb_Select.setBackgroundResource(R.drawable.story_btn_select_off);
                }

                if (mCurFragment != null && mCurFragment == mGalleryListFragment) {
                    mGalleryListFragment.setPicSelect(isSelect);
                }
                break;
            // The icons change even when changeFragment then returns early because roomItem is
            // still null.
            case R.id.ib_custom_tab_list:
                mIb_Grid.setBackgroundResource(R.drawable.story_btn_cube_off);
                mIb_List.setBackgroundResource(R.drawable.story_btn_list_on);
                changeFragment(TAG_MY_CLOUD_LIST);
                break;
            case R.id.ib_custom_tab_grid:
                mIb_Grid.setBackgroundResource(R.drawable.story_btn_cube_on);
                mIb_List.setBackgroundResource(R.drawable.story_btn_list_off);
                changeFragment(TAG_MY_CLOUD_GRID);
                break;
            default:

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled, and it is always consumed. From the
        // grid, the activity closes. From any other fragment, the view goes back to the grid.
        // Before the data arrives, both fields are null and therefore equal, so back closes the
        // activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mCurFragment == mGalleryListFragment) {
                    super.onBackPressed();
                } else if (mCurFragment == mGalleryMapFragment) {
                    changeFragment(TAG_MY_CLOUD_GRID);
                } else {
                    changeFragment(TAG_MY_CLOUD_GRID);
                }
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * These overloads take no action in this activity. Only the PictureItem-list and date
     * overloads below change its state.
     */
    @Override
    public void onFragmentClick(int code) {

    }

    @Override
    public void onFragmentClick(int code, Object data) {

    }

    @Override
    public void onFragmentClick(int code, String Data) {

    }

    @Override
    public void onFragmentClick(int code, String... strings) {

    }

    @Override
    public void onFragmentClick(int code, ArrayList<PictureItem> arrPicture) {
        // A map pick hides the sub controls, keeps the map tab lit, and stores the picked photos
        // under "PICTURE" without changing mArrPicture. It then opens the map-date view for those
        // photos with the room index.
        if (code == GlobalConst.TYPE_MAP) {
            mLl_SubTab.setVisibility(View.GONE);
            mIb_Select.setVisibility(View.INVISIBLE);
            mIb_List.setVisibility(View.INVISIBLE);
            mIb_Grid.setVisibility(View.INVISIBLE);
            mTv_SubTitle.setVisibility(View.GONE);

            setChangeTab(TAG_MY_CLOUD_MAP);

            PrefManager.setValuePicture(this, "PICTURE", arrPicture);

            Bundle dateBundle = new Bundle();
            dateBundle.putString("ROOM_IDX", roomItem.getStrRoomIdx());
            dateBundle.putParcelableArrayList("PICTURE", arrPicture);
            mMapDateFragment = new StoryRoomMapDateFragment();
            mMapDateFragment.setArguments(dateBundle);
            switchFragment(mMapDateFragment);
            mCurFragment = mMapDateFragment;
        } else if (code == GlobalConst.TYPE_KEYWORD) {
            if (arrPicture != null) {
                mArrPicture = arrPicture;
                PrefManager.setValuePicture(this, "PICTURE", arrPicture);
            }
        }
    }

    @Override
    public void onFragmentClick(int code, String strDate, ArrayList<PictureItem> arrPicture) {
        // A date pick stores the day for the calendar even when arrPicture is null. Only a
        // non-null list replaces mArrPicture.
        if (code == R.id.el_date) {
            strSelectDate = strDate;
            if (arrPicture != null) {
                mArrPicture = arrPicture;
                PrefManager.setValuePicture(this, "PICTURE", arrPicture);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the request code used by onChangePhotoGps, and only while the list fragment is
        // current.
        if (requestCode == GlobalConst.REQUEST_CHANGE_PHOTO_GPS) {
            if (mCurFragment == mMyCloudListFragment) {
                mMyCloudListFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onFragmentReplace(String Data) {

    }

    @Override
    public void onFragmentReplace(int code, String Data) {
        // A day picked on the calendar opens the date view at that day with the full list. The
        // date tab is lit, and mArrPicture is left as it was because showFullList is not called.
        if (code == GlobalConst.TYPE_CALENDAR) {
            mLl_SubTab.setVisibility(View.GONE);
            mIb_Select.setVisibility(View.INVISIBLE);
            mIb_List.setVisibility(View.INVISIBLE);
            mIb_Grid.setVisibility(View.INVISIBLE);
            mTv_SubTitle.setVisibility(View.GONE);

            setChangeTab(TAG_MY_CLOUD_DATE);
            Bundle replaceBundle = new Bundle();
            replaceBundle.putString("SELECT_DATE", Data);
            replaceBundle.putString("TYPE", "MY_CLOUD");
            replaceBundle.putParcelableArrayList("PICTURE", mArrOriginPicture);
            mDateFragment = new StoryRoomDateFragment();
            mDateFragment.setArguments(replaceBundle);
            switchFragment(mDateFragment);
            mCurFragment = mDateFragment;
        }
    }

    @Override
    public void onFragmentReplace(int code, ArrayList<PictureItem> arrPicture) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 4200 is the request code used for the gallery check in changeFragment. When it is
        // granted, the grid is rebuilt. When it is denied, a notice is shown and no fragment is
        // opened.
        if (requestCode == 4200) {
            if (PermissionUtil.verifyPermission(grantResults)) {
                changeFragment(TAG_MY_CLOUD_GRID);
            } else {
                Toast.makeText(this, getString(R.string.permission_gallery_notice), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
