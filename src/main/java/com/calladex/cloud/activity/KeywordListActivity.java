/*
 * Shows the user's keywords and their counts in a pull-to-refresh list, loaded page by page from
 * the server. Each fetch appends to two parallel lists, mKeywords and mCounts. The inner adapter
 * reads both by the same position, so they must stay the same length. The page counter advances
 * only when a fetch returns data. While more pages exist, the list's pull mode is set to load from
 * the end. Tapping a row opens a photo room view for that keyword.
 */
package com.calladex.cloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.net.GetKeywordListTask;
import com.calladex.cloud.view.cell.KeywordCell;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class KeywordListActivity extends DRMActivity {
	PullToRefreshListView mPTRKeywords;
	ArrayList<String> mKeywords = new ArrayList<String>();
	ArrayList<Integer> mCounts = new ArrayList<Integer>();
	PTRKeywordsAdapater mKeywordAdapter;

	/**
	 * The next page to request. It starts at 0 and goes up by one after each non-null result.
	 */
	int m_nPage = 0;
	int m_nTotalCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyword_list);

		mPTRKeywords = (PullToRefreshListView) findViewById(R.id.ptr_keywords);
		mKeywordAdapter = new PTRKeywordsAdapater(this);
		mPTRKeywords.setAdapter(mKeywordAdapter);
		mPTRKeywords.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getKeywordList();
			}
		});

		getKeywordList();
		
		ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
	}

	public void getKeywordList() {
		// The fifth argument is true only for page 0. m_nPage is never reset here, so a pull asks
		// for the next page rather than reloading the first.
		GetKeywordListTask task = new GetKeywordListTask(this, globalInfo.getUserInfo().nUserIdx, 0, m_nPage,
				(m_nPage == 0), new GetKeywordListTask.onGetKeywordListListner() {
					@Override
					public void onGetKeywordList(ArrayList<String> keywords, ArrayList<Integer> counts,
							int totalCount, boolean bLoadNext) {
						// The spinner is stopped before the null check, so a failed fetch does not
						// leave it running. The page and data stay as they were.
						mPTRKeywords.onRefreshComplete();
						if (keywords == null || counts == null)
							return;
						m_nPage++;
						mKeywords.addAll(keywords);
						mCounts.addAll(counts);
						m_nTotalCount = totalCount;

						// more pages available: allow pulling from the end to load the next one
						if (bLoadNext)
							mPTRKeywords.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						else
							mPTRKeywords.setMode(PullToRefreshBase.Mode.DISABLED);

						mKeywordAdapter.notifyDataSetChanged();
					}
				});
		task.execute();
	}

	class PTRKeywordsAdapater extends ArrayAdapter<String> {
		public PTRKeywordsAdapater(Context context) {
			// The id passed here is not used for drawing, because getView is overridden and builds
			// KeywordCell views itself.
			super(context, android.R.id.text1);
		}

		@Override
		public int getCount() {
			// The count comes from mKeywords, not from the adapter's own storage, which stays
			// empty.
			return mKeywords.size();
		}

		@Override
		public String getItem(int position) {
			return mKeywords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused only if it is a KeywordCell. Each new cell is scaled once
			// through ResolutionSet.
			if (convertView == null || !(convertView instanceof KeywordCell)) {
				convertView = new KeywordCell(getContext());
				ResolutionSet._instance.iterateChild(convertView);
			}
			final String keyword = mKeywords.get(position);
			((KeywordCell) convertView).setInfo(mKeywords.get(position), mCounts.get(position));
			// The listener is replaced on every bind, so a recycled cell opens the keyword of its
			// current position. The keyword goes in as both the fourth and fifth arguments.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfo info = globalInfo.getUserInfo();
					startPhotoRoomView(0, info.nUserIdx, keyword, keyword, info.strIntro, 0);
				}
			});
			return convertView;
		}
	}
}
