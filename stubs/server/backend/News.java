/* Part of the backend stand-in (see BackendServer): the news the write endpoints produce, the admin notices and their pages. */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.map;

import backend.BackendServer.Raw;
import backend.Db.Notice;

class News {
	/** News items per page. */
	static final int PAGE = 20;

	static void register(BackendServer s) {
		Db db = s.db;

		s.netproc("get_following_news_list", r -> {
			List<Db.News> all = mine(db, r.getInt("UserIdx"));
			List<Object> list = new ArrayList<>();
			for (Db.News n : Db.page(all, r.getInt("PageNo"), PAGE))
				list.add(map("UserIdx", n.actor, "Type", n.type, "News", n.news, "PhotoIdx", n.photo,
						"PhotoStatus", db.photos.containsKey(n.photo) ? "YES" : "NO", "RoomIdx", n.room, "RegDate", n.regDate,
						"Memo", n.memo, "UserName", db.name(n.actor), "UserPhoto", db.photoFile(n.actor)));
			Map<String, Object> m = map("News", list);
			m.putAll(Db.remain(all, r.getInt("PageNo"), PAGE));
			return m;
		});

		s.netproc("get_last_following_news_list_date", r -> {
			List<Object> list = new ArrayList<>();
			for (Db.News n : Db.page(mine(db, r.getInt("UserIdx")), 0, 1))
				list.add(map("RegDate", n.regDate));
			return map("News", list);
		});

		s.netproc("get_all_notifications", r -> map("Notis", notis(s, -1)));
		s.netproc("get_notification", r -> map("Notis", notis(s, r.getInt("Idx"))));

		// /mobile/notifications_date/ is a JSON answer; the other /mobile/ pages are the notices as HTML.
		s.raw("/mobile/", r -> {
			if (r.path.startsWith("/mobile/notifications_date"))
				return BackendServer.envelope(map("reg_date", db.notices.isEmpty() ? "" : db.notices.get(db.notices.size() - 1).regDate));
			if (!r.path.startsWith("/mobile/notifications"))
				return null;
			StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
					+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>공지사항</title>"
					+ "<style>body{font-family:sans-serif;margin:12px;color:#222}section{border-bottom:1px solid #ddd;padding:12px 0}"
					+ "h3{margin:0 0 4px}small{color:#888}img{max-width:100%}</style></head><body>");
			for (int i = db.notices.size() - 1; i >= 0; i--) {
				Notice n = db.notices.get(i);
				html.append("<section><h3>").append(escape(n.title)).append("</h3><small>").append(n.regDate.substring(0, 10))
						.append("</small>").append(n.content);
				if (!n.picture.isEmpty())
					html.append("<img src=\"").append(s.base()).append(n.picture).append("\">");
				html.append("</section>");
			}
			if (db.notices.isEmpty())
				html.append("<p>공지사항이 없습니다.</p>");
			return new Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
		});
	}

	/** The user's news, newest first. */
	static List<Db.News> mine(Db db, int user) {
		List<Db.News> list = new ArrayList<>();
		for (Db.News n : db.news)
			if (n.user == user)
				list.add(0, n);
		return list;
	}

	/** All notices, newest first, or the one with idx. */
	static List<Object> notis(BackendServer s, int idx) {
		List<Object> list = new ArrayList<>();
		for (Notice n : s.db.notices)
			if (idx < 0 || n.idx == idx)
				list.add(0, map("Idx", n.idx, "Title", n.title, "Content", n.content, "RegDate", n.regDate,
						"BigPictureUrl", n.picture.isEmpty() ? "" : s.base() + n.picture));
		return list;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
