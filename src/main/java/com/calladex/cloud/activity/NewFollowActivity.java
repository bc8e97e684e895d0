/*
 * Shows the following and follower lists as two tabs, each one a fragment, and turns fragment
 * callbacks into follow and unfollow network tasks. Each tab click creates a new fragment, puts it
 * on screen through the base activity's switchFragment and records it in mCurFragment.
 * mCurFragment is compared by identity both to route onClickHandler and to decide, when a task's
 * response arrives, which list to reload. Tapping a thumbnail or user name in either list opens
 * UserHomeActivity for that user.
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
import com.calladex.cloud.fragment.FollowListFragment;
import com.calladex.cloud.fragment.FollowerListFragment;
import com.calladex.cloud.net.NewFollowerAddTask;
import com.calladex.cloud.net.NewFollowerDeleteTask;
import com.calladex.cloud.net.RequestTask;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 팔로우 팔로워 화면
 */
public class NewFollowActivity extends DRMActivity implements OnFragmentClickListener, View.OnClickListener {

    private TextView mTv_Title;
    private LinearLayout mLl_Tab01, mLl_Tab02;
    private ImageView mIv_Tab01, mIv_Tab02;

    /**
     * Compared with == against the two fields below. The task callbacks read both fields when the
     * response arrives, so they act on whichever instances are current at that moment.
     */
    private Fragment mCurFragment;
    private FollowListFragment mFollowListFragment;
    private FollowerListFragment mFollowerListFragment;

