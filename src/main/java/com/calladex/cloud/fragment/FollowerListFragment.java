/*
 * Shows, in a pull-to-refresh list, the users returned by the follower-list request for the
 * current user. Creating the view and each pull run loadData. loadData sends
 * GetNewFollowerListTask with the user index from the activity's shared info, parses "Users" into
 * FollowerItem rows in server order and hands them to initList. initList sets an adapter only when
 * there are rows or one already exists. The follow button sends a FollowClickTask for the tapped
 * row's user and reloads on a non-null answer; users who are not logged in go to the login screen.
 */
package com.calladex.cloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.calladex.cloud.activity.NewLoginActivity;
import com.calladex.cloud.data.FollowerItem;
import com.calladex.cloud.fragment.adapter.FollowerListAdapter;
import com.calladex.cloud.net.FollowClickTask;
import com.calladex.cloud.net.GetNewFollowerListTask;
import com.calladex.cloud.net.RequestTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowerListFragment extends DRMFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
    private String strUserIdx;
    private PullToRefreshListView mPTRFollow;
    private ArrayList<FollowerItem> mArrFollower;
    private FollowerListAdapter mAdapter;

    private int nPageNo = 0;
    private boolean m_IsRemain = true;

    public static FollowerListFragment newInstance(Bundle args) {
        FollowerListFragment fragment = new FollowerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getArguments();
        if(data != null) {
            strUserIdx = data.getString("USER_INDEX", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_custom_list, container, false);

        mPTRFollow = (PullToRefreshListView)rootView.findViewById(R.id.ptr_custom_list);
        mPTRFollow.setOnRefreshListener(this);
        loadData();

        return rootView;
    }

    public void loadData(){
        // Taken from the activity's shared user info on each load.
        int nUserIdx = mActivity.globalInfo.getUserInfo().nUserIdx;

        GetNewFollowerListTask followerListTask = new GetNewFollowerListTask(mActivity, nUserIdx, true, new RequestTask.onExecuteListener() {
            @Override
            public void onExecute(JSONObject jsonRtnData) {
                // Ends the pull animation before any parsing, so a null or bad response still
                // stops the spinner.
                mPTRFollow.onRefreshComplete();
                if (jsonRtnData != null)
                {
                    try
                    {
                        // Server에서 온 순서대로 쌓임.
                        mArrFollower = new ArrayList<FollowerItem>();

                        // Without a "Users" key the JSONException is printed and initList is not
                        // called, so the old adapter stays on screen.
                        JSONArray jsonArray = jsonRtnData.getJSONArray("Users");
                        for(int i=0; i<jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String strUserIdx = jsonObject.optString("UserIdx");
                            String strName = jsonObject.optString("UserName");
                            String strUserImg = jsonObject.optString("Photo");
                            String Comment = jsonObject.optString("UserIntro");
                            String isFollowing = jsonObject.optString("is_follow");
                            // isPrivate 등은 사용하지 않으므로 ""
                            FollowerItem item = new FollowerItem(strUserIdx, strName, strUserImg, "", "", Comment, isFollowing);
                            mArrFollower.add(item);
                        }

                        // An empty first result sets no adapter; an empty reload clears rows from
                        // an earlier load.
                        initList(mArrFollower);
                    }catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

        followerListTask.execute();
    }

    public void initList(ArrayList<FollowerItem> arrFollower){
        if(arrFollower.size() > 0 || mAdapter != null)
        {
            // Built with its last flag false, while FollowListFragment passes true for the same
            // adapter.
            mAdapter = new FollowerListAdapter(getActivity(), R.layout.row_custom_list, arrFollower, false);
            mPTRFollow.setAdapter(mAdapter);
        }
    }

    public void onClickHandler(View view) {
        if (view.getId() == R.id.ib_custom_list_add_following) {
            // The button's tag must be the row's position in mArrFollower as an Integer.
            int nPosition = (Integer) view.getTag();

            if (globalInfo.isLogined()) {
                // The row's user index comes from mArrFollower, so it relies on the field matching
                // the adapter's rows.
                FollowClickTask followClickTask = new FollowClickTask(getActivity(), String.valueOf(globalInfo.getUserInfo().nUserIdx), mArrFollower.get(nPosition).getStrUserIdx(), false, new RequestTask.onExecuteListener() {
                    @Override
                    public void onExecute(JSONObject jsonRtnData) {
                        if (jsonRtnData != null) {
                            // 팔로우 완료! 갱신필요.
                            loadData();
                        }
                    }
                });
                followClickTask.execute();
            }else{
                Toast.makeText(getActivity(), getString(R.string.msg_available_after_login), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                // Closes the activities above an existing login screen in the task instead of
                // stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull reruns the same full request as the first load.
        loadData();
    }
}
