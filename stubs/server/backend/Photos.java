/* Part of the backend stand-in (see BackendServer): photo upload and files, photo data and lists, photo likes and comments. */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static backend.BackendServer.map;

import backend.BackendServer.Fail;
import backend.BackendServer.Raw;
import backend.BackendServer.Request;
import backend.Db.Photo;
import backend.Db.Reply;
import backend.Db.Room;
import backend.Db.User;

class Photos {
	/** Photos per page of the photo lists. */
	static final int PAGE = 20;

	static void register(BackendServer s) {
		Db db = s.db;

		// /netproc/upload_image/<UserIdx>/<RoomIdx>/<Lat>/<Lng>/<Date>?Keyword=k1/k2/k3, one multipart file.
		s.netproc("upload_image", r -> {
			if (r.pathArgs.size() < 5)
				throw new Fail("잘못된 요청입니다.");
			User u = db.user(toInt(r.pathArgs.get(0)));
			Room room = db.room(toInt(r.pathArgs.get(1)));
			if (room.owner != u.idx)
				throw new Fail("내 스토리에만 사진을 올릴 수 있습니다.");
			if (r.file == null || r.file.length == 0)
				throw new Fail("파일이 없습니다.");
			if (u.usedKb + Db.kb(r.file.length) > u.availableKb)
				throw new Fail("저장 공간이 부족합니다.");
			Photo p = new Photo();
			p.idx = db.newIdx();
			p.room = room.idx;
			p.owner = u.idx;
			p.file = db.storedName("photo", r.fileName);
			p.lat = toDouble(r.pathArgs.get(2));
			p.lng = toDouble(r.pathArgs.get(3));
			p.taken = taken(r.pathArgs.get(4));
			p.keyword = keyword(r.get("Keyword"));
			p.size = r.file.length;
			try {
				BufferedImage img = ImageIO.read(new ByteArrayInputStream(r.file));
				if (img != null) {
					p.width = img.getWidth();
					p.height = img.getHeight();
				}
			} catch (IOException e) {
				// not an image: kept as it came, without size
			}
			db.files.put("/www/upload/image/" + p.file, r.file);
			db.files.put("/www/upload/image_large/" + p.file, scaled(r.file, p.file, 1280, false));
			db.files.put("/www/upload/image_small/" + p.file, scaled(r.file, p.file, 640, false));
			db.files.put("/www/upload/image_thumb/" + p.file, scaled(r.file, p.file, 220, true));
			u.usedKb += Db.kb(p.size);
			db.photos.put(p.idx, p);
			return map("PhotoIdx", p.idx, "Photo", p.file);
		});

		// A photo of My photocloud put into another of the user's rooms; both rows share the files.
		s.netproc("copy_from_default", r -> {
			User u = db.user(r.getInt("UserIdx"));
			Photo from = db.photo(r.getInt("PhotoIdx"));
			Room room = db.room(r.getInt("RoomIdx"));
			if (from.owner != u.idx || room.owner != u.idx)
				throw new Fail("내 사진을 내 스토리에만 옮길 수 있습니다.");
			Photo p = new Photo();
			p.idx = db.newIdx();
			p.room = room.idx;
			p.owner = u.idx;
			p.file = from.file;
			p.description = from.description;
			p.keyword = from.keyword;
			p.taken = from.taken;
			p.lat = from.lat;
			p.lng = from.lng;
			p.size = from.size;
			p.width = from.width;
			p.height = from.height;
			db.photos.put(p.idx, p);
			return map("PhotoIdx", p.idx);
		});

		s.netproc("remove_photo", r -> {
			Photo p = mine(db, r);
			db.removePhoto(p);
			return map("RtMsg", "사진이 삭제되었습니다.");
		});

		s.netproc("modify_photo_info", r -> {
			Photo p = mine(db, r);
			p.description = r.get("Description");
			p.keyword = keyword(r.get("Keyword"));
			return map("RtMsg", "사진 정보가 수정되었습니다.");
		});

		// WritePictureContentList may send this before the upload, with a file name as PhotoIdx: refused as unknown.
		s.netproc("change_photo_kwd", r -> {
			Photo p = mine(db, r);
			p.keyword = keyword(r.get("Keyword1") + "/" + r.get("Keyword2") + "/" + r.get("Keyword3"));
			return map("Keyword", p.keyword);
		});

		s.netproc("change_photo_gps", r -> {
			Photo p = mine(db, r);
			p.lat = r.getDouble("Latitude");
			p.lng = r.getDouble("Longitude");
			return map("RtMsg", "위치가 변경되었습니다.");
		});

		s.netproc("get_photo_info", r -> {
			Photo p = db.photo(r.getInt("PhotoIdx"));
			Map<String, Object> m = item(db, p);
			m.put("RoomName", db.room(p.room).name);
			m.put("qty_photo_like", m.get("LikeCount"));
			m.put("qty_photo_reply", m.get("CommentCount"));
			m.put("is_photo_like", db.reply(0, p.idx, "LIKE", r.getInt("login_user_idx")) != null ? "on" : "off");
			m.put("PhotoDate", p.taken);
			m.put("RegDate", p.regDate);
			return m;
		});

		s.netproc("get_photo_info_comment_list", r -> {
			Photo p = db.photo(r.getInt("PhotoIdx"));
			int viewer = r.getInt("login_user_idx");
			Map<String, Object> m = item(db, p);
			m.put("RoomName", db.room(p.room).name);
			m.put("RegDate", p.regDate);
			m.put("isLike", db.reply(0, p.idx, "LIKE", viewer) != null ? "on" : "off");
			List<Object> replys = new ArrayList<>();
			for (Reply c : db.replies(0, p.idx, "COMMENT"))
				replys.add(map("Idx", c.idx, "UserIdx", c.user, "UserName", db.name(c.user), "UserPhoto", db.photoUrl(c.user),
						"RoomIdx", c.room, "PhotoIdx", c.photo, "Comment", c.text, "Type", c.type, "RegDate", c.regDate,
						"isLike", c.likers.contains(viewer) ? "on" : "off"));
			m.put("Replys", replys);
			return m;
		});

		// MyPosX is the longitude, MyPosY the latitude; photos with a place in rooms anyone may open, nearest first.
		s.netproc("get_photo_list_my_around", r -> {
			double lat = r.getDouble("MyPosY"), lng = r.getDouble("MyPosX");
			List<Photo> list = new ArrayList<>();
			for (Photo p : db.photos.values()) {
				Room room = db.rooms.get(p.room);
				if ((p.lat != 0 || p.lng != 0) && room.type.equals("PUBLIC") && room.isDefault.equals("NO") && room.enterPrice == 0)
					list.add(p);
			}
			list.sort((a, b) -> Double.compare(Db.distance(lat, lng, a.lat, a.lng), Db.distance(lat, lng, b.lat, b.lng)));
			return items(db, list, r.getInt("PageNo"), true);
		});

		s.netproc("get_photo_list", r -> items(db, filter(db, r), r.getInt("PageNo"), true));
		// RoomSearchFragment asks from page 1 and keeps asking until it holds TotalCount photos.
		s.netproc("search_photo_list", r -> items(db, filter(db, r), r.getInt("PageNo") - 1, false));

		s.netproc("get_keyword_list", r -> {
			Map<String, Integer> counts = new LinkedHashMap<>();
			for (Photo p : db.photos.values())
				if (r.getInt("RoomIdx") > 0 ? p.room == r.getInt("RoomIdx") : p.owner == r.getInt("UserIdx"))
					for (String w : p.keyword.split("/"))
						if (!w.trim().isEmpty())
							counts.merge(w.trim(), 1, Integer::sum);
			List<Map.Entry<String, Integer>> all = new ArrayList<>(counts.entrySet());
			all.sort((a, b) -> b.getValue() - a.getValue());
			List<Object> list = new ArrayList<>();
			for (Map.Entry<String, Integer> e : Db.page(all, r.getInt("PageNo"), PAGE))
				list.add(map("Keyword", e.getKey(), "Count", e.getValue()));
			Map<String, Object> m = map("Keywords", list);
			m.putAll(Db.remain(all, r.getInt("PageNo"), PAGE));
			return m;
		});

		// /netproc/download_image/<idx>/<USER|PHOTO>/<LARGE|SMALL>/<1|0>: 1 = thumbnail.
		s.raw("/netproc/download_image", r -> {
			List<String> a = r.pathArgs;
			String path = null;
			if (a.size() >= 4 && a.get(1).equals("USER") && db.users.containsKey(toInt(a.get(0))) && !db.photoFile(toInt(a.get(0))).isEmpty())
				path = (a.get(3).equals("1") ? "/www/upload/user_thumb/" : "/www/upload/user/") + db.photoFile(toInt(a.get(0)));
			if (a.size() >= 4 && a.get(1).equals("PHOTO") && db.photos.containsKey(toInt(a.get(0))))
				path = (a.get(3).equals("1") ? "/www/upload/image_thumb/" : a.get(2).equals("LARGE") ? "/www/upload/image_large/"
						: "/www/upload/image_small/") + db.photos.get(toInt(a.get(0))).file;
			if (path == null || !db.files.containsKey(path))
				return new Raw("image/png", Db.png(Color.LIGHT_GRAY, 220, 220));
			return new Raw(path.endsWith(".png") ? "image/png" : "image/jpeg", db.files.get(path));
		});

		// LIKE adds the user's like once; COMMENT adds a comment. The owner gets a news item.
		s.netproc("follow_photo", r -> {
			User u = db.user(r.getInt("UserIdx"));
			Photo p = db.photo(r.getInt("PhotoIdx"));
			if (r.get("Type").equals("LIKE")) {
				if (db.reply(0, p.idx, "LIKE", u.idx) == null) {
					Rooms.add(db, u.idx, p.room, p.idx, "LIKE", "");
					db.news(p.owner, u.idx, "LIKE", "님이 회원님의 사진을 좋아합니다.", p.idx, p.room, "");
				}
				return map("LikeCount", db.replies(0, p.idx, "LIKE").size());
			}
			if (r.get("Comment").trim().isEmpty())
				throw new Fail("댓글을 입력하세요.");
			Reply c = Rooms.add(db, u.idx, p.room, p.idx, "COMMENT", r.get("Comment"));
			db.news(p.owner, u.idx, "COMMENT", "님이 회원님의 사진에 댓글을 남겼습니다.", p.idx, p.room, c.text);
			return map("Idx", c.idx);
		});

		// Idx is the user's index for LIKE and the comment's index for COMMENT.
		s.netproc("follow_photo_remove", r -> {
			Photo p = db.photo(r.getInt("PhotoIdx"));
			if (r.get("Type").equals("LIKE")) {
				Reply like = db.reply(0, p.idx, "LIKE", r.getInt("Idx"));
				if (like != null)
					db.replies.remove(like.idx);
				return null;
			}
			removeComment(db, r.getInt("Idx"), p.idx);
			return map("RtMsg", "댓글이 삭제되었습니다.");
		});

		s.netproc("get_delete_comment", r -> {
			removeComment(db, r.getInt("CommentIdx"), r.getInt("PhotoIdx"));
			return map("RtMsg", "댓글이 삭제되었습니다.");
		});

		s.netproc("modify_comment_info", r -> {
			Reply c = db.replies.get(r.getInt("CommentIdx"));
			if (c == null || !c.type.equals("COMMENT"))
				throw new Fail("이미 삭제된 댓글입니다.");
			c.text = r.get("Description");
			return map("RtMsg", "댓글이 수정되었습니다.");
		});

		s.netproc("like_reply", r -> {
			int user = db.user(r.getInt("UserIdx")).idx;
			Reply c = db.replies.get(r.getInt("ReplyIdx"));
			if (c == null)
				throw new Fail("이미 삭제된 댓글입니다.");
			if (!c.likers.remove(user))
				c.likers.add(user);
			return map("isLike", c.likers.contains(user) ? "on" : "off", "LikeCount", c.likers.size());
		});

		s.netproc("get_comment_list", r -> {
			List<Reply> all = db.replies(0, db.photo(r.getInt("PhotoIdx")).idx, "COMMENT");
			List<Object> list = new ArrayList<>();
			for (Reply c : Db.page(all, r.getInt("PageNo"), PAGE))
				list.add(map("Idx", c.idx, "PhotoIdx", c.photo, "UserIdx", c.user, "Name", db.name(c.user), "Photo", db.photoFile(c.user),
						"Comment", c.text, "RegDate", c.regDate));
			Map<String, Object> m = map("Comments", list);
			m.putAll(Db.remain(all, r.getInt("PageNo"), PAGE));
			return m;
		});

		s.netproc("get_liker_list", r -> {
			List<Reply> all = db.replies(0, db.photo(r.getInt("PhotoIdx")).idx, "LIKE");
			List<Object> list = new ArrayList<>();
			for (Reply c : Db.page(all, r.getInt("PageNo"), PAGE))
				list.add(Social.friend(db, c.user));
			Map<String, Object> m = map("Friends", list);
			m.putAll(Db.remain(all, r.getInt("PageNo"), PAGE));
			return m;
		});
	}

