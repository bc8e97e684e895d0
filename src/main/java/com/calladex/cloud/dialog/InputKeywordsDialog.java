/*
 * Lets the user edit three sentences held in Config before calling the activity's onDRMClick. The
 * fields are prefilled from the user profile loaded from the database into Config. The camera
 * button checks that all three are filled, writes them back to Config, calls onDRMClick and
 * dismisses.
 */
package com.calladex.cloud.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.cloud.activity.DRMActivity;
import com.bramerel.config.Config;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.util.DatabaseManager;
import com.bramerel.validation2.R;

public final class InputKeywordsDialog extends Dialog implements View.OnClickListener{
	DRMActivity activity;

	public InputKeywordsDialog(DRMActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dlg_input_keywords);

		DatabaseManager dm = new DatabaseManager(activity);
		// This runs before the fields are filled, so they show what loadUserProfile puts into
		// Config.
		Config.loadUserProfile(dm);

		((TextView)findViewById(R.id.edt_keyword_1)).setText(Config.FIRST_SENTENCE);
		((TextView)findViewById(R.id.edt_keyword_2)).setText(Config.SECOND_SENTENCE);
		((TextView)findViewById(R.id.edt_keyword_3)).setText(Config.THIRD_SENTENCE);
		findViewById(R.id.btn_camera).setOnClickListener(this);

		ResolutionSet._instance.iterateChild(findViewById(R.id.layout_global));
	}

	@Override
	public void onClick(View v) {
		// No view id is checked; only the camera button is given this listener here.
		String keyword1, keyword2, keyword3;

		keyword1 = ((TextView) findViewById(R.id.edt_keyword_1)).getText().toString();
		keyword2 = ((TextView) findViewById(R.id.edt_keyword_2)).getText().toString();
		keyword3 = ((TextView) findViewById(R.id.edt_keyword_3)).getText().toString();

		// If any field is empty, a toast is shown and the dialog stays open with nothing written.
		if (keyword1.equals("") || keyword2.equals("") || keyword3.equals("")) {
			Toast.makeText(activity, "입력을 완성해주세요.", Toast.LENGTH_SHORT).show();
		} else {
			Config.FIRST_SENTENCE = keyword1;
			Config.SECOND_SENTENCE = keyword2;
			Config.THIRD_SENTENCE = keyword3;
			// Config is updated first, so anything reading those fields during onDRMClick sees the
			// new text.
			activity.onDRMClick();
			dismiss();
		}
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

}
