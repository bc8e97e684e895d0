/*
 * Shows the signed-in user's usage history in a pull-to-refresh list, fetched page by page through
 * GetUsageHistoryTask. refresh resets to page 0 and clears the list. Each non-null callback
 * appends one page, advances the page counter, and allows pulling from the end only while more
 * pages are reported. The adapter reads mHistory directly, so every change to it is followed by
 * notifyDataSetChanged.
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
import com.calladex.cloud.data.UsageHistoryInfo;
import com.calladex.cloud.net.GetUsageHistoryTask;
import com.calladex.cloud.view.cell.UsageHistoryCell;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class UsageHistoryList extends RelativeLayout{

	DRMActivity activity;
	
	PullToRefreshListView mPtrHistory;
	
	ArrayList<UsageHistoryInfo> mHistory = new ArrayList<UsageHistoryInfo>();
	
	PTRHistoryAdapater mAdapter;
	/**
	 * Next page to request, counted from 0. It advances only after a non-null result.
	 */
	int m_nPageNo = 0;
	
	public UsageHistoryList(Context context) {
		super(context);
		
		initGuiWithContext(context);
	}
	
	public UsageHistoryList(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initGuiWithContext(context);
	}
	
	public UsageHistoryList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initGuiWithContext(context);
	}
	
	void initGuiWithContext(Context context)
	{
		// The context must be a DRMActivity because getHistory reads the user index from its
		// globalInfo.
		activity = (DRMActivity)context;
		
		LayoutInflater infalter = LayoutInflater.from(context);
		infalter.inflate(R.layout.list_usage_history, this);
		
		mPtrHistory = (PullToRefreshListView)findViewById(R.id.ptr_history);
		mAdapter = new PTRHistoryAdapater();
		mPtrHistory.setAdapter(mAdapter);
		mPtrHistory.getRefreshableView().setDividerHeight(0);
		
		mPtrHistory.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getHistory();
			}
		});
	}
	
	public void refresh()
	{
		m_nPageNo = 0;
		mHistory.clear();
		// Notifying before the fetch empties the visible list at once instead of leaving the old
		// rows until the reply arrives.
		mAdapter.notifyDataSetChanged();
		
		getHistory();
	}
	
	void getHistory()
	{
		int nUserIdx = activity.globalInfo.getUserInfo().nUserIdx;
		new GetUsageHistoryTask(activity, nUserIdx, true, m_nPageNo, false, new GetUsageHistoryTask.onGetHistoryListner() {
			
			@Override
			public void onGetHistoryList(ArrayList<UsageHistoryInfo> list, boolean bMoreCount, int nTotalCount) {
				
				// The refresh indicator is stopped before the null check so a failed load does not
				// leave it spinning. On failure the page number is unchanged, so the next pull
				// asks for the same page again.
				mPtrHistory.onRefreshComplete();
				if(list == null) return;
				
				m_nPageNo++;
				mHistory.addAll(list);
				// Example: page 0 returns 20 items with bMoreCount true, so m_nPageNo becomes 1
				// and pulling from the end requests page 1. With false, pulling is disabled until
				// refresh is called.
				mPtrHistory.setMode(bMoreCount ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
				 
				mAdapter.notifyDataSetChanged();
			}
		}).execute();
	}
	
	
	class PTRHistoryAdapater extends BaseAdapter
	{
		public int getCount() {
			return mHistory.size();
		}

		public Object getItem(int position) {

			return mHistory.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A recycled view is reused only when it is a UsageHistoryCell. Newly created cells
			// pass through ResolutionSet.iterateChild once; reused cells are not passed again.
			if(convertView == null || !(convertView instanceof UsageHistoryCell))
			{
				convertView = new UsageHistoryCell(getContext());
				ResolutionSet._instance.iterateChild(convertView);
			}
			
			UsageHistoryInfo info = mHistory.get(position);
			
			((UsageHistoryCell)convertView).setHistoryInfo(info);
			
			return convertView;
		}
	}

}
