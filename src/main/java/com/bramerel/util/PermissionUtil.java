/*
 * Finds which requested runtime permissions are still denied and asks the system for only those,
 * from an Activity or a Fragment, and checks the grant results passed back. Both request methods
 * return true when nothing was asked for, so a caller goes ahead on true and otherwise waits for
 * the permission result callback with the same request code, where verifyPermission confirms every
 * entry was granted.
 */
package com.bramerel.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {


    /**
     * 승인되지 않은 권한을 요청한다
     *
     * @param activity
     * @param requestCode
     * @param permissions 권한목록
     * @return 요청할 권한이 없으면 true
     */
    public static boolean checkAndRequestPermission(Activity activity, int requestCode, String... permissions) {

        String[] requiredPermissions = getRequiredPermissions(activity, permissions);
        // From JELLY_BEAN_MR1, the level that added isDestroyed, a destroyed activity gets true
        // without a request; older releases request whenever something is missing.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {

            if (requiredPermissions.length > 0) {
                if (activity.isDestroyed()) return true;
                ActivityCompat.requestPermissions(activity, requiredPermissions, requestCode);
                return false;
            }
        } else {

            if (requiredPermissions.length > 0) {
                ActivityCompat.requestPermissions(activity, requiredPermissions, requestCode);
                return false;
            }
        }
        return true;

    }

    public static boolean checkAndRequestPermission(Fragment fragment, int requestCode, String... permissions) {

        // getContext can be null when the fragment is detached, so the activity is used as the
        // context instead.
        String[] requiredPermissions = getRequiredPermissions(fragment.getContext() == null ? fragment.getActivity() : fragment.getContext(), permissions);
        // The request is made only while the fragment is added; otherwise true comes back and
        // nothing is asked.
        if (requiredPermissions.length > 0 && fragment.isAdded()) {
            fragment.requestPermissions(requiredPermissions, requestCode);
            return false;
        }
        return true;
    }

    /**
     * 필요한 권한/승인 안된 권한 정리
     *
     * @param context
     * @param permissions
     * @return
     */
    private static String[] getRequiredPermissions(Context context, String... permissions) {
        List<String> requiredPermission = new ArrayList<>();
        if (context == null) {
            return requiredPermission.toArray(new String[1]);
        }
        // Keeps the denied permissions in the order given; for example with CAMERA granted and a
        // storage permission denied, only the storage one is returned.
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_DENIED) requiredPermission.add(perm);
        }
        return requiredPermission.toArray(new String[requiredPermission.size()]);
    }

    /**
     * 필요한 모든 권한 확인
     *
     * @param grantResults
     * @return
     */
    public static boolean verifyPermission(int[] grantResults) {
        // An empty array, which the system delivers when a request is cancelled, counts as not
        // granted.
        if (grantResults.length < 1) return false;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) return false;
        }
        return true;
    }

}
