/*
 * Shows one story room's pictures as a four-column grid, with the room's like and reply counts, a
 * comment box and the comment rows attached as a footer below it. onCreateView reads the room and
 * the reply list from the fragment arguments and the pictures from the "PICTURE" preference entry.
 * initView then builds the footer, but only when a reply list was passed, before it sets the grid
 * adapter. Like, comment and delete requests run as network tasks whose callbacks call the host's
 * OnFragmentClickListener with TYPE_ADD_REPLY, so the host decides how to refresh; this fragment
 * never rebuilds its own lists. Tapping a picture opens the detail screen with the whole picture
 * list, the room and the tapped index.
 */
package com.calladex.cloud.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.calladex.cloud.activity.DRMActivity;
import com.calladex.cloud.activity.IndividualPhotoDetailActivity;
import com.calladex.cloud.activity.NewLoginActivity;
import com.calladex.cloud.activity.OnFragmentClickListener;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.CommentItem;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.StoryRoomItem;
import com.calladex.cloud.fragment.adapter.ReplysAdapter;
import com.calladex.cloud.fragment.adapter.StoryRoomGridAdapter;
import com.calladex.cloud.net.AddReplyPhotoRoomTask;
import com.calladex.cloud.net.RemoveReplyPhotoRoomTask;
import com.calladex.cloud.net.RequestTask;
import com.bramerel.helper.PrefManager;
import com.google.gson.JsonParseException;
import com.bramerel.validation2.R;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initList registers this fragment as the grid's item click listener; its View.OnClickListener
 * method has an empty body.
 */
