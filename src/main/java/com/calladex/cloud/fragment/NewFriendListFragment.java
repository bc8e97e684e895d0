/*
 * Shows the user's friends page by page, filtered by optional search text, and reports the clicked
 * friend to the host activity. loadData fetches page nPageNo for the current account with
 * strSearch and appends the result. A search resets the page and clears the list before loading
 * again. The pull mode follows the server's remaining flag, so pulling from the end loads the next
 * page until none remain. showSharedRoomList shows, in a dialog, the rooms the user shares with
 * one friend and opens the chosen room.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.activity.StoryRoomActivity;
import com.calladex.cloud.data.BaseFriendInfo;
import com.calladex.cloud.data.BaseRoomInfo;
import com.calladex.cloud.fragment.adapter.NewFriendListAdapter;
import com.calladex.cloud.net.GetFriendListTask;
import com.calladex.cloud.net.GetSharedRoomListTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.helper.KeyboardHelper;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class NewFriendListFragment extends DRMFragment implements PullToRefreshBase.OnRefreshListener<ListView>,
        TextView.OnEditorActionListener, View.OnClickListener, AdapterView.OnItemClickListener {
    // UI
    private EditText mEt_Search;
    private ImageButton mIb_Search;

    // 리스트
    private PullToRefreshListView mPTRFriends;
    private NewFriendListAdapter mAdapter;
    /**
     * Backing list for mAdapter. It is appended to on each page and cleared only by loadSearch.
     */
    private ArrayList<BaseFriendInfo> mArrFriend;
    /**
     * Set in onAttach only when the activity implements the interface; onItemClick uses it without
     * a check.
     */
    private OnFragmentClickListener mListener;

    // paging
    private int nPageNo = 0;
    /**
     * Search text sent with every page request. It changes only when a search is submitted from
     * the field or the button, so later pages keep the same filter.
     */
    private String strSearch = "";

    // 다음 리스트 Flag
    private boolean m_IsRemain = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArrFriend = new ArrayList<BaseFriendInfo>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_friend_list, container, false);
        // UI
        mPTRFriends = (PullToRefreshListView) view.findViewById(R.id.ptr_friends);
        mEt_Search = (EditText) view.findViewById(R.id.et_custom_search);
        mIb_Search = (ImageButton) view.findViewById(R.id.ib_custom_search_done);
        mEt_Search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEt_Search.setHint("검색하려는 친구이름을 입력하세요.");
        // 리스트 Data load
        initList();
        loadData();
        // 리스너
        mPTRFriends.setOnRefreshListener(this);
        mPTRFriends.setOnItemClickListener(this);
        mEt_Search.setOnEditorActionListener(this);
        mIb_Search.setOnClickListener(this);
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
        // account idx 불러오기
        int nAccountIdx = mActivity.globalInfo.getUserInfo().nUserIdx;


        // The boolean is true only for page 0, which is the first request after start-up or after
        // a new search.
        new GetFriendListTask(mActivity, nAccountIdx, strSearch, nPageNo, nPageNo == 0, new GetFriendListTask.onGetFriendListListner() {

            @Override
            public void onGetFriendList(ArrayList<BaseFriendInfo> arrFriend, int nTotalFriendCount, boolean bRemain) {
                // The pull indicator stops before the null check, so a failed request ends the
                // refresh without changing the list or the page number.
                mPTRFriends.onRefreshComplete();
                // Friend List가 Null이면 return 처리하여 리스트가 나오지 않게 만든다.
                if (arrFriend == null)
                    return;

                nPageNo++;

                // When the server reports more friends, only pulling from the end is enabled, and
                // that pull runs onRefresh for the next page. When none remain, pulling is
                // disabled, so loading stops after the last page.
                m_IsRemain = bRemain;

                mArrFriend.addAll(arrFriend);

                /** 데이터 변동 */
                if (m_IsRemain) {
                    // 로딩가능
                    mPTRFriends.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else {
                    mPTRFriends.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                mAdapter.notifyDataSetChanged();
            }
        }).execute();
    }

    /**
     * 친구 리스트 뿌려주기
     */
    private void initList() {
        mAdapter = new NewFriendListAdapter(getActivity(), R.layout.row_friend_list, mArrFriend);
        mPTRFriends.setAdapter(mAdapter);
    }


    /**
     * 검색
     */
    private void loadSearch() {
        // nPageNo is reset and the list is cleared and redrawn before loadData. This keeps old
        // results off the screen, and the first page of the new search starts the list.
        nPageNo = 0;
        if (mArrFriend != null) {
            mArrFriend.clear();
        }
        mAdapter.notifyDataSetChanged();
        loadData();
    }

    /**
     * 선택한 사람과 공유한 공간 리스트 불러오기
     */
    public void showSharedRoomList(final BaseFriendInfo friend) {
        // The dialog appears only if the request returns a list; a null result shows nothing.
        int accountIdx = mActivity.globalInfo.getUserInfo().nUserIdx;
        new GetSharedRoomListTask(mActivity, accountIdx, friend.nUserIdx, true, new GetSharedRoomListTask.onGetRoomListListner() {
            @Override
            public void onGetRoomList(final ArrayList<BaseRoomInfo> arrRoom) {
                if (arrRoom == null)
                    return;

                String[] room_list = new String[arrRoom.size()];
                for (int i = 0; i < room_list.length; i++) {
                    room_list[i] = arrRoom.get(i).strRoomName;
                    // Each label is the room name followed by its owner. If the friend owns the
                    // room, the friend's name is added; otherwise the user's own name is. For
                    // example, a room "Trip" owned by the user becomes "Trip (user's name)".
                    if (arrRoom.get(i).nOwnerIdx == friend.nUserIdx) {
                        room_list[i] += " (" + friend.strName + ")";
                    } else {
                        room_list[i] += " (" + mActivity.globalInfo.getUserInfo().strName + ")";
                    }
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setItems(room_list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), StoryRoomActivity.class);
                        // The chosen room's index is sent as a string extra under "NO".
                        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
                        // StoryRoomActivity in the task instead of stacking a new one above them.
                        intent.putExtra("NO", String.valueOf(arrRoom.get(which).nRoomIdx));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }).execute();
    }


    @Override
    public void onClick(View v) {
        // 검색
        strSearch = mEt_Search.getText().toString();
        KeyboardHelper.hideKeyboard(getActivity(), v);
        loadSearch();
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search runs only for the search field and its IME search action. Returning false
        // still lets the editor do its default handling.
        if (v.getId() == R.id.et_custom_search && actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 검색
            strSearch = mEt_Search.getText().toString();
            KeyboardHelper.hideKeyboard(getActivity(), v);
            loadSearch();
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is one more than the matching index in mArrFriend, so position 1 picks the
        // first friend. The constant R.id.tv_friend_list_user_name is passed as the listener's
        // first argument.
        mListener.onFragmentClick(R.id.tv_friend_list_user_name, mArrFriend.get(position - 1));
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull, which is possible only from the end while more pages remain, loads the next page
        // with the current search text.
        loadData();
    }
}
