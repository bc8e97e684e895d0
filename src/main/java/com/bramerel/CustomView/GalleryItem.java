/*
 * A gallery grid cell holding an image and a checkbox, which reports check changes to
 * MainActivity._instance as selection or deselection of the cell's position. Each constructor
 * inflates the photoview layout into itself, looks up iv and cb and registers the cell as cb's
 * listener, so the setters work right after construction.
 */
package com.bramerel.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bramerel.validation2.MainActivity;
import com.bramerel.validation2.R;

/**
* Layout of gridview item of gallery(photoView)
*/
public class GalleryItem extends RelativeLayout implements CompoundButton.OnCheckedChangeListener{
	
	public GalleryItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.photoview, this);
		iv = (ImageView)findViewById(R.id.imgView);
		cb = (CheckBox)findViewById(R.id.checkBox);
		cb.setOnCheckedChangeListener(this);
	}
	
	public GalleryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.photoview, this);
		iv = (ImageView)findViewById(R.id.imgView);
		cb = (CheckBox)findViewById(R.id.checkBox);
		cb.setOnCheckedChangeListener(this);
	}

	public GalleryItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.photoview, this);
		iv = (ImageView)findViewById(R.id.imgView);
		cb = (CheckBox)findViewById(R.id.checkBox);
		cb.setOnCheckedChangeListener(this);
	}

	/**
	 * Goes through cb, so a call that flips the state fires onCheckedChanged and reports to
	 * MainActivity just as a user tap would.
	 */
	public void setChecked(boolean bChecked){
		cb.setChecked(bChecked);
	}
	
	public void setImageDrawable(Drawable d){
		iv.setImageDrawable(d);
	}
	
	public void setImageBitmap(Bitmap bm){
		iv.setImageBitmap(bm);
	}
	
	ImageView iv;
	CheckBox  cb;
	/**
	 * -1 marks a cell with no position yet; onCheckedChanged reports nothing until setPosition
	 * gives it a real one.
	 */
	int position = -1;
	
	
	
	public void setCheckVisible(boolean visible){
		// INVISIBLE rather than GONE keeps the checkbox's space, so the cell layout does not shift
		// when it is hidden.
		if(visible)
			cb.setVisibility(View.VISIBLE);
		else
			cb.setVisibility(View.INVISIBLE);
	}
	public void setPosition(int position){
		this.position = position;
	}
	public int getPosition(){
		return position;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(position != -1 && MainActivity._instance != null){
			if(isChecked){
				MainActivity._instance.onPhotoSelected(position);
			}else{
				MainActivity._instance.onPhotoDeselected(position);
			}
			
		}
	}
	
}
