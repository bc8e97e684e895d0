/*
 * Shows the settings menu and routes its buttons. The link buttons open WebpageActivity with a URL
 * string taken from resources, Info switches to HelpActivity, and Home closes the screen. Each
 * registered button shares the one onClick in this class, which picks the action by view id.
 */
package com.bramerel.validation2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bramerel.helper.ResolutionSet;

public class SettingActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Set in the constructor and cleared in onDestroy, so it is non-null only while this screen
     * exists.
     */
    static public SettingActivity _instance;
    public SettingActivity()
    {
        _instance = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        findViewById(R.id.btnHome).setOnClickListener(this);
        findViewById(R.id.btnInfo).setOnClickListener(this);
        findViewById(R.id.btnSetting).setOnClickListener(this);
        findViewById(R.id.btnNotice).setOnClickListener(this);
        findViewById(R.id.btnPolicy).setOnClickListener(this);
        findViewById(R.id.btnHelpQA).setOnClickListener(this);
        findViewById(R.id.btnVersion).setOnClickListener(this);
        findViewById(R.id.btnBackup).setOnClickListener(this);
        findViewById(R.id.btnAccount).setOnClickListener(this);
        findViewById(R.id.btnLink).setOnClickListener(this);

        ResolutionSet._instance.iterateChild(findViewById(R.id.setting_layout));
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.btnLink:
                openWebPage(R.string.link_main_page);
                break;

            case R.id.btnNotice:
                openWebPage(R.string.link_google_store);
                break;

            case R.id.btnHelpQA:        // 도움말 및 Q&A
                openWebPage(R.string.link_google_store);
                break;

            case R.id.btnInfo:
                // finish() after starting HelpActivity takes settings off the back stack, so Back
                // from help returns to the screen that was shown before settings.
                startActivity(new Intent(this, HelpActivity.class));
                finish();
                break;

            case R.id.btnHome:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * nID is a string resource. The resolved text is passed under "com.bramerel.photo.link".
     */
    void openWebPage(int nID)
    {
        Intent intent = new Intent(SettingActivity.this, WebpageActivity.class);

        // getString resolves the resource at click time, so the extra carries the text of the
        // resource for the current locale.
        intent.putExtra("com.bramerel.photo.link", getString(nID));
        startActivity(intent);
    }

    @Override
    protected  void onDestroy()
    {
        _instance = null;
        super.onDestroy();
    }

}
