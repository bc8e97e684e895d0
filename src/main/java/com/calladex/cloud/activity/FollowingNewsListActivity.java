/*
 * Lists news from the users being followed, paged through pull-to-refresh. getNewsList requests
 * page m_nPage. Each successful response appends to mNewsList, records the total count, advances
 * the page, sets whether more can be pulled and clears the global new-news flag. Opening the
 * screen also records the viewing time of the latest news through the base class.
 */
package com.calladex.cloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.calladex.cloud.data.FollowingNewsInfo;
import com.calladex.cloud.net.GetFollowingNewsListTask;
import com.calladex.cloud.view.cell.FollowingNewsCell;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

/* 팔로잉뉴스 목록 화면 */
public class FollowingNewsListActivity extends DRMActivity {
	PullToRefreshListView mPTRNews;

	PTRNewsAdapater mNewsAdapter;
	ArrayList<FollowingNewsInfo> mNewsList = new ArrayList<FollowingNewsInfo>();

	int m_nPage = 0;
	int m_nTotalCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_following_news_list);

		mPTRNews = (PullToRefreshListView) findViewById(R.id.ptr_news);

		mNewsAdapter = new PTRNewsAdapater(this);
		mPTRNews.setAdapter(mNewsAdapter);
		mPTRNews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getNewsList();
			}
		});

		getNewsList();
		// 최근로그인에서 notice를 읽은 시간값을 설정해준다.
		saveViewDateOfLastNotice(2, mLastFollowingNewsDate);

		ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
	}

	@Override
	public void onTopRightClick(View v) {
		// The top-right button leaves for the photo room list, passing 0.
		startPhotoRoomListForGoView(0);
	}

	public void getNewsList() {
		int nUserIdx = globalInfo.getUserInfo().nUserIdx;
		GetFollowingNewsListTask task = new GetFollowingNewsListTask(this,
				nUserIdx, m_nPage, (m_nPage == 0),
				new GetFollowingNewsListTask.onGetFollowingNewsListListner() {

					@Override
					public void onGetFollowingNewsList(
							ArrayList<FollowingNewsInfo> newsList,
							int nTotalCount, boolean bRemain) {
						// Stops the refresh indicator first, so a failed request with a null list
						// still ends the animation; m_nPage then stays the same and the next pull
						// retries that page.
						mPTRNews.onRefreshComplete();
						if (newsList == null)
							return;
						m_nPage++;
						mNewsList.addAll(newsList);
						m_nTotalCount = nTotalCount;
						if (bRemain)
							mPTRNews.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						else
							mPTRNews.setMode(PullToRefreshBase.Mode.DISABLED);
						mNewsAdapter.notifyDataSetChanged();
						// The new-news flag is cleared only after a page arrives, so a failed load
						// leaves it set.
						globalInfo.setExistNews(false);
					}
				});

		task.execute();
	}

	class PTRNewsAdapater extends BaseAdapter {
		Context mContext;

		public PTRNewsAdapater(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mNewsList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNewsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The instanceof check makes sure a recycled view is a news cell before the cast
			// below.
			if (convertView == null || !(convertView instanceof FollowingNewsCell)) {
				convertView = new FollowingNewsCell(mContext);
				ResolutionSet._instance.iterateChild(convertView);
			}

			FollowingNewsInfo newsInfo = mNewsList.get(position);
			FollowingNewsCell cellNews = (FollowingNewsCell) convertView;
			cellNews.setInfo(newsInfo);

			// Rows alternate by position: 0, 2 and 4 get the transparent background and 1, 3 and 5
			// the white one. Setting it on every call keeps recycled views correct.
			if (position % 2 == 0)
				convertView.setBackgroundResource(R.drawable.underline_trans_board_back);
			else
				convertView.setBackgroundResource(R.drawable.underline_white_board_back);

			return convertView;
		}
	}

}
