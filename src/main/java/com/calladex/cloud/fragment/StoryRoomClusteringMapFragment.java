/*
 * Shows pictures that carry coordinates as markers on a Google Map, putting pictures with exactly
 * equal coordinates into one PictureMapItem group. Pictures come from the fragment arguments, or
 * from PrefManager when the arguments are missing or empty. When the map is ready, setUpCluster
 * builds the groups and picks a path. More than 50 groups go to a ClusterManager whose renderer
 * loads item icons with Picasso. Otherwise a two-stage AsyncTask draws a framed photo with a
 * picture count for each group, and addMarker places these markers and keys each group by its
 * position string for onMarkerClick. Both paths fit the camera to the markers, and a tap passes
 * the group's pictures to the activity's OnFragmentClickListener.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.MyItem;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.PictureMapItem;
import com.google.android.gms.maps.CameraUpdate;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as its own map-ready callback, satellite-button listener and marker-click listener. It
 * handles marker clicks itself only when clustering is off; when clustering is on, the
 * ClusterManager handles them.
 */
public class StoryRoomClusteringMapFragment extends Fragment implements OnMapReadyCallback,
	ClusterManager.OnClusterItemInfoWindowClickListener<MyItem>, View.OnClickListener,
	GoogleMap.OnMarkerClickListener
{
	/**
	 * Location reported by the map's my-location layer the last time initCamera ran; it is null
	 * when the layer has no fix.
	 */
	private Location my_Location;

    // camera level
    private float zoomLv = 16f;

	// Origin, Current Location
	private LatLng last_Location;

	// Drawing marker on map
    private GoogleMap mGoogleMap;

    // map type button (satellite)
    private Button mBtn_Satellite;

    /**
     * Receives the pictures of a tapped marker or cluster item; stays null when the hosting
     * activity does not implement OnFragmentClickListener.
     */
    private OnFragmentClickListener mListener;

    /**
     * Options of every marker added in non-clustered mode; their positions set the camera bounds
     * in addMarker.
     */
    private List<MarkerOptions> mArrMarkers;

    /**
     * Filled by MarkerTask's first background stage with one thumbnail per group, in group order.
     */
    private ArrayList<Bitmap> mArrMarkerBitmap;

    /**
     * Created only when there are more than 50 groups.
     */
    private ClusterManager<MyItem> mClusterManager;

	/**
	 * Pictures handed over by newInstance; null when no arguments were set.
	 */
	private ArrayList<PictureItem> mArrDatePicture;
    /**
     * List that getPictureMap actually groups: the argument list when it is non-empty, otherwise
     * the list PrefManager returns under "PICTURE".
     */
    private ArrayList<PictureItem> mArrPicture;

    /**
     * Coordinates of every item given to the cluster manager, used to fit the camera; addItems
     * appends to it and never clears it.
     */
    private List<LatLng> mArrBonds;

    /**
     * Bounds most recently computed by addItems or addMarker.
     */
    private LatLngBounds bounds;

    /**
     * Groups computed by MarkerTask on the UI thread and read by its background stage.
     */
    private ArrayList<PictureMapItem> mArrPictureMap;

    /**
     * Two groups never share a key: groups with equal LatLng are merged, so each marker position,
     * and its string, is unique.
     */
    private HashMap<String, PictureMapItem> mHashMapPicture; // LatLng 문자열을 키로 PictureMapItem 저장

    // The marker task running now (thumbnails, then marker images); cancelled when the fragment goes.
    private AsyncTask<Void, Void, ?> mMarkerTask;

    // Taken in onCreate, for the marker images built in the background after the fragment may have left its activity.
    private Resources mResources;



    /**
     * Stores the list under "PICTURE", the key onCreate reads back. A null list leaves
     * mArrDatePicture null, so getPictureMap falls back to PrefManager.
     */
    public static StoryRoomClusteringMapFragment newInstance(ArrayList<PictureItem> arrPicture){

        Bundle _args = new Bundle();

        StoryRoomClusteringMapFragment _fragment = new StoryRoomClusteringMapFragment();
        _args.putParcelableArrayList("PICTURE", arrPicture);
        _fragment.setArguments(_args);
        return _fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Sets a StrictMode policy on the calling (main) thread that detects disk reads, disk
        // writes and network access; the only penalty is a log entry, so violations never stop the
        // app.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);

        Bundle _args = getArguments();
        if(_args != null)
        {
            mArrDatePicture = _args.getParcelableArrayList("PICTURE");
        }


        mArrBonds = new ArrayList<>();

        mHashMapPicture = new HashMap<>();

        mArrMarkers = new ArrayList<MarkerOptions>();

        mArrMarkerBitmap = new ArrayList<>();

        // Kept so getMarkerBitmapFromView can reach resources from a background thread, even after
        // the fragment has been detached.
        mResources = getResources();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View _RootView = inflater.inflate(
				R.layout.fragment_story_room_clustering_map, container, false);

        mBtn_Satellite = (Button) _RootView.findViewById(R.id.btn_gallery_map_satellite);

        // The map lives in a child SupportMapFragment with id R.id.map; getMapAsync calls
        // onMapReady once that map is available.
        setUpMapIfNeeded();

        mBtn_Satellite.setOnClickListener(this);

		return _RootView;
	}

    // fragment attach
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // Only an activity implementing the interface becomes the listener; any other activity
        // leaves clicks without a receiver.
        if (activity instanceof OnFragmentClickListener) {
            mListener = (OnFragmentClickListener) activity;
        }
    }

	@SuppressWarnings("deprecation")
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requests the map again; onMapReady ignores every delivery after the first.
        setUpMapIfNeeded();
    }

	@Override
	public void onResume() {
		super.onResume();

	}

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A cancelled task skips onPostExecute, so no markers are added for a fragment that has gone.
        if (mMarkerTask != null) {
            mMarkerTask.cancel(true);
        }
    }

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// getMapAsync is requested from onCreateView, onActivityCreated and initCamera, and each
		// request can deliver a callback. Only the first one stores the map and sets up markers,
		// so items are not added twice.
		if (mGoogleMap != null) {
			return;
		}

		mGoogleMap = googleMap;

        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);

        // From API 23 on, location permission is granted at runtime, so the my-location layer is
        // turned on only when PermissionUtil returns true. On older versions the permission is
        // granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtil.checkAndRequestPermission(StoryRoomClusteringMapFragment.this, GlobalConst.REQUEST_PERMISSION_LOCATION, GlobalConst.LOCATION_PERMISSIONS)){
                mGoogleMap.setMyLocationEnabled(true);
            }
        } else {

            mGoogleMap.setMyLocationEnabled(true);
        }

        setUpCluster();
	}

	private void setUpMapIfNeeded() {

        SupportMapFragment mapFM = ((SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map));

        mapFM.getMapAsync(this);

    }

    protected GoogleMap getMap() {
		return mGoogleMap;
	}

	/**
	 * Centres the camera on the user's position when the map reports one, or else on the position
	 * saved by an earlier call. Otherwise the camera stays where it is. The CameraPosition built
	 * below is not applied to the map.
	 */
	private void initCamera() {

        setUpMapIfNeeded();

        CameraPosition cameraPos = CameraPosition.builder().target(new LatLng(37, 129)).zoom(18).bearing(0).tilt(40).build();

        // getMyLocation returns null while the my-location layer is off or has no fix, so
        // last_Location keeps its previous value.
        my_Location = mGoogleMap.getMyLocation();
        if (my_Location != null) {
            last_Location = new LatLng(my_Location.getLatitude(), my_Location.getLongitude());
        }

        if (last_Location != null) {
            // Animates to zoomLv (16) over 100 ms. The bounds animation that follows once markers
            // are placed replaces this view.
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(last_Location, zoomLv), 100, null);
        }

        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    /**
     * Picks the rendering path by group count, not picture count. For example, 51 distinct
     * positions are clustered, while 50 positions, even holding hundreds of pictures, get one
     * plain marker each.
     */
    private void setUpCluster() {

        initCamera();

        ArrayList<PictureMapItem> _arrPictureMap = getPictureMap();

        CustomLog.d("comm", "arrPictureMap.size() : " + _arrPictureMap.size());

        if(_arrPictureMap.size() > 50)
        {
            // 클러스터링 작업시
            // Point the map's listeners at the listeners implemented by the cluster
            // manager.
            // Initialize the manager with the context and the map.
            mClusterManager = new ClusterManager<MyItem>(getActivity(), mGoogleMap);

            // Use custom renderer to show label
            mClusterManager.setRenderer(new MyClusterRenderer(getActivity(), mGoogleMap, mClusterManager));

            mClusterManager.setOnClusterItemInfoWindowClickListener(this);

            // Forwards the pictures of the tapped item. Returning false lets the map's default
            // marker-click behaviour still run.
            mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
                @Override
                public boolean onClusterItemClick(MyItem myItem) {

                    mListener.onFragmentClick(GlobalConst.TYPE_MAP, myItem.getArrPicture());

                    return false;
                }
            });

            // The cluster manager must see camera changes to re-cluster on zoom, and marker clicks
            // to route them to the item listener above.
            mGoogleMap.setOnCameraChangeListener(mClusterManager);

            mGoogleMap.setOnMarkerClickListener(mClusterManager);


            addItems(_arrPictureMap);
        }
        // 클러스터링 작업을 하지 않을 경우,
        else
        {
            // In non-clustered mode, clicks are resolved through mHashMapPicture in onMarkerClick.
            mGoogleMap.setOnMarkerClickListener(StoryRoomClusteringMapFragment.this);

            // Stored so that onDestroy can cancel it; the second stage replaces this reference
            // with itself.
            mMarkerTask = new MarkerTask().execute();
        }
    }


    @Override
    public void onClusterItemInfoWindowClick(MyItem myItem) {
    }

    /**
     * Runs in two stages, then places the markers. Stage one loads each group's first thumbnail
     * through Utils.getThumbnail. Stage two builds framed marker bitmaps from each group's first
     * file path. Its onPostExecute then calls addMarker on the UI thread.
     */
    private class MarkerTask extends AsyncTask<Void, Void, ArrayList<PictureMapItem>>
    {
        private ContentResolver mContentResolver;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Taken here, on the UI thread: in the background the fragment may already have left
            // its activity.
            mArrPictureMap = getPictureMap();
            mContentResolver = getActivity().getContentResolver();
        }

        @Override
        protected ArrayList<PictureMapItem> doInBackground(Void... params) {


            // 마커에 첫번째 사진 미리 가져오기
            for(int i=0; i<mArrPictureMap.size(); i++)
            {
                PictureMapItem _item = mArrPictureMap.get(i);

                // Every group is created holding one picture, so index 0 always exists.
                Bitmap thumbBitmap = Utils.getThumbnail(mContentResolver, _item.getArrPicture().get(0).getFilePath());

                mArrMarkerBitmap.add(thumbBitmap);
            }

            return mArrPictureMap;
        }

        @Override
        protected void onPostExecute(final ArrayList<PictureMapItem> arrPictureMap) {
            super.onPostExecute(arrPictureMap);

            // Starts stage two from the UI thread and stores it in mMarkerTask, so onDestroy
            // cancels whichever stage is running.
            mMarkerTask = new AsyncTask<Void, Void, ArrayList<Bitmap>>()
            {
                Bitmap overlay;
                // Local list that shadows the field; bitmap i belongs to group i, the pairing
                // addMarker relies on.
                ArrayList<Bitmap> mArrMarkerBitmap = new ArrayList<>();
                @Override
                protected ArrayList<Bitmap> doInBackground(Void... params)
                {
                    for(int i=0; i<arrPictureMap.size(); i++)
                    {
                         // The title is the group's picture count, so a group of 3 pictures shows
                         // "3" on its marker.
                         mArrMarkerBitmap.add(getMarkerBitmapFromView("" + arrPictureMap.get(i).getArrPicture().size(), arrPictureMap.get(i).getArrPicture().get(0).getFilePath()));
                    }

                    return mArrMarkerBitmap;
                }

                @Override
                protected void onPostExecute(ArrayList<Bitmap> arrMarkerBitmap) {
                    super.onPostExecute(arrMarkerBitmap);

                    addMarker(arrPictureMap, arrMarkerBitmap);
                }
            }.execute();

        }
    }

    // url로 부터 비트맵 얻는 작업
    private Bitmap getMarkerBitmapFromView(String strTitle, String strUrl)
    {
        BitmapDrawable _drawable = (BitmapDrawable) mResources.getDrawable(R.drawable.map_overlay);
        Bitmap overlay = _drawable.getBitmap();


        InputStream is = null;
        try {
            is = new URL(strUrl).openStream();
        } catch (MalformedURLException e) {
            try {
                is = new FileInputStream(strUrl);
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } catch (IOException e) {
            // Any other I/O failure leaves the stream null, and decodeStream then returns null.
            e.printStackTrace();
        }

        BitmapFactory.Options options;
        Bitmap bitmap = null;
        options = new BitmapFactory.Options();
        // Decodes at half width and half height, for example a 4000x3000 photo as 2000x1500, a
        // quarter of the pixels; the photo is scaled down to 81x81 later anyway.
        options.inSampleSize = 2;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // 1. 사진 불러오기
        try {
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 2. overlay 리사이징
        overlay = Bitmap.createScaledBitmap(overlay, 119, 139, true);
        CustomLog.d("comm","bm.getStrWidth() : " + overlay.getWidth());
        CustomLog.d("comm","bm.getHeight() : "  + overlay.getHeight());

        // 3. overlay 틀에 사진 합치기
        Bitmap result = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        // The 81x81 photo covers x 10..91 and y 27..108 inside the frame. It is drawn before the
        // frame, so the frame sits on top and the photo shows only through the frame's transparent
        // parts. A photo that could not be fetched or decoded leaves the frame empty.
        if (bitmap != null)
            canvas.drawBitmap(Bitmap.createScaledBitmap(bitmap, 81, 81, true), 10, 27, null);
        canvas.drawBitmap(overlay, 0, 0, null);



        // 4. 텍스트 삽입
        Paint myPaint = new Paint();
        myPaint.setColor(Color.WHITE);
        myPaint.setTextSize(25);
        myPaint.setTypeface(Typeface.DEFAULT_BOLD);
        myPaint.setTextAlign(Paint.Align.CENTER);
        // Draws in white bold 25 px text, centred horizontally at x 91 with its baseline at y 38,
        // which is near the top right of the frame.
        canvas.drawText("" + strTitle, 91, 38, myPaint);

        System.gc();
        return result;
    }

    // Bitmap으로 부터 마커 비트맵 만들기
    private Bitmap getMarkerBitmapFromView(String strTitle, Bitmap thumbBitmap) {

        BitmapDrawable _drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.map_overlay);
        Bitmap overlay = _drawable.getBitmap();

        overlay = Bitmap.createScaledBitmap(overlay, 119, 139, true);
        CustomLog.d("comm","bm.getStrWidth() : " + overlay.getWidth());
        CustomLog.d("comm","bm.getHeight() : "  + overlay.getHeight());


        Bitmap result = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(Bitmap.createScaledBitmap(thumbBitmap, 81, 81, true), 10, 27, null);
        canvas.drawBitmap(overlay, 0, 0, null);



        Paint myPaint = new Paint();
        myPaint.setColor(Color.WHITE);
        myPaint.setTextSize(25);
        myPaint.setTypeface(Typeface.DEFAULT_BOLD);
        myPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("" + strTitle, 91, 38, myPaint);

        System.gc();
        return result;
    }


    /**
     * Turns the picture list into groups by exact position. For example, A at (37.5,127.0), B at
     * latitude 0, C at (37.5,127.0) and D at (35.1,129.0) give two groups: [A,C] and [D]. B is
     * skipped. Each group takes its thumbnail path and date from its first picture.
     */
    private ArrayList<PictureMapItem> getPictureMap()
    {
        ArrayList<PictureMapItem> _arrPictureMap = new ArrayList<>();
        if(mArrDatePicture != null)
        {
            if(mArrDatePicture.size() > 0)
                mArrPicture = mArrDatePicture;
            else
            {
                try
                {
                    mArrPicture =PrefManager.getValuePicture(getActivity(), "PICTURE");
                }catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }
        }
        else
        {
            try
            {
                mArrPicture =PrefManager.getValuePicture(getActivity(), "PICTURE");
            }catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // mArrPicture must be non-null here; a JSONException from PrefManager leaves it at its
        // previous value.
        for(int i = 0; i<mArrPicture.size(); i++)
        {
            PictureItem pictureItem = mArrPicture.get(i);
            double latitude = pictureItem.getLat();
            double longitude = pictureItem.getLng();
            // Only a zero latitude marks a picture as unlocated; a zero longitude alone does not
            // exclude it.
            if(latitude!=0) {
                PictureMapItem pictureMapItem;
                // For i = 0 the group list is still empty, so both branches create a new group.
                // The search below is linear, costing one pass over the groups per picture.
                if (i != 0) {
                    boolean hasSameLatLng = false;
                    int sameLatLngArrayNum = -1;
                    for (int j = 0; j < _arrPictureMap.size(); j++) {

                        LatLng latlng1 = (new LatLng(pictureItem.getLat(), pictureItem.getLng()));
                        LatLng latlng2 = (new LatLng(_arrPictureMap.get(j).getLat(), _arrPictureMap.get(j).getLng()));
                        // LatLng equality compares the stored coordinates exactly, so positions
                        // that differ in any digit form separate groups.
                        if (latlng1.equals(latlng2)) {
                            hasSameLatLng = true;
                            sameLatLngArrayNum = j;
                            break;
                        }

                    }
                    if (hasSameLatLng) {
                        _arrPictureMap.get(sameLatLngArrayNum).getArrPicture().add(pictureItem);
                    } else {
                        ArrayList<PictureItem> newArrayList = new ArrayList();
                        newArrayList.add(pictureItem);
                        pictureMapItem = new PictureMapItem(pictureItem.getThumbPhotoPath(), pictureItem.getDate(), pictureItem.getLat(), pictureItem.getLng(), newArrayList,false);
                        _arrPictureMap.add(pictureMapItem);
                    }

                } else {

                    ArrayList<PictureItem> newArrayList = new ArrayList();
                    newArrayList.add(pictureItem);
                    pictureMapItem = new PictureMapItem(pictureItem.getThumbPhotoPath(), pictureItem.getDate(), pictureItem.getLat(), pictureItem.getLng(), newArrayList, false);
                    _arrPictureMap.add(pictureMapItem);
                }

            }
        }
        return _arrPictureMap;
    }

    /**
     * Wraps each group in a MyItem carrying its position, first thumbnail path, picture count as a
     * string, and pictures, then fits the camera to all items. An empty list only shows a short
     * toast.
     */
    private void addItems(ArrayList<PictureMapItem> arrPictureMap) {

        if(arrPictureMap.size() > 0)
        {
            PictureMapItem mapItem;
            for (int i=0; i<arrPictureMap.size(); i++)
            {
                mapItem = arrPictureMap.get(i);
                MyItem offsetItem = new MyItem(mapItem.getLat(), mapItem.getLng(), mapItem.getStrFilepath(), String.valueOf(mapItem.getArrPicture().size()), mapItem.getArrPicture());

                mClusterManager.addItem(offsetItem);

                LatLng coordinate = new LatLng(mapItem.getLat(), mapItem.getLng());
                mArrBonds.add(coordinate);
            }
        }
        else
        {
            Toast.makeText(getActivity(), "위치정보가 있는 사진이 없습니다.",Toast.LENGTH_SHORT).show();
        }



        // 2. Add new bounds
        if(mArrBonds.size() > 0)
        {
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i=0; i<mArrBonds.size(); i++)
            {
                LatLng _pos = mArrBonds.get(i);
                builder.include(new LatLng(_pos.latitude, _pos.longitude));
            }
            bounds = builder.build();
            try
            {
                // newLatLngBounds with padding alone throws IllegalStateException before the map
                // view has been laid out. The fallback gives an explicit 800x800 size with no
                // padding, so it does not depend on layout.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 130);
                mGoogleMap.animateCamera(cu);
            }catch (IllegalStateException e) {

                e.printStackTrace();

                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 800, 800, 0);
                mGoogleMap.animateCamera(cu);
            }

        }
    }

    /**
     * Toggles between normal and satellite. The button label always names the type the next tap
     * switches to.
     */
    @Override
    public void onClick(View v) {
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
     * Renders single items from one shared ImageView (119x139), which IconGenerator turns into a
     * bitmap. Clusters keep the default renderer's icon.
     */
    public class MyClusterRenderer extends DefaultClusterRenderer<MyItem> {

        private final IconGenerator mIconGenerator = new IconGenerator(getActivity());
        private final IconGenerator mClusterIconGenerator = new IconGenerator(getActivity());
        private ImageView mImageView = null;

        public MyClusterRenderer(Context context, GoogleMap map, ClusterManager<MyItem> clusterManager) {
            super(context, map, clusterManager);

            mImageView = new ImageView(getActivity());

            mImageView.setLayoutParams(new ViewGroup.LayoutParams(119, 139));
            mIconGenerator.setContentView(mImageView);


        }

        @Override
        protected void onBeforeClusterItemRendered(MyItem clusterItem, final MarkerOptions markerOptions)
        {
            // Picasso fills mImageView at once only on a memory-cache hit. Otherwise the icon made
            // next holds whatever the view showed before.
            Picasso.with(getActivity()).load(clusterItem.getStrTitle()).resize(30, 30).centerCrop().into(mImageView);

            Bitmap icon = mIconGenerator.makeIcon();
            CustomLog.d("comm", "icon : " + icon);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }

        @Override
        protected void onClusterItemRendered(final MyItem clusterItem, final Marker marker) {
            super.onClusterItemRendered(clusterItem, marker);

            // onBeforeClusterItemRendered makes the icon before Picasso has the image. Once it is in
            // memory, rendering the item again sets mImageView at once and the marker takes that
            // icon. A fetch keeps its callback and cancels no other load into mImageView.
            Picasso.with(getActivity()).load(clusterItem.getStrTitle()).resize(30, 30).centerCrop().fetch(new Callback() {
                @Override
                public void onSuccess() {
                    // A marker re-clustering has removed is left alone: once removed, its methods are undefined.
                    if (getMarker(clusterItem) != marker) {
                        return;
                    }
                    MarkerOptions options = new MarkerOptions();
                    onBeforeClusterItemRendered(clusterItem, options);
                    // The marker keeps its position and takes only the rebuilt icon.
                    marker.setIcon(options.getIcon());
                }

                @Override
                public void onError() {
                }
            });
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<MyItem> cluster, MarkerOptions markerOptions) {
            // Clusters keep the base renderer's default icon.
            super.onBeforeClusterRendered(cluster, markerOptions);
        }


    }

    /**
     * Adds one marker per group using the bitmap at the same index, then fits the camera to every
     * marker added so far. Each group is recorded under its marker's position string for
     * onMarkerClick.
     */
    private void addMarker(ArrayList<PictureMapItem> arrPictureMap, ArrayList<Bitmap> arrMarkerBitmap) {
        for(int i=0; i<arrPictureMap.size(); i++)
        {
            PictureMapItem _item = arrPictureMap.get(i);

            List<PictureItem> _arrPic = _item.getArrPicture();


            MarkerOptions options = new MarkerOptions();
            options.position(new LatLng(_item.getLat(), _item.getLng()));

            options.icon(BitmapDescriptorFactory.fromBitmap(arrMarkerBitmap.get(i)));


            mArrMarkers.add(options);
            // The key comes from the added marker's own position, so onMarkerClick, which builds
            // its key from the tapped marker's position, produces the same string.
            mHashMapPicture.put(""+mGoogleMap.addMarker(options).getPosition(), _item);
        }

        if(mArrMarkers.size() > 0)
        {
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i=0; i<mArrMarkers.size(); i++)
            {
                LatLng _pos = mArrMarkers.get(i).getPosition();
                builder.include(new LatLng(_pos.latitude, _pos.longitude));
            }
            bounds = builder.build();
            try
            {
                // Same fallback as in addItems: if the map is not laid out yet, a fixed 800x800
                // size is used instead.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 130);
                mGoogleMap.animateCamera(cu);
            }catch (IllegalStateException e) {

                e.printStackTrace();

                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 800, 800, 0);
                mGoogleMap.animateCamera(cu);
            }

        }
    }

    /**
     * Looks up the tapped marker's group by its position string and sends that group's pictures to
     * the listener. Returning true consumes the click, so the map performs no default action.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        String _strKey = ""+marker.getPosition();

        PictureMapItem _item = mHashMapPicture.get(_strKey);

        mListener.onFragmentClick(GlobalConst.TYPE_MAP, _item.getArrPicture());

        return true;
    }
}
