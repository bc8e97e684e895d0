/*
 * Holds the app's custom permission names as string constants that code can reference.
 */
package com.bramerel.validation2;

public final class Manifest { 
    public static final class permission { 
        public static final String C2D_MESSAGE="com.bramerel.validation2.permission.C2D_MESSAGE"; 
        public static final String MAPS_RECEIVE="com.bramerel.validation2.permission.MAPS_RECEIVE"; 
    } 
}
