/*
 * Shows on a Google map where the given pictures were taken, grouping pictures that share exact
 * coordinates into one map item. The pictures come from the creation arguments when that list is
 * non-empty, otherwise from those saved through PrefManager under "PICTURE". Once the map is
 * ready, onMapReady moves the camera to the user's location and then builds the markers. Above 50
 * locations a ClusterManager renders them; otherwise MarkerTask loads thumbnails in the background
 * and addMarker places one photo marker per location. Either way the camera is then fitted to all
 * locations, and tapping one passes its pictures to the activity's OnFragmentClickListener.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.MyItem;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.PictureMapItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.bramerel.helper.PrefManager;
import com.bramerel.util.CustomLog;
import com.bramerel.util.PermissionUtil;
import com.bramerel.util.Utils;
import com.bramerel.validation2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 지도.
 */
public class ClusteringMapFragment extends Fragment implements OnMapReadyCallback, ClusterManager.OnClusterItemInfoWindowClickListener<MyItem>, View.OnClickListener, GoogleMap.OnMarkerClickListener
{
	// 구글지도.
	private GoogleMap mGoogleMap;
	// 버튼들.
	private Button mBtn_Satellite;
	// 리스너.
	private OnFragmentClickListener mListener;
	// 사진들.
	private ArrayList<PictureItem> mArrPicture, mArrDatePicture;
	/**
	 * Locations built by MarkerTask.onPreExecute and read again on the background thread; the
	 * task's result is this same list.
	 */
	private ArrayList<PictureMapItem> mArrPictureMap;
	// 마커bounds.
	private List<LatLng> mArrBonds;
	/**
	 * Box around every shown location, rebuilt each time the camera is fitted to the markers.
	 */
	private LatLngBounds bounds;
	
	/**
	 * Zoom used when the camera moves to the user's location.
	 */
	private float zoomLv = 16;
	/**
	 * Last known user position; it is kept when the map reports no location, so a later call can
	 * still move there.
	 */
	private LatLng last_Location;
	private Location my_Location;
	
	// 마커 위치와 사진들을 매치시킨다.(키는 마커 위치)
	private HashMap<String, PictureMapItem> mHashMapPicture;
	// 마커리스트 보관.(리스트)
	private List<MarkerOptions> mArrMarkers;
	// 마커비트멥 리스트 보관.
	private ArrayList<Bitmap> mArrMarkerBitmap;
	
	// 마커 수가 50개를 넘으면 클러스터가 보여지게 한다.(마커개수)
	private static String strCntForCluster = "50"; // Cluster보여지기위한 마커개수.
	
	/**
	 * Created only when there are more than strCntForCluster locations; it stays null on the
	 * plain-marker path.
	 */
	private ClusterManager<MyItem> mClusterManager;
	// 썸네일 작업(화면이 없어지면 취소).
	private AsyncTask<Void, Void, ArrayList<PictureMapItem>> mMarkerTask;
	
    /**
     * The list goes into the arguments bundle, so it is still there when the fragment is
     * recreated; onCreate reads it back.
     */
    public static ClusteringMapFragment newInstance(ArrayList<PictureItem> arrDatePicture) 
	{
    	Bundle bundle = new Bundle();
    	ClusteringMapFragment f = new ClusteringMapFragment();
		bundle.putParcelableArrayList("PICTURE", arrDatePicture);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// 앨범이나 날자별보기에서 온 경우 Bundle을 취한다.
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			// Null when no arguments were given; getPictureMap treats an empty list the same as no
			// list.
			mArrDatePicture = bundle.<PictureItem>getParcelableArrayList("PICTURE");
		}
		// Created once per fragment here, so addItems and addMarker can append to them later.
		mArrBonds = new ArrayList<>();
		mHashMapPicture = new HashMap<>();
		mArrMarkers = new ArrayList<>();
		mArrMarkerBitmap = new ArrayList<>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v = inflater.inflate(R.layout.fragment_clustering_map, container, false);
		
		// 윈도우 UI.
		mBtn_Satellite = (Button) v.findViewById(R.id.btn_gallery_map_satellite);
		
		// 지도초기화.
		setUpMapIfNeeded();

