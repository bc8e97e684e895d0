/*
 * Drives the first step of creating or editing a photo room: the user names it, chooses public or
 * private, chooses free or a ticket price from 1 to 5, and selects photos from one of three
 * storages. Photos load asynchronously, either from the device (DRM folder or gallery) through
 * LoadPhotoListTask or page by page for the default room through GetPhotoListTask. Each batch is
 * appended to mPhotos, while addToDateHeaders builds matching date groups in mDateHeaders. Two
 * adapters read those shared lists, a flat grid and a date-grouped sticky-header grid, and usually
 * only the visible one is refreshed. Picks collect in mSelectedPhotos until the top-right button
 * checks the form, merges them into mModifyRoomInfo and opens ModifyRoom2Activity.
 */
package com.calladex.cloud.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioButton;

import com.calladex.cloud.common.GlobalFunc;
import com.calladex.cloud.data.BasePhotoInfo;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.data.GalleryDateInfo;
import com.calladex.cloud.data.GalleryPhotoInfo;
import com.calladex.cloud.data.ModifyRoomInfo;
import com.calladex.cloud.net.GetPhotoListTask;
import com.calladex.cloud.view.TopActionBar;
import com.calladex.cloud.view.cell.GalleryDateCell;
import com.calladex.cloud.view.cell.GalleryPhotoCell;
import com.calladex.photo.task.LoadPhotoListTask;
import com.google.gson.Gson;
import com.bramerel.config.Config;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the check listener for its own public radio button, free radio button and date check
 * box, and dispatches them by view id in onCheckedChanged.
 */
