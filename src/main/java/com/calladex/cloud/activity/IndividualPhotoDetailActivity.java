/*
 * Shows one photo from a list passed in the launching Intent: a swipeable pager, the photo's
 * details and comments fetched from the server, likes, keywords, description, address, a route map
 * from the stored current position to the photo, and a panel of nearby photos. onCreate reads the
 * extras and binds views. The map callback onMapReady then fills the pager and calls loadData,
 * which fetches the photo info and comments and hands them to dataSetting to fill the screen. Each
 * edit the screen makes (comment, like, keyword, description, GPS change, comment delete) calls
 * the server and then runs loadData again, so the screen is rebuilt from the server response. A
 * page change resets the selected index, photo id, stored route and nearby-photo paging before
 * reloading.
 */
package com.calladex.cloud.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.adapter.PictureDetailPagerAdapter;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.CommentItem;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.RouteInfo;
import com.calladex.cloud.dialog.ChangePhotoGpsDialog;
import com.calladex.cloud.dialog.InputDescriptionDialog2;
import com.calladex.cloud.dialog.InputKeywordsDialog2;
import com.calladex.cloud.dialog.LoadingDialog;
import com.calladex.cloud.fragment.CustomMapFragment;
import com.calladex.cloud.fragment.DRMMapFragment;
import com.calladex.cloud.net.ChangPhotoKwdTask;
import com.calladex.cloud.net.FollowPhotoRemoveTask;
import com.calladex.cloud.net.GetPhotoInfoCommentListTask;
import com.calladex.cloud.net.GoogleDirectionTask;
import com.calladex.cloud.net.NewFollowPhotoTask;
import com.calladex.cloud.net.NewGetPhotoListTask;
import com.calladex.cloud.net.NewModifyPhotoInfoTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.ServerInfo;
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
import com.bramerel.CustomView.WrapContentHeightViewPager;
import com.bramerel.config.Config;
import com.bramerel.helper.GeocoderHelper;
import com.bramerel.helper.PrefManager;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.util.PermissionUtil;
import com.bramerel.validation2.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for pager page changes, touches, clicks, map readiness and
 * my-location clicks, so one onClick switch dispatches every clickable view by its id.
 */
public class IndividualPhotoDetailActivity extends DRMActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener, View.OnClickListener, OnMapReadyCallback, GoogleMap.OnMyLocationClickListener {
    /* active data */
    private ImageView mIv_Back;
    private TextView mTv_Address, mTv_UploadDate;
    private TextView mTv_Title_Pos, mTv_Title_Size, mTv_KeywordEmpty, mTv_AroundPicture, mTv_LikeCount, mTv_CommentCount;
    private TextView mTv_Desc, mTv_PictureDate;
    private TextView mTv_StartAddress, mTv_EndAddress;
    private LinearLayout mLl_More;
    private LinearLayout mLl_Comment;
    private LinearLayout mLl_Keyword, mLl_AroundPicture, mLl_Address;
    private EditText mEt_Comment;
    private WrapContentHeightViewPager mViewPager;
    private ScrollView mScrollView;
    private View mView_Comment;
    /**
     * Direction tab containers and their underline bars, indexed 0 to 2. init tags each tab with
     * its index so onClick can pass that index to changeTab.
     */
    private LinearLayout[] mLl_DirectionTab = new LinearLayout[3];
    private LinearLayout[] mLl_DirectionTabLine = new LinearLayout[3];
    /**
     * Three keyword labels that dataSetting fills from the slash-separated keyword string.
     */
    private TextView[] mTv_Keyword = new TextView[3];
    private ImageView[] mIv_Tab = new ImageView[3];
    private ImageView mIv_Like, mIv_CommentUpload;

    /**
     * Built in loadData from the server response and read by dataSetting and the click handlers;
     * it stays null until the first response has been parsed.
     */
    private PictureItem mPicture;
    private String strTitlePos, strTitleSize;

    /**
     * Photo id sent with info, like and comment requests; it starts from the Intent extra and is
     * replaced with the selected picture's file name in onMapReady, onPageSelected and after a
     * keyword change.
     */
    private String strPhotoId = "";
    /**
     * Filled from the server response. strUserIdx is the photo owner's id, compared with the
     * logged-in user to decide who may edit; strLike equal to "on" means the current user has
     * liked the photo.
     */
    private String strUserIdx, strLike, strRoomIdx, strRoomName, strLikeCount, strCommentCount;
    /**
     * Stays 0 when nobody is logged in, and that 0 is what the info request then sends.
     */
    private int nLoginUserIdx = 0;
    private PictureDetailPagerAdapter mAdapter;

    /**
     * GPS position of the selected picture, set in onMapReady; setMyLocation centres on it in
     * preference to the device location once it is set.
     */
    private LatLng mFocus;

    private LinearLayout mGoogleMapLayout;

    /**
     * Pictures from the Intent's "PICTURE" extra; nPicSelIdx indexes into it and follows the pager
     * position.
     */
    private ArrayList<PictureItem> mArrPicture;
    /**
     * Defaults to transit, which matches tab 0, the tab dataSetting selects before the first
     * route.
     */
    private int m_nTravelMode = GlobalConst.MODE_TRANSIT;
    private int nPicSelIdx = 0;

    /**
     * The tab arrays id_Ll, id_LlLine, id_Iv, id_NormalIcon and id_SelectIcon are parallel. Index 0
     * is transit, 1 is drive and 2 is walking, matching m_nTravelMode.
     */
    private int[] id_Ll = {R.id.ll_individual_photo_transit, R.id.ll_individual_photo_drive, R.id.ll_individual_photo_walking};
    private int[] id_LlLine = {R.id.ll_individual_photo_transit_line, R.id.ll_individual_photo_drive_line, R.id.ll_individual_photo_walking_line};

    /**
     * Ids of the three keyword labels, parallel to mTv_Keyword.
     */
    private int[] id_Tv = {R.id.tv_individual_photo_first_tag, R.id.tv_individual_photo_second_tag, R.id.tv_individual_photo_third_tag};
    private int[] id_Iv = {R.id.iv_individual_photo_transit, R.id.iv_individual_photo_drive, R.id.iv_individual_photo_walking};

