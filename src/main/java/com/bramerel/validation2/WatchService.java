package com.bramerel.validation2;

import android.app.Service;
import android.content.Intent;
import android.os.FileObserver;
import android.os.IBinder;

import com.calladex.cloud.activity.DRMActivity;
import com.bramerel.config.Config;
import com.bramerel.util.DatabaseManager;

/**
 * Watches the DRM folder and writes the saved keywords into each new camera capture there
 * ("DRM" + digits + ".jpg", as Utils.createImageFile names them), also when the camera's result
 * never reaches a screen.
 */
public class WatchService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// One observer per process, kept in Config.
		if (Config.fileObserver == null) {
			Config.loadAll(new DatabaseManager(this));
			final String strDir = Config.PRIVATE_IMAGE_PATH;
			Config.fileObserver = new FileObserver(strDir, FileObserver.CLOSE_WRITE) {
				@Override
				public void onEvent(int event, String path) {
					if (path != null && path.matches("DRM\\d+\\.jpg"))
						DRMActivity.writeDRMKeywords(WatchService.this, strDir + path);
				}
			};
			Config.fileObserver.startWatching();
			Config.IS_STARTED = true;
		}
		return START_STICKY;
	}
}
