/*
 * Lists the user's saving history page by page in a pull-to-refresh list, the same way
 * PurchaseHistoryList does for purchases. initGuiWithContext inflates the layout, attaches the
 * inner adapter over mHistory and routes each pull to getHistory, and refresh empties mHistory and
 * restarts at page 0. Each non-null response is appended to mHistory, advances m_nPageNo and sets
 * the pull mode from bNext, so the list grows by one page per pull until a response reports no
 * more.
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
import com.calladex.cloud.data.SavingHistoryInfo;
import com.calladex.cloud.net.GetSavingHistoryTask;
import com.calladex.cloud.view.cell.SavingHistoryCell;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class SavingHistoryList extends RelativeLayout {


	PullToRefreshListView mPtrHistory;
	DRMActivity activity;
	
	PTRHistoryAdapater mAdapter;
	ArrayList<SavingHistoryInfo>  mHistory = new ArrayList<SavingHistoryInfo>();
	/**
	 * Page to request next, starting at 0; it stays unchanged when a response brings null, so that
	 * page is asked for again.
	 */
	int m_nPageNo = 0;
	public SavingHistoryList(Context context) {
		super(context);
		initGuiWithContext(context);
	}

	public SavingHistoryList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGuiWithContext(context);
	}
	
	public SavingHistoryList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGuiWithContext(context);
	}
	
	void initGuiWithContext(Context context) {
		// getHistory reads the user index from this activity's globalInfo, so the context must be
		// a DRMActivity or this cast throws.
		activity = (DRMActivity)context;
		LayoutInflater.from(context).inflate(R.layout.list_saving_history, this);
		
		mPtrHistory = (PullToRefreshListView)findViewById(R.id.ptr_history);
	
		
		mAdapter = new PTRHistoryAdapater();
		mPtrHistory.setAdapter(mAdapter);
		mPtrHistory.getRefreshableView().setDividerHeight(0);
		
		
		// Once a response arrives, setMode only ever chooses pull-from-end or disabled, so each
		// gesture after that loads the following page instead of reloading.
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
			// The row position serves as the item id, so ids are reused when the list is cleared
			// and reloaded.
			return nPos;
		}

		@Override
		public View getView(int nPos, View cellView, ViewGroup parent) {
			
			// Views of another type are not recycled; each new SavingHistoryCell goes through
			// ResolutionSet._instance.iterateChild before its first use.
			if(cellView == null || !(cellView instanceof SavingHistoryCell)) {
				cellView = new SavingHistoryCell(getContext());
				ResolutionSet._instance.iterateChild(cellView);
			}
			
			SavingHistoryInfo baseInfo = mHistory.get(nPos);
			((SavingHistoryCell)cellView).setHistoryInfo(baseInfo);
			return cellView;
		}
	}
	
	public void refresh() {
		// The counter and the list are reset before getHistory, so the request asks for page 0 and
		// its items are not appended after old rows.
		m_nPageNo = 0;
		mHistory.clear();
		mAdapter.notifyDataSetChanged();
		getHistory();
	}
	
	void getHistory() {
		
		int nLoginIdx = activity.globalInfo.getUserInfo().nUserIdx;
		new GetSavingHistoryTask(activity, nLoginIdx, true, m_nPageNo, false, new GetSavingHistoryTask.onGetHistoryListner() {

			
			@Override
			public void onGetHistoryList(ArrayList<SavingHistoryInfo> arr, boolean bNext, int nTotalCount) {
				// Called first, so the pull indicator stops even when arr is null.
				mPtrHistory.onRefreshComplete();
				if(arr == null) return;
				// The counter advances locally and nTotalCount is ignored. Running it before addAll
				// changes nothing, since neither step reads the other.
				m_nPageNo++;

				mHistory.addAll(arr);
				// bNext false switches pulling off, leaving the list as loaded until refresh runs
				// again.
				mPtrHistory.setMode(bNext? PullToRefreshBase.Mode.PULL_FROM_END:PullToRefreshBase.Mode.DISABLED);
				mAdapter.notifyDataSetChanged();
			}
		}).execute();
	}

}
