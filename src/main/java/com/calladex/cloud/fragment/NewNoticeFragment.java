/*
 * Shows the signed-in user's following-news feed as a pull-to-refresh list that loads one page per
 * request and grows by appending. loadData runs a GetFollowingNewsListTask for page m_nPage. Its
 * callback adds the page to mNewsList, advances the page counter and turns pulling from the end on
 * or off, so each pull fetches the next page. Opening the screen also zeroes the stored badge
 * count and starts BadgeIntentService with a count of 0. A row tap marks the item read and opens a
 * screen chosen by the news type.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calladex.cloud.activity.ChatActivity;
import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.IndividualPhotoDetailActivity;
import com.calladex.cloud.activity.NewFriendListActivity;
import com.calladex.cloud.activity.ScrapListActivity;
import com.calladex.cloud.activity.StoryRoomActivity;
import com.calladex.cloud.activity.UserHomeActivity;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.BaseFriendInfo;
import com.calladex.cloud.data.FollowingNewsInfo;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.fragment.adapter.NoticeAdapter;
import com.calladex.cloud.net.GetFollowingNewsListTask;
import com.calladex.cloud.net.NewGetPhotoInfoTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.BadgeIntentService;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class NewNoticeFragment extends DRMFragment implements PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
    private DRMActivity mActivity;
    private PullToRefreshListView mPTRNotice;
    private NoticeAdapter mAdapter;
    /**
     * The one list that loadData appends to and that initList hands to the adapter; this class
     * only appends to it, so rows stay in load order and earlier pages are kept.
     */
    private ArrayList<FollowingNewsInfo> mNewsList = new ArrayList<>();

    /**
     * Page index sent with the next request; it starts at 0 and only advances after a non-null
     * response, so a failed load asks for the same page again.
     */
    private int m_nPage = 0;
    private int m_nTotalCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_custom_list, container, false);

        mPTRNotice = (PullToRefreshListView) v.findViewById(R.id.ptr_custom_list);
        mPTRNotice.setOnRefreshListener(this);
        mPTRNotice.setOnItemClickListener(this);

        // initList has to run before loadData so that mAdapter exists when the load callback calls
        // notifyDataSetChanged.
        initList(mNewsList);
        loadData();

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (DRMActivity) activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stores 0 under the badge-count preference and sends the same 0 to BadgeIntentService, so
        // viewing this screen clears the pending count.
        PrefManager.savePrefInt(mActivity, "BADGE_COUNT", 0);

        Intent badgeIntent = new Intent(getActivity(), BadgeIntentService.class);
        badgeIntent.putExtra("badgeCount", 0);
        getActivity().startService(badgeIntent);
    }

    public void loadData() {
        // The fourth argument is true only for the first request, when m_nPage is still 0; later
        // pulls pass false with the incremented page index.
        GetFollowingNewsListTask task = new GetFollowingNewsListTask(mActivity, mActivity.globalInfo.getUserInfo().nUserIdx, m_nPage, m_nPage == 0, new GetFollowingNewsListTask.onGetFollowingNewsListListner() {
            @Override
            public void onGetFollowingNewsList(ArrayList<FollowingNewsInfo> arrNews, int nMaxCount, boolean bCanMore) {
                // Stops the refresh indicator before the null check, so it is cleared even when
                // the request yields no data.
                mPTRNotice.onRefreshComplete();

                if (arrNews == null) return;

                m_nPage++;
                mNewsList.addAll(arrNews);
                m_nTotalCount = nMaxCount;

                // PULL_FROM_END means only a pull at the bottom fires onRefresh, which loads the
                // next page; DISABLED stops further pulls once the server reports no more pages.
                if (bCanMore)
                    mPTRNotice.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                else
                    mPTRNotice.setMode(PullToRefreshBase.Mode.DISABLED);

                mAdapter.notifyDataSetChanged();

                // Clears the shared new-news flag in the global info after each successful page
                // load.
                mActivity.globalInfo.setExistNews(false);
            }
        });

        task.execute();
    }

    public void initList(ArrayList<FollowingNewsInfo> arrNews) {
        // Called with mNewsList, so loadData can show new pages with notifyDataSetChanged on this
        // adapter instead of building a new one.
        mAdapter = new NoticeAdapter(getActivity(), R.layout.row_my_notice, arrNews);

        mPTRNotice.setAdapter(mAdapter);
    }

    public void onClickHandler(View v) {
        switch (v.getId()) {
            case R.id.ll_my_notification_friend_thumbnail:
                // The view's tag holds the row index into mNewsList with no header offset, unlike
                // onItemClick; a tag that is not an Integer throws on this cast.
                int nPosition = (int) v.getTag();

                // Only a photoStatus of exactly "YES" opens the poster's home screen; anything
                // else shows a toast and stops.
                if(!mNewsList.get(nPosition).photoStatus.equals("YES")){
                    mActivity.showToast("사진이 이미 삭제되었습니다.");
                    return;
                }

                Intent friendIntent = new Intent(getActivity(), UserHomeActivity.class);
                friendIntent.putExtra("USER_INDEX", String.valueOf(mNewsList.get(nPosition).nUserIdx));
                startActivity(friendIntent);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header row, so positions are offset by one
        if (!mNewsList.get(position - 1).isRead()) {
            mNewsList.get(position - 1).setRead(true);
        }

        mAdapter.notifyDataSetChanged();

        // Types are tested in this order and only the first match opens a screen; an item matching
        // none of them is only marked read.
        FollowingNewsInfo newsInfo = mNewsList.get(position - 1);
        if (newsInfo.isApply()) {
            Intent friendListIntent = new Intent(getActivity(), NewFriendListActivity.class);
            friendListIntent.putExtra("MODE", GlobalConst.TAG_APPLY_FRIEND_LIST);
            startActivity(friendListIntent);
        } else if (newsInfo.isMemo()) {
            BaseFriendInfo bfi = new BaseFriendInfo();
            bfi.nUserIdx = newsInfo.nUserIdx;
            bfi.strPhoto = newsInfo.strUserPhoto;
            bfi.strName = newsInfo.strUserName;

            Intent memoIntent = new Intent(getActivity(), ChatActivity.class);
            memoIntent.putExtra("ROOM_INDEX", String.valueOf(newsInfo.nRoomIdx));
            memoIntent.putExtra("MODE", GlobalConst.TAG_CHAT_LIST);
            memoIntent.putExtra("FRIEND", bfi);
            startActivity(memoIntent);
        } else if (newsInfo.isScrap()) {
            Intent recommIntent = new Intent(getActivity(), ScrapListActivity.class);
            recommIntent.putExtra("MODE", 1);
            startActivity(recommIntent);
        } else if (newsInfo.isComment() || newsInfo.isLike()) {
            // A photo index of 0 means the comment or like targets the room itself, so the story
            // room opens directly; otherwise the photo's details are fetched first.
            if (newsInfo.nPhotoIdx == 0) {
                Intent intent = new Intent(getActivity(), StoryRoomActivity.class);
                intent.putExtra("NO", String.valueOf(newsInfo.nRoomIdx));
                startActivity(intent);
            } else {
                NewGetPhotoInfoTask photoInfoTask = new NewGetPhotoInfoTask(getActivity(), newsInfo.nPhotoIdx, true, new NewGetPhotoInfoTask.onGetPhotoInfoListner() {
                    @Override
                    public void onGetPhotoInfo(PictureItem itemInfo) {
                        // A null result opens nothing; otherwise the single photo is wrapped in a
                        // one-item list for the detail screen.
                        if (itemInfo != null) {
                            ArrayList<PictureItem> arrPictures = new ArrayList<>();

                            arrPictures.add(itemInfo);

                            Intent intent = new Intent(getActivity(), IndividualPhotoDetailActivity.class);
                            intent.putExtra("PHOTO_INDEX", itemInfo.getFileName());
                            intent.putExtra("ROOM_IDX", String.valueOf(newsInfo.nRoomIdx));
                            intent.putExtra("PICTURE", arrPictures);
                            startActivity(intent);
                        }
                    }
                });

                photoInfoTask.execute();
            }
        }
    }
}