public class ModifyRoom1Activity extends DRMActivity implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Holds the photos picked on this screen, keyed by the photo's hashCode(). The same key is
     * looked up in mModifyRoomInfo.selectedPhotos to mark photos the room already holds, and the
     * two maps merge by that key in onTopRightClick.
     */
    HashMap<Integer, GalleryPhotoInfo> mSelectedPhotos = new HashMap<>();
    ModifyRoomInfo mModifyRoomInfo;

    /**
     * Sets the current photo source. loadPhotos branches on it, and each load callback checks it
     * again to drop results from a source that is no longer selected.
     */
    int mStorage = BasePhotoInfo.GALLERY;
    boolean mPhotoDate = false;
    /**
     * Search text passed to both loaders. An empty string is the default.
     */
    String mKeyword = "";

    GridPhotoAllAdapter mAllAdapter;
    SVGPhotoDateAdapter mDateAdapter;

    /**
     * Single photo list shared by both adapters. Positions in it are the indices stored in every
     * GalleryDateInfo.
     */
    ArrayList<GalleryPhotoInfo> mPhotos = new ArrayList<>();
    /**
     * Date groups over mPhotos in list order. They stay in step with it because every append goes
     * through addToDateHeaders first.
     */
    ArrayList<GalleryDateInfo> mDateHeaders = new ArrayList<>();

    /**
     * Room index taken from the intent, or 0 when absent. It picks the storage menu order, is sent
     * to GetPhotoListTask and is forwarded to the next step.
     */
    int mDefaultRoomIdx = 0;

    /**
     * Menu labels, parallel to storageItems: the label at index i selects the storage code at the
     * same index.
     */
    String[] storageNames = new String[] { "DRM폴더", "마이클라우드", "갤러리"};
    int[] storageItems = { BasePhotoInfo.DRM_FOLDER, BasePhotoInfo.DEFAULT_ROOM, BasePhotoInfo.GALLERY };

    GridView mGVPhotosAll;
    StickyGridHeadersGridView mSGVPhotosDate;

    // 자기 방에 사진추가하고 선택할때
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_room_1);

        mDefaultRoomIdx = getIntent().getIntExtra("DefaultRoomIdx", 0);

        mModifyRoomInfo = getIntent().getParcelableExtra("RoomInfo");
        // Without a room in the intent, a new ModifyRoomInfo is edited, so the rest of the screen
        // always has a room to read and write.
        if (mModifyRoomInfo == null) {
            mModifyRoomInfo = new ModifyRoomInfo();
        }

        if (Config.IS_TEST)
        {
            this.setTextOfView(R.id.edt_room_name, "OK");
        }

        // Room index 0 puts the gallery first in the menu, matching the default mStorage of
        // GALLERY.
        if (mDefaultRoomIdx == 0) {
            storageNames = new String[]{"갤러리", "마이클라우드", "DRM폴더"};
            storageItems = new int[]{BasePhotoInfo.GALLERY, BasePhotoInfo.DEFAULT_ROOM, BasePhotoInfo.DRM_FOLDER};
        }

        mGVPhotosAll = (GridView) findViewById(R.id.gv_photos_all);
        mSGVPhotosDate = (StickyGridHeadersGridView) findViewById(R.id.sgv_photos_date);

        // Scales the spacing resource by ResolutionSet.fXpro and rounds. For example, 4 × 1.5 =
        // 6.0, plus 0.50001 gives 6; 3 × 1.5 = 4.5, plus 0.50001 gives 5.00001, which also gives
        // 5.
        int nSpaceSize = (int)(getResources().getInteger(R.integer.grid_item_spacing) * ResolutionSet.fXpro + 0.50001);

        mSGVPhotosDate.setHorizontalSpacing(nSpaceSize);
        mSGVPhotosDate.setVerticalSpacing(nSpaceSize);
        mGVPhotosAll.setHorizontalSpacing(nSpaceSize);
        mGVPhotosAll.setVerticalSpacing(nSpaceSize);

        // Both grids get their adapters here. Each adapter reads mPhotos directly, so later loads
        // only need notifyDataSetChanged.
        mAllAdapter = new GridPhotoAllAdapter(this);
        mDateAdapter = new SVGPhotoDateAdapter(this);
        mGVPhotosAll.setAdapter(mAllAdapter);
        mSGVPhotosDate.setAdapter(mDateAdapter);
        // Date headers scroll with the grid instead of pinning to the top.
        mSGVPhotosDate.setAreHeadersSticky(false);

        // Runs before the listeners are attached, so the checks it sets trigger no
        // onCheckedChanged call, which would otherwise reset the price or open the price picker.
        initWithRoomInfo();

        ((RadioButton)this.findViewById(R.id.rb_public)).setOnCheckedChangeListener(this);
        ((RadioButton)this.findViewById(R.id.rb_free)).setOnCheckedChangeListener(this);
        ((CheckBox)this.findViewById(R.id.cb_view_date)).setOnCheckedChangeListener(this);

        // The default room has a fixed name and can change neither visibility nor price, so those
        // controls are disabled and the room-info block is hidden. Other rooms hide the
        // my-photoroom block instead.
        if (mModifyRoomInfo.isDefault())
        {
            this.setTextOfView(R.id.edt_room_name, "My photocloud");
            this.setEnabledView(R.id.edt_room_name, false);

            this.setEnabledView(R.id.rb_public, false);
            this.setEnabledView(R.id.rb_private, false);
            this.setEnabledView(R.id.rb_free, false);
            this.setEnabledView(R.id.rb_not_free, false);

            this.setVisibleView(R.id.layout_room_info, false);
        }
        else
        {
            this.setVisibleView(R.id.layout_my_photoroom, false);
        }

        // Starts the first load for the initial storage. onRestoreInstanceState cancels it if
        // saved state is restored.
        loadPhotos();

        // Applies ResolutionSet scaling to the whole content view once the layout has been
        // configured.
        ResolutionSet._instance.iterateChild(findViewById(android.R.id.content));

        ((TopActionBar)this.findViewById(R.id.top_action_bar)).StartRightAnimation();
    }

    // Room 정보로 화면 초기화
    void initWithRoomInfo()
    {
        this.setTextOfView(R.id.edt_room_name, mModifyRoomInfo.strRoomName);

        this.setCheckedView(R.id.rb_public, mModifyRoomInfo.isPublic());
        this.setCheckedView(R.id.rb_private, !mModifyRoomInfo.isPublic());

        this.setCheckedView(R.id.rb_free, mModifyRoomInfo.isFree());
        this.setCheckedView(R.id.rb_not_free, !mModifyRoomInfo.isFree());
        // The price is kept as text and read back with Integer.parseInt in onTopRightClick.
        this.setTextOfView(R.id.tv_enter_price, mModifyRoomInfo.nEnterPrice + "");

        // The price row is visible only for paid rooms.
        this.setVisibleView(R.id.layout_enter_price, !mModifyRoomInfo.isFree());

        // Public rooms lock the free/paid choice, the same as onCheckedChanged does when rb_public
        // becomes checked later.
        if (mModifyRoomInfo.isPublic())
        {
            this.setEnabledView(R.id.rb_free, false);
            this.setEnabledView(R.id.rb_not_free, false);
        }
    }

    // 넥스트 단계로 넘어갈수 있는가를 돌려준다.
    boolean CanGoToTheNextStep()
    {
        // Runs the same three checks as onTopRightClick, in the same order but without toasts. The
        // result only decides whether to animate the top bar's right button.
        String strRoomName = getTextOfView(R.id.edt_room_name);
        if (strRoomName.equals("")) {
            return false; // 이름을 입력하지않았다면
        }

        // Any one source of photos is enough: new picks, a nonzero photo count on the room, or
        // photos already registered in it.
        if (mSelectedPhotos.size() == 0 &&
                mModifyRoomInfo.nPhotoCount == 0 &&
                mModifyRoomInfo.selectedPhotos.size() == 0) {
            return false; // 사진이 선택된 상태가 아니라면
        }

        String strEnterPrice = getTextOfView(R.id.tv_enter_price);
        if (strEnterPrice.equals("")) {
            return false;
        }

        return true;
    }

    @Override
    public void onTopRightClick(View v)
    {
        // Each failed check shows a toast and returns before anything is written into
        // mModifyRoomInfo.
        String strRoomName = getTextOfView(R.id.edt_room_name);
        if (strRoomName.equals("")) {
            showToast("사진방제목을 입력하세요.");
            return; // 이름을 입력하지않았다면
        }

        if (mSelectedPhotos.size() == 0 &&
                mModifyRoomInfo.nPhotoCount == 0 &&
                mModifyRoomInfo.selectedPhotos.size() == 0) {
            showToast("사진방에 등록할 사진을 선택하세요.");
            return; // 사진이 선택된 상태가 아니라면
        }

        String strEnterPrice = getTextOfView(R.id.tv_enter_price);
        if (strEnterPrice.equals("")) {
            showToast("입장권을 선택하세요.");
            return;
        }

        // Form values are copied into the room only after every check has passed, so the price
        // text here is non-empty.
        mModifyRoomInfo.nEnterPrice = Integer.parseInt(strEnterPrice);
        mModifyRoomInfo.strRoomName = strRoomName;
        mModifyRoomInfo.setPublic(isCheckedView(R.id.rb_public));

        // Merges the new picks into the room's selection; a key already present is replaced by the
        // newly picked photo.
        mModifyRoomInfo.selectedPhotos.putAll(mSelectedPhotos);

        startActivity(new Intent(this, ModifyRoom2Activity.class)
                .putExtra("RoomInfo", mModifyRoomInfo)
                .putExtra("DefaultRoomIdx", mDefaultRoomIdx));
    }

    // 검색하기
    public void onSearchKey(View v)
    {
        // A new search starts from an empty list. Clearing both lists and refreshing both adapters
        // first keeps the grids from showing old items, and loadPhotos cancels the previous load.
        mKeyword = getTextOfView(R.id.edt_search_drm_keyword);

        mPhotos.clear();
        mDateHeaders.clear();
        mAllAdapter.notifyDataSetChanged();
        mDateAdapter.notifyDataSetChanged();

        loadPhotos();
    }

    // 입장권 가격
    public void onPriceSelect(View v)
    {
        // Offers ticket prices 1 to 5. The choice is written as text to tv_enter_price, where
        // onTopRightClick parses it.
        final String[] arrays = new String[] { "1", "2", "3", "4", "5" };
        new AlertDialog.Builder(this).setItems(arrays, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                setTextOfView(R.id.tv_enter_price, arrays[i]);
            }
        }).create().show();
    }

    // 저장소 선택, 바뀌면 사진을 다시 로드한다.
    public void onStorageSelect(View v)
    {
        new AlertDialog.Builder(this).setItems(storageNames, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                setTextOfView(R.id.btn_storage, storageNames[i]);

                // Picking the current source again only relabels the button. A different source
                // clears the lists and reloads, the same as onSearchKey.
                if (mStorage != storageItems[i])
                {
                    mStorage = storageItems[i];

                    mPhotos.clear();
                    mDateHeaders.clear();
                    mAllAdapter.notifyDataSetChanged();
                    mDateAdapter.notifyDataSetChanged();

                    loadPhotos();
                }
            }
        }).create().show();
    }

    // 모두 선택
    public void onSelectAll(View v)
    {
        // Selects every photo loaded so far; photos that arrive afterwards are not added.
        for (GalleryPhotoInfo galleryPhotoInfo : mPhotos){
            mSelectedPhotos.put(galleryPhotoInfo.hashCode(), galleryPhotoInfo);
        }

        // Refreshes only the visible grid. onCheckedChanged refreshes the other grid when it
        // becomes visible.
        if (mSGVPhotosDate.getVisibility() == View.VISIBLE) {
            mDateAdapter.notifyDataSetChanged();
        }
        else {
            mAllAdapter.notifyDataSetChanged();
        }

        if (CanGoToTheNextStep()) {
            ((TopActionBar)this.findViewById(R.id.top_action_bar)).StartRightAnimation();
        }
    }

    // 모두 선택 취소
    public void onDeselectAll(View v)
    {
        // Clears only the new picks; photos already in the room stay marked through
        // setAlreadySelected.
        mSelectedPhotos.clear();
        if (mSGVPhotosDate.getVisibility() == View.VISIBLE) {
            mDateAdapter.notifyDataSetChanged();
        }
        else {
            mAllAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the most recently started load, which is cancelled before the next one is started.
     */
    AsyncTask mLoadingTask;
    void loadPhotos()
    {
        if (mLoadingTask != null) {
            mLoadingTask.cancel(true);
        }

        // The DRM folder and the gallery load from the device; the default room is fetched page by
        // page, starting at page 0.
        if (mStorage == BasePhotoInfo.DRM_FOLDER || mStorage == BasePhotoInfo.GALLERY) {
            loadFromSDCard();
        }
        else {
            loadFromDefaultRoom(0);
        }
    }

    // 기기(DRM폴더, 갤러리)의 사진들을 로드한다.
    void loadFromSDCard()
    {
        if (mStorage == BasePhotoInfo.DEFAULT_ROOM) {
            return;
        }

        mLoadingTask = new LoadPhotoListTask(this, mKeyword, mStorage, new LoadPhotoListTask.onLoadPhotoListListner()
        {
            @Override
            public void onLoadPhotoList(ArrayList<GalleryPhotoInfo> pinfos, boolean bMoreExists)
            {
                // Drops the batch if the user switched to the default room while this load was
                // running.
                if (mStorage == BasePhotoInfo.DEFAULT_ROOM) {
                    return;
                }

                for (int i = 0; i < pinfos.size(); i++)
                {
                    GalleryPhotoInfo pinfo = pinfos.get(i);
                    // Grouped in arrival order, so a date group can run on across batches.
                    addToDateHeaders(pinfo, mPhotos.size());
                    // Appended only after addToDateHeaders, so the mPhotos.size() passed above is
                    // the index this photo takes.
                    mPhotos.add(pinfo);
                }

                // Refreshes only the grid that is showing; the other is refreshed when the date
                // check box switches grids.
                if (mSGVPhotosDate.getVisibility() == View.VISIBLE) {
                    mDateAdapter.notifyDataSetChanged();
                }
                else {
                    mAllAdapter.notifyDataSetChanged();
                }
            }
        }).execute(new String[0]);
    }

    /**
     * Groups the photo at nIndex of mPhotos by date: a new header starts whenever its date differs
     * from the photo before it, else the last header grows. nStartIndex is inclusive and nEndIndex
     * is exclusive. For dates A, A, B the headers are {start 0, end 2, count 2} and {start 2, end 3,
     * count 1}.
     */
    void addToDateHeaders(GalleryPhotoInfo pinfo, int nIndex)
    {
        // Index 0 always opens a group, which also keeps mPhotos.get(nIndex - 1) from reading
        // index -1. A new group starts with nSelected at 0, so its header shows as unselected.
        if (nIndex == 0 || !pinfo.hasSameDate(mPhotos.get(nIndex - 1)))
        {
            GalleryDateInfo dateInfo = new GalleryDateInfo();
            dateInfo.nPhotoCount = 1;
            dateInfo.nStartIndex = nIndex;
            dateInfo.nEndIndex = nIndex + 1;
            dateInfo.nSelected = 0;
            dateInfo.strDate = pinfo.getPhotoTaken();
            mDateHeaders.add(dateInfo);
        }
        else
        {
            // Photos arrive in order, so the last header is the group that ends at nIndex. Growing
            // nEndIndex keeps it exclusive: {start 5, end 7} becomes {start 5, end 8} for the
            // photo at index 7.
            GalleryDateInfo dateInfo = mDateHeaders.get(mDateHeaders.size() - 1);
            dateInfo.nPhotoCount++;
            dateInfo.nEndIndex++;
        }
    }

    void loadFromDefaultRoom(final int pageNo)
    {
        if (mStorage == BasePhotoInfo.DRM_FOLDER) {
            return;
        }

        // Requests one page of the default room's photos for the logged-in user, filtered by
        // mKeyword.
        mLoadingTask = new GetPhotoListTask(this, globalInfo.getUserInfo().nUserIdx, mDefaultRoomIdx, mKeyword, "", pageNo, false, new GetPhotoListTask.onGetPhotoListListner()
        {
            @Override
            public void onGetPhotoList(ArrayList<DRMPhotoInfo> drmPhotoInfos, boolean bMoreExists, int nPageNo)
            {
                // Drops the page if the user switched to a device storage meanwhile, which also
                // ends the paging.
                if (mStorage == BasePhotoInfo.DRM_FOLDER || mStorage == BasePhotoInfo.GALLERY) {
                    return;
                }

                for (int i = 0; i < drmPhotoInfos.size(); i++)
                {
                    // Copies each fetched photo into a GalleryPhotoInfo tagged DEFAULT_ROOM, so
                    // both adapters and the selection map handle one type whatever the source.
                    GalleryPhotoInfo pinfo = new GalleryPhotoInfo();

                    DRMPhotoInfo drmPhotoInfo = drmPhotoInfos.get(i);
                    pinfo.nStorage = BasePhotoInfo.DEFAULT_ROOM;
                    pinfo.dateTaken = drmPhotoInfo.dateTaken;
                    pinfo.dLatitude = drmPhotoInfo.dLatitude;
                    pinfo.dLongitude = drmPhotoInfo.dLongitude;
                    pinfo.lFilesize = drmPhotoInfo.lFilesize;
                    pinfo.nPhotoIdx = drmPhotoInfo.nPhotoIdx;
                    pinfo.strKeyword = drmPhotoInfo.strKeyword;
                    pinfo.strPhoto = drmPhotoInfo.strPhoto;

                    addToDateHeaders(pinfo, mPhotos.size());
                    mPhotos.add(pinfo);
                }

                if (mSGVPhotosDate.getVisibility() == View.VISIBLE) {
                    mDateAdapter.notifyDataSetChanged();
                }
                else {
                    mAllAdapter.notifyDataSetChanged();
                }

                // Fetches further pages by chaining: each callback starts the next page and
                // replaces mLoadingTask, so loadPhotos and onDestroy cancel the page in flight.
                // For three pages the calls are 0, 1 and 2, ending when bMoreExists is false.
                if (bMoreExists) {
                    loadFromDefaultRoom(pageNo + 1);
                }
            }
        }).execute();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean bChecked)
    {
        switch (compoundButton.getId())
        {
            case R.id.rb_free:
            {
                // A free room forces price 0 and hides the row. Switching to paid sets a starting
                // price of 1 and opens the price picker at once.
                if (bChecked) { // 무료인 경우
                    this.setVisibleView(R.id.layout_enter_price, false);
                    this.setTextOfView(R.id.tv_enter_price, "0");
                }
                else {
                    this.setVisibleView(R.id.layout_enter_price, true);
                    this.setTextOfView(R.id.tv_enter_price, "1");
                    // Passes null because onPriceSelect does not use its view argument.
                    onPriceSelect(null);
                }
            }
            break;

            case R.id.rb_public:
            {
                if (bChecked)
                {
                    // 공개일 경우 무료로 설정하게 한다.
                    this.setCheckedView(R.id.rb_free, true);
                    // The free/paid pair stays locked until rb_public loses its check.
                    this.setEnabledView(R.id.rb_free, false);
                    this.setEnabledView(R.id.rb_not_free, false);
                }
                else
                {
                    this.setEnabledView(R.id.rb_free, true);
                    this.setEnabledView(R.id.rb_not_free, true);
                }
            }
            break;

            case R.id.cb_view_date:
            {
                if (bChecked)
                {
                    // Refreshes the newly visible grid before showing it, because loads and
                    // selection changes refreshed only the grid that was showing. It then scrolls
                    // to the top when there are items.
                    mSGVPhotosDate.setVisibility(View.VISIBLE);
                    mGVPhotosAll.setVisibility(View.INVISIBLE);
                    mDateAdapter.notifyDataSetChanged();

                    if (mDateAdapter.getCount() > 0) {
                        mSGVPhotosDate.setSelection(0);
                    }
                }
                else
                {
                    mSGVPhotosDate.setVisibility(View.INVISIBLE);
                    mGVPhotosAll.setVisibility(View.VISIBLE);
                    mAllAdapter.notifyDataSetChanged();

                    if (mAllAdapter.getCount() > 0) {
                        mGVPhotosAll.setSelection(0);
                    }
                }
            }
            break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Reads back the keys written by onSaveInstanceState; the selection comes back from its
        // JSON string.
        mSelectedPhotos = GlobalFunc.getHashMapFromString(savedInstanceState.getString("PHOTO_MAP"));

        mStorage =  savedInstanceState.getInt("STORAGE");
        mPhotoDate = savedInstanceState.getBoolean("IS_PHOTO_DATE");
        mKeyword = savedInstanceState.getString("DRM_KEYWORD");

        mPhotos = savedInstanceState.getParcelableArrayList("DRM_PHOTOS");

        // The load started in onCreate is dropped; the restored list is shown instead and its date
        // headers are rebuilt with the same grouping as the loaders.
        if (mLoadingTask != null) {
            mLoadingTask.cancel(true);
        }
        mDateHeaders.clear();
        for (int i = 0; i < mPhotos.size(); i++)
        {
            addToDateHeaders(mPhotos.get(i), i);
        }
        mAllAdapter.notifyDataSetChanged();
        mDateAdapter.notifyDataSetChanged();

        // Called only after the fields and both adapters have been restored.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        // Stops any load still running when the activity is destroyed.
        if (mLoadingTask != null) {
            mLoadingTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Stores the selection map as a JSON string via Gson; onRestoreInstanceState parses it
        // back with GlobalFunc.getHashMapFromString.
        outState.putString("PHOTO_MAP", new Gson().toJson(mSelectedPhotos));

        outState.putInt("STORAGE", mStorage);
        outState.putBoolean("IS_PHOTO_DATE", mPhotoDate);
        outState.putString("DRM_KEYWORD", mKeyword);

        // Saves only the photos; date headers are derived and are rebuilt from them on restore.
        outState.putParcelableArrayList("DRM_PHOTOS", mPhotos);

        super.onSaveInstanceState(outState);
    }

    // Date Adapter
    class SVGPhotoDateAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter
    {
        Context mContext;
        public SVGPhotoDateAdapter(Context context)
        {
            mContext = context;
        }

        /**
         * The items are all of mPhotos, in order. The sticky grid splits them into sections with
         * getCountForHeader, and addToDateHeaders keeps the header counts summing to
         * mPhotos.size().
         */
        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are rebound as they are; only a newly created cell goes through
            // ResolutionSet scaling, once.
            GalleryPhotoCell galleryPhotoCell = (GalleryPhotoCell) convertView;
            if (galleryPhotoCell == null)
            {
                galleryPhotoCell = new GalleryPhotoCell(mContext);
                ResolutionSet._instance.iterateChild(galleryPhotoCell);
            }

            galleryPhotoCell.setInfo(mPhotos.get(position), mSelectedPhotos);
            // Photos already stored in the room are marked apart from new picks by looking up the
            // same hashCode key.
            galleryPhotoCell.setAlreadySelected(mModifyRoomInfo.selectedPhotos.containsKey(mPhotos.get(position).hashCode()));
            return galleryPhotoCell;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            GalleryDateCell galleryDateCell = (GalleryDateCell) convertView;
            if (galleryDateCell == null)
            {
                galleryDateCell = new GalleryDateCell(mContext);
                ResolutionSet._instance.iterateChild(galleryDateCell);
            }

            // The header position indexes mDateHeaders directly, and the listener below keeps this
            // group's range.
            final GalleryDateInfo dateInfo = mDateHeaders.get(position);
            galleryDateCell.setInfo(dateInfo, new GalleryDateCell.onSelectedChangeListener()
            {
                @Override
                public void onSelectedChange(boolean bSelected)
                {
                    // Selecting a header adds or removes every photo in its range [nStartIndex,
                    // nEndIndex). The bound check stops early if mPhotos was cleared or shrank
                    // after the header was built.
                    for (int i = dateInfo.nStartIndex; i < dateInfo.nEndIndex; i++)
                    {
                        if (i >= mPhotos.size()) {
                            break;
                        }

                        GalleryPhotoInfo pInfo = mPhotos.get(i);
                        if (bSelected) {
                            mSelectedPhotos.put(pInfo.hashCode(), pInfo);
                        }
                        else {
                            mSelectedPhotos.remove(pInfo.hashCode());
                        }
                    }

                    if (CanGoToTheNextStep()) {
                        ((TopActionBar)findViewById(R.id.top_action_bar)).StartRightAnimation();
                    }
                    // The header keeps its state as 1 or 0. The whole grid then redraws so the
                    // photo cells show the change.
                    dateInfo.nSelected = bSelected ? 1 : 0;
                    notifyDataSetChanged();
                }
            });
            return galleryDateCell;
        }

        @Override
        public int getCountForHeader(int i)
        {
            // Gives the section size for header i. Across all headers these counts add up to
            // getCount().
            return mDateHeaders.get(i).nPhotoCount;
        }

        @Override
        public int getNumHeaders()
        {
            return mDateHeaders.size();
        }
    }

    // All Adapter
    class GridPhotoAllAdapter extends BaseAdapter
    {
        Context mContext;
        public GridPhotoAllAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Gives a flat view of the same mPhotos with no headers; its cell binding matches the
            // date adapter's getView.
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
        public View getView(int position, View convertView, ViewGroup parent)
        {
            GalleryPhotoCell galleryPhotoCell = (GalleryPhotoCell) convertView;
            if (galleryPhotoCell == null){
                galleryPhotoCell = new GalleryPhotoCell(mContext);
                ResolutionSet._instance.iterateChild(galleryPhotoCell);
            }

            galleryPhotoCell.setInfo(mPhotos.get(position), mSelectedPhotos);
            galleryPhotoCell.setAlreadySelected(mModifyRoomInfo.selectedPhotos.containsKey(mPhotos.get(position).hashCode()));

            return galleryPhotoCell;
        }
    }
}
