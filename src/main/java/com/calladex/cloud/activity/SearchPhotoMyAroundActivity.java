/*
 * Shows photos near a point passed in by the caller, loaded page by page from GetPhotoListTask
 * into one accumulated list. onCreate wires and shows the fragment before requesting page 0; later
 * pages come only through the fragment's load-more listener.
 */
package com.calladex.cloud.activity;

import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.dialog.LoadingDialog;
import com.calladex.cloud.fragment.AroundPhotoFragment;
import com.calladex.cloud.fragment.DRMPhotoFragment;
import com.calladex.cloud.net.GetPhotoListTask;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class SearchPhotoMyAroundActivity extends DRMActivity{

    boolean m_bIsDefault = false;
    int m_nOwnerIdx;
    int m_nPageNo = 0;
    int m_nTotalCount = 0;
    String m_strKeyword = "";

    ArrayList<DRMPhotoInfo> m_PhotoList = new ArrayList<>();
    boolean m_bRemain = true;

    Fragment mCurFragment;
    LoadingDialog mLoadingDialog;

    double mAroundLogitude;
    double mAroundLatitude;
    int m_nMyAround;

    private LocationManager locationManager;

    AroundPhotoFragment mAroundPhotoFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_photo_myaround);

        // Missing extras default to 0.
        mAroundLogitude = getIntent().getDoubleExtra("AroundLong", 0);
        mAroundLatitude = getIntent().getDoubleExtra("AroundLati", 0);
        mAroundPhotoFragment = new AroundPhotoFragment();


        // The fragment is shown and wired before the first request, and that request's result goes
        // to the same fragment.
        switchDRMFragment(mAroundPhotoFragment);

        onSearchPhotoMyAround(mAroundLogitude, mAroundLatitude, mAroundPhotoFragment);

        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
    }

    public void onTopRightClick(View view) {
        GlobalFunc.switchActivity(this, 2);
    }


    protected void onResume() {
        super.onResume();
    }


    public void onSearchPhotoMyAround(double nLong, double nLati , DRMPhotoFragment fragment) {
        // Page 0 starts a fresh list and later pages append; there is no generation check, so
        // every result that arrives is added.
        if (m_nPageNo == 0) {
            m_PhotoList.clear();
        }
        // The request uses the coordinates stored in onCreate.
        new GetPhotoListTask(this, mAroundLogitude, mAroundLatitude , m_nPageNo , new GetPhotoListTask.onGetPhotoListListner() {
            @Override
            public void onGetPhotoList(ArrayList<DRMPhotoInfo> photos, boolean remain, int totalCount) {
                if (photos == null) return;
                // The first page adopts the returned list object; later ones are added to it, and
                // the fragment receives only the new page.
                if (m_PhotoList == null || m_PhotoList.size() == 0) {
                    m_PhotoList = photos;
                } else {
                    m_PhotoList.addAll(photos);
                }
                m_nTotalCount = totalCount;
                m_bRemain = remain;

                if (fragment != null) {
                    fragment.onLoadedPhotoList(photos, true, m_bRemain);
                }
            }
        }).execute();

        // Bumped when the request starts, so the next load-more asks for the following page even
        // before this one returns.
        m_nPageNo++;
    }


    public void switchDRMFragment(final DRMPhotoFragment fragment) {
        mCurFragment = fragment;
        fragment.setOnLoadMoreListener(new DRMPhotoFragment.onLoadMoreListener() {
            @Override
            public void onLoadMore(DRMPhotoFragment f, int index) {
                // Load-more re-delivers what is already loaded. An index at or past the end
                // requests the next page while the server reports more results remain.
                if (index < m_PhotoList.size()) {
                    f.onLoadedPhotoList(m_PhotoList, true, m_bRemain);
                } else if (m_bRemain) {
                    onSearchPhotoMyAround(mAroundLogitude, mAroundLatitude, f);
                }
            }
        });
        switchFragment(fragment);
    }
}
