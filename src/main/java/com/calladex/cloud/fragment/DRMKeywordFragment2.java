/*
 * Lists album pictures grouped by their three keywords, and searches them by DRM text. loadData
 * reads the pictures in the background and merges those with equal keyword triples into one group
 * each. It then shows the groups in a two-column grid. Tapping a group, or running a search from
 * the field, a tag or the button, swaps the same grid to a four-column picture list.
 * isDrmKeywordList records which adapter is showing, and onItemClick branches on it. Each shown
 * picture list is also saved under the "PICTURE" preference and passed to the activity's listener.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.DrmKeywordItem;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.dialog.LoadingDialog;
import com.calladex.cloud.fragment.adapter.DRMKeywordAdapter;
import com.calladex.cloud.fragment.adapter.GalleryGridAdapter;
import com.bramerel.config.Config;
import com.bramerel.helper.PrefManager;
import com.bramerel.util.DatabaseManager;
import com.bramerel.util.MediaStoreHelper;
import com.bramerel.validation2.R;

import java.util.ArrayList;

public class DRMKeywordFragment2 extends DRMFragment implements
		TextWatcher,
		TextView.OnEditorActionListener,
		View.OnClickListener,
		AdapterView.OnItemClickListener{

	/**
	 * Set only when the host activity implements OnFragmentClickListener; onItemClick calls it
	 * without a null check.
	 */
	private OnFragmentClickListener mListener;

	/**
	 * One group per distinct keyword triple, rebuilt by each loadData run; onItemClick indexes it
	 * by grid position while the group grid is shown.
	 */
	private ArrayList<DrmKeywordItem> mArrDrmKeyword;
	private DRMActivity mActivity;
	private DRMKeywordAdapter mAdapter;
	private GalleryGridAdapter mAdapter2;

	
	private GridView mGridView;
	private LinearLayout mLl_KeywordTag;
	private EditText mEt_Search;
	private ImageButton mIb_Search;
	private Button drmBtnTest;
	/**
	 * Five tag views filled by makeTag from the saved search keywords; each view's tag holds its
	 * own index for onClick.
	 */
	private TextView[] mTv_Tag = new TextView[5];
	private TextView mTv_ListEmpty;
	/**
	 * All album pictures from the latest loadData; loadSearch filters this list.
	 */
	private ArrayList<PictureItem> mArrPicture;
	/**
	 * Picture list behind the picture grid: either search results or the tapped group's own list,
	 * so selection flags set here change the group's items too.
	 */
	private ArrayList<PictureItem> mArrSearchPicture;
	/**
	 * Index of the matching group, written by the grouping loop in loadData when isLikeKeyword is
	 * true.
	 */
	private int pos = 0;
	/**
	 * Number of currently selected pictures; the next selection gets this count as its order
	 * number.
	 */
	private int cnt = 0;
	private int[] id_Tv = {R.id.tv_drm_keyword_tag_1, R.id.tv_drm_keyword_tag_2, R.id.tv_drm_keyword_tag_3, R.id.tv_drm_keyword_tag_4, R.id.tv_drm_keyword_tag_5};
	/**
	 * Result of the last group comparison in loadData, reset on each non-matching group.
	 */
	private boolean isLikeKeyword = false;
	/**
	 * True once initList installed the group adapter, false once initList2 installed a picture
	 * adapter; an empty result from either leaves it unchanged.
	 */
	private boolean isDrmKeywordList = false;
	private boolean isSearch = false;

	private LoadingDialog dlgLoading = null;

	public DRMKeywordFragment2() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mArrPicture = new ArrayList<PictureItem>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_drm_keyword2, container, false);
		mLl_KeywordTag = (LinearLayout)rootView.findViewById(R.id.ll_drm_keyword_tag);
		mGridView = (GridView)rootView.findViewById(R.id.gv_drm_keyword_list);
		for(int i = 0; i<id_Tv.length; i++) {
			mTv_Tag[i] = (TextView)rootView.findViewById(id_Tv[i]);
		}
		mTv_ListEmpty = (TextView)rootView.findViewById(R.id.tv_list_empty);
		mEt_Search = (EditText)rootView.findViewById(R.id.et_custom_search);
		mIb_Search = (ImageButton)rootView.findViewById(R.id.ib_custom_search_done);
		mEt_Search.setHint("키워드를 입력하세요.");
		mEt_Search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mEt_Search.addTextChangedListener(this);

		makeTag();
		loadData();
		mGridView.setOnItemClickListener(this);
		mEt_Search.setOnEditorActionListener(this);
		mIb_Search.setOnClickListener(this);
		return rootView;
	}

	/**
	 * Shows the saved search keywords as tags, or hides the tag row when none exist. With more
	 * than five, only the last five list entries show. Example: 7 keywords give cnt = 2, so
	 * entries 2..6 fill tags 0..4. Tags beyond the keyword count are not hidden here.
	 */
	private void makeTag() {

		ArrayList<String> arrKeyword = new ArrayList<String>();
		
		// Needs mActivity, which onAttach sets before the view is created.
		arrKeyword = Config.getSelectDRMKeyword(new DatabaseManager(mActivity));
		
		if(arrKeyword.size() == 0) { 
			mLl_KeywordTag.setVisibility(View.GONE);
			for(int i = 0; i<id_Tv.length; i++) {
				mTv_Tag[i].setVisibility(View.GONE);
			}
		}
		else { 
			mLl_KeywordTag.setVisibility(View.VISIBLE);
			if(arrKeyword.size() > 5) {
				// 최근 5개 키워드만 태그로 표시
				int cnt = arrKeyword.size() - 5;
				for(int i = cnt; i<arrKeyword.size(); i++) {
					mTv_Tag[i -cnt].setVisibility(View.VISIBLE);
					mTv_Tag[i -cnt].setText(arrKeyword.get(i));
					mTv_Tag[i -cnt].setTag(i -cnt);
					mTv_Tag[i -cnt].setOnClickListener(this);
				}
			}
			else {
				for(int i = 0; i<arrKeyword.size(); i++) {
					mTv_Tag[i].setVisibility(View.VISIBLE);
					mTv_Tag[i].setText(arrKeyword.get(i));
					mTv_Tag[i].setTag(i);
					mTv_Tag[i].setOnClickListener(this);

				}
			}

		}
	}
	
	/**
	 * Casts the host to DRMActivity, so any other host fails here; Config is loaded before makeTag
	 * reads keywords from it.
	 */
	@Override
	public void onAttach (Activity activity) {
		super.onAttach(activity);
		mActivity = (DRMActivity)activity;
		Config.loadAll(new DatabaseManager(mActivity));
		if (activity instanceof OnFragmentClickListener)
			mListener = (OnFragmentClickListener) activity;
	}

	/**
	 * Starts a new group holding just this picture, keyed by the picture's three keywords.
	 */
	private void addDrmKeyword(PictureItem item) {
		ArrayList<PictureItem> arrPicture = new ArrayList<PictureItem>();
		arrPicture.add(item);
		DrmKeywordItem drmKeyword = new DrmKeywordItem(item.getStrKeyword_1(), item.getStrKeyword_2(), item.getStrKeyword_3(), arrPicture);
		mArrDrmKeyword.add(drmKeyword);
	}

	/**
	 * Reloads all pictures and regroups them while a loading dialog is shown; onPostExecute
	 * dismisses the dialog and shows the groups.
	 */
	public void loadData() {
		isSearch = false;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dlgLoading = new LoadingDialog(getActivity());
				dlgLoading.show();
			}
			@Override
			protected Void doInBackground(Void... params) {
				
				MediaStoreHelper msHelper = new MediaStoreHelper(mActivity);

				mArrPicture = msHelper.selectAlbumPicture();
				PrefManager.setValuePicture(getActivity(), "PICTURE", mArrPicture);

				// Grouping is linear per picture: each picture is compared with every existing
				// group and joins the first one whose three keywords all match. Example: A(a,b,c),
				// B(x,y,z), C(a,b,c) gives two groups, [A, C] and [B].
				mArrDrmKeyword = new ArrayList<DrmKeywordItem>();
				for(int i = 0; i<mArrPicture.size(); i++) {
					PictureItem item = mArrPicture.get(i);
					if(i == 0) {
						addDrmKeyword(item);
					}
					else {
						for(int j = 0; j<mArrDrmKeyword.size(); j++) {
							DrmKeywordItem drmKeyword = mArrDrmKeyword.get(j);
							if(drmKeyword.getStrKeyword_1().equals(item.getStrKeyword_1()) &&
									drmKeyword.getStrKeyword_2().equals(item.getStrKeyword_2()) &&
									drmKeyword.getStrKeyword_3().equals(item.getStrKeyword_3())) {
								isLikeKeyword = true;
								pos = j;
								break;
							}
							else {
								isLikeKeyword = false;
							}
						}
						if(isLikeKeyword) {
							mArrDrmKeyword.get(pos).getArrPicture().add(item);
						}
						else {
							addDrmKeyword(item);
						}
					}
				}

				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				if(dlgLoading != null && dlgLoading.isShowing()) {
					dlgLoading.dismiss();
					dlgLoading = null;
				}
				// Runs on the UI thread after the background work, so the grid is only touched
				// here.
				initList(mArrDrmKeyword);
			}
		}.execute();
	}
	
	/**
	 * Saves the query as a keyword if it is new, refreshes the tags, then keeps pictures with at
	 * least one non-empty keyword whose DRM string contains the query.
	 */
	private void loadSearch(String str) {
		
		boolean iskeyword = false;
		
		// DB에 저장된 검색어 목록 조회
		ArrayList<String> arrKeyword = new ArrayList<String>();
		arrKeyword = Config.getSelectDRMKeyword(new DatabaseManager(mActivity));

		for(int i = 0; i <arrKeyword.size(); i++) {
			if(arrKeyword.get(i).equals(str)) {
				iskeyword = true;
				break;
			}
		}
		
		// The stored text is read from the search field; every caller passes that same text as
		// str.
		if(!iskeyword) {
			Config.setInsertDRMKeyword(new DatabaseManager(mActivity), mEt_Search.getText().toString());
		}
		
		makeTag();
		
		mActivity.hideKeyboard();
		mArrSearchPicture = new ArrayList<PictureItem>();
		for(int i = 0; i<mArrPicture.size(); i++) {
			PictureItem item = mArrPicture.get(i);
			if(!item.getStrKeyword_1().equals("") ||
					!item.getStrKeyword_2().equals("") ||
					!item.getStrKeyword_3().equals("")) {
				if(item.getStrDrm().contains(str)) {
					mArrSearchPicture.add(item);
				}

			}
		}

		isSearch = true;
		PrefManager.setValuePicture(getActivity(), "PICTURE", mArrSearchPicture);
		// An empty result hides the grid and shows the empty-list text.
		initList2(mArrSearchPicture);
	}
	
	
	/**
	 * An empty list leaves the grid and isDrmKeywordList as they were.
	 */
	public void initList(ArrayList<DrmKeywordItem> drmKeyword) {
		int mColumn = 2;
		if (drmKeyword.size() > 0) {
			mGridView.setNumColumns(mColumn);
			mAdapter = new DRMKeywordAdapter(getActivity(), R.layout.row_drm_keyword, drmKeyword);
			mGridView.setAdapter(mAdapter);
			isDrmKeywordList = true;
		}
	}
	
	private void initList2(ArrayList<PictureItem> arrPicture) {
		int mColumn = 4;
		if(arrPicture.size() > 0) {
			mGridView.setVisibility(View.VISIBLE);
			mGridView.setNumColumns(mColumn);
			mTv_ListEmpty.setVisibility(View.GONE);
			mAdapter2 = new GalleryGridAdapter(getActivity(), R.layout.row_picture, arrPicture);
			mGridView.setAdapter(mAdapter2);
			isDrmKeywordList = false;
		}
		else {
			mGridView.setVisibility(View.GONE);
			mTv_ListEmpty.setVisibility(View.VISIBLE);
		}

	}

	public boolean isDrmKeywordList() {
		return isDrmKeywordList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_drm_keyword_tag_1:
		case R.id.tv_drm_keyword_tag_2:
		case R.id.tv_drm_keyword_tag_3:
		case R.id.tv_drm_keyword_tag_4:
		case R.id.tv_drm_keyword_tag_5:
			// The tag holds the view's index from makeTag, not the keyword's index in the stored
			// list.
			int pos = (int)v.getTag();
			mEt_Search.setText(mTv_Tag[pos].getText().toString());
			int position = mEt_Search.length();
			// Puts the cursor after the copied keyword.
			Selection.setSelection(mEt_Search.getText(), position);
			loadSearch(mEt_Search.getText().toString());
			break;
		case R.id.ib_custom_search_done:
			loadSearch(mEt_Search.getText().toString());
			break;
		default:
			break;
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				loadSearch(mEt_Search.getText().toString());
			}
		// Returning false lets the editor's default action handling continue after the search.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In group mode the position picks a group; in picture mode it picks a picture from
		// mArrSearchPicture.
		if(isDrmKeywordList) {
			isSearch = false;
			// 키워드 선택 시 -> 해당 키워드의 사진 리스트
			initList2(mArrDrmKeyword.get(position).getArrPicture());

			// 선택 상태 초기화
			for(int i = 0; i<mArrDrmKeyword.size(); i++) {
				// Clears the selection of every picture in every group, so a newly opened group
				// starts unselected and cnt restarts at 0.
				for(int j = 0; j<mArrDrmKeyword.get(i).getArrPicture().size(); j++) {
					mArrDrmKeyword.get(i).getArrPicture().get(j).setIsSelect(0);
					mArrDrmKeyword.get(i).getArrPicture().get(j).setSelectPos(0);
					mArrDrmKeyword.get(i).getArrPicture().get(j).setIsCheckBoxSelect(1);
				}
			}
			cnt = 0;
			mAdapter2.notifyDataSetChanged();
			
			if (mArrSearchPicture != null)
				mArrSearchPicture.clear();
			mArrSearchPicture = mArrDrmKeyword.get(position).getArrPicture();
			PrefManager.setValuePicture(getActivity(), "PICTURE", mArrSearchPicture);
			mListener.onFragmentClick(GlobalConst.TYPE_KEYWORD, mArrSearchPicture);
		} else {
			// 사진 클릭 시 선택 표시 토글
			int selectPos = 0;
			int posNum = 0;
			if(mArrSearchPicture.get(position).getIsSelect() == 1) {
				selectPos = mArrSearchPicture.get(position).getSelectPos();
				mArrSearchPicture.get(position).setIsSelect(0);
				mArrSearchPicture.get(position).setSelectPos(0);
				mArrSearchPicture.get(position).setIsCheckBoxSelect(1);
				for(int k = 0; k<mArrSearchPicture.size(); k++) {
					posNum = mArrSearchPicture.get(k).getSelectPos();
					if(mArrSearchPicture.get(k).getIsSelect() == 1 && selectPos <= posNum) {
						mArrSearchPicture.get(k).setSelectPos(posNum-1);
					}
				}
				cnt--;
			}
			else {
				mArrSearchPicture.get(position).setIsSelect(1);
				mArrSearchPicture.get(position).setIsCheckBoxSelect(0);
				cnt++;
				mArrSearchPicture.get(position).setSelectPos(cnt);
			}

			mAdapter2.notifyDataSetChanged();
			ArrayList<PictureItem> selectItem = new ArrayList<>();
			for(int i = 0; i<mArrSearchPicture.size(); i++) {
				if(mArrSearchPicture.get(i).getIsSelect() == 1) {
					selectItem.add(mArrSearchPicture.get(i));
				}
			}


			// Passes every currently selected picture in list order, not in selection order.
			mListener.onFragmentClick(100, selectItem);
		}

	}

}
