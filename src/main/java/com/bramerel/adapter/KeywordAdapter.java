/*
 * Lists keyword strings, each in a TextView built in code rather than inflated. The six
 * constructors only forward to ArrayAdapter and keep the context for getView. A new TextView is
 * styled once, with scaled text size and padding, red text on white, centered and full width.
 * Recycled views are only given new text. The resource ids passed in are not used by the getView
 * shown here.
 */
package com.bramerel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bramerel.helper.ResolutionSet;

import java.util.List;

public class KeywordAdapter extends ArrayAdapter<String> {

    Context mContext;
    
    public KeywordAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mContext = context;
    }

    public KeywordAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        mContext = context;
    }

    public KeywordAdapter(Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
    }

    public KeywordAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
    }

    public KeywordAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
        super(context, resource, textViewResourceId, objects);
        mContext = context;
    }

    public KeywordAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        mContext = context;
    }

    public View getView(int index, View view, ViewGroup viewgroup)
    {
        TextView txtView = null;

        if(view==null){
            txtView = new TextView(mContext);
            // 26 is multiplied by the shared resolution factor, so text size follows the screen
            // ratio.
            txtView.setTextSize(26*ResolutionSet._instance.fPro);
            txtView.setTextColor(Color.parseColor("#d61616"));
            txtView.setBackgroundColor(Color.WHITE);
            txtView.setGravity(Gravity.CENTER);
            // Horizontal and vertical padding scale separately, by the x and y ratios.
            int padding = (int)(ResolutionSet._instance.fXpro*10);
            int padding2 = (int)(ResolutionSet._instance.fYpro*10);
            txtView.setPadding(padding, padding2, padding, padding2);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
            txtView.setLayoutParams(param);
        }
        else
            txtView = (TextView)view;
        
        // Reused views keep their earlier styling; only the text changes.
        txtView.setText(getItem(index));
        return txtView;
    }
}
