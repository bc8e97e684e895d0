/*
 * Drops any click arriving within 600 ms of the previous one. Every click's time is recorded,
 * dropped or not, so taps every 500 ms never get through after the first.
 */
package com.calladex.cloud.activity;

import android.os.SystemClock;
import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 600;
    private long mLastClickTime;

    private long currentClickTimes;
    private long elapsedTime;

    @Override
    public void onClick(View view) {
        currentClickTimes = SystemClock.uptimeMillis();
        elapsedTime = currentClickTimes - mLastClickTime;
        mLastClickTime = currentClickTimes;

        // Intervals are measured with uptimeMillis, which does not jump when the wall clock
        // changes; the first click passes because mLastClickTime starts at 0.
        if (elapsedTime <= MIN_CLICK_INTERVAL) return;

        onSingleClick(view);
    }

    public abstract void onSingleClick(View v);
}
