/*
 * Shows the storage-management screen under a custom toolbar: initToolbar sets the title and a
 * back button that finishes the activity, then initView finds the two row containers and starts
 * the profile, store item and room space requests. The responses fill the usage labels or append
 * inflated cells, and purchases and ticket conversion call refreshUserInfo again afterwards. Room
 * names pass through setTranslate, and tapping one opens StoryRoomActivity with the room number as
 * a string extra. No ResolutionSet scaling is applied to the screen or its cells.
 */
package com.calladex.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.StoreItemInfo;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.net.ConvertTicketSpaceTask;
import com.calladex.cloud.net.GetRoomSpaceListTask;
import com.calladex.cloud.net.GetStoreItemListTask;
import com.calladex.cloud.net.GetUserProfileTask;
import com.calladex.cloud.net.PurchaseItemTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.view.TopActionBar;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class SpaceMangeActivity2 extends StoreActivity {
	TopActionBar mTopActionBar;
	LinearLayout mLayoutStoreItems;
	LinearLayout mLayoutRoomSpaces;

	/**
	 * Replaced as a whole by the item list callback; the row builders and click listeners index
	 * into it by position, so it has to match the rows in mLayoutStoreItems.
	 */
	ArrayList<StoreItemInfo> mStoreItems = new ArrayList<StoreItemInfo>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_space_manage2);

		// initView must come after setContentView, because it looks up views and starts requests
		// whose callbacks write into them.
		initToolbar();
		initView();
	}

	private void initToolbar(){
		TextView title = (TextView)findViewById(R.id.tv_toolbar_title);
		ImageButton back = (ImageButton)findViewById(R.id.ib_toolbar_back);
		ImageButton search = (ImageButton)findViewById(R.id.ib_toolbar_search);
		ImageButton done = (ImageButton)findViewById(R.id.ib_toolbar_done);
		title.setText("마이 클라우드");
		setTranslate(SpaceMangeActivity2.this, "마이 클라우드",title);
		// INVISIBLE rather than GONE keeps the hidden buttons' space, so the toolbar layout does
		// not shift.
		search.setVisibility(View.INVISIBLE);
		done.setVisibility(View.INVISIBLE);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}


	private void initView(){
		mLayoutStoreItems = (LinearLayout) findViewById(R.id.layout_store_items);
		mLayoutRoomSpaces = (LinearLayout) findViewById(R.id.layout_room_spaces);

		// The three requests are started together, and none depends on another's result.
		refreshUserInfo();
		getStoreItems();
		getRoomSpaceItems();
	}


	public void getStoreItems() {
		new GetStoreItemListTask(this, false, true, new GetStoreItemListTask.onGetItemListListner() {

			@Override
			public void onGetItemList(ArrayList<StoreItemInfo> arrItems) {
				// A null list adds nothing and keeps the previous mStoreItems.
				if (arrItems == null) {
					return;
				}
				mStoreItems = arrItems;

				// Rows are appended without clearing, so a second call would add duplicate rows.
				for (int i = 0; i < mStoreItems.size(); ++i) {
					mLayoutStoreItems.addView(getStoreItemView(i));
				}
			}
		}).execute();
	}

	public void getRoomSpaceItems() {
		new GetRoomSpaceListTask(this, new GetRoomSpaceListTask.onGetRoomSpaceListListner() {

			@Override
			public void onGetRoomSpaceList(ArrayList<Integer> arrNos, ArrayList<String> arrNames, ArrayList<Integer> arrRoomSize) {
				// The lists are read in parallel by index, and arrNos decides how many rows are
				// built.
				if (arrNos != null && arrNames != null && arrRoomSize != null) {
					for (int i = 0; i < arrNos.size(); ++i) {
						mLayoutRoomSpaces.addView(getRoomSpaceView(arrNos.get(i), arrNames.get(i), arrRoomSize.get(i)));
					}
				}
			}
		}).execute();
	}

	public void refreshUserInfo() {
		new GetUserProfileTask(this, new RequestTask.onExecuteListener() {

			@Override
			public void onExecute(JSONObject jsonResultObject) {
				// The values come from the global user info, not from the response object.
				UserInfo userInfo = globalInfo.getUserInfo();
				// Dividing by 1024 twice turns 5242880 into " 5.00 ".
				setTextOfView(R.id.tv_available_space, String.format(" %.2f ", userInfo.lAvailableSize / 1024.0 / 1024.0));
				setTextOfView(R.id.tv_used_space, String.format(" %.2f ", userInfo.lUsedSize / 1024.0 / 1024.0));
				setTextOfView(R.id.tv_ticket_count, "" + userInfo.nTicketCount);
			}
		}).execute();
	}

	/**
	 * Returns without a dialog when the user has no tickets.
	 */
	public void onConvertTicket(View v) {
		if (globalInfo.getUserInfo().nTicketCount <= 0)
			return;
		showConfirmDialog("저장공간으로 전환 하시겠습니까?", new Runnable() {

			@Override
			public void run() {
				// The current ticket count is read again when the user confirms, so all tickets
				// held then are converted.
				convertTicketSpace(globalInfo.getUserInfo().nTicketCount);
			}
		});
	}

	public void convertTicketSpace(int nTicket) {
		if (nTicket <= 0)
			return;
		new ConvertTicketSpaceTask(this, nTicket, new RequestTask.onExecuteListener() {

			@Override
			public void onExecute(JSONObject jsonResultObject) {
				// The refresh runs even for a null result.
				refreshUserInfo();
			}
		}).execute();
	}

	@Override
	void purchaseItem(int nReceipt) {
		new PurchaseItemTask(this, globalInfo.getUserInfo().nUserIdx, nReceipt, true, new RequestTask.onExecuteListener() {
			@Override
			public void onExecute(JSONObject jsonResultObject) {
				// Only a non-null purchase result refreshes the labels.
				if (jsonResultObject != null) {
					refreshUserInfo();
				}
			}
		}).execute();
	}

	public View getStoreItemView(final int pos) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cell is not passed through ResolutionSet; the amount is integer-divided by 1024
		// twice, so 1572864 shows "1GB".
		View view = layoutInflater.inflate(R.layout.space_store_item_cell, null);
		((TextView) view.findViewById(R.id.tv_amount)).setText((mStoreItems.get(pos).nAmount / 1024 / 1024) + "GB");
		((TextView) view.findViewById(R.id.tv_price)).setText(GlobalFunc.getPriceString(mStoreItems.get(pos).nPrice));

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends pos plus five along with the item index; the list is read when the row is
				// tapped.
				launchPurchase(pos + 5, mStoreItems.get(pos).nItemIdx);
			}
		});

		return view;
	}

	public View getRoomSpaceView(final int roomIdx, String strRoomName, int nSize) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.room_space_cell, null);

		// Above 1024 after the first division the size is shown in GB: 3145728 gives "3.00GB",
		// 1048576 stays "1024.00MB" and 10240 gives "10.00MB".
		double fSpaceSize = (double) nSize / 1024.0;
		if (fSpaceSize > 1024.0) {
			((TextView) view.findViewById(R.id.tv_space_size)).setText(String.format("%.2fGB", fSpaceSize / 1024.0));
		} else {
			((TextView) view.findViewById(R.id.tv_space_size)).setText(String.format("%.2fMB", fSpaceSize));
		}
		((TextView) view.findViewById(R.id.tv_room_name)).setText(strRoomName);
		// The plain room name is set first, then passed with the same view to setTranslate.
		setTranslate(SpaceMangeActivity2.this, strRoomName, ((TextView) view.findViewById(R.id.tv_room_name)));
		((TextView) view.findViewById(R.id.tv_room_name)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(SpaceMangeActivity2.this, StoryRoomActivity.class);
				// The room number goes in as a String under "NO", so the receiver has to read it
				// as a string extra.
				intent.putExtra("NO", String.valueOf(roomIdx));
				startActivity(intent);
			}
		});
		return view;
	}
}
