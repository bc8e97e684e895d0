/*
 * Posts the user index to the scrap-users endpoint. sendResult only forwards to super, so the base
 * RequestTask and the listener passed to its constructor handle the response.
 */
package com.calladex.cloud.net;

import android.content.Context;

import org.json.JSONObject;

public class GetScrapUsersListTask extends RequestTask {

    public GetScrapUsersListTask(Context context
                            , int nUserIdx
                            , boolean bShowDlg
                            , onExecuteListener listener) {

        super(context, listener, bShowDlg);
        strUrl = "http://app.sample-service.example/netproc/get_scrap_users/";

        params.putString("UserIdx", "" + nUserIdx);
    }

    @Override
    void sendResult(JSONObject result) {
        super.sendResult(result);
    }
}
