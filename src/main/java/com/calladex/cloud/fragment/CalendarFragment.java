/*
 * Draws a month calendar of up to six week rows of seven day cells, marking each day with its
 * count of stored pictures and a thumbnail of the first one. Pictures are read through PrefManager
 * under the key "PICTURE", and initList groups them into mHashPicData by a "yyyy MM dd" day key.
 * settingCalendar works out the month's first weekday, length and leading days, then fills the
 * rows in order through initWeekSetting, initDaySetting and setPicNumber, which share running day
 * counters and the current cell's views as fields. Day taps, month arrows and setPicSelect then
 * reach the host activity or rebuild the grid.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.activity.OnFragmentReplaceListener;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.GalleryDate;
import com.calladex.cloud.data.PictureItem;
import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

/**
 * Implements OnClickListener itself, so the arrow buttons and every day cell share one onClick
 * that tells them apart by view id.
 */
public class CalendarFragment extends DRMFragment implements View.OnClickListener {

    /**
     * Host activity, used for color resources and as the Glide context; set in onAttach(Context).
     */
    private DRMActivity mAct;

    /**
     * Receives taps on days that have pictures; stays null when the host does not implement
     * OnFragmentReplaceListener.
     */
    private OnFragmentReplaceListener mListener;

    private ArrayList<PictureItem> mArrPicture;
    /**
     * Group being built for the current day by initList; the same list object is stored in
     * mHashPicData, so appending to it also updates that map entry.
     */
    private ArrayList<PictureItem> mArrGallerySet;
    private ArrayList<GalleryDate> mArrDateGallerySet;
    private ArrayList<PictureItem> mArrDatePicture;
    /**
     * Pictures per day, keyed by "yyyy MM dd" with zero-padded month and day; the key format
     * matches the tags that initDaySetting sets on day cells.
     */
    private HashMap<String, ArrayList<PictureItem>> mHashPicData;

    /**
     * Week rows in display order; settingCalendar fills them top to bottom and shows the sixth one
     * only when the month needs it.
     */
    private View nView_FirstWeek;
    private View nView_SecondWeek;
    private View nView_ThirdWeek;
    private View nView_FourthWeek;
    private View nView_FifthWeek;
    private View nView_SixthWeek;

    /**
     * Views of the cell currently being filled: initDaySetting looks them up and setPicNumber
     * writes to them, so they are only valid for the last cell processed.
     */
    private LinearLayout mLL_DayCamera;
    private TextView mTv_Date;
    private TextView mTv_PictureNum;
    private ImageView mIv_DayCamera;
    private ImageView mIv_GallerySet;
    private ImageView mIv_DateDim;

    private TextView mTv_Year;
    private TextView mTv_Month;
    private TextView mTv_TextMonth;
    private Button mBtn_Pre;
    private Button mBtn_next;

    /**
     * Month to open, first as a dash-separated date from the SELECT_DATE argument or the stored
     * pictures, then replaced in onCreateView by a year and month separated by a space.
     */
    private String strSelectDate;
    private String strType;
    private String strPreDate;

    private Cursor imageCursor;

    /**
     * Seven cells of the row being filled, overwritten for each row by initWeekSetting.
     */
    private View[] nView_Day;
    /**
     * Cell ids in column order; a column's index plus one is compared with Calendar.DAY_OF_WEEK
     * values, where Sunday is 1, so this order must match the week layout.
     */
    private int[] nTv_DayId;

    /**
     * Shown month, always set to its first day by settingCalendar; lastCal holds the month before
     * it.
     */
    private Calendar cal;
    private Calendar lastCal;

    /**
     * Running counters shared across all cells of one build: nFirstDay is the next day number of
     * the shown month, nLastDayOfMonth the next leading previous-month day and nNextDayOfMonth the
     * next trailing next-month day.
     */
    private int nFirstDay;
    /**
     * Calendar.DAY_OF_WEEK of the 1st, from 1 for Sunday to 7 for Saturday; the columns before it
     * hold previous-month days.
     */
    private int nFirstDayofWeek;
    private int nLastDay;
    private int nLastDayOfMonth;
    private int nNextDayOfMonth;
    /**
     * Year and 1-based month chosen in onCreateView, read by setPicSelect.
     */
    private int nSelectYear;
    private int nSelectMonth;

