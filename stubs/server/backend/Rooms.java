/* Part of the backend stand-in (see BackendServer): story rooms, their lists, entering, scraps and room replies. */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.map;

import backend.BackendServer.Fail;
import backend.BackendServer.Request;
import backend.Db.Link;
import backend.Db.Member;
import backend.Db.Photo;
import backend.Db.Reply;
import backend.Db.Room;
import backend.Db.User;

class Rooms {
	/** Rooms per page of the new lists (the clients page by 10 rows). */
	static final int PAGE = 10;
	/** Rooms per page of the old lists. */
	static final int OLD_PAGE = 20;

	static void register(BackendServer s) {
		Db db = s.db;

		// Two clients share the path: the new one sends login_user_idx/OwnerIdx/is_recent, the old one UserIdx/UserName/Keyword.
		s.netproc("get_room_list", r -> r.params.containsKey("login_user_idx") || r.params.containsKey("OwnerIdx")
				|| r.params.containsKey("is_recent") ? newList(db, r) : oldList(db, r, "all"));
		s.netproc("get_room_list_myphoto", r -> oldList(db, r, "myphoto"));
		s.netproc("get_room_list_recommend", r -> oldList(db, r, "recommend"));
		s.netproc("get_room_list_photographer", r -> oldList(db, r, "photographer"));

		s.netproc("get_room", r -> {
			Room room = db.room(r.getInt("RoomIdx"));
			int viewer = r.getInt("login_user_idx");
			if (viewer != room.owner)
				room.views++;
			return map("Room", detail(db, room, viewer));
		});

		s.netproc("get_my_cloud", r -> {
			User u = db.user(r.getInt("login_user_idx"));
			Room room = db.rooms.get(u.defaultRoom);
			if (room == null)
				throw new Fail("My photocloud가 아직 없습니다.");
			return map("Room", detail(db, room, u.idx));
		});

		s.netproc("get_room_info", r -> {
			Room room = db.room(r.getInt("RoomIdx"));
			User owner = db.user(room.owner);
			return map("UserIdx", room.owner, "Name", room.name, "Type", room.type, "EnterPrice", room.enterPrice,
					"Description", room.description, "IsDefault", room.isDefault, "PhotoCount", db.roomPhotos(room.idx).size(),
					"FriendCount", db.memberUsers(room.idx).size(), "AllowUse", room.allowUse, "AllowDownload", room.allowDownload,
					"ShortLink", shortLink(s, room), "DefaultRoomIdx", owner.defaultRoom, "RegDate", room.regDate);
		});

		s.netproc("create_room", r -> {
			User u = db.user(r.getInt("UserIdx"));
			boolean isDefault = r.get("IsDefault").equals("YES");
			if (isDefault && db.rooms.containsKey(u.defaultRoom)) // a user has one My photocloud
				return map("RoomIdx", u.defaultRoom);
			if (r.get("Name").trim().isEmpty())
				throw new Fail("스토리 제목을 입력하세요.");
			Room room = new Room();
			room.idx = db.newIdx();
			room.owner = u.idx;
			edit(room, r);
			if (isDefault) {
				room.isDefault = "YES";
				room.type = "PRIVATE";
				room.enterPrice = 0;
				u.defaultRoom = room.idx;
			}
			db.rooms.put(room.idx, room);
			return map("RtMsg", "스토리가 만들어졌습니다.", "RoomIdx", room.idx);
		});

		s.netproc("modify_room_info", r -> {
			Room room = owned(db, r);
			if (r.get("Name").trim().isEmpty())
				throw new Fail("스토리 제목을 입력하세요.");
			edit(room, r);
			if (room.isDefault.equals("YES"))
				room.type = "PRIVATE";
			return map("RtMsg", "스토리가 수정되었습니다.");
		});

		s.netproc("check_can_enter", r -> {
			Room room = db.room(r.getInt("RoomIdx"));
			return map("CanEnter", room.type.equals("PUBLIC") || db.inRoom(room, r.getInt("UserIdx")) ? "YES" : "NO");
		});

		s.netproc("apply_enter_room", r -> apply(db, r.getInt("UserIdx"), db.room(r.getInt("RoomIdx"))));

		s.netproc("scrap_click", r -> {
			User u = db.user(r.getInt("UserIdx"));
			Room room = db.room(r.getInt("RoomIdx"));
			Link l = Db.find(db.scraps, u.idx, room.idx);
			if (l != null) {
				db.scraps.remove(l);
				return map("RtMsg", "스크랩을 취소했습니다.", "is_scrap", "off");
			}
			db.scraps.add(new Link(u.idx, room.idx));
			db.news(room.owner, u.idx, "SCRAP", "님이 회원님의 스토리 '" + room.name + "'을(를) 스크랩했습니다.", 0, room.idx, "");
			return map("RtMsg", "스크랩했습니다.", "is_scrap", "on");
		});

		s.netproc("get_scrap_list", r -> {
			int user = r.getInt("UserIdx");
			List<Object> list = new ArrayList<>();
			for (Link l : db.scraps) {
				Room room = db.rooms.get(l.other);
				if (l.user != user || room == null)
					continue;
				list.add(0, map("UserIdx", room.owner, "UserName", db.name(room.owner), "UserPhoto", db.photoUrl(room.owner),
						"RoomIdx", room.idx, "RoomName", room.name, "Tour_from", room.tourFrom, "Tour_to", room.tourTo,
						"RegDate", l.regDate, "RoomNara", nara(db, room)));
			}
			return map("Scraps", list);
		});

		s.netproc("get_scrap_users", r -> {
			int user = r.getInt("UserIdx");
			Set<Integer> seen = new LinkedHashSet<>();
			for (int i = db.scraps.size() - 1; i >= 0; i--) {
				Room room = db.rooms.get(db.scraps.get(i).other);
				if (room != null && room.owner == user && db.scraps.get(i).user != user)
					seen.add(db.scraps.get(i).user);
			}
			List<Object> list = new ArrayList<>();
			for (int u : seen)
				list.add(map("UserIdx", u, "UserName", db.name(u), "UserIntro", db.users.get(u).intro, "Photo", db.photoFile(u),
						"Phone", db.phone(u), "is_follow", db.follows(user, u) ? "Y" : "N"));
			return map("Users", list);
		});

		// A room LIKE toggles (nothing else unlikes a room); a COMMENT adds a room reply.
		s.netproc("add_reply_photoroom", r -> {
			User u = db.user(r.getInt("UserIdx"));
			Room room = db.room(r.getInt("RoomIdx"));
			if (r.get("Type").equals("LIKE")) {
				Reply like = db.reply(room.idx, 0, "LIKE", u.idx);
				if (like != null) {
					db.replies.remove(like.idx);
					return map("is_like", "off");
				}
				add(db, u.idx, room.idx, 0, "LIKE", "");
				db.news(room.owner, u.idx, "LIKE", "님이 회원님의 스토리 '" + room.name + "'을(를) 좋아합니다.", 0, room.idx, "");
				return map("is_like", "on");
			}
			if (r.get("Comment").trim().isEmpty())
				throw new Fail("댓글을 입력하세요.");
			Reply c = add(db, u.idx, room.idx, 0, "COMMENT", r.get("Comment"));
			db.news(room.owner, u.idx, "COMMENT", "님이 회원님의 스토리 '" + room.name + "'에 댓글을 남겼습니다.", 0, room.idx, c.text);
			return map("Idx", c.idx);
		});

		s.netproc("remove_reply_photoroom", r -> {
			Reply c = db.replies.get(r.getInt("Idx"));
			if (c == null || c.photo != 0 || c.room != r.getInt("RoomIdx"))
				throw new Fail("이미 삭제된 댓글입니다.");
			db.replies.remove(c.idx);
			return map("RtMsg", "댓글이 삭제되었습니다.");
		});
	}

