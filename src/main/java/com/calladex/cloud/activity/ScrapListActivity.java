/*
 * Hosts two tabbed scrap lists and swaps between them by replacing the visible fragment. The MODE
 * extra picks the starting tab; tab rows and the toolbar back button arrive through onClick, and
 * item taps inside a fragment come back through onFragmentClick to open a user's home or a story
 * room. The title, tab icons and the mCurFragment reference are changed together in
 * changeFragment.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.fragment.ScrapListFragment;
import com.calladex.cloud.fragment.ScrapUsersListFragment;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class ScrapListActivity extends DRMActivity implements View.OnClickListener, OnFragmentClickListener
{
	/**
	 * 0 starts on the scrap list; any other value starts on the second tab, since changeFragment
	 * only tests for TAG_SCRAP_LIST.
	 */
	private int nMode = 0;

    private ScrapListFragment mScrapListFragment;
    private ScrapUsersListFragment mScrapUsersListFragment;

    private Fragment mCurFragment;
    
    private LinearLayout mLl_Tab01;
    private LinearLayout mLl_Tab02;

    private ImageView mIv_Tab01;
    private ImageView mIv_Tab02;

    private TextView mTv_Title;

    /**
     * Mode values accepted in the MODE extra and passed to changeFragment.
     */
    public static final int TAG_SCRAP_LIST 			= 0x00;
    public static final int TAG_SCRAP_USERS_LIST    = 0x01;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_list);
        
		Bundle bundle = getIntent().getExtras();
		
		if (bundle != null) 
		{
			nMode = bundle.getInt("MODE");
		}

        // Order matters: changeFragment, reached from initView, sets the title through mTv_Title,
        // which initToolbar must assign first.
        initToolbar();
        initView();
        initBottomMenu();
    }

    private void initToolbar()
    {
	    mTv_Title = (TextView)findViewById(R.id.tv_toolbar_title);
	    ImageButton ib_back = (ImageButton)findViewById(R.id.ib_toolbar_back);
	    ImageButton ib_search = (ImageButton)findViewById(R.id.ib_toolbar_search);
	    ImageButton ib_done = (ImageButton)findViewById(R.id.ib_toolbar_done);

	    mTv_Title.setText("스크랩");
	    ib_search.setVisibility(View.INVISIBLE);
	    ib_done.setVisibility(View.INVISIBLE);

	    ib_back.setOnClickListener(this);
    }
    
    private void initView()
    {
        mLl_Tab01 = (LinearLayout) findViewById(R.id.ll_custom_tab_01);
        mLl_Tab02 = (LinearLayout) findViewById(R.id.ll_custom_tab_02);

        mIv_Tab01 = (ImageView) findViewById(R.id.iv_custom_tab_01);
        mIv_Tab02 = (ImageView) findViewById(R.id.iv_custom_tab_02);

        // These icons are overwritten straight away by changeFragment to match the starting mode.
        mIv_Tab01.setBackgroundResource(R.drawable.settings_save_on);
        mIv_Tab02.setBackgroundResource(R.drawable.settings_saved_off);

	    changeFragment(nMode);

        mLl_Tab01.setOnClickListener(this);
        mLl_Tab02.setOnClickListener(this);
    }

	private void changeFragment(int mode)
	{
		if(mode == TAG_SCRAP_LIST)
		{
			mTv_Title.setText("스크랩");

			mIv_Tab01.setBackgroundResource(R.drawable.settings_save_on);
			mIv_Tab02.setBackgroundResource(R.drawable.settings_saved_off);

			// A new fragment instance is created on each switch rather than reused.
			mScrapListFragment = new ScrapListFragment();
			switchFragment(mScrapListFragment);

			// onClickHandler compares mCurFragment by reference, so it must point to the instance
			// just shown.
			mCurFragment = mScrapListFragment;
		}
		else
		{
			mTv_Title.setText("내 스토리 스크랩");

			mIv_Tab01.setBackgroundResource(R.drawable.settings_save_off);
			mIv_Tab02.setBackgroundResource(R.drawable.settings_saved_on);

			mScrapUsersListFragment = new ScrapUsersListFragment();
			switchFragment(mScrapUsersListFragment);

			mCurFragment = mScrapUsersListFragment;
		}
	}

    /**
     * Click target declared in the layout, forwarded only while the scrap list tab is showing; on
     * the second tab the click does nothing.
     */
    public void onClickHandler(View v)
    {
        if(mCurFragment == mScrapListFragment)
        {
            mScrapListFragment.onClickHandler(v);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.ib_toolbar_back :
                finish();
	            break;
	        case R.id.ll_custom_tab_01:
		        changeFragment(TAG_SCRAP_LIST);
		        break;
	        case R.id.ll_custom_tab_02:
		        changeFragment(TAG_SCRAP_USERS_LIST);
		        break;
	        default :
		        break;
        }
    }

	@Override
	public void onFragmentClick(int viewId)
	{

	}

	@Override
	public void onFragmentClick(int viewId, ArrayList<PictureItem> photoList)
	{

	}

	@Override
	public void onFragmentClick(int viewId, Object aotherlist)
	{

	}

	@Override
	public void onFragmentClick(int viewId, String... str)
	{

	}

	@Override
	public void onFragmentClick(int viewId, String strThumbnailURL, ArrayList<PictureItem> photoList)
	{

	}

	@Override
	public void onFragmentClick(int viewId, String strTag)
	{
        Intent intent;

		switch (viewId)
		{
			case R.id.tv_custom_list_user_name :	// 닉네임
			case R.id.iv_custom_list_thumbnail :	// 썸네일
			case R.id.tv_scrap_list_user_name :		// 닉네임
			case R.id.iv_scrap_list_thumbnail :		// 썸네일

                // Name and thumbnail taps in either list carry the user index as the tag;
                // CLEAR_TOP means an existing UserHomeActivity in the task is brought forward with
                // everything above it cleared.
                intent = new Intent(this, UserHomeActivity.class);
				intent.putExtra("USER_INDEX", strTag);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

				break;
			case R.id.tv_scrap_list_room_name :		// 스크랩방 닉네임
                // The room name's tag is passed on as the story room's NO extra.
                intent = new Intent(this, StoryRoomActivity.class);
                intent.putExtra("NO", strTag);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
			default :
				break;
		}
	}
}
