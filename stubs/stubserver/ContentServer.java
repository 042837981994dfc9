package stubserver;

import static stubserver.StubServers.bytes;
import static stubserver.StubServers.file;
import static stubserver.StubServers.number;
import static stubserver.StubServers.params;
import static stubserver.StubServers.picture;
import static stubserver.StubServers.rows;
import static stubserver.StubServers.send;
import static stubserver.StubServers.slice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the wallpaper content services, written from SealHttpAction's calls: service.picasso.adesk.com
 * (categories, vertical images by order and by category), live.wallpaper.doupingit.com (landscape images by page) and
 * service.videowp.adesk.com (featured videos, search by name or tag). Items come from content.json; every picture and
 * video they name is a placeholder served here too (a picture of one solid colour, a blank video). The catalogue is
 * small, so an offset past its end goes round it again, as the real catalogues answer any offset the app sends.
 */
public class ContentServer implements HttpHandler {

    private static final String PICASSO = "http://service.picasso.adesk.com";
    private static final String DOUPINGIT = "http://live.wallpaper.doupingit.com";
    private static final String VIDEOWP = "https://service.videowp.adesk.com";
    private static final String CATEGORY_PATH = "/v1/vertical/category/";

    private final JSONObject data;

    public ContentServer() throws IOException, JSONException {
        data = new JSONObject(file("content.json"));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/") || path.startsWith("/media/")) {
            boolean video = path.endsWith(".mp4");
            send(exchange, 200, video ? "video/mp4" : "image/png", video ? bytes("blank.mp4") : picture(path));
            return;
        }
        try {
            Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
            String json = answer(path, query);
            if (json == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private String answer(String path, Map<String, String> query) throws JSONException {
        int skip = number(query.get("skip"), 0);
        int limit = number(query.get("limit"), 20);
        if (path.equals("/v1/vertical/category")) {
            JSONArray categories = new JSONArray();
            for (JSONObject category : slice(rows(data.getJSONArray("category")), skip, limit, false)) {
                categories.put(category(category));
            }
            return picasso(new JSONObject().put("category", categories));
        }
        if (path.equals("/v1/vertical/vertical") || path.startsWith(CATEGORY_PATH) && path.endsWith("/vertical")) {
            String categoryId = path.startsWith(CATEGORY_PATH)
                    ? path.substring(CATEGORY_PATH.length(), path.length() - "/vertical".length()) : null;
            List<JSONObject> images = new ArrayList<>();
            for (JSONObject image : rows(data.getJSONArray("vertical"))) {
                if (categoryId == null || image.getJSONArray("cid").toString().contains("\"" + categoryId + "\"")) {
                    images.add(image);
                }
            }
            String order = query.get("order");
            if (order != null) {
                String key = "new".equals(order) ? "atime" : "views";
                images.sort((a, b) -> Long.compare(b.optLong(key), a.optLong(key)));
            }
            JSONArray vertical = new JSONArray();
            for (JSONObject image : slice(images, skip, limit, true)) {
                vertical.put(image(image));
            }
            return picasso(new JSONObject().put("vertical", vertical));
        }
        if (path.equals("/live4wallpaper/categoryImage/detailNew.do")) {
            JSONArray ids = data.getJSONObject("horizontal").optJSONArray(query.get("categoryId"));
            List<String> all = new ArrayList<>();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                all.add(ids.getString(i));
            }
            int size = number(query.get("pageSize"), 100);
            JSONArray list = new JSONArray();
            for (String id : slice(all, (number(query.get("page"), 1) - 1) * size, size, true)) {
                list.put(new JSONObject().put("id", id).put("sourceUrl", DOUPINGIT + "/img/" + id + ".jpg"));
            }
            return encode(new JSONObject().put("code", "0").put("msg", "success")
                    .put("data", new JSONObject().put("list", list)).toString());
        }
        if (path.equals("/v1/videowp/featured") || path.equals("/v1/search")) {
            String key = path.equals("/v1/search") ? query.getOrDefault("key", "").toLowerCase() : "";
            List<JSONObject> videos = new ArrayList<>();
            for (JSONObject video : rows(data.getJSONArray("videowp"))) {
                if ((video.getString("name") + " " + video.getString("tag")).toLowerCase().contains(key)) {
                    videos.add(video);
                }
            }
            JSONArray res = new JSONArray();
            for (JSONObject video : slice(videos, skip, limit, true)) {
                res.put(video(video));
            }
            return new JSONObject().put("code", 0).put("msg", "")
                    .put("res", path.equals("/v1/search") ? res : new JSONObject().put("videowp", res)).toString();
        }
        return null;
    }

    private JSONObject category(JSONObject category) throws JSONException {
        String id = category.getString("id");
        int count = 0;
        for (JSONObject image : rows(data.getJSONArray("vertical"))) {
            count += image.getJSONArray("cid").toString().contains("\"" + id + "\"") ? 1 : 0;
        }
        String cover = PICASSO + "/img/" + id + ".jpg";
        JSONObject item = new JSONObject().put("id", id).put("name", category.getString("name")).put("cover", cover)
                .put("count", count).put("ename", category.getString("ename")).put("rname", category.getString("name"))
                .put("cover_temp", cover).put("rank", category.optInt("rank")).put("icover", cover).put("type", 1)
                .put("picasso_cover", cover);
        if (category.has("atime")) {
            item.put("atime", category.getLong("atime"));
        }
        return item;
    }

    private static JSONObject image(JSONObject image) throws JSONException {
        String url = PICASSO + "/img/" + image.getString("id") + ".jpg";
        JSONObject item = new JSONObject();
        for (Iterator<String> keys = image.keys(); keys.hasNext(); ) {
            String key = keys.next();
            item.put(key, image.get(key));
        }
        return item.put("img", url).put("thumb", url + "?thumb").put("preview", url + "?preview").put("wp", url)
                .put("ncos", 0).put("rank", 0).put("source_type", "vertical").put("xr", false).put("cr", false)
                .put("favs", 0).put("desc", "").put("rule", url + "?rule").put("store", "").put("url", new JSONArray());
    }

    private static JSONObject video(JSONObject video) throws JSONException {
        String base = VIDEOWP + "/media/" + video.getString("id");
        return new JSONObject().put("id", video.getString("id")).put("img", base + ".jpg").put("video", base + ".mp4")
                .put("view_video", base + "_view.mp4").put("name", video.getString("name"))
                .put("tag", video.getString("tag")).put("duration", video.getInt("duration"))
                .put("favnum", video.getInt("favnum")).put("category", video.getString("category"))
                .put("user", new JSONObject().put("name", "壁纸君"));
    }

    /** The app URL-decodes picasso and doupingit bodies: escape the two characters decoding would change. */
    private static String picasso(JSONObject res) throws JSONException {
        return encode(new JSONObject().put("msg", "success").put("res", res).toString());
    }

    private static String encode(String json) {
        return json.replace("%", "%25").replace("+", "%2B");
    }
}
