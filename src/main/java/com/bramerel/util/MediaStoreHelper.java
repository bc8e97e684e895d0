/*
 * Reads the device's external image MediaStore table and turns its rows into bucket names or
 * PictureItem lists, and updates or deletes single image rows. Each query method opens a cursor on
 * the same content URI with one of the two projection arrays, looks up column indices once, walks
 * the rows from the first, and closes the cursor in finally. The picture listings sort newest
 * DATE_TAKEN first, format the date as yyyy-MM-dd, and may replace the stored location with the
 * file's EXIF GPS tag. selectAlbumPicture also decrypts keyword text from each file's EXIF user
 * comment and passes the parts through the three keyword fields, which are instance state shared
 * by all of its rows.
 */
package com.bramerel.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.calladex.cloud.data.PictureItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class MediaStoreHelper {
	
	/**
	 * Supplies the content resolver for every query, update and delete; set once by the
	 * constructor.
	 */
	private Context mContext;
	
	/**
	 * Keyword slots written by selectAlbumPicture while it parses a row's comment and then handed
	 * to that row's PictureItem; as fields, they keep their last-set values after the call
	 * returns.
	 */
	private String keyword_1 = "";
	private String keyword_2 = "";
	private String keyword_3 = "";


    public MediaStoreHelper(Context context) {
		mContext = context;
	}

	/**
     * Projection for the bucket query
     */
    private final String[] BUCKET_PROJECT = new String[] {
    	        MediaStore.Images.ImageColumns._ID,
    			MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
    			MediaStore.Images.ImageColumns.DATE_TAKEN,
    			MediaStore.Images.ImageColumns.DATA,
    			MediaStore.Images.ImageColumns.TITLE

    	};
    
    /**
     * Column set for the picture listings; both listing methods look these up with
     * getColumnIndexOrThrow, so a missing column throws before the list exists and the method
     * returns null.
     */
    private final String[] IMAGE_PROJECTION = new String[] {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.LATITUDE,
            MediaStore.Images.ImageColumns.LONGITUDE,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
    };

    /**
     * Get buckets
     * 
     * @return the bucket display names
     */
    public HashSet<String> selectBucket() {
        Cursor cursor = null;
        HashSet<String> flist = null;
        try {
            // Duplicate names collapse in the set; for example rows in buckets Camera, Camera and
            // Screenshots yield the two names Camera and Screenshots.
            cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, BUCKET_PROJECT, null, null, null);
            // A null cursor gives null, which differs from the empty set returned when the table
            // has no rows: then moveToFirst fails, the first getString throws, and the catch
            // leaves the set created below empty.
            if(cursor == null) return null;
            cursor.moveToFirst();
            int bucketNameIndex = cursor.getColumnIndex(BUCKET_PROJECT[1]);
            int dataIndex = cursor.getColumnIndex(BUCKET_PROJECT[3]);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
            flist = new HashSet<String>();
            do {
                String bucketName = cursor.getString(bucketNameIndex);
                String dataValue = cursor.getString(dataIndex);
                // A row whose bucket name is null adds null as one element of the set.
                flist.add(bucketName);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor!=null) cursor.close();
        }
        return flist;
    }


	public ArrayList<PictureItem> selectAlbumPicture(){
		Cursor cursor = null;
        ArrayList<PictureItem> flist = null;
        try {
        	// Builds the clause bucket_display_name == "DRM" from pieces; it is passed with no
        	// selection arguments, so the bucket name sits literally in the SQL text.
        	String selection = "";
			
			selection = "" + "bucket_display_name" ;
			
			selection += " == " ;
			selection += '\"';
			selection += "DRM";
			selection += '\"';

			cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, selection, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
            if(cursor == null) return null;
            // With no matching rows moveToFirst fails and the first read in the loop throws, so
            // the catch returns an empty list instead of null.
            cursor.moveToFirst();
            
			int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
			int filePathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
			int filleNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);

			int dateIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN);
			int latIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.LATITUDE);
			int lonIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.LONGITUDE);
			
			int orientationColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
			int folderIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
			int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);
			
			int mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE);
			int widthIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH);
			int heightIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT);
			
			flist = new ArrayList<PictureItem>();
			do {


				String imageId = cursor.getString(idIndex);
				String filePath = cursor.getString(filePathColumn);
				String fillName = cursor.getString(filleNameIndex);

				long dateValue = cursor.getLong(dateIndex);
				double latValue = cursor.getDouble(latIndex);
				double lonValue = cursor.getDouble(lonIndex);
				

				String orientation = cursor.getString(orientationColumn);
				String folderName = cursor.getString(folderIndex);
				long size = cursor.getLong(sizeIndex);
				
				String mimeType = cursor.getString(mimeTypeIndex);
				String width = cursor.getString(widthIndex);
				String height = cursor.getString(heightIndex);
				
				
				// A file that cannot be opened makes this constructor throw; the outer catch ends
				// the loop and the rows added so far are returned. When the file has a GPS tag,
				// its coordinates replace the MediaStore column values.
				ExifInterface exif = new ExifInterface(filePath);
				float[] latLong = new float[2];
				if (exif.getLatLong(latLong)) {
					latValue = latLong[0];
					lonValue = latLong[1];
				}

				// DATE_TAKEN holds epoch milliseconds; the text uses the device's default time
				// zone, so the same value can give a different day on a device set to another
				// zone.
				String date = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(new Date(dateValue));
				
				
		    	// Keeps the decrypted comment, minus the prefix when present, and goes to
		    	// PictureItem next to the three split parts; it stays empty when the comment has
		    	// no text.
		    	String keyword = "";
			      
		    	// Keywords are stored encrypted in the EXIF user comment as "MRD::k1/k2/k3"
		    	try {
		      
				    	String exifComment = Utils.getExif(filePath, ExifInterface.TAG_USER_COMMENT);
				    	
						if (exifComment.length() > 0) {
		
			    	        keyword = Encrypt.decrypt(exifComment);
			    	        
			    	        if (keyword.startsWith("MRD::")) {
			    	            
			    	            // Strips the five-character prefix; for example "MRD::sea/sky"
			    	            // becomes "sea/sky", splits into two parts, and sets keyword_1 to
			    	            // sea, keyword_2 to sky and keyword_3 to empty. Parts past the
			    	            // third are ignored.
			    	            keyword = keyword.substring(5);
			    	            
			    	            String[] strs = keyword.split("/");
			    	        	            	        	            
		    	        	    if (strs.length >= 3){
		    	        	        keyword_1 = strs[0];
		    	        	        keyword_2 = strs[1];
		    	        	        keyword_3 = strs[2];
		    	        	    } else if (strs.length == 2){
		    	        	        keyword_1 = strs[0];
		    	        	        keyword_2 = strs[1];
		    	        	        keyword_3 = "";    	        	        
		    	        	    } else if (strs.length == 1){
		    	        	        keyword_1 = strs[0];
		    	        	        keyword_2 = "";
		    	        	        keyword_3 = ""; 
		    	        	    } 
			    	        		    	        
			    	        } else {
			    	            // Decrypted text without the prefix clears the three slots, while
			    	            // keyword still carries that text into the item.
			    	            keyword_1 = "";
			    	            keyword_2 = "";
			    	            keyword_3 = "";
			    	        }
				      } else {
			    	        keyword_1 = "";
			    	        keyword_2 = "";
			    	        keyword_3 = "";
				      }
		    	
		    	} catch (Exception e) {
		            // A failure while reading or decrypting the comment clears the slots for this
		            // row only; the row is still added and the loop goes on.
		            e.printStackTrace();
		            keyword_1 = "";
		            keyword_2 = "";
		            keyword_3 = "";
		       }


				// Items are appended in cursor order, so the list keeps the newest-first sort.
				flist.add(new PictureItem("", 
										  filePath, 
										  date, 
										  latValue, 
										  lonValue,
										  orientation, 
										  folderName, 
										  size, 
										  mimeType,
						                  keyword_1, 
						                  keyword_2, 
						                  keyword_3, 
						                  keyword,
		                                  width, 
		                                  height));

			} while (cursor.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null) cursor.close();
		}
		
		return flist;
	}
	
	/**
	 * selection is a raw selection clause used as given, with no arguments. The results are sorted
	 * newest DATE_TAKEN first. Returns null without a cursor, and the partial list if a row fails.
	 */
	public ArrayList<PictureItem> selectPicture(String selection){
		Cursor cursor = null;
        ArrayList<PictureItem> flist = null;
        try {
        	
        	// A null selection returns every external image row.
        	cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, selection, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
            if(cursor == null) return null;
            // An empty result makes the first read throw, and the catch turns that into an empty
            // list rather than null.
            cursor.moveToFirst();
            
			int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
			int filePathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
			int filleNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);

			int dateIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN);
			int latIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.LATITUDE);
			int lonIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.LONGITUDE);
			
			int orientationColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
			int folderIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
			int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);
			
			int mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.MIME_TYPE);
			int widthIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH);
			int heightIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT);
			
			flist = new ArrayList<PictureItem>();
			do {
				String imageId = cursor.getString(idIndex);
				String filePath = cursor.getString(filePathColumn);
				String fillName = cursor.getString(filleNameIndex);
				long dateValue = cursor.getLong(dateIndex);
				double latValue = cursor.getDouble(latIndex);
				double lonValue = cursor.getDouble(lonIndex);
				
				String orientation = cursor.getString(orientationColumn);
				String folderName = cursor.getString(folderIndex);
				long size = cursor.getLong(sizeIndex);
				
				String mimeType = cursor.getString(mimeTypeIndex);
				String width = cursor.getString(widthIndex);
				String height = cursor.getString(heightIndex);
				
				// Above API 28 the location comes from the file's EXIF GPS tag when present, while
				// older releases keep the MediaStore column values; a file that cannot be opened
				// throws here and ends the listing.
				if (Build.VERSION.SDK_INT > 28){
					ExifInterface exif = new ExifInterface(filePath);
					float[] latLong = new float[2];
					if (exif.getLatLong(latLong)) {
						latValue = latLong[0];
						lonValue = latLong[1];
					}
				}

				String date = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(new Date(dateValue));
				// Unlike selectAlbumPicture, this passes the display name and zeros in place of
				// the keyword values.
				flist.add(new PictureItem("", fillName, filePath, date, latValue, lonValue, orientation, folderName, size,
		                mimeType, 0, 0, 0, 0, width, height));
			} while (cursor.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null) cursor.close();
		}
		return flist;
	}
	
	/**
	 * filePath is matched against the DATA column. Returns the number of rows deleted, 0 if none
	 * matched.
	 */
	public int deletePicture(String filePath) {
		// The path is bound through the ? placeholder rather than spliced into the clause, so
		// quotes in a file name need no escaping.
		return mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[]{filePath});
	}
	
	/**
	 * imageId is a row ID. It is appended to the URI and also matched against _ID. The fixed album
	 * string is written into the TITLE column. Returns the number of rows updated.
	 */
	public int updatePictureAlbum(String imageId) {
		// For example imageId "42" targets the row URI ending in /42, and the _ID = ? clause
		// narrows the update to that same row.
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
		String album = "하늘과 바다";
		
		String[] selectionArgs = {imageId};
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, album);
		return mContext.getContentResolver().update(uri, values, MediaStore.Images.Media._ID + " = ?", selectionArgs);
	}
	
}
