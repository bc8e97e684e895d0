/*
 * Shows a photo room list for one user: the target user index comes from the intent and falls back
 * to the logged-in user, and a one-column list fragment is installed first. The top bar gets
 * search, news and, for your own list, friend-invite buttons. Starting a search swaps the list for
 * a room or user search fragment, depending on the radio choice. Each resume fetches the profile
 * through GetUserProfileTask and fills the header from its JSON result. The column buttons reuse
 * list fragments that are created on first use, and Back goes through GlobalFunc.switchActivity.
 */
package com.calladex.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.DRMRoomInfo;
import com.calladex.cloud.data.ModifyRoomInfo;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.dialog.InviteFriendDialog;
import com.calladex.cloud.fragment.PhotoRoomListCol01My;
import com.calladex.cloud.fragment.PhotoRoomListCol03My;
import com.calladex.cloud.fragment.SearchRoomListFragment;
import com.calladex.cloud.fragment.SearchUserListFragment;
import com.calladex.cloud.net.GetUserProfileTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.ServerInfo;
import com.calladex.cloud.view.DRMRoundImageView;
import com.calladex.cloud.view.TopActionBar;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class PhotoRoomListMyActivity extends DRMActivity {
    GridView mGridView;
    LayoutInflater mInflater;

    WebView mPublicnotice_viewbar;

    boolean bmode;
    int m_nUserIdx;
    int m_nUserLoginIdx;

    // data
    ArrayList<DRMRoomInfo> mRoomList = new ArrayList<DRMRoomInfo>();
    /**
     * Stays null unless assigned elsewhere, so onCreatePhotoRoom then passes room index 0.
     */
    DRMRoomInfo mDefaultRoom = null;

    // 페이징
    int m_nPageNo;
    // 검색어
    String mKeyword = "";

    TopActionBar mTopActionBar;
    PhotoRoomListCol01My mFragmentPhotoRoomListColumn01 = null;
    PhotoRoomListCol03My mFragmentPhotoRoomListColumn03 = null;

    SearchUserListFragment mSearchUserListFragment = null;
    SearchRoomListFragment mSearchRoomListFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_room_list_my);

        // Without a "UserIdx" extra, the screen shows the logged-in user's own list.
        // m_nUserLoginIdx always holds the logged-in user, and code elsewhere compares the two to
        // decide what the viewer may do.
        m_nUserIdx = getIntent().getIntExtra("UserIdx", globalInfo.getUserInfo().nUserIdx);
        m_nUserLoginIdx = globalInfo.getUserInfo().nUserIdx;

        int nMove = getIntent().getIntExtra("MoveTo", 0);
        int nRoomIdx = getIntent().getIntExtra("RoomIdx", 0);

        // MoveTo 3 opens the given room straight away. The savedInstanceState check keeps a
        // recreated activity, for example after rotation, from opening it a second time.
        if (nMove == 3 && savedInstanceState == null) {
            startPhotoRoomView(nRoomIdx, -1, globalInfo.getUserInfo().nUserIdx);
        }

        mTopActionBar = (TopActionBar) findViewById(R.id.top_action_bar);

        m_nPageNo = 0;

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Built with page 0 and an empty keyword. onPhotoListColumn01 reuses this same instance
        // instead of creating a new one.
        mFragmentPhotoRoomListColumn01 = new PhotoRoomListCol01My(this, m_nUserIdx, m_nUserLoginIdx, mKeyword, m_nPageNo);
        switchFragment(mFragmentPhotoRoomListColumn01);

        setUpActions();

        // Applied to the whole content view, so it covers every view inflated from the layout
        // above.
        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
    }

    protected void startSearchRoomUI(String strKeyword) {
        Bundle args = new Bundle();
        args.putString("Keyword", strKeyword);

        mSearchRoomListFragment = new SearchRoomListFragment();
        mSearchRoomListFragment.setArguments(args);

        // The column selector is hidden because the search fragment takes the place of the column
        // lists.
        findViewById(R.id.layout_column_select).setVisibility(View.GONE);
        switchFragment(mSearchRoomListFragment, true);
    }

    protected void startSearchUserUI(String strKeyword) {
        Bundle args = new Bundle();
        args.putString("Keyword", strKeyword);

        mSearchUserListFragment = new SearchUserListFragment();
        mSearchUserListFragment.setArguments(args);

        findViewById(R.id.layout_column_select).setVisibility(View.GONE);
        switchFragment(mSearchUserListFragment, true);
    }

    public void setUpActions() {
        mTopActionBar.addActionImageButton(R.drawable.cloud_search_button, new View.OnClickListener() {
            public void onClick(View v) {
                onClickSearch(v);
            }
        });
        ImageButton btnSearch = (ImageButton)findViewById(R.id.btn_search_start);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The keyword is read when the button is clicked, not when the screen is set up.
                String strKeyword = getTextOfView(R.id.edt_search_keyword);

                RadioGroup rgGroup = (RadioGroup)findViewById(R.id.radioGroup);
                // Returns -1 when no button is checked, and neither branch runs, so the click then
                // does nothing.
                int nRadioSel = rgGroup.getCheckedRadioButtonId();
                if(nRadioSel == R.id.radioButtonPhotoRoom) {
                    startSearchRoomUI(strKeyword);
                } else if(nRadioSel == R.id.radioButtonMeber) {
                    startSearchUserUI(strKeyword);
                }
            }
        });

        // mTopbarBell is a field inherited from the base activity, so the bell button can be
        // reached outside this method.
        mTopbarBell = mTopActionBar.addActionImageButton(R.drawable.topbar_bell, new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(PhotoRoomListMyActivity.this, FollowingNewsListActivity.class);
                startActivity(intent);
            }
        });

        // title
        mTopActionBar.setTitle("Photlas");
        // top bar
        if(m_nUserIdx == globalInfo.getUserInfo().nUserIdx && globalInfo.getUserInfo().isValidUser()) {
            // Only added when viewing your own list as a valid user. setUpActions runs once from
            // onCreate, so the check uses the state at creation time.
            mTopActionBar.addActionImageButton(R.drawable.add_friends_button, new View.OnClickListener() {
                public void onClick(View v) {
                    InviteFriendDialog inviteFriendDialog = new InviteFriendDialog(
                            "친구 초대", getDRMActivity(), 0, -1, "");
                    inviteFriendDialog.show();
                }
            });
        }
    }
    /**
     * Does nothing on someone else's list. A valid user is sent to their room list, and any other
     * user goes through updateUser instead.
     */
    public void onPhotoClick(View v) {
        UserInfo userInfo = globalInfo.getUserInfo();
        if(userInfo.nUserIdx != m_nUserIdx) return;

        if(userInfo.isValidUser()) {
            startUserRoomList(m_nUserIdx);
        } else {
            updateUser();
        }
    }

    /**
     * Fetches the viewed user's profile and fills the header views from the JSON result.
     */
    void GetMyhomeInfo() {
        new GetUserProfileTask(this, m_nUserIdx, new RequestTask.onExecuteListener(){
            @Override
            public void onExecute(JSONObject jResult) {
                // A null result leaves the header exactly as it was.
                if(jResult == null) return;
                // A missing key throws a JSONException that is only printed below. Views filled
                // before the failing key keep their new values, and the info layout stays visible
                // if it was already shown.
                try {
                    String strPhotoUrl = ServerInfo.getDownloadThumbImageUrl(jResult.getString("Photo"), true);

                    DRMRoundImageView imgUserThumb = (DRMRoundImageView)findViewById(R.id.iv_user_photo);
                    imgUserThumb.setRounded(true);
                    imgUserThumb.setCornerRadius(25f);
                    imgUserThumb.setBorderColor(getResources().getColor(R.color.light_gray));
                    imgUserThumb.setBorderWidth(2f);

                    // Shows user_no_photo_logo while loading and when no photo can be loaded.
                    DRMImageLoader.loadImageWithPicasso(PhotoRoomListMyActivity.this, imgUserThumb, strPhotoUrl,
                            R.drawable.user_no_photo_logo);

                    TextView tvDescription = (TextView)findViewById(R.id.tv_description);
                    TextView tvUserName = (TextView)findViewById(R.id.tv_user_name);
                    TextView tvRegDate = (TextView)findViewById(R.id.tv_reg_date);
                    findViewById(R.id.layout_room_info).setVisibility(View.VISIBLE);

                    tvUserName.setText(jResult.getString("Name"));
                    jResult.getString("Introduction");
                    tvDescription.setText(jResult.getString("Introduction"));
                    tvDescription.setVisibility(View.VISIBLE);
                    String strRegDate = jResult.getString("RegDate");
                    // Drops the last three characters, so a 19-character value shows its first 16.
                    // A value shorter than 3 characters throws, and the catch below swallows it.
                    tvRegDate.setText(strRegDate.substring(0, strRegDate.length()-3));
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetched on every resume, so profile changes appear when the user returns. The header
        // is hidden only when the index is 0 or below, which with the fallback in onCreate means
        // the logged-in index itself is not positive.
        if(m_nUserIdx > 0) {
            GetMyhomeInfo();
        } else {
            findViewById(R.id.layout_room_info).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this activity. It switches screens through GlobalFunc with code 4.
        GlobalFunc.switchActivity(this, 4);
    }

    public void onClickShare(View v) {
    }

    /**
     * The fragment is created only on first use. Keyword and page number are captured at that
     * moment and not updated later.
     */
    public void onPhotoListColumn01(View v){
        if(mFragmentPhotoRoomListColumn01 == null){
            mFragmentPhotoRoomListColumn01 = new PhotoRoomListCol01My(this, m_nUserIdx, m_nUserLoginIdx, mKeyword, m_nPageNo);
        }
        switchFragment(mFragmentPhotoRoomListColumn01);
    }
    public void onPhotoListColumn03(View v){
        if(mFragmentPhotoRoomListColumn03 == null){
            mFragmentPhotoRoomListColumn03 = new PhotoRoomListCol03My(getDRMActivity(), m_nUserIdx, m_nUserLoginIdx, mKeyword, m_nPageNo);
        }
        switchFragment(mFragmentPhotoRoomListColumn03);
    }

    @Override
    public void onCreatePhotoRoom(View v) {
        // Users who are not valid cannot create rooms. A non-default room is started under
        // mDefaultRoom's index, or under 0 when there is none.
        if(!globalInfo.getUserInfo().isValidUser()) return;

        ModifyRoomInfo modifyRoomInfo = new ModifyRoomInfo();
        modifyRoomInfo.setDefault(false);
        startModifyRoom1((mDefaultRoom != null) ? mDefaultRoom.nRoomIdx : 0, modifyRoomInfo);
    }
}
