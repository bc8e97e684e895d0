/* Part of the backend stand-in (see BackendServer): the state it keeps in memory. */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class Db {
	public static class User {
		public int idx;
		public String email = "", password = "", name = "", sex = "", phone = "", birthday = "", intro = "";
		public String sns = "", snsId = "", snsEmail = "";
		public String photo = "", pushSetting = "ON", pushId = "", contactPublic = "YES", status = "YES";
		public String globalPhone = "", userPhone = "";
		public int ticketCount;
		public long usedKb, availableKb = FREE_QUOTA_KB;
		public int defaultRoom;
		public String regDate = now();
	}

	/** A story room; IsDefault YES is the owner's single "My photocloud" room. */
	public static class Room {
		public int idx, owner, enterPrice, views;
		public String name = "", type = "PUBLIC", description = "", isDefault = "NO", tourFrom = "", tourTo = "";
		public String allowUse = "YES", allowDownload = "YES";
		public List<String> nara = new ArrayList<>();
		public String regDate = now();
	}

	/** A photo in a room; file is the stored name under /www/upload/image(_large|_small|_thumb)/, size in bytes. */
	public static class Photo {
		public int idx, room, owner, width, height;
		public String file = "", description = "", keyword = "", taken = now(), regDate = now();
		public double lat, lng;
		public long size;
	}

	/** A LIKE or COMMENT on a photo, or on a room when photo is 0; likers are the users who liked the reply. */
	public static class Reply {
		public int idx, user, room, photo;
		public String type = "COMMENT", text = "", regDate = now();
		public final Set<Integer> likers = new HashSet<>();
	}

	/** A pair with a date: a follow (user follows other) or a scrap (user keeps room other). */
	public static class Link {
		public final int user, other;
		public final String regDate = now();

		Link(int user, int other) {
			this.user = user;
			this.other = other;
		}
	}

	/** A room member: WAIT while the application is pending, YES once accepted or invited. */
	public static class Member {
		public int room, user;
		public String status = "WAIT", regDate = now();
	}

	public static class Chat {
		public int idx, room, sender, receiver;
		public String message = "", regDate = now();
	}

	/** A news item for user about what actor did (COMMENT, LIKE, MEMO, APPLY, ACCEPT, SCRAP). */
	public static class News {
		public int idx, user, actor, photo, room;
		public String type = "", news = "", memo = "", regDate = now();
	}

	/** An admin notice; picture is a served path or "". */
	public static class Notice {
		public int idx;
		public String title = "", content = "", picture = "", regDate = now();
	}

	public static class Nara {
		public final String code, nameKr, nameEn;

		Nara(String code, String nameKr, String nameEn) {
			this.code = code;
			this.nameKr = nameKr;
			this.nameEn = nameEn;
		}
	}

	/** A store item: TICKET (amount in tickets) or SPACE (amount in KB); price in 1/1000 dollars. */
	public static class Item {
		public final int idx, price;
		public final long amount;
		public final String type;

		Item(int idx, String type, int price, long amount) {
			this.idx = idx;
			this.type = type;
			this.price = price;
			this.amount = amount;
		}
	}

	/** A purchase, saving or usage record of TICKET or SPACE. */
	public static class History {
		public int user, price;
		public long amount;
		public String kind = "", type = "", userName = "", roomName = "", regDate = now();
	}

	public static class Mail {
		public final String to, text;

		Mail(String to, String text) {
			this.to = to;
			this.text = text;
		}
	}

	/** Free storage of a new account, in KB (1 GB). */
	public static final long FREE_QUOTA_KB = 1024 * 1024;
	/** Storage one ticket converts into, in KB (100 MB). */
	public static final long TICKET_KB = 100 * 1024;

	final BackendServer server;
	int nextIdx = 1;
	public final Map<Integer, User> users = new LinkedHashMap<>();
	/** Served files by path (/www/upload/...). */
	public final Map<String, byte[]> files = new HashMap<>();
	/** Mails the server has sent (password resets). */
	public final List<Mail> outbox = new ArrayList<>();
	public final Map<Integer, Room> rooms = new LinkedHashMap<>();
	public final Map<Integer, Photo> photos = new LinkedHashMap<>();
	public final Map<Integer, Reply> replies = new LinkedHashMap<>();
	public final List<Link> follows = new ArrayList<>();
	public final List<Link> scraps = new ArrayList<>();
	public final List<Member> members = new ArrayList<>();
	public final List<Chat> chats = new ArrayList<>();
	public final List<News> news = new ArrayList<>();
	public final List<Notice> notices = new ArrayList<>();
	public final Map<String, Nara> naras = new LinkedHashMap<>();
	public final List<Item> items = new ArrayList<>();
	public final List<History> history = new ArrayList<>();

	public String versionName = "1.0";
	public String versionLink = "https://play.google.com/store/apps/details?id=com.bramerel.validation2";
	public String usage = "<h3>이용약관</h3><p>서비스를 이용하시면 이 약관에 동의하는 것으로 봅니다.</p>";
	public String policy = "<h3>개인정보 처리방침</h3><p>가입 시 입력한 정보는 서비스 제공에만 사용합니다.</p>";

	Db(BackendServer server) {
		this.server = server;
		seed();
	}

	/** Back to the state of a new server (the tests start each case from it). */
	public synchronized void reset() {
		nextIdx = 1;
		for (Map<?, ?> m : Arrays.asList(users, files, rooms, photos, replies, naras))
			m.clear();
		for (List<?> l : Arrays.asList(outbox, follows, scraps, members, chats, news, notices, items, history))
			l.clear();
		versionName = "1.0";
		seed();
	}

	void seed() {
		files.put("/www/upload/intro/intro.png", png(new Color(0x3F51B5)));
		notice("서비스 오픈 안내", "<p>여행 사진을 스토리로 묶어 친구와 나눠 보세요.</p>", "");
		notice("저장 공간 안내", "<p>가입하면 1GB의 저장 공간을 드립니다. 티켓을 저장 공간으로 바꿀 수도 있습니다.</p>",
				"/www/upload/notice/space.png");
		files.put("/www/upload/notice/space.png", png(new Color(0x009688), 640, 320));
		Object[][] nara = { { "KR", "대한민국", "Korea", 0xC62828 }, { "JP", "일본", "Japan", 0xF5F5F5 },
				{ "CN", "중국", "China", 0xFFC107 }, { "US", "미국", "United States", 0x1565C0 },
				{ "GB", "영국", "United Kingdom", 0x283593 }, { "FR", "프랑스", "France", 0x0D47A1 },
				{ "DE", "독일", "Germany", 0x212121 }, { "IT", "이탈리아", "Italy", 0x2E7D32 },
				{ "ES", "스페인", "Spain", 0xFF8F00 }, { "TH", "태국", "Thailand", 0x6A1B9A },
				{ "VN", "베트남", "Vietnam", 0xD84315 }, { "AU", "호주", "Australia", 0x00838F } };
		for (Object[] n : nara) {
			naras.put((String) n[0], new Nara((String) n[0], (String) n[1], (String) n[2]));
			files.put("/www/upload/nara/" + n[0] + ".png", png(new Color((Integer) n[3]), 48, 32));
		}
		items.add(new Item(1, "TICKET", 990, 10));
		items.add(new Item(2, "TICKET", 3990, 50));
		items.add(new Item(3, "TICKET", 6990, 100));
		items.add(new Item(11, "SPACE", 1990, 1024 * 1024));
		items.add(new Item(12, "SPACE", 7990, 5 * 1024 * 1024));
		items.add(new Item(13, "SPACE", 12990, 10 * 1024 * 1024));
	}

	void notice(String title, String content, String picture) {
		Notice n = new Notice();
		n.idx = newIdx();
		n.title = title;
		n.content = content;
		n.picture = picture;
		notices.add(n);
	}

	public int newIdx() {
		return nextIdx++;
	}

	public User user(int idx) throws BackendServer.Fail {
		User u = users.get(idx);
		if (u == null)
			throw new BackendServer.Fail("존재하지 않는 회원입니다.");
		return u;
	}

	public Room room(int idx) throws BackendServer.Fail {
		Room r = rooms.get(idx);
		if (r == null)
			throw new BackendServer.Fail("존재하지 않는 방입니다.");
		return r;
	}

	public Photo photo(int idx) throws BackendServer.Fail {
		Photo p = photos.get(idx);
		if (p == null)
			throw new BackendServer.Fail("존재하지 않는 사진입니다.");
		return p;
	}

	public String name(int user) {
		User u = users.get(user);
		return u == null ? "" : u.name;
	}

	/** The user's profile thumbnail as a full URL, "" without one. */
	public String photoUrl(int user) {
		User u = users.get(user);
		return u == null || u.photo.isEmpty() ? "" : server.base() + "/www/upload/user_thumb/" + u.photo;
	}

	public String photoFile(int user) {
		User u = users.get(user);
		return u == null ? "" : u.photo;
	}

	/** The phone others see: only with ContactPublic YES. */
	public String phone(int user) {
		User u = users.get(user);
		if (u == null || !u.contactPublic.equals("YES"))
			return "";
		return u.globalPhone.isEmpty() ? u.phone : u.globalPhone + u.userPhone;
	}

	/** Years since the birthday (YYYY-MM-DD), 0 if unknown. */
	public int age(int user) {
		User u = users.get(user);
		if (u == null || u.birthday.length() < 10)
			return 0;
		try {
			Calendar c = Calendar.getInstance();
			int age = c.get(Calendar.YEAR) - Integer.parseInt(u.birthday.substring(0, 4));
			String md = u.birthday.substring(5, 10);
			if (new SimpleDateFormat("MM-dd").format(c.getTime()).compareTo(md) < 0)
				age--;
			return Math.max(age, 0);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean follows(int user, int other) {
		return find(follows, user, other) != null;
	}

	static Link find(List<Link> links, int user, int other) {
		for (Link l : links)
			if (l.user == user && l.other == other)
				return l;
		return null;
	}

	public Member member(int room, int user) {
		for (Member m : members)
			if (m.room == room && m.user == user)
				return m;
		return null;
	}

	/** Owner or accepted member. */
	public boolean inRoom(Room r, int user) {
		Member m = member(r.idx, user);
		return r.owner == user || m != null && m.status.equals("YES");
	}

	/** The accepted members of a room (owner not included). */
	public List<Integer> memberUsers(int room) {
		List<Integer> list = new ArrayList<>();
		for (Member m : members)
			if (m.room == room && m.status.equals("YES"))
				list.add(m.user);
		return list;
	}

	/** The room's photos in upload order. */
	public List<Photo> roomPhotos(int room) {
		List<Photo> list = new ArrayList<>();
		for (Photo p : photos.values())
			if (p.room == room)
				list.add(p);
		return list;
	}

	/** Replies of a type on a room (photo 0) or on one photo. */
	public List<Reply> replies(int room, int photo, String type) {
		List<Reply> list = new ArrayList<>();
		for (Reply r : replies.values())
			if ((photo == 0 ? r.room == room && r.photo == 0 : r.photo == photo) && r.type.equals(type))
				list.add(r);
		return list;
	}

	public Reply reply(int room, int photo, String type, int user) {
		for (Reply r : replies(room, photo, type))
			if (r.user == user)
				return r;
		return null;
	}

	/** Likes the user's rooms and photos have had. */
	public int likesOf(int user) {
		int n = 0;
		for (Reply r : replies.values()) {
			if (!r.type.equals("LIKE"))
				continue;
			if (r.photo == 0 ? rooms.containsKey(r.room) && rooms.get(r.room).owner == user
					: photos.containsKey(r.photo) && photos.get(r.photo).owner == user)
				n++;
		}
		return n;
	}

	public int followerCount(int user) {
		int n = 0;
		for (Link l : follows)
			if (l.other == user)
				n++;
		return n;
	}

	/** The countries of the user's rooms as [{TourNaraCode, TourNaraFlag}]. */
	public List<Object> userNara(int user) {
		Set<String> codes = new java.util.LinkedHashSet<>();
		for (Room r : rooms.values())
			if (r.owner == user)
				codes.addAll(r.nara);
		List<Object> list = new ArrayList<>();
		for (String code : codes)
			list.add(BackendServer.map("TourNaraCode", code, "TourNaraFlag", flagUrl(code)));
		return list;
	}

	public String flagUrl(String code) {
		return naras.containsKey(code) ? server.base() + "/www/upload/nara/" + code + ".png" : "";
	}

	/** Records a news item for user, unless the user did it himself. */
	public void news(int user, int actor, String type, String text, int photo, int room, String memo) {
		if (user == actor || !users.containsKey(user))
			return;
		News n = new News();
		n.idx = newIdx();
		n.user = user;
		n.actor = actor;
		n.type = type;
		n.news = "<b>" + name(actor) + "</b>" + text;
		n.photo = photo;
		n.room = room;
		n.memo = memo;
		news.add(n);
	}

	public void history(int user, String kind, String type, long amount, int price, String userName, String roomName) {
		History h = new History();
		h.user = user;
		h.kind = kind;
		h.type = type;
		h.amount = amount;
		h.price = price;
		h.userName = userName;
		h.roomName = roomName;
		history.add(h);
	}

	/** Drops a photo with its likes and comments; its files and their size go with the last photo that uses them. */
	public void removePhoto(Photo p) {
		photos.remove(p.idx);
		replies.values().removeIf(r -> r.photo == p.idx);
		for (Photo other : photos.values())
			if (other.file.equals(p.file))
				return;
		for (String dir : new String[] { "image", "image_large", "image_small", "image_thumb" })
			files.remove("/www/upload/" + dir + "/" + p.file);
		User owner = users.get(p.owner);
		if (owner != null)
			owner.usedKb = Math.max(0, owner.usedKb - kb(p.size));
	}

	/** Drops a room with its photos, replies, scraps, members and chats. */
	public void removeRoom(Room r) {
		for (Photo p : roomPhotos(r.idx))
			removePhoto(p);
		rooms.remove(r.idx);
		replies.values().removeIf(x -> x.room == r.idx);
		scraps.removeIf(l -> l.other == r.idx);
		members.removeIf(m -> m.room == r.idx);
		chats.removeIf(c -> c.room == r.idx);
		User owner = users.get(r.owner);
		if (owner != null && owner.defaultRoom == r.idx)
			owner.defaultRoom = 0;
	}

	/** Drops a user and everything that is his. */
	public void removeUser(User u) {
		for (Room r : new ArrayList<>(rooms.values()))
			if (r.owner == u.idx)
				removeRoom(r);
		for (Photo p : new ArrayList<>(photos.values()))
			if (p.owner == u.idx)
				removePhoto(p);
		replies.values().removeIf(r -> r.user == u.idx);
		for (Reply r : replies.values())
			r.likers.remove(u.idx);
		follows.removeIf(l -> l.user == u.idx || l.other == u.idx);
		scraps.removeIf(l -> l.user == u.idx);
		members.removeIf(m -> m.user == u.idx);
		chats.removeIf(c -> c.sender == u.idx || c.receiver == u.idx);
		news.removeIf(n -> n.user == u.idx || n.actor == u.idx);
		history.removeIf(h -> h.user == u.idx);
		if (!u.photo.isEmpty()) {
			files.remove("/www/upload/user/" + u.photo);
			files.remove("/www/upload/user_thumb/" + u.photo);
		}
		users.remove(u.idx);
	}

	/** Metres between two places (haversine). */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Bytes in KB, rounded up. */
	public static long kb(long bytes) {
		return (bytes + 1023) / 1024;
	}

	/** One page (0-based) of a list. */
	public static <T> List<T> page(List<T> all, int pageNo, int size) {
		int from = Math.max(0, pageNo) * size;
		return from >= all.size() ? Collections.<T>emptyList() : all.subList(from, Math.min(all.size(), from + size));
	}

	/** Remain and TotalCount of a 0-based page. */
	public static Map<String, Object> remain(List<?> all, int pageNo, int size) {
		return BackendServer.map("Remain", (Math.max(0, pageNo) + 1) * size < all.size() ? "YES" : "NO", "TotalCount", all.size());
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A stored file's name that no other upload has: prefix, a number, the original extension. */
	public String storedName(String prefix, String original) {
		String ext = original != null && original.lastIndexOf('.') > 0 ? original.substring(original.lastIndexOf('.')) : ".jpg";
		return prefix + newIdx() + ext.toLowerCase();
	}

	static byte[] png(Color color) {
		return png(color, 360, 640);
	}

	static byte[] png(Color color, int width, int height) {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", bos);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bos.toByteArray();
	}
}
