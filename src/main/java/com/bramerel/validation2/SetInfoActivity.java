/*
 * Lets the user enter three short sentences, checks that each is at most 10 characters, stores
 * them in Config and the database, then opens the system camera to take a photo into a newly
 * created image file. The Load button refills the fields from the current Config values, so Config
 * is the state that both buttons share. The new file's path is kept in static fields and in
 * SharedData.
 */
package com.bramerel.validation2;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bramerel.config.Config;
import com.bramerel.config.SharedData;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.util.DatabaseManager;
import com.bramerel.util.Utils;

import java.io.File;

public class SetInfoActivity extends BaseActivity
{
    /**
     * Set by the constructor and cleared in onDestroy, so it points at this screen only while it
     * exists; the Save handler passes it to DatabaseManager.
     */
    public static SetInfoActivity _instance;
    public SetInfoActivity() { _instance = this; }

    EditText editFirst;      // 첫 번째 문장
    EditText editSecond;    // 두 번째 문장
    EditText editThird;      // 세 번째 문장

    static File tempFile;
    static String strFilePath;
    static int STATE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.acitivyt_set_info);

        editFirst = (EditText)findViewById(R.id.editFirst);
        editSecond = (EditText)findViewById(R.id.editSecond);
        editThird = (EditText)findViewById(R.id.editThird);
        editFirst.requestFocus();
        (findViewById(R.id.btnLoad)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editFirst.setText(Config.FIRST_SENTENCE);
                editSecond.setText(Config.SECOND_SENTENCE);
                editThird.setText(Config.THIRD_SENTENCE);
            }
        });

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Config is overwritten before the length check, so an over-long entry still
                // replaces the in-memory sentences; only the database save and the camera launch
                // are skipped.
                Config.FIRST_SENTENCE=editFirst.getText().toString();
                Config.SECOND_SENTENCE=editSecond.getText().toString();
                Config.THIRD_SENTENCE=editThird.getText().toString();

                // Each sentence may have up to 10 characters: an 11-character entry in any field
                // shows the msg_over_bound toast and stops here.
                if (Config.FIRST_SENTENCE.length() > 10 || Config.SECOND_SENTENCE.length() > 10 || Config.THIRD_SENTENCE.length() > 10)
                {
                    Toast.makeText(SetInfoActivity.this, R.string.msg_over_bound, Toast.LENGTH_LONG).show();
                    return;
                }

                /** 설정 키 값 DB에 저장 **/
                DatabaseManager dbManager = new DatabaseManager(_instance);
                Config.saveDRMKeywords(dbManager);

                try
                {
                    Intent intent;
                    /** Intent를 이용한 카메라 Activity 호출 **/

                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    tempFile = Utils.createImageFile();

                    Utils.galleryAddPic(tempFile.getAbsolutePath(), SetInfoActivity.this);

                    // EXTRA_OUTPUT makes the camera app write the full image into tempFile instead
                    // of returning a thumbnail, and the path is recorded before the camera starts.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    strFilePath = tempFile.getAbsolutePath();
                    // substring(0) gives the same text, so SharedData holds the same path as
                    // strFilePath.
                    SharedData.tempFilePath = strFilePath.substring(0);

                    /** 카메라 Activity에 보내는 값은 Pixel을 기준으로 함. **/
                    intent.putExtra("outputX",640);
                    intent.putExtra("outputY",480);

                    // Request code 3 tags the result this activity gets back from the camera.
                    startActivityForResult(intent, 3);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SetInfoActivity.this, "Fail to create ImageFile", Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.btnHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ResolutionSet._instance.iterateChild(findViewById(R.id.setinfo_layout));
    }

    @Override
    protected void onDestroy() {
        _instance = null;
        super.onDestroy();
    }


}
