/*
 * Wraps an EditText and a check ImageButton, inflated from one layout into a FrameLayout, and
 * shows the button as checked while the field holds any text. Each constructor runs initView, so
 * both public fields are set before any setter runs. The setters and getters pass straight through
 * to the inner EditText.
 */
package com.bramerel.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.bramerel.validation2.R;

public class CustomEditText extends FrameLayout
{
	public EditText et_Input;	
	public ImageButton mIb_Check;

	public CustomEditText(Context context) {
		super(context);
		initView();
	}
	
	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView()
	{
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this with attachToRoot true adds the layout's views as children of this
		// FrameLayout, which is why findViewById below can find them.
		inflater.inflate(R.layout.custom_edit_text, this, true);
		
		et_Input = (EditText)findViewById(R.id.et_custom_edit_text);
		mIb_Check = (ImageButton)findViewById(R.id.ib_custom_edit_text_check);
		
		et_Input.addTextChangedListener(new TextWatcher() {
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Runs on every edit: the check background turns on at one or more characters and
				// switches back off when the field is emptied.
				if( s.length() > 0 )
				{
					mIb_Check.setBackgroundResource(R.drawable.intro_check_on);
				}
				else
				{
					mIb_Check.setBackgroundResource(R.drawable.intro_check_off);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	public void setRequestFocus()
	{
		et_Input.requestFocus();
	}
	
	public void setInputType( int inputType )
	{
		et_Input.setInputType(inputType);
	}
	
	public void getInputText()
	{
		et_Input.getText().toString();
	}
	public void setImeOptions(int imeOptions){
		et_Input.setImeOptions(imeOptions);
	}
	
	public void setFont(Typeface font)
	{
		et_Input.setTypeface(font);
	}
	
	public String getStrText()
	{
		return et_Input.getText().toString();
	}
	
	public void setHint( String text )
	{
		et_Input.setHint(text);
	}
	
	public void setMaxLength(int length)
	{
		// setFilters replaces the whole filter array, so any filters set earlier, from the layout
		// or from code, are dropped and only this length limit remains.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(length);
		et_Input.setFilters(FilterArray);
	}
}
