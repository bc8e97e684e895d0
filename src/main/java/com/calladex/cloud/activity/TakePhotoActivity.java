/*
 * Lets the user edit three sentences, prefilled from Config's static fields after the stored
 * profile is loaded. The camera button copies the edited text back into those fields and then
 * calls onDRMClick. A static _instance refers to the live activity from construction until
 * onDestroy clears it.
 */
package com.calladex.cloud.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;

import com.bramerel.config.Config;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.util.DatabaseManager;
import com.bramerel.validation2.R;

public class TakePhotoActivity extends DRMActivity {

    public static TakePhotoActivity _instance;

    public TakePhotoActivity() {
        // Set in the constructor, so the static reference exists even before onCreate runs.
        _instance = this;
    }

    EditText editFirst;
    EditText editSecond;
    EditText editThird;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);

        setTextOfView(R.id.tv_camera_description, Html.fromHtml(getString(R.string.camera_description)));
        setTextOfView(R.id.tv_camera_description_1, Html.fromHtml(getString(R.string.camera_description_1)));
        // The listener reads the edit boxes only when clicked, by which time onCreate has assigned
        // them below.
        findViewById(R.id.btn_to_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Config.FIRST_SENTENCE = editFirst.getText().toString();
                Config.SECOND_SENTENCE = editSecond.getText().toString();
                Config.THIRD_SENTENCE = editThird.getText().toString();

                onDRMClick();
            }
        });

        // Called before the boxes are filled from Config's sentence fields, which they read right
        // after.
        Config.loadUserProfile(new DatabaseManager(this));

        editFirst = findViewById(R.id.editFirst);
        editFirst.setText(Config.FIRST_SENTENCE);
        editSecond = findViewById(R.id.editSecond);
        editSecond.setText(Config.SECOND_SENTENCE);
        editThird = findViewById(R.id.editThird);
        editThird.setText(Config.THIRD_SENTENCE);

        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cleared so the static field does not keep the destroyed activity reachable.
        _instance = null;

        super.onDestroy();
    }

}
