/*
 * Keyword gallery screen that loads every album picture in the background, groups pictures sharing
 * the same three keywords, and shows the groups in a two-column grid. Tapping a group, or
 * searching, puts that picture list into the same grid with four columns. Search words are saved
 * through Config, and the newest five come back as tappable tags. In the picture view, a tap
 * either toggles a numbered selection and reports the selected pictures to the host listener, or
 * opens a slideshow. The shown picture list is also written to PrefManager under "PICTURE".
 * onAttach must run first, because later steps use mActivity.
 */
package com.calladex.cloud.fragment;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.Toast;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.GalleryActivity;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.activity.PictureSlideShow;
import com.calladex.cloud.activity.TakePhotoActivity;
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

public class DRMKeywordFragment extends DRMFragment implements TextWatcher, TextView.OnEditorActionListener, View.OnClickListener,
		AdapterView.OnItemClickListener {
	private GridView			mGridView;
	private LinearLayout		mLl_KeywordTag;
	/**
	 * Five tag views, filled from id_Tv in onCreateView; makeTag never shows more than five
	 * keywords.
	 */
	private TextView[]			mTv_Tag		= new TextView[5];
	private TextView			mTv_ListEmpty;

	// 검색 영역
	private EditText			mEt_Search;
	private ImageButton			mIb_Search;
	private Button				drmBtnTest;

	private DRMKeywordAdapter	mAdapter;
	private GalleryGridAdapter	mAdapter2;

	/**
	 * Every album picture from the last loadData run; search results and groups hold these same
	 * PictureItem objects.
	 */
	private ArrayList<PictureItem>		mArrPicture;
	private ArrayList<DrmKeywordItem>	mArrDrmKeyword;
	/**
	 * The picture list currently shown, either search results or a group's own list; the selection
	 * logic works on it.
	 */
	private ArrayList<PictureItem>		mArrSearchPicture;

	private OnFragmentClickListener		mListener;

	/**
	 * Index of the matching group found by the grouping loop.
	 */
	private int					pos			= 0;
	/**
	 * Number of selected pictures, also used as the order number given to the next selection.
	 */
	private int					cnt			= 0;
	// TextView ID를 배열에 저장
	private int	[]				id_Tv		= { R.id.tv_drm_keyword_tag_1, R.id.tv_drm_keyword_tag_2, R.id.tv_drm_keyword_tag_3, R.id.tv_drm_keyword_tag_4,
			R.id.tv_drm_keyword_tag_5											};

	private boolean				isLikeKeyword		= false;	// 키워드가 기존 키워드와 같은지 판별
	private boolean				isDrmKeywordList	= false;	// 현재 보여지고 있는 리스트가 키워드 리스트인지 판별
	private boolean				isPicSelect			= false;	// 현재 share 창이 켜져 있는지 판별
	private boolean				isSearch			= false;	// 검색창

	private LoadingDialog dlgLoading 	= null;
	private DRMActivity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mArrPicture = new ArrayList<PictureItem>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_drm_keyword, container, false);
		mLl_KeywordTag = (LinearLayout) v.findViewById(R.id.ll_drm_keyword_tag);
		mGridView = (GridView) v.findViewById(R.id.gv_drm_keyword_list);

		for (int i = 0; i < id_Tv.length; i++) {
			mTv_Tag[i] = (TextView) v.findViewById(id_Tv[i]);
		}

		mTv_ListEmpty = (TextView) v.findViewById(R.id.tv_list_empty);

		mEt_Search = (EditText) v.findViewById(R.id.et_custom_search);
		mEt_Search.setHint("키워드를 입력하세요.");
		mEt_Search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mEt_Search.addTextChangedListener(this);

		drmBtnTest = (Button)v.findViewById(R.id.drm_camera_test);
		drmBtnTest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.startActivity(new Intent(mActivity, TakePhotoActivity.class));
				Toast.makeText(mActivity, "Drm Camera Test", Toast.LENGTH_SHORT).show();
			}
		});

		mIb_Search = (ImageButton) v.findViewById(R.id.ib_custom_search_done);


		// makeTag reads keyword history through mActivity, which onAttach has already set.
		makeTag();
		loadData();

		mGridView.setOnItemClickListener(this);
		mEt_Search.setOnEditorActionListener(this);
		mIb_Search.setOnClickListener(this);

		return v;
	}

	/**
	 * 태그 만들기
	 */
	private void makeTag()
	{
		ArrayList<String> arrKeyword = new ArrayList<String>();
		arrKeyword = Config.getSelectDRMKeyword(new DatabaseManager(mActivity));

		// 검색 기록이 있을 경우
		if(arrKeyword != null)
		{
			mLl_KeywordTag.setVisibility(View.VISIBLE);

			// TextView 배열에 텍스트 값 세팅
			if (arrKeyword.size() > 5) {
				for (int i = arrKeyword.size() - 5; i < arrKeyword.size(); i++) {
					mTv_Tag[i - (arrKeyword.size() - 5)].setVisibility(View.VISIBLE);
					mTv_Tag[i - (arrKeyword.size() - 5)].setText(arrKeyword.get(i));
					mTv_Tag[i - (arrKeyword.size() - 5)].setTag(i - (arrKeyword.size() - 5));
					mTv_Tag[i - (arrKeyword.size() - 5)].setOnClickListener(this);
				}
			} else {
				for (int i = 0; i < arrKeyword.size(); i++) {
					mTv_Tag[i].setVisibility(View.VISIBLE);
					mTv_Tag[i].setText(arrKeyword.get(i));
					mTv_Tag[i].setTag(i);
					mTv_Tag[i].setOnClickListener(this);
				}
			}
		}

		// 검색 기록이 없을 경우
		else
		{
			// A null history hides the whole tag row.
			mLl_KeywordTag.setVisibility(View.GONE);

			// 태그 TextView 모두 숨기기
			for (int i = 0; i < id_Tv.length; i++) {
				mTv_Tag[i].setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a DRMActivity, otherwise this cast throws ClassCastException.
		mActivity = (DRMActivity) activity;

		Config.loadAll(new DatabaseManager(mActivity));

		// mListener stays null when the host does not implement OnFragmentClickListener.
		if (activity instanceof OnFragmentClickListener) {
			mListener = (OnFragmentClickListener) activity;
		}
    }

	/**
	 * 키워드가 기존에 없는 경우 키워드를 만드는 부분
	 * @param item 사진 아이템
	 */
	private void addDrmKeyword(PictureItem item) {
		// Starts a new group keyed by this picture's three keywords, holding only this picture.
		ArrayList<PictureItem> arrPicture = new ArrayList<PictureItem>();
		arrPicture.add(item);

		DrmKeywordItem drmKeyword = new DrmKeywordItem(item.getStrKeyword_1(), item.getStrKeyword_2(), item.getStrKeyword_3(), arrPicture);
		mArrDrmKeyword.add(drmKeyword);
	}

	public void loadData() {
		// The host is also cast to GalleryActivity here, so it must be both types.
		isSearch = false;
		((GalleryActivity) getActivity()).setSubTab(false);

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// Shown on the UI thread before the background work starts, and dismissed in
				// onPostExecute.
				dlgLoading = new LoadingDialog(getActivity());
				dlgLoading.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// 사진 DB 가져오기
				MediaStoreHelper mediaStoreHelper = new MediaStoreHelper(mActivity);
				// Replaces the picture list on the worker thread; it is stored under "PICTURE"
				// before grouping.
				mArrPicture = mediaStoreHelper.selectAlbumPicture();
				PrefManager.setValuePicture(getActivity(), "PICTURE", mArrPicture);

				// 키워드 별 사진 뭉치기 시작
				mArrDrmKeyword = new ArrayList<DrmKeywordItem>();

				for (int i = 0; i < mArrPicture.size(); i++) {
					PictureItem item = mArrPicture.get(i);

					if (i != 0) {
						// 중복되는 키워드가 있을 경우
						for (int j = 0; j < mArrDrmKeyword.size(); j++) {
							DrmKeywordItem drmKeyword = mArrDrmKeyword.get(j);
							// All three keywords must be equal; a match stops the scan and records
							// the group index in pos.
							if (drmKeyword.getStrKeyword_1().equals(item.getStrKeyword_1())
									&& drmKeyword.getStrKeyword_2().equals(item.getStrKeyword_2())
									&& drmKeyword.getStrKeyword_3().equals(item.getStrKeyword_3())) {
								isLikeKeyword = true;
								pos = j;
								break;
							} else {
								isLikeKeyword = false;
							}
						}

						if (isLikeKeyword) {
							mArrDrmKeyword.get(pos).getArrPicture().add(item);
						} else {
							addDrmKeyword(item);
						}
					} else {
						addDrmKeyword(item);
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if(dlgLoading != null && dlgLoading.isShowing()){
					dlgLoading.dismiss();
					dlgLoading = null;
				}
				// Runs on the UI thread; initList leaves the grid unchanged when no group was
				// built.
				initList(mArrDrmKeyword);
			}

		}.execute();
	}

	/**
	 * 검색
	 */
	private void loadSearch(String keyword) {
		// Looks the term up in the stored history, saves it only if it is new, then filters
		// mArrPicture.
		ArrayList<String> arrKeyword = new ArrayList<String>();
		arrKeyword = Config.getSelectDRMKeyword(new DatabaseManager(mActivity));

		// 검색한 내용이 이전에 존재하는 검색 키워드와 일치하는 것이 있는지
		boolean isKeyword = false;

		for(int i=0; i< arrKeyword.size(); i++)
		{
			if(arrKeyword.get(i).equals(keyword))
			{
				isKeyword = true;
				break;
			}
		}

		if(isKeyword == false)
		{
			// 검색 키워드 이전까지의 목록과 중복되는 것이 없을 경우
			// 키워드 저장
			Config.setInsertDRMKeyword(new DatabaseManager(mActivity), mEt_Search.getText().toString());
		}

		// 태그 찍어주기
		makeTag();

		mActivity.hideKeyboard();
		mArrSearchPicture = new ArrayList<PictureItem>();
		for (int i = 0; i < mArrPicture.size(); i++) {
			PictureItem item = mArrPicture.get(i);

			// Pictures whose three keywords are all empty are skipped; the others match when
			// getStrDrm contains the term as a case-sensitive substring, so "sea" matches
			// "seaside".
			if (item.getStrKeyword_1().equals("") && item.getStrKeyword_2().equals("") && item.getStrKeyword_3().equals("")) {
				// keyword_1 ~ 3이 다 비어있다면 패스
			} else {
				// 검색하고자 하는 문자열이 비교 문자열에 포함되는지 체크
				if (item.getStrDrm().contains(keyword)) {
					mArrSearchPicture.add(item);
				}
			}
		}

		isSearch = true;
		((GalleryActivity) getActivity()).setSubTab(true);

		// The results replace the stored "PICTURE" list, so it follows what the grid shows.
		PrefManager.setValuePicture(getActivity(), "PICTURE", mArrSearchPicture);
		initList2(mArrSearchPicture);
	}

	/**
	 * Shows the groups in two columns and marks the grid as the keyword list; an empty list leaves
	 * the grid unchanged.
	 */
	public void initList(ArrayList<DrmKeywordItem> arrData) {
		if (arrData.size() > 0) {
			mGridView.setNumColumns(2);
			mAdapter = new DRMKeywordAdapter(getActivity(), R.layout.row_drm_keyword, arrData);
			mGridView.setAdapter(mAdapter);

			isDrmKeywordList = true;
		}
	}


	/**
	 * Shows pictures in four columns, or hides the grid and shows the empty-list text when there
	 * are none.
	 */
	private void initList2(ArrayList<PictureItem> arrData) {
		if (arrData.size() > 0) {
			mGridView.setVisibility(View.VISIBLE);
			mGridView.setNumColumns(4);
			mTv_ListEmpty.setVisibility(View.GONE);

			mAdapter2 = new GalleryGridAdapter(getActivity(), R.layout.row_picture, arrData);
			mGridView.setAdapter(mAdapter2);

			isDrmKeywordList = false;
		} else {
			mGridView.setVisibility(View.GONE);
			mTv_ListEmpty.setVisibility(View.VISIBLE);
		}
	}

	public boolean isDrmKeywordList() {
		return isDrmKeywordList;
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

	/**
	 * 사진을 선택했을 때
	 * @param flag
	 */
	public void setPicSelect(boolean flag) {
		isPicSelect = flag;
		cnt = 0;

		if (flag) {
			// 선택 상태를 모두 해제하고 체크박스를 보이게 함
			for (int i = 0; i < mArrDrmKeyword.size(); i++) {
				for (int j = 0; j < mArrDrmKeyword.get(i).getArrPicture().size(); j++) {
					mArrDrmKeyword.get(i).getArrPicture().get(j).setIsSelect(0);
					mArrDrmKeyword.get(i).getArrPicture().get(j).setSelectPos(0);
					mArrDrmKeyword.get(i).getArrPicture().get(j).setIsCheckBoxSelect(1);
				}
			}

			mAdapter2.notifyDataSetChanged();
		} else {
			for (int i = 0; i < mArrDrmKeyword.size(); i++) {
				for (int j = 0; j < mArrDrmKeyword.get(i).getArrPicture().size(); j++) {
					mArrDrmKeyword.get(i).getArrPicture().get(j).setIsSelect(0);
					mArrDrmKeyword.get(i).getArrPicture().get(j).setSelectPos(0);
					mArrDrmKeyword.get(i).getArrPicture().get(j).setIsCheckBoxSelect(0);
				}
			}

			mAdapter2.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_drm_keyword_tag_1:
			case R.id.tv_drm_keyword_tag_2:
			case R.id.tv_drm_keyword_tag_3:
			case R.id.tv_drm_keyword_tag_4:
			case R.id.tv_drm_keyword_tag_5:
				// The tag is the slot index set in makeTag; the cursor is moved to the end of the
				// copied text before searching.
				int pos = (Integer) v.getTag();
				mEt_Search.setText(mTv_Tag[pos].getText().toString());
				int len = mEt_Search.length();
				Selection.setSelection(mEt_Search.getText(), len);
				loadSearch(mEt_Search.getText().toString());
				break;
			case R.id.ib_custom_search_done:
				loadSearch(mEt_Search.getText().toString());
				break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 검색 키패드 클릭한 경우 (완료버튼 클릭 시)
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			loadSearch(mEt_Search.getText().toString());
		}

		return false;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		// Type codes that tell the listener whether it received a group's pictures or the current
		// selection.
		final int TYPE_DRM = 100;
		final int TYPE_KEYWORD = 300;

		// 키워드 Grid List 클릭 시
		if (isDrmKeywordList) {

			isSearch = false;
			((GalleryActivity) getActivity()).setSubTab(true);

			// A group tap switches the grid to that group's pictures and clears the keyword-list
			// flag.
			initList2(mArrDrmKeyword.get(position).getArrPicture());

			// DRM Select를 위해 일부러 PrefManager세팅해준다.
			if(mArrSearchPicture != null) mArrSearchPicture.clear();
			// Points at the group's own list rather than a copy, so later selection changes edit
			// the group's items.
			mArrSearchPicture = mArrDrmKeyword.get(position).getArrPicture();
			cnt = 0;
			PrefManager.setValuePicture(getActivity(), "PICTURE", mArrSearchPicture);

			mListener.onFragmentClick(TYPE_KEYWORD, mArrSearchPicture);

		} else  if (isPicSelect){

			// Deselect and renumber. If A=1, B=2 and C=3 are selected and B (pos 2) is deselected,
			// B is cleared first, so only C (3 ≥ 2) drops to 2; cnt goes from 3 to 2.
			if (mArrSearchPicture.get(position).getIsSelect() == 1){
				int pos = mArrSearchPicture.get(position).getSelectPos();
				mArrSearchPicture.get(position).setIsSelect(0);
				mArrSearchPicture.get(position).setSelectPos(0);
				mArrSearchPicture.get(position).setIsCheckBoxSelect(1);

				// pos 이상인 선택 순서만 1 감소 시켜줌
				for (int i = 0; i < mArrSearchPicture.size(); i++) {
					int selectPos = mArrSearchPicture.get(i).getSelectPos();
					if (mArrSearchPicture.get(i).getIsSelect() == 1 && pos <= selectPos) {
						mArrSearchPicture.get(i).setSelectPos(selectPos - 1);
					}
				}

				cnt--;
			}else{
				// Select: the picture gets order cnt+1 and its plain checkbox flag is turned off.
				mArrSearchPicture.get(position).setIsSelect(1);
				mArrSearchPicture.get(position).setIsCheckBoxSelect(0);
				cnt++;
				mArrSearchPicture.get(position).setSelectPos(cnt);
			}

			mAdapter2.notifyDataSetChanged();

			// Collects the selected pictures in grid order, not selection order, and sends them to
			// the listener.
			ArrayList<PictureItem> selectItem = new ArrayList<>();

			// 선택한 사진만 넘겨주기
			for(int i = 0; i < mArrSearchPicture.size(); i++) {
				if (mArrSearchPicture.get(i).getIsSelect() == 1) {
					selectItem.add(mArrSearchPicture.get(i));
				}
			}

			mListener.onFragmentClick(TYPE_DRM, selectItem);

		} else {
			// With no selection mode active, a tap opens the slideshow over the current list at
			// the tapped index.
			Intent intent = new Intent(getActivity(), PictureSlideShow.class);
			intent.putExtra("PICTURE", mArrSearchPicture);
			intent.putExtra("PIC_INDEX", position);
			intent.putExtra("TYPE", "GALLERY");
			startActivity(intent);
		}
	}



}