    /**
     * The four image slots in one row of the nearby-photo grid; slot j of row i shows list entry
     * 4*i+j. id_IvDelete holds the matching delete icons, which this screen hides.
     */
    private int[] nImgId = {R.id.iv_storyimg_one, R.id.iv_storyimg_two, R.id.iv_storyimg_three, R.id.iv_storyimg_four};
    private int[] id_IvDelete = {R.id.iv_storyimg_one_delete, R.id.iv_storyimg_two_delete, R.id.iv_storyimg_three_delete, R.id.iv_storyimg_four_delete};

    private int[] id_NormalIcon = {R.drawable.icon_direction_pt_off, R.drawable.icon_direction_car_off, R.drawable.icon_direction_walk_off};
    private int[] id_SelectIcon = {R.drawable.icon_direction_pt_on, R.drawable.icon_direction_car_on, R.drawable.icon_direction_walk_on};

    /**
     * What the nearby-photo task last reported: whether more pages remain and the total count.
     */
    private boolean m_bRemain = true;

    /**
     * Page number sent with the next nearby-photo request; onPageSelected resets it to 0.
     */
    private int m_nPageNo = 0;
    private int m_nTotalCount = 0;

    /**
     * Nearby photos currently in the grid; each thumbnail's tag is an index into this list.
     */
    private ArrayList<DRMPhotoInfo> m_PhotoList;
    /**
     * Comments from the latest response; each comment row's tag is an index into this list, used
     * when deleting.
     */
    private ArrayList<CommentItem> mArrComment;

    /**
     * Set by drawRoute only when a route was found and cleared in onPageSelected; dataSetting
     * draws a route only while it is null.
     */
    private RouteInfo mRouteInfo = null;

