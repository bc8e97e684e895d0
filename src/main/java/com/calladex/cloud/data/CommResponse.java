/*
 * Wraps a list of PhotosResponse entries, reachable only through getResult.
 */
package com.calladex.cloud.data;

import java.util.ArrayList;

class CommResponse {
    private ArrayList<PhotosResponse> result;

    public ArrayList<PhotosResponse> getResult() {
        return result;
    }

}
