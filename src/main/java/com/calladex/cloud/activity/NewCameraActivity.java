/*
 * Collects up to three keyword sentences on a staged form, then calls the base activity's
 * onDRMClick once the sentences are stored in Config's static fields. onCreate loads saved
 * settings through Config.loadAll before it builds the views, because initView fills every input
 * and label from Config. Rows two and three start hidden. Confirming a row, by its add button or
 * the keyboard's done key, copies that row's EditText into its TextView and reveals the next row.
 * Finishing row three, or pressing take-picture while camera permission is held, copies the three
 * TextViews, not the EditTexts, into Config before onDRMClick runs.
 */
package com.calladex.cloud.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.calladex.cloud.common.GlobalConst;
import com.bramerel.config.Config;
import com.bramerel.util.CustomLog;
import com.bramerel.util.DatabaseManager;
import com.bramerel.util.PermissionUtil;
import com.bramerel.validation2.R;

/**
 * 카메라 화면
 */
public class NewCameraActivity extends DRMActivity implements View.OnClickListener, TextView.OnEditorActionListener {

	private DatabaseManager dbManager = new DatabaseManager(this);
	private View mView_Keyword_1, mView_Keyword_2, mView_Keyword_3;
	private EditText mEt_Keyword_1, mEt_Keyword_2, mEt_Keyword_3;
	private TextView mTv_Keyword_1, mTv_Keyword_2, mTv_Keyword_3;
	private Button mBtn_TakePicture;

	private Button mBtn_Keyword_1_Add, mBtn_Keyword_2_Add, mBtn_Keyword_3_Add;
	private int nMode;
	/**
	 * Each row's add button and EditText carry the values 1 to 3 as tags. The three rows share the
	 * same layout ids, so the shared click and editor-action handlers use these tags to tell which
	 * row fired.
	 */
	private final int TAG_KEYWORD_1 = 1;
	private final int TAG_KEYWORD_2 = 2;
	private final int TAG_KEYWORD_3 = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		// 카메라 설정 불러오기
		Config.loadAll(dbManager);

