/*
 * Shows the notifications web page in a WebView built in code to fill its parent, with JavaScript
 * and script-opened windows allowed, and covers it with a loading dialog until the page finishes
 * loading.
 */
package com.calladex.cloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.calladex.cloud.dialog.LoadingDialog;
import com.calladex.cloud.net.ServerInfo;

public class NoticeFragment extends DRMFragment {

    LoadingDialog dlgLoading;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(mActivity);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        webView.setLayoutParams(params);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(ServerInfo.toServerUrl("https://app.newbrand.example/mobile/notifications/"));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dlgLoading.dismiss();
            }
        });
        // Assigned after the client is set; onPageFinished arrives later on the UI thread, after
        // this method returns, so it finds the dialog here.
        dlgLoading = new LoadingDialog(mActivity);
        dlgLoading.show();
        return webView;
    }
}
