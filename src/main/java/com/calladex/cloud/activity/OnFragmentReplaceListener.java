/*
 * Callbacks asking the host to swap the visible fragment, identified by tag, by id and name, or by
 * id and pictures.
 */
package com.calladex.cloud.activity;

import com.calladex.cloud.data.PictureItem;

import java.util.ArrayList;

public interface OnFragmentReplaceListener {
    void onFragmentReplace(String tag);
    void onFragmentReplace(int id, String name);
    void onFragmentReplace(int id, ArrayList<PictureItem> pictures);
}
