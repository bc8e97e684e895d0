/*
 * Persists app settings in two different SharedPreferences stores. The primitive save/read helpers
 * and the named items (auto login, user info, keyword) use the private "DRMCamera" file. The
 * picture and country list helpers and removeValuePicture use the default preferences, so a key
 * written through one family cannot be read through the other. Lists and user info are stored as
 * JSON strings: Gson for PictureItem and UserInfo, a hand-built JSONArray for NaraItem. Every
 * write calls commit, which writes synchronously and reports success.
 */
package com.bramerel.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.calladex.cloud.data.NaraItem;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//////////////////////////////////////////////////////////////////
///  Shared Preferece 
//////////////////////////////////////////////////////////////////
public class PrefManager {
    
	public static final String PREF_NAME = "DRMCamera";
    public static final int    PREF_MODE = Context.MODE_PRIVATE;
    
    /**
     * These keys live in the "DRMCamera" file alongside tags passed to the generic helpers, so a
     * caller tag with the same name would overwrite them.
     */
    static String PREF_AUTO_LOGIN = "AutoLogin";
    static String PREF_USER_INFO  = "UserInfo";
    static String PREF_KEYWORD    = "Keyword";


    public static void savePrefString( Context context, String tag, String value ) {
    	SharedPreferences pref = context.getSharedPreferences( PREF_NAME, PREF_MODE );  
    	if (pref == null) return;
    	
    	Editor edit = pref.edit();    	
		edit.putString(tag, value);
		edit.commit();	
    }
    
    public static void savePrefBoolean( Context context, String tag, boolean value ) {
    	SharedPreferences pref = context.getSharedPreferences( PREF_NAME, PREF_MODE );
    	if (pref == null) return;
    	
    	Editor edit = pref.edit();
		edit.putBoolean(tag, value);
		edit.commit();	
    }
    
    /**
     * Returns 0 whether or not the commit succeeded.
     */
    public static int savePrefInt( Context context, String tag, int value ) {
        SharedPreferences pref = context.getSharedPreferences( PREF_NAME, PREF_MODE );  
        if (pref == null) return 0;
        
        Editor edit = pref.edit();    
        edit.putInt(tag, value);
        edit.commit();  
        
        return 0;
    }
      
    public static String readPrefString( Context context, String tag ) {
    	SharedPreferences pref = context.getSharedPreferences( PREF_NAME, PREF_MODE );
    	if (pref == null) return "";
    	
    	// A missing key reads as an empty string, so callers cannot tell an unset key from a saved
    	// empty value.
    	return pref.getString(tag, "");
    }
    
    public static Boolean readPrefBoolean( Context context, String tag ) {
    	Boolean result = false; 
    	SharedPreferences pref = context.getSharedPreferences( PREF_NAME, PREF_MODE );
    	if (pref == null) return result;
    	
    	// A missing key reads as false.
    	result = pref.getBoolean(tag, false);
		return result; 
    }
    
    
    ///////////////   아래 함수 전부 ArrayList를 저장/읽기 위한 함수  ///////////////////
    //그림정보 저장
    public static boolean setValuePicture(Context context, String key, ArrayList<PictureItem> value){
    	Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	Gson gson = new Gson();
    	// Gson serializes the whole list; a null list is written as JSON null, which
    	// getValuePicture reads back as null.
    	edit.putString(key, gson.toJson(value)  );  //json으로
 
        return edit.commit();
    }
    
    //국가정보
    public static boolean setValueNara(Context context, String key, ArrayList<NaraItem> value){
    	Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
    	
       //--- json 형식으로... ---
        JSONArray jsonArray = new JSONArray();
        
        // Iterate over and add them to the JSONArray:
        for( int i=0; i< value.size() ; i++){
               final NaraItem naraItem = value.get(i);
               
               String nara_code = naraItem.getNaraCode();
               String nara_flag = naraItem.getNaraFlag();
               String nara_kr = naraItem.getNaraKr();
               String nara_en = naraItem.getNaraEn();
               
               final JSONObject naraObject = new JSONObject();
               try {
            	   // These field names must match the optString keys in getValueNara, or the
            	   // values read back as empty strings.
            	   naraObject.put( "naraCode", nara_code ); // nara_code is a string variable
            	   naraObject.put( "naraFlag", nara_flag );
                   naraObject.put( "naraKr", nara_kr );
                   naraObject.put( "naraEn", nara_en );
               } catch (JSONException e) {
                   // A failed put is only logged; the object is still added with whatever fields
                   // were set.
                   e.printStackTrace();
               }
               jsonArray.put( naraObject );
          }
       
        //----- json -------
        if(value.isEmpty() == false){
        	edit.putString(key, jsonArray.toString());
        }else{
        	// Writing null is treated by SharedPreferences as removing the key, so getValueNara
        	// then returns an empty list.
        	edit.putString(key, null);
        }
    	return edit.commit();
    }
    
