/*
 * Lists pictures grouped by their three keywords in a two-column grid, and switches to a
 * four-column picture grid for a search or a tapped group. onAttach keeps the DRMActivity and
 * loads Config. onCreateView binds the views, shows recent keywords as tags through makeTag and
 * starts loadData, which groups the pictures on a worker thread and binds StoryRoomKeywordAdapter.
 * A search from the button, the keyboard search action or a tag goes through loadSearch: it
 * records the keyword, keeps pictures whose getStrDrm contains it, stores them in the "PICTURE"
 * preference and reports them to the host. isDrmKeywordList tells onItemClick which grid is shown,
 * so a tap either opens a group's pictures or opens a picture's detail screen.
 */
package com.calladex.cloud.fragment;

import android.annotation.SuppressLint;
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
import com.calladex.cloud.activity.IndividualPhotoDetailActivity;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.activity.TakePhotoActivity;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.DrmKeywordItem;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.StoryRoomItem;
import com.calladex.cloud.dialog.LoadingDialog;
import com.calladex.cloud.fragment.adapter.GalleryGridAdapter;
import com.calladex.cloud.fragment.adapter.StoryRoomKeywordAdapter;
import com.bramerel.config.Config;
import com.bramerel.helper.PrefManager;
import com.bramerel.util.DatabaseManager;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONException;

