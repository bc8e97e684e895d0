/*
 * Hosts the settings and profile screens in one activity, swapping one fragment at a time into its
 * content area. The "MODE" extra picks the first screen. Fragments report taps through the click
 * and replace callbacks, which map view ids or GlobalConst types to the local fragment tags that
 * changeFragment handles. mCurrFragment records the fragment on screen, and both the hardware back
 * key and the toolbar back button compare it with the fragment fields to pick the previous screen.
 * Profile photos go from the camera or gallery through a square crop to an upload, after which the
 * profile fragment's thumbnail is refreshed.
 */
package com.calladex.cloud.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.fragment.ChangePwFragment;
import com.calladex.cloud.fragment.LangFragment;
import com.calladex.cloud.fragment.NewProfileFragment;
import com.calladex.cloud.fragment.PhoneNumFragment;
import com.calladex.cloud.fragment.SettingsFragment;
import com.calladex.cloud.fragment.SlideShowSpeedFragment;
import com.calladex.cloud.net.NewGetUserProfileTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.UploadTask;
import com.bramerel.validation2.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class SettingsActivity extends DRMActivity implements OnFragmentClickListener, View.OnClickListener, OnFragmentReplaceListener {
    private TextView mTv_Title;
    public ImageButton mIb_Done;

    private SettingsFragment mSettingsFragment;
    private NewProfileFragment mNewProfileFragment;
    private ChangePwFragment mChangePwFragment;
    private SlideShowSpeedFragment mSlideShowSpeedFragment;
    private LangFragment mLangFragment;
    private PhoneNumFragment mPhoneNumFragment;

    /**
     * Local tags accepted only by changeFragment; they are a separate number space from the
     * GlobalConst mode values held in nMode and passed to onFragmentReplace.
     */
    private final int TAG_SETTINGS = 0;
    private final int TAG_NEW_PROFILE = 1;
    private final int TAG_CHANGE_PW = 2;
    private final int TAG_SLIDE_SHOW_SPEED = 3;
    private final int TAG_LANG = 4;
    private final int TAG_PHOTO_NUMBER = 5;

    /**
     * Reference to the fragment on screen. Back handling compares it by identity with the fields
     * above, which works because each changeFragment case stores the same new instance both in its
     * own field and here.
     */
    private Fragment mCurrFragment;
    /**
     * Path of the file the camera writes to; it is set before the camera starts and read back when
     * the camera result arrives.
     */
    private String strCapturePath = "";
    /**
     * Path of the cropped output file; uploadPhoto sends this file and then shows it as the
     * thumbnail.
     */
    private String strCropPath = "";

    // 20: settings, 21: profile, 22: profile right after sign-up
    private int nMode = GlobalConst.TAG_SETTINGS;
    /**
     * These request codes only need to differ from each other, so that onActivityResult can tell
     * the camera, gallery and crop results apart.
     */
    public static final int REQ_GALLERY = 34;
    public static final int REQ_CAMERA = 17;
    public static final int REQ_CROP = 51;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // With no extras, or no "MODE" key, nMode keeps its settings default.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            nMode = extras.getInt("MODE", GlobalConst.TAG_SETTINGS);
        }

        // initToolbar must run before initView, because changeFragment writes to the title view
        // and the done button that initToolbar looks up.
        initToolbar();
        initView();
        initBottomMenu();

    }

    private void initToolbar() {
        mTv_Title = findViewById(R.id.tv_toolbar_title);

        TextView tv_SubTitle = findViewById(R.id.tv_toolbar_sub_title);
        ImageButton ib_Back = findViewById(R.id.ib_toolbar_back);
        ImageButton ib_Search = findViewById(R.id.ib_toolbar_search);

        mIb_Done = findViewById(R.id.ib_toolbar_done);

        tv_SubTitle.setVisibility(View.GONE);
        ib_Search.setVisibility(View.INVISIBLE);

        ib_Back.setOnClickListener(this);
    }

    private void initView() {
        // A mode that matches neither branch shows no fragment and leaves mCurrFragment null.
        if (nMode == GlobalConst.TAG_SETTINGS) {
            changeFragment(TAG_SETTINGS);
        } else if (nMode == GlobalConst.TAG_NEW_PROFILE || nMode == GlobalConst.TAG_SIGN_UP_NEW_PROFILE) {
            changeFragment(TAG_NEW_PROFILE);
        }
    }

    public void initDone() {

    }

    /**
     * Offers a two-item picker: index 0 opens the camera and any other index opens the gallery.
     * Either result comes back through onActivityResult and goes on to performCrop.
     */
    public void setThumbnailPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(R.array.photo_items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0)
                    takePicture();
                else
                    selectPhoto();
            }
        });

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    private void takePicture() {
        try {
            // The target file is created first and its path is remembered, because the camera
            // writes to EXTRA_OUTPUT and the REQ_CAMERA branch crops that file by path instead of
            // reading the result intent.
            File file = GlobalFunc.createImageFile();
            strCapturePath = file.getAbsolutePath();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            intent.putExtra("return-data", true);

            startActivityForResult(intent, REQ_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Unable to open the camera.");
        }
    }

    private void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(intent, REQ_GALLERY);
    }

    /**
     * Each case builds a fresh fragment, sets the toolbar title, shows the done button on every
     * screen but the settings list, and records the fragment as current. An unknown tag changes
     * nothing.
     */
    private void changeFragment(int tag) {
        switch (tag) {
            case TAG_SETTINGS:
                mIb_Done.setVisibility(View.GONE);
                mTv_Title.setText("설정");
                setTranslate(this, "설정", mTv_Title);
                mSettingsFragment = new SettingsFragment();
                switchFragment(mSettingsFragment);
                mCurrFragment = mSettingsFragment;
                break;
            case TAG_NEW_PROFILE:
                mIb_Done.setVisibility(View.VISIBLE);
                mTv_Title.setText("프로필");
                setTranslate(this, "프로필", mTv_Title);
                mNewProfileFragment = new NewProfileFragment();
                switchFragment(mNewProfileFragment);
                mCurrFragment = mNewProfileFragment;
                break;
            case TAG_CHANGE_PW:
                mIb_Done.setVisibility(View.VISIBLE);
                mTv_Title.setText("비밀번호 변경");
                setTranslate(this, "비밀번호 변경", mTv_Title);
                mChangePwFragment = new ChangePwFragment();
                switchFragment(mChangePwFragment);
                mCurrFragment = mChangePwFragment;
                break;
            case TAG_SLIDE_SHOW_SPEED:
                mIb_Done.setVisibility(View.VISIBLE);
                mTv_Title.setText("슬라이드쇼");
                setTranslate(this, "슬라이드쇼", mTv_Title);
                mSlideShowSpeedFragment = new SlideShowSpeedFragment();
                switchFragment(mSlideShowSpeedFragment);
                mCurrFragment = mSlideShowSpeedFragment;
                break;
            case TAG_LANG:
                mIb_Done.setVisibility(View.VISIBLE);
                mTv_Title.setText("언어");
                setTranslate(this, "언어", mTv_Title);
                mLangFragment = new LangFragment();
                switchFragment(mLangFragment);
                mCurrFragment = mLangFragment;
                break;
            case TAG_PHOTO_NUMBER:
                mIb_Done.setVisibility(View.VISIBLE);
                mTv_Title.setText("전화번호");
                setTranslate(this, "전화번호", mTv_Title);
                mPhoneNumFragment = new PhoneNumFragment();
                switchFragment(mPhoneNumFragment);
                mCurrFragment = mPhoneNumFragment;
                break;
        }
    }

    @Override
    public void onFragmentReplace(String value) {

    }

    @Override
    public void onFragmentReplace(int type, ArrayList<PictureItem> pictureItems) {

    }

    @Override
    public void onFragmentClick(int tag, Object param) {
    }

    @Override
    public void onFragmentClick(int tag, String strPhoto) {

    }

    @Override
    public void onFragmentClick(int tag, ArrayList<PictureItem> pictureItems) {

    }

    @Override
    public void onFragmentClick(int tag, String title, ArrayList<PictureItem> pictureItems) {

    }

    @Override
    public void onFragmentClick(int tag, String... params) {

    }

    /**
     * The tag is the id of the view tapped inside a fragment. Settings rows open sub-screens, the
     * thumbnail button opens the photo picker, the phone row opens the phone screen, and the
     * withdraw button returns to NewMainActivity.
     */
    @Override
    public void onFragmentClick(int tag) {
        switch (tag) {
            case R.id.ll_settings_profile:
                changeFragment(TAG_NEW_PROFILE);
                break;
            case R.id.ll_settings_change_pw:
                changeFragment(TAG_CHANGE_PW);
                break;
            case R.id.ll_settings_slide_show:
                changeFragment(TAG_SLIDE_SHOW_SPEED);
                break;
            case R.id.ll_settings_language:
                changeFragment(TAG_LANG);
                break;
            case R.id.ib_new_profile_thumbnail_upload:
                setThumbnailPopup();
                break;
            case R.id.ll_new_profile_phone_num:
                changeFragment(TAG_PHOTO_NUMBER);
                break;
            case R.id.btn_new_profile_user_with_draw:
                Intent intent = new Intent(SettingsActivity.this, NewMainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing NewMainActivity in the task and
                // closes the activities above it; this activity then finishes as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Asks an external crop activity for a 480 by 480 square (aspect 1:1, scaled up if smaller) of
     * the given image. The result is written to a newly created file whose path goes into
     * strCropPath. A null uri does nothing.
     */
    private void performCrop(Uri uri) {
        if (uri == null)
            return;

        try {

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");

            // crop
            intent.putExtra("crop", "true");
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 480);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            File file = GlobalFunc.createImageFile();
            strCropPath = file.getAbsolutePath().substring(0);

            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

            startActivityForResult(intent, REQ_CROP);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Unable to crop the photo.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results stop here, so a cancelled crop neither uploads nor changes
        // the thumbnail.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case REQ_CAMERA: {
                // The camera result is read from the file chosen in takePicture, not from the
                // intent.
                performCrop(Uri.fromFile(new File(strCapturePath)));

                break;
            }
            case REQ_GALLERY: {
                performCrop(intent.getData());
                break;
            }
            case REQ_CROP: {
                // The crop already wrote its output to strCropPath, so the upload needs no data
                // from the result intent.
                uploadPhoto();
                break;
            }
        }
    }

    /**
     * Uploads the cropped file to the upload endpoint keyed by the user's nUserIdx. When the
     * upload reports success, it fetches the user profile again and then shows the local cropped
     * file as the thumbnail.
     */
    void uploadPhoto() {

        String strURL = "https://app.gallery-cloud.example/netproc/upload_photo/" + globalInfo.getUserInfo().nUserIdx;

        new UploadTask(this, strURL, strCropPath, new UploadTask.onUploadListener() {
            @Override
            public void onProgress(Long total, Long progress) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onUpload(JSONObject json) {
                final String strGetUrl = "http://app.gallery-cloud.example/netproc/upload_photo/" + globalInfo.getUserInfo().nUserIdx + strCropPath;
                Log.d("comm", "url : " + strGetUrl);

                new NewGetUserProfileTask(SettingsActivity.this, globalInfo.getUserInfo().nUserIdx, new RequestTask.onExecuteListener() {
                    @Override
                    public void onExecute(JSONObject json) {
                        // The thumbnail comes from the local crop file, not from the profile
                        // response.
                        mNewProfileFragment.setThumbnail(strCropPath);
                    }
                }).execute();
            }
        }).execute();
    }

    /**
     * Handles only the first down event of the back key and consumes it; repeats, other actions
     * and other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // The settings list is the root, so back leaves the activity. Sub-screens of
                    // settings return to the list, and the phone screen returns to the profile.
                    if (mCurrFragment == mSettingsFragment) {
                        super.onBackPressed();
                    } else if (mCurrFragment == mChangePwFragment || mCurrFragment == mSlideShowSpeedFragment || mCurrFragment == mLangFragment) {
                        changeFragment(TAG_SETTINGS);
                    } else if (mCurrFragment == mPhoneNumFragment) {
                        changeFragment(TAG_NEW_PROFILE);
                    } else if (mCurrFragment == mNewProfileFragment) {
                        // The profile's back target depends on how the activity was opened: direct
                        // profile mode closes it, post-sign-up mode goes to NewMainActivity, and
                        // settings mode returns to the settings list.
                        if (nMode == GlobalConst.TAG_NEW_PROFILE) {
                            finish();
                        } else if(nMode == GlobalConst.TAG_SIGN_UP_NEW_PROFILE) {
                            Intent intent = new Intent(SettingsActivity.this, NewMainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            changeFragment(TAG_SETTINGS);
                        }
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toolbar back button. It follows the same screen order as onKeyDown, except that on the
     * settings list it calls finish() directly instead of the default back handling.
     */
    @Override
    public void onClick(View view) {
        if (mCurrFragment == mChangePwFragment || mCurrFragment == mSlideShowSpeedFragment||mCurrFragment==mLangFragment) {
            changeFragment(TAG_SETTINGS);
            mCurrFragment = mSettingsFragment;
        } else if (mCurrFragment == mPhoneNumFragment) {
            changeFragment(TAG_NEW_PROFILE);
        } else if(mCurrFragment == mSettingsFragment){
            finish();
        } else if (mCurrFragment == mNewProfileFragment) {
            if (nMode == GlobalConst.TAG_NEW_PROFILE) {
                finish();
            } else if(nMode == GlobalConst.TAG_SIGN_UP_NEW_PROFILE) {
                Intent intent = new Intent(SettingsActivity.this, NewMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                changeFragment(TAG_SETTINGS);
            }
        }
    }

    /**
     * Handles fragment requests keyed by GlobalConst values. The profile case rebuilds the profile
     * screen with phone values passed as fragment arguments, instead of calling changeFragment,
     * which passes no arguments.
     */
    @Override
    public void onFragmentReplace(int type, String strValue) {
        switch (type) {
            case GlobalConst.TAG_SETTINGS:
                changeFragment(TAG_SETTINGS);
                break;
            case GlobalConst.TAG_NEW_PROFILE:
                // value holds "<global phone>@@@<phone>"
                String[] strPhoneArr = strValue.split("@@@");

                mNewProfileFragment = new NewProfileFragment();
                Bundle bundle_Phone = new Bundle();
                bundle_Phone.putString("EDIT_GLOBAL_PHONE", strPhoneArr[0]);
                bundle_Phone.putString("EDIT_PHONE", strPhoneArr[1]);
                mNewProfileFragment.setArguments(bundle_Phone);
                mIb_Done.setVisibility(View.VISIBLE);
                mTv_Title.setText("프로필");
                setTranslate(this, "프로필", mTv_Title);
                switchFragment(mNewProfileFragment);
                mCurrFragment = mNewProfileFragment;
                break;
        }
    }
}
