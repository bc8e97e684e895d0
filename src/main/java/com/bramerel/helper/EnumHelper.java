/*
 * Collects shared constants, with no state or methods: short metadata tags with the DRM header and
 * separator, Intent extra keys, the preference file name and mode, request codes, size limits, map
 * bounds, a geocode URL template, shake settings and media type codes. Because other code compares
 * against these values or writes them out, changing one changes what that code produces or
 * matches.
 */
package com.bramerel.helper;

public class EnumHelper {
	//TAG
	public static final String MAKE_TAG			= "K";
	/**
	 * Tags are one letter, or two letters from APERTURE_TAG on. Several share a first letter: A
	 * and AP, D and DR, F with FL and FC, P and PS.
	 */
	public static final String MODEL_TAG		= "O";
	public static final String DATE_TAG			= "D";
	public static final String ISO_TAG			= "I";
	public static final String BALLANCE_TAG		= "B";
	public static final String EXPOSE_TIME_TAG	= "E";
	public static final String PROFILE_TAG		= "P";
	public static final String FIRST_TAG		= "F";
	public static final String SECOND_TAG		= "S";
	public static final String THIRD_TAG		= "T";
	public static final String RESOLUTION_TAG	= "R";
	public static final String ALTITUDE_TAG		= "A";
	public static final String LOGITUDE_TAG		= "L";
	public static final String DRM_HEADER       = "MRD::";
	/**
	 * String.valueOf(0) gives the one-character string "0", the digit zero, not a NUL character.
	 */
	public static final String DRM_SEPARATOR	= String.valueOf(0);

	public static final String APERTURE_TAG		= "AP";
	public static final String DIRECTION_TAG	= "DR";///방향
	public static final String FLASH_TAG		= "FL";///플레쉬 
	public static final String FOCAL_LEN_TAG	= "FC";///초점길이
	public static final String POSITION_TAG		= "PS";///정보
	/**
	 * UserComment is the standard Exif tag name, unlike the short tags above.
	 */
	public static final String DRM_TAG		    = "UserComment";///DRM 정보
	
	public static final String MEDIA_TYPE				= "com.bramerel.media_type";
	public static final String SLIDESHOW_INDEX			= "com.bramerel.slideshow_index";
	public static final String MEDIAPLAY_INDEX			= "com.bramerel.mediaplay_index";
	public static final String PHOTO_INDEX			    = "com.bramerel.index";
	public static final String PHOTO_FILE               = "com.bramerel.photo.file";
    public static final String LINK_URL                 = "com.bramerel.photo.link";

    public static final String APP_STARTED              = "com.bramerel.app_started";
	
	public static final String PREF_NAME  			= "DRMCamera";
	/**
	 * 0 is the value of Context.MODE_PRIVATE.
	 */
	public static final int    PREF_MODE			= 0;

	// Intent
	public static final int IMAGE_PICK  = 1;
	/**
	 * The request codes 1 to 4 are distinct, so a result handler can tell the four requests apart.
	 */
	public static final int VIDEO_PICK  = 2;
	public static final int CAPTURE_IMAGE  = 3;
    public static final int CAPTURE_QR_CODE = 4;

	//Constant Value
	public static final int BUFFER_MAX_SIZE = 1000;
	/**
	 * 1280 by 960 is a 4:3 ratio.
	 */
	public static final int MAX_HEIGHT = 1280;
	public static final int MAX_WIDTH = 960;

    //Invite Friends 
    public static final int INVITE_LINE = 205;
    public static final int INVITE_WECHAT = 204;

	//Constant Value for GridView
	public static final int THUMBNAIL_SIZE = 220;
	public static final int PADDING_GALLERY =10;
	
	//Google
	public static final double ARR_MAP_BOUNDS[] = { 5, 5, 5, 4, 2, 2, 1, 0.5, 0.1, 0.05, 0.02, 0.01, 0.01, 0.005, 0.005, 0.001, 0.001, 0.0005, 0.0001, 0.0001, 0.0001, };
	/**
	 * The template has two %lf placeholders inside its latlng value and asks for results in
	 * Korean.
	 */
	public static final String URL_GOOGLE = "http://maps.googleapis.com/maps/api/geocode/json?latlng=%lf,%lf&sensor=true&language=ko";

	//Viewpager
	public static final int VIEWPAGER_WIDTH = 480;
	public static final int VIEWPAGER_HEIGHT = 600;

	//Shake 
	public static final float SHAKE_THRESHOLD = 800; 
    public static final long TIME_INTERVAL_SHAKE = 100;
    public static final int HELP_COUNT = 27;

    /**
     * The type codes 1 to 4 are distinct and start at 1, not 0.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_LISTDATE = 3;
    public static final int TYPE_KEYWORD = 4;
}
