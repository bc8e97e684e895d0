/*
 * Drives the ticket screen against the shared test backend. A store purchase is refused while the
 * billing test hook reports unpaid. Once paid, the same purchase credits ten tickets and adds a
 * purchase-history row. A history of 45 entries grows page by page on each pull. Both tests use
 * one static database, so each signs in its own user to keep counts apart. The after hook resets
 * billing to unpaid so a paid state never carries into the next test.
 */
package com.calladex.cloud.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.TestBilling;
import com.calladex.cloud.AppDriver;
import com.calladex.cloud.TestBackend;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bramerel.validation2.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Db;

/** The old ticket store and its histories. */
@RunWith(RobolectricTestRunner.class)
public class TicketManageActivityTest {
	static final Db db = TestBackend.SERVER.db;

	@After
	public void unpaid() {
		TestBilling.setPaid(false);
	}

	/**
	 * Unwraps the pull-to-refresh widget with this id inside a pane, returning the inner ListView
	 * whose adapter the tests count.
	 */
	static ListView list(android.view.View pane, int id) {
		return ((PullToRefreshListView) pane.findViewById(id)).getRefreshableView();
	}

	@Test
	public void buyTicketsOnlyWhenPaid() throws Exception {
		int me = AppDriver.signIn("tickets@test.example", "Tom");
		TicketManageActivity store = AppDriver.launch(TicketManageActivity.class);
		ListView items = list(store.mStoreItemList, R.id.ptr_store_items);
		// The count is one header row plus three store items, so 4 means the store has loaded.
		TestBackend.await(() -> items.getAdapter().getCount() == 1 + 3);

		// the billing stand-in answers unpaid: nothing is bought
		items.getAdapter().getView(1, null, items).performClick();
		assertEquals("결제를 진행할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, db.user(me).ticketCount);

		// Position 1 is the first item after the header; the same row is clicked again now that
		// billing reports paid.
		TestBilling.setPaid(true);
		items.getAdapter().getView(1, null, items).performClick();
		TextView count = (TextView) store.mStoreItemList.findViewById(R.id.tv_ticket_count);
		TestBackend.await(() -> "10".equals(count.getText().toString()));
		assertEquals(10, db.user(me).ticketCount);
		ListView purchases = list(store.mPurchaseHistoryList, R.id.ptr_history);
		// One header row plus the single purchase just made.
		TestBackend.await(() -> purchases.getAdapter().getCount() == 1 + 1);
	}

	// Each pull from the end of a history loads its next page.
	@Test
	public void historyLoadsANewPageOnEachPull() {
		int me = AppDriver.signIn("pages@test.example", "Pam");
		for (int i = 0; i < 45; i++)
			db.history(me, "PURCHASE", "TICKET", 1, 1000, "", "");
		TicketManageActivity store = AppDriver.launch(TicketManageActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) store.mPurchaseHistoryList.findViewById(R.id.ptr_history);
		// The 45 seeded rows arrive 20 at a time: 1 + 20, then 1 + 40 after a pull, then the last
		// 5 give 1 + 45.
		TestBackend.await(() -> ptr.getRefreshableView().getAdapter().getCount() == 1 + 20);
		ptr.setRefreshing();
		TestBackend.await(() -> ptr.getRefreshableView().getAdapter().getCount() == 1 + 40);
		ptr.setRefreshing();
		TestBackend.await(() -> ptr.getRefreshableView().getAdapter().getCount() == 1 + 45);
		TestBackend.settle();
	}
}