	static Reply add(Db db, int user, int room, int photo, String type, String text) {
		Reply c = new Reply();
		c.idx = db.newIdx();
		c.user = user;
		c.room = room;
		c.photo = photo;
		c.type = type;
		c.text = text;
		db.replies.put(c.idx, c);
		return c;
	}

	/** The owner's room named by RoomIdx, or Fail. */
	static Room owned(Db db, Request r) throws Fail {
		Room room = db.room(r.getInt("RoomIdx"));
		if (room.owner != r.getInt("UserIdx"))
			throw new Fail("내 스토리만 수정할 수 있습니다.");
		return room;
	}

	static void edit(Room room, Request r) {
		room.name = r.get("Name");
		room.type = r.get("Type").equals("PRIVATE") ? "PRIVATE" : "PUBLIC";
		room.enterPrice = Math.max(0, r.getInt("EnterPrice"));
		room.description = r.get("Description");
		room.tourFrom = r.get("Tour_from");
		room.tourTo = r.get("Tour_to");
		room.nara = new ArrayList<>();
		for (String code : r.get("RoomNara").split(","))
			if (!code.trim().isEmpty() && !room.nara.contains(code.trim().toUpperCase()))
				room.nara.add(code.trim().toUpperCase());
	}

	/** A pending application to the room; the owner gets an APPLY news item. */
	static Map<String, Object> apply(Db db, int user, Room room) throws Fail {
		db.user(user);
		if (room.owner == user)
			throw new Fail("내 스토리입니다.");
		Member m = db.member(room.idx, user);
		if (m != null)
			throw new Fail(m.status.equals("YES") ? "이미 참여 중인 스토리입니다." : "이미 참여를 신청했습니다.");
		if (db.users.get(user).ticketCount < room.enterPrice)
			throw new Fail("티켓이 부족합니다.");
		m = new Member();
		m.room = room.idx;
		m.user = user;
		db.members.add(m);
		db.news(room.owner, user, "APPLY", "님이 회원님의 스토리 '" + room.name + "'에 참여를 신청했습니다.", 0, room.idx, "");
		return map("RtMsg", "참여를 신청했습니다.");
	}

