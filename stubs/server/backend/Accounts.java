/* Part of the backend stand-in (see BackendServer): accounts, sign-in, profile, start-up data. */
package backend;

import java.util.Map;
import java.util.Random;

import static backend.BackendServer.map;

import backend.BackendServer.Fail;
import backend.Db.User;

class Accounts {
	static void register(BackendServer s) {
		Db db = s.db;

		s.netproc("register_user", r -> {
			String sns = r.get("Sns");
			User u = new User();
			if (!sns.isEmpty()) {
				if (findSns(db, sns, r.get("Sns_id")) != null)
					throw new Fail("이미 가입된 계정입니다.");
				u.sns = sns;
				u.snsId = r.get("Sns_id");
				u.snsEmail = r.get("Sns_Email");
				u.email = r.get("Email"); // no e-mail login: Email stays as sent (""), the SNS e-mail apart
			} else {
				if (r.get("Email").isEmpty() || r.get("Password").isEmpty())
					throw new Fail("이메일과 비밀번호를 입력하세요.");
				if (findEmail(db, r.get("Email")) != null)
					throw new Fail("이미 가입된 이메일입니다.");
				u.email = r.get("Email");
				u.password = r.get("Password");
			}
			u.name = r.get("Name");
			u.sex = r.get("Sex");
			u.phone = r.get("Phone");
			u.birthday = r.get("Birthday");
			u.intro = r.get("Introduction");
			u.idx = db.newIdx();
			db.users.put(u.idx, u);
			return map("RtMsg", "가입되었습니다.", "UserIdx", u.idx);
		});

		s.netproc("login_user", r -> {
			User u;
			if (!r.get("Sns").isEmpty()) {
				u = findSns(db, r.get("Sns"), r.get("Sns_id"));
				if (u == null)
					throw new Fail("가입되지 않은 계정입니다.");
			} else {
				u = findEmail(db, r.get("Email"));
				if (u == null)
					throw new Fail("가입되지 않은 이메일입니다.");
				if (!u.password.equals(r.get("Password")))
					throw new Fail("비밀번호가 일치하지 않습니다.");
			}
			Map<String, Object> m = map("UserIdx", u.idx, "name", u.name, "Name", u.name);
			m.putAll(counts(db, u));
			m.put("UserNara", db.userNara(u.idx));
			return m;
		});

		s.netproc("get_user_profile", r -> {
			User u = db.user(r.getInt("UserIdx"));
			Map<String, Object> m = map("Email", u.email, "Name", u.name, "Sex", u.sex, "Phone", u.phone,
					"Birthday", u.birthday, "Introduction", u.intro, "TicketCount", u.ticketCount,
					"UsedSize", u.usedKb, "AvailableSize", u.availableKb, "Photo", u.photo,
					"ShortLink", s.base() + "/u/" + u.idx, "PushSetting", u.pushSetting,
					"ContactPublic", u.contactPublic, "Status", u.status, "DefaultRoom", "" + u.defaultRoom,
					"GlobalPhone", u.globalPhone, "UserPhone", u.userPhone, "RegDate", u.regDate);
			m.putAll(counts(db, u));
			return m;
		});

		s.netproc("change_password", r -> {
			User u = db.user(r.getInt("UserIdx"));
			if (!u.password.isEmpty() && !u.password.equals(r.get("OldPassword")))
				throw new Fail("현재 비밀번호가 일치하지 않습니다.");
			if (r.get("NewPassword").length() < 6)
				throw new Fail("비밀번호는 6자 이상이어야 합니다.");
			u.password = r.get("NewPassword");
			return map("RtMsg", "비밀번호가 변경되었습니다.");
		});

		s.netproc("find_password", r -> {
			User u = findEmail(db, r.get("Email"));
			if (u == null || r.get("Email").isEmpty())
				throw new Fail("가입되지 않은 이메일입니다.");
			u.password = Long.toString(Math.abs(new Random().nextLong()), 36).substring(0, 8);
			db.outbox.add(new Db.Mail(u.email, "임시 비밀번호: " + u.password));
			return map("RtMsg", "임시 비밀번호를 이메일로 보냈습니다.");
		});

		s.netproc("reg_push_id", r -> {
			// After a withdrawal the app clears the push id of the account just removed: nothing is left to clear.
			if (r.get("PushID").isEmpty() && !db.users.containsKey(r.getInt("UserIdx")))
				return null;
			db.user(r.getInt("UserIdx")).pushId = r.get("PushID");
			return null;
		});

		s.netproc("intro_image_download", r -> map("IntroUrl", s.base() + "/www/upload/intro/intro.png"));

		s.netproc("get_version", r -> map("VersionName", db.versionName, "LinkUrl", db.versionLink));

		s.netproc("usage_policy", r -> map("Usage", db.usage, "Policy", db.policy));

		// The profile picture: /netproc/upload_photo/<UserIdx>, one multipart file.
		s.netproc("upload_photo", r -> {
			User u = db.user(r.pathArgs.isEmpty() ? 0 : Integer.parseInt(r.pathArgs.get(0)));
			if (r.file == null)
				throw new Fail("파일이 없습니다.");
			String name = db.storedName("user", r.fileName);
			db.files.put("/www/upload/user/" + name, r.file);
			db.files.put("/www/upload/user_thumb/" + name, Photos.scaled(r.file, name, 220, true));
			if (!u.photo.isEmpty()) {
				db.files.remove("/www/upload/user/" + u.photo);
				db.files.remove("/www/upload/user_thumb/" + u.photo);
			}
			u.photo = name;
			return map("Photo", name);
		});

		s.netproc("modify_user_profile", r -> {
			User u = db.user(r.getInt("UserIdx"));
			if (!r.get("Name").isEmpty())
				u.name = r.get("Name");
			u.intro = r.get("Introduction");
			if (!r.get("ContactPublic").isEmpty())
				u.contactPublic = r.get("ContactPublic");
			if (!r.get("PushSetting").isEmpty())
				u.pushSetting = r.get("PushSetting");
			if (!r.get("GlobalPhone").isEmpty() || !r.get("UserPhone").isEmpty()) {
				u.globalPhone = r.get("GlobalPhone");
				u.userPhone = r.get("UserPhone");
			}
			return map("RtMsg", "설정이 저장되었습니다.");
		});

		s.netproc("check_user_phone", r -> {
			String phone = r.get("Phone").trim();
			if (!phone.matches("[0-9]{8,15}"))
				throw new Fail("전화번호를 정확히 입력하세요.");
			for (User u : db.users.values())
				if (!u.userPhone.isEmpty() && phone.equals(u.globalPhone + u.userPhone))
					throw new Fail("이미 등록된 전화번호입니다.");
			return null;
		});

		BackendServer.Endpoint leave = r -> {
			db.removeUser(db.user(r.getInt("UserIdx")));
			return map("RtMsg", "탈퇴되었습니다.");
		};
		s.netproc("test_leave_user", leave);
		s.netproc("withdraw_user", leave);

		// A provisional account (Status NO), completed by update_user.
		s.netproc("reg_wait_user", r -> {
			if (r.get("Email").isEmpty() || r.get("Password").isEmpty())
				throw new Fail("이메일과 비밀번호를 입력하세요.");
			User u = findEmail(db, r.get("Email"));
			if (u != null && u.status.equals("YES"))
				throw new Fail("이미 가입된 이메일입니다.");
			if (u == null) {
				u = new User();
				u.idx = db.newIdx();
				u.email = r.get("Email");
				u.status = "NO";
				db.users.put(u.idx, u);
			}
			u.password = r.get("Password");
			return map("UserIdx", u.idx);
		});

		s.netproc("update_user", r -> {
			User u = db.user(r.getInt("UserIdx"));
			u.name = r.get("Name");
			u.sex = r.get("Sex");
			u.phone = r.get("Phone");
			u.birthday = r.get("Birthday");
			u.intro = r.get("Introduction");
			u.status = "YES";
			return map("RtMsg", "회원 정보가 저장되었습니다.");
		});

		s.netproc("send_verify_code", r -> {
			if (!r.get("Email").contains("@"))
				throw new Fail("이메일을 정확히 입력하세요.");
			String code = String.format("%06d", new Random().nextInt(1000000));
			db.outbox.add(new Db.Mail(r.get("Email"), "인증 코드: " + code));
			return map("RtMsg", "인증 코드를 이메일로 보냈습니다.");
		});
	}

	static User findEmail(Db db, String email) {
		for (User u : db.users.values())
			if (!email.isEmpty() && u.email.equalsIgnoreCase(email) && u.sns.isEmpty())
				return u;
		return null;
	}

	static User findSns(Db db, String sns, String snsId) {
		for (User u : db.users.values())
			if (u.sns.equals(sns) && u.snsId.equals(snsId) && !snsId.isEmpty())
				return u;
		return null;
	}

	/** The counters the login and profile answers carry. */
	static Map<String, Object> counts(Db db, User u) {
		int rooms = 0, following = 0, scraps = 0;
		for (Db.Room room : db.rooms.values())
			if (room.owner == u.idx && room.isDefault.equals("NO"))
				rooms++;
		for (Db.Link l : db.follows)
			if (l.user == u.idx)
				following++;
		for (Db.Link l : db.scraps)
			if (l.user == u.idx)
				scraps++;
		return map("QtyRoom", "" + rooms, "QtyFollow", "" + following, "QtyFollowing", "" + following,
				"QtyScrap", "" + scraps, "QtyLike", "" + db.likesOf(u.idx));
	}
}
