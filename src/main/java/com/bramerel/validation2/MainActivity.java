/*
 * Drives the photo browser's main screen, where tab buttons switch between five views: an
 * all-photos grid, a list of day groups for a chosen year and month, a keyword grid, a paged
 * search grid and a map of photo locations. Each switch clears any selection, toggles which views
 * are visible and installs a fresh adapter. Every view reads the photo list and index list held in
 * SharedData, which the Utils search calls, the marker filter, day extraction and deletion all
 * rewrite in place. Keyword search runs on a worker thread that is stopped by clearing
 * SharedData.bDoContinue, and results reach the views on the UI thread through onSearchCompleted.
 * Map markers come from one grouping task followed by batch tasks of ten groups, and the menu and
 * volume keys toggle a multi-select mode used by share and delete.
 */
package com.bramerel.validation2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bramerel.adapter.GalleryAdapter;
import com.bramerel.adapter.KeywordAdapter;
import com.bramerel.adapter.ListAdapter;
import com.bramerel.adapter.SearchAdapter;
import com.bramerel.config.SharedData;
import com.bramerel.helper.PhotoDate;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.util.GPSIdentifier;
import com.bramerel.util.PhotoMapData;
import com.bramerel.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements ListView.OnScrollListener, OnMapReadyCallback{

	/**
	 * Set in the constructor and cleared in onDestroy, giving other classes a static handle to the
	 * live screen.
	 */
	public static MainActivity _instance = null;
	
    /**
     * Obtained in onCreate and used to hide the soft keyboard after Enter and before a search
     * starts.
     */
    InputMethodManager inputManager;
    
	LinearLayout m_Container;
	
	TextView m_TextTitle;
	ListView m_ListView;
	GridView m_GridKeywords;
	GridView m_GridPhotos;
	EditText m_Keyword;
	
	/**
	 * Keyword strings behind the keyword grid; a tapped grid position indexes this list, so it
	 * must be the same list handed to the KeywordAdapter in onViewKeyClick.
	 */
	List<String> m_Keywords;
	List<String> m_Files;

	LinearLayout m_LayoutContainer;
	LinearLayout m_LayoutYearMonth;
	LinearLayout m_LayoutPrevNext;
	LinearLayout m_LayoutTab;
	/**
	 * Holds the share and delete buttons, shown while at least one photo is selected and hidden by
	 * restoreInitState.
	 */
	LinearLayout m_LayoutOptionButtons;

	// Specific For Road Map
	SupportMapFragment m_MapView = null;
	GoogleMap m_GoogleMap = null;
	
	List<PhotoDate> m_Photos = new ArrayList<PhotoDate>();
	// Start index in SharedData.m_vecIDs of each day group
	List<Integer> m_Seps = new ArrayList<Integer>();

	/**
	 * Maps each location identifier to its entry's position in listPhotoMaps, so later photos at
	 * the same identifier raise that entry's count instead of adding another marker.
	 */
	HashMap<GPSIdentifier, Integer> mapData = new HashMap<GPSIdentifier, Integer>();
	
    int m_nYear = -1;
    int m_nMonth = -1;
    long MILLI_PER_DAY = 1000 * 60 * 60 * 24;
    
    /**
     * Position in m_Seps of the day group tapped in the date list, set by the list click handler
     * and read by onDateClick.
     */
    int m_SepIndex;
    boolean isSlowMode = false;

	/**
	 * Tab codes stored in m_nSelectedTab; the refresh handler reopens the screen from this value,
	 * and the search tab also makes grid taps add the page offset.
	 */
	final int TAB_VIEWALL = 0;
	final int TAB_VIEWDATE = 1;
	final int TAB_VIEWKEYWORDS = 2;
	final int TAB_VIEWSEARCH = 3;
	final int TAB_INDIVDATE = 4;
	final int TAB_VIEWMAP = 5;
	int m_nSelectedTab = TAB_VIEWALL;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

	    inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    	    
		m_Container = (LinearLayout)findViewById(R.id.container);

		m_LayoutYearMonth = (LinearLayout) findViewById(R.id.layoutYearMonth);
		m_LayoutPrevNext = (LinearLayout) findViewById(R.id.layoutPrevNext);
		m_TextTitle = (TextView) findViewById(R.id.txtTitle);
		m_ListView = (ListView) findViewById(R.id.listview);
		m_GridKeywords = (GridView) findViewById(R.id.gridKeywords);
		m_GridPhotos = (GridView) findViewById(R.id.gridPhotos);
		m_Keyword = (EditText) findViewById(R.id.editKeyword);
		
		m_LayoutTab = (LinearLayout)findViewById(R.id.layoutTab);
		m_LayoutContainer = (LinearLayout)findViewById(R.id.container);
		m_LayoutOptionButtons = (LinearLayout)findViewById(R.id.layout_option_buttons);
		// Clearing the selection before any tab is shown keeps the option buttons hidden at start.
		restoreInitState();
		
		
		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(this);
        

        m_Keyword.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter only hides the keyboard; returning false lets the EditText still handle
				// the key itself.
				if(keyCode == KeyEvent.KEYCODE_ENTER) {
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 	
				}
				
				return false;
			}
		});
        
        m_Keyword.setOnClickListener(new OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		// Restores focusability on tap; onResume also makes the field focusable again.
        		if(!m_Keyword.isFocusable()) {
        			m_Keyword.setFocusable(true);
        			m_Keyword.setFocusableInTouchMode(true);
        		}
        	}
        });

		
		ImageButton btn = (ImageButton) findViewById(R.id.btnHome);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onHomeClick();
			}
		});

		btn = (ImageButton) findViewById(R.id.btnViewAll);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Every tab button clears the multi-select first, so selected grid positions from
				// the old list never carry into the new one.
				restoreInitState();
				onViewAllClick();
			}
		});

		btn = (ImageButton) findViewById(R.id.btnViewDate);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				restoreInitState();
				onViewDateClick();
			}
		});

		btn = (ImageButton) findViewById(R.id.btnViewKey);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				restoreInitState();
				onViewKeyClick();
			}
		});
		

		btn = (ImageButton) findViewById(R.id.btnSearch);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				restoreInitState();
				onSearchClick();
			}
		});

		findViewById(R.id.btnCamera).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				restoreInitState();
				onDRMClick();
			}
		});

		findViewById(R.id.btnViewMap).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				restoreInitState();
				onViewMapClick();
			}
		});

		// java.util.Date counts years from 1900 and months from zero, hence the +1900 and +1 in
		// the default year and month labels.
		Date now = new Date();
		
		((TextView) findViewById(R.id.tvYear)).setText("" + (now.getYear() + 1900));
		((TextView) findViewById(R.id.tvMonth)).setText("" +  (now.getMonth() + 1));		
		
		findViewById(R.id.tvYear).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Picking a year rebuilds the day list at once from the new year and the current
				// month label; the dialog always preselects index 0, which is the current year.
				new AlertDialog.Builder(MainActivity.this).setSingleChoiceItems(listYear, 0, new DialogInterface.OnClickListener() {
					
					@Override						
					public void onClick(DialogInterface dialog, int which) {
						((TextView) findViewById(R.id.tvYear)).setText(listYear[which]);
						dialog.dismiss();
						
						showPhotoListByTime();
					}
				}).create().show();
			}
		});
		
		findViewById(R.id.tvMonth).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(MainActivity.this).setSingleChoiceItems(listMon, 0, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((TextView) findViewById(R.id.tvMonth)).setText(listMon[which]);
						dialog.dismiss();					
						
						showPhotoListByTime();
					}
				}).create().show();
			}
		});
		
		
		findViewById(R.id.imgPrev).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Paging stops at the first page.
				if(m_PageIndex > 0) {
					m_PageIndex--;
					onPageSelected(ACTION_CREATE_ADAPTER);
				}
			}
		});
		
		findViewById(R.id.imgNext).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Page count is the ceiling of ids over 15: 31 ids give 2 full pages plus 1
				// partial, so nMax is 3 and Next stops at page index 2.
				int cnt = SharedData.m_vecIDs.size();
				int nMax = cnt / 15;
				if(cnt % 15 > 0)
					nMax++;
				
				if(m_PageIndex < nMax - 1) {
					m_PageIndex++;
					onPageSelected(ACTION_CREATE_ADAPTER);
				}
			}
		});

		findViewById(R.id.btnShare).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareFiles();
			}
		});
		
		findViewById(R.id.btnDelete).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String text = getString(R.string.msg_confirm_delete);				
				// Uses the plural confirmation text when more than one photo is selected.
				if(SharedData.m_Set.size() > 1) {		
					text = getString(R.string.msg_confirm_delete_2);
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setMessage(text).setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletion runs in RemoveTask, off the UI thread, with a wait dialog shown
						// around it.
						new RemoveTask().execute();
					}
				}).setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				
				builder.create().show();
			}
		});

		m_GridPhotos.setOnScrollListener(this);

		m_GridKeywords.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
				String keyword = m_Keywords.get(position);
				m_Keyword.setText(keyword);
				
				onSearchClick();	
			}
		});

		m_GridPhotos.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The search grid shows one page of 15, so a tap at grid position 3 on page index
				// 2 becomes overall position 33 before it goes to the slide show.
				if(m_nSelectedTab == TAB_VIEWSEARCH)
					position += m_PageIndex * 15;
				
				// While selecting, taps don't open the slide show.
				if(!SharedData.bSelecting) {
					Intent intent = new Intent(MainActivity.this, SlideShowActivity.class);			
	
					if(m_nSelectedTab == TAB_VIEWSEARCH) {
						intent.putExtra("com.bramerel.slideshow_index", position);
					}
					else {
						intent.putExtra("com.bramerel.slideshow_index", position);
					}				
	
					startActivity(intent);	
				}
			}
		});

		m_ListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_SepIndex = position;
				onDateClick();
			}
		});

		m_ListView.setOnScrollListener(this);
		
		// Makes the first onResume post a refresh of the current tab.
		SharedData.bDoRefresh = true;
		ResolutionSet._instance.iterateChild(findViewById(R.id.main_layout));
	}
	
    public void onViewMapClick() {
    }

    ArrayList<PhotoMapData> listPhotoMaps = new ArrayList<PhotoMapData>();

	/**
	 * Handles a marker tap by keeping only photos whose GPSIdentifier equals the marker's,
	 * replacing SharedData.m_vecPhotos with that subset and m_vecIDs with 0..n-1 in order. For
	 * example, 3 matches among 10 photos leave three photos and ids [0, 1, 2]. Photos with no GPS
	 * position are skipped, and the earlier full list is not kept here.
	 */
	public void extractSub(LatLng position) {
		ArrayList<Integer> indexMappings = new ArrayList<Integer>();
		ArrayList listData = new ArrayList();
		
		GPSIdentifier id = new GPSIdentifier(position);
		SharedData.m_vecIDs.clear();
		
		Log.i("Maker", "Start Detecting Group...");
		for (int j = 0; j < SharedData.m_vecPhotos.size(); j++) {
			LatLng newLocation = SharedData.m_vecPhotos.get(j).getGPSPosition();
			if (newLocation == null)
				continue;

			GPSIdentifier newID = new GPSIdentifier(newLocation);
			if(id.equals(newID)) {
				// The id is the index the photo is about to take in listData, so ids stay
				// sequential from zero.
				indexMappings.add(listData.size());
				listData.add(SharedData.m_vecPhotos.get(j));
			}
		}
		Log.i("Maker", "End Detecting Group...");
		
		SharedData.m_vecIDs = indexMappings;
		SharedData.m_vecPhotos = listData;
		
		m_GridPhotos.setVisibility(View.VISIBLE);
		m_GridPhotos.setAdapter(new GalleryAdapter(this));
	}
	

	//////////////////////////////////////////////////////////////////////
	// View All Click 
	public void onHomeClick() {
		finish();
	}
	
	public void onViewAllClick() {
		m_LayoutPrevNext.setVisibility(View.GONE);
		m_LayoutYearMonth.setVisibility(View.GONE);

		m_nSelectedTab = TAB_VIEWALL;

		m_TextTitle.setText(R.string.title_viewall);

		m_GridPhotos.setVisibility(View.VISIBLE);
		m_ListView.setVisibility(View.GONE);
		m_GridKeywords.setVisibility(View.GONE);

		// Calls Utils.getSearchResult with an empty key before a new GalleryAdapter is built, so
		// the grid shows whatever shared lists that call leaves.
		Utils.getSearchResult("");

		GalleryAdapter imgs = new GalleryAdapter(this);
		m_GridPhotos.setAdapter(imgs);

		m_IsKeyword = false;
	}

	//////////////////////////////////////////////////////////////////////
	// View Date Click 

	public void showPhotoListByTime() {
		String strYear = ((TextView) findViewById(R.id.tvYear)).getText().toString().trim();
		String strMonth = ((TextView) findViewById(R.id.tvMonth)).getText().toString().trim();
		
		// The tab is set before the empty check, so a refresh still returns to the date view even
		// when nothing is shown.
		m_nSelectedTab = TAB_VIEWDATE;
		if(strYear.equals("") || strMonth.equals(""))
			return;
		
		int year = Integer.parseInt(strYear);
		int month = Integer.parseInt(strMonth);
		
		m_TextTitle.setText(R.string.title_viewdate);

		Utils.getSearchResult(year, month);
		
		mergePhotoList();
		
		 
		m_GridPhotos.setVisibility(View.GONE);
		m_ListView.setVisibility(View.VISIBLE);
		m_GridKeywords.setVisibility(View.GONE);

		ListAdapter adapter = new ListAdapter(this, android.R.layout.simple_list_item_1, m_Seps);
		m_ListView.setAdapter(adapter);
	}
	
	/**
	 * Walks the ids in order, recording index 0 and each index whose photo falls on a different
	 * calendar day than the one before it. Example: days A, A, B, C, C give [0, 2, 3]. With no ids
	 * the list stays empty. Only neighbouring ids are compared, so one day spread over
	 * non-adjacent ids forms separate groups.
	 */
	public void mergePhotoList() {
		int beginIndex = 0;
		
		m_Seps.clear();
		
		if(SharedData.m_vecIDs.size() > 0) {
			m_Seps.add(beginIndex);			
		}
		
		for(int i = 1; i < SharedData.m_vecIDs.size(); i++) {			
			long lDate1 = SharedData.m_vecPhotos.get(SharedData.m_vecIDs.get(i - 1)).date;
			long lDate2 = SharedData.m_vecPhotos.get(SharedData.m_vecIDs.get(i)).date;
			
			Date date1 = new Date(lDate1);
			Date date2 = new Date(lDate2);
			
			// A new group starts where the day changes
			if(date1.getDate() != date2.getDate() || date1.getMonth() != date2.getMonth() || date1.getYear() != date2.getYear()) {
				m_Seps.add(i);			
			}
		}
	}

	public void onViewDateClick() {
		m_LayoutPrevNext.setVisibility(View.GONE);
		m_LayoutYearMonth.setVisibility(View.VISIBLE);

		m_nSelectedTab = TAB_VIEWDATE;
		
		m_TextTitle.setText(R.string.title_viewdate);
		m_GridPhotos.setVisibility(View.GONE);
		m_ListView.setVisibility(View.VISIBLE);

		// Search year and month from vector of photos
		showPhotoListByTime();
	}

	//////////////////////////////////////////////////////////////////////
	// View Keywords Click 

	public void onViewKeyClick() {
		m_LayoutPrevNext.setVisibility(View.GONE);
		m_LayoutYearMonth.setVisibility(View.GONE);
		
		m_nSelectedTab = TAB_VIEWKEYWORDS;
		m_TextTitle.setText(R.string.title_viewkey);
		m_GridPhotos.setVisibility(View.GONE);
		m_ListView.setVisibility(View.GONE);
		m_GridKeywords.setVisibility(View.VISIBLE);

		m_Keywords = Utils.getKeywords(this);

		// Resets paging so later page math starts from the first page.
		m_PageIndex = 0;
		KeywordAdapter adapter = new KeywordAdapter(this, android.R.layout.simple_list_item_1, m_Keywords);
		m_GridKeywords.setAdapter(adapter);
		
		m_IsKeyword = true;
	}

	/**
	 * Updates the "page/total" label and then either installs a new SearchAdapter for m_PageIndex
	 * or redraws the existing one. With 0 ids the label reads 0/0; with 16 ids nMax is 2 and page
	 * index 0 reads 1/2.
	 */
	public void onPageSelected(int type) {
		
		// 15 photos per page
		int nCount = SharedData.m_vecIDs.size();
		int nMax = nCount / 15;
		if(nCount % 15 > 0)
			nMax++;
		
		((TextView) findViewById(R.id.tvPageNumber)).setText("" + (nCount > 0? (m_PageIndex + 1) : 0) + "/" + nMax);
		
		if(type == ACTION_CREATE_ADAPTER) {
			SearchAdapter adapter = new SearchAdapter(this, m_PageIndex);
			m_GridPhotos.setAdapter(adapter);
		}
		else if(type == ACTION_REFRESH_ADAPTER) {
			SearchAdapter adapter = (SearchAdapter) m_GridPhotos.getAdapter();
			// A refresh that arrives while the grid has no adapter, as right after onSearchClick
			// clears it, stops after updating the label.
			if(adapter == null) {
				return;
			}
			
			adapter.notifyDataSetChanged();	
		}		
	}

	
	//////////////////////////////////////////////////////////////////////
	// Search Button Click 
	public int m_PageIndex = 0;
	/**
	 * Starts a keyword search: ignores empty text, switches the UI to the search tab, stops any
	 * earlier worker, then starts a thread that calls Utils.getSearchResult and then
	 * Utils.appendMatching for each photo filename while bDoContinue stays true.
	 */
	public void onSearchClick() {
		String str = m_Keyword.getText().toString().trim();
		if(str.equals(""))				// Don't search empty string
			return;

		m_LayoutPrevNext.setVisibility(View.VISIBLE);
		m_LayoutYearMonth.setVisibility(View.GONE);
		
		m_nSelectedTab = TAB_VIEWSEARCH;
		m_TextTitle.setText(R.string.title_search);
		m_GridPhotos.setVisibility(View.VISIBLE);
		m_ListView.setVisibility(View.GONE);
		m_GridKeywords.setVisibility(View.GONE);

		// Removes the old adapter so earlier results aren't shown while the new search runs.
		m_GridPhotos.setAdapter(null);

		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);	
		
		// The page label reads 0/0 until onPageSelected runs with results.
		m_PageIndex = 0;
		((TextView) findViewById(R.id.tvPageNumber)).setText("" + 0 + "/" + 0);
		
		
		m_IsKeyword = false;
		
		// Clearing bDoContinue makes the old worker's loop break, and join waits for it to end, so
		// the old and new workers don't fill the shared lists at the same time.
		if(thread != null) {
			try {
				SharedData.bDoContinue = false;
				thread.join();
				thread = null;
			}
			catch(Exception e) {}
		}
		
		// strKey is stored once the earlier thread has stopped, and the worker thread reads this
		// field rather than the local.
		strKey = str;
		Utils.showWaitDialog(MainActivity.this, "Searching...");
		// Must be set back to true after the join, or the new worker's loop would stop on its
		// first check.
		SharedData.bDoContinue = true;
		thread = new Thread(new Runnable() {
						
			@Override
			public void run() {
				Utils.getSearchResult(strKey);

				if (!strKey.equals("")) {
					for (int i = 0; i < SharedData.m_vecPhotos.size(); i++) {
						if(!SharedData.bDoContinue)
							break;
						
						Utils.appendMatching(strKey, SharedData.m_vecPhotos.get(i).filename, MainActivity.this);
					}
				}
			}
		});
		thread.start();
	}
	
	Thread thread = null;
	boolean m_IsKeyword = true;

	/**
	 * Switches to the UI thread before touching views, so it can be called from the search worker.
	 * Only ACTION_CREATE_ADAPTER closes the wait dialog; refresh calls just update the label and
	 * grid.
	 */
	public void onSearchCompleted(final int type) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				onPageSelected(type);		// init page
				
				if(type == ACTION_CREATE_ADAPTER) {
					Utils.closeWaitDialog();
				}
			}
		});
	}
	String strKey;
	//////////////////////////////////////////////////////////////////////
	// Date Click From View Date Event
	void onDateClick() {
		if(m_nSelectedTab != TAB_INDIVDATE) { // Don't consider if mainactivity is reopned on the tab TAB_INDIVDATE
			int nStart = m_Seps.get(m_SepIndex);
			int nLast = m_SepIndex == m_Seps.size() - 1 ? SharedData.m_vecIDs.size() : m_Seps.get(m_SepIndex + 1);	
			
			Utils.extractSub(nStart, nLast);
			
			Date d = new Date(SharedData.m_vecPhotos.get(0).date);
			String strTitle = (d.getYear() + 1900) + "." + (d.getMonth() + 1) + "." + d.getDate();
			m_TextTitle.setText(strTitle);
		}
		
		m_GridPhotos.setVisibility(View.VISIBLE);
		m_ListView.setVisibility(View.GONE);
		m_GridKeywords.setVisibility(View.GONE);

		GalleryAdapter adapter = new GalleryAdapter(this);
		m_GridPhotos.setAdapter(adapter);

		m_IsKeyword = false;
		
		m_nSelectedTab = TAB_INDIVDATE;
	}

	/**
	 * listYear is filled in the constructor, newest year first; listMon holds the month labels 1
	 * to 12.
	 */
	String[] listYear = new String[20], listMon = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
	
	DrawPictureOnMap drawTask = null;
    
	@Override
	protected void onResume() {
		super.onResume();
		
		// The 50 ms delayed message runs the refresh from the message queue instead of inside
		// onResume; the flag is then cleared, so later resumes refresh only if something sets it
		// again.
		if(SharedData.bDoRefresh)
			mRefreshWindow.sendEmptyMessageDelayed(0, 50);
		SharedData.bDoRefresh = false;
		
		m_Keyword.setFocusable(true);
		m_Keyword.setFocusableInTouchMode(true);
	}
	
	
    /**
     * Fills listYear with the current year and the 19 years before it, with index 0 holding the
     * current year.
     */
    public MainActivity() {
    	_instance = this;
    	Date now = new Date();
		for(int i = 0; i < 20; i ++)
			listYear[i] = "" + ((now.getYear() + 1900) - i);
	}
    
    // Reloads the currently selected tab
    private final Handler mRefreshWindow = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
                // Skips the refresh while bOnCamera is true. The keyword and map tabs have no
                // branch here, so they are not reloaded.
                if(bOnCamera)
                	return true;
                
                if(m_nSelectedTab == TAB_VIEWALL) {
        			onViewAllClick();
                }
                else if(m_nSelectedTab == TAB_VIEWSEARCH) {
                	onSearchClick();
                }
                else if(m_nSelectedTab == TAB_VIEWDATE) {
                	onViewDateClick();
                }
                else if(m_nSelectedTab == TAB_INDIVDATE) {
                	onDateClick();
                }
                
                return true;
        }
        
    });
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops the search worker and waits for it; when no thread exists, the exception falls
		// into the empty catch. bDoContinue is then set back to true so later search loops aren't
		// stopped at their first check.
		try {
			SharedData.bDoContinue = false;
			thread.join();
			thread = null;
		}
		catch(Exception e) {}
		
		_instance = null;
		
		if(drawTask != null)
			drawTask.cancel(true);
		
		SharedData.bDoContinue = true;
	}
	
	/**
	 * Action codes passed to onPageSelected and onSearchCompleted: create a new SearchAdapter or
	 * redraw the current one.
	 */
	public static final int ACTION_NONE = 0;
	public static final int ACTION_CREATE_ADAPTER = 1;
	public static final int ACTION_REFRESH_ADAPTER = 2;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  	// Back first leaves selection mode and redraws a visible grid so its items update; it
	  	// closes the screen only when nothing is being selected.
	  	if(keyCode == KeyEvent.KEYCODE_BACK) {
	  		if(SharedData.bSelecting) {
	  			restoreInitState();
	  			if(m_GridPhotos.getVisibility() == View.VISIBLE) {
					ArrayAdapter adapter = (ArrayAdapter) m_GridPhotos.getAdapter();
					adapter.notifyDataSetChanged();
				}
	  		}
	  		else {
	  			super.onBackPressed();
	  		}
	  		
	  		return true;
	  	}
	    else if(keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP ) {	
	    	
	    	// Menu and volume keys enter selection mode with an empty selection when the grid is
	    	// visible and not already selecting; otherwise they leave selection mode.
	    	if(m_GridPhotos.getVisibility() == View.VISIBLE && !SharedData.bSelecting) {
	    		SharedData.m_Set.clear();
	    		
	    		m_LayoutOptionButtons.setVisibility(View.GONE);
	    		SharedData.bSelecting =  true;
	    		
	    		ArrayAdapter adapter = (ArrayAdapter) m_GridPhotos.getAdapter();
	    		adapter.notifyDataSetChanged();
	    	}
	    	else {
	    		restoreInitState();
	    		
	    		if(m_GridPhotos.getVisibility() == View.VISIBLE) {
					ArrayAdapter adapter = (ArrayAdapter) m_GridPhotos.getAdapter();
					adapter.notifyDataSetChanged();
				}
	    	}
	    }
	    else {
	    	return super.onKeyDown(keyCode, event);
	    }
	    
	    return true;
	}
    
	/**
	 * Shared reset used by every tab switch, by the back and menu keys and after deletion.
	 */
	void restoreInitState() {
		SharedData.m_Set.clear();
		SharedData.bSelecting = false;
		m_LayoutOptionButtons.setVisibility(View.GONE);
	}
	
	/**
	 * Maps each selected grid position through m_vecIDs to a photo and sends all their files
	 * through one ACTION_SEND_MULTIPLE chooser.
	 */
	void shareFiles() {
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		ArrayList<Uri> uris = new ArrayList<Uri>();
		
		// m_Set holds grid positions, not photo indexes, so each one is translated through
		// m_vecIDs first.
		for(int index : SharedData.m_Set) {
			index = SharedData.m_vecIDs.get(index);
		    
	        // convert from paths to Android friendly Parcelable Uri's
	        uris.add(Uri.fromFile(new File(SharedData.m_vecPhotos.get(index).filename)));
		}
        intent.setType("image/jpeg");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		startActivityForResult(Intent.createChooser(intent, getString(R.string.share)), 11);
	}

	public void onPhotoSelected(int _index) {
		SharedData.m_Set.add(_index);
		m_LayoutOptionButtons.setVisibility(View.VISIBLE);
	}
	
	public void onPhotoDeselected(int _index) {
		// The Integer cast makes remove take out the matching value instead of the element at that
		// position.
		SharedData.m_Set.remove((Integer)_index);
		
		if(SharedData.m_Set.size() == 0) {
			m_LayoutOptionButtons.setVisibility(View.GONE);
		}
		else {
			m_LayoutOptionButtons.setVisibility(View.VISIBLE);
		}	
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Deletes the selected photos, processing the sorted positions from highest to lowest so that
	 * removing an entry from m_vecIDs never shifts a position still waiting to be handled.
	 * Example: ids [4, 7, 9] with positions {0, 2}: position 2 deletes photo 9, then position 0
	 * deletes photo 4, id 7 drops to 6, and the list ends as [6].
	 */
	public void delete() {
		List<Integer> listIndexes = new ArrayList<Integer>();
		for(Integer position : SharedData.m_Set)
			listIndexes.add(position);
		
		Collections.sort(listIndexes);
		
		for(int i = listIndexes.size() - 1; i >= 0; i--) {
			int index = listIndexes.get(i);
			int position = SharedData.m_vecIDs.get(index);
			
			// Both calls receive the filename before the photo entry is removed below.
			Utils.delete(SharedData.m_vecPhotos.get(position).filename, this);
			Utils.deleteMatching(SharedData.m_vecPhotos.get(position).filename, this);
			
			SharedData.m_vecPhotos.remove(position);
			
			// Shift the remaining ids after the removed photo
			for(int j = 0; j < SharedData.m_vecIDs.size(); j++) {
				if(SharedData.m_vecIDs.get(j) > position)
					SharedData.m_vecIDs.set(j, SharedData.m_vecIDs.get(j) - 1);
			}
			
			// The int overload removes by position, dropping the deleted photo's entry.
			SharedData.m_vecIDs.remove(index);
		}
	}
	
	/**
	 * Runs delete() on a background thread between a wait dialog and a redraw of the grid.
	 */
	private class RemoveTask extends AsyncTask<Void, Void, Void>{


		@Override
		protected void onCancelled() {
			Utils.closeWaitDialog();
		}

		@Override
		protected void onPreExecute() {
			
			Utils.showWaitDialog(MainActivity.this, "Waiting...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			delete();		
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Clears the selection before the redraw so the deleted positions aren't left
			// selected.
			restoreInitState();
			
			ArrayAdapter albums = (ArrayAdapter) m_GridPhotos.getAdapter();
			albums.notifyDataSetChanged();
			
			Utils.closeWaitDialog();
		}				
	}
	
	
	/**
	 * Stores the map, centres it, cancels any earlier grouping task and starts a new one, then
	 * makes marker taps filter the grid to that location through extractSub.
	 */
	@Override
	public void onMapReady(GoogleMap arg0)
	{
		m_GoogleMap = arg0;
		
		if(m_GoogleMap != null) {
			m_GoogleMap.clear();
			moveToCurrentPosition();
		}

		if(m_GoogleMap == null)
			return;
		
		if(drawTask != null)
			drawTask.cancel(true);
		
		drawTask = new DrawPictureOnMap();
		drawTask.execute();
		
		m_GoogleMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				
				extractSub(marker.getPosition());
				// Returning true consumes the tap, so the map's default marker behaviour doesn't
				// run.
				return true;
			}
		});
	}
	
	/**
	 * Groups photos by GPSIdentifier in the background, then on the UI thread splits the groups
	 * into AddMarkerTask batches.
	 */
	private class DrawPictureOnMap extends AsyncTask<Void, Void, Void>{

		public DrawPictureOnMap() {}
		
		@Override
		protected void onCancelled() {
		}
		
		@Override
		protected void onPreExecute() {
			Log.i("Map", "Start Merging....  " + System.currentTimeMillis());
		}

		@Override
		protected Void doInBackground(Void... params) {

			int pictureCnt = SharedData.m_vecPhotos.size();
			
			// Both collections are cleared together because mapData values are positions in
			// listPhotoMaps.
			mapData.clear();
			listPhotoMaps.clear();
			// Group photos by GPS position, counting photos per position
			for (int j = 0; j < pictureCnt; j++) {
				LatLng newLocation = SharedData.m_vecPhotos.get(j).getGPSPosition();
				if (newLocation == null)
					continue;

				GPSIdentifier newID = new GPSIdentifier(newLocation);
				if(mapData.containsKey(newID)) {
					int index = mapData.get(newID);
					
					listPhotoMaps.get(index)._count++;
				}
				else {
					// The photo index j is used as the id. Only the first photo seen at an
					// identifier supplies the id; later ones only raise the count.
					listPhotoMaps.add(new PhotoMapData(j, newLocation, 1));	
					mapData.put(newID, listPhotoMaps.size() - 1);
				}
			}
			
			Log.i("Map", "Finish Merging....  " + System.currentTimeMillis());
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			Log.i("Map", "Adding Markers....  " + System.currentTimeMillis());
			if(m_GoogleMap == null)
				return;
			
			// Add markers in batches of 10
			for(int i = 0; i < listPhotoMaps.size(); ) {
				int end = i + 10;
				end = end > listPhotoMaps.size() ? listPhotoMaps.size() : end;
				new AddMarkerTask(i, end).execute();
				
				i = end;
			}
			
			Log.i("Map", "Finish Markers....  " + System.currentTimeMillis());
		}		
	}
	
	int lastShowedCount = 0;
	/**
	 * Builds overlay bitmaps for one range of listPhotoMaps off the UI thread, then adds a marker
	 * for each non-null bitmap on the UI thread.
	 */
	private class AddMarkerTask extends AsyncTask<Void, Void, Void>{

		int _start;
		int _end;
		
		Bitmap[] _overlay;
		
		public AddMarkerTask(int start, int end) {
			_start = start;
			_end = end;
			// One slot per group in [start, end); slot i - start belongs to group i.
			_overlay = new Bitmap[end - start];
		}
		
		@Override
		protected void onCancelled() {
		}
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {		
			
			for(int i = _start; i < _end; i++) {
				_overlay[i - _start] = listPhotoMaps.get(i).getOverLayBitmap(MainActivity.this);
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			for(int i = _start; i < _end; i++) {
				
				// Groups whose overlay bitmap came back null get no marker.
				if(_overlay[i - _start] != null) {
					
						m_GoogleMap.addMarker(new MarkerOptions()
					    .anchor(0.42857143f, 0.9496403f)
					    .position(listPhotoMaps.get(i)._latlng)
					    .icon(BitmapDescriptorFactory.fromBitmap(_overlay[i - _start])));	
				}
			}
		}				
	}
	
	
    /**
     * Centres the map on the last known location from the best provider, falls back to fixed
     * coordinates when none exists, zooms to level 15 and turns on the my-location layer.
     */
    public void moveToCurrentPosition() {
		if(!bFirst)
			return;
		
		bFirst = true;
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		// getting GPS status
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	
		// getting network status
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		double latitude = 37.5263715;
		double longitude = 126.8962283;	
		
		LocationManager locationMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		Criteria criteria = new Criteria();
		// Passing false lets getBestProvider choose a provider even if it is disabled.
		String provider = locationMgr.getBestProvider(criteria, false);

		Location location = locationMgr.getLastKnownLocation(provider);	
		if(location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		
		LatLng loc = new LatLng(latitude, longitude);			
		m_GoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		m_GoogleMap.moveCamera(CameraUpdateFactory.newLatLng(loc));
		m_GoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));     

		m_GoogleMap.setMyLocationEnabled(true);
    }	
    
    boolean bFirst = true;
    
	/**
	 * Saves the shared lists so onRestoreInstanceState can put them back into SharedData after the
	 * activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putIntegerArrayList("IDS", SharedData.m_vecIDs);
		
		outState.putParcelableArrayList("Photos", SharedData.m_vecPhotos);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Writes the saved lists back into the static SharedData fields before the superclass
		// restores the views.
		SharedData.m_vecIDs = savedInstanceState.getIntegerArrayList("IDS");
		
		SharedData.m_vecPhotos = savedInstanceState.getParcelableArrayList("Photos");
		
		super.onRestoreInstanceState(savedInstanceState);
	}    
}