    /**
     * Unlike the two-argument overload, the caller chooses the value returned for a missing key.
     */
    public static Boolean readPrefBoolean( Context context, String tag, boolean defValue  ) {
    	Boolean result = false; 
    	SharedPreferences pref = context.getSharedPreferences( PREF_NAME, PREF_MODE );
    	if (pref == null) return result;
    	
    	result = pref.getBoolean(tag, defValue );
		return result; 
    }
    
    public static int readPrefInt( Context context, String tag ) {
        SharedPreferences pref = context.getSharedPreferences( PREF_NAME, PREF_MODE );
        if (pref == null) return 0;
        
        // A missing key reads as 0.
        return pref.getInt(tag, 0);
    }
    
    public static ArrayList<PictureItem> getValuePicture(Context context, String key) throws JSONException {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String jsonString = prefs.getString (key, null);
		ArrayList<PictureItem> items = new ArrayList<PictureItem>();
		
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<PictureItem>>(){}.getType();
		// With no stored string, fromJson receives null and returns null, and this method then
		// returns null rather than an empty list, so callers must check for null.
		items = gson.fromJson(jsonString, type);
		if( items == null)
		{
			items = new ArrayList<PictureItem>();
			return null;
		}

	    return items;
    }
    
    
    public static ArrayList<NaraItem> getValueNara(Context context, String key) throws JSONException {
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	
	    String jsonString = prefs.getString (key, null);
	    ArrayList<NaraItem> items = new ArrayList<NaraItem>();
	    if( jsonString != null)
	    {
	        try
	        {
				// Items keep the order of the saved list. If parsing fails midway, the exception
				// is logged and the items parsed so far are returned; a missing key gives an empty
				// list, never null.
				JSONArray jsonArray = new JSONArray(jsonString);
		        for (int i = 0; i < jsonArray.length(); i++) {
		            // Get the nara object:
		            JSONObject naraObject = jsonArray.getJSONObject(i);
		
		            String naraCode = naraObject.optString( "naraCode" ,"");
		            String naraFlag = naraObject.optString( "naraFlag" ,"");
		            String naraKr = naraObject.optString( "naraKr" ,"");
		            // Even without a default, optString yields an empty string for a missing
		            // field.
		            String naraEn = naraObject.optString( "naraEn");

		            final NaraItem naraItem = new NaraItem( naraCode,  naraFlag, naraKr, naraEn );
					   items.add( naraItem );
	
	            }
	        }catch(JSONException e)
	        {
	        	e.printStackTrace();
	        }
		}

		return items;
	}
    
    
		
	 ////////////////////////////////////// 개별적으로 사용하는 항목
	 //자동로그인
	 public static boolean readAutoLogin(Context context)
	 {
		 return readPrefBoolean( context, PREF_AUTO_LOGIN);
	 }

	 public static void saveAutoLogin(Context context, boolean bValue )
	 {
		 savePrefBoolean( context, PREF_AUTO_LOGIN, bValue);
	 }

	 //사용자정보
	 public static void saveUserInfo(Context context, UserInfo userInfo)
	 {
		 String strData = (new Gson()).toJson( userInfo );
		 savePrefString( context, PREF_USER_INFO, strData );
	 }
	 
	 public static UserInfo readUserInfo(Context context)
	 {
		UserInfo userinfo = null;
		 
		try{ 
			String strData = readPrefString(context, PREF_USER_INFO);
			// With nothing stored, the string is empty and Gson yields null, so a fresh UserInfo
			// is returned; any parse error also gives a fresh one, so this never returns null.
			userinfo = (new Gson()).fromJson( strData, UserInfo.class);

			if( userinfo == null)
				userinfo = new UserInfo();
		}
		catch(Exception e){
			e.printStackTrace();
			userinfo = new UserInfo();
		}
		 return userinfo;
	 }
	 
	 public static void saveDRMKeyword(Context context, String keyword)
	 {
		 savePrefString( context, PREF_KEYWORD, keyword );
	 }
	 
	 public static String readDRMKeyword(Context context)
	 {
		 return readPrefString(context, PREF_KEYWORD);
	 }

	 //삭제  
	 public static boolean removeValuePicture(Context context, String key){
	    // Removes only the entry for key from the default preferences.
	    Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
	    edit.remove(key);
		return edit.commit();
	 }
	 
}
