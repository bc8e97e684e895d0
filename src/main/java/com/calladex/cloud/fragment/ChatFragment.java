/*
 * Runs a chat screen for one room. A horizontal strip lists chatters loaded page by page. Choosing
 * one shows the chat area and starts a handler loop that fetches newer messages every
 * REFRESH_DURATION milliseconds. Fetched messages are appended to mChatMsgList and drawn by
 * ChatMsgListAdpater, while the send button posts the typed text and leaves its display to the
 * next poll. The shared state between callbacks and adapters is mFriend, the selected chatter.
 * Paging is kept in m_nPageNo, m_bIsRefreshing and m_bIsRemain. The loop stops in onDestroyView.
 */
package com.calladex.cloud.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calladex.cloud.common.EmoticonHelper;
import com.calladex.cloud.data.BaseFriendInfo;
import com.calladex.cloud.data.ChatMsgInfo;
import com.calladex.cloud.net.GetChatterListTask;
import com.calladex.cloud.net.GetChattingListTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.SendMessageTask;
import com.calladex.cloud.view.cell.ChatMessageCell;
import com.calladex.cloud.view.cell.ChatterCell;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChatFragment extends DRMFragment implements View.OnClickListener {

	/**
	 * Pages are appended in arrival order and never cleared, so adapter positions match server
	 * order.
	 */
	ArrayList<BaseFriendInfo> mFriendList = new ArrayList<>();

	/**
	 * This is the next page to request, and it only advances when a page actually arrives.
	 */
	int m_nPageNo = 0;
	/**
	 * Stays -1 when no arguments were given; the refresh loop stops only for room 0.
	 */
	int m_nRoomIdx = -1;
	int m_nTotalFriendCount = 0;
	/**
	 * This user is selected as soon as a loaded page contains them, and then the value is reset to
	 * 0.
	 */
	int m_nChatterIdx = 0;
	/**
	 * m_bIsRemain mirrors the server's "more pages" flag, and m_bIsRefreshing blocks a second page
	 * request while one is pending.
	 */
	boolean m_bIsRemain = true, m_bIsRefreshing = false;

	HorizontalListView mHLVChatter;
	PullToRefreshListView mPTRChats;
	EditText mEdtMessage;
	LinearLayout mLayoutChatter, mEmoticonLayout;

	BaseFriendInfo mFriend = null;
	ChatterListAdapter mChatterAdapter = new ChatterListAdapter();
	Gallery mGalleryChatter = null;

	int selectChatter = 0;

	ArrayList<ChatMsgInfo> mChatMsgList = new ArrayList<>();
	ChatMsgListAdpater mChatMsgAdapter = new ChatMsgListAdpater();

	static final int REFRESH_CHAT_ROOM = 11;
	static final int REFRESH_DURATION = 2000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_chat, null);
		int nMargin = getResources().getDimensionPixelSize(R.dimen.drm_layout_margin);
		float fPro = ResolutionSet.fPro;

		mHLVChatter = (HorizontalListView) contentView.findViewById(R.id.hlv_chatter);
		mHLVChatter.setDividerWidth(getResources().getDimensionPixelSize(R.dimen.drm_layout_margin));
		mHLVChatter.setAdapter(mChatterAdapter);
		mHLVChatter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				selectFriend(mFriendList.get(i));
				mChatterAdapter.notifyDataSetChanged();
			}
		});

		mPTRChats = (PullToRefreshListView) contentView.findViewById(R.id.ptr_chats);
		// Pull gestures are turned off, and the transparent selector, divider and cache hint make
		// the list a plain message log.
		mPTRChats.setMode(PullToRefreshBase.Mode.DISABLED);
		mPTRChats.setAdapter(mChatMsgAdapter);
		mPTRChats.getRefreshableView().setSelector(new StateListDrawable());
		mPTRChats.getRefreshableView().setDivider(new ColorDrawable(Color.TRANSPARENT));
		mPTRChats.getRefreshableView().setCacheColorHint(Color.TRANSPARENT);

		// The input area stays hidden until selectFriend shows it for the first chosen chatter.
		contentView.findViewById(R.id.layout_chat).setVisibility(View.INVISIBLE);

		mEmoticonLayout = (LinearLayout) contentView.findViewById(R.id.layout_emoticons);
		mEdtMessage = (EditText) contentView.findViewById(R.id.edt_message);

		installEmoticons();
		contentView.findViewById(R.id.btn_emoticon).setOnClickListener(this);
		contentView.findViewById(R.id.btn_send).setOnClickListener(this);

		if (getArguments() != null) {
			m_nRoomIdx = getArguments().getInt("RoomIdx");
			m_nChatterIdx = getArguments().getInt("UserIdx");
		}

		// Loads the first page now; page 0 also passes true as the task's flag.
		getChatterList();

		ResolutionSet._instance.iterateChild(contentView);

		return contentView;
	}

	// 6개씩 한 줄에 이모티콘 24개 배치
	void installEmoticons() {
		// i / 6 picks the row, so index 13 lands in row 2 (the third row), and each row is a child
		// of mEmoticonLayout.
		for (int i = 0; i < 24; i++) ((LinearLayout) mEmoticonLayout.getChildAt(i / 6)).addView(getEmoticonItem(i));
	}

	public View getEmoticonItem(final int nIdx) {
		ImageView iv = new ImageView(mActivity);
		iv.setPadding(10, 10, 10, 10);
		iv.setBackgroundColor(getResources().getColor(R.color.white_gray_color));
		// 이모티콘 리소스는 연속된 ID
		iv.setImageResource(R.drawable.emoticon_01 + nIdx);
		iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));

		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmoticonLayout.setVisibility(View.GONE);
				// Tapping closes the panel and appends that emoticon's span at the end of the
				// text, not at the cursor.
				mEdtMessage.append(EmoticonHelper.getSpannableString(mActivity, nIdx));
			}
		});

		return iv;
	}

	class ChatterListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return (mFriendList == null) ? 0 : mFriendList.size();
		}

		@Override
		public Object getItem(int i) {
			return mFriendList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ChatterCell cell;
			if (view != null && view instanceof ChatterCell) {
				cell = (ChatterCell) view;
			} else {
				cell = new ChatterCell(mActivity);
				ResolutionSet._instance.iterateChild(cell);
			}

			int nLen = mFriendList.size();

			// Rendering the last row loads the next page. For example, with 20 chatters loaded,
			// drawing index 19 requests more when no request is pending and the server said more
			// remain.
			if (i == nLen - 1 && !m_bIsRefreshing && m_bIsRemain) getChatterList();
			else if (i >= mFriendList.size()) return cell;

			BaseFriendInfo friend = mFriendList.get(i);
			// The cell is highlighted when its user index matches the selected chatter.
			cell.setInfo(friend, (mFriend != null && friend.nUserIdx == mFriend.nUserIdx));

			return cell;
		}
	};

	void getChatterList() {

		// Set before the request so repeated renders of the last row do not start duplicate page
		// loads.
		m_bIsRefreshing = true;

		GetChatterListTask task = new GetChatterListTask(mActivity, m_nRoomIdx, m_nPageNo, m_nPageNo == 0, new GetChatterListTask.onGetChatterListListner() {
			@Override
			public void onGetChatterList(ArrayList<BaseFriendInfo> friendList, int nTotalCount, boolean bIsRemain) {
				// Cleared even on failure so a later scroll can retry. A null or late reply leaves
				// the page number unchanged.
				m_bIsRefreshing = false;
				if (friendList == null || getView() == null) return;
				m_nPageNo++;

				mFriendList.addAll(friendList);

				// Matches the preselection target in this page only, and the reset to 0 stops
				// later pages from selecting again.
				for (int i = 0; i < friendList.size(); i++) {
					if (friendList.get(i).nUserIdx == m_nChatterIdx) {
						selectFriend(friendList.get(i));
						m_nChatterIdx = 0;
					}
				}

				m_nTotalFriendCount = nTotalCount;
				m_bIsRemain = bIsRemain;

				mChatterAdapter.notifyDataSetChanged();

			}
		});

		task.execute();
	}

	private void selectFriend(BaseFriendInfo friend) {
		// Choosing the chatter already selected does nothing. A new choice clears the message list
		// and triggers an immediate refresh, which starts the polling loop.
		if (mFriend == null || mFriend.nUserIdx != friend.nUserIdx) {
			mFriend = friend;
			getView().findViewById(R.id.layout_chat).setVisibility(View.VISIBLE);
			mChatMsgList.clear();
			mChatMsgAdapter.notifyDataSetChanged();
			mHandler4Refresh.sendEmptyMessage(REFRESH_CHAT_ROOM);
		}
	}

	class ChatMsgListAdpater extends BaseAdapter {
		@Override
		public int getCount() {
			return (mChatMsgList == null) ? 0 : mChatMsgList.size();
		}

		@Override
		public Object getItem(int i) {
			return mChatMsgList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			// Only newly created cells get the resolution pass; reused ones already had it.
			ChatMessageCell cell = (view != null && view instanceof ChatMessageCell) ? (ChatMessageCell) view : new ChatMessageCell(mActivity);
			if (cell != view) ResolutionSet._instance.iterateChild(cell);

			ChatMsgInfo chat = mChatMsgList.get(i);
			// The date header shows on the first row and whenever the date string changes. For
			// example, a message whose date string differs from the one before it starts a new day
			// group.
			boolean bIsFirstMsg = (i == 0 || !chat.getRegDateString().equals(mChatMsgList.get(i - 1).getRegDateString()));

			// Messages from the selected chatter use the friend layout, and all others are drawn
			// as the user's own.
			if (chat.nSenderIdx == mFriend.nUserIdx) cell.setChatInfoFriend(chat, mFriend, bIsFirstMsg);
			else cell.setChatInfoMine(chat, bIsFirstMsg);

			return cell;
		}
	}


	public void getChatMsgList() {

		int nLstChatIdx = 0;

		// The last stored chat index is the cursor; 0 is sent when nothing has been loaded yet.
		if (!mChatMsgList.isEmpty()) nLstChatIdx = mChatMsgList.get(mChatMsgList.size() - 1).nChatIdx;
		// The chatter and cursor are captured so the reply can be checked against the state at
		// request time.
		final BaseFriendInfo reqFriend = mFriend;
		final int nReqLstIdx = nLstChatIdx;

		GetChattingListTask task = new GetChattingListTask(mActivity, mFriend.nUserIdx, m_nRoomIdx, nLstChatIdx, false, new GetChattingListTask.onGetChattingListListner() {
			@Override
			public void onGetChattingList(ArrayList<ChatMsgInfo> chatMsgList) {
				if (chatMsgList == null || reqFriend != mFriend) return;
				int nCurLstIdx = mChatMsgList.isEmpty() ? 0 : mChatMsgList.get(mChatMsgList.size() - 1).nChatIdx;
				// Drops replies that overlap. For example, two polls sent with cursor 40: the
				// first appends up to 45, and the second sees 45 ≠ 40 and is discarded, so no
				// messages are duplicated.
				if (nCurLstIdx != nReqLstIdx) return;

				mChatMsgList.addAll(chatMsgList);

				if (chatMsgList.size() > 0) {
					// The delayed post runs after the adapter update below, so the selection can
					// reach the new last row.
					mPTRChats.postDelayed(new Runnable() {
						         @Override
						         public void run() {
							         mPTRChats.getRefreshableView().setSelection(mChatMsgList.size() - 1);
						         }
					         }
							, 100);
				}

				mChatMsgAdapter.notifyDataSetChanged();
			}
		});
		task.execute();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_emoticon:

			// Toggles the emoticon panel and hides the keyboard either way, so the two never cover
			// the screen together.
			if (mEmoticonLayout.getVisibility() == View.VISIBLE) mEmoticonLayout.setVisibility(View.GONE);
			else mEmoticonLayout.setVisibility(View.VISIBLE);
			mActivity.hideKeyboard();
			break;

		case R.id.btn_send:

			final String strMsg = mEdtMessage.getText().toString();
			// Empty input sends nothing.
			if (strMsg.equals("")) return;

			SendMessageTask task = new SendMessageTask(mActivity, mFriend.nUserIdx, m_nRoomIdx, strMsg, new RequestTask.onExecuteListener() {
				@Override
				public void onExecute(JSONObject jo) {
					if (jo == null) return;
					// The input is cleared only after a non-null reply. The sent message appears
					// when the next poll fetches it.
					mEdtMessage.setText("");
				}
			});
			task.execute();

			break;

		}
	}

	@Override
	public void onDestroyView() {
		// Removing queued refreshes stops the polling loop once the view is gone.
		mHandler4Refresh.removeMessages(REFRESH_CHAT_ROOM);
		super.onDestroyView();
	}

	Handler mHandler4Refresh = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case REFRESH_CHAT_ROOM:
				// Room 0 or no selected chatter ends the loop without scheduling another refresh.
				if (m_nRoomIdx == 0 || mFriend == null) return;
				if (isDetached() || getActivity() == null || mHLVChatter == null) return;

				getChatMsgList();

				// Removing before re-sending keeps at most one pending refresh, even when
				// selectFriend triggers one while another is queued.
				mHandler4Refresh.removeMessages(REFRESH_CHAT_ROOM);
				mHandler4Refresh.sendEmptyMessageDelayed(REFRESH_CHAT_ROOM, REFRESH_DURATION);
				break;
			}
		}
	};
}
