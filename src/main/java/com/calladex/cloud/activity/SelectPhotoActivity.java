/*
 * Lets the user pick photos from the device's media store in a four-column grid and returns the
 * picks to the caller. A background task loads all pictures into mArrPicture behind a loading
 * dialog, then marks any whose file path matches an item in the "SEL_PICTURE" extra as selected
 * and numbers the selected ones in list order. Each tap toggles a picture and renumbers the
 * selected items from 1. The done button returns every selected item under "PICTURE" with
 * RESULT_OK.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.dialog.LoadingDialog;
import com.calladex.cloud.fragment.adapter.GalleryGridAdapter;
import com.bramerel.util.MediaStoreHelper;
import com.bramerel.validation2.R;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity extends DRMActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private ArrayList<PictureItem> mArrPicture;
	/**
	 * Pictures chosen earlier and passed in by the caller; stays null when the intent has no
	 * extras.
	 */
	private ArrayList<PictureItem> mArrSelectPicture;
	private GridView mGridView;
	private GalleryGridAdapter mAdapter;
	private LoadingDialog dlgLoading = null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photo);

		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			mArrSelectPicture = extras.getParcelableArrayList("SEL_PICTURE");
		}
		initToolbar();
		initView();
	}

	private void initToolbar()
	{
		TextView tvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
		ImageButton ibBack = (ImageButton) findViewById(R.id.ib_toolbar_back);
		ImageButton ibSearch = (ImageButton) findViewById(R.id.ib_toolbar_search);
		ImageButton ibDone = (ImageButton) findViewById(R.id.ib_toolbar_done);

		tvTitle.setText("사진 선택");
		ibSearch.setVisibility(View.INVISIBLE);
		ibDone.setVisibility(View.VISIBLE);

		ibBack.setOnClickListener(this);
		ibDone.setOnClickListener(this);
	}

	private void initView()
	{
		mGridView = (GridView) findViewById(R.id.gv_select_photo_list);
		loadData();
		mGridView.setOnItemClickListener(this);
	}

	private void loadData()
	{
		new SelectPictureTask().execute();
	}
	
	public void initList(List<PictureItem> items)
	{
		// An empty picture list leaves the grid untouched and creates no adapter.
		if(items.size() > 0)
		{
			mGridView.setVisibility(View.VISIBLE);
			mAdapter = new GalleryGridAdapter(this, R.layout.row_picture, items);
			mGridView.setNumColumns(4);
			mGridView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		switch(id)
		{
		case R.id.ib_toolbar_back:
			finish();
			break;

		case R.id.ib_toolbar_done:
			ArrayList<PictureItem> arrSelectPicture = new ArrayList<PictureItem>();
			// Collects selected items in mArrPicture's order, not in the order they were tapped.
			for(int i = 0; i < mArrPicture.size(); i++)
			{
				if(mArrPicture.get(i).getIsSelect() == 1)
				{
					arrSelectPicture.add(mArrPicture.get(i));
				}
			}
			Intent intent = new Intent();
			intent.putExtra("PICTURE", arrSelectPicture);						
			this.setResult(RESULT_OK, intent);		
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		int selectPos = 0;
		int isSelect = mArrPicture.get(position).getIsSelect();
		if(isSelect == 1)
		{
			mArrPicture.get(position).setIsSelect(0);
			mArrPicture.get(position).setSelectPos(0);
			
			// isCheckBoxSelect is kept opposite to isSelect: 1 while unselected, 0 while selected.
			mArrPicture.get(position).setIsCheckBoxSelect(1);
		}
		else
		{
			mArrPicture.get(position).setIsSelect(1);			
			mArrPicture.get(position).setIsCheckBoxSelect(0);
		}
		// Renumbers from scratch after each toggle so positions stay consecutive; with items 2, 5
		// and 7 numbered 1, 2, 3, deselecting 5 leaves 2 and 7 numbered 1 and 2.
		for(int i = 0; i < mArrPicture.size(); i++)
		{
			if(mArrPicture.get(i).getIsSelect() == 1)
			{
				selectPos++;				
				mArrPicture.get(i).setSelectPos(selectPos);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	class SelectPictureTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			dlgLoading = new LoadingDialog(SelectPhotoActivity.this);
			dlgLoading.show();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			MediaStoreHelper mediaHelper = new MediaStoreHelper(SelectPhotoActivity.this);
			// Runs off the UI thread; mArrPicture is next read in onPostExecute on the UI thread.
			mArrPicture = mediaHelper.selectPicture(null);
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if(dlgLoading != null && dlgLoading.isShowing())
			{
				dlgLoading.dismiss();
				dlgLoading = null;
			}
			// Every picture starts out unselected before the caller's earlier picks are applied.
			for(int i = 0; i < mArrPicture.size(); i++)
			{
				mArrPicture.get(i).setIsCheckBoxSelect(1);
			}
			if(mArrSelectPicture != null)
			{
				for(int i =0; i < mArrSelectPicture.size(); i++)
				{
					PictureItem sel = mArrSelectPicture.get(i);
					for(int j = 0; j < mArrPicture.size(); j++)
					{
						PictureItem pic = mArrPicture.get(j);
						// Matches by file path, so one earlier pick marks every loaded picture
						// with that same path.
						if(sel.getFilePath().equals(pic.getFilePath()))
						{
							pic.setIsSelect(1);
							pic.setIsCheckBoxSelect(0);
						}
					}
				}
			}
			// Same numbering as onItemClick, so the preselected pictures get positions 1 to n in
			// list order.
			int selectPos = 0;
			for(int i = 0; i < mArrPicture.size(); i++)
			{
				if(mArrPicture.get(i).getIsSelect() == 1)
				{
					selectPos++;
					mArrPicture.get(i).setSelectPos(selectPos);
				}
			}
			initList(mArrPicture);
		}
	}
	
}
