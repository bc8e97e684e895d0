/*
 * Shows the current user's friends in a pull-to-refresh list that loads one page at a time.
 * loadFriends asks for page m_nPageNo, and on a reply it appends the friends, moves to the next
 * page and either lets the user pull from the end for more or turns refreshing off.
 * PTRFriendAdapter reads mFriends directly, so each successful page shows up after
 * notifyDataSetChanged.
 */
package com.calladex.cloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.calladex.cloud.data.BaseFriendInfo;
import com.calladex.cloud.net.GetFriendListTask;
import com.calladex.cloud.view.cell.DRMFriendCell;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class ViewFriendFragment extends DRMFragment
{
    PullToRefreshListView mPTRFriends;
    PTRFriendAdapter mAdapter;
    ArrayList<BaseFriendInfo> mFriends;

    /**
     * Next page to request; it advances only after a non-null reply.
     */
    int m_nPageNo;
    /**
     * Once a reply reports no more pages, loadFriends returns at once and refreshing is disabled.
     */
    boolean m_IsRemain;

    public ViewFriendFragment()
    {
        mFriends = new ArrayList<>();
        m_nPageNo = 0;
        m_IsRemain = true;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
    {
        final View view = inflater.inflate( R.layout.fragment_view_friends, null );

        mPTRFriends = view.findViewById(R.id.ptr_friends);
        mPTRFriends.getRefreshableView().setDividerHeight( 0 );

        mAdapter = new PTRFriendAdapter();
        mPTRFriends.setAdapter( mAdapter );

        // A pull loads and appends the next page; it does not reload the list from the start.
        mPTRFriends.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh( final PullToRefreshBase<ListView> refreshView )
            {
                loadFriends();
            }
        });

        // Starts the first page; if mActivity is still null, nothing loads until the user pulls.
        loadFriends();

        ResolutionSet._instance.iterateChild( view );
        return view;
    }

    public void loadFriends()
    {
        if( mActivity == null )
            return;

        if( m_IsRemain == false )
            return;

        final int nUserIdx = mActivity.globalInfo.getUserInfo().nUserIdx;

        // The flag argument is true only for page 0.
        GetFriendListTask task = new GetFriendListTask( mActivity, nUserIdx, "", m_nPageNo, m_nPageNo==0, new GetFriendListTask.onGetFriendListListner()
        {
            @Override
            public void onGetFriendList(ArrayList<BaseFriendInfo> friends, int nTotalCount, boolean IsRemain )
            {
                // Ends the refresh indicator before the null check, so it also stops when the
                // reply is null.
                mPTRFriends.onRefreshComplete();

                // A null reply leaves the page and m_IsRemain unchanged, so the next pull asks for
                // the same page again.
                if( friends == null )
                    return;

                m_IsRemain = IsRemain;

                mFriends.addAll( friends );
                // For example, a first reply with IsRemain true moves to page 1 and switches the
                // mode to PULL_FROM_END.
                m_nPageNo++;

                if( m_IsRemain )
                {
                    mPTRFriends.setMode( PullToRefreshBase.Mode.PULL_FROM_END );
                }
                else
                    mPTRFriends.setMode( PullToRefreshBase.Mode.DISABLED );

                mAdapter.notifyDataSetChanged();
            }
        } );

        task.execute();
    }

    class PTRFriendAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {

            if( mFriends == null )
                return 0;
            else
                return mFriends.size();
        }

        @Override
        public Object getItem(int position) {
            return mFriends.get( position );
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            DRMFriendCell cell = null;
            // Only this adapter creates the rows, so any recycled view is a DRMFriendCell.
            if( convertView != null )
                cell = (DRMFriendCell)convertView;
            else{
                cell = new DRMFriendCell( mActivity );

                // Resolution scaling is applied only to new cells; recycled ones were already
                // scaled.
                ResolutionSet._instance.iterateChild( cell );
            }

            cell.setInfo(mFriends.get( position ) );

            // Even and odd rows get different backgrounds, so the rows alternate.
            if( position % 2 == 0 )
                cell.setBackgroundResource( R.drawable.underline_trans_board_back );
            else
                cell.setBackgroundResource( R.drawable.underline_white_board_back );

            return cell;
        }
    }
}
