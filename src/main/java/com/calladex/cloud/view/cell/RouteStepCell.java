/*
 * Displays one step of a directions route: an optional start address, HTML instruction text, a
 * travel-mode icon and a summary line. setStepInfo picks the icon and the summary text by
 * travelMode. setEndAddress reuses the cell as the destination row by showing only the address and
 * hiding the info block. Because of that, setStepInfo first makes the info block visible again.
 */
package com.calladex.cloud.view.cell;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.cloud.data.DirectionStepInfo;
import com.bramerel.validation2.R;

public class RouteStepCell extends LinearLayout{
    TextView mTvAddress;
    TextView mTvInstruction;
    TextView mTvStepInfo;
    ImageView mIvTravelMode;
    LinearLayout mLayoutInfo;
    
	public RouteStepCell(Context context) {
		super(context);
		initGUI(context);
	}

	public RouteStepCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}
	
	void initGUI(Context context){
		LayoutInflater.from(context).inflate(R.layout.route_step_cell, this);
		
		mTvAddress = (TextView)findViewById(R.id.tv_address);
		mTvInstruction = (TextView)findViewById(R.id.tv_instruction);
		mTvStepInfo = (TextView)findViewById(R.id.tv_step_info);
		mIvTravelMode = (ImageView)findViewById(R.id.iv_travel_mode);
        mLayoutInfo = (LinearLayout)findViewById(R.id.layout_info);
	}
	
	public void setStepInfo(DirectionStepInfo info){
		mLayoutInfo.setVisibility(View.VISIBLE);
		// An empty start address hides the address row instead of showing a blank line.
		if(info.startAddr.equals(""))
			mTvAddress.setVisibility(View.GONE);
		else {
			mTvAddress.setText(info.startAddr);
			mTvAddress.setVisibility(View.VISIBLE);
		}
		// The instruction is HTML; removeDivs renames its div tags to span before Html.fromHtml
		// renders it.
		mTvInstruction.setText(Html.fromHtml(removeDivs(info.instruction)));
		String strTimePeriod = info.startTime + " - " + info.endTime;
		String strInfo;
		// 1: walking, 3: driving, otherwise public transit
		if(info.travelMode == DirectionStepInfo.WALKING){
			mIvTravelMode.setImageResource(R.drawable.img_direction_walk);
			
			// Without a start time, padding spaces take the place of the time period, so the line
			// shows only distance and duration.
			if(info.startTime.equals(""))
				strInfo = "       거리 " + info.distance + "   " + info.duration;
			else
				strInfo = strTimePeriod + "   거리 " + info.distance + "   " + info.duration;
		}else if(info.travelMode == DirectionStepInfo.DRIVING){
			mIvTravelMode.setImageResource(R.drawable.img_direction_car);
			strInfo = "       거리 " + info.distance + "   " + info.duration;
		}else{
			mIvTravelMode.setImageResource(R.drawable.img_direction_pt);
			// Transit steps show the stop count instead of a distance.
			strInfo = strTimePeriod + "   정류소 " + info.stopCount + "개   " + info.duration;
		}
		mTvStepInfo.setText(strInfo);
	}
	
	/**
	 * Rewrites every occurrence of "div" to "span", including ones inside plain words. When a
	 * match follows '<', a space is inserted before that '<'; for example "<div>a</div>" becomes "
	 * <span>a</span>". The loop ends because neither "span" nor the space can form a new "div".
	 */
	public String removeDivs(String str){
		String strToFind = "div";
		String strToReplace = "span";
		int nPos = 0;
		String strRet = str;
		while(nPos!=-1){
			nPos = strRet.indexOf(strToFind);
			if(nPos != -1){
				strRet = strRet.substring(0, nPos) + strToReplace + strRet.substring(nPos + strToFind.length());
				if(nPos > 0 && strRet.charAt(nPos-1)=='<')
					strRet = strRet.substring(0, nPos-1) + " " + strRet.substring(nPos-1);
			}
		}
		return strRet;
	}
	
    public void setEndAddress(String strEndAddress){
        mTvAddress.setText(strEndAddress);
        mLayoutInfo.setVisibility(View.GONE);
    }
}
