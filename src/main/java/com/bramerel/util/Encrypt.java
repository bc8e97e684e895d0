/*
 * Hides short text in the border pixels of a Bitmap and reads it back, and separately converts
 * strings to and from lowercase hex of their UTF-8 bytes. setProfileToBitmap serializes Properties
 * as <key>value</key> pairs for setStringToBitmap, which stores one byte per border pixel in the
 * low bits of red, green and blue; getStringFromBitmap reads up to 1000 border pixels back for
 * getProfileFromBitmap to parse. getEdges fixes the pixel order both directions use, so reading
 * needs a bitmap of the same size as the one written. encrypt and decrypt are hex encoding, with
 * getIntForChar turning one hex digit into 0 to 15.
 */
package com.bramerel.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class Encrypt {
    /**
     * Each UTF-8 byte becomes two lowercase hex digits, e.g. "A" gives "41" and "한" gives
     * "ed959c".
     */
    public static String encrypt(String str){
        StringBuilder sb = new StringBuilder();
        byte[] bs = null;
        try{
            bs = str.getBytes("UTF-8");
        }catch(Exception e){
            return "";
        }

        for(byte b:bs){
            sb.append(String.format("%02x", b));
        }

        return sb.toString();
    }

    /**
     * Maps '0'-'9' to 0-9 and 'A'-'F' or 'a'-'f' to 10-15; other characters are not rejected and
     * give values outside 0-15.
     */
    public static int getIntForChar(char input){
        int result = 0;
        if(Character.isDigit(input)){
            result = input - '0';
        }
        else if(Character.isUpperCase(input)){
            result = (input - 'A') + 10;
        }
        else {
            result = (input - 'a' ) + 10;
        }
        return result;
    }

    public static String decrypt(String str){
        return decrypt(str, "UTF-8");
    }

    public static String decrypt(String str, String characterSet){
        try {
            // Reads two characters per byte, high digit first, e.g. "41" gives 4*16 + 1 = 65,
            // which is 'A'; a trailing odd character is ignored.
            byte[] bs = new byte[str.length()/2];
            for(int i=0; i<str.length()/2; i++){
                char c1 = str.charAt(i*2);
                char c2 = str.charAt(i*2+1);
                bs[i] = (byte)(getIntForChar(c1)*16 + getIntForChar(c2));
            }
            return new String(bs, characterSet);
        }
        catch(Exception e){
            return "";
        }

    }

    public static Properties getProfileFromBitmap(Bitmap bitmap){
        Properties prop = new Properties();

        String str = getStringFromBitmap(bitmap);
        // The bitmap is recycled right after reading, so the caller cannot draw or read it
        // afterwards.
        bitmap.recycle();
        int max = str.length();
        for(int i=0; i<max; i++){
            String tag = "";
            // Finds <tag>, then the matching </tag> after it, stores the text between as the value
            // and skips past the closing tag; e.g. "<F>abc</F>" stores F = abc.
            int begin = str.indexOf("<", i);
            if(begin < 0) break;
            int end = str.indexOf(">", begin);
            if(end < 0) break;

            tag = str.substring(begin+1, end);
            int end_tag = str.indexOf("</"+tag+">", begin);
            if(end_tag >= 0){
                String value = str.substring(begin+tag.length()+2, end_tag);
                prop.setProperty(tag, value);
                i = end_tag + tag.length() + 2;
            }
        }

        // A profile counts only when at least one of the keys F, S or T was found; otherwise null
        // is returned.
        if(prop.getProperty("F") == null && prop.getProperty("S") == null && prop.getProperty("T") == null) return null;
        else return prop;
    }

    public static boolean setProfileToBitmap(Bitmap bitmap, Properties prop){
        String str = "";
        Enumeration<?> e = prop.propertyNames();
        while(e.hasMoreElements()){
            String key = (String)e.nextElement();
            str += "<" + key + ">" + prop.getProperty(key) + "</" + key + ">";
        }
        return setStringToBitmap(bitmap, str);
    }


    public static String getStringFromBitmap(Bitmap bitmap){
        List<Point> edges = Encrypt.getEdges(bitmap.getWidth(), bitmap.getHeight());
        // Reads one byte from each of at most 1000 border pixels; bytes after the written text
        // repeat it, because setStringToBitmap fills the whole border.
        byte[] bs = new byte[edges.size() > 1000 ? 1000 : edges.size()];
        for(int i=0; i<bs.length; i++){
           bs[i] = Encrypt.getValueFromColor(bitmap.getPixel(edges.get(i).x, edges.get(i).y));
        }

        String str = null;
        try {
            str = new String(bs, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;

    }

    public static boolean setStringToBitmap(Bitmap bitmap, String str){
        byte[] bs = null;
        try{
            bs = str.getBytes("UTF-8");
        }catch(Exception e){
            return false;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int str_length = bs.length;

        List<Point> edges = Encrypt.getEdges(width, height);
        int length = edges.size();
        // Fails when the border has fewer pixels than there are UTF-8 bytes; e.g. a 10x10 bitmap
        // has 36 border pixels.
        if(length < str_length) return false;
        edges.size();

        try {
            for(int i=0; i<length; i++){
                int x = edges.get(i).x;
                int y = edges.get(i).y;
                // Writes the text over and over around the whole border, byte i % str_length at
                // pixel i; an empty string raises ArithmeticException here, and the catch turns it
                // into false.
                bitmap.setPixel(x, y, Encrypt.setValueToColor(bitmap.getPixel(x, y), bs[i%str_length]));
                bitmap.getPixel(x, y);
            }
        }catch(Exception e){
          e.printStackTrace();
          return false;
        }

        return true;
    }

    public static byte getValueFromColor(int color){
        // One byte is kept in the low 2 bits of red and the low 3 bits of green and blue
        int r = Color.red(color) & 3;
        int g = Color.green(color) & 7;
        int b = Color.blue(color) & 7;

        // Merge components into a single byte
        return (byte) ((r << 6) | (g << 3) | b);
    }

    /**
     * Puts bits 7-6 of value into the low 2 red bits and bits 5-3 and 2-0 into the low 3 green and
     * blue bits, keeping alpha; e.g. 0xA5 (10 100 101) gives red 2, green 4, blue 5.
     */
    public static int setValueToColor(int color, int value){
        int b = Color.blue(color);
        int g = Color.green(color);
        int r = Color.red(color);
        return Color.argb(Color.alpha(color),
                combine(r, (value >> 6) & 3, 2),
                combine(g, (value >> 3) & 7, 3),
                combine(b, value & 7, 3));
    }

    /**
     * Walks down the left column, right along the bottom row, up the right column, then left along
     * the top row without its corners; for width and height of at least 2 that visits each border
     * pixel once, 2*width + 2*height - 4 points.
     */
    public static List<Point> getEdges(int width, int height){
        List<Point> edges = new ArrayList<Point>();
        for(int i=0; i<height; i++) edges.add(new Point(0, i));
        for(int i=1; i<width; i++) edges.add(new Point(i, height-1));
        for(int i=height-2; i>=0; i--) edges.add(new Point(width-1, i));
        for(int i=width-2; i>0; i--) edges.add(new Point(i, 0));

        return edges;
    }

    public static int combine(int color, int component, int count){
        // Clears the low count bits of color and ORs in component, e.g. combine(0xFF, 5, 3) = 0xF8
        // | 5 = 0xFD.
        return ((color >> count) << count) | component;
    }
}
