/*
 * Shows one photo fetched from the server by its index, with the owner's name and avatar,
 * description, keyword, dates, like and comment counts, a comment list, a horizontal strip of
 * likers, and a map that can draw a route from the device location to the photo's GPS position.
 * onCreate reads the photo, its index and the surrounding list from the intent, then getPhotoInfo
 * fetches fresh details and its callback runs showPhotoInfo, which fills the views and starts the
 * profile, comment and liker requests. Horizontal swipes on the photo open the neighbouring photo
 * of the passed list as a new activity and finish this one. Owner-only actions compare m_nMyIdx
 * with the photo's user index, and route requests go through mHandler4Route messages that retry
 * every two seconds until the map reports a location.
 */
package com.calladex.cloud.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calladex.cloud.common.EmoticonHelper;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.BaseFriendInfo;
import com.calladex.cloud.data.CommentInfo;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.data.RouteInfo;
import com.calladex.cloud.dialog.InputDescriptionDialog;
import com.calladex.cloud.dialog.LoadingDialog;
import com.calladex.cloud.fragment.DRMMapFragment;
import com.calladex.cloud.net.DownloadTask;
import com.calladex.cloud.net.GetCommentListTask;
import com.calladex.cloud.net.GetLikerListTask;
import com.calladex.cloud.net.GetPhotoInfoTask;
import com.calladex.cloud.net.GetUserProfileTask;
import com.calladex.cloud.net.GoogleDirectionTask;
import com.calladex.cloud.net.LikePhotoTask;
import com.calladex.cloud.net.ModifyPhotoInfoTask;
import com.calladex.cloud.net.RegCommentTask;
import com.calladex.cloud.net.RemovePhotoTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.ServerInfo;
import com.calladex.cloud.view.DRMImageView;
import com.calladex.cloud.view.TopActionBar;
import com.calladex.cloud.view.cell.CommentCell;
import com.calladex.cloud.view.cell.RouteStepCell;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.bramerel.config.Config;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewPhotoActivity extends DRMActivity implements View.OnTouchListener, TextView.OnEditorActionListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Neighbouring photos for swipe navigation; onCreate replaces this with the intent extra, so
	 * it is null when the caller passes no list.
	 */
	ArrayList<DRMPhotoInfo> mPhotos = new ArrayList<DRMPhotoInfo>();

	String mStrRoomName;

	/**
	 * Signed-in user's index, compared with mPhotoInfo.nUserIdx to allow or hide owner-only
	 * actions such as delete, description, GPS and keyword edits.
	 */
	int m_nMyIdx;
	/**
	 * Position of the current photo inside mPhotos, or -1 when the list is null or does not
	 * contain it; swipes do nothing at -1.
	 */
	int m_nPositionInList = -1;

	/**
	 * Comment page passed to GetCommentListTask; page 0 also sets the task's first-page flag, and
	 * posting a comment resets it to 0.
	 */
	int m_nPageNo = 0;
	/**
	 * Photo index sent with every server request; it comes from the intent, is overridden by the
	 * parcelled photo, and is set again from the fetched info.
	 */
	int m_nPhotoIdx = 0;

	PTRCommentAdapter mAdapter;

	/**
	 * Comments in the order received and appended; PTRCommentAdapter shows them reversed.
	 */
	ArrayList<CommentInfo> mComments = new ArrayList<CommentInfo>();

	TopActionBar mTopActionBar;
	PullToRefreshListView mPTRComments;
	LinearLayout mEmoticonLayout;
	LinearLayout mCommentsLayout;

	LinearLayout mGoogleMapLayout;

	LinearLayout mLayoutLikers;
	HorizontalListView mHLVLikers;

	ImageView mIvUserPhoto;
	TextView mTvUserName;
	EditText mEdtComment;

	DRMImageView mDRMIvPhoto;

	GoogleMap mGoogleMap;
	DRMPhotoInfo mPhotoInfo;

	/**
	 * Created once per activity; showPhotoInfo gives it new arguments and switches to it each time
	 * photo info arrives.
	 */
	DRMMapFragment mapFragment = new DRMMapFragment();

	/**
	 * Last route drawn on the map; null means the route must be requested when the map opens, and
	 * a GPS change resets it.
	 */
	RouteInfo mRouteInfo = null;

	/**
	 * Travel mode for route requests, re-read from the radio buttons on each SHOW_ROUTE_INFO
	 * message; drawRoute also uses it to pick the summary format.
	 */
	int m_nTravelMode = GlobalConst.MODE_TRANSIT;

	ScrollView mScrollView;

	ArrayList<BaseFriendInfo> mLikers = new ArrayList<BaseFriendInfo>();

	LikerAdapter mLikerAdpater = new LikerAdapter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_view_photo);

		mStrRoomName = getIntent().getStringExtra("Title");
		m_nMyIdx = globalInfo.getUserInfo().nUserIdx;

		// The parcelled photo only supplies an index here; the views are filled from the server
		// copy fetched in getPhotoInfo.
		mPhotoInfo = getIntent().getParcelableExtra("PhotoInfo");
		m_nPhotoIdx = getIntent().getIntExtra("PhotoIdx", 0);
		mPhotos = getIntent().getParcelableArrayListExtra("PhotoList");

		mTopActionBar = (TopActionBar) findViewById(R.id.top_action_bar);
	
		mPTRComments = (PullToRefreshListView) findViewById(R.id.ptr_comments);
		mAdapter = new PTRCommentAdapter();
		mPTRComments.setAdapter(mAdapter);
		
		mLayoutLikers = (LinearLayout) findViewById(R.id.layout_likers);
		mHLVLikers = (HorizontalListView) findViewById(R.id.hlv_likers);
		// The small-margin dimension doubles as the gap between liker thumbnails.
		int nWidth = getResources().getDimensionPixelSize(R.dimen.drm_layout_small_margin);
		mHLVLikers.setDividerWidth(nWidth);

		mHLVLikers.setAdapter(mLikerAdpater);
		
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		mTvUserName = (TextView) findViewById(R.id.tv_user_name);
		mIvUserPhoto = (ImageView) findViewById(R.id.iv_user_photo);

		mDRMIvPhoto = (DRMImageView) findViewById(R.id.drmiv_photo);
		// Swipe detector for the photo; it records the down point and decides on up or cancel,
		// returning false for other events so clicks still reach onPhotoClick.
		mDRMIvPhoto.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int nAction = event.getAction();
				switch (nAction) {
				case MotionEvent.ACTION_DOWN:
					mDownX = event.getX();
					mDownY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mUpX = event.getX();
					mUpY = event.getY();
					// The vertical drift must stay under EPS (82 px) and the horizontal move must
					// exceed DELTA (50 px): down at x=300 and up at x=240 with 10 px of drift
					// gives 240 < 250, so the next photo opens.
					if (Math.abs(mUpY - mDownY) < EPS) {
						if (mUpX < mDownX - DELTA) {
							showNextPhoto(); 	// downX에 비해 DELTA이상 왼쪽으로 이동되였으면 다음사진을 현시한다.
							return true;
						} else if (mUpX > mDownX + DELTA) {
							showPrevPhoto(); 	// downX에 비해 DELTA이상 오른쪽으로 이동되였으면 앞의 사진을 현시한다.
							return true;
						}
					}

					break;
				}
				return false;
			}
		});
		
		mEdtComment = (EditText) findViewById(R.id.edt_comment);
		mEmoticonLayout = (LinearLayout) findViewById(R.id.layout_emoticons);
		mCommentsLayout = (LinearLayout) findViewById(R.id.layout_comments);
		installEmoticons();

		mGoogleMapLayout = (LinearLayout) findViewById(R.id.layout_map);

		findViewById(R.id.iv_trans_1).setOnTouchListener(this);
		findViewById(R.id.iv_trans_2).setOnTouchListener(this);

		RadioButton btn = (RadioButton) findViewById(R.id.radio_drive);
		btn.setOnCheckedChangeListener(this);

		btn = (RadioButton) findViewById(R.id.radio_walk);
		btn.setOnCheckedChangeListener(this);

		btn = (RadioButton) findViewById(R.id.radio_transit);
		btn.setOnCheckedChangeListener(this);

		// The parcelled photo's index wins over the plain PhotoIdx extra.
		if (mPhotoInfo != null) {
			m_nPhotoIdx = mPhotoInfo.nPhotoIdx;
		}

		// Asynchronous; showPhotoInfo runs later in the callback, so mPhotoInfo can still be null
		// while the user taps buttons, which is why most handlers check it.
		getPhotoInfo();
		
		// Linear scan over the whole list; if the index appears more than once, the last match is
		// kept.
		m_nPositionInList = -1;
		if (mPhotos != null) {
			for (int i = 0 ; i < mPhotos.size(); i ++) {
				if (mPhotos.get(i).nPhotoIdx == m_nPhotoIdx) {
					m_nPositionInList = i;
				}
			}
		}
		
		if (mStrRoomName != null) {
			mTopActionBar.setTitle(mStrRoomName);
		}

		 // Rescales the whole inflated layout once, after every view above has been looked up.
		 ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));

	}

	/**
	 * Only the owner may change the keyword; the result comes back in onActivityResult under
	 * request code 38.
	 */
	public void onChangeKeyword(View v) {
		if (mPhotoInfo == null || m_nMyIdx != mPhotoInfo.nUserIdx) {
			return;
		}

		Intent intent = new Intent(this, ChangePhotoKeywordActivity.class);
		intent.putExtra("PhotoInfo", mPhotoInfo);
		startActivityForResult(intent, 38);

	}

	/**
	 * Owner-only GPS edit; onActivityResult handles request code 37 by replacing the photo and
	 * resetting the cached route.
	 */
	public void onChangeGPS(View v) {
		if (mPhotoInfo == null || m_nMyIdx != mPhotoInfo.nUserIdx) {
			return;
		}

		Intent intent = new Intent(this, ChangePhotoGPSActivity.class);
		intent.putExtra("PhotoInfo", mPhotoInfo);
		startActivityForResult(intent, 37);
	}

	/**
	 * A position of 0 is the first photo and -1 means not found, so both stop here; any position
	 * of 0 or more implies mPhotos was non-null. The neighbour opens as a new activity and this
	 * one finishes, so the back stack does not grow with each swipe.
	 */
	public void showPrevPhoto() {
		if (m_nPositionInList <= 0) {
			return;
		}

		startViewPhoto(mPhotos.get(m_nPositionInList - 1), mPhotos);
		finish();
	}

	/**
	 * Stops when there is no list, the photo was not found, or it is already the last one, for
	 * example position 4 in a list of 5.
	 */
	public void showNextPhoto() {
		if (mPhotos == null) {
			return;
		}
		
		if (m_nPositionInList == -1) {
			return;
		}
		
		if (m_nPositionInList >= mPhotos.size() - 1) {
			return;
		}
		
		startViewPhoto(mPhotos.get(m_nPositionInList+1), mPhotos);
		finish();
	}

	/**
	 * Fills 24 emoticons into rows of 6, choosing row i / 6, so icon 13 goes to row 2;
	 * mEmoticonLayout needs at least four LinearLayout children.
	 */
	void installEmoticons() {

		for (int i = 0; i < 24; i++) {
			((LinearLayout) mEmoticonLayout.getChildAt(i / 6)).addView(getEmoticonItem(i));
		}
	}

	/**
	 * Weight 1 with MATCH_PARENT lets the six icons share their row's width equally. A tap closes
	 * the panel and appends the emoticon's spannable at the end of the comment text.
	 */
	public View getEmoticonItem(final int nEmoticonIndex) {

		ImageView iv = new ImageView(this);
		iv.setPadding(10, 10, 10, 10);
		iv.setBackgroundColor(getResources().getColor(R.color.white_gray_color));
		// emoticon drawables have consecutive resource ids
		iv.setImageResource(R.drawable.emoticon_01 + nEmoticonIndex);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		iv.setLayoutParams(lParams);

		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEmoticonLayout.setVisibility(View.GONE);

				mEdtComment.append(EmoticonHelper.getSpannableString(ViewPhotoActivity.this, nEmoticonIndex));
			}
		});

		return iv;
	}

	/**
	 * Opens the photo owner's room list; it does nothing until photo info has loaded.
	 */
	public void onUserPhotoClick(View v) {
		if (mPhotoInfo == null) {
			return;
		}

		startPhotoRoomList(mPhotoInfo.nUserIdx);
	}

	/**
	 * Owner-only: the dialog is prefilled with the current description, and the change is sent
	 * only when the dialog reports it was confirmed.
	 */
	public void onInputDescription(View v) {
		if (mPhotoInfo == null) {
			return;
		} else if (mPhotoInfo.nUserIdx != m_nMyIdx) {
			return;
		}

		String strDescription = getTextOfView(R.id.edt_description);

		InputDescriptionDialog dlg = new InputDescriptionDialog(this, strDescription);
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				InputDescriptionDialog dlg = (InputDescriptionDialog) dialog;

				if (!dlg.isConfirmed()) {
					return;
				}

				String strDescription = dlg.getDescription();

				modifyPhotoInfo(strDescription);
			}
		});
		dlg.show();
	}

	/**
	 * Toggles between the map and the comments. The 300 ms delay lets the newly visible map lay
	 * out before scrolling to the bottom and reading the GoogleMap from the fragment, and a route
	 * is requested only when none is cached.
	 */
	public void onGoogleMap(View v) {

		if (mGoogleMapLayout.getVisibility() == View.VISIBLE) {
			mGoogleMapLayout.setVisibility(View.GONE);
			mCommentsLayout.setVisibility(View.VISIBLE);
			
		} else {
			mCommentsLayout.setVisibility(View.GONE);
			mGoogleMapLayout.setVisibility(View.VISIBLE);

			mScrollView.postDelayed(new Runnable() {
				public void run() {

					mScrollView.fullScroll(View.FOCUS_DOWN);

					mGoogleMap = mapFragment.getGoogleMap();

					if (mRouteInfo == null) {
						mHandler4Route.sendEmptyMessage(SHOW_ROUTE_INFO);
					}

				}
			}, 300);

		}
	}

	/**
	 * Owners cannot like their own photo, and an invalid user is sent to updateUser instead. On
	 * any non-null reply the count goes up locally and the liker strip reloads.
	 */
	public void onLikePhoto(View v) {
		if (mPhotoInfo == null || m_nMyIdx == mPhotoInfo.nUserIdx) {
			return;
		}

		if (!globalInfo.getUserInfo().isValidUser()) {
			updateUser();
			return;
		}

		new LikePhotoTask(this, m_nMyIdx, m_nPhotoIdx, new RequestTask.onExecuteListener() {

			@Override
			public void onExecute(JSONObject objResult) {
				if (objResult != null) {
					mPhotoInfo.nLikeCount++;

					setTextOfView(R.id.tv_like_count, "" + mPhotoInfo.nLikeCount);
					loadLikers();
				}
			}
		}).execute();
	}

	public void onPhotoClick(View v) {
		if (mPhotoInfo != null) {
			startActivity(new Intent(this, ViewDetailPhotoActivity.class).putExtra("PhotoInfo", mPhotoInfo));
		}
	}

	/**
	 * Rejects an empty comment with a toast. On success the list is cleared and paging restarts at
	 * 0 before reloading, because loadComments appends and would otherwise duplicate rows.
	 */
	public void onSend(View v) {

		if (!globalInfo.getUserInfo().isValidUser()) {
			updateUser();
			return;
		}

		String strComment = getTextOfView(R.id.edt_comment);
		if (strComment.equals("")) {
			showToast("댓글을 입력해 주세요.");
			return;
		}

		new RegCommentTask(this, m_nMyIdx, m_nPhotoIdx, strComment, new RequestTask.onExecuteListener() {

			@Override
			public void onExecute(JSONObject objResult) {
				if (objResult == null) {
					return;
				}

				m_nPageNo = 0;
				mComments.clear();
				mAdapter.notifyDataSetChanged();
				loadComments();

				mPhotoInfo.nCommentCount++;
				setTextOfView(R.id.tv_comment_count, "" + mPhotoInfo.nCommentCount);

				setTextOfView(R.id.edt_comment, "");
			}
		}).execute();
	}

	/**
	 * Toggles the emoticon panel; onBackPressed and an emoticon tap also close it.
	 */
	public void onEmoticonClick(View v) {

		if (mEmoticonLayout.getVisibility() == View.VISIBLE) {
			mEmoticonLayout.setVisibility(View.GONE);
		} else {
			mEmoticonLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Back first closes an open emoticon panel and leaves the activity only on a second press.
	 */
	@Override
	public void onBackPressed() {

		if (mEmoticonLayout.getVisibility() == View.VISIBLE) {
			mEmoticonLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Everyone gets the share button; only the owner also gets a delete button, which asks for
	 * confirmation before removePhoto. It needs mPhotoInfo to be loaded.
	 */
	void setUpTopActions() {
		mTopActionBar.addActionImageButton(R.drawable.cloud_share_button, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sharePhoto();
			}
		});

		if (mPhotoInfo.nUserIdx != m_nMyIdx) {
			return;
		}

		mTopActionBar.addActionImageButton(R.drawable.cloud_recycle_button, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showConfirmDialog("사진을 삭제하시겠습니까?", new Runnable() {

					@Override
					public void run() {
						removePhoto();
					}
				});
			}
		});
	}

	/**
	 * Downloads the original image to its cache path and shares that file with the room name only
	 * when the download succeeds.
	 */
	public void sharePhoto() {
		final String cacheFile = mPhotoInfo.getCacheFilePath();
		new DownloadTask(this, mPhotoInfo.getOriginalPhotoPath(), cacheFile, new DownloadTask.onDownloadListener() {

			@Override
			public void onDownload(Boolean bResult) {
				if (!bResult) {
					return;
				}

				shareFile(cacheFile, mStrRoomName);
			}
		}).showLoadingProgress(true).execute();
	}

	/**
	 * Sends the new description together with the unchanged keyword; the local copy and the text
	 * view update only after a non-null reply.
	 */
	void modifyPhotoInfo(final String strDescription) {
		new ModifyPhotoInfoTask(this, globalInfo.getUserInfo().nUserIdx, m_nPhotoIdx, strDescription, mPhotoInfo.strKeyword, new RequestTask.onExecuteListener() {

			@Override
			public void onExecute(JSONObject objResult) {
				if (objResult == null) {
					return;
				}

				mPhotoInfo.strDescription = strDescription;
				setTextOfView(R.id.edt_description, strDescription);
			}
		}).execute();
	}

	/**
	 * The activity closes only after the server confirms the removal.
	 */
	void removePhoto() {
		new RemovePhotoTask(this, m_nMyIdx, m_nPhotoIdx, new RequestTask.onExecuteListener() {

			@Override
			public void onExecute(JSONObject objResult) {
				if (objResult == null) {
					return;
				}

				finish();
			}
		}).execute();

	}

	/**
	 * Reads the Name and Photo keys from the profile reply; the name is set before Photo is read,
	 * so a missing Photo key leaves the name shown with the previous avatar.
	 */
	void showUserInfo() {
		new GetUserProfileTask(this, mPhotoInfo.nUserIdx, new RequestTask.onExecuteListener() {

			@Override
			public void onExecute(JSONObject objResult) {
				if (objResult == null) {
					return;
				}

				try {
					mTvUserName.setText(objResult.getString("Name"));

					String strUrl = ServerInfo.getDownloadThumbImageUrl(objResult.getString("Photo"), true);

					DRMImageLoader.loadImageWithPicasso(ViewPhotoActivity.this, mIvUserPhoto, strUrl, R.drawable.user_no_image, R.drawable.user_no_image);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).execute();

	}

	/**
	 * Always requests page 0 and replaces the list. The strip is made visible and refreshed only
	 * when at least one liker returns, so an empty reply leaves it unchanged.
	 */
	void loadLikers() {
		new GetLikerListTask(this, m_nPhotoIdx, 0, new GetLikerListTask.onGetFollowerListListner() {

			@Override
			public void onGetFollowerList(ArrayList<BaseFriendInfo> pLikers, boolean isMyRoom) {
				if (pLikers == null) {
					return;
				}

				mLikers.clear();
				mLikers.addAll(pLikers);

				if (mLikers.size() > 0) {
					mLayoutLikers.setVisibility(View.VISIBLE);

					mLikerAdpater.notifyDataSetChanged();

				}
			}
		}).execute();
	}

	/**
	 * Appends the returned page to mComments and disables pull-to-refresh after the first reply.
	 * The comment area shows only when at least one comment exists, and after 300 ms the list
	 * selects row list.size() - 1; with five comments returned into an empty list, that is row 4.
	 */
	void loadComments() {
		GetCommentListTask task = new GetCommentListTask(this, m_nPhotoIdx, m_nPageNo, (m_nPageNo == 0) ? true : false, new GetCommentListTask.onGetCommentListListner() {

			@Override
			public void onGetCommentList(final ArrayList<CommentInfo> list, boolean isEnd) {
				if (list == null) {
					return;
				}

				mComments.addAll(list);

				mPTRComments.setMode(PullToRefreshBase.Mode.DISABLED);

				setVisibleView(R.id.rl_comments, (mComments.size() > 0) ? true : false);

				mAdapter.notifyDataSetChanged();

				mPTRComments.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (list.isEmpty() == true) {
							return;
						}

						mPTRComments.getRefreshableView().setSelection(list.size() - 1);
					}

				}, 300);
			}
		});

		task.execute();
	}

	/**
	 * Needs mPhotoInfo to be set, which getPhotoInfo does before calling this. It starts the
	 * profile, comment and liker requests and hands the photo's GPS position, which may be null,
	 * to the map fragment as FOCUS.
	 */
	void showPhotoInfo() {
		showUserInfo();
		setUpTopActions();

		m_nPhotoIdx = mPhotoInfo.nPhotoIdx;

		setTextOfView(R.id.edt_description, mPhotoInfo.strDescription);
		setTextOfView(R.id.tv_photo_taken, mPhotoInfo.getPhotoTakenFullString());
		setTextOfView(R.id.tv_reg_date, mPhotoInfo.getRegDateFullString());
		setTextOfView(R.id.tv_like_count, "" + mPhotoInfo.nLikeCount);
		setTextOfView(R.id.tv_comment_count, "" + mPhotoInfo.nCommentCount);
		setTextOfView(R.id.tv_drm_keyword, "" + mPhotoInfo.strKeyword);

		mDRMIvPhoto.setRatio(mPhotoInfo.nWidth, mPhotoInfo.nHeight);

		DRMImageLoader.loadImageWithPicasso(this, mDRMIvPhoto, mPhotoInfo.getLargePhotoPath());

		LatLng latLng = mPhotoInfo.getGPSPosition();

		Bundle bundle = new Bundle();
		bundle.putParcelable("FOCUS", latLng);

		// A non-empty room name from the server overrides the title passed in the intent.
		if (!mPhotoInfo.strRoomName.equals("")) {
			mTopActionBar.setTitle(mPhotoInfo.strRoomName);
		}

		mapFragment.setArguments(bundle);
		switchFragment(mapFragment);

		// Owners lose the like button; other users lose the GPS and keyword edit buttons and see a
		// hint for an empty description.
		if (m_nMyIdx == mPhotoInfo.nUserIdx) {
			setVisibleView(R.id.iv_like_photo, false);
		} else {
			((TextView) findViewById(R.id.edt_description)).setHint("사진 설명이 없습니다.");

			setVisibleView(R.id.iv_change_gps, false);
			setVisibleView(R.id.iv_change_keyword, false);
		}

		// The map button appears only when the photo has a GPS position.
		if (latLng == null) {
			setVisibleView(R.id.iv_google_map, false);
		} else {
			setVisibleView(R.id.iv_google_map, true);
		}

		loadComments();
		loadLikers();

	}

	/**
	 * A null reply leaves the screen as it was, with the intent title and no photo details.
	 */
	void getPhotoInfo() {
		new GetPhotoInfoTask(this, m_nPhotoIdx, new GetPhotoInfoTask.onGetPhotoInfoListner() {

			@Override
			public void onGetPhotoInfo(DRMPhotoInfo pPhotoInfo) {
				if (pPhotoInfo == null) {
					return;
				}

				mPhotoInfo = pPhotoInfo;
				showPhotoInfo();
			}
		}).execute();

	}

	/**
	 * Comment list adapter; getView reads mComments from the end, so position 0 shows the last
	 * stored comment.
	 */
	class PTRCommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (mComments == null) {
				return 0;
			}

			return mComments.size();
		}

		@Override
		public Object getItem(int position) {
			return mComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentCell cell;
			if (convertView != null) {
				cell = (CommentCell) convertView;
			} else {

				cell = new CommentCell(ViewPhotoActivity.this);
				// Only newly built cells are rescaled; recycled ones were scaled when first
				// created.
				ResolutionSet._instance.iterateChild(cell);
			}

			// Reversed lookup: with 3 comments, position 0 reads index 2 and position 2 reads
			// index 0.
			CommentInfo mCI = mComments.get(mComments.size() - 1 - position);

			cell.setInfo(mCI);

			return cell;
		}
	}

	/**
	 * Shifts every point by the offset that moves the first point onto start: with start (10, 20)
	 * and a first point of (9, 19), each point gains (1, 1). An empty list is left untouched.
	 */
	protected void fixPoints(ArrayList<LatLng> points, LatLng start) {
		if (points.isEmpty() == true) {
			return;
		}

		double dLatitudeDist = start.latitude - points.get(0).latitude;
		double dLongitudeDist = start.longitude - points.get(0).longitude;

		for (int i = 0; i < points.size(); i++) {
			LatLng latLng = points.get(i);

			// Removing and re-inserting at the same index keeps both the order and the size of the
			// list.
			points.remove(i);
			points.add(i, new LatLng(latLng.latitude + dLatitudeDist, latLng.longitude + dLongitudeDist));
		}
	}

	/**
	 * Expects mGoogleMap to be non-null, which the route handler checks before calling. It clears
	 * the map, marks start and end, and then either draws the route with its steps or just frames
	 * both points.
	 */
	protected void drawRoute(LatLng start, LatLng end, RouteInfo pRouteInfo) {
		mGoogleMap.clear();

		MarkerOptions markerOptions = new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromResource(R.drawable.start_blue));
		mGoogleMap.addMarker(markerOptions);

		markerOptions = new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromResource(R.drawable.end_green));
		mGoogleMap.addMarker(markerOptions);

		if (pRouteInfo != null) {

			PolylineOptions options = new PolylineOptions();
			options.color(Color.BLUE);
			options.width(4);

			// The polyline runs from start through the route points to end, so it touches both
			// markers.
			options.add(start);
			options.addAll(pRouteInfo.points);
			options.add(end);

			mGoogleMap.addPolyline(options);
			// Fits the camera to the route bounds with 100 px of padding.
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(pRouteInfo.bounds, 100));

			View v = findViewById(R.id.layout_start_end);
			v.setVisibility(View.VISIBLE);

			setTextOfView(R.id.tv_start_address, "현재위치 : " + pRouteInfo.startAddr);
			setTextOfView(R.id.tv_end_address, "촬영위치 : " + pRouteInfo.endAddr);

			// Only transit routes include departure and arrival times in the summary.
			if (m_nTravelMode == GlobalConst.MODE_TRANSIT) {
				setTextOfView(R.id.tv_route_info, pRouteInfo.startTime + " - " + pRouteInfo.endTime + "  거리 " + pRouteInfo.distance + "  " + pRouteInfo.duration);
			} else {
				setTextOfView(R.id.tv_route_info, "거리 " + pRouteInfo.distance + "  " + pRouteInfo.duration);
			}

			LinearLayout layoutRoute = (LinearLayout) findViewById(R.id.layout_route);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Cleared first so that redrawing for another travel mode does not stack old steps
			// under new ones.
			layoutRoute.removeAllViews();

			for (int i = 0; i < pRouteInfo.steps.length; i++) {
				RouteStepCell cell = new RouteStepCell(this);
				cell.setStepInfo(pRouteInfo.steps[i]);

				ResolutionSet._instance.iterateChild(cell);

				layoutRoute.addView(cell);
			}

			// One extra cell after the steps shows the destination address.
			RouteStepCell cell = new RouteStepCell(ViewPhotoActivity.this);
			cell.setEndAddress(pRouteInfo.endAddr);

			ResolutionSet._instance.iterateChild(cell);

			layoutRoute.addView(cell);

			// Cached only on success, so a failed lookup is tried again the next time the map
			// opens.
			mRouteInfo = pRouteInfo;

		} else {
			// Without a route, the camera still frames both markers with 100 px of padding.
			LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
			boundsBuilder.include(start);
			boundsBuilder.include(end);

			LatLngBounds bounds = boundsBuilder.build();

			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));

			showToast("교통정보를 얻을수 없습니다.");
		}
	}

	/**
	 * Message code that triggers a route request in mHandler4Route.
	 */
	static final int SHOW_ROUTE_INFO = 12;

	/**
	 * Created with the no-argument Handler constructor, so it uses the looper of the thread that
	 * builds the activity. It reads the travel mode, waits for the map and the device location,
	 * then asks for directions.
	 */
	Handler mHandler4Route = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHOW_ROUTE_INFO: {

				// travel mode: 2 walking, 1 driving, 0 transit
				if (isCheckedView(R.id.radio_walk)) {
					m_nTravelMode = GlobalConst.MODE_WALKING;
				} else if (isCheckedView(R.id.radio_drive)) {
					m_nTravelMode = GlobalConst.MODE_DRIVE;
				} else {
					m_nTravelMode = GlobalConst.MODE_TRANSIT;
				}

				if (mGoogleMap == null) {
					break;
				}

				if (mPhotoInfo == null) {
					break;
				}

				// Retries every 2 seconds until the map knows the device location; onDestroy
				// cancels pending retries.
				if (mGoogleMap.getMyLocation() == null) {
					mHandler4Route.sendEmptyMessageDelayed(SHOW_ROUTE_INFO, 2 * 1000);
					break;
				}

				LatLng myPosition = new LatLng(mGoogleMap.getMyLocation().getLatitude(), mGoogleMap.getMyLocation().getLongitude());

				// Test builds replace the device location with fixed coordinates.
				if (Config.IS_TEST) {
					myPosition = new LatLng(37.5, 126.9);
				}

				final LatLng start = myPosition;

				final LatLng end = new LatLng(mPhotoInfo.dLatitude, mPhotoInfo.dLongitude);

				// The loading dialog is dismissed in the callback before drawing, whether or not a
				// route came back.
				final LoadingDialog dlgLoading = new LoadingDialog(getDRMActivity());
				dlgLoading.show();

				new GoogleDirectionTask(new GoogleDirectionTask.onGetRouteListener() {

					@Override
					public void onGetRoute(RouteInfo pRouteInfo) {
						dlgLoading.dismiss();

						drawRoute(start, end, pRouteInfo);
					}
				}).setTravelMode(m_nTravelMode).execute(start, end);
				
			}
				break;
			}
		}

	};

	/**
	 * Removes queued SHOW_ROUTE_INFO retries so none run after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		mHandler4Route.removeMessages(SHOW_ROUTE_INFO);

		super.onDestroy();

	}

	/**
	 * Returning false leaves editor actions to the default handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		return false;
	}

	/**
	 * Down and up coordinates shared by the photo's swipe listener.
	 */
	float mDownX;
	float mDownY;

	float mUpX;
	float mUpY;

	/**
	 * Pixel thresholds for swipes: DELTA is the minimum horizontal move, EPS the maximum vertical
	 * drift.
	 */
	static final float DELTA = 50;
	static final float EPS = 82;

	/**
	 * Touch handler for the two overlay views, iv_trans_1 and iv_trans_2. iv_trans_1 steps aside
	 * until the comment list has at least 3 rows. Down and move stop the ScrollView from
	 * intercepting, so the view underneath scrolls, and return false so the touch still reaches
	 * it; up lets the ScrollView intercept again.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int nViewId = v.getId();
		if (nViewId == R.id.iv_trans_1 && mAdapter.getCount() < 3) {
			return false;
		}

		int nAction = event.getAction();
		switch (nAction) {
		case MotionEvent.ACTION_DOWN:
			mScrollView.requestDisallowInterceptTouchEvent(true);
			return false;

		case MotionEvent.ACTION_MOVE:
			mScrollView.requestDisallowInterceptTouchEvent(true);
			return false;

		case MotionEvent.ACTION_UP:
			mScrollView.requestDisallowInterceptTouchEvent(false);

			break;
		case MotionEvent.ACTION_CANCEL:

			break;
		}
		return true;
	}

	/**
	 * Only the newly checked button triggers a request; the unchecked one is ignored, so each
	 * switch sends one message.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked == false) {
			return;
		}

		mHandler4Route.sendEmptyMessage(SHOW_ROUTE_INFO);
	}

	/**
	 * Ignores anything but RESULT_OK. Code 37 replaces the photo after a GPS edit, clears the
	 * cached route and, when the map is open, re-runs the delayed scroll and route request; code
	 * 38 replaces the photo and shows its new keyword.
	 */
	@Override
	protected void onActivityResult(int nRequestCode, int nResultCode, Intent data) {
		super.onActivityResult(nRequestCode, nResultCode, data);

		if (nResultCode != RESULT_OK) {
			return;
		}

		switch (nRequestCode) {

		case 37: {
			mPhotoInfo = data.getParcelableExtra("PhotoInfo");
			mRouteInfo = null;

			if (mPhotoInfo.getGPSPosition() == null) {
				setVisibleView(R.id.iv_google_map, false);
			} else {
				setVisibleView(R.id.iv_google_map, true);
			}

			if (mGoogleMapLayout.getVisibility() == View.VISIBLE) {
				mScrollView.postDelayed(new Runnable() {

					@Override
					public void run() {
						mScrollView.fullScroll(View.FOCUS_DOWN);

						mGoogleMap = mapFragment.getGoogleMap();

						if (mRouteInfo == null) {
							mHandler4Route.sendEmptyMessage(SHOW_ROUTE_INFO);
						}
					}
				}, 300);
			}

		}

			break;
		case 38:
			mPhotoInfo = data.getParcelableExtra("PhotoInfo");
			setTextOfView(R.id.tv_drm_keyword, "" + mPhotoInfo.strKeyword);
			break;
		}
	}

	public void onShowMenu(View view) {

	}

	public void onHideMenu(View view) {

	}

	/**
	 * Liker strip adapter: each row is a square thumbnail sized by a dimension resource.
	 */
	class LikerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (mLikers == null) {
				return 0;
			}

			return mLikers.size();
		}

		@Override
		public Object getItem(int position) {
			return mLikers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			DRMImageView ivUserPhoto;
			if (convertView != null) {
				ivUserPhoto = (DRMImageView) convertView;
			} else {
				ivUserPhoto = new DRMImageView(ViewPhotoActivity.this);

				int nSize = getResources().getDimensionPixelSize(R.dimen.drm_liker_photo_size);

				ivUserPhoto.setLayoutParams(new ViewGroup.LayoutParams(nSize, nSize));

				ResolutionSet._instance.iterateChild(ivUserPhoto);
			}
			
			final BaseFriendInfo friendInfo = mLikers.get(position);

			DRMImageLoader.loadImageWithPicasso(ViewPhotoActivity.this, ivUserPhoto, friendInfo.getThumbPhotoPath());
			
			// The click listener is set on every bind because a recycled view would otherwise open
			// the previous liker's room list.
			ivUserPhoto.setClickable(true);
			ivUserPhoto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startUserRoomList(friendInfo.nUserIdx);
				}
			});

			return ivUserPhoto;
		}
	}
	
	
}
