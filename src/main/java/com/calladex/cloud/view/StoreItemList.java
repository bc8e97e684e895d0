/*
 * Shows the store's items in a list with pulling disabled, below or beside a label holding the
 * user's ticket count. getStoreItems replaces mStoreItems with the fetched list, and the inner
 * adapter reads that field on every call, so the new list shows after notifyDataSetChanged.
 * Tapping a row calls purchaseItem, which hands the position and that item's nItemIdx to the
 * listener set through setOnPurchaseItemListener, and does nothing when none is set.
 * refreshUserInfo re-reads the ticket count from the activity's globalInfo once a profile request
 * returns.
 */
package com.calladex.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.data.StoreItemInfo;
import com.calladex.cloud.net.GetStoreItemListTask;
import com.calladex.cloud.net.GetUserProfileTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.view.cell.StoreItemCell;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class StoreItemList extends RelativeLayout {


	PullToRefreshListView ptrStoreItems;
	DRMActivity activity;
	TextView tvTicketCount;
	
	PTRStoreItemsAdapater mAdapter;
	ArrayList<StoreItemInfo>  mStoreItems = new ArrayList<StoreItemInfo>();
	
	/**
	 * Receives purchase taps; it stays null until setOnPurchaseItemListener is called, and taps
	 * are ignored until then.
	 */
	onPurchaseItemListener mListener;
	public StoreItemList(Context context) {
		super(context);
		initGuiWithContext(context);
	}

	public StoreItemList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGuiWithContext(context);
	}
	
	public StoreItemList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGuiWithContext(context);
	}
	
	void initGuiWithContext(Context context) {
		activity = (DRMActivity)context;
		LayoutInflater.from(context).inflate(R.layout.list_store_items, this);
		
		tvTicketCount = (TextView)findViewById(R.id.tv_ticket_count);
		// Prefixing an empty string turns the int count into text; setText(int) would instead
		// treat the number as a string resource id.
		tvTicketCount.setText(""+activity.globalInfo.getUserInfo().nTicketCount);
		ptrStoreItems = (PullToRefreshListView)findViewById(R.id.ptr_store_items);
		// Pulling is turned off here and no refresh listener is attached, so the store list loads
		// only through getStoreItems.
		ptrStoreItems.setMode(PullToRefreshBase.Mode.DISABLED);
		mAdapter = new PTRStoreItemsAdapater();
		ptrStoreItems.setAdapter(mAdapter);
		ptrStoreItems.getRefreshableView().setDividerHeight(0);
	}
	
	class PTRStoreItemsAdapater extends BaseAdapter {
		@Override
		public int getCount() {
			return mStoreItems.size();
		}

		@Override
		public Object getItem(int nPos) {
			return mStoreItems.get(nPos);
		}

		@Override
		public long getItemId(int nPos) {
			return nPos;
		}

		@Override
		public View getView(final int pos, View cellView, ViewGroup parent) {
			
			if(cellView == null || !(cellView instanceof StoreItemCell)) {
				cellView = new StoreItemCell(getContext());
				ResolutionSet._instance.iterateChild(cellView);
			}
			
			StoreItemInfo item = mStoreItems.get(pos);
			((StoreItemCell)cellView).setItemInfo(item);
			
			// A new listener is set on every bind, so a recycled cell reports its current position
			// rather than the one it first showed.
			cellView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					purchaseItem(pos);
				}
			});
			return cellView;
		}
	}
	
	
	public void getStoreItems() {
		new GetStoreItemListTask(activity, true, true, new GetStoreItemListTask.onGetItemListListner() {
			
			@Override
			public void onGetItemList(ArrayList<StoreItemInfo> arrItems) {
				if(arrItems == null) return;
				// The list reference is replaced rather than appended to, so a second call shows
				// only the latest items; a null result leaves the old list in place.
				mStoreItems = arrItems;
				mAdapter.notifyDataSetChanged();
			}
		}).execute();
	}
	
	public void refreshUserInfo() {
		new GetUserProfileTask(activity, new RequestTask.onExecuteListener() {
			
			@Override
			public void onExecute(JSONObject jobjResponse) {
				// The label is refilled from activity.globalInfo, not from jobjResponse, so it
				// shows whatever count globalInfo holds once the task has run.
				tvTicketCount.setText(""+activity.globalInfo.getUserInfo().nTicketCount);
			}
		}).execute();
	}
	
	
	void purchaseItem(final int pos) {
		if(mListener != null) {
			// The position is turned into nItemIdx at tap time, from whichever list mStoreItems
			// holds then.
			mListener.onPurchaseItem(pos, mStoreItems.get(pos).nItemIdx);
		}
	}
	
	public void setOnPurchaseItemListener(onPurchaseItemListener listner) {
		mListener = listner;
	}
	public interface onPurchaseItemListener{
		public void onPurchaseItem(final int pos, int nItemIdx);
	}
}
