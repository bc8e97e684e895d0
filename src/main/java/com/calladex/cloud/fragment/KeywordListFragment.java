/*
 * Shows the keywords of one room, each with a count, in a pull-to-refresh list that loads page by
 * page. Each load asks GetKeywordListTask for page m_nPage, appends the results to the parallel
 * lists mKeywords and mCounts, and advances the page. Whether more can be loaded decides if
 * pulling from the end stays enabled. The adapter reads those lists directly.
 */
package com.calladex.cloud.fragment;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.net.GetKeywordListTask;
import com.calladex.cloud.view.cell.KeywordCell;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.DRMGlobalInfo;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class KeywordListFragment extends DRMFragment {
    PullToRefreshListView mPTRKeywords;
    PTRKeywordsAdapater mKeywordAdapter;

    /**
     * mKeywords and mCounts are parallel: index i of each describes the same keyword, so they must
     * always grow together.
     */
    ArrayList<String> mKeywords = new ArrayList<String>();
    ArrayList<Integer> mCounts = new ArrayList<Integer>();


    /**
     * Next page to request, starting at 0 and advanced only after a successful response.
     */
    int m_nPage = 0;
    int m_nTotalCount = 0;

    int m_nRoomIdx = 0;
    int m_nOwnerIdx = 0;

    DRMGlobalInfo globalInfo;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments both indexes stay 0.
        if (getArguments() != null) {
            m_nRoomIdx = getArguments().getInt("RoomIdx");
            m_nOwnerIdx = getArguments().getInt("OwnerIdx");
        }
        globalInfo = GlobalFunc.getGlobalInfo(getActivity());
        View mainView = inflator.inflate(R.layout.fragment_keyword_list, null);
        mPTRKeywords = (PullToRefreshListView) mainView.findViewById(R.id.ptr_keywords);

        mKeywordAdapter = new PTRKeywordsAdapater(getActivity());
        mPTRKeywords.setAdapter(mKeywordAdapter);
        // A pull loads the next page and appends it rather than reloading from the start.
        mPTRKeywords.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getKeywordList();
            }
        });
        mPTRKeywords.getRefreshableView().setDividerHeight(0);
        // An empty StateListDrawable draws nothing, so pressed rows get no highlight.
        mPTRKeywords.getRefreshableView().setSelector(new StateListDrawable());

        getKeywordList();

        ResolutionSet._instance.iterateChild(mainView);
        return mainView;
    }

    public void getKeywordList() {
        // The fifth argument is true only for the first request, when m_nPage is still 0.
        GetKeywordListTask it = new GetKeywordListTask(getActivity(), m_nOwnerIdx, m_nRoomIdx, m_nPage, (m_nPage == 0),
                new GetKeywordListTask.onGetKeywordListListner() {

                    @Override
                    public void onGetKeywordList(ArrayList<String> keywords, ArrayList<Integer> counts, int nTotalCount, boolean bCanLoadMore) {
                        // Called before the null check, so the refresh indicator stops on failed
                        // responses too.
                        mPTRKeywords.onRefreshComplete();
                        // On a null result the page is not advanced, so the next pull asks for the
                        // same page again.
                        if (keywords == null || counts == null) {
                            return;
                        }
                        m_nPage += 1;
                        mKeywords.addAll(keywords);
                        mCounts.addAll(counts);
                        m_nTotalCount = nTotalCount;

                        // When the server reports more data, pulling from the end stays enabled;
                        // otherwise refreshing is turned off entirely.
                        if (bCanLoadMore) {
                            mPTRKeywords.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        } else {
                            mPTRKeywords.setMode(PullToRefreshBase.Mode.DISABLED);
                        }

                        mKeywordAdapter.notifyDataSetChanged();
                    }
                });

        it.execute();
    }

    /**
     * getCount, getItem and getItemId are overridden to read mKeywords, so the ArrayAdapter's own
     * item storage is never used.
     */
    class PTRKeywordsAdapater extends ArrayAdapter<String> {
        public PTRKeywordsAdapater(Context context) {
            super(context, android.R.id.text1);

        }

        @Override
        public int getCount() {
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
            // Only KeywordCell views are reused; any other recycled view is replaced.
            if (convertView == null || !(convertView instanceof KeywordCell)) {
                convertView = new KeywordCell(getContext());
                ResolutionSet._instance.iterateChild(convertView);

            }
            String keyword = mKeywords.get(position);

            KeywordCell cell = (KeywordCell) convertView;
            // The count comes from mCounts at the same position, which depends on the two lists
            // staying aligned.
            cell.setInfo(mKeywords.get(position), mCounts.get(position));
            cell.setOnIconClick(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                }
            });
            convertView.setBackgroundResource(R.drawable.underline_trans_board_back);

            return convertView;
        }
    }
}
