/*
 * Runs account sign-up. It loads the terms of service and privacy policy from the server into two
 * scrollable text fields and checks the entered email and passwords. It then registers, logs in
 * and fetches the new user's profile in a chain of callbacks. When the profile fetch calls back,
 * it opens SettingsActivity in post-sign-up profile mode and finishes the stacked activities other
 * than the login screen. The confirm button and the done key on the repeat-password field both
 * start the same check.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.net.NewGetUserProfileTask;
import com.calladex.cloud.net.NewLoginUserTask;
import com.calladex.cloud.net.NewRegisterUserTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.UsagePolicyTask;
import com.bramerel.CustomView.CustomEditText;
import com.bramerel.validation2.R;

import org.json.JSONObject;

public class SignUpActivity extends DRMActivity implements TextView.OnEditorActionListener,
        View.OnClickListener, View.OnTouchListener {
    private CustomEditText mCet_Email;
    private CustomEditText mCet_Pw;
    private CustomEditText mCet_RePw;
    private EditText mEt_TermsService;
    private EditText mEt_PrivacyPolicy;
    private Button mBtn_Confirm;
    private ScrollView mScrollView;

    /**
     * Tags set on each inner input so that onEditorAction can tell the three fields apart, since
     * they all report the same view id.
     */
    private final int TAG_EMAIL = 0;
    private final int TAG_PASSWORD = 1;
    private final int TAG_RE_PASSWORD = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // Joining the shared list lets the sign-up completion loop finish this screen along with
        // the other stacked ones.
        activities.add(this);
        initView();
    }

    private void initView() {
        mScrollView = findViewById(R.id.scrollview_sign_up);
        mCet_Email = findViewById(R.id.cet_sign_up_email);
        mCet_Pw = findViewById(R.id.cet_sign_up_pw);
        mCet_RePw = findViewById(R.id.cet_sign_up_pw_re);
        mEt_TermsService = findViewById(R.id.et_sign_up_terms_service);
        mEt_PrivacyPolicy = findViewById(R.id.et_sign_up_privacy_policy);
        mBtn_Confirm = findViewById(R.id.btn_sign_up_confirm);

        mCet_Email.setHint("이메일주소를 입력해주세요.");
        mCet_Pw.setHint("6글자 이상 입력해주세요.");
        mCet_RePw.setHint("6글자 이상 입력해주세요.");

        mCet_Email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mCet_Pw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mCet_RePw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mCet_Email.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mCet_Pw.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mCet_RePw.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Tags and listeners go on the inner et_Input views, because editor actions come from
        // those views and not from the wrapping CustomEditText.
        mCet_Email.et_Input.setTag(TAG_EMAIL);
        mCet_Pw.et_Input.setTag(TAG_PASSWORD);
        mCet_RePw.et_Input.setTag(TAG_RE_PASSWORD);

        mCet_Email.et_Input.setOnEditorActionListener(this);
        mCet_Pw.et_Input.setOnEditorActionListener(this);
        mCet_RePw.et_Input.setOnEditorActionListener(this);

        mBtn_Confirm.setOnClickListener(this);

        mEt_TermsService.setOnTouchListener(this);
        mEt_PrivacyPolicy.setOnTouchListener(this);

        // The callback fills both fields from the "Usage" and "Policy" values parsed as HTML. A
        // null response leaves the fields empty, and a missing key throws and shows a toast.
        new UsagePolicyTask(this, new RequestTask.onExecuteListener() {
            @Override
            public void onExecute(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        String strUsage = jsonObject.getString("Usage");
                        String strPolicy = jsonObject.getString("Policy");

                        mEt_TermsService.setText(Html.fromHtml(strUsage));
                        mEt_PrivacyPolicy.setText(Html.fromHtml(strPolicy));
                    } catch (Exception e) {
                        Toast.makeText(SignUpActivity.this, "서버응답이 정확치 않습니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }).execute();
    }

    private void attrEditText(EditText et, int inputType, int actionType) {
        et.setInputType(inputType);
        et.setImeOptions(actionType);
    }

    /**
     * The checks run in order and only the first failure shows a toast: empty email, email format,
     * password shorter than 6 (so "abc12" fails and "abc123" passes), then a repeat that differs.
     * The network chain starts only when every check passes.
     */
    private void loadData() {
        final String strEmail = mCet_Email.getStrText();
        final String strPw = mCet_Pw.getStrText();
        String strRePw = mCet_RePw.getStrText();

        if (strEmail.equals("")) {
            showToast("이메일을 입력해주세요.");
        } else if (!GlobalFunc.matchEmail(strEmail)) {
            showToast("정상적인 이메일형식이 아닙니다.");
        } else if (strPw.length() < 6) {
            showToast("비밀번호를 6자리이상 입력해주세요.");
        } else if (!strRePw.equals(strPw)) {
            showToast("입력하신 비밀번호와 다릅니다.");
        } else {
            // Registration sends only the email and password, with the five other fields empty.
            // The same final values are reused for the login that follows.
            new NewRegisterUserTask(this, strEmail, strPw, "", "", "", "", "", new RequestTask.onExecuteListener() {
                @Override
                public void onExecute(JSONObject jsonObject) {
                    // A refused registration has been shown by the task; no login follows it.
                    if (jsonObject == null)
                        return;
                    new NewLoginUserTask(SignUpActivity.this, strEmail, strPw, true, new RequestTask.onExecuteListener() {
                        @Override
                        public void onExecute(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                try {
                                    // A response without an integer "UserIdx" throws here and
                                    // shows the toast, and no profile fetch or navigation follows.
                                    int nUserIdx = jsonObject.getInt("UserIdx");

                                    new NewGetUserProfileTask(SignUpActivity.this, nUserIdx, new RequestTask.onExecuteListener() {
                                        @Override
                                        public void onExecute(JSONObject jsonObject) {
                                            // The profile response is not read; SettingsActivity
                                            // opens in post-sign-up mode as soon as the fetch
                                            // calls back.
                                            Intent intent = new Intent(getDRMActivity(), SettingsActivity.class);
                                            intent.putExtra("MODE", GlobalConst.TAG_SIGN_UP_NEW_PROFILE);
                                            startActivity(intent);

                                            // close every stacked activity except the login screen
                                            for(int i = 0; i < activities.size(); i++) {
                                                // The list includes this activity, added in
                                                // onCreate, so the sign-up screen closes too.
                                                if(!activities.get(i).getClass().equals(NewLoginActivity.class)) {
                                                    activities.get(i).finish();
                                                }
                                            }
                                        }
                                    }).execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(SignUpActivity.this, "서버응답이 정확치 않습니다.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }).execute();

                }
            }).execute();
        }
    }


    /**
     * Only the DONE action on the repeat-password field submits. Returning false keeps the
     * keyboard's default behaviour, such as moving focus on NEXT.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch(textView.getId()) {
            case R.id.et_custom_edit_text:
                switch((Integer) textView.getTag()) {
                    case TAG_EMAIL:

                        break;
                    case TAG_PASSWORD:

                        break;
                    case TAG_RE_PASSWORD:
                        if(i == EditorInfo.IME_ACTION_DONE) {
                            loadData();
                        }

                        break;
                }


                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_sign_up_confirm:
                loadData();
                break;
        }
    }

    /**
     * Lets the scrollable policy fields scroll their own text inside the outer ScrollView: the
     * parent cannot take the gesture while the finger is down or moving, and is allowed to again
     * on lift.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Disallow ScrollView to intercept touch events.
                mScrollView.requestDisallowInterceptTouchEvent(true);
                return false;

            case MotionEvent.ACTION_UP:
                // Allow ScrollView to intercept touch events.
                mScrollView.requestDisallowInterceptTouchEvent(false);
                // The lift and any other action are consumed here, while down and move return
                // false so the text field still handles them.
                return true;

            case MotionEvent.ACTION_MOVE:
                mScrollView.requestDisallowInterceptTouchEvent(true);
                return false;

            default:
                return true;
        }
    }
}
