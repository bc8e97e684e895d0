/*
 * Runs the login screen: two custom inputs for email and password, whose keyboard actions move
 * focus or submit. loadData rejects empty fields, sends the login request, then fetches the
 * profile for the returned UserIdx. Once that fetch returns, it opens the main screen and finishes
 * activities held in the shared activities list. The activity adds itself to that list on
 * creation.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.cloud.net.NewGetUserProfileTask;
import com.calladex.cloud.net.NewLoginUserTask;
import com.calladex.cloud.net.RequestTask;
import com.bramerel.CustomView.CustomEditText;
import com.bramerel.validation2.R;

import org.json.JSONObject;

public class NewLoginActivity extends DRMActivity implements TextView.OnEditorActionListener, View.OnClickListener{

    /**
     * Stored as view tags on the inner EditTexts so the one shared editor listener can tell the
     * two fields apart.
     */
    private final int TAG_EMAIL = 0;
    private final int TAG_PASSWORD = 1;

    private Button mBtn_Login, mBtn_SignUp;
    private CustomEditText mCet_Email, mCet_Pw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        // Registered so the loop run after a successful login can finish it along with other
        // tracked screens.
        activities.add(this);

        initView();
    }

    private void initView(){

        mCet_Email = (CustomEditText) findViewById(R.id.cet_login_email);
        mCet_Pw = (CustomEditText) findViewById(R.id.cet_login_pw);
        mBtn_Login = (Button) findViewById(R.id.btn_login_confirm);
        mBtn_SignUp = (Button) findViewById(R.id.btn_login_sign_up);

        mCet_Email.setHint("이메일주소를 입력해주세요.");
        mCet_Pw.setHint("6글자 이상 입력해주세요.");

        mCet_Email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mCet_Pw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mCet_Email.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mCet_Pw.setImeOptions(EditorInfo.IME_ACTION_DONE);

        mCet_Email.et_Input.setTag(TAG_EMAIL);
        mCet_Pw.et_Input.setTag(TAG_PASSWORD);

        mCet_Email.et_Input.setOnEditorActionListener(this);
        mCet_Pw.et_Input.setOnEditorActionListener(this);

        mBtn_Login.setOnClickListener(this);
        mBtn_SignUp.setOnClickListener(this);
    }

    /**
     * Sets both input type and IME action on a plain EditText in one call.
     */
    private void attrEditText(EditText editText, int nModeType, int imeOption){

        editText.setInputType(nModeType);
        editText.setImeOptions(imeOption);
    }

    private void loadData(){

        String strEmail = mCet_Email.getStrText();
        String strPw = mCet_Pw.getStrText();

        // Only empty strings are rejected, and email is checked first, so at most one toast
        // appears per attempt.
        if(strEmail.equals("")){
            showToast("이메일을 입력해 주세요.");
            return;

        }else if(strPw.equals("")){
            showToast("비밀번호를 입력해 주세요.");
            return;
        }

        NewLoginUserTask task = new NewLoginUserTask(this, strEmail, strPw, true, new RequestTask.onExecuteListener() {

            @Override
            public void onExecute(JSONObject result) {
                // A null login result stops the flow with no message.
                if(result == null)
                    return;

                try {
                    // getInt throws JSONException when "UserIdx" is missing; the catch below
                    // prints it and no navigation happens.
                    int nUserIdx = result.getInt("UserIdx");

                    // The profile request is chained inside the login callback, so it starts only
                    // after login returns a user index.
                    NewGetUserProfileTask profileTask = new NewGetUserProfileTask(NewLoginActivity.this, nUserIdx, new RequestTask.onExecuteListener() {
                        @Override
                        public void onExecute(JSONObject result) {
                            // The profile result is not inspected; navigation happens whenever
                            // this callback fires.
                            Intent intent = new Intent(getDRMActivity(), NewMainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                            // Runs after the main screen is started so the earlier screens close
                            // behind it.
                            for(int i=0; i<activities.size(); i++){
                                if(!activities.get(i).equals(NewLoginActivity.class))
                                    activities.get(i).finish();
                            }
                        }
                    });
                    profileTask.execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute();
    }

    /*********************************************************************************
     * Listener
     *********************************************************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login_confirm:
                loadData();
                break;
            case R.id.btn_login_sign_up:
                Intent intent = new Intent(this, SignUpActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Both fields' inner EditTexts share the id et_custom_edit_text, so the tag, not the id,
        // identifies which one fired.
        if(v.getId() == R.id.et_custom_edit_text){

            // The tag constants are final ints with constant initializers, which lets them serve
            // as case labels.
            switch ((Integer)v.getTag()){
                case TAG_EMAIL:
                    if(actionId == EditorInfo.IME_ACTION_NEXT){
                        mCet_Pw.et_Input.requestFocus();
                    }
                    break;
                case TAG_PASSWORD:
                    if(actionId == EditorInfo.IME_ACTION_DONE){
                        loadData();
                    }
                    break;
            }
        }

        // Returning false reports the action as not consumed, so the keyboard's default handling
        // still runs after focus moves or login starts.
        return false;
    }
}
