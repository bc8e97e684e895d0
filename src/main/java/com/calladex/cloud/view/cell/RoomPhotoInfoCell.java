/*
 * A compound view that shows one photo with its upload and taken dates, like and comment counts
 * and keyword, and lets the viewer like the photo, comment on it and delete or edit comments.
 * setInfo binds a DRMPhotoInfo, shows owner-only controls by comparing a passed user index with
 * the photo's owner, and starts loadComments, which refills mComments for PTRCommentAdapter once
 * the network task calls back. Each comment row routes its touches through mTouchEvent, which
 * records mTouchedCell before handing the event to gestureDetector, whose long-press handler picks
 * a delete or a delete-or-edit dialog from the viewer's index. Network tasks report through
 * listener callbacks that update the shared lists and the local counts on the photo info. setInfo
 * must run before the comment, registration and long-press paths, because they read mPhotoInfo.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.common.image.DRMImageLoader;
import com.calladex.cloud.data.BaseFriendInfo;
import com.calladex.cloud.data.CommentInfo;
import com.calladex.cloud.data.DRMPhotoInfo;
import com.calladex.cloud.net.DeleteCommentTask;
import com.calladex.cloud.net.GetCommentListTask;
import com.calladex.cloud.net.GetLikerListTask;
import com.calladex.cloud.net.LikePhotoTask;
import com.calladex.cloud.net.RegCommentTask;
import com.calladex.cloud.net.RequestTask;
import com.calladex.cloud.view.DRMRoundImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.bramerel.helper.ResolutionSet;
import com.bramerel.validation2.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The view is its own click listener for both the select icon and the delete-photo icon, so a
 * click on either one toggles the selection state in onClick; the TextWatcher methods have empty
 * bodies.
 */
public class RoomPhotoInfoCell extends RelativeLayout implements View.OnClickListener, TextWatcher {
    DRMActivity mActivity;
    PTRCommentAdapter mAdapter;
    DRMRoundImageView mDrmIvPhoto;
    HorizontalListView hlv_likers;
    public ImageView iv_change_gps;
    public ImageView iv_change_tag;
    public ImageView iv_comment;
    public ImageView iv_like_photo;
    public ImageView iv_map;
    public LinearLayout layout_info;
    public Button btn_send;
    public ImageView iv_share;
    public Button btn_save_description;
    public ImageView iv_change_keyword2;
    public ImageView iv_delete_photo;
    /**
     * Comments in the order the task returned them; PTRCommentAdapter reads this list from the
     * end, so the last entry is shown first.
     */
    ArrayList<CommentInfo> mComments;
    /**
     * Replaced as a whole by each loadLikers callback that gets a non-null list, and read by
     * LikerAdapter.
     */
    ArrayList<BaseFriendInfo> mLikers;
    LikerAdapter mLikerAdpater;
    LinearLayout mLayoutInfo;
    LinearLayout mLayoutInfoTop;
    LinearLayout mLayoutLikers;
    public ImageView mIvComment;
    public ImageView mIvLike;
    ImageView mIvSelect;
    public TextView mTvCommentCount;
    public TextView mTvKeyword;
    public TextView mTvLikeCount;
    public TextView mTvTakeDate;
    public TextView mTvUploadDate;
    public TextView tv_address;
    PullToRefreshListView mPTRComments;
    /**
     * Set in initGUI and used to build the network tasks and the row views the adapters create.
     */
    Context mcontext;
    /**
     * The lists and the liker adapter are created before initGUI because initGUI attaches
     * mLikerAdpater to the liker strip; if the order were reversed, the strip would get a null
     * adapter. The activity must be non-null, since the dialogs, user checks and like flow all
     * call into it.
     */
    public RoomPhotoInfoCell(DRMActivity activity, Context context) {
        super(context);
        this.mActivity = null;
        this.mComments = new ArrayList<>();
        this.mLikerAdpater = new LikerAdapter();
        this.mLikers = new ArrayList<>();
        this.mActivity = activity;
        initGUI(context);
    }

