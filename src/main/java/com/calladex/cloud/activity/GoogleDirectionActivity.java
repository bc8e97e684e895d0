/*
 * Shows a route from the device's saved position to the GPS position of a photo picked from a
 * saved picture list, together with a photo pager, keyword labels, the photo's address and
 * transit, drive or walking tabs. After onCreate binds the views and asks for the map, onMapReady
 * loads the pictures from preferences, fills the pager and labels, and calls makeInfo, which
 * starts a route request through makeGoogleMap. The route task calls back into drawRoute, which
 * draws the markers, the polyline and one step cell per route step. Changing the page or the
 * travel tab repeats the address lookup and the route request for the current photo. setMyLocation
 * saves the last known device position in preferences, and makeGoogleMap reads its start point
 * from there.
 */
package com.calladex.cloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.calladex.cloud.activity.adapter.PictureDetailPagerAdapter;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.RouteInfo;
import com.calladex.cloud.dialog.LoadingDialog;
import com.calladex.cloud.fragment.CustomMapFragment;
import com.calladex.cloud.net.GoogleDirectionTask;
import com.calladex.cloud.view.cell.RouteStepCell;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bramerel.config.Config;
import com.bramerel.helper.GeocoderHelper;
import com.bramerel.helper.PrefManager;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.helper.TypeHelper;
import com.bramerel.util.Encrypt;
import com.bramerel.util.PermissionUtil;
import com.bramerel.util.Utils;
import com.bramerel.validation2.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Acts as its own listener for pager, touch, click, map-ready and my-location events, so all
 * handlers below work on the same fields.
 */