		// initView reads Config.FIRST_SENTENCE and the other two sentences, so it must run after
		// the Config.loadAll call above.
		initToolbar();
		initView();
		initBottomMenu();
	}

	private void initToolbar() {
		ImageButton ibToolbarBack, ibToolbarClose;

		ibToolbarBack = (ImageButton) findViewById(R.id.ib_toolbar_back);
		ibToolbarClose = (ImageButton) findViewById(R.id.ib_toolbar_close);

		// Only the close button gets a listener. INVISIBLE hides the back button but keeps its
		// space in the toolbar.
		ibToolbarBack.setVisibility(View.INVISIBLE);
		ibToolbarClose.setOnClickListener(this);
	}

	/**
	 * 화면 구성(view, button 등)
	 */
	private void initView() {

		// The three rows are includes of one layout, so the lookups below are made on each row's
		// view rather than on the activity, which would return only the first match.
		mView_Keyword_1 = findViewById(R.id.include_camera_first_keyword);
		mView_Keyword_2 = findViewById(R.id.include_camera_second_keyword);
		mView_Keyword_3 = findViewById(R.id.include_camera_third_keyword);

		mEt_Keyword_1 = (EditText) mView_Keyword_1.findViewById(R.id.et_input_keyword);
		mEt_Keyword_2 = (EditText) mView_Keyword_2.findViewById(R.id.et_input_keyword);
		mEt_Keyword_3 = (EditText) mView_Keyword_3.findViewById(R.id.et_input_keyword);

		// These labels sit outside the rows and hold the confirmed text that is later copied into
		// Config.
		mTv_Keyword_1 = (TextView) findViewById(R.id.tv_camera_first_keyword);
		mTv_Keyword_2 = (TextView) findViewById(R.id.tv_camera_second_keyword);
		mTv_Keyword_3 = (TextView) findViewById(R.id.tv_camera_third_keyword);

		mBtn_TakePicture = (Button) findViewById(R.id.btn_camera_take_picture);

		mBtn_Keyword_1_Add = (Button) mView_Keyword_1.findViewById(R.id.btn_input_keyword_add);
		mBtn_Keyword_2_Add = (Button) mView_Keyword_2.findViewById(R.id.btn_input_keyword_add);
		mBtn_Keyword_3_Add = (Button) mView_Keyword_3.findViewById(R.id.btn_input_keyword_add);

		this.mBtn_Keyword_1_Add.setTag(TAG_KEYWORD_1);
		this.mBtn_Keyword_2_Add.setTag(TAG_KEYWORD_2);
		this.mBtn_Keyword_3_Add.setTag(TAG_KEYWORD_3);

		this.mEt_Keyword_1.setTag(TAG_KEYWORD_1);
		this.mEt_Keyword_2.setTag(TAG_KEYWORD_2);
		this.mEt_Keyword_3.setTag(TAG_KEYWORD_3);

		this.mEt_Keyword_1.requestFocus();

		this.mEt_Keyword_1.setHint("예) 가족여행");
		this.mEt_Keyword_2.setHint("프랑스");
		this.mEt_Keyword_3.setHint("파리 에펠탑");

		// Each input is cleared and then filled with the loaded sentence, and each label gets the
		// same value. A row the user never confirms therefore still passes its saved sentence on
		// to Config.
		this.mEt_Keyword_1.setText("");
		this.mEt_Keyword_1.append(Config.FIRST_SENTENCE);
		this.mEt_Keyword_2.setText("");
		this.mEt_Keyword_2.append(Config.SECOND_SENTENCE);
		this.mEt_Keyword_3.setText("");
		this.mEt_Keyword_3.append(Config.THIRD_SENTENCE);

		this.mTv_Keyword_1.setText(Config.FIRST_SENTENCE);
		this.mTv_Keyword_2.setText(Config.SECOND_SENTENCE);
		this.mTv_Keyword_3.setText(Config.THIRD_SENTENCE);

		// The done action sends the keyboard's confirm key to onEditorAction.
		this.mEt_Keyword_1.setImeOptions(EditorInfo.IME_ACTION_DONE);
		this.mEt_Keyword_2.setImeOptions(EditorInfo.IME_ACTION_DONE);
		this.mEt_Keyword_3.setImeOptions(EditorInfo.IME_ACTION_DONE);

		// Rows two and three become visible only after the row before them is confirmed with text.
		// An empty row leaves the next row hidden.
		this.mView_Keyword_2.setVisibility(View.INVISIBLE);
		this.mView_Keyword_3.setVisibility(View.INVISIBLE);

		this.mEt_Keyword_1.setOnEditorActionListener(this);
		this.mEt_Keyword_2.setOnEditorActionListener(this);
		this.mEt_Keyword_3.setOnEditorActionListener(this);

		this.mBtn_TakePicture.setOnClickListener(this);

		this.mBtn_Keyword_1_Add.setOnClickListener(this);
		this.mBtn_Keyword_2_Add.setOnClickListener(this);
		this.mBtn_Keyword_3_Add.setOnClickListener(this);

	}

	/**
	 * 각종 데이터를 설정해준다.
	 */
	private void loadData() {

		// Called when row three is confirmed. It copies the three label texts into Config and then
		// calls onDRMClick. For example, if row three is confirmed while its input is empty, label
		// three keeps its earlier value, so Config.THIRD_SENTENCE does not change.
		Config.FIRST_SENTENCE = mTv_Keyword_1.getText().toString();
		Config.SECOND_SENTENCE = mTv_Keyword_2.getText().toString();
		Config.THIRD_SENTENCE = mTv_Keyword_3.getText().toString();

		onDRMClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_camera_take_picture: {
			// From API 23, permission is checked at run time. If checkAndRequestPermission returns
			// true, the copy happens here. If it returns false, this branch does nothing and the
			// flow can only continue in onRequestPermissionsResult. Below API 23 the copy runs
			// directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 마쉬멜로
				if (PermissionUtil.checkAndRequestPermission(this, GlobalConst.REQUEST_PERMISSION_CAMERA,
						GlobalConst.CAMERA_PERMISSIONS)) {
					// Labels are read, not inputs, so text typed into an input but never confirmed
					// is not passed on.
					Config.FIRST_SENTENCE = mTv_Keyword_1.getText().toString();
					Config.SECOND_SENTENCE = mTv_Keyword_2.getText().toString();
					Config.THIRD_SENTENCE = mTv_Keyword_3.getText().toString();

					onDRMClick();
				}
			} else {
				Config.FIRST_SENTENCE = mTv_Keyword_1.getText().toString();
				Config.SECOND_SENTENCE = mTv_Keyword_2.getText().toString();
				Config.THIRD_SENTENCE = mTv_Keyword_3.getText().toString();

				onDRMClick();
			}

			break;
		}
		case R.id.btn_input_keyword_add: {
			// The tag set in initView identifies the row. The cast unboxes the Integer and would
			// throw for a view with no tag.
			int value = (int) v.getTag();
			CustomLog.d("comm", "value : " + value);
			switch (value) {
			case TAG_KEYWORD_1: {
				// Row one advances only when its input has text. For example, "가족여행" is copied to
				// label one, then row two becomes visible and takes focus.
				if (mEt_Keyword_1.getText().toString().length() > 0) {
					mTv_Keyword_1.setVisibility(View.VISIBLE);
					mTv_Keyword_1.setText(mEt_Keyword_1.getText().toString());
					mView_Keyword_2.setVisibility(View.VISIBLE);
					mEt_Keyword_2.requestFocus();
				}

				break;
			}
			case TAG_KEYWORD_2: {
				if (mEt_Keyword_2.getText().toString().length() > 0) {
					// Row two also needs row one's input to still hold text, so clearing row one
					// after confirming it stops row two from advancing.
					if (mEt_Keyword_1.getText().toString().length() > 0) {
						mTv_Keyword_2.setVisibility(View.VISIBLE);
						mTv_Keyword_2.setText(mEt_Keyword_2.getText().toString());
						mView_Keyword_3.setVisibility(View.VISIBLE);
						mEt_Keyword_3.requestFocus();
					}

				}

				break;
			}
			case TAG_KEYWORD_3: {
				// Row three is gated on row two's input, not on its own. With row two filled,
				// loadData runs even when row three is empty, and label three is updated only if
				// row three has text.
				if (mEt_Keyword_2.getText().toString().length() > 0) {
					if (mEt_Keyword_3.getText().toString().length() > 0) {
						mEt_Keyword_3.requestFocus();
						mTv_Keyword_3.setVisibility(View.VISIBLE);
						mTv_Keyword_3.setText(mEt_Keyword_3.getText().toString());
					}
					loadData();
				}

				break;
			}

			}

			break;
		}
		// Closing finishes the activity without writing anything to Config.
		case R.id.ib_toolbar_close: {
			finish();
			break;
		}
		}

	}

	/**
	 * Handles the keyboard in the same way as the add-button branch of onClick. Rows one and two
	 * act only on IME_ACTION_DONE, but the row three case checks no action id, so any editor
	 * action from row three can reach loadData. Returning false leaves the event to the TextView's
	 * default handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// All three inputs share et_input_keyword, so the row is taken from the tag.
		switch (v.getId()) {
		case R.id.et_input_keyword: {
			int value = (int) v.getTag();
			switch (value) {
			case TAG_KEYWORD_1: {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (mEt_Keyword_1.getText().toString().length() > 0) {
						mTv_Keyword_1.setVisibility(View.VISIBLE);
						mTv_Keyword_1.setText(mEt_Keyword_1.getText().toString());
						mView_Keyword_2.setVisibility(View.VISIBLE);
						mEt_Keyword_2.requestFocus();
					}
				}

				break;
			}
			case TAG_KEYWORD_2: {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (mEt_Keyword_2.getText().toString().length() > 0) {
						if (mEt_Keyword_1.getText().toString().length() > 0) {
							mTv_Keyword_2.setVisibility(View.VISIBLE);
							mTv_Keyword_2.setText(mEt_Keyword_2.getText().toString());
							mView_Keyword_3.setVisibility(View.VISIBLE);
							mEt_Keyword_3.requestFocus();
						}

					}
				}

				break;
			}
			case TAG_KEYWORD_3: {
				if (mEt_Keyword_2.getText().toString().length() > 0) {
					if (mEt_Keyword_3.getText().toString().length() > 0) {
						mEt_Keyword_3.requestFocus();
						mTv_Keyword_3.setVisibility(View.VISIBLE);
						mTv_Keyword_3.setText(mEt_Keyword_3.getText().toString());
					}
					loadData();
				}
				break;
			}

			}
			break;
		}
		}
		return false;
	}

	/**
	 * Resumes take-picture after the runtime request. If permission is granted, it does the same
	 * copy and onDRMClick call as onClick. If it is denied, it only shows a toast and Config stays
	 * unchanged.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
		case GlobalConst.REQUEST_PERMISSION_CAMERA:
			if (PermissionUtil.verifyPermission(grantResults)) {
				Config.FIRST_SENTENCE = mTv_Keyword_1.getText().toString();
				Config.SECOND_SENTENCE = mTv_Keyword_2.getText().toString();
				Config.THIRD_SENTENCE = mTv_Keyword_3.getText().toString();

				onDRMClick();
			} else
				Toast.makeText(this, getString(R.string.permission_camera_notice), Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
