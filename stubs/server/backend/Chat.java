/* Part of the backend stand-in (see BackendServer): room-scoped 1:1 chat between the owner and members of a room. */
package backend;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.map;

import backend.BackendServer.Fail;
import backend.Db.Room;

class Chat {
	static void register(BackendServer s) {
		Db db = s.db;

		s.netproc("check_can_chat", r -> {
			Room room = db.room(r.getInt("RoomIdx"));
			return map("CanChat", db.inRoom(room, r.getInt("UserIdx")) ? "YES" : "NO");
		});

		// The owner and the members; the client drops itself.
		s.netproc("get_room_chatter_list", r -> {
			Room room = db.room(r.getInt("RoomIdx"));
			List<Integer> all = new ArrayList<>();
			all.add(room.owner);
			all.addAll(db.memberUsers(room.idx));
			return Social.friends(db, all, r);
		});

		// The messages of this pair in this room after LastIdx, oldest first.
		s.netproc("get_chatting_list", r -> {
			int user = r.getInt("UserIdx"), friend = r.getInt("FriendIdx"), room = r.getInt("RoomIdx");
			List<Object> list = new ArrayList<>();
			for (Db.Chat c : db.chats)
				if (c.room == room && c.idx > r.getInt("LastIdx")
						&& (c.sender == user && c.receiver == friend || c.sender == friend && c.receiver == user))
					list.add(map("ChatIdx", c.idx, "SenderIdx", c.sender, "ReceiverIdx", c.receiver, "Message", c.message,
							"RegDate", c.regDate));
			return map("Chats", list);
		});

		s.netproc("send_message", r -> {
			Room room = db.room(r.getInt("RoomIdx"));
			int user = db.user(r.getInt("UserIdx")).idx, friend = db.user(r.getInt("FriendIdx")).idx;
			if (!db.inRoom(room, user) || !db.inRoom(room, friend))
				throw new Fail("이 스토리에서는 대화할 수 없습니다.");
			if (r.get("Message").trim().isEmpty())
				throw new Fail("메시지를 입력하세요.");
			Db.Chat c = new Db.Chat();
			c.idx = db.newIdx();
			c.room = room.idx;
			c.sender = user;
			c.receiver = friend;
			c.message = r.get("Message");
			db.chats.add(c);
			db.news(friend, user, "MEMO", "님이 메시지를 보냈습니다.", 0, room.idx, c.message);
			return map("ChatIdx", c.idx);
		});
	}
}