	static void removeComment(Db db, int idx, int photo) throws Fail {
		Reply c = db.replies.get(idx);
		if (c == null || c.photo != photo || !c.type.equals("COMMENT"))
			throw new Fail("이미 삭제된 댓글입니다.");
		db.replies.remove(c.idx);
	}

	/** The photo named by PhotoIdx if UserIdx owns it or its room, or Fail. */
	static Photo mine(Db db, Request r) throws Fail {
		Photo p = db.photo(r.getInt("PhotoIdx"));
		if (p.owner != r.getInt("UserIdx") && db.room(p.room).owner != r.getInt("UserIdx"))
			throw new Fail("내 사진만 수정할 수 있습니다.");
		return p;
	}

	/** get_photo_list / search_photo_list: the photos of RoomIdx (or of UserIdx for 0), by Keyword (a part, or "%part%" as
	 * PhotoRoomViewActivity sends it) and DateTaken. */
	static List<Photo> filter(Db db, Request r) {
		String keyword = r.get("Keyword").trim().toLowerCase(), date = r.get("DateTaken").replaceAll("[^0-9]", "");
		List<Photo> list = new ArrayList<>();
		for (Photo p : db.photos.values()) {
			if (r.getInt("RoomIdx") > 0 ? p.room != r.getInt("RoomIdx") : p.owner != r.getInt("UserIdx"))
				continue;
			if (!keyword.replace("%", "").isEmpty() && !like((p.keyword + "\n" + p.description).toLowerCase(), keyword))
				continue;
			if (!date.isEmpty() && !p.taken.replaceAll("[^0-9]", "").startsWith(date))
				continue;
			list.add(p);
		}
		return list;
	}

