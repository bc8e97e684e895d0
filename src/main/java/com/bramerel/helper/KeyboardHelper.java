/*
 * Static helpers that ask the system input method manager to hide the soft keyboard for a view's
 * window or to show it for that view.
 */
package com.bramerel.helper;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view. A null view is ignored.
 */
public class KeyboardHelper {

	public static void hideKeyboard(Context context, View view) {
		if (view == null)
			return;
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyboard(Context context, View view) {
		if (view == null)
			return;
		// Focus comes first because the input method shows the keyboard only for the focused view;
		// SHOW_IMPLICIT also lets the system decline.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
