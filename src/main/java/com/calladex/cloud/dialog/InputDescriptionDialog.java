package com.calladex.cloud.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

/**
 * Edits a photo's description, with the comment dialog's layout. After dismissal the caller reads
 * isConfirmed() and getDescription().
 */
public class InputDescriptionDialog extends Dialog implements View.OnClickListener, TextWatcher {

	DRMActivity mActivity;
	String strDescription = "";
	boolean bConfirm = false;

	public InputDescriptionDialog(DRMActivity activity, String strDescription) {
		super(activity);
		mActivity = activity;
		// Starts as the passed text, so cancel returns it unchanged.
		this.strDescription = strDescription;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dlg_input_comment);

		((TextView)findViewById(R.id.edt_description)).setText(strDescription);
		((EditText)findViewById(R.id.edt_description)).addTextChangedListener(this);
		findViewById(R.id.btn_modify).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);

		ResolutionSet._instance.iterateChild(findViewById(R.id.layout_global));
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_modify) {
			bConfirm = true;
			// The text is read only on modify. Any other button keeps the original description.
			strDescription = ((TextView)findViewById(R.id.edt_description)).getText().toString();
		}
		this.dismiss();
	}

	public String getDescription() {
		return strDescription;
	}

	public boolean isConfirmed() {
		return bConfirm;
	}

	@Override
	public void show() {
		try {
			super.show();
		} catch(Exception e) {

		}
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch(Exception e) {

		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		((TextView) findViewById(R.id.tv_desp_length)).setText("설명 수정 ("+mActivity.GetStringLengthMultibyte(editable.toString()) +"/"+"280"+")");
	}
}