public class StoryRoomKeywordFragment extends DRMFragment implements TextWatcher,
        TextView.OnEditorActionListener,
        View.OnClickListener,
        AdapterView.OnItemClickListener {

    private DRMActivity mActivity;
    private ImageButton mIb_Search;
    private EditText mEt_Search;
    /**
     * Full picture list that groups and searches are built from; it is an empty list from onCreate
     * until loadData replaces it.
     */
    private ArrayList<PictureItem> mArrPicture;
    /**
     * Keyword groups rebuilt by each loadData, one group for each distinct triple of keywords.
     */
    private ArrayList<DrmKeywordItem> mArrDrmKeyword;
    private LinearLayout mLl_KeywordTag;
    private TextView mTv_ListEmpty;
    private GridView mGridView;

    //태그 관련
    private TextView[] mTv_Tag = new TextView[5];
    /**
     * Index of the matching group found in loadData's inner loop; onClick declares its own local
     * of the same name.
     */
    private int pos = 0;
    private int[] id_Tv = new int[]
            {
                    R.id.tv_drm_keyword_tag_1,
                    R.id.tv_drm_keyword_tag_2,
                    R.id.tv_drm_keyword_tag_3,
                    R.id.tv_drm_keyword_tag_4,
                    R.id.tv_drm_keyword_tag_5,
            };
    /**
     * Only meaningful right after loadData's inner loop, which sets it for the last group it
     * compared.
     */
    private boolean isLikeKeyword = false;
    /**
     * True while the keyword-group grid is bound, false once initList2 binds a non-empty picture
     * list.
     */
    private boolean isDrmKeywordList = false;
    private boolean isPicSelect = false;
    private boolean isSearch = false;

    /**
     * Pictures currently shown in the four-column grid; the detail screen receives this list, so
     * PIC_INDEX indexes it.
     */
    private ArrayList<PictureItem> mArrSearchPicture;
    private GalleryGridAdapter mAdapter2;
    private StoryRoomItem mStoryRoom;
    private StoryRoomKeywordAdapter mAdapter;
    private OnFragmentClickListener mListener;
    private LoadingDialog dlgLoading = null;


    private Button drmBtnTest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with an empty list so loadData's loop still runs if the preference read throws on
        // the first load.
        mArrPicture = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drm_keyword, container, false);
        mLl_KeywordTag = (LinearLayout) view.findViewById(R.id.ll_drm_keyword_tag);
        mGridView = (GridView) view.findViewById(R.id.gv_drm_keyword_list);

        // id_Tv and mTv_Tag both hold five entries and match by index.
        for (int i = 0; i < id_Tv.length; i++) {
            mTv_Tag[i] = (TextView) view.findViewById(id_Tv[i]);
        }

        mTv_ListEmpty = (TextView) view.findViewById(R.id.tv_list_empty);
        mEt_Search = (EditText) view.findViewById(R.id.et_custom_search);
        mIb_Search = (ImageButton) view.findViewById(R.id.ib_custom_search_done);

        mEt_Search.setText("");
        mEt_Search.setHint("키워드를 입력하세요.");
        mEt_Search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEt_Search.addTextChangedListener(this);

        //기능 테스트용
        drmBtnTest = (Button) view.findViewById(R.id.drm_camera_test);
        drmBtnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _v) {
                mActivity.startActivity(new Intent(mActivity, TakePhotoActivity.class));
                Toast.makeText(mActivity, "Drm Camera Test", Toast.LENGTH_SHORT).show();
            }
        });


        // makeTag reads keywords through mActivity, which onAttach has already set by the time
        // this runs.
        makeTag();
        loadData();


        mGridView.setOnItemClickListener(this);   //각 키워드별 gridView 불러오기
        mEt_Search.setOnEditorActionListener(this);   // 키워드 등록
        mIb_Search.setOnClickListener(this);   // 돋보기 눌렀을때 해당 EditText안에 키워드 등록
        return view;
    }

    public void initSearch() {
        // Only clears the text; the grid keeps whatever it shows.
        mEt_Search.setText("");
    }

    //저장된 검색 키워드 중 마지막 5개까지 태그로 표시
    private void makeTag() {
        ArrayList<String> listTag = new ArrayList<>();
        // The saved keywords replace the empty list created above.
        listTag = Config.getSelectDRMKeyword(new DatabaseManager(mActivity));
        if (listTag.size() == 0)  //저장된 키워드가 없으면 사라지기
        {
            mLl_KeywordTag.setVisibility(View.GONE);
            for (int i = 0; i < id_Tv.length; i++)
                mTv_Tag[i].setVisibility(View.GONE);
        } else  //키워드가 있으면 보여지기
        {
            mLl_KeywordTag.setVisibility(View.VISIBLE);
            //태그 뷰가 5개뿐이므로 5개보다 많으면 마지막 5개만 보여주기
            if (listTag.size() > 5) {
                // Every view is hidden first, so a view left over from an earlier, longer tag list
                // does not keep its old text.
                for (int i = 0; i < id_Tv.length; i++)
                    mTv_Tag[i].setVisibility(View.INVISIBLE);
                // With seven saved keywords, first is 2, and keywords 2 to 6 fill tag views 0 to
                // 4. Each view's tag holds its view index for onClick.
                int first = listTag.size() - 5;
                for (int i = first; i < listTag.size(); i++) {
                    mTv_Tag[i - first].setVisibility(View.VISIBLE);
                    mTv_Tag[i - first].setText(listTag.get(i));
                    mTv_Tag[i - first].setTag(i - first);
                    mTv_Tag[i - first].setOnClickListener(this);
                }
            } else  //5개 이하면 있는 만큼만 보여주기
            {
                for (int i = 0; i < id_Tv.length; i++)
                    mTv_Tag[i].setVisibility(View.INVISIBLE);
                // With three keywords, views 0 to 2 are filled and views 3 and 4 stay invisible.
                for (int i = 0; i < listTag.size(); i++) {
                    mTv_Tag[i].setVisibility(View.VISIBLE);
                    mTv_Tag[i].setText(listTag.get(i));
                    mTv_Tag[i].setTag(i);
                    mTv_Tag[i].setOnClickListener(this);
                }
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a DRMActivity, otherwise this cast throws ClassCastException.
        mActivity = (DRMActivity) activity;
        // Loads Config before makeTag reads the saved keywords from it.
        Config.loadAll(new DatabaseManager(mActivity));
        if (activity instanceof OnFragmentClickListener) {
            mListener = (OnFragmentClickListener) activity;
        }
    }

    /**
     * Starts a new group keyed by the picture's three keywords, with that picture as its first
     * member.
     */
    private void addDrmKeyword(PictureItem pictureItem) {
        ArrayList<PictureItem> newArrPictureItem = new ArrayList<>();
        newArrPictureItem.add(pictureItem);
        DrmKeywordItem newDrmKeywordItem = new DrmKeywordItem(pictureItem.getStrKeyword_1(),
                pictureItem.getStrKeyword_2(),
                pictureItem.getStrKeyword_3(),
                newArrPictureItem);
        mArrDrmKeyword.add(newDrmKeywordItem);
    }

    //저장된 사진 데이터 불러오기 및 키워드별 묶기
    @SuppressLint("StaticFieldLeak")
    public void loadData() {
        isSearch = false;
        // onPreExecute and onPostExecute run on the UI thread; doInBackground runs on a worker
        // thread.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dlgLoading = new LoadingDialog(getActivity());
                dlgLoading.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    // mStoryRoom is set here and later passed to the detail screen by onItemClick.
                    mStoryRoom = bundle.getParcelable("STORY_ROOM");
                }

                try {
                    // The full list is the host's "PICTURE" argument; searches and group taps
                    // narrow the "PICTURE" preference to their pictures, so that is read only when
                    // the host passes no list. If the read throws, mArrPicture keeps its previous
                    // value, the empty list from onCreate on the first load.
                    ArrayList<PictureItem> arrFull = bundle != null ? bundle.<PictureItem>getParcelableArrayList("PICTURE") : null;
                    mArrPicture = arrFull != null ? arrFull : PrefManager.getValuePicture(getActivity(), "PICTURE");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Pictures whose three keywords all equal a group's keywords join the first such
                // group. For example, (a,b,c), (a,b,c), (a,b,d) give two groups holding two
                // pictures and one picture.
                mArrDrmKeyword = new ArrayList<>();
                for (int i = 0; i < mArrPicture.size(); i++) {
                    PictureItem pictureItem = mArrPicture.get(i);
                    if (i == 0) {
                        // 여기서 DRM 키워드 관리
                        addDrmKeyword(pictureItem);
                    } else {
                        // Always true for every picture after the first, since the first picture
                        // has already added a group.
                        if (mArrDrmKeyword.size() > 0) {
                            for (int j = 0; j < mArrDrmKeyword.size(); j++) {
                                DrmKeywordItem drmKeywordItem = mArrDrmKeyword.get(j);
                                if (drmKeywordItem.getStrKeyword_1().equals(pictureItem.getStrKeyword_1()) &&
                                    drmKeywordItem.getStrKeyword_2().equals(pictureItem.getStrKeyword_2()) &&
                                    drmKeywordItem.getStrKeyword_3().equals(pictureItem.getStrKeyword_3())) {
                                    isLikeKeyword = true;
                                    pos = j;
                                    break;
                                } else {
                                    isLikeKeyword = false;
                                }
                            }
                            if (isLikeKeyword) {
                                mArrDrmKeyword.get(pos).getArrPicture().add(pictureItem);
                            } else {
                                addDrmKeyword(pictureItem);
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Dismisses only a dialog still showing, and clears the field so the next load
                // creates a new dialog.
                if (dlgLoading != null && dlgLoading.isShowing()) {
                    dlgLoading.dismiss();
                    dlgLoading = null;
                }
                // Binding happens here on the UI thread; with no groups, the grid keeps its
                // earlier adapter.
                initList(mArrDrmKeyword);
            }
        };
        task.execute();
    }

    //Tag와 검색 동일 그걸 매칭
    private void loadSearch(String strSearch) {
        //현재 검색할 키워드 존재 여부 확인.

        ArrayList<String> listTemp = new ArrayList<>();
        listTemp = Config.getSelectDRMKeyword(new DatabaseManager(mActivity));
        boolean isExist = false;
        // An exact equals match keeps the same keyword from being stored twice.
        for (int i = 0; i < listTemp.size(); i++) {
            if (listTemp.get(i).equals(strSearch)) {
                isExist = true;
                break;
            }
        }

        //만약에 해당 키워드가 존재 하지 않는다면 그대로 삽입하기
        if (!isExist)
            Config.setInsertDRMKeyword(new DatabaseManager(mActivity), mEt_Search.getText().toString());

        //위에서 DB작업이 전부 완료된후 makeTag()를 해야 제대로 동작
        makeTag();
        // A fresh list for each search, so the list from the last search or group tap is not
        // changed.
        mActivity.hideKeyboard();
        mArrSearchPicture = new ArrayList<>();

        for (int i = 0; i < mArrPicture.size(); i++) {
            PictureItem pictureItem = mArrPicture.get(i);
            // Only pictures with at least one non-empty keyword are candidates. An empty search
            // string matches all of them, because contains("") is true.
            if (!pictureItem.getStrKeyword_1().equals("") ||
                    !pictureItem.getStrKeyword_2().equals("") ||
                    !pictureItem.getStrKeyword_3().equals("")) {
                if (pictureItem.getStrDrm().contains(strSearch)) {
                    mArrSearchPicture.add(pictureItem);
                }
            }
        }

        // 검색 기능은 여기서만 해당해야 한다.
        isSearch = true;

        // 검색 결과를 저장한다.
        PrefManager.setValuePicture(getActivity(), "PICTURE", mArrSearchPicture);

        // The host is given the result before the grid rebinds to it.
        mListener.onFragmentClick(GlobalConst.TYPE_KEYWORD, mArrSearchPicture);
        initList2(mArrSearchPicture);
    }

    public void initList(ArrayList<DrmKeywordItem> arrDrmKeywordItem) {
        if (arrDrmKeywordItem.size() > 0) {
            // Two columns for keyword groups; an empty list leaves the grid and the flag
            // unchanged.
            mGridView.setNumColumns(2);
            mAdapter = new StoryRoomKeywordAdapter(getActivity(), R.layout.row_drm_keyword, arrDrmKeywordItem);
            mGridView.setAdapter(mAdapter);
            isDrmKeywordList = true;
        }
    }

    /**
     * An empty list hides the grid and shows the empty-list text, but leaves isDrmKeywordList as
     * it was.
     */
    private void initList2(ArrayList<PictureItem> arrPicture) {
        if (arrPicture.size() > 0) {
            mGridView.setVisibility(View.VISIBLE);
            // Four columns for single pictures.
            mGridView.setNumColumns(4);
            mTv_ListEmpty.setVisibility(View.GONE);
            mAdapter2 = new GalleryGridAdapter(getActivity(), R.layout.row_picture, arrPicture);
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

    /**
     * Resets the selection fields of every picture in every group and toggles its checkbox flag.
     * Group members are the same PictureItem objects as mArrPicture and so as search results from
     * the same load, which lets the picture grid adapter mArrPicture2 from initList2 see the
     * change when notified.
     */
    public void setPicSelect(boolean isPicSelect) {
        this.isPicSelect = isPicSelect;
        //체크박스 등장.
        if (isPicSelect) {
            for (int i = 0; i < mArrDrmKeyword.size(); i++) {
                for (int j = 0; j < mArrDrmKeyword.get(i).getArrPicture().size(); j++) {
                    mArrDrmKeyword.get(i).getArrPicture().get(j).setIsSelect(0);
                    mArrDrmKeyword.get(i).getArrPicture().get(j).setSelectPos(0);
                    mArrDrmKeyword.get(i).getArrPicture().get(j).setIsCheckBoxSelect(1);
                }
            }
            //checkbox 등장해달라고 adapter에 상태전달
            mAdapter2.notifyDataSetChanged();
        } else {
            for (int i = 0; i < mArrDrmKeyword.size(); i++) {
                for (int j = 0; j < mArrDrmKeyword.get(i).getArrPicture().size(); j++) {
                    mArrDrmKeyword.get(i).getArrPicture().get(j).setIsSelect(0);
                    mArrDrmKeyword.get(i).getArrPicture().get(j).setSelectPos(0);
                    mArrDrmKeyword.get(i).getArrPicture().get(j).setIsCheckBoxSelect(0);
                }
            }
            //checkbox사라져달라고 adapter에 상태전달
            mAdapter2.notifyDataSetChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // The search button and the five tag views all share this handler.
        switch (v.getId()) {
            case R.id.ib_custom_search_done:
                loadSearch(mEt_Search.getText().toString());
                break;
            case R.id.tv_drm_keyword_tag_1:
            case R.id.tv_drm_keyword_tag_2:
            case R.id.tv_drm_keyword_tag_3:
            case R.id.tv_drm_keyword_tag_4:
            case R.id.tv_drm_keyword_tag_5:
                // The tag is the view index, 0 to 4, set in makeTag.
                int pos = (int) v.getTag();
                mEt_Search.setText(mTv_Tag[pos].getText().toString());
                int editPos = mEt_Search.length();
                // Moves the cursor to the end of the inserted keyword.
                Selection.setSelection(mEt_Search.getText(), editPos);
                loadSearch(mEt_Search.getText().toString());
                break;
        }
    }


    //검색 완료 후 엔터
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false also lets the editor run its default handling for the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            loadSearch(mEt_Search.getText().toString());
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 클릭 시 해당 위치에 맞는 사진 나열. // isPicSelect상태 고려 해야됨.
        // isPicSelect는 해당 규칙 작업 수행시 on, off
        if (isDrmKeywordList) {  //rule list가 나열중
            // Shows the tapped group's pictures, then makes that group's own list the current
            // result list without copying it.
            isSearch = false;
            initList2(mArrDrmKeyword.get(position).getArrPicture());
            if (mArrSearchPicture != null) {
                mArrSearchPicture.clear();
            }
            mArrSearchPicture = mArrDrmKeyword.get(position).getArrPicture();
            mListener.onFragmentClick(GlobalConst.TYPE_KEYWORD, mArrSearchPicture);
        } else if (!isPicSelect) {  //그리드에 사진이 나열중 && 사진 선택 모드가 아님
            // 개별 사진 상세보기에 대한 Intent
            Intent intent = new Intent(getActivity(), IndividualPhotoDetailActivity.class);
            // PIC_INDEX is the grid position, which indexes mArrSearchPicture, the list the
            // picture grid is showing.
            intent.putExtra("PICTURE", mArrSearchPicture);
            intent.putExtra("STORY_ROOM", mStoryRoom);
            intent.putExtra("PIC_INDEX", position);
            startActivity(intent);
        }
    }
}
