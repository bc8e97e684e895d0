/*
 * Callback that reports which navigation drawer position was selected.
 */
package com.calladex.cloud.fragment;

public interface DrawerCallbacks {
    public abstract void onNavigationDrawerItemSelected(int nPosition);
}
