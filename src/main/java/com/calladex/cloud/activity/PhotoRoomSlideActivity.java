/*
 * Runs a slideshow of a room's photos: a ViewPager of image fragments and a thumbnail Gallery both
 * read the shared m_PhotoList, which loadPhotos fills page by page through GetPhotoListTask. Both
 * adapters ask for the next page when they reach the last loaded item, and the load callback jumps
 * once to the requested start position. A Handler ticks every second and moves the pager forward
 * after TIME_AUTOSLIDE idle ticks; a selection, page change, touch or Back resets the countdown.
 * Touch and Back hide or restore the gallery, top bar and caption. The timer and the
 * keep-screen-on flag are cleared in onDestroy.
 */
package com.calladex.cloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.fragment.DRMImageFragment;
import com.calladex.cloud.net.GetPhotoListTask;
import com.calladex.cloud.view.DRMImageView;
import com.calladex.cloud.view.TopActionBar;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class PhotoRoomSlideActivity extends DRMActivity implements AdapterView.OnItemSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * True while a request is in flight. It stops the adapters from starting a second load of the
     * same page.
     */
    boolean mIsRefreshing = false;
    /**
     * Read by both adapters before they ask for another page. loadPhotos itself stops on
     * m_bRemain.
     */
    boolean mIsRemain = true;
    /**
     * A touch sets 2, and each Back release restores the views and subtracts 1. After one touch,
     * the first Back gives 1, the second gives 0, and the third finishes the activity.
     */
    int mFullScreenMode = 0;
    /**
     * Total on the server, not the loaded count. It is the modulus for the auto-slide wrap-around.
     */
    int m_nTotalCount = 0;
    int m_nPageNo = 0;

    // data
    int m_nRoomIndex;
    int m_nOwnerIdx;
    /**
     * Position to jump to after loading. It is set to -1 once it has been applied.
     */
    int m_nSlideStartPos = 0;
    ArrayList<DRMPhotoInfo> m_PhotoList = new ArrayList<>();
    boolean m_bRemain = true;
    String m_strKeyword = "";
    String m_strDateTaken = "";
    private CharSequence m_strRoomName;

    // View
    TopActionBar mTopActionBar;
    TextView mTvKeyword;
    TextView mTvKeyword2;

    ViewFlipper mViewFlipper;
    Gallery mRoomGallery;
    RoomGalleryAdapter mPhotoAdapter;
    ViewPager mViewPager;
    SlideFragmentAdapter mSlideAdapter;
    /**
     * Side length of a square thumbnail: 45 scaled by ResolutionSet.fPro.
     */
    int nWidth;

    // 자동 슬라이드 쇼
    final int TIME_AUTOSLIDE = 3;
    /**
     * Counts one-second ticks down to the next automatic advance.
     */
    int mAutoSlideRemainTime = TIME_AUTOSLIDE;
    Handler mHandlerAutoSliderTimer;
    Runnable mRunnableAutoSlide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_room_slide);

        m_nRoomIndex = getIntent().getIntExtra("RoomIdx", 0);
        m_nOwnerIdx = getIntent().getIntExtra("OwnerIdx", 0);
        // getStringExtra returns null when the extra is absent, and the value is passed to
        // GetPhotoListTask unchanged.
        m_strKeyword = getIntent().getStringExtra("Keyword");
        m_strDateTaken = getIntent().getStringExtra("Date");
        m_strRoomName = getIntent().getStringExtra("Title");
        m_nSlideStartPos = getIntent().getIntExtra("SlideStartPos", 0);

        // View
        mTopActionBar = (TopActionBar) findViewById(R.id.top_action_bar);
        mTvKeyword = (TextView)findViewById(R.id.tv_keyword);
        mTvKeyword2 = (TextView)findViewById(R.id.tv_keyword2);
        mRoomGallery = (Gallery) findViewById(R.id.room_gallery);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setOnPageChangeListener(this);

        // Header
        mTopActionBar.setTitle(m_strRoomName);

        mSlideAdapter = new SlideFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSlideAdapter);

        int nfPixcel = getResources().getDimensionPixelSize(R.dimen.drm_layout_margin);
        // The spacing is scaled by the same fPro factor as the thumbnail size.
        int nCurrentPixcel = (int) (ResolutionSet.fPro * nfPixcel);
        mRoomGallery.setSpacing(nCurrentPixcel);

        mPhotoAdapter = new RoomGalleryAdapter();
        mRoomGallery.setAdapter(mPhotoAdapter);
        mRoomGallery.setOnItemSelectedListener(this);

        nWidth = (int)(45 * ResolutionSet.fPro);

        // Only this first call passes true; all later page loads pass false.
        loadPhotos(true);
        // Timer시작
        mHandlerAutoSliderTimer = new Handler();
        // 스크린이 켜져 있도록 한다.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Re-posts itself first, so the one-second tick continues even when an early return below
        // skips the advance.
        mRunnableAutoSlide = new Runnable() {
            @Override
            public void run() {
                // Runnable 객체를 1초 후에 다시 실행하도록 설정한다. Runnable 객체 실행 후에는 다시 핸들러 메시지 큐에 등록되어 이 과정을 반복하게 되는 것이다.
                mHandlerAutoSliderTimer.postDelayed(mRunnableAutoSlide, 1000);

                // Post-decrement: starting at 3, the ticks at 3, 2, 1 and 0 return and the next
                // one advances. That is about four seconds after a reset.
                if(mAutoSlideRemainTime-- > 0)
                    return;

                mAutoSlideRemainTime = TIME_AUTOSLIDE;

                // 사진이 아직 없으면 넘기지 않는다.
                if(m_nTotalCount <= 0)
                    return;

                // Wraps to 0 after the last photo: at item 9 of 10, (9+1)%10 = 0. With 20 loaded
                // out of 50, the index 20 is not loaded yet, so the advance is skipped.
                int nIndex = (mViewPager.getCurrentItem()+1) % m_nTotalCount;
                if(nIndex >= m_PhotoList.size())
                    return;
                mViewPager.setCurrentItem(nIndex);
                showPhotoInfo(nIndex);
            }
        };

        // The first tick comes after 500 ms; after that the runnable reschedules itself every
        // second.
        mHandlerAutoSliderTimer.postDelayed(mRunnableAutoSlide, 500);

        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
    }

    @Override
    public void onDestroy() {
        // 화면자동 슬라이드 쇼 해제
        mHandlerAutoSliderTimer.removeCallbacks(mRunnableAutoSlide);
        // 스크린 켜져있도록 한것 해제
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onTopLeftClick(View v) {
        saveDRMPhoto(m_PhotoList.get(mViewPager.getCurrentItem()));
    }
    @Override
    public void onTopRightClick(View v) {
        finish();
    }

    public void loadPhotos(boolean bFirstTime) {
        // Makes no request once the server has reported that no pages remain.
        if(!m_bRemain) return;

        mIsRefreshing = true;
        new GetPhotoListTask(this, m_nOwnerIdx, m_nRoomIndex, m_strKeyword, m_strDateTaken, m_nPageNo, bFirstTime, new GetPhotoListTask.onGetPhotoListListner() {
            public void onGetPhotoList(ArrayList<DRMPhotoInfo> arPhotoList, boolean bRemain, int nTotalCount) {
                mIsRefreshing = false;
                // The page number is not advanced here, so a later call asks for the same page
                // again.
                if(arPhotoList == null) return;

                // An empty list is replaced, otherwise the new page is appended. The adapters read
                // the field, so they see the replaced list too.
                if(m_PhotoList == null || m_PhotoList.size() == 0) {
                    m_PhotoList = arPhotoList;
                } else {
                    m_PhotoList.addAll(arPhotoList);
                }

                m_nTotalCount = nTotalCount;
                m_bRemain = bRemain;
                // Advanced only after a successful load, and before the adapters ask for the next
                // page, so pages are requested in order.
                m_nPageNo ++;

                // Both views share the list, so both are notified.
                mSlideAdapter.notifyDataSetChanged();
                mPhotoAdapter.notifyDataSetChanged();
                // Jumps to the start position once, after the page that holds it; the pages before
                // it are loaded first.
                if(m_nSlideStartPos >= m_PhotoList.size() && m_bRemain) {
                    // mIsRefreshing was cleared above, so this chains page loads until the start
                    // position has been loaded or the server runs out of pages.
                    if(!mIsRefreshing) loadPhotos(false);
                } else if(m_nSlideStartPos >= 0 && m_nSlideStartPos < m_PhotoList.size()) {
                    mViewPager.setCurrentItem(m_nSlideStartPos, true);
                    showPhotoInfo(m_nSlideStartPos);
                    // Cleared so that later pages do not jump back to the start photo.
                    m_nSlideStartPos = -1;
                }
            }
        }).execute();
    }

    public class SlideFragmentAdapter extends FragmentPagerAdapter {
        public SlideFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is made for the photo at this position in the shared list.
            Fragment fragment = DRMImageFragment.newInstance(m_PhotoList.get(position));
            fragment.setRetainInstance(true);

            // Creating the last loaded page asks for the next page, which lets swiping extend the
            // list.
            if(position == m_PhotoList.size()-1 && !mIsRefreshing && mIsRemain) {
                loadPhotos(false);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return m_PhotoList.size();
        }
    }

    class RoomGalleryAdapter extends BaseAdapter {
        public RoomGalleryAdapter() {
        }

        public int getCount() {
            if(m_PhotoList == null) return 0;
            return m_PhotoList.size();
        }

        public Object getItem(int position) {
            return m_PhotoList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            DRMImageView imageView;

            // Reuses convertView only when it is a DRMImageView, and otherwise makes a new square
            // thumbnail.
            if (convertView == null || !(convertView instanceof DRMImageView)) {
                imageView = new DRMImageView(getDRMActivity());
                imageView.setLayoutParams(new Gallery.LayoutParams(nWidth, nWidth));
            } else {
                imageView = (DRMImageView) convertView;
            }

            if(position == m_PhotoList.size()-1 && !mIsRefreshing && mIsRemain) {
                loadPhotos(false);
            } else if(position > m_PhotoList.size()-1) {
                return imageView;
            }

            // Gray is shown both while loading and on failure.
            DRMImageLoader.loadImageWithPicasso(getDRMActivity(), imageView, m_PhotoList.get(position).getThumbPhotoPath(),
                    R.color.gray, R.color.gray);

            return imageView;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Gallery to pager. The onPageSelected that follows sets the same gallery position back.
        mViewPager.setCurrentItem(position, true);
        showPhotoInfo(position);
        mAutoSlideRemainTime = TIME_AUTOSLIDE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pager to gallery, which keeps the thumbnail strip on the photo being shown.
        mRoomGallery.setSelection(position);
        showPhotoInfo(position);
        mAutoSlideRemainTime = TIME_AUTOSLIDE;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the gallery, top bar and first caption and shows the second caption. Back then
        // undoes this step by step through mFullScreenMode.
        mRoomGallery.setVisibility(View.GONE);
        mTopActionBar.setVisibility(View.GONE);
        mTvKeyword.setVisibility(View.GONE);
        mTvKeyword2.setVisibility(View.VISIBLE);
        mFullScreenMode = 2;
        mAutoSlideRemainTime = TIME_AUTOSLIDE;
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The press is consumed, so Back acts once, on release.
            if(event.getAction() != KeyEvent.ACTION_UP) return true;
            if(mFullScreenMode > 0) {
                mRoomGallery.setVisibility(View.VISIBLE);
                mTopActionBar.setVisibility(View.VISIBLE);
                mTvKeyword.setVisibility(View.VISIBLE);
                mTvKeyword2.setVisibility(View.GONE);
                mFullScreenMode--;
                mAutoSlideRemainTime = TIME_AUTOSLIDE;
                return true;
            } else finish();
            return true;
        }

        // Keys other than Back go to the default handling.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Fills both captions, since only one of them is visible at a time. position must lie within
     * the loaded list.
     */
    public void showPhotoInfo(int position) {
        mTvKeyword.setText(m_PhotoList.get(position).strKeyword);
        mTvKeyword2.setText(m_PhotoList.get(position).strKeyword);
    }


}
