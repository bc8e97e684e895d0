/*
 * Keeps a loading dialog over the notifications web page until its load finishes. The layout's
 * pull-to-refresh list is fed separately by loadData: the Notis array of a GetAllNotificationsTask
 * response is parsed into NotificationsItem objects, and initList installs a new adapter for them
 * when there is at least one. onCreateView does not call loadData, so the list gets rows only once
 * loadData runs, for instance from a pull on the list. Tapping a row's arrow toggles that item's
 * selected state and redraws the list.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.data.NotificationsItem;
import com.calladex.cloud.dialog.LoadingDialog;
import com.calladex.cloud.fragment.adapter.NotificationsAdapter;
import com.calladex.cloud.net.GetAllNotificationsTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.ServerInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the full notifications page in the layout's WebView. It also holds list code that loads
 * JSON notifications through loadData and pull-to-refresh.
 */
public class NotificationsFragment extends DRMFragment implements PullToRefreshBase.OnRefreshListener<ListView>{
    private DRMActivity mActivity;
    private NotificationsAdapter mAdapter;
    private PullToRefreshListView mPTRNotifications;

    /**
     * List behind the current adapter; it stays null until a load returns at least one item, and
     * onClickHandler indexes into it.
     */
    private ArrayList<NotificationsItem> mArrNotification;

    private LoadingDialog dlgLoading;

    /**
     * Attaches the arguments before the fragment is added, so the framework keeps them when it
     * recreates the fragment.
     */
    public static NotificationsFragment newInstance(Bundle bundle) {
        NotificationsFragment nf = new NotificationsFragment();
        nf.setArguments(bundle);
        return nf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notification, container, false);
        mPTRNotifications = (PullToRefreshListView) v.findViewById(R.id.ptr_notifications);

        WebView webview = (WebView)v.findViewById(R.id.webview_notice);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // A wide viewport lets the page's viewport meta tag set the layout width rather than the
        // WebView width.
        webview.getSettings().setUseWideViewPort(true);
        webview.loadUrl(ServerInfo.toServerUrl("https://app.newbrand.example/mobile/notifications_full"));
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView viewTest, String urlTest) {
                dlgLoading.dismiss();
            }
        });
        dlgLoading = new LoadingDialog(mActivity);
        dlgLoading.show();

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = (DRMActivity) activity;
    }

    public void loadData() {
        // Each non-null response builds a new list from scratch, so a refresh replaces the shown
        // list instead of appending to it. A JSONException stops parsing and leaves the partly
        // built list unshown.
        GetAllNotificationsTask getANT = new GetAllNotificationsTask(mActivity, true, new RequestTask.onExecuteListener() {
            @Override
            public void onExecute(JSONObject json) {
                if (json != null) {
                    try {
                        ArrayList<NotificationsItem> arrNotification = new ArrayList<>();

                        // getJSONArray, unlike the optString calls below, throws when Notis is
                        // missing or not an array.
                        JSONArray notiArr = json.getJSONArray("Notis");

                        for (int i = 0; i < notiArr.length(); i++) {
                            JSONObject notiJson = notiArr.getJSONObject(i);

                            // optString yields an empty string for a missing key, so absent fields
                            // become empty text rather than failing the parse.
                            String idx = notiJson.optString("Idx");
                            String title = notiJson.optString("Title");
                            String content = notiJson.optString("Content");
                            String regDate = notiJson.optString("RegDate");
                            String url = notiJson.optString("BigPictureUrl");

                            NotificationsItem notiItem = new NotificationsItem(idx, title, content, regDate, url, false);

                            arrNotification.add(notiItem);
                        }

                        initList(arrNotification);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        getANT.execute();

    }

    public void initList(ArrayList<NotificationsItem> arrNotifications) {
        // An empty result keeps the previous adapter and list, so a refresh that returns no
        // notifications leaves the old rows on screen.
        if (arrNotifications.size() > 0) {
            mArrNotification = arrNotifications;

            // The adapter is given the same list stored in mArrNotification, so onClickHandler
            // changes that list in place and notifies this adapter.
            mAdapter = new NotificationsAdapter(getActivity(), R.layout.row_notification, arrNotifications);
            mPTRNotifications.setAdapter(mAdapter);
        }

    }

    public void onClickHandler(View v) {
        switch (v.getId()) {
            case R.id.ib_notification_arrow:
                // The tag holds the row index into mArrNotification; this needs a prior non-empty
                // load, since the list is null until then.
                int nPosition = (int) v.getTag();

                if (mArrNotification.get(nPosition).isSelect()) {
                    mArrNotification.get(nPosition).setSelect(false);
                } else {
                    mArrNotification.get(nPosition).setSelect(true);
                }

                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Each pull refetches the whole notifications list; there is no page index.
        loadData();
    }
}