	/** Old screens send an SQL LIKE pattern ("%sea%"); a plain keyword matches anywhere. */
	static boolean like(String text, String keyword) {
		if (!keyword.contains("%"))
			return text.contains(keyword);
		StringBuilder regex = new StringBuilder("(?s)");
		for (String part : keyword.split("%", -1))
			regex.append(regex.length() > 4 ? ".*" : "").append(java.util.regex.Pattern.quote(part));
		return text.matches(regex.toString());
	}

	static Map<String, Object> items(Db db, List<Photo> all, int pageNo, boolean remain) {
		List<Object> list = new ArrayList<>();
		for (Photo p : Db.page(all, pageNo, PAGE))
			list.add(item(db, p));
		Map<String, Object> m = map("Photos", list);
		if (remain)
			m.putAll(Db.remain(all, pageNo, PAGE));
		else
			m.put("TotalCount", all.size());
		return m;
	}

	static Map<String, Object> item(Db db, Photo p) {
		return map("PhotoIdx", p.idx, "RoomIdx", p.room, "UserIdx", p.owner, "Photo", p.file, "Description", p.description,
				"LikeCount", db.replies(0, p.idx, "LIKE").size(), "CommentCount", db.replies(0, p.idx, "COMMENT").size(),
				"Keyword", p.keyword, "Latitude", p.lat, "Longitude", p.lng, "PhotoTaken", p.taken, "FileSize", p.size,
				"Width", p.width, "Height", p.height);
	}

