/*
 * Inflates the room-by-name search layout without ResolutionSet scaling; its click handler has an
 * empty body, so it adds no behavior of its own.
 */
package com.calladex.cloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.validation2.R;

public class SearchRoomByNameFragment extends DRMFragment implements
		View.OnClickListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search_room_by_name, null);
	}

	@Override
	public void onClick(View v) {
	}
}
