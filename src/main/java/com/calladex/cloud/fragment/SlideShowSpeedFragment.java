/*
 * Lets the user pick one of five slide-show intervals from rows paired with radio buttons, and
 * saves the choice when the done button of the hosting SettingsActivity is tapped. Each row and
 * radio carries its index 0–4 as a tag. That index selects both the radio to check and the
 * millisecond value in nSpeed. The saved index is restored into the radios on each view creation.
 * Done writes both the index and the milliseconds to preferences, then asks the
 * OnFragmentReplaceListener host to return to the settings screen.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.calladex.cloud.activity.OnFragmentReplaceListener;
import com.calladex.cloud.activity.SettingsActivity;
import com.calladex.cloud.common.GlobalConst;
import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.R;

public class SlideShowSpeedFragment extends DRMFragment implements View.OnClickListener {

	private OnFragmentReplaceListener mListener;

	/**
	 * Five slots each, matching the five entries of id_Ll, id_Rb and nSpeed. Adding a speed means
	 * growing all five arrays together.
	 */
	private LinearLayout[] mLl_Speed = new LinearLayout[5];
	private RadioButton[] mRb_Speed = new RadioButton[5];

	private int[] id_Ll = { 
			R.id.ll_slide_show_speed_1, 
			R.id.ll_slide_show_speed_2, 
			R.id.ll_slide_show_speed_3, 
			R.id.ll_slide_show_speed_4, 
			R.id.ll_slide_show_speed_5 };
	private int[] id_Rb = {
			R.id.rb_slide_show_speed_1,
			R.id.rb_slide_show_speed_2,
			R.id.rb_slide_show_speed_3,
			R.id.rb_slide_show_speed_4,
			R.id.rb_slide_show_speed_5 };

	/**
	 * Interval in milliseconds per position; for example, position 2 gives 10000, which is ten
	 * seconds.
	 */
	private int[] nSpeed = {3000, 5000, 10000, 15000, 20000 };
	/**
	 * Index of the chosen speed, 0–4, not milliseconds. It is turned into milliseconds through
	 * nSpeed only on save.
	 */
	private int nValue;
	private int currPos = -1;

	// newInstance constructor for creating fragment with arguments
	public static SlideShowSpeedFragment newInstance(int button) {
		// Stores the button argument under the key "BUTTON" in the fragment's arguments bundle.
		SlideShowSpeedFragment fragmentSlideShowSpeed = new SlideShowSpeedFragment();
		Bundle args = new Bundle();
		args.putInt("BUTTON", button);
		fragmentSlideShowSpeed.setArguments(args);
		return fragmentSlideShowSpeed;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_slide_show_setting,
				container, false);

		for( int i=0; i<id_Ll.length; i++ ) {
			mLl_Speed[i] = (LinearLayout) rootView.findViewById(id_Ll[i]);
			// The tag holds the position, so onClick can recover the index from any of the ten
			// views.
			mLl_Speed[i].setTag(i);
			mLl_Speed[i].setOnClickListener(this);
		}

		for( int i=0; i<id_Rb.length; i++ ) {
			mRb_Speed[i] = (RadioButton) rootView.findViewById(id_Rb[i]);
			mRb_Speed[i].setTag(i);
			mRb_Speed[i].setOnClickListener(this);
		}

		((SettingsActivity) getActivity()).mIb_Done.setOnClickListener(this);

		// A stored value of -1 is taken to mean nothing was saved. Any other value is used
		// directly as an array index, so it must lie in 0–4.
		currPos = PrefManager.readPrefInt(getActivity(), "SLIDE_SHOW_SPEED_POS");
		if( currPos == -1 ) {
			// no saved position yet: default to the first speed
			PrefManager.savePrefInt(getActivity(), "SLIDE_SHOW_SPEED_POS", 0);
			currPos = 0;

			mRb_Speed[currPos].setChecked(true);	
		} else {
			mRb_Speed[currPos].setChecked(true);
		}

		// Starting nValue at the stored position means tapping done without a change saves the
		// same speed again.
		nValue = currPos;

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof OnFragmentReplaceListener) {
			mListener = (OnFragmentReplaceListener) activity;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_slide_show_speed_1:
		case R.id.ll_slide_show_speed_2:
		case R.id.ll_slide_show_speed_3:
		case R.id.ll_slide_show_speed_4:
		case R.id.ll_slide_show_speed_5:
		case R.id.rb_slide_show_speed_1:
		case R.id.rb_slide_show_speed_2:
		case R.id.rb_slide_show_speed_3:
		case R.id.rb_slide_show_speed_4:
		case R.id.rb_slide_show_speed_5:
			// Unchecks all five radios and then checks the tapped index, so exactly one radio ends
			// up checked.
			nValue = (Integer) v.getTag();
			for( int i=0; i<id_Rb.length; i++ ) {
				mRb_Speed[i].setChecked(false);
			}
			mRb_Speed[nValue].setChecked(true);
			break;
		case R.id.ib_toolbar_done:
			// Example: after tapping the fourth row, nValue 3 saves 15000 as SLIDE_SHOW_SPEED and
			// 3 as SLIDE_SHOW_SPEED_POS. This requires mListener to be set, that is, the host
			// implements OnFragmentReplaceListener.
			PrefManager.savePrefInt(getActivity(), "SLIDE_SHOW_SPEED", nSpeed[nValue]);
			PrefManager.savePrefInt(getActivity(), "SLIDE_SHOW_SPEED_POS", nValue);
			mListener.onFragmentReplace(GlobalConst.TAG_SETTINGS, "");
			break;
		}
	}

}
