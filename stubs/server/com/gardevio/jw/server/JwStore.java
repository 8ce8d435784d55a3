// Stand-in replacement for the app's server (which is not part of the project), written from the app's calls.
package com.gardevio.jw.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The data of the server replacement and its operations, one method per endpoint. Every public
 * operation takes the request's parameters and answers either the {@code data} of the envelope
 * (a JsonElement), a {@link Flag} (PublishCancelVO's isTrue), or null (the bare envelope); bad
 * input throws {@link Bad}. All methods are synchronized on the store.
 *
 * Posts and comments share one id sequence (a comment is a JWPO with cmt_is "1"), so votes,
 * favourites, marks and "notin" work the same way for both.
 */
final class JwStore {

    /** Request parameters: form fields (a missing one is null) and uploaded files by field name. */
    static final class Req {
        final Map<String, String> p;
        final Map<String, Upload> files;
        Req(Map<String, String> p, Map<String, Upload> files) { this.p = p; this.files = files; }
        String get(String k) { return p.get(k); }
        boolean blank(String k) { String v = p.get(k); return v == null || v.trim().isEmpty(); }
        int num(String k, int def) {
            try { return Integer.parseInt(p.get(k).trim()); } catch (RuntimeException e) { return def; }
        }
    }
    record Upload(String fileName, byte[] bytes) {}
    /** PublishCancelVO's answer {code:200, isTrue}. */
    record Flag(String isTrue) {}
    /** Bad input: answered as {code, message}. */
    static final class Bad extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Bad(int code, String message) { super(message); this.code = code; }
    }

    static final class User {
        String id, thirdId, logType, nick, intro, portrait, sex, country, province, city, birthday;
        String password; // only seeded users have one (loginByNamePW)
        boolean infoSet;
        long registered;
    }
    static final class Item {
        int id; boolean cmt; String userId; long time; boolean deleted; long deletedAt;
        String title, content, pics = "[]", at, type1 = "0", type2 = "0";  // posts
        int jwId, parentId, floor; String cmtIds, attitude = "0";           // comments
        String country, province, city, district, location, locationPublish, longitude, latitude;
    }
    /** A change of an item's pub_numscore at a time: the history the rankings are worked out from (see jw_rank). */
    record Change(long time, int item, int delta) {}
    /** A user's mark on an item: up, down, fav, rubbish, report, class; or focus (item 0, extra = followed user). */
    record Mark(String kind, String user, int item, String extra, long time) {}
    static final class Msg {
        String to; int item; String json; long time; boolean read;
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int POSTS_PER_MONTH = 3;   // posts to 见闻 (jw_at "1" or "3") per calendar month
    static final int CELEB_TOP = 10;        // see celebrities()

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Integer, Item> items = new LinkedHashMap<>();
    final List<Mark> marks = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<Change> changes = new ArrayList<>();
    final Map<String, byte[]> pics = new HashMap<>(), portraits = new HashMap<>();
    private int nextUser = 1, nextItem = 1;
    private Long time; // the time operations take; null: the real time

    /** Operations from now on take this time (null: the real time again): for back-dated data. */
    synchronized void setTime(Long millis) { time = millis; }
    long now() { return time != null ? time : System.currentTimeMillis(); }

    // ---------------------------------------------------------------- helpers

    static String fmt(long t) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneId.systemDefault()).format(TIME); }
    static long parseTime(String s) {
        try { return LocalDateTime.parse(s.trim(), TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(); }
        catch (RuntimeException e) { throw new Bad(400, "pub_datetime 格式应为 yyyy-MM-dd HH:mm:ss"); }
    }
    static void put(JsonObject o, String k, Object v) {
        if (v instanceof Boolean b) o.addProperty(k, b);
        else if (v instanceof JsonElement e) o.add(k, e);
        else if (v != null) o.addProperty(k, String.valueOf(v));
    }
    static String nz(String s) { return s == null ? "" : s; }

    private User user(Req r, String key) {
        String id = r.get(key);
        if (id == null || id.isBlank()) throw new Bad(400, "缺少参数 " + key);
        User u = users.get(id.trim());
        if (u == null) throw new Bad(404, "用户不存在: " + id);
        return u;
    }
    private User viewer(Req r) { String id = r.get("user_id"); return id == null ? null : users.get(id.trim()); }
    private Item item(Req r, String key) {
        int id = r.num(key, -1);
        if (r.blank(key)) throw new Bad(400, "缺少参数 " + key);
        Item it = items.get(id);
        if (it == null) throw new Bad(404, "见闻不存在: " + r.get(key));
        return it;
    }
    private Mark find(String kind, String user, int item) {
        for (Mark m : marks) if (m.kind.equals(kind) && m.user.equals(user) && m.item == item) return m;
        return null;
    }
    private Mark vote(String user, int item) { Mark m = find("up", user, item); return m != null ? m : find("down", user, item); }
    private boolean follows(String a, String b) {
        return marks.stream().anyMatch(m -> m.kind.equals("focus") && m.user.equals(a) && m.extra.equals(b));
    }
    private long count(Predicate<Mark> p) { return marks.stream().filter(p).count(); }
    private long marksOn(String kind, int item) { return count(m -> m.kind.equals(kind) && m.item == item); }
    private String authorOf(int item) { Item it = items.get(item); return it == null ? null : it.userId; }
    private Stream<Item> live() { return items.values().stream().filter(i -> !i.deleted); }
    private Stream<Item> publicPosts() { return live().filter(i -> !i.cmt && !"2".equals(i.at)); }
    private static boolean toJw(Item i) { return "1".equals(i.at) || "3".equals(i.at); }
    private long comments(Predicate<Item> p) { return live().filter(i -> i.cmt).filter(p).count(); }
    private long repliesTo(Item it) { return comments(c -> it.cmt ? c.parentId == it.id : c.jwId == it.id); }
    /** pub_numscore: two per up-vote, minus one per down-vote, one per comment. */
    private long score(Item it) { return marksOn("up", it.id) * 2 - marksOn("down", it.id) + repliesTo(it); }
    private void scored(int item, int delta) { changes.add(new Change(now(), item, delta)); }
    private static int weight(Mark vote) { return vote.kind.equals("up") ? 2 : -1; }

    /**
     * Celebrity rule: the (at most) CELEB_TOP users whose posts and comments received the most
     * up-votes, counting only users with at least one up-vote received.
     */
    Set<String> celebrities() {
        Map<String, Long> ups = new HashMap<>();
        for (Mark m : marks) if (m.kind.equals("up")) { String a = authorOf(m.item); if (a != null) ups.merge(a, 1L, Long::sum); }
        return ups.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed())
                .limit(CELEB_TOP).map(Map.Entry::getKey).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /** StatisticsPO, counted from the stored data; also the source of a user's score. */
    JsonObject stats(User u) {
        String id = u.id;
        Set<Integer> mine = items.values().stream().filter(i -> id.equals(i.userId)).map(i -> i.id).collect(Collectors.toSet());
        long pub = live().filter(i -> !i.cmt && id.equals(i.userId) && toJw(i)).count();
        long focusPub = live().filter(i -> !i.cmt && id.equals(i.userId) && !toJw(i)).count();
        long cmt = comments(c -> id.equals(c.userId));
        long neutral = comments(c -> id.equals(c.userId) && "0".equals(c.attitude));
        long beCmt = comments(c -> !id.equals(c.userId) && mine.contains(c.parentId != 0 ? c.parentId : c.jwId));
        long beNeutral = comments(c -> !id.equals(c.userId) && "0".equals(c.attitude) && mine.contains(c.parentId != 0 ? c.parentId : c.jwId));
        long[] given = new long[4], got = new long[4];   // up, down, rubbish, fav
        List<String> kinds = List.of("up", "down", "rubbish", "fav");
        for (Mark m : marks) {
            int k = kinds.indexOf(m.kind);
            if (k < 0) continue;
            if (m.user.equals(id)) given[k]++;
            if (mine.contains(m.item) && !m.user.equals(id)) got[k]++;
        }
        // score_normal: own activity; score_algo: how others received it (never below 0)
        long normal = pub * 5 + focusPub * 2 + cmt * 2 + given[0] + given[1] + given[2] + given[3];
        long algo = Math.max(0, got[0] * 3 - got[1] + got[3] * 2 - got[2] + beCmt);
        JsonObject o = new JsonObject();
        put(o, "user_id", id);
        put(o, "score", normal + algo); put(o, "score_algo", algo); put(o, "score_all", normal + algo); put(o, "score_normal", normal);
        put(o, "num_mJW_pub", pub); put(o, "num_mJW_focus", focusPub); put(o, "num_mCMT", cmt);
        put(o, "num_mUP", given[0]); put(o, "num_mDown", given[1]); put(o, "num_mNeutral", neutral);
        put(o, "num_mRubbish", given[2]); put(o, "num_mFavorite", given[3]);
        put(o, "num_beCMT", beCmt); put(o, "num_beUP", got[0]); put(o, "num_beDown", got[1]); put(o, "num_beNeutral", beNeutral);
        put(o, "num_beRubbish", got[2]); put(o, "num_beFavorite", got[3]);
        return o;
    }

    /** A comment in PreCMTPO form (plus pub_isDeleted, which the app's preview reads). */
    private JsonObject pre(Item c) {
        JsonObject o = new JsonObject();
        User a = users.get(c.userId);
        put(o, "id", c.id); put(o, "pub_country", c.country); put(o, "pub_province", c.province); put(o, "pub_city", c.city);
        put(o, "pub_datetime", fmt(c.time)); put(o, "user_id", c.userId); put(o, "user_name", a == null ? null : a.nick);
        put(o, "cmt_content", c.content); put(o, "cmt_jw_id", c.jwId); put(o, "cmt_jw_userid", authorOf(c.jwId));
        put(o, "cmt_cmt_ids", c.cmtIds); put(o, "cmt_floor", c.floor); put(o, "pub_isDeleted", c.deleted ? "1" : "0");
        return o;
    }
    /** The reply chain above a comment, nearest first. */
    private List<Item> ancestors(Item c) {
        List<Item> out = new ArrayList<>();
        for (Item p = items.get(c.parentId); p != null; p = items.get(p.parentId)) out.add(p);
        return out;
    }

    /** A post or comment as JWPO, seen by {@code viewer} (may be null). */
    JsonObject jwpo(Item it, User viewer, Set<String> celebs) {
        JsonObject o = new JsonObject();
        User a = users.get(it.userId);
        put(o, "id", it.id);
        put(o, "cmt_is", it.cmt ? "1" : "0");
        if (!it.cmt) {
            put(o, "jw_title", it.title); put(o, "jw_content", it.content); put(o, "jw_pics", it.pics);
            put(o, "jw_at", it.at); put(o, "jw_type1", it.type1); put(o, "jw_type2", it.type2);
            put(o, "cmt_jw_id", "0"); put(o, "cmt_floor", "0");
        } else {
            Item post = items.get(it.jwId);
            User pa = post == null ? null : users.get(post.userId);
            put(o, "jw_type1", post == null ? "0" : post.type1); put(o, "jw_type2", post == null ? "0" : post.type2);
            put(o, "cmt_content", it.content); put(o, "cmt_jw_id", it.jwId);
            if (post != null) {
                put(o, "cmt_jw_title", post.title); put(o, "cmt_jw_content", post.content); put(o, "cmt_jw_pics", post.pics);
                put(o, "cmt_jw_userid", post.userId); put(o, "cmt_jw_isDeleted", post.deleted ? "1" : "0");
            }
            put(o, "cmt_jw_username", pa == null ? null : pa.nick);
            put(o, "cmt_floor", it.floor);
            if (it.parentId != 0) {
                put(o, "cmt_cmt_id", it.parentId); put(o, "cmt_cmt_ids", it.cmtIds);
                List<Item> up = ancestors(it);
                JsonArray first = new JsonArray();   // floors 1 and 2 of the chain
                for (int i = up.size() - 1; i >= 0; i--) if (up.get(i).floor <= 2) first.add(pre(up.get(i)));
                put(o, "cmt_cmt_firstID", up.get(up.size() - 1).id);
                put(o, "cmt_content_12", first.toString());
                if (up.get(0).floor >= 3) { JsonArray b = new JsonArray(); b.add(pre(up.get(0))); put(o, "cmt_content_before", b.toString()); }
            }
        }
        put(o, "pub_country", it.country); put(o, "pub_province", it.province); put(o, "pub_city", it.city);
        put(o, "pub_district", it.district); put(o, "pub_location", it.location); put(o, "pub_datetime", fmt(it.time));
        put(o, "pub_numup", marksOn("up", it.id)); put(o, "pub_numdown", marksOn("down", it.id));
        put(o, "pub_numview_total", repliesTo(it)); put(o, "pub_numview_new", "0");
        put(o, "pub_numscore", score(it));
        put(o, "pub_attitude", it.attitude); put(o, "pub_isDeleted", it.deleted ? "1" : "0");
        put(o, "user_id", it.userId);
        if (a != null) {
            put(o, "user_name", a.nick); put(o, "user_portrait", a.portrait);
            put(o, "user_honor", celebs.contains(a.id) ? "名人" : "");
            put(o, "user_score", stats(a).get("score_all").getAsString());
        }
        String v = viewer == null ? null : viewer.id;
        Mark vm = v == null ? null : vote(v, it.id);
        String ud = vm == null ? "0" : vm.kind.equals("up") ? "1" : "2";
        put(o, "ud_type", ud); put(o, "pub_updown", vm == null ? "0" : "1");
        put(o, "isUpped", ud.equals("1")); put(o, "isDowned", ud.equals("2"));
        put(o, "isFavorited", flag(v != null && find("fav", v, it.id) != null));
        put(o, "isFocused", flag(v != null && follows(v, it.userId)));
        put(o, "isClassed", flag(v != null && find("class", v, it.id) != null));
        put(o, "isRubbished", flag(v != null && find("rubbish", v, it.id) != null));
        put(o, "isReported", flag(v != null && find("report", v, it.id) != null));
        return o;
    }
    private static String flag(boolean b) { return b ? "1" : "0"; }

    /** Newest first, skipping "notin", at most jw_count (default 20). */
    private JsonArray postList(Stream<Item> s, Req r, Comparator<Item> order) {
        Set<String> notIn = new HashSet<>();
        if (r.get("notin") != null) for (String x : r.get("notin").split(",")) notIn.add(x.trim());
        User viewer = viewer(r);
        Set<String> celebs = celebrities();
        JsonArray out = new JsonArray();
        s.filter(i -> !notIn.contains(String.valueOf(i.id))).sorted(order == null ? NEWEST : order)
                .limit(Math.max(0, r.num("jw_count", 20))).forEach(i -> out.add(jwpo(i, viewer, celebs)));
        return out;
    }
    private static final Comparator<Item> NEWEST = Comparator.comparingInt((Item i) -> i.id).reversed();
    private static final Comparator<Item> RECENT = Comparator.comparingLong((Item i) -> i.time).thenComparingInt(i -> i.id).reversed();
    /** A ranking's order: highest score first, ties newest first. */
    private static Comparator<Item> ranking(ToLongFunction<Item> score) {
        return Comparator.comparingLong((Item i) -> -score.applyAsLong(i)).thenComparing(RECENT);
    }
    /** A post of type t: "0" (the 见闻 channel) is every type. */
    private static boolean ofType(Item i, String t) { return t.equals("0") || t.equals(i.type1) || t.equals(i.type2); }

    static final String[] PERIODS = {"h8", "h16", "d1", "d3", "d5", "w1", "w2"};  // RankPeriodPO
    static final int[] PERIOD_HOURS = {8, 16, 24, 72, 120, 168, 336};

    /**
     * Type t's ranking of a period of len ms, within the last len: for each post that stood in it, the
     * ms it stood first [0] and among the first ten [1]. A ranking holds the public posts of the type
     * published within the period, highest pub_numscore first, ties newest first. It changes only when
     * a post is published, leaves the period or is deleted and when a score changes, so it is worked
     * out at each of those times from the posts and the change history.
     */
    private Map<Integer, long[]> standing(String t, long len, long now, List<Change> log) {
        long from = now - len;
        List<Item> posts = items.values().stream().filter(i -> !i.cmt && !"2".equals(i.at) && ofType(i, t)).toList();
        TreeSet<Long> cuts = new TreeSet<>(List.of(from, now));
        for (Item p : posts) for (long c : new long[]{p.time, p.time + len, p.deletedAt}) if (c > from && c < now) cuts.add(c);
        for (Change c : log) if (c.time() > from && c.time() < now) cuts.add(c.time());
        Map<Integer, Integer> scores = new HashMap<>();
        Map<Integer, long[]> out = new HashMap<>();
        Comparator<Item> ranked = ranking(p -> scores.getOrDefault(p.id, 0));
        Long[] at = cuts.toArray(new Long[0]);
        for (int k = 0, next = 0; k + 1 < at.length; k++) {
            long a = at[k];
            for (; next < log.size() && log.get(next).time() <= a; next++) scores.merge(log.get(next).item(), log.get(next).delta(), Integer::sum);
            List<Item> top = posts.stream().filter(p -> p.time <= a && p.time > a - len && (p.deletedAt == 0 || p.deletedAt > a))
                    .sorted(ranked).limit(10).toList();
            for (int i = 0; i < top.size(); i++) {
                long[] m = out.computeIfAbsent(top.get(i).id, x -> new long[2]);
                if (i == 0) m[0] += at[k + 1] - a;
                m[1] += at[k + 1] - a;
            }
        }
        return out;
    }

    /** jw_rank (RankTypePO as JSON): for type0 (every type) and the post's own types, per period, the minutes it stood first (top1) and among the first ten (top10). */
    private String rank(Item it, Map<String, Map<Integer, long[]>> known, List<Change> log) {
        JsonObject types = new JsonObject();
        long now = now();
        for (String t : new LinkedHashSet<>(List.of("0", it.type1, it.type2))) {
            JsonObject periods = new JsonObject();
            for (int k = 0; k < PERIODS.length; k++) {
                long len = PERIOD_HOURS[k] * 3_600_000L;
                long[] m = known.computeIfAbsent(t + "/" + k, x -> standing(t, len, now, log)).getOrDefault(it.id, new long[2]);
                JsonObject o = new JsonObject();
                put(o, "top1", m[0] / 60_000); put(o, "top10", m[1] / 60_000);
                periods.add(PERIODS[k], o);
            }
            types.add("type" + t, periods);
        }
        return types.toString();
    }

    private long since(Req r) { return r.blank("pub_datetime") ? Long.MIN_VALUE : parseTime(r.get("pub_datetime")); }

    // ---------------------------------------------------------------- JWController

    synchronized Object getNonEmptyJWType(Req r) {
        long since = since(r);
        JsonArray out = new JsonArray();
        publicPosts().filter(i -> i.time >= since).map(i -> i.type1 + "," + i.type2).distinct().forEach(t -> {
            JsonObject o = new JsonObject();
            put(o, "jw_type1", t.split(",")[0]); put(o, "jw_type2", t.split(",")[1]);
            out.add(o);
        });
        return out;
    }
    /**
     * jw_type is a TOPIC_TAGS index: "0" (the 见闻 channel) or missing means every type. With a
     * pub_datetime the list is the type's ranking of that period (highest pub_numscore first, ties
     * newest first), else newest first; each row carries its jw_rank.
     */
    synchronized Object getJWList(Req r) {
        long since = since(r);
        String t = r.blank("jw_type") ? "0" : r.get("jw_type").trim();
        Map<Integer, Long> scores = new HashMap<>();
        Comparator<Item> ranked = ranking(i -> scores.computeIfAbsent(i.id, k -> score(i)));
        JsonArray out = postList(publicPosts().filter(i -> i.time >= since && ofType(i, t)), r, r.blank("pub_datetime") ? null : ranked);
        List<Change> log = changes.stream().sorted(Comparator.comparingLong(Change::time)).toList();
        Map<String, Map<Integer, long[]>> known = new HashMap<>();
        for (JsonElement e : out) put(e.getAsJsonObject(), "jw_rank", rank(items.get(e.getAsJsonObject().get("id").getAsInt()), known, log));
        return out;
    }
    synchronized Object getFavoriteJWList(Req r) {
        User u = user(r, "user_id");
        List<Integer> favs = marks.stream().filter(m -> m.kind.equals("fav") && m.user.equals(u.id)).map(Mark::item).toList();
        // most recently favourited first
        return postList(live().filter(i -> favs.contains(i.id)), r, Comparator.comparingInt((Item i) -> favs.indexOf(i.id)).reversed());
    }
    /** The 关注 page: every post (any jw_at) of the users the user follows. */
    synchronized Object getFocusJWListByUserId(Req r) {
        User u = user(r, "user_id");
        return postList(live().filter(i -> !i.cmt && follows(u.id, i.userId)), r, null);
    }
    synchronized Object getJWListByPos(Req r) {
        if (r.blank("pub_city")) throw new Bad(400, "缺少参数 pub_city");
        String city = r.get("pub_city").trim();
        return postList(publicPosts().filter(i -> city.equals(i.city)), r, null);
    }
    synchronized Object getCelebJWList(Req r) {
        Set<String> celebs = celebrities();
        return postList(publicPosts().filter(i -> celebs.contains(i.userId)), r, null);
    }
    /** The post of the detail page (JWPO of a post or comment, no viewer); null if unknown. */
    synchronized JsonObject detail(String id) {
        try {
            Item it = items.get(Integer.parseInt(id == null ? "" : id.trim()));
            return it == null ? null : jwpo(it, null, celebrities());
        } catch (NumberFormatException e) { return null; }
    }

    // ---------------------------------------------------------------- UserController

    synchronized Object getUserInfo(Req r) {
        User u = user(r, "user_id");
        JsonObject s = stats(u), o = new JsonObject();
        put(o, "user_id", u.id); put(o, "name_nick", u.nick); put(o, "intro", u.intro); put(o, "portrait", u.portrait);
        put(o, "sex", u.sex); put(o, "province", u.province); put(o, "city", u.city); put(o, "birthday", u.birthday);
        put(o, "logType", u.logType); put(o, "registerTime", fmt(u.registered));
        put(o, "hornor", celebrities().contains(u.id) ? "名人" : "");
        put(o, "score", s.get("score_all").getAsString());
        put(o, "rP", s.get("num_beUP").getAsLong() - s.get("num_beDown").getAsLong());
        put(o, "num_mJW_pub", s.get("num_mJW_pub").getAsString()); put(o, "num_mJW_focus", s.get("num_mJW_focus").getAsString());
        put(o, "kkNum", s.get("num_mCMT").getAsString()); put(o, "viewNum", s.get("num_beCMT").getAsString());
        put(o, "upNum", s.get("num_beUP").getAsString()); put(o, "downNum", s.get("num_beDown").getAsString());
        put(o, "favoriteNum", s.get("num_beFavorite").getAsString());
        put(o, "focusNum", count(m -> m.kind.equals("focus") && m.user.equals(u.id)));
        put(o, "fansNum", count(m -> m.kind.equals("focus") && m.extra.equals(u.id)));
        return o;
    }
    synchronized Object getUserJWList(Req r) {
        User u = user(r, "user_id");
        return postList(live().filter(i -> !i.cmt && u.id.equals(i.userId)), r, null);
    }
    synchronized Object getUserWeiboList(Req r) {
        User u = user(r, "user_id");
        return postList(live().filter(i -> i.cmt && u.id.equals(i.userId)), r, null);
    }
    /** Posts and comments the user voted on, latest vote first. */
    synchronized Object getUserUDList(Req r) {
        User u = user(r, "user_id");
        List<Integer> voted = marks.stream().filter(m -> (m.kind.equals("up") || m.kind.equals("down")) && m.user.equals(u.id)).map(Mark::item).toList();
        return postList(live().filter(i -> voted.contains(i.id)), r, Comparator.comparingInt((Item i) -> voted.indexOf(i.id)).reversed());
    }
    private JsonArray ffList(Req r, boolean focus) {
        User u = user(r, "user_id");
        List<Mark> rel = new ArrayList<>(marks.stream().filter(m -> m.kind.equals("focus") && (focus ? m.user : m.extra).equals(u.id)).toList());
        Collections.reverse(rel);
        JsonArray out = new JsonArray();
        rel.stream().skip(Math.max(0, r.num("jw_startPosition", 0))).limit(Math.max(0, r.num("jw_count", 20))).forEach(m -> {
            User f = users.get(focus ? m.extra : m.user);
            JsonObject o = new JsonObject();
            put(o, "user_id", f.id); put(o, "portrait", f.portrait); put(o, "name_nick", f.nick); put(o, "intro", f.intro);
            out.add(o);
        });
        return out;
    }
    synchronized Object getFocusList(Req r) { return ffList(r, true); }
    synchronized Object getFansList(Req r) { return ffList(r, false); }
    synchronized Object getUserStatistics(Req r) { return stats(user(r, "user_id")); }

    // ---------------------------------------------------------------- PublishController

    /** POSTS_PER_MONTH minus the user's posts to 见闻 this calendar month (deleted ones still count). */
    private int leftTimes(User u) {
        YearMonth now = YearMonth.now();
        long used = items.values().stream().filter(i -> !i.cmt && u.id.equals(i.userId) && toJw(i)
                && YearMonth.from(Instant.ofEpochMilli(i.time).atZone(ZoneId.systemDefault())).equals(now)).count();
        return (int) Math.max(0, POSTS_PER_MONTH - used);
    }
    synchronized Object getJWLeftTimes(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("jwLeftTimes", leftTimes(user(r, "user_id")));
        return o;
    }
    private void place(Item it, Req r) {
        it.country = r.get("pub_country"); it.province = r.get("pub_province"); it.city = r.get("pub_city");
        it.district = r.get("pub_district"); it.location = r.get("pub_location");
        it.longitude = r.get("pub_longitude"); it.latitude = r.get("pub_latitude");
    }
    synchronized Object insertJW(Req r) {
        User u = user(r, "user_id");
        String at = nz(r.get("jw_at")).trim();
        if (!Set.of("1", "2", "3").contains(at)) throw new Bad(400, "jw_at 应为 1、2 或 3");
        if (r.blank("jw_title") && r.blank("jw_content")) throw new Bad(400, "标题和内容不能都为空");
        List<String> types = new ArrayList<>();
        try {
            if (!r.blank("jw_type")) for (JsonElement e : JsonParser.parseString(r.get("jw_type")).getAsJsonArray()) types.add(e.getAsString());
        } catch (RuntimeException e) { throw new Bad(400, "jw_type 应为 JSON 数组"); }
        if (types.size() > 2 || types.stream().anyMatch(t -> !t.matches("[0-7]"))) throw new Bad(400, "jw_type 至多两个 0..7 的类型");
        if (toJwAt(at) && leftTimes(u) <= 0) throw new Bad(403, "本月发布见闻的次数已用完");
        Item it = new Item();
        it.id = nextItem++; it.userId = u.id; it.time = now(); it.at = at;
        it.title = r.get("jw_title"); it.content = r.get("jw_content");
        it.type1 = types.isEmpty() ? "0" : types.get(0); it.type2 = types.size() < 2 ? "0" : types.get(1);
        place(it, r); it.locationPublish = r.get("pub_location_publish");
        JsonArray names = new JsonArray();
        for (int i = 0; r.files.containsKey("jw_pic" + i); i++) {
            String name = it.id + "_" + i + ".jpg";
            pics.put(name, r.files.get("jw_pic" + i).bytes());
            names.add(name);
        }
        it.pics = names.toString();
        items.put(it.id, it);
        JsonObject o = new JsonObject();
        put(o, "id", it.id); put(o, "jw_pics", it.pics);
        return o;
    }
    private static boolean toJwAt(String at) { return at.equals("1") || at.equals("3"); }

    /**
     * Stores a comment on a post (cmt_jw_id) or a reply to a comment (cmt_cmt_id). Floor, chain ids
     * and the preview arrays are derived from the stored chain; the app's cmt_floor, cmt_cmt_ids,
     * cmt_content_12/before and pub_message are only its own copies of the same data. An attitude
     * "1"/"2" also records the commenter's up/down vote on the commented item if they have none.
     * isTrue "2" (too frequent): the same user sent the same text to the same item within 10 s.
     */
    synchronized Object publishCMT(Req r) {
        User u = user(r, "user_id");
        Item post = item(r, "cmt_jw_id");
        if (post.cmt || post.deleted) throw new Bad(404, "见闻不存在或已删除");
        Item parent = null;
        if (!r.blank("cmt_cmt_id")) {
            parent = item(r, "cmt_cmt_id");
            if (!parent.cmt || parent.jwId != post.id || parent.deleted) throw new Bad(400, "cmt_cmt_id 不是该见闻的评论或已删除");
        }
        String text = nz(r.get("cmt")).trim();
        String att = r.blank("attitude") ? "0" : r.get("attitude").trim();
        if (text.isEmpty() || !Set.of("0", "1", "2").contains(att)) return new Flag("-1");
        long now = now();
        int target = parent == null ? post.id : parent.id;
        for (Item c : items.values())
            if (c.cmt && u.id.equals(c.userId) && (c.parentId != 0 ? c.parentId : c.jwId) == target
                    && text.equals(c.content) && now - c.time < 10_000) return new Flag("2");
        Item c = new Item();
        c.id = nextItem++; c.cmt = true; c.userId = u.id; c.time = now; c.content = text; c.attitude = att;
        c.jwId = post.id;
        if (parent != null) {
            c.parentId = parent.id; c.floor = parent.floor + 1;
            List<String> ids = new ArrayList<>(parent.cmtIds == null ? List.of() : Arrays.asList(parent.cmtIds.split(",")));
            if (ids.size() >= 5) ids.remove(0);
            ids.add(String.valueOf(parent.id));
            c.cmtIds = String.join(",", ids);
        } else c.floor = 1;
        place(c, r);
        items.put(c.id, c);
        scored(post.id, 1);
        if (!att.equals("0") && vote(u.id, target) == null) {
            marks.add(new Mark(att.equals("1") ? "up" : "down", u.id, target, null, now));
            scored(target, att.equals("1") ? 2 : -1);
        }
        // messages: the commented comment's author on that comment, the post's author on the post
        JsonObject m = new JsonObject();
        put(m, "user_name", u.nick); put(m, "cmt_content", text); put(m, "pub_datetime", fmt(now));
        Map<String, Integer> notify = new LinkedHashMap<>();
        if (parent != null) notify.put(parent.userId, parent.id);
        notify.putIfAbsent(post.userId, post.id);
        notify.forEach((to, item) -> {
            if (to.equals(u.id)) return;
            Msg msg = new Msg();
            msg.to = to; msg.item = item; msg.json = m.toString(); msg.time = now;
            msgs.add(msg);
        });
        return new Flag("1");
    }

    /** Vote rule: none → set ("1"); same type again → taken back ("0"); the other type → switched ("1"). */
    synchronized Object publishAttitude(Req r) {
        User u = user(r, "user_id");
        Item it = item(r, "jw_id");
        String type = nz(r.get("attitudeType")).trim();
        if (!type.equals("1") && !type.equals("2")) return new Flag("-1");
        String kind = type.equals("1") ? "up" : "down";
        Mark old = vote(u.id, it.id);
        if (old != null) { marks.remove(old); scored(it.id, -weight(old)); }
        if (old != null && old.kind.equals(kind)) return new Flag("0");
        marks.add(new Mark(kind, u.id, it.id, null, now()));
        scored(it.id, weight(marks.get(marks.size() - 1)));
        return new Flag("1");
    }
    /** Toggles a mark; on = true sets, false removes, null flips. Answers "1" set, "0" removed. */
    private Flag toggle(String kind, Req r, Boolean on, String extra) {
        User u = user(r, "user_id");
        Item it = item(r, "jw_id");
        Mark old = find(kind, u.id, it.id);
        boolean set = on == null ? old == null : on;
        if (old != null) marks.remove(old);
        if (set) marks.add(new Mark(kind, u.id, it.id, extra, now()));
        return new Flag(set ? "1" : "0");
    }
    synchronized Object publishFavorite(Req r) {
        String p = r.get("isPublish");
        return toggle("fav", r, p == null ? null : p.trim().equals("1"), null);
    }
    synchronized Object publishRubbish(Req r) { return toggle("rubbish", r, null, null); }
    synchronized Object publishClass(Req r) { return toggle("class", r, null, r.get("class_og")); }
    /** A report cannot be taken back: a second one answers "-2". */
    synchronized Object publishReport(Req r) {
        User u = user(r, "user_id");
        Item it = item(r, "jw_id");
        if (find("report", u.id, it.id) != null) return new Flag("-2");
        marks.add(new Mark("report", u.id, it.id, r.get("reportString"), now()));
        return new Flag("1");
    }
    /** Toggles following: "1" now following, "0" no longer, "-1" for oneself. */
    synchronized Object publishFocus(Req r) {
        User u = user(r, "user_id"), f = user(r, "user_id_focus");
        if (u == f) return new Flag("-1");
        boolean was = marks.removeIf(m -> m.kind.equals("focus") && m.user.equals(u.id) && m.extra.equals(f.id));
        if (!was) marks.add(new Mark("focus", u.id, 0, f.id, now()));
        return new Flag(was ? "0" : "1");
    }
    synchronized Object publishDeleteJW(Req r) {
        User u = user(r, "user_id");
        Item it = item(r, "jw_id");
        if (!u.id.equals(it.userId)) throw new Bad(403, "只能删除自己的见闻");
        if (!it.deleted && it.cmt) scored(it.jwId, -1);
        if (!it.deleted) it.deletedAt = now();
        it.deleted = true;
        return null;
    }
    synchronized Object publishPortrait(Req r) {
        User u = user(r, "user_id");
        Upload up = r.files.get("portrait_pic");
        if (up == null || up.bytes().length == 0) throw new Bad(400, "缺少文件 portrait_pic");
        String name = up.fileName() == null ? "" : up.fileName().replaceAll(".*[/\\\\]", "");
        if (!name.matches("[A-Za-z0-9._-]+") || name.startsWith(".")) name = u.id + "_" + System.currentTimeMillis() / 1000 + ".jpg";
        portraits.put(name, up.bytes());
        u.portrait = name;
        return null;
    }
    synchronized Object updateUserInfo(Req r) {
        User u = user(r, "user_id");
        if (r.get("name_nick") != null) {
            if (r.blank("name_nick")) throw new Bad(400, "昵称不能为空");
            u.nick = r.get("name_nick").trim();
        }
        if (r.get("sex") != null) u.sex = r.get("sex");
        if (r.get("birthday") != null) u.birthday = r.get("birthday");
        if (r.get("intro") != null) u.intro = r.get("intro");
        u.infoSet = true;
        return null;
    }

    // ---------------------------------------------------------------- CMTController

    /** Comments on a post (cmt_jw_id, every floor) or direct replies to a comment (cmt_cmt_id). */
    private Stream<Item> cmtsOf(Req r) {
        if (!r.blank("cmt_cmt_id")) { Item p = item(r, "cmt_cmt_id"); return live().filter(c -> c.cmt && c.parentId == p.id); }
        Item post = item(r, "cmt_jw_id");
        return live().filter(c -> c.cmt && c.jwId == post.id);
    }
    private JsonArray cmtPage(Stream<Item> s, Req r, Comparator<Item> order) {
        Set<String> celebs = celebrities();
        JsonArray out = new JsonArray();
        s.sorted(order.thenComparing(NEWEST)).skip(Math.max(0, r.num("startPosition", 0)))
                .limit(Math.max(0, r.num("count", 20))).forEach(c -> out.add(jwpo(c, viewer(r), celebs)));
        return out;
    }
    private static final Comparator<Item> SAME = (a, b) -> 0;
    synchronized Object getTimeCMTList(Req r) { return cmtPage(cmtsOf(r), r, SAME); }
    synchronized Object getCMTMessageList(Req r) { return cmtPage(cmtsOf(r), r, SAME); }
    /** Most up-votes first. */
    synchronized Object getHotCMTList(Req r) {
        return cmtPage(cmtsOf(r), r, Comparator.comparingLong((Item c) -> -marksOn("up", c.id)));
    }
    /** Voted comments only, the smallest |up - down| first, then the most votes. */
    synchronized Object getDisputeCMTList(Req r) {
        return cmtPage(cmtsOf(r).filter(c -> marksOn("up", c.id) + marksOn("down", c.id) > 0), r,
                Comparator.comparingLong((Item c) -> Math.abs(marksOn("up", c.id) - marksOn("down", c.id)))
                        .thenComparingLong(c -> -(marksOn("up", c.id) + marksOn("down", c.id))));
    }
    synchronized Object getCelebrityCMTList(Req r) {
        Set<String> celebs = celebrities();
        return cmtPage(cmtsOf(r).filter(c -> celebs.contains(c.userId)), r, SAME);
    }
    synchronized Object getCelebrityCMTCount(Req r) {
        Set<String> celebs = celebrities();
        JsonObject o = new JsonObject();
        put(o, "count", cmtsOf(r).filter(c -> celebs.contains(c.userId)).count());
        return o;
    }
    /** The earlier comments of a reply chain above jw_id_upstair (floors 3 and up, at most 5), top first. */
    synchronized Object getMoreCMTList(Req r) {
        Item anchor = item(r, "jw_id_upstair");
        List<Item> up = ancestors(anchor).stream().filter(c -> c.floor >= 3).limit(5).collect(Collectors.toList());
        Collections.reverse(up);
        Set<String> celebs = celebrities();
        JsonArray out = new JsonArray();
        up.forEach(c -> out.add(jwpo(c, null, celebs)));
        return out;
    }

    // ---------------------------------------------------------------- SundryController

    /** Unread messages; no user (empty user_id, not logged in) has none. */
    synchronized Object getBadgeMessage(Req r) {
        JsonObject o = new JsonObject();
        if (r.blank("user_id")) { put(o, "count", 0); return o; }
        User u = user(r, "user_id");
        put(o, "count", msgs.stream().filter(m -> m.to.equals(u.id) && !m.read).count());
        return o;
    }
    /** One row per commented item (latest message first) with the latest pub_message and the unread count; the rows sent are marked read. */
    synchronized Object getMessageListByUId(Req r) {
        User u = user(r, "user_id");
        Map<Integer, List<Msg>> byItem = new LinkedHashMap<>();
        for (int i = msgs.size() - 1; i >= 0; i--) if (msgs.get(i).to.equals(u.id)) byItem.computeIfAbsent(msgs.get(i).item, k -> new ArrayList<>()).add(msgs.get(i));
        Set<String> celebs = celebrities();
        JsonArray out = new JsonArray();
        byItem.values().stream().skip(Math.max(0, r.num("jw_startPosition", 0))).limit(Math.max(0, r.num("jw_count", 20))).forEach(l -> {
            JsonObject o = jwpo(items.get(l.get(0).item), u, celebs);
            put(o, "pub_message", l.get(0).json);
            put(o, "pub_numview_new", l.stream().filter(m -> !m.read).count());
            l.forEach(m -> m.read = true);
            out.add(o);
        });
        return out;
    }
    synchronized Object getUDUserList(Req r) {
        Item it = item(r, "jw_id");
        String kind = "1".equals(nz(r.get("attitudeType")).trim()) ? "up" : "down";
        JsonArray out = new JsonArray();
        marks.stream().filter(m -> m.kind.equals(kind) && m.item == it.id).forEach(m -> {
            User v = users.get(m.user);
            JsonObject o = new JsonObject();
            put(o, "user_id", v.id); put(o, "user_name", v.nick); put(o, "user_portrait", v.portrait);
            put(o, "ud_type", kind.equals("up") ? "1" : "2"); put(o, "pub_datetime", fmt(m.time));
            out.add(o);
        });
        return out;
    }

    // ---------------------------------------------------------------- loginController

    private JsonObject loginPO(User u) {
        JsonObject o = new JsonObject();
        put(o, "id", u.id); put(o, "nickName", u.nick); put(o, "portrait", u.portrait); put(o, "sex", u.sex);
        put(o, "country", u.country); put(o, "province", u.province); put(o, "city", u.city);
        put(o, "logType", u.logType); put(o, "birthday", u.birthday); put(o, "isSetInfo", u.infoSet ? "1" : "0");
        return o;
    }
    /** Finds the user by thirdId + logType, creating it on first login. */
    synchronized Object thirdLogin(Req r) {
        if (r.blank("thirdId")) throw new Bad(400, "缺少参数 thirdId");
        String third = r.get("thirdId").trim(), type = nz(r.get("logType")).trim();
        for (User u : users.values()) if (third.equals(u.thirdId) && type.equals(u.logType)) return loginPO(u);
        User u = new User();
        u.id = String.valueOf(nextUser++); u.thirdId = third; u.logType = type; u.registered = now();
        u.nick = r.get("nickName"); u.portrait = r.get("portrait"); u.sex = r.get("sex");
        u.country = r.get("country"); u.province = r.get("province"); u.city = r.get("city");
        users.put(u.id, u);
        return loginPO(u);
    }
    /** username is a thirdId (e.g. the phone number) or a nickname; only users with a stored password can log in this way. */
    synchronized Object loginByNamePW(Req r) {
        String name = nz(r.get("username")).trim(), pw = nz(r.get("password"));
        for (User u : users.values())
            if ((name.equals(u.thirdId) || name.equals(u.nick)) && u.password != null && u.password.equals(pw)) return loginPO(u);
        throw new Bad(401, "用户名或密码错误");
    }
}
