/*
 * Runs the splash screen: saves the current location to preferences, registers for GCM push, tries
 * auto-login, downloads an intro image and grows a vertical line before leaving for the main or
 * login-select screen. On API 23 and later these startup steps run from initView only when
 * checkAndRequestPermission returns true; otherwise they run from onRequestPermissionsResult. Once
 * the intro download answers, a background thread posts to handler every 70 ms, and the UI thread
 * grows the line by 20 px per message until it reaches nSize; the thread then calls startApp.
 * Auto-login ends by messaging handler4Delay, which checks the app version and may show an update
 * prompt whose "no" button also calls startApp.
 */
package com.calladex.cloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.net.GetVersionInfoTask;
import com.calladex.cloud.net.IntroImageDownloadTask;
import com.calladex.cloud.net.NewGetUserProfileTask;
import com.calladex.cloud.net.NewLoginUserTask;
import com.calladex.cloud.net.RequestTask;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.bramerel.helper.MyGpsHelper;
import com.bramerel.helper.PrefManager;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.util.NetUtils;
import com.bramerel.util.PermissionUtil;
import com.bramerel.validation2.GCMIntentService;
import com.bramerel.validation2.R;

import org.json.JSONObject;

public class NewSplashActivity extends DRMActivity {
    private String mLastUpdateTime;
    private static final long INTERVAL = 1000 * 10;
    private static final long FASTEST_INTERVAL = 5000; /* 5 secs */

    private static final String TAG = "LocationActivity";

    private MyGpsHelper myGpsHelper;

