/*
 * Runs a form for creating a story room from a set of photos, then hands the result to the next
 * screen. Photos arrive as a "PICTURE" list in the launching intent or from the photo picker. They
 * are drawn four to a row and can be removed one by one. Start and end dates come back through
 * onDate. The isStartDate flag, set just before the picker opens, decides which date is filled.
 * Countries come back from the country dialog and are shown as flags. The "my cloud" row switches
 * the form between a full trip story and a fixed-title private room. The done buttons check the
 * input, pack it into a StoryRoomItem and start WritePictureContentList with it and the photo
 * list.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.NaraItem;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.RoomTagItem;
import com.calladex.cloud.data.StoryRoomItem;
import com.calladex.cloud.dialog.TourCountrySelectDialog;
import com.calladex.cloud.fragment.DatePickerFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.bramerel.helper.CalendarHelper;
import com.bramerel.helper.KeyboardHelper;
import com.bramerel.util.CustomLog;
import com.bramerel.util.PermissionUtil;
import com.bramerel.validation2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
     * 스토리방 생성 화면.
     */
    public class StoryRoomCreateActivity extends DRMActivity implements View.OnClickListener, TextView.OnEditorActionListener, DatePickerFragment.SelectDate, TextWatcher, AppBarLayout.OnOffsetChangedListener, View.OnTouchListener {
/**
 * Photos for the room, shared by initList, the delete clicks, photo-picker results and
 * goWritePictureContent. It can become null when the intent extras lack "PICTURE", so every reader
 * checks for null first.
 */
private ArrayList<PictureItem> mArrPicture;

        /**
         * 사진 선택.
         */
        private LinearLayout mLl_AddPhoto;

        /**
         * 선택된 사진들을 보여주기 위한 레이아웃 inflater.
         */
        private LinearLayout mLl_InflaterPhoto;
        private LinearLayout mLl_MyCloud, mLl_Date, mLl_Country, mLl_Desc, mLl_HeaderCollapsed, mLl_HeaderExpand;
        private LinearLayout mLl_Main;
        private TextView mTv_StartDate, mTv_EndDate;
        private EditText mEt_Title;
        private EditText mEt_Desc;
        /**
         * 국가선택 버튼.
         */
        private ImageButton mIb_CountrySel;

        /**
         * 공개 비공개 true : 공개 / false : 비공개
         */
        private ImageButton mIb_IsPublic;
        /**
         * 선택된 국가 깃발 영역.
         */
        private View mView_CountryFlag;

        public StoryRoomCreateActivity() {
        }

        /**
         * Five flag views, filled in the order of id_Iv by initView. initNaraList shows one of
         * these per selected country, starting at index 0.
         */
        private ImageView[] mIv_CountryFlag = new ImageView[5];
        /**
         * 현재 년,월,일
         */
        private String strYear = "", strMonth = "", strDay = "";

        /**
         * 시작 날짜
         */
        private String strStartYear = "", strStartMonth = "", strStartDay = "";

        /**
         * 종료 날짜
         */
        private String strEndYear = "", strEndMonth = "", strEndDay = "";
        private CheckBox mCb_MyCloud;

        private int nLoginUserIdx = 0;

        /**
         * Layout ids of the five flag views. The array length must stay equal to the size of
         * mIv_CountryFlag, because initView walks this array to fill that one.
         */
        private final int[] id_Iv = {R.id.iv_country_flag_01, R.id.iv_country_flag_02,
                R.id.iv_country_flag_03, R.id.iv_country_flag_04, R.id.iv_country_flag_05};

        /**
         * 시작 날짜를 선택하는 것인지 종료 날짜를 선택하는 것인지. isStartDate가 true일 경우 시작날짜, false일 경우 종료날짜이다.
         */
        private boolean isStartDate = true;

        private StoryRoomItem mStoryRoomItem;

        /**
         * Used only in onDate to turn the picker's month and day numbers into the strings stored
         * and shown for each date.
         */
        private CalendarHelper cal = new CalendarHelper(this);
        /**
         * Countries last returned by the country dialog. They are sent back to that dialog as its
         * starting selection and passed unchanged into the StoryRoomItem.
         */
        private ArrayList<NaraItem> mArrSelNara;
        private NestedScrollView mNestedScrollView;
        /**
         * 스토리방 no값
         */
        private String strRoomNo;

        @SuppressWarnings("unchecked")
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_story_room_create);
                // Registers this screen in the inherited activities collection.
                activities.add(this);
                mArrPicture = new ArrayList<>();

                // Photos passed by the caller replace the empty list just created. If the key is
                // absent, the field becomes null, which the guard below and the later readers
                // allow for.
                Bundle bundleExtra = getIntent().getExtras();
                if (bundleExtra != null) {
                        mArrPicture = bundleExtra.getParcelableArrayList("PICTURE");
                }

                // Toolbar and views must be bound before initList runs, since it draws into
                // mLl_InflaterPhoto and scrolls mNestedScrollView.
                initToolbar();
                initView();
                if (mArrPicture != null) {
                        initList(mArrPicture);
                }

        }

        /**
         * Toolbar 초기화 설정.
         */
        private void initToolbar() {
                mLl_Main = (LinearLayout) findViewById(R.id.ll_main);
                mLl_HeaderExpand = (LinearLayout) findViewById(R.id.ll_story_room_expand);
                mLl_HeaderCollapsed = (LinearLayout) findViewById(R.id.ll_story_room_collapsed);

                AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayot);

                TextView tv_toolBar_title = (TextView) findViewById(R.id.tv_toolbar_title);
                TextView tv_toolBar_title2 = (TextView) findViewById(R.id.tv_toolbar_title2);

                ImageButton ib_toolBar_back = (ImageButton) findViewById(R.id.ib_toolbar_back);
                ImageButton ib_toolBar_done = (ImageButton) findViewById(R.id.ib_toolbar_done);

                ImageButton ib_toolBar_back2 = (ImageButton) findViewById(R.id.ib_toolbar_back2);
                ImageButton ib_toolBar_done2 = (ImageButton) findViewById(R.id.ib_toolbar_done2);

                tv_toolBar_title.setText("스토리방 생성");
                tv_toolBar_title2.setText("스토리방 생성");

                // Only the first done button is made visible here. The second keeps whatever
                // visibility its layout gives it.
                ib_toolBar_done.setVisibility(View.VISIBLE);
                // Lets onOffsetChanged swap the expanded and collapsed headers as the app bar
                // scrolls.
                appBarLayout.addOnOffsetChangedListener(this);

                // Both header variants send their back and done clicks to onClick, which treats
                // each pair the same way.
                ib_toolBar_back.setOnClickListener(this);
                ib_toolBar_done.setOnClickListener(this);

                ib_toolBar_back2.setOnClickListener(this);
                ib_toolBar_done2.setOnClickListener(this);
        }

        /**
         * Views 초기화 설정.
         */
        private void initView() {
                mArrSelNara = new ArrayList<>();

                mView_CountryFlag = findViewById(R.id.view_country_flag);
                mNestedScrollView = (NestedScrollView) findViewById(R.id.NestedScrollView);

                mLl_MyCloud = (LinearLayout) findViewById(R.id.ll_story_room_modify_my_cloud);
                mLl_Date = (LinearLayout) findViewById(R.id.ll_story_room_modify_date);
                mLl_Country = (LinearLayout) findViewById(R.id.ll_story_room_modify_country);
                mLl_Desc = (LinearLayout) findViewById(R.id.ll_story_room_modify_desc);
                mLl_InflaterPhoto = (LinearLayout) findViewById(R.id.ll_story_room_modify_inflater_photo);
                mLl_AddPhoto = (LinearLayout) findViewById(R.id.ll_story_room_modify_select_photo);
                mEt_Title = (EditText) findViewById(R.id.et_story_room_modify_title);
                mEt_Desc = (EditText) findViewById(R.id.et_story_room_modify_desc);
                mTv_StartDate = (TextView) findViewById(R.id.tv_story_room_modify_start_date);
                mTv_EndDate = (TextView) findViewById(R.id.tv_story_room_modify_end_date);
                mCb_MyCloud = (CheckBox) findViewById(R.id.cb_story_room_modify_my_cloud);
                mIb_CountrySel = (ImageButton) findViewById(R.id.ib_story_room_modify_country_sel);
                mIb_IsPublic = (ImageButton) findViewById(R.id.ib_story_room_modify_is_public);

                // Fills mIv_CountryFlag in the same order as id_Iv, so flag index 0 is the first
                // id.
                int idx = 0;
                for (int cnt : id_Iv) {
                        mIv_CountryFlag[idx++] = (ImageView) findViewById(cnt);
                }

                // 기본 설정은 공개
                mIb_IsPublic.setSelected(true);
                mLl_MyCloud.setVisibility(View.VISIBLE);
                mEt_Title.setVisibility(View.VISIBLE);
                mLl_Desc.setVisibility(View.VISIBLE);
                mLl_Date.setVisibility(View.VISIBLE);
                mLl_Country.setVisibility(View.VISIBLE);
                // Splits today into separate year, month and day strings. Each date picker opens
                // on today until its own date has been chosen.
                long now = System.currentTimeMillis();
                Date date = new Date(now);
                SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy", Locale.KOREA);
                SimpleDateFormat sdfMonth = new SimpleDateFormat("MM", Locale.KOREA);
                SimpleDateFormat sdfDay = new SimpleDateFormat("dd", Locale.KOREA);
                strYear = sdfYear.format(date);
                strMonth = sdfMonth.format(date);
                strDay = sdfDay.format(date);

                mLl_MyCloud.setOnClickListener(this);
                mEt_Title.setOnEditorActionListener(this);
                mTv_StartDate.setOnClickListener(this);
                mTv_EndDate.setOnClickListener(this);
                mIb_CountrySel.setOnClickListener(this);
                mIb_IsPublic.setOnClickListener(this);
                mLl_AddPhoto.setOnClickListener(this);

                // Shows the keyboard whenever the description field gains focus, including focus
                // moved there by code.
                mEt_Desc.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                        KeyboardHelper.showKeyboard(StoryRoomCreateActivity.this, mEt_Desc);
                                }
                        }
                });

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
                // Closes the keyboard on a touch at or below the toolbar height while the
                // description has focus. Returning false leaves the touch for the view's own
                // handling.
                v.performClick();

                if (mEt_Desc.isFocused()) {
                        Rect outRect = new Rect();
                        mEt_Desc.getGlobalVisibleRect(outRect);

                        // The touch's y position is compared with the toolbar height from
                        // resources, so touches inside the toolbar band keep the keyboard open.
                        int nToolbarHeight = (int) getResources().getDimension(R.dimen.toolbar_height);
                        if (event.getY() >= nToolbarHeight)
                                KeyboardHelper.hideKeyboard(StoryRoomCreateActivity.this, mEt_Desc);
                }
                return false;
        }

        /**
         * 선택된 사진들을 한 줄에 4장씩 레이아웃에 채우고 맨 아래로 스크롤하는 함수.
         *
         * @param _list 현재 액티비티에서 보여주기 위한 사진 리스트
         */
        private void initList(ArrayList<PictureItem> _list) {
                // Rebuilds the whole photo grid from the list each time, so after a delete every
                // tag matches its current list position again.
                if (_list.size() > 0) {
                        mLl_InflaterPhoto.removeAllViews();

                        // Rounds the row count up. Five photos give 5 % 4 = 1, so 5 / 4 + 1 = 2
                        // rows, while eight photos give exactly 2 rows.
                        int nRowLine = 1;
                        if (_list.size() % 4 == 0) {
                                nRowLine = (_list.size() / 4);
                        } else
                                nRowLine = (_list.size() / 4) + 1;

                        // The four image slots and their delete buttons in one inflated row. Each
                        // delete at position cnt belongs to the image at the same position.
                        int[] selImg = new int[]{R.id.iv_storyimg_one, R.id.iv_storyimg_two, R.id.iv_storyimg_three,
                                R.id.iv_storyimg_four};
                        int[] delImg = new int[]{R.id.iv_storyimg_one_delete, R.id.iv_storyimg_two_delete,
                                R.id.iv_storyimg_three_delete, R.id.iv_storyimg_four_delete};

                        for (int idx = 0; idx < nRowLine; idx++) {
                                LinearLayout ll_Inflater = (LinearLayout) LayoutInflater.from(this)
                                        .inflate(R.layout.row_story_imgitem, null, false);
                                for (int cnt = 0; cnt < selImg.length; cnt++) {
                                        ImageView iv_selImg = (ImageView) ll_Inflater.findViewById(selImg[cnt]);
                                        ImageView iv_delImg = (ImageView) ll_Inflater.findViewById(delImg[cnt]);
                                        iv_delImg.setVisibility(View.VISIBLE);
                                        // A slot's absolute index is 4 * row + column. In the
                                        // five-photo case, row 1 shows index 4 in column 0 and
                                        // hides columns 1 to 3, since indices 5 to 7 are past the
                                        // list's end.
                                        if (_list.size() <= ((4 * idx) + cnt)) {
                                                iv_selImg.setVisibility(View.INVISIBLE);
                                                iv_delImg.setVisibility(View.INVISIBLE);

                                        } else {
                                                Glide.with(this).load(_list.get(((4 * idx) + cnt)).getFilePath())
                                                        .into(iv_selImg);
                                                // The delete button carries the absolute list index,
                                                // which onClick reads back to know which photo to
                                                // remove.
                                                iv_delImg.setTag(((4 * idx) + cnt));
                                                iv_delImg.setOnClickListener(this);
                                        }
                                }

                                mLl_InflaterPhoto.addView(ll_Inflater);
                        }
                } else {
                        // An empty list leaves no rows, for example after the last photo is
                        // deleted.
                        mLl_InflaterPhoto.removeAllViews();
                }

                // The scroll is posted so it runs after the new rows have been laid out. That way
                // the view reaches the real bottom of the grid.
                mNestedScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                                mNestedScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                        }
                });

        }

        /**
         * 선택된 국가가 담긴 리스트를 가지고 국가 깃발을 화면에 반영하는 함수.
         *
         * @param arrCountry 선택된 국가가 담긴 리스트
         */
        private void initNaraList(ArrayList<NaraItem> arrCountry) {
                // A null or empty list hides the whole flag area.
                if (arrCountry != null) {
                        if (arrCountry.size() > 0) {
                                mView_CountryFlag.setVisibility(View.VISIBLE);
                                // Hides all five flags first, so a shorter new selection does not
                                // leave flags from an earlier, longer one.
                                for (int cnt = 0; cnt < id_Iv.length; cnt++) {
                                        mIv_CountryFlag[cnt].setVisibility(View.GONE);
                                }
                                // Shows one circle-cropped flag per country, in list order,
                                // starting from the first flag view.
                                for (int idx = 0; idx < arrCountry.size(); idx++) {
                                        mIv_CountryFlag[idx].setVisibility(View.VISIBLE);
                                        Glide.with(this).load(arrCountry.get(idx).getNaraFlag())
                                                .bitmapTransform(new CropCircleTransformation(this))
                                                .into(mIv_CountryFlag[idx]);
                                }
                        } else {
                                mView_CountryFlag.setVisibility(View.GONE);
                        }
                } else {
                        mView_CountryFlag.setVisibility(View.GONE);
                }
        }


        /**
         * 사진과 제목이 입력되었는지 확인하고 다음 화면으로 넘어가는 함수.
         */
        private void goWritePictureContent() {
                // The tag list is always empty at this point.
                ArrayList<RoomTagItem> arrTag = new ArrayList<RoomTagItem>();

                String strAccoutYn = "NO";

                String strTitle;
                String sMode = "PRIVATE";
                // With my cloud checked, the title is fixed and the mode stays "PRIVATE" whatever
                // the public toggle shows. Otherwise the mode follows the toggle and the title
                // comes from the text field.
                if (mCb_MyCloud.isChecked()) {
                        strTitle = "My photocloud";
                        strAccoutYn = "YES";
                } else {
                        strAccoutYn = "NO";
                        if (mIb_IsPublic.isSelected())
                                sMode = "PUBLIC";

                        strTitle = mEt_Title.getText().toString();
                }

                // The item is built before validation, from whatever the date labels and
                // description currently show. Nothing is started if a check below fails.
                mStoryRoomItem = new StoryRoomItem(strTitle, sMode, mTv_StartDate.getText().toString(),
                        mTv_EndDate.getText().toString(), "0", mEt_Desc.getText().toString(), strAccoutYn, arrTag,
                        mArrSelNara);

                // At least one photo is always required. A typed title is required only when my
                // cloud is unchecked.
                if (mArrPicture != null) {
                        if (mArrPicture.size() > 0) {
                                if (mCb_MyCloud.isChecked()) {
                                        // The next screen receives the room item and the full
                                        // photo list under the "ROOM_ITEM" and "PICTURE" keys.
                                        Intent intent = new Intent(this, WritePictureContentList.class);
                                        intent.putExtra("ROOM_ITEM", mStoryRoomItem);
                                        intent.putExtra("PICTURE", mArrPicture);
                                        startActivity(intent);
                                } else {
                                        if (mEt_Title.getText().length() > 0) {

                                                Intent intent = new Intent(this, WritePictureContentList.class);
                                                intent.putExtra("ROOM_ITEM", mStoryRoomItem);
                                                intent.putExtra("PICTURE", mArrPicture);
                                                startActivity(intent);
                                        } else {
                                                showToast("여행 스토리의 제목을 입력해주세요.");
                                        }
                                }

                        } else {
                                showToast("사진을 선택하세요.");
                        }
                } else {
                        showToast("사진을 선택하세요.");
                }

        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {

                        // ====== back btn & done btn ======
                        case R.id.ib_toolbar_back:
                        case R.id.ib_toolbar_back2:
                                finish();
                                break;
                        case R.id.ib_toolbar_done:
                        case R.id.ib_toolbar_done2:
                                goWritePictureContent();
                                break;

                        case R.id.iv_storyimg_one_delete:
                        case R.id.iv_storyimg_two_delete:
                        case R.id.iv_storyimg_three_delete:
                        case R.id.iv_storyimg_four_delete:
                                // The tag is unboxed to an int, so remove(int) takes the photo out
                                // by position rather than by object equality. The grid is then
                                // redrawn from the shortened list.
                                int nIdx = (Integer) v.getTag();
                                mArrPicture.remove(nIdx);
                                initList(mArrPicture);
                                break;
                        // 나의 포토클라우드 체크버튼 및 텍스트 클릭
                        case R.id.ll_story_room_modify_my_cloud:
                                // Each click flips the checkbox by hand and shows or hides the
                                // title, date, country and description sections to match.
                                if (mCb_MyCloud.isChecked()) {
                                        mCb_MyCloud.setChecked(false);

                                        mEt_Title.setEnabled(true);
                                        mEt_Title.setVisibility(View.VISIBLE);

                                        mLl_Date.setVisibility(View.VISIBLE);
                                        mLl_Country.setVisibility(View.VISIBLE);
                                        mLl_Desc.setVisibility(View.VISIBLE);

                                        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mLl_InflaterPhoto
                                                .getLayoutParams();
                                        // The full form puts a top margin above the photo grid.
                                        // The my-cloud mode removes it because the sections above
                                        // are hidden.
                                        params.topMargin = (int) getResources().getDimension(R.dimen.top_margin);
                                        mLl_InflaterPhoto.setLayoutParams(params);

                                } else {
                                        mCb_MyCloud.setChecked(true);

                                        mEt_Title.setEnabled(false);
                                        mEt_Title.setVisibility(View.GONE);

                                        mLl_Date.setVisibility(View.GONE);
                                        mLl_Country.setVisibility(View.GONE);
                                        mLl_Desc.setVisibility(View.GONE);
                                        // Clears the stored date parts, so the next date picker
                                        // opens on today. The date labels themselves are left as
                                        // they are.
                                        strStartYear = "";
                                        strStartMonth = "";
                                        strStartDay = "";
                                        strEndYear = "";
                                        strEndMonth = "";
                                        strEndDay = "";
                                        LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) mLl_InflaterPhoto
                                                .getLayoutParams();
                                        params.topMargin = 0;
                                        mLl_InflaterPhoto.setLayoutParams(params);

                                }
                                break;

                        // 선택할 사진.
                        case R.id.ll_story_room_modify_select_photo:
                                // From API 23 on, the gallery permission is checked at runtime. If
                                // checkAndRequestPermission does not report it as granted, the
                                // picker is opened later from onRequestPermissionsResult under the
                                // same request code.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// Handle Runtime permission
                                        if (PermissionUtil.checkAndRequestPermission(StoryRoomCreateActivity.this, 4200, GlobalConst.GALLERY_PERMISSIONS)) {
                                                Intent intent = new Intent(this, SelectPhotoActivity2.class);
                                                startActivityForResult(intent, GlobalConst.REQUEST_SELECT_PHOTO);

                                        }
                                } else {
                                        Intent intent = new Intent(this, SelectPhotoActivity2.class);
                                        startActivityForResult(intent, GlobalConst.REQUEST_SELECT_PHOTO);

                                }
                                break;

                        case R.id.tv_story_room_modify_start_date:
                                // Set before the dialog opens, so onDate routes the chosen date to
                                // the start fields.
                                isStartDate = true;
                                DialogFragment startDateFragment = new DatePickerFragment();
                                startDateFragment.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Dialog);

                                Bundle b_Start = new Bundle();
                                // With no start date chosen yet, the picker opens on today.
                                // Otherwise it reopens on the previously chosen start date.
                                if (strStartYear.equals("") && strStartMonth.equals("") && strStartDay.equals("")) {
                                        b_Start.putString("YEAR", strYear);
                                        b_Start.putString("MONTH", strMonth);
                                        b_Start.putString("DAY", strDay);

                                } else {
                                        b_Start.putString("YEAR", strStartYear);
                                        b_Start.putString("MONTH", strStartMonth);
                                        b_Start.putString("DAY", strStartDay);
                                }

                                startDateFragment.setArguments(b_Start);

                                startDateFragment.show(getSupportFragmentManager(), "datePicker");
                                break;
                        case R.id.tv_story_room_modify_end_date:
                                // The end date can be chosen only once the start label has text.
                                // Otherwise a toast asks for the start date first.
                                if (mTv_StartDate.getText().toString().length() > 0) {
                                        isStartDate = false;
                                        DialogFragment endDateFragment = new DatePickerFragment();
                                        endDateFragment.setStyle(DialogFragment.STYLE_NO_FRAME,
                                                android.R.style.Theme_Holo_Dialog);

                                        Bundle b_End = new Bundle();
                                        // Same rule as the start picker: it falls back to today
                                        // until an end date has been chosen.
                                        if (strEndYear.equals("") && strEndMonth.equals("") && strEndDay.equals("")) {
                                                b_End.putString("YEAR", strYear);
                                                b_End.putString("MONTH", strMonth);
                                                b_End.putString("DAY", strDay);

                                        } else {
                                                b_End.putString("YEAR", strEndYear);
                                                b_End.putString("MONTH", strEndMonth);
                                                b_End.putString("DAY", strEndDay);

                                        }
                                        endDateFragment.setArguments(b_End);
                                        endDateFragment.show(getSupportFragmentManager(), "datePicker");
                                } else {
                                        showToast("여행 시작일을 선택하세요");

                                }

                                break;

                        case R.id.ib_story_room_modify_country_sel:
                                // Sends the current country selection so the dialog can open with
                                // it. The reply arrives in onActivityResult under
                                // REQUEST_COUNTRY_LIST.
                                Intent intent = new Intent(StoryRoomCreateActivity.this, TourCountrySelectDialog.class);
                                intent.putExtra("NARA", mArrSelNara);
                                startActivityForResult(intent, GlobalConst.REQUEST_COUNTRY_LIST);
                                break;

                        case R.id.ib_story_room_modify_is_public:
                                // Toggles the selected state, which goWritePictureContent reads as
                                // the public flag. It starts as selected from initView.
                                if (mIb_IsPublic.isSelected())
                                        mIb_IsPublic.setSelected(false);
                                else
                                        mIb_IsPublic.setSelected(true);
                                break;

                }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The title field's "next" action only closes the keyboard. Returning false leaves
                // the action to the default handling.
                if (v.getId() == R.id.et_story_room_modify_title && actionId == EditorInfo.IME_ACTION_NEXT) {
                        KeyboardHelper.hideKeyboard(this, v);
                }
                return false;
        }

        @Override
        public void onDate(int nYear, int nMonth, int nDate) {

                // isStartDate was set by whichever date field opened the picker. The date is
                // stored both as separate parts, used to reopen the picker, and as a
                // "year-month-day" label.
                if (isStartDate) {
                        strStartYear = String.valueOf(nYear);
                        strStartMonth = cal.getConvertMonth(String.valueOf(nMonth));

                        strStartDay = cal.getConvertDay(String.valueOf(nDate));

                        mTv_StartDate.setText(strStartYear + "-" + strStartMonth + "-" + strStartDay);

                } else {
                        strEndYear = String.valueOf(nYear);
                        strEndMonth = cal.getConvertMonth(String.valueOf(nMonth));
                        strEndDay = cal.getConvertDay(String.valueOf(nDate));

                        mTv_EndDate.setText(strEndYear + "-" + strEndMonth + "-" + strEndDay);

                }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text reported here unchecks the my-cloud box. The hidden sections
                // are not restored, since only the row click in onClick does that.
                if (s.length() > 0) {
                        mCb_MyCloud.setChecked(false);
                }

        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);

                // Cancelled or failed results are ignored, so earlier selections stay unchanged.
                if (resultCode != RESULT_OK) {
                        return;
                }

                switch (requestCode) {
                        case GlobalConst.REQUEST_COUNTRY_LIST:
                                // The old selection is replaced wholesale by the dialog's list,
                                // not merged with it.
                                if (mArrSelNara != null) {
                                        mArrSelNara.clear();
                                }
                                mArrSelNara = data.getParcelableArrayListExtra("NARA");
                                CustomLog.d("comm", "create nara : " + mArrSelNara.toString());
                                initNaraList(mArrSelNara);
                                break;

                        case GlobalConst.REQUEST_SELECT_PHOTO:
                                // New photos are appended to those already chosen. An empty or
                                // missing result leaves the grid untouched.
                                ArrayList<PictureItem> arrPicture = data.getParcelableArrayListExtra("PICTURE");
                                if (mArrPicture == null) {
                                        mArrPicture = new ArrayList<PictureItem>();
                                }
                                if (arrPicture != null) {
                                        if (arrPicture.size() > 0) {
                                                mArrPicture.addAll(arrPicture);
                                                initList(mArrPicture);
                                        }
                                }
                                break;
                }

        }

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The bar is fully collapsed when the offset's size equals the scroll range. For
                // example, a range of 300 and an offset of -300 show the collapsed header.
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                        mLl_HeaderCollapsed.setVisibility(View.VISIBLE);
                        mLl_HeaderExpand.setVisibility(View.GONE);
                } else {
                        // A partly scrolled bar (negative offset short of the range) only hides
                        // the keyboard and keeps the current header. An offset of 0 restores the
                        // expanded header.
                        if (verticalOffset < 0) {
                                KeyboardHelper.hideKeyboard(this, mEt_Desc);

                        } else {
                                mLl_HeaderExpand.setVisibility(View.VISIBLE);
                                mLl_HeaderCollapsed.setVisibility(View.GONE);
                        }
                }

        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

                switch (requestCode) {
                        // This request code must match the one passed to checkAndRequestPermission
                        // in onClick. When the permission is granted, it opens the photo picker
                        // the click could not open.
                        case 4200:
                                if (PermissionUtil.verifyPermission(grantResults)) {
                                        Intent intent = new Intent(this, SelectPhotoActivity2.class);
                                        startActivityForResult(intent, GlobalConst.REQUEST_SELECT_PHOTO);
                                }

                                break;
                        default:
                                break;
                }
        }


}
