/* Part of the backend stand-in (see BackendServer): store items, tickets and storage, and their histories. */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.map;

import backend.BackendServer.Fail;
import backend.BackendServer.Request;
import backend.Db.History;
import backend.Db.Item;
import backend.Db.Photo;
import backend.Db.Room;
import backend.Db.User;

class Store {
	/** Records per page of the histories. */
	static final int PAGE = 20;

	static void register(BackendServer s) {
		Db db = s.db;

		s.netproc("get_store_item_list", r -> {
			List<Object> list = new ArrayList<>();
			for (Item i : db.items)
				if (i.type.equals(r.get("Type")))
					list.add(map("ItemIdx", i.idx, "Price", i.price, "Amount", i.amount));
			return map("Items", list);
		});

		// Reported by the app after the store's purchase went through.
		s.netproc("purchase_item", r -> {
			User u = db.user(r.getInt("UserIdx"));
			Item item = null;
			for (Item i : db.items)
				if (i.idx == r.getInt("ItemIdx"))
					item = i;
			if (item == null)
				throw new Fail("존재하지 않는 상품입니다.");
			if (item.type.equals("SPACE"))
				u.availableKb += item.amount;
			else
				u.ticketCount += (int) item.amount;
			db.history(u.idx, "PURCHASE", item.type, item.amount, item.price, u.name, "");
			return map("RtMsg", "구매가 완료되었습니다.", "TicketCount", u.ticketCount, "AvailableSize", u.availableKb);
		});

		s.netproc("convert_ticket_space", r -> {
			User u = db.user(r.getInt("UserIdx"));
			int tickets = r.getInt("TicketCount");
			if (tickets <= 0 || tickets > u.ticketCount)
				throw new Fail("전환할 티켓이 부족합니다.");
			u.ticketCount -= tickets;
			u.availableKb += tickets * Db.TICKET_KB;
			db.history(u.idx, "USAGE", "TICKET", tickets, 0, u.name, "저장 공간 전환");
			db.history(u.idx, "SAVING", "SPACE", tickets * Db.TICKET_KB, 0, u.name, "티켓 전환");
			return map("RtMsg", "티켓을 저장 공간으로 전환했습니다.", "TicketCount", u.ticketCount, "AvailableSize", u.availableKb);
		});

		s.netproc("get_room_space_list", r -> {
			int user = db.user(r.getInt("UserIdx")).idx;
			List<Object> list = new ArrayList<>();
			for (Room room : db.rooms.values())
				if (room.owner == user) {
					long bytes = 0;
					for (Photo p : db.roomPhotos(room.idx))
						bytes += p.size;
					list.add(map("RoomIdx", room.idx, "RoomName", room.name, "Space", Db.kb(bytes)));
				}
			return map("Rooms", list);
		});

		s.netproc("get_purchase_history", r -> history(db, r, "PURCHASE"));
		s.netproc("get_saving_history", r -> history(db, r, "SAVING"));
		s.netproc("get_usage_history", r -> history(db, r, "USAGE"));
	}

	static Map<String, Object> history(Db db, Request r, String kind) {
		List<History> all = new ArrayList<>();
		for (History h : db.history)
			if (h.user == r.getInt("UserIdx") && h.kind.equals(kind) && h.type.equals(r.get("Type")))
				all.add(0, h);
		List<Object> list = new ArrayList<>();
		for (History h : Db.page(all, r.getInt("PageNo"), PAGE))
			list.add(kind.equals("PURCHASE") ? map("Amount", h.amount, "Price", h.price, "PurchaseDate", h.regDate)
					: kind.equals("SAVING") ? map("Amount", h.amount, "RegDate", h.regDate, "UserName", h.userName, "RoomName", h.roomName)
							: map("Amount", h.amount, "RoomName", h.roomName, "RegDate", h.regDate));
		Map<String, Object> m = map("History", list);
		m.putAll(Db.remain(all, r.getInt("PageNo"), PAGE));
		return m;
	}
}
