/*
 * Runs the older search screens one after another against a single room and photo seeded into the
 * backend Db: photos by keyword, photos around a point, rooms by name, and the combined screen
 * that lists rooms or users. Each screen's own first request is let through before the test types
 * a keyword and calls the search handler directly with no view. Results are then awaited in the
 * screen's fragment adapter or its pull-to-refresh list.
 */
package com.calladex.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.calladex.cloud.data.DRMRoomInfo;
import com.calladex.cloud.fragment.AroundPhotoFragment;
import com.calladex.cloud.fragment.RoomDateFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.validation2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Db;

/** The old searches: photos by keyword, photos around me, rooms, users. */
@RunWith(RobolectricTestRunner.class)
public class OldSearchTest {
	static final Db db = TestBackend.SERVER.db;

	@Test
	public void photosAroundRoomsAndUsers() throws Exception {
		int me = AppDriver.signIn("search@test.example", "Sora");
		Db.Room room = new Db.Room();
		room.idx = db.newIdx();
		room.owner = me;
		room.name = "Gangneung";
		db.rooms.put(room.idx, room);
		Db.Photo photo = new Db.Photo();
		photo.idx = db.newIdx();
		photo.room = room.idx;
		photo.owner = me;
		// The keywords and the coordinates here are what the keyword search and the around search
		// below must find.
		photo.keyword = "sea/sky/";
		photo.lat = 37.75;
		photo.lng = 128.9;
		db.photos.put(photo.idx, photo);

		// photos of the owner with a keyword
		SearchPhotoActivity photos = AppDriver.launch(SearchPhotoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchPhotoActivity.class).putExtra("OwnerIdx", me));
		TestBackend.settle(); // the screen's own first search (all photos) has answered
		((EditText) photos.findViewById(R.id.edt_keyword)).setText("sky");
		// The handler is called with a null view, as the button would call it; its results land in
		// the RoomDateFragment in layout_fragment.
		photos.onSearchPhoto(null);
		shadowOf(Looper.getMainLooper()).idle();
		RoomDateFragment dates = (RoomDateFragment) photos.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
		// One match, because sky is one of this photo's two keywords.
		TestBackend.await(() -> dates.mPhotoAdapter != null && ((BaseAdapter) dates.mPhotoAdapter).getCount() == 1);

		// photos around a place, as DRMActivity starts the screen
		photos.startPhotoArroundPhotoView(128.8, 37.7);
		SearchPhotoMyAroundActivity around = (SearchPhotoMyAroundActivity) AppDriver.follow(5000);
		shadowOf(Looper.getMainLooper()).idle();
		AroundPhotoFragment near = (AroundPhotoFragment) around.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
		TestBackend.await(() -> near.mPhotoAdapter != null && ((BaseAdapter) near.mPhotoAdapter).getCount() == 1);

		// rooms by name
		SearchRoomActivity rooms = AppDriver.launch(SearchRoomActivity.class);
		TestBackend.settle(); // the screen's own first load has answered
		rooms.findViewById(R.id.btn_search_by_room).performClick();
		((EditText) rooms.findViewById(R.id.edt_keyword)).setText("gangneung");
		rooms.onSearchRoom(null);
		ListView found = ((PullToRefreshListView) rooms.findViewById(R.id.ptr_rooms)).getRefreshableView();
		// Header row plus the one room; tapping it starts a screen with that room in RoomIdx.
		TestBackend.await(() -> found.getAdapter().getCount() == 1 + 1);
		found.getAdapter().getView(1, null, found).performClick();
		assertEquals(room.idx, AppDriver.nextStarted(5000).getIntExtra("RoomIdx", 0));

		// rooms, then users, by name in the search screen that lists both
		SearchUserActivity byRoom = AppDriver.launch(SearchUserActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchUserActivity.class).putExtra("Keyword", "gangneung"));
		ListView roomRows = ((PullToRefreshListView) byRoom.findViewById(R.id.ptr_rooms)).getRefreshableView();
		TestBackend.await(() -> roomRows.getAdapter().getCount() == 1 + 1);
		assertEquals(room.idx, ((DRMRoomInfo) roomRows.getAdapter().getItem(1)).nRoomIdx);
		SearchUserActivity users = AppDriver.launch(SearchUserActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchUserActivity.class).putExtra("SearchMode", 1).putExtra("Keyword", "sor"));
		ListView people = ((PullToRefreshListView) users.findViewById(R.id.ptr_users)).getRefreshableView();
		TestBackend.await(() -> people.getAdapter().getCount() == 1 + 1);
	}
}
