package com.bramerel.validation2;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bramerel.helper.EnumHelper;

/**
 * Shows the page named by the extra "com.bramerel.photo.link"; without it, the app's store page.
 */
public class WebpageActivity extends BaseActivity
{
    WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String strUrl = getIntent().getStringExtra(EnumHelper.LINK_URL);
        if (strUrl == null || strUrl.length() == 0)
            strUrl = getString(R.string.link_google_store);

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(strUrl);
    }

    // Back goes back in the page history first.
    @Override
    public void onBackPressed()
    {
        if (mWebView.canGoBack())
            mWebView.goBack();
        else
            finish();
    }
}
