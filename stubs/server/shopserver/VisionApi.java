/*
 * Part of the stand-in for the app's servers (see ShopServer): Google Cloud Vision's
 * "v1/images:annotate" for the picture search, which can't be had. No image recognition is
 * rebuilt: the labels are those of one product of the catalogue, picked from the bytes of the
 * image sent (the same picture always gets the same labels) - its category, the category above
 * it, its brand and its first colour - with falling scores, at most the maxResults asked for.
 * The answer has Vision's own shape (not the shop's envelope).
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static shopserver.ShopServer.Req;
import static shopserver.ShopServer.map;

class VisionApi {

    private final ShopServer server;
    private final Catalog catalog;

    VisionApi(ShopServer server) {
        this.server = server;
        this.catalog = server.catalog;
    }

    void register() {
        server.route(this::annotate, "v1/images:annotate");
    }

    private Object annotate(Req r) {
        if (r.json == null || !r.json.isJsonObject() || !r.json.getAsJsonObject().has("requests")) {
            String error = "{\"error\":{\"code\":400,\"message\":\"Invalid JSON payload received.\",\"status\":\"INVALID_ARGUMENT\"}}";
            return new ShopServer.Raw(400, "application/json; charset=UTF-8", error.getBytes(StandardCharsets.UTF_8));
        }
        List<Object> responses = new ArrayList<>();
        for (JsonElement e : r.json.getAsJsonObject().getAsJsonArray("requests")) {
            JsonObject request = ShopServer.obj(e);
            String content = ShopServer.obj(request.get("image")).has("content")
                    ? request.getAsJsonObject("image").get("content").getAsString() : "";
            byte[] image = Base64.getMimeDecoder().decode(content.replace('-', '+').replace('_', '/'));
            int max = 10;
            if (request.has("features")) {
                for (JsonElement f : request.getAsJsonArray("features")) {
                    if ("LABEL_DETECTION".equals(ShopServer.obj(f).get("type").getAsString()) && ShopServer.obj(f).has("maxResults")) {
                        max = ShopServer.obj(f).get("maxResults").getAsInt();
                    }
                }
            }
            List<Map<String, Object>> labels = new ArrayList<>();
            if (image.length > 0) {
                List<Catalog.Product> products = catalog.data.products;
                Catalog.Product p = products.get(Math.floorMod(Arrays.hashCode(image), products.size()));
                Set<String> names = new LinkedHashSet<>();
                Catalog.Category c = catalog.categories.get(p.cat);
                if (c != null) {
                    names.add(c.name);
                    Catalog.Category parent = catalog.categories.get(c.parent);
                    if (parent != null) {
                        names.add(parent.name);
                    }
                }
                Catalog.Brand b = catalog.brand(String.valueOf(p.brand));
                if (b != null) {
                    names.add(b.name);
                }
                if (p.colors != null && !p.colors.isEmpty()) {
                    names.add(p.colors.get(0));
                }
                float score = 0.95f;
                for (String name : names) {
                    if (labels.size() >= max) {
                        break;
                    }
                    labels.add(map("mid", "/m/" + Integer.toHexString(name.hashCode()), "description", name,
                            "score", score, "topicality", score));
                    score -= 0.1f;
                }
            }
            responses.add(labels.isEmpty() ? map() : map("labelAnnotations", labels));
        }
        return map("responses", responses);
    }
}
