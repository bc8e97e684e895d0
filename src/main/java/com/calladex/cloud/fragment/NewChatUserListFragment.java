/*
 * Lists the members of one chat room a page at a time and hands the chosen member to the host
 * activity. Each loadData call requests page nPageNo for the room index from the arguments and
 * appends the result to mArrFriend, which the adapter reads. Pull-to-refresh simply asks for the
 * next page. The host must implement OnFragmentClickListener, because item clicks call it without
 * a null check.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.data.BaseFriendInfo;
import com.calladex.cloud.fragment.adapter.NewChatUserListAdapter;
import com.calladex.cloud.net.NewGetChatterListTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class NewChatUserListFragment extends DRMFragment implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {

    // 리스트
    private PullToRefreshListView mPTRFriends;
    private NewChatUserListAdapter mAdapter;
    /**
     * Holds every page loaded so far; nothing in this class clears it.
     */
    private ArrayList<BaseFriendInfo> mArrFriend;

    private OnFragmentClickListener mListener;
    /**
     * Room index from the arguments. It is parsed with Integer.valueOf for each request and click,
     * so it must be a numeric string.
     */
    private String strRoomIdx = "";

    // paging
    private int nPageNo = 0;

    // RoomId에 대한 인덱스
    private int m_nRoomIdx = -1;
    // 서버에서 받은 전체 친구수 ( 서버에서 받아온 것 )
    private int m_nTotalFriendCount = 0;
    // 친구 선택시 ( Chatter 선택시 )
    private int m_nChatterIdx = 0;
    // Loading Flag
    private boolean m_bIsRefreshing = false;
    // 다음 리스트 Flag
    private boolean m_bIsRemain = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArrFriend = new ArrayList<BaseFriendInfo>();

        Bundle arg = getArguments();
        if (arg != null) {
            strRoomIdx = arg.getString("ROOM_INDEX");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_list, container, false);
        // UI
        mPTRFriends = (PullToRefreshListView) view.findViewById(R.id.ptr_custom_list);
        // 리스트 Data load
        initList();
        loadData();
        // 리스너
        mPTRFriends.setOnRefreshListener(this);
        mPTRFriends.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentClickListener) {
            mListener = (OnFragmentClickListener) activity;
        }
    }

    /**
     * 친구 리스트 정보 불러오기
     */
    public void loadData() {
        m_bIsRefreshing = true;
        // The boolean is true only for the first page (nPageNo 0), which separates the first load
        // from later pages.
        new NewGetChatterListTask(mActivity, Integer.valueOf(strRoomIdx), nPageNo, nPageNo == 0, new NewGetChatterListTask.onGetChatterListListner() {

            @Override
            public void onGetChatterList(ArrayList<BaseFriendInfo> arrFriend, int nTotalFriendCount, boolean bIsRemain) {
                m_bIsRefreshing = false;
                // The pull indicator is reset before the null check, so a failed request does not
                // leave the list refreshing.
                mPTRFriends.onRefreshComplete();

                // Friend List가 Null이면 return 처리하여 리스트가 나오지 않게 만든다.
                if (arrFriend == null)
                    return;

                // The page number moves on only after a successful response, so a failed page is
                // requested again on the next pull.
                nPageNo++;

                mArrFriend.addAll(arrFriend);
                m_nTotalFriendCount = nTotalFriendCount;
                m_bIsRemain = bIsRemain;
                mAdapter.notifyDataSetChanged();
            }

        }).execute();
    }

    /**
     * 친구 리스트 뿌려주기
     */
    private void initList() {
        mAdapter = new NewChatUserListAdapter(getActivity(), R.layout.row_friend_list, mArrFriend);
        mPTRFriends.setAdapter(mAdapter);
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is one more than the matching index in mArrFriend, so position 1
        // picks the first member. The room index is passed along with the member.
        mListener.onFragmentClick(Integer.valueOf(strRoomIdx), mArrFriend.get(position - 1));
    }

    /**
     * 친구 선택시
     */
    private void selectFriend(BaseFriendInfo friendInfo) {
    }
}