public class StoryGirdFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Set in onAttach by casting the host context, so attaching to a host that is not a
     * DRMActivity throws ClassCastException. It supplies globalInfo (login state and user index)
     * and serves as the context for dialogs and network tasks.
     */
    private DRMActivity mActivity;
    /**
     * Stays null unless the host implements OnFragmentClickListener; every request callback here
     * reports TYPE_ADD_REPLY through it.
     */
    private OnFragmentClickListener mListener;
    private GridViewWithHeaderAndFooter mGridView;

    private StoryRoomGridAdapter  mAdapter;
    private ReplysAdapter mReplysAdapter;
    /**
     * Read from the "STORY_ROOM" argument; it supplies the room index sent with each request, the
     * displayed counts and the is_like flag.
     */
    private StoryRoomItem mStoryRoom;

    private ArrayList<PictureItem> mArrPicture;
    /**
     * Read from the "REPLY" argument and may stay null, in which case no footer is built;
     * setMoreDialog indexes into it by row position.
     */
    private ArrayList<CommentItem> mArrComment;

    private TextView mTv_LikeCount, mTv_ComentCount;



    private View mFooterView;


    private LinearLayout mLl_Story_Img, mLl_Story_Comment;
    private View mView_Coment;

    private int[] nImgId = {R.id.iv_storyimg_one, R.id.iv_storyimg_two, R.id.iv_storyimg_three, R.id.iv_storyimg_four};



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mActivity = (DRMActivity) context;

        if (context instanceof OnFragmentClickListener) {
            mListener = (OnFragmentClickListener) context;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.include_story_basic,container,false);

        // Without arguments, mStoryRoom and mArrComment both stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStoryRoom = bundle.getParcelable("STORY_ROOM");
            mArrComment = bundle.getParcelableArrayList("REPLY");
        }

        try {
            // The pictures come from the "PICTURE" preference entry, not from the arguments; an
            // entry that can't be read as a list leaves mArrPicture empty.
            mArrPicture = PrefManager.getValuePicture(getActivity(), "PICTURE");

        } catch (JSONException | JsonParseException e) {
            e.printStackTrace();
        }
        // The fallback guarantees a non-null list, so initList's size check and onItemClick's
        // extra always have a list to use.
        if (mArrPicture == null)
            mArrPicture = new ArrayList<>();

        initView(rootView);



        return  rootView;
    }

    private void initView(View v) {

        mView_Coment = v.findViewById(R.id.view_comment);

        // The grid must be found before initReply runs, because initReply ends by adding its
        // footer to mGridView.
        mGridView = (GridViewWithHeaderAndFooter) v.findViewById(R.id.gv_story_grid_img);

        if (mArrComment != null )
            initReply(mArrComment);

        initList(mArrPicture);

    }

    /**
     * With an empty list the grid keeps its layout visibility and gets no adapter or item click
     * listener; otherwise it shows row_picture cells four per row.
     */
    public void initList(List<PictureItem> items){

        if(items.size()>0) {
            mGridView.setVisibility(View.VISIBLE);
            mAdapter = new StoryRoomGridAdapter(getActivity(), R.layout.row_picture, items);
            mGridView.setNumColumns(4);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(this);
        }

    }


    /**
     * index is the position of the tapped row in mArrComment, read from the row's tag. The dialog
     * has a single entry. Choosing it (i == 0) sends a RemoveReplyPhotoRoomTask for that comment's
     * idx, typed "COMMENT", in this room. The callback notifies the host without looking at the
     * result.
     */
    private void setMoreDialog(final int index) {

        String[] items = new String[] {"삭제"};

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                if (i == 0) {
                    new RemoveReplyPhotoRoomTask(mActivity, mArrComment.get(index).getStrIdx(), "COMMENT", mStoryRoom.getStrRoomIdx(), true, new RequestTask.onExecuteListener(){
                        @Override
                        public void onExecute(JSONObject result) {
                            mListener.onFragmentClick(GlobalConst.TYPE_ADD_REPLY);
                        }
                    }).execute();
                }


            }
        });

        builder.show();

    }


    /**
     * Clears layout, then inflates one row_comment view for each item whose type is "COMMENT".
     * Items of other types are skipped, but i still advances, so each row's tag is its index in
     * the full list. For example, a list [LIKE, COMMENT] yields one row tagged 1, which is the
     * index setMoreDialog needs.
     */
    private void initRelyList(ArrayList<CommentItem> item, LinearLayout layout) {

        layout.removeAllViews();

        if (item != null && item.size() > 0) {

            for (int i=0; i<item.size(); i++) {

                final CommentItem data = item.get(i);

                if (data.getStrType().equals("COMMENT")) {


                    View addView = LayoutInflater.from(getActivity()).inflate(R.layout.row_comment, null);

                    LinearLayout llLike = (LinearLayout) addView.findViewById(R.id.ll_comment_like);
                    LinearLayout llMore = (LinearLayout) addView.findViewById(R.id.ll_comment_more);

                    ImageView iv_Img = (ImageView) addView.findViewById(R.id.iv_user_thumbnail);
                    ImageView iv_Like = (ImageView) addView.findViewById(R.id.iv_comment_like);


                    final TextView tv_UserName = (TextView) addView.findViewById(R.id.tv_user_name);
                    TextView tv_comment = (TextView) addView.findViewById(R.id.tv_user_comment);
                    TextView tv_regdate = (TextView) addView.findViewById(R.id.tv_comment_date);

                    TextView tv_LikeCount = (TextView) addView.findViewById(R.id.tv_like_count);

                    // only the author of a comment can open its menu
                    if (mActivity.globalInfo.isLogined()) {
                        // The comment's user index is stored as a string and parsed with
                        // Integer.parseInt before it is compared with the logged-in user's int
                        // index.
                        if (mActivity.globalInfo.getUserInfo().nUserIdx == Integer.parseInt(data.getStrUserIdx())) {
                            llMore.setVisibility(View.VISIBLE);
                        } else {
                            llMore.setVisibility(View.GONE);
                        }
                    }


                    Glide.with(getActivity()).load(data.getStrUserPhoto()).bitmapTransform(new CropCircleTransformation(mActivity)).into(iv_Img);
                    tv_UserName.setText(data.getStrUserName());
                    // An empty comment text hides the TextView rather than showing a blank line.
                    if (data.getStrText().length() > 0) {
                        tv_comment.setVisibility(View.VISIBLE);
                        tv_comment.setText(data.getStrText());
                    } else {
                        tv_comment.setVisibility(View.GONE);
                    }

                    tv_regdate.setText(data.getStrRegDate());



                    // The loop variable i changes on each pass, so the anonymous listener cannot
                    // capture it. The index is stored as the view's tag and read back on click
                    // instead.
                    llMore.setTag(i);
                    llMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int nIdx = (int) view.getTag();
                            setMoreDialog(nIdx);
                        }
                    });

                    llLike.setTag(i);
                    // This row's like button sends a "LIKE" reply for the whole room, with the
                    // current user's index and empty text, not a like for this comment.
                    llLike.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int nIdx = (int) view.getTag();

                            if (mActivity.globalInfo.isLogined()) {
                                new AddReplyPhotoRoomTask(mActivity, mStoryRoom.getStrRoomIdx(), String.valueOf(mActivity.globalInfo.getUserInfo().nUserIdx), "LIKE", "", true, new RequestTask.onExecuteListener() {
                                    @Override
                                    public void onExecute(JSONObject result) {
                                        if (result != null) {

                                            // On a non-null result the room's is_like flag is
                                            // flipped locally before the host is notified: "on"
                                            // becomes "off", and any other value becomes "on".
                                            if (mStoryRoom.getStris_like().equals("on")) {
                                                mStoryRoom.setStris_like("off");
                                            }else
                                                mStoryRoom.setStris_like("on");

                                            mListener.onFragmentClick(GlobalConst.TYPE_ADD_REPLY);
                                        }

                                    }
                                }).execute();

                            }else {

                                // When not logged in, a toast is shown and the login screen opens.
                                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an
                                // existing login activity in the task and brings that instance
                                // forward.
                                Toast.makeText(mActivity,getString(R.string.msg_available_after_login), Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            }

                        }
                    });


                    layout.addView(addView);
                }

            }
        }

    }


    /**
     * Inflates include_comment as the grid's footer. Its ListView is hidden, and its ll_comment
     * layout is shown and filled by initRelyList. The like and reply counts come straight from the
     * room's string fields.
     */
    private void initReply(ArrayList<CommentItem> arrReply) {

        mFooterView = View.inflate(getActivity(), R.layout.include_comment,null);

        final ListView mListView = (ListView) mFooterView.findViewById(R.id.listview_comment);

        final LinearLayout mLl_Comment = (LinearLayout) mFooterView.findViewById(R.id.ll_comment);

        final TextView mTv_LikeCount = (TextView) mFooterView.findViewById(R.id.tv_like_count);
        final TextView mTv_ComentCount = (TextView) mFooterView.findViewById(R.id.tv_coment_count);
        final EditText et_Comment = (EditText) mFooterView.findViewById(R.id.et_comment);


        ImageView iv_Comment_Like = (ImageView) mFooterView.findViewById(R.id.iv_comment_like);

        ImageView iv_Comment_Upload = (ImageView) mFooterView.findViewById(R.id.iv_comment_upload);

        mListView.setVisibility(View.GONE);
        mLl_Comment.setVisibility(View.VISIBLE);

        mTv_LikeCount.setText(mStoryRoom.getStrqty_like());
        mTv_ComentCount.setText(mStoryRoom.getStrqty_reply());

        // The larger like icon marks a room the user already likes (is_like "on"); any other value
        // gets the small icon.
        if (mStoryRoom.getStris_like().equals("on"))
            iv_Comment_Like.setBackgroundResource(R.drawable.story_btn_like);
        else
            iv_Comment_Like.setBackgroundResource(R.drawable.story_btn_like_small);




        // The room-level like button sends "LIKE" and notifies the host each time the task
        // completes. It does not change the local is_like flag.
        iv_Comment_Like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AddReplyPhotoRoomTask(mActivity, mStoryRoom.getStrRoomIdx(), String.valueOf(mActivity.globalInfo.getUserInfo().nUserIdx), "LIKE", "", true, new RequestTask.onExecuteListener() {
                    @Override
                    public void onExecute(JSONObject result) {
                            mListener.onFragmentClick(GlobalConst.TYPE_ADD_REPLY);
                    }
                }).execute();
            }
        });




        iv_Comment_Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mActivity.globalInfo.isLogined()) {
                    // Empty input shows a short prompt toast and sends nothing; non-empty text is
                    // sent as a "COMMENT" reply.
                    if (et_Comment.getText().toString().length() > 0) {
                        new AddReplyPhotoRoomTask(mActivity, mStoryRoom.getStrRoomIdx(), String.valueOf(mActivity.globalInfo.getUserInfo().nUserIdx), "COMMENT", et_Comment.getText().toString(), true, new RequestTask.onExecuteListener() {
                            @Override
                            public void onExecute(JSONObject result) {
                                // The host is told only on a non-null result; the input field is
                                // not cleared here.
                                if (result != null)
                                    mListener.onFragmentClick(GlobalConst.TYPE_ADD_REPLY);
                            }
                        }).execute();
                    } else
                        Toast.makeText(getActivity(), "댓글을 입력하세요.", Toast.LENGTH_SHORT).show();

                }else {

                    Toast.makeText(mActivity,getString(R.string.msg_available_after_login), Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }

            }
        });

        // Rows are added to mLl_Comment before the footer is attached, so the footer already
        // contains the comments when the grid shows it.
        initRelyList(arrReply, mLl_Comment);


        mGridView.addFooterView(mFooterView);
    }




    /**
     * Has an empty body, so clicks routed here do nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Sends the full picture list, the room and the tapped position i as "PIC_INDEX", so the
     * detail screen receives all pictures together with the starting position.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), IndividualPhotoDetailActivity.class);
        intent.putExtra("PICTURE", mArrPicture);
        intent.putExtra("STORY_ROOM", mStoryRoom);
        intent.putExtra("PIC_INDEX", i);
        startActivity(intent);
    }
}
