/*
 * Turns a latitude and longitude into text with the platform Geocoder. findAddress returns the
 * first address line of the single best match, and getCountryCode returns its country code. Both
 * request one result and return an empty string when nothing is found. When the lookup throws
 * IOException, both show a long toast and print the stack trace.
 */
package com.bramerel.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

public class GeocoderHelper {

    /**
     * 인자로 전달 받은 위도, 경도를 주소로 변환
     *
     * @param context 호출하는 Activity의 Context
     * @param la 위도
     * @param lo 경도
     * @return 첫 번째 주소 줄
     */
    public static String findAddress( Context context, double la, double lo ) {

        Geocoder geocoder = null;
        StringBuffer bf = new StringBuffer();
        String strAdd = "";
        List < Address > listAddress = null;
        geocoder = new Geocoder( context );

        try {

            // getFromLocation blocks until the lookup finishes, and the third argument caps the
            // list at one Address.
            listAddress = geocoder.getFromLocation( la, lo, 1 );

            if ( listAddress != null && listAddress.size() > 0) {

                listAddress.get(0).getCountryCode();
                strAdd = listAddress.get( 0 ).getAddressLine( 0 ).toString();
                Log.d( "comm", "address : " + strAdd );
            }

        } catch (IOException e) {

            Toast.makeText( context, "주소취득 실패", Toast.LENGTH_LONG ).show();
            e.printStackTrace();
        }

        return strAdd;
    }

    public static String getCountryCode( Context context, double la, double lo ) {

        Geocoder geocoder = null;
        StringBuffer bf = new StringBuffer();
        String countryCode = "";
        List < Address > listAddress = null;
        geocoder = new Geocoder( context );

        try {

            listAddress = geocoder.getFromLocation( la, lo, 1 );

            if ( listAddress != null && listAddress.size() > 0) {

                // Address.getCountryCode returns null when the country is unknown, and then null
                // rather than "" is returned.
                countryCode = listAddress.get(0).getCountryCode();
                Log.d("comm", "countryCode : " + countryCode);
            }

        } catch (IOException e) {

            Toast.makeText( context, "주소취득 실패", Toast.LENGTH_LONG ).show();
            e.printStackTrace();
        }

        return countryCode;
    }
}
