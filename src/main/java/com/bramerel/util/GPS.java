/*
 * Formats a decimal-degree coordinate as a degrees/minutes/seconds rational string
 * "d/1,m/1,s/1000," and gives the N/S or E/W reference for its sign, which convert drops. The
 * shared StringBuilder is reused under a lock on GPS.class.
 */
package com.bramerel.util;

public class GPS {
    private static StringBuilder sb = new StringBuilder(20);

    /**
     * 도를 GPS의 문자열로 변환한다.
     *
     * @param coord GPS 좌표값
     * @return GPS 문자열
     */
    public static final String convert(double coord) {
        synchronized (GPS.class) {
            double mod = Math.abs(coord);

            int degrees = (int) mod;
            // Worked example: 10.125 gives degrees 10, then 607.5 - 600 = 7.5 so minutes 7, then
            // 450 - 420 = 30 seconds stored as 30000, producing "10/1,7/1,30000/1000,".
            mod = mod * 60 - degrees * 60.0;
            int minutes = (int) mod;
            mod = mod * 60 - minutes * 60.0;
            int seconds = (int) (mod * 1000);

            sb.setLength(0);

            sb.append(degrees);
            sb.append("/1,");
            sb.append(minutes);
            sb.append("/1,");
            sb.append(seconds);
            sb.append("/1000,");

            return sb.toString();
        }
    }




    public static String latitudeRef(double latitude) {
        return latitude < 0.0d ? "S" : "N";
    }

    public static String longitudeRef(double longitude) {
        return longitude < 0.0d ? "W" : "E";
    }
}
