package com.calladex.cloud.dialog;

import android.text.Editable;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.bramerel.validation2.R;

/**
 * Edits a photo's description: the comment dialog with its own label. After dismissal the caller
 * reads isConfirmed() and getDescription().
 */
public class InputDescriptionDialog extends InputCommentDialog {

	public InputDescriptionDialog(DRMActivity activity, String strDescription) {
		super(activity, strDescription);
	}

	@Override
	public void afterTextChanged(Editable editable) {
		((TextView) findViewById(R.id.tv_desp_length)).setText("설명 수정 ("+GetStringLengthMultibyte(editable.toString()) +"/"+"280"+")");
	}
}
