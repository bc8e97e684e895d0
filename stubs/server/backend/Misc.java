/*
 * Part of the backend stand-in (see BackendServer): the country list, and the outside calls the app makes to this
 * machine: the Google Directions route (GET/POST /maps/api/directions/json), the Naver profile (GET /v1/nid/me) and
 * Google Translate v2 (POST /language/translate/v2), which stands in for machine translation: the text marked with the
 * target language, "[en] 설정".
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.BackendServer.map;

import backend.BackendServer.Raw;
import backend.BackendServer.Request;
import backend.Db.Nara;
import backend.Db.User;

class Misc {
	static void register(BackendServer s) {
		Db db = s.db;

		s.netproc("get_nara", r -> {
			List<Object> list = new ArrayList<>();
			for (Nara n : db.naras.values())
				list.add(map("NaraCode", n.code, "NaraNameKr", n.nameKr, "NaraNameEn", n.nameEn, "NaraFlag", db.flagUrl(n.code)));
			return map("Nara", list);
		});

		// No API key is checked here, whereas Google's Directions service answers REQUEST_DENIED
		// without a valid key.
		s.raw("/maps/api/directions/json", r -> json(route(r)));

		// Translation requests are answered without any API key, which Google's Translate service
		// requires.
		s.raw("/language/translate/v2", r -> json(map("data", map("translations",
				Collections.singletonList(map("translatedText", "[" + r.get("target") + "] " + r.get("q")))))));

		// The token the Naver sign-in stand-in hands out: the account "id,email,name" in URL-safe Base64.
		s.raw("/v1/nid/me", r -> {
			String token = r.authorization.startsWith("Bearer ") ? r.authorization.substring(7).trim() : "";
			String[] f;
			try {
				f = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8).split(",", 3);
			} catch (IllegalArgumentException e) {
				f = new String[0];
			}
			if (f.length < 3 || f[0].isEmpty())
				return json(map("resultcode", "024", "message", "Authentication failed (인증 실패하였습니다.)"));
			String id = f[0], email = f[1], name = f[2];
			User u = Accounts.findSns(db, "naver", id);
			return json(map("resultcode", "00", "message", "success", "response", map("id", id, "name", name, "email", email,
					"gender", u == null ? "" : u.sex, "profile_image", u == null || u.photo.isEmpty() ? "" : s.base() + "/www/upload/user/" + u.photo)));
		});
	}

	static Raw json(Map<String, Object> m) {
		return new Raw("application/json; charset=utf-8", Json.write(m).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A route of two straight legs, first east or west, then north or south: distances by the haversine formula, durations
	 * by a speed per mode (walking 4.5 km/h, transit 25 km/h, driving, the mode when none is given, 40 km/h). An unknown
	 * mode is an invalid request, as the API answers it.
	 */
	static Map<String, Object> route(Request r) {
		// Origin and destination must be "lat,lng" pairs here; the real service also accepts
		// addresses and place IDs, which this stub rejects as INVALID_REQUEST.
		double[] from = latLng(r.get("origin")), to = latLng(r.get("destination"));
		// Bicycling, a mode the real service supports, falls into INVALID_REQUEST here.
		if (from == null || to == null || !r.get("mode").matches("|driving|walking|transit"))
			return map("routes", Collections.emptyList(), "status", "INVALID_REQUEST");
		String mode = r.get("mode").equals("walking") ? "WALKING" : r.get("mode").equals("transit") ? "TRANSIT" : "DRIVING";
		double speed = mode.equals("WALKING") ? 4.5 / 3.6 : mode.equals("TRANSIT") ? 25 / 3.6 : 40 / 3.6;
		long time = r.get("departure_time").matches("[0-9]+") ? Long.parseLong(r.get("departure_time")) : System.currentTimeMillis() / 1000;
		double[] corner = { from[0], to[1] };
		List<double[]> points = new ArrayList<>();
		points.add(from);
		if (Db.distance(from[0], from[1], corner[0], corner[1]) >= 1 && Db.distance(corner[0], corner[1], to[0], to[1]) >= 1)
			points.add(corner);
		points.add(to);
		List<Object> steps = new ArrayList<>();
		double total = 0;
		long start = time;
		for (int i = 0; i + 1 < points.size(); i++) {
			double[] a = points.get(i), b = points.get(i + 1);
			double metres = Db.distance(a[0], a[1], b[0], b[1]);
			long seconds = Math.round(metres / speed);
			String way = Math.abs(a[0] - b[0]) > Math.abs(a[1] - b[1]) ? (b[0] > a[0] ? "북쪽" : "남쪽") : (b[1] > a[1] ? "동쪽" : "서쪽");
			String text = (mode.equals("TRANSIT") ? "버스를 타고 " : "") + "<b>" + way + "</b>으로 " + distanceText(metres) + " 이동"
					+ (i + 2 == points.size() ? "<div>목적지에 도착</div>" : "");
			Map<String, Object> step = map("distance", map("text", distanceText(metres), "value", Math.round(metres)),
					"duration", map("text", durationText(seconds), "value", seconds), "html_instructions", text,
					"start_location", loc(a), "end_location", loc(b), "polyline", map("points", polyline(a, b)), "travel_mode", mode);
			if (mode.equals("TRANSIT"))
				step.put("transit_details", map("num_stops", Math.max(1, Math.round(metres / 500)),
						"departure_stop", map("name", address(a), "location", loc(a)), "arrival_stop", map("name", address(b), "location", loc(b)),
						"departure_time", time(start), "arrival_time", time(start + seconds)));
			steps.add(step);
			total += metres;
			start += seconds;
		}
		Map<String, Object> leg = map("distance", map("text", distanceText(total), "value", Math.round(total)),
				"duration", map("text", durationText(start - time), "value", start - time), "start_address", address(from),
				"end_address", address(to), "start_location", loc(from), "end_location", loc(to), "steps", steps);
		if (mode.equals("TRANSIT")) {
			leg.put("departure_time", time(time));
			leg.put("arrival_time", time(start));
		}
		Map<String, Object> bounds = map("northeast", map("lat", Math.max(from[0], to[0]), "lng", Math.max(from[1], to[1])),
				"southwest", map("lat", Math.min(from[0], to[0]), "lng", Math.min(from[1], to[1])));
		return map("routes", Collections.singletonList(map("bounds", bounds, "copyrights", "", "legs", Collections.singletonList(leg),
				"overview_polyline", map("points", polyline(points.toArray(new double[0][]))), "summary", "", "warnings",
				Collections.emptyList())), "status", "OK");
	}

	static double[] latLng(String text) {
		String[] p = text.split(",");
		try {
			return p.length == 2 ? new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) } : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static Map<String, Object> loc(double[] p) {
		return map("lat", p[0], "lng", p[1]);
	}

	static String address(double[] p) {
		return String.format(Locale.US, "%.5f, %.5f", p[0], p[1]);
	}

	static String distanceText(double metres) {
		return metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.US, "%.1f km", metres / 1000);
	}

	static String durationText(long seconds) {
		long minutes = Math.max(1, Math.round(seconds / 60.0));
		return minutes < 60 ? minutes + "분" : minutes / 60 + "시간 " + minutes % 60 + "분";
	}

	static Map<String, Object> time(long epochSeconds) {
		// The time zone is the server's default, not the zone of the stop that the real service
		// reports.
		return map("text", new SimpleDateFormat("a h:mm", Locale.KOREAN).format(new Date(epochSeconds * 1000)), "value", epochSeconds,
				"time_zone", java.util.TimeZone.getDefault().getID());
	}

	/** Google's encoded polyline: each point's change in 1e-5 degrees, zig-zag signed, in 5-bit chunks plus 63. */
	static String polyline(double[]... points) {
		StringBuilder sb = new StringBuilder();
		long lastLat = 0, lastLng = 0;
		for (double[] p : points) {
			long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
			encode(lat - lastLat, sb);
			encode(lng - lastLng, sb);
			lastLat = lat;
			lastLng = lng;
		}
		return sb.toString();
	}

	static void encode(long value, StringBuilder sb) {
		long v = value < 0 ? ~(value << 1) : value << 1;
		while (v >= 0x20) {
			sb.append((char) ((0x20 | (v & 0x1f)) + 63));
			v >>= 5;
		}
		sb.append((char) (v + 63));
	}
}
