/*
 * Runs the login choice screen, where the user picks a UI language, logs in through Facebook,
 * Naver or Kakao, opens the regular login screen, or enters without an account. Each SNS flow ends
 * in setSNSLogin. It tries a server login, registers the user when that login returns null, logs
 * in again, and then goes through goNewMainActivity to fetch the profile and open NewMainActivity.
 * The chosen language is shown by swapping on/off icons, using five parallel arrays indexed 0 to
 * 4, and is stored under the LANGUAGE preference. onActivityResult passes results to the Kakao
 * session first and then to the Facebook callback manager, so both SDK logins depend on it.
 */
package com.calladex.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.net.NewGetUserProfileTask;
import com.calladex.cloud.net.NewLoginUserTask;
import com.calladex.cloud.net.NewRegisterUserTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.ServerInfo;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeV2ResponseCallback;
import com.kakao.usermgmt.response.MeV2Response;
import com.kakao.util.exception.KakaoException;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.ui.view.OAuthLoginButton;
import com.bramerel.helper.GeocoderHelper;
import com.bramerel.helper.LocationHelper;
import com.bramerel.helper.PrefManager;
import com.bramerel.util.CustomLog;
import com.bramerel.validation2.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnLocationResult so a location fix can reach setLocation and pick a language from the
 * country.
 */
public class NewLoginSelectActivity extends DRMActivity implements View.OnClickListener, LocationHelper.OnLocationResult {
    private LinearLayout mLL_Arrow;
    private LinearLayout mLL_LangMain;
    private TextView mTv_Lang01;
    private TextView mTv_Lang02;
    private TextView mTv_Slash;
    private LinearLayout mLl_Facebook;
    private LinearLayout mLl_Naver;
    private LinearLayout mLl_Kakaotalk;
    private LinearLayout mLl_Login;
    private LinearLayout mLl_NoMemberLogin;
    /**
     * Filled in initView from id_Ll and id_Iv. Index i in these arrays, in id_NormIcon and
     * id_SelIcon, and in the GlobalConst language arrays is always read with the same idx, so all
     * of them must keep the same length and order.
     */
    private LinearLayout[] mLl_Lang = new LinearLayout[5];
    private ImageView[] mIv_Lang = new ImageView[5];
    // 설정 해줄 변경 언어에 대한 레이아웃 아이디를 배열로 지정
    private int[] id_Ll = {
            R.id.ll_login_select_ko,
            R.id.ll_login_select_en,
            R.id.ll_login_select_cn,
            R.id.ll_login_select_jp,
            R.id.ll_login_select_es
    };
    // 설정 해줄 변경 언어에 대한 아이콘 아이디를 배열로 지정
    private int[] id_Iv = {
            R.id.iv_login_select_ko,
            R.id.iv_login_select_en,
            R.id.iv_login_select_cn,
            R.id.iv_login_select_jp,
            R.id.iv_login_select_es
    };
    // 기본으로 적용 해줄 언어 아이콘 배열로 지정
    private int[] id_NormIcon = {
            R.drawable.lang_ko_off,
            R.drawable.lang_en_off,
            R.drawable.lang_cn_off,
            R.drawable.lang_jp_off,
            R.drawable.lang_sp_off
    };
    // 변경된 아이콘 배열로 지정
    private int[] id_SelIcon = {
            R.drawable.lang_ko_on,
            R.drawable.lang_en_on,
            R.drawable.lang_cn_on,
            R.drawable.lang_jp_on,
            R.drawable.lang_sp_on,
    };
    /**
     * Created in initView and fed from onActivityResult. Facebook login results reach the callback
     * registered in setFacebookLogin only through this manager.
     */
    private CallbackManager mCallbackManager;

    private LocationHelper mLocationHelper;

    /**
     * The Kakao session callback currently registered, kept so setKakaoLogin and onDestroy can
     * remove it from the shared current session.
     */
    private SessionCallback mKakaoCallback;

    /**
     * 네이버 로그인 관련 변수
     */
    private OAuthLoginButton mOAuthLoginButton;
    /**
     * Set in initData, which onCreate runs after initView. The Naver handler, the Naver button and
     * setNaverLogout all read it.
     */
    private OAuthLogin mOAuthNaverLoginInstance;

