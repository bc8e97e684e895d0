/*
 * Shows the message history of one chat room with one friend and sends new text messages into it.
 * onCreate reads the room index and friend from the arguments. onCreateView builds the emoticon
 * panel, binds mChatMsgList to the adapter and fetches the messages, and the Done key or button
 * sends the typed text. After a successful send the list is fetched again from the last loaded
 * chat index, so mChatMsgList only grows by appending. The arguments must hold a numeric
 * ROOM_INDEX string and a FRIEND parcelable, because both are used without null checks when
 * requests are built.
 */
package com.calladex.cloud.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.common.EmoticonHelper;
import com.calladex.cloud.data.BaseFriendInfo;
import com.calladex.cloud.data.ChatMsgInfo;
import com.calladex.cloud.fragment.adapter.NewChatAdapter;
import com.calladex.cloud.net.NewGetChattingListTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.SendMessageTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewChatFragment extends DRMFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    // UI Controls
    private EditText mEt_ChatMsg;
    private ImageButton mIb_Done;
    private ImageButton mIb_Emotion;
    private LinearLayout mEmoticonLayout;

    // List
    private PullToRefreshListView mPTRChats;
    private NewChatAdapter mAdapter;
    /**
     * Shared list behind mAdapter; loadData appends to it in place, so the adapter keeps reading
     * the same instance.
     */
    private ArrayList<ChatMsgInfo> mChatMsgList;

    private String strRoomIdx;
    private BaseFriendInfo mFriend;
    /**
     * @param bundle 정보
     * @return NewChatFragment
     */
    public static NewChatFragment newInstance(Bundle bundle) {
        NewChatFragment fragment = new NewChatFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mChatMsgList = new ArrayList<>();

        Bundle bundle = getArguments();
        if (bundle != null) {
            strRoomIdx = bundle.getString("ROOM_INDEX");
            mFriend = bundle.getParcelable("FRIEND");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_chat, container, false);

        mPTRChats = (PullToRefreshListView) view.findViewById(R.id.ptr_chats);
        mEmoticonLayout = (LinearLayout) view.findViewById(R.id.ll_emoticons);
        mEt_ChatMsg = (EditText) view.findViewById(R.id.et_custom_search_chat);
        mIb_Done = (ImageButton) view.findViewById(R.id.ib_custom_search_done);
        mIb_Emotion = (ImageButton) view.findViewById(R.id.ib_custom_search_emoticon);

        // An empty StateListDrawable gives rows no pressed highlight, and the transparent divider
        // and cache color hint keep the list from drawing lines or a solid background between
        // messages.
        mPTRChats.getRefreshableView().setSelector(new StateListDrawable());
        mPTRChats.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        mPTRChats.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);

        // Order matters: initList must create mAdapter before loadData, because the loadData
        // callback calls notifyDataSetChanged on it.
        initEmoticons();
        initList();
        loadData();

        mEt_ChatMsg.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEt_ChatMsg.setOnEditorActionListener(this);
        mIb_Done.setOnClickListener(this);
        mIb_Emotion.setOnClickListener(this);
        return view;
    }

    private void loadData() {
        // Only messages after the newest one already held are requested. With an empty list the
        // index is 0, and if the last message has nChatIdx 57 the task is given 57.
        int lastIndex = 0;
        if (!mChatMsgList.isEmpty()) {
            lastIndex = mChatMsgList.get(mChatMsgList.size() - 1).nChatIdx;
        }
        new NewGetChattingListTask(mActivity, mFriend.nUserIdx, Integer.valueOf(strRoomIdx), lastIndex, false, new NewGetChattingListTask.onGetChattingListListner() {
            @Override
            public void onGetChattingList(ArrayList<ChatMsgInfo> arrayList) {
                // A null result is treated as failure and leaves both the list and the adapter
                // unchanged.
                if(arrayList == null)
                    return;

                mChatMsgList.addAll(arrayList);
                if(arrayList.size() > 0) {
                    // The scroll to the last row is posted 100 ms later, so it runs after
                    // notifyDataSetChanged below. It is skipped when nothing new arrived, which
                    // leaves the user's scroll position alone.
                    mPTRChats.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPTRChats.getRefreshableView().setSelection(mChatMsgList.size()-1);
                        }
                    }, 100);
                }
                mAdapter.notifyDataSetChanged();
            }
        }).execute();
    }

    private void loadSend() {
        String strMsg = mEt_ChatMsg.getText().toString();
        // Only fully empty text is ignored; text made only of spaces is still sent.
        if (strMsg.equals("")) {
            return;
        }
        new SendMessageTask(mActivity, mFriend.nUserIdx, Integer.valueOf(strRoomIdx), strMsg, new RequestTask.onExecuteListener() {
            @Override
            public void onExecute(JSONObject jsonResult) {
                if(jsonResult == null)
                    return;

                // The input is cleared only after the server returns a result, so a failed send
                // keeps the typed text. loadData then appends whatever is newer than the last
                // loaded message.
                mEt_ChatMsg.setText("");
                loadData();
            }
        }).execute();
    }

    private void initList() {
        mAdapter = new NewChatAdapter(getActivity(), R.layout.row_chat_message, mChatMsgList, mFriend);
        mPTRChats.setAdapter(mAdapter);
    }

    /**
     * Emoticon i goes into row i / 6, so index 13 lands in child 2, the third row. mEmoticonLayout
     * must therefore have at least four LinearLayout children.
     */
    private void initEmoticons() {
        // 24 emoticons, 6 per row
        for (int i = 0; i < 24; i++) {
            ((LinearLayout) mEmoticonLayout.getChildAt(i / 6)).addView(getEmoticonItem(i));
        }
    }

    public View getEmoticonItem(final int index) {
        ImageView emoticon = new ImageView(mActivity);
        emoticon.setPadding(10, 10, 10, 10);
        emoticon.setBackgroundColor(getResources().getColor(R.color.white_gray_color));
        // emoticon drawables have consecutive resource ids
        emoticon.setImageResource(R.drawable.emoticon_01 + index);
        // Weight 1 with matching size makes the six emoticons in a row share its width equally.
        emoticon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        emoticon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picking an emoticon closes the panel and appends its spannable at the end of the
                // text, not at the cursor.
                mEmoticonLayout.setVisibility(View.GONE);
                mEt_ChatMsg.append(EmoticonHelper.getSpannableString(mActivity, index));
            }
        });
        return emoticon;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_custom_search_done) {
            loadSend();
        } else if (v.getId() == R.id.ib_custom_search_emoticon) {
            // isShown is also false when an ancestor is hidden, and in that case the panel is made
            // visible.
            if (mEmoticonLayout.isShown()) {
                mEmoticonLayout.setVisibility(View.GONE);
            } else {
                mEmoticonLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            loadSend();
        }
        // Returning false lets the editor's default Done handling still run after the send.
        return false;
    }
}
