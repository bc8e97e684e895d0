/*
 * Lets the user edit a photo description: opens prefilled with the given text and shows a live
 * length counter. The modify button copies the edited text back and sets the confirmed flag. The
 * cancel button dismisses and keeps the text that was passed in. Callers read getDescription and
 * isConfirmed after dismissal.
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

/**
 * 사진 설명 입력글
 */
public final class NoticeDetailDialog extends Dialog implements
        View.OnClickListener, TextWatcher {

	String 		strDescription= "";
	/**
	 * Only the modify button sets this.
	 */
	boolean 	bConfirm 	= false;

    public NoticeDetailDialog(DRMActivity a, String description) {
        super(a);
        strDescription = description;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dlg_notice_detail);

        ((TextView)findViewById(R.id.edt_description)).setText(strDescription);
        ((EditText)findViewById(R.id.edt_description)).addTextChangedListener(this);
        // The watcher was attached after the initial text was set, so the counter label keeps its
        // layout text until the first edit.
        findViewById(R.id.btn_modify).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        ResolutionSet._instance.iterateChild(findViewById(R.id.layout_global));

    }

    @Override
    public void onClick(View v)
    {
        // Every button dismisses; only modify copies the field back, so cancel returns the
        // original description.
        switch(v.getId())
        {
            case R.id.btn_modify:
            {
                bConfirm 		= true;
                strDescription 	= ((TextView)findViewById(R.id.edt_description)).getText().toString();
            }
            break;
        }
        dismiss();
    }

    public String getDescription(){ return strDescription; }
    public boolean isConfirmed(){ return bConfirm; }

    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Counts two units for each character that encodes to 3 bytes and one unit for every other
     * character. With UTF-8, "a가" gives 1 + 2 = 3.
     */
    public int GetStringLengthMultibyte(String s) {
    	String temp;
    	int msglen = 0;

    	for (int i = 0; i < s.length(); i++) {
    	    // substring works on UTF-16 chars, so a character outside the Basic Multilingual Plane
    	    // is examined as two separate halves.
    	    temp = s.substring(i, i + 1);
    	    if (temp.getBytes().length == 3) {
    	        msglen += 2;
    	    } else {
    	        msglen++;
    	    }
    	}

    	return msglen;
    }

	@Override
	public void afterTextChanged(Editable s) {
		// Recomputes the whole count on every change. The label reports it against 280, but this
		// watcher never shortens the text.
		int cnt = 0;
		cnt = GetStringLengthMultibyte(s.toString());
		((TextView)findViewById(R.id.tv_desp_length)).setText("사진 설명글 (" + cnt +"/280)");
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

 }
