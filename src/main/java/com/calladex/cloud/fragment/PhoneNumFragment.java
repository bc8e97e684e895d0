/*
 * Collects a phone number as a country calling code plus a local number and submits it for
 * checking. onCreateView fills both fields from the stored user info and routes the toolbar done
 * button, the country-code row and the number field's editor action to onClick. Choosing the row
 * opens a dialog built from the CountryCodes string array. Pressing done sends the joined digits
 * to CheckUserPhoneTask; on a non-null result both parts are saved to the user info and the host
 * activity is asked to show the new-profile screen.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.OnFragmentReplaceListener;
import com.calladex.cloud.activity.SettingsActivity;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.UserInfo;
import com.calladex.cloud.net.CheckUserPhoneTask;
import com.calladex.cloud.net.RequestTask;
import com.bramerel.helper.TypeHelper;
import com.bramerel.validation2.DRMGlobalInfo;
import com.bramerel.validation2.R;

import org.json.JSONObject;

public class PhoneNumFragment extends DRMFragment implements View.OnClickListener, TextView.OnEditorActionListener{
	private EditText mEt_PhoneNum;
	private TextView mTv_CountryCode;
	private LinearLayout mLl_CountryCode;
	private OnFragmentReplaceListener mListener;
	
	/**
	 * The button id is stored under "BUTTON"; onCreate looks that view up and makes this fragment
	 * its click listener.
	 */
	public static PhoneNumFragment newInstance(int nButtonId){
		Bundle args = new Bundle();
		args.putInt("BUTTON", nButtonId);
		PhoneNumFragment f = new PhoneNumFragment();
		f.setArguments(args);
		return f;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		Bundle savedBundle = this.getArguments();
		if (savedBundle != null) {
			int id = savedBundle.getInt("BUTTON");
			// The lookup searches the activity's view tree, not this fragment's, so the id must
			// name an ImageButton already in the activity layout.
			ImageButton ib = (ImageButton)getActivity().findViewById(id);
			ib.setOnClickListener(this);
		}
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mListener stays null when the host does not implement the interface.
		if (activity instanceof OnFragmentReplaceListener) {
			this.mListener = (OnFragmentReplaceListener)activity;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_phone_number, container, false);
		mLl_CountryCode = (LinearLayout)root.findViewById(R.id.ll_phone_number_country_code);
		mTv_CountryCode = (TextView)root.findViewById(R.id.tv_phone_number_country_code);
		mEt_PhoneNum = (EditText)root.findViewById(R.id.et_phone_number);
		
		final DRMActivity activity = (DRMActivity)getActivity();
		UserInfo userInfo = activity.globalInfo.getUserInfo();
		// The code prefix and number are filled only when a country code is stored; otherwise both
		// fields keep their layout defaults.
		if(userInfo.strGlobalPhone.length() > 0){
			mTv_CountryCode.setText("+" + userInfo.strGlobalPhone);
			mEt_PhoneNum.setText(userInfo.strUserPhone);
		} 
		((SettingsActivity)getActivity()).mIb_Done.setOnClickListener(this);
		mLl_CountryCode.setOnClickListener(this);
		mEt_PhoneNum.setOnEditorActionListener(this);
		return root;
	} 
	
	private void initList(){
        // Every full entry is shown in the dialog, but only the text before its first comma is
        // kept as the code, later reduced to its digits.
        final String[] stringArray = this.getActivity().getResources().getStringArray(R.array.CountryCodes); 
        final String[] code = new String[stringArray.length];
        for(int i = 0; i < stringArray.length; i++) {
        	code[i] = stringArray[i].split(",")[0];
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setItems(stringArray, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						mTv_CountryCode.setText("+" + TypeHelper.getOnlyDigit1(code[which]));
				}
	        });
	        builder.show();
	}

	public void onClick(View v) {
		String phoneNum;
		switch (v.getId()) {
		case R.id.ib_toolbar_done:
			// The "+" is dropped and the two parts are joined, so "+44" and "7700" give "447700".
			phoneNum= mTv_CountryCode.getText().toString().replace("+","") + mEt_PhoneNum.getText().toString();
			new CheckUserPhoneTask(this.getActivity(), phoneNum, true, new RequestTask.onExecuteListener(){
				public void onExecute(JSONObject result) {
					if(result != null){
						final DRMGlobalInfo globalInfo = GlobalFunc.getGlobalInfo(PhoneNumFragment.this.getActivity());
						final UserInfo userInfo = globalInfo.getUserInfo();
						// Both values are read from the fields when the response arrives, not when
						// the request was sent.
						userInfo.strGlobalPhone = mTv_CountryCode.getText().toString().replace("+","");
						userInfo.strUserPhone = mEt_PhoneNum.getText().toString();
						globalInfo.setUserInfo(userInfo);
						
						// The two parts are passed joined by "@@@", so "+44" and "7700" give
						// "44@@@7700".
						PhoneNumFragment.this.mListener.onFragmentReplace(GlobalConst.TAG_NEW_PROFILE,mTv_CountryCode.getText().toString().replace("+","")+"@@@"+mEt_PhoneNum.getText().toString());
					}
				}
			}).execute();
			break;
		case R.id.ll_phone_number_country_code:
			initList();
			break;
		}
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action takes the same path as the done button; returning false leaves the
		// default action handling in place.
		onClick(((SettingsActivity)getActivity()).mIb_Done);
		return false;
	}
}