	static String shortLink(BackendServer s, Room room) {
		return s.base() + "/r/" + room.idx;
	}

	static List<Object> nara(Db db, Room room) {
		List<Object> list = new ArrayList<>();
		for (String code : room.nara)
			list.add(map("NaraCode", code, "NaraFlag", db.flagUrl(code)));
		return list;
	}

	/** Tags are the distinct keywords of the room's photos. */
	static List<Object> tags(Db db, Room room) {
		Set<String> words = new LinkedHashSet<>();
		for (Photo p : db.roomPhotos(room.idx))
			for (String w : p.keyword.split("/"))
				if (!w.trim().isEmpty())
					words.add(w.trim());
		List<Object> list = new ArrayList<>();
		for (String w : words)
			list.add(map("TagIdx", list.size() + 1, "NmTag", w));
		return list;
	}

	static boolean matches(Db db, Room room, String keyword) {
		String k = keyword.trim().toLowerCase();
		StringBuilder text = new StringBuilder(room.name).append('\n').append(room.description).append('\n').append(db.name(room.owner));
		for (Photo p : db.roomPhotos(room.idx))
			text.append('\n').append(p.keyword).append('\n').append(p.description);
		for (String code : room.nara)
			if (db.naras.containsKey(code))
				text.append('\n').append(db.naras.get(code).nameKr).append('\n').append(db.naras.get(code).nameEn);
		return text.toString().toLowerCase().contains(k);
	}

