/*
 * Static Android helpers with no shared state and no required call order. They cast the
 * application context to DRMGlobalInfo, check email syntax, decode a JSON object into
 * GalleryPhotoInfo entries keyed by integer, and read and normalise the device phone number. They
 * also format a price held in thousandths, create an empty JPEG file under DCIM, and hand
 * navigation to UnderGroundActivity with a "MoveTo" code. The last helper maps two-letter country
 * codes to flag drawable ids, returning 0 when no flag applies.
 */
package com.calladex.cloud.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.calladex.cloud.activity.UnderGroundActivity;
import com.calladex.cloud.data.GalleryPhotoInfo;
import com.google.gson.Gson;
import com.bramerel.config.Config;
import com.bramerel.validation2.DRMGlobalInfo;
import com.bramerel.validation2.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Every member is static and the only field is a constant, so the class holds no state and any
 * method can be called from any thread that may touch the given Context.
 */
public class GlobalFunc {
    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
            + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * Goes through getApplicationContext so any Activity, Service or other Context yields the same
     * application object; the cast throws ClassCastException if the manifest's application class
     * is not a DRMGlobalInfo.
     */
    public static DRMGlobalInfo getGlobalInfo(Context context) {
        return (DRMGlobalInfo)context.getApplicationContext();
    }


    /**
     * String.matches requires the entire input to fit EMAIL_PATTERN, not just a substring, so
     * leading or trailing spaces make it return false.
     */
    public static boolean matchEmail(String str) {
        // The pattern is recompiled on every call, and a null argument throws NullPointerException
        // instead of returning false.
        return str.matches(EMAIL_PATTERN);


    }

