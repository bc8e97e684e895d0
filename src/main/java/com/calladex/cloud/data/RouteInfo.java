/*
 * Holds one route parsed from a JSON directions response: its map bounds, summary texts, per-step
 * data and the full path as decoded points. The string constructor reads only the first route and
 * its first leg, builds a DirectionStepInfo for each step, and appends each step's decoded
 * polyline to points in step order. Parcelling carries bounds, steps and the six strings but not
 * points, so the Parcel constructor rebuilds points by decoding the steps again.
 */
package com.calladex.cloud.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteInfo implements Parcelable {
    public DirectionStepInfo[] steps;
    public LatLngBounds bounds;
    public String startTime = "";
    public String endTime = "";
    public String distance = "";
    public String duration = "";
    public String startAddr = "";
    public String endAddr = "";

    /**
     * Path points in step order, with each step's decoded points appended after the previous
     * step's. The no-argument constructor leaves this empty and steps null.
     */
    public ArrayList<LatLng> points = new ArrayList<>();

    public RouteInfo() {

    }

    public RouteInfo(Parcel src) {
        bounds = src.readParcelable(LatLngBounds.class.getClassLoader());
        Parcelable[] stepArr = src.readParcelableArray(DirectionStepInfo.class.getClassLoader());
        // readParcelableArray returns a Parcelable[], so the elements are copied into a
        // DirectionStepInfo[] of the same length. A null array written for null steps stays null.
        steps = stepArr == null ? null : Arrays.copyOf(stepArr, stepArr.length, DirectionStepInfo[].class);
        startTime = src.readString();
        endTime = src.readString();
        distance = src.readString();
        duration = src.readString();
        startAddr = src.readString();
        endAddr = src.readString();


        // Runs only after every read, so the parcel position is not affected. A null steps array
        // leaves points empty.
        if (steps != null) {
            for (int i=0; i<steps.length; i++) {
                points.addAll(decodePolyLine(steps[i].points));
            }
        }
    }
    public RouteInfo(String strDetails) throws Exception {
        JSONObject jRoot = new JSONObject(strDetails);
        JSONArray jRoutes = jRoot.getJSONArray("routes");

        // Only index 0 of routes and legs is used. An empty routes or legs array makes
        // getJSONObject throw JSONException, which propagates out of this constructor.
        JSONObject jRoute = jRoutes.getJSONObject(0);
        JSONObject jBounds = jRoute.getJSONObject("bounds");
        JSONObject jNortheast = jBounds.getJSONObject("northeast");
        JSONObject jSouthwest = jBounds.getJSONObject("southwest");
        LatLng sw_bounds = new LatLng(jSouthwest.getDouble("lat"), jSouthwest.getDouble("lng"));
        LatLng ne_bounds = new LatLng(jNortheast.getDouble("lat"), jNortheast.getDouble("lng"));
        bounds = new LatLngBounds(sw_bounds, ne_bounds);


        JSONArray jLegs = jRoute.getJSONArray("legs");
        JSONObject jLeg = jLegs.getJSONObject(0);
        JSONObject jDistance = jLeg.getJSONObject("distance");
        distance = jDistance.getString("text");

        JSONObject jDuration = jLeg.getJSONObject("duration");
        duration = jDuration.getString("text");
        startAddr = jLeg.getString("start_address");
        endAddr = jLeg.getString("end_address");

        // Departure and arrival times are optional. If either object is missing, the exception is
        // printed and ignored, so startTime can be set while endTime stays empty.
        try {
            JSONObject jDepTime = jLeg.getJSONObject("departure_time");
            startTime = jDepTime.getString("text");

            JSONObject jArrTime = jLeg.getJSONObject("arrival_time");
            endTime = jArrTime.getString("text");
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONArray jSteps = jLeg.getJSONArray("steps");

        steps = new DirectionStepInfo[jSteps.length()];
        for (int i=0; i<steps.length; i++) {
            JSONObject jStep = jSteps.getJSONObject(i);

            steps[i] = new DirectionStepInfo();
            steps[i].setDirectionInfo(jStep);
            points.addAll(decodePolyLine(steps[i].points));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly: bounds, steps, then startTime,
        // endTime, distance, duration, startAddr, endAddr.
        dest.writeParcelable(bounds, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeParcelableArray(steps, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(distance);
        dest.writeString(duration);
        dest.writeString(startAddr);
        dest.writeString(endAddr);
    }
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public RouteInfo createFromParcel(Parcel in) {
            return new RouteInfo(in);
        }

        public RouteInfo[] newArray(int size) {
            return new RouteInfo[size];
        }
    };

    /**
     * Decodes the encoded polyline format. Each value is a run of characters minus 63, read five
     * bits at a time, and 0x20 marks that more chunks follow. The low bit picks the sign, and each
     * value is a delta added to the running latitude or longitude, then scaled by 1E5. An empty
     * string gives an empty list; a string that ends inside a value makes charAt throw.
     */
    private ArrayList<LatLng> decodePolyLine(final String poly) {
        int len = poly.length();
        int index = 0;
        int lat = 0;
        int lng = 0;

        ArrayList<LatLng> decoded = new ArrayList();

        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                b = poly.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Zig-zag sign decoding: a result of 3 gives ~(1) = -2, and a result of 4 gives 2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = poly.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Example: running totals lat 3850000 and lng -12020000 become 38.5 and -120.2
            // degrees.
            decoded.add(new LatLng(lat / 1E5, lng / 1E5));
        }

        return decoded;
    }
}
