/*
 * Shows the version screen, where Home closes it and tapping textView1 opens WebpageActivity. The
 * constructor records the instance in the static _instance, and onDestroy clears it.
 */
package com.bramerel.validation2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bramerel.helper.ResolutionSet;

public class VersionActivity extends BaseActivity
{
    public static VersionActivity _instance;

    public VersionActivity() { _instance = this; }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_version);

        (findViewById(R.id.btnHome)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        (findViewById(R.id.textView1)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Starts WebpageActivity with no extras, so no com.bramerel.photo.link value is
                // passed, unlike SettingActivity.openWebPage.
                startActivity(new Intent(VersionActivity.this, WebpageActivity.class));
            }
        });

        // Called after setContentView and the listeners, once the versionlayout view exists and
        // can be passed in.
        ResolutionSet._instance.iterateChild(findViewById(R.id.versionlayout));
    }

    @Override
    protected void onDestroy() {
        _instance = null;
        super.onDestroy();
    }

}