    private DRMMapFragment mapFragment = new DRMMapFragment();
    private GeocoderHelper geocoderHelper = new GeocoderHelper();
    /**
     * Assigned in onMapReady; while it is null, makeGoogleMap returns without drawing.
     */
    private GoogleMap mGoogleMap;
    private Button mBtn_Satellite;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_photo_detail);

        // Extras are optional; without them strPhotoId stays "", nPicSelIdx 0 and mArrPicture
        // null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strTitlePos = bundle.getString("POSITION");
            strTitleSize = bundle.getString("SIZE");
            strPhotoId = bundle.getString("PHOTO_INDEX");
            strRoomIdx = bundle.getString("ROOM_IDX");
            nPicSelIdx = bundle.getInt("PIC_INDEX");
            mArrPicture = bundle.getParcelableArrayList("PICTURE");
        }

        // Only views are bound here; loading data waits for onMapReady, because the pager and the
        // route both need the map callback to have run.
        init();
        initReply();
        initBottomMenu();
    }

    private void init() {
        m_PhotoList = new ArrayList<>();
        mViewPager = (WrapContentHeightViewPager) findViewById(R.id.viewpager_individual_photo);
        mScrollView = (ScrollView) this.findViewById(R.id.scroll_view);

        mGoogleMapLayout = (LinearLayout) findViewById(R.id.layout_map);

        // Each tab's tag is its array index, which onClick casts back to an int for changeTab.
        for (int i = 0; i < id_Ll.length; i++) {
            mLl_DirectionTab[i] = (LinearLayout) findViewById(id_Ll[i]);
            mLl_DirectionTab[i].setTag(i);
            mLl_DirectionTab[i].setOnClickListener(this);

            mLl_DirectionTabLine[i] = (LinearLayout) findViewById(id_LlLine[i]);
        }

        mLl_AroundPicture = (LinearLayout) findViewById(R.id.ll_individual_photo_around_pictures_add);
        mLl_Keyword = (LinearLayout) findViewById(R.id.ll_individual_photo_keyword);
        mLl_Address = (LinearLayout) findViewById(R.id.ll_individual_photo_address);

        mTv_Address = (TextView) findViewById(R.id.tv_individual_photo_address);
        mTv_StartAddress = (TextView) findViewById(R.id.tv_individual_photo_start_address);
        mTv_EndAddress = (TextView) findViewById(R.id.tv_individual_photo_end_address);

        mTv_Title_Pos = (TextView) findViewById(R.id.tv_individual_photo_title_position);
        mTv_Title_Size = (TextView) findViewById(R.id.tv_individual_photo_title_size);
        mTv_UploadDate = (TextView) findViewById(R.id.tv_individual_photo_upload_date);

        mTv_Desc = (TextView) findViewById(R.id.tv_individual_photo_description);

        mTv_PictureDate = (TextView) findViewById(R.id.tv_story_date);

        mTv_AroundPicture = (TextView) findViewById(R.id.tv_individual_photo_around_pictures);
        mTv_KeywordEmpty = (TextView) findViewById(R.id.tv_individual_photo_keyword);

        for (int i = 0; i < id_Tv.length; i++) {
            mTv_Keyword[i] = (TextView) findViewById(id_Tv[i]);
        }

        for (int i = 0; i < id_Iv.length; i++) {
            mIv_Tab[i] = (ImageView) findViewById(id_Iv[i]);
        }

        mIv_Back = findViewById(R.id.iv_individual_photo_back);

        mTv_LikeCount = findViewById(R.id.tv_like_count);
        mTv_CommentCount = findViewById(R.id.tv_coment_count);
        // Touches on this view go to onTouch, which stops the ScrollView taking over a gesture
        // while it is in progress.
        findViewById(R.id.iv_trans_2).setOnTouchListener(this);

        // A wrap-content height is only a starting value; dataSetting replaces it with a height
        // computed from the picture's aspect ratio.
        mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // getMapAsync leads to onMapReady, the only place the first loadData call is made, so if
        // this fragment is not found the screen is never filled.
        CustomMapFragment mapFragment = (CustomMapFragment) getSupportFragmentManager().findFragmentById(R.id.gallery_map);
        if (mapFragment != null)
            mapFragment.getMapAsync(this);

        mBtn_Satellite = findViewById(R.id.btn_gallery_map_satellite);

        mViewPager.addOnPageChangeListener(this);

        mLl_Keyword.setOnClickListener(this);
        mTv_AroundPicture.setOnClickListener(this);
        mLl_Address.setOnClickListener(this);
        mTv_Desc.setOnClickListener(this);
        mIv_Back.setOnClickListener(this);

        mBtn_Satellite.setOnClickListener(this);
    }

    private void initReply() {
        mView_Comment = findViewById(R.id.view_comment);
        mLl_Comment = (LinearLayout) mView_Comment.findViewById(R.id.ll_comment);
        mLl_More = (LinearLayout) mView_Comment.findViewById(R.id.ll_more);

        mEt_Comment = (EditText) mView_Comment.findViewById(R.id.et_comment);
        mIv_CommentUpload = (ImageView) mView_Comment.findViewById(R.id.iv_comment_upload);
        mIv_Like = (ImageView) mView_Comment.findViewById(R.id.iv_comment_like);

        // The "more" row of the comment section starts hidden.
        mLl_More.setVisibility(View.GONE);

        mIv_CommentUpload.setOnClickListener(this);
        mIv_Like.setOnClickListener(this);
    }

    /**
     * Resets all three tabs to their unselected icon and pink underline, then marks nIdx with its
     * selected icon and a white underline and sets m_nTravelMode for the next route request. For
     * example, nIdx 1 gives the car icon and MODE_DRIVE. Callers run this before makeGoogleMap so
     * the request uses the new mode.
     */
    private void changeTab(int nIdx) {
        for (int i = 0; i < id_Ll.length; i++) {
            mIv_Tab[i].setBackgroundResource(id_NormalIcon[i]);
            mLl_DirectionTabLine[i].setBackgroundColor(getResources().getColor(R.color.color_f3adab));
        }

        mIv_Tab[nIdx].setBackgroundResource(id_SelectIcon[nIdx]);
        mLl_DirectionTabLine[nIdx].setBackgroundColor(getResources().getColor(R.color.white));

        switch (nIdx) {
            case 0:
                m_nTravelMode = GlobalConst.MODE_TRANSIT;
                break;
            case 1:
                m_nTravelMode = GlobalConst.MODE_DRIVE;
                break;
            case 2:
                m_nTravelMode = GlobalConst.MODE_WALKING;
                break;
        }
    }

    /**
     * Requests the photo info and comment list for strPhotoId. The callback parses the response,
     * replaces mArrComment and mPicture, and calls dataSetting. Any exception while parsing is
     * caught and printed, and the screen keeps what it showed before.
     */
    private void loadData() {
        if (globalInfo.isLogined())
            nLoginUserIdx = globalInfo.getUserInfo().nUserIdx;

        GetPhotoInfoCommentListTask getTask = new GetPhotoInfoCommentListTask(this, strPhotoId, nLoginUserIdx, new RequestTask.onExecuteListener() {
            @Override
            public void onExecute(JSONObject result) {
                try {
                    ArrayList<String> array = new ArrayList<>();

                    strUserIdx = result.optString("UserIdx", "");
                    strRoomIdx = result.optString("RoomIdx", "");
                    strRoomName = result.optString("RoomName", "");

                    String strDescription = result.optString("Description", "");
                    String strPhotoTaken = result.optString("PhotoTaken", "");
                    String strRegDate = result.optString("RegDate", "");

                    strLikeCount = result.optString("LikeCount", "");
                    strLike = result.optString("isLike", "");
                    strCommentCount = result.optString("CommentCount", "");

                    String strKeyword = result.optString("Keyword", "");

                    // Missing coordinates fall back to 0.0, which is then passed to the geocoder
                    // and used as the route's end point.
                    double dLatitude = result.optDouble("Latitude", 0.000000000);
                    double dLongitude = result.optDouble("Longitude", 0.000000000);

                    String strFileSize = result.optString("FileSize", "");
                    String strWidth = result.optString("Width", "");
                    String strHeight = result.optString("Height", "");

                    String strPhotoPath = result.optString("Photo", "");

                    mArrComment = new ArrayList<>();
                    // getJSONArray throws when "Replys" is missing, so a response without it goes
                    // straight to the catch and nothing on screen changes.
                    JSONArray reply = result.getJSONArray("Replys");
                    for (int i = 0; i < reply.length(); i++) {
                        JSONObject json_data = reply.getJSONObject(i);

                        String Idx = json_data.optString("Idx", "");
                        String UserIdx = json_data.optString("UserIdx", "");
                        String UserName = json_data.optString("UserName", "");
                        String UserPhoto = json_data.optString("UserPhoto", "");
                        String RoomIdx = json_data.optString("RoomIdx", "");
                        String PhotoIdx = json_data.optString("PhotoIdx", "");
                        String Comment = json_data.optString("Comment", "");
                        String Type = json_data.optString("Type", "");
                        String RegDate = json_data.optString("RegDate", "");
                        String IsLike = json_data.optString("isLike", "");

                        CommentItem item = new CommentItem(Idx, UserIdx, UserName, UserPhoto, RoomIdx, PhotoIdx, Comment, Type, RegDate, IsLike);

                        mArrComment.add(item);
                    }

                    // The file name comes from the launching list at nPicSelIdx rather than from
                    // the response, so the response only fills the screen when mArrPicture holds
                    // that index.
                    String strName = mArrPicture.get(nPicSelIdx).getFileName();

                    // Long.parseLong throws on an empty or non-numeric FileSize, which also ends
                    // in the catch. The keyword string goes into the field that dataSetting later
                    // reads through getStrDrm.
                    mPicture = new PictureItem(strName, ServerInfo.getDownloadImageUrl(strPhotoPath, false, true, false),
                            String.valueOf(strPhotoTaken), dLatitude, dLongitude, "", "", Long.parseLong(strFileSize),
                            "", 0, 0, "", "", "", strKeyword, strPhotoPath, strDescription, strWidth, strHeight);

                    dataSetting();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        getTask.execute();
    }

    /**
     * Note the argument order: longitude first, then latitude; the only caller passes getLng then
     * getLat to match. The list and the panel are cleared before the request, so the grid shows
     * only the page that comes back.
     */
    private void loadAroundPicture(double dLongitude, double dLatitude) {
        m_PhotoList.clear();
        mLl_AroundPicture.removeAllViews();

        NewGetPhotoListTask task = new NewGetPhotoListTask(this, dLongitude, dLatitude, m_nPageNo, new NewGetPhotoListTask.onGetPhotoListListener() {
            @Override
            public void onGetPhotoList(ArrayList<DRMPhotoInfo> arrList, boolean bRemain, int nTotalCount) {
                if (arrList == null)
                    return;

                // A null result leaves the list and the panel empty.
                if (m_PhotoList == null || m_PhotoList.size() == 0) {
                    m_PhotoList = arrList;
                } else {
                    m_PhotoList.addAll(arrList);
                }

                // Recorded from the task's report but not read anywhere else on this screen.
                m_nTotalCount = nTotalCount;
                m_bRemain = bRemain;

                initAroundPicture(m_PhotoList);
            }
        });

        task.execute();

        // The page number advances after every request, so each time the panel is opened again for
        // the same photo the next page is fetched. The first open fetches page 0, the second page 1.
        m_nPageNo++;
    }

    /**
     * Lays the photos out four per row and does nothing for an empty list, so the panel stays as
     * loadAroundPicture cleared it.
     */
    private void initAroundPicture(ArrayList<DRMPhotoInfo> arealist) {
        if (arealist.size() > 0) {
            mLl_AroundPicture.removeAllViews();

            // Row count is the size divided by 4, rounded up. With 10 photos: 10 / 4 = 2 and 10 %
            // 4 = 2, so 3 rows, and the last row's slots 10 and 11 are hidden.
            int nMod = arealist.size() % 4;
            int nRows = arealist.size() / 4;

            if (nMod > 0) {
                nRows++;
            }

            for (int i = 0; i < nRows; i++) {
                LinearLayout rowLayout = (LinearLayout) LayoutInflater.from(IndividualPhotoDetailActivity.this)
                        .inflate(R.layout.row_story_imgitem, null, false);


                for (int j = 0; j < nImgId.length; j++) {
                    ImageView imageView = (ImageView) rowLayout.findViewById(nImgId[j]);

                    ImageView ivDelete = rowLayout.findViewById(id_IvDelete[j]);
                    // The grid here is read-only, so every delete icon is hidden.
                    ivDelete.setVisibility(View.INVISIBLE);

                    int nSize = arealist.size();

                    // Slots past the end are made invisible rather than gone, so the last row
                    // keeps its column widths.
                    if (nSize <= (4 * i + j)) {
                        imageView.setVisibility(View.INVISIBLE);
                    } else {
                        Glide.with(this).load(arealist.get(4 * i + j).getThumbPhotoPath()).into(imageView);

                        // The tag is the list index, which onClick uses to open the matching room.
                        imageView.setTag(4 * i + j);
                        imageView.setOnClickListener(this);
                    }
                }

                mLl_AroundPicture.addView(rowLayout);
            }
        }
    }

    /**
     * Builds a new adapter over the whole list and jumps to the selected picture. When nPicSelIdx
     * is not 0, setCurrentItem fires onPageSelected, which clears the route and calls loadData as
     * well.
     */
    private void initList(List<PictureItem> list) {
        if (list.size() > 0) {
            mAdapter = new PictureDetailPagerAdapter(this, R.layout.row_picture_detail, list);
            mViewPager.setAdapter(mAdapter);
            mViewPager.measure(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            mViewPager.setCurrentItem(nPicSelIdx);
        }
    }


    /**
     * Offers a single item; choosing it removes the comment at index (its position in mArrComment
     * when the rows were built) as type "COMMENT" and then reloads everything, whatever the
     * result.
     */
    private void setMoreDialog(final int index) {
        final String[] menu = {"삭제"};

        AlertDialog.Builder ab = new AlertDialog.Builder(this);

        ab.setItems(menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int select) {
                switch (select) {
                    case 0:
                        FollowPhotoRemoveTask removeTask = new FollowPhotoRemoveTask(IndividualPhotoDetailActivity.this, mArrComment.get(index).getStrIdx(), "COMMENT", strPhotoId, new RequestTask.onExecuteListener() {
                            @Override
                            public void onExecute(JSONObject result) {
                                loadData();
                            }
                        });
                        removeTask.execute();
                        break;
                }
            }
        });

        ab.show();
    }

    /**
     * Rebuilds every comment row from scratch. A null or empty list clears and hides the
     * container.
     */
    private void initReplyList(ArrayList<CommentItem> array) {
        if (array != null && array.size() > 0) {
            mLl_Comment.setVisibility(View.VISIBLE);
            mLl_Comment.removeAllViews();

            for (int i = 0; i < array.size(); i++) {
                CommentItem item = array.get(i);

                View rowLayout = LayoutInflater.from(this).inflate(R.layout.row_comment, null);

                LinearLayout ll_comment_like = rowLayout.findViewById(R.id.ll_comment_like);
                LinearLayout ll_comment_more = rowLayout.findViewById(R.id.ll_comment_more);

                TextView tv_user_name = rowLayout.findViewById(R.id.tv_user_name);
                TextView tv_user_comment = rowLayout.findViewById(R.id.tv_user_comment);
                TextView tv_comment_date = rowLayout.findViewById(R.id.tv_comment_date);
                TextView tv_like_count = rowLayout.findViewById(R.id.tv_like_count);

                ImageView iv_user_thumbnail = rowLayout.findViewById(R.id.iv_user_thumbnail);
                ImageView iv_comment_like = rowLayout.findViewById(R.id.iv_comment_like);

                // The "more" button is shown only on the logged-in user's own comments. When
                // nobody is logged in, the row keeps the visibility set in its layout.
                // Integer.parseInt throws if a comment's user id is not numeric.
                if (globalInfo.isLogined()) {
                    if (globalInfo.getUserInfo().nUserIdx == Integer.parseInt(item.getStrUserIdx())) {
                        ll_comment_more.setVisibility(View.VISIBLE);
                    } else {
                        ll_comment_more.setVisibility(View.GONE);
                    }
                }

                Glide.with(this).load(item.getStrUserPhoto()).bitmapTransform(new CropCircleTransformation(this)).into(iv_user_thumbnail);
                tv_user_name.setText(item.getStrUserName());

                if (item.getStrText().length() > 0) {
                    tv_user_comment.setVisibility(View.VISIBLE);
                    tv_user_comment.setText(item.getStrText());
                } else {
                    tv_user_comment.setVisibility(View.GONE);
                }

                tv_comment_date.setText(item.getStrRegDate());

                // "on" means the current user liked this comment; any other value shows the plain
                // small icon.
                if (item.getStrIsLike().equals("on"))
                    iv_comment_like.setBackgroundResource(R.drawable.like_gray);
                else
                    iv_comment_like.setBackgroundResource(R.drawable.story_btn_like_small);

                // The row position is stored so the click handler can tell setMoreDialog which
                // comment to delete.
                ll_comment_more.setTag(i);
                ll_comment_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = (int) v.getTag();

                        setMoreDialog(index);
                    }
                });

                mLl_Comment.addView(rowLayout);
            }
        } else {
            mLl_Comment.removeAllViews();
            mLl_Comment.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the screen from mPicture, the string fields and mArrComment; it runs after every
     * loadData response.
     */
    private void dataSetting() {
        // The pager height is the screen width times the selected picture's height/width ratio.
        // For example, a 4000 by 3000 picture on a 1080-pixel-wide screen gives 0.75 * 1080 = 810
        // pixels. The ratio comes from the launching list, not from the server.
        double dScreenRatio_Detail = Double.parseDouble(mArrPicture.get(nPicSelIdx).getHeight()) / Double.parseDouble(mArrPicture.get(nPicSelIdx).getWidth());
        mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (dScreenRatio_Detail * ResolutionSet.getWidth(this))));
        // Each reload scrolls back to the top.
        mScrollView.smoothScrollTo(0, 0);

        // Keeps only the text before the first space of the photo's date value. The label shown
        // comes from the PhotoTaken field even though it reads "Uploaded".
        String[] date = mPicture.getDate().split(" ");
        mTv_UploadDate.setText("Uploaded " + date[0]);

        // With no description, the owner sees an empty but still clickable text (clicking it opens
        // the description dialog), while other users see nothing.
        if (mPicture.getDescription().length() > 0) {
            mTv_Desc.setVisibility(View.VISIBLE);
            mTv_Desc.setText(mPicture.getDescription());
        } else {
            if (Integer.parseInt(strUserIdx) == globalInfo.getUserInfo().nUserIdx) {
                mTv_Desc.setText("");
            } else {
                mTv_Desc.setVisibility(View.GONE);
            }
        }

        mTv_CommentCount.setText(strCommentCount);

        // Three ways the keyword string can mean "no keywords": the literal text "null", an empty
        // string, or "//", which is what onInputKeyword builds from three empty keywords. In those
        // cases all labels are hidden, and only the owner sees the empty-keyword prompt that
        // invites editing.
        try {
            if (mPicture.getStrDrm().equals("null") || mPicture.getStrDrm().length() <= 0) {
                for (int i = 0; i < this.id_Tv.length; i++) {
                    mTv_Keyword[i].setVisibility(View.GONE);
                }

                if (Integer.parseInt(strUserIdx) == globalInfo.getUserInfo().nUserIdx) {
                    mTv_KeywordEmpty.setVisibility(View.VISIBLE);
                } else {
                    mTv_KeywordEmpty.setVisibility(View.GONE);
                }
            } else {
                if (mPicture.getStrDrm().equals("//")) {
                    for (int i = 0; i < this.id_Tv.length; i++) {
                        mTv_Keyword[i].setVisibility(View.GONE);
                    }

                    if (Integer.parseInt(strUserIdx) == globalInfo.getUserInfo().nUserIdx) {
                        mTv_KeywordEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mTv_KeywordEmpty.setVisibility(View.GONE);
                    }
                } else {
                    mTv_KeywordEmpty.setVisibility(View.GONE);

                    // Java's split drops trailing empty strings, so "a/b/c" fills three labels
                    // while "a//" gives just ["a"] and fills one.
                    String[] keywords = mPicture.getStrDrm().split("/");

                    for (int i = 0; i < this.id_Tv.length; i++) {
                        mTv_Keyword[i].setVisibility(View.GONE);
                    }

                    for (int i = 0; i < keywords.length; i++) {
                        mTv_Keyword[i].setVisibility(View.VISIBLE);
                        mTv_Keyword[i].setText(keywords[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            for (int i = 0; i < this.id_Tv.length; i++) {
                mTv_Keyword[i].setVisibility(View.GONE);
            }

            if (Integer.parseInt(strUserIdx) == globalInfo.getUserInfo().nUserIdx) {
                mTv_KeywordEmpty.setVisibility(View.VISIBLE);
            } else {
                mTv_KeywordEmpty.setVisibility(View.GONE);
            }
        }

        mTv_LikeCount.setText(strLikeCount);
        // A filled like icon when the current user has liked the photo, otherwise the small
        // outline icon.
        if (strLike.equals("on")) {
            mIv_Like.setBackgroundResource(R.drawable.story_btn_like);
        } else {
            mIv_Like.setBackgroundResource(R.drawable.story_btn_like_small);
        }

        initReplyList(mArrComment);

        // Reverse-geocodes the photo's coordinates. With no result, the owner gets a prompt to
        // register a location and other users get a generic label.
        String strAddress = GeocoderHelper.findAddress(this, mPicture.getLat(), mPicture.getLng());

        if (strAddress.length() > 0) {
            mTv_Address.setText(strAddress);
        } else {
            if (Integer.parseInt(strUserIdx) == globalInfo.getUserInfo().nUserIdx) {
                mTv_Address.setText("위치정보를 등록하세요.");
            } else {
                mTv_Address.setText("위치");
            }
        }

        mGoogleMapLayout.setVisibility(View.VISIBLE);

        // The route is drawn only while no route has been stored yet. After a successful route,
        // later reloads (likes, comments) leave the map alone, and a page change clears the stored
        // route. Direction tab clicks redraw it directly through makeGoogleMap.
        if (mRouteInfo == null) {
            changeTab(0);
            makeGoogleMap(mPicture.getLat(), mPicture.getLng());
        }
    }

    /**
     * Requests a route from the stored current position to the photo in the current travel mode
     * and draws it through drawRoute. It does nothing until onMapReady has stored the map.
     */
    private void makeGoogleMap(double dLatitude, double dLongitude) {
        if(mGoogleMap == null)
            return;

        // These preferences are written by setMyLocation from the device's last known location.
        String strLat = PrefManager.readPrefString(this, "CURRENT_LAT");
        String strLng = PrefManager.readPrefString(this, "CURRENT_LNG");

        // Fixed start coordinates replace the stored ones in the cases this condition tests, such
        // as a latitude of "0.0" or an empty longitude.
        if (strLat.equals("0.0") || strLat.equals("") && strLng.equals("0.0") || strLng.equals("")) {
            strLat = "37.5";
            strLng = "126.9";
        }

        LatLng start = new LatLng(Double.parseDouble(strLat), Double.parseDouble(strLng));

        // In test configuration the start is always the same fixed point, whatever position is
        // stored.
        if(Config.IS_TEST) {
            start = new LatLng(37.5, 126.9);
        }

        final LatLng end = new LatLng(dLatitude, dLongitude);
        // The loading dialog stays up until the route callback, which dismisses it whether or not
        // a route came back.
        final LoadingDialog dlgLoading = new LoadingDialog(getDRMActivity());
        dlgLoading.show();

        // start is reassigned above, so a final copy is needed for the anonymous listener to
        // capture it.
        final LatLng routeStart = start;
        new GoogleDirectionTask(new GoogleDirectionTask.onGetRouteListener() {
            @Override
            public void onGetRoute(RouteInfo info) {
                dlgLoading.dismiss();
                drawRoute(routeStart, end, info);
            }
        }).setTravelMode(m_nTravelMode).execute(start, end);
    }

    /**
     * Clears the map, then marks the start and the end. On success it draws start, the route
     * points and end as one blue line, fits the camera to the route bounds with 100 pixels of
     * padding, fills the address fields and step list, and stores info in mRouteInfo. On null it
     * only fits the camera to the two markers and shows a toast, and mRouteInfo keeps its old
     * value.
     */
    protected void drawRoute(LatLng start, LatLng end, RouteInfo info) {
        mGoogleMap.clear();

        MarkerOptions markeropt = new MarkerOptions();
        markeropt.position(start);
        markeropt.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_blue));
        mGoogleMap.addMarker(markeropt);

        markeropt = new MarkerOptions();
        markeropt.position(end);
        markeropt.icon(BitmapDescriptorFactory.fromResource(R.drawable.end_green));
        mGoogleMap.addMarker(markeropt);

        if (info != null) {
            PolylineOptions polyopt = new PolylineOptions();
            polyopt.color(Color.BLUE);
            polyopt.width(4);
            polyopt.add(start);
            polyopt.addAll(info.points);
            polyopt.add(end);

            mGoogleMap.addPolyline(polyopt);

            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(info.bounds, 100));

            setTextOfView(R.id.tv_individual_photo_start_address, info.startAddr);
            setTextOfView(R.id.tv_individual_photo_end_address, info.endAddr);

            LinearLayout routeLayout = (LinearLayout) findViewById(R.id.layout_route);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Old steps are removed first, so switching tabs replaces the list rather than
            // appending to it.
            routeLayout.removeAllViews();

            for (int i = 0; i < info.steps.length; i++) {
                RouteStepCell row = new RouteStepCell(this);
                row.setStepInfo(info.steps[i]);

                ResolutionSet._instance.iterateChild(row);
                routeLayout.addView(row);
            }

            // A final row with the end address closes the step list.
            RouteStepCell row = new RouteStepCell(this);
            row.setEndAddress(info.endAddr);
            ResolutionSet._instance.iterateChild(row);
            routeLayout.addView(row);

            mRouteInfo = info;
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(start);
            builder.include(end);
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
            showToast("교통정보를 얻을수 없습니다.");
        }
    }

    /**
     * Opens the keyword dialog. On dismiss it continues only if the user confirmed and is logged
     * in, and then sends the three keywords. The callback joins them with "/" (the format
     * dataSetting parses), saves that string to preferences, resets strPhotoId from the selected
     * picture and reloads, whatever the result.
     */
    public void onInputKeyword(final PictureItem item) {
        final InputKeywordsDialog2 dialog = new InputKeywordsDialog2(this, item);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dlg) {
                final InputKeywordsDialog2 dlg2 = (InputKeywordsDialog2) dlg;
                if (dlg2.isbConfirm() == false)
                    return;

                if (globalInfo.isLogined()) {
                    ChangPhotoKwdTask task = new ChangPhotoKwdTask(IndividualPhotoDetailActivity.this, String.valueOf(globalInfo.getUserInfo().nUserIdx), strRoomIdx, item.getFileName(), dlg2.getKeyword1(), dlg2.getKeyword2(), dlg2.getKeyword3(), true, new RequestTask.onExecuteListener() {
                        @Override
                        public void onExecute(JSONObject result) {
                            String strKeywords = dlg2.getKeyword1() + "/" + dlg2.getKeyword2() + "/" + dlg2.getKeyword3();
                            strPhotoId = mArrPicture.get(nPicSelIdx).getFileName();

                            PrefManager.saveDRMKeyword(getDRMActivity(), strKeywords);
                            loadData();
                        }
                    });
                    task.execute();
                }
            }
        });
        dialog.show();
    }

    /**
     * Opens the description dialog with the current text. On confirm it sends the new description
     * together with the existing keyword string, using the file name parsed as an int for the
     * photo id, and reloads only when a result comes back.
     */
    public void onInputDescription(final PictureItem item) {
        final InputDescriptionDialog2 dialog = new InputDescriptionDialog2(this, item.getDescription());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dlg) {
                final InputDescriptionDialog2 dlg2 = (InputDescriptionDialog2) dlg;
                if (dlg2.isConfirmed() == false)
                    return;

                NewModifyPhotoInfoTask task = new NewModifyPhotoInfoTask(IndividualPhotoDetailActivity.this, globalInfo.getUserInfo().nUserIdx,
                        Integer.parseInt(item.getFileName()), dlg2.getDescription(), item.getStrDrm(), new RequestTask.onExecuteListener() {
                    @Override
                    public void onExecute(JSONObject result) {
                        if(result != null) {
                            loadData();
                        }
                    }
                });
                task.execute();
            }
        });
        dialog.show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The page index becomes the selection, and clearing mRouteInfo makes the next dataSetting
     * draw a route for the new photo.
     */
    @Override
    public void onPageSelected(int position) {
        nPicSelIdx = position;
        mRouteInfo = null;
        strPhotoId = mArrPicture.get(nPicSelIdx).getFileName();
        mTv_Title_Pos.setText(String.valueOf(position + 1));
        // The new photo's nearby photos start again at the first page.
        m_nPageNo = 0;

        // The nearby-photo panel belongs to the previous photo, so it is hidden; opening it again
        // fetches page 0 for the new photo.
        if (mLl_AroundPicture.isShown()) {
            mLl_AroundPicture.setVisibility(View.GONE);
        }

        loadData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On down and move the ScrollView is told not to intercept, and returning false lets the
        // event go on to the view underneath. On up, interception is allowed again and the event
        // is consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                mScrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
            case MotionEvent.ACTION_UP: {
                mScrollView.requestDisallowInterceptTouchEvent(false);
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                mScrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_individual_photo_back:
                finish();
                break;
            // A comment needs a logged-in user and non-empty text. Room and photo ids are parsed
            // as ints. On a non-null result the input is cleared and the screen reloads.
            case R.id.iv_comment_upload: {
                if (globalInfo.isLogined()) {
                    if (mEt_Comment.getText().toString().length() > 0) {
                        NewFollowPhotoTask task = new NewFollowPhotoTask(IndividualPhotoDetailActivity.this,
                                globalInfo.getUserInfo().nUserIdx, Integer.parseInt(strRoomIdx),
                                Integer.parseInt(strPhotoId), "COMMENT", mEt_Comment.getText().toString(), true,
                                new RequestTask.onExecuteListener() {
                                    @Override
                                    public void onExecute(JSONObject result) {
                                        if(result != null) {
                                            mEt_Comment.setText("");
                                            loadData();
                                        }
                                    }
                                });
                        task.execute();
                    } else {
                        Toast.makeText(this, "댓글을 입력하세요.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Users who are not logged in are sent to the login screen;
                    // FLAG_ACTIVITY_CLEAR_TOP reuses a login activity already in the stack.
                    Toast.makeText(this, getString(R.string.msg_available_after_login), Toast.LENGTH_SHORT).show();
                    Intent loginIntent = new Intent(this, NewLoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(loginIntent);
                }
                break;
            }

            case R.id.iv_comment_like: {
                if (globalInfo.isLogined()) {
                    // Toggles the like based on strLike from the last load: "on" removes the like
                    // for the current user, otherwise a "LIKE" entry with empty text is added.
                    // Both paths reload so the icon and count come from the server.
                    if (strLike.equals("on")) {
                        FollowPhotoRemoveTask task = new FollowPhotoRemoveTask(IndividualPhotoDetailActivity.this,
                                String.valueOf(globalInfo.getUserInfo().nUserIdx), "LIKE", strPhotoId, new RequestTask.onExecuteListener() {
                            @Override
                            public void onExecute(JSONObject result) {
                                loadData();
                            }
                        });
                        task.execute();
                    } else {
                        NewFollowPhotoTask task = new NewFollowPhotoTask(IndividualPhotoDetailActivity.this,
                                globalInfo.getUserInfo().nUserIdx, Integer.parseInt(strRoomIdx),
                                Integer.parseInt(strPhotoId), "LIKE", "", true,
                                new RequestTask.onExecuteListener() {
                                    @Override
                                    public void onExecute(JSONObject result) {
                                        if(result != null) {
                                            loadData();
                                        }
                                    }
                                });
                        task.execute();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.msg_available_after_login), Toast.LENGTH_SHORT).show();
                    Intent loginIntent = new Intent(this, NewLoginActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(loginIntent);
                }
                break;
            }

            case R.id.ll_individual_photo_transit:
            case R.id.ll_individual_photo_drive:
            case R.id.ll_individual_photo_walking:
                // The tag set in init gives the tab index. The address is looked up again with its
                // own fallback text, and the route is redrawn whatever mRouteInfo holds.
                int index = (int) view.getTag();
                changeTab(index);

                String strAddress = GeocoderHelper.findAddress(this, mPicture.getLat(), mPicture.getLng());

                if (strAddress.length() > 0) {
                    mTv_Address.setText(strAddress);
                } else {
                    mTv_Address.setText("위치정보 없음");
                }

                makeGoogleMap(mPicture.getLat(), mPicture.getLng());
                break;

            case R.id.ll_individual_photo_keyword:
                // Only the photo's owner can edit keywords; Integer.parseInt needs strUserIdx to
                // be numeric, which it is only after a load.
                if (globalInfo.isLogined() && globalInfo.getUserInfo().nUserIdx == Integer.parseInt(strUserIdx)) {
                    onInputKeyword(mPicture);
                }
                break;

            case R.id.tv_individual_photo_around_pictures:
                // Toggles the nearby panel. Each opening calls loadAroundPicture, which advances
                // m_nPageNo, so repeated openings page through the results.
                if (mLl_AroundPicture.isShown()) {
                    mLl_AroundPicture.setVisibility(View.GONE);
                } else {
                    mLl_AroundPicture.setVisibility(View.VISIBLE);
                    loadAroundPicture(mPicture.getLng(), mPicture.getLat());
                }
                break;

            case R.id.tv_individual_photo_description:
                if (globalInfo.isLogined() && globalInfo.getUserInfo().nUserIdx == Integer.parseInt(strUserIdx)) {
                    onInputDescription(mPicture);
                }
                break;

            // Only the owner can change the photo's location. The result comes back through
            // onActivityResult with REQUEST_CHANGE_PHOTO_GPS.
            case R.id.ll_individual_photo_address:
                if (Integer.parseInt(strUserIdx) == globalInfo.getUserInfo().nUserIdx) {
                    Intent intent = new Intent(this, ChangePhotoGpsDialog.class);
                    intent.putExtra("PICTURE_ITEM", mPicture);
                    intent.putExtra("PICTURE_POS", 0);
                    startActivityForResult(intent, GlobalConst.REQUEST_CHANGE_PHOTO_GPS);
                }
                break;

            case R.id.iv_storyimg_one:
            case R.id.iv_storyimg_two:
            case R.id.iv_storyimg_three:
            case R.id.iv_storyimg_four:
                // The tag is an index into m_PhotoList. The room of that nearby photo opens, and
                // this screen finishes.
                int pos = (int) view.getTag();

                Intent intent = new Intent(this, StoryRoomActivity.class);
                intent.putExtra("NO", String.valueOf(m_PhotoList.get(pos).nRoomIdx));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            // Toggles between normal and satellite; the button label names the mode the next click
            // will switch to.
            case R.id.btn_gallery_map_satellite:
                if(mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    mBtn_Satellite.setText("위성");
                } else {
                    mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    mBtn_Satellite.setText("일반");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, including a cancelled GPS change, leave the screen
        // unchanged.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case GlobalConst.REQUEST_CHANGE_PHOTO_GPS:
                DRMPhotoInfo paramPar = data.getParcelableExtra("PhotoInfo");
                int nIndex = data.getIntExtra("POS", 0);

                // After a GPS change the screen reloads from the server, so the new address comes
                // from the response.
                loadData();
                break;
            default:
                break;
        }
    }

    private Location mMyLocation = null;
    private LocationManager locationManager;

    /**
     * Turns on the map's my-location layer and stores the last known device position in the
     * preferences that makeGoogleMap reads. On Android M and later, a missing permission triggers
     * a request and returns; onRequestPermissionsResult calls this again once it is granted. The
     * camera centres on mFocus when set, otherwise on the device position, then zooms to level 15.
     */
    private void setMyLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.checkAndRequestPermission(this, GlobalConst.REQUEST_PERMISSION_LOCATION, GlobalConst.LOCATION_PERMISSIONS))
                return;
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            mGoogleMap.setMyLocationEnabled(true);

            Criteria criteria = new Criteria();

            // getBestProvider with true considers only enabled providers, and it returns null when
            // there is none, so mMyLocation stays null.
            String provider = locationManager.getBestProvider(criteria, true); // Name of the provider to use
            mMyLocation = provider != null ? locationManager.getLastKnownLocation(provider) : null;
            if (mMyLocation != null) {
                PrefManager.savePrefString(this, "CURRENT_LAT", String.valueOf(mMyLocation.getLatitude()));
                PrefManager.savePrefString(this, "CURRENT_LNG", String.valueOf(mMyLocation.getLongitude()));
            }
            if (mFocus != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mFocus));
            } else if (mMyLocation != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude())));
            }

            CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
            mGoogleMap.animateCamera(zoom);
        } else {
            // Below Android M, location permission is granted at install, so the same steps run
            // without a runtime check.
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            mGoogleMap.setMyLocationEnabled(true);

            Criteria criteria = new Criteria();

            String provider = locationManager.getBestProvider(criteria, true); // Name of the provider to use
            mMyLocation = provider != null ? locationManager.getLastKnownLocation(provider) : null;
            if (mMyLocation != null) {
                PrefManager.savePrefString(this, "CURRENT_LAT", String.valueOf(mMyLocation.getLatitude()));
                PrefManager.savePrefString(this, "CURRENT_LNG", String.valueOf(mMyLocation.getLongitude()));
            }
            if (mFocus != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(mFocus));
            } else if (mMyLocation != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude())));
            }

            CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
            mGoogleMap.animateCamera(zoom);
        }
    }

    /**
     * Order matters: setMyLocation stores the device position before loadData leads to
     * makeGoogleMap reading it. Because mFocus is set only after that call, the first centring
     * uses the device position.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        if(mGoogleMap == null)
            return;

        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.setOnMyLocationClickListener(this);

        setMyLocation();

        // With a picture list, the pager and the "n / total" title come from it. Without one, the
        // titles come from the extras, and loadData's file-name lookup on the missing list ends in
        // its catch.
        if (mArrPicture != null) {
            if (mArrPicture.size() > 0) {
                mFocus = mArrPicture.get(nPicSelIdx).getGPSPosition();
                strPhotoId = mArrPicture.get(nPicSelIdx).getFileName();
                mTv_Title_Pos.setText(String.valueOf(nPicSelIdx + 1));
                mTv_Title_Size.setText(" / ".concat(String.valueOf(mArrPicture.size())));

                initList(mArrPicture);
            }
        } else {
            mTv_Title_Pos.setText(strTitlePos);
            mTv_Title_Size.setText(strTitleSize);
        }

        loadData();
    }

    @Override
    public void onMyLocationClick(@NonNull Location location) {
        // Only the first location click is used, and only when setMyLocation found no last known
        // position; the camera moves there unless a photo focus is set.
        if(mMyLocation != null)
            return;
        mMyLocation = location;
        if (mFocus == null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(mMyLocation.getLatitude(), mMyLocation.getLongitude())));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case GlobalConst.REQUEST_PERMISSION_LOCATION:
                // A granted location permission retries setMyLocation; a denial shows a notice,
                // and the route keeps using whatever position is stored or the fixed fallback.
                if(PermissionUtil.verifyPermission(grantResults)) {
                    setMyLocation();
                } else {
                    Toast.makeText(this, getString(R.string.permission_location_notice), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
