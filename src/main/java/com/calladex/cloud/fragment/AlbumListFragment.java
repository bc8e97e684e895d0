/*
 * Groups device pictures into albums by bucket display name and shows them as a grid; tapping an
 * album hands its pictures to the host activity. onCreate picks the picture source: the "PICTURE"
 * argument, a background MediaStore query for type "SELECT_PHOTO", or the "ORIGIN_PICTURE"
 * preference when there are no arguments. setFolder sorts and groups the pictures, then initList
 * builds the adapter. Because setFolder needs mGridView, the synchronous sources group in
 * onCreateView, while the background load groups from onPostExecute.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.data.AlbumItem;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.dialog.LoadingDialog;
import com.calladex.cloud.fragment.adapter.AlbumListAdapter;
import com.bramerel.helper.PrefManager;
import com.bramerel.util.MediaStoreHelper;
import com.bramerel.util.SortDate;
import com.bramerel.validation2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONException;

public class AlbumListFragment extends DRMFragment {

	/**
	 * Set in onAttach; the cast throws ClassCastException if the host is not a DRMActivity.
	 */
	private DRMActivity mAct;
	/**
	 * Stays null when the host does not implement OnFragmentClickListener.
	 */
	private OnFragmentClickListener mListener;
	private GridView mGridView;
	private ArrayList<PictureItem> mArrPicture;
	private ArrayList<AlbumItem> mArrFolder;
	private HashSet<String> mBucketList;
	private AlbumListAdapter mAdapter;
	private String strType;
	
	private LoadingDialog dlgLoading = null;
	
	/**
	 * Only "PICTURE" is set here, so onCreate falls back to type "GALLERY" and uses this list as
	 * given.
	 */
	public static AlbumListFragment newInstance(ArrayList<PictureItem> list) {
		Bundle args = new Bundle();
        args.putParcelableArrayList("PICTURE", list);

        AlbumListFragment fragment = new AlbumListFragment();
        fragment.setArguments(args);
        
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		
		if (bundle != null) {
			// With arguments, only the "SELECT_PHOTO" type loads pictures here. Any other type,
			// including the "GALLERY" default, uses the passed "PICTURE" list.
			strType = bundle.getString("TYPE", "GALLERY");
			
			if (strType.equals("SELECT_PHOTO")) {
				loadData();
			} else {
				mArrPicture = bundle.getParcelableArrayList("PICTURE");
			}
		} else {
			try {
				// On JSONException mArrPicture stays null, and onCreateView then skips grouping.
				mArrPicture = PrefManager.getValuePicture(getActivity(), "ORIGIN_PICTURE");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_album_list, container, false);
		
		mGridView = (GridView) rootView.findViewById(R.id.gv_folder_list);
		
		// Skips grouping when the list is null or empty, for example while the SELECT_PHOTO load
		// has not yet assigned it.
		if (mArrPicture != null && mArrPicture.size() > 0) {
			setFolder();
		}
		
		return rootView;
		
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        mAct = (DRMActivity) activity;
        
        if (activity instanceof OnFragmentClickListener) {
        	mListener = (OnFragmentClickListener) activity;
        }
    }
	
	private void loadData() {
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				dlgLoading = new LoadingDialog(mAct);
				dlgLoading.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				MediaStoreHelper helper = new MediaStoreHelper(mAct);
				// The query result is saved under both "ORIGIN_PICTURE" and "PICTURE", so a later
				// creation with no arguments reads it back from preferences.
				mArrPicture = helper.selectPicture(null);
				PrefManager.setValuePicture(mAct, "ORIGIN_PICTURE", mArrPicture);
				PrefManager.setValuePicture(mAct, "PICTURE", mArrPicture);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The dialog reference is cleared only if the dialog was still showing.
				if (dlgLoading != null) {
					if (dlgLoading.isShowing()) {
						dlgLoading.dismiss();
						dlgLoading = null;
					}
				}
				// Runs on the UI thread after the background query, so the grid can be filled
				// directly.
				setFolder();
			};
		}.execute();
	}
	
	private void setFolder() {
		if (mArrPicture.size() > 0) {
			// 날짜순 정렬
			Collections.sort(mArrPicture, new SortDate(getActivity()));
			
			mArrFolder = new ArrayList<AlbumItem>();
			
			for (int i = 0; i < mArrPicture.size(); i++) {
				PictureItem picture = mArrPicture.get(i);
				
				// Pictures whose bucket is "DRM" are left out of every album.
				if (!picture.getBucketDisplayName().equals("DRM")) {
					// For i == 0 the folder list is empty, so a folder is created without
					// searching. Buckets Camera, DRM, Camera, Screenshots give Camera(2) and
					// Screenshots(1).
					if (i != 0) {
						boolean isSameFolderName = false;
						int pos = 0;
						
						// 같은 이름의 폴더가 이미 있는지 찾는다.
						for (int j = 0; j < mArrFolder.size(); j++) {
							if (picture.getBucketDisplayName().equals(mArrFolder.get(j).getFolderName())) {
								isSameFolderName = true;
								pos = j;
								break;
							}
						}
						
						if (isSameFolderName) {
							mArrFolder.get(pos).getArrPicture().add(picture);
						} else {
							ArrayList<PictureItem> arr = new ArrayList<PictureItem>();
							arr.add(mArrPicture.get(i));
							
							AlbumItem folder = new AlbumItem(picture.getBucketDisplayName(), arr);
							mArrFolder.add(folder);
						}
					} else {
						ArrayList<PictureItem> arr = new ArrayList<PictureItem>();
						arr.add(mArrPicture.get(i));
						
						AlbumItem folder = new AlbumItem(picture.getBucketDisplayName(), arr);
						mArrFolder.add(folder);
					}
				}
			}
			
			initList(mArrFolder);
		}
	}
	
	private void initList(final ArrayList<AlbumItem> arr) {
		// With no albums no adapter is set, and the grid keeps whatever it showed before.
		if (arr.size() > 0) {
			mAdapter = new AlbumListAdapter(getActivity(), R.layout.row_picture_album, arr);
			mGridView.setAdapter(mAdapter);
			
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes the arr captured when the listener was set, and that
					// album's picture list is passed with the thumbnail view id.
					mListener.onFragmentClick(R.id.iv_picture_album_thumbnail, arr.get(position).getArrPicture());
				}
			});
		}
	}
}