	/** The fields a room shows in lists and in detail. */
	static Map<String, Object> common(Db db, Room room, int viewer) {
		User owner = db.users.get(room.owner);
		return map("UserIdx", room.owner, "UserName", owner.name, "UserPhoto", db.photoUrl(room.owner), "UserIntro", owner.intro,
				"RoomIdx", room.idx, "RoomName", room.name, "RoomType", room.type, "Tour_from", room.tourFrom, "Tour_to", room.tourTo,
				"EnterPrice", "" + room.enterPrice, "Description", room.description,
				"is_like", db.reply(room.idx, 0, "LIKE", viewer) != null ? "on" : "off",
				"is_scrap", Db.find(db.scraps, viewer, room.idx) != null ? "on" : "off",
				"qty_photo", db.roomPhotos(room.idx).size(), "qty_like", db.replies(room.idx, 0, "LIKE").size(),
				"qty_reply", db.replies(room.idx, 0, "COMMENT").size(), "qty_friend", db.memberUsers(room.idx).size(),
				"AllowUse", room.allowUse, "AllowDownload", room.allowDownload, "IsDefault", room.isDefault,
				"ShortLink", shortLink(db.server, room), "RoomTag", tags(db, room), "RoomNara", nara(db, room));
	}

	static Map<String, Object> listItem(Db db, Room room, int viewer) {
		Map<String, Object> m = common(db, room, viewer);
		m.put("owner_photo", db.photoFile(room.owner));
		m.put("qty_view", room.views);
		List<Object> photos = new ArrayList<>();
		for (Photo p : db.roomPhotos(room.idx))
			photos.add(map("photoIdx", p.idx, "photo", p.file, "width", p.width, "height", p.height, "lat", p.lat, "lng", p.lng));
		m.put("Photos", photos);
		return m;
	}

	/** get_room / get_my_cloud: the room with all photos and its replies. */
	static Map<String, Object> detail(Db db, Room room, int viewer) {
		Map<String, Object> m = common(db, room, viewer);
		m.put("is_follow", db.follows(viewer, room.owner) ? "Y" : "N");
		m.put("is_friend", db.member(room.idx, viewer) != null && db.member(room.idx, viewer).status.equals("YES") ? "Y" : "N");
		m.put("qty_view", room.views);
		List<Object> photos = new ArrayList<>();
		for (Photo p : db.roomPhotos(room.idx))
			photos.add(map("PhotoIdx", p.idx, "Photo", p.file, "Description", p.description,
					"qty_photo_like", db.replies(0, p.idx, "LIKE").size(),
					"is_photo_like", db.reply(0, p.idx, "LIKE", viewer) != null ? "on" : "off",
					"qty_photo_reply", db.replies(0, p.idx, "COMMENT").size(), "Keyword", p.keyword, "Lat", p.lat, "Lng", p.lng,
					"PhotoDate", p.taken, "FileSize", p.size, "Width", p.width, "Height", p.height, "width", p.width, "height", p.height));
		m.put("Photos", photos);
		List<Object> replys = new ArrayList<>();
		for (Reply c : db.replies.values())
			if (c.room == room.idx && c.photo == 0)
				replys.add(map("Idx", c.idx, "UserIdx", c.user, "UserName", db.name(c.user), "UserPhoto", db.photoUrl(c.user),
						"RoomIdx", c.room, "PhotoIdx", 0, "Text", c.text, "Type", c.type, "RegDate", c.regDate,
						"isLike", c.likers.contains(viewer) ? "on" : "off"));
		m.put("Replys", replys);
		return m;
	}

