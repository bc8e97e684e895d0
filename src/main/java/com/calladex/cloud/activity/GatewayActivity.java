/*
 * Handles an incoming link that carries user and room numbers as query parameters: it records them
 * as invitation info, routes by room type, and always closes itself. Room type 0 opens that user's
 * photo room list, any other value registers the invitation, and logged-out users are sent to
 * login in either case.
 */
package com.calladex.cloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class GatewayActivity extends DRMActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri data = intent.getData();

        if (data != null) {
            try {
                String user = data.getQueryParameter("user");
                String room = data.getQueryParameter("room");

                // A missing or non-numeric parameter throws here. The catch drops the link
                // silently, and finish still runs.
                int nUserIdx = Integer.parseInt(user);
                int nRoomType = Integer.parseInt(room);

                // Links that point at the current user are ignored.
                if (nUserIdx != globalInfo.getUserInfo().nUserIdx) {
                    globalInfo.setInvitateInfo(nUserIdx, nRoomType);
                    if (nRoomType == 0) {
                        if (globalInfo.isLogined()) {
                            startActivity(new Intent(getDRMActivity(), PhotoRoomListActivity.class)
                                    .putExtra("UserIdx", nUserIdx));
                        } else {
                            Intent intent2 = new Intent(this, LoginActivity.class);
                            startActivity(intent2);
                        }
                    } else {
                        if (globalInfo.isLogined()) {
                            registerInvitation(true);
                        } else {
                            Intent intent2 = new Intent(this, LoginActivity.class);
                            startActivity(intent2);
                        }
                    }
                }

            } catch (Exception e) {
            }
        }

        finish();
    }
}
