/*
 * Edits a comment text: the field is prefilled with the given description, and a label shows a
 * length count out of 280 as the user types. The modify button stores the edited text and marks
 * the dialog confirmed before dismissing. Callers read getDescription and isConfirmed after it
 * closes.
 */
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

public class InputCommentDialog extends Dialog implements View.OnClickListener, TextWatcher {

	String strDescription = "";
	boolean bConfirm = false;

	public InputCommentDialog(DRMActivity activity, String strDescription) {
		super(activity);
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
		// Any other click, here only cancel, skips this and dismisses, leaving the description as
		// passed in and bConfirm false.
		if(v.getId()==R.id.btn_modify) {
			bConfirm = true;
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

	/**
	 * Counts 3-byte characters (Hangul in UTF-8) as 2 and every other character as 1. E.g. "안녕 hi" gives 2+2+1+1+1 = 7.
	 */
	public int GetStringLengthMultibyte(String value) {
		int length = 0;
		for(int i=0; i<value.length(); i++) {
			String ch = value.substring(i, i+1);
			if(ch.getBytes().length == 3) { // 한글
				length += 2;
			}
			else {
				length++;
			}
		}
		return length;
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		((TextView) findViewById(R.id.tv_desp_length)).setText("댓글 수정 ("+GetStringLengthMultibyte(editable.toString()) +"/"+"280"+")");
	}
}