		mBtn_Satellite.setOnClickListener(this);
		
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// The listener stays null if the activity does not implement OnFragmentClickListener.
		if (activity instanceof OnFragmentClickListener)
			mListener = (OnFragmentClickListener) activity;
	}

	@Override
    public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
    	
    	// The map is requested here and in onCreateView, so onMapReady can be called more than
    	// once; its guard limits the setup to the first call.
    	setUpMapIfNeeded();
    }
    
	@Override
    public void onResume() 
	{
    	super.onResume();
    }
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// A cancelled MarkerTask skips onPostExecute, so no markers are added for a fragment that
		// has gone.
		if (mMarkerTask != null)
			mMarkerTask.cancel(true);
	}
    
    /**
	 * 내 위치로 카메라 이동.
	 */
	private void setMyLocation()
	{
		// From Android M, location needs a runtime grant. If it is missing, a request goes out
		// under REQUEST_PERMISSION_LOCATION and onRequestPermissionsResult calls back here.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// 퍼미션 처리.
			if (PermissionUtil.checkAndRequestPermission(this, GlobalConst.REQUEST_PERMISSION_LOCATION, GlobalConst.LOCATION_PERMISSIONS))
			{
				mGoogleMap.setMyLocationEnabled(true);
				
				// getMyLocation can return null before the map has a fix; then the older
				// last_Location, if any, is used.
				my_Location = mGoogleMap.getMyLocation();
				if(my_Location != null)
					last_Location = new LatLng(my_Location.getLatitude(), my_Location.getLongitude());
				
				if(last_Location != null)
				{
					// Animates for 100 ms to zoom 16, with no completion callback.
					mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(last_Location, zoomLv), 100, null);
				}
			}
		}
		else
		{
			// Below Android M the permission is granted at install, so the same steps run without
			// a check.
			mGoogleMap.setMyLocationEnabled(true);
			
			my_Location = mGoogleMap.getMyLocation();
			if(my_Location != null)
				last_Location = new LatLng(my_Location.getLatitude(), my_Location.getLongitude());
			
			if(last_Location != null)
			{
				mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(last_Location, zoomLv), 100, null);
			}
		}
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) 
	{
		// Only the first ready callback sets up location and markers; a later one returns here.
		if (mGoogleMap != null) {
			return;
		}
		mGoogleMap = googleMap;
		mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
		// When any located picture exists, the bounds fit in setUpCluster or MarkerTask comes
		// later and overrides this camera move.
		setMyLocation();
		setUpCluster();
	}

	/**
	 * 화면초기화.
	 */
	private void setUpMapIfNeeded()
	{
		((SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
	}
	
	/**
	 * Null until onMapReady has run.
	 */
	protected GoogleMap getMap() 
	{
		return mGoogleMap;
	}
	
    /**
	 * 지도 초기화.
	 */
    private void initCamera()
    {
    	// 1.화면지도설정.
    	setUpMapIfNeeded();
    	
    	// 2.카메라 위치 생성(지도에는 적용되지 않는다).
    	CameraPosition position = CameraPosition.builder()
    			.target(new LatLng( 37.0
    			, 129.0))
                .zoom( 18f )
                .bearing( 0.0f )
                .tilt( 40.0f )
                .build();
    	mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }
    
    /**
     * 클러스터 설정.
     */
	private void setUpCluster()
	{
		// Initialize the manager with the context and the map.
    	
    	// 구글지도초기화
    	initCamera();
    	
    	// 지도에 표시할 사진들을 얻는다.(위치정보가 있는 사진들만)
    	ArrayList<PictureMapItem> arrPictureMap = getPictureMap();
    	CustomLog.d("comm", "arrPictureMap.size() : "+ arrPictureMap.size());
    	// Counts locations, not pictures: 51 distinct locations use clustering, while 50 or fewer
    	// get one plain marker each.
    	if (arrPictureMap.size() > Integer.valueOf(strCntForCluster))
    	{
    		// The renderer draws each single item as a photo marker labelled with its count;
    		// clusters keep the default look.
    		mClusterManager = new ClusterManager<MyItem>(getActivity(), mGoogleMap);
    		mClusterManager.setRenderer(new MyClusterRenderer(getActivity(), mGoogleMap, mClusterManager));
    		
    		// Point the map's listeners at the listeners implemented by the cluster
            // manager.
            mGoogleMap.setOnCameraChangeListener(mClusterManager);
            // Marker taps now go to the manager, so this fragment's onMarkerClick is not used on
            // this path and mHashMapPicture stays empty.
            mGoogleMap.setOnMarkerClickListener(mClusterManager);
            mClusterManager.setOnClusterItemInfoWindowClickListener(this);
            mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() 
    		{
                @Override
                public boolean onClusterItemClick(MyItem item) 
                {
                	// Hands the tapped location's pictures, not just one picture, to the activity.
                	mListener.onFragmentClick(GlobalConst.TYPE_MAP, item.getArrPicture());
                    // Returning false lets the map's default tap behavior follow.
                    return false;
                }
            });
            
            // Add cluster items (markers) to the cluster manager.
            addItems(arrPictureMap);
    	}
    	else
    	{
    		// 비트멥변환을 뒤에서 다해놓자. 
			mGoogleMap.setOnMarkerClickListener(this);
			// Kept in a field so onDestroy can cancel it before it adds markers.
			mMarkerTask = new MarkerTask().execute();
	    }
	}
	
	private ArrayList<PictureMapItem> getPictureMap()
	{
		// 0. 전달된 이미지가 있으면 그것들을 처리하고 없으면 DB에 저장된 것을 처리한다. 
		// 0. 디비로부터 사진들을 얻는다.(타입없는 것들로)
		if (mArrDatePicture != null)
		{
			// A non-empty argument list wins; an empty or absent one falls back to the saved
			// pictures.
			if(mArrDatePicture.size() > 0)
			{
				mArrPicture = mArrDatePicture;
			}
			else
			{
				try 
				{
					mArrPicture = PrefManager.getValuePicture(getActivity(), "PICTURE");
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			try 
			{
				mArrPicture = PrefManager.getValuePicture(getActivity(), "PICTURE");
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}

		// 1.위치정보가 있는것만 새로운 사진집합에 보관.(Loc키, PictureMapLocation보관)
		ArrayList<PictureMapItem> arrPictureMap = new ArrayList<>();
		// Groups pictures by exact coordinates: for A and C at (37.5, 127.0) and B with latitude
		// 0, the result is one item holding [A, C], and B is left out.
		for(int i = 0; i < mArrPicture.size(); i++)
		{
			PictureItem pictureItem = mArrPicture.get(i);

			// A latitude of exactly 0 counts as having no location.
			if(pictureItem.getLat() != 0)
			{
				// Only the list's first picture can skip the search, since no group exists then;
				// every later picture searches the groups built so far.
				if(i == 0)
				{
					ArrayList<PictureItem> arrPictures = new ArrayList<>();
					arrPictures.add(pictureItem);
					// A group's first picture supplies the item's file path and date.
					arrPictureMap.add(new PictureMapItem(pictureItem.getFilePath(), pictureItem.getDate(), pictureItem.getLat(), pictureItem.getLng(), arrPictures, false));
				}
				else
				{
					boolean equalKeyYet = false;
					int index = -1;

					for(int j = 0; j < arrPictureMap.size(); j++)
					{
						// Linear search over the existing groups, so n located pictures cost up to
						// n×n comparisons.
						if(new LatLng(pictureItem.getLat(), pictureItem.getLng()).equals(new LatLng(arrPictureMap.get(j).getLat(), arrPictureMap.get(j).getLng())))
						{
							equalKeyYet = true;
							index = j;
							break;
						}
					}

					if(equalKeyYet)
					{
						// Joins the existing group, so that location's count grows by one.
						arrPictureMap.get(index).getArrPicture().add(pictureItem);
					}
					else
					{
						// 리스트를 구성하여 그 리스트에 1개의 picture를 넣는다.
						ArrayList<PictureItem> arrPictures = new ArrayList<>();
						arrPictures.add(pictureItem);
						arrPictureMap.add(new PictureMapItem(pictureItem.getFilePath(), pictureItem.getDate(), pictureItem.getLat(), pictureItem.getLng(), arrPictures, false));
					}
				}
			}
		}

		return arrPictureMap;
	}
	
	/**
	 * 마커들 추가(클러스터)
	 * 
	 * @param arrPictureMap
	 */
	private void addItems(ArrayList<PictureMapItem> arrPictureMap) 
	{
		// With no located pictures only a toast shows, and the camera stays where setMyLocation
		// left it.
		if(arrPictureMap.size() > 0)
		{
			for (int i = 0; i < arrPictureMap.size(); i++)
			{
				PictureMapItem pictureMap = arrPictureMap.get(i);
				
				MyItem offsetItem = new MyItem(pictureMap.getLat(), pictureMap.getLng(), pictureMap.getStrFilepath(), String.valueOf(pictureMap.getArrPicture().size()), pictureMap.getArrPicture());
				mClusterManager.addItem(offsetItem);
				
				LatLng latlng = new LatLng(pictureMap.getLat(), pictureMap.getLng());
				// Collected for the camera fit below.
				mArrBonds.add(latlng);
			}
		}
		else
		{
			Toast.makeText(getActivity(), "위치정보가 있는 사진이 없습니다.", Toast.LENGTH_SHORT).show();
		}
		
		if(mArrBonds.size() > 0)
		{
			// 카메라 위치를 지정하기 위해 LatLngBounds.Builder를 취하고 거기에 좌표계들을 담는다.
			LatLngBounds.Builder bc = new LatLngBounds.Builder();
			for(int i = 0; i < mArrBonds.size(); i++)
			{
				LatLng latlng = mArrBonds.get(i);
				bc.include(new LatLng(latlng.latitude, latlng.longitude));
			}
			
			// Set the camera to the greatest possible zoom level that includes the
			// bounds
			bounds = bc.build();
			
			try
			{
				// Fits all locations with 130 px padding; this form needs the map view to be laid
				// out already.
				mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 130));
			}
			catch(IllegalStateException e)
			{
				// 이 예외는 레이아웃이 빌드되지 않은 때에 발생한다.
				e.printStackTrace();
				
				// Falls back to an assumed 800 by 800 px view with no padding, a form that does
				// not wait for layout.
				int width = 800;
				int height = 800;
				int padding = 0;
				mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding));
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Flips between satellite and normal; the button label names the type a press will switch
		// to.
		if(mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE)
		{
			mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			mBtn_Satellite.setText("위성");
		}
		else
		{
			mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			mBtn_Satellite.setText("일반");
		}
	}
	
	/**
	 * 클러스터 렌더링.
	 */
    public class MyClusterRenderer extends DefaultClusterRenderer<MyItem>
    {
    	private final IconGenerator mClusterIconGenerator = new IconGenerator(getActivity());
        
		public MyClusterRenderer(Context context, GoogleMap map, ClusterManager<MyItem> clusterManager) 
		{
			super(context, map, clusterManager);
		}
		
		@Override
		protected void onBeforeClusterItemRendered(MyItem item, MarkerOptions markerOptions) 
		{
			// The title goes where MarkerTask passes a file path; the thumbnail is shrunk to 50×50
			// here and then enlarged to 81×81 in getMarkerBitmapFromView.
			Bitmap bm = Bitmap.createScaledBitmap(Utils.getThumbnail(getActivity().getContentResolver(), item.getStrTitle()) , 50, 50, true);
			// The snippet text is drawn as the count label on the icon.
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(""+item.getStrSnippet(), bm)));
		}
		
		@Override
		protected void onClusterItemRendered(MyItem clusterItem, Marker marker) {
			super.onClusterItemRendered(clusterItem, marker);
			
		}
		
		@Override
		protected void onBeforeClusterRendered(Cluster<MyItem> cluster, MarkerOptions markerOptions) {
			super.onBeforeClusterRendered(cluster, markerOptions);
			
		}
		
    }
	
    @Override
    public void onClusterItemInfoWindowClick(MyItem item) 
    {
    	
    }
	
    /**
     * Builds a marker icon: the photo scaled to 81×81 at (10, 27), the map_overlay frame scaled to
     * 119×139 drawn over it, and str in bold white 25 px text centered at x 91, baseline y 38. The
     * photo is drawn first so the frame covers its edges.
     */
    private Bitmap getMarkerBitmapFromView(String str, Bitmap bitmap) 
	{
		Resources resources = getResources();
		BitmapDrawable bd = (BitmapDrawable) resources.getDrawable(R.drawable.map_overlay);
		Bitmap bm = Bitmap.createScaledBitmap(bd.getBitmap(), 119, 139, true);
		CustomLog.d("comm", "bm.getStrWidth() : "+ bm.getWidth());
		CustomLog.d("comm", "bm.getHeight() : "+ bm.getHeight());
        Bitmap returnedBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        
        Bitmap scaledPhoto = Bitmap.createScaledBitmap(bitmap, 81, 81, true);
        canvas.drawBitmap(scaledPhoto, 10, 27, null);
        canvas.drawBitmap(bm, 0, 0, null);

        // 사진 개수를 그린다.
        Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(25);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(""+str, 91, 38, paint);
        
        System.gc();
        return returnedBitmap;
    }
    
	/**
	 * 마커 추가.
	 */
	private void addMarker(ArrayList<PictureMapItem> arrPictureMap, ArrayList<Bitmap> arrBitmap)
	{
		// 1. 구글지도에 마커를 추가한다.
		for (int i = 0; i < arrPictureMap.size(); i++)
		{
			PictureMapItem pictureMap = arrPictureMap.get(i);
			ArrayList<PictureItem> pictures = pictureMap.getArrPicture();
			
			// 각 마커의 정보창.
			MarkerOptions mo = new MarkerOptions();
			mo.position(new LatLng(pictureMap.getLat(), pictureMap.getLng()));
			// Bitmap i is the thumbnail MarkerTask loaded for location i, since both lists are
			// filled in the same order.
			mo.icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(""+pictures.size(), arrBitmap.get(i))));
			mArrMarkers.add(mo);
			
			// 구글지도에 추가되는 마커와 현재 지역의 PictureMapLocation을 매치시킨다.
			Marker mk = mGoogleMap.addMarker(mo);
			// Keyed by the marker's position string so onMarkerClick can find that location's
			// pictures; locations are distinct, so no entry replaces another.
			mHashMapPicture.put(mk.getPosition()+"", pictureMap);
		}
		
		// 2. 사진촬영위치에 모두 보여지게 bounds를 설정한다.
		if(mArrMarkers.size() > 0)
		{
			// 카메라 위치를 지정하기 위해 LatLngBounds.Builder를 취하고 거기에 좌표계들을 담는다.
			LatLngBounds.Builder bc = new LatLngBounds.Builder();
			for(int i = 0; i < mArrMarkers.size(); i++)
			{
				LatLng latlng = mArrMarkers.get(i).getPosition();
				bc.include(new LatLng(latlng.latitude, latlng.longitude));
			}
			
			// Set the camera to the greatest possible zoom level that includes the
			// bounds
			bounds = bc.build();
			
			try
			{
				// Same fit as in addItems, with the same fallback when layout is not yet done.
				mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 130));
			}
			catch(IllegalStateException e)
			{
				// 이 예외는 레이아웃이 빌드되지 않은 때에 발생한다.
				e.printStackTrace();
				
				int width = 800;
				int height = 800;
				int padding = 0;
				mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding));
			}
		}
	}
	
	@Override
	public boolean onMarkerClick(Marker marker)
	{
		// Uses the same position string that addMarker stored as the key.
		PictureMapItem pictureMap = mHashMapPicture.get(marker.getPosition()+"");
		mListener.onFragmentClick(GlobalConst.TYPE_MAP, pictureMap.getArrPicture());
		// Returning true consumes the tap, so the map neither opens an info window nor moves the
		// camera.
		return true;
	}
	
	private class MarkerTask extends AsyncTask<Void, Void, ArrayList<PictureMapItem>>
	{
		private ContentResolver mContentResolver;
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// The pictures and the resolver are taken here, on the UI thread: in the background
			// the fragment may already have left its activity.
			mArrPictureMap = getPictureMap();
			mContentResolver = getActivity().getContentResolver();
		}
		
		@Override
		protected ArrayList<PictureMapItem> doInBackground(Void... params) 
		{
			// Loads one thumbnail per location off the UI thread, in list order, so the bitmap
			// list lines up with the locations.
			for (int i = 0; i < mArrPictureMap.size(); i++)
			{
				PictureMapItem pictureMap = mArrPictureMap.get(i);
				// Each location's first picture stands in for the whole group.
				Bitmap bm = Utils.getThumbnail(mContentResolver, pictureMap.getArrPicture().get(0).getFilePath());
				mArrMarkerBitmap.add(bm);
			}
			return mArrPictureMap;
		}
		
		@Override
		protected void onPostExecute(ArrayList<PictureMapItem> arrPictureMap) 
		{
			super.onPostExecute(arrPictureMap);
			// Runs on the UI thread, where markers may be added to the map.
			addMarker(arrPictureMap, mArrMarkerBitmap);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		switch(requestCode) {
			case GlobalConst.REQUEST_PERMISSION_LOCATION:
				// This is the code setMyLocation requests with. On a grant, location setup runs
				// again; the markers were set up in onMapReady.
				if(PermissionUtil.verifyPermission(grantResults)) {
					// Success Stuff
					setMyLocation();
				}
				else {
					// Stop the Show!
					Toast.makeText(getActivity(), getString(R.string.permission_location_notice), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}
}