    @SuppressLint("HandlerLeak")
    private OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
        @Override
        public void run(boolean success) {
            // On success the access token goes to NaverUserInfoTask, which fetches the profile off
            // the main thread and then calls setSNSLogin.
            if (success) {
                String accessToken = mOAuthNaverLoginInstance.getAccessToken(NewLoginSelectActivity.this);
                String refreshToken = mOAuthNaverLoginInstance.getRefreshToken(NewLoginSelectActivity.this);
                long expiresAt = mOAuthNaverLoginInstance.getExpiresAt(NewLoginSelectActivity.this);
                String tokenType = mOAuthNaverLoginInstance.getTokenType(NewLoginSelectActivity.this);

                new NaverUserInfoTask(accessToken).execute();
            } else {
                // On failure the SDK's last error code and description are shown in a short toast,
                // and no server login is attempted.
                String errorCode = mOAuthNaverLoginInstance.getLastErrorCode(NewLoginSelectActivity.this).getCode();
                String errorDesc = mOAuthNaverLoginInstance.getLastErrorDesc(NewLoginSelectActivity.this);
                Toast.makeText(NewLoginSelectActivity.this, "errorCode:" + errorCode
                        + ", errorDesc:" + errorDesc, Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_select);

        // Adds this screen to the inherited activities collection.
        activities.add(this);

        // Order matters: initView binds the views and creates mCallbackManager, and initData then
        // sets up the Naver instance that the Naver button and logout use.
        initView();
        getAppKeyHash();
        initData();
    }

    private void initView() {

        for (int i = 0; i < id_Ll.length; i++) {
            mLl_Lang[i] = (LinearLayout) findViewById(id_Ll[i]);
            // The tag holds the array index, which onClick reads back to know which language row
            // was tapped.
            mLl_Lang[i].setTag(i);
            mIv_Lang[i] = (ImageView) findViewById(id_Iv[i]);
        }

        mLL_LangMain = (LinearLayout) findViewById(R.id.ll_login_select_language);
        mLL_Arrow = (LinearLayout) findViewById(R.id.ll_login_select_language_arrow);
        mLl_Facebook = findViewById(R.id.ll_login_select_facebook);
        mLl_Naver = findViewById(R.id.ll_login_select_naver);
        mLl_Kakaotalk = findViewById(R.id.ll_login_select_Kakaotalk);
        mLl_Login = findViewById(R.id.ll_login_select_login);
        mLl_NoMemberLogin = findViewById(R.id.ll_login_select_no_member_login);

        mTv_Lang01 = (TextView)findViewById(R.id.tv_login_select_lang_name_01);
        mTv_Lang02 = (TextView)findViewById(R.id.tv_login_select_lang_name_02);
        mTv_Slash = (TextView)findViewById(R.id.tv_login_select_lang_name_slash);
        // Sets an initial language from the country code GeocoderHelper returns for coordinates
        // 0,0. Any code other than CN, US, JP or ES falls to index 0.
        setChangeLang(0, 0);

        mCallbackManager = CallbackManager.Factory.create();

        mLL_Arrow.setOnClickListener(this);
        mLl_Facebook.setOnClickListener(this);
        mLl_Naver.setOnClickListener(this);
        mLl_Kakaotalk.setOnClickListener(this);
        mLl_Login.setOnClickListener(this);
        mLl_NoMemberLogin.setOnClickListener(this);
    }

    /**
     * Maps a country code to a language index and shows it. For example, JP gives 3, which turns
     * on id_SelIcon[3], shows GlobalConst.strLangTitle[3] and strLangSubTitle[3], and saves
     * GlobalConst.strLang[3] under LANGUAGE.
     */
    private void setChangeLang(double latitude, double longitude) {
        String countryCode = GeocoderHelper.getCountryCode(this, latitude, longitude);
        int idx = 0;
        switch(countryCode) {
            case "CN":
                idx = 2;
                break;
            case "US":
                idx = 1;
                break;
            case "JP":
                idx = 3;
                break;
            case "ES":
                idx = 4;
                break;
            default :
                idx = 0;
        }

        // Every icon is reset to its off image first, so only the chosen one ends up on.
        for(int i = 0; i < id_Iv.length; i++) {
            mIv_Lang[i].setBackgroundResource(id_NormIcon[i]);
        }
        mTv_Slash.setVisibility(View.GONE);

        mIv_Lang[idx].setBackgroundResource(id_SelIcon[idx]);
        mTv_Lang01.setText(GlobalConst.strLangTitle[idx]);
        ///////////// 영어만 마주침기호 제거함.
        if(idx == 1) {
            mTv_Slash.setVisibility(View.GONE);
        } else {
            mTv_Slash.setVisibility(View.VISIBLE);
        }
        mTv_Lang02.setText(GlobalConst.strLangSubTitle[idx]);
        PrefManager.savePrefString(this, "LANGUAGE", GlobalConst.strLang[idx]);
    }

    /**
     * The Naver SDK must be initialised with the client id, secret and name before
     * startOauthLoginActivity or logout are called on it.
     */
    private void initData() {
        mOAuthNaverLoginInstance = OAuthLogin.getInstance();
        mOAuthNaverLoginInstance.init(NewLoginSelectActivity.this, GlobalConst.OAUTH_CLIENT_ID, GlobalConst.OAUTH_CLIENT_SECRET, GlobalConst.NAVER_OAUTH_CLIENT_NAME);

    }

    /**
     * Requests the profile for globalInfo's current user index plus the SNS name and id. When the
     * task calls back, it opens NewMainActivity and finishes this screen without reading the
     * returned JSON.
     */
    private void goNewMainActivity (String sns, String snsID) {
        new NewGetUserProfileTask(NewLoginSelectActivity.this, String.valueOf(globalInfo.getUserInfo().nUserIdx)
                , sns, snsID,new RequestTask.onExecuteListener(){
            @Override
            public void onExecute(JSONObject jsonObject) {
                Intent selPage = new Intent(NewLoginSelectActivity.this, NewMainActivity.class);
                NewLoginSelectActivity.this.startActivity(selPage);
                NewLoginSelectActivity.this.finish();
            }
        }).execute();
    }

    private void setSNSLogin(final String sns, final String snsID, final String name, final String gender, final String email, final String thumbnailUrl) {
        // Tries a server login with the SNS name and id, an empty string and true. The callback
        // decides between registering and going straight on.
        new NewLoginUserTask(NewLoginSelectActivity.this, sns, snsID, "", true, new RequestTask.onExecuteListener() {
            @Override
            public void onExecute(JSONObject jsonObject) {
                // A null result is treated as "no account yet": the user is registered with the
                // SNS profile, with three empty strings for the fields this screen does not
                // collect, and then logged in again.
                if (jsonObject == null) {
                    new NewRegisterUserTask(NewLoginSelectActivity.this, name, gender, "", "", "", sns, snsID, email, true, new RequestTask.onExecuteListener() {
                        @Override
                        public void onExecute(JSONObject registerResult) {
                            // If registration also returns null, nothing further happens and the
                            // user stays on this screen.
                            if (registerResult != null) {
                                // 페이스북 로그아웃 구현으로 sns로그인할때 보여주는 상태 없애버리기.
                                if (sns.equals("facebook")) {
                                    setFacebookLogout();
                                } else if (sns.equals("naver")) {
                                    // 네이버 로그 아웃
                                    setNaverLogout();
                                } else if (sns.equals("kakao")) {
                                    // 카톡로그아웃
                                    setKakaoLogout();
                                }

                                // The result of this second login is not checked;
                                // goNewMainActivity runs whenever it calls back.
                                new NewLoginUserTask(NewLoginSelectActivity.this, sns, snsID, "", true, new RequestTask.onExecuteListener() {
                                    @Override
                                    public void onExecute(JSONObject loginResult) {
                                        goNewMainActivity(sns, snsID);
                                    }
                                }).execute();
                            }
                        }
                    }).execute();
                } else {
                    // An existing account goes straight to the profile fetch and the main screen.
                    goNewMainActivity(sns, snsID);
                }
            }
        }).execute();
    }

    private void setNaverLogout() {
        // Guards against the Naver instance not yet being set by initData.
        if (mOAuthNaverLoginInstance != null) {
            mOAuthNaverLoginInstance.logout(NewLoginSelectActivity.this);
        }
    }

    /**
     * Runs getNaverProfile in doInBackground because it does blocking network I/O, then parses the
     * reply in onPostExecute on the main thread.
     */
    class NaverUserInfoTask extends AsyncTask<Void, Void, String> {
        String strAccessToken;
        public NaverUserInfoTask(String strAccessToken) {
            this.strAccessToken = strAccessToken;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return getNaverProfile(strAccessToken);
        }

        @Override
        protected void onPostExecute(String jsonData) {
            super.onPostExecute(jsonData);

            try {
                // getNaverProfile returns an empty string on any exception, and new JSONObject("")
                // throws JSONException, so that case ends in the catch with no login.
                JSONObject jsonObj = new JSONObject(jsonData);

                String resultCode = jsonObj.optString("resultcode", "");
                String message = jsonObj.optString("message", "");

                // getJSONObject throws when the reply has no response object, such as an error
                // body, so that also ends in the catch. The optString fields below fall back to
                // empty strings.
                JSONObject jsonObjDetail = jsonObj.getJSONObject("response");
                String id = jsonObjDetail.optString("id", "");
                String thumnailUrl = jsonObjDetail.optString("profile_image", "");
                String name = jsonObjDetail.optString("name", "");
                String email = jsonObjDetail.optString("email", "");
                String gender = jsonObjDetail.optString("gender", "");

                setSNSLogin("naver", id, name, gender, email, thumnailUrl);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends a GET with a Bearer Authorization header and returns the whole body as one string,
     * with lines joined without separators. Returns an empty string if any exception occurs.
     */
    private String getNaverProfile(String strAccessToken) {
        String result = "";
        String Header = "Bearer " + strAccessToken;
        HttpURLConnection con = null;
        BufferedReader br = null;
        try {
            String apiURL = "https://openapi.naver.com/v1/nid/me";
            StringBuffer response = null;

            URL url = new URL(ServerInfo.toServerUrl(apiURL));
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("Authorization", Header);
            int responseCode = con.getResponseCode();
            // Non-200 replies are still read, from the error stream, so the caller receives the
            // error body rather than nothing.
            if (responseCode == HttpURLConnection.HTTP_OK) { // 정상 호출
                br = new BufferedReader(new InputStreamReader(con.getInputStream()));
            } else {  // 에러 발생
                br = new BufferedReader(new InputStreamReader(con.getErrorStream()));
            }
            response = new StringBuffer();

            String inputLine;
            while ((inputLine = br.readLine()) != null) {
                response.append(inputLine);
            }
            // The reader is closed here and again in finally; closing a BufferedReader a second
            // time has no effect.
            br.close();
            result = response.toString();
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
            if (con != null) {
                // Releases the connection whether or not reading succeeded.
                con.disconnect();
            }
        }
        return result;
    }


    //////////////////////////////////////////////////////////////////////////////////////
    //  KAKAO
    //////////////////////////////////////////////////////////////////////////////////////
    private void setKakaoLogin() {
        // Removing the previous callback before adding a new one stops repeated taps from leaving
        // several callbacks on the shared session, each of which would request the profile and log
        // in.
        if (mKakaoCallback != null) {
            Session.getCurrentSession().removeCallback(mKakaoCallback);
        }
        mKakaoCallback = new SessionCallback();
        Session.getCurrentSession().addCallback(mKakaoCallback);
        // checkAndImplicitOpen tries to reuse a stored session, and open then starts a Kakao Talk
        // login. Both report through the callback added above.
        Session.getCurrentSession().checkAndImplicitOpen();
        Session.getCurrentSession().open(AuthType.KAKAO_TALK, NewLoginSelectActivity.this);
    }

    /**
     * An opened session triggers the profile request; a failed open is only logged, and the user
     * stays on this screen.
     */
    private class SessionCallback implements ISessionCallback {

        @Override
        public void onSessionOpened() {
            KakaoRequestMe();
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            if (exception != null) {
                CustomLog.d("comm", exception.getMessage());
            }
        }
    }

    protected void KakaoRequestMe() {
        // On success the Kakao user goes to setKakaoSignUp. A closed session is ignored, leaving
        // the user on this screen.
        UserManagement.getInstance().me(new MeV2ResponseCallback() {
            @Override
            public void onSessionClosed(ErrorResult errorResult) {
            }

            @Override
            public void onSuccess(MeV2Response result) {
                setKakaoSignUp(result);
            }
        });
    }

    private void setKakaoSignUp(MeV2Response kakaoUser) {
        // Kakao supplies the numeric id, turned into a string, plus the nickname and image path.
        // Gender and email are passed to setSNSLogin as empty strings.
        String strThumnailUrl = kakaoUser.getProfileImagePath();
        /**
         * 로그인, 회원가입
         */
        setSNSLogin("kakao", String.valueOf(kakaoUser.getId()), kakaoUser.getNickname(), "", "", strThumnailUrl);

    }

    private void getAppKeyHash() {
        try {
            // Reads the app's signing certificates and Base64-encodes a SHA digest of each one.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = new String(Base64.encode(md.digest(), 0));
            }
        } catch (Exception e) {
            // Any failure, such as an unknown package or digest algorithm, is logged, and onCreate
            // carries on.
            CustomLog.e("name not found", e.toString());
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    //  FACEBOOK
    //////////////////////////////////////////////////////////////////////////////////////
    private void setFacebookLogin() {
        // Login starts before the callback is registered. The result only arrives later, through
        // onActivityResult and mCallbackManager, so the callback is in place by then.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // On success, a Graph "me" request with the new access token fetches the
                        // fields set below, asynchronously.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Log.i("comm", "user: " + response.toString());
                                try {
                                    // getString throws when a field is missing, for example email
                                    // when it was not granted. That ends in the catch and no login
                                    // happens.
                                    final String id = object.getString("id");
                                    final String name = object.getString("name");
                                    String email = object.getString("email");
                                    // The picture URL is built from the user id alone, e.g. id 123
                                    // gives graph.facebook.com/123/picture?type=square.
                                    String thumnailUrl = "http://graph.facebook.com/"+ id +"/picture?type=square";

                                    setSNSLogin("facebook", id, name, "", "", thumnailUrl);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // 유저 상세 정보를 요청한다.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,email,gender");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        Log.i("comm", "callback cancel");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Log.i("comm", "callback error");
                    }
        });
    }



    //////////////////////////////////////////////////////////////////////////////////////
    //  Location시에 Callback 처리
    //////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void setLocation(double latitude, double longitude) {
        // If either coordinate is exactly 0, the fix is ignored and the language stays as it is;
        // otherwise setChangeLang re-picks the language from the country.
        if(latitude != 0 && longitude != 0)
            setChangeLang(latitude, longitude);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        switch (vId) {
            // 언어 변경을 위한 화실표 클릭시
            case R.id.ll_login_select_language_arrow:
                // isShown is also false when an ancestor is hidden, so the toggle follows what is
                // actually visible.
                if(mLL_LangMain.isShown()) {
                    mLL_LangMain.setVisibility(View.GONE);
                } else {
                    mLL_LangMain.setVisibility(View.VISIBLE);
                }
                break;
            // 페이스북 로그인
            case R.id.ll_login_select_facebook:
                // The provider sign-outs run before a login starts, so this attempt does not begin
                // with another provider's session open.
                setFacebookLogout();
                setNaverLogout();
                setKakaoLogout();
                setFacebookLogin();
                break;
            // 네이버 로그인
            case R.id.ll_login_select_naver:
                setFacebookLogout();
                setNaverLogout();
                setKakaoLogout();
                mOAuthNaverLoginInstance.startOauthLoginActivity(this, mOAuthLoginHandler);
                break;
            // 카카오 로그인
            case R.id.ll_login_select_Kakaotalk:
                // Kakao is not logged out here, because setKakaoLogin tries to reuse an existing
                // Kakao session before opening a new one.
                setFacebookLogout();
                setNaverLogout();
                setKakaoLogin();
                break;
            // 로그인 status페이지로 가기.
            case R.id.ll_login_select_login:
                Intent loginPage = new Intent(NewLoginSelectActivity.this, NewLoginActivity.class);
                this.startActivity(loginPage);
                // 이 페이지는 소멸시키지 않는다.
                break;
            // 비회원 입장하기
            case R.id.ll_login_select_no_member_login:
                Intent selPage = new Intent(NewLoginSelectActivity.this, NewMainActivity.class);
                this.startActivity(selPage);
                // 이 페이지 소멸시킨다.
                finish();
                break;
            // 언어 변경
            case R.id.ll_login_select_ko:
            case R.id.ll_login_select_en:
            case R.id.ll_login_select_cn:
            case R.id.ll_login_select_jp:
            case R.id.ll_login_select_es:
                // The tag set in initView gives the index; for example, tapping ll_login_select_cn
                // gives 2. The steps below repeat setChangeLang's display and save logic for that
                // index.
                int idx = (int)view.getTag();
                // 아이콘 초기화
                for(int i = 0; i < id_NormIcon.length; i++) {
                    mIv_Lang[i].setBackgroundResource(id_NormIcon[i]);
                }
                // 선택 아이콘 표현
                mIv_Lang[idx].setBackgroundResource(id_SelIcon[idx]);
                // 언어 텍스트 변경
                mTv_Lang01.setText(GlobalConst.strLangTitle[idx]);
                if(idx == 1) {
                    mTv_Slash.setVisibility(View.GONE);
                } else {
                    mTv_Slash.setVisibility(View.VISIBLE);
                }
                mTv_Lang02.setText(GlobalConst.strLangSubTitle[idx]);
                // 설정언어 핸드폰 storage이 설정
                PrefManager.savePrefString(this, "LANGUAGE", GlobalConst.strLang[idx]);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the callback detaches this activity from the shared Kakao session, so no
        // session event reaches it after it is destroyed.
        if (mKakaoCallback != null) {
            Session.getCurrentSession().removeCallback(mKakaoCallback);
            mKakaoCallback = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Kakao checks the result first; if it handles it, nothing else runs. Otherwise Facebook's
        // callback manager receives it, which is what fires the FacebookCallback registered in
        // setFacebookLogin.
        if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        mCallbackManager.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);

    }


}
