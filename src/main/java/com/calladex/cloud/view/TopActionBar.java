/*
 * Builds a header bar from the top_action_bar layout: a title, left, right and menu image buttons,
 * a row for extra action buttons, and a hidden search box. Each constructor inflates the child
 * views first, then applies XML attributes when it has them, then sets a fixed title. The setters
 * only pass values on to the inflated children. In the layout editor, inflation is skipped and the
 * child fields stay null, so only the null-checked setTitle methods work there. getSearchString
 * also acts as a toggle between the title and the search box.
 */
package com.calladex.cloud.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.cloud.activity.DRMActivity;
import com.bramerel.validation2.R;

public class TopActionBar extends RelativeLayout implements View.OnClickListener{
	
	/**
	 * Set by casting the constructor context, so outside edit mode the bar must be created from a
	 * DRMActivity or construction throws.
	 */
	DRMActivity activity;
	
	public TextView tvTitle;
	ImageView btnLeft, btnRight, btnMenu;
	
	LinearLayout layoutTopActions;
	LinearLayout layoutSearch;
	EditText edtKeyword;
	
	public TopActionBar(Context context)
	{
		super(context);
		
		initGuiWithContext(context);
		setTitle("Photlas");
	}
	
	public TopActionBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		initGuiWithContext(context);
		
		// The TypedArray is recycled right after initWithAttributes reads it and must not be read
		// after recycle.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.com_calladex_cloud_view_TopActionBar, 0, 0);
        initWithAttributes(a);
        a.recycle();
        
