/*
 * Shows one image in a crop view. Confirm tells the view to save and returns the image number it
 * was opened with as an OK result. Both buttons close the screen.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bramerel.CustomView.CustomCropImageView;
import com.bramerel.validation2.R;

public class ImageCrop extends DRMActivity implements View.OnClickListener {
	CustomCropImageView ci;
	private int nPos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_crop);

		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			// Falls back to 0 when IMAGE_NO is missing. nPos also stays 0 when there are no extras
			// at all.
			nPos = extra.getInt("IMAGE_NO", 0);
		}
		initView();
	}

	private void initView() {
		ci = (CustomCropImageView) findViewById(R.id.iv_picture);
		((Button) findViewById(R.id.btn_confirm)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(this);
	}

	public void onClick(View v) {
		// The launching intent is reused as the result, so any extras it carried go back to the
		// caller along with IMAGE_NO.
		Intent intent = getIntent();
		if (v.getId() == R.id.btn_confirm){
			ci.save();
			intent.putExtra("IMAGE_NO", nPos);
			setResult(RESULT_OK, intent);
		} else if (v.getId() == R.id.btn_cancel) {
			System.gc();
		}
		finish();
	}
}
