/*
 * Scales view layouts from a 720x1230 portrait design to the current screen.
 * setResolution(Activity) measures the visible window, stores the portrait-oriented size and scale
 * factors in static fields, and saves the size; restoreResolution reloads it. iterateChild then
 * multiplies sizes, margins, padding and text of a view tree by those factors. Scaling is not
 * idempotent, so each view tree must be walked only once after the factors are set.
 */
package com.bramerel.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bramerel.util.Utils;

public class ResolutionSet {
	public static int nWidth = 720;
	public static int nHeight = 1230;
	/**
	 * These are the width and height ratios to the design size; fPro is the smaller of the two and
	 * scales text.
	 */
	public static float fXpro;
	public static float fYpro;
	public static float fPro;
	
	public static ResolutionSet _instance= new ResolutionSet();  
	
	
	//해상도
	public  void setResolution( Activity activity) {
		
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		
		
		//모든 해상도는 세로 기본으로...  가로일때는 변경해준다.
		int height = rect.height();
		int width = rect.width();
		int nStatus = getStatusBarHeight(activity);
		// In a landscape frame the short side becomes the width and the status bar is taken off
		// the long side, so the stored values are portrait either way. For example, 1920x1080 with
		// a 72 px bar gives width 1080 and height 1848.
		if( height < width) {
			width = width - nStatus;
			setResolution(height,width);
			saveResolution( activity, height, width);
		}else{
			height = height - nStatus;
			setResolution(width, height);
			saveResolution( activity, width, height);
		}
	    
	}
	
	public static int getStatusBarHeight(Context context) {
	    int result = 0;
	    // Looks up the platform status bar dimension by name and returns 0 when it is absent.
	    int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
	    if (resourceId > 0) {
	        result = context.getResources().getDimensionPixelSize(resourceId);
	    }
	    return result;
	}
	
	//해상도 초기화
	public void setResolution(int nWidth, int nHeight)
	{
		this.nWidth = nWidth;
		this.nHeight = nHeight;
		// For 1080x1848 this gives fXpro 1.5, fYpro about 1.502 and fPro 1.5.
		fXpro = nWidth / 720.0f;
		fYpro = nHeight / 1230.0f;
	    fPro = Math.min(fXpro, fYpro);
	}
	
	//해상도 저장
	public void saveResolution(Context context, int nWidth, int nHeight)
	{
		Utils.saveHistory(context, "WIDTH", nWidth + "");
		Utils.saveHistory(context, "HEIGHT", nHeight + "");
	}
	
	//해상도 복구
	public void restoreResolution(Context context)
	{
		// Expects the values written by saveResolution, since both strings must parse as integers.
		setResolution( Integer.parseInt( Utils.readHistory(context, "WIDTH")) , Integer.parseInt(Utils.readHistory(context, "HEIGHT")));
	}
	
	
	//모든 child를 대상으로 resolution을 설정한다.
	public void iterateChild(View v ) {

        if ( v instanceof ViewGroup){
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {

                View child = vg.getChildAt(i);

               // Recursing before UpdateLayout(v) means children are scaled before their parent.
               iterateChild(child);
            }
        }

        //하위항목을 수정한후 헤더를 편집한다,.
        UpdateLayout(v);

        return;
    }
	  
	
	    
	
	void UpdateLayout(View v) {
		
		ViewGroup.LayoutParams lp;
		lp = v.getLayoutParams();

		if( lp == null)
			return ;
		
	    // Only positive sizes scale, so MATCH_PARENT and WRAP_CONTENT stay unchanged; adding
	    // 0.50001 rounds, so 101*1.5=151.5 becomes 152.
	    if( lp.width > 0 ) lp.width = (int)( (lp.width * fXpro ) + 0.50001 );
	    if( lp.height > 0 )lp.height = (int)( (lp.height * fYpro) + 0.50001);
		
	    // Padding is truncated rather than rounded, so 15*1.5=22.5 gives 22.
	    int nLeft  = (int)(v.getPaddingLeft() * fXpro);
	    int nRight = (int)(v.getPaddingRight() * fXpro);
	    int nBottom= (int)(v.getPaddingBottom() * fYpro);
	    int nTop   = (int)(v.getPaddingTop() * fYpro);
	    
		v.setPadding( nLeft,nTop, nRight , nBottom );
		    
	   if( lp instanceof ViewGroup.MarginLayoutParams )
	   {
	    	ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
	    	mlp.leftMargin = (int)( (mlp.leftMargin * fXpro) + 0.50001);
	    	mlp.rightMargin = (int)( (mlp.rightMargin * fXpro) + 0.50001);
	    	mlp.topMargin = (int)( (mlp.topMargin * fYpro) + 0.50001);
	    	mlp.bottomMargin = (int)( (mlp.bottomMargin * fYpro) + 0.50001);     
	        
	    }
	    
	    
	    //컨트롤별로 특별 처리 해 줘야 하는 것들을 등록
	    	//체크박스, 인풋박스, 라디오 버튼류...
	    if( v instanceof CheckBox ) {
	    } else if( v instanceof RadioButton ){
	    }
	    
	    
		// getTextSize is in pixels, so setting the size with COMPLEX_UNIT_PX applies exactly the
		// scaled value.
		if( v instanceof TextView ){
			((TextView)v).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					((TextView)v).getTextSize() * fPro );
		}
		
	}
	
	
	
	
	//대표 해상도
	public static int getWidth(Context context) {
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Returns the raw default-display width, independent of the stored scaling fields.
		return display.getWidth();
		
	}
}