        // This runs after initWithAttributes, so the fixed text replaces any topTitle attribute
        // value. In edit mode tvTitle is null and the call does nothing.
        setTitle("Photlas");
	}
	
	public TopActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initGuiWithContext(context);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.com_calladex_cloud_view_TopActionBar, 0, 0);
        initWithAttributes(a);
        a.recycle();
        
        setTitle("Photlas");
	}
	
	void initGuiWithContext(Context context)
	{
		// The early return leaves activity and every child view null. setTitle is the only setter
		// that checks for this; the others assume the views exist.
		if(isInEditMode()) return;
		
		activity = (DRMActivity)context;
		
        LayoutInflater infalter = LayoutInflater.from(context);
        infalter.inflate(R.layout.top_action_bar, this);
        
        tvTitle = (TextView)findViewById(R.id.tv_top_title);
        btnLeft = (ImageView)findViewById(R.id.btn_top_left);
        btnRight = (ImageView)findViewById(R.id.btn_top_right);
        btnMenu = (ImageView)findViewById(R.id.btn_main_menu);
        
        layoutTopActions = (LinearLayout)findViewById(R.id.layout_top_actions);
        
        
        layoutSearch = (LinearLayout)findViewById(R.id.layout_search);
        edtKeyword = (EditText)findViewById(R.id.edt_topbar_search_keyword);
        // Only the close-search button is routed to this class's onClick. The left, right and menu
        // buttons get their listeners from callers through the setOn...ClickListener methods.
        findViewById(R.id.btn_close_search).setOnClickListener(this);
	}
	
	// attribute indices within the TopActionBar styleable
	void initWithAttributes(TypedArray a)
	{
		// Visibility attributes go straight to setVisibility, so their values must be View
		// constants (0 VISIBLE, 4 INVISIBLE, 8 GONE). A missing one defaults to 0, visible, and
		// missing button images fall back to the back and next arrows.
		if(isInEditMode()) return;
		
		// An unset topTitle gives null here, which leaves the title text empty until setTitle
		// runs.
		tvTitle.setText(a.getString(R.styleable.com_calladex_cloud_view_TopActionBar_topTitle));
		btnLeft.setImageResource(a.getResourceId(R.styleable.com_calladex_cloud_view_TopActionBar_leftButtonImage, R.drawable.arrow_back_button));
		btnLeft.setVisibility(a.getInt(R.styleable.com_calladex_cloud_view_TopActionBar_visibilityLeft, 0));
		
		btnRight.setImageResource(a.getResourceId(R.styleable.com_calladex_cloud_view_TopActionBar_rightButtonImage, R.drawable.arrow_next_button));
		btnRight.setVisibility(a.getInt(R.styleable.com_calladex_cloud_view_TopActionBar_visibilityRight, 0));
		btnMenu.setVisibility(a.getInt(R.styleable.com_calladex_cloud_view_TopActionBar_visibilityMenu, 0));
	}
	
	public void StartRightAnimation()
	{
		// Moves the right button horizontally from its place to 10% of its own width; vertical
		// deltas are zero. REVERSE with INFINITE repeats swings it back and forth, and each 500 ms
		// leg makes one full cycle take one second.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		anim.setFillAfter(true);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setDuration(500);
		
		this.btnRight.setAnimation(anim);
	}
	
	public void StopRightAnimation()
	{
		// Drops the repeating nudge set up by StartRightAnimation.
		this.btnRight.clearAnimation();
	}
	
	public void setVisibleLastAction(boolean bVisible)
	{
		// Takes the last child of the action row, which is the most recently added view after
		// addActionButton calls. The row must hold at least one child, because getChildAt returns
		// null otherwise.
		View view = layoutTopActions.getChildAt(layoutTopActions.getChildCount()-1);
		view.setVisibility(bVisible ? View.VISIBLE : View.GONE);
	}
	
	public void addActionButton(View v)
	{
		// Extra actions take the place of the single right button, so it is hidden on every add.
		btnRight.setVisibility(View.GONE);
		
		layoutTopActions.addView(v);
		
		// addView has already given the child default LinearLayout params if it had none, so
		// getLayoutParams is non-null here. Width and height are then changed on that same object.
		ViewGroup.LayoutParams params = v.getLayoutParams();
		// Every action gets the fixed menu_button_width in pixels and the full bar height.
		params.width = getContext().getResources().getDimensionPixelSize(R.dimen.menu_button_width);
		params.height = LayoutParams.MATCH_PARENT;
		
		if(params instanceof MarginLayoutParams)
		{
		}
	}
	
	public ImageButton addActionImageButton(int iconId, OnClickListener listener)
	{
		// Delegates with zero padding on all sides.
		return addActionImageButton(iconId, listener, 0);
	}
	
	public ImageButton addActionImageButton(int iconId, OnClickListener listener, int nPaddding)
	{
		ImageButton btnAction = new ImageButton(getContext());
		// The transparent background removes the default button frame so only the icon shows.
		// FIT_CENTER then scales the icon into the fixed size that addActionButton assigns.
		btnAction.setBackgroundResource(android.R.color.transparent);
		btnAction.setImageResource(iconId);
		btnAction.setScaleType(ImageView.ScaleType.FIT_CENTER);
		btnAction.setOnClickListener(listener);
		btnAction.setPadding(nPaddding, nPaddding, nPaddding, nPaddding);
		
		addActionButton(btnAction);
		
		return btnAction;
	}
	
	public void setOnMenuClickListener(OnClickListener listener)
	{
		btnMenu.setOnClickListener(listener);
	}
	
	public void setOnRightClickListener(OnClickListener listener)
	{
		btnRight.setOnClickListener(listener);
	}
	
	public void setOnLeftClickListener(OnClickListener listener)
	{
		btnLeft.setOnClickListener(listener);
	}
	
	public void setTitle(int ResId)
	{
		if(tvTitle != null) tvTitle.setText(ResId);
	}
	
	public void setTitle(CharSequence title)
	{
		if(tvTitle != null) tvTitle.setText(title);
	}
	
	public void setLeftButtonImage(int ResId)
	{
		btnLeft.setImageResource(ResId);
	}
	
	public void setRightButtonImage(int ResId)
	{
		btnRight.setImageResource(ResId);
	}
	
	public void setRightButtonVisible(int visibility)
	{
		btnRight.setVisibility(visibility);
	}
	
	public void setLeftButtonVisible(int visibility)
	{
		btnLeft.setVisibility(visibility);
	}
	
	public String getSearchString()
	{
		// First call while the box is GONE: it hides the title, shows the box and returns "", so
		// "" means nothing to search yet. A later call with empty text keeps the box open and
		// returns "". With text such as "cat", it hides the box, restores the title and returns
		// "cat". The text is not cleared, so reopening shows the old keyword.
		if(layoutSearch.getVisibility() == View.GONE)
		{
			tvTitle.setVisibility(View.GONE);
			layoutSearch.setVisibility(View.VISIBLE);
			
			return "";
		}
		else
		{
			if(edtKeyword.getText().toString().equals("")) return "";
			
			layoutSearch.setVisibility(View.GONE);
			tvTitle.setVisibility(View.VISIBLE);
			
			return edtKeyword.getText().toString();
		}
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId())
		{
		case R.id.btn_close_search:
			break;
		}
	}
}
