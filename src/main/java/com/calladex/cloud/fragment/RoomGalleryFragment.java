/*
 * Lists a room's photos in a staggered grid, with each photo shown in a RoomPhotoInfoCell whose
 * buttons forward to the host activity for slideshow, editing, deletion, sharing, map, comments
 * and likes. Pages are requested through mOnLoadMoreListener, both from onCreateView when nothing
 * is loaded and from the grid's load-more callback. onLoadedPhotoList passes each page to the base
 * class and then redraws the adapter. Selection mode is toggled by changeSelectMode and
 * resetSelectMode, which rebuild the adapter through refreshGridView and clear the checked photos.
 * Cells with a GPS position look up an address on a worker thread. The location methods register
 * for a provider fix and stop as soon as one arrives.
 */
package com.calladex.cloud.fragment;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.calladex.cloud.activity.PhotoRoomViewActivity;
import com.calladex.cloud.data.CommentInfo;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.data.RouteInfo;
import com.calladex.cloud.view.cell.RoomPhotoInfoCell;
import com.google.android.gms.maps.model.LatLng;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

public class RoomGalleryFragment extends DRMPhotoFragment {
    StaggeredGridView mSTGVPhotos;

    public RoomPhotoAdapter mPhotoAdapter;

    HorizontalListView hlv_likers;
    int m_nUserIdx;

    ArrayList<CommentInfo> mComments = new ArrayList<CommentInfo>();
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * Created in startLocationService and cancelled and purged in stopLocationService.
     */
    private Timer locationTimer;
    long time;


    /**
     * The system recreates the fragment through this constructor after a rotation or a restore.
     */
    public RoomGalleryFragment() {
    }

    /**
     * nUserIdx is stored as both the login user index and the room user index. These are plain
     * fields, so an instance built through the empty constructor starts with zeros and nulls
     * instead.
     */
    public RoomGalleryFragment(Context context, int nUserIdx, int nRoomIdx, int nPhotoIdx, int nRoomOwnerIdx, String strSearchKeyword, String strSearchDate, String strRoomName) {
        super();
        mContext = context;
        m_nUserLoginIdx = nUserIdx;
        m_nRoomUserIdx = nUserIdx;
        m_nRoomIdx = nRoomIdx;
        m_nPhotoIdx = nPhotoIdx;
        m_nRoomOwnerIdx = nRoomOwnerIdx;
        m_strRoomKeyword = strSearchKeyword;
        m_strRoomDateTaken = strSearchDate;
        m_strRoomTitle = strRoomName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_gallery, null);

        mSTGVPhotos = (StaggeredGridView) view.findViewById(R.id.stgv_photos);

        int nDefaultMargin = getResources().getDimensionPixelSize(R.dimen.drm_layout_margin);
        int nMargin = (int) ((float) (nDefaultMargin) * ResolutionSet.fPro);
        // Example: a 10 px margin with fPro 1.2 becomes 12 px.
        mSTGVPhotos.setItemMargin(nMargin);

        mPhotoAdapter = new RoomPhotoAdapter();
        mSTGVPhotos.setAdapter(mPhotoAdapter);

