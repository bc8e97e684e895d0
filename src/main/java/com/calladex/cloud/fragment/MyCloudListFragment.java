/*
 * Shows a story room's cloud photos in a list. The pictures come either from the fragment
 * arguments or, in photo-selection mode, from the user's cloud room on the server, where each JSON
 * photo is parsed into a PictureItem. Both paths end in initList, which binds the shared
 * mArrPicture list to a StoryListAdapter. Tapping a row opens a slide show. Address and
 * description taps act only when the logged-in user owns the room; a confirmed description edit is
 * sent to the server and then written into the list. A REQUEST_CHANGE_PHOTO_GPS result updates a
 * picture's coordinates.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.IndividualPhotoDetailActivity;
import com.calladex.cloud.activity.MyCloudActivity;
import com.calladex.cloud.activity.PictureSlideShow;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.StoryRoomItem;
import com.calladex.cloud.dialog.InputDescriptionDialog2;
import com.calladex.cloud.fragment.adapter.StoryListAdapter;
import com.calladex.cloud.net.GetMyCloudTask;
import com.calladex.cloud.net.NewModifyPhotoInfoTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.ServerInfo;
import com.bramerel.helper.TypeHelper;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCloudListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	// =============================================================================
	// PRIVATE MEMBER VARIABLES
	// =============================================================================
	private DRMActivity mActivity;
	
	/**
	 * The owner index from getStrUserIdx is parsed with Integer.valueOf, so it must be a numeric
	 * string, and it is compared with the logged-in user's index.
	 */
	private StoryRoomItem mStoryRoom;
	private LinearLayout mLl_StoryList;
	private ListView mListView;
	private StoryListAdapter mAdapter;
	/**
	 * mArrPicture is the list the adapter shows, and the click handlers index into it. loadData
	 * fills mArrOriginPicture with the same PictureItem instances.
	 */
	private ArrayList<PictureItem> mArrPicture, mArrOriginPicture;
	private ArrayList<String> mArrDatePhotos;
	/**
	 * Comes from the "TYPE" argument and defaults to "MY_CLOUD". Only "SELECT_PHOTO" makes
	 * initView load from the server.
	 */
	private String strType;

	// =============================================================================
	// OVERRIDDEN METHODS
	// =============================================================================
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The host activity must be a DRMActivity, or this cast throws ClassCastException.
		mActivity = (DRMActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_story_list, container, false);
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			mStoryRoom = bundle.getParcelable("STORY_ROOM");
			mArrPicture = bundle.getParcelableArrayList("PICTURE");
			strType = bundle.getString("TYPE", "MY_CLOUD");
		}
		initView(view);
		return view;
	}

	// =============================================================================
	// PRIVATE METHODS
	// =============================================================================
	private void initView(View view)
	{
		mListView = (ListView) view.findViewById(R.id.listview_story);
		
		// when selecting photos the list is fetched from the server, otherwise the passed pictures are shown
		if (strType.equals("SELECT_PHOTO"))
		{
			loadData();
		}
		else
		{
			initList(mArrPicture);
		}
	}

	private void loadData()
	{
		// Sends the logged-in user's index as a string. The list is built in the callback once the
		// request returns.
		new GetMyCloudTask(getActivity(), String.valueOf(((DRMActivity) getActivity()).globalInfo.getUserInfo().nUserIdx), true, new RequestTask.onExecuteListener()
		{

			@Override
			public void onExecute(JSONObject jsonResult)
			{
				try
				{
					// New lists are made for each response, so earlier results are dropped rather
					// than merged.
					mArrPicture = new ArrayList<PictureItem>();
					mArrOriginPicture = new ArrayList<PictureItem>();
				
					JSONObject data = jsonResult.getJSONObject("Room");
					JSONArray array = data.getJSONArray("Photos");
					// An empty Photos array skips initList, so no adapter is set.
					if (array.length() > 0)
					{
						for (int i = 0; i < array.length(); i++)
						{
							JSONObject object = array.getJSONObject(i);

							String strPhotoIdx = object.optString("PhotoIdx", "");
							String strPhotoUrl = object.optString("Photo", "");
							String strDesc = object.optString("Description", "");
							String strPic_width = object.optString("width", "");
							String strPic_height = object.optString("height", "");
							String strKeyword = object.optString("Keyword", "");
							double dGpsInfoLat = object.optDouble("Lat", 0);
							double dGpsInfoLng = object.optDouble("Lng", 0);
							String strPhotoDate = object.optString("PhotoDate", "");
							// With no default given, a missing FileSize becomes 0.
							long nPhotoSize = object.optLong("FileSize");
							String strKeyword1 = "";
							String strKeyword2 = "";
							String strKeyword3 = "";

							// keyword is stored as "first/second/third"
							if (TypeHelper.isValidName(strKeyword) && !strKeyword.equals("null") && strKeyword.length() > 0)
							{
								// The keyword has up to three '/'-separated parts. Missing
								// parts are left empty.
								String str_keyword[] = strKeyword.split("/");
								strKeyword1 = str_keyword[0];
								strKeyword2 = str_keyword.length > 1 ? str_keyword[1] : "";
								strKeyword3 = str_keyword.length > 2 ? str_keyword[2] : "";
							}

							// Stores both the built download URL and the raw photo path; other
							// fields are left empty or zero.
							PictureItem picitem = new PictureItem(strPhotoIdx, ServerInfo.getDownloadImageUrl(strPhotoUrl, false, true, false), strPhotoDate, dGpsInfoLat, dGpsInfoLng,
									"", "", nPhotoSize, "", 0, 0, strKeyword1, strKeyword2, strKeyword3, strKeyword, strPhotoUrl, strDesc, strPic_width, strPic_height);
							mArrPicture.add(picitem);
							mArrOriginPicture.add(picitem);
						}
						
						initList(mArrPicture);
						
					}
				}
				catch (Exception e)
				{
					// A parse error, such as a missing "Room" object, stops the loop. Items added
					// before it stay in the lists, but initList is not called.
					e.printStackTrace();
				}
			}
		}).execute();
	}

	private void initList(ArrayList<PictureItem> mArrPicture)
	{
		// For an empty list no adapter is created, so mAdapter stays null.
		if (mArrPicture.size() > 0)
		{
			// The adapter receives the room owner's index as an int.
			mAdapter = new StoryListAdapter(mActivity, R.layout.row_story_listimg, mArrPicture, Integer.valueOf(mStoryRoom.getStrUserIdx()));
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(this);
		}
	}
	
	/**
	 * The clicked view's tag must hold the row index as an Integer. Both cases act only for a
	 * logged-in user who owns the room.
	 */
	public void OnClickHandler(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_story_img_address:
				if(mActivity.globalInfo.isLogined())
				{
					int nMyUserIdx = mActivity.globalInfo.getUserInfo().nUserIdx;
					// Integer compared with int unboxes, so this compares values, not references.
					if(Integer.valueOf(mStoryRoom.getStrUserIdx()) == nMyUserIdx)
					{
						int nIndex = (Integer)v.getTag();
						((MyCloudActivity)mActivity).onChangePhotoGps(mArrPicture.get(nIndex), nIndex);
					}
				}
				break;
			case R.id.ll_story_img_desc:
				if(mActivity.globalInfo.isLogined())
				{
					int nMyUserIdx = mActivity.globalInfo.getUserInfo().nUserIdx;
					if(Integer.valueOf(mStoryRoom.getStrUserIdx()) == nMyUserIdx)
					{
						int nIndex = (Integer)v.getTag();
						onInputDescription(mArrPicture, nIndex);
					}
				}
				break;

			default:
				break;
		}
	}
	
	/**
	 * Fills the dialog with the photo's current description. Only a confirmed dismiss sends the
	 * change, with the file name parsed as an integer photo id. The local description is updated
	 * and the list redrawn only when the response is non-null, so a failed request keeps the old
	 * text.
	 */
	public void onInputDescription(final ArrayList<PictureItem> arr, final int index)
	{
		final InputDescriptionDialog2 dlg = new InputDescriptionDialog2(mActivity, arr.get(index).getDescription());
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if(dlg.isConfirmed() == false) return;
				
				NewModifyPhotoInfoTask task = new NewModifyPhotoInfoTask(mActivity, mActivity.globalInfo.getUserInfo().nUserIdx, Integer.valueOf(arr.get(index).getFileName()), dlg.getDescription(), arr.get(index).getStrDrm(), new RequestTask.onExecuteListener() {
					
					@Override
					public void onExecute(JSONObject jsonResult)
					{
						if(jsonResult != null)
						{
							arr.get(index).setDescription(dlg.getDescription());
							mAdapter.notifyDataSetChanged();
						}
						
					}
				});
				task.execute();
				
			}
		});
		
		dlg.show();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_story_listImg:
				Intent intent = new Intent(getActivity(), IndividualPhotoDetailActivity.class);
				intent.putExtra("PICTURE", mArrPicture);
				// The tag is turned into a string before parsing, so either an Integer or a String
				// tag works. POSITION is 1-based: tag 0 with five pictures gives "1" and " / 5".
				intent.putExtra("ROOM_IDX", mArrPicture.get(Integer.parseInt("" + v.getTag())).getFileName());
				intent.putExtra("POSITION", "" + (Integer.parseInt("" + v.getTag()) + 1));
				intent.putExtra("SIZE", " / " + mArrPicture.size());
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The slide show opens at the tapped position with the whole list, and TYPE is always
		// "MY_CLOUD" whatever mode this fragment is in.
		Intent intent = new Intent(mActivity, PictureSlideShow.class);
		intent.putExtra("PICTURE", mArrPicture);
		intent.putExtra("PIC_INDEX", position);
		intent.putExtra("USER_INDEX", mStoryRoom.getStrUserIdx());
		intent.putExtra("ROOM_INDEX", mStoryRoom.getStrRoomIdx());
		intent.putExtra("TYPE", "MY_CLOUD");
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed results are ignored.
		if (resultCode != Activity.RESULT_OK)
			return;

		if (requestCode == GlobalConst.REQUEST_CHANGE_PHOTO_GPS)
		{
			DRMPhotoInfo info = data.getParcelableExtra("PhotoInfo");
			// POS defaults to 0 if absent, and that row's latitude and longitude are replaced from
			// the returned DRMPhotoInfo.
			int pos = data.getIntExtra("POS", 0);
			
			mArrPicture.get(pos).setLat(info.dLatitude);
			mArrPicture.get(pos).setLng(info.dLongitude);
			
			mAdapter.notifyDataSetChanged();
		}
	}
}