	/** "k1/k2/k3" as sent; "" when all parts are empty. */
	static String keyword(String k) {
		return k.replace("/", "").trim().isEmpty() ? "" : k;
	}

	/** The taken date of the path: YYYY-MM-DD or yyyyMMddhhmmss, as "YYYY-MM-DD HH:MM:SS". */
	static String taken(String date) {
		String d = date.replaceAll("[^0-9]", "");
		if (d.length() < 8)
			return Db.now();
		d = (d + "000000").substring(0, 14);
		return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8) + " " + d.substring(8, 10) + ":"
				+ d.substring(10, 12) + ":" + d.substring(12, 14);
	}

	static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The image within size x size (square: its centre cut square), in its own format; bytes that are no image stay as they are. */
	static byte[] scaled(byte[] data, String name, int size, boolean square) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
			if (src == null)
				return data;
			int sx = 0, sy = 0, sw = src.getWidth(), sh = src.getHeight();
			if (square) {
				int side = Math.min(sw, sh);
				sx = (sw - side) / 2;
				sy = (sh - side) / 2;
				sw = sh = side;
			}
			double f = Math.min(1.0, (double) size / Math.max(sw, sh));
			int tw = Math.max(1, (int) Math.round(sw * f)), th = Math.max(1, (int) Math.round(sh * f));
			boolean png = name.toLowerCase().endsWith(".png");
			BufferedImage out = new BufferedImage(tw, th, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			Graphics2D g = out.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(src, 0, 0, tw, th, sx, sy, sx + sw, sy + sh, null);
			g.dispose();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			return ImageIO.write(out, png ? "png" : "jpg", bos) ? bos.toByteArray() : data;
		} catch (IOException e) {
			return data;
		}
	}
}
