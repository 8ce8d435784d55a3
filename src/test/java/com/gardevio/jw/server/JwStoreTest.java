/*
 * Checks how the store accumulates ranking minutes for posts in the 8时 list, driving it with a
 * clock the test sets before every request. Requests go through call, which builds the parameter
 * map and moves the store's time to a minute offset from t0. User, post and vote helpers create
 * the scene, and ranks reads the h8 counters of type0 back out of each row's jw_rank JSON. The one
 * scenario posts twice, lets the second post overtake the first, and checks that the first post's
 * top1 minutes freeze from then on while its top10 minutes keep growing.
 */
package com.gardevio.jw.server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/** The server replacement's record of the rankings, jw_rank (job 10). */
public class JwStoreTest {
	/**
	 * One store per test instance; JUnit makes a new instance for each test, so no state carries
	 * between tests.
	 */
	private final JwStore store = new JwStore();
	/**
	 * t0 is an hour before the real clock, so every simulated minute used here (up to 40) stays in
	 * the past; min converts minute offsets to milliseconds.
	 */
	private final long t0 = System.currentTimeMillis() - 3_600_000, min = 60_000;

	/**
	 * The name–value pairs are read two at a time, and a trailing name without a value is dropped
	 * because the loop needs i + 1 inside the array. The clock is set before the operation runs,
	 * so the operation sees t0 plus that many minutes. The request's second map is always empty
	 * here.
	 */
	private Object call(long minute, Function<JwStore.Req, Object> op, String... nameValues) {
		Map<String, String> p = new HashMap<>();
		for (int i = 0; i + 1 < nameValues.length; i += 2) p.put(nameValues[i], nameValues[i + 1]);
		store.setTime(t0 + minute * min);
		return op.apply(new JwStore.Req(p, Map.of()));
	}

	/**
	 * Logs a new user in at minute 0 through thirdLogin, with the name as thirdId, and returns the
	 * id from the reply's JSON object.
	 */
	private String user(String name) {
		return ((JsonObject) call(0, store::thirdLogin, "thirdId", name, "logType", "3")).get("id").getAsString();
	}

	/**
	 * Inserts a post by uid at the given minute and returns the new post's id.
	 */
	private String post(long minute, String uid) {
		return ((JsonObject) call(minute, store::insertJW, "user_id", uid, "jw_at", "1", "jw_title", "帖")).get("id").getAsString();
	}

	/** The 8时 list at that minute: id → [top1, top10] of type0's h8. */
	private Map<String, String> ranks(long minute) {
		Map<String, String> out = new HashMap<>();
		// pub_datetime is eight hours (480 minutes) before the query minute: at minute 30 that is
		// t0 minus 450 minutes. This matches the h8 window read from each row.
		for (JsonElement e : (JsonArray) call(minute, store::getJWList, "pub_datetime", JwStore.fmt(t0 + (minute - 480) * min))) {
			JsonObject h8 = JsonParser.parseString(e.getAsJsonObject().get("jw_rank").getAsString()).getAsJsonObject()
					.getAsJsonObject("type0").getAsJsonObject("h8");
			out.put(e.getAsJsonObject().get("id").getAsString(), h8.get("top1").getAsString() + "," + h8.get("top10").getAsString());
		}
		return out;
	}

	@Test
	public void overtakenPostStopsAddingToItsTop1() {
		// Two authors and two voters, so the second post can gain votes from two distinct users.
		String a = user("rank-a"), b = user("rank-b"), v1 = user("rank-v1"), v2 = user("rank-v2");
		String first = post(0, a);
		call(1, store::publishAttitude, "user_id", v1, "jw_id", first, "attitudeType", "1");
		String second = post(5, b); // scores 2 and 0: the first still leads
		// Both votes land at minute 10, so the lead changes hands exactly then.
		call(10, store::publishAttitude, "user_id", v1, "jw_id", second, "attitudeType", "1");
		call(10, store::publishAttitude, "user_id", v2, "jw_id", second, "attitudeType", "1"); // 4: overtakes
		// Worked from the setup: the first post leads from minute 0 to 10 (top1 10) and stays in
		// the top ten from 0 to 30 (top10 30). The second leads from 10 to 30 (top1 20) and is
		// listed from 5 to 30 (top10 25).
		assertEquals(Map.of(first, "10,30", second, "20,25"), ranks(30));
		// Ten minutes later only the leader's top1 grows (20 to 30), while both top10 counts add
		// 10.
		assertEquals(Map.of(first, "10,40", second, "30,35"), ranks(40));
		// The same window that ranks(40) uses; the list puts the overtaking post first.
		JsonArray list = (JsonArray) call(40, store::getJWList, "pub_datetime", JwStore.fmt(t0 - 440 * min));
		assertEquals(second, list.get(0).getAsJsonObject().get("id").getAsString());
	}
}
