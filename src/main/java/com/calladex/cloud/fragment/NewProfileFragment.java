/*
 * Edits the signed-in user's profile inside SettingsActivity. It fills the name, introduction,
 * e-mail rows, phone number, short link and circle-cropped photo from the global user info, and
 * saves them when the activity's toolbar done button is pressed. The phone number comes first from
 * the fragment arguments, then from the stored profile, and can be changed through PhoneNumDialog;
 * strCountryCode and strPhoneNum carry it to the save request. A successful save returns to
 * NewMainActivity. Withdrawal and thumbnail upload both end by notifying the host through
 * OnFragmentClickListener.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.NewMainActivity;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.activity.OnFragmentReplaceListener;
import com.calladex.cloud.activity.SettingsActivity;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.dialog.PhoneNumDialog;
import com.calladex.cloud.net.NewModifyProfileTask;
import com.calladex.cloud.net.RegPushIDTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.TestLeaveUserTask;
import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.R;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

public class NewProfileFragment extends DRMFragment implements View.OnClickListener {
    private OnFragmentClickListener mListener;
    private OnFragmentReplaceListener mOnFragmentReplaceListener;

    // 계정
    private LinearLayout mLl_UserId;
    private LinearLayout mLl_PhoneNum;
    private LinearLayout mLl_UserEmail;

    private TextView mTv_UserId;
    private TextView mTv_PhoneNum;
    private TextView mTv_UserEmail;
    private TextView mTv_Link;

    // 프로필
    private EditText mEt_UserName;
    private EditText mEt_UserIntro;

    // 탈퇴
    private Button mBtn_UserWithDraw;

    // 썸네일 업로드
    private ImageButton mIb_ThumbnailUpload;
    private ImageView mIv_Thumbnail;

    /**
     * Country code and number sent by loadModifyUser; both start empty and are filled from
     * arguments in onCreate, from the stored profile in makeInfo, or from a confirmed
     * PhoneNumDialog.
     */
    private String strPhoneNum = "";
    private String strCountryCode = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            // A missing key yields an empty string, which makeInfo treats as no phone number
            // passed in.
            strPhoneNum = bundle.getString("EDIT_PHONE", "");
            strCountryCode = bundle.getString("EDIT_GLOBAL_PHONE", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_new_profile, container, false);

        mLl_UserId = (LinearLayout) v.findViewById(R.id.ll_new_profile_user_id);
        mLl_UserEmail = (LinearLayout) v.findViewById(R.id.ll_new_profile_user_email);
        mLl_PhoneNum = (LinearLayout) v.findViewById(R.id.ll_new_profile_phone_num);

        mTv_UserId = (TextView) v.findViewById(R.id.tv_new_profile_user_id);
        mTv_UserEmail = (TextView) v.findViewById(R.id.tv_new_profile_user_email);
        mTv_PhoneNum = (TextView) v.findViewById(R.id.tv_new_profile_phone_num);
        mTv_Link = (TextView) v.findViewById(R.id.tv_new_profile_link);

        mEt_UserName = (EditText) v.findViewById(R.id.et_new_profile_user_name);
        mEt_UserIntro = (EditText) v.findViewById(R.id.et_new_profile_user_introduce);

        mBtn_UserWithDraw = (Button) v.findViewById(R.id.btn_new_profile_user_with_draw);

        mIb_ThumbnailUpload = (ImageButton) v.findViewById(R.id.ib_new_profile_thumbnail_upload);
        mIv_Thumbnail = (ImageView) v.findViewById(R.id.iv_new_profile_thumbnail);

        // 톨바 완료버튼 클릭리스너
        SettingsActivity act = (SettingsActivity)getActivity();
        act.mIb_Done.setOnClickListener(this);

        mLl_PhoneNum.setOnClickListener(this);
        mBtn_UserWithDraw.setOnClickListener(this);
        mIb_ThumbnailUpload.setOnClickListener(this);

        loadData();

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The withdrawal and thumbnail cases of onClick call mListener, so they need a host that
        // implements OnFragmentClickListener.
        if (activity instanceof OnFragmentClickListener)
            mListener = (OnFragmentClickListener)activity;

        if (activity instanceof OnFragmentClickListener)
            mOnFragmentReplaceListener = (OnFragmentReplaceListener)activity;
    }

    private void loadData() {
        UserInfo userInfo = ((DRMActivity)getActivity()).globalInfo.getUserInfo();

        if ((userInfo != null)) {
            makeInfo();
        }

        makeInfo();
    }

    private void loadModifyUser() {
        // Sends the current text of both edit fields with the phone pair held in strCountryCode
        // and strPhoneNum; a failed save leaves the screen open with the edits in place.
        NewModifyProfileTask task = NewModifyProfileTask.getModifyUserInfoInstance(mActivity, mEt_UserName.getText().toString(), mEt_UserIntro.getText().toString()
                , strCountryCode, strPhoneNum, true, new NewModifyProfileTask.onModifiedProfileListener() {
                    @Override
                    public void onModified(boolean isSuccess) {
                        if (isSuccess) {
                            Intent intentMain = new Intent(getActivity(), NewMainActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                            // NewMainActivity instance, and finishing the settings activity closes
                            // this screen as well.
                            intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentMain);

                            getActivity().finish();
                        }
                    }
                });
        task.execute();
    }

    private void makeInfo() {
        UserInfo userInfo = ((DRMActivity)getActivity()).globalInfo.getUserInfo();

        // 프로필사진
        if (userInfo.strPhoto.length() > 0) {
            mIv_Thumbnail.setBackgroundResource(0);

            Glide.with(getActivity())
                    .load(userInfo.getThumbPhotoPath())
                    .bitmapTransform(new CropCircleTransformation(getActivity()))
                    .into(mIv_Thumbnail);
        } else {
            mIv_Thumbnail.setBackgroundResource(R.drawable.logo);
        }

        // 유저이름
        mEt_UserName.setText(userInfo.strName);

        // 이메일
        if (userInfo.strEmail.length() > 0) {
            mLl_UserId.setVisibility(View.VISIBLE);
            mTv_UserId.setText(userInfo.strEmail);
        } else {
            mLl_UserId.setVisibility(View.GONE);
        }

        // snsEmail
        if (userInfo.strSns_Email.length() > 0) {
            mLl_UserEmail.setVisibility(View.VISIBLE);
            mTv_UserEmail.setText(userInfo.strSns_Email);
        } else {
            mLl_UserEmail.setVisibility(View.GONE);
        }

        // 자기소개
        mEt_UserIntro.setText(userInfo.strIntro);

        // 커서 맨뒤에
        mEt_UserName.setSelection(mEt_UserName.length());
        // 자기소개도 맨뒤에
        mEt_UserIntro.setSelection(mEt_UserIntro.length());

        // 핸드폰번호
        if (strPhoneNum.length() > 0) {
            mTv_PhoneNum.setText("+" + strCountryCode + " " + strPhoneNum);
        } else {
            // The stored values are copied into the fields, not only displayed, so saving without
            // opening the dialog resends them; with no stored global phone the number text is left
            // untouched.
            if (userInfo.strGlobalPhone.length() > 0) {
                strCountryCode = userInfo.strGlobalPhone;
                strPhoneNum = userInfo.strUserPhone;

                mTv_PhoneNum.setText("+" + strCountryCode + " " + strPhoneNum);
            }
        }

        // 링크
        String strLink = userInfo.strShortLink.replace("legacybrand", "newbrand");
        mTv_Link.setText(strLink);
    }

    /**
     * Shows the given image path circle-cropped in the thumbnail view; it changes only the
     * display, not the stored user info.
     */
    public void setThumbnail(String path) {
        mIv_Thumbnail.setBackgroundResource(0);

        Glide.with(getActivity())
                .load(path)
                .bitmapTransform(new CropCircleTransformation(getActivity()))
                .into(mIv_Thumbnail);
    }

    public void setPhoneNum(String phoneNum) {
        // Treats the first three characters as the country code and the rest as the number, so
        // 1234567890 displays as +123 4567890; input shorter than three characters throws
        // StringIndexOutOfBoundsException. Only the text view changes, not strCountryCode or
        // strPhoneNum.
        String strGlobalPhone = phoneNum.substring(0, 3);
        String strNoPresentPhone = phoneNum.substring(3);

        mTv_PhoneNum.setText("+" + strGlobalPhone + " " + strNoPresentPhone);
    }

    public void onPhoneNumDialog(){
        // The dialog opens with the current pair, so the user edits the values that would be
        // saved.
        PhoneNumDialog dlgPhoneNum = new PhoneNumDialog((DRMActivity) getActivity(), strCountryCode, strPhoneNum);
        dlgPhoneNum.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                PhoneNumDialog pnd = (PhoneNumDialog) dialogInterface;
                // A dismissal without confirmation, or with an empty country code or number,
                // leaves the current pair and its display unchanged.
                if (!pnd.isbConfirm()) return;

                if (pnd.getStrCountryCode().length() > 0 && pnd.getPhone().length() > 0) {
                    strCountryCode = pnd.getStrCountryCode();
                    strPhoneNum = pnd.getPhone();
                    mTv_PhoneNum.setText("+" + strCountryCode + " " + strPhoneNum);
                }
            }
        });

        dlgPhoneNum.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_toolbar_done: // 완료
                loadModifyUser();
                break;

            case R.id.ll_new_profile_phone_num: // 전화번호변경
                onPhoneNumDialog();
                break;

            case R.id.btn_new_profile_user_with_draw: // 탈퇴하기
                // Withdrawal runs in steps: confirm, send the leave request, and only on a
                // non-null response show the result dialog whose closing runs the local logout.
                mActivity.showConfirmDialog("회원님의 등록 모든 데이터가 삭제되고 복구 불가능합니다!\n탈퇴하시겠습니까?", new Runnable() {
                    @Override
                    public void run() {
                        TestLeaveUserTask leveTask = new TestLeaveUserTask(mActivity, new RequestTask.onExecuteListener() {
                            @Override
                            public void onExecute(JSONObject json) {
                                if (json != null) {
                                    mActivity.showInformDialog("회원탈퇴가 성공적으로 진행되었습니다.", new Runnable() {
                                        @Override
                                        public void run() {
                                            // Re-registering an empty push ID, replacing the
                                            // global user info with a blank UserInfo and turning
                                            // off auto-login clear the local session before the
                                            // host is told with the withdrawal button's id.
                                            new RegPushIDTask(getActivity(), "", null).execute();

                                            UserInfo blankInfo = new UserInfo();
                                            ((DRMActivity) getActivity()).globalInfo.setUserInfo(blankInfo);

                                            PrefManager.saveAutoLogin(getActivity(), false);

                                            mListener.onFragmentClick(R.id.btn_new_profile_user_with_draw);
                                        }
                                    });
                                }
                            }
                        });

                        leveTask.execute();
                    }
                });

                break;

            case R.id.ib_new_profile_thumbnail_upload:
                // Picking the photo is left to the host, which is notified with the upload
                // button's id.
                mListener.onFragmentClick(R.id.ib_new_profile_thumbnail_upload);

                break;
        }
    }
}
