/*
 * Replacement of the app's backend (com.sw.edc): the /api/... endpoints of the replacement
 * server, computed from the Store. Every answer is a JSON object sent with HTTP 200; "code" 1000
 * means success where the app reads a code. Field names follow the app's parsers (model/,
 * model/data/, activities and fragments that parse responses themselves).
 */
package edcserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api {

    public static final int OK = 1000;
    /** not logged in / session ended */
    public static final int NOT_LOGGED_IN = 1001;
    /** missing or bad request fields */
    public static final int BAD_REQUEST = 1002;
    /** no such post/comment, or not the author */
    public static final int NOT_FOUND = 1003;
    /** wrong account or password */
    public static final int LOGIN_FAILED = 1101;
    /** account already exists (UserRegisterActivity: tips_1104) */
    public static final int ACCOUNT_EXISTS = 1104;
    /** nickname empty or used by someone else (UserEditActivity: 1105) */
    public static final int NICKNAME_ERROR = 1105;

    /** how many comments go with a post in recommend lists and on the detail page */
    static final int RECOMMEND_VIEWPOINTS = 3;
    static final int DETAIL_VIEWPOINTS = 5;
    static final int HOME_EDCS = 10;
    static final int RECOMMEND_USERS = 10;

    private final Store s;
    /** the user of the request (valid user_id + token in the edc_key header), or null */
    private final Store.User me;
    /** the session token of the request when it is valid */
    private final String token;

    Api(Store store, Store.User me, String token) {
        this.s = store;
        this.me = me;
        this.token = token;
    }

    /** seg: the path segments after "api" (decoded); body: the JSON of the form field "body". */
    JSONObject handle(List<String> seg, JSONObject body) throws JSONException {
        String a = part(seg, 0), b = part(seg, 1), c = part(seg, 2);
        if (a.equals("init") && seg.size() == 1) {
            return new JSONObject().put("version", s.version);
        }
        if (a.equals("user")) {
            if (b.equals("async") && seg.size() == 3) return userAsync(toLong(c));
            if (b.equals("login")) return login(body);
            if (b.equals("register")) return register(body);
            if (b.equals("logout")) return logout();
            if (b.equals("modify")) return modify(body);
            if (b.equals("home") && seg.size() == 2) return home(me);
            if (b.equals("profiles") && seg.size() == 3) return home(s.user(toInt(c)));
            if (b.equals("viewpoints") && seg.size() == 5) return myViewpoints(c, toInt(seg.get(3)), toInt(seg.get(4)));
            if (b.equals("likes") && seg.size() == 5) return myLikes(c, toInt(seg.get(3)), toInt(seg.get(4)));
            if (b.equals("favorites") && seg.size() == 5) {
                return favorites(c, me == null ? 0 : me.userId, toInt(seg.get(3)), toInt(seg.get(4)));
            }
            if (b.equals("posts") && seg.size() == 5) {
                return posts(c.equals("initiative") && me != null ? me.userId : 0, toInt(seg.get(3)), toInt(seg.get(4)));
            }
            if (b.equals("list") && seg.size() == 6) {
                int id = toInt(seg.get(3)), page = toInt(seg.get(4)), size = toInt(seg.get(5));
                if (c.equals("favorites")) return favorites("initiative", id, page, size);
                if (c.equals("posts")) return posts(id, page, size);
                if (c.equals("job")) return usersByJob(id, page, size);
            }
        }
        if (a.equals("home")) {
            if (b.equals("banner")) return banners();
            if (b.equals("jobs") && c.equals("all")) return jobs();
            if (b.equals("recommend") && seg.size() == 5) return recommend(toInt(c), toInt(seg.get(3)), toInt(seg.get(4)));
        }
        if (a.equals("search")) {
            if (b.equals("user") && c.equals("recommend") && seg.size() == 3) return recommendUsers();
            if (seg.size() >= 4) {
                // a '/' in the keyword splits it over several segments
                String keyword = join(seg.subList(4, seg.size()));
                if (b.equals("edc")) return searchEdcs(keyword, toInt(c), toInt(seg.get(3)));
                if (b.equals("user")) return searchUsers(keyword, toInt(c), toInt(seg.get(3)));
            }
        }
        if (a.equals("edc")) {
            if (b.equals("list") && seg.size() == 5) return edcList(c, toInt(seg.get(3)), toInt(seg.get(4)));
            if (b.equals("job") && seg.size() == 5) return edcsByJob(toInt(c), toInt(seg.get(3)), toInt(seg.get(4)));
            if (b.equals("tag") && seg.size() == 5) return edcsByLabel(c, toInt(seg.get(3)), toInt(seg.get(4)));
            if (b.equals("get") && seg.size() == 3) return edc(c);
            if (b.equals("like")) return like(body);
            if (b.equals("favorite")) return favorite(body);
            if (b.equals("viewpoint") && c.equals("list") && seg.size() == 6) {
                return viewpointList(seg.get(3), toInt(seg.get(4)), toInt(seg.get(5)));
            }
            if (b.equals("viewpoint") && seg.size() == 2) return postViewpoint(body);
            if (b.equals("report")) return report(body);
            if (b.equals("tags") && seg.size() == 4) return tags(toInt(c), toInt(seg.get(3)));
        }
        if (a.equals("goods") && seg.size() == 4 && (b.equals("bc") || b.equals("jd"))) {
            return goods(b, toInt(c), toInt(seg.get(3)), body.optString("keyword"));
        }
        if (a.equals("qiniu") && b.equals("token")) {
            String uptoken = Store.randomHex(16);
            s.uploadTokens.add(uptoken);
            return new JSONObject().put("uptoken", uptoken).put("domain", Store.DOMAIN);
        }
        return null;
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject userAsync(long since) throws JSONException {
        long now = System.currentTimeMillis();
        JSONObject r = new JSONObject();
        JSONArray likes = new JSONArray();
        if (me == null) {
            // an ended session: an empty user with isModify makes the app log out
            return r.put("user", new JSONObject()).put("likes", likes).put("isModify", true).put("serverTime", now);
        }
        for (Store.Like l : s.likes) {
            if (l.userId == me.userId && l.time > since) {
                likes.put(new JSONObject().put("id", l.edcId).put("type", l.liked ? "like" : "cancel"));
            }
        }
        return r.put("user", user(me)).put("likes", likes).put("isModify", me.modifyTime > since).put("serverTime", now);
    }

    private JSONObject login(JSONObject body) throws JSONException {
        String account = body.optString("account").trim();
        String platform = body.optString("platform");
        if (account.isEmpty()) {
            return code(LOGIN_FAILED);
        }
        Store.User u = null;
        for (Store.User x : s.users.values()) {
            if (x.account.equalsIgnoreCase(account) && x.platform.equals(platform.isEmpty() ? "edc" : platform)) {
                u = x;
            }
        }
        if (platform.isEmpty() || platform.equals("edc")) {
            if (u == null || !u.password.equalsIgnoreCase(body.optString("password"))) {
                return code(LOGIN_FAILED);
            }
        } else if (u == null) {
            // first sign-in through a social platform creates the account
            u = newUser(account, platform, "");
        }
        return code(OK).put("token", s.newSession(u.userId)).put("isModify", incomplete(u)).put("user", user(u));
    }

    private JSONObject register(JSONObject body) throws JSONException {
        String account = body.optString("account").trim();
        String password = body.optString("password");
        if (account.isEmpty() || password.isEmpty()) {
            return code(BAD_REQUEST);
        }
        for (Store.User x : s.users.values()) {
            if (x.account.equalsIgnoreCase(account) && x.platform.equals("edc")) {
                return code(ACCOUNT_EXISTS);
            }
        }
        Store.User u = newUser(account, "edc", password.toLowerCase(Locale.ROOT));
        return code(OK).put("token", s.newSession(u.userId)).put("isModify", true).put("user", user(u));
    }

    private Store.User newUser(String account, String platform, String password) {
        Store.User u = new Store.User();
        u.userId = s.nextUserId++;
        u.account = account;
        u.platform = platform;
        u.password = password;
        u.createTime = System.currentTimeMillis();
        s.users.put(u.userId, u);
        return u;
    }

    private JSONObject logout() throws JSONException {
        // the session ends either way, so logging out always succeeds
        if (token != null) {
            s.sessions.remove(token);
        }
        return code(OK);
    }

    private JSONObject modify(JSONObject body) throws JSONException {
        if (me == null) {
            return code(NOT_LOGGED_IN);
        }
        String nickname = body.optString("nickname").trim();
        if (nickname.isEmpty() || nickname.equals("null")) {
            return code(NICKNAME_ERROR);
        }
        for (Store.User x : s.users.values()) {
            if (x != me && x.nickname.equals(nickname)) {
                return code(NICKNAME_ERROR);
            }
        }
        String jobName = body.optString("jobName").trim();
        Store.Job job = body.has("jobId") ? s.job(body.optInt("jobId")) : null;
        if (job == null) {
            // a job typed in by the user (no jobId sent): match it by name, else it counts as the
            // last entry of the job list ("other")
            for (Store.Job j : s.jobs) {
                if (j.name.equals(jobName)) {
                    job = j;
                }
            }
            if (job == null && !jobName.isEmpty() && !s.jobs.isEmpty()) {
                job = s.jobs.get(s.jobs.size() - 1);
            }
        }
        me.nickname = nickname;
        if (job != null) {
            me.jobId = job.jobId;
            me.jobName = jobName.isEmpty() ? job.name : jobName;
        }
        if (body.has("avator")) {
            me.avatar = body.optString("avator");
        }
        if (body.has("seniority")) {
            me.seniority = body.optInt("seniority");
        }
        if (body.has("introduction")) {
            me.introduction = body.optString("introduction");
        }
        me.modifyTime = System.currentTimeMillis();
        return code(OK).put("user", user(me));
    }

    private static boolean incomplete(Store.User u) {
        return u.nickname.isEmpty() || u.jobName.isEmpty();
    }

    private JSONObject home(Store.User u) throws JSONException {
        if (u == null) {
            return code(me == null ? NOT_LOGGED_IN : NOT_FOUND);
        }
        List<Store.Post> posts = postsOf(u.userId);
        List<Store.Post> favorites = new ArrayList<Store.Post>();
        for (Store.Favorite f : favoritesNewestFirst()) {
            if (f.userId == u.userId && s.post(f.edcId) != null) {
                favorites.add(s.post(f.edcId));
            }
        }
        return new JSONObject().put("user", user(u))
                .put("posts", new JSONObject().put("count", posts.size()).put("edcs", thumbs(posts)))
                .put("favorites", new JSONObject().put("count", favorites.size()).put("edcs", thumbs(favorites)));
    }

    private JSONArray thumbs(List<Store.Post> posts) throws JSONException {
        JSONArray a = new JSONArray();
        for (Store.Post p : posts.subList(0, Math.min(HOME_EDCS, posts.size()))) {
            a.put(new JSONObject().put("id", p.id).put("thumbnail", thumbnail(p)).put("isPass", p.pass));
        }
        return a;
    }

    // ---------------------------------------------------------------- my lists

    private JSONObject myViewpoints(String type, int page, int size) throws JSONException {
        List<Store.Viewpoint> list = new ArrayList<Store.Viewpoint>();
        if (me != null) {
            for (Store.Viewpoint v : viewpointsNewestFirst()) {
                Store.Post p = s.post(v.edcId);
                boolean mine = v.userId == me.userId;
                boolean toMe = !mine && ((p != null && p.userId == me.userId) || v.atUid == me.userId);
                if (type.equals("initiative") ? mine : type.equals("passive") && toMe) {
                    list.add(v);
                }
            }
        }
        JSONArray a = new JSONArray();
        for (Store.Viewpoint v : page(list, page, size)) {
            a.put(viewpoint(v));
        }
        return new JSONObject().put("viewpoints", a);
    }

    private JSONObject myLikes(String type, int page, int size) throws JSONException {
        List<Store.Like> list = new ArrayList<Store.Like>();
        if (me != null) {
            List<Store.Like> likes = new ArrayList<Store.Like>(s.likes);
            Collections.sort(likes, new Comparator<Store.Like>() {
                public int compare(Store.Like x, Store.Like y) {
                    return Long.compare(y.time, x.time);
                }
            });
            for (Store.Like l : likes) {
                Store.Post p = s.post(l.edcId);
                if (l.liked && p != null && (type.equals("initiative") ? l.userId == me.userId
                        : type.equals("passive") && p.userId == me.userId && l.userId != me.userId)) {
                    list.add(l);
                }
            }
        }
        JSONArray a = new JSONArray();
        for (Store.Like l : page(list, page, size)) {
            a.put(record(l.id, l.userId, l.edcId, l.time));
        }
        return new JSONObject().put("likes", a);
    }

    /** favourites made by userId ("initiative") or made by others on userId's posts ("passive") */
    private JSONObject favorites(String type, int userId, int page, int size) throws JSONException {
        List<Store.Favorite> list = new ArrayList<Store.Favorite>();
        for (Store.Favorite f : favoritesNewestFirst()) {
            Store.Post p = s.post(f.edcId);
            if (p != null && (type.equals("initiative") ? f.userId == userId
                    : type.equals("passive") && p.userId == userId && f.userId != userId)) {
                list.add(f);
            }
        }
        JSONArray a = new JSONArray();
        for (Store.Favorite f : page(list, page, size)) {
            a.put(record(f.id, f.userId, f.edcId, f.time));
        }
        return new JSONObject().put("favorites", a);
    }

    /** a like or favourite item (model/data/Like, Favorite) */
    private JSONObject record(String id, int userId, String edcId, long time) throws JSONException {
        Store.Post p = s.post(edcId);
        JSONObject content = new JSONObject().put("edcId", p.id).put("thumbnail", thumbnail(p))
                .put("introduction", introduction(p)).put("userID", p.userId)
                .put("user", user(s.user(p.userId))).put("createTime", p.createTime);
        return new JSONObject().put("id", id).put("userId", userId).put("user", user(s.user(userId)))
                .put("contentId", edcId).put("content", content).put("time", time);
    }

    private JSONObject posts(int userId, int page, int size) throws JSONException {
        JSONArray a = new JSONArray();
        for (Store.Post p : page(postsOf(userId), page, size)) {
            a.put(new JSONObject().put("id", p.id).put("userId", p.userId).put("user", user(s.user(p.userId)))
                    .put("thumbnail", thumbnail(p)).put("introduction", introduction(p))
                    .put("likeCount", s.likeCount(p.id)).put("isPass", p.pass).put("createTime", p.createTime));
        }
        return new JSONObject().put("posts", a);
    }

    private JSONObject usersByJob(int jobId, int page, int size) throws JSONException {
        List<Store.User> list = new ArrayList<Store.User>();
        for (Store.User u : s.users.values()) {
            if (!incomplete(u) && (jobId == 0 || u.jobId == jobId)) {
                list.add(u);
            }
        }
        JSONArray a = new JSONArray();
        for (Store.User u : page(list, page, size)) {
            a.put(user(u));
        }
        return new JSONObject().put("users", a);
    }

    // ---------------------------------------------------------------- home / discover

    private JSONObject banners() throws JSONException {
        JSONArray a = new JSONArray();
        for (Store.Banner b : s.banners) {
            a.put(new JSONObject().put("name", b.name).put("thumbnail", b.thumbnail).put("type", b.type)
                    .put("content", b.content).put("width", b.width).put("height", b.height)
                    .put("ratio", b.height == 0 ? 0 : (double) b.width / b.height).put("index", b.index));
        }
        return new JSONObject().put("banners", a);
    }

    private JSONObject jobs() throws JSONException {
        JSONArray a = new JSONArray();
        for (Store.Job j : s.jobs) {
            a.put(new JSONObject().put("jobId", j.jobId).put("name", j.name).put("thumbnail", j.thumbnail)
                    .put("image", j.image));
        }
        return new JSONObject().put("jobs", a);
    }

    /** posts by authors of the job (0 = all), hottest first, with their latest comments */
    private JSONObject recommend(int jobId, int page, int size) throws JSONException {
        JSONArray a = new JSONArray();
        for (Store.Post p : page(sorted(byJob(jobId), true), page, size)) {
            JSONArray vps = new JSONArray();
            List<Store.Viewpoint> vs = viewpointsOf(p.id);
            for (Store.Viewpoint v : vs.subList(0, Math.min(RECOMMEND_VIEWPOINTS, vs.size()))) {
                vps.put(viewpoint(v));
            }
            a.put(new JSONObject().put("edcId", p.id).put("userId", p.userId).put("thumbnail", thumbnail(p))
                    .put("introduction", introduction(p)).put("hot", s.hot(p.id))
                    .put("likeCount", s.likeCount(p.id)).put("viewpointCount", vs.size())
                    .put("viewpoints", vps).put("user", user(s.user(p.userId))));
        }
        return new JSONObject().put("recommends", a);
    }

    /** users with a full profile, most liked first (likes on their posts), not the asking user */
    private JSONObject recommendUsers() throws JSONException {
        List<Store.User> list = new ArrayList<Store.User>();
        for (Store.User u : s.users.values()) {
            if (!incomplete(u) && (me == null || u.userId != me.userId)) {
                list.add(u);
            }
        }
        Collections.sort(list, new Comparator<Store.User>() {
            public int compare(Store.User x, Store.User y) {
                int c = Integer.compare(likesReceived(y.userId), likesReceived(x.userId));
                return c != 0 ? c : Integer.compare(x.userId, y.userId);
            }
        });
        JSONArray a = new JSONArray();
        for (Store.User u : list.subList(0, Math.min(RECOMMEND_USERS, list.size()))) {
            String content = u.introduction;
            List<Store.Post> posts = postsOf(u.userId);
            if (content.isEmpty() && !posts.isEmpty()) {
                content = introduction(posts.get(0));
            }
            a.put(new JSONObject().put("userId", u.userId).put("avator", u.avatar).put("nickname", u.nickname)
                    .put("jobId", u.jobId).put("jobName", u.jobName).put("content", content)
                    .put("seniority", String.valueOf(u.seniority)));
        }
        return new JSONObject().put("recommends", a);
    }

    private int likesReceived(int userId) {
        int n = 0;
        for (Store.Post p : postsOf(userId)) {
            n += s.likeCount(p.id);
        }
        return n;
    }

    private JSONObject edcList(String type, int page, int size) throws JSONException {
        List<Store.Post> list = new ArrayList<Store.Post>();
        if (type.equals("hot") || type.equals("new")) {
            list = sorted(new ArrayList<Store.Post>(s.posts.values()), type.equals("hot"));
        }
        return new JSONObject().put("edcs", summaries(page(list, page, size)));
    }

    private JSONObject edcsByJob(int jobId, int page, int size) throws JSONException {
        return new JSONObject().put("edcs", summaries(page(sorted(byJob(jobId), false), page, size)));
    }

    private JSONObject edcsByLabel(String labelId, int page, int size) throws JSONException {
        List<Store.Post> list = new ArrayList<Store.Post>();
        for (Store.Post p : s.posts.values()) {
            if (p.labelIds.contains(labelId)) {
                list.add(p);
            }
        }
        return new JSONObject().put("edcs", summaries(page(sorted(list, false), page, size)));
    }

    // ---------------------------------------------------------------- search

    /** posts whose picture texts, tags, products or hidden goods keywords hold the keyword */
    private JSONObject searchEdcs(String keyword, int page, int size) throws JSONException {
        List<Store.Post> list = new ArrayList<Store.Post>();
        for (Store.Post p : s.posts.values()) {
            StringBuilder text = new StringBuilder(p.hideLabel);
            for (Store.Detail d : p.content) {
                text.append('\n').append(d.introduction);
                for (Store.Product g : d.goods) {
                    text.append('\n').append(g.name).append('\n').append(g.hideLable);
                }
            }
            for (String id : p.labelIds) {
                Store.Label l = s.label(id);
                if (l != null) {
                    text.append('\n').append(l.name);
                }
            }
            if (matches(text.toString(), keyword)) {
                list.add(p);
            }
        }
        return new JSONObject().put("results", summaries(page(sorted(list, true), page, size)));
    }

    /** users whose nickname or job holds the keyword */
    private JSONObject searchUsers(String keyword, int page, int size) throws JSONException {
        List<Store.User> list = new ArrayList<Store.User>();
        for (Store.User u : s.users.values()) {
            if (!incomplete(u) && matches(u.nickname + "\n" + u.jobName, keyword)) {
                list.add(u);
            }
        }
        JSONArray a = new JSONArray();
        for (Store.User u : page(list, page, size)) {
            a.put(user(u));
        }
        return new JSONObject().put("results", a);
    }

    /** product search of one platform; pages start at 1 here (GoodsFragment) */
    private JSONObject goods(String type, int page, int size, String keyword) throws JSONException {
        List<Store.Goods> list = new ArrayList<Store.Goods>();
        for (Store.Goods g : s.goods) {
            if (g.type.equals(type) && matches(g.title, keyword)) {
                list.add(g);
            }
        }
        JSONArray a = new JSONArray();
        for (Store.Goods g : page(list, page - 1, size)) {
            JSONObject o = new JSONObject();
            if (type.equals("bc")) {
                o.put("nick", g.nick).put("open_iid", g.id);
            } else {
                o.put("wareid", g.id);
            }
            a.put(o.put("pic_url", g.picUrl).put("price", g.price).put("title", g.title));
        }
        return new JSONObject().put(type.equals("bc") ? "aitaobao_item" : "jd_item", a);
    }

    // ---------------------------------------------------------------- posts

    private JSONObject edc(String id) throws JSONException {
        Store.Post p = s.post(id);
        if (p == null) {
            return code(NOT_FOUND);
        }
        JSONArray content = new JSONArray();
        for (Store.Detail d : details(p)) {
            JSONArray goods = new JSONArray();
            for (Store.Product g : d.goods) {
                goods.put(new JSONObject().put("index", g.index).put("type", g.type).put("name", g.name)
                        .put("thumbnail", g.thumbnail).put("url", g.url).put("price", g.price)
                        .put("relatedWidth", g.relatedWidth).put("relatedHeight", g.relatedHeight)
                        .put("hideLable", g.hideLable));
            }
            content.put(new JSONObject().put("index", d.index).put("thumbnail", d.thumbnail)
                    .put("introduction", d.introduction).put("width", d.width).put("height", d.height)
                    .put("goods", goods));
        }
        JSONArray labels = new JSONArray();
        for (String labelId : p.labelIds) {
            Store.Label l = s.label(labelId);
            if (l != null) {
                labels.put(new JSONObject().put("id", l.id).put("name", l.name));
            }
        }
        JSONObject edc = new JSONObject().put("id", p.id).put("userId", p.userId).put("user", user(s.user(p.userId)))
                .put("content", content).put("label", labels)
                .put("viewpointCount", s.viewpointCount(p.id)).put("hot", s.hot(p.id))
                .put("likeCount", s.likeCount(p.id)).put("hideLabel", p.hideLabel)
                .put("createTime", p.createTime);
        JSONArray vps = new JSONArray();
        List<Store.Viewpoint> vs = viewpointsOf(p.id);
        for (Store.Viewpoint v : vs.subList(0, Math.min(DETAIL_VIEWPOINTS, vs.size()))) {
            vps.put(viewpoint(v));
        }
        return new JSONObject().put("edc", edc).put("viewpoints", vps)
                .put("isFavorite", me != null && s.favorite(me.userId, p.id) != null);
    }

    /** toggles the like of the current user: {"attitude": liked now} */
    private JSONObject like(JSONObject body) throws JSONException {
        Store.Post p = s.post(body.optString("edcId"));
        if (me == null || p == null) {
            return code(me == null ? NOT_LOGGED_IN : NOT_FOUND).put("attitude", false);
        }
        Store.Like l = s.like(me.userId, p.id);
        if (l == null) {
            l = new Store.Like();
            l.id = String.valueOf(s.nextLikeId++);
            l.userId = me.userId;
            l.edcId = p.id;
            s.likes.add(l);
        }
        l.liked = !l.liked;
        l.time = System.currentTimeMillis();
        return code(OK).put("attitude", l.liked);
    }

    /** toggles the favourite of the current user: {"isFavorite": favourite now} */
    private JSONObject favorite(JSONObject body) throws JSONException {
        Store.Post p = s.post(body.optString("edcId"));
        if (me == null || p == null) {
            return code(me == null ? NOT_LOGGED_IN : NOT_FOUND).put("isFavorite", false);
        }
        Store.Favorite f = s.favorite(me.userId, p.id);
        if (f != null) {
            s.favorites.remove(f);
            return code(OK).put("isFavorite", false);
        }
        f = new Store.Favorite();
        f.id = String.valueOf(s.nextFavoriteId++);
        f.userId = me.userId;
        f.edcId = p.id;
        f.time = System.currentTimeMillis();
        s.favorites.add(f);
        return code(OK).put("isFavorite", true);
    }

    private JSONObject viewpointList(String edcId, int page, int size) throws JSONException {
        JSONArray a = new JSONArray();
        for (Store.Viewpoint v : page(viewpointsOf(edcId), page, size)) {
            a.put(viewpoint(v));
        }
        return new JSONObject().put("viewpoints", a);
    }

    /** a comment, or a reply when atViewpointId names a comment: {"id": new id} */
    private JSONObject postViewpoint(JSONObject body) throws JSONException {
        if (me == null) {
            return code(NOT_LOGGED_IN);
        }
        Store.Post p = s.post(body.optString("edcId"));
        String content = body.optString("content").trim();
        if (p == null) {
            return code(NOT_FOUND);
        }
        if (content.isEmpty()) {
            return code(BAD_REQUEST);
        }
        Store.Viewpoint at = body.has("atViewpointId") ? s.viewpoint(body.optString("atViewpointId")) : null;
        Store.Viewpoint v = new Store.Viewpoint();
        v.id = String.valueOf(s.nextViewpointId++);
        v.edcId = p.id;
        v.userId = me.userId;
        v.content = content;
        v.atViewpointId = at == null ? null : at.id;
        v.atUid = at == null ? 0 : at.userId;
        v.createTime = System.currentTimeMillis();
        s.viewpoints.add(v);
        return code(OK).put("id", v.id);
    }

    /** publishes a post, or saves the author's edit when "id" is sent */
    private JSONObject report(JSONObject body) throws JSONException {
        if (me == null) {
            return code(NOT_LOGGED_IN);
        }
        JSONArray content = body.optJSONArray("content");
        if (content == null || content.length() == 0) {
            return code(BAD_REQUEST);
        }
        Store.Post p;
        String id = body.optString("id");
        long now = System.currentTimeMillis();
        if (!id.isEmpty()) {
            p = s.post(id);
            if (p == null || p.userId != me.userId) {
                return code(NOT_FOUND);
            }
        } else {
            p = new Store.Post();
            p.id = String.valueOf(s.nextPostId++);
            p.userId = me.userId;
            p.createTime = now;
        }
        List<Store.Detail> details = new ArrayList<Store.Detail>();
        for (int i = 0; i < content.length(); i++) {
            JSONObject d = content.optJSONObject(i);
            if (d != null) {
                details.add(s.readDetail(d));
            }
        }
        List<String> labelIds = new ArrayList<String>();
        JSONObject label = body.optJSONObject("label");
        if (label != null) {
            addLabels(labelIds, label.optJSONArray("sys"), true);
            addLabels(labelIds, label.optJSONArray("user"), false);
        }
        p.content = details;
        p.labelIds = labelIds;
        p.hideLabel = body.optString("hideLabel");
        p.updateTime = now;
        s.posts.put(p.id, p);
        return code(OK).put("id", p.id);
    }

    /** system tags by id (else by name); typed-in tags by name, new names become user tags */
    private void addLabels(List<String> ids, JSONArray a, boolean sys) {
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            String name = o == null ? "" : o.optString("name").trim();
            Store.Label l = sys && o != null ? s.label(o.optString("id")) : null;
            if (l == null && !name.isEmpty()) {
                l = s.labelByName(name);
                if (l == null) {
                    l = new Store.Label();
                    l.id = String.valueOf(s.nextLabelId++);
                    l.name = name;
                    l.sys = false;
                    s.labels.add(l);
                }
            }
            if (l != null && !ids.contains(l.id)) {
                ids.add(l.id);
            }
        }
    }

    private JSONObject tags(int page, int size) throws JSONException {
        List<Store.Label> list = new ArrayList<Store.Label>();
        for (Store.Label l : s.labels) {
            if (l.sys) {
                list.add(l);
            }
        }
        JSONArray a = new JSONArray();
        for (Store.Label l : page(list, page, size)) {
            a.put(new JSONObject().put("id", l.id).put("name", l.name));
        }
        return new JSONObject().put("tags", a);
    }

    // ---------------------------------------------------------------- shapes

    private JSONObject user(Store.User u) throws JSONException {
        if (u == null) {
            return new JSONObject();
        }
        return new JSONObject().put("userId", u.userId).put("nickname", u.nickname).put("avator", u.avatar)
                .put("jobId", u.jobId).put("jobName", u.jobName).put("seniority", u.seniority);
    }

    private JSONArray summaries(List<Store.Post> posts) throws JSONException {
        JSONArray a = new JSONArray();
        for (Store.Post p : posts) {
            a.put(new JSONObject().put("id", p.id).put("userId", p.userId).put("thumbnail", thumbnail(p))
                    .put("introduction", introduction(p)).put("likeCount", s.likeCount(p.id))
                    .put("hot", s.hot(p.id)).put("createTime", p.createTime).put("user", user(s.user(p.userId))));
        }
        return a;
    }

    private JSONObject viewpoint(Store.Viewpoint v) throws JSONException {
        JSONObject o = new JSONObject().put("id", v.id).put("edcId", v.edcId);
        Store.Post p = s.post(v.edcId);
        if (p != null) {
            o.put("edc", new JSONObject().put("userId", p.userId).put("thumbnail", thumbnail(p))
                    .put("introduction", introduction(p)).put("createTime", p.createTime)
                    .put("user", user(s.user(p.userId))));
        }
        o.put("userId", v.userId).put("user", user(s.user(v.userId))).put("content", v.content).put("atUid", v.atUid);
        if (v.atUid != 0) {
            o.put("atUser", user(s.user(v.atUid)));
        }
        return o.put("createTime", v.createTime);
    }

    // ---------------------------------------------------------------- helpers

    private List<Store.Detail> details(Store.Post p) {
        List<Store.Detail> list = new ArrayList<Store.Detail>(p.content);
        Collections.sort(list, new Comparator<Store.Detail>() {
            public int compare(Store.Detail x, Store.Detail y) {
                return Integer.compare(x.index, y.index);
            }
        });
        return list;
    }

    /** the first picture stands for the post */
    private String thumbnail(Store.Post p) {
        List<Store.Detail> d = details(p);
        return d.isEmpty() ? "" : d.get(0).thumbnail;
    }

    private String introduction(Store.Post p) {
        for (Store.Detail d : details(p)) {
            if (!d.introduction.isEmpty()) {
                return d.introduction;
            }
        }
        return "";
    }

    /** hot: hottest first; else newest first (ties newest first, then highest id) */
    private List<Store.Post> sorted(List<Store.Post> list, final boolean hot) {
        Collections.sort(list, new Comparator<Store.Post>() {
            public int compare(Store.Post x, Store.Post y) {
                int c = hot ? Integer.compare(s.hot(y.id), s.hot(x.id)) : 0;
                if (c == 0) {
                    c = Long.compare(y.createTime, x.createTime);
                }
                return c != 0 ? c : Integer.compare(toInt(y.id), toInt(x.id));
            }
        });
        return list;
    }

    private List<Store.Post> byJob(int jobId) {
        List<Store.Post> list = new ArrayList<Store.Post>();
        for (Store.Post p : s.posts.values()) {
            Store.User u = s.user(p.userId);
            if (jobId == 0 || (u != null && u.jobId == jobId)) {
                list.add(p);
            }
        }
        return list;
    }

    private List<Store.Post> postsOf(int userId) {
        List<Store.Post> list = new ArrayList<Store.Post>();
        for (Store.Post p : s.posts.values()) {
            if (p.userId == userId) {
                list.add(p);
            }
        }
        return sorted(list, false);
    }

    private List<Store.Viewpoint> viewpointsNewestFirst() {
        List<Store.Viewpoint> list = new ArrayList<Store.Viewpoint>(s.viewpoints);
        Collections.sort(list, new Comparator<Store.Viewpoint>() {
            public int compare(Store.Viewpoint x, Store.Viewpoint y) {
                int c = Long.compare(y.createTime, x.createTime);
                return c != 0 ? c : Integer.compare(toInt(y.id), toInt(x.id));
            }
        });
        return list;
    }

    private List<Store.Viewpoint> viewpointsOf(String edcId) {
        List<Store.Viewpoint> list = new ArrayList<Store.Viewpoint>();
        for (Store.Viewpoint v : viewpointsNewestFirst()) {
            if (v.edcId.equals(edcId)) {
                list.add(v);
            }
        }
        return list;
    }

    private List<Store.Favorite> favoritesNewestFirst() {
        List<Store.Favorite> list = new ArrayList<Store.Favorite>(s.favorites);
        Collections.sort(list, new Comparator<Store.Favorite>() {
            public int compare(Store.Favorite x, Store.Favorite y) {
                return Long.compare(y.time, x.time);
            }
        });
        return list;
    }

    /** every blank-separated word of the keyword occurs in the text (ignoring case); "" matches all */
    static boolean matches(String text, String keyword) {
        String t = text.toLowerCase(Locale.ROOT);
        for (String word : keyword.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!t.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** page index from 0 */
    static <T> List<T> page(List<T> list, int page, int size) {
        int from = page * size;
        if (page < 0 || size <= 0 || from >= list.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static JSONObject code(int code) throws JSONException {
        return new JSONObject().put("code", code);
    }

    private static String part(List<String> seg, int i) {
        return i < seg.size() ? seg.get(i) : "";
    }

    private static String join(List<String> seg) {
        StringBuilder sb = new StringBuilder();
        for (String x : seg) {
            sb.append(sb.length() == 0 ? "" : "/").append(x);
        }
        return sb.toString();
    }

    static int toInt(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long toLong(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
