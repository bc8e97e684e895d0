/*
 * Exercises PictureSlideShow under Robolectric, opened either from the gallery or from a story
 * room's slide-show tab. For the gallery, the list of photos is handed over through PrefManager
 * under "PICTURE". galleryPhoto writes a JPEG into the camera folder, adds EXIF make and model and
 * an encrypted DRM keyword tag, and wraps the file in a PictureItem. Tests drive play and pause,
 * the EXIF panel, directions, and the more menu's save, share and delete. They check views, the
 * backend db shared with StoryRoomTest, saved files and started intents. Place names come from
 * PhotoDetailTest.PlaceGeocoder, registered as a shadow.
 */
package com.calladex.cloud.activity;

import static com.calladex.cloud.activity.StoryRoomTest.db;
import static com.calladex.cloud.activity.StoryRoomTest.idle;
import static com.calladex.cloud.activity.StoryRoomTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.PictureItem;
import com.bramerel.helper.EnumHelper;
import com.bramerel.helper.PrefManager;
import com.bramerel.util.Encrypt;
import com.bramerel.util.Utils;
import com.bramerel.validation2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhotoDetailTest.PlaceGeocoder.class)
public class SlideShowTest {
	/**
	 * Application context used for preferences, intents and the launch intent's component.
	 */
	final Context ctx = RuntimeEnvironment.getApplication();

