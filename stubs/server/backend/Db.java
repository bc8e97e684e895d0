/* Part of the backend stand-in (see BackendServer): the state it keeps in memory. */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

	public static class Mail {
		public final String to, text;

		Mail(String to, String text) {
			this.to = to;
			this.text = text;
		}
	}

	/** Free storage of a new account, in KB (1 GB). */
	public static final long FREE_QUOTA_KB = 1024 * 1024;

	final BackendServer server;
	int nextIdx = 1;
	public final Map<Integer, User> users = new LinkedHashMap<>();
	/** Served files by path (/www/upload/...). */
	public final Map<String, byte[]> files = new HashMap<>();
	/** Mails the server has sent (password resets). */
	public final List<Mail> outbox = new ArrayList<>();

	public String versionName = "1.0";
	public String versionLink = "https://play.google.com/store/apps/details?id=com.bramerel.validation2";
	public String usage = "<h3>이용약관</h3><p>서비스를 이용하시면 이 약관에 동의하는 것으로 봅니다.</p>";
	public String policy = "<h3>개인정보 처리방침</h3><p>가입 시 입력한 정보는 서비스 제공에만 사용합니다.</p>";

	Db(BackendServer server) {
		this.server = server;
		files.put("/www/upload/intro/intro.png", png(new Color(0x3F51B5)));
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

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A stored file's name that no other upload has: prefix, a number, the original extension. */
	public String storedName(String prefix, String original) {
		String ext = original != null && original.lastIndexOf('.') > 0 ? original.substring(original.lastIndexOf('.')) : ".jpg";
		return prefix + newIdx() + ext.toLowerCase();
	}

	static byte[] png(Color color) {
		BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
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