    /**
     * Intent extras captured in onCreate and passed to FollowListFragment.newInstance. The
     * follower tab calls getIntent().getExtras() again instead of using this field.
     */
    private Bundle bundle;
    private String strUserIdx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_list);

        bundle = getIntent().getExtras();
        initToolbar();
        initView();
        initBottomMenu();
    }

    private void initToolbar() {
        ImageButton ibToolbarSearch, ibToolbarBack, ibToolbarDone;

        mTv_Title = (TextView) findViewById(R.id.tv_toolbar_title);
        ibToolbarBack = (ImageButton) findViewById(R.id.ib_toolbar_back);
        ibToolbarSearch = (ImageButton) findViewById(R.id.ib_toolbar_search);
        ibToolbarDone = (ImageButton) findViewById(R.id.ib_toolbar_done);

        mTv_Title.setText("팔로우");
        setTranslate(this, "팔로우", mTv_Title);
        ibToolbarSearch.setVisibility(View.INVISIBLE);
        ibToolbarDone.setVisibility(View.INVISIBLE);

        ibToolbarBack.setOnClickListener(this);
    }

    private void initView() {
        mLl_Tab01 = (LinearLayout) findViewById(R.id.ll_custom_tab_01);
        mLl_Tab02 = (LinearLayout) findViewById(R.id.ll_custom_tab_02);

        mIv_Tab01 = (ImageView) findViewById(R.id.iv_custom_tab_01);
        mIv_Tab02 = (ImageView) findViewById(R.id.iv_custom_tab_02);

        // The following tab starts selected. Its first fragment is built with the no-argument
        // constructor, so unlike the ones made on later tab clicks it receives no bundle.
        mIv_Tab01.setBackgroundResource(R.drawable.settings_following_on);
        mIv_Tab02.setBackgroundResource(R.drawable.settings_follower_off);

        mFollowListFragment = new FollowListFragment();
        switchFragment(mFollowListFragment);

        mCurFragment = mFollowListFragment;

        mLl_Tab01.setOnClickListener(this);
        mLl_Tab02.setOnClickListener(this);

    }

    /**
     * 클릭했을 시 처리
     * @param v
     */
    public void onClickHandler(View v) {
        // Forwards a layout click to the current fragment. If mCurFragment is neither list, the
        // click is dropped.
        if (mCurFragment == mFollowListFragment)
            mFollowListFragment.onClickHandler(v);
        else if (mCurFragment == mFollowerListFragment)
            mFollowerListFragment.onClickHandler(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_toolbar_back:
                finish();
                break;

            // A new fragment instance is created on every tab click, even when that tab is already
            // shown.
            case R.id.ll_custom_tab_01: {
                // Unlike initToolbar, the tab handlers set the title without calling setTranslate.
                mTv_Title.setText("팔로우");

                mIv_Tab01.setBackgroundResource(R.drawable.settings_following_on);
                mIv_Tab02.setBackgroundResource(R.drawable.settings_follower_off);

                mFollowListFragment = FollowListFragment.newInstance(bundle);
                switchFragment(mFollowListFragment);
                mCurFragment = mFollowListFragment;
                break;
            }
            case R.id.ll_custom_tab_02: {
                mTv_Title.setText("팔로워");

                mIv_Tab01.setBackgroundResource(R.drawable.settings_following_off);
                mIv_Tab02.setBackgroundResource(R.drawable.settings_follower_on);

                mFollowerListFragment = FollowerListFragment.newInstance(getIntent().getExtras());
                switchFragment(mFollowerListFragment);
                mCurFragment = mFollowerListFragment;
                break;
            }
        }
    }

    @Override
    public void onFragmentClick(int id, String... clickStr) {
        int nMyUserIndex;

        // clickStr[0] carries the target user. Callers must pass at least one string, or reading
        // that index throws.
        switch (id) {
            // 팔로워 제거
            case R.id.ib_custom_list_follower_delete:
                // The signed-in user's index comes from the base activity's globalInfo and is sent
                // as the acting user.
                nMyUserIndex = globalInfo.getUserInfo().nUserIdx;
                new NewFollowerDeleteTask(this, nMyUserIndex, clickStr[0], true, new RequestTask.onExecuteListener() {
                    @Override
                    public void onExecute(JSONObject response) {
                        // Reload only if the following tab, where the delete button shows, is
                        // still on screen when the response arrives. Otherwise nothing is refreshed.
                        if (mCurFragment == mFollowListFragment)
                            mFollowListFragment.loadData();
                    }
                }).execute();
                break;

            // 팔로잉 추가하고 팔로워 데이터 다시 불러오기(myidx : 내 idx, followeridx : 등록할 사용자)
            case R.id.ib_custom_list_add_following:
                nMyUserIndex = globalInfo.getUserInfo().nUserIdx;
                // As in the delete case, the target comes from clickStr[0]; the reload happens
                // only while the follower tab is shown.
                new NewFollowerAddTask(this, nMyUserIndex, clickStr[0], true, new RequestTask.onExecuteListener() {
                    @Override
                    public void onExecute(JSONObject response) {
                        if (mCurFragment == mFollowerListFragment)
                            mFollowerListFragment.loadData();
                    }
                }).execute();
                break;

            // 팔로잉 취소하고 팔로워 데이터 다시 불러오기
            case R.id.ib_custom_list_following:
                // Uses the same delete task as the follower removal above. The only difference is
                // which tab must be showing for the reload to happen.
                nMyUserIndex = globalInfo.getUserInfo().nUserIdx;
                new NewFollowerDeleteTask(this, nMyUserIndex, clickStr[0], true, new RequestTask.onExecuteListener() {
                    @Override
                    public void onExecute(JSONObject response) {
                        if (mCurFragment == mFollowerListFragment)
                            mFollowerListFragment.loadData();
                    }
                }).execute();
                break;
        }
    }

    /**
     * This overload, and the three at the end of the class, ignore the call.
     */
    @Override
    public void onFragmentClick(int viewId, String userStr, ArrayList<PictureItem> list) {
    }

    // 팔로우, 팔로워리스트 friend사진 클릭하면 이벤트 정의
    @Override
    public void onFragmentClick(int viewId, String userStr) {
        Intent intentUser;
        switch (viewId) {
            // 유저 홈 띄우기
            case R.id.iv_custom_list_thumbnail:
            case R.id.tv_custom_list_user_name:
                // With FLAG_ACTIVITY_CLEAR_TOP, if a UserHomeActivity is already in the task, the
                // activities above it are finished and that instance receives this intent.
                intentUser = new Intent(this, UserHomeActivity.class);
                intentUser.putExtra("USER_INDEX", userStr);
                // 하단 액티비티 끄기
                intentUser.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentUser);
                break;

        }
    }

    @Override
    public void onFragmentClick(int id) {
    }

    @Override
    public void onFragmentClick(int id, Object clickObj) {
    }

    @Override
    public void onFragmentClick(int id, ArrayList<PictureItem> list) {

    }
}
