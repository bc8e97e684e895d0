/*
 * Keeps a paged list of rooms for one user, fetched by GetRoomListTask. onAttach stores the
 * DRMActivity host, and onCreateView resolves the user index from the host's intent. loadData must
 * come after both, because it uses m_nUserIdx; each successful call appends a page to mRoomList
 * and advances the page number.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.data.DRMRoomInfo;
import com.calladex.cloud.net.GetRoomListTask;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class MainFragment extends DRMFragment {
    /**
     * Created in onCreate and only appended to, so pages accumulate across loadData calls.
     */
    private ArrayList<DRMRoomInfo> mRoomList;

    private DRMActivity mAct;
    private ListView mListView;

    private DRMRoomInfo mDefaultRoom = null;
    private String mKeyword = "";
    private int m_nPageNo = 0;
    private int m_nUserIdx;
    private int m_nUserLoginIdx;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoomList = new ArrayList<DRMRoomInfo>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        mListView = (ListView) view.findViewById(R.id.listview_main);

        // Uses the "UserIdx" intent extra when present, otherwise the logged-in user's index, so
        // both fields hold the same value when no extra is given.
        m_nUserIdx = mAct.getIntent().getIntExtra("UserIdx", mAct.globalInfo.getUserInfo().nUserIdx);
        m_nUserLoginIdx = mAct.globalInfo.getUserInfo().nUserIdx;

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof DRMActivity) {
            mAct = (DRMActivity) activity;
        }
    }

    public void loadData() {
        GetRoomListTask it = new GetRoomListTask(getActivity(), m_nUserIdx,
                mKeyword, m_nPageNo, false, 3, new GetRoomListTask.onGetRoomListListner() {
            @Override
            public void onGetRoomList(ArrayList<DRMRoomInfo> roomArray,
                                      DRMRoomInfo defaultRoom, boolean bCanLoadMore) {
                // A null result leaves the page number unchanged, so the next call retries the
                // same page.
                if (roomArray == null) {
                    return;
                }
                m_nPageNo += 1;

                mRoomList.addAll(roomArray);
                // A page without a default room keeps the one found earlier.
                if (defaultRoom != null) {
                    mDefaultRoom = defaultRoom;
                }
            }
        });

        it.execute();
    }
}
