package com.calladex.cloud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.calladex.cloud.common.GlobalConst;
import com.calladex.cloud.data.NaraItem;
import com.calladex.cloud.data.PictureItem;
import com.calladex.cloud.data.PictureMapItem;
import com.calladex.cloud.dialog.ChangePhotoGpsDialog2;
import com.calladex.cloud.dialog.TourCountrySelectDialog;
import com.calladex.cloud.dialog.UploadPictureDialog;
import com.calladex.cloud.fragment.MapDateFragment;
import com.calladex.cloud.fragment.StoryRoomMapDateFragment;
import com.calladex.cloud.net.NewGetUserProfileTask;
import com.calladex.cloud.net.UploadTask;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.bramerel.helper.PrefManager;
import com.bramerel.util.Encrypt;
import com.bramerel.validation2.R;
import com.bramerel.validation2.TestMediaStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.Db;

/**
 * Create and edit rooms, upload, filters, My Cloud, the phone gallery and the keyword camera.
 * The phone's pictures are JPEG files on the shadow file system with rows in a media store the test
 * serves; the system camera and the media scanner are the test's part too.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobsTest {
	static final Db db = TestBackend.SERVER.db;
	final File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

	@Before
	public void setUp() {
		TestMediaStore.register();
		new File(GlobalConst.WORK_DIR_FULL).mkdirs(); // made at the app's start (splash)
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION);
	}

	// A phone photo into "My photocloud" first; then a public story room with dates and a country from two phone
	// photos and the one picked from My Cloud, with a place and keywords per photo. The upload stores files and records.
	@Test
	public void createAStoryRoomAndUpload() throws Exception {
		File paris = photo("DRM", "paris.jpg", "2024-03-02", 0, 0);
		stamp(paris, "가족여행/프랑스/파리");
		File louvre = photo("Camera", "louvre.jpg", "2024-03-03", 48.8606, 2.3376);
		File old = photo("Camera", "old.jpg", "2023-01-01", 0, 0);
		PrefManager.savePrefString(RuntimeEnvironment.getApplication(), "CURRENT_LAT", "48.8584");
		PrefManager.savePrefString(RuntimeEnvironment.getApplication(), "CURRENT_LNG", "2.2945");
		int me = signInWithPhone("maker@test.example", "Maker");

		StoryRoomCreateActivity create = writeFromGallery(2);
		create.findViewById(R.id.ll_story_room_modify_my_cloud).performClick();
		create.findViewById(R.id.ib_toolbar_done).performClick();
		WritePictureContentList write = (WritePictureContentList) next(3000);
		write.findViewById(R.id.ib_write_picture_content_list_upload).performClick();
		assertTrue(next(5000) instanceof UploadPictureDialog);
		assertTrue(next(10000) instanceof MyCloudActivity);
		Db.Room cloud = db.rooms.get(db.user(me).defaultRoom);
		assertEquals("My photocloud", cloud.name);
		Db.Photo inCloud = db.roomPhotos(cloud.idx).get(0);
		assertArrayEquals(Files.readAllBytes(old.toPath()), served("/www/upload/image/" + inCloud.file));

		create = writeFromGallery(0, 1);
		((TextView) create.findViewById(R.id.et_story_room_modify_title)).setText("파리 여행");
		pickDate(create, R.id.tv_story_room_modify_start_date, 2024, 3, 1);
		pickDate(create, R.id.tv_story_room_modify_end_date, 2024, 3, 5);
		chooseCountry(create, "FR");
		create.findViewById(R.id.ll_story_room_modify_select_photo).performClick();
		SelectPhotoActivity2 picker = (SelectPhotoActivity2) next(3000);
		picker.findViewById(R.id.ll_custom_tab_cloud).performClick();
		idle();
		TestBackend.await(() -> grid(picker, R.id.gv_gallery_list).getAdapter() != null);
		tap(grid(picker, R.id.gv_gallery_list), 0);
		picker.findViewById(R.id.ib_toolbar_done).performClick();
		answer(create, picker);
		create.findViewById(R.id.ib_toolbar_done).performClick();

		// the keyword-camera photo had no place: it takes the phone's position; its third keyword is changed
		write = (WritePictureContentList) next(3000);
		RecyclerView rows = write.findViewById(R.id.recyclerView);
		idle();
		assertEquals(3, rows.getAdapter().getItemCount());
		rowView(rows, 1).findViewById(R.id.ll_write_picture_content_list_address).performClick();
		ChangePhotoGpsDialog2 place = (ChangePhotoGpsDialog2) next(3000);
		place.findViewById(R.id.btn_change_photo_gps_modify).performClick();
		answer(write, place);
		rowView(rows, 1).findViewById(R.id.ll_write_picture_content_list_keyword).performClick();
		Dialog words = ShadowDialog.getLatestDialog();
		assertEquals("파리", text(words.findViewById(android.R.id.content), R.id.et_input_keyword_3));
		((TextView) words.findViewById(R.id.et_input_keyword_3)).setText("에펠탑");
		words.findViewById(R.id.btn_input_keyword_confirm).performClick();
		idle();
		write.findViewById(R.id.ib_write_picture_content_list_upload).performClick();
		UploadPictureDialog upload = (UploadPictureDialog) next(5000);
		PictureItem changed = upload.getIntent().<PictureItem>getParcelableArrayListExtra("PICTURE").get(1);
		assertEquals("가족여행 프랑스 에펠탑", changed.getStrKeyword_1() + " " + changed.getStrKeyword_2() + " " + changed.getStrKeyword_3());
		Activity story = next(15000);
		assertTrue(story instanceof StoryRoomActivity);

		Db.Room room = db.rooms.get(Integer.parseInt(story.getIntent().getStringExtra("NO")));
		assertEquals("파리 여행 PUBLIC 2024-03-01 2024-03-05 [FR]", room.name + " " + room.type + " " + room.tourFrom + " " + room.tourTo + " " + room.nara);
		List<Db.Photo> photos = db.roomPhotos(room.idx);
		assertEquals(3, photos.size());
		assertEquals("48.8606 2.3376 2024-03-03", photos.get(0).lat + " " + photos.get(0).lng + " " + photos.get(0).taken.substring(0, 10));
		assertArrayEquals(Files.readAllBytes(louvre.toPath()), served("/www/upload/image/" + photos.get(0).file));
		assertEquals("가족여행/프랑스/에펠탑 48.8584 2.2945", photos.get(1).keyword + " " + photos.get(1).lat + " " + photos.get(1).lng);
		assertEquals(inCloud.file, photos.get(2).file);
		assertEquals(Db.kb(old.length()) + Db.kb(louvre.length()) + Db.kb(paris.length()), db.user(me).usedKb);
	}

	// Before the upload, a photo gets the black-and-white filter and a quarter turn; the edited copy keeps the
	// keyword stamp and becomes the row's picture (its colours go unchecked: the host draws no filter pixels).
	@Test
	public void filterAndRotateAPhotoBeforeUpload() throws Exception {
		File paris = photo("DRM", "paris.jpg", "2024-03-02", 0, 0);
		stamp(paris, "가족여행/프랑스/파리");
		signInWithPhone("filter@test.example", "Filter");
		StoryRoomCreateActivity create = writeFromGallery(0);
		((TextView) create.findViewById(R.id.et_story_room_modify_title)).setText("흑백");
		create.findViewById(R.id.ib_toolbar_done).performClick();
		WritePictureContentList write = (WritePictureContentList) next(3000);
		RecyclerView rows = write.findViewById(R.id.recyclerView);
		rowView(rows, 0).findViewById(R.id.iv_write_picture_content_list_filter).performClick();

		PhotoFilterActivity filter = (PhotoFilterActivity) next(3000);
		LinearLayout effects = filter.findViewById(R.id.layout_effect);
		TestBackend.await(() -> effects.getChildCount() == 9);
		effects.getChildAt(1).performClick();
		filter.findViewById(R.id.iv_rotate).performClick();
		filter.findViewById(R.id.ib_toolbar_menu).performClick();
		TestBackend.await(filter::isFinishing);
		answer(write, filter);

		File copy = new File(shadowOf(filter).getResultIntent().<PictureItem>getParcelableExtra("PICTURE_ITEM").getFilePath());
		assertEquals(new File(GlobalConst.WORK_DIR_FULL), copy.getParentFile());
		assertEquals("MRD::가족여행/프랑스/파리", Encrypt.decrypt(new ExifInterface(copy.getPath()).getAttribute(ExifInterface.TAG_USER_COMMENT)));
		BufferedImage img = ImageIO.read(copy);
		assertEquals("48x64", img.getWidth() + "x" + img.getHeight());

		// the edited copy is what goes up
		write.findViewById(R.id.ib_write_picture_content_list_upload).performClick();
		assertTrue(next(5000) instanceof UploadPictureDialog);
		Activity story = next(15000);
		Db.Photo up = db.roomPhotos(Integer.parseInt(story.getIntent().getStringExtra("NO"))).get(0);
		assertArrayEquals(Files.readAllBytes(copy.toPath()), served("/www/upload/image/" + up.file));
	}

	// With the storage full the upload screen asks to make room; the user closes it instead.
	@Test
	public void closeTheUploadWhenTheStorageIsFull() throws Exception {
		photo("Camera", "full.jpg", "2024-03-02", 37.5, 127.0);
		int me = AppDriver.signIn("full@test.example", "Full");
		db.user(me).phone = "01012345678";
		db.user(me).usedKb = db.user(me).availableKb;
		AppDriver.run(l -> new NewGetUserProfileTask(RuntimeEnvironment.getApplication(), l));
		StoryRoomCreateActivity create = writeFromGallery(0);
		((TextView) create.findViewById(R.id.et_story_room_modify_title)).setText("가득");
		create.findViewById(R.id.ib_toolbar_done).performClick();
		WritePictureContentList write = (WritePictureContentList) next(3000);
		write.findViewById(R.id.ib_write_picture_content_list_upload).performClick();
		UploadPictureDialog upload = (UploadPictureDialog) next(5000);
		upload.findViewById(R.id.input_upload_picture_close).performClick();
		assertTrue(upload.isFinishing());
		TestBackend.settle();
	}

	// My Cloud from the drawer: grid, list, keyword, date, calendar and map tabs; a photo opens its page.
	@Test
	public void browseMyCloud() throws Exception {
		int me = AppDriver.signIn("cloud@test.example", "Cloud");
		Db.Room cloud = room(me, "My photocloud", true);
		stored(me, cloud.idx, "바다/부산/여름", "2024-05-05 10:00:00", 35.1587, 129.1604);
		stored(me, cloud.idx, "바다/부산/여름", "2024-05-05 11:00:00", 35.1587, 129.1604);
		stored(me, cloud.idx, "산/설악산/가을", "2024-10-20 09:00:00", 38.1192, 128.4655);

		MyCloudActivity my = openMyCloud();
		assertEquals(3, grid(my, R.id.gv_gallery_list).getCount());

		my.findViewById(R.id.ib_custom_tab_list).performClick();
		idle();
		assertEquals(3, ((ListView) my.findViewById(R.id.listview_story)).getCount());

		my.findViewById(R.id.ll_custom_tab_keyword).performClick();
		idle();
		GridView keywords = grid(my, R.id.gv_drm_keyword_list);
		assertEquals(2, keywords.getCount());
		assertEquals("2", text(row(keywords, 0), R.id.tv_drm_keyword_picture_cnt));

		my.findViewById(R.id.ll_custom_tab_date).performClick();
		idle();
		assertEquals(2, ((ExpandableListView) my.findViewById(R.id.el_date)).getExpandableListAdapter().getGroupCount());

		my.findViewById(R.id.ll_custom_tab_calendar).performClick();
		idle();
		View month = current(my).getView();
		assertEquals("2024 5", text(month, R.id.tv_year) + " " + text(month, R.id.tv_month));
		assertEquals("2", text(month.findViewWithTag("2024 05 05"), R.id.tv_day_camera));

		// the map pins each place with its server thumbnail; a pin opens that place's pictures by date
		my.findViewById(R.id.ll_custom_tab_map).performClick();
		idle();
		SupportMapFragment mapFragment = (SupportMapFragment) current(my).getChildFragmentManager().findFragmentById(R.id.gallery_map);
		tapPin(mapFragment, new LatLng(35.1587, 129.1604), () -> current(my) instanceof StoryRoomMapDateFragment);
		ExpandableListView byDate = my.findViewById(R.id.el_date);
		assertEquals(2, ((PictureMapItem) byDate.getExpandableListAdapter().getGroup(0)).getArrPicture().size());

		my.findViewById(R.id.ll_custom_tab_gallery).performClick();
		idle();
		tap(grid(my, R.id.gv_gallery_list), 0);
		assertTrue(next(3000) instanceof IndividualPhotoDetailActivity);
		TestBackend.settle(); // the page's own requests (its route) answer in this test, not in the next one's start
	}

	// My Cloud's tabs tapped before its room has arrived do nothing; a photo with no date still gets the grid.
	@Test
	public void myCloudBeforeItsRoomArrives() throws Exception {
		int me = AppDriver.signIn("early@test.example", "Early");
		stored(me, room(me, "My photocloud", true).idx, "", "", 0, 0);
		PausedExecutorService background = new PausedExecutorService(); // the room's request waits until the tabs are tapped
		ShadowPausedAsyncTask.overrideExecutor(background);
		MyCloudActivity my = AppDriver.launch(MyCloudActivity.class);
		for (int tab : new int[] {R.id.ll_custom_tab_keyword, R.id.ll_custom_tab_map, R.id.ll_custom_tab_slide_show})
			my.findViewById(tab).performClick();
		assertNull(shadowOf(my).getNextStartedActivity());
		background.runAll();
		idle();
		assertEquals(1, grid(my, R.id.gv_gallery_list).getCount());
	}

	// A keyword search in My Cloud, then the keyword tab opened again: it groups all photos, not just the match.
	@Test
	public void myCloudKeywordTabAfterASearch() throws Exception {
		int me = AppDriver.signIn("search@test.example", "Search");
		Db.Room cloud = room(me, "My photocloud", true);
		stored(me, cloud.idx, "바다/부산/여름", "2024-05-05 10:00:00", 35.1587, 129.1604);
		stored(me, cloud.idx, "산/설악산/가을", "2024-10-20 09:00:00", 38.1192, 128.4655);

		MyCloudActivity my = openMyCloud();
		my.findViewById(R.id.ll_custom_tab_keyword).performClick();
		idle();
		((TextView) my.findViewById(R.id.et_custom_search)).setText("설악산");
		my.findViewById(R.id.ib_custom_search_done).performClick();
		assertEquals(1, grid(my, R.id.gv_drm_keyword_list).getCount());
		my.findViewById(R.id.ll_custom_tab_gallery).performClick();
		my.findViewById(R.id.ll_custom_tab_keyword).performClick();
		idle();
		assertEquals(2, grid(my, R.id.gv_drm_keyword_list).getCount());
		// the map opened after the gallery tab pins the place of a photo the search left out
		my.findViewById(R.id.ll_custom_tab_map).performClick();
		idle();
		SupportMapFragment mapFragment = (SupportMapFragment) current(my).getChildFragmentManager().findFragmentById(R.id.gallery_map);
		tapPin(mapFragment, new LatLng(35.1587, 129.1604), () -> current(my) instanceof StoryRoomMapDateFragment);
		assertTrue(current(my) instanceof StoryRoomMapDateFragment);
		TestBackend.settle();
	}

	// The phone gallery from the drawer: the map clusters, back to all pictures, select and share, a day in the calendar,
	// albums, and the keywords the keyword camera stamped. (A phone-sized screen: the map fits its pins with 130 px to spare.)
	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void browseThePhoneGallery() throws Exception {
		for (int i = 0; i < 50; i++)
			photo("Trip", "t" + i + ".jpg", "2024-03-01", 37.5 + i * 0.00001, 127.0);
		photo("Camera", "a.jpg", "2024-03-05", 37.4, 127.1);
		File busan = photo("Camera", "b.jpg", "2024-03-07", 35.1, 129.0);
		photo("Screens", "c.jpg", "2024-03-06", 0, 0);
		File stamped = photo("DRM", "d.jpg", "2024-02-01", 0, 0);
		stamp(stamped, "가족여행/프랑스/파리");
		ShadowMediaStore.setStubBitmapForThumbnails(BitmapFactory.decodeFile(busan.getPath()));

		NewMainActivity main = AppDriver.launch(NewMainActivity.class);
		idle();
		main.findViewById(R.id.ll_navigation_drawer_gallery).performClick();
		GalleryActivity gallery = (GalleryActivity) next(3000);
		TestBackend.await(() -> grid(gallery, R.id.gv_gallery_list).getAdapter() != null);
		assertEquals(54, grid(gallery, R.id.gv_gallery_list).getCount());

		// more than 50 places: android-maps-utils clusters them; the lone pin at Busan opens its picture by date
		gallery.findViewById(R.id.ll_custom_tab_map).performClick();
		idle();
		SupportMapFragment mapFragment = (SupportMapFragment) current(gallery).getChildFragmentManager().findFragmentById(R.id.map);
		tapPin(mapFragment, new LatLng(35.1, 129.0), () -> current(gallery) instanceof MapDateFragment);
		ExpandableListView byDate = gallery.findViewById(R.id.el_date);
		assertEquals(1, byDate.getExpandableListAdapter().getGroupCount());
		assertEquals(busan.getPath(), ((PictureMapItem) byDate.getExpandableListAdapter().getGroup(0)).getArrPicture().get(0).getFilePath());

		// back shows every picture again; two selected are shared
		gallery.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestBackend.await(() -> grid(gallery, R.id.gv_gallery_list).getAdapter() != null);
		GridView grid = grid(gallery, R.id.gv_gallery_list);
		assertEquals(54, grid.getCount());
		gallery.findViewById(R.id.ib_custom_tab_select).performClick();
		tap(grid, 0);
		tap(grid, 2);
		assertEquals("2", text(gallery.findViewById(android.R.id.content), R.id.tv_custom_bottom_picture_cnt));
		gallery.findViewById(R.id.ll_custom_bottom_share).performClick();
		Intent share = AppDriver.nextStarted(1000).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

		// albums, newest first, without the keyword camera's DRM folder
		gallery.findViewById(R.id.ll_custom_tab_album).performClick();
		idle();
		GridView albums = grid(gallery, R.id.gv_folder_list);
		assertEquals(3, albums.getCount());
		assertEquals("Camera", text(row(albums, 0), R.id.tv_picture_album_name));
		assertEquals("2", text(row(albums, 0), R.id.tv_picture_album_cnt));

		// every picture by date; the day opened leads the calendar to its month
		gallery.findViewById(R.id.ll_custom_tab_date).performClick();
		idle();
		ExpandableListView days = gallery.findViewById(R.id.el_date);
		assertEquals(5, days.getExpandableListAdapter().getGroupCount());
		days.expandGroup(0);
		gallery.findViewById(R.id.ll_custom_tab_calendar).performClick();
		idle();
		View month = current(gallery).getView();
		assertEquals("2024 3", text(month, R.id.tv_year) + " " + text(month, R.id.tv_month));
		assertEquals("1", text(month.findViewWithTag("2024 03 07"), R.id.tv_day_camera));

		// an album opens its pictures
		gallery.findViewById(R.id.ll_custom_tab_album).performClick();
		idle();
		tap(grid(gallery, R.id.gv_folder_list), 0);
		idle();
		assertEquals(2, grid(gallery, R.id.gv_gallery_list).getCount());

		// the keyword camera's photos by their stamped keywords
		gallery.findViewById(R.id.ll_custom_tab_keyword).performClick();
		idle();
		GridView keywords = grid(gallery, R.id.gv_drm_keyword_list);
		TestBackend.await(() -> keywords.getAdapter() != null);
		assertEquals(1, keywords.getCount());
		assertEquals("가족여행", text(row(keywords, 0), R.id.tv_drm_keyword_first_keyword));
		tap(keywords, 0);
		assertEquals(stamped.getPath(), ((PictureItem) keywords.getItemAtPosition(0)).getFilePath());
	}

	// Leaving the phone gallery's map while its pins' thumbnails still load: the screen goes on without a crash.
	@Test
	public void leaveTheGalleryMapWhileItsPinsLoad() throws Exception {
		photo("Camera", "a.jpg", "2024-03-05", 37.4, 127.1);
		GalleryActivity gallery = AppDriver.launch(GalleryActivity.class);
		TestBackend.await(() -> grid(gallery, R.id.gv_gallery_list).getAdapter() != null);
		PausedExecutorService background = new PausedExecutorService(); // the thumbnails wait until the map has gone
		ShadowPausedAsyncTask.overrideExecutor(background);
		gallery.findViewById(R.id.ll_custom_tab_map).performClick();
		idle();
		gallery.findViewById(R.id.ll_custom_tab_album).performClick();
		idle();
		background.runAll();
		idle();
		assertEquals(1, grid(gallery, R.id.gv_folder_list).getCount());
	}

	// Before the storage permission is granted, the gallery's select toggle still switches select mode on.
	@Test
	public void selectModeBeforeTheStoragePermission() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(GlobalConst.GALLERY_PERMISSIONS);
		GalleryActivity gallery = AppDriver.launch(GalleryActivity.class);
		gallery.findViewById(R.id.ib_custom_tab_select).performClick();
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.tv_custom_bottom_picture_cnt).getVisibility());
	}

	// Three keywords, then the system camera (the host's part) takes the picture into the file the app asked for; the
	// app stamps the keywords into it, and the gallery's keyword tab reads them back.
	@Test
	public void takeAPhotoTaggedWithThreeKeywords() throws Exception {
		NewMainActivity main = AppDriver.launch(NewMainActivity.class);
		idle();
		main.findViewById(R.id.ll_navigation_drawer_camera).performClick();
		NewCameraActivity camera = (NewCameraActivity) next(3000);
		int[] rows = {R.id.include_camera_first_keyword, R.id.include_camera_second_keyword, R.id.include_camera_third_keyword};
		String[] words = {"가족여행", "프랑스", "에펠탑"};
		for (int i = 0; i < 3; i++) {
			View row = camera.findViewById(rows[i]);
			((TextView) row.findViewById(R.id.et_input_keyword)).setText(words[i]);
			row.findViewById(R.id.btn_input_keyword_add).performClick();
		}
		// confirming the third keyword opens the camera
		Intent capture = AppDriver.nextStarted(1000);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertNull(AppDriver.nextStarted(0));
		File shot = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(shot.toPath(), jpeg(shot.getName()));
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		mediaScanner();

		GalleryActivity gallery = AppDriver.launch(GalleryActivity.class);
		gallery.findViewById(R.id.ll_custom_tab_keyword).performClick();
		idle();
		GridView keywords = grid(gallery, R.id.gv_drm_keyword_list);
		TestBackend.await(() -> keywords.getAdapter() != null);
		View group = row(keywords, 0);
		assertEquals("가족여행 프랑스 에펠탑", text(group, R.id.tv_drm_keyword_first_keyword) + " "
				+ text(group, R.id.tv_drm_keyword_second_keyword) + " " + text(group, R.id.tv_drm_keyword_third_keyword));

		// the keywords stay for the next photo
		NewCameraActivity again = AppDriver.launch(NewCameraActivity.class);
		assertEquals("프랑스", text(again.findViewById(R.id.include_camera_second_keyword), R.id.et_input_keyword));
	}

	// The keywords kept from the last photo go into the next one without confirming each row again.
	@Test
	public void keptKeywordsTakeTheNextPhoto() {
		com.bramerel.config.Config.FIRST_SENTENCE = "가족여행";
		com.bramerel.config.Config.SECOND_SENTENCE = "프랑스";
		com.bramerel.config.Config.THIRD_SENTENCE = "에펠탑";
		com.bramerel.config.Config.saveDRMKeywords(new com.bramerel.util.DatabaseManager(RuntimeEnvironment.getApplication()));
		NewCameraActivity camera = AppDriver.launch(NewCameraActivity.class);
		camera.findViewById(R.id.btn_camera_take_picture).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, AppDriver.nextStarted(1000).getAction());
		assertEquals("프랑스", com.bramerel.config.Config.SECOND_SENTENCE);
	}

	// The owner edits a room from its page: one photo removed, a phone photo added, title, dates, a second country
	// and private; saved, it goes back to the room.
	@Test
	public void editAStoryRoom() throws Exception {
		File added = photo("Camera", "kyoto.jpg", "2024-04-03", 35.0116, 135.7681);
		int me = signInWithPhone("editor@test.example", "Editor");
		Db.Room trip = room(me, "서울 여행", false);
		trip.tourFrom = "2024-04-01";
		trip.tourTo = "2024-04-02";
		trip.nara.add("KR");
		Db.Photo first = stored(me, trip.idx, "", "2024-04-01 10:00:00", 37.57, 126.98);
		Db.Photo second = stored(me, trip.idx, "", "2024-04-02 10:00:00", 37.55, 126.99);

		StoryRoomActivity page = AppDriver.launch(StoryRoomActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StoryRoomActivity.class).putExtra("NO", "" + trip.idx));
		TestBackend.await(() -> page.findViewById(R.id.ib_story_room_modify).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.ib_story_room_modify).performClick();
		StoryRoomModifyActivity modify = (StoryRoomModifyActivity) next(3000);
		TextView title = modify.findViewById(R.id.et_story_room_modify_title);
		TestBackend.await(() -> title.getText().length() > 0);
		assertEquals("서울 여행", title.getText().toString());

		LinearLayout photos = modify.findViewById(R.id.ll_story_room_modify_inflater_photo);
		photos.getChildAt(0).findViewById(R.id.iv_storyimg_one_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestBackend.await(() -> !db.photos.containsKey(first.idx) && photos.getChildAt(0).findViewById(R.id.iv_storyimg_two).getVisibility() == View.INVISIBLE);

		modify.findViewById(R.id.ll_story_room_modify_select_photo).performClick();
		SelectPhotoActivity2 picker = (SelectPhotoActivity2) next(3000);
		TestBackend.await(() -> picker.findViewById(R.id.gv_folder_list) != null && grid(picker, R.id.gv_folder_list).getAdapter() != null);
		tap(grid(picker, R.id.gv_folder_list), 0);
		idle();
		tap(grid(picker, R.id.gv_gallery_list), 0);
		picker.findViewById(R.id.ib_toolbar_done).performClick();
		answer(modify, picker);

		title.setText("교토 여행");
		pickDate(modify, R.id.tv_story_room_modify_start_date, 2024, 4, 3);
		modify.findViewById(R.id.ib_story_room_modify_is_public).performClick();
		chooseCountry(modify, "JP");
		modify.findViewById(R.id.ib_toolbar_done).performClick();

		assertTrue(next(5000) instanceof UploadPictureDialog);
		assertTrue(next(15000) instanceof StoryRoomActivity);
		assertEquals("교토 여행 PRIVATE 2024-04-03 2024-04-02 [KR, JP]", trip.name + " " + trip.type + " " + trip.tourFrom + " " + trip.tourTo + " " + trip.nara);
		List<Db.Photo> now = db.roomPhotos(trip.idx);
		assertEquals(2, now.size());
		assertEquals(second.idx, now.get(0).idx);
		assertArrayEquals(Files.readAllBytes(added.toPath()), served("/www/upload/image/" + now.get(1).file));
	}

	// An upload the server refuses (no space left) shows the server's reason as written.
	@Test
	public void refusedUploadShowsTheServersReason() throws Exception {
		int me = AppDriver.signIn("full@test.example", "Full");
		db.user(me).availableKb = 0;
		File f = photo("Camera", "full.jpg", "2024-03-02", 0, 0);
		boolean[] done = {false};
		new UploadTask(RuntimeEnvironment.getApplication(), TestBackend.SERVER.base() + "/netproc/upload_image/" + me + "/"
				+ room(me, "Full", false).idx + "/0.0/0.0/2024-03-02?Keyword=", f.getPath(), new UploadTask.onUploadListener() {
			public void onUpload(JSONObject result) { done[0] = true; }
			public void onProgress(Long total, Long sent) {}
			public void onCancel() {}
		}).execute();
		TestBackend.await(() -> done[0]);
		assertEquals("저장 공간이 부족합니다.", ShadowToast.getTextOfLatestToast());
	}

	// --- the phone: pictures, media store, media scanner ---

	/** A JPEG taken on the given day at noon, in DCIM/bucket, as the media scanner records it. */
	File photo(String bucket, String name, String day, double lat, double lng) throws Exception {
		File dir = new File(dcim, bucket);
		dir.mkdirs();
		File file = new File(dir, name);
		Files.write(file.toPath(), jpeg(name));
		scan(file, bucket, Timestamp.valueOf(day + " 12:00:00").getTime(), lat, lng);
		return file;
	}

	/** A small JPEG in a colour of its own. */
	static byte[] jpeg(String name) {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(name.hashCode() & 0xffffff));
		g.fillRect(0, 0, 64, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return out.toByteArray();
	}

	/** The keyword camera's stamp: EXIF user comment "MRD::k1/k2/k3", encrypted. */
	static void stamp(File photo, String keywords) throws Exception {
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_USER_COMMENT, Encrypt.encrypt("MRD::" + keywords));
		exif.saveAttributes();
	}

	void scan(File file, String bucket, long taken, double lat, double lng) {
		ContentValues v = new ContentValues();
		v.put("_data", file.getAbsolutePath());
		v.put("_display_name", file.getName());
		v.put("_size", file.length());
		v.put("datetaken", taken);
		v.put("latitude", lat);
		v.put("longitude", lng);
		v.put("orientation", 0);
		v.put("bucket_display_name", bucket);
		v.put("mime_type", "image/jpeg");
		v.put("width", 64);
		v.put("height", 48);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	/** The media scanner's part: files the app asks it to scan become rows of the media store. */
	void mediaScanner() {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) {
				File f = new File(i.getData().getPath());
				scan(f, f.getParentFile().getName(), f.lastModified(), 0, 0);
			}
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
	}

	// --- the server: seeded rooms and photos, served files ---

	static Db.Room room(int owner, String name, boolean myCloud) {
		Db.Room r = new Db.Room();
		r.idx = db.newIdx();
		r.owner = owner;
		r.name = name;
		if (myCloud) {
			r.isDefault = "YES";
			r.type = "PRIVATE";
			db.users.get(owner).defaultRoom = r.idx;
		}
		db.rooms.put(r.idx, r);
		return r;
	}

	/** A photo the user already has on the server, in the given room. */
	static Db.Photo stored(int owner, int room, String keyword, String taken, double lat, double lng) {
		Db.Photo p = new Db.Photo();
		p.idx = db.newIdx();
		p.owner = owner;
		p.room = room;
		p.file = "seed" + p.idx + ".jpg";
		p.keyword = keyword;
		p.taken = taken;
		p.lat = lat;
		p.lng = lng;
		p.width = 64;
		p.height = 48;
		byte[] bytes = jpeg(p.file);
		p.size = bytes.length;
		for (String dir : new String[] {"image", "image_large", "image_small", "image_thumb"})
			db.files.put("/www/upload/" + dir + "/" + p.file, bytes);
		db.photos.put(p.idx, p);
		return p;
	}

	/** A file the backend stand-in serves. */
	static byte[] served(String path) throws Exception {
		try (InputStream in = new URL(TestBackend.SERVER.base() + path).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		}
	}

	/** Signs in a user who has given a phone number (the write button needs one). */
	static int signInWithPhone(String email, String name) throws Exception {
		int me = AppDriver.signIn(email, name);
		db.user(me).phone = "01012345678";
		AppDriver.run(l -> new NewGetUserProfileTask(RuntimeEnvironment.getApplication(), l));
		return me;
	}

	// --- the user's hand and the system between screens ---

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** An intent as another screen receives it: its extras copied through a parcel, as the system passes them. */
	static Intent parcelled(Intent intent) {
		if (intent == null)
			return null;
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/** Opens the next screen the app starts, with its own copy of the intent. */
	static Activity next(long timeoutMs) throws Exception {
		Intent intent = AppDriver.nextStarted(timeoutMs);
		return AppDriver.launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), parcelled(intent));
	}

	/** What the screen the caller started for a result answered, handed back to the caller. */
	static void answer(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), parcelled(shadowOf(callee).getResultIntent()));
	}

	static Fragment current(DRMActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
	}

	static GridView grid(Activity a, int id) {
		return a.findViewById(id);
	}

	/** The item view the adapter makes for a position (what the row shows). */
	static View row(AdapterView<?> list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	static View rowView(RecyclerView list, int pos) {
		list.scrollToPosition(pos);
		idle();
		return list.findViewHolderForAdapterPosition(pos).itemView;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void tap(AdapterView<?> list, int pos) {
		list.performItemClick(row(list, pos), pos, pos);
	}

	/** My Cloud opened from the main screen's drawer, its grid shown. */
	static MyCloudActivity openMyCloud() throws Exception {
		NewMainActivity main = AppDriver.launch(NewMainActivity.class);
		idle();
		main.findViewById(R.id.ll_navigation_drawer_my_cloud).performClick();
		MyCloudActivity my = (MyCloudActivity) next(3000);
		TestBackend.await(() -> my.findViewById(R.id.gv_gallery_list) != null && grid(my, R.id.gv_gallery_list).getAdapter() != null);
		return my;
	}

	/** Taps the map at a place until the pin there has answered (pins come after the map's background work). */
	static void tapPin(SupportMapFragment f, LatLng at, BooleanSupplier answered) throws Exception {
		GoogleMap[] map = new GoogleMap[1];
		f.getMapAsync(m -> map[0] = m);
		idle();
		for (int i = 0; i < 100 && !answered.getAsBoolean(); i++) {
			Point p = map[0].getProjection().toScreenLocation(at);
			long t = SystemClock.uptimeMillis();
			f.getView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
			f.getView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	static void pickDate(Activity a, int field, int year, int month, int day) {
		a.findViewById(field).performClick();
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void chooseCountry(Activity caller, String code) throws Exception {
		caller.findViewById(R.id.ib_story_room_modify_country_sel).performClick();
		TourCountrySelectDialog countries = (TourCountrySelectDialog) next(3000);
		ListView nara = countries.findViewById(R.id.listview_tour_country_select);
		TestBackend.await(() -> nara.getAdapter() != null);
		for (int i = 0; i < nara.getCount(); i++)
			if (((NaraItem) nara.getItemAtPosition(i)).getNaraCode().equals(code))
				tap(nara, i);
		countries.findViewById(R.id.btn_tour_country_select_confirm).performClick();
		answer(caller, countries);
	}

	/** The gallery from the drawer, with the given pictures (grid positions) selected for a story. */
	static StoryRoomCreateActivity writeFromGallery(int... positions) throws Exception {
		NewMainActivity main = AppDriver.launch(NewMainActivity.class);
		idle();
		main.findViewById(R.id.ll_navigation_drawer_gallery).performClick();
		GalleryActivity gallery = (GalleryActivity) next(3000);
		TestBackend.await(() -> grid(gallery, R.id.gv_gallery_list).getAdapter() != null);
		gallery.findViewById(R.id.ib_custom_tab_select).performClick();
		for (int pos : positions)
			tap(grid(gallery, R.id.gv_gallery_list), pos);
		gallery.findViewById(R.id.fl_custom_bottom_write).performClick();
		return (StoryRoomCreateActivity) next(3000);
	}
}
