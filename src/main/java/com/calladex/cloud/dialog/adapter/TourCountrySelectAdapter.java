/*
 * Fills a list row for each NaraItem by inflating the given layout and setting its Korean name,
 * from getNaraKr, in the tv_country_name TextView. Rows are reused through a ViewHolder kept in
 * the view's tag.
 */
package com.calladex.cloud.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calladex.cloud.data.NaraItem;
import com.bramerel.validation2.R;

import java.util.List;

public class TourCountrySelectAdapter extends ArrayAdapter<NaraItem> {
    private Context mContext;
    private int RES_ID_LAYOUT;
    private List<NaraItem> mList;
    /**
     * Reassigned on every getView call, so it only ever refers to the row being bound.
     */
    private ViewHolder holder;

    public TourCountrySelectAdapter(Context context, int resource, List<NaraItem> list) {
        super(context, resource, list);
        mContext = context;
        RES_ID_LAYOUT = resource;
        mList = list;
    }

    @Override
    public int getCount() {
        // Counts the list passed to the constructor.
        return mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NaraItem item = mList.get(position);
        View view = convertView;

        if (view == null) {
            LayoutInflater vi = LayoutInflater.from(mContext);
            view = vi.inflate(RES_ID_LAYOUT, null);

            holder = new ViewHolder();

            holder.mTv_CountryName = (TextView)view.findViewById(R.id.tv_country_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A null item leaves a recycled row showing its previous text.
        if (item != null) {
            holder.mTv_CountryName.setText(item.getNaraKr());
        }
        return view;
    }

    class ViewHolder {
        private TextView mTv_CountryName;
    }
}
