/*
 * Shows one help image as the background of a plain full-size View, picking the drawable by adding
 * the stored index to the first help drawable's id. The index lives in a field and is written to
 * and restored from the saved instance state, so it survives recreation.
 */
package com.calladex.cloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bramerel.validation2.R;

public class HelpFragment extends Fragment {

    private static final String KEY_CONTENT = "ProductHelpFragment:Content";
    String strFilePath;
    int postion;

    /**
     * The index goes straight into the field rather than into arguments, so onSaveInstanceState is
     * what carries it over; an index of 2 selects the drawable two ids after new_help_1.
     */
    public static HelpFragment newInstance(int image) {
        HelpFragment f = new HelpFragment();
        f.postion = image;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            postion = (Integer) savedInstanceState.get(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity());
        // Help images are consecutive drawable resources starting at the first one
        view.setBackgroundResource(postion + R.drawable.new_help_1);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTENT, new Integer(postion));
    }
}
