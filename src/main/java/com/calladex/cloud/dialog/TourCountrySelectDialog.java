/*
 * An activity for picking tour countries. It fetches the full country list through GetNaraTask,
 * drops those already selected (received under the "NARA" extra), sorts the rest and shows them in
 * a ListView. The selected countries appear as rows with a flag and a delete icon in a
 * LinearLayout. Tapping a list row moves a country into the selection, and its delete icon moves
 * it back. Confirm returns the selection under "NARA" with RESULT_OK.
 */
package com.calladex.cloud.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.data.NaraItem;
import com.calladex.cloud.dialog.adapter.TourCountrySelectAdapter;
import com.calladex.cloud.net.GetNaraTask;
import com.calladex.cloud.net.RequestTask;
import com.bramerel.util.SortCountryCode;
import com.bramerel.validation2.R;

import java.util.ArrayList;
import java.util.Collections;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for choosing the countries of a tour
 */
public final class TourCountrySelectDialog extends DRMActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{

	private ArrayList<NaraItem> 			mArrNara;
	private ArrayList<NaraItem> 			mArrSelectNara;
	private ListView 						mListView;
	
	private LinearLayout 					mLl_TourCountrySelAdd;
	private TourCountrySelectAdapter    	mAdapter;

	/**
	 * Written by onItemClick; onClick declares its own local of the same name.
	 */
	private int nPos;
	private boolean	bConfirm 		= false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dlg_tour_country_select);
		// initView starts the request while mArrSelectNara is still the empty list it creates. The
		// callback reads the field when it runs, so it sees whatever list the field holds at that
		// moment.
		initView();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null)
		{
			mArrSelectNara = bundle.getParcelableArrayList("NARA");
		}
	}
	
	private void initView() 
	{
		mArrSelectNara = new ArrayList<>();
		mListView = (ListView) findViewById(R.id.listview_tour_country_select);
		mLl_TourCountrySelAdd = (LinearLayout) findViewById(R.id.ll_tour_country_select_add);
		mListView.setOnItemClickListener(this);
		
		findViewById(R.id.input_tour_country_select_close).setOnClickListener(this);
		findViewById(R.id.btn_tour_country_select_confirm).setOnClickListener(this);
		
		loadData();
	}

    private void loadData()
    {
        new GetNaraTask(this, true, new RequestTask.onExecuteListener() {
            @Override
            public void onExecute(JSONObject jsonObj) {
                try
                {
                    mArrNara = new ArrayList<>();
                    // Each country's fields default to an empty string when missing.
                    JSONArray jsonArray = jsonObj.getJSONArray("Nara");

                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        String strNaraCode  = jObj.optString("NaraCode", "");
                        String strNaraNameKr= jObj.optString("NaraNameKr", "");
                        String strNaraNameEn= jObj.optString("NaraNameEn", "");
                        String strNaraFlag  = jObj.optString("NaraFlag", "");
                        String strValue = null;

                        // Selected items with a matching code take the server's Korean and English
                        // names; the selection rows show the Korean one.
                        for(int j=0; j < mArrSelectNara.size(); j++)
                        {
                            strValue = mArrSelectNara.get(j).getNaraCode();
                            if(strNaraCode.equals(strValue))
                            {
                                mArrSelectNara.get(j).setNaraKr(strNaraNameKr);
                                mArrSelectNara.get(j).setNaraEn(strNaraNameEn);
                            }
                        }

                        NaraItem item = new NaraItem(strNaraCode, strNaraFlag, strNaraNameKr, strNaraNameEn);
                        mArrNara.add(item);
                    }

                    // Removes every server country already selected. The i-- keeps the index on
                    // the shifted element: removing index 2 moves the old index 3 into slot 2,
                    // which is checked next.
                    for(int i=0; i<mArrNara.size(); i++)
                    {
                        for(int j=0; j<mArrSelectNara.size(); j++)
                        {
                            if(mArrNara.get(i).getNaraCode().equals(mArrSelectNara.get(j).getNaraCode()))
                            {
                                mArrNara.remove(i);
                                // stay on this index, the next item has moved into it
                                i--;
                                break;
                            }
                        }
                    }

                    // Both views are built only after sorting, so the list starts in
                    // SortCountryCode order.
                    Collections.sort(mArrNara, new SortCountryCode(TourCountrySelectDialog.this));
                    initList(mArrNara);
                    initList2(mArrSelectNara);
                }catch(Exception ex)
                {
                    // A parse failure skips both initList calls, leaving neither view filled.
                    ex.printStackTrace();
                }
            }
        }).execute();
    }
	
	/**
	 * An empty list keeps the current adapter, if there is one, and refreshes it.
	 */
	private void initList(final ArrayList<NaraItem> arrNara) 
	{		
		// The first call always builds an adapter, even for an empty list, so mAdapter is non-null
		// afterwards; onClick relies on that.
		if(arrNara.size() >0 || mAdapter == null)
		{
			mAdapter = new TourCountrySelectAdapter(TourCountrySelectDialog.this, R.layout.row_country, arrNara);
			mListView.setAdapter(mAdapter);
		}
		else
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	private void initList2(final ArrayList<NaraItem> arrNara) 
	{		
		// Every call rebuilds all rows, so each delete tag set below matches the item's current
		// index in the list.
		if(arrNara.size() >0)
		{
			mLl_TourCountrySelAdd.removeAllViews();
			for(int i=0; i<arrNara.size(); i++)
			{
				final NaraItem item = arrNara.get(i);
				View v = View.inflate(this, R.layout.row_tour_country_select, null);
				TextView tv = (TextView) v.findViewById(R.id.tv_tour_country_select_name);
				ImageView iv = (ImageView) v.findViewById(R.id.iv_tour_country_select_country);
				ImageView iv_delete = (ImageView) v.findViewById(R.id.iv_tour_country_select_delete);

                iv_delete.setTag(i);
				
				tv.setText(item.getNaraKr());
				// The flag is loaded by Glide and cropped to a circle.
				Glide.with(this)
                        .load(item.getNaraFlag())
                        .bitmapTransform(new CropCircleTransformation(this))
                        .into(iv);

				iv_delete.setOnClickListener(this);
				
				mLl_TourCountrySelAdd.addView(v);
			}
		}
		else {
            mLl_TourCountrySelAdd.removeAllViews();
        }
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.input_tour_country_select_close:
			// Finishes without setResult, so the caller receives RESULT_CANCELED.
			finish();
			break;
		case R.id.iv_tour_country_select_delete:
			// The tag is the row's index. The item is added to mArrNara before being removed from
			// the selection, so get(nPos) is still valid. Deleting tag 1 of [A,B,C] returns B to
			// the list and rebuilds the rows as [A,C] with tags 0 and 1.
			final int nPos = (Integer)v.getTag();

			mArrNara.add(mArrSelectNara.get(nPos));
			Collections.sort(mArrNara, new SortCountryCode(TourCountrySelectDialog.this));
            // Relies on the adapter having been built over mArrNara itself in initList.
            mAdapter.notifyDataSetChanged();
			mArrSelectNara.remove(nPos);

			initList2(mArrSelectNara);
			
			break;
			
		case R.id.btn_tour_country_select_confirm:
			Intent intent = new Intent();
			intent.putExtra("NARA", mArrSelectNara);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}

	}

	public boolean isConfirmed(){ return bConfirm; }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mArrNara directly, because that list backs the adapter. The selection
		// keeps the tap order rather than sort order, and the list is refreshed only after the
		// item has been removed.
		nPos = position;
		mArrSelectNara.add(mArrNara.get(nPos));
		initList2(mArrSelectNara);
		mArrNara.remove(nPos);
		initList(mArrNara);
	}
}