    /**
     * Expects a JSON object whose keys are integer strings and whose values are GalleryPhotoInfo
     * objects, for example {"3": {...}}, and returns a map with key 3 and the decoded photo. The
     * result is never null, but it may be empty or partial.
     */
    public static HashMap<Integer, GalleryPhotoInfo> getHashMapFromString(String s) {
        HashMap<Integer, GalleryPhotoInfo> returnValue = new HashMap<Integer, GalleryPhotoInfo>();

        try {
            // Parsing into a raw HashMap leaves every value as Gson's generic map form, with
            // numbers as Double, so the values cannot be used as GalleryPhotoInfo directly; Gson
            // returns null for null input, which then fails at keySet and lands in the catch.
            HashMap<?,?> map = new Gson().fromJson(s, HashMap.class);
            for (Object key: map.keySet()) {
                Object value = map.get(key);
                // Each generic value is written back to JSON text and read again with the concrete
                // class, which is how the untyped tree is converted into a typed GalleryPhotoInfo.
                String photoPlain = new Gson().toJson(value);
                GalleryPhotoInfo photo = new Gson().fromJson(photoPlain, GalleryPhotoInfo.class);
                // JSON object keys are always strings, so each key is parsed to an int; a key such
                // as "1.5" or "abc" throws NumberFormatException, which stops the loop.
                returnValue.put(Integer.parseInt(key.toString()), photo);
            }
        } catch (Exception e) {
            // Any failure, whether malformed JSON, a bad key or a value that does not fit
            // GalleryPhotoInfo, is only logged. Entries added before the failure stay in the
            // result, and since HashMap order is unspecified, which entries survive is not
            // predictable.
            e.printStackTrace();
        }

        // Always a non-null map, so callers only need to check for emptiness.
        return returnValue;
    }
    /**
     * Reads the line-1 number from TelephonyManager and normalises it to a domestic form without
     * dashes. Behind the method's own comments, "010-1234-5678" becomes "01012345678", and
     * "+82-10-1234-5678" also becomes "01012345678".
     */
    public static String getMobileNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony service can report no number, so null is turned into an empty string to
        // let the later string operations run without a null check.
        String mobileNumber = telephonyManager.getLine1Number();
        if (mobileNumber == null) {
            mobileNumber = "";
        }
        // The test override is applied before normalisation, so the fixed value goes through the
        // same dash and prefix handling as a real number.
        if (Config.IS_TEST) {
            mobileNumber = "01012345678";
        }
        // Strip all dashes
        while (true) {
            // Each pass removes the first remaining dash and searches again; "010-1234-5678" takes
            // two passes and the loop ends when indexOf returns -1. Spaces, parentheses and other
            // separators are left in place.
            int index =  mobileNumber.indexOf("-");
            if (index < 0) {
                break;
            }
            mobileNumber = mobileNumber.substring(0, index) + mobileNumber.substring(index + 1);
        }
        // Replace the Korean country code with a leading zero
        if (mobileNumber.startsWith("82")) {
            // Any string starting with "82" is treated as carrying the country code, for example
            // "821012345678" becomes "01012345678"; the "+82" case cannot reach this branch
            // because it starts with "+".
            mobileNumber = "0" + mobileNumber.substring(2);
        } else if (mobileNumber.startsWith("+82")) {
            // Drops the three characters "+82" and adds a leading zero, so "+821012345678" becomes
            // "01012345678".
            mobileNumber = "0" + mobileNumber.substring(3);
        }
        // May return an empty string when the device reports no number and the test override is
        // off.
        return mobileNumber;
    }

    /**
     * Treats the int as thousandths of the displayed unit, dividing by 1000.0 in floating point
     * and rounding to two decimals; 12340 gives "$ 12.34", and 0 gives "$ 0.00".
     */
    public static String getPriceString(int price) {
        // String.format uses the default locale, so on some devices the decimal separator is a
        // comma instead of a dot.
        return String.format("$ %.2f", price / 1000.0);
    }

    /**
     * Creates a new, uniquely named empty file in the shared public DCIM directory and returns it,
     * for example as a camera output target. The caller owns the file and must delete it if it
     * goes unused.
     */
    public static File createImageFile() throws IOException {
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // createTempFile inserts random characters between the "PDRM" prefix and ".jpg", and it
        // does not create the directory; if DCIM is missing or not writable, an IOException
        // reaches the caller.
        return File.createTempFile("PDRM", ".jpg", storageDir);
    }

    /**
     * Ends the calling screen when it is an Activity and opens UnderGroundActivity, passing
     * moveFlag so that activity can decide where to route next.
     */
    public static void switchActivity(Context context, int moveFlag) {
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            // finish only schedules the Activity's teardown, so the same context can still be used
            // to start the next Activity below.
            activity.finish();
        }

        Intent intent = new Intent(context.getApplicationContext(), UnderGroundActivity.class);
        // The receiving Activity reads the int extra under the key "MoveTo"; the key string must
        // match on both sides.
        intent.putExtra("MoveTo", moveFlag);
        // NEW_TASK is required because the context may be an application or service context rather
        // than an Activity. CLEAR_TOP removes any activities above an existing UnderGroundActivity
        // in its task, so it is brought back instead of stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Started from the given context, with the explicit component built from the application
        // context so the intent does not depend on the finished Activity.
        context.startActivity(intent);
    }

    /**
     * Maps an upper-case two-letter country code to a flag drawable id from R.drawable. It returns
     * 0 for codes that have no case and for the few codes that assign 0 explicitly; since Android
     * never uses 0 as a resource id, callers can test for 0 to skip showing an icon.
     */
    public static int getCountryIcon(String country) {
        int resID = 0;
        // Java's string switch compares by hash and then by equals, so matching is case-sensitive
        // ("kr" returns 0, not the South Korea flag), and a null country throws
        // NullPointerException.
        switch(country) {
            case "GH":
                resID = R.drawable.flag_ghana;
                break;
            case "GA":
                resID = R.drawable.flag_gabon;
                break;
            case "GY":
                resID = R.drawable.flag_guyana;
                break;
            case "GP":
                resID = R.drawable.flag_guadeloupe;
                break;
            case "GT":
                resID = R.drawable.flag_guatemala;
                break;
            case "GU":
                resID = R.drawable.flag_guam;
                break;
            case "GD":
                resID = R.drawable.flag_grenada;
                break;
            case "GR":
                resID = R.drawable.flag_greece;
                break;
            case "GN":
                resID = R.drawable.flag_guinea;
                break;
            case "GW":
                resID = R.drawable.flag_guineabissau;
                break;
            case "AF":
                resID = R.drawable.flag_afghanistan;
                break;
            case "AL":
                resID = R.drawable.flag_albania;
                break;
            case "DZ":
                resID = R.drawable.flag_algeria;
                break;
            case "AS":
                resID = R.drawable.flag_samoa;
                break;
            case "AD":
                resID = R.drawable.flag_andorra;
                break;
            case "AO":
                resID = R.drawable.flag_angola;
                break;
            case "AI":
                resID = R.drawable.flag_anguilla;
                break;
            case "AG":
                resID = R.drawable.flag_antiguaandbarbuda;
                break;
            case "AR":
                resID = R.drawable.flag_argentina;
                break;
            case "AM":
                resID = R.drawable.flag_armenia;
                break;
            case "AW":
                // AW is listed but given 0, as are CI, LU and IQ further down, so these codes
                // behave exactly like unknown codes and get no icon.
                resID = 0;
                break;
            case "AU":
                resID = R.drawable.flag_austraila;
                break;
            case "AT":
                resID = R.drawable.flag_austria;
                break;
            case "AZ":
                resID = R.drawable.flag_azerbaijan;
                break;
            case "BD":
                resID = R.drawable.flag_bangladesh;
                break;
            case "BB":
                resID = R.drawable.flag_barbados;
                break;
            case "BH":
                resID = R.drawable.flag_bahrain;
                break;
            case "BA":
                resID = R.drawable.flag_bosniaandherzegovina;
                break;
            case "BY":
                resID = R.drawable.flag_belarus;
                break;
            case "BE":
                resID = R.drawable.flag_belgium;
                break;
            case "BZ":
                resID = R.drawable.flag_belize;
                break;
            case "BJ":
                resID = R.drawable.flag_benin;
                break;
            case "BT":
                resID = R.drawable.flag_bhutan;
                break;
            case "BO":
                resID = R.drawable.flag_bolivia;
                break;
            case "BW":
                resID = R.drawable.flag_botswana;
                break;
            case "BR":
                resID = R.drawable.flag_brazil;
                break;
            case "BN":
                resID = R.drawable.flag_brunei;
                break;
            case "BG":
                resID = R.drawable.flag_bulgaria;
                break;
            case "BF":
                resID = R.drawable.flag_burkinafaso;
                break;
            case "BI":
                resID = R.drawable.flag_burundi;
                break;
            case "KH":
                resID = R.drawable.flag_cambodia;
                break;
            case "CM":
                resID = R.drawable.flag_cameroon;
                break;
            case "CA":
                resID = R.drawable.flag_canada;
                break;
            case "KZ":
                resID = R.drawable.flag_kazakhstan;
                break;
            case "CV":
                resID = R.drawable.flag_capeverde;
                break;
            case "CF":
                resID = R.drawable.flag_centralafricanrepublic;
                break;
            case "CZ":
                resID = R.drawable.flag_czech;
                break;
            case "CL":
                resID = R.drawable.flag_chile;
                break;
            case "CN":
                resID = R.drawable.flag_china;
                break;
            case "TW":
                resID = R.drawable.flag_taiwan;
                break;
            case "CX":
                resID = R.drawable.flag_christmasisland;
                break;
            case "CC":
                resID = R.drawable.flag_cocosisland;
                break;
            case "CO":
                resID = R.drawable.flag_colombia;
                break;
            case "KM":
                resID = R.drawable.flag_comoros;
                break;
            case "CG":
                resID = R.drawable.flag_republicofthecongo;
                break;
            case "CR":
                resID = R.drawable.flag_costarica;
                break;
            case "HR":
                resID = R.drawable.flag_croatia;
                break;
            case "CU":
                resID = R.drawable.flag_cuba;
                break;
            case "CY":
                resID = R.drawable.flag_cyprus;
                break;
            case "KW":
                resID = R.drawable.flag_kuwait;
                break;
            case "KG":
                resID = R.drawable.flag_kyrgyzstan;
                break;
            case "CI":
                resID = 0;
                break;
            case "TT":
                resID = R.drawable.flag_trinidadandtobago;
                break;
            case "DK":
                resID = R.drawable.flag_denmark;
                break;
            case "DM":
                resID = R.drawable.flag_dominica;
                break;
            case "DO":
                resID = R.drawable.flag_dominicanrepublic;
                break;
            case "TL":
                resID = R.drawable.flag_easttimor;
                break;
            case "EG":
                resID = R.drawable.flag_egypt;
                break;
            case "SV":
                resID = R.drawable.flag_elsalvador;
                break;
            case "ER":
                resID = R.drawable.flag_eritrea;
                break;
            case "EE":
                resID = R.drawable.flag_estonia;
                break;
            case "ET":
                resID = R.drawable.flag_ethiopia;
                break;
            case "SS":
                resID = R.drawable.flag_southsudan;
                break;
            case "FO":
                resID = R.drawable.flag_faroeislands;
                break;
            case "FJ":
                resID = R.drawable.flag_fiji;
                break;
            case "FI":
                resID = R.drawable.flag_finland;
                break;
            case "FR":
                resID = R.drawable.flag_france;
                break;
            case "GE":
                resID = R.drawable.flag_georgia;
                break;
            case "DE":
                resID = R.drawable.flag_germany;
                break;
            case "GI":
                resID = R.drawable.flag_gibraltar;
                break;
            case "VA":
                resID = R.drawable.flag_vatican;
                break;
            case "NL":
                resID = R.drawable.flag_netherlands;
                break;
            case "ZA":
                resID = R.drawable.flag_southafrica;
                break;
            case "MO":
                resID = R.drawable.flag_macau;
                break;
            case "ES":
                resID = R.drawable.flag_spain;
                break;
            case "SE":
                resID = R.drawable.flag_sweden;
                break;
            case "CH":
                resID = R.drawable.flag_switzerland;
                break;
            case "SA":
                resID = R.drawable.flag_saudiarabia;
                break;
            case "NG":
                resID = R.drawable.flag_nigeria;
                break;
            case "NC":
                resID = R.drawable.flag_newcaladonia;
                break;
            case "NZ":
                resID = R.drawable.flag_newzealand;
                break;
            case "NA":
                resID = R.drawable.flag_namibia;
                break;
            case "NR":
                resID = R.drawable.flag_nauru;
                break;
            case "NI":
                resID = R.drawable.flag_nicaragua;
                break;
            case "NO":
                resID = R.drawable.flag_norway;
                break;
            case "RO":
                resID = R.drawable.flag_romania;
                break;
            case "LU":
                resID = 0;
                break;
            case "RW":
                resID = R.drawable.flag_rwanda;
                break;
            case "LI":
                resID = R.drawable.flag_liechtenstein;
                break;
            case "LT":
                resID = R.drawable.flag_lithuania;
                break;
            case "LV":
                resID = R.drawable.flag_latvia;
                break;
            case "RU":
                resID = R.drawable.flag_russia;
                break;
            case "LB":
                resID = R.drawable.flag_lebanon;
                break;
            case "LS":
                resID = R.drawable.flag_lesotho;
                break;
            case "LR":
                resID = R.drawable.flag_liberia;
                break;
            case "LA":
                resID = R.drawable.flag_laos;
                break;
            case "LK":
                resID = R.drawable.flag_srilanka;
                break;
            case "RS":
                resID = R.drawable.flag_serbia;
                break;
            case "JP":
                resID = R.drawable.flag_japan;
                break;
            case "JM":
                resID = R.drawable.flag_jamaica;
                break;
            case "JO":
                resID = R.drawable.flag_jordan;
                break;
            case "PT":
                resID = R.drawable.flag_portugal;
                break;
            case "LY":
                resID = R.drawable.flag_libya;
                break;
            case "MH":
                resID = R.drawable.flag_marshallislands;
                break;
            case "MK":
                resID = R.drawable.flag_macedonia;
                break;
            case "IL":
                resID = R.drawable.flag_israel;
                break;
            case "IT":
                resID = R.drawable.flag_italy;
                break;
            case "IE":
                resID = R.drawable.flag_ireland;
                break;
            case "IQ":
                resID = 0;
                break;
            case "IN":
                resID = R.drawable.flag_india;
                break;
            case "ID":
                resID = R.drawable.flag_indonesia;
                break;
            case "IS":
                resID = R.drawable.flag_iceland;
                break;
            case "GB":
                resID = R.drawable.flag_unitedkingdom;
                break;
            case "SK":
                resID = R.drawable.flag_slovakia;
                break;
            case "SR":
                resID = R.drawable.flag_surinam;
                break;
            case "SZ":
                resID = R.drawable.flag_swaziland;
                break;
            case "NE":
                resID = R.drawable.flag_niger;
                break;
            case "SC":
                resID = R.drawable.flag_seychelles;
                break;
            case "SI":
                resID = R.drawable.flag_slovenia;
                break;
            case "SL":
                resID = R.drawable.flag_sierraleone;
                break;
            case "SY":
                resID = R.drawable.flag_syria;
                break;
            case "SM":
                resID = R.drawable.flag_sanmarino;
                break;
            case "SN":
                resID = R.drawable.flag_senegal;
                break;
            case "SB":
                resID = R.drawable.flag_solomonislands;
                break;
            case "SO":
                resID = R.drawable.flag_somalia;
                break;
            case "SD":
                resID = R.drawable.flag_sudan;
                break;
            case "KR":
                resID = R.drawable.flag_southkorea;
                break;
            case "KN":
                resID = R.drawable.flag_saintkittsandnevis;
                break;
            case "LC":
                resID = R.drawable.flag_st_lucia;
                break;
            case "SG":
                resID = R.drawable.flag_singapore;
                break;
            case "TH":
                resID = R.drawable.flag_thailand;
                break;
            case "TJ":
                resID = R.drawable.flag_tajikistan;
                break;
            case "NP":
                resID = R.drawable.flag_nepal;
                break;
            case "ZM":
                resID = R.drawable.flag_zambia;
                break;
            case "TZ":
                resID = R.drawable.flag_tanzania;
                break;
            case "TK":
                resID = R.drawable.flag_tokelau;
                break;
            case "TO":
                resID = R.drawable.flag_tonga;
                break;
            case "TG":
                resID = R.drawable.flag_togo;
                break;
            case "TM":
                resID = R.drawable.flag_turkmenistan;
                break;
            case "TV":
                resID = R.drawable.flag_tuvalu;
                break;
            case "TN":
                resID = R.drawable.flag_tunisia;
                break;
            case "TR":
                resID = R.drawable.flag_turkey;
                break;
            case "OM":
                resID = R.drawable.flag_oman;
                break;
            case "PK":
                resID = R.drawable.flag_pakistan;
                break;
            case "PA":
                resID = R.drawable.flag_panama;
                break;
            case "PY":
                resID = R.drawable.flag_paraguay;
                break;
            case "PS":
                resID = R.drawable.flag_palestaine;
                break;
            case "PW":
                resID = R.drawable.flag_palau;
                break;
            case "PG":
                resID = R.drawable.flag_papuanewguinea;
                break;
            case "PE":
                resID = R.drawable.flag_peru;
                break;
            case "PH":
                resID = R.drawable.flag_philippines;
                break;
            case "PL":
                resID = R.drawable.flag_poland;
                break;
            case "PR":
                resID = R.drawable.flag_puertorico;
                break;
            case "QA":
                resID = R.drawable.flag_qatar;
                break;
            case "IR":
                resID = R.drawable.flag_iran;
                break;
            case "FM":
                resID = R.drawable.flag_micronesia;
                break;
            case "MC":
                resID = R.drawable.flag_monaco;
                break;
            case "MD":
                resID = R.drawable.flag_moldova;
                break;
            case "MN":
                resID = R.drawable.flag_mongolia;
                break;
            case "MG":
                resID = R.drawable.madagascar;
                break;
            case "MU":
                resID = R.drawable.flag_mauritius;
                break;
            case "MR":
                resID = R.drawable.flag_mauritania;
                break;
            case "MW":
                resID = R.drawable.flag_malawi;
                break;
            case "MV":
                resID = R.drawable.flag_maldives;
                break;
            case "MT":
                resID = R.drawable.flag_malta;
                break;
            case "MY":
                resID = R.drawable.flag_malaysia;
                break;
            case "MM":
                resID = R.drawable.flag_myanmar;
                break;
            case "YE":
                resID = R.drawable.flag_yemen;
                break;
            case "MX":
                resID = R.drawable.flag_mexico;
                break;
            case "MA":
                resID = R.drawable.flag_morocco;
                break;
            case "MZ":
                resID = R.drawable.flag_mozambique;
                break;
            case "ME":
                resID = R.drawable.flag_montenegro;
                break;
            case "ML":
                resID = R.drawable.flag_mali;
                break;
            case "UA":
                resID = R.drawable.flag_ukraine;
                break;
            case "UZ":
                resID = R.drawable.flag_uzbekistan;
                break;
            case "UG":
                resID = R.drawable.flag_uganda;
                break;
            case "US":
                resID = R.drawable.flag_unitedstates;
                break;
            case "AE":
                resID = R.drawable.flag_unitedarabemirates;
                break;
            case "UY":
                resID = R.drawable.flag_uruguay;
                break;
            case "DJ":
                resID = R.drawable.flag_djibouti;
                break;
            case "VE":
                resID = R.drawable.flag_venezuela;
                break;
            case "VN":
                resID = R.drawable.flag_vietnam;
                break;
            case "VU":
                resID = R.drawable.flag_vanuatu;
                break;
            case "WS":
                resID = R.drawable.flag_samoa;
                break;
            case "ZW":
                resID = R.drawable.flag_zimbabwe;
                break;
            case "HK":
                resID = R.drawable.flag_hongkong;
                break;
            case "HN":
                resID = R.drawable.flag_honduras;
                break;
            case "HT":
                resID = R.drawable.flag_haiti;
                break;
            case "HU":
                resID = R.drawable.flag_hungary;
                break;
            case "KE":
                resID = R.drawable.flag_kenya;
                break;
            case "KI":
                resID = R.drawable.flag_kiribati;
                break;
            // Any code without a case keeps the initial 0, including empty strings, three-letter
            // codes and lower-case input.
            default:
                break;
        }
        // The value is either a drawable id from one case or 0; no exception is thrown for unknown
        // codes.
        return resID;
    }
}
