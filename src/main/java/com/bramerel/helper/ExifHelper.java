package com.bramerel.helper;

import android.media.ExifInterface;

/**
 * EXIF copying for re-encoded photos, which carry no EXIF of their own.
 */
public class ExifHelper {
	// Orientation is not copied: the re-encoded pixels are already upright.
	static final String[] TAGS = {
			ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
			ExifInterface.TAG_FLASH, ExifInterface.TAG_WHITE_BALANCE, ExifInterface.TAG_FOCAL_LENGTH,
			ExifInterface.TAG_ISO_SPEED_RATINGS, ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_F_NUMBER,
			ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
			ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
			ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
			ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_GPS_TIMESTAMP,
			EnumHelper.DRM_TAG };

	/**
	 * Copies the shooting data, the position and the DRM keywords (user comment) from srcPath to
	 * dstPath. Failures are ignored.
	 */
	public static void copyExifData(String srcPath, String dstPath) {
		try {
			ExifInterface src = new ExifInterface(srcPath);
			ExifInterface dst = new ExifInterface(dstPath);
			for (String tag : TAGS) {
				String value = src.getAttribute(tag);
				if (value != null)
					dst.setAttribute(tag, value);
			}
			dst.saveAttributes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
