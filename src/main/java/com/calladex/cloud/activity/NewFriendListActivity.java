/*
 * Shows a two-tab screen that holds either a friend list fragment or a friend-application
 * fragment, starting on the tab chosen by the "MODE" intent extra. Each tab click builds a fresh
 * fragment, hands it to switchFragment and records it in mCurFragment, which later decides whether
 * accept or decline taps are acted on. Fragments report taps back through the onFragmentClick
 * overloads. A thumbnail tap opens a user's home screen or room list, and a phone tap dials.
 * Accept and decline ask for confirmation before calling the application fragment, and a name tap
 * asks the friend list fragment for shared rooms.
 */
package com.calladex.cloud.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.AppliedFriendInfo;
import com.calladex.cloud.data.BaseFriendInfo;
import com.calladex.cloud.data.BaseRoomInfo;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.fragment.NewFriendListFragment;
import com.calladex.cloud.net.GetSharedRoomListTask;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class NewFriendListActivity extends DRMActivity implements View.OnClickListener, OnFragmentClickListener{

    /**
     * Any value other than the two constants handled in initView leaves no fragment attached and
     * mCurFragment null.
     */
    private int nMode = GlobalConst.TAG_FRIEND_LIST; // 디폴트는 친구 보기 화면으로.

    private LinearLayout mLl_Tab01, mLl_Tab02;
    private ImageView mIv_Tab01, mIv_Tab02;

    /**
     * Both fragment fields are replaced on every tab click, so each holds the latest instance or
     * null if that tab was never opened.
     */
    private NewFriendListFragment mNewFriendListFragment;
    private NewApplyFriendFragment mNewApplyFriendFragment;

    /**
     * Compared by identity, not by type, when an accept or decline tap arrives.
     */
    private Fragment mCurFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_list);

        // Extras are null when the activity is started without any, so the default mode is kept.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            nMode = bundle.getInt("MODE", GlobalConst.TAG_FRIEND_LIST);
        }

        initToolbar();
        initView();
        initBottomMenu();
    }

    private void initToolbar(){

        TextView tv_Title = (TextView)findViewById(R.id.tv_toolbar_title);
        ImageButton ib_BAck = (ImageButton)findViewById(R.id.ib_toolbar_back);
        ImageButton ib_Search = (ImageButton)findViewById(R.id.ib_toolbar_search);
        ImageButton ib_Done = (ImageButton)findViewById(R.id.ib_toolbar_done);

        tv_Title.setText("친구목록");
        setTranslate(this, "친구목록", tv_Title);
        ib_Search.setVisibility(View.INVISIBLE);
        ib_Done.setVisibility(View.INVISIBLE);

        ib_BAck.setOnClickListener(this);
    }

    private void initView(){

        mLl_Tab01 = (LinearLayout) findViewById(R.id.ll_custom_tab_01);
        mLl_Tab02 = (LinearLayout) findViewById(R.id.ll_custom_tab_02);
        mIv_Tab01 = (ImageView) findViewById(R.id.iv_custom_tab_01);
        mIv_Tab02 = (ImageView) findViewById(R.id.iv_custom_tab_02);

        // 30: 친구 목록, 31: 친구 신청 목록
        if(nMode == GlobalConst.TAG_FRIEND_LIST){

            mIv_Tab01.setBackgroundResource(R.drawable.settings_friends_on);
            mIv_Tab02.setBackgroundResource(R.drawable.settings_friendsrqe_off);

            mNewFriendListFragment = new NewFriendListFragment();
            switchFragment(mNewFriendListFragment);
            mCurFragment = mNewFriendListFragment;

        }else if(nMode == GlobalConst.TAG_APPLY_FRIEND_LIST){

            mIv_Tab01.setBackgroundResource(R.drawable.settings_friends_off);
            mIv_Tab02.setBackgroundResource(R.drawable.settings_friendsrqe_on);

            mNewApplyFriendFragment = new NewApplyFriendFragment();
            switchFragment(mNewApplyFriendFragment);
            mCurFragment = mNewApplyFriendFragment;
        }

        mLl_Tab01.setOnClickListener(this);
        mLl_Tab02.setOnClickListener(this);
    }

    /**
     * 유저 공유 룸 목록
     * @param baseFriendInfo
     */
    private void showSharedRoomList(BaseFriendInfo baseFriendInfo){
        //유저의 방 목록
        final BaseFriendInfo info = baseFriendInfo;
        // The signed-in user's index is sent along with the friend's index so the task can look up
        // rooms the two share.
        int nMyUserIdx = globalInfo.getUserInfo().nUserIdx;

        GetSharedRoomListTask.onGetRoomListListner listner = new GetSharedRoomListTask.onGetRoomListListner() {

            @Override
            public void onGetRoomList(ArrayList<BaseRoomInfo> roomList) {
                // A null list ends the callback silently and no dialog appears.
                if(roomList == null)
                    return;

                String[] names = new String[roomList.size()];
                for(int i=0; i<names.length; i++){
                    names[i] = roomList.get(i).strRoomName;

                    // Each label names the room's owner: if the friend owns room "Trip" the label
                    // is "Trip (friend's name)", otherwise the signed-in user's name is appended.
                    if(roomList.get(i).nOwnerIdx == info.nUserIdx){
                        names[i] = names[i] + " (" + info.strName + ")";
                    }else{
                        names[i] = names[i] + " (" + globalInfo.getUserInfo().strName + ")";
                    }
                }

                // Picking a room only closes the dialog; the choice is not used further.
                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(NewFriendListActivity.this)
                        .setItems(names, dialogListener);

                builder.create().show();
            }
        };

        // The listener runs when the task delivers its room list, so the dialog is built only
        // after the request returns.
        GetSharedRoomListTask task = new GetSharedRoomListTask(this, nMyUserIdx, info.nUserIdx, true, listner);
        task.execute();
    }


    /*********************************************************************************
     * Listener
     *********************************************************************************/

    @Override
    public void onClick(View v) {
        // The two tab cases repeat initView's per-mode setup, swapping the on/off tab images and
        // the shown fragment.
        switch (v.getId()){
            case R.id.ib_toolbar_back:
                finish();
                break;
            case R.id.ll_custom_tab_01:
                mIv_Tab01.setBackgroundResource(R.drawable.settings_friends_on);
                mIv_Tab02.setBackgroundResource(R.drawable.settings_friendsrqe_off);

                // A new instance is created even when this tab is already showing, so its list is
                // rebuilt each time.
                mNewFriendListFragment = new NewFriendListFragment();
                switchFragment(mNewFriendListFragment);
                mCurFragment = mNewFriendListFragment;
                break;
            case R.id.ll_custom_tab_02:
                mIv_Tab01.setBackgroundResource(R.drawable.settings_friends_off);
                mIv_Tab02.setBackgroundResource(R.drawable.settings_friendsrqe_on);

                mNewApplyFriendFragment = new NewApplyFriendFragment();
                switchFragment(mNewApplyFriendFragment);
                mCurFragment = mNewApplyFriendFragment;
                break;
        }
    }

    /**
     * The next three overloads are required by OnFragmentClickListener and ignore their taps.
     */
    @Override
    public void onFragmentClick(int id, ArrayList<PictureItem> selectedList) {
    }

    @Override
    public void onFragmentClick(int id, String strInfo, ArrayList<PictureItem> selectedList) {
    }

    @Override
    public void onFragmentClick(int id) {
    }

    @Override
    public void onFragmentClick(int id, String... strInfo) {
        if(id == R.id.iv_friend_list_user_thumbnail){
            // strInfo[0] must be a decimal user index; Integer.valueOf throws
            // NumberFormatException otherwise, and an empty array throws
            // ArrayIndexOutOfBoundsException.
            startUserRoomList(Integer.valueOf(strInfo[0]));
        }else if(id == R.id.tv_friend_list_user_phone){
            makePhoneCall(strInfo[0]);
        }
    }

    @Override
    public void onFragmentClick(int id, String strInfo) {
        if(id == R.id.iv_friend_list_user_thumbnail){
            // This single-string overload passes the index as a String extra, while the varargs
            // overload parses it to an int for a different screen.
            Intent intent = new Intent(this, UserHomeActivity.class);
            intent.putExtra("USER_INDEX", strInfo);
            // If UserHomeActivity is already in the task, the activities above it are closed
            // instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onFragmentClick(int id, Object oInfo) {
        switch (id){
            case R.id.ib_friend_list_accept:
                // oInfo must be an AppliedFriendInfo, or the cast throws ClassCastException.
                final AppliedFriendInfo acceptedUser = (AppliedFriendInfo) oInfo;

                // Taps arriving while the friend list tab is current are ignored.
                if(mCurFragment == mNewApplyFriendFragment){
                    showConfirmDialog("방입장", acceptedUser.strName + "님의 " + acceptedUser.strRoomName + "방입장을 승인하시겠습니까?",
                            new Runnable() {

                                @Override
                                public void run() {
                                    // The field is read when the user confirms, so it targets
                                    // whichever application fragment is current at that moment;
                                    // true means accept.
                                    mNewApplyFriendFragment.acceptFriend(true, acceptedUser);
                                }
                            });
                }
                break;
            case R.id.ib_friend_list_decline:
                final AppliedFriendInfo declinedUser =(AppliedFriendInfo) oInfo;

                if(mCurFragment == mNewApplyFriendFragment){
                    showConfirmDialog("방입장", declinedUser.strName + "님의 " + declinedUser.strRoomName + "방입장을 거부하시겠습니까?",
                            new Runnable() {

                                @Override
                                public void run() {
                                    // false sends the same request as a decline.
                                    mNewApplyFriendFragment.acceptFriend(false, declinedUser);
                                }
                            });
                }
                break;
            case R.id.tv_friend_list_user_name:
                // Delegates to the friend list fragment's own showSharedRoomList rather than this
                // activity's private one, and needs that fragment to have been created.
                mNewFriendListFragment.showSharedRoomList((BaseFriendInfo) oInfo);
                break;
        }
    }
}
