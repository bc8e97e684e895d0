/*
 * Common base for the app's screens, built on DRMActivity. Each construction increments the static
 * nActivityCount and each onDestroy decrements it, so the count is instances constructed minus
 * instances destroyed. onCreate installs a default uncaught exception handler bound to this
 * activity. It also initializes ResolutionSet scaling, but only while any of its three factors is
 * still zero or negative.
 */
package com.bramerel.validation2;

import android.hardware.SensorManager;
import android.os.Bundle;

import com.calladex.cloud.activity.DRMActivity;
import com.bramerel.helper.ResolutionSet;

public class BaseActivity extends DRMActivity {
	public static BaseActivity activeActivity;

	public static int nActivityCount = 0;
	public BaseActivity() {
		nActivityCount++;
	}
	
	public void closeAll() {
		closeActivity(MainActivity._instance);
	}
	
	public void closeActivity(BaseActivity activity) {
		if (activity != null) {
			activity.finish();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(BaseActivity.this));
		if(ResolutionSet.fPro <= 0 || ResolutionSet.fYpro <= 0 || ResolutionSet.fXpro <= 0)
		{
			ResolutionSet._instance.setResolution(this);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
    private float mAccel;
    private float mAccelCurrent;
    private float mAccelLast;
    private SensorManager mSensorManager;
    private long lastUpdate = 0;
	private float lastX;
	private float lastY;
	private float lastZ;
	final double EPS = 0.0001;
	
    /**
     * Returns true only while MainActivity._instance is null, that is, while no MainActivity
     * instance is live.
     */
    protected boolean IsLockPatternOn() {
    	if ( MainActivity._instance == null)
        return true;
        
      return false;
 }
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		nActivityCount--;
	}

}
