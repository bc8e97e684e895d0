/*
 * Static helpers for a camera and gallery app: file copying, bitmap decoding and reshaping, EXIF
 * reads and writes, MediaStore searches, a keyword-to-file match table, one shared wait dialog and
 * preferences. Image loading goes through decodeFile, which subsamples by a power of two before
 * any scaling, cropping or thumbnail step. The two getSearchResult methods refill
 * SharedData.m_vecPhotos and m_vecIDs in place, and the text search reports progress to
 * MainActivity._instance. extractSub later replaces those two lists with a slice. showWaitDialog
 * and closeWaitDialog share mWaitDialog, so each close must follow its show.
 */
package com.bramerel.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.net.HttpWorkClass;
import com.bramerel.config.Config;
import com.bramerel.config.SharedData;
import com.bramerel.helper.EnumHelper;
import com.bramerel.validation2.MainActivity;
import com.bramerel.validation2.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {
	/**
	 * Built once when the class loads, from the external storage root at that moment.
	 */
	public static final String DIRECTORY_THUMBNAIL_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/.smartgalleryfree/media/cache";

	/**
	 * Returns true only when the external storage root is writable and the source exists. Any
	 * exception during the copy gives false. The writability test is on the storage root, not on
	 * the destination's folder.
	 */
	public static boolean copyFile(String srFile, String dtFile){
		try{
	  	 File f1 = new File(srFile);
	  	 File f2 = new File(dtFile);
	  	 if(Environment.getExternalStorageDirectory().canWrite()) {
			  if (f1.exists()){
				   FileInputStream in = new FileInputStream(f1);
				   FileChannel inC = in.getChannel();
				   FileChannel outC = new FileOutputStream(f2).getChannel();
				   // The FileOutputStream has already truncated any existing destination, and
				   // transferFrom then fills it from position 0 with inC.size() bytes.
				   outC.transferFrom(inC, 0, inC.size());
				   inC.close();
				   outC.close();
				   return true;
			  }		    
	  	 }
	  	 return false;
		}catch(Exception e) {e.printStackTrace();return false;}		
	}

	/**
	 * Streams in 1024-byte chunks and overwrites dst. Unlike copyFile, it checks nothing first and
	 * lets IOException reach the caller.
	 */
	public static void copy(String src, String dst) throws IOException {
	    InputStream in = new FileInputStream(src);
	    OutputStream out = new FileOutputStream(dst);

	    // Transfer bytes from in to out
	    byte[] buf = new byte[1024];
	    int len;
	    // read returns -1 at end of stream, so the loop ends on any value of zero or less.
	    while ((len = in.read(buf)) > 0) {
	        out.write(buf, 0, len);
	    }
	    in.close();
	    out.close();
	}	
	/**
	 * Copies the bytes and then deletes the source, so it works across file systems. The result of
	 * delete is not checked, and a failed delete leaves both files.
	 */
	public static void move(String src, String dst) throws IOException {
	    InputStream in = new FileInputStream(src);
	    OutputStream out = new FileOutputStream(dst);

	    // Transfer bytes from in to out
	    byte[] buf = new byte[1024];
	    int len;
	    while ((len = in.read(buf)) > 0) {
	        out.write(buf, 0, len);
	    }
	    in.close();
	    out.close();
	    
	    File file = new File(src);
    	if(file.exists())
    		file.delete();
	}	
	/**
	 * Parallel to ORIGINAL_ALPHABET: each letter maps to the one three places before it, wrapping
	 * around, so a→x and d→a.
	 */
	private static String [] CHANGED_ALPHABET = {"x","y","z","a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w"}; 
	private static String [] ORIGINAL_ALPHABET = {"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"}; 
	/**
	 * Linear search of ORIGINAL_ALPHABET that returns the entry at the same index. It returns null
	 * when src is not a single lowercase a–z letter.
	 */
	private static String getChangedChar(String src){
		for (int i=0;i<Utils.ORIGINAL_ALPHABET.length;i++){
			if (Utils.ORIGINAL_ALPHABET[i].equals(src)){
				return Utils.CHANGED_ALPHABET[i];
			}
		}
		return null;
	}
	/**
	 * Lowercases, maps each character through getChangedChar, then uppercases. Example: "jpg"
	 * gives j(9)→g, p(15)→m, g(6)→d, so the result is "GMD".
	 */
	public static String getChangedExpansion(String src){
		src = src.toLowerCase();
		String changed = "";
		for (int i=0;i<src.length();i++){
			changed += Utils.getChangedChar(""+ src.charAt(i));
		}
		return changed.toUpperCase();
	}	
	
	public static String getErrorLogString(HashSet<Integer> set){
		// An empty set yields an empty string.
		if (set.size() <= 0){
			return "";
		}else{
			String errorCode = "(ErrorCode : ";
			Iterator<Integer> itr = set.iterator();
			if(!itr.hasNext()){
				return errorCode + ")";
			}else{
				errorCode += itr.next();
				itr.hasNext();
				return "";
			}
		}
	}
	/**
	 * Returns the text after the last dot, for example "dir/a.jpg" → "jpg". With no dot,
	 * lastIndexOf gives -1 and the result is the whole path. A null path throws inside the try and
	 * yields "".
	 */
	public static String getFileExpansion(String path){
		try{
			return path.substring(path.lastIndexOf(".")+1);
		}catch(Exception e){return "";}
	}
	/**
	 * The regex strips only the last dot and the non-dot run after it: "photo.tar.gz" →
	 * "photo.tar", ".hidden" → "", and a name ending in a dot is unchanged. Only the name part is
	 * kept, so directories are dropped.
	 */
	public static String getFileNameWithNoExtension(String path) {
	    if(path == null) {
	    	return "";
	    }else {
	    	File file = new File(path);
	    	String name = file.getName();
	    	return name.replaceFirst("[.][^.]+$", "");	    	
	    }
	}
	/**
	 * Both values of id run the same managedQuery for the DATA column and read the first row. The
	 * activity manages the cursor's lifecycle. Only IllegalArgumentException, thrown by
	 * getColumnIndexOrThrow when the column is missing, is turned into null.
	 */
	public static String getPath(Uri uri, int id, Activity activity){
		Cursor cursor;
		String[] projection = { MediaStore.Images.Media.DATA };
		try{ 
			if(id == 1){
				cursor = activity.managedQuery(uri, projection, null, null, null);	
				activity.startManagingCursor(cursor);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				return cursor.getString(column_index);
			}else{
			   cursor = activity.managedQuery(uri, projection, null, null, null);
			   activity.startManagingCursor(cursor);
			   int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			   cursor.moveToFirst();
			   return cursor.getString(column_index);
			}
		}catch(IllegalArgumentException e){e.printStackTrace();return null;}
	}
	
	public static String getPath(Uri uri, Activity activity){
		// A null uri returns null before any query. A null path from the first attempt triggers a
		// second attempt with id 2.
		if (uri == null) return null;
		// just some safety built in 
		
		String path = Utils.getPath(uri, 1, activity);
		if( path == null ) {
			// this is our fallback here
			path = Utils.getPath(uri, 2, activity);
		}
		return path; 
	}
	

	/**
	 * Decodes within the EnumHelper size limits. Any exception is logged and turns into a null
	 * return.
	 */
	public static Bitmap getBitmapFromFile(String path){
		Bitmap d = null;		
		try {	
			d = decodeFile(path, EnumHelper.MAX_WIDTH, EnumHelper.MAX_HEIGHT);
		}
		catch (Exception e) {			
	        Log.e("Something did not work", "True");
	        
	    }
		return d;
	}
 
	public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
	 // Decodes in two passes. The first reads only the dimensions, and the second decodes pixels
	 // at a power-of-two sample size. FileNotFoundException yields null.
	 File f = new File(path);
	 //decode image size
	 BitmapFactory.Options o = new BitmapFactory.Options();
	 // With inJustDecodeBounds, decodeStream allocates no pixels and only fills outWidth and
	 // outHeight.
	 o.inJustDecodeBounds=true;
	 try {
		BitmapFactory.decodeStream(new FileInputStream(f), null, o);
		
		int sampleSize = 1;
		
		// landscape images swap the limits
		if (o.outWidth > o.outHeight){
			int temp = maxHeight;
			maxHeight = maxWidth;
			maxWidth = temp;
		}
		// Doubles while both dimensions still meet their limits, so it stops once either one drops
		// below. Example: 4000x3000 with limits 800x480 after the swap: 1 → 2 (2000x1500) → 4
		// (1000x750) → 8 (500x375, width under 800), giving sampleSize 8.
		while(o.outWidth/sampleSize>=maxWidth && o.outHeight/sampleSize>=maxHeight)
		  sampleSize *= 2;
		
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = sampleSize;
		// ARGB_8888 uses four bytes per pixel, so memory is width × height × 4 after subsampling.
		o2.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
	} catch (FileNotFoundException e) {
		e.printStackTrace();
		return null;
	}
	}
	
	/**
	 * Same as the String overload, but takes a File and uses its absolute path.
	 */
	public static Bitmap getBitmapFromFile(File file){
		Bitmap d = null;
		try{				
			d = decodeFile(file.getAbsolutePath(), EnumHelper.MAX_WIDTH, EnumHelper.MAX_HEIGHT);			

		}catch(Exception e){		       
	        Log.e("Something did not work", "True");
	    }
		return d;
	}
	/**
	 * Decodes the file, rewrites it as PNG to PRIVATE_IMAGE_PATH + "temp.png" through
	 * savePhotoToFile, frees that bitmap, then decodes the PNG back. Every call overwrites the
	 * same temp file. If the first decode gives null, the recycle call throws, the catch logs it,
	 * and null is returned.
	 */
	public static Bitmap getOrgBitmapFromFile(File file){
		Bitmap d = null;
		try{				
			
			d = decodeFile(file.getAbsolutePath(), EnumHelper.MAX_WIDTH, EnumHelper.MAX_HEIGHT);
			savePhotoToFile(d);
			d.recycle();
			d = decodeFile(Config.PRIVATE_IMAGE_PATH + "temp.png", EnumHelper.MAX_WIDTH, EnumHelper.MAX_HEIGHT);
		}catch(Exception e){	
	        Log.e("Something did not work", "True");
	    }
		return d;
	}
	/**
	 * insertImage uses the current millisecond time as the title and returns the URI string of the
	 * new MediaStore row. A null bitmap returns null without touching the resolver.
	 */
	public static String savePhotoToMediaStore(Activity activity,Bitmap bitmap){
		if (bitmap == null)
			return null;
		return MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
				System.currentTimeMillis() + "", "Captured Photo");
	}
	/**
	 * Always writes to the same PRIVATE_IMAGE_PATH + "temp.png" that getOrgBitmapFromFile reads
	 * back. The whole PNG is encoded into memory before it is written. PNG is lossless, so the
	 * quality value has no effect. Any exception gives false.
	 */
	public static boolean savePhotoToFile(Bitmap bitmap){
		String strFile = Config.PRIVATE_IMAGE_PATH + "temp.png";
		try{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] byteArray = stream.toByteArray();
		
			File fNewFile = new File(strFile);
			FileOutputStream fos = new FileOutputStream(fNewFile);
			fos.write(byteArray); 
			fos.flush();
			fos.close();
			return true;
		}catch(Exception e){return false;}
	}	
	
	
	/**
	 * Streams the JPEG at quality 100 straight to strFile through an 8192-byte buffer. Any
	 * exception, including a null bitmap, gives false.
	 */
	public static boolean savePhotoToFile(Context context, Bitmap bitmap, String strFile){
		try{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			FileOutputStream fos = new FileOutputStream(strFile);
			BufferedOutputStream bos = new BufferedOutputStream(fos, 8192);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			fos.close();
			return true;
		}catch(Exception e){return false;}
	}
	
	/**
	 * saveAttributes rewrites the image file. Any exception, such as an unreadable or unsupported
	 * file, gives false.
	 */
	public static boolean saveExif(String strFile, String strTag, String strValue){
		ExifInterface exifInterface;
		try{
			exifInterface = new ExifInterface(strFile);
			exifInterface.setAttribute(strTag, strValue);
			exifInterface.saveAttributes();
		}catch(Exception e){return false;}
		return true;
	}
	public static boolean saveExif(String strFile, String strTag, String strValue, double latitude, double longitude){
		ExifInterface exifInterface;
		try{
			exifInterface = new ExifInterface(strFile);
			// An empty strValue leaves that tag untouched rather than writing an empty one.
			if (strValue.length() > 0)
				exifInterface.setAttribute(strTag, strValue);
			// GPS tags are written only when both coordinates are nonzero, so a point exactly on
			// the equator or the prime meridian gets no location. The reference tags are set
			// alongside the values so that the sign of each coordinate is kept.
			if ( latitude != 0 && longitude != 0)
			{	
				exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, GPS.convert(latitude));
				exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, GPS.latitudeRef(latitude));
				exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, GPS.convert(longitude));
				exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, GPS.longitudeRef(longitude));					
			}
			exifInterface.saveAttributes();
		}catch(Exception e){return false;}
		return true;
	}	
	/**
	 * Deletes the file if it exists. The MediaStore is not told about it.
	 */
	public static void delete(String strFile, Context c){		
			File f = new File(strFile);
			Uri uri = Uri.fromFile(f);
			if(f.exists())
				f.delete();
	}
	/**
	 * Formats in the default locale and time zone. Example: mill 0 with "yyyy" gives 1970 in zones
	 * at or east of UTC and 1969 west of it.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDateString(long mill,String format){
		Date date = new Date(mill);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
	//YYYY:MM:DD hh:mm:ss
	public static long getTimeOfString(String time){
		// The character class "[:-; ]" is the range ':' to ';' plus a space, so the input must be
		// separated only by colons, semicolons or spaces, as in "2014:05:01 12:30:00". Anything
		// that does not split into exactly six parts returns 0. A non-numeric part throws
		// NumberFormatException to the caller.
		String []datePart = time.split("[:-; ]");
		int date[] = new int[6];
		if (datePart.length != 6)
			return 0;
		
		for (int i = 0;i<6;i++)
			date[i] = Integer.parseInt(datePart[i]);
		
		// The Date constructor takes the year minus 1900 and a zero-based month in local time.
		// Example: the six parts above become Date(114, 4, 1, 12, 30, 0).
		return new Date(date[0]-1900 , date[1]-1 , date[2], date[3], date[4],date[5]).getTime();
	}
	public static String getFileName(String path){
		File file = new File(path);
		return file.getName();		
	}
	/**
	 * A missing model tag and an unreadable file both give "".
	 */
	public static String getPhotoModel(String path){
		try{
			ExifInterface exif = new ExifInterface(path);
			String model = exif.getAttribute(ExifInterface.TAG_MODEL);
			if(model == null)
				return "";
			return model;
		}catch(Exception e){
			return "";
		}
	}
	
	/**
	 * Returns "" both for a missing tag and for an unreadable file, so callers cannot tell the two
	 * apart. Everything else that reads EXIF here builds on this.
	 */
	public static String getExif(String path,String strField){
		try{
			ExifInterface exif = new ExifInterface(path);
			String value = exif.getAttribute(strField);
			if(value == null)
				return "";
			return value;
		}catch(Exception e){
			return "";
		}
	}
	/**
	 * Same contract as getPhotoModel, for the maker tag.
	 */
	public static String getPhotoMaker(String path){
		try{
			ExifInterface exif = new ExifInterface(path);
			String maker = exif.getAttribute(ExifInterface.TAG_MAKE);
			if(maker == null)
				return "";
			return maker;
		}catch(Exception e){
			return "";
		}
	}
	/**
	 * Refills the shared lists in place, so holders of those list objects see the new contents.
	 * Only MediaStore images whose path matches "%DRM%" are read, newest DATE_TAKEN first; SQLite
	 * LIKE ignores ASCII case. An empty searchString keeps every non-empty file and sends no
	 * progress callbacks.
	 */
	public static void getSearchResult(String searchString) {
		File dir_path = new File(Config.PRIVATE_IMAGE_PATH);
		List<PhotoData> photos = SharedData.m_vecPhotos;
		List<Integer> positions = SharedData.m_vecIDs;
		positions.clear();
		photos.clear();
		Cursor cursor = MainActivity._instance.managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				"_data like ? ", new String[] {
					"%DRM%"
				}, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
		// On a fresh cursor, moveToNext lands on the first row, which the do-while handles before
		// advancing.
		if ((cursor != null) && (cursor.moveToNext())) {
			int count = 0;
			do {
				String pathName = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Images.ImageColumns.DATA));				
				File fPhoto = new File(pathName);
				// Zero-length files are deleted from disk and skipped without being counted.
				if(fPhoto.length() == 0){
					fPhoto.delete();
				}else if (searchString.equals("")) {
					positions.add(count++);
					photos.add(new PhotoData(cursor));
				}else{
					String comment = Utils.getExif(fPhoto.getAbsolutePath(), ExifInterface.TAG_USER_COMMENT);					
					// Only comments that decrypt to text starting with "MRD::" are searchable, and
					// the five-character prefix is removed. Any other comment becomes "", which
					// never contains a non-empty searchString.
					comment = Encrypt.decrypt(comment);
					if (comment.startsWith("MRD::"))
						comment = comment.substring(5);
					else	
						comment = "";	
					if (comment.contains(searchString)) {
						// positions holds 0..n-1 in match order, so m_vecIDs.get(i) indexes
						// m_vecPhotos directly until extractSub rebuilds both.
						positions.add(count++);
						photos.add(new PhotoData(cursor));							
						// Every third match notifies the activity. With m_PageIndex 0: match 3
						// creates the adapter, matches 6, 9, 12 and 15 refresh it, and 18 onward
						// send ACTION_NONE. With page 1, the create comes at 18.
						if (count % 3 == 0) {
							if (count == 3 + MainActivity._instance.m_PageIndex * 15)
								MainActivity._instance.onSearchCompleted(MainActivity.ACTION_CREATE_ADAPTER);
							else if (count <= (1 + MainActivity._instance.m_PageIndex) * 15)
								MainActivity._instance.onSearchCompleted(MainActivity.ACTION_REFRESH_ADAPTER);
							else
								MainActivity._instance.onSearchCompleted(MainActivity.ACTION_NONE);							
						}
					}					
				}
			} while ((SharedData.bDoContinue) && (cursor.moveToNext()));
			// SharedData.bDoContinue is checked after each row, so clearing it stops the scan. A
			// stopped scan skips this final create callback.
			if((!searchString.equals("")) && (SharedData.bDoContinue)) {
				MainActivity._instance.onSearchCompleted(MainActivity.ACTION_CREATE_ADAPTER);
			}			
			return;
		}
		// Without any DRM photo the search ends too, so its wait dialog closes.
		if (!searchString.equals(""))
			MainActivity._instance.onSearchCompleted(MainActivity.ACTION_CREATE_ADAPTER);
	}
	/**
	 * Takes positions [m_FirstIndex, m_SecondIndex) and maps each through m_vecIDs to its photo.
	 * New IDs are rebased to start at 0: for 15 and 30 it keeps the photos at IDs 15..29 and gives
	 * them IDs 0..14. New list objects replace the shared ones, so earlier references keep the old
	 * contents. m_SecondIndex beyond the list size throws.
	 */
	public static void extractSub(int m_FirstIndex, int m_SecondIndex){
		ArrayList<Integer> m_SubIDs = new ArrayList<Integer>();
		ArrayList<PhotoData> m_SubPhotos = new ArrayList<PhotoData>();
		for(int i = m_FirstIndex; i<m_SecondIndex;i++){
			m_SubPhotos.add(SharedData.m_vecPhotos.get(SharedData.m_vecIDs.get(i)));
			m_SubIDs.add(i - m_FirstIndex);						
		}
		SharedData.m_vecPhotos = m_SubPhotos;
		SharedData.m_vecIDs = m_SubIDs;
		SharedData.m_vecIDs = m_SubIDs;		
	}
	
	/**
	 * Same DRM path query and empty-file cleanup as the text search, filtered by DATE_TAKEN in
	 * local time. It never checks bDoContinue and sends no callbacks.
	 */
	public static void getSearchResult(int nYear, int nMonth) {
		File dir_path = new File(Config.PRIVATE_IMAGE_PATH);
		List<PhotoData> photos = SharedData.m_vecPhotos;
		List<Integer> positions = SharedData.m_vecIDs;
		photos.clear();
		positions.clear();
		Cursor cursor = MainActivity._instance.managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				"_data like ? ", new String[] { "%DRM%" }, MediaStore.Images.ImageColumns.DATE_TAKEN
						+ " DESC");
		if ((cursor != null) && (cursor.moveToNext())) {
			int count = 0;
			do {
				String filename = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				long dateTaken = cursor.getLong(cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));				
				Date date = new Date(dateTaken);				
				File fPhoto = new File(filename);
				if(fPhoto.length() == 0){
					fPhoto.delete();
				}else if (date.getYear() + 1900 == nYear && date.getMonth() + 1 == nMonth){
					photos.add(new PhotoData(cursor));
					positions.add(count++);
				}
			} while (cursor.moveToNext());
		}
	}
	
	/**
	 * Deleting before inserting means repeated calls for the same keyword and file leave a single
	 * row. Only the file name is stored, so same-named files in different folders share rows.
	 */
	public static void appendMatching(String strKeyword, String strFile, Context context) {
		DatabaseManager sqlDatabaseManager = new DatabaseManager(context);
		File f = new File(strFile);
		String strFileName = f.getName();
		sqlDatabaseManager.delete("match_list", "keyword = ? and filename = ?", new String[] { strKeyword, strFileName });
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("keyword", strKeyword);
		localContentValues.put("filename", strFileName);
		sqlDatabaseManager.insert("match_list", localContentValues);
		sqlDatabaseManager.close();
	}
	/**
	 * Removes every row for the keyword, whatever the file.
	 */
	public static void deleteAllMatching(String strKeyword, Context context) {
		DatabaseManager sqlDatabaseManager = new DatabaseManager(context);
		sqlDatabaseManager.delete("match_list", "keyword = ?", new String[] { strKeyword });
		sqlDatabaseManager.close();
	}
	/**
	 * Removes every row for the file name, across all keywords.
	 */
	public static void deleteMatching(String strFile, Context context) {
		File f = new File(strFile);
		String strFileName = f.getName();
		DatabaseManager sqlDatabaseManager = new DatabaseManager(context);
		sqlDatabaseManager.delete("match_list", "filename = ?", new String[] { strFileName });
		sqlDatabaseManager.close();
	}
	
	/**
	 * The HashSet drops duplicate keywords. The returned order follows hash iteration, not
	 * insertion or alphabetical order. An empty table gives an empty list.
	 */
	public static List<String> getKeywords(Context activity) {		
		DatabaseManager sqlDatabaseManager = new DatabaseManager(activity);
		HashSet<String> keywords = new HashSet<String>();
		Cursor localCursor = sqlDatabaseManager.query("match_list", null, null,null, null, null, null);
		while ((localCursor != null) && (localCursor.moveToNext())) 
			keywords.add(localCursor.getString(localCursor.getColumnIndex("keyword")));
		if (localCursor != null)
			localCursor.close();
		sqlDatabaseManager.close();
		List<String> realKeywords = new ArrayList<String>();
		for(String keyword:keywords)
			realKeywords.add(keyword);
		return realKeywords;
	}
	
	public static File createImageFile() throws IOException {
		// Create an image file name
		String imageFileName;
		File image;
		// createTempFile creates a new empty file named "DRM", then generated digits, then ".jpg"
		// in PRIVATE_IMAGE_PATH. It throws IOException if that folder cannot hold it. The "DRM"
		// prefix puts the path under the "%DRM%" filter both searches use.
		imageFileName = JPEG_FILE_PREFIX;
		image = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX,
				getAlbumDir());

		return image;
	}
	private static final String JPEG_FILE_PREFIX = "DRM";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	private static File getAlbumDir() {
		return new File(Config.PRIVATE_IMAGE_PATH);		
	}
	/**
	 * Add the picture to the gallery
	 */
	public static void galleryAddPic(String mCurrentPhotoPath, Context context) {
		// Asks the media scanner to index the file, which is what lets the MediaStore queries in
		// this class find a new photo.
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File photoFile = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(photoFile);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}		
	
	/**
	 * One shared reference. A second showWaitDialog before closing replaces it, and
	 * closeWaitDialog can then reach only the newer dialog.
	 */
	static ProgressDialog mWaitDialog;
	public static void showWaitDialog(Context context, String strMessage){
		mWaitDialog = ProgressDialog.show(context, "", strMessage, false);
	}
	/**
	 * The reference is cleared only when a showing dialog is dismissed. A dialog that is already
	 * hidden stays referenced until the next show.
	 */
	public static void closeWaitDialog(){
		if(mWaitDialog != null && mWaitDialog.isShowing()){
			
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}	
	
	public static Bitmap getScaledBitmap(String strFile, int nMaxWidth, int nMaxHeight){
		// Decodes with power-of-two subsampling first, then scales the rest of the way.
		Bitmap srcBitmap = getBitmapFromFile(strFile);		
		if (srcBitmap == null)
			return null;
		int nWidth = srcBitmap.getWidth(), nHeight = srcBitmap.getHeight();
		
		// Only an image strictly under both limits is returned as decoded. Matching a limit
		// exactly still goes through scaling.
		if (nWidth < nMaxWidth && nHeight < nMaxHeight)
			return srcBitmap;
		
		// The larger ratio fits both sides and keeps the aspect. Example: 1000x750 into 400x400
		// gives ratios 2.5 and 1.875, so 400x300. The source is recycled, and filter false means
		// nearest-neighbour scaling.
		double mRat = Math.max(nWidth/(double)nMaxWidth, nHeight/(double)nMaxHeight);
		 Bitmap decodedBitmap = Bitmap.createScaledBitmap(srcBitmap, 
				  (int)(nWidth/mRat), 
				  (int)(nHeight/mRat),
				  false);		 
		 srcBitmap.recycle();
		 srcBitmap = null;
		 return decodedBitmap;
	}
	public static Bitmap getThumbnail(ContentResolver cr, String path) {
		
		File file = new File(path);
		
		try{
			// Looks up the MediaStore ID by exact path and returns the system's MICRO_KIND
			// thumbnail when a row exists. If there is no row, the file is decoded and
			// center-cropped to a THUMBNAIL_SIZE square. With a null cursor, ca.close() throws
			// into the catch, and the same fallback runs.
			Cursor ca = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID },
					MediaStore.Images.Media.DATA + "=?",
					new String[] { path }, null);
			if (ca != null && ca.moveToFirst()) {
				int id_col = ca.getColumnIndex(MediaStore.Images.Media._ID);
				int id = ca.getInt(id_col);
				ca.close();
				return MediaStore.Images.Thumbnails.getThumbnail(cr, id,
						MediaStore.Images.Thumbnails.MICRO_KIND,
						null);
			}
			ca.close();
		}catch(Exception e){e.printStackTrace();}		
		return ThumbnailUtils.extractThumbnail(decodeFile(path, EnumHelper.MAX_WIDTH, EnumHelper.MAX_HEIGHT), EnumHelper.THUMBNAIL_SIZE, EnumHelper.THUMBNAIL_SIZE);
	}
	public static Bitmap getThumbnail(Bitmap bitmap) {
		// extractThumbnail scales and center-crops to a 100x100 square.
		return ThumbnailUtils.extractThumbnail(bitmap, 100, 100);
	}	
	/**
	 * Turns an EXIF orientation string into clockwise degrees. Unparsable text and every value
	 * other than the three rotation constants, including flips, give 0.
	 */
	public static int getOrientation(String orientation) {
		int angle;
		int orient;
		try {
			orient = Integer.valueOf(orientation);
		} catch (Exception e) {
			return 0;
		}
		switch (orient) {
		case ExifInterface.ORIENTATION_ROTATE_180:
			angle = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			angle = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			angle = 270;
			break;
		default:
			angle = 0;
		}
		return angle;
	}
	
	/**
	 * Reads the orientation tag as an int, with -1 when it is absent, and returns 0, 90, 180 or
	 * 270. An unreadable file is logged and gives 0. It is synchronized on the class, sharing that
	 * lock with GetRotatedBitmap.
	 */
	public synchronized static int GetExifOrientation(String filepath) {
        
        int degree = 0;
        ExifInterface exif = null;
        
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
        	Log.e("TAG", "cannot read exif");
            ex.printStackTrace();
        }
        
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            
            if (orientation != -1) {
                switch(orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                       
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                       
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
                   
            }
            
        }
        
        return degree;
	}

    /** 
     * Rotate a bitmap
     *
     * @param bitmap The bitmap to rotate
     * @param degrees The degrees you want to rotate
     * @return Rotated bitmap
     */
    public synchronized static Bitmap GetRotatedBitmap(Bitmap bitmap, int degrees) {
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            // Rotating about the center and letting createBitmap compute the bounds keeps the
            // whole image. A 90° turn swaps the width and height.
            m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            
            try {
                Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // When a new bitmap is produced, the input is recycled, so callers must use only
                // the returned bitmap afterwards. On OutOfMemoryError the input comes back
                // unrotated.
                if (bitmap != b2) {
                    bitmap.recycle();
                    bitmap = b2;
                }
            } catch (OutOfMemoryError ex) {
                // We have no memory to rotate. Return the original bitmap.
            }
        }
        
        return bitmap;
    }	
	
    public static Bitmap cropCenterBitmap(Bitmap src, int w, int h)
	{
        // Crops a centered region of at most w by h. Example: 300x200 with 100x100 gives origin
        // (100,50) and a 100x100 crop. An 80x200 source gives origin (0,50) and an 80x100 crop.
        if(src == null)
                return null;
 
        int width = src.getWidth();
        int height = src.getHeight();
 
        // A source smaller than the target in both dimensions is returned as the same object, not
        // a copy.
        if(width < w && height < h)
                return src;
 
        int x = 0;
        int y = 0;
        int width2 = w;
        int height2 = h;
 
        if(width > w)
                x = (width - w)/2;
 
        if(height > h)
                y = (height - h)/2;
 
        if(w > width)
                width2 = width;
 
        if(h > height)
                height2 = height;
 
        return Bitmap.createBitmap(src, x, y, width2, height2);
	}
	/**
	 * Shrinks only the longer side to nMaxSize and keeps the aspect. Square images go through the
	 * height branch. It never enlarges. Example: 1600x1200 with 800 gives 800x600. The original
	 * bitmap is not recycled.
	 */
	public static Bitmap resizeBitmapImage(Bitmap orgImage, int nMaxSize){
		int width = orgImage.getWidth();
		int height = orgImage.getHeight();
		int newWidth = width;
		int newHeight = height;
		
		if (width > height) {  // 가로 이미지 
			if (nMaxSize < width) {
				newWidth = nMaxSize;
				newHeight = (int) (height * (((float) newWidth) / width));
			}
        } else if (nMaxSize < height) { // 세로 또는 정사각 이미지
            newHeight = nMaxSize;
            newWidth = (int) (width * (((float) newHeight) / height));     
        }
		
		return Bitmap.createScaledBitmap (orgImage, 
				newWidth,
				newHeight, true);
	}
    
	
	/**
	 * Only the integer 1 maps to the "on" string. Every other integer maps to "off", and
	 * non-numeric text is returned unchanged.
	 */
	public static String getFlash(String value, Context context) {
		int flash;
		try {
			flash = Integer.valueOf(value);
		} catch (Exception e) {
			return value;
		}
		switch (flash) {
		case 1:
			return context.getString(R.string.turn_on);
		default:
			return context.getString(R.string.turn_off);
		}
	}

	/**
	 * 0 maps to the "auto" string, any other integer to "manual", and non-numeric text passes
	 * through.
	 */
	public static String getWhiteBal(String value, Context context) {
		int wb;
		try {
			wb = Integer.valueOf(value);
		} catch (Exception e) {
			return value;
		}
		switch (wb) {
		case 0:
			return context.getString(R.string.auto);
		default:
			return context.getString(R.string.manual);
		}
	}	
	/**
	 * Joins the EXIF width and length as "WxH", for example "4000x3000". Either one missing gives
	 * "".
	 */
	public static String getResolution(String strPath){
		String strWidth = Utils.getExif(strPath, ExifInterface.TAG_IMAGE_WIDTH);
		String strHeight = Utils.getExif(strPath, ExifInterface.TAG_IMAGE_LENGTH);
		if (strWidth.equals("") || strHeight.equals(""))
			return "";
		return strWidth+"x"+strHeight;
	}
	public static Bitmap RotateBitmap(Bitmap source, int angle)
    {
          // postRotate turns about the origin, and createBitmap shifts the result into its new
          // bounds. The source is not recycled, unlike in GetRotatedBitmap.
          Matrix matrix = new Matrix();
          matrix.postRotate(angle);
          return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
	
	/** Get valude */
	public static double getValude(String stri){
		// Converts a "degrees,minutes,seconds" list of rationals to decimal degrees. Example:
		// "37/1,30/1,3600/100" gives 37 + 30/60 + 36/3600 = 37.51. No hemisphere sign is applied.
		// Anything not split into three parts returns 0.
		String[] strArr = stri.split(",");
		if (strArr.length != 3)
			return 0;
		
        double mFrac = parseRatio(strArr[1]) / 60;
        double mSec  = parseRatio(strArr[2]) / 3600;
        return parseRatio(strArr[0]) + mFrac + mSec;
	
	}
	
	/** Get location name */
	public static String getAddress(Context con, double lat, double lon){	
        // Sends a reverse-geocoding request for the coordinates, asking for Korean, and returns
        // the formatted_address of the first result. A network, JSON or empty-results failure
        // leaves "".
        String addr = "";
		
		try {
		HttpWorkClass httpcliet;
		String url = "http://maps.googleapis.com/maps/api/geocode/json?latlng="+lat+","+lon+"&sensor=true&language=ko";
		
		httpcliet = new HttpWorkClass(url, null);

		String data = httpcliet.callHttpPost();
		JSONObject ret = new JSONObject(data);
		
		
		JSONArray results = (JSONArray) ret.get("results");
			
		JSONObject firstResult = (JSONObject) results.get(0);
			
		addr = firstResult.get("formatted_address").toString();
		} catch (Exception e){
			e.printStackTrace();			
		}     
        
        return addr;
	}	      
	
	/**
	 * Copies only the user-comment tag, the one that holds the encrypted search text. It writes
	 * only when the value differs, to avoid rewriting the file. An empty source comment is written
	 * over a non-empty one. Errors are swallowed.
	 */
	public static void copyExif(String src, String dst){
		try{			
			String userComment = Utils.getExif(src, ExifInterface.TAG_USER_COMMENT);
			String dstComment = Utils.getExif(dst, ExifInterface.TAG_USER_COMMENT);
			if (! userComment.equals(dstComment)){

				Utils.saveExif(dst, ExifInterface.TAG_USER_COMMENT, userComment);
			}
			
		}catch(Exception e){
		}
	}
	/**
	 * "a/b" is divided as doubles, so "1/0" gives Infinity and "0/0" gives NaN. Text without a
	 * slash is parsed directly. Non-numeric text throws NumberFormatException.
	 */
	static public double parseRatio(String ratio) {
		if (ratio.contains("/"))
		{
			String[] temp = ratio.split("/");
			double pre = Double.parseDouble(temp[0]);
			double suf = Double.parseDouble(temp[1]);
			return pre/suf;
		}
		else
			return Double.parseDouble(ratio);
	}	
	public static Bitmap getOverLayBitmap(int nIndex, int nCount, Activity activity) {
		// An index past the shared photo list returns null before any drawing.
		if (nIndex >= SharedData.m_vecPhotos.size()) 
			return null;
		
		try{			
			// The 119x139 pattern is scaled once and cached in SharedData for every later marker.
			if (SharedData.mOverlayPattern == null)
				SharedData.mOverlayPattern = Bitmap.createScaledBitmap(
						((BitmapDrawable)activity.getResources().getDrawable(R.drawable.map_overlay)).getBitmap(),
						119, 139, true);
			 
			Bitmap overlayPattern = SharedData.mOverlayPattern;
			
			Bitmap bitmap = Bitmap.createBitmap (overlayPattern.getWidth(), overlayPattern.getHeight(), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);
		
			Bitmap thumbnail = Bitmap.createScaledBitmap(Utils.getThumbnail(activity.getContentResolver(), SharedData.m_vecPhotos.get(nIndex).filename), 
					81, 81, true);
			
			// The thumbnail is drawn first so the pattern, drawn next, frames it. The count is
			// drawn last so it stays on top.
			canvas.drawBitmap(thumbnail, 10f, 27f, null);
			canvas.drawBitmap(overlayPattern, 0f, 0f, null);
			
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextSize(25);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextAlign(Paint.Align.CENTER);
			// With center alignment, the count is centered on x=91 with its baseline at y=38.
			canvas.drawText(nCount + "", 91f, 38f, paint);
			
			
		    System.gc();

		    return bitmap;
	    }catch(Exception e){
	    	return null;
	    }
	}		
	/**
	 * Uses the private "DRMCamera" preferences file. commit writes synchronously before returning.
	 */
	public static void saveHistory(Context context, String name, String value){		
		SharedPreferences sharedPreferences = context.getSharedPreferences("DRMCamera", Context.MODE_PRIVATE); 
		if(sharedPreferences != null){
			SharedPreferences.Editor editor = sharedPreferences.edit();		
			editor.putString(name, value); 
			editor.commit();
		}
	}
	/**
	 * A missing name gives "".
	 */
	public static String readHistory(Context context, String name){		
		SharedPreferences sharedPreferences = context.getSharedPreferences("DRMCamera", Context.MODE_PRIVATE); 
		if(sharedPreferences != null){
			return sharedPreferences.getString(name, "");
		}else{
			return "";
		}
	}
	
	/**
	 * Creates WORK_DIR_FULL if it is not already a directory, then writes a quality-100 JPEG. The
	 * file name is appended to that path with no separator added. File errors are only logged.
	 */
	public static void saveBitmaptoJpeg(Bitmap bitmap, String strFileName) {
		try {
			File file = new File(GlobalConst.WORK_DIR_FULL);
			if(!file.isDirectory())
				file.mkdirs();
			
	        FileOutputStream out = new FileOutputStream(GlobalConst.WORK_DIR_FULL + strFileName);
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	        out.close();
		}catch (FileNotFoundException e){
			Log.e("FileNotFoundException", e.getMessage());
		}catch (IOException e){
			Log.e("IOException", e.getMessage());
		}
	}
}
