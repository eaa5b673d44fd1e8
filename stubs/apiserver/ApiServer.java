// Stand-in for the app's API server, which is not to be had here: a small working replacement on
// 127.0.0.1 that keeps users, friends, photos, likes, comments and notifications in memory, loaded
// from a seed file. It answers each endpoint of utils/Constant.java with the fields that the app
// reads: "code" 1 with "result", or "code" 0 with "message". It serves the seed's photo files and
// the avatars that users send as base64.
// Start: java -cp <classes and gson> apiserver.ApiServer <seed.json> [port]
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class ApiServer implements HttpHandler {
    public static final String MSG_USER_EXISTED = "This user have been existed!";
    static final int PAGE_SIZE = 10;

    static class User {
        @SerializedName("fb_id") String fbId;
        String username;
        List<String> friends = new ArrayList<>();
        boolean registered;
        String avatar;
        transient byte[] avatarBytes;
        transient int avatarVersion;
        transient String tokenDevice;
        transient int touchedNotifications;
    }

    static class Photo {
        @SerializedName("photo_id") String photoId;
        @SerializedName("fb_id") String fbId;
        String file;
        @SerializedName("created_at") String createdAt;
        transient Set<String> likes = new HashSet<>();
    }

    static class Comment {
        String id;
        String photoId;
        String fbId;
        String content;
        Set<String> likes = new HashSet<>();
    }

    static class Notification {
        String id;
        String fbId;
        String friendId;
        String photoId;
        String content;
        String createdAt;
        boolean viewed;
    }

    static class Seed {
        List<User> users = new ArrayList<>();
        List<Photo> photos = new ArrayList<>();
    }

    private final Gson mGson = new Gson();
    private final File mSeedDir;
    private final Map<String, User> mUsers = new LinkedHashMap<>();
    private final Map<String, Photo> mPhotos = new LinkedHashMap<>();
    private final Map<String, Comment> mComments = new LinkedHashMap<>();
    private final List<Notification> mNotifications = new ArrayList<>();
    private int mNextId = 1;
    private HttpServer mServer;

    public ApiServer(File seedFile) throws IOException {
        mSeedDir = seedFile.getAbsoluteFile().getParentFile();
        Seed seed;
        try (Reader reader = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8)) {
            seed = mGson.fromJson(reader, Seed.class);
        }
        for (User user : seed.users) {
            if (user.avatar != null) {
                user.avatarBytes = Files.readAllBytes(new File(mSeedDir, user.avatar).toPath());
            }
            mUsers.put(user.fbId, user);
        }
        for (Photo photo : seed.photos) {
            if (photo.createdAt == null) {
                photo.createdAt = now();
            }
            mPhotos.put(photo.photoId, photo);
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(new File(args[0]));
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("API server stand-in on http://127.0.0.1:" + port);
    }

    /** Listens on 127.0.0.1 (port 0 takes a free one) and returns the port. */
    public int start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this);
        mServer.start();
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            Map<String, String> params = params(exchange);
            byte[] body;
            String type = "application/json; charset=utf-8";
            synchronized (this) {
                if (path.startsWith("/photo/") || path.startsWith("/avatar/")) {
                    body = image(path);
                    type = "image/*";
                } else {
                    body = mGson.toJson(api(exchange.getRequestMethod() + " " + path, params, base))
                        .getBytes(StandardCharsets.UTF_8);
                }
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> entry : mGson.fromJson(text, JsonObject.class).entrySet()) {
                params.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return params;
    }

    private byte[] image(String path) throws IOException {
        String id = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/avatar/")) {
            User user = mUsers.get(id);
            return user == null ? null : user.avatarBytes;
        }
        Photo photo = mPhotos.get(id);
        return photo == null ? null : Files.readAllBytes(new File(mSeedDir, photo.file).toPath());
    }

    private Map<String, Object> api(String route, Map<String, String> params, String base) {
        User user = mUsers.get(params.get("fb_id"));
        if (route.equals("POST /api/user/regist")) {
            if (user == null) {
                return error("This account is unknown");
            }
            if (isEmpty(params.get("access_token"))) {
                return error("The access token is missing");
            }
            if (user.registered) {
                return error(MSG_USER_EXISTED);
            }
            user.registered = true;
            return ok(userInfo(user, base));
        }
        if (user == null || !user.registered) {
            return error("This user is not registered");
        }
        switch (route) {
            case "GET /api/user/info":
                return ok(userInfo(user, base));
            case "PUT /api/user/info":
                return updateUserInfo(user, params, base);
            case "GET /api/user/album":
                return ok(albums(user, base));
            case "GET /api/user/photo/info":
                return photoInfo(user, params.get("photo_id"), base);
            case "POST /api/user/like-photo":
                return likePhoto(user, params.get("photo_id"));
            case "POST /api/user/comment":
                return comment(user, params.get("photo_id"), params.get("content"));
            case "POST /api/user/like-comment":
                return likeComment(user, params.get("comment_id"));
            case "DELETE /api/user/delete-comment":
                return deleteComment(user, params.get("comment_id"));
            case "DELETE /api/user/delete-photo":
                return deletePhoto(user, params.get("photo_id"));
            case "GET /api/user/notify":
                return ok(notifications(user, params.get("current_page"), base));
            case "POST /api/user/notify/active":
                return readNotification(user, params.get("notify_id"));
            case "POST /api/user/notify/touch":
                return touchNotifications(user);
            case "POST /api/user/token-device":
                if (isEmpty(params.get("token_device"))) {
                    return error("The device token is missing");
                }
                user.tokenDevice = params.get("token_device");
                return ok(map("token_device", user.tokenDevice));
            default:
                return error("Unknown API: " + route);
        }
    }

    private Map<String, Object> updateUserInfo(User user, Map<String, String> params, String base) {
        String profile = params.get("profile");
        if (!isEmpty(profile)) {
            try {
                user.avatarBytes = Base64.getMimeDecoder().decode(profile);
            } catch (IllegalArgumentException e) {
                return error("The profile image is not base64");
            }
            user.avatarVersion++;
        }
        if (!isEmpty(params.get("name"))) {
            user.username = params.get("name");
        }
        return ok(userInfo(user, base));
    }

    private Map<String, Object> albums(User user, String base) {
        List<Object> friends = new ArrayList<>();
        for (String friendId : user.friends) {
            User friend = mUsers.get(friendId);
            if (friend != null) {
                friends.add(map("fb_id", friend.fbId, "username", friend.username, "photos", photos(friend, base)));
            }
        }
        return map("username", user.username, "photos", map("you", photos(user, base), "friend", friends));
    }

    private List<Object> photos(User owner, String base) {
        List<Object> photos = new ArrayList<>();
        for (Photo photo : mPhotos.values()) {
            if (photo.fbId.equals(owner.fbId)) {
                photos.add(map("photo_id", photo.photoId, "link", base + "/photo/" + photo.photoId));
            }
        }
        return photos;
    }

    private Map<String, Object> photoInfo(User user, String photoId, String base) {
        Photo photo = mPhotos.get(photoId);
        if (photo == null) {
            return error("This photo does not exist");
        }
        User owner = mUsers.get(photo.fbId);
        List<Object> comments = new ArrayList<>();
        for (Comment comment : mComments.values()) {
            if (comment.photoId.equals(photoId)) {
                User author = mUsers.get(comment.fbId);
                comments.add(map("comment_id", comment.id, "content", comment.content,
                    "count_like", comment.likes.size(), "is_liked", comment.likes.contains(user.fbId) ? "1" : "0",
                    "user", map("fb_id", author.fbId, "username", author.username, "profile_url", avatarUrl(author, base))));
            }
        }
        return ok(map("photo_id", photo.photoId, "link", base + "/photo/" + photo.photoId, "fb_id", owner.fbId,
            "username", owner.username, "profile_url", avatarUrl(owner, base), "created_at", photo.createdAt,
            "is_liked", photo.likes.contains(user.fbId) ? 1 : 0, "count_like", photo.likes.size(), "comment", comments));
    }

    private Map<String, Object> likePhoto(User user, String photoId) {
        Photo photo = mPhotos.get(photoId);
        if (photo == null) {
            return error("This photo does not exist");
        }
        boolean liked = photo.likes.add(user.fbId);
        if (liked) {
            addNotification(photo, user, user.username + " liked your photo");
        } else {
            photo.likes.remove(user.fbId);
        }
        return ok(map("is_liked", liked ? 1 : 0, "count_like", photo.likes.size()));
    }

    private Map<String, Object> comment(User user, String photoId, String content) {
        Photo photo = mPhotos.get(photoId);
        if (photo == null) {
            return error("This photo does not exist");
        }
        if (isEmpty(content)) {
            return error("The comment is empty");
        }
        Comment comment = new Comment();
        comment.id = String.valueOf(mNextId++);
        comment.photoId = photoId;
        comment.fbId = user.fbId;
        comment.content = content;
        mComments.put(comment.id, comment);
        addNotification(photo, user, user.username + " commented on your photo: " + content);
        return ok(map("comment_id", comment.id));
    }

    private Map<String, Object> likeComment(User user, String commentId) {
        Comment comment = mComments.get(commentId);
        if (comment == null) {
            return error("This comment does not exist");
        }
        boolean liked = comment.likes.add(user.fbId);
        if (!liked) {
            comment.likes.remove(user.fbId);
        }
        return ok(map("is_liked", liked ? "1" : "0", "count_like", comment.likes.size()));
    }

    private Map<String, Object> deleteComment(User user, String commentId) {
        Comment comment = mComments.get(commentId);
        if (comment == null) {
            return error("This comment does not exist");
        }
        if (!comment.fbId.equals(user.fbId)) {
            return error("Only its author can delete this comment");
        }
        mComments.remove(commentId);
        return ok(map("comment_id", commentId));
    }

    private Map<String, Object> deletePhoto(User user, String photoId) {
        Photo photo = mPhotos.get(photoId);
        if (photo == null) {
            return error("This photo does not exist");
        }
        if (!photo.fbId.equals(user.fbId)) {
            return error("Only its owner can delete this photo");
        }
        mPhotos.remove(photoId);
        mComments.values().removeIf(comment -> comment.photoId.equals(photoId));
        mNotifications.removeIf(notification -> notification.photoId.equals(photoId));
        return ok(map("photo_id", photoId));
    }

    private void addNotification(Photo photo, User from, String content) {
        if (!photo.fbId.equals(from.fbId)) {
            Notification notification = new Notification();
            notification.id = String.valueOf(mNextId++);
            notification.fbId = photo.fbId;
            notification.friendId = from.fbId;
            notification.photoId = photo.photoId;
            notification.content = content;
            notification.createdAt = now();
            mNotifications.add(notification);
        }
    }

    private List<Notification> notificationsOf(User user) {
        List<Notification> list = new ArrayList<>();
        for (Notification notification : mNotifications) {
            if (notification.fbId.equals(user.fbId)) {
                list.add(0, notification);
            }
        }
        return list;
    }

    // One page of the user's notifications, newest first; a page past the end is empty.
    private Map<String, Object> notifications(User user, String page, String base) {
        List<Notification> all = notificationsOf(user);
        int from = Math.min(all.size(), Integer.parseInt(page) * PAGE_SIZE);
        List<Object> notify = new ArrayList<>();
        for (Notification n : all.subList(from, Math.min(all.size(), from + PAGE_SIZE))) {
            User friend = mUsers.get(n.friendId);
            notify.add(map("notify_id", n.id, "fb_id_friend", friend.fbId, "friend_name", friend.username,
                "profile_url_friend", avatarUrl(friend, base), "photo_id", n.photoId, "content", n.content,
                "created_at", n.createdAt, "is_viewed", n.viewed ? 1 : 0));
        }
        return map("notify", notify);
    }

    private Map<String, Object> readNotification(User user, String notifyId) {
        for (Notification notification : notificationsOf(user)) {
            if (notification.id.equals(notifyId)) {
                notification.viewed = true;
                return ok(map("notify_id", notifyId));
            }
        }
        return error("This notification does not exist");
    }

    // Touching the notification icon clears the badge: it answers how many arrived since the last touch.
    private Map<String, Object> touchNotifications(User user) {
        int count = notificationsOf(user).size();
        int badge = Math.max(0, count - user.touchedNotifications);
        user.touchedNotifications = count;
        return ok(map("badge", badge));
    }

    private Map<String, Object> userInfo(User user, String base) {
        return map("fb_id", user.fbId, "username", user.username, "profile_url", avatarUrl(user, base));
    }

    private static String avatarUrl(User user, String base) {
        return user.avatarBytes == null ? "" : base + "/avatar/" + user.fbId + "?v=" + user.avatarVersion;
    }

    private static Map<String, Object> ok(Object result) {
        return map("code", 1, "result", result);
    }

    private static Map<String, Object> error(String message) {
        return map("code", 0, "message", message);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // Server times are Japan time, as the app's AppUtils.timeToString reads them.
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return format.format(new Date());
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
