/*
 * Shows a set of pictures as an expandable list and lets the hosting activity react to expansion
 * and selection. The pictures arrive through the argument bundle built by newInstance.
 * onCreateView wires the list listeners and then calls loadData, which folds every picture into
 * one group, reverse-geocodes only the first picture for that group's address and country icon,
 * stores the group's pictures with PrefManager and hands the groups to MapDateAdapter.
 * setPicSelect switches between browsing, where a child click opens PictureSlideShow, and
 * selection mode, where group and child clicks toggle flags and report the selected pictures to
 * the listener with code 100. Every handler changes mArrPictureMap in place and then refreshes the
 * adapter.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.activity.PictureSlideShow;
import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.PictureMapItem;
import com.calladex.cloud.fragment.adapter.MapDateAdapter;
import com.bramerel.helper.PrefManager;
import com.bramerel.validation2.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapDateFragment extends DRMFragment implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener
{
	/**
	 * Read from the "PICTURE" argument in onCreate; loadData walks it in order.
	 */
	private ArrayList<PictureItem> mArrPicture;
	/**
	 * Groups shown by the adapter; loadData builds at most one entry, so index 0 holds every
	 * picture.
	 */
	private ArrayList<PictureMapItem> mArrPictureMap;
	private ExpandableListView mExpandableListView;
	
	private MapDateAdapter mAdapter;
	
	/**
	 * Group expanded last, or -1 before any expansion; onGroupExpand uses it to keep a single
	 * group open.
	 */
	private int nPreviousGroup = -1;
    private int nSelectPos = -1;
    
    /**
     * True in selection mode; only setPicSelect sets it, and both click handlers read it.
     */
    private boolean isPicSelect = false;
	
    /**
     * Set in onAttach only when the activity implements OnFragmentClickListener.
     */
    private OnFragmentClickListener	mListener;
    
	/**
	 * Packs the list under the "PICTURE" key that onCreate reads back, so the pictures come back
	 * with the arguments when the fragment is re-created.
	 */
	public static MapDateFragment newInstance(ArrayList<PictureItem> arrPicture) {
		Bundle arguments = new Bundle();
		arguments.putParcelableArrayList("PICTURE", arrPicture);
		
		MapDateFragment fragment = new MapDateFragment();
		fragment.setArguments(arguments);
		return fragment;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			mArrPicture = arguments.getParcelableArrayList("PICTURE");
		}
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflates without attaching, so the container adds the view itself. mExpandableListView
		// must be set before loadData runs, because initList attaches the adapter to it.
		View view = inflater.inflate(R.layout.fragment_date, container, false);
		
		mExpandableListView = (ExpandableListView) view.findViewById(R.id.el_date);
		mExpandableListView.setOnGroupClickListener(this);
		mExpandableListView.setOnChildClickListener(this);
		mExpandableListView.setOnGroupExpandListener(this);
		
		loadData();
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		if ( activity instanceof OnFragmentClickListener )
			mListener = (OnFragmentClickListener)activity;
	}
	
	/**
	 * Only the first picture starts a group and each later picture is appended to group 0. With
	 * three pictures, the result is one group holding all three, dated and located by the first
	 * picture.
	 */
	private void loadData()
	{
		Address address;
		int nCountryIcon = 0;
		
		mArrPictureMap = new ArrayList<PictureMapItem>();
		
		for ( int i = 0; i < mArrPicture.size(); i ++ )
		{
			PictureItem picture = mArrPicture.get(i);
			
			if ( i == 0 )
			{
				Geocoder geocoder = new Geocoder(getActivity());
				List<Address> arrAddress;
				String strAddress = "";
				
				try
				{
					// Asks for one address at the first picture's latitude and longitude. On
					// IOException or an empty result, the address and icon keep their initial
					// values.
					arrAddress = geocoder.getFromLocation(picture.getLat(), picture.getLng(), 1);
					
					if ( arrAddress != null && arrAddress.size() > 0 )
					{
						String strCountryCode;
						
						strCountryCode = arrAddress.get(0).getCountryCode();
						
						address = arrAddress.get(0);
						// String.valueOf turns a null first address line into the text "null"
						// rather than throwing.
						strAddress = String.valueOf(address.getAddressLine(0));
						
						nCountryIcon = GlobalFunc.getCountryIcon(strCountryCode);
					}
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
				
				ArrayList<PictureItem> arrPicture = new ArrayList<PictureItem>();
				arrPicture.add(picture);
				PictureMapItem pictureMap = new PictureMapItem(picture.getDate(), picture.getLat(), picture.getLng(), strAddress, nCountryIcon, arrPicture);
				
				mArrPictureMap.add(pictureMap);
			}
			else
			{
				mArrPictureMap.get(0).getArrPicture().add(picture);
			}
		}
		
		// Skips saving when there were no pictures, since group 0 would not exist.
		if ( mArrPictureMap.size() > 0 )
			PrefManager.setValuePicture(getActivity(), "PICTURE", mArrPictureMap.get(0).getArrPicture());
		
		initList(mArrPictureMap);
	}
	
	private void initList(ArrayList<PictureMapItem> arrPictureMap)
	{
		if ( arrPictureMap.size() > 0 )
		{
			mAdapter = new MapDateAdapter(getActivity(), arrPictureMap);
			mExpandableListView.setAdapter(mAdapter);
			
			// Expanding group 0 here also runs onGroupExpand, which reports that group's pictures
			// to the listener.
			mExpandableListView.expandGroup(0);
		}
	}
	
	/**
	 * Both branches clear group flags, per-picture selection and select positions. Entering
	 * selection mode sets the picture and checkbox flags to 1, leaving it sets them to 0, and the
	 * adapter is then redrawn.
	 */
	public void setPicSelect(boolean isChecked)
	{
		isPicSelect = isChecked;
		
		if ( isPicSelect == true )
		{
			for ( int i = 0; i < mArrPictureMap.size(); i++ )
			{
				mArrPictureMap.get(i).setSelect(false);
				
				for ( int j = 0; j < mArrPictureMap.get(i).getArrPicture().size(); j ++ )
				{
					mArrPictureMap.get(i).getArrPicture().get(j).setIsSelect(0);
					mArrPictureMap.get(i).getArrPicture().get(j).setSelectPos(0);
					mArrPictureMap.get(i).getArrPicture().get(j).setIsPictureSelect(1);
					mArrPictureMap.get(i).getArrPicture().get(j).setIsCheckBoxSelect(1);
				}
			}
			
			mAdapter.notifyDataSetChanged();
		}
		else
		{
			for ( int i = 0; i < mArrPictureMap.size(); i++ )
			{
				mArrPictureMap.get(i).setSelect(false);
				
				for ( int j = 0; j < mArrPictureMap.get(i).getArrPicture().size(); j ++ )
				{
					mArrPictureMap.get(i).getArrPicture().get(j).setIsSelect(0);
					mArrPictureMap.get(i).getArrPicture().get(j).setSelectPos(0);
					mArrPictureMap.get(i).getArrPicture().get(j).setIsPictureSelect(0);
					mArrPictureMap.get(i).getArrPicture().get(j).setIsCheckBoxSelect(0);
				}
			}
			
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
	{
		// In selection mode a group click toggles that group, then gathers the pictures of every
		// selected group in list order and sends them with code 100.
		if ( isPicSelect == true )
		{
			if ( mArrPictureMap.get(groupPosition).isSelect() == true )
			{
				mArrPictureMap.get(groupPosition).setSelect(false);
			}
			else
			{
				mArrPictureMap.get(groupPosition).setSelect(true);
			}
			
			mAdapter.notifyDataSetChanged();
			
			ArrayList<PictureItem> arrSelectPicture = new ArrayList<PictureItem>();
			
			for ( int i = 0; i < mArrPictureMap.size(); i++ )
			{
				if ( mArrPictureMap.get(i).isSelect() == true )
				{
					for ( int k = 0; k < mArrPictureMap.get(i).getArrPicture().size(); k++ )
					{
						arrSelectPicture.add(mArrPictureMap.get(i).getArrPicture().get(k));
					}
				}
			}
			
			mListener.onFragmentClick(100, arrSelectPicture);
		}
		
		// Returning false lets the list still expand or collapse the group as usual.
		return false;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		if ( isPicSelect == true )
		{
			PictureItem picture = mArrPictureMap.get(groupPosition).getArrPicture().get(childPosition);
			
			if ( picture.getIsSelect() == 1 )
			{
				picture.setIsSelect(0);
				picture.setSelectPos(0);
			}
			else
			{
				picture.setIsSelect(1);
			}
			
			int nSelectCount = 0;
			
			// Renumbers the selected pictures 1, 2, 3 in list order. With A and C selected they
			// get 1 and 2; selecting B then gives A 1, B 2, C 3. A deselected picture was reset to
			// 0 above.
			for ( int i = 0; i < mArrPictureMap.get(groupPosition).getArrPicture().size(); i++ )
			{
				if ( mArrPictureMap.get(groupPosition).getArrPicture().get(i).getIsSelect() == 1 )
				{
					mArrPictureMap.get(groupPosition).getArrPicture().get(i).setSelectPos(++nSelectCount);
				}
			}
			
			mAdapter.notifyDataSetChanged();
			
			// Only the clicked group's selected pictures are reported, whereas onGroupClick
			// reports across all selected groups.
			ArrayList<PictureItem> arrSelectPicture = new ArrayList<PictureItem>();
			
			for ( int i = 0; i < mArrPictureMap.get(groupPosition).getArrPicture().size(); i++ )
			{
				if ( mArrPictureMap.get(groupPosition).getArrPicture().get(i).getIsSelect() == 1 )
				{
					arrSelectPicture.add(mArrPictureMap.get(groupPosition).getArrPicture().get(i));
				}
			}
			
			mListener.onFragmentClick(100, arrSelectPicture);
		}
		else
		{
			// Outside selection mode the child position is passed as PIC_INDEX; with the single
			// group it equals the picture's index in the original list.
			Intent intent = new Intent(getActivity(), PictureSlideShow.class);
			intent.putExtra("PIC_INDEX", childPosition);
			startActivity(intent);
		}
		
		return false;
	}
	
	@Override
	public void onGroupExpand(int groupPosition)
	{
		// Collapsing the previous group keeps at most one group open; re-expanding the same group
		// skips the collapse.
		if ( ( nPreviousGroup != -1 ) && ( nPreviousGroup != groupPosition ) )
        {
			mExpandableListView.collapseGroup(nPreviousGroup);
        }
        nPreviousGroup = groupPosition;
		
        // Reports the expanded group's pictures under the list's view id rather than code 100.
        mListener.onFragmentClick(R.id.el_date, mArrPictureMap.get(groupPosition).getArrPicture());
	}
}
