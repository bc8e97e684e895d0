/*
 * One screen with four tab buttons that switch between friend views: list, add, requests and
 * search. A button click creates its fragment on first use and keeps it for later, marks the
 * button selected, hides the keyboard and shows the fragment. onCreate opens the requests tab when
 * the "FromNews" extra is true, otherwise the friend list.
 */
package com.calladex.cloud.activity;

import android.os.Bundle;
import android.view.View;

import com.calladex.cloud.fragment.AddFriendFragment;
import com.calladex.cloud.fragment.ApplyFriendFragment;
import com.calladex.cloud.fragment.DRMFragment;
import com.calladex.cloud.fragment.SearchFriendFragment;
import com.calladex.cloud.fragment.ViewFriendFragment;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

//친구추가, 친구보기, 친구검색, 친구신청 등 기능에 대한 화면 호출
public class FriendListActivity extends DRMActivity implements View.OnClickListener	{
	static final int TAB_VIEW_FRIEND 	= 0x00;
	static final int TAB_ADD_FRIEND 	= 0x01;
	static final int TAB_APPLY_FRIEND 	= 0x02;
	static final int TAB_SEARCH_FRIEND 	= 0x03;
			
	boolean m_bRemain = true;
	/**
	 * -1 matches no tab, so the first simulated click in onCreate always gets past the same-tab
	 * check.
	 */
	int m_nTab = -1;

    ViewFriendFragment mViewFragment;
    AddFriendFragment mAddFragment;
    ApplyFriendFragment mApplyFragment;
    SearchFriendFragment mSearchFragment;
    
    View mSelView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        
        findViewById(R.id.btn_view_friend).setOnClickListener(this);
        findViewById(R.id.btn_add_friend).setOnClickListener(this);
        findViewById(R.id.btn_apply_friend).setOnClickListener(this);
        findViewById(R.id.btn_search_friend).setOnClickListener(this);
        
        // performClick goes through onClick, so the starting tab gets the same selection and
        // fragment handling as a user tap.
        if (getIntent().getBooleanExtra("FromNews", false))
        	findViewById(R.id.btn_apply_friend).performClick();
        else
        	findViewById(R.id.btn_view_friend).performClick();

        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
    }

	@Override
	public void onClick(View v) {
        DRMFragment fragment = null; 
		// Starting from the current tab means a view with an unknown id leaves nTab unchanged, and
		// the method returns at the check below.
		int nTab = m_nTab;
		
		switch(v.getId())
		{
		case R.id.btn_add_friend:
			nTab = TAB_ADD_FRIEND;
			if (mAddFragment == null)
				mAddFragment = new AddFriendFragment();
			fragment = mAddFragment;
			break;
			
		case R.id.btn_apply_friend:
			// nTab is only compared for equality with m_nTab, so each button just needs its own
			// value; 3 here and 2 for search both differ from 0 and 1.
			nTab = 3;
			if (mApplyFragment == null)
				mApplyFragment = new ApplyFriendFragment();
			fragment = mApplyFragment;
			break;
			
		case R.id.btn_search_friend:
			nTab = 2;
			if (mSearchFragment == null)
				mSearchFragment = new SearchFriendFragment();
			fragment = mSearchFragment;
			break;
			
		case R.id.btn_view_friend:
			nTab = TAB_VIEW_FRIEND;
			if (mViewFragment == null)
				mViewFragment = new ViewFriendFragment();
			fragment = mViewFragment;
			break;
		}
		
		// Tapping the tab already shown does nothing, so its fragment is not switched in again.
		if (nTab == m_nTab)
			return;
		m_nTab = nTab;
		
		if (mSelView != null)
			mSelView.setSelected(false);
		mSelView = v;
		mSelView.setSelected(true);
		
		hideKeyboard();
		
		if (fragment != null)
			this.switchFragment(fragment);
	}
}
