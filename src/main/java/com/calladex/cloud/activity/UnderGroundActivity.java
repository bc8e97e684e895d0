/*
 * Routes an incoming launch to one screen, then deletes the app cache directory when the activity
 * is destroyed. onCreate loads config and reads the MoveTo extra, which defaults to 1. When the
 * intent carries URI data, it parses the user, room, roomOwnerIndex and room_type query parameters
 * to override that target. A PUBLIC room goes to 9, the signed-in owner's own link keeps the
 * earlier target, and other invitations are stored in globalInfo and pick 0 when logged in or 5
 * otherwise. The switch then starts the matching activity.
 */
package com.calladex.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bramerel.config.Config;
import com.bramerel.util.DatabaseManager;
import com.bramerel.validation2.HomeActivity;

import java.io.File;

public class UnderGroundActivity extends DRMActivity {
	/**
	 * Target screen code set in onCreate and read by its switch; any value without a case,
	 * including 0, just finishes this activity.
	 */
	int m_nMoveTo;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The message code carries the invited user index sent by sendEmptyMessage in onCreate
			// and is forwarded as the UserIdx extra.
			int UserIdx = msg.what;

			startActivity(new Intent(getDRMActivity(),
					PhotoRoomListActivity.class).putExtra("UserIdx", UserIdx));
			UnderGroundActivity.this.finish();
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DatabaseManager manager = new DatabaseManager(this);
		Config.loadAll(manager);

		m_nMoveTo = this.getIntent().getIntExtra("MoveTo", 1);
		Uri appData = this.getIntent().getData();

		String strRoomType = "";
		int roomIndex = -1;

		// Without URI data the MoveTo extra alone decides the target.
		if (appData != null) {
			try {
				String userId = appData.getQueryParameter("user");
				String roomId = appData.getQueryParameter("room");
				String roomOwnerIndex = appData
						.getQueryParameter("roomOwnerIndex");
				strRoomType = appData.getQueryParameter("room_type");
				// parseInt throws on a missing or non-numeric parameter; the empty catch swallows
				// it, so m_nMoveTo keeps whatever value it had before the throw.
				int invitedUserIndex = Integer.parseInt(userId);
				roomIndex = Integer.parseInt(roomId);
				// validates the owner index; throws on a malformed value
				Integer.parseInt(roomOwnerIndex);

				// A missing room_type leaves strRoomType null, so equals throws here and the same
				// catch absorbs it.
				if (strRoomType.equals("PUBLIC")) {

					// 公開ルームへの案内
					m_nMoveTo = 9;

				} else if (Integer.valueOf(roomOwnerIndex) == globalInfo
						.getUserInfo().nUserIdx) {
					// 自分の場合 : 何もしない
				} else {

					// 招待情報を格納
					globalInfo.setInvitateInfo(
							Integer.valueOf(roomOwnerIndex), roomIndex);

					// １．ルーム案内の場合
					if (roomIndex == 0) {
						// Room 0 with a signed-in user opens the room list through the handler;
						// the switch then sees 0, falls to default and finishes as well.
						if (globalInfo.isLogined()) {
							m_nMoveTo = 0;
							handler.sendEmptyMessage(invitedUserIndex);
						} else {
							m_nMoveTo = 5;
						}
					}
					// ２．パスコード案内の場合
					else {
						if (globalInfo.isLogined()) {
							m_nMoveTo = 0;
							registerInvitation();
						} else {
							m_nMoveTo = 5;
						}
					}
				}

			} catch (Exception e) {

			}
		}

		// A transparent view gives the activity content while it immediately hands off to another
		// screen.
		View blankView = new View(this);
		blankView.setBackgroundColor(0x00000000);
		setContentView(blankView);

		switch (m_nMoveTo) {
		case 1: {
			startActivity(new Intent(this, SplashActivity.class));
			break;
		}

		case 2: {
			startActivity(new Intent(this, PhotoRoomListActivity.class));
			break;
		}

		case 4: {

			startActivity(new Intent(this, HomeActivity.class));
			break;
		}

		case 5: {
			startActivity(new Intent(this, LoginActivity.class));
			break;
		}

		case 6: {
			startActivity(new Intent(this, FollowingNewsListActivity.class));
			break;
		}

		case 7: {
			startActivity(new Intent(this, MyPageActivity.class).putExtra(
					"SettingTab", 1));
			break;
		}

		case 8: {
			startActivity(new Intent(this, PhotoRoomListMyActivity.class));
			break;
		}

		case 9: {
			if (strRoomType.equals("PUBLIC")) {
				// go to the story room
				Intent intent = new Intent(UnderGroundActivity.this,
						StoryRoomActivity.class);
				// The room index travels as a string under NO; CLEAR_TOP removes activities above
				// an existing StoryRoomActivity in the task.
				intent.putExtra("NO", String.valueOf(roomIndex));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			break;
		}

		case 11111: {

			finish();
			break;
		}

		default: {
			finish();
			break;
		}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Runs on every destroy; any failure is only logged.
			UnderGroundActivity.trimCache(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void trimCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes depth first, children before their parent, and stops at the first failed delete with
	 * false. A plain file skips the loop and is deleted directly; trimCache passes the cache
	 * directory itself, so that directory is removed too.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}
}