public class GoogleDirectionActivity extends DRMActivity	implements ViewPager.OnPageChangeListener,  
                                                                                                                                           View.OnTouchListener,
                                                                                                                                           View.OnClickListener,
                                                                                                                                           OnMapReadyCallback,
                                                                                                                                           GoogleMap.OnMyLocationClickListener {
	private GoogleMap   mGoogleMap;
	private LinearLayout mGoogleMapLayout;
	private ImageView  mIv_Back;
	private ViewPager mViewPager;
	private ArrayList<PictureItem> mArrPicture;
	private LinearLayout mLl_Keyword;
	/**
	 * Tab views, underline views, keyword labels and tab icons are parallel arrays of three,
	 * filled from the id arrays below; for tabs, index 0 is transit, 1 is drive and 2 is walking.
	 */
	private LinearLayout[] mLl_DirectionTab = new LinearLayout[3];
	private LinearLayout[] mLl_DirectionTabLine = new LinearLayout[3];
	private TextView[] mTv_Keyword = new TextView[3];
	private ImageView[] mIv_Tab = new ImageView[3];
	private TextView  mTv_Address;
	private TextView  mTv_StartAddress;
	private TextView  mTv_EndAddress;
	private TextView  mTv_Title_Pos;
	private TextView  mTv_Title_Size;
	private Button   mBtn_Satellite;
	private ScrollView mScrollView;
	
	private int    nLoginUserIdx=0;
	/**
	 * Travel mode sent with each route request; changeTab sets it from the tab index, and it
	 * starts as transit.
	 */
	private int m_nTravelMode = GlobalConst.MODE_TRANSIT;
	/**
	 * Index into mArrPicture of the photo on screen, taken from the PIC_INDEX extra and updated by
	 * onPageSelected.
	 */
	private int 		nPicSelIdx = 0;
    /**
     * GPS position of the selected photo, set in onMapReady only after the first setMyLocation
     * call, so only later setMyLocation calls centre on it.
     */
    private LatLng mFocus;
	
	private int id_Ll[] = { R.id.ll_google_direction_transit,
							 R.id.ll_google_direction_drive,
							 R.id.ll_google_direction_walking };
	private int id_LlLine[] = { R.id.ll_google_direction_transit_line,
							 R.id.ll_google_direction_drive_line,
							 R.id.ll_google_direction_walking_line };
	private int id_Tv[] = { R.id.tv_google_direction_first_tag,
							 R.id.tv_google_direction_second_tag,
							 R.id.tv_google_direction_third_tag };
	private int id_Iv[] = { R.id.iv_google_direction_transit,
							 R.id.iv_google_direction_drive,
							 R.id.iv_google_direction_walking };
	/**
	 * Off and on icons per tab index; changeTab resets every tab to its off icon, then gives the
	 * chosen tab its on icon.
	 */
	private int id_NormalIcon[] = { R.drawable.icon_direction_pt_off,
							 		 R.drawable.icon_direction_car_off,
							 		 R.drawable.icon_direction_walk_off };
	private int id_SelectIcon[] = { R.drawable.icon_direction_pt_on,
									R.drawable.icon_direction_car_on,
									R.drawable.icon_direction_walk_on };
	/**
	 * Last route drawn successfully; while it is non-null, makeInfo skips its own route request.
	 */
	private RouteInfo mRouteInfo = null;
	/**
	 * Device location from setMyLocation or from the first my-location click; once set,
	 * onMyLocationClick ignores further clicks.
	 */
	private Location mMyLocation = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_google_direction);
		// getInt returns 0 when PIC_INDEX is absent, so the first photo is shown.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			nPicSelIdx = b.getInt("PIC_INDEX");
		}

		initView();

		initBottomMenu();
	}

	private void initView()
	{
		//=================================
		// View 초기화
        //=================================
		mViewPager = (ViewPager) findViewById(R.id.viewpager_google_direction);
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		mGoogleMapLayout = (LinearLayout) findViewById(R.id.layout_map);
		mLl_Keyword = (LinearLayout) findViewById(R.id.ll_individual_photo_keyword);

		// 탭 초기화
		for (int i = 0; i < id_Ll.length; i++ ) {
			mLl_DirectionTab[i] = (LinearLayout) findViewById(id_Ll[i]);
			// The tab index is stored as the view tag, so onClick can recover it with one cast for
			// all three tabs.
			mLl_DirectionTab[i].setTag(i);
			mLl_DirectionTab[i].setOnClickListener(this);
			mLl_DirectionTabLine[i] = (LinearLayout) findViewById(id_LlLine[i]);
		}

		mTv_Address = (TextView) findViewById(R.id.tv_google_direction_address);
		mTv_StartAddress = (TextView) findViewById(R.id.tv_google_direction_start_address);
		mTv_EndAddress = (TextView) findViewById(R.id.tv_google_direction_end_address);
		mTv_Title_Pos = (TextView) findViewById(R.id.tv_google_direction_title_position);
		mTv_Title_Size = (TextView) findViewById(R.id.tv_google_direction_title_size);

		for (int i = 0; i < id_Tv.length; i++ ) {
			mTv_Keyword[i] = (TextView) findViewById(id_Tv[i]);
		}

		// 백 버튼
		mIv_Back = (ImageView)findViewById(R.id.iv_google_direction_back);

		// 탭 아이콘
		for (int i = 0; i < id_Iv.length; i++ ) {
			mIv_Tab[i] = (ImageView) findViewById(id_Iv[i]);
		}

		// 지도 Fragment
		CustomMapFragment mapFragment = (CustomMapFragment)getSupportFragmentManager()
				.findFragmentById(R.id.gallery_map);
		// The map arrives later in onMapReady; if the fragment is missing, that callback never
		// runs, and it is where the picture list, pager and first route are set up.
		if (mapFragment != null) {
			mapFragment.getMapAsync(this);
		}

        //=================================
        // 이벤트 초기화 & 리스너
        //=================================
		mBtn_Satellite = (Button) findViewById(R.id.btn_gallery_map_satellite);

		// Touches on this view go to onTouch, which keeps the enclosing scroll view from taking
		// over gestures meant for the map.
		findViewById(R.id.iv_trans_2).setOnTouchListener(this);
		mViewPager.addOnPageChangeListener(this);
		mIv_Back.setOnClickListener(this);
		mBtn_Satellite.setOnClickListener(this);
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	/**
	 * Reads the photo's EXIF UserComment, decrypts it, and when it starts with MRD:: and holds
	 * Hangul, shows its slash-separated parts as up to three keyword labels; in the other cases
	 * the labels are hidden.
	 */
	private void setKeyword(PictureItem pictureItem)
	{
        // png 파일이 아닌 경우에만 키워드 설정
        if (!pictureItem.getFilePath().contains(".png")) {
            String useer_comment = Utils.getExif(pictureItem.getFilePath(), "UserComment");
            if (useer_comment.length() > 0) {
                String decComment = Encrypt.decrypt(useer_comment);
                if (decComment.startsWith("MRD::")) {
                    // substring(5) removes exactly the five-character MRD:: prefix.
                    decComment = decComment.substring(5);
                    if (TypeHelper.containsHangul(decComment)) {
                        String[] arrString = decComment.split("/");
                        // The i < id_Tv.length bound caps the labels at three even when the text
                        // has more parts.
                        for (int i = 0; i < arrString.length && i < id_Tv.length; i++) {
                            mTv_Keyword[i].setVisibility(View.VISIBLE);
                            mTv_Keyword[i].setText(arrString[i]);
                        }
                    } else {
                        for (int i = 0; i < id_Tv.length; i++) {
                            mTv_Keyword[i].setVisibility(View.GONE);
                        }
                    }
                } else {
                    for (int i = 0; i < id_Tv.length; i++) {
                        mTv_Keyword[i].setVisibility(View.GONE);
                    }
                }
            } else {
                for (int i = 0; i < id_Tv.length; i++) {
                    mTv_Keyword[i].setVisibility(View.GONE);
                }
            }
        }

		// Second pass, run for every file; each of its branches sets every label's visibility.
		// Example: a decrypted MRD::a/b with Hangul parts becomes a/b, splits into two parts,
		// shows labels 0 and 1 and hides label 2.
		try {
			String useer_comment = Utils.getExif(pictureItem.getFilePath(), "UserComment");
			if (useer_comment.length() > 0) {
				String decComment = Encrypt.decrypt(useer_comment);
				if (decComment.startsWith("MRD::")) {
					// replace removes every occurrence of MRD::, not only the leading one.
					decComment = decComment.replace("MRD::", "");
					if (decComment.length() > 0 ) {
						// Text made only of the two separators means three empty keywords, so all
						// labels are hidden.
						if (!decComment.equals("//")) {
							if (TypeHelper.isHangul(decComment)) {
								// split drops trailing empty strings, so a// yields one part and
								// the next loop hides labels 1 and 2; more than three parts run
								// past mTv_Keyword and end in the catch.
								String sp[] = decComment.split("/");
								for (int i = 0; i < sp.length; i++) {
									mTv_Keyword[i].setVisibility(View.VISIBLE);
									mTv_Keyword[i].setText(sp[i]);
								}
								for (int i = sp.length; i < id_Tv.length; i++) {
									mTv_Keyword[i].setVisibility(View.GONE);
								}
							} else {
								for (int i = 0; i < id_Tv.length; i++) {
									mTv_Keyword[i].setVisibility(View.GONE);
								}
							}
						} else {
							for (int i = 0; i < id_Tv.length; i++) {
								mTv_Keyword[i].setVisibility(View.GONE);
							}
						}
					} else {
						for (int i = 0; i < id_Tv.length; i++) {
							mTv_Keyword[i].setVisibility(View.GONE);
						}
					}
				} else {
					for (int i = 0; i < id_Tv.length; i++) {
						mTv_Keyword[i].setVisibility(View.GONE);
					}
				}
			} else {
				for (int i = 0; i < id_Tv.length; i++) {
					mTv_Keyword[i].setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			// 이곳에 들어 오면 무조건 예외 처리
			for (int i = 0; i < id_Tv.length; i++) {
				mTv_Keyword[i].setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Sizes the pager to the screen width and the selected photo's aspect ratio: a photo 4000 wide
	 * and 3000 high on a 1080-pixel-wide screen gives 0.75 and a height of 810. Width and height
	 * are stored as strings, so a non-numeric value throws NumberFormatException.
	 */
	private void initViewPager()
	{
		double h = Double.parseDouble(mArrPicture.get(nPicSelIdx).getHeight());
		double w = Double.parseDouble(mArrPicture.get(nPicSelIdx).getWidth());

		double aspectRatio = h / w;

		int width = ResolutionSet.getWidth(this);
		int height = (int) (width  * aspectRatio);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.FILL_PARENT, height);
		mViewPager.setLayoutParams(lp);
	}

	/**
	 * Highlights tab nIdx and sets the travel mode for the next makeGoogleMap call; it does not
	 * request a route itself. An index outside 0 to 2 throws on the array access before the mode
	 * changes.
	 */
	private void changeTab(int nIdx)
	{
		for (int i = 0; i < id_Ll.length; i++ ) {
			mIv_Tab[i].setBackgroundResource(id_NormalIcon[i]);
			mLl_DirectionTabLine[i].setBackgroundColor(getResources().getColor(R.color.color_f3adab));;
		}

		mIv_Tab[nIdx].setBackgroundResource(id_SelectIcon[nIdx]);
		mLl_DirectionTabLine[nIdx].setBackgroundColor(getResources().getColor(R.color.white));;

		if ( nIdx == 0 ) {
			m_nTravelMode = GlobalConst.MODE_TRANSIT;
		} else if ( nIdx == 1 ) {
			m_nTravelMode = GlobalConst.MODE_DRIVE;
		} else if ( nIdx == 2 ) {
			m_nTravelMode = GlobalConst.MODE_WALKING;
		}
	}

	private void initList(List<PictureItem> list)
	{
		// An empty list leaves the pager without an adapter; otherwise the pager opens on
		// nPicSelIdx.
		if ( list.size() > 0 ) {
			PictureDetailPagerAdapter pagerAdapter = new PictureDetailPagerAdapter(
					this,
					R.layout.row_picture_detail,
					list);
			mViewPager.setAdapter(pagerAdapter);
			mViewPager.setCurrentItem(nPicSelIdx);
		}
	}

	/**
	 * Shows the selected photo's geocoded address, or a no-location text when the lookup returns
	 * an empty string. It then reveals the map and, if no route has been drawn yet, requests the
	 * first one in transit mode.
	 */
	private void makeInfo()
	{
		String location = GeocoderHelper.findAddress(this,
				mArrPicture.get(nPicSelIdx).getLat(),
				mArrPicture.get(nPicSelIdx).getLng());
		if ( location.length() > 0 ) {
			mTv_Address.setText(location);
		} else {
			mTv_Address.setText("위치정보 없음");
		}

		mGoogleMapLayout.setVisibility(View.VISIBLE);

		if ( mRouteInfo == null ) {
			changeTab(0);
			LatLng end = mArrPicture.get(nPicSelIdx).getGPSPosition();
			makeGoogleMap(end.latitude, end.longitude);
		}
	}

	/**
	 * <pre>
	 * 구글맵 길찾기 표출
	 * 위도, 경도 값을 가져와서 데이터 표출.
	 * </pre>
	 * @param lat
	 * @param lng
	 */
	private void makeGoogleMap(double lat, double lng)
	{
		// Returns before onMapReady has stored the map, without showing the loading dialog or
		// requesting a route.
		if ( mGoogleMap == null ) {
			return;
		}

        // The start point is the device position that setMyLocation saved as strings.
        String sCurLat = PrefManager.readPrefString(this, "CURRENT_LAT");
        String sCurLng = PrefManager.readPrefString(this, "CURRENT_LNG");

        // Because && binds tighter than ||, the default applies when the latitude is 0.0, when the
        // longitude is empty, or when the latitude is empty and the longitude is 0.0.
        if (sCurLat.equals("0.0") || sCurLat.equals("") && sCurLng.equals("0.0") || sCurLng.equals(""))
        {
            sCurLat = "37.5";
            sCurLng = "126.9";
        }

        LatLng startPos = new LatLng(Double.parseDouble(sCurLat), Double.parseDouble(sCurLng));
        // In test builds the same fixed start point replaces the saved one.
        if (Config.IS_TEST) {
            startPos = new LatLng(37.5, 126.9);
        }
        // start and end are final so the route callback below can pass them to drawRoute.
        final LatLng start = startPos;

		final LatLng end = new LatLng(lat,lng);

		final LoadingDialog dlgLoading = new LoadingDialog(getDRMActivity());
		dlgLoading.show();

		GoogleDirectionTask.onGetRouteListener listener = new GoogleDirectionTask.onGetRouteListener()
		{
			@Override
			public void onGetRoute(RouteInfo info)
			{
				// The dialog is dismissed on every callback, whether or not a route was found,
				// because drawRoute handles a null route itself.
				dlgLoading.dismiss();
				drawRoute(start, end, info);
			}
		};

		// 구글 길찾기 Task 호출
		new GoogleDirectionTask(listener).setTravelMode(m_nTravelMode).execute(start, end);
	}

	/**
	 * <pre>
	 * 구글맵에 길찾기 경로 표출
	 * </pre>
	 *
	 * @param start
	 * @param end
	 * @param routeInfo
	 */
	protected void drawRoute(LatLng start, LatLng end, RouteInfo routeInfo)
	{
		// Clearing first removes the markers and polyline of the previous photo or mode before the
		// new ones are added.
		mGoogleMap.clear();

		//
		// 시작점 마커 표시
		//
        MarkerOptions optStart = new MarkerOptions();
        optStart.position(start);
        optStart.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_blue));
        mGoogleMap.addMarker(optStart);

		//
		// 끝점 마커 표시
		//
        MarkerOptions optEnd = new MarkerOptions();
        optEnd.position(end);
        optEnd.icon(BitmapDescriptorFactory.fromResource(R.drawable.end_green));
        mGoogleMap.addMarker(optEnd);

		//
		// GoogleDirectionTask 에 경로 파싱 성공하면,
		//
		if (routeInfo != null)
		{
			// The polyline runs from the start marker through the route points to the end marker,
			// so it touches both markers even if the route points stop short of them.
			PolylineOptions options = new PolylineOptions();
			options.color(Color.BLUE);
			options.width(4);
			options.add(start);
			options.addAll(routeInfo.points);
			options.add(end);

			mGoogleMap.addPolyline(options);

			// Moves the camera to routeInfo.bounds with 100 pixels of padding.
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(routeInfo.bounds, 100));

			// 출발지 주소 설정
			setTextOfView(R.id.tv_google_direction_start_address, routeInfo.startAddr);

			// 도착지 주소 설정
			setTextOfView(R.id.tv_google_direction_end_address, routeInfo.endAddr);

			// 길찾기 step 표시
			LinearLayout parentLayout = (LinearLayout) this.findViewById(R.id.layout_route);
			// Old step cells are removed, so switching mode or photo replaces the list instead of
			// appending to it.
			parentLayout.removeAllViews();

			for (int i = 0; i < routeInfo.steps.length; i++)
			{
				RouteStepCell cell = new RouteStepCell(this);
				cell.setStepInfo(routeInfo.steps[i]);
                // Each cell goes through the resolution helper's iterateChild before it is added,
                // as does the final cell below.
                ResolutionSet._instance.iterateChild(cell);
				parentLayout.addView(cell);
			}

			// 길찾기 마지막 목적지 표시
			RouteStepCell cell = new RouteStepCell(this);
				cell.setEndAddress(routeInfo.endAddr);
				ResolutionSet._instance.iterateChild(cell);
				parentLayout.addView(cell);

			mRouteInfo = routeInfo;
        }
		else
		{
			// Without a route, the camera still frames both markers with the same padding, and a
			// toast reports the failure.
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			builder.include(start);
			builder.include(end);
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
			showToast("교통정보를 얻을수 없습니다.");
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{

	}

	@Override
	public void onPageSelected(int pos)
	{
		// A page change makes the new photo current, refreshing its counter, keyword labels, pager
		// height, address and route. The counter shows the index plus one, so page 0 reads 1.
		nPicSelIdx = pos;

		mTv_Title_Pos.setText(String.valueOf(nPicSelIdx + 1));

		PictureItem pictureChoiceItem = mArrPicture.get(nPicSelIdx);

		setKeyword(pictureChoiceItem);

		initViewPager();

		// 위치정보 표시
		String location = GeocoderHelper.findAddress(this,
				mArrPicture.get(nPicSelIdx).getLat(),
				mArrPicture.get(nPicSelIdx).getLng());
		if ( location.length() > 0 ) {
			mTv_Address.setText(location);
		} else {
			mTv_Address.setText("위치정보 없음");
		}

		// 지도에 표시
		LatLng end = mArrPicture.get(nPicSelIdx).getGPSPosition();
		// The route is requested in the mode of the currently highlighted tab.
		makeGoogleMap(end.latitude, end.longitude);
	}

    @SuppressLint("ClickableViewAccessibility")
	@Override
	// 지도가 스크롤 뷰 위에 있어 스크롤을 정상적으로 하기 위해서는
	// 해당 설정이 필요하다..
	// 스크롤 뷰에 터치이벤트를 인터셉트 함.
	public boolean onTouch(View view, MotionEvent event)
	{
		// Down and move stop the scroll view from intercepting and return false, so the map still
		// gets the gesture. Up lets the scroll view intercept again and consumes the event, and
		// other actions are consumed unchanged.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			mScrollView.requestDisallowInterceptTouchEvent(true);
			return false;

		case MotionEvent.ACTION_UP:
			mScrollView.requestDisallowInterceptTouchEvent(false);
			return true;

		case MotionEvent.ACTION_MOVE:
			mScrollView.requestDisallowInterceptTouchEvent(true);
			return false;

		default:
			return true;
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId()) {
			case R.id.iv_google_direction_back:
				finish();
				break;

			case R.id.ll_google_direction_transit:
			case R.id.ll_google_direction_drive:
			case R.id.ll_google_direction_walking:
				// The tag set in initView is 0, 1 or 2, which changeTab maps to a travel mode
				// before the route is requested again.
				int nIndex = (int) view.getTag();
				changeTab(nIndex);

				String location = GeocoderHelper.findAddress(this,
						mArrPicture.get(nPicSelIdx).getLat(),
						mArrPicture.get(nPicSelIdx).getLng());
				if ( location.length() > 0 ) {
					mTv_Address.setText(location);
				} else {
					mTv_Address.setText("위치정보 없음");
				}

				makeGoogleMap(mArrPicture.get(nPicSelIdx).getLat(),
						mArrPicture.get(nPicSelIdx).getLng());
				break;

			case R.id.btn_gallery_map_satellite:
				// Switches between satellite and normal map types; the button text names the type
				// that the next press switches to.
				if ( mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ) {
					mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					mBtn_Satellite.setText("위성");
				} else {
					mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					mBtn_Satellite.setText("일반");
				}
				break;
		}
	}

	/**
	 * Turns on the map's my-location layer and saves the last known position from the best enabled
	 * provider to preferences for makeGoogleMap. It then centres on mFocus if set, or else on that
	 * position, and zooms to level 15. From Android M on, all of this runs only when the
	 * permission check passes, and onRequestPermissionsResult calls it again after a grant.
	 */
	private void setMyLocation()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (PermissionUtil.checkAndRequestPermission(this,
					GlobalConst.REQUEST_PERMISSION_LOCATION, GlobalConst.LOCATION_PERMISSIONS))
			{
				LocationManager mlocMng = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				mGoogleMap.setMyLocationEnabled(true);

				Criteria criteria = new Criteria();
				// With true, getBestProvider considers only enabled providers and may return null;
				// in that case no position is saved.
				String provider = mlocMng.getBestProvider(criteria, true);
				mMyLocation = provider != null ? mlocMng.getLastKnownLocation(provider) : null;

				if (mMyLocation != null)
				{
					PrefManager.savePrefString(this,"CURRENT_LAT", String.valueOf(mMyLocation.getLatitude()));
					PrefManager.savePrefString(this,"CURRENT_LNG", String.valueOf(mMyLocation.getLongitude()));
				}
				if (mFocus != null)
				{
					mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mFocus));
				}
				else if (mMyLocation != null)
				{
					mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(
							new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude())));
				}

				// The zoom is animated after the instant move, so it happens around the new
				// centre.
				CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
				mGoogleMap.animateCamera(zoom);
			}
		}
		else {
			LocationManager mlocMng = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			mGoogleMap.setMyLocationEnabled(true);

			Criteria criteria = new Criteria();
			String provider = mlocMng.getBestProvider(criteria, true);
			mMyLocation = provider != null ? mlocMng.getLastKnownLocation(provider) : null;

			if (mMyLocation != null)
			{
				PrefManager.savePrefString(this,"CURRENT_LAT", String.valueOf(mMyLocation.getLatitude()));
				PrefManager.savePrefString(this,"CURRENT_LNG", String.valueOf(mMyLocation.getLongitude()));
			}
			if (mFocus != null)
			{
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mFocus));
			}
			else  if (mMyLocation != null)
			{
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(
						new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude())));
			}

			CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
			mGoogleMap.animateCamera(zoom);
		}
	}

	@Override
	/**
	 * Google Map 사용 시, onMapReady 함수를 오버라이딩하여 쓴다.
	 */
	public void onMapReady(GoogleMap googleMap)
	{
		// mArrPicture is loaded only in this method, so everything that needs the map or the
		// picture list starts here.
		mGoogleMap = googleMap;

		if (mGoogleMap == null) {
			return;
		}

		// 맵 유형.
		mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		// 마이로케이션에서 클릭 이밴트 처리
		mGoogleMap.setOnMyLocationClickListener(this);
		// Runs before mFocus is set below, so this first call centres on the device position, if
		// one is found.
		setMyLocation();

		try {
			mArrPicture = new ArrayList<PictureItem>();
			// The list is read from preferences as JSON; a JSONException is only printed and
			// leaves the screen without pictures. nPicSelIdx must be a valid index into this list.
			mArrPicture= PrefManager.getValuePicture(this, "PICTURE");
			if ( mArrPicture != null ) {
				mTv_Title_Pos.setText(String.valueOf(nPicSelIdx + 1));
				mTv_Title_Size.setText(" / " + String.valueOf(mArrPicture.size()));
				PictureItem pictureChoiceItem = mArrPicture.get(nPicSelIdx);
				setKeyword(pictureChoiceItem);
				initList(mArrPicture);

                // Later setMyLocation calls centre on mFocus, and once it is set,
                // onMyLocationClick no longer moves the camera.
                mFocus = mArrPicture.get(nPicSelIdx).getGPSPosition();

				initViewPager();

				// makeInfo runs last, after the pager and the selected index are set up, because
				// it requests the first route.
				makeInfo();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 내 위치를 처음 받으면 지도의 중심을 내 위치로 옮긴다.
	 */
	@Override
	public void onMyLocationClick(@NonNull Location location)
	{
		// Only the first location is taken, and none at all once setMyLocation has found a last
		// known position.
		if (mMyLocation != null)
			return;

		mMyLocation = location;
		// When no photo position is set, the camera zooms to 15 and centres on the clicked
		// location.
		if (mFocus == null) {
			mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(
					new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude())));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the location request code is handled: a grant retries setMyLocation and a denial
		// shows a notice.
		if (requestCode == GlobalConst.REQUEST_PERMISSION_LOCATION)
		{
			if (PermissionUtil.verifyPermission(grantResults))
			{
				setMyLocation();
			}
			else
			{
				Toast.makeText(this, getString(R.string.permission_location_notice),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
