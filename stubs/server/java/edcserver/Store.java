/*
 * Replacement of the app's backend (com.sw.edc): the in-memory store of the replacement server,
 * loaded from stubs/server/seed.json. Fields and collections are public so that tests can read
 * and change the state directly; EdcServer guards every request with its own lock.
 */
package edcserver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

    /** Public prefix of stored files; the app builds domain + "/" + key + "?size=w*h". */
    public static final String DOMAIN = "http://api.service.example:3669/files";

    public static class User {
        public int userId;
        public String account = "";
        /** "edc" for e-mail accounts, else the social platform ("weixin", "sina", "qq"). */
        public String platform = "edc";
        /** lowercase hex MD5 of the plain password ("" for social accounts) */
        public String password = "";
        public String nickname = "";
        public String avatar = "";
        public int jobId;
        public String jobName = "";
        public int seniority;
        public String introduction = "";
        public long createTime;
        /** last profile change through /api/user/modify (0 = never) */
        public long modifyTime;
    }

    public static class Job {
        public int jobId;
        public String name = "";
        public String thumbnail = "";
        public String image = "";
    }

    public static class Label {
        public String id;
        public String name;
        /** system tag (listed by /api/edc/tags) or a tag a user typed in */
        public boolean sys;
    }

    public static class Banner {
        public String name = "";
        public String thumbnail = "";
        public String type = "";
        public String content = "";
        public int width;
        public int height;
        public int index;
    }

    /** A product found by the goods searches: type "bc" (Taobao open_iid) or "jd" (wareid). */
    public static class Goods {
        public String type;
        public String id;
        public String title = "";
        public String picUrl = "";
        public long price;
        public String nick = "";
    }

    /** A product tagged on a post picture. */
    public static class Product {
        public int index;
        public String type = "";
        public String name = "";
        public String thumbnail = "";
        public String url = "";
        public long price;
        public double relatedWidth;
        public double relatedHeight;
        public String hideLable = "";
    }

    /** One picture of a post. */
    public static class Detail {
        public int index;
        public String thumbnail = "";
        public String introduction = "";
        public int width;
        public int height;
        public List<Product> goods = new ArrayList<Product>();
    }

    public static class Post {
        public String id;
        public int userId;
        public List<Detail> content = new ArrayList<Detail>();
        public List<String> labelIds = new ArrayList<String>();
        public String hideLabel = "";
        /** review state shown as "isPass"; there is no review step, so posts pass at once */
        public boolean pass = true;
        public long createTime;
        public long updateTime;
    }

    /** A comment; atViewpointId/atUid are set for a reply. */
    public static class Viewpoint {
        public String id;
        public String edcId;
        public int userId;
        public String content = "";
        public String atViewpointId;
        public int atUid;
        public long createTime;
    }

    /** The like state of one user on one post; toggling flips liked and moves time. */
    public static class Like {
        public String id;
        public String edcId;
        public int userId;
        public boolean liked;
        public long time;
    }

    public static class Favorite {
        public String id;
        public String edcId;
        public int userId;
        public long time;
    }

    public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    /** session token -> userId; login/register add one, logout removes it */
    public final Map<String, Integer> sessions = new HashMap<String, Integer>();
    public final List<Job> jobs = new ArrayList<Job>();
    public final List<Label> labels = new ArrayList<Label>();
    public final List<Banner> banners = new ArrayList<Banner>();
    public final List<Goods> goods = new ArrayList<Goods>();
    public final Map<String, Post> posts = new LinkedHashMap<String, Post>();
    public final List<Viewpoint> viewpoints = new ArrayList<Viewpoint>();
    public final List<Like> likes = new ArrayList<Like>();
    public final List<Favorite> favorites = new ArrayList<Favorite>();
    /** uploaded files by key (seed files are read from filesDir when not here) */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    public final Set<String> uploadTokens = new HashSet<String>();
    public JSONObject version;

    public int nextUserId = 1;
    public int nextPostId = 1;
    public int nextViewpointId = 1;
    public int nextLikeId = 1;
    public int nextFavoriteId = 1;
    public int nextLabelId = 1;

    public final File filesDir;

    private static final SecureRandom RANDOM = new SecureRandom();

    public Store(File filesDir) {
        this.filesDir = filesDir;
    }

    // ---------------------------------------------------------------- seed

    public static Store load(File seedFile, File filesDir) throws IOException, JSONException {
        Store s = new Store(filesDir);
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        s.version = seed.optJSONObject("version");
        JSONArray a = seed.optJSONArray("jobs");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Job j = new Job();
            j.jobId = o.getInt("jobId");
            j.name = o.optString("name");
            j.thumbnail = s.imageUrl(o.optString("thumbnail"));
            j.image = s.imageUrl(o.optString("image"));
            s.jobs.add(j);
        }
        a = seed.optJSONArray("labels");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Label l = new Label();
            l.id = o.getString("id");
            l.name = o.getString("name");
            l.sys = o.optBoolean("sys", true);
            s.labels.add(l);
            s.nextLabelId = Math.max(s.nextLabelId, Integer.parseInt(l.id) + 1);
        }
        a = seed.optJSONArray("banners");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Banner b = new Banner();
            b.name = o.optString("name");
            b.thumbnail = s.imageUrl(o.optString("thumbnail"));
            int[] size = s.imageSize(o.optString("thumbnail"));
            b.width = o.optInt("width", size[0]);
            b.height = o.optInt("height", size[1]);
            b.type = o.optString("type");
            b.content = o.optString("content");
            b.index = o.optInt("index", i);
            s.banners.add(b);
        }
        a = seed.optJSONArray("goods");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Goods g = new Goods();
            g.type = o.getString("type");
            g.id = o.getString("id");
            g.title = o.optString("title");
            g.picUrl = s.imageUrl(o.optString("picUrl"));
            g.price = o.optLong("price");
            g.nick = o.optString("nick");
            s.goods.add(g);
        }
        a = seed.optJSONArray("users");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            User u = new User();
            u.userId = o.getInt("userId");
            u.account = o.optString("account");
            u.platform = o.optString("platform", "edc");
            u.password = o.optString("password");
            u.nickname = o.optString("nickname");
            u.avatar = s.imageUrl(o.optString("avatar"));
            u.jobId = o.optInt("jobId");
            u.jobName = o.optString("jobName");
            u.seniority = o.optInt("seniority");
            u.introduction = o.optString("introduction");
            u.createTime = o.optLong("createTime");
            u.modifyTime = o.optLong("modifyTime");
            s.users.put(u.userId, u);
            s.nextUserId = Math.max(s.nextUserId, u.userId + 1);
        }
        a = seed.optJSONArray("posts");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Post p = new Post();
            p.id = o.getString("id");
            p.userId = o.getInt("userId");
            p.createTime = o.optLong("createTime");
            p.updateTime = o.optLong("updateTime", p.createTime);
            p.hideLabel = o.optString("hideLabel");
            p.pass = o.optBoolean("isPass", true);
            JSONArray ls = o.optJSONArray("labels");
            for (int k = 0; ls != null && k < ls.length(); k++) {
                p.labelIds.add(ls.getString(k));
            }
            JSONArray ds = o.getJSONArray("content");
            for (int k = 0; k < ds.length(); k++) {
                JSONObject d = ds.getJSONObject(k);
                d.put("thumbnail", s.imageUrl(d.optString("thumbnail")));
                JSONArray gs = d.optJSONArray("goods");
                for (int m = 0; gs != null && m < gs.length(); m++) {
                    JSONObject g = gs.getJSONObject(m);
                    g.put("thumbnail", s.imageUrl(g.optString("thumbnail")));
                }
                p.content.add(s.readDetail(d));
            }
            s.posts.put(p.id, p);
            s.nextPostId = Math.max(s.nextPostId, Integer.parseInt(p.id) + 1);
        }
        a = seed.optJSONArray("viewpoints");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Viewpoint v = new Viewpoint();
            v.id = o.getString("id");
            v.edcId = o.getString("edcId");
            v.userId = o.getInt("userId");
            v.content = o.optString("content");
            v.atViewpointId = o.has("atViewpointId") ? o.getString("atViewpointId") : null;
            Viewpoint at = s.viewpoint(v.atViewpointId);
            v.atUid = at == null ? 0 : at.userId;
            v.createTime = o.optLong("createTime");
            s.viewpoints.add(v);
            s.nextViewpointId = Math.max(s.nextViewpointId, Integer.parseInt(v.id) + 1);
        }
        a = seed.optJSONArray("likes");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Like l = new Like();
            l.id = o.getString("id");
            l.edcId = o.getString("edcId");
            l.userId = o.getInt("userId");
            l.liked = o.optBoolean("liked", true);
            l.time = o.optLong("time");
            s.likes.add(l);
            s.nextLikeId = Math.max(s.nextLikeId, Integer.parseInt(l.id) + 1);
        }
        a = seed.optJSONArray("favorites");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Favorite f = new Favorite();
            f.id = o.getString("id");
            f.edcId = o.getString("edcId");
            f.userId = o.getInt("userId");
            f.time = o.optLong("time");
            s.favorites.add(f);
            s.nextFavoriteId = Math.max(s.nextFavoriteId, Integer.parseInt(f.id) + 1);
        }
        return s;
    }

    /** A picture of a post as the app sends it (report) or the seed holds it. */
    public Detail readDetail(JSONObject d) {
        Detail detail = new Detail();
        detail.index = d.optInt("index");
        detail.thumbnail = d.optString("thumbnail");
        detail.introduction = d.optString("introduction");
        detail.width = d.optInt("width");
        // the app sends the height under "heigh"
        detail.height = d.optInt("heigh", d.optInt("height"));
        if (detail.width == 0 || detail.height == 0) {
            int[] size = sizeOfUrl(detail.thumbnail);
            detail.width = size[0];
            detail.height = size[1];
        }
        JSONArray gs = d.optJSONArray("goods");
        for (int i = 0; gs != null && i < gs.length(); i++) {
            JSONObject g = gs.optJSONObject(i);
            if (g == null) {
                continue;
            }
            Product p = new Product();
            p.index = g.optInt("index");
            p.type = g.optString("type");
            p.name = g.optString("name");
            p.thumbnail = g.optString("thumbnail");
            p.url = g.optString("url");
            p.price = g.optLong("price");
            p.relatedWidth = g.optDouble("relatedWidth", 0);
            p.relatedHeight = g.optDouble("relatedHeight", 0);
            p.hideLable = g.optString("hideLable");
            detail.goods.add(p);
        }
        return detail;
    }

    // ---------------------------------------------------------------- files

    /** Bytes stored under key: an upload, else a file under filesDir; null if none. */
    public byte[] file(String key) {
        byte[] bytes = files.get(key);
        if (bytes != null) {
            return bytes;
        }
        try {
            File f = new File(filesDir, key).getCanonicalFile();
            if (f.getPath().startsWith(filesDir.getCanonicalPath() + File.separator) && f.isFile()) {
                return Files.readAllBytes(f.toPath());
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /** {width, height} of the image stored under key, {0, 0} if it is not a readable image. */
    public int[] imageSize(String key) {
        byte[] bytes = file(key);
        if (bytes != null) {
            try {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                if (image != null) {
                    return new int[]{image.getWidth(), image.getHeight()};
                }
            } catch (IOException e) {
                // not an image
            }
        }
        return new int[]{0, 0};
    }

    /** A seed key ("seed/x.png") -> domain + "/" + key + "?size=w*h"; full URLs and "" stay. */
    public String imageUrl(String key) {
        if (key.isEmpty() || key.startsWith("http")) {
            return key;
        }
        int[] size = imageSize(key);
        return DOMAIN + "/" + key + "?size=" + size[0] + "*" + size[1];
    }

    /** The size in a "...?size=w*h" URL, else the size of the stored file the URL points at. */
    public int[] sizeOfUrl(String url) {
        int q = url.indexOf("?size=");
        if (q >= 0) {
            String[] wh = url.substring(q + 6).split("\\*");
            try {
                return new int[]{Integer.parseInt(wh[0]), Integer.parseInt(wh[1].replaceAll("[^0-9].*", ""))};
            } catch (RuntimeException e) {
                // fall through to the file
            }
        }
        if (url.startsWith(DOMAIN + "/")) {
            String key = url.substring(DOMAIN.length() + 1);
            int end = key.indexOf('?');
            return imageSize(end < 0 ? key : key.substring(0, end));
        }
        return new int[]{0, 0};
    }

    // ---------------------------------------------------------------- lookups

    public User user(int userId) {
        return users.get(userId);
    }

    public Post post(String id) {
        return id == null ? null : posts.get(id);
    }

    public Viewpoint viewpoint(String id) {
        for (Viewpoint v : viewpoints) {
            if (v.id.equals(id)) {
                return v;
            }
        }
        return null;
    }

    public Job job(int jobId) {
        for (Job j : jobs) {
            if (j.jobId == jobId) {
                return j;
            }
        }
        return null;
    }

    public Label label(String id) {
        for (Label l : labels) {
            if (l.id.equals(id)) {
                return l;
            }
        }
        return null;
    }

    public Label labelByName(String name) {
        for (Label l : labels) {
            if (l.name.equals(name)) {
                return l;
            }
        }
        return null;
    }

    public Like like(int userId, String edcId) {
        for (Like l : likes) {
            if (l.userId == userId && l.edcId.equals(edcId)) {
                return l;
            }
        }
        return null;
    }

    public Favorite favorite(int userId, String edcId) {
        for (Favorite f : favorites) {
            if (f.userId == userId && f.edcId.equals(edcId)) {
                return f;
            }
        }
        return null;
    }

    public boolean isLiked(int userId, String edcId) {
        Like l = like(userId, edcId);
        return l != null && l.liked;
    }

    public int likeCount(String edcId) {
        int n = 0;
        for (Like l : likes) {
            if (l.liked && l.edcId.equals(edcId)) {
                n++;
            }
        }
        return n;
    }

    public int favoriteCount(String edcId) {
        int n = 0;
        for (Favorite f : favorites) {
            if (f.edcId.equals(edcId)) {
                n++;
            }
        }
        return n;
    }

    public int viewpointCount(String edcId) {
        int n = 0;
        for (Viewpoint v : viewpoints) {
            if (v.edcId.equals(edcId)) {
                n++;
            }
        }
        return n;
    }

    /** Popularity: likes + favourites + comments. */
    public int hot(String edcId) {
        return likeCount(edcId) + favoriteCount(edcId) + viewpointCount(edcId);
    }

    // ---------------------------------------------------------------- sessions

    /** Opens a session for the user and returns its token (also usable by tests). */
    public String newSession(int userId) {
        String token = randomHex(16);
        sessions.put(token, userId);
        return token;
    }

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