        mSTGVPhotos.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {

            @Override
            public void onLoadmore() {
                if (mOnLoadMoreListener != null) {
                    // The offset is the current photo count, so the next page continues after the
                    // last loaded photo; it is 0 when mPhotos is null.
                    mOnLoadMoreListener.onLoadMore(RoomGalleryFragment.this, mPhotos == null ? 0 : mPhotos.size());
                }
            }
        });

        // Requests the first page only when nothing is loaded yet.
        if ((mPhotos == null || mPhotos.size() == 0) && mOnLoadMoreListener != null)
            mOnLoadMoreListener.onLoadMore(this, mPhotos == null ? 0 : mPhotos.size());
        mPhotoAdapter.notifyDataSetChanged();
        ResolutionSet._instance.iterateChild(view);
        return view;
    }

    DRMMapFragment mapFragment = new DRMMapFragment();
    RouteInfo mRouteInfo = null;

    //geocoder 에서 위치정보 읽어오기
    String geoCoordToAddress(double lng, double lat) {
        String retString = "";
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(false);
        Geocoder coder = new Geocoder(mActivity.getApplicationContext(), Locale.KOREA);
        List<Address> addresses = null;

        try {
            StringBuilder sb = new StringBuilder();
            // Geocoder takes latitude before longitude, the reverse of this method's parameter
            // order.
            addresses = coder.getFromLocation(lat, lng, 1);

            if (addresses != null && addresses.size() > 0) {
                for (Address address : addresses) {
                    sb.append(address.getMaxAddressLineIndex());
                    sb.append("********\n");
                    for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                        sb.append(address.getAddressLine(i));
                        sb.append("<< \n\n");
                    }
                }
                sb.append("===========\n");
                Address address = addresses.get(0);
                String strCountry = address.getCountryName();
                String strProvince = address.getAdminArea();
                String strRegion = address.getLocality();

                // builds "country/province/region" from the available parts
                if (strCountry != null) {
                    retString += strCountry;
                }
                // Example: with all three parts present the result is "C/P/R"; with only country
                // and province it is "C/P".
                if (strProvince != null || strRegion != null) {
                    retString += "/";
                }
                if (strProvince != null) {
                    retString += strProvince;
                }
                if (strRegion != null) {
                    retString += "/" + strRegion;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return retString;
    }

    @Override
    public void onLoadedPhotoList(ArrayList<DRMPhotoInfo> photoList, boolean isRefresh, boolean isRemain) {
        // The base class stores the page; this override only redraws the grid afterwards.
        super.onLoadedPhotoList(photoList, isRefresh, isRemain);
        if (mPhotoAdapter != null)
            mPhotoAdapter.notifyDataSetChanged();
    }

    boolean mIsSelecting = false;

    /**
     * Keys are DRMPhotoInfo.hashCode() values, so two infos with the same hash share one entry.
     */
    HashMap<Integer, DRMPhotoInfo> mSelectedPhotos = new HashMap<Integer, DRMPhotoInfo>();

    public void changeSelectMode() {
        mIsSelecting = !mIsSelecting;
        refreshGridView();
    }

    public void resetSelectMode() {
        mIsSelecting = false;
        refreshGridView();
    }

    public boolean isSelecting() {
        return mIsSelecting;
    }

    public ArrayList<DRMPhotoInfo> getSelectedPhotos() {
        ArrayList<DRMPhotoInfo> aryResult = new ArrayList<DRMPhotoInfo>();

        // The result follows HashMap iteration order, not grid order.
        for (int nKey : mSelectedPhotos.keySet()) {
            aryResult.add(mSelectedPhotos.get(nKey));
        }

        return aryResult;
    }

    /**
     * Clears the selection and installs a fresh adapter so every cell binds again with the current
     * select mode. It restores the scroll offset 300 ms later and then tells the host activity to
     * update its actions.
     */
    void refreshGridView() {
        if (mPhotoAdapter != null) {
            // Read before setAdapter, which resets the grid's scroll position.
            final int scrollY = mSTGVPhotos.getScrollY();
            // Because the selection is cleared here, toggling select mode always starts with
            // nothing checked.
            mSelectedPhotos.clear();
            mPhotoAdapter = new RoomPhotoAdapter();
            mSTGVPhotos.setAdapter(mPhotoAdapter);
            // restore the scroll position once the new adapter has been laid out
            mSTGVPhotos.postDelayed(new Runnable() {
                public void run() {
                    mSTGVPhotos.scrollTo(0, scrollY);
                    mSTGVPhotos.pointToPosition(0, scrollY);
                }
            }, 300);
        }

        if (mActivity instanceof PhotoRoomViewActivity)
            ((PhotoRoomViewActivity) mActivity).changeRecycleAction();
    }

    /**
     * Uses the default locale, unlike geoCoordToAddress. The result ends with a slash, for example
     * "Country/City/", and is "" on an IOException.
     */
    String getAddressFromCoord(double la, double lo) {
        String strLocation = "";
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        try {
            List<Address> fromLoc = geocoder.getFromLocation(la, lo, 1);

            String countryname = fromLoc.get(0).getCountryName() + "/";
            String cityname = fromLoc.get(0).getLocality() + "/";

            strLocation += countryname + cityname;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return strLocation;
    }

    class RoomPhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (mPhotos == null) {
                return 0;
            }
            return mPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return mPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int nPosition, View convertView, ViewGroup parent) {
            RoomPhotoInfoCell cell = null;
            if (convertView != null) {
                // The cast assumes the grid recycles only cells that this adapter created.
                cell = (RoomPhotoInfoCell) convertView;
            } else {
                cell = new RoomPhotoInfoCell(mActivity, mContext);

                ResolutionSet._instance.iterateChild(cell);
            }
            final RoomPhotoInfoCell cellFinal = cell;

            final DRMPhotoInfo info = mPhotos.get(nPosition);
            // Stored on the info so the click listener below opens the slideshow at the index
            // where this photo was last drawn.
            info.nPosition = nPosition;
            cell.setInfo(info, m_nUserLoginIdx);
            // Checking is disabled before each bind and turned back on below only in select mode,
            // so a recycled cell does not keep an old checkbox.
            cell.setEnableCheck(false);

            if (info.nPhotoIdx == m_nPhotoIdx)
                cell.setFocusThisPhoto();

            final LatLng pos = info.getGPSPosition();
            if (info.getGPSPosition() != null) {
                cell.iv_map.setVisibility(View.VISIBLE);

                // Clears any address left from a previous binding of a recycled cell.
                cell.setTextViewAddress("");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Longitude is passed first to match geoCoordToAddress's parameter order.
                        final String strAddress = geoCoordToAddress(pos.longitude, pos.latitude);
                        cellFinal.post(new Runnable() {
                            @Override
                            public void run() {
                                // The identity check stops a late lookup started for an earlier
                                // photo from overwriting a cell that has since been rebound.
                                if (cellFinal.getPhotoInfo() == info)
                                    cellFinal.setTextViewAddress(strAddress);
                            }
                        });
                    }
                }).start();
            } else {
                cell.iv_map.setVisibility(View.GONE);
            }

            // This listener is attached before setChecked below, so restoring the check state
            // writes the same key and value again and leaves the map unchanged.
            cell.setOnCheckedListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked)
                        mSelectedPhotos.put(info.hashCode(), info);
                    else
                        mSelectedPhotos.remove(info.hashCode());
                }
            });

            if (mIsSelecting) {
                cell.setEnableCheck(true);
                cell.setChecked(mSelectedPhotos.containsKey(info.hashCode()));
            }

            cell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // info.nPosition is read when the click happens, not when the listener is
                    // created.
                    mActivity.startSlideShowFromThisPhoto(m_nRoomIdx, m_nRoomOwnerIdx, m_strRoomKeyword, m_strRoomDateTaken, m_strRoomTitle, info.nPosition);
                }
            });

            cell.iv_change_tag.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mActivity.onInputDescription(info, cellFinal);
                }
            });

            cell.iv_change_gps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.onChangeGPS(info, mPhotos);

                }
            });


            cell.iv_change_keyword2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.onChangeKeyword(info, mPhotos);
                }
            });


            cell.iv_delete_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.onDeletePhoto(info, mPhotos);
                }
            });


            cell.iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.onSharePhoto(info, m_strRoomTitle);
                }
            });


            cell.iv_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.onMoveToThiePhotoGoogleMap(info, mPhotos);
                }
            });

            cell.tv_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActivity.onMoveToThiePhotoGoogleMap(info, mPhotos);
                }
            });


            // The comment icon, the like count and the info area all open the same comment view.
            cell.iv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cellFinal.onClickComment(info, m_strRoomTitle);
                }
            });


            cell.mTvLikeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cellFinal.onClickComment(info, m_strRoomTitle);
                }
            });

            cell.layout_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cellFinal.onClickComment(info, m_strRoomTitle);
                }
            });

            cell.btn_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cellFinal.onClickRegistComment(info);
                }
            });

            cell.btn_save_description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saves the description, passing "" as the second argument.
                    cellFinal.onClickSaveDescription(info, "");
                }
            });

            cell.iv_like_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cellFinal.onLikePhoto(info);
                }
            });

            return cell;
        }

    }

    /**
     * Stops any earlier listener first, so at most one is registered at a time. It picks the best
     * enabled provider without bearing, speed or altitude requirements and returns early if there
     * is none. A recent last-known fix is used directly; otherwise it asks for updates every 60000
     * ms with no minimum distance, and the first fix ends the updates through setLocation.
     */
    void startLocationService() {
        stopLocationService();

        locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        if (null == locationManager)
            return;

        Criteria criteria = new Criteria();
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setAltitudeRequired(false);

        final String bestProvider = locationManager.getBestProvider(criteria, true);
        if (null == bestProvider) {
            stopLocationService();

            return;
        }

        // a last known fix no older than five minutes is used directly
        final Location location = locationManager.getLastKnownLocation(bestProvider);
        if (null != location) {
            final Date now = new Date();
            final long diff = now.getTime() - location.getTime();
            // Example: a fix taken 4 minutes ago gives a diff of 240000 ms and is used; one taken
            // 6 minutes ago gives 360000 ms and falls through to live updates.
            if (300000 >= diff) {
                setLocation(location);
                return;
            }
        }

        // A daemon timer, so it does not keep the process alive.
        locationTimer = new Timer(true);

        time = 0;

        final Handler handler = new Handler();

        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                setLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        locationManager.requestLocationUpdates(bestProvider, 60000, 0, locationListener);
    }

    /**
     * Can be called repeatedly, because each step checks for null before releasing its resource.
     */
    void stopLocationService() {
        if (null != locationTimer) {
            locationTimer.cancel();
            locationTimer.purge();
            locationTimer = null;
        }

        if (null != locationManager) {
            if (null != locationListener) {
                // The listener is removed before the references are dropped, so no further
                // callbacks arrive.
                locationManager.removeUpdates(locationListener);
                locationListener = null;
            }
            locationManager = null;
        }
    }

    /**
     * Receiving a fix only ends the updates; the location itself is not stored here.
     */
    void setLocation(Location location) {
        stopLocationService();
    }


    int m_nUserLoginIdx;
    int m_nRoomUserIdx;
    int m_nRoomIdx;
    int m_nPhotoIdx;
    int m_nRoomOwnerIdx;
    String m_strRoomKeyword;
    String m_strRoomDateTaken;
    String m_strRoomTitle;
    Context mContext = null;
}