    /**
     * Same setup as the two-argument constructor; only the superclass call differs.
     */
    public RoomPhotoInfoCell(DRMActivity activity, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mActivity = null;
        this.mComments = new ArrayList<>();
        this.mLikerAdpater = new LikerAdapter();
        this.mLikers = new ArrayList<>();
        this.mActivity = activity;
        initGUI(context);
    }

    /**
     * Same setup as the other constructors, passing the style attribute through to the superclass.
     */
    public RoomPhotoInfoCell(DRMActivity activity, Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mActivity = null;
        this.mComments = new ArrayList<>();
        this.mLikerAdpater = new LikerAdapter();
        this.mLikers = new ArrayList<>();
        this.mActivity = activity;
        initGUI(context);
    }

    /**
     * Shown when the viewer wrote the long-pressed comment. The dialog takes two actions: the
     * first deletes the comment, the second passes mTouchedCell to the activity for editing and
     * reloads the first page when the edit returns a non-null result. The message is a fixed
     * prompt with the comment text appended in parentheses.
     */
    public void DeleteOrVerifyCommentWithDialog() {
        this.mActivity.showConfirmWithVerifyDialog("댓글을 삭제 또는 수정하시겠습니까? (" + this.mTouchedCell.mstrComment + ")", new Runnable() {
            @Override
            public void run() {
                // The comment is identified by the touched row's index, paired with the current
                // photo's index.
                new DeleteCommentTask(RoomPhotoInfoCell.this.mcontext, RoomPhotoInfoCell.this.mTouchedCell.mIdx, RoomPhotoInfoCell.this.mPhotoInfo.nPhotoIdx, new RequestTask.onExecuteListener() {
                    @Override
                    public void onExecute(JSONObject result) {
                        // The delete callback reloads and decrements only when a result arrives.
                        // The count shown is kept locally, not re-read from the server.
                        if (result == null) {
                            return;
                        }
                        RoomPhotoInfoCell.this.loadComments(RoomPhotoInfoCell.this.mPhotoInfo.nPhotoIdx, 0);
                        // The reload runs asynchronously, so the label shows the new count before
                        // the list comes back; with 5 comments the label changes to 4 at once.
                        RoomPhotoInfoCell.this.mPhotoInfo.nCommentCount--;
                        ((TextView) RoomPhotoInfoCell.this.findViewById(R.id.tv_comment_count)).setText("" + RoomPhotoInfoCell.this.mPhotoInfo.nCommentCount);
                    }
                }).execute();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // An edit leaves the comment count unchanged, so only the list is reloaded.
                RoomPhotoInfoCell.this.mActivity.onInputComment(RoomPhotoInfoCell.this.mTouchedCell, new RequestTask.onExecuteListener() {
                    @Override
                    public void onExecute(JSONObject result) {
                        if (result != null) {
                            RoomPhotoInfoCell.this.loadComments(RoomPhotoInfoCell.this.mPhotoInfo.nPhotoIdx, 0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shown when the viewer owns the photo but did not write the comment, so the only action
     * offered is deletion.
     */
    public void DeleteCommentWithDialog() {
        this.mActivity.showConfirmDialog("댓글을 삭제하시겠습니까? (" + this.mTouchedCell.mstrComment + ")", new Runnable() {
            @Override
            public void run() {
                new DeleteCommentTask(RoomPhotoInfoCell.this.mcontext, RoomPhotoInfoCell.this.mTouchedCell.mIdx, RoomPhotoInfoCell.this.mPhotoInfo.nPhotoIdx, new RequestTask.onExecuteListener() {
                    @Override
                    public void onExecute(JSONObject result) {
                        if (result == null) {
                            return;
                        }
                        RoomPhotoInfoCell.this.loadComments(RoomPhotoInfoCell.this.mPhotoInfo.nPhotoIdx, 0);
                        // Same local bookkeeping as the delete path in the two-action dialog: the
                        // count drops by one only when the task returns a result.
                        RoomPhotoInfoCell.this.mPhotoInfo.nCommentCount--;
                        ((TextView) RoomPhotoInfoCell.this.findViewById(R.id.tv_comment_count)).setText("" + RoomPhotoInfoCell.this.mPhotoInfo.nCommentCount);
                    }
                }).execute();
            }
        });
    }

    public void setTextViewAddress(String text) {
        this.tv_address.setText(text);
    }

    /**
     * The list is cleared at once, so it stays empty until the callback arrives. If the callback
     * gets null results, it stays empty. The fourth task argument is true only for the first-page
     * request, when nPageNo is 0.
     */
    void loadComments(int nPhotoIdx, int nPageNo) {
        this.mComments.clear();
        this.mAdapter.notifyDataSetChanged();
        new GetCommentListTask(this.mcontext, nPhotoIdx, nPageNo, nPageNo == 0, new GetCommentListTask.onGetCommentListListner() {
            @Override
            public void onGetCommentList(final ArrayList<CommentInfo> results, boolean bRemain) {
                if (results == null) {
                    return;
                }
                RoomPhotoInfoCell.this.mComments.addAll(results);
                // Pull-to-refresh is switched off after every load, so this list does not page by
                // pulling.
                RoomPhotoInfoCell.this.mPTRComments.setMode(PullToRefreshBase.Mode.DISABLED);
                View layout = RoomPhotoInfoCell.this.findViewById(R.id.rl_comments);
                if (RoomPhotoInfoCell.this.mComments.size() > 0) {
                    ViewGroup.LayoutParams params = layout.getLayoutParams();
                    int ht_comment = RoomPhotoInfoCell.this.getResources().getDimensionPixelOffset(R.dimen.drm_comment_height);
                    // The comments block is sized to fit every row, which assumes each row is
                    // exactly drm_comment_height tall; 3 comments with a 60px row height give a
                    // 180px block.
                    params.height = RoomPhotoInfoCell.this.mComments.size() * ht_comment;
                    layout.setLayoutParams(params);
                    layout.setVisibility(View.VISIBLE);
                } else {
                    // Reached when the task returns an empty list, which hides the block instead
                    // of leaving an empty gap.
                    layout.setVisibility(View.GONE);
                }
                RoomPhotoInfoCell.this.mAdapter.notifyDataSetChanged();
                // results.size() - 1 is the last list position because mComments was cleared when
                // this load began. The 300 ms delay gives the list time to take the new rows
                // before it selects one.
                RoomPhotoInfoCell.this.mPTRComments.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!results.isEmpty()) {
                            ListView realListView = RoomPhotoInfoCell.this.mPTRComments.getRefreshableView();
                            realListView.setSelection(results.size() - 1);
                        }
                    }
                }, 300L);
            }
        }).execute();
    }

    /**
     * Inflates the cell layout into this view and caches its children; every method that uses
     * these fields depends on this running first, which each constructor ensures.
     */
    void initGUI(Context context) {
        this.mcontext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.room_photo_cell, this);
        this.mDrmIvPhoto = (DRMRoundImageView) findViewById(R.id.drmiv_photo);
        this.mLayoutInfoTop = (LinearLayout) findViewById(R.id.layout_info_top);
        this.mLayoutInfo = (LinearLayout) findViewById(R.id.layout_info);
        this.mTvUploadDate = (TextView) findViewById(R.id.tv_upload_date);
        this.mTvTakeDate = (TextView) findViewById(R.id.tv_take_date);
        this.mIvLike = (ImageView) findViewById(R.id.iv_like);
        this.mIvComment = (ImageView) findViewById(R.id.iv_comment);
        this.iv_like_photo = (ImageView) findViewById(R.id.iv_like_photo);
        this.layout_info = (LinearLayout) findViewById(R.id.layout_info);
        this.iv_change_tag = (ImageView) findViewById(R.id.iv_change_tag);
        this.iv_change_gps = (ImageView) findViewById(R.id.iv_change_gps);
        this.iv_change_keyword2 = (ImageView) findViewById(R.id.iv_change_keyword2);
        this.iv_delete_photo = (ImageView) findViewById(R.id.iv_delete_photo);
        // The delete-photo icon is wired to this view's onClick, the same handler as the select
        // icon.
        this.iv_delete_photo.setOnClickListener(this);
        this.iv_share = (ImageView) findViewById(R.id.iv_share);
        this.iv_map = (ImageView) findViewById(R.id.iv_map);
        this.mTvLikeCount = (TextView) findViewById(R.id.tv_like_count);
        this.mTvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        this.mTvKeyword = (TextView) findViewById(R.id.tv_keyword);
        this.mIvSelect = (ImageView) findViewById(R.id.iv_select);
        this.btn_send = (Button) findViewById(R.id.btn_send);
        this.btn_save_description = (Button) findViewById(R.id.btn_save_description);
        this.mIvSelect.setOnClickListener(this);
        this.iv_comment = (ImageView) findViewById(R.id.iv_comment);
        this.mPTRComments = (PullToRefreshListView) findViewById(R.id.ptr_comments);
        this.mAdapter = new PTRCommentAdapter();
        // The adapter is attached once here and refreshed later through notifyDataSetChanged as
        // mComments changes.
        this.mPTRComments.setAdapter(this.mAdapter);
        this.tv_address = (TextView) findViewById(R.id.tv_address);
        this.mLayoutLikers = (LinearLayout) findViewById(R.id.layout_likers);
        this.hlv_likers = (HorizontalListView) findViewById(R.id.hlv_likers);
        // The liker strip is looked up with a null check, so the layout may leave it out.
        if (this.hlv_likers != null) {
            this.hlv_likers.setDividerWidth(getResources().getDimensionPixelSize(R.dimen.drm_layout_small_margin));
            this.hlv_likers.setAdapter(this.mLikerAdpater);
        }
    }

    DRMPhotoInfo mPhotoInfo = null;
    /**
     * Long-press detector shared by all comment rows; it reads mTouchedCell, which mTouchEvent
     * sets before passing each event on.
     */
    final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            int nMyUserIdx = RoomPhotoInfoCell.this.mActivity.globalInfo.getUserInfo().nUserIdx;
            // Only the photo's owner or the comment's author gets a dialog. For a photo owned by
            // user 7 and a comment by user 9: user 9 gets delete-or-edit, user 7 gets delete only,
            // and user 3 gets nothing. An owner who also wrote the comment takes the author
            // branch.
            if (nMyUserIdx == RoomPhotoInfoCell.this.mPhotoInfo.nUserIdx || nMyUserIdx == RoomPhotoInfoCell.this.mTouchedCell.mUserIdx) {
                if (nMyUserIdx == RoomPhotoInfoCell.this.mTouchedCell.mUserIdx) {
                    RoomPhotoInfoCell.this.DeleteOrVerifyCommentWithDialog();
                } else {
                    RoomPhotoInfoCell.this.DeleteCommentWithDialog();
                }
            }
        }

        // Returning true on the down event makes mTouchEvent consume the gesture, so the detector
        // keeps receiving the events it needs to recognize a long press.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    });
    /**
     * Binds a photo: loads its small image, then sets visibility so the info sections, like and
     * comment icons and counts show while the description section is hidden. nID is compared with
     * the photo's owner to show or hide the four edit and delete icons. It ends by clearing the
     * comment list and requesting the first page for the new photo, so rows from an earlier photo
     * disappear at once.
     */
    public void setInfo(DRMPhotoInfo photoInfo, int nID) {
        this.mPhotoInfo = photoInfo;
        this.mDrmIvPhoto.setRatio(photoInfo.nWidth, photoInfo.nHeight);
        DRMImageLoader.loadImageWithPicasso(getContext(), this.mDrmIvPhoto, photoInfo.getSmallPhotoPath(), R.color.gray, R.color.gray);
        this.mIvLike.setVisibility(View.GONE);
        this.mIvComment.setVisibility(View.GONE);
        this.mTvLikeCount.setVisibility(View.GONE);
        this.mTvCommentCount.setVisibility(View.GONE);
        this.mLayoutInfo.setVisibility(View.GONE);
        findViewById(R.id.layout_description).setVisibility(View.GONE);
        this.mLayoutInfoTop.setVisibility(View.VISIBLE);
        this.mLayoutInfo.setVisibility(View.VISIBLE);
        this.mIvLike.setVisibility(View.VISIBLE);
        this.mTvLikeCount.setVisibility(View.VISIBLE);
        this.mTvLikeCount.setText("" + photoInfo.nLikeCount);
        this.mTvUploadDate.setText(photoInfo.getRegDateFullString());
        this.mTvTakeDate.setText(photoInfo.getPhotoTakenFullString());
        this.mLayoutInfoTop.setVisibility(View.VISIBLE);
        this.mLayoutInfo.setVisibility(View.VISIBLE);
        this.mIvComment.setVisibility(View.VISIBLE);
        this.mTvCommentCount.setVisibility(View.VISIBLE);
        this.mTvCommentCount.setText("" + photoInfo.nCommentCount);
        this.mLayoutInfoTop.setVisibility(View.VISIBLE);
        this.mLayoutInfo.setVisibility(View.VISIBLE);
        // A null or empty keyword hides the keyword label, so no empty line is left.
        if (photoInfo.strKeyword == null || photoInfo.strKeyword.length() == 0) {
            this.mTvKeyword.setVisibility(View.GONE);
        } else {
            this.mTvKeyword.setText(photoInfo.strKeyword);
            this.mTvKeyword.setVisibility(View.VISIBLE);
        }
        // The tag, keyword, location and delete icons are shown only when nID equals the photo's
        // owner index.
        if (nID == photoInfo.nUserIdx) {
            this.iv_change_tag.setVisibility(View.VISIBLE);
            this.iv_change_keyword2.setVisibility(View.VISIBLE);
            this.iv_change_gps.setVisibility(View.VISIBLE);
            this.iv_delete_photo.setVisibility(View.VISIBLE);
        } else {
            this.iv_change_tag.setVisibility(View.GONE);
            this.iv_change_keyword2.setVisibility(View.GONE);
            this.iv_change_gps.setVisibility(View.GONE);
            this.iv_delete_photo.setVisibility(View.GONE);
        }
        // Reads the index from the field just set, so it is the same photo as the argument.
        loadComments(this.mPhotoInfo.nPhotoIdx, 0);
    }

    public DRMPhotoInfo getPhotoInfo() {
        return this.mPhotoInfo;
    }

    public void setEnableCheck(boolean bEnable) {
        // INVISIBLE keeps the icon's space, so the layout does not shift when check mode turns on
        // or off.
        this.mIvSelect.setVisibility(bEnable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setChecked(boolean bCheck) {
        this.mIvSelect.setSelected(bCheck);
    }

    /**
     * Called from onClick with a null button, because the selection icon is an ImageView and not a
     * CompoundButton.
     */
    CompoundButton.OnCheckedChangeListener mOnChecked = null;
    public void setOnCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedListener) {
        this.mOnChecked = onCheckedListener;
    }

    @Override
    public void onClick(View v) {
        // The selected state of mIvSelect is the checked state; each click flips it and reports
        // the new value.
        boolean bChecked = !this.mIvSelect.isSelected();
        this.mIvSelect.setSelected(bChecked);
        if (this.mOnChecked != null) {
            this.mOnChecked.onCheckedChanged(null, bChecked);
        }
    }

    /**
     * The map and the comments take turns in the same area: if the map is showing, it is hidden
     * and the comments come back; otherwise the comments hide and the map shows.
     */
    public void onClickViewGoogleMap(DRMPhotoInfo photoInfo) {
        LinearLayout llMap = (LinearLayout) findViewById(R.id.layout_map);
        LinearLayout llComments = (LinearLayout) findViewById(R.id.layout_comments);
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
        if (llMap.getVisibility() == View.VISIBLE) {
            llMap.setVisibility(View.GONE);
            llComments.setVisibility(View.VISIBLE);
            return;
        }
        llComments.setVisibility(View.GONE);
        llMap.setVisibility(View.VISIBLE);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 300L);
    }
    /**
     * Requests page 0 of the photo's likers. A null result leaves the current list and the strip
     * as they are; an empty list hides the strip.
     */
    void loadLikers(int nPhotoIdx) {
        new GetLikerListTask(this.mcontext, nPhotoIdx, 0, new GetLikerListTask.onGetFollowerListListner() {
            @Override
            public void onGetFollowerList(ArrayList<BaseFriendInfo> results, boolean bRemain) {
                if (results != null) {
                    RoomPhotoInfoCell.this.mLikers.clear();
                    RoomPhotoInfoCell.this.mLikers.addAll(results);
                    if (RoomPhotoInfoCell.this.mLikers.size() > 0) {
                        RoomPhotoInfoCell.this.mLayoutLikers.setVisibility(View.VISIBLE);
                        RoomPhotoInfoCell.this.mLikerAdpater.notifyDataSetChanged();
                        return;
                    }
                    RoomPhotoInfoCell.this.mLayoutLikers.setVisibility(View.GONE);
                }
            }
        }).execute();
    }

    /**
     * Toggles the comments panel. Closing hides the likers, the comments and the description.
     * Opening loads the likers, shows the panel, fills the description and scrolls down.
     * photoInfo.strDescription must not be null, since its length is read.
     */
    public void onClickComment(DRMPhotoInfo photoInfo, String strComment) {
        LinearLayout llMap = (LinearLayout) findViewById(R.id.layout_map);
        LinearLayout llComments = (LinearLayout) findViewById(R.id.layout_comments);
        LinearLayout llDescription = (LinearLayout) findViewById(R.id.layout_description);
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
        if (llComments.getVisibility() == View.VISIBLE) {
            this.mLayoutLikers.setVisibility(View.GONE);
            llComments.setVisibility(View.GONE);
            llDescription.setVisibility(View.GONE);
            return;
        }
        loadLikers(photoInfo.nPhotoIdx);
        this.mLayoutLikers.setVisibility(View.VISIBLE);
        llComments.setVisibility(View.VISIBLE);
        // A non-empty description is shown at a height of four lines; an empty one hides its
        // section.
        TextView tvDescription = (TextView) findViewById(R.id.edt_description);
        if (photoInfo.strDescription.length() == 0) {
            findViewById(R.id.layout_description).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_description).setVisibility(View.VISIBLE);
            tvDescription.setText(photoInfo.strDescription);
            tvDescription.setLines(4);
        }
        // layout_description is the same view as llDescription, so the photo's owner always sees
        // the description section, even when it is empty, while others see it only when there is
        // text.
        if (this.mActivity.globalInfo.getUserInfo().nUserIdx == this.mPhotoInfo.nUserIdx) {
            llDescription.setVisibility(View.VISIBLE);
        }
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delay lets the newly shown sections lay out before scrolling to the bottom.
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 300L);
    }

    /**
     * Order of checks: an invalid user is sent to the activity's updateUser, empty input shows a
     * toast, and only then is the comment posted for the current photo.
     */
    public void onClickRegistComment(DRMPhotoInfo photoInfo) {
        if (!this.mActivity.globalInfo.getUserInfo().isValidUser()) {
            this.mActivity.updateUser();
            return;
        }
        EditText edtComment = (EditText) findViewById(R.id.edt_comment);
        String strComment = edtComment.getText().toString();
        if (strComment.equals("")) {
            this.mActivity.showToast("댓글을 입력해 주세요.");
            return;
        }
        int nUserIdx = this.mActivity.globalInfo.getUserInfo().nUserIdx;
        new RegCommentTask(this.mcontext, nUserIdx, this.mPhotoInfo.nPhotoIdx, strComment, new RequestTask.onExecuteListener() {
            @Override
            public void onExecute(JSONObject result) {
                if (result != null) {
                    RoomPhotoInfoCell.this.mComments.clear();
                    RoomPhotoInfoCell.this.loadComments(RoomPhotoInfoCell.this.mPhotoInfo.nPhotoIdx, 0);
                    // On success the list is reloaded, the local count goes up by one (4 becomes
                    // 5) and the input box is emptied; on a null result nothing changes and the
                    // typed text stays.
                    RoomPhotoInfoCell.this.mPhotoInfo.nCommentCount++;
                    ((TextView) RoomPhotoInfoCell.this.findViewById(R.id.tv_comment_count)).setText("" + RoomPhotoInfoCell.this.mPhotoInfo.nCommentCount);
                    ((EditText) RoomPhotoInfoCell.this.findViewById(R.id.edt_comment)).setText("");
                }
            }
        }).execute();
    }

    public void SetPhotoDescription(String strDescription) {
        TextView edtDescription = (TextView) findViewById(R.id.edt_description);
        edtDescription.setText(strDescription);
    }

    /**
     * Applies the same user and empty-text checks as comment registration, then hands the photo
     * and the new text to the activity's modifyPhotoInfo; this view makes no request itself.
     */
    public void onClickSaveDescription(DRMPhotoInfo photoInfo, String strComment) {
        if (!this.mActivity.globalInfo.getUserInfo().isValidUser()) {
            this.mActivity.updateUser();
            return;
        }
        TextView edtDescription = (TextView) findViewById(R.id.edt_description);
        String strDescription = edtDescription.getText().toString();
        if (strDescription.equals("")) {
            this.mActivity.showToast("설명글을 입력해 주세요.");
            return;
        }
        int nUserIdx = this.mActivity.globalInfo.getUserInfo().nUserIdx;
        this.mActivity.modifyPhotoInfo(photoInfo, strDescription);
    }

    // Display width: characters encoded as 3 bytes count 2, all other characters count 1
    public int GetStringLengthMultibyte(String strSource) {
        // Character counts are summed by encoded byte length, using the platform default charset.
        // Under UTF-8, "ab가" gives 1 + 1 + 2 = 4, and "é" (2 bytes) adds 1. A null source
        // throws.
        int strSize = 0;
        // The loop steps through UTF-16 code units one at a time, encoding each as a one-character
        // string.
        for (int i = 0; i < strSource.length(); i++) {
            String chars = strSource.substring(i, i + 1);
            if (chars.getBytes().length == 3) {
                strSize += 2;
            } else {
                strSize++;
            }
        }
        return strSize;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    /**
     * Feeds mComments to the comment list; getItem indexes the list directly, without the reversal
     * that getView applies.
     */
    class PTRCommentAdapter extends BaseAdapter {
        public PTRCommentAdapter() {
        }

        @Override
        public int getCount() {
            if (RoomPhotoInfoCell.this.mComments == null) {
                return 0;
            }
            return RoomPhotoInfoCell.this.mComments.size();
        }

        @Override
        public Object getItem(int position) {
            return RoomPhotoInfoCell.this.mComments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentCell cell;
            if (convertView != null) {
                // A recycled view is cast to CommentCell, which holds because this adapter only
                // creates CommentCell rows.
                cell = (CommentCell) convertView;
            } else {
                cell = new CommentCell(RoomPhotoInfoCell.this.mcontext);
                // The resolution adjustment runs only when a row is created; a recycled row keeps
                // the adjustment it already has.
                ResolutionSet._instance.iterateChild(cell);
            }
            int len = RoomPhotoInfoCell.this.mComments.size();
            // comments are shown in reverse order
            CommentInfo ci = RoomPhotoInfoCell.this.mComments.get((RoomPhotoInfoCell.this.mComments.size() - 1) - position);
            cell.setInfo(ci);
            // Every row gets the same touch listener, which is how a long press learns which
            // comment was pressed.
            cell.setOnTouchListener(RoomPhotoInfoCell.this.mTouchEvent);
            return cell;
        }
    }

    /**
     * The comment row touched most recently; both comment dialogs read its index, author and text.
     */
    CommentCell mTouchedCell;
    public void setFocusThisPhoto() {
    }

    private View.OnTouchListener mTouchEvent = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The row is recorded before the event reaches the detector, so by the time
            // onLongPress fires, mTouchedCell is the pressed row.
            RoomPhotoInfoCell.this.mTouchedCell = (CommentCell) v;
            return RoomPhotoInfoCell.this.gestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Feeds mLikers to the horizontal liker strip as round thumbnails that open the liker's room
     * list when tapped.
     */
    class LikerAdapter extends BaseAdapter {
        LikerAdapter() {
        }

        @Override
        public int getCount() {
            if (RoomPhotoInfoCell.this.mLikers == null) {
                return 0;
            }
            return RoomPhotoInfoCell.this.mLikers.size();
        }

        @Override
        public Object getItem(int position) {
            return RoomPhotoInfoCell.this.mLikers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DRMRoundImageView drm_photo_view;
            if (convertView != null) {
                drm_photo_view = (DRMRoundImageView) convertView;
            } else {
                drm_photo_view = new DRMRoundImageView(RoomPhotoInfoCell.this.mcontext);
                // The fixed square size is applied only when a thumbnail is created; recycled
                // views keep their parameters.
                int photo_size = RoomPhotoInfoCell.this.getResources().getDimensionPixelSize(R.dimen.drm_liker_photo_size);
                drm_photo_view.setLayoutParams(new ViewGroup.LayoutParams(photo_size, photo_size));
                ResolutionSet._instance.iterateChild(drm_photo_view);
            }
            final BaseFriendInfo friendInfo = RoomPhotoInfoCell.this.mLikers.get(position);
            // Rounding, border and image are applied on every bind, so a recycled view always
            // shows the current liker.
            drm_photo_view.setRounded(true);
            drm_photo_view.setCornerRadius(250f);
            drm_photo_view.setBorderColor(RoomPhotoInfoCell.this.getResources().getColor(R.color.light_gray));
            drm_photo_view.setBorderWidth(2f);
            DRMImageLoader.loadImageWithPicasso(RoomPhotoInfoCell.this.mcontext, drm_photo_view, friendInfo.getThumbPhotoPath());
            drm_photo_view.setClickable(true);
            // A new listener is set on every bind and captures this position's friendInfo, so a
            // recycled thumbnail opens the right user.
            drm_photo_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomPhotoInfoCell.this.mActivity.startUserRoomList(friendInfo.nUserIdx);
                }
            });
            return drm_photo_view;
        }
    }
    /**
     * Likes a photo for the viewer. A like on one's own photo is ignored, and an invalid user is
     * sent to updateUser instead. Only a non-null result raises the local count.
     */
    public void onLikePhoto(final DRMPhotoInfo photoInfo) {
        int nMyIdx = this.mActivity.globalInfo.getUserInfo().nUserIdx;
        if (nMyIdx == photoInfo.nUserIdx) {
            return;
        }
        if (!this.mActivity.globalInfo.getUserInfo().isValidUser()) {
            this.mActivity.updateUser();
        } else {
            new LikePhotoTask(this.mActivity, nMyIdx, photoInfo.nPhotoIdx, new RequestTask.onExecuteListener() {
                @Override
                public void onExecute(JSONObject result) {
                    if (result != null) {
                        // The count on the passed photoInfo goes up by one and the label is looked
                        // up again to show it; the like icon's state is not changed here.
                        photoInfo.nLikeCount++;
                        ((TextView) RoomPhotoInfoCell.this.findViewById(R.id.tv_like_count)).setText("" + photoInfo.nLikeCount);
                    }
                }
            }).execute();
        }
    }
}
