/*
 * Shows a room's photos matching a typed keyword in a date tab or a map tab, plus a search-result
 * fragment opened by keyword, date or photo list. onSearchPhoto resets the paging state and
 * re-dispatches onCheckedChanged for the checked button, which builds that tab's fragment and
 * wires its load-more listener. Both tabs share m_PhotoList, m_nPageNo, m_bRemain and
 * m_nSearchSeq, and GetPhotoListTask callbacks append each page to that list.
 */
package com.calladex.cloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.dialog.LoadingDialog;
import com.calladex.cloud.fragment.DRMPhotoFragment;
import com.calladex.cloud.fragment.PhotoMapFragment;
import com.calladex.cloud.fragment.RoomDateFragment;
import com.calladex.cloud.fragment.RoomSearchFragment;
import com.calladex.cloud.net.GetPhotoListTask;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class SearchPhotoActivity extends DRMActivity implements CompoundButton.OnCheckedChangeListener {

    boolean m_bIsDefault = false;
    int m_nOwnerIdx;
    int m_nPageNo = 0;
    int m_nTotalCount = 0;
    String m_strKeyword = "";

    RoomDateFragment mDateFragment;
    PhotoMapFragment mMapFragment;

    ArrayList<DRMPhotoInfo> m_PhotoList = new ArrayList<>();
    /**
     * False once the server reports no further pages; loadPhotos then does nothing until
     * onSearchPhoto resets it.
     */
    boolean m_bRemain = true;
    /**
     * Search generation: each loadPhotos call captures it, and a result whose captured value no
     * longer matches was started before the latest onSearchPhoto and is dropped.
     */
    int m_nSearchSeq = 0;
    boolean m_bFirstResume = true;

    Fragment mCurFragment;
    LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_photo);
        m_nRoomIdx = getIntent().getIntExtra("RoomIdx", 0);
        m_nOwnerIdx = getIntent().getIntExtra("OwnerIdx", 0);

        ((RadioButton)findViewById(R.id.radio_date)).setChecked(true);
        ((RadioButton)findViewById(R.id.radio_date)).setOnCheckedChangeListener(this);
        ((RadioButton)findViewById(R.id.radio_map)).setOnCheckedChangeListener(this);


        // The date button is checked before the listeners are attached, so that setChecked fires
        // no callback; this search then re-dispatches onCheckedChanged and shows the date tab.
        onSearchPhoto(null);

        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
    }

    public void onTopRightClick(View view) {
        GlobalFunc.switchActivity(this, 2);
    }

    protected void onResume() {
        if (m_bFirstResume) {
            // onCreate has already started the first search.
            m_bFirstResume = false;
        } else {
            // Later resumes restart the search from page 0 with the current field text, discarding
            // loaded pages.
            onSearchPhoto(null);
        }
        super.onResume();
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    public void onSearchPhoto(View v) {
        // Even an empty field yields "%%", so once this has run the empty-keyword checks in
        // loadPhotos and onCheckedChanged no longer stop loading.
        m_strKeyword = "%" + getTextOfView(R.id.edt_keyword) + "%";
        m_nPageNo = 0;
        // Bumping the generation makes any request still in flight drop its result, so pages of an
        // old keyword never mix into the new list.
        m_nSearchSeq++;
        m_PhotoList.clear();
        m_bRemain = true;

        mDateFragment = null;
        mMapFragment = null;

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_room);
        RadioButton checkedButton = (RadioButton)findViewById(radioGroup.getCheckedRadioButtonId());
        // With no button checked, nothing is rebuilt and the current fragment stays.
        if (checkedButton != null) {
            onCheckedChanged(checkedButton, true);
        }
    }

    public void loadPhotos(DRMPhotoFragment photoFragment, boolean bClear) {
        // The page counter rises right after the request is queued, so two calls made before any
        // result arrives ask for pages 0 and 1.
        final int nSeq = m_nSearchSeq;
        if (!m_bRemain) return;
        if (m_strKeyword.equals("")) return;

        new GetPhotoListTask(this, m_nOwnerIdx, m_nRoomIdx, m_strKeyword, "", m_nPageNo, bClear, new GetPhotoListTask.onGetPhotoListListner() {
            @Override
            public void onGetPhotoList(ArrayList<DRMPhotoInfo> photos, boolean remain, int totalCount) {
                if (photos == null || nSeq != m_nSearchSeq) return;
                // The first page adopts the returned list object itself; later pages are appended,
                // so m_PhotoList holds every page of the current search in order.
                if (m_PhotoList == null || m_PhotoList.size() == 0) {
                    m_PhotoList = photos;
                } else {
                    m_PhotoList.addAll(photos);
                }
                m_nTotalCount = totalCount;
                m_bRemain = remain;

                if (photoFragment != null) {
                    // Only the new page goes to the fragment here, whereas the load-more listener
                    // re-delivers the whole list.
                    photoFragment.onLoadedPhotoList(photos, true, m_bRemain);
                }

            }
        }).execute();

        m_nPageNo++;
    }

    public void loadPhotos(PhotoMapFragment photoFragment, boolean bClear) {
        final int nSeq = m_nSearchSeq;
        if (!m_bRemain) return;
        if (m_strKeyword.equals("")) return;

        new GetPhotoListTask(this, m_nOwnerIdx, m_nRoomIdx, m_strKeyword, "", m_nPageNo, bClear, new GetPhotoListTask.onGetPhotoListListner() {
            @Override
            public void onGetPhotoList(ArrayList<DRMPhotoInfo> photos, boolean remain, int totalCount) {
                if (photos == null || nSeq != m_nSearchSeq) return;
                if (m_PhotoList == null || m_PhotoList.size() == 0) {
                    m_PhotoList = photos;
                } else {
                    m_PhotoList.addAll(photos);
                }
                m_nTotalCount = totalCount;
                m_bRemain = remain;

                photoFragment.onLoadedPhotoList(photos, true, m_bRemain);
            }
        }).execute();
        m_nPageNo++;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A radio group also reports the button being unchecked; only the newly checked one acts.
        if (!isChecked || m_strKeyword.equals("")) return;
        int id = buttonView.getId();
        if (id == R.id.radio_date) {

            if (mDateFragment == null) {
                mDateFragment = new RoomDateFragment();
            }

            switchDRMFragment(mDateFragment);
        } else if (id == R.id.radio_map) {

            mMapFragment = new PhotoMapFragment();

            Bundle bundle = new Bundle();
            boolean bMine = false;

            if (m_nOwnerIdx == globalInfo.getUserInfo().nUserIdx){
                bMine = true;
            }
            bundle.putBoolean("CHANGE_GPS", bMine);
            mMapFragment.setArguments(bundle);

            // While a search-result fragment is showing, the map shows its results and load-more
            // always reports no further pages; this check must run before mCurFragment is replaced
            // below.
            if (mCurFragment instanceof RoomSearchFragment)
            {
                final ArrayList<DRMPhotoInfo> photos = ((RoomSearchFragment) mCurFragment).getSearchResult();
                mMapFragment.setOnLoadMoreListener(new PhotoMapFragment.onLoadMoreListener() {
                    @Override
                    public void onLoadMore(int index) {
                        mMapFragment.onLoadedPhotoList(photos, true, false);
                    }
                });
            }
            else
            {
                mMapFragment.setOnLoadMoreListener(new PhotoMapFragment.onLoadMoreListener() {
                    @Override
                    public void onLoadMore(int index) {
                        // Example: with 20 photos loaded, index 5 re-delivers the list and index
                        // 20 fetches the next page, unless m_bRemain is already false.
                        if (index < m_PhotoList.size()) {
                            mMapFragment.onLoadedPhotoList(m_PhotoList, true, m_bRemain);
                        } else {

                            loadPhotos(mMapFragment, false);
                        }
                    }
                });

                // Only an empty list triggers a first fetch, so switching tabs after a search
                // reuses pages already loaded.
                if (m_PhotoList.size() == 0) {
                    loadPhotos(mMapFragment, true);
                }
            }

            switchFragment(mMapFragment);
            mCurFragment = mMapFragment;
        }

    }

    public void switchDRMFragment(final DRMPhotoFragment fragment) {
        mCurFragment = fragment;
        fragment.setOnLoadMoreListener(new DRMPhotoFragment.onLoadMoreListener() {
            @Override
            public void onLoadMore(DRMPhotoFragment f, int index) {
                if (index < m_PhotoList.size()) {
                    f.onLoadedPhotoList(m_PhotoList, true, m_bRemain);
                } else {

                    loadPhotos(f, false);
                }
            }
        });

        if (m_PhotoList.size() == 0) {
            loadPhotos(fragment, true);
        }

        switchFragment(fragment);
    }

    public void searchWithKeyword(String strKeyword) {
        searchPhoto(null, strKeyword, "");
    }

    public void searchWithDate(String strDate) {
        searchPhoto(null, "", strDate);
    }

    public void searchWithPhotos(ArrayList<DRMPhotoInfo> photos) {
        searchPhoto(photos, "", "");
    }


    public void searchPhoto(ArrayList<DRMPhotoInfo> photos, String strKeyword, String strDate) {
        Bundle bundle = new Bundle();
        if (photos != null) bundle.putParcelableArrayList("PhotoList", photos);
        if (strKeyword != null) bundle.putString("Keyword", strKeyword);
        if (strDate != null) bundle.putString("Date", strDate);
        bundle.putInt("RoomIdx", m_nRoomIdx);
        bundle.putInt("UserIdx", m_nOwnerIdx);

        mCurFragment = new RoomSearchFragment();
        mCurFragment.setArguments(bundle);

        switchFragment(mCurFragment);
        // Unchecking the tab button delivers isChecked false to onCheckedChanged, which returns
        // early, so the search fragment stays shown.
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_room);
        RadioButton checkedButton = (RadioButton)findViewById(radioGroup.getCheckedRadioButtonId());
        if (checkedButton != null) {
            checkedButton.setChecked(false);
        }
    }
}
