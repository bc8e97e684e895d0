/*
 * Shows the room-by-member search layout after ResolutionSet scales its views; no listeners are
 * attached, and its click handler has an empty body.
 */
package com.calladex.cloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

public class SearchRoomByMemberFragment extends DRMFragment implements
		View.OnClickListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_search_room_by_member, null);
		ResolutionSet._instance.iterateChild(v);
		return v;
	}

	@Override
	public void onClick(View v) {
	}
}
