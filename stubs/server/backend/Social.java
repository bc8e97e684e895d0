/* Part of the backend stand-in (see BackendServer): follows, friends (room members), applications, invitations, popular users. */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendServer.map;

import backend.BackendServer.Fail;
import backend.BackendServer.Request;
import backend.Db.Link;
import backend.Db.Member;
import backend.Db.Room;
import backend.Db.User;

class Social {
	/** Rows per page of the friend lists. */
	static final int PAGE = 20;

	static void register(BackendServer s) {
		Db db = s.db;

		s.netproc("follow_click", r -> {
			int user = r.getInt("login_user_idx"), other = r.getInt("follow_user_idx");
			boolean on = !db.follows(user, other);
			follow(db, user, other, on);
			return map("is_follow", on ? "Y" : "N");
		});

		s.netproc("follow_add", r -> {
			follow(db, r.getInt("UserIdx"), r.getInt("FollowIdx"), true);
			return null;
		});

		s.netproc("follow_delete", r -> {
			follow(db, r.getInt("UserIdx"), r.getInt("FollowIdx"), false);
			return null;
		});

		s.netproc("get_new_follow_list", r -> {
			int user = r.getInt("login_user_idx");
			List<Object> list = new ArrayList<>();
			for (Link l : db.follows)
				if (l.user == user)
					list.add(0, follower(db, l.other, "Y"));
			return map("Users", list);
		});

		s.netproc("get_new_follower_list", r -> {
			int user = r.getInt("login_user_idx");
			List<Object> list = new ArrayList<>();
			for (Link l : db.follows)
				if (l.other == user)
					list.add(0, follower(db, l.user, db.follows(user, l.user) ? "Y" : "N"));
			return map("Users", list);
		});

		s.netproc("get_follower_list", r -> {
			List<Integer> all = new ArrayList<>();
			for (Link l : db.follows)
				if (l.other == r.getInt("UserIdx") && db.name(l.user).toLowerCase().contains(r.get("Name").trim().toLowerCase()))
					all.add(0, l.user);
			return friends(db, all, r);
		});

		s.netproc("get_friend_list", r -> {
			List<Integer> all = new ArrayList<>();
			for (int u : friendsOf(db, r.getInt("UserIdx")))
				if (db.name(u).toLowerCase().contains(r.get("Name").trim().toLowerCase()))
					all.add(u);
			return friends(db, all, r);
		});

		// Pending applications to the rooms UserIdx owns.
		s.netproc("get_applied_friend_list", r -> {
			List<Member> all = new ArrayList<>();
			for (Member m : db.members)
				if (m.status.equals("WAIT") && db.rooms.get(m.room).owner == r.getInt("UserIdx"))
					all.add(0, m);
			List<Object> list = new ArrayList<>();
			for (Member m : Db.page(all, r.getInt("PageNo"), PAGE)) {
				Map<String, Object> f = friend(db, m.user);
				f.put("RoomIdx", m.room);
				f.put("RoomName", db.rooms.get(m.room).name);
				f.put("RegDate", m.regDate);
				list.add(f);
			}
			Map<String, Object> m = map("Friends", list);
			m.putAll(Db.remain(all, r.getInt("PageNo"), PAGE));
			return m;
		});

		// The owner's answer to an application; entering a priced room moves its tickets from the applicant to the owner.
		s.netproc("accept_friend", r -> {
			Room room = Rooms.owned(db, r);
			User owner = db.user(room.owner), friend = db.user(r.getInt("FriendIdx"));
			Member m = db.member(room.idx, friend.idx);
			if (m == null || !m.status.equals("WAIT"))
				throw new Fail("처리할 참여 신청이 없습니다.");
			if (!r.get("Status").equals("YES")) {
				db.members.remove(m);
				return map("RtMsg", "참여 신청을 거절했습니다.");
			}
			if (room.enterPrice > 0) {
				if (friend.ticketCount < room.enterPrice)
					throw new Fail("신청자의 티켓이 부족합니다.");
				friend.ticketCount -= room.enterPrice;
				owner.ticketCount += room.enterPrice;
				db.history(friend.idx, "USAGE", "TICKET", room.enterPrice, 0, friend.name, room.name);
				db.history(owner.idx, "SAVING", "TICKET", room.enterPrice, 0, friend.name, room.name);
			}
			m.status = "YES";
			db.news(friend.idx, owner.idx, "ACCEPT", "님이 스토리 '" + room.name + "' 참여를 수락했습니다.", 0, room.idx, "");
			return map("RtMsg", "참여를 수락했습니다.");
		});

		s.netproc("get_shared_room_list", r -> {
			int user = r.getInt("UserIdx"), friend = r.getInt("FriendIdx");
			List<Object> list = new ArrayList<>();
			for (Room room : db.rooms.values())
				if (room.owner == user && db.inRoom(room, friend) || room.owner == friend && db.inRoom(room, user))
					list.add(map("RoomIdx", room.idx, "RoomName", room.name, "Description", room.description, "UserIdx", room.owner));
			return map("Rooms", list);
		});

		// Users with a public story, by followers, then by likes.
		s.netproc("get_popusers", r -> {
			List<User> all = new ArrayList<>();
			for (User u : db.users.values())
				for (Room room : db.rooms.values())
					if (room.owner == u.idx && room.type.equals("PUBLIC") && room.isDefault.equals("NO") && !db.roomPhotos(room.idx).isEmpty()) {
						all.add(u);
						break;
					}
			all.sort((a, b) -> db.followerCount(a.idx) != db.followerCount(b.idx) ? db.followerCount(b.idx) - db.followerCount(a.idx)
					: db.likesOf(b.idx) - db.likesOf(a.idx));
			List<Object> list = new ArrayList<>();
			for (User u : Db.page(all, 0, 10))
				list.add(map("UserIdx", u.idx, "UserName", u.name, "UserIntro", u.intro, "UserPhoto", db.photoUrl(u.idx),
						"TourNara", db.userNara(u.idx)));
			return map("Users", list);
		});

		// UserIdx was invited into RoomIdx by FriendIdx (its owner or a member).
		s.netproc("register_invitation", r -> {
			User u = db.user(r.getInt("UserIdx"));
			Room room = db.room(r.getInt("RoomIdx"));
			if (!db.inRoom(room, r.getInt("FriendIdx")))
				throw new Fail("초대할 수 없는 스토리입니다.");
			if (room.owner == u.idx)
				return null;
			Member m = db.member(room.idx, u.idx);
			if (m == null) {
				m = new Member();
				m.room = room.idx;
				m.user = u.idx;
				db.members.add(m);
			}
			m.status = "YES";
			return map("RtMsg", "스토리에 참여했습니다.");
		});

		s.netproc("search_user_list", r -> {
			String k = r.get("UserNameKeyWord").trim().toLowerCase();
			List<Object> list = new ArrayList<>();
			for (User u : db.users.values())
				if (!k.isEmpty() && u.status.equals("YES") && u.name.toLowerCase().contains(k))
					list.add(map("Idx", u.idx, "Name", u.name, "Introduction", u.intro, "Photo", u.photo, "ShortLink",
							s.base() + "/u/" + u.idx));
			return map("Users", list);
		});

		// FriendIdx leaves RoomIdx (or, for 0, every room of UserIdx).
		s.netproc("remove_friend", r -> {
			int user = r.getInt("UserIdx"), friend = r.getInt("FriendIdx"), room = r.getInt("RoomIdx");
			db.members.removeIf(m -> m.user == friend && (room > 0 ? m.room == room && db.rooms.get(m.room).owner == user
					: db.rooms.get(m.room).owner == user));
			return map("RtMsg", "친구를 삭제했습니다.");
		});
	}

