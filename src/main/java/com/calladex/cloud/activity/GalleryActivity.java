/*
 * Hosts the gallery screen: a row of tabs swaps one content fragment among a picture list, an
 * album list, a DRM keyword list, map, date and calendar views, and a bottom menu acts on the
 * current picture set. changeFragment is the central switch, and tab clicks, the back key, the
 * permission result and the start mode from the MODE extra all go through it. Fragments report
 * selections, counts and date choices back through onFragmentClick and onFragmentReplace. The
 * shared state is mArrPicture (the pictures passed on to the next view, share, write or slide
 * show), strAlbumName (a subtitle carried across tabs) and strSelectDate, and the "PICTURE"
 * preference mirrors the active set. mCurFragment is compared by reference with the per-view
 * fields to decide how select and back behave.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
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
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.fragment.AlbumListFragment;
import com.calladex.cloud.fragment.CalendarFragment;
import com.calladex.cloud.fragment.ClusteringMapFragment;
import com.calladex.cloud.fragment.DRMKeywordFragment;
import com.calladex.cloud.fragment.DateFragment;
import com.calladex.cloud.fragment.GalleryListFragment;
import com.calladex.cloud.fragment.MapDateFragment;
import com.calladex.cloud.fragment.StoryRoomMapFragment;
import com.bramerel.helper.PrefManager;
import com.bramerel.util.PermissionUtil;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONException;

public class GalleryActivity extends DRMActivity
        implements View.OnClickListener, OnFragmentClickListener, OnFragmentReplaceListener {

    /**
     * Mode codes for changeFragment. For codes 1 to 5, the value minus one is also the position of
     * that view's tab icon in id_Iv, and setChangeTab relies on this.
     */
    private final int TAG_GALLERY_LIST = 0;
    private final int TAG_ALBUM_LIST = 1;
    private final int TAG_DRM_KEYWORD = 2;
    private final int TAG_GALLERY_MAP = 3;
    private final int TAG_GALLERY_DATE = 4;
    private final int TAG_GALLERY_CALENDAR = 5;
    /**
     * There is no case for this code in changeFragment, so passing it, or any other unknown code,
     * leaves the screen as it is.
     */
    private final int TAG_MAP_DATE = 6;
    private final int TAG_MAP_CLUSTER = 7;

    /**
     * Start mode from the MODE extra. It is 0 (the gallery list) when the extra is absent or there
     * are no extras at all.
     */
    private int nMode;
    private int nType;

    /**
     * Date last chosen in the date view. When it is non-empty, the calendar tab opens on it
     * together with mArrPicture.
     */
    private String strSelectDate = "";
    /**
     * Subtitle shown on the map, date, calendar and cluster views. It is set from an opened album
     * or to "DRM", and only the gallery list mode clears it.
     */
    private String strAlbumName = "";

    /**
     * Mirrors the checked state of the select toggle and is forwarded to the current fragment.
     */
    private boolean isSelect = true;

    private LinearLayout mLl_SubTab;
    /**
     * Sized for the six tab ids below. initView fills these arrays up to id_Iv.length, so the id
     * arrays must not grow past six entries.
     */
    private LinearLayout[] mLl_Tab = new LinearLayout[6];
    private ImageView[] mIv_Tab = new ImageView[6];

    /**
     * Select toggle. Its checked state drives isSelect and shows or hides the bottom menu.
     */
    private ToggleButton mIb_Select;
    private ImageButton mIb_List;
    private ImageButton mIb_Grid;

    private TextView mTv_SubTitle;

    private View mView_BottomMenu;
    private LinearLayout mLl_Share;
    private LinearLayout mLl_AlbumMove;
    /**
     * The bottom menu's share, album move and write actions use mArrPicture, and mTv_PicCnt shows
     * how many pictures are selected.
     */
    private FrameLayout mFl_Upload;
    private TextView mTv_PicCnt;

    /**
     * The fragment currently on screen. Select and back handling compare it by reference with the
     * fields below, any of which may still be null.
     */
    private Fragment mCurFragment;
    private GalleryListFragment mGalleryListFragment;
    private AlbumListFragment mAlbumListFragment;
    private DRMKeywordFragment mDrmKeywordFragment;
    private StoryRoomMapFragment mGalleryMapFragment;
    private DateFragment mDateFragment;
    private CalendarFragment mCalendarFragment;
    private MapDateFragment mMapDateFragment;
    private ClusteringMapFragment mClusteringMapFragment;

    /**
     * Current picture set. It is loaded from ORIGIN_PICTURE, replaced by album, date, keyword or
     * selection callbacks, and passed to the map, calendar, share, write and slide show.
     */
    private ArrayList<PictureItem> mArrPicture;

    /**
     * Parallel arrays in tab order: album, keyword, map, date, calendar, slide show. Index i in
     * each array refers to the same tab.
     */
    private int[] id_Ll = {R.id.ll_custom_tab_album,
            R.id.ll_custom_tab_keyword,
            R.id.ll_custom_tab_map,
            R.id.ll_custom_tab_date,
            R.id.ll_custom_tab_calendar,
            R.id.ll_custom_tab_slide_show};

    private int[] id_Iv = {R.id.iv_custom_tab_album,
            R.id.iv_custom_tab_keyword,
            R.id.iv_custom_tab_map,
            R.id.iv_custom_tab_date,
            R.id.iv_custom_tab_calendar,
            R.id.iv_custom_tab_slide_show};

    private int[] icon_Normal = {R.drawable.story_btn_album_off,
            R.drawable.story_btn_kwd_off,
            R.drawable.story_btn_map_off,
            R.drawable.story_btn_date_off,
            R.drawable.story_btn_clrnd_off,
            R.drawable.story_btn_slideshow_off};

    private int[] icon_Select = {R.drawable.story_btn_album_on,
            R.drawable.story_btn_kwd_on,
            R.drawable.story_btn_map_on,
            R.drawable.story_btn_date_on,
            R.drawable.story_btn_clrnd_on,
            R.drawable.story_btn_slideshow};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // Extras are optional. Without them nMode stays 0 and the gallery list is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            nMode = bundle.getInt("MODE", 0);
            nType = bundle.getInt("TYPE");
        }

        // The order matters: changeFragment, which initView calls, uses mTv_SubTitle, and
        // initToolbar is where that view is found.
        initToolbar();
        initView();
        initBottom();
    }

    private void initToolbar() {
        mTv_SubTitle = findViewById(R.id.tv_toolbar_sub_title);
        ImageButton mIb_Back = findViewById(R.id.ib_toolbar_back);
        ImageButton mIb_Search = findViewById(R.id.ib_toolbar_search);
        ImageButton mIb_Done = findViewById(R.id.ib_toolbar_done);

        // Only back gets a listener here. INVISIBLE hides search and done but keeps their layout
        // space.
        mIb_Search.setVisibility(View.INVISIBLE);
        mIb_Done.setVisibility(View.INVISIBLE);

        mIb_Back.setOnClickListener(this);
    }

    private void initView() {
        // Wires each tab container to onClick and keeps its icon for setChangeTab.
        for (int i = 0; i < id_Iv.length; i++) {
            mLl_Tab[i] = findViewById(id_Ll[i]);
            mLl_Tab[i].setOnClickListener(this);
            mIv_Tab[i] = findViewById(id_Iv[i]);
        }
        mLl_SubTab = findViewById(R.id.ll_custom_tab_sub);
        mIb_Select = findViewById(R.id.ib_custom_tab_select);
        mIb_List = findViewById(R.id.ib_custom_tab_list);
        mIb_Grid = findViewById(R.id.ib_custom_tab_grid);

        changeFragment(nMode);

        mIb_Select.setOnClickListener(this);
        mIb_List.setOnClickListener(this);
        mIb_Grid.setOnClickListener(this);
    }

    private void initBottom() {
        mView_BottomMenu = findViewById(R.id.view_bottom_menu);
        mLl_Share = findViewById(R.id.ll_custom_bottom_share);
        mLl_AlbumMove = findViewById(R.id.ll_custom_bottom_album_move);
        mFl_Upload = findViewById(R.id.fl_custom_bottom_write);
        mTv_PicCnt = findViewById(R.id.tv_custom_bottom_picture_cnt);

        mLl_Share.setOnClickListener(this);
        mLl_AlbumMove.setOnClickListener(this);
        mFl_Upload.setOnClickListener(this);
    }

    /**
     * Builds a two-state drawable that shows UnClick_Drawable while pressed and CLick_Drawable
     * otherwise. The pressed entry is added first because a StateListDrawable uses the first state
     * that matches.
     */
    public StateListDrawable setIconChange(Drawable CLick_Drawable, Drawable UnClick_Drawable) {
        StateListDrawable mSetDrawable = new StateListDrawable();
        mSetDrawable.addState(new int[]{android.R.attr.state_pressed}, UnClick_Drawable); //클릭했을때 이미지
        mSetDrawable.addState(new int[]{-android.R.attr.state_pressed}, CLick_Drawable); //클릭을 때었을때 이미지

        return mSetDrawable;
    }

    /**
     * Clears every tab icon, then selects the one at nCurIdx - 1; 0 leaves no tab selected. For
     * example, TAG_GALLERY_CALENDAR (5) selects mIv_Tab[4], the calendar icon.
     */
    private void setChangeTab(int nCurIdx) {
        for (int i = 0; i < id_Iv.length; i++) {
            mIv_Tab[i].setSelected(false);
        }

        if (nCurIdx != 0) {
            mIv_Tab[nCurIdx - 1].setSelected(true);
        }
    }

    /**
     * The back handler calls this to hide the sub tab while the keyword view reloads.
     */
    public void setSubTab(boolean isShow) {
        if (isShow) {
            mLl_SubTab.setVisibility(View.VISIBLE);
        } else {
            mLl_SubTab.setVisibility(View.GONE);
        }
    }

    /**
     * Each case sets up the sub tab and subtitle, marks a tab, builds a new fragment and records
     * it as mCurFragment. Only the two list modes reload pictures from preferences.
     */
    private void changeFragment(int nMode) {
        switch (nMode) {
            case TAG_GALLERY_LIST:
                try {
                    // If parsing fails, mArrPicture keeps its previous value (null on first
                    // entry), and that value is what gets written under PICTURE.
                    mArrPicture = PrefManager.getValuePicture(this, "ORIGIN_PICTURE");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PrefManager.setValuePicture(this, "PICTURE", mArrPicture);

                mLl_SubTab.setVisibility(View.VISIBLE);
                mIb_List.setVisibility(View.INVISIBLE);
                mIb_Grid.setVisibility(View.INVISIBLE);
                mTv_SubTitle.setVisibility(View.GONE);
                // Clears the album name, so later map, date and calendar views show no subtitle.
                strAlbumName = "";

                setChangeTab(TAG_GALLERY_LIST);

                // From Android 6 on, the gallery permissions must be granted at runtime. When
                // checkAndRequestPermission returns false, no fragment is shown here, and
                // onRequestPermissionsResult for code 4200 shows the gallery list once the user
                // grants them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtil.checkAndRequestPermission(this, 4200, GlobalConst.GALLERY_PERMISSIONS)) {
                        mGalleryListFragment = new GalleryListFragment();
                        switchFragment(mGalleryListFragment);
                        mCurFragment = mGalleryListFragment;
                    }
                } else {
                    mGalleryListFragment = new GalleryListFragment();
                    switchFragment(mGalleryListFragment);
                    mCurFragment = mGalleryListFragment;
                }
                break;

            case TAG_ALBUM_LIST:
                try {
                    // Resets PICTURE to the full set but leaves mArrPicture unchanged.
                    PrefManager.setValuePicture(this, "PICTURE", PrefManager.getValuePicture(this, "ORIGIN_PICTURE"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mLl_SubTab.setVisibility(View.GONE);
                mTv_SubTitle.setVisibility(View.GONE);

                setChangeTab(TAG_ALBUM_LIST);

                // Uses the same request code, 4200, as the gallery list, so a grant that starts
                // here ends on the gallery list, not the album list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtil.checkAndRequestPermission(this, 4200, GlobalConst.GALLERY_PERMISSIONS)) {
                        mAlbumListFragment = new AlbumListFragment();
                        switchFragment(mAlbumListFragment);
                        mCurFragment = mAlbumListFragment;
                    }
                } else {
                    mAlbumListFragment = new AlbumListFragment();
                    switchFragment(mAlbumListFragment);
                    mCurFragment = mAlbumListFragment;
                }
                break;

            case TAG_GALLERY_MAP:
                mLl_SubTab.setVisibility(View.VISIBLE);
                mIb_List.setVisibility(View.INVISIBLE);
                mIb_Grid.setVisibility(View.INVISIBLE);
                setChangeTab(TAG_GALLERY_MAP);

                // A non-empty album name becomes the subtitle. The same check is repeated in the
                // date, calendar and cluster modes and in the fragment callbacks.
                if (strAlbumName.length() > 0) {
                    mTv_SubTitle.setVisibility(View.VISIBLE);
                    mTv_SubTitle.setText(strAlbumName);
                } else {
                    mTv_SubTitle.setVisibility(View.GONE);
                }

                mGalleryMapFragment = StoryRoomMapFragment.newInstance(mArrPicture);
                switchFragment(mGalleryMapFragment);
                mCurFragment = mGalleryMapFragment;
                break;

            case TAG_DRM_KEYWORD:
                mLl_SubTab.setVisibility(View.GONE);
                mTv_SubTitle.setVisibility(View.VISIBLE);
                // This "DRM" name persists as the subtitle on later map, date and calendar tabs
                // until the gallery list clears it.
                strAlbumName = "DRM";
                mTv_SubTitle.setText(strAlbumName);

                setChangeTab(TAG_DRM_KEYWORD);

                mDrmKeywordFragment = new DRMKeywordFragment();
                switchFragment(mDrmKeywordFragment);
                mCurFragment = mDrmKeywordFragment;
                break;

            case TAG_GALLERY_DATE:
                mLl_SubTab.setVisibility(View.VISIBLE);
                mIb_List.setVisibility(View.INVISIBLE);
                mIb_Grid.setVisibility(View.INVISIBLE);

                setChangeTab(TAG_GALLERY_DATE);

                if (strAlbumName.length() > 0) {
                    mTv_SubTitle.setVisibility(View.VISIBLE);
                    mTv_SubTitle.setText(strAlbumName);
                } else {
                    mTv_SubTitle.setVisibility(View.GONE);
                }

                mDateFragment = new DateFragment();
                switchFragment(mDateFragment);
                mCurFragment = mDateFragment;
                break;

            case TAG_GALLERY_CALENDAR:
                mLl_SubTab.setVisibility(View.VISIBLE);
                mIb_List.setVisibility(View.INVISIBLE);
                mIb_Grid.setVisibility(View.INVISIBLE);

                setChangeTab(TAG_GALLERY_CALENDAR);

                if (strAlbumName.length() > 0) {
                    mTv_SubTitle.setVisibility(View.VISIBLE);
                    mTv_SubTitle.setText(strAlbumName);
                } else {
                    mTv_SubTitle.setVisibility(View.GONE);
                }

                // If a date was chosen earlier in the date view, the calendar opens on that date
                // with the current pictures. Otherwise it opens as a default calendar.
                if (strSelectDate.length() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("SELECT_DATE", strSelectDate);
                    bundle.putParcelableArrayList("PICTURE", mArrPicture);
                    mCalendarFragment = CalendarFragment.newInstance(bundle);
                } else {
                    mCalendarFragment = new CalendarFragment();
                }

                switchFragment(mCalendarFragment);
                mCurFragment = mCalendarFragment;
                break;

            case TAG_MAP_CLUSTER:
                mLl_SubTab.setVisibility(View.GONE);
                mIb_List.setVisibility(View.INVISIBLE);
                mIb_Grid.setVisibility(View.INVISIBLE);
                // Passes TAG_GALLERY_MAP so the map icon (index 2) is selected. Passing 7 itself
                // would reach index 6, past the end of the six-element array.
                setChangeTab(TAG_GALLERY_MAP);

                if (strAlbumName.length() > 0) {
                    mTv_SubTitle.setVisibility(View.VISIBLE);
                    mTv_SubTitle.setText(strAlbumName);
                } else {
                    mTv_SubTitle.setVisibility(View.GONE);
                }

                mClusteringMapFragment = ClusteringMapFragment.newInstance(mArrPicture);
                switchFragment(mClusteringMapFragment);
                mCurFragment = mClusteringMapFragment;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_custom_bottom_write:
                // A logged-out user gets no response here. A logged-in user without both a phone
                // and a name is sent to profile setup instead of story creation.
                if (globalInfo.isLogined()) {
                    String strPhone = globalInfo.getUserInfo().strPhone;
                    String strName = globalInfo.getUserInfo().strName;

                    if ((strPhone.length() > 0) && strName.length() > 0) {
                        Intent intent = new Intent(GalleryActivity.this, StoryRoomCreateActivity.class);
                        // Passes the current set, which holds only the selected pictures once a
                        // selection count has been reported.
                        intent.putExtra("PICTURE", mArrPicture);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(GalleryActivity.this, SettingsActivity.class);
                        intent.putExtra("MODE", GlobalConst.TAG_NEW_PROFILE);
                        startActivity(intent);
                    }
                }
                break;

            case R.id.ib_custom_tab_select:
                // The count restarts at 0 on every toggle. Fragments report new counts through
                // onFragmentClick with type 100.
                mTv_PicCnt.setText("0");
                if (mIb_Select.isChecked()) {
                    isSelect = true;
                    mIb_Select.setBackgroundResource(R.drawable.story_btn_select_on);
                    mView_BottomMenu.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fab_up));
                    mView_BottomMenu.setVisibility(View.VISIBLE);
                    mTv_PicCnt.setVisibility(View.VISIBLE);
                } else {
                    isSelect = false;
                    mIb_Select.setBackgroundResource(R.drawable.story_btn_select_off);
                    mView_BottomMenu.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fab_down));
                    mView_BottomMenu.setVisibility(View.GONE);
                    mTv_PicCnt.setVisibility(View.GONE);
                }

                // This null check must come first. Fragment fields that were never used are null,
                // so with nothing showing, mCurFragment == mGalleryListFragment could compare null
                // with null and call setPicSelect on null. The album list, map and cluster views
                // match no branch and get no selection state.
                if (mCurFragment == null) {
                    // No fragment is showing yet.
                } else if (mCurFragment == mGalleryListFragment) {        // 일반 리스트
                    mGalleryListFragment.setPicSelect(isSelect);

                } else if (mCurFragment == mDrmKeywordFragment) {  // DRM 키워드 리스트
                    mDrmKeywordFragment.setPicSelect(isSelect);

                } else if (mCurFragment == mDateFragment) {        // 날자
                    mDateFragment.setPicSelect(isSelect);

                } else if (mCurFragment == mCalendarFragment) {    // 캘린더
                    mCalendarFragment.setPicSelect(isSelect);

                } else if (mCurFragment == mMapDateFragment) {     // 지도 날짜
                    mMapDateFragment.setPicSelect(isSelect);
                }
                break;

            case R.id.ib_toolbar_back:
                finish();
                break;

            case R.id.ll_custom_bottom_album_move:
                showToast("준비중입니다.");
                break;

            case R.id.ll_custom_bottom_share:
                // Shares mArrPicture, which holds only the selected pictures after a selection
                // callback.
                onSharePhoto(mArrPicture, null);
                break;

            case R.id.ll_custom_tab_album:
                // Each tab hides the bottom menu before switching. Note that the map tab opens the
                // cluster map, not TAG_GALLERY_MAP.
                mView_BottomMenu.setVisibility(View.GONE);
                changeFragment(TAG_ALBUM_LIST);
                break;

            case R.id.ll_custom_tab_calendar:
                mView_BottomMenu.setVisibility(View.GONE);
                changeFragment(TAG_GALLERY_CALENDAR);
                break;

            case R.id.ll_custom_tab_date:
                mView_BottomMenu.setVisibility(View.GONE);
                changeFragment(TAG_GALLERY_DATE);
                break;

            case R.id.ll_custom_tab_keyword:
                mView_BottomMenu.setVisibility(View.GONE);
                changeFragment(TAG_DRM_KEYWORD);
                break;

            case R.id.ll_custom_tab_map:
                mView_BottomMenu.setVisibility(View.GONE);
                changeFragment(TAG_MAP_CLUSTER);
                break;

            case R.id.ll_custom_tab_slide_show:
                // Slide show starts a separate activity, so the tab highlight and the current
                // fragment stay as they are.
                Intent intent = new Intent(this, PictureSlideShow.class);
                intent.putExtra("PICTURE", mArrPicture);
                intent.putExtra("TYPE", "GALLERY");
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a key is handled here. Repeats and other keys go to the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Only this view leaves the activity. When no fragment has been shown yet,
                    // both fields can be null, so this branch also matches and back exits.
                    if (mCurFragment == mGalleryListFragment) {
                        super.onBackPressed();

                    } else if (mCurFragment == mGalleryMapFragment) {  // 바로 갤러리 리스트로 이동
                        changeFragment(TAG_GALLERY_LIST);

                    } else if (mCurFragment == mDrmKeywordFragment) {
                        // When isDrmKeywordList() is true, back goes to the gallery list.
                        // Otherwise it hides the sub tab and calls loadData, staying on the
                        // keyword view.
                        if (mDrmKeywordFragment.isDrmKeywordList()) {
                            changeFragment(TAG_GALLERY_LIST);
                        } else {
                            setSubTab(false);
                            mDrmKeywordFragment.loadData();
                        }

                    } else {
                        // Every other view goes back to the gallery list, which reloads
                        // ORIGIN_PICTURE and clears the album name.
                        changeFragment(TAG_GALLERY_LIST);
                    }
                    // Consumes the key; the gallery list case has already called onBackPressed
                    // itself.
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFragmentClick(int type, ArrayList<PictureItem> arrPictureItems) {
        ArrayList<PictureItem> arrTemp;

        // type is a view id or GlobalConst code chosen by the fragment that sends it.
        switch (type) {
            case R.id.iv_picture_album_thumbnail:
                // An album thumbnail was tapped. Its pictures become the current set and the
                // PICTURE preference, and its first item's bucket name becomes the subtitle. An
                // empty list would make get(0) throw.
                arrTemp = arrPictureItems;
                PrefManager.setValuePicture(this, "PICTURE", arrTemp);
                mArrPicture = arrTemp;

                mLl_SubTab.setVisibility(View.VISIBLE);
                mIb_List.setVisibility(View.INVISIBLE);
                mIb_Grid.setVisibility(View.INVISIBLE);

                // Marks the album tab (index 0) even though a picture list is what gets shown.
                setChangeTab(TAG_ALBUM_LIST);
                strAlbumName = arrTemp.get(0).getBucketDisplayName();

                mTv_SubTitle.setVisibility(View.VISIBLE);
                mTv_SubTitle.setText(strAlbumName);

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("PICTURE", mArrPicture);
                // Replaces mGalleryListFragment, so back from an opened album takes the first
                // branch of onKeyDown and leaves the activity.
                mGalleryListFragment = GalleryListFragment.newInstance(bundle);
                switchFragment(mGalleryListFragment);
                mCurFragment = mGalleryListFragment;
                break;

            case GlobalConst.TYPE_MAP:
                mLl_SubTab.setVisibility(View.VISIBLE);
                mIb_List.setVisibility(View.INVISIBLE);
                mIb_Grid.setVisibility(View.INVISIBLE);

                setChangeTab(TAG_GALLERY_MAP);
                if (strAlbumName.length() > 0) {
                    mTv_SubTitle.setVisibility(View.VISIBLE);
                    mTv_SubTitle.setText(strAlbumName);
                } else {
                    mTv_SubTitle.setVisibility(View.GONE);
                }

                // Opens the date map on the given pictures without replacing mArrPicture.
                mMapDateFragment = MapDateFragment.newInstance(arrPictureItems);
                switchFragment(mMapDateFragment);
                mCurFragment = mMapDateFragment;
                break;

            case 100:
                // Selection update: the selected pictures become mArrPicture, so share, write and
                // slide show act on them, and the badge shows their number (3 selected shows "3").
                mArrPicture = arrPictureItems;
                mTv_PicCnt.setText(String.valueOf(arrPictureItems.size()));
                break;

            case GlobalConst.TYPE_KEYWORD:
                // A null list keeps the previous set.
                if (arrPictureItems != null) {
                    mArrPicture = arrPictureItems;
                }
                break;
        }
    }

    @Override
    public void onFragmentClick(int type, String strDate, ArrayList<PictureItem> arrPictureItems) {
        switch (type) {
            // Remembers the date and its pictures for the calendar tab and saves them as PICTURE.
            case R.id.el_date:
                strSelectDate = strDate;
                mArrPicture = arrPictureItems;
                PrefManager.setValuePicture(this, "PICTURE", mArrPicture);
                break;
        }
    }

    /**
     * The callback overloads from here to the end of the class are accepted but do nothing.
     */
    @Override
    public void onFragmentClick(int type) {

    }

    @Override
    public void onFragmentClick(int type, Object object) {

    }

    @Override
    public void onFragmentClick(int type, String arg1) {

    }

    @Override
    public void onFragmentClick(int type, String... args) {

    }

    @Override
    public void onFragmentReplace(int type, String strDate) {
        switch (type) {
            // The calendar asks to open a date. The date view is shown for strDate with the date
            // tab marked, and only the date goes into the bundle, not the pictures.
            case GlobalConst.TYPE_CALENDAR:
                mLl_SubTab.setVisibility(View.VISIBLE);
                mIb_List.setVisibility(View.INVISIBLE);
                mIb_Grid.setVisibility(View.INVISIBLE);

                setChangeTab(TAG_GALLERY_DATE);
                if (strAlbumName.length() > 0) {
                    mTv_SubTitle.setVisibility(View.VISIBLE);
                    mTv_SubTitle.setText(strAlbumName);
                } else {
                    mTv_SubTitle.setVisibility(View.GONE);
                }

                Bundle bundle = new Bundle();
                bundle.putString("SELECT_DATE", strDate);
                mDateFragment = DateFragment.newInstance(bundle);
                switchFragment(mDateFragment);
                mCurFragment = mDateFragment;
                break;
        }
    }

    @Override
    public void onFragmentReplace(int type, ArrayList<PictureItem> arrPictureItems) {

    }

    @Override
    public void onFragmentReplace(String args) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 4200:
                // Only request code 4200 is handled. A grant shows the gallery list whichever mode
                // made the request; a denial only shows a notice.
                if (PermissionUtil.verifyPermission(grantResults)) {
                    changeFragment(TAG_GALLERY_LIST);
                } else {
                    Toast.makeText(GalleryActivity.this, getString(R.string.permission_gallery_notice), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
