/*
 * Shows a pager of help pages and a home button that finishes the activity. HelpFragmentAdapter
 * creates EnumHelper.HELP_COUNT pages, each built by HelpFragment.newInstance from its position.
 * The activity itself listens for page changes. ResolutionSet then scales the views under
 * helpLayout, and _instance holds the live instance until onDestroy clears it.
 */
package com.bramerel.validation2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calladex.cloud.fragment.HelpFragment;
import com.bramerel.helper.EnumHelper;
import com.bramerel.helper.ResolutionSet;

public class HelpActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	public class HelpFragmentAdapter extends FragmentPagerAdapter {
		public HelpFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment cFragment = HelpFragment.newInstance(position);
			// A retained fragment keeps its instance across configuration changes instead of being
			// recreated.
			cFragment.setRetainInstance(true);
			return cFragment;
		}

		@Override
		public int getCount() {
			return EnumHelper.HELP_COUNT;
		}
	}
    
	public static HelpActivity _instance;
	
	ViewPager viewPager;
	
	public HelpActivity() {
		_instance = this;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
        ((ImageButton)findViewById(R.id.btnHome)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        viewPager.setAdapter(new HelpFragmentAdapter(getSupportFragmentManager()));
        // onPageSelected forwards each selected position to clickButton.
        viewPager.setOnPageChangeListener(this);
        
        // Runs after setContentView so that the layout's child views exist to be scaled.
        ResolutionSet._instance.iterateChild(findViewById(R.id.helpLayout));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		clickButton(position);
	}
	
	@Override
	@SuppressLint("ValidFragment")
	protected void onDestroy() {
		_instance = null;
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
	}
	
	public void clickButton(int nIdx) {
	}
}
