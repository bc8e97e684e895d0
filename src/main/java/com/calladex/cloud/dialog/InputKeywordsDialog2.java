/*
 * Collects three keywords in a dialog and hands them back to the calling DRMActivity once it
 * closes. The constructor stores the activity and item, and onCreate loads Config through a
 * DatabaseManager before building the views. The fields are prefilled from a slash-separated
 * string, taken from preferences when the item has no value yet and otherwise from the item
 * itself. Confirming with the button, or with the Done key on the third field, runs loadData. That
 * method only sets the confirmed flag and dismisses when all three fields are non-empty. Callers
 * read getKeyword1 to getKeyword3 and isbConfirm after dismissal; the keywords stay null until
 * loadData has run at least once.
 */
package com.calladex.cloud.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.data.PictureItem;
import com.bramerel.config.Config;
import com.bramerel.helper.PrefManager;
import com.bramerel.helper.TypeHelper;
import com.bramerel.util.DatabaseManager;
import com.bramerel.validation2.R;

/**
 * The Dialog of Adding Input KeyWord
 */
public final class InputKeywordsDialog2 extends Dialog implements
        View.OnClickListener, TextView.OnEditorActionListener {
    private EditText mEt_Keyword_1, mEt_Keyword_2, mEt_Keyword_3; // Keyword
    private PictureItem item;
    private String keyword1, keyword2, keyword3;
    /**
     * Only loadData sets this, and only when all three fields are filled, so closing with the
     * close button leaves it false.
     */
    private boolean bConfirm = false;

    private DRMActivity activity;
    private DatabaseManager dbManager;

    public InputKeywordsDialog2(DRMActivity a, PictureItem item) {
        super(a);
        activity = a;
        this.item = item;
        // Created once per dialog with the activity as context, then used by Config.loadAll in
        // onCreate.
        dbManager = new DatabaseManager(a);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dlg_input_keywords2);

        // Config is loaded on every onCreate, before initView fills the fields.
        Config.loadAll(dbManager);
        initView();
    }

    /**
     * Init View
     */
    private void initView() {
        mEt_Keyword_1 = (EditText) findViewById(R.id.et_input_keyword_1);
        mEt_Keyword_2 = (EditText) findViewById(R.id.et_input_keyword_2);
        mEt_Keyword_3 = (EditText) findViewById(R.id.et_input_keyword_3);
        // onEditorAction matches on these action ids: Next on the first two fields and Done on the
        // third.
        mEt_Keyword_1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mEt_Keyword_2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mEt_Keyword_3.setImeOptions(EditorInfo.IME_ACTION_DONE);
        findViewById(R.id.ib_input_keyword_close).setOnClickListener(this);
        findViewById(R.id.btn_input_keyword_confirm).setOnClickListener(this);

        // An item value that is empty or is the literal text "null" counts as having no keywords
        // yet, so the preference string is used. Missing parts become empty: "a/b" fills the first
        // two fields and leaves the third blank.
        if (item.getStrDrm().equals("null") || item.getStrDrm().length() <= 0) {
            // is First -> Pref 에 저장 되어 있는 KeyWord 사용

            String drmKeyword = PrefManager.readDRMKeyword(activity);
            String[] items = drmKeyword.split("/");

            mEt_Keyword_1.setText(items.length > 0 ? items[0] : "");
            mEt_Keyword_2.setText(items.length > 1 ? items[1] : "");
            mEt_Keyword_3.setText(items.length > 2 ? items[2] : "");

        } else {
            // The exact value "//" leaves all three fields empty, and so does a value that fails
            // the TypeHelper.isHangul check below.
            if (!item.getStrDrm().equals("//")) {
                // is Not First -> 등록된 KeyWord 사용

                if (TypeHelper.isHangul(item.getStrDrm())) {
                    // Java's split drops trailing empty strings, so "x/y/" gives two parts and the
                    // third field stays empty.
                    String[] items = item.getStrDrm().split("/");

                    mEt_Keyword_1.setText(items.length > 0 ? items[0] : "");
                    mEt_Keyword_2.setText(items.length > 1 ? items[1] : "");
                    mEt_Keyword_3.setText(items.length > 2 ? items[2] : "");
                }
            }
        }

        mEt_Keyword_1.setOnEditorActionListener(this);
        mEt_Keyword_2.setOnEditorActionListener(this);
        mEt_Keyword_3.setOnEditorActionListener(this);
    }

    private void loadData() {
        keyword1 = mEt_Keyword_1.getText().toString();
        keyword2 = mEt_Keyword_2.getText().toString();
        keyword3 = mEt_Keyword_3.getText().toString();

        // An empty field shows a toast and keeps the dialog open. Text is not trimmed, so a field
        // holding only spaces counts as filled.
        if (keyword1.equals("") || keyword2.equals("") || keyword3.equals("")) {
            Toast.makeText(activity, "입력을 완성해주세요.", Toast.LENGTH_SHORT).show();
        } else {
            bConfirm = true;
            // Goes through the overridden dismiss below.
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_input_keyword_close:
                dismiss();
                break;

            case R.id.btn_input_keyword_confirm:
                loadData();
                break;
        }
    }

    @Override
    public void show() {
        // An exception from the base show or dismiss is printed and swallowed, so it never reaches
        // the caller.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getKeyword1() {
        return keyword1;
    }

    public String getKeyword2() {
        return keyword2;
    }

    public String getKeyword3() {
        return keyword3;
    }

    /**
     * True only after a successful loadData.
     */
    public boolean isbConfirm() {
        return bConfirm;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Next only moves the cursor to the end of the following field's text. Returning false
        // leaves the event unconsumed, so the system still performs its own focus move.
        switch (v.getId()) {
            case R.id.et_input_keyword_1:
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEt_Keyword_2.setSelection(mEt_Keyword_2.getText()
                            .toString().length());
                }
                break;

            case R.id.et_input_keyword_2:
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEt_Keyword_3.setSelection(mEt_Keyword_3.getText()
                            .toString().length());
                }
                break;

            case R.id.et_input_keyword_3:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done on the third field confirms exactly like the confirm button.
                    loadData();
                }
                break;
        }

        return false;
    }
}