	static void follow(Db db, int user, int other, boolean on) throws Fail {
		db.user(user);
		db.user(other);
		if (user == other)
			throw new Fail("자신은 팔로우할 수 없습니다.");
		Link l = Db.find(db.follows, user, other);
		if (on && l == null)
			db.follows.add(new Link(user, other));
		if (!on && l != null)
			db.follows.remove(l);
	}

	static Map<String, Object> follower(Db db, int user, String isFollow) {
		return map("UserIdx", user, "UserName", db.name(user), "Photo", db.photoFile(user), "UserIntro", db.users.get(user).intro,
				"is_follow", isFollow);
	}

	/** A row of the friend-like lists. */
	static Map<String, Object> friend(Db db, int user) {
		return map("UserIdx", user, "Name", db.name(user), "Photo", db.photoFile(user), "Phone", db.phone(user), "Age", db.age(user));
	}

	static Map<String, Object> friends(Db db, List<Integer> all, Request r) {
		List<Object> list = new ArrayList<>();
		for (int u : Db.page(all, r.getInt("PageNo"), PAGE))
			list.add(friend(db, u));
		Map<String, Object> m = map("Friends", list);
		m.putAll(Db.remain(all, r.getInt("PageNo"), PAGE));
		return m;
	}

	/** Users who share a room with the user: the members of his rooms, the owners and members of rooms he joined. */
	static Set<Integer> friendsOf(Db db, int user) {
		Set<Integer> set = new LinkedHashSet<>();
		for (Room room : db.rooms.values())
			if (db.inRoom(room, user)) {
				set.add(room.owner);
				set.addAll(db.memberUsers(room.idx));
			}
		set.remove(user);
		return set;
	}
}
