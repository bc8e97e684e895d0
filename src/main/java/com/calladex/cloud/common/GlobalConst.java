/*
 * Holds app-wide constants: storage paths, activity request codes, item type and tag ids, parallel
 * language tables, sign-in client settings and runtime permission groups. Every member is static,
 * so no instance is needed; the paths are resolved from Environment once, when the class is first
 * initialized.
 */
package com.calladex.cloud.common;

import android.Manifest;
import android.os.Environment;

public class GlobalConst {
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Both directory paths end with a slash, so a file name can be appended directly.
     */
    public static final String WORK_DIR_FULL = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/DRM/";
    /**
     * Built from ROOT_DIR, which must be declared above this line so that it is already set during
     * static initialization.
     */
    public static final String CACHE_DIR_FULL = GlobalConst.ROOT_DIR + "/.DRMCamera/";

    public static final double EPS = 0.0001;
    /**
     * The six request codes are all distinct; the three permission codes sit at 4000, 4100 and
     * 4200.
     */
    public static final int REQUEST_CHANGE_PHOTO_GPS = 1000;
    public static final int REQUEST_COUNTRY_LIST = 2000;
    public static final int REQUEST_SELECT_PHOTO = 3000;
    public static final int REQUEST_PERMISSION_PHONE = 4000;
    public static final int REQUEST_PERMISSION_LOCATION = 4100;
    public static final int REQUEST_PERMISSION_CAMERA = 4200;

    public static final String TYPE_MY_CLOUD = "MY_CLOUD";

    public static final String TYPE_SELECT_PHOTO = "SELECT_PHOTO";
    public static final String TYPE_SELECT_PHOTO_ALBUM = "SELECT_PHOTO_ALBUM";
    public static final String TYPE_STORY_ROOM = "STORY_ROOM";
    public static final String TYPE_GALLERY = "GALLERY";

    public static final int MODE_TRANSIT = 0;
    public static final int MODE_DRIVE = 1;
    public static final int MODE_WALKING = 2;

    public static final int VIEW_ITEM = 1;

    public static final int ROOM_COVER_SIZE = 5;

    public static final int THUMB_SIZE = 200;
    public static final int UPLOAD_IMAGE = 100;

    public static final String TYPE_LIKE = "LIKE";
    public static final String TYPE_COMMENT = "COMMENT";

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_FOOTER = 0;
    public static final int TYPE_MAP = 200;
    public static final int TYPE_ADD_REPLY = 500;
    public static final int TYPE_KEYWORD = 300;
    public static final int TYPE_CALENDAR = 400;
    public static final int TYPE_BOTTOM_STORY_CREATE = 5000;
    /**
     * 1 shifted left seven places, which is 128.
     */
    public static final int TYPE_PASS = 1<<7;

    public static final int TAG_SETTINGS = 20;
    /**
     * Tags are grouped by tens (20 to 22, 30 to 31 and 40 to 42), each derived from its group's
     * base; TYPE_MAIL also takes 32 from the friend-list base.
     */
    public static final int TAG_NEW_PROFILE = TAG_SETTINGS + 1;

    public static final int TAG_SIGN_UP_NEW_PROFILE = TAG_SETTINGS + 2;

    public static final int TAG_FRIEND_LIST = 30;
    public static final int TAG_APPLY_FRIEND_LIST = TAG_FRIEND_LIST + 1;


    public static final int TYPE_MAIL = TAG_FRIEND_LIST + 2;

    public static final int TAG_CHAT_USER_LIST = 40;
    public static final int TAG_CHAT_LIST = TAG_CHAT_USER_LIST + 1;
    public static final int TAG_MY_GALLERY= TAG_CHAT_USER_LIST + 2;

    public static final String DEFAULT_ROOM = "My photocloud";

    /**
     * Three parallel arrays of five entries, indexed alike: index 2 pairs "zh-CN" with "Chinese"
     * and "中文". A new language must go at the same position in all three.
     */
    public static final String[] strLang = {"ko", "en", "zh-CN", "ja", "es"};
    public static final String[] strLangTitle = {"Korean", "", "Chinese", "Japanese", "Spanish"};
    public static final String[] strLangSubTitle = {"한국어", "English", "中文", "日本語", "Español"};

    /**
     * Unlike most fields here these are not final, so these sign-in values can be reassigned at
     * runtime.
     */
    public static String KAKAO_OAUTH_CLIENT_ID = "YOUR_KAKAO_CLIENT_ID";
    public static String OAUTH_CLIENT_ID = "YOUR_OAUTH_CLIENT_ID";
    public static String OAUTH_CLIENT_SECRET = "YOUR_OAUTH_CLIENT_SECRET";
    public static String NAVER_OAUTH_CLIENT_NAME = "네이버 아이디로 로그인";
    public static String Facebook_CLIENT = "YOUR_FACEBOOK_APP_ID";

    public static final String[] PHONE_PERMISSIONS = {
            Manifest.permission.CALL_PHONE};

    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] GALLERY_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Requests CAMERA plus the same two storage permissions as GALLERY_PERMISSIONS.
     */
    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,  Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
