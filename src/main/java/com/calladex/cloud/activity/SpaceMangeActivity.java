/*
 * Builds a storage-management screen from three requests started together: the user's profile
 * fills the available, used and ticket-count labels, the store item list becomes tappable purchase
 * rows, and the room space list becomes rows that open a room. Each list callback inflates cells
 * and appends them to one of two LinearLayouts, so rows appear only once a response arrives.
 * Ticket conversion and the purchaseItem override of StoreActivity both end by calling
 * refreshUserInfo, so the labels show the new totals.
 */
package com.calladex.cloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class SpaceMangeActivity extends StoreActivity {
	TopActionBar mTopActionBar;
	LinearLayout mLayoutStoreItems;
	LinearLayout mLayoutRoomSpaces;

	/**
	 * Replaced as a whole by the item list callback; getStoreItemView and its click listeners
	 * index into it by position, so it has to stay in step with the rows in mLayoutStoreItems.
	 */
	ArrayList<StoreItemInfo> mStoreItems = new ArrayList<StoreItemInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, and before the callbacks
		// write into its labels.
		setContentView(R.layout.activity_space_manage);

		mLayoutStoreItems = (LinearLayout) findViewById(R.id.layout_store_items);
		mLayoutRoomSpaces = (LinearLayout) findViewById(R.id.layout_room_spaces);

		// The three requests are started back to back, and none waits on another's result.
		refreshUserInfo();
		getStoreItems();
		getRoomSpaceItems();

		// Applies ResolutionSet scaling to the whole content tree; cells added later get the same
		// call in their own builders.
		ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
	}

	public void getStoreItems() {
		new GetStoreItemListTask(this, false, true, new GetStoreItemListTask.onGetItemListListner() {

			@Override
			public void onGetItemList(ArrayList<StoreItemInfo> arrItems) {
				// A null list adds no rows and leaves mStoreItems with its previous contents.
				if (arrItems == null) {
					return;
				}
				mStoreItems = arrItems;

				// Rows are appended without clearing, so calling getStoreItems again adds a second
				// set of rows.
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
				// All three parallel lists must be non-null; they are read together by position,
				// and arrNos sets the count.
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
				// The labels are filled from the shared global user info, not from
				// jsonResultObject.
				UserInfo userInfo = globalInfo.getUserInfo();
				// The size is divided by 1024 twice and printed with two decimals, so 3145728
				// gives " 3.00 ".
				setTextOfView(R.id.tv_available_space, String.format(" %.2f ", userInfo.lAvailableSize / 1024.0 / 1024.0));
				setTextOfView(R.id.tv_used_space, String.format(" %.2f ", userInfo.lUsedSize / 1024.0 / 1024.0));
				setTextOfView(R.id.tv_ticket_count, "" + userInfo.nTicketCount);
			}
		}).execute();
	}

	/**
	 * With no tickets this click handler returns at once and no dialog is shown.
	 */
	public void onConvertTicket(View v) {
		if (globalInfo.getUserInfo().nTicketCount <= 0)
			return;
		showConfirmDialog("저장공간으로 전환 하시겠습니까?", new Runnable() {

			@Override
			public void run() {
				// The ticket count is read again at confirm time, so every ticket the user holds
				// then is converted.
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
				// The refresh runs whatever the result, because jsonResultObject is not checked.
				refreshUserInfo();
			}
		}).execute();
	}

	@Override
	void purchaseItem(int nReceipt) {
		new PurchaseItemTask(this, globalInfo.getUserInfo().nUserIdx, nReceipt, true, new RequestTask.onExecuteListener() {
			@Override
			public void onExecute(JSONObject jsonResultObject) {
				// Only a non-null result triggers the label refresh.
				if (jsonResultObject != null) {
					refreshUserInfo();
				}
			}
		}).execute();
	}

	public View getStoreItemView(final int pos) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.space_store_item_cell, null);
		// The cell is scaled before its texts are set; the amount label uses integer division by
		// 1024 twice, so 1572864 shows as "1GB".
		ResolutionSet._instance.iterateChild(view);
		((TextView) view.findViewById(R.id.tv_amount)).setText((mStoreItems.get(pos).nAmount / 1024 / 1024) + "GB");
		((TextView) view.findViewById(R.id.tv_price)).setText(GlobalFunc.getPriceString(mStoreItems.get(pos).nPrice));

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes pos offset by five together with the item's index; mStoreItems is read at
				// click time, not when the row is built.
				launchPurchase(pos + 5, mStoreItems.get(pos).nItemIdx);
			}
		});

		return view;
	}

	public View getRoomSpaceView(final int roomIdx, String strRoomName, int nSize) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.room_space_cell, null);
		ResolutionSet._instance.iterateChild(view);

		// nSize is divided by 1024, and above 1024 it is divided again and shown as GB: 2097152
		// gives "2.00GB" and 524288 gives "512.00MB", while 1048576 stays "1024.00MB" because the
		// test is strict.
		double fSpaceSize = (double) nSize / 1024.0;
		if (fSpaceSize > 1024.0) {
			((TextView) view.findViewById(R.id.tv_space_size)).setText(String.format("%.2fGB", fSpaceSize / 1024.0));
		} else {
			((TextView) view.findViewById(R.id.tv_space_size)).setText(String.format("%.2fMB", fSpaceSize));
		}
		((TextView) view.findViewById(R.id.tv_room_name)).setText(strRoomName);
		((TextView) view.findViewById(R.id.tv_room_name)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the room by its number, with -1 as the second argument and the current
				// user's index as the third.
				startPhotoRoomView(roomIdx, -1, globalInfo.getUserInfo().nUserIdx);
			}
		});
		return view;
	}
}