    private boolean isPicSelect;

    private OnFragmentClickListener onFragmentClickListener;

    /**
     * Arguments may carry "TYPE" and "SELECT_DATE" strings, which onCreateView reads with an
     * empty-string default.
     */
    public static CalendarFragment newInstance(Bundle arg) {
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Counters start at 1 so a month's first own cell is day 1; settingCalendar resets them again
     * before each build.
     */
    public CalendarFragment() {
        this.nView_Day = new View[7];
        this.nTv_DayId = new int[] {
                R.id.view_week_dayS,
                R.id.view_week_dayM,
                R.id.view_week_dayT,
                R.id.view_week_dayW,
                R.id.view_week_dayTu,
                R.id.view_week_dayF,
                R.id.view_week_daySa };
        this.strSelectDate = "";
        this.strType = "";
        this.nFirstDay = 1;
        this.nNextDayOfMonth = 1;
        this.isPicSelect = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a DRMActivity; any other host fails here with a ClassCastException.
        mAct = (DRMActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty so setPicSelect(false) can iterate it even when onCreateView fills
        // mArrDatePicture instead.
        mArrPicture = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);

        // A fresh map each time the view is built, filled by initList below before any cell looks
        // up a key.
        mHashPicData = new HashMap<>();

        Bundle bundle = getArguments();
        if(null != bundle){
            strType = bundle.getString("TYPE", "");
            strSelectDate = bundle.getString("SELECT_DATE", "");
        }

        try {
            // A JSONException leaves mArrDatePicture null, which sends control to the else branch
            // below.
            mArrDatePicture = PrefManager.getValuePicture(getActivity(), "PICTURE");
        }catch (JSONException e){
            e.printStackTrace();
        }

        if(null != mArrDatePicture){
            if(mArrDatePicture.size() > 0){
                // When a date was passed in, it is replaced by the text before the first space of
                // the first stored picture's date.
                if(strSelectDate.length() > 0){
                    strSelectDate = mArrDatePicture.get(0).getDate().split(" ")[0];
                }

                initList(mArrDatePicture);
            }
        }else{
            // Reads the same key again into mArrPicture; initList accepts null, so a second
            // failure just leaves the map empty.
            try {
                mArrPicture = PrefManager.getValuePicture(getActivity(), "PICTURE");
                if(mArrPicture != null && mArrPicture.size() > 0){
                    strSelectDate = mArrPicture.get(0).getDate();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            initList(mArrPicture);
        }

        // Both calendars start at the current time; settingCalendar moves cal to the first of the
        // shown month before anything reads it.
        cal = Calendar.getInstance();
        lastCal = Calendar.getInstance();

        nView_FirstWeek = view.findViewById(R.id.view_firstweek);
        nView_SecondWeek = view.findViewById(R.id.view_secondweek);
        nView_ThirdWeek = view.findViewById(R.id.view_thirdweek);
        nView_FourthWeek  =view.findViewById(R.id.view_fourthweek);
        nView_FifthWeek = view.findViewById(R.id.view_fifthweek);
        nView_SixthWeek = view.findViewById(R.id.view_sixthweek);

        mTv_Year = (TextView) view.findViewById(R.id.tv_year);
        mTv_Month = (TextView) view.findViewById(R.id.tv_month);
        mTv_TextMonth = (TextView) view.findViewById(R.id.tv_month_text);

        mBtn_Pre = (Button) view.findViewById(R.id.btn_month_previous);
        mBtn_next = (Button) view.findViewById(R.id.btn_month_next);

        // strSelectDate is expected as year, month and day separated by '-', with a 1-based month:
        // a month part of 04 gives nSelectMonth 4 and passes 3 to settingCalendar, since Calendar
        // months count from 0. Only the first two parts are parsed, so text after the day, such as
        // a time, does not matter.
        if(strSelectDate.length() > 0){
            String[] arrStr = strSelectDate.split("-");
            strSelectDate = Integer.valueOf(arrStr[0])+" "+(Integer.parseInt(arrStr[1])-1);
            nSelectYear = Integer.parseInt(arrStr[0]);
            nSelectMonth = Integer.parseInt(arrStr[1]);
            settingCalendar(Integer.parseInt(arrStr[0]), Integer.parseInt(arrStr[1])-1);
        }else{
            // No date: opens the current month, keeping the 1-based month for setPicSelect and
            // passing the 0-based one to settingCalendar.
            strSelectDate = cal.get(Calendar.YEAR)+" "+(cal.get(Calendar.MONTH)+1);
            nSelectYear = cal.get(Calendar.YEAR);
            nSelectMonth = cal.get(Calendar.MONTH) + 1;
            settingCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
        }

        // The day cells get this listener in initWeekSetting; only the arrow buttons need it here.
        mBtn_Pre.setOnClickListener(this);
        mBtn_next.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each listener is kept only when the activity implements its interface; otherwise the
        // field stays null.
        if(activity instanceof OnFragmentReplaceListener){
            mListener = (OnFragmentReplaceListener)activity;
        }

        if(activity instanceof OnFragmentClickListener){
            onFragmentClickListener = (OnFragmentClickListener) activity;
        }
    }

    /**
     * Fills the sixth row; it must run after the first five rows so the shared counters continue
     * from where they stopped.
     */
    private void finalWeek(){

        initWeekSetting(nView_SixthWeek, 5);
    }

    /**
     * Looks up the seven cells of one row and fills them left to right; index is the row number
     * from 0, and only row 0 can hold previous-month days.
     */
    private void initWeekSetting(View view, int index){
        for (int i=0; i<nView_Day.length; i++){
            nView_Day[i] = view.findViewById(nTv_DayId[i]);
            nView_Day[i].setOnClickListener(this);

            initDaySetting(nView_Day[i], i + 1, index);

        }
    }

    /**
     * Fills one cell in one of three ways, chosen by position and the shared counters: leading
     * previous-month day, trailing next-month day, or a day of the shown month. Every branch sets
     * the cell tag to the day key used in mHashPicData and shows the picture badge through
     * setPicNumber, passing false for days outside the shown month so they are dimmed.
     */
    private void initDaySetting(View view, int nDigit, int week){
        mLL_DayCamera = (LinearLayout)view.findViewById(R.id.ll_day_camera);
        mTv_Date = (TextView)view.findViewById(R.id.tv_day);
        mTv_PictureNum = (TextView)view.findViewById(R.id.tv_day_camera);
        mIv_DayCamera = (ImageView)view.findViewById(R.id.iv_day_camera);
        mIv_GallerySet = (ImageView)view.findViewById(R.id.iv_gallery);
        mIv_DateDim = (ImageView)view.findViewById(R.id.iv_back_dim);

        // Leading cell: only in the first row, in columns before the weekday of the 1st. With the
        // 1st on a Wednesday (4), columns 1 to 3 take this branch.
        if((week == 0)&&(nDigit < nFirstDayofWeek)){
            int year = 0;
            int nMonth = 0;
            if(cal.get(Calendar.MONTH) + 1 == 1){
                // 이전달이 작년 12월이 되기 때문에 년-1 , 월 = 12 설정
                year = cal.get(Calendar.YEAR)-1;
            }else{
                year = cal.get(Calendar.YEAR);
            }

            if(cal.get(Calendar.MONTH) + 1 == 1){
                // 이전달이 작년 12월이 되기 때문에 년-1 , 월 = 12 설정
                nMonth = 12;
            }else{
                // lastDayOfMonth has already moved lastCal to the previous month, so its month
                // plus one is that month 1-based.
                nMonth = lastCal.get(Calendar.MONTH) + 1;
            }
            mTv_Date.setText(String.valueOf(nLastDayOfMonth));

            String strYear = "";
            // Pads only values below 10, so four-digit years pass through unchanged.
            if(year > 9){
                strYear = String.valueOf(year);
            }else{
                strYear = "0"+year;
            }

            String strMonth = "";
            if(nMonth > 9){
                strMonth = String.valueOf(nMonth);
            }else{
                strMonth = "0"+nMonth;
            }

            // The day is not padded here, which still matches the map keys because leading days
            // are at least 23: the shortest previous month has 28 days and the 1st's weekday is at
            // most 7, so 28 - 7 + 2 = 23.
            setPicNumber(strYear+" "+strMonth+" "+nLastDayOfMonth, false);
            view.setTag(strYear+" "+strMonth+" "+nLastDayOfMonth);
            mTv_Date.setTextColor(mAct.getResources().getColor(R.color.black));
            // Advances so the next leading cell shows the following day, e.g. 29, then 30, then
            // 31.
            nLastDayOfMonth++;
        }else {
            String strDate = ""+nFirstDay;
            // Past the month's last day: a trailing cell for the next month. nFirstDay keeps
            // increasing below, so every later cell also lands here.
            if(nFirstDay > nLastDay){
                int year = 0;
                int nMonth = 0;
                // December rolls over to January of the following year; other months use the shown
                // month plus one.
                if(cal.get(Calendar.MONTH) + 1 == 12){
                    // 다음달이 내년 1월이 되기 때문에 년+1 , 월 = 1 설정
                    year = cal.get(Calendar.YEAR)+1;
                }else{
                    year = cal.get(Calendar.YEAR);
                }

                if(cal.get(Calendar.MONTH) + 1 == 12){
                    nMonth = 1;
                }else{
                    nMonth = cal.get(Calendar.MONTH) + 2;
                }
                mTv_Date.setText(String.valueOf(nNextDayOfMonth));

                String strYear = "";
                if(year > 9){
                    strYear = String.valueOf(year);
                }else{
                    strYear = "0"+year;
                }

                String strMonth = "";
                if(nMonth > 9){
                    strMonth = String.valueOf(nMonth);
                }else{
                    strMonth = "0"+nMonth;
                }

                // The day is written as "0" plus the count; in the rows that get filled, the
                // trailing count stays between 1 and 7, so the key has the same two-digit form as
                // in mHashPicData.
                setPicNumber(strYear+" "+strMonth+" 0"+nNextDayOfMonth, false);
                view.setTag(strYear+" "+strMonth+" 0"+nNextDayOfMonth);
                mTv_Date.setTextColor(mAct.getResources().getColor(R.color.black));
                nNextDayOfMonth++;
            }else{
                // Day of the shown month: the key uses the day zero-padded to two digits to match
                // mHashPicData, while the label shows the plain number.
                String strDay = nFirstDay < 10 ? "0"+nFirstDay+"" : nFirstDay+"";

                mTv_Date.setText(strDate);

                String strYear = "";
                if(cal.get(Calendar.YEAR) > 9){
                    strYear = String.valueOf(cal.get(Calendar.YEAR));
                }else{
                    strYear = "0"+cal.get(Calendar.YEAR);
                }

                String strMonth = "";
                if((cal.get(Calendar.MONTH) + 1) > 9){
                    strMonth = String.valueOf((cal.get(Calendar.MONTH) + 1));
                }else{
                    strMonth = "0"+(cal.get(Calendar.MONTH) + 1);
                }

                setPicNumber(strYear+" "+strMonth+" "+strDay, true);
                view.setTag(strYear+" "+strMonth+" "+strDay);
            }

            // Counts every non-leading cell, so after the last day it exceeds nLastDay and selects
            // the trailing branch.
            nFirstDay++;
        }
        // The first column is drawn red after everything else, overriding the white or black set
        // for the picture badge.
        if(nDigit == 1){
            mTv_Date.setTextColor(mAct.getResources().getColor(R.color.red));
        }
    }

    /**
     * 해당 날짜의 사진개수 표시 Method
     * @param strDate
     */
    private void setPicNumber(String strDate, boolean isCurrentMonth){

        // Shows the badge with the day's picture count and loads the first picture's file path
        // into the cell image with Glide; a day with no entry in mHashPicData hides the badge and
        // image. The cell views come from the fields that initDaySetting set for this cell.
        try {
            mLL_DayCamera.setVisibility(View.VISIBLE);
            mTv_PictureNum.setVisibility(View.VISIBLE);
            ArrayList<PictureItem> arrItem = new ArrayList<>();
            arrItem = mHashPicData.get(strDate);
            if(null != arrItem){
                mTv_PictureNum.setText(String.valueOf(arrItem.size()));
                mTv_Date.setTextColor(mAct.getResources().getColor(R.color.white));
                // 대표 이미지 표시
                mIv_GallerySet.setVisibility(View.VISIBLE);
                Glide.with(mAct)
                        .load(arrItem.get(0).getFilePath())
                        .into(mIv_GallerySet);
            }else {
                mLL_DayCamera.setVisibility(View.GONE);
                mTv_PictureNum.setVisibility(View.GONE);
                mTv_Date.setTextColor(mAct.getResources().getColor(R.color.black));
                mIv_GallerySet.setVisibility(View.GONE);
            }
        }catch (NullPointerException e){
            // A NullPointerException while filling the badge is handled the same way as a day with
            // no pictures.
            mLL_DayCamera.setVisibility(View.GONE);
            mTv_PictureNum.setVisibility(View.GONE);
            mTv_Date.setTextColor(mAct.getResources().getColor(R.color.black));
            mIv_GallerySet.setVisibility(View.GONE);
            e.printStackTrace();
        }

        // The dim overlay marks days outside the shown month.
        if(isCurrentMonth){
            mIv_DateDim.setVisibility(View.GONE);
        }else{
            mIv_DateDim.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 캘린더 설정 Method
     * @param year
     * @param month
     */
    private void settingCalendar(int year, int month) {

        // Counters reset so each build starts at day 1. cal is lenient by default, so a month of
        // -1 or 12 from the arrow buttons rolls into December of the previous year or January of
        // the next.
        nFirstDay = 1;
        nNextDayOfMonth = 1;
        // 해당 월의 1일로 설정
        cal.set(year, month, 1);
        // 이번달 1일의 요일 - 1일이 무슨 요일인지 판별
        nFirstDayofWeek = cal.get(Calendar.DAY_OF_WEEK);

        // 이번달의 마지막 날 구하기
        nLastDay = cal.getActualMaximum(cal.DAY_OF_MONTH);

        // Labels show the month 1-based; numMonthChange turns the same number into its English
        // name.
        mTv_Year.setText(String.valueOf(year));
        mTv_Month.setText(String.valueOf(month+1));

        mTv_TextMonth.setText(numMonthChange(""+(month+1)));

        // Must run after cal is set and before the rows are filled, since leading cells read
        // nLastDayOfMonth and lastCal.
        lastDayOfMonth();

        // 첫번째 주차 설정
        initWeekSetting(nView_FirstWeek, 0);
        // Rows go top to bottom in this order because each call continues the shared counters.
        initWeekSetting(nView_SecondWeek, 1);
        initWeekSetting(nView_ThirdWeek, 2);
        initWeekSetting(nView_FourthWeek, 3);
        initWeekSetting(nView_FifthWeek, 4);

        // cal is still on the 1st, so this is its weekday. A sixth row is needed only when leading
        // days plus the month's length exceed 35: a 1st on Friday (6) gives 5 leading days, so 31
        // days need it but 30 fit; a 1st on Saturday (7) gives 6 leading days, so 30 or 31 days
        // need it.
        if(cal.get(Calendar.DAY_OF_WEEK) >= 6){

            if((cal.get(Calendar.DAY_OF_WEEK) == 6) && (cal.getActualMaximum(cal.DAY_OF_MONTH) == 30)){
                nView_SixthWeek.setVisibility(View.GONE);
            }else{
                if(cal.getActualMaximum(cal.DAY_OF_MONTH) < 30){
                    nView_SixthWeek.setVisibility(View.GONE);
                }else {
                    nView_SixthWeek.setVisibility(View.VISIBLE);
                    finalWeek();
                }
            }

        }else {
            nView_SixthWeek.setVisibility(View.GONE);
        }
    }
    /**
     * Moves lastCal to the previous month (January gives December of the year before) and computes
     * the day shown in the first cell: the previous month's length minus the 1st's weekday plus 2.
     * With a 31-day previous month and the 1st on Wednesday (4), 31 - 4 + 2 = 29, so the three
     * leading cells show 29, 30 and 31.
     */
    private void lastDayOfMonth(){
        lastCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)-1,1);
        // 첫째 주에 표시할 이전달의 첫 날짜 구하기
        nLastDayOfMonth = lastCal.getActualMaximum(cal.DAY_OF_MONTH) - cal.get(Calendar.DAY_OF_WEEK) + 2;
    }

    /**
     * Stores the flag. When true, collects every picture of the month in nSelectYear and
     * nSelectMonth, day by day in ascending order, and passes them to the host with code 100; when
     * false, clears the selection flag and position on each item in mArrPicture.
     */
    public void setPicSelect(boolean isPicSelect){
        this.isPicSelect = isPicSelect;

        if(isPicSelect){
            ArrayList<PictureItem> arrItem = new ArrayList<>();
            Calendar selCal = Calendar.getInstance();
            // Set to day 1 so getActualMaximum returns the selected month's length, e.g. 28 or 29
            // for February.
            selCal.set(nSelectYear, nSelectMonth - 1, 1);
            for (int i = 1; i < (selCal.getActualMaximum(Calendar.DAY_OF_MONTH)+1); i++){
                String strMonth = "";
                if(nSelectMonth > 9){
                    strMonth = String.valueOf(nSelectMonth);
                }else{
                    strMonth = "0"+nSelectMonth;
                }

                String strDay = "";
                if(i > 9){
                    strDay = String.valueOf(i);
                }else{
                    strDay = "0"+i;
                }
                ArrayList<PictureItem> arrPicItem = new ArrayList<>();
                // Builds the same "yyyy MM dd" key as initList; days with no entry add nothing.
                arrPicItem = mHashPicData.get(nSelectYear+" "+strMonth+" "+strDay);
                if(arrPicItem != null){
                    for(int j = 0; j < arrPicItem.size(); j++){
                        arrItem.add(arrPicItem.get(j));
                    }
                }
            }
            onFragmentClickListener.onFragmentClick(100, arrItem);
        }else{
            for(int k = 0; k<mArrPicture.size(); k++){
                mArrPicture.get(k).setIsSelect(0);
                mArrPicture.get(k).setSelectPos(0);
            }
        }
    }

    private void getThumbInfo(){

        mArrDateGallerySet = new ArrayList<>();
        String[] thumbColumns = {
                MediaStore.Images.Media._ID, // 이미지 ID
                MediaStore.Images.Media.DATA, // 이미지 파일 경로 ( /mnt 로 시작하는 접근 가능한 External Storage 상의 파일 경로 )
                MediaStore.Images.Media.DISPLAY_NAME, // 이미지 파일의 이름 ( test.jpg 등 )
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.LONGITUDE,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,

                MediaStore.Images.Media.MIME_TYPE,
        };
        // content:// style URI for the "primary" external storage volume
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        imageCursor = mAct.getContentResolver().query(images, thumbColumns,
                null, null, MediaStore.Images.ImageColumns.DATE_TAKEN
                        + " DESC");

        if ((imageCursor != null) && (imageCursor.getCount() != 0)) {

            final int thumbIDCol = imageCursor
                    .getColumnIndex(MediaStore.Images.Thumbnails._ID);

            final int thumbDataCol = imageCursor
                    .getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            final int thumbNameCol = imageCursor
                    .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            final int thumbDateCol = imageCursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            final int thumbLatiCol = imageCursor
                    .getColumnIndex(MediaStore.Images.Media.LATITUDE);
            final int thumbLongiCol = imageCursor
                    .getColumnIndex(MediaStore.Images.Media.LONGITUDE);

            final int thumbOrientationCol = imageCursor
                    .getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            final int thumbBucketNameCol = imageCursor
                    .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            final int thumbSizeCol = imageCursor
                    .getColumnIndex(MediaStore.Images.Media.SIZE);

            final int thumbMineCol = imageCursor
                    .getColumnIndex(MediaStore.Images.Media.MIME_TYPE);

            imageCursor.moveToFirst();
            String thumbID;
            String thumbName;
            String thumbPath;
            double thumbLati;
            double thumbLongi;
            String thumbOrientation;
            String thumbBucketName;
            String thumbMine;
            long thumbDate;
            long thumbSize;
            String strGalleryDate = "";
            PictureItem mItem;
            do {
                thumbID = imageCursor.getString(thumbIDCol);
                thumbPath = imageCursor.getString(thumbDataCol);
                thumbName = imageCursor.getString(thumbNameCol);
                thumbDate = imageCursor.getLong(thumbDateCol);
                thumbLati = imageCursor.getDouble(thumbLatiCol);
                thumbLongi = imageCursor.getDouble(thumbLongiCol);

                thumbOrientation = imageCursor.getString(thumbOrientationCol);
                thumbBucketName = imageCursor.getString(thumbBucketNameCol);
                thumbSize = imageCursor.getLong(thumbSizeCol);
                thumbMine = imageCursor.getString(thumbMineCol);

                String strFormat = "yyyy MM dd";
                SimpleDateFormat formatter = new SimpleDateFormat(strFormat,
                        Locale.KOREA);

                Date date = new Date(thumbDate);

                // 날짜
                strGalleryDate = formatter.format(date);

                if(strPreDate == null){
                    mArrGallerySet = new ArrayList<>();
                    strPreDate = strGalleryDate;
                }

                if(!strPreDate.equals(strGalleryDate)){
                    GalleryDate mGalleryDate = new GalleryDate();

                    mGalleryDate.setmArrSet(mArrGallerySet);
                    mGalleryDate.setStrDate(strPreDate);

                    mArrDateGallerySet.add(mGalleryDate);

                    mArrGallerySet = new ArrayList<>();
                    strPreDate = strGalleryDate;
                }

                mItem = new PictureItem();

                mItem.setFileName(thumbName);
                mItem.setFilePath(thumbPath);

                strFormat = "yyyy-MM-dd";
                formatter = new SimpleDateFormat(strFormat,
                        Locale.KOREA);
                mItem.setDate(formatter.format(date));

                mItem.setLat(thumbLati);
                mItem.setLng(thumbLongi);

                mItem.setOrientation(thumbOrientation);
                mItem.setBucketDisplayName(thumbBucketName);
                mItem.setSize(thumbSize);

                mItem.setMine_type(thumbMine);

                mArrGallerySet.add(mItem);
                mHashPicData.put(strPreDate, mArrGallerySet);

                if(imageCursor.isLast()){

                    if(!strPreDate.equals(strGalleryDate)){
                        GalleryDate mGalleryDate = new GalleryDate();

                        mGalleryDate.setmArrSet(mArrGallerySet);
                        mGalleryDate.setStrDate(strGalleryDate);

                        mArrDateGallerySet.add(mGalleryDate);

                        mHashPicData.put(strPreDate, mArrGallerySet);
                    }

                    imageCursor.close();
                    break;
                }
                imageCursor.moveToNext();

            } while (true);
        }

        for(int i = 0; i < mArrDateGallerySet.size(); i++){
        }

    }

    /**
     * Groups pictures into mHashPicData by day. Dates longer than 13 characters are cut to the
     * first 10, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy MM dd"; shorter ones only have their dashes
     * replaced by spaces.
     */
    private void initList(ArrayList<PictureItem> mArrDatePicture){
        if(mArrDatePicture != null && mArrDatePicture.size() > 0){
            for (int i = 0; i < mArrDatePicture.size(); i++){
                PictureItem item = mArrDatePicture.get(i);
                String date = "";
                if(item.getDate().length() > 13){
                    date = item.getDate().substring(0, 10).replaceAll("-", " ");
                }else{
                    date = item.getDate().replace("-", " ");
                }

                // strPreDate holds the key of the previous item, and an item whose key matches it
                // is appended to the same list, so input must be grouped by day. A key that
                // reappears after another day starts a new list, and put replaces the earlier one.
                if(null == strPreDate){
                    mArrGallerySet = new ArrayList<>();
                    mArrGallerySet.add(item);
                    mHashPicData.put(date, mArrGallerySet);
                    if(item.getDate().length() > 13){
                        strPreDate = item.getDate().substring(0, 10).replaceAll("-", " ");
                    }else{
                        strPreDate = item.getDate().replace("-", " ");
                    }
                }else{
                    if(strPreDate.equals(date)){
                        mArrGallerySet.add(item);
                        mHashPicData.put(strPreDate, mArrGallerySet);
                    }else{
                        mArrGallerySet = new ArrayList<>();
                        mArrGallerySet.add(item);
                        mHashPicData.put(date, mArrGallerySet);
                    }
                    if(item.getDate().length() > 13){
                        strPreDate = item.getDate().substring(0, 10).replaceAll("-", " ");
                    }else{
                        strPreDate = item.getDate().replace("-", " ");
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // Arrow buttons pass the shown month minus or plus one and rely on the lenient cal in
            // settingCalendar to cross year boundaries, e.g. month 0 minus one becomes December of
            // the previous year.
            case R.id.btn_month_previous:
                settingCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)-1);
                break;
            case R.id.btn_month_next:
                settingCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1);
                break;

            case R.id.view_week_dayS:
            case R.id.view_week_dayM:
            case R.id.view_week_dayT:
            case R.id.view_week_dayW:
            case R.id.view_week_dayTu:
            case R.id.view_week_dayF:
            case R.id.view_week_daySa:

                // The tag is the day key set by initDaySetting, so it can be looked up in
                // mHashPicData directly; taps on days without pictures do nothing.
                String strDate = (String) v.getTag();
                getToast(strDate+"");
                if(mHashPicData.get(strDate) != null){
                    if(mHashPicData.get(strDate).size() > 0){
                        mListener.onFragmentReplace(GlobalConst.TYPE_CALENDAR, strDate);
                    }
                }

                break;

            default:
        }
    }
    private String textMonthChange(String strMonth){
        switch (strMonth){
            case "Jan":
                return "1";
            case "Feb":
                return "2";
            case "Mar":
                return "3";
            case "Apr":
                return "4";
            case "May":
                return "5";
            case "Jun":
                return "6";
            case "Jul":
                return "7";
            case "Aug":
                return "8";
            case "Sep":
                return "9";
            case "Oct":
                return "10";
            case "Nov":
                return "11";
            default:
                return "12";
        }
    }
    /**
     * Maps a month number string without a leading zero to its English name; any string other than
     * "1" to "11", including "12", gives "December".
     */
    private String numMonthChange(String strMonth){
        switch (strMonth){
            case "1":
                return "January";
            case "2":
                return "February";
            case "3":
                return "March";
            case "4":
                return "April";
            case "5":
                return "May";
            case "6":
                return "June";
            case "7":
                return "July";
            case "8":
                return "August";
            case "9":
                return "September";
            case "10":
                return "October";
            case "11":
                return "November";
            default:
                return "December";
        }
    }

    private void getToast(String strMsg){
    }
}
