/*
 * Lets the user pick one of five languages in the settings screen. Tapping a row stores its index
 * and recolors the labels so only that row is highlighted. The SettingsActivity toolbar's done
 * button saves GlobalConst.strLang at that index under "LANGUAGE" and asks the host to show the
 * settings fragment again. The fragment must sit in a SettingsActivity, which the done-button cast
 * requires.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.activity.OnFragmentReplaceListener;
import com.calladex.cloud.activity.SettingsActivity;
import com.calladex.cloud.common.GlobalConst;
import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.R;

public class LangFragment extends DRMFragment implements View.OnClickListener{
    /**
     * Index i in mLl_Lang and mTv_Lang matches index i of id_Ll and id_Tv.
     */
    private LinearLayout[] mLl_Lang = new LinearLayout[5];
    private TextView[] mTv_Lang = new TextView[5];
    /**
     * Holds four labels, matching id_SubTv.
     */
    private TextView[] mTv_SubLang = new TextView[4];
    /**
     * Index into id_Ll order and GlobalConst.strLang.
     */
    private int nSelectedLang;
    private String currLang;

    /**
     * The order here sets each row's tag and therefore which GlobalConst.strLang entry is saved,
     * so reordering these ids changes the saved language.
     */
    private int[] id_Ll = {R.id.ll_language_kr, R.id.ll_language_en, R.id.ll_language_cn, R.id.ll_language_jp, R.id.ll_language_es};
    private int[] id_Tv = {R.id.tv_language_kr, R.id.tv_language_en, R.id.tv_language_cn, R.id.tv_language_jp, R.id.tv_language_es};
    private int[] id_SubTv = {R.id.tv_language_sub_kr, R.id.tv_language_sub_cn, R.id.tv_language_sub_jp, R.id.tv_language_sub_es};

    private OnFragmentReplaceListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language, container, false);

        for (int i = 0; i < id_Ll.length ; i++) {
            mLl_Lang[i] = (LinearLayout) view.findViewById(id_Ll[i]);
            // The tag carries the row's index back to onClick.
            mLl_Lang[i].setTag(i);
            mLl_Lang[i].setOnClickListener(this);
        }

        for (int i = 0; i < id_Tv.length ; i++) {
            mTv_Lang[i] = (TextView) view.findViewById(id_Tv[i]);
        }

        for (int i = 0; i < id_SubTv.length ; i++) {
            mTv_SubLang[i] = (TextView) view.findViewById(id_SubTv[i]);
        }

        ((SettingsActivity) getActivity()).mIb_Done.setOnClickListener(this);

        for (int i = 0; i < id_Tv.length ; i++) {
            mTv_Lang[i].setTextColor(getActivity().getResources().getColor(R.color.color_262626));
        }
        // The first language is highlighted on open, matching nSelectedLang's default of 0.
        mTv_Lang[0].setTextColor(getActivity().getResources().getColor(R.color.e20613));

        return view;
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
            case R.id.ll_language_kr:
            case R.id.ll_language_en:
            case R.id.ll_language_cn:
            case R.id.ll_language_jp:
            case R.id.ll_language_es:
                // Recovers the index that onCreateView stored as the tag.
                nSelectedLang = (Integer) v.getTag();

                // Every label is reset first, so only the tapped one ends up highlighted.
                for (int i = 0; i < id_Tv.length ; i++) {
                    mTv_Lang[i].setTextColor(getActivity().getResources().getColor(R.color.color_262626));
                }
                mTv_Lang[nSelectedLang].setTextColor(getActivity().getResources().getColor(R.color.e20613));
                break;

            case R.id.ib_toolbar_done:
                // If no row was tapped, nSelectedLang is 0 and the first language is saved.
                PrefManager.savePrefString(getActivity(), "LANGUAGE", GlobalConst.strLang[nSelectedLang]);
                // mListener is set only if the host implements OnFragmentReplaceListener.
                mListener.onFragmentReplace(GlobalConst.TAG_SETTINGS, "");
                break;
        }
    }
}
