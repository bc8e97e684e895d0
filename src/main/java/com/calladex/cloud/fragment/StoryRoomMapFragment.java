/*
 * Shows a room's photos as markers on a Google map, merging photos with identical coordinates into
 * one marker. onCreate loads the photo list from preferences, and onCreateView asks for the map
 * asynchronously. When the map is ready, onMapReady turns on my-location, decides whether markers
 * are draggable and starts DrawPictureOnMap. That task groups the photos off the main thread,
 * computes a camera fit and launches AddMarkerTask batches; each batch renders overlay bitmaps and
 * records marker hash → group index in mHashMarkers. Marker clicks look up mArrPictureMap through
 * that map and pass the group's photos to the host, while a drag by the owner sends one GPS update
 * per photo in the group.
 */
package com.calladex.cloud.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.PictureMapItem;
import com.calladex.cloud.net.ChangePhotoGPSTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.ServerInfo;
import com.calladex.cloud.net.StoryRoomTask;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bramerel.helper.PrefManager;
import com.bramerel.util.PermissionUtil;
import com.bramerel.validation2.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryRoomMapFragment extends Fragment implements  GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener, View.OnClickListener, GoogleMap.OnMarkerDragListener, OnMapReadyCallback
{


    /**
     * Puts the list into the arguments under "PICTURE" and leaves USER_IDX and ROOM_INDEX unset,
     * so onCreate reads both as "".
     */
    public static com.calladex.cloud.fragment.StoryRoomMapFragment newInstance( ArrayList<PictureItem> arrPicture ) {

        Bundle bundle = new Bundle();
        com.calladex.cloud.fragment.StoryRoomMapFragment fragment = new com.calladex.cloud.fragment.StoryRoomMapFragment();
        bundle.putParcelableArrayList("PICTURE", arrPicture);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Set in onAttach only when the host implements OnFragmentClickListener; onMarkerClick calls
     * it without a null check.
     */
    private OnFragmentClickListener mListener;
    /**
     * Cast without a check in onAttach, so the host must be a DRMActivity or attaching throws
     * ClassCastException.
     */
    private DRMActivity mActivity;
    private GoogleMap mGoogleMap;
    /**
     * getPictureMap recreates this on each call and includes each photo with a nonzero latitude;
     * build() throws IllegalStateException if nothing was included.
     */
    private LatLngBounds.Builder builder;
    /**
     * Set only when the bounds build succeeds; while it is null, DrawPictureOnMap centres on the
     * device location instead.
     */
    private CameraUpdate mCameraUpdate = null;
    private LatLng mMyLocation = null;
    private LatLngBounds bounds;
    private ArrayList<PictureItem> mArrPicture;
    private ArrayList<PictureItem> mArrDatePicture;
    /**
     * Marker groups; the values stored in mHashMarkers are indexes into this list, so it must not
     * be replaced while markers from an earlier grouping are still on the map.
     */
    private ArrayList<PictureMapItem> mArrPictureMap;
    private String strUserIdx = "";
    private String strRoomIdx = "";
    private String strRoomNo;

    private Button mBtn_Satellite;

    /**
     * Key is Marker.hashCode(), value is the group index; a marker gets an entry only if its
     * overlay bitmap was non-null.
     */
    private HashMap<Integer, Integer> mHashMarkers;
    private float zoomLv = 16.0f;

    private Location my_Location;
    /**
     * Kept between setMyLocation calls, so a later call with no current fix still animates to the
     * previous one.
     */
    private LatLng last_Location;
    private boolean isMyLocation = false;

    /**
     * Read by AddMarkerTask when it creates markers, so onMapReady sets it before drawMarkItems.
     */
    private boolean isEnableDraggable = false;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHashMarkers = new HashMap<>();

        // Without arguments, both index strings stay "" and mArrPicture stays null.
        final Bundle arguements = getArguments();
        if ( arguements != null )
        {
            strUserIdx = arguements.getString( "USER_IDX", "" );
            strRoomIdx = arguements.getString( "ROOM_INDEX", "" );

            try
            {
                // The list comes from PrefManager under "PICTURE", not from the fragment
                // arguments; on JSONException mArrPicture keeps its previous value.
                mArrPicture = PrefManager.getValuePicture( getActivity(), "PICTURE" );
                // The returned groups are discarded; this call only fills builder.
                getPictureMap();
            }
            catch ( final JSONException e )
            {
                e.printStackTrace();
            }
        }


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {

        final View view = inflater.inflate( R.layout.fragment_gallery_map, container, false );

        // The map is a child fragment declared in the layout; mGoogleMap stays null until
        // onMapReady runs.
        final CustomMapFragment map = (CustomMapFragment) getChildFragmentManager().findFragmentById( R.id.gallery_map );
        map.getMapAsync( this );

        mBtn_Satellite = view.findViewById( R.id.btn_gallery_map_satellite );
        mBtn_Satellite.setOnClickListener( this );

        return view;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentClickListener) {
            mListener = (OnFragmentClickListener) context;
        }

        mActivity = (DRMActivity) context;
    }

    /**
     * Rebuilds mArrPicture from result.Room.Photos; it does not regroup or redraw markers.
     */
    private void loadData()
    {
        new StoryRoomTask( mActivity, strRoomIdx, strUserIdx, true, new RequestTask.onExecuteListener()
        {
            @Override
            public void onExecute( JSONObject result )
            {
                try
                {
                    mArrPicture = new ArrayList<PictureItem>();
                    JSONObject room = result.getJSONObject( "Room" );
                    JSONArray arrPhoto = room.getJSONArray( "Photos" );

                    for( int i = 0; i < arrPhoto.length(); i++ )
                    {
                        JSONObject photo = arrPhoto.getJSONObject( i );

                        String strPhotoIdx = photo.optString( "PhotoIdx", "" );
                        String strThumbPath = photo.optString( "Photo", "" );
                        String strDescription = photo.optString( "Description", "" );

                        String strKeyword = photo.optString( "Keyword", "" );
                        String strLat = photo.optString( "Lat", "" );
                        String strLng = photo.optString( "Lng", "" );
                        String strPhotoDate = photo.optString( "PhotoDate", "" );
                        String strPhotoSize = photo.optString("FileSize");
                        String strPhotoWidth = photo.optString("Width", "");
                        String strPhotoHeight = photo.optString("Height", "");

                        String key1 = "";
                        String key2 = "";
                        String key3 = "";

                        // "null", empty and "//" all leave key1–key3 empty.
                        if( strKeyword.equals("null") || strKeyword.length() <= 0 || strKeyword.equals("//") )
                        {
                        }
                        else
                        {
                            // split drops trailing empty strings, so "a/b/c" gives three keys,
                            // "a//" gives only key1 = "a", and "/b" gives key1 = "" and key2 =
                            // "b".
                            String[] arrString = strKeyword.split( "/" );

                            if( arrString.length == 3 )
                            {
                                key1 = arrString[0];
                                key2 = arrString[1];
                                key3 = arrString[2];
                            }
                            else if( arrString.length == 2 )
                            {
                                key1 = arrString[0];
                                key2 = arrString[1];
                            }
                            else
                                key1 = arrString[0];
                        }


                        // Keeps only the text before the first space; an empty PhotoDate gives
                        // [""], so arrDate[0] is always present.
                        final String[] arrDate = strPhotoDate.split( " " );
                        // An empty or non-numeric Lat, Lng or FileSize throws here; the catch
                        // below ends the loop and keeps only the photos parsed so far.
                        final PictureItem item = new PictureItem( strPhotoIdx,
                                ServerInfo.getDownloadImageUrl(strThumbPath, false, true, false),
                                arrDate[0],
                                Double.parseDouble( strLat ), Double.parseDouble( strLng ), "", "", Long.parseLong(strPhotoSize), "", 0, 0, key1, key2, key3, strKeyword, strThumbPath, strDescription, strPhotoWidth, strPhotoHeight );
                        mArrPicture.add( item );
                    }

                } catch ( Exception e ) {
                    e.printStackTrace();
                }

            }
        }	).execute();
    }

    /**
     * Groups photos by exact coordinates. For example, A(1,2), B(3,4) and C(1,2) give the groups
     * [A, C] and [B]. Photos with latitude 0 are left out of both the groups and the bounds, and
     * only latitude is tested.
     */
    private ArrayList<PictureMapItem> getPictureMap() {

        builder = new LatLngBounds.Builder();

        final ArrayList<PictureMapItem> arrMark = new ArrayList<PictureMapItem>();

        for (int i = 0; i < mArrPicture.size(); i++) {

            final PictureItem item = mArrPicture.get(i);

            if (item.getLat() != 0 ) {


                LatLng latLng = new LatLng(item.getLat(), item.getLng());

                builder.include(latLng);

                // If photo 0 is skipped, later photos still reach the else branch, and its search
                // of the empty arrMark correctly starts a new group.
                if (i == 0) {

                    final ArrayList<PictureItem> arrItem = new ArrayList<PictureItem>();
                    arrItem.add(mArrPicture.get(i));
                    // A group's thumbnail and date come from its first photo.
                    arrMark.add(new PictureMapItem(item.getThumbPhotoPath(), item.getDate(), item.getLat(), item.getLng(), arrItem, false));

                } else {

                    boolean isContained = false;
                    int index = 0;

                    for (int j = 0; j < arrMark.size(); j++) {

                        LatLng tempLatLng = new LatLng(arrMark.get(j).getLat(), arrMark.get(j).getLng());

                        // LatLng.equals compares the exact double values, so coordinates that
                        // differ by any amount make separate groups.
                        if (latLng.equals(tempLatLng)) {

                            isContained = true;
                            index = j;
                            break;

                        }

                    }

                    if (isContained) {

                        arrMark.get(index).getArrPicture().add(item);

                    } else {

                        final ArrayList<PictureItem> arrItem = new ArrayList<PictureItem>();
                        arrItem.add(mArrPicture.get(i));
                        arrMark.add(new PictureMapItem(item.getThumbPhotoPath(), item.getDate(), item.getLat(), item.getLng(), arrItem, false));
                    }

                }
            }
        }

        return arrMark;
    }


    /*
     * 사진에 마크 적용
     */
    private void drawMarkItems() {
        new DrawPictureOnMap().execute();
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

        bounds = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;

        String strBounds = bounds.southwest.latitude + "," + bounds.southwest.longitude + ","
                + cameraPosition.target.latitude + "," +cameraPosition.target.longitude + ","
                + bounds.northeast.latitude + "," + bounds.northeast.longitude;

        // Fits the camera to the region already visible, with 170 px padding. Removing the
        // listener afterwards makes this run only once.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 170));
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 170), 100 , null);
        mGoogleMap.setOnCameraChangeListener(null);

    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        final String strMarkPosition = marker.getPosition() + "";
        // The Integer is unboxed, so a marker without an entry in mHashMarkers throws
        // NullPointerException here.
        final int nGroupIndex = mHashMarkers.get(marker.hashCode());
        final PictureMapItem item = mArrPictureMap.get( nGroupIndex );

        mListener.onFragmentClick(GlobalConst.TYPE_MAP, item.getArrPicture());
        // Returning true consumes the event, so the map does not show its default info window or
        // move the camera.
        return true;
    }

    @Override
    public void onClick(View v) {

        // Toggles between satellite and normal view, and sets the button to one of two fixed
        // labels to match.
        if ( mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE )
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

    @Override
    public void onMarkerDrag(Marker marker) {


    }

    @Override
    public void onMarkerDragStart(Marker marker) {


    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

        final int nUserIdx = mActivity.globalInfo.getUserInfo().nUserIdx;

        // Repeats the owner check from onMapReady; an empty strUserIdx would make parseInt throw.
        if ( Integer.parseInt(strUserIdx) == nUserIdx )
        {
            final int nGroupIndex = mHashMarkers.get(marker.hashCode());
            final PictureMapItem item = mArrPictureMap.get( nGroupIndex );

            for( int i = 0; i < item.getArrPicture().size(); i++ )
            {
                final PictureItem photoInfo = item.getArrPicture().get(i);

                // Sends one request per photo in the dragged group, using the photo's file name
                // parsed as an integer id.
                new ChangePhotoGPSTask(mActivity, Integer.parseInt(item.getArrPicture().get(i).getFileName()), marker.getPosition().latitude, marker.getPosition().longitude, false, new RequestTask.onExecuteListener() {
                    @Override
                    public void onExecute(final JSONObject result) {

                        // On a null result the photo keeps its old coordinates, even though the
                        // marker has already moved on the map.
                        if (result == null) {
                            return;
                        }

                        else
                        {
                            // The position is read when the response arrives, not when the request
                            // was sent.
                            photoInfo.setLat( marker.getPosition().latitude );
                            photoInfo.setLng( marker.getPosition().longitude );
                        }
                    }
                }).execute();
            }
        }
    }

    /**
     * Regroups the photos and computes the camera fit in the background, then on the main thread
     * starts the marker batches and moves the camera.
     */
    @SuppressLint("StaticFieldLeak")
    private class DrawPictureOnMap extends AsyncTask<Void, Void, ArrayList<PictureMapItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<PictureMapItem> doInBackground(Void... params) {
            // Replaces the shared mArrPictureMap that AddMarkerTask and the marker listeners index
            // into.
            mArrPictureMap = getPictureMap();
            try {

                // Throws when no photo has a nonzero latitude; mCameraUpdate then keeps its
                // earlier value, which is null on the first run.
                LatLngBounds bounds = builder.build();
                mCameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 50);

            } catch (IllegalStateException e) {

                e.printStackTrace();
            }
            return mArrPictureMap;
        }

        @Override
        protected void onPostExecute(ArrayList<PictureMapItem> result) {
            super.onPostExecute(result);
            // Splits the markers into tasks of ten groups each. For example, 23 groups give
            // [0,10), [10,20) and [20,23).
            int batchSize = 10;

            for (int i = 0; i < result.size(); i = i + batchSize) {
                int end = (i + batchSize > result.size()) ? result.size() : i + batchSize;
                new AddMarkerTask(i, end).execute();
            }

            try {

                // newLatLngBounds can throw IllegalStateException if the map has not been laid out
                // yet; the catch covers that case and a missing location.
                if ( mCameraUpdate != null )
                    mGoogleMap.animateCamera(mCameraUpdate);
                else
                {
                    // Without photo bounds, centres on the device location at zoom 15, but only if
                    // a fix is available.
                    final Location location = mGoogleMap.getMyLocation();

                    if ( location != null ) {
                        mMyLocation = new LatLng( location.getLatitude(), location.getLongitude() );
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mMyLocation));
                        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15f));
                    }
                }

            } catch ( final Exception e ) {

                e.printStackTrace();
            }
        }

        private class AddMarkerTask extends AsyncTask<Void, Void, Void> {

            int startPos, endPos;
            Bitmap[] overlay;

            public AddMarkerTask(int startPos, int endPos) {
                this.startPos = startPos;
                this.endPos = endPos;
                // Holds one bitmap per group in [startPos, endPos), indexed by i - startPos.
                overlay = new Bitmap[this.endPos - this.startPos];
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                for (int i = startPos; i < endPos; i++) {
                    PictureMapItem item = mArrPictureMap.get(i);
                    int nSize = item.getArrPicture().size();
                    // Renders the group's icon with its photo count off the main thread; only the
                    // marker insertion in onPostExecute touches the map.
                    overlay[i - startPos] = mActivity.getOverLayBitmap(item, nSize);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                for (int i = startPos; i < endPos; i++) {
                    PictureMapItem item = mArrPictureMap.get(i);

                    // A null bitmap means no marker and no mHashMarkers entry for that group.
                    if (overlay[i - startPos] != null) {
                        LatLng instLatLng = new LatLng(item.getLat(), item.getLng());

                        MarkerOptions options = new MarkerOptions();
                        // Anchor values are fractions of the icon's width and height that fix
                        // which pixel sits on the coordinate.
                        options.anchor((float) 0.42857143,(float) 0.9496403);
                        options.position(instLatLng);
                        options.icon(BitmapDescriptorFactory.fromBitmap(overlay[i - startPos]));

                        final Marker marker = mGoogleMap.addMarker( options );
                        marker.setDraggable( isEnableDraggable );
                        // This record is what lets onMarkerClick and onMarkerDragEnd find the
                        // group from a marker.
                        mHashMarkers.put( marker.hashCode(), i );
                    }
                }
            }
        }
    }

    private void setMyLocation()
    {
        // From API 23 location needs a runtime grant; on older versions it is granted at install,
        // so the check is skipped.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // When this returns false nothing happens here; onRequestPermissionsResult calls
            // setMyLocation again if REQUEST_PERMISSION_LOCATION is granted.
            if( PermissionUtil.checkAndRequestPermission( StoryRoomMapFragment.this, GlobalConst.REQUEST_PERMISSION_LOCATION, GlobalConst.LOCATION_PERMISSIONS ) ) {

                mGoogleMap.setMyLocationEnabled( true );

                // May be null when there is no fix yet; then any earlier last_Location is used.
                my_Location = mGoogleMap.getMyLocation();

                if ( my_Location != null ) {
                    last_Location = new LatLng(my_Location.getLatitude(), my_Location.getLongitude());
                }

                if ( last_Location != null ) {

                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(last_Location, zoomLv), 100, null);
                }
            }
        } else {

            mGoogleMap.setMyLocationEnabled( true );

            my_Location = mGoogleMap.getMyLocation();

            if ( my_Location != null ) {
                last_Location = new LatLng(my_Location.getLatitude(), my_Location.getLongitude());
            }

            if ( last_Location != null ) {

                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(last_Location, zoomLv), 100, null);
            }

        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap)
    {
        // Stored first because setMyLocation and the drawing tasks all use mGoogleMap.
        mGoogleMap = googleMap;


        mGoogleMap.getUiSettings().setMyLocationButtonEnabled( true );
        // Any camera move started here can be replaced by DrawPictureOnMap's later fit to the
        // photos.
        setMyLocation();

        // Only the room owner may drag markers to a new position
        final int nUserIdx = mActivity.globalInfo.getUserInfo().nUserIdx;

        // An empty strUserIdx means no owner; a non-empty one must be a decimal integer, since
        // parseInt throws NumberFormatException otherwise.
        if ( !strUserIdx.isEmpty() && Integer.parseInt(strUserIdx) == nUserIdx )
            isEnableDraggable = true;
        else
            isEnableDraggable = false;


        // Runs after isEnableDraggable is set, because markers read it as they are created.
        drawMarkItems();

        mGoogleMap.setOnMarkerClickListener( this );
        mGoogleMap.setOnMarkerDragListener( this );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the location request code is handled; other codes are ignored.
        switch (requestCode) {

            case GlobalConst.REQUEST_PERMISSION_LOCATION:

                if ( PermissionUtil.verifyPermission( grantResults ) )
                {
                    //권한 부여.
                    // The markers were drawn in onMapReady, with or without the grant.
                    setMyLocation();
                }
                else
                {
                    // On denial, the markers stay on the map without the my-location layer.
                    Toast.makeText( getActivity(), getString( R.string.permission_location_notice ), Toast.LENGTH_SHORT ).show();
                    //권한 부여 안함.
                }
                break;
        }
    }

}
