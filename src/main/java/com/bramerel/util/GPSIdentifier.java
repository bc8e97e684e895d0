/*
 * Maps a LatLng to a grid cell of one thousandth of a degree, so positions that truncate to the
 * same cell compare, hash and test equal and can share one key in sorted or hashed collections.
 * Ordering is by latitude cell, then longitude cell, which agrees with equals.
 */
package com.bramerel.util;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class GPSIdentifier implements Comparable<GPSIdentifier>, Serializable {
    private static final long serialVersionUID = -88518930953573877L;
    int nLat;
    int nLng;

    public GPSIdentifier(LatLng latLng) {
        // Truncates to thousandths of a degree toward zero. The 0.0001, applied away from zero,
        // lifts products such as 122.99999 to 123 (and -122.99999 to -123) before truncation.
        nLat = (int)(latLng.latitude * 1000 + Math.copySign(0.0001, latLng.latitude));
        nLng = (int)(latLng.longitude * 1000 + Math.copySign(0.0001, latLng.longitude));
    }

    @Override
    public int compareTo(GPSIdentifier another) {
        // Cells stay within about ±180000, so these differences cannot overflow int.
        if (another.nLat != nLat) {
            return nLat - another.nLat;
        } else {
            return nLng - another.nLng;
        }
    }

    @Override
    public String toString() {
        return "Lat = " + nLat + " Lng = " + nLng;
    }

    @Override
    public int hashCode() {
        // Combines both cells, so equal cells always give equal hashes, as equals requires.
        return nLat * 100000 + nLng;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GPSIdentifier == false) {
            return false;
        }

        GPSIdentifier other = (GPSIdentifier)o;
        if (nLat == other.nLat && nLng == other.nLng) {
            return true;
        }

        return false;
    }
}
