/*
 * Holds one step of a route: distance and duration text, an instruction, start and end coordinates
 * and names, transit times, an encoded polyline, a stop count and a travel mode. setDirectionInfo
 * fills these from one JSON step object. The Parcel constructor and writeToParcel carry every
 * field in the same order, so the two must change together.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

//! DirectionStepInfo
/*!
\ingroup Data
\~korean
\brief 지도 설정
*/
public class DirectionStepInfo implements Parcelable {
	/**
	 * Codes for travelMode. NONE (0) is only the starting value, because setDirectionInfo always
	 * picks WALKING, TRANSIT or DRIVING.
	 */
	public static final int NONE = 0;
	public static final int WALKING = 1;
	public static final int TRANSIT = 2;
	public static final int DRIVING = 3;
	
	public String distance = "";
	public String duration = "";
	public String instruction = "";
	
	/**
	 * Null until setDirectionInfo or the Parcel constructor sets it.
	 */
	public LatLng startLoc;
	public String startAddr = "";
	public LatLng endLoc;
	public String endAddr = "";
	
	public String startTime = "";
	public String endTime = "";

	public String points = "";
	
	public int stopCount = 0;
	public int travelMode = 0;
	
	public DirectionStepInfo() {}
	
	public DirectionStepInfo(Parcel src) {
		distance = src.readString();
		duration = src.readString();
		instruction = src.readString();
	
		// The LatLng class loader is passed so the nested Parcelable can be rebuilt.
		startLoc = src.readParcelable(LatLng.class.getClassLoader());
		startAddr = src.readString();
		endLoc = src.readParcelable(LatLng.class.getClassLoader());
		endAddr = src.readString();
		
		startTime = src.readString();
		endTime = src.readString();
		
		points = src.readString();
		stopCount = src.readInt();
		
		travelMode = src.readInt();
	}
	
	public int describeContents() { return 0; }
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(distance);
		dest.writeString(duration);
		dest.writeString(instruction);
		
		dest.writeParcelable(startLoc, 1);
		dest.writeString(startAddr);
		dest.writeParcelable(endLoc, 1);
		dest.writeString(endAddr);
		
		dest.writeString(startTime);
		dest.writeString(endTime);
		
		dest.writeString(points);
		dest.writeInt(stopCount);
		
		dest.writeInt(travelMode);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public DirectionStepInfo createFromParcel(Parcel in) {
			return new DirectionStepInfo(in);
		}
		 public DirectionStepInfo[] newArray(int size) {
			 return new DirectionStepInfo[size];
		 }
	};
	
	/**
	 * Any missing required key makes the org.json getters throw, and fields set before that point
	 * keep their new values. Any travel_mode other than "TRANSIT" or "DRIVING", such as "WALKING"
	 * or "BICYCLING", becomes WALKING.
	 */
	public void setDirectionInfo(JSONObject json) throws Exception {
		String strTravelMode = json.getString("travel_mode");
		
		if(strTravelMode.equals("TRANSIT"))
			travelMode = DirectionStepInfo.TRANSIT;
		else if(strTravelMode.equals("DRIVING"))
			travelMode = DirectionStepInfo.DRIVING;
		else
			travelMode = DirectionStepInfo.WALKING;
		
		distance = json.getJSONObject("distance").getString("text"); 
	    duration = json.getJSONObject("duration").getString("text");
	    instruction = json.getString("html_instructions");
	    
	    JSONObject startLocJson = json.getJSONObject("start_location");
	    // Builds the coordinate from the object's numeric "lat" and "lng" entries.
	    startLoc = new LatLng(startLocJson.getDouble("lat"), startLocJson.getDouble("lng"));
	    
	    JSONObject endLocJson = json.getJSONObject("end_location");
	    endLoc = new LatLng(endLocJson.getDouble("lat"), endLocJson.getDouble("lng"));
	    
	    // Keeps the encoded polyline text as is; nothing here decodes it.
	    points = json.getJSONObject("polyline").getString("points");
	    
	    // Only TRANSIT steps read transit_details. For other modes stopCount, startAddr, endAddr,
	    // startTime and endTime keep their earlier values, which are the empty or zero defaults on
	    // a new object.
	    if(travelMode == DirectionStepInfo.TRANSIT) {
	    	JSONObject transitJson = json.getJSONObject("transit_details");
	    	stopCount = transitJson.getInt("num_stops");
	    	
	    	JSONObject startAddrJson = transitJson.getJSONObject("departure_stop");
	    	startAddr = startAddrJson.getString("name");
	    	JSONObject endAddrJson = transitJson.getJSONObject("arrival_stop");
	    	endAddr = endAddrJson.getString("name");
	    	
	    	JSONObject startTimeJson = transitJson.getJSONObject("departure_time");
	    	startTime = startTimeJson.getString("text");
	    	JSONObject endTimeJson = transitJson.getJSONObject("arrival_time");
	    	endTime = endTimeJson.getString("text");
	    }
	}
}