    /**
     * Current line height in pixels: starts at 0, is raised by 20 per handler message on the UI
     * thread, and is read by the animation thread to decide when to stop.
     */
    private int height = 0;
    private LinearLayout mLl_Line;
    private ImageView mIv_Bg;
    private String strIntroUrl;
    private String strLat;
    private String strLng;
    int m_nMoveTo = 0;
    /**
     * Target line height in pixels, truncated from the splash_line_height dimension in loadData.
     */
    private int nSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_splash);
        initView();
    }

    private void initView() {
        mLl_Line = (LinearLayout) findViewById(R.id.ll_new_splash_line);
        mIv_Bg = (ImageView) findViewById(R.id.iv_new_splash_bg);

        // getPackageInfo throws a checked exception if the package name is not found, so a failure
        // only logs and leaves the version label unset.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            String version = pInfo.versionName;
            setTextOfView(R.id.tv_version_code, "ver " + version);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));

        // Below API 23 location permission is granted at install time, so the startup steps run at
        // once without a runtime request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // 4100: location permission request code
            if (PermissionUtil.checkAndRequestPermission(this, GlobalConst.REQUEST_PERMISSION_LOCATION, GlobalConst.LOCATION_PERMISSIONS))
            {
                // The helper is kept in a field so onDestroy can stop its updates; its coordinates
                // at this moment are stored as strings for other screens to read.
                myGpsHelper = new MyGpsHelper(this);
                PrefManager.savePrefString(this,"CURRENT_LAT", String.valueOf(myGpsHelper.getLatitude()));
                PrefManager.savePrefString(this,"CURRENT_LNG", String.valueOf(myGpsHelper.getLongitude()));

                loadData();
                doGCMRegister();
                initStorage();
                initLogin();
            }
        }
        else
        {
            myGpsHelper = new MyGpsHelper(this);
            PrefManager.savePrefString(this,"CURRENT_LAT", String.valueOf(myGpsHelper.getLatitude()));
            PrefManager.savePrefString(this,"CURRENT_LNG", String.valueOf(myGpsHelper.getLongitude()));

            loadData();
            doGCMRegister();
            initStorage();
            initLogin();
        }
    }

    /**
     * Does nothing unless auto-login is enabled in preferences, so leaving this screen then
     * depends only on the line animation calling startApp. Stored email takes precedence over the
     * SNS id; with both empty, only the version check is scheduled, after 2 seconds.
     */
    private void initLogin() {
        if(PrefManager.readAutoLogin(this))
        {
            String strEmail = globalInfo.getUserInfo().strEmail;
            String strPassword = globalInfo.getUserInfo().strPassword;
            String strSns_Id = globalInfo.getUserInfo().strSns_Id;
            String strSns = globalInfo.getUserInfo().strSns;

            if(strEmail.equals("") && strSns_Id.equals(""))
            {
                handler4Delay.sendEmptyMessageDelayed(0, 2000);
            }
            else
            {
                // A fresh UserInfo holding just the credentials of the chosen path replaces the
                // global one, so fields from the other login path are not carried over.
                UserInfo userInfo = new UserInfo();

                if(strEmail.length() > 0)
                {
                    userInfo.strEmail = strEmail;
                    userInfo.strPassword = strPassword;
                    globalInfo.setUserInfo(userInfo);

                    // Offline, GalleryActivity opens directly; this screen is not finished and no
                    // version check is scheduled.
                    if(NetUtils.isNetworkAvailable(this))
                        new NewLoginUserTask(this, strEmail, strPassword, false, new RequestTask.onExecuteListener() {
                            @Override
                            public void onExecute(JSONObject result) {
                                if (result != null)
                                {
                                    // A non-null login response loads the profile, and the version
                                    // check runs 1 second after it answers. A null response
                                    // schedules nothing.
                                    new NewGetUserProfileTask(NewSplashActivity.this, String.valueOf(globalInfo.getUserInfo().nUserIdx), new RequestTask.onExecuteListener() {
                                        @Override
                                        public void onExecute(JSONObject result) {
                                            handler4Delay.sendEmptyMessageDelayed(0, 1000);
                                        }
                                    }).execute();
                                }
                            }
                        }).execute();
                    else
                        startActivity(new Intent(NewSplashActivity.this, GalleryActivity.class));
                }
                else if(strSns_Id.length() > 0)
                    {
                        userInfo.strSns_Id = strSns_Id;
                        userInfo.strSns = strSns;
                        globalInfo.setUserInfo(userInfo);

                        if(NetUtils.isNetworkAvailable(this))
                            new NewLoginUserTask(this, strSns, strSns_Id, "", false, new RequestTask.onExecuteListener() {
                                @Override
                                public void onExecute(JSONObject result) {
                                    if (result != null)
                                    {
                                        new NewGetUserProfileTask(NewSplashActivity.this, String.valueOf(globalInfo.getUserInfo().nUserIdx), strSns, strSns_Id, new RequestTask.onExecuteListener() {
                                            @Override
                                            public void onExecute(JSONObject result) {
                                                handler4Delay.sendEmptyMessageDelayed(0, 1000);
                                            }
                                        }).execute();
                                    }
                                }
                            }).execute();
                        else
                            startActivity(new Intent(NewSplashActivity.this, GalleryActivity.class));
                    }
                else
                {
                    handler4Delay.sendEmptyMessageDelayed(0, 2000);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The helper is null when permission was never granted or the startup steps never ran, hence
     * the check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myGpsHelper != null)
            myGpsHelper.stopUpdates();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other status shows the Play Services
     * error dialog with request code 0 and returns false.
     */
    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (ConnectionResult.SUCCESS == status) {
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            return false;
        }
    }

    /**
     * The message content is ignored; each message starts one version check, and none starts when
     * the network is unavailable.
     */
    @SuppressLint("HandlerLeak")
    Handler handler4Delay = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            if (NetUtils.isNetworkAvailable(NewSplashActivity.this))
            {
                GetVersionInfoTask task = new GetVersionInfoTask(getDRMActivity(), new GetVersionInfoTask.onGetVersionInfoListener() {
                    @Override
                    public void onGetVersion(String result, String downloadUrl, boolean isUpdate)
                    {
                        // The update prompt appears only when the version call produced a result,
                        // the screen is not already finishing, and the task reports an update;
                        // otherwise nothing further happens here.
                        if (result != null && !isFinishing()) {
                            if (isUpdate) {
                                showNewVersionAlert(downloadUrl);
                            }
                        }
                    }
                });
                task.execute();
            }
        }
    };

    /**
     * "Yes" opens the download URL with ACTION_VIEW and does not call startApp; if starting that
     * intent throws, for example because no app can handle the URI, the Play Store page for this
     * package is opened instead.
     */
    public void showNewVersionAlert(final String downloadUrl)
    {
        showConfirmDialog("최신 버전이 출시 되었습니다! 업데이트 하시겠습니까?", new Runnable() {
            @Override
            public void run()
            {
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                }
                catch (Exception e)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        }, new Runnable() {
            @Override
            public void run()
            {
                startApp();
            }
        });
    }

    /**
     * synchronized because the animation thread and the UI thread can both call this; the first
     * call's finish() makes isFinishing() true, so a later call returns without opening a second
     * screen.
     */
    public synchronized void startApp()
    {
        // Runs once: after the line animation or after "no" on the update prompt, whichever comes first.
        if (isFinishing())
            return;
        if (globalInfo.isLogined())
        {
            Intent intent = new Intent(NewSplashActivity.this, NewMainActivity.class);
            startActivity(intent);
            finish();
        }
        else
        {
            Intent intent = new Intent(NewSplashActivity.this, NewLoginSelectActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * checkDevice and checkManifest throw when the device or manifest does not support GCM;
     * registration is then skipped. A new registration is requested only when no registration id
     * is stored, so later launches with an id do nothing here.
     */
    public void doGCMRegister()
    {
        try
        {
            GCMRegistrar.checkDevice(this);
            GCMRegistrar.checkManifest(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        final String regId = GCMRegistrar.getRegistrationId(this);
        if (regId.equals(""))
        {
            GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. The line is 1
     * px wide and is resized only while the new height stays within nSize; for example, with nSize
     * 100 it grows 20, 40, 60, 80, 100, and the next message (height 120) changes nothing.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            height = height + 20;
            if(nSize >= height)
                mLl_Line.setLayoutParams(new LinearLayout.LayoutParams(1, height));
        }
    };

    private void loadData()
    {
        // density is computed here but the line height comes from the dimension resource, which is
        // already in pixels.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;

        nSize = (int)getResources().getDimension(R.dimen.splash_line_height);

        IntroImageDownloadTask introImageDownloadTask = new IntroImageDownloadTask(NewSplashActivity.this, true, new RequestTask.onExecuteListener()
        {
            @Override
            public void onExecute(JSONObject result)
            {
                // With a null response neither the image nor the animation starts, so startApp is
                // never called from this path.
                if (result != null)
                {
                    // A missing IntroUrl becomes an empty string, which is passed to Glide as is.
                    strIntroUrl = result.optString("IntroUrl", "");
                    Glide.with(NewSplashActivity.this).load(strIntroUrl).into(mIv_Bg);

                    new Thread(new Runnable() {
                        @Override
                        public void run()
                        {
                            // The loop keeps posting while height is at most nSize; because height
                            // grows on the UI thread, the loop ends only after those messages have
                            // pushed it past nSize, roughly (nSize / 20 + 1) × 70 ms.
                            while(nSize >= height)
                            {
                                try
                                {
                                    Thread.sleep(70);
                                } catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }

                                // let the UI thread grow the splash line
                                Message message = handler.obtainMessage();
                                handler.sendMessage(message);

                            }
                            // Runs on this background thread, not the UI thread.
                            startApp();
                        }
                    }).start();
                }
            }
        });

        introImageDownloadTask.execute();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * requestCode is not checked. When permission is denied only the location save is skipped, and
     * the remaining startup steps still run in the same order as in initView.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(PermissionUtil.verifyPermission(grantResults))
        {
            myGpsHelper = new MyGpsHelper(this);
            PrefManager.savePrefString(this,"CURRENT_LAT", String.valueOf(myGpsHelper.getLatitude()));
            PrefManager.savePrefString(this,"CURRENT_LNG", String.valueOf(myGpsHelper.getLongitude()));
        }

        loadData();
        doGCMRegister();
        initStorage();
        initLogin();
    }
}
