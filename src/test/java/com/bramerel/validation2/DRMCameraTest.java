/*
 * Exercises the screens that start the system camera: the home hub, set-info and the one-tap
 * camera. Each shot is answered with a small JPEG written to the file the app asked for. The
 * keywords the app stamped into that file's EXIF user comment are then read back and decrypted.
 * The set-info test also shows that saved keywords outlive a reset of the static Config fields.
 */
package com.bramerel.validation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.calladex.cloud.AppDriver;
import com.calladex.cloud.activity.GalleryActivity;
import com.calladex.cloud.activity.PhotoRoomListActivity;
import com.bramerel.config.Config;
import com.bramerel.util.Encrypt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The camera home hub (and its guest entry), set-info and the one-tap camera: keywords kept in SQLite, the shot stamped. */
@RunWith(RobolectricTestRunner.class)
public class DRMCameraTest {
	/**
	 * Clears any uncaught-exception handler the app set, so it does not carry into the next test.
	 */
	@After
	public void defaultHandler() {
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** The system camera's part: it writes the picture into EXTRA_OUTPUT and answers OK. */
	static File shoot(Activity screen) throws Exception {
		// The capture must be the next intent started, so callers click the camera button right
		// before this.
		Intent capture = AppDriver.nextStarted(5000);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File file = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Writes a 64×48 RGB JPEG where the app expects the picture; the result has no data
		// Intent, so the app must read the file it chose.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
		shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
		return file;
	}

	static String stamp(File file) throws Exception {
		// Decrypted, the stamp reads "MRD::" followed by the three keywords joined by "/".
		return Encrypt.decrypt(new ExifInterface(file.getAbsolutePath()).getAttribute(ExifInterface.TAG_USER_COMMENT));
	}

	@Test
	public void homeHubShootsWithItsKeywords() throws Exception {
		HomeActivity home = AppDriver.launch(HomeActivity.class);
		((EditText) home.findViewById(R.id.editFirst)).setText("jeju");
		((EditText) home.findViewById(R.id.editSecond)).setText("sea");
		((EditText) home.findViewById(R.id.editThird)).setText("2024");
		home.findViewById(R.id.btn_to_camera).performClick();
		File shot = shoot(home);
		// jeju, sea and 2024 give "MRD::jeju/sea/2024".
		assertEquals("MRD::jeju/sea/2024", stamp(shot));
		assertTrue(shot.getParentFile().getAbsolutePath().endsWith("DRM"));

		home.findViewById(R.id.btn_to_gallery).performClick();
		assertEquals(GalleryActivity.class.getName(), AppDriver.nextStarted(5000).getComponent().getClassName());
		home.findViewById(R.id.btnInfo).performClick();
		assertEquals(HelpActivity.class.getName(), AppDriver.nextStarted(5000).getComponent().getClassName());
		home.findViewById(R.id.btnSetting).performClick();
		assertEquals(SettingActivity.class.getName(), AppDriver.nextStarted(5000).getComponent().getClassName());
		// The guest entry opens the public room list
		home.findViewById(R.id.btn_for_non_user).performClick();
		assertEquals(PhotoRoomListActivity.class.getName(), AppDriver.nextStarted(5000).getComponent().getClassName());
	}

	@Test
	public void setInfoSavesKeywordsTheOneTapCameraShootsWith() throws Exception {
		SetInfoActivity setInfo = AppDriver.launch(SetInfoActivity.class);
		((EditText) setInfo.findViewById(R.id.editFirst)).setText("seoul");
		((EditText) setInfo.findViewById(R.id.editSecond)).setText("night");
		((EditText) setInfo.findViewById(R.id.editThird)).setText("river");
		// Save also starts the camera, so the next started intent is the capture.
		setInfo.findViewById(R.id.btnSave).performClick();
		assertEquals("MRD::seoul/night/river", stamp(shoot(setInfo)));

		// the one-tap camera reads the keywords back from the database
		Config.FIRST_SENTENCE = Config.SECOND_SENTENCE = Config.THIRD_SENTENCE = "";
		CameraActivity camera = AppDriver.launch(CameraActivity.class);
		// The static keywords were blanked just before launch, so this shows CameraActivity
		// loading them from the database.
		assertEquals("seoul", Config.FIRST_SENTENCE);
		assertEquals("MRD::seoul/night/river", stamp(shoot(camera)));
		// The one-tap camera finishes once the shot is stamped.
		assertTrue(camera.isFinishing());
	}
}