	/** The new list: the public feed (or a search), or with OwnerIdx one user's rooms; only rooms with photos, newest first. */
	static Map<String, Object> newList(Db db, Request r) throws Fail {
		int viewer = r.getInt("login_user_idx");
		int owner = r.get("OwnerIdx").trim().isEmpty() ? 0 : r.getInt("OwnerIdx");
		User ownerUser = owner > 0 ? db.user(owner) : null;
		String keyword = r.get("keyword").trim(), from = r.get("sd_from").trim(), to = r.get("sd_to").trim();
		List<Room> list = new ArrayList<>();
		for (Room room : db.rooms.values()) {
			if (db.roomPhotos(room.idx).isEmpty())
				continue;
			boolean isDefault = room.isDefault.equals("YES");
			if (owner > 0 ? room.owner != owner || isDefault && viewer != owner : isDefault || !room.type.equals("PUBLIC"))
				continue;
			if (!keyword.isEmpty() && !matches(db, room, keyword))
				continue;
			if (!from.isEmpty() && (room.tourTo.isEmpty() ? room.tourFrom : room.tourTo).compareTo(from) < 0)
				continue;
			if (!to.isEmpty() && (room.tourFrom.isEmpty() || room.tourFrom.compareTo(to) > 0))
				continue;
			list.add(room);
		}
		Collections.reverse(list);
		List<Object> rooms = new ArrayList<>();
		for (Room room : Db.page(list, Math.max(1, r.getInt("PageNo")) - 1, PAGE))
			rooms.add(listItem(db, room, viewer));
		Map<String, Object> m = map("Qty_Pages", (list.size() + PAGE - 1) / PAGE, "Rooms", rooms);
		if (ownerUser != null) {
			Map<String, Object> counts = Accounts.counts(db, ownerUser);
			m.put("Users", map("UserIdx", owner, "UserName", ownerUser.name, "UserPhoto", db.photoUrl(owner),
					"UserIntro", ownerUser.intro, "is_follow", db.follows(viewer, owner) ? "1" : "0", "TourNara", db.userNara(owner)));
			m.put("Qty_Rooms", counts.get("QtyRoom"));
			m.put("Qty_Scraps", counts.get("QtyScrap"));
			m.put("Qty_Follows", counts.get("QtyFollow"));
		}
		return m;
	}

	/**
	 * The old lists (0-based pages): all = the rooms of UserIdx (owned or joined) or, for 0, the public ones; myphoto = those of
	 * UserIdx; recommend = public rooms by likes; photographer = public rooms by their owners' followers.
	 */
	static Map<String, Object> oldList(Db db, Request r, String which) {
		int user = r.getInt("UserIdx");
		boolean mine = which.equals("myphoto") || which.equals("all") && user > 0;
		List<Room> list = new ArrayList<>();
		for (Room room : db.rooms.values()) {
			if (mine ? !db.inRoom(room, user) : room.isDefault.equals("YES") || !room.type.equals("PUBLIC"))
				continue;
			if (!mine && !which.equals("all") && db.roomPhotos(room.idx).isEmpty())
				continue;
			if (!r.get("UserName").trim().isEmpty() && !db.name(room.owner).toLowerCase().contains(r.get("UserName").trim().toLowerCase()))
				continue;
			if (!r.get("Keyword").trim().isEmpty() && !matches(db, room, r.get("Keyword")))
				continue;
			list.add(0, room);
		}
		if (which.equals("recommend"))
			list.sort((a, b) -> db.replies(b.idx, 0, "LIKE").size() - db.replies(a.idx, 0, "LIKE").size());
		if (which.equals("photographer"))
			list.sort((a, b) -> db.followerCount(b.owner) - db.followerCount(a.owner));
		List<Object> rooms = new ArrayList<>();
		for (Room room : Db.page(list, r.getInt("PageNo"), OLD_PAGE)) {
			List<Object> photos = new ArrayList<>();
			for (Photo p : db.roomPhotos(room.idx))
				if (photos.size() < 5)
					photos.add(p.idx);
			rooms.add(map("RoomIdx", room.idx, "Name", room.name, "Type", room.type, "EnterPrice", room.enterPrice,
					"PhotoCount", db.roomPhotos(room.idx).size(), "FriendCount", db.memberUsers(room.idx).size(),
					"AllowUse", room.allowUse, "AllowDownload", room.allowDownload, "IsDefault", room.isDefault,
					"ShortLink", shortLink(db.server, room), "Description", room.description, "owner_photo", db.photoFile(room.owner),
					"owner_name", db.name(room.owner), "reg_date", room.regDate, "Photos", photos, "UserIdx", room.owner));
		}
		Map<String, Object> m = map("Rooms", rooms);
		m.put("Remain", Db.remain(list, r.getInt("PageNo"), OLD_PAGE).get("Remain"));
		return m;
	}
}
