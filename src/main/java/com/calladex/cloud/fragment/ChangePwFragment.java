/*
 * Provides the password change screen inside SettingsActivity, with fields for the current
 * password, the new password and its confirmation. Submission comes from the host toolbar's done
 * button or from the done action on the confirmation field. Both call changePassword, which checks
 * the input in a fixed order and stops at the first failure with a toast. It then sends the new
 * password with NewChangePasswordTask. A non-null reply makes the host replace this fragment with
 * the settings screen through mListener. The host must be both a DRMActivity and a
 * SettingsActivity, because the code casts it to each.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.activity.OnFragmentReplaceListener;
import com.calladex.cloud.activity.SettingsActivity;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.net.NewChangePasswordTask;
import com.calladex.cloud.net.RequestTask;
import com.bramerel.validation2.R;

import org.json.JSONObject;

public class ChangePwFragment extends DRMFragment implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Set only in onAttach; it is used when the password request returns.
     */
    private OnFragmentReplaceListener mListener;

    private TextView mTv_ChangePw, mTv_ChangePwRe, mTv_CurrPw;
    private EditText mEt_ChangePw, mEt_ChangePwRe, mEt_CurrPw;

    /**
     * The option is stored under the "BUTTON" argument key.
     */
    public static ChangePwFragment newInstance(int iOption) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUTTON", iOption);

        ChangePwFragment fragment = new ChangePwFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentClickListener) {
            mListener = (OnFragmentReplaceListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_change_password, container, false);

        mTv_CurrPw = (TextView) contentView.findViewById(R.id.tv_change_pw_current);
        mTv_ChangePw = (TextView) contentView.findViewById(R.id.tv_change_pw);
        mTv_ChangePwRe = (TextView) contentView.findViewById(R.id.tv_change_pw_re);

        mEt_CurrPw = (EditText) contentView.findViewById(R.id.et_change_pw_current);
        mEt_ChangePw = (EditText) contentView.findViewById(R.id.et_change_pw);
        mEt_ChangePwRe = (EditText) contentView.findViewById(R.id.et_change_pw_re);

        // The first two fields show a next action, and only the last shows done, which
        // onEditorAction treats as submit.
        mEt_CurrPw.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mEt_ChangePw.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mEt_ChangePwRe.setImeOptions(EditorInfo.IME_ACTION_DONE);

        ((DRMActivity) getActivity()).setTranslate(getActivity(), mTv_CurrPw.getText().toString(), mTv_CurrPw);
        ((DRMActivity) getActivity()).setTranslate(getActivity(), mTv_ChangePw.getText().toString(), mTv_ChangePw);
        ((DRMActivity) getActivity()).setTranslate(getActivity(), mTv_ChangePwRe.getText().toString(), mTv_ChangePwRe);

        ((DRMActivity) getActivity()).setTranslate(getActivity(), mEt_CurrPw.getHint().toString(), mEt_CurrPw);
        ((DRMActivity) getActivity()).setTranslate(getActivity(), mEt_ChangePw.getHint().toString(), mEt_ChangePw);
        ((DRMActivity) getActivity()).setTranslate(getActivity(), mEt_ChangePwRe.getHint().toString(), mEt_ChangePwRe);

        // All three fields share one listener, but onEditorAction acts only for the confirmation
        // field.
        mEt_CurrPw.setOnEditorActionListener(this);
        mEt_ChangePw.setOnEditorActionListener(this);
        mEt_ChangePwRe.setOnEditorActionListener(this);

        ((SettingsActivity) getActivity()).mIb_Done.setOnClickListener(this);

        return contentView;
    }

    private void changePassword() {
        // The typed text must equal the password held in the host's globalInfo user record
        // exactly, including case and spaces.
        if (!mEt_CurrPw.getText().toString().equals(((DRMActivity) getActivity()).globalInfo.getUserInfo().strPassword)) {
            Toast.makeText(getActivity(), "현재 비밀번호와 일치하지 않습니다.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The new password needs at least 6 characters; for example "abc12" (5) is rejected and
        // "abc123" passes.
        if (mEt_ChangePw.getText().toString().length() < 6) {
            Toast.makeText(getActivity(), "비밀번호를 6자리이상 입력하세요.", Toast.LENGTH_SHORT).show();
            return;
        }

        // This check runs only after the length check, so a short password never reaches it.
        if (!mEt_ChangePw.getText().toString().equals(mEt_ChangePwRe.getText().toString())) {
            Toast.makeText(getActivity(), "비밀번호확인이 일치하지 않습니다.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The new password text is sent with the flag true. The listener below runs with the
        // request result.
        new NewChangePasswordTask(getActivity(), mEt_ChangePw.getText().toString(), true, new RequestTask.onExecuteListener() {
            @Override
            public void onExecute(JSONObject jsonResult) {
                // A null result leaves the user on this screen with their input still in place.
                if (jsonResult == null) return;

                // Hands TAG_SETTINGS and an empty string to the host to replace this fragment.
                mListener.onFragmentReplace(GlobalConst.TAG_SETTINGS, "");
            }
        }).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Any other view id that reaches this listener is ignored.
            case R.id.ib_toolbar_done: {
                changePassword();
                break;
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.et_change_pw_re : {
                // Other IME actions on this field, and any action on the first two fields, do not
                // submit.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    changePassword();
                }
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the system still applies its default
        // handling for the action.
        return false;
    }
}
