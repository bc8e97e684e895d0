/*
 * Shows the user's purchase history as a pull-to-refresh list that loads one page per request.
 * refresh clears mHistory, resets the page counter and fetches page 0, and each later pull from
 * the list's end calls getHistory for the next page. The callback appends the returned items to
 * mHistory, which the inner adapter reads directly, and leaves pulling from the end enabled only
 * while the response reports another page. The hosting Context must be a DRMActivity, since its
 * globalInfo supplies the logged-in user's index.
 */
package com.calladex.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.data.BaseHistoryInfo;
import com.calladex.cloud.net.GetPurchaseHistoryTask;
import com.calladex.cloud.view.cell.PurchaseHistoryCell;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class PurchaseHistoryList extends RelativeLayout {


	PullToRefreshListView mPtrHistory;
	DRMActivity activity;
	
	PTRHistoryAdapater mAdapter;
	ArrayList<BaseHistoryInfo>  mHistory = new ArrayList<BaseHistoryInfo>();
	/**
	 * Zero-based index of the next page to request; only a response with a non-null list advances
	 * it.
	 */
	int m_nPageNo = 0;
	public PurchaseHistoryList(Context context) {
		super(context);
		initGuiWithContext(context);
	}

	public PurchaseHistoryList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGuiWithContext(context);
	}
	
	public PurchaseHistoryList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGuiWithContext(context);
	}
	
	void initGuiWithContext(Context context) {
		// The cast throws ClassCastException unless this view is created with a DRMActivity as its
		// context.
		activity = (DRMActivity)context;
		LayoutInflater.from(context).inflate(R.layout.list_purchase_history, this);
		
		mPtrHistory = (PullToRefreshListView)findViewById(R.id.ptr_history);
		
		mAdapter = new PTRHistoryAdapater();
		mPtrHistory.setAdapter(mAdapter);
		// A divider height of 0 removes the list's separators between cells.
		mPtrHistory.getRefreshableView().setDividerHeight(0);
		
		
		mPtrHistory.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getHistory();
			}
		});
	}
	
	class PTRHistoryAdapater extends BaseAdapter {
		@Override
		public int getCount() {
			return mHistory.size();
		}

		@Override
		public Object getItem(int nPos) {
			return mHistory.get(nPos);
		}

		@Override
		public long getItemId(int nPos) {
			return nPos;
		}

		@Override
		public View getView(int nPos, View cellView, ViewGroup parent) {
			
			// A recycled view is reused only when it is already a PurchaseHistoryCell; new cells
			// go through ResolutionSet._instance.iterateChild once, when they are created.
			if(cellView == null || !(cellView instanceof PurchaseHistoryCell)) {
				cellView = new PurchaseHistoryCell(getContext());
				ResolutionSet._instance.iterateChild(cellView);
			}
			
			BaseHistoryInfo baseInfo = mHistory.get(nPos);
			((PurchaseHistoryCell)cellView).setHistoryInfo(baseInfo);
			return cellView;
		}
	}
	
	public void refresh() {
		m_nPageNo = 0;
		// Clearing and notifying before the request empties the visible list at once instead of
		// showing old rows until the response arrives.
		mHistory.clear();
		mAdapter.notifyDataSetChanged();
		getHistory();
	}
	
	void getHistory() {
		
		int nLoginIdx = activity.globalInfo.getUserInfo().nUserIdx;
		new GetPurchaseHistoryTask(activity, nLoginIdx, true, m_nPageNo, false, new GetPurchaseHistoryTask.onGetHistoryListner() {

			
			@Override
			public void onGetHistoryList(ArrayList<BaseHistoryInfo> arr, boolean bNext, int nTotalCount) {
				// The pull indicator is stopped before the null check, so a failed request still
				// ends the pull; the page counter stays put and the next pull asks for the same
				// page again.
				mPtrHistory.onRefreshComplete();
				if(arr == null) return;
				mHistory.addAll(arr);
				// The page counter advances locally; nTotalCount is ignored.
				m_nPageNo++;
				
				// When bNext is false, pulling stays disabled until a later response reports
				// another page.
				mPtrHistory.setMode(bNext? PullToRefreshBase.Mode.PULL_FROM_END:PullToRefreshBase.Mode.DISABLED);
				mAdapter.notifyDataSetChanged();
			}
		}).execute();
	}

}