	/** A camera photo on the phone with EXIF data and the DRM keywords, as the gallery lists it. */
	static PictureItem galleryPhoto(String name, double lat, double lng) throws Exception {
		// The public DCIM/Camera folder; mkdirs returns false without error when it already
		// exists.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(StoryRoomTest.JPEG);
		}
		ExifInterface exif = new ExifInterface(f.getPath());
		exif.setAttribute(ExifInterface.TAG_MAKE, "Acme");
		exif.setAttribute(ExifInterface.TAG_MODEL, "Cam 1");
		// Make and model are saved first through ExifInterface. Utils.saveExif then adds the DRM
		// tag: DRM_HEADER plus the slash-separated keywords, encrypted. The panel shows the
		// keywords and the save test decrypts them back.
		exif.saveAttributes();
		Utils.saveExif(f.getPath(), EnumHelper.DRM_TAG, Encrypt.encrypt(EnumHelper.DRM_HEADER + "sea/sun/sand"));
		// Latitude and longitude feed the geocoder text, such as "Place 37.60,127.10". The last
		// two values are shown by the EXIF panel as the 100x80 resolution.
		return new PictureItem("", name, f.getPath(), "2024-05-01", lat, lng, "0", "Camera", f.length(), "image/jpeg", 0, 0, 0, 0, "100", "80");
	}

	/** The gallery's slide show: the gallery hands its list over under "PICTURE". */
	PictureSlideShow openGallerySlideShow(PictureItem... photos) {
		ArrayList<PictureItem> list = new ArrayList<>(java.util.Arrays.asList(photos));
		// The list travels through preferences rather than the intent. TYPE "GALLERY" tells the
		// slide show to read it, and PIC_INDEX 0 starts at the first photo.
		PrefManager.setValuePicture(ctx, "PICTURE", list);
		return AppDriver.launch(PictureSlideShow.class, new Intent(ctx, PictureSlideShow.class).putExtra("PIC_INDEX", 0).putExtra("TYPE", "GALLERY"));
	}

	// Play advances at the speed set in the settings, pause stops it; the EXIF panel shows the photo's data.
	@Test
	public void slideShowPlaysPausesAndShowsExif() throws Exception {
		// A 1000 ms interval lets play reach the second photo in about a second.
		PrefManager.savePrefInt(ctx, "SLIDE_SHOW_SPEED", 1000);
		PictureSlideShow s = openGallerySlideShow(galleryPhoto("IMG_0001.jpg", 37.5, 127.0), galleryPhoto("IMG_0002.jpg", 37.6, 127.1));
		ViewPager pager = s.findViewById(R.id.viewpager_slide_show_picture);
		assertEquals("2", text(s, R.id.tv_slide_show_total_cnt));

		long start = System.currentTimeMillis(); // the slide timer runs on the wall clock
		s.findViewById(R.id.ll_slide_show_play).performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.ll_slide_show_pause).getVisibility());
		TestBackend.await(() -> pager.getCurrentItem() == 1);
		// The page must not change before one full interval has passed on the wall clock.
		assertTrue(System.currentTimeMillis() - start >= 1000);
		assertEquals("2", text(s, R.id.tv_slide_show_cur_cnt));
		s.findViewById(R.id.ll_slide_show_pause).performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.ll_slide_show_play).getVisibility());
		// Waiting longer than the 1000 ms interval and then idling runs any pending slide step;
		// staying on page 1 shows that pause stopped the timer.
		Thread.sleep(1200);
		idle();
		assertEquals(1, pager.getCurrentItem());

		s.findViewById(R.id.ll_slide_show_info).performClick();
		// The panel describes the current photo, the second one, after play moved to it.
		assertEquals("IMG_0002.jpg", text(s, R.id.tv_exif_info_title));
		assertEquals("sea/sun/sand", text(s, R.id.tv_exif_info_keyword));
		assertEquals("Place 37.60,127.10", text(s, R.id.tv_exif_info_location));
		assertEquals("100x80", text(s, R.id.tv_exif_info_resolution));
		assertEquals("Acme", text(s, R.id.tv_exif_info_manufacture));
		assertEquals("Cam 1", text(s, R.id.tv_exif_info_model));
	}

	// From the gallery: the directions screen routes from the saved position to where the photo was taken.
	@Test
	public void directionsToAGalleryPhoto() throws Exception {
		PrefManager.savePrefString(ctx, "CURRENT_LAT", "37.55");
		PrefManager.savePrefString(ctx, "CURRENT_LNG", "126.97");
		// The saved CURRENT_LAT and CURRENT_LNG are the route's start; the photo's coordinates are
		// its end.
		PictureSlideShow s = openGallerySlideShow(galleryPhoto("IMG_0003.jpg", 37.5, 127.0));
		s.findViewById(R.id.ll_slide_show_map_direct).performClick();
		GoogleDirectionActivity g = (GoogleDirectionActivity) AppDriver.follow(2000);
		TestBackend.await(() -> text(g, R.id.tv_google_direction_start_address).length() > 0);
		assertEquals("Place 37.50,127.00", text(g, R.id.tv_google_direction_address));
		// The first tag is the first of the slash-separated DRM keywords.
		assertEquals("sea", text(g, R.id.tv_google_direction_first_tag));
		// Coordinates are printed with five decimals, so "37.55" is shown as "37.55000".
		assertEquals("37.55000, 126.97000", text(g, R.id.tv_google_direction_start_address));
		assertEquals("37.50000, 127.00000", text(g, R.id.tv_google_direction_end_address));
		ViewGroup steps = g.findViewById(R.id.layout_route);
		assertEquals(3, steps.getChildCount()); // two legs of the route and the destination
	}

	/** Opens the more menu and picks the item with this label. */
	static void more(PictureSlideShow s, String item) {
		s.findViewById(R.id.ib_slide_show_more).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// Items are matched by label rather than by position; an AssertionError names the label
		// when it is not in the menu.
		android.widget.ListAdapter items = dlg.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (items.getItem(i).toString().equals(item)) {
				shadowOf(dlg).clickOnItem(i);
				return;
			}
		throw new AssertionError("no " + item);
	}

	// The owner saves a room photo into the DRM folder with its keywords, shares it and deletes it.
	@Test
	public void saveShareAndDelete() throws Exception {
		int me = AppDriver.signIn("save@test.example", "Owner");
		// Creates a room named Keep owned by the signed-in user and takes the index of its first
		// photo, which the save and delete checks look for.
		int roomIdx = StoryRoomTest.room(me, "Keep", 2);
		int photoIdx = db.roomPhotos(roomIdx).get(0).idx;
		StoryRoomActivity room = StoryRoomTest.open(roomIdx);
		room.findViewById(R.id.ll_custom_tab_slide_show).performClick();
		PictureSlideShow s = (PictureSlideShow) AppDriver.follow(2000);

		more(s, "저장");
		TestBackend.await(() -> "사진이 저장되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
		// Saving writes DRM_ plus the photo index plus .jpg into WORK_DIR_FULL. Added EXIF data
		// can make the file longer than the source JPEG, never shorter.
		File saved = new File(GlobalConst.WORK_DIR_FULL, "DRM_" + photoIdx + ".jpg");
		assertTrue(saved.length() >= StoryRoomTest.JPEG.length);
		assertEquals(EnumHelper.DRM_HEADER + "sea/sun/sand", Encrypt.decrypt(Utils.getExif(saved.getPath(), EnumHelper.DRM_TAG)));

		more(s, "공유");
		// Sharing starts a chooser that wraps an ACTION_SEND intent.
		Intent chooser = AppDriver.nextStarted(3000);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The photo is shared through the app's FileProvider authority with read permission
		// granted, rather than as a file path.
		assertEquals("content://com.bramerel.validation2.fileprovider", uri.getScheme() + "://" + uri.getAuthority());
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

		more(s, "삭제");
		// Confirming the delete removes the photo on the server, and the slide show's total count
		// drops to 1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestBackend.await(() -> text(s, R.id.tv_slide_show_total_cnt).equals("1"));
		assertFalse(db.photos.containsKey(photoIdx));
		// back after a delete opens the room again, without the photo
		s.findViewById(R.id.ib_slide_show_back).performClick();
		Intent back = AppDriver.nextStarted(1000);
		assertEquals(StoryRoomActivity.class.getName(), back.getComponent().getClassName());
		// The room's index comes back as a string extra under "NO", so the reopened room can load
		// its remaining photos.
		assertEquals("" + roomIdx, back.getStringExtra("NO"));
	}
}
