/*
 * Collects a phone number and a country code. initView prefers the signed-in user's stored global
 * phone over the constructor values, and falls back to the layout's default code text when no code
 * is given. Tapping the country-code row opens an AlertDialog built from a string array; picking
 * an entry keeps its digits and prefixes "+". Confirming with the button or the Search key
 * requires a non-empty number, then sets the flag and dismisses. getStrCountryCode hands back the
 * code without "+".
 */
package com.calladex.cloud.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.data.UserInfo;
import com.bramerel.helper.TypeHelper;
import com.bramerel.validation2.R;

/**
 * Dialog for entering a phone number with its country code
 */
public final class PhoneNumDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener
{
	private EditText mEt_PhoneNum;
	private LinearLayout mLl_CountryCode;
	private TextView mTv_CountryCode;

	private String strCountryCode = "+82";
	private String strPhone = "";
	private boolean			bConfirm 		= false;

	private DRMActivity mActivity;
	
	public PhoneNumDialog(DRMActivity activity, String strCountryCode, String strPhone) 
	{
		super(activity);
		mActivity = activity;
		// The code may be null here; initView treats null or empty as missing.
		this.strCountryCode = strCountryCode;
		this.strPhone = strPhone;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dlg_phone_number);
		
		initView();
		
	}
	
	private void initView() 
	{
		mLl_CountryCode = (LinearLayout) findViewById(R.id.ll_phone_number_country_code);
		mTv_CountryCode = (TextView) findViewById(R.id.tv_phone_number_country_code);
		mEt_PhoneNum = (EditText) findViewById(R.id.et_phone_number);
		
		// Normalises to a single leading plus: "82" and "+82" both become "+82". When no code is
		// given, the text view's current text is used instead.
		strCountryCode = (strCountryCode != null && strCountryCode.length() > 0) ? "+" + strCountryCode.replace("+", "") : mTv_CountryCode.getText().toString();

        UserInfo myInfo = mActivity.globalInfo.getUserInfo();
        // A non-empty stored global phone wins: a stored "1" shows "+1" with the user's stored
        // number. Otherwise the fields are filled only when both code and phone are non-empty, and
        // the layout's defaults stay.
        if(myInfo.strGlobalPhone.length() > 0) {
            strCountryCode = "+" + myInfo.strGlobalPhone;
            strPhone 		= myInfo.strUserPhone;
            mTv_CountryCode.setText(strCountryCode);
            mEt_PhoneNum.setText(strPhone);
        }else if(strCountryCode.length() > 0 && strPhone.length() > 0){
            mTv_CountryCode.setText(strCountryCode);
            mEt_PhoneNum.setText(strPhone);
        }
        // Puts the cursor at the end of any prefilled number.
        mEt_PhoneNum.setSelection(mEt_PhoneNum.length());
        // onEditorAction listens for this Search action to confirm.
        mEt_PhoneNum.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		mLl_CountryCode.setOnClickListener(this);
		mEt_PhoneNum.setOnEditorActionListener(this);
		findViewById(R.id.ib_phone_number_close).setOnClickListener(this);
		findViewById(R.id.btn_phone_number_confirm).setOnClickListener(this);
	}
	
	private void initList() {
		// The full entry strings are what the list shows. Each entry is split on commas, and only
		// the first part is kept, in the same position, for the choice handler.
		String[] codes = mActivity.getResources().getStringArray(R.array.CountryCodes);
		final String[] code = new String[codes.length];
		for(int i=0; i<codes.length; i++)
		{
			String str = codes[i];
			String [] value = str.split(",");
			code[i] = value[0];
		}

		AlertDialog.Builder adb = new AlertDialog.Builder(mActivity);
        adb.setItems(codes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Entry which maps to code[which]; only its digits are kept, then "+" is added,
                // and just the code label changes while the phone field stays as it is.
                strCountryCode = TypeHelper.getOnlyDigit1(code[which]);
                strCountryCode = "+" + strCountryCode;

                mTv_CountryCode.setText(strCountryCode);

            }
        });

        adb.show();
	}
	
	private void loadData()
	{
		strPhone = mEt_PhoneNum.getText().toString();
		// Not trimmed, so a number of only spaces is accepted.
		if(strPhone.equals(""))
		{
			Toast.makeText(mActivity, "전화번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
		}
		else
		{
			bConfirm = true;
			dismiss();
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.ib_phone_number_close:
			dismiss();
			break;
			
		case R.id.ll_phone_number_country_code:
			initList();
			break;

		case R.id.btn_phone_number_confirm:
			loadData();
			break;
		}
	}
	
	public void show() 
	{
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void dismiss() 
	{
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getStrCountryCode()
	{
		// Removes every "+", so "+82" becomes "82".
		return strCountryCode.replace("+", "");
	}
	public String getPhone(){ return strPhone; }
	public boolean isbConfirm(){ return bConfirm; }

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		switch (v.getId())
		{
			case R.id.et_phone_number:
				if(actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					loadData();
				}
				break;
		}
		
		// The event is never consumed, so the default handling still runs after loadData.
		return false;
	}
}
