/*
 * Shows one photo room as a six-item menu screen: the gallery, date, keyword, map and chat views
 * are fragments swapped in place, and the slide view opens a separate activity. onCreate reads the
 * room, owner and viewer from intent extras, then starts requests for chat permission, the owner's
 * profile and the room's details. Each onResume calls onSearchPhoto, which clears the paging state
 * and shows the gallery again. The gallery, date and map views share one cache of paged results in
 * m_PhotoList, with m_nPageNo and m_bRemain. A search swaps in a RoomSearchFragment, and choosing
 * gallery or date afterwards restores the starting keyword.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.data.ModifyRoomInfo;
import com.calladex.cloud.dialog.InviteFriendDialog;
import com.calladex.cloud.dialog.LoadingDialog;
import com.calladex.cloud.fragment.ChatFragment;
import com.calladex.cloud.fragment.DRMPhotoFragment;
import com.calladex.cloud.fragment.KeywordListFragment;
import com.calladex.cloud.fragment.PhotoMapFragment;
import com.calladex.cloud.fragment.RoomDateFragment;
import com.calladex.cloud.fragment.RoomGalleryFragment;
import com.calladex.cloud.fragment.RoomSearchFragment;
import com.calladex.cloud.fragment.RoomSlideFragment;
import com.calladex.cloud.net.CheckCanChatTask;
import com.calladex.cloud.net.GetPhotoListTask;
import com.calladex.cloud.net.GetRoomInfoTask;
import com.calladex.cloud.net.GetUserProfileTask;
import com.calladex.cloud.net.RemovePhotoTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.net.ServerInfo;
import com.calladex.cloud.view.DRMRoundImageView;
import com.calladex.cloud.view.TopActionBar;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class PhotoRoomViewActivity extends DRMActivity implements OnCheckedChangeListener, OnClickListener {
	TopActionBar mTopActionBar;
	RoomSlideFragment mSlideFragment;
	RoomDateFragment mDateFragment;
	RoomGalleryFragment mGalleryFragment;
	KeywordListFragment mKeywordFragment;
	PhotoMapFragment mMapFragment;
	ChatFragment mChatFragment;
	/**
	 * Filled in by getRoomInfo's callback; the edit button does nothing while it is still null.
	 */
	ModifyRoomInfo mRoomInfo;
	/**
	 * The fragment now on screen; the map menu checks whether it is a RoomSearchFragment to decide
	 * which photos to plot.
	 */
	Fragment mCurFragment;
	LoadingDialog mLoadingDialog;
	String m_strTitle;
	
	/**
	 * These indexes match the order of the id_Ll, id_Btn and icon arrays, and they are the tags
	 * set on the menu rows in onCreate.
	 */
	private final int MENU_ALL = 0;
    private final int MENU_DATE = 1;
    private final int MENU_KEYWORD = 2;
    private final int MENU_SLIDE = 3;
    private final int MENU_MAP = 4;
    private final int MENU_CHAT = 5;
    
	boolean m_bIsDefault=false;
	int m_nOwnerIdx=0;
	/**
	 * The index of the next page to request; loadPhotos raises it as soon as a request is sent,
	 * not when the reply arrives.
	 */
	int m_nPageNo=0;
	int m_nTotalCount=0;
	int m_nChatterIdx=0;
	int m_nPhotorIdx=0;
	String m_strKeyword="";
	String m_strDateTaken="";
	/** The "Keyword" extra the screen was opened with; a search's keyword replaces it only for a while. */
	String m_strStartKeyword="";
	
	
    int mLastSelectedRadioButton = 0;
    /**
     * Pages fetched so far, shared by the gallery, date and map views so that switching between
     * them doesn't fetch again.
     */
    ArrayList<DRMPhotoInfo> m_PhotoList = new ArrayList<DRMPhotoInfo>();
    
    private LinearLayout mLl_Menu[] = new LinearLayout[6];
  	private ImageView mBtn_Icon[] = new ImageView[6];
  	
  	/**
  	 * False once the server reports no more pages; loadPhotos then returns without sending a
  	 * request.
  	 */
  	boolean m_bRemain = true;
  	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_room_view);

        m_nRoomIdx = getIntent().getIntExtra("RoomIdx", 0);
        m_nOwnerIdx = getIntent().getIntExtra("OwnerIdx", 0);
        // A missing extra gives null here; it becomes "" further down, before being saved as the
        // starting keyword.
        m_strKeyword = getIntent().getStringExtra("Keyword");
        m_bIsDefault = getIntent().getBooleanExtra("IsDefault", false);
        m_bGotoChatRoom = getIntent().getBooleanExtra("FromNews", false);
        m_nChatterIdx = getIntent().getIntExtra("UserIdx", 0);
        m_nPhotorIdx = getIntent().getIntExtra("PhotoIdx", 0);
        
        // id_Ll and id_Btn are field initializers, so they are already set when onCreate runs;
        // each row's tag is its MENU_ index, which onClick reads back.
        for (int i = 0; i < id_Ll.length; i++) {
			mLl_Menu[i] = (LinearLayout) findViewById(id_Ll[i]);
			mLl_Menu[i].setTag(i);
			mLl_Menu[i].setOnClickListener(this);
		}
        for (int i = 0; i < id_Btn.length; i++) {
        	mBtn_Icon[i] = (ImageView) findViewById(id_Btn[i]);
		}
     
        if(m_strKeyword == null)
        	m_strKeyword="";
        m_strStartKeyword = m_strKeyword;
        
        // Only a real, non-default room can offer chat; a null reply leaves the chat row as the
        // layout set it.
        if ( m_nRoomIdx > 0 && m_bIsDefault == false) {
        	CheckCanChatTask task = new CheckCanChatTask(this, m_nRoomIdx, new CheckCanChatTask.onCheckCanChatListner() {
				@Override
				public void onCheck(Boolean bAllowedCheck) {
					if(bAllowedCheck==null)
						return;
					else if(bAllowedCheck)
						mLl_Menu[MENU_CHAT].setVisibility(View.VISIBLE);
					else
						mLl_Menu[MENU_CHAT].setVisibility(View.GONE);
				}
			});
        	task.execute();
        }

        m_strTitle = getIntent().getStringExtra("Title");
        String strDescription = getIntent().getStringExtra("Description");
        ImageButton ibShowHide = (ImageButton)findViewById(R.id.menu_show_hide);
        ibShowHide.setSelected(false);
        if(strDescription != null)
        	setTextOfView(R.id.tv_description, strDescription);

        // With no owner there is no profile to show, so the room info block is hidden instead.
        if(m_nOwnerIdx>0)
        	refreshUserInfo();
        else
        	findViewById(R.id.layout_room_info).setVisibility(View.GONE);
        
        
    	// The FromNews extra decides whether the chat icon or the gallery icon starts highlighted.
    	if(m_bGotoChatRoom) {
    		mBtn_Icon[MENU_CHAT].setBackgroundResource(id_SelectIcon[MENU_CHAT]);
      	} else {
      		mBtn_Icon[MENU_ALL].setBackgroundResource(id_SelectIcon[MENU_ALL]);
      	}
        
        ((RadioButton)findViewById(R.id.radio_close)).setOnClickListener(this);
        mTopActionBar = (TopActionBar)findViewById(R.id.top_action_bar);
        
        // This screen hides the action bar's search-object picker.
        LinearLayout llSelect = ((LinearLayout)mTopActionBar.findViewById(R.id.ll_select_search_object));
        llSelect.setVisibility(View.GONE);

        setUpActions();     

        getRoomInfo();
        
        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));
    }

    /**
     * Builds the action bar buttons. Invite requires a real, non-default room. Edit and delete
     * appear only when the viewer owns the room.
     */
    public void setUpActions() {
        mTopActionBar.addActionImageButton(R.drawable.cloud_search_button, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSearch(v);
            }
        });

        ((ImageButton)findViewById(R.id.btn_search_start)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A typed keyword goes through searchPhoto, which wraps it in percent signs for
				// the page requests.
				String strKeyword = getTextOfView(R.id.edt_search_keyword);
				searchWithKeyword(strKeyword);
			}
		});
        
        // 방에 초대하기.
        if (m_nRoomIdx > 0 && m_bIsDefault == false) {
			mTopActionBar.addActionImageButton(R.drawable.add_friends_button, new OnClickListener() {
				@Override
				public void onClick(View v) {
	    	        InviteFriendDialog invite_dialog = new InviteFriendDialog("친구 초대", PhotoRoomViewActivity.this, m_nRoomIdx, m_nOwnerIdx, m_strTitle);
					invite_dialog.show();
				}
			});
        }
        
        // 방 수정.
        if (m_nRoomIdx > 0 && m_nOwnerIdx == globalInfo.getUserInfo().nUserIdx) {
			mTopActionBar.addActionImageButton(R.drawable.edit_button, new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The room details may still be loading, or may have failed to load.
					if(mRoomInfo == null)
						return;

					startModifyRoom1(mRoomInfo.nDefaultRoomIdx, mRoomInfo);
				}
			});
			
			// 삭제.
			mTopActionBar.addActionImageButton(R.drawable.cloud_recycle_button, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mGalleryFragment == null)
						return;
					// Taken before the confirm dialog opens, so the deletion uses the selection as
					// it was when the button was tapped.
					final ArrayList<DRMPhotoInfo> selectedPhotos = mGalleryFragment.getSelectedPhotos();
					if (selectedPhotos.isEmpty()) {
						showToast("선택된 사진이 없습니다.");
						return;
					}
					showConfirmDialog("선택한 사진들을 삭제하시겠습니까?", new Runnable() {
						@Override
						public void run() {
							// removePhotos dismisses this dialog once the chain ends, so it must
							// exist before the first call.
							mLoadingDialog = new LoadingDialog(getDRMActivity());
		                    mLoadingDialog.show();	
							removePhotos(0, selectedPhotos);	
						}
					});
				}
			});
			
			// Hides the delete button, the last one added, until changeRecycleAction shows it
			// while the gallery is in selection mode.
			mTopActionBar.setVisibleLastAction(false);
        }
    }
    
	/**
	 * Deletes the photos one request at a time, each reply starting the next index. With three
	 * photos it removes indexes 0, 1 and 2, then reaches index 3, which equals the size, and
	 * stops. A failed reply jumps straight to the size, so later photos are skipped. Either way,
	 * the last step closes the dialog and reloads the gallery.
	 */
	public void removePhotos(final int index, final ArrayList<DRMPhotoInfo> selectedPhotos) {
		if (index == selectedPhotos.size()) {
			mLoadingDialog.dismiss();
			// finish select mode.
			onSearchPhoto(null);
			return;
		}
		int nUserIdx = globalInfo.getUserInfo().nUserIdx;
		int nPhotoIdx = selectedPhotos.get(index).nPhotoIdx;
		RemovePhotoTask removeTask = new RemovePhotoTask(this, nUserIdx, nPhotoIdx, new RequestTask.onExecuteListener() {
			@Override
			public void onExecute(JSONObject jsonResult) {
				if (jsonResult != null) {
					removePhotos(index + 1, selectedPhotos);
				} else {
					removePhotos(selectedPhotos.size(), selectedPhotos);
				}
			}
		});
		removeTask.execute();
	}
    
    
	public void onPhotoClick(View v) {
		// Users that aren't valid are sent to updateUser instead of the owner's room list.
		if(globalInfo.getUserInfo().isValidUser()) {
			startUserRoomList(m_nOwnerIdx);
		} else {
			updateUser();
		}
	}
    
    public void getRoomInfo() {
        
		GetRoomInfoTask.onGetRoomInfoListner listener = new GetRoomInfoTask.onGetRoomInfoListner() {
			@Override
			public void onGetRoomInfo(ModifyRoomInfo roomInfo) {
				// Stored before the null check, so a failed lookup also clears any earlier room
				// details.
				mRoomInfo = roomInfo;
				if(mRoomInfo==null)
					return;
				TextView tvRegDate = (TextView)findViewById(R.id.tv_reg_date);
				String strDate = mRoomInfo.strRegDate;
				if(strDate != null) {
					// Drops the last three characters of the registration date, so the string must
					// have at least three, or substring throws.
					tvRegDate.setText(strDate.substring(0, strDate.length() - 3));
				}
				
				String strRoomName = mRoomInfo.strRoomName;
				TextView tv_roomtitle = (TextView)findViewById(R.id.tv_roomtitle);
				tv_roomtitle.setText(mRoomInfo.strRoomName);
			}
		};
		
        GetRoomInfoTask task = new GetRoomInfoTask(this, m_nRoomIdx, false, listener);
        task.execute();
    }

    
    /**
     * Calls mGalleryFragment without a null check, so the gallery fragment must exist before this
     * is called.
     */
    public void changeRecycleAction() {
		mTopActionBar.setVisibleLastAction(mGalleryFragment.isSelecting());
    }
    
    
	@Override
	protected void onResume() {
		// Reloads on every return to the foreground, for example after the slide activity or a
		// room edit, so the gallery reflects current data.
		onSearchPhoto(null);
		super.onResume();
	}

	public void onUserPhotoClick(View view) {
    	startPhotoRoomList(m_nOwnerIdx);
    }

	/**
	 * Resets the paging state and drops the gallery, date, slide and map fragments so they are
	 * built again from a fresh first page. The keyword and chat fragments are kept.
	 */
	public void onSearchPhoto(View v) {
		m_nPageNo = 0;
		m_PhotoList.clear();
		m_bRemain = true;
		mGalleryFragment = null;
		mDateFragment = null;
		mSlideFragment = null;
		mMapFragment = null;
		initMenu(MENU_ALL);
		settingMenu(MENU_ALL);
	}

    public void refreshUserInfo() {
    	// Reads "Photo" before "Name", so if the reply has no "Photo" key the exception also
    	// leaves the name unset.
    	GetUserProfileTask getUserProfile = new GetUserProfileTask(this, m_nOwnerIdx, new RequestTask.onExecuteListener() {
			@Override
			public void onExecute(JSONObject jsonResult) {
				if(jsonResult != null) {
	                 try {
	                     String strUserPhoto = jsonResult.getString("Photo");
	                     String strUserPhotoURL = ServerInfo.getDownloadThumbImageUrl(strUserPhoto, true);
	                     DRMRoundImageView ivUserPhoto = (DRMRoundImageView) findViewById(R.id.iv_user_photo);
	                     ivUserPhoto.setRounded(true);
	            		 ivUserPhoto.setCornerRadius(80f); // (1/2 of your imagesize for a perfect round)
	            		 ivUserPhoto.setBorderColor(getResources().getColor(R.color.light_gray));
	            		 ivUserPhoto.setBorderWidth(2f);
	                     DRMImageLoader.loadImageWithPicasso(PhotoRoomViewActivity.this, ivUserPhoto, strUserPhotoURL, R.drawable.user_no_image);

	                     String strUserName = jsonResult.getString("Name");
	                     setTextOfView(R.id.tv_user_name, strUserName);
	                 } catch (Exception e) {
	                     e.printStackTrace();
	                 }
				}	
			}
		});
        getUserProfile.execute();
    }
    
    /**
     * Fetches the next page into the shared cache for a gallery or date fragment. bReset is passed
     * through to the task. A null list from the task leaves the cache and the remain flag as they
     * were.
     */
    public void loadPhotos(final DRMPhotoFragment fragment, final boolean bReset) {
    	if(!m_bRemain)
    		return;
    	GetPhotoListTask getPhotoListTask = new GetPhotoListTask(this, m_nOwnerIdx, m_nRoomIdx, m_strKeyword, m_strDateTaken, m_nPageNo, bReset, new GetPhotoListTask.onGetPhotoListListner() {
			@Override
			public void onGetPhotoList(ArrayList<DRMPhotoInfo> photoList, boolean remain, int totalCount) {
				if(photoList==null)
					return;
				// An empty cache adopts the returned list itself; later pages are appended to it.
				if(m_PhotoList==null || m_PhotoList.size()==0)
					m_PhotoList = photoList;
				else
					m_PhotoList.addAll(photoList);

				m_nTotalCount = totalCount;
				m_bRemain = remain;
				// The fragment is given only the new page, not the whole cache.
				if(fragment!=null)
					fragment.onLoadedPhotoList(photoList, true, remain);
			}
		});
    	getPhotoListTask.execute();
    	m_nPageNo++;
    }

    /**
     * Same paging as the overload above, for the map fragment; here the fragment must not be null.
     */
    public void loadPhotos(final PhotoMapFragment fragment, final boolean bReset) {
    	if(!m_bRemain)
    		return;
    	GetPhotoListTask getPhotoListTask = new GetPhotoListTask(this, m_nOwnerIdx, m_nRoomIdx, m_strKeyword, m_strDateTaken, m_nPageNo, bReset, new GetPhotoListTask.onGetPhotoListListner() {
			@Override
			public void onGetPhotoList(ArrayList<DRMPhotoInfo> photoList, boolean remain, int totalCount) {
				if(photoList==null)
					return;
				if(m_PhotoList==null || m_PhotoList.size()==0)
					m_PhotoList = photoList;
				else
					m_PhotoList.addAll(photoList);

				m_nTotalCount = totalCount;
				m_bRemain = remain;
				fragment.onLoadedPhotoList(photoList, true, remain);
			}
		});
    	getPhotoListTask.execute();
    	m_nPageNo++;
    }
	
    /**
     * A load-more call whose index is still inside the cache gets the whole cached list back; an
     * index at or past its end fetches the next page. For example, with 20 cached photos, index 5
     * is served from the cache and index 20 sends a request. An empty cache starts a reset load
     * before the fragment is shown.
     */
    public void switchDRMFragment(final DRMPhotoFragment fragment) {
    	mCurFragment = fragment;
    	fragment.setOnLoadMoreListener(new DRMPhotoFragment.onLoadMoreListener() {
			@Override
			public void onLoadMore(DRMPhotoFragment fragment, int index) {
				if(index<m_PhotoList.size())
					fragment.onLoadedPhotoList(m_PhotoList, true, m_bRemain);
				else
					loadPhotos(fragment, false);
			}
		});
    	if(m_PhotoList.size()==0)
    		loadPhotos(fragment, true);
		switchFragment(fragment);
    }
    
    public void searchWithKeyword(String strKeyword) {
    	searchPhoto(null, strKeyword, "");
    }
    public void searchWithDate(String strDateTaken) {
    	// Passing "" rather than null clears the keyword filter, so m_strKeyword becomes "%%".
    	searchPhoto(null, "", strDateTaken);
    }
    public void searchWithPhotos(ArrayList<DRMPhotoInfo> photos) {
    	searchPhoto(photos, "", "");
    }
    
    /**
     * initMenu(-1) clears every menu icon, since a search result belongs to no menu item. For
     * searchWithKeyword("sea"), m_strKeyword becomes "%sea%" for later page requests, while the
     * fragment receives the bare "sea". A null keyword or date leaves the matching field and
     * argument untouched.
     */
    public void searchPhoto(ArrayList<DRMPhotoInfo> photos, String strKeyword, String strDateTaken) {
    	initMenu(-1);
    	
		Bundle args = new Bundle();
		if(photos != null)
			args.putParcelableArrayList("PhotoList", photos);
		if (strKeyword != null) {
			m_strKeyword = "%" + strKeyword + "%";
			args.putString("Keyword", strKeyword);
		}
		if (strDateTaken != null) {
			m_strDateTaken = strDateTaken;
			args.putString("Date", m_strDateTaken);
		}
		args.putInt("RoomIdx", this.m_nRoomIdx);
		args.putInt("UserIdx", m_nOwnerIdx);

		RoomSearchFragment searchResultFrag = new RoomSearchFragment();
		searchResultFrag.setArguments(args);
		mCurFragment = searchResultFrag;
		switchFragment(mCurFragment);
    }
    
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
			// Menu and volume keys toggle gallery selection mode only while the gallery menu is
			// selected and the viewer owns the room; the event then still goes to super.onKeyDown.
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if(mGalleryFragment!=null && isSelect[MENU_ALL] && m_nOwnerIdx == globalInfo.getUserInfo().nUserIdx)
					mGalleryFragment.changeSelectMode();
				break;
				
		// Back is consumed here after calling onBackPressed, so super.onKeyDown never sees it.
		case KeyEvent.KEYCODE_BACK:
			super.onBackPressed();
			return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Toggles the room panel and swaps the button's selected state and drawable to match.
	 */
	public void onClickShowHideMenu(View v) {
		View fl = findViewById(R.id.ll_room);
		if(fl.getVisibility() == View.VISIBLE) {
			ImageButton b = (ImageButton)findViewById(R.id.menu_show_hide);
			b.setSelected(false);
			b.setBackgroundResource(R.drawable.menu_open_sel);
			fl.setVisibility(View.GONE);
		} else {
			fl.setVisibility(View.VISIBLE);
			ImageButton b = (ImageButton)findViewById(R.id.menu_show_hide);
			b.setSelected(true);
			b.setBackgroundResource(R.drawable.menu_close_sel);
		}
	}
	
	
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
        // Unchecking a button also calls this method; only the check acts.
        if (!isCheck)
            return;
        if (buttonView.getId() == R.id.radio_close) {
            onClickViewGoogleMap(null);
        }
        if (mGalleryFragment != null) {
	        mGalleryFragment.resetSelectMode();
        }
    }
    
    
    /**
     * Parallel tables indexed by the MENU_ constants: rows, icon views, normal icons, highlighted
     * icons.
     */
    private final int id_Ll[] = { R.id.ll_all, R.id.ll_date, R.id.ll_keyword, R.id.ll_slide, R.id.ll_map, R.id.ll_chat};
	private final int id_Btn[] = { R.id.btn_all, R.id.btn_date, R.id.btn_keyword, R.id.btn_slide, R.id.btn_map, R.id.btn_chat};
	private final int id_NormalIcon[] = { R.drawable.menu_out_01, R.drawable.menu_out_02, R.drawable.menu_out_03, R.drawable.menu_out_04, R.drawable.menu_out_05, R.drawable.menu_out_06 };
	private final int id_SelectIcon[] = { R.drawable.menu_over_01, R.drawable.menu_over_02, R.drawable.menu_over_03, R.drawable.menu_over_04, R.drawable.menu_over_05, R.drawable.menu_over_06 };

	/**
	 * Starts with the gallery selected; onKeyDown reads its first entry.
	 */
	private boolean isSelect[] = {true, false, false, false, false, false};
	
	/**
	 * Resets every icon and flag, then highlights selectMenu; -1 leaves them all unhighlighted.
	 */
	private void initMenu(int selectMenu) {
		for (int i = 0; i < id_NormalIcon.length; i++) {
			mBtn_Icon[i].setBackgroundResource(id_NormalIcon[i]);
			isSelect[i] = false;
		}
		if(selectMenu != -1) {
			mBtn_Icon[selectMenu].setBackgroundResource(id_SelectIcon[selectMenu]);
			isSelect[selectMenu] = true;
		}
	}

	boolean m_bGotoChatRoom = false;
	/**
	 * Shows the view for a MENU_ index. Gallery, date and keyword fragments are reused if they
	 * already exist. The map fragment is rebuilt on each call. Slide opens an activity and returns
	 * before any fragment changes.
	 */
	public void settingMenu(int selectRadioIndex) {
		Intent intent;
		
		// The gallery and date views show all the room's photos, so they drop a search's keyword
		// and date filter and go back to the keyword the screen was opened with.
		if (selectRadioIndex == MENU_ALL || selectRadioIndex == MENU_DATE) {
			m_strKeyword = m_strStartKeyword;
			m_strDateTaken = "";
		}
		switch (selectRadioIndex) {
		case MENU_ALL:
			if(mGalleryFragment==null)
				mGalleryFragment = new RoomGalleryFragment(this, globalInfo.getUserInfo().nUserIdx, m_nRoomIdx, m_nPhotorIdx, m_nOwnerIdx, m_strKeyword, m_strDateTaken, m_strTitle);
			switchDRMFragment(mGalleryFragment);
			break;
			
		case MENU_SLIDE:
			// The slide activity gets the current keyword and date, so the slides follow whatever
			// filter is in effect.
			intent = new Intent(this, PhotoRoomSlideActivity.class).putExtra("RoomIdx", m_nRoomIdx).putExtra("OwnerIdx", m_nOwnerIdx).putExtra("Keyword", m_strKeyword).putExtra("Date", m_strDateTaken).putExtra("Title", m_strTitle);
			startActivity(intent);
			return;
			
		case MENU_DATE:
			if(mDateFragment==null)
				mDateFragment = new RoomDateFragment();
			switchDRMFragment(mDateFragment);
			break;
			
		case MENU_MAP:
			 mMapFragment = new PhotoMapFragment();
		     Bundle args = new Bundle();
		     // Only the room owner may change GPS positions on the map.
		     args.putBoolean("CHANGE_GPS", m_nOwnerIdx==globalInfo.getUserInfo().nUserIdx ? true : false);
		     mMapFragment.setArguments( args );

			// After a search, the map plots just the search results, and load-more reports no
			// further pages.
			if(mCurFragment instanceof RoomSearchFragment) {
				final ArrayList<DRMPhotoInfo> photos = ((RoomSearchFragment)mCurFragment).getSearchResult();
				mMapFragment.setOnLoadMoreListener(new PhotoMapFragment.onLoadMoreListener() {
					@Override
					public void onLoadMore(int index) {
						mMapFragment.onLoadedPhotoList(photos, true, false);
					}
				});
			} else {
				mMapFragment.setOnLoadMoreListener(new PhotoMapFragment.onLoadMoreListener() {
					@Override
					public void onLoadMore(int index) {
						if(index<m_PhotoList.size())
							mMapFragment.onLoadedPhotoList(m_PhotoList, true, m_bRemain);
						else
							loadPhotos(mMapFragment, false);
					}
				});
				// Like switchDRMFragment, an empty cache starts the first page; otherwise the map
				// pages through the shared cache.
				if(m_PhotoList.size()==0)
					loadPhotos(mMapFragment, true);
			}
			switchFragment(mMapFragment);
			mCurFragment = mMapFragment;
			break;
			
		case MENU_KEYWORD:
			if(mKeywordFragment==null){
				mKeywordFragment = new KeywordListFragment();
				mKeywordFragment.setArguments(new Bundle());
				mKeywordFragment.getArguments().putInt("RoomIdx", m_nRoomIdx);
				mKeywordFragment.getArguments().putInt("OwnerIdx", m_nOwnerIdx);
			}
			switchFragment(mKeywordFragment);
			break;
			
		case MENU_CHAT:
			if(mChatFragment==null) {
				mChatFragment = new ChatFragment();
				mChatFragment.setArguments(new Bundle());
				mChatFragment.getArguments().putInt("RoomIdx", m_nRoomIdx);
				mChatFragment.getArguments().putInt("UserIdx", m_nChatterIdx);
				// The chatter index is used once: it goes into the first chat fragment's arguments
				// and is then cleared.
				m_nChatterIdx=0;
			}
			switchFragment(mChatFragment);
			
			break;
			
		default:
			break;
		}	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_all: 
		case R.id.ll_date:
		case R.id.ll_keyword: 
		case R.id.ll_slide: 
		case R.id.ll_map: 
		case R.id.ll_chat:
			// The tag holds the row's MENU_ index, set in onCreate.
			int selectIndex = (Integer)v.getTag();
			// the slide menu opens a separate activity, so its icon is not selected
			if(selectIndex != MENU_SLIDE)
				initMenu(selectIndex);
			settingMenu(selectIndex);
			break;
			
		case R.id.radio_close: 
			onClickViewGoogleMap(null);
			break;
			
		default:
			break;
		}
		
        // Any click, including one on the map button, ends gallery selection mode.
        if (mGalleryFragment != null) {
	        mGalleryFragment.resetSelectMode();
        }
	}
}
