/*
 * Lets the user pick photos through five tabs (album, keyword, cloud, date, calendar), each backed
 * by a fragment that is built fresh and handed to the inherited switchFragment. Fragments report
 * back through the OnFragmentClickListener and OnFragmentReplaceListener callbacks, which store
 * the chosen picture list, album name and selected date in fields that later tab switches read.
 * The done button either opens StoryRoomCreateActivity or returns the list as the activity result,
 * depending on the TYPE extra. The back key steps from an opened album gallery back to the album
 * list before leaving the activity.
 */
package com.calladex.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.fragment.AlbumListFragment;
import com.calladex.cloud.fragment.CalendarFragment;
import com.calladex.cloud.fragment.DRMKeywordFragment2;
import com.calladex.cloud.fragment.DateFragment;
import com.calladex.cloud.fragment.GalleryListFragment;
import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class SelectPhotoActivity2 extends DRMActivity implements View.OnClickListener, OnFragmentClickListener, OnFragmentReplaceListener
{
    /**
     * Tags double as indexes into the five-element tab arrays below; TAG_GALLERY_LIST (5) has no
     * slot there, so it is not a valid index for setChangeTab.
     */
    private final int TAG_ALBUM_LIST = 0, TAG_DRM_KEYWORD = 1, TAG_MY_CLOUD = 2, TAG_DATE = 3, TAG_CALENDAR = 4, TAG_GALLERY_LIST = 5;

    private AlbumListFragment mAlbumListFragment;
	private DRMKeywordFragment2 mKeywordFragment;
    private CalendarFragment mCalendarFragment;
    private DateFragment mDateFragment;
    private GalleryListFragment mGalleryListFragment;

    /**
     * Holds the fragment instance now shown; onKeyDown compares it by reference with
     * mGalleryListFragment and mAlbumListFragment.
     */
    private Fragment mCurFragment;

	/**
	 * Read from the TYPE extra and stays 0 when there are no extras; the value 5000 selects the
	 * StoryRoomCreateActivity path in onClick.
	 */
	private int nType;

    /**
     * Last picture list reported by a fragment callback; it stays null until one arrives, and the
     * done button sends whatever it holds.
     */
    private  ArrayList<PictureItem> mArrPicture;

    /**
     * Parallel to id_Ll and id_Iv, so index i here is the view for tag i.
     */
    private LinearLayout mLl_Tab[] = new LinearLayout[5];
    private ImageView mIv_Tab[] = new ImageView[5];
    private TextView mTv_SubTitle;

    private String strSelectDate = "";
    /**
     * Shown as the toolbar subtitle when non-empty; the keyword and cloud tabs and an album pick
     * overwrite it, while the date and calendar tabs reuse whatever it last held.
     */
    private String strAlbumName = "";

    private int nMode = 0;

    /**
     * The order of these IDs, and of the icon arrays below, must match the TAG constants, because
     * initView and setChangeTab index all of them with the same tab number.
     */
    private int id_Ll[] = {
            R.id.ll_custom_tab_album,
            R.id.ll_custom_tab_keyword,
            R.id.ll_custom_tab_cloud,
            R.id.ll_custom_tab_date,
            R.id.ll_custom_tab_calendar
    };

    private int id_Iv[] = {
            R.id.iv_custom_tab_album,
            R.id.iv_custom_tab_keyword,
            R.id.iv_custom_tab_cloud,
            R.id.iv_custom_tab_date,
            R.id.iv_custom_tab_calendar
    };

    private int icon_Normal[] = {
            R.drawable.story_btn_album_off,
            R.drawable.story_btn_kwd_off,
            R.drawable.story_btn_cloud_off,
            R.drawable.story_btn_date_off,
            R.drawable.story_btn_clrnd_off
    };

    private int icon_Select[] = {
        R.drawable.story_btn_album_on,
        R.drawable.story_btn_kwd_on,
        R.drawable.story_btn_cloud_on,
        R.drawable.story_btn_date_on,
        R.drawable.story_btn_clrnd_on
    };


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photo2);

        initToolbar();
		initView();

        // Extras are read after initView, so the first album tab opens before nType is set; nType
        // is only needed later, when done is pressed.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            nType = bundle.getInt("TYPE");
        }

	}

    /**********************************************************************************************
     * Init Method
     **********************************************************************************************/
    private void initToolbar()
    {
        TextView tvTitle = (TextView)findViewById(R.id.tv_toolbar_title);
        mTv_SubTitle = (TextView)findViewById(R.id.tv_toolbar_sub_title);
        ImageButton ibBack = (ImageButton)findViewById(R.id.ib_toolbar_back);
        ImageButton ibSearch = (ImageButton)findViewById(R.id.ib_toolbar_search);
        ImageButton ibDone = (ImageButton)findViewById(R.id.ib_toolbar_done);

        tvTitle.setText("사진 선택");
        ibSearch.setVisibility(View.INVISIBLE);
        ibDone.setVisibility(View.VISIBLE);

        ibBack.setOnClickListener(this);
        ibDone.setOnClickListener(this);
    }


	private void initView()
	{
        for(int idx=0; idx<id_Ll.length; idx++)
        {
            mLl_Tab[idx] = (LinearLayout)findViewById(id_Ll[idx]);
            // The tab index is stored as the view tag, though onClick picks the tab by view ID
            // instead.
            mLl_Tab[idx].setTag(idx);
            mLl_Tab[idx].setOnClickListener(this);
            mIv_Tab[idx] = (ImageView)findViewById(id_Iv[idx]);
        }

        // The activity always opens on the album tab.
        changeFragment(TAG_ALBUM_LIST);
	}

    /**
     * Builds an icon that shows on while pressed and off otherwise; StateListDrawable uses the
     * first state that matches, so the pressed entry is added first.
     */
    public StateListDrawable setIconChange(Drawable off, Drawable on)
    {
        StateListDrawable srcs = new StateListDrawable();
        srcs.addState(new int[]{android.R.attr.state_pressed}, on);
        srcs.addState(new int[]{-android.R.attr.state_pressed}, off);

        return srcs;
    }

    /**
     * Resets every tab to its press-aware off icon and unselected, then pins the on icon and
     * selected flag on idx; for example idx 3 leaves the date tab showing story_btn_date_on.
     * Passing -1 leaves all tabs unselected, which is used when an album's gallery is open.
     */
    private void setChangeTab(int idx)
    {
        for(int i=0; i<id_Ll.length; i++)
        {
            mIv_Tab[i].setBackground(setIconChange(getResources().getDrawable(icon_Normal[i]), getResources().getDrawable(icon_Select[i])));
            mLl_Tab[i].setSelected(false);
        }

        if(idx != -1) {
            mIv_Tab[idx].setBackgroundResource(icon_Select[idx]);
            mLl_Tab[idx].setSelected(true);
        }
    }

    /**
     * Each call builds a new fragment instance rather than reusing the one held in the field, so a
     * tab's earlier fragment state is not carried over.
     */
    private void changeFragment(int nTag)
    {
        switch(nTag)
        {
            case TAG_ALBUM_LIST:
                setChangeTab(TAG_ALBUM_LIST);

                mTv_SubTitle.setVisibility(View.GONE);

                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "SELECT_PHOTO");
                mAlbumListFragment = new AlbumListFragment();
                mAlbumListFragment.setArguments(bundle);

                switchFragment(mAlbumListFragment);
                mCurFragment = mAlbumListFragment;
                break;

            case TAG_DRM_KEYWORD:
                setChangeTab(TAG_DRM_KEYWORD);

                strAlbumName = "DRM";
                // The name was just set to a non-empty literal, so this branch shows the subtitle.
                if (strAlbumName.length() > 0) {
                    mTv_SubTitle.setVisibility(View.VISIBLE);
                    mTv_SubTitle.setText(strAlbumName);
                } else {
                    mTv_SubTitle.setVisibility(View.GONE);
                }
                mKeywordFragment = new DRMKeywordFragment2();

                switchFragment(mKeywordFragment);

                mCurFragment = mKeywordFragment;

                break;

            case TAG_MY_CLOUD:
                setChangeTab(TAG_MY_CLOUD);

                strAlbumName = "MY Cloud";
                if (strAlbumName.length() > 0) {
                    mTv_SubTitle.setVisibility(View.VISIBLE);
                    mTv_SubTitle.setText(strAlbumName);
                } else {
                    mTv_SubTitle.setVisibility(View.GONE);
                }

                Bundle galleryBundle = new Bundle();
                galleryBundle.putString("TYPE", "SELECT_PHOTO");
                mGalleryListFragment = new GalleryListFragment();
                mGalleryListFragment.setArguments(galleryBundle);

                switchFragment(mGalleryListFragment);

                mCurFragment = mGalleryListFragment;

                break;

            case TAG_DATE:
                // The subtitle carries over from the previous tab or album pick, since this case
                // does not assign strAlbumName.
                setChangeTab(TAG_DATE);
                if (strAlbumName.length() > 0) {
                    mTv_SubTitle.setVisibility(View.VISIBLE);
                    mTv_SubTitle.setText(strAlbumName);
                } else {
                    mTv_SubTitle.setVisibility(View.GONE);
                }

                Bundle dateBundle = new Bundle();
                dateBundle.putString("TYPE", "SELECT_PHOTO");

                mDateFragment = new DateFragment();
                mDateFragment.setArguments(dateBundle);

                switchFragment(mDateFragment);

                mCurFragment = mDateFragment;
                break;

            case TAG_CALENDAR:
                setChangeTab(TAG_CALENDAR);
                if (strAlbumName.length() > 0) {
                    mTv_SubTitle.setVisibility(View.VISIBLE);
                    mTv_SubTitle.setText(strAlbumName);
                } else {
                    mTv_SubTitle.setVisibility(View.GONE);
                }
                // A date reported earlier by the date fragment is passed on together with its
                // pictures; with no date yet, the calendar opens without arguments.
                if (strSelectDate.length() > 0) {
                    Bundle calendarBundle = new Bundle();
                    calendarBundle.putString("SELECT_DATE", strSelectDate);
                    calendarBundle.putParcelableArrayList("PICTURE", mArrPicture);

                    mCalendarFragment = CalendarFragment.newInstance(calendarBundle);
                } else {
                    mCalendarFragment = new CalendarFragment();
                }

                switchFragment(mCalendarFragment);

                mCurFragment = mCalendarFragment;

                break;
        }
    }

	@Override
	public void onClick(View v)
	{
        switch (v.getId())
        {
            case R.id.ib_toolbar_back:
                finish();
                break;

            // Both branches send mArrPicture under the key PICTURE and then close this activity.
            case R.id.ib_toolbar_done:
                if(nType == 5000)
                {
                    Intent intent = new Intent(this, StoryRoomCreateActivity.class);
                    intent.putExtra("PICTURE", mArrPicture);
                    // CLEAR_TOP brings back an existing StoryRoomCreateActivity in the task,
                    // removing the activities above it, instead of stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    finish();
                }
                else {
                    Intent intent = new Intent();
                    intent.putExtra("PICTURE", mArrPicture);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;

            case R.id.ll_custom_tab_album:
                // Tapping the tab that is already selected does nothing, so the current fragment
                // is not rebuilt.
                if(!mLl_Tab[TAG_ALBUM_LIST].isSelected())
                    changeFragment(TAG_ALBUM_LIST);
                break;
            case R.id.ll_custom_tab_keyword:
                if(!mLl_Tab[TAG_DRM_KEYWORD].isSelected())
                    changeFragment(TAG_DRM_KEYWORD);
                break;
            case R.id.ll_custom_tab_cloud:
                if(!mLl_Tab[TAG_MY_CLOUD].isSelected())
                    changeFragment(TAG_MY_CLOUD);
                break;
            case R.id.ll_custom_tab_date:
                if(!mLl_Tab[TAG_DATE].isSelected())
                    changeFragment(TAG_DATE);
                break;
            case R.id.ll_custom_tab_calendar:
                if(!mLl_Tab[TAG_CALENDAR].isSelected())
                    changeFragment(TAG_CALENDAR);
                break;
        }
	}


	@Override
	public void onFragmentClick(int tag)
	{

	}

	@Override
	public void onFragmentClick(int tag, Object param)
	{

	}


    @Override
    public void onFragmentClick(int nTag, String strData)
    {

    }

    @Override
    public void onFragmentClick(int nTag, String... strData)
    {

    }

    /**
     * Tag 100 only records the list; an album thumbnail tag also opens that album's pictures in a
     * gallery fragment in place of the album list.
     */
    @Override
    public void onFragmentClick(int nTag, ArrayList<PictureItem> arrPicture) {
        switch (nTag) {
            case 100:
                this.mArrPicture = arrPicture;
                break;

            case R.id.iv_picture_album_thumbnail:
                // The list is also saved to preferences under the key PICTURE.
                PrefManager.setValuePicture(this, "PICTURE", arrPicture);
                mArrPicture = arrPicture;
                setChangeTab(-1);
                // The album name comes from the first picture, so this path needs a non-empty
                // list; an empty one throws IndexOutOfBoundsException.
                strAlbumName = arrPicture.get(0).getBucketDisplayName();

                mTv_SubTitle.setVisibility(View.VISIBLE);
                mTv_SubTitle.setText(strAlbumName);

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("PICTURE", mArrPicture);
                bundle.putString("TYPE", "SELECT_PHOTO_ALBUM");
                // No tab is highlighted while this gallery is shown, and the SELECT_PHOTO_ALBUM
                // type sets it apart from the cloud tab's SELECT_PHOTO gallery.
                mGalleryListFragment = GalleryListFragment.newInstance(bundle);

                switchFragment(mGalleryListFragment);

                mCurFragment = mGalleryListFragment;
        }
    }

    @Override
    public void onFragmentClick(int nTag, String strSelectDate, ArrayList<PictureItem> arrPicture) {
        switch(nTag)
        {
            case R.id.el_date:
                this.strSelectDate = strSelectDate;
                mArrPicture = arrPicture;
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 means holding the key down acts only once.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            if (mCurFragment == mGalleryListFragment) {
                changeFragment(TAG_ALBUM_LIST);
            } else {
                if (mCurFragment == mAlbumListFragment) {
                    super.onBackPressed();
                } else {
                    super.onBackPressed();
                }
            }
        }

        // Every back key event reports itself handled, so super.onKeyDown only sees the other
        // keys.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    @Override
    public void onFragmentReplace(int tag, ArrayList<PictureItem> arrPicture)
    {

    }

    @Override
    public void onFragmentReplace(String strSelectDate)
    {

    }

    /**
     * A calendar selection opens the date tab with the chosen date in SELECT_DATE, the same
     * fragment the date tab shows but pointed at that day.
     */
    @Override
    public void onFragmentReplace(int nTag, String strSelectDate)
    {
        if(nTag == GlobalConst.TYPE_CALENDAR)
        {
            setChangeTab(TAG_DATE);

            if (strAlbumName.length() > 0) {
                mTv_SubTitle.setVisibility(View.VISIBLE);
                mTv_SubTitle.setText(strAlbumName);
            } else {
                mTv_SubTitle.setVisibility(View.GONE);
            }
            Bundle bundle = new Bundle();
            bundle.putString("SELECT_DATE", strSelectDate);
            bundle.putString("TYPE", "SELECT_PHOTO");
            mDateFragment = DateFragment.newInstance(bundle);
            mDateFragment.setArguments(bundle);

            switchFragment(mDateFragment);

            mCurFragment = mDateFragment;
        }
    }
}
