/*
 * Stand-in for the app's own backend API (api.example, api.app.example, api.service.example, their staging
 * twins and the sister hosts that the code names) and for the render and transcode service (recording.videoapp.example,
 * recording.studio.example and their -stg twins). The real servers can't be had here.
 *
 * One HTTPS server on port 443 of the address that stubs/hosts gives api.example (127.0.0.1) answers every host
 * (stubs/hosts maps the names to this machine; another copy of it, -Dstub.hosts=..., lets runs go side by side; the
 * certificate that the build makes with keytool names them all). Accounts, businesses, invites, posts, uploads,
 * engagements, notifications and recording jobs live in memory and are made, read, changed and deleted only by
 * requests. Seed data (business types, catalog, collections, music, business actions with example posts, stock
 * media, design files) is read from stubs/data.
 * TLS comes from Conscrypt, because under Robolectric the JDK's own TLS fails to initialise.
 * Start: ApiServer.start() in a test, or `main` (see README "Stand-ins").
 */
package stubs;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.regex.*;

public final class ApiServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    final Map<String, JsonObject> users = new LinkedHashMap<>(), businesses = new LinkedHashMap<>(), posts = new LinkedHashMap<>(),
            jobs = new LinkedHashMap<>(), notifications = new LinkedHashMap<>(), interactions = new LinkedHashMap<>(),
            searches = new LinkedHashMap<>(), facebook = new LinkedHashMap<>(), uploads = new LinkedHashMap<>(); // uploads: form key -> the media it will make
    final Map<String, String> tokens = new HashMap<>();          // auth token -> user id
    final Map<String, String> facebookIds = new HashMap<>();     // Facebook access token -> Facebook user id
    final Map<String, JsonObject> offered = new HashMap<>();     // user id/account id -> a page, Instagram account or group that a refresh listed, until the app connects it
    final Map<String, Stored> files = new HashMap<>();           // upload key -> bytes
    public final List<JsonObject> events = new ArrayList<>();    // ad tracking, feedback, matchmaking, survey visits as sent
    final JsonObject seed = new JsonObject();
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;
    private HttpsServer server;
    private final Path data;

    record Stored(byte[] bytes, String type) {}
    record Reply(int status, Object body) {}
    record Route(String method, Pattern path, BiFunction<Req, Matcher, Object> handler, boolean anonymous) {}

    /** One request: method, host, path, the merged query/form/JSON parameters, uploaded parts and the caller. */
    static final class Req {
        String method, host, path, type;
        JsonObject params = new JsonObject();
        Map<String, Stored> parts = new HashMap<>();
        byte[] body;
        JsonObject user;
        String token;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub API on https://127.0.0.1:443 (hosts: stubs/hosts); Ctrl-C stops it");
    }

    /** Keystore and seed folder come from system properties (set by surefire), else from the build's defaults. */
    public static ApiServer start() throws Exception {
        char[] pw = System.getProperty("https.stub.password", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("https.stub.keystore", "target/https-stub/server.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        ssl.init(kmf.getKeyManagers(), null, null);
        ApiServer api = new ApiServer(Paths.get(System.getProperty("stub.data", "stubs/data")));
        api.server = HttpsServer.create(new InetSocketAddress(System.getProperty("jdk.net.hosts.file") == null ? "127.0.0.1" : "api.example", 443), 0);
        api.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        api.server.createContext("/", api::handle);
        api.server.setExecutor(Executors.newCachedThreadPool());
        api.server.start();
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    ApiServer(Path data) throws IOException {
        this.data = data;
        try (DirectoryStream<Path> dir = Files.newDirectoryStream(data, "*.json")) {
            for (Path f : dir) {
                JsonObject o = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
                o.remove("about");
                seed.add(f.getFileName().toString().replace(".json", ""), o);
            }
        }
        // accounts
        on("POST", "auth.json", true, (r, m) -> signUp(r));
        on("POST", "auth/sign_in.json", true, (r, m) -> signIn(r));
        on("POST", "auth/password.json", true, (r, m) -> resetPassword(r));
        on("PUT", "auth.json", false, (r, m) -> { r.user.addProperty("password", str(obj(r.params, "user"), "password")); return account(r); });
        on("POST", "users/client_google_login.json", true, (r, m) -> tokenLogin(r, "google_id", googleId(str(r.params, "google_id_token"))));
        on("POST", "users/client_facebook_login.json", true, (r, m) -> tokenLogin(r, "facebook_user_id", str(r.params, "facebook_user_id")));
        on("GET", "users/me.json", false, (r, m) -> account(r));
        // Facebook's Graph API (graph.facebook.com), which the app asks for the profile of a Facebook login's token
        on("GET", "v{}/me", true, (r, m) -> facebookProfile(str(r.params, "access_token")));
        on("POST", "users/{}/client_google_connect.json", false, (r, m) -> {
            r.user.addProperty("google_id", googleId(str(r.params, "google_id_token"))); return account(r); });
        on("POST", "users/{}/client_google_disconnect.json", false, (r, m) -> { r.user.remove("google_id"); return account(r); });
        on("PUT", "users/{}.json", false, (r, m) -> updateUser(r));
        on("POST", "users/{}/set_notification_types", false, (r, m) -> {
            for (String k : List.of("engagement_notifications_enabled", "news_notifications_enabled"))
                if (r.params.has(k)) r.user.addProperty(k, Boolean.parseBoolean(str(r.params, k)));
            return ok(); });
        on("PUT", "users/{}/update_subscription", false, (r, m) -> {
            for (String k : List.of("android_order_id", "android_purchase_token", "last_purchased_product_id", "subscription_status",
                    "subscription_on_hold")) // the app never sends a hold: only a test's own call sets it
                if (r.params.has(k)) r.user.add(k, r.params.get(k));
            String product = str(r.params, "last_purchased_product_id");
            if (product != null) { // status and tier follow the product bought; a trial SKU starts the account's one trial
                boolean trial = product.contains("trial") && !r.user.has("has_had_android_trial");
                r.user.addProperty("subscription_status", trial ? "TRIAL" : "SUBSCRIBED");
                if (trial) r.user.addProperty("has_had_android_trial", true);
                r.user.addProperty("product_tier", product.contains(".base.") ? "BASE" : product.contains(".premium.") ? "PREMIUM" : "LEGACY");
            }
            return account(r); });
        on("POST", "users/{}/request_account_deletion.json", false, (r, m) -> { r.user.addProperty("deletion_requested_at", now()); return ok(); });
        on("POST", "users/{}/log_ad_tracking", false, (r, m) -> event(r));
        on("POST", "users/log_ad_tracking", true, (r, m) -> event(r));
        on("POST", "users/{}/user_feedback", false, (r, m) -> event(r));
        // the survey service's page for a survey code: its status in the page's embed data; the visit is kept
        on("GET", "r/([A-Za-z0-9_]+)", true, (r, m) -> { event(r); return new Reply(200, "<html><body><div id=\"embed_data\" data-survey='"
                + "{\"survey_code\":\"" + m.group(1) + "\",\"status\":\"open\"}'></div></body></html>"); });
        on("POST", "users/{}/register_device.json", false, (r, m) -> {
            JsonObject d = new JsonObject();
            for (String k : List.of("push_token", "device_id", "platform")) d.add(k, r.params.get(k));
            if (!r.user.has("devices")) r.user.add("devices", new JsonArray());
            removeIf(r.user.getAsJsonArray("devices"), o -> Objects.equals(str(o, "device_id"), str(d, "device_id")));
            r.user.getAsJsonArray("devices").add(d);
            return ok(); });
        on("GET", "offers/index.json", false, (r, m) -> {
            JsonObject o = new JsonObject();
            o.addProperty("should_show_annual_upsell", "SUBSCRIBED".equals(str(r.user, "subscription_status"))
                    && String.valueOf(str(r.user, "last_purchased_product_id")).contains("monthly"));
            return o; });
        // businesses and team
        on("GET", "business_types.json", true, (r, m) -> businessTypes("1".equals(str(r.params, "retired"))));
        on("POST", "users/{}/create_user_business.json", false, (r, m) -> {
            JsonObject b = createBusiness(r.user, str(r.params, "business_type_id"), str(r.params, "business_name"));
            JsonObject out = account(r);
            JsonObject created = new JsonObject();
            created.add("id", b.get("id"));
            out.add("created_user_business", created);
            return out; });
        on("PUT", "users/{}/user_businesses/{}.json", false, (r, m) -> {
            JsonObject b = ownBusiness(r, m.group(2));
            if (b == null) return notFound();
            obj(r.params, "user_business").entrySet().forEach(e -> b.add(e.getKey(), e.getValue()));
            return account(r); });
        on("DELETE", "users/{}/user_businesses/{}.json", false, (r, m) -> {
            if (ownBusiness(r, m.group(2)) == null) return notFound();
            businesses.remove(m.group(2));
            return account(r); });
        on("POST", "businesses/{}/invite_team_members.json", false, (r, m) -> invite(r, m.group(1)));
        on("POST", "businesses/{}/cancel_team_member_invite", false, (r, m) -> {
            JsonObject b = ownBusiness(r, m.group(1));
            if (b == null) return notFound();
            String id = str(r.params, "invite_id");
            removeIf(b.getAsJsonArray("team_invites"), i -> id != null && id.equals(str(i, "id")));
            return account(r); }); // team actions answer with the user JSON, so the app's list follows
        on("GET", "businesses/accept_invitation/{}", false, (r, m) -> acceptInvite(r, m.group(1)));
        on("POST", "businesses/{}/remove_team_member", false, (r, m) -> {
            JsonObject b = ownBusiness(r, m.group(1));
            if (b == null) return notFound();
            String id = str(r.params, "member_id");
            if (find(b.getAsJsonArray("team_members"), "id", id) == null) return new Reply(404, error("Team member not found"));
            removeIf(b.getAsJsonArray("team_members"), t -> id.equals(str(t, "id")));
            return account(r); });
        on("POST", "businesses/{}/leave_team", false, (r, m) -> {
            JsonObject b = businesses.get(m.group(1));
            String id = str(r.user, "id");
            if (b == null || !id.equals(str(r.params, "user_id")) || find(b.getAsJsonArray("team_members"), "id", id) == null)
                return new Reply(404, error("You are not a member of this team"));
            removeIf(b.getAsJsonArray("team_members"), t -> id.equals(str(t, "id")));
            return account(r); });
        on("GET", "businesses/{}/brand_logos.json", false, (r, m) -> {
            JsonObject b = memberBusiness(r, m.group(1));
            if (b == null) return notFound();
            JsonObject o = new JsonObject();
            o.add("logos", b.has("brand_logos") ? b.get("brand_logos") : new JsonArray());
            return o; });
        on("POST", "businesses/{}/hide_brand_logos.json", false, (r, m) -> {
            JsonObject b = ownBusiness(r, m.group(1));
            if (b == null) return notFound();
            Set<String> ids = new HashSet<>();
            r.params.getAsJsonArray("ids").forEach(e -> ids.add(e.getAsString()));
            if (b.has("brand_logos")) removeIf(b.getAsJsonArray("brand_logos"), l -> ids.contains(str(l, "id")));
            if (ids.contains(str(b, "photo_id"))) b.remove("photo_id");
            return account(r); });
        on("POST", "users/{}/user_businesses/{}/trigger_weekly_engagement_refresh.json", false, (r, m) -> account(r));
        on("POST", "users/{}/add_business_account.json", false, (r, m) -> addToBusiness(r));
        // the Facebook pages, Instagram business accounts and groups picked from those the token holds (refresh below)
        on("POST", "users/{}/client_facebook_(page|instagram|group)_connect", false, (r, m) -> {
            for (JsonElement id : r.params.getAsJsonArray("social_account_id_list")) {
                JsonObject a = userAccount(r.user, "id", id.getAsString());
                if (a == null && (a = offered.remove(str(r.user, "id") + "/" + id.getAsString())) != null) r.user.getAsJsonArray("social_network_accounts").add(a);
                if (a == null || !str(a, "network").equals(Map.of("page", "FacebookPage", "instagram", "FacebookInstagram", "group", "FacebookGroup").get(m.group(2))))
                    return new Reply(404, error("Social account " + id.getAsString() + " not found"));
            }
            return addToBusiness(r); });
        // the music library's account: its connect page keeps a refresh token's expiry on the user, disconnecting drops it
        on("GET", "users/{}/client_alnevel_connect", false, (r, m) -> {
            JsonObject es = new JsonObject();
            es.addProperty("refreshTokenValidUntil", java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    .withZone(java.time.ZoneOffset.UTC).format(Instant.now().plus(java.time.Duration.ofDays(30))));
            r.user.add("alneVel", es);
            return new Reply(302, "https://" + r.host + "/users/" + m.group(1) + "/client_alnevel_connect_complete?auth_token=" + r.token); });
        on("POST", "users/{}/client_alnevel_disconnect", false, (r, m) -> { r.user.remove("alneVel"); return account(r); });
        on("POST", "users/{}/client_([a-z_]+)_disconnect(?:\\.json)?", false, (r, m) -> {
            String id = str(r.params, "social_account_id"); // the app sends the network's id (a group's: its account id)
            if (id != null && id.equals(str(r.user, "facebook_user_id"))) r.user.remove("facebook_access_token"); // the user's own Facebook: the backend publishes with it no more
            removeIf(r.user.getAsJsonArray("social_network_accounts"), a -> id == null || id.equals(str(a, "network_id")) || id.equals(str(a, "id")));
            for (JsonObject b : owned(r.user))
                removeIf(b.getAsJsonArray("social_network_accounts"), a -> id == null || id.equals(str(a, "network_id")) || id.equals(str(a, "id")));
            return account(r); });
        // the OAuth pages of the social networks: the WebView's page asks the user to sign in to the network; the sign-in
        // makes the account, named as the user gave it, then the "complete" page hands it back
        on("GET", "users/{}/client_(instagram|linkedin|twitter|youtube)_connect(?:_oauth)?", false, (r, m) -> new Reply(200,
                "<html><body><form method=\"post\" action=\"/users/" + m.group(1) + "/client_" + m.group(2) + "_sign_in?auth_token=" + r.token + "\">"
                + "<input name=\"name\" placeholder=\"Your " + m.group(2) + " name\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>"));
        on("POST", "users/{}/client_(instagram|linkedin|twitter|youtube)_sign_in", false, (r, m) -> {
            String network = Map.of("instagram", "Instagram", "linkedin", "LinkedIn", "twitter", "Twitter", "youtube", "YouTube").get(m.group(2));
            if (str(r.params, "name") == null || str(r.params, "name").isBlank()) return new Reply(422, error("Sign in with your " + network + " name"));
            JsonObject a = userAccount(r.user, "invalid_token_error_count", "1"); // signing in again renews an expired token
            if (a != null && network.equals(str(a, "network"))) a.addProperty("invalid_token_error_count", "0");
            else { // the user's Instagram login is the account that a Facebook page may already link as a business account
                JsonObject business = "Instagram".equals(network) ? userAccount(r.user, "network", "FacebookInstagram") : null;
                a = socialAccount(r.user, network, business != null ? str(business, "network_id") : "net-" + id());
            }
            a.add("name", r.params.get("name"));
            return new Reply(302, "https://" + r.host + "/users/" + m.group(1) + "/client_" + m.group(2) + "_connect_complete?account_id="
                    + str(a, "network_id") + "&auth_token=" + r.token); });
        on("GET", "users/{}/client_([a-z]+)_connect_complete", false, (r, m) -> new Reply(200,
                "<html><script>function getUserJson() { return " + GSON.toJson(account(r)) + "; }</script></html>"));
        on("GET", "users/consolidate_instagram_accounts", false, (r, m) -> {
            // an Instagram account connected both by its own login and through a Facebook page stays as the business account
            List<JsonArray> lists = new ArrayList<>(List.of(r.user.getAsJsonArray("social_network_accounts")));
            owned(r.user).forEach(b -> lists.add(b.getAsJsonArray("social_network_accounts")));
            Set<String> business = new HashSet<>();
            lists.forEach(l -> l.forEach(a -> { if ("FacebookInstagram".equals(str(a.getAsJsonObject(), "network"))) business.add(str(a.getAsJsonObject(), "network_id")); }));
            lists.forEach(l -> removeIf(l, a -> "Instagram".equals(str(a, "network")) && business.contains(str(a, "network_id"))));
            return account(r); });
        on("GET", "users/refresh_client_facebook_groups_or_pages", false, (r, m) -> {
            // the backend asks the Graph API what the user's token holds and lists each with the user's accounts; only what the app then connects becomes one
            JsonObject fb = facebook.get(str(r.params, "facebook_user_id"));
            String type = str(r.params, "facebook_type");
            if (fb == null || !Objects.equals(str(fb, "access_token"), str(r.params, "facebook_access_token")))
                return new Reply(401, error("Invalid Facebook access token"));
            JsonObject out = account(r), listed = obj(out, "user");
            listed.add("social_network_accounts", listed.getAsJsonArray("social_network_accounts").deepCopy());
            for (JsonElement e : fb.getAsJsonArray("FacebookGroup".equals(type) ? "groups" : "accounts")) {
                JsonObject o = "FacebookInstagram".equals(type) ? obj(e.getAsJsonObject(), "instagram_business_account") : e.getAsJsonObject();
                if (!o.has("id") || userAccount(r.user, "network_id", str(o, "id")) != null) continue;
                JsonObject a = socialAccount(listed, type, str(o, "id"));
                a.add("name", o.has("name") ? o.get("name") : o.get("username")); // the page's token stays here
                offered.put(str(r.user, "id") + "/" + str(a, "id"), a);
            }
            return out; });
        // a web page's title, description, picture and canonical address, read from the page itself
        on("GET", "urlInfo", true, (r, m) -> urlInfo(str(r.params, "url")));
        // catalog, collections and music (seed data)
        on("GET", "catalogs/{}/designs.json", true, (r, m) -> seed.get("catalog"));
        on("GET", "collections/collection_rows.json", true, (r, m) -> {
            if (r.user != null && r.params.has("client_timestamp")) // the app's time zone, for the days of its calendar
                r.user.addProperty("utc_offset", java.time.OffsetDateTime.parse(str(r.params, "client_timestamp").replace(' ', '+'), TIME).getOffset().getId());
            JsonObject o = new JsonObject();
            JsonArray rows = new JsonArray();
            seed.getAsJsonObject("collections").getAsJsonArray("rows").forEach(c -> rows.add(collection(c.getAsJsonObject())));
            o.add("rows", rows);
            return o; });
        on("GET", "scheduled_actions/scheduled_actions_for_weekly_recommendations.json", false, (r, m) -> {
            java.time.LocalDate day = r.params.has("date") ? java.time.LocalDate.parse(str(r.params, "date")) : java.time.LocalDate.now();
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject action : businessActions(str(r.params, "business_type_id"))) {
                JsonObject s = new JsonObject(), a = action.deepCopy();
                s.addProperty("date", day.plusDays(list.size()).toString());
                s.add("business_type_id", r.params.get("business_type_id"));
                JsonArray examples = new JsonArray();
                action.getAsJsonArray("posts").forEach(p -> examples.add(postJson(p.getAsJsonObject())));
                a.add("posts", examples);
                s.add("business_action", a);
                list.add(s);
            }
            o.add("scheduled_actions", list);
            o.addProperty("today", day.toString());
            return o; });
        on("GET", "inspirations/posts_for_business_type.json", false, (r, m) -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : businessActions(str(r.params, "business_type_id")))
                a.getAsJsonArray("posts").forEach(p -> found.add(p.getAsJsonObject()));
            return page(r, found, "posts"); });
        on("GET", "content_library_posts/search", false, (r, m) -> {
            String q = Objects.requireNonNullElse(str(r.params, "query"), "").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : businessActions(str(r.params, "currentBusinessTypeId")))
                for (JsonElement p : a.getAsJsonArray("posts"))
                    if ((str(p.getAsJsonObject(), "content") + " " + str(p.getAsJsonObject(), "input_headline_text")).toLowerCase(Locale.ROOT).contains(q)) {
                        JsonObject match = new JsonObject();
                        match.addProperty("type", "fanzo_post");
                        match.add("post", postJson(p.getAsJsonObject()));
                        found.add(match);
                    }
            JsonObject o = page(r, found, "matches");
            o.addProperty("query", q);
            o.addProperty("total_count", found.size());
            return o; });
        // stock media: a search is kept under its search_id; picking one of its matches gives the media URL
        on("GET", "stock_media/search/(photos|videos)", false, (r, m) -> {
            String q = Objects.requireNonNullElse(str(r.params, "query"), "").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonObject("stock_media").getAsJsonArray(m.group(1)))
                if (str(e.getAsJsonObject(), "tags").contains(q)) found.add(e.getAsJsonObject());
            JsonObject o = page(r, found, "matches"), search = new JsonObject();
            search.addProperty("id", id());
            search.addProperty("kind", m.group(1));
            search.addProperty("query", q);
            search.add("user_id", r.user.get("id"));
            searches.put(str(search, "id"), search);
            o.add("search_id", search.get("id"));
            return o; });
        on("GET", "stock_media/(photo|video)", false, (r, m) -> {
            JsonObject search = searches.get(str(r.params, "search_id"));
            JsonObject item = search == null ? null : find(seed.getAsJsonObject("stock_media").getAsJsonArray(search.get("kind").getAsString()),
                    "external_media_id", str(r.params, "external_media_id"));
            if (item == null || !search.get("kind").getAsString().startsWith(m.group(1))) return notFound();
            JsonObject o = new JsonObject();
            o.add("url", item.get("url"));
            return o; });
        on("GET", "background_media.json", false, (r, m) -> {
            JsonObject o = new JsonObject();
            o.add("media", seed.getAsJsonObject("stock_media").get("background_media"));
            return o; });
        on("GET", "media/([A-Za-z0-9_-]+)\\.(jpg|png)", true, (r, m) -> placeholderImage(m.group(1), m.group(2)));
        on("GET", "(media|music)/([A-Za-z0-9_-]+)\\.(mp4|mp3)", true, (r, m) ->
                new Stored(("placeholder " + m.group(2)).getBytes(StandardCharsets.UTF_8), m.group(3).equals("mp4") ? "video/mp4" : "audio/mpeg"));
        on("GET", "collections/{}.json", false, (r, m) -> orNotFound(collection(find(seed.getAsJsonObject("collections").getAsJsonArray("rows"), "slug", m.group(1)))));
        // design zips: the folder of that name under stubs/data/designs (the common design: the app's own, src/main/zips), zipped
        on("GET", "designs/([a-z0-9-]+)\\.zip", true, (r, m) -> designZip(m.group(1)));
        on("GET", "musics.json", true, (r, m) -> sub("music", "music"));
        on("GET", "musics/epidemic_sound_catalog.json", false, (r, m) -> sub("music", "tracks"));
        on("GET", "musics/epidemic_sound_catalog/{}/download.json", false, (r, m) -> {
            JsonObject t = find(seed.getAsJsonObject("music").getAsJsonArray("tracks"), "epidemic_id", m.group(1));
            if (t == null) return notFound();
            JsonObject o = new JsonObject();
            o.add("url", t.get("url"));
            return o; });
        on("GET", "musics/epidemic_sound_user_collections.json", false, (r, m) -> {
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement c : seed.getAsJsonObject("music").getAsJsonArray("collections")) {
                JsonObject copy = c.getAsJsonObject().deepCopy();
                copy.remove("track_ids");
                list.add(copy);
            }
            o.add("collections", list);
            o.add("links", JsonParser.parseString("{\"next\":null,\"prev\":null}")); // one page: no next or previous
            return o; });
        on("GET", "musics/epidemic_sound_collection_details/{}.json", false, (r, m) -> {
            JsonObject c = find(seed.getAsJsonObject("music").getAsJsonArray("collections"), "id", m.group(1));
            if (c == null) return notFound();
            JsonArray tracks = new JsonArray();
            for (JsonElement id : c.getAsJsonArray("track_ids"))
                tracks.add(find(seed.getAsJsonObject("music").getAsJsonArray("tracks"), "epidemic_id", id.getAsString()));
            JsonObject o = new JsonObject();
            o.add("tracks", tracks);
            o.add("links", JsonParser.parseString("{\"next\":null,\"prev\":null}")); // one page: no next or previous
            return o; });
        // posts and uploads
        on("POST", "posts/api_create_empty_post.json", false, (r, m) -> {
            JsonObject p = newPost(r, new JsonObject());
            JsonObject from = posts.get(str(r.params, "post_id_to_copy_media_from"));
            if (from != null) p.add("input_media_files", from.get("input_media_files").deepCopy());
            return p; });
        on("PUT", "posts/{}/update_draft.json", false, (r, m) -> withPost(r, m.group(1), p -> merge(p, obj(r.params, "post"))));
        on("POST", "posts/{}/hide.json", false, (r, m) -> withPost(r, m.group(1), p -> { p.addProperty("hidden", true); return ok(); }));
        on("POST", "posts/api_create_post.json", false, (r, m) -> publish(newPost(r, obj(r.params, "post"))));
        on("POST", "posts/{}/duplicate_and_share.json", false, (r, m) -> withPost(r, m.group(1), p -> {
            JsonObject copy = p.deepCopy();
            merge(copy, obj(r.params, "post"));
            return publish(newPost(r, copy)); }));
        on("POST", "posts/{}/reschedule.json", false, (r, m) -> withPost(r, m.group(1), p -> {
            p.addProperty("scheduled_send_at", str(r.params, "new_scheduled_date"));
            p.addProperty("send_status", "scheduled");
            return p; }));
        on("POST", "posts/{}/unschedule.json", false, (r, m) -> withPost(r, m.group(1), p -> {
            p.add("scheduled_send_at", JsonNull.INSTANCE);
            if ("1".equals(str(r.params, "make_draft"))) p.addProperty("send_status", "draft");
            return p; }));
        on("POST", "posts/{}/startMatchmaking.json", false, (r, m) -> withPost(r, m.group(1), p -> event(r)));
        // Easy Caption: a caption written from the ideas the app sends (the post's headline, body and typed text)
        on("GET", "open_ai/get_caption", false, (r, m) -> {
            String ideas = str(r.params, "caption_ideas");
            if (ideas == null || ideas.isBlank()) return new Reply(422, error("caption_ideas missing"));
            JsonObject b = businesses.get(str(r.params, "business_id"));
            StringBuilder tags = new StringBuilder();
            for (String w : ideas.split("[^\\p{L}\\p{N}]+"))
                if (w.length() > 3 && tags.length() < 60) tags.append(" #").append(w.toLowerCase(Locale.ROOT));
            JsonObject o = new JsonObject();
            o.addProperty("answer", Character.toUpperCase(ideas.charAt(0)) + ideas.substring(1) + "!"
                    + (b != null && !str(b, "name").isEmpty() ? " Come and see us at " + str(b, "name") + "." : "") + tags);
            return o; });
        on("GET", "posts/{}/request_add_file.json", false, (r, m) -> withPost(r, m.group(1), p -> uploadForm(r, "posts/" + m.group(1))));
        on("GET", "businesses/{}/request_add_file.json", false, (r, m) ->
                ownBusiness(r, m.group(1)) == null ? notFound() : fontForm(r, uploadForm(r, "businesses/" + m.group(1))));
        on("POST", "uploads", true, (r, m) -> receiveUpload(r));
        on("GET", "files/(.+)", true, (r, m) -> files.containsKey(m.group(1)) ? files.get(m.group(1)) : notFound());
        on("PUT", "posts/{}/add_file_to_post", false, (r, m) -> withPost(r, m.group(1), p -> {
            Stored img = r.parts.get("input_image");
            if (img == null) return new Reply(422, error("input_image missing"));
            p.addProperty("image_url", store(r.host, "posts/" + str(p, "id") + "/" + id() + ".jpg", img));
            return p; }));
        on("GET", "posts/most_recent_posts.json", false, (r, m) -> postList(r, p -> !"draft".equals(str(p, "send_status")),
                Integer.parseInt(Objects.requireNonNullElse(str(r.params, "limit"), "10"))));
        on("GET", "posts/draft_posts.json", false, (r, m) -> postList(r, p -> "draft".equals(str(p, "send_status")), 1000));
        on("GET", "posts/dates_with_app_and_external_post_activity_in_date_range_and_priority.json", false, (r, m) -> {
            // one entry a day with posts: its most urgent priority (1 failed, 2 scheduled, 3 sent), as the calendar marks it
            Map<String, Integer> days = new TreeMap<>();
            for (JsonElement e : postList(r, p -> inRange(r.user, p, str(r.params, "begin_date"), str(r.params, "end_date")), 1000).getAsJsonArray("posts")) {
                JsonObject p = e.getAsJsonObject();
                int priority = "errored".equals(str(p, "send_status")) ? 1 : "scheduled".equals(str(p, "send_status")) ? 2 : 3;
                days.merge(day(r.user, when(p)), priority, Math::min);
            }
            JsonArray list = new JsonArray();
            days.forEach((day, priority) -> {
                JsonObject d = new JsonObject();
                d.addProperty("date", day);
                d.addProperty("priority", String.valueOf(priority));
                list.add(d);
            });
            JsonObject o = new JsonObject();
            o.add("posts", list);
            return o; });
        on("GET", "posts/posts_for_date_ripl_and_external.json", false, (r, m) ->
                postList(r, p -> inRange(r.user, p, str(r.params, "date"), str(r.params, "date")), 1000));
        on("GET", "posts/posts_for_date_ripl_and_external_sorted_by_engagement.json", false, (r, m) -> {
            JsonObject o = postList(r, p -> inRange(r.user, p, str(r.params, "begin_date"), str(r.params, "end_date")), 1000);
            List<JsonObject> list = new ArrayList<>();
            o.getAsJsonArray("posts").forEach(p -> list.add(p.getAsJsonObject()));
            list.sort(Comparator.comparingInt(p -> -engagementCount(str(p, "id"))));
            JsonArray sorted = new JsonArray();
            for (JsonObject p : list) sorted.add(p);
            o.add("posts", sorted);
            JsonObject days = new JsonObject();
            engagementsByDay(r, "day").forEach(days::addProperty);
            o.add("engagements", days);
            o.addProperty("daily_goal", (weeklyGoal(engagementsByDay(r, "week")) + 6) / 7);
            return o; });
        on("GET", "posts/most_engaged_post.json", false, (r, m) -> {
            JsonArray list = postList(r, p -> true, 1000).getAsJsonArray("posts");
            JsonObject best = null;
            for (JsonElement p : list)
                if (best == null || engagementCount(str(p.getAsJsonObject(), "id")) > engagementCount(str(best, "id"))) best = p.getAsJsonObject();
            JsonObject o = new JsonObject();
            if (best != null) o.add("post", best);
            return o; });
        on("GET", "posts/{}.json", false, (r, m) -> withPost(r, m.group(1), p -> p));
        on("PUT", "posts/{}.json", false, (r, m) -> withPost(r, m.group(1), p -> {
            merge(p, obj(r.params, "post"));
            if ("1".equals(str(p, "visible")) || "true".equals(str(p, "visible"))) publish(p);
            return p; }));
        on("DELETE", "posts/{}.json", false, (r, m) -> withPost(r, m.group(1), p -> { posts.remove(str(p, "id")); return ok(); }));
        // engagements: interactions are the replies and reactions sent through the API
        on("GET", "users/{}/recent_engagements_info.json", false, (r, m) -> {
            Map<String, Integer> weeks = engagementsByDay(r, "week");
            JsonObject o = new JsonObject(), breakdown = new JsonObject();
            weeks.forEach(breakdown::addProperty);
            o.addProperty("average_recent_engagements", weeks.values().stream().mapToInt(Integer::intValue).sum() / weeks.size());
            o.addProperty("most_engagements", Collections.max(weeks.values()));
            o.addProperty("engagement_goal", weeklyGoal(weeks));
            o.add("weekly_breakdown", breakdown);
            return o; });
        on("GET", "engagements/engagement_details_for_social_network_post.json", false, (r, m) -> engagementDetails(str(r.params, "social_network_post_id"), null));
        on("GET", "engagements/next_page_of_engagement_details_for_social_network_post.json", false, (r, m) ->
                engagementDetails(str(r.params, "social_network_post_id"), str(r.params, "after")));
        on("GET", "engagements/react_to_interaction.json", false, (r, m) -> interact(r, "reaction"));
        on("GET", "engagements/reply_to_interaction.json", false, (r, m) -> interact(r, "comment"));
        // notifications
        on("GET", "unviewed_notifications/viewAll.json", false, (r, m) -> {
            JsonArray a = new JsonArray();
            for (JsonObject n : notifications.values())
                if (str(n, "user_id").equals(str(r.user, "id"))) {
                    JsonObject entry = new JsonObject(), unviewed = new JsonObject();
                    unviewed.add("id", n.get("id"));
                    unviewed.add("notification_type", n.get("notification_type"));
                    unviewed.addProperty("content", GSON.toJson(n.get("content")));
                    entry.add("unviewed_notification", unviewed);
                    entry.add("viewed", n.get("viewed"));
                    entry.add("badged", n.get("badged"));
                    a.add(entry);
                }
            return a; });
        on("(GET|POST)", "unviewed_notifications/markAsViewed.json", false, (r, m) -> {
            JsonObject n = notifications.get(str(r.params, "id"));
            if (n == null || !str(n, "user_id").equals(str(r.user, "id"))) return notFound();
            n.addProperty("viewed", true);
            return ok(); });
        on("(GET|POST)", "unviewed_notifications/clearAll", false, (r, m) -> {
            notifications.values().removeIf(n -> str(n, "user_id").equals(str(r.user, "id"))); return ok(); });
        on("(GET|POST)", "unviewed_notifications/clearAllBadges", false, (r, m) -> {
            for (JsonObject n : notifications.values()) if (str(n, "user_id").equals(str(r.user, "id"))) n.addProperty("badged", false);
            return ok(); });
        // render and transcode service: a job per request, streamed as it moves through its states
        on("POST", "record", false, (r, m) -> startJob(r, "record", List.of("receiving_file", "recording", "merging_audio", "s3_uploading")));
        on("POST", "trimVideoAndUploadToS3", false, (r, m) -> startJob(r, "trim", List.of("s3_downloading", "trimming", "s3_uploading")));
        on("POST", "convertVideoAndUploadToS3", false, (r, m) -> startJob(r, "convert", List.of("receiving_file", "converting", "s3_uploading")));
    }

    // ---- routing and HTTP ----

    private void on(String method, String path, boolean anonymous, BiFunction<Req, Matcher, Object> h) {
        routes.add(new Route(method, Pattern.compile("/" + path.replace("{}", "([^/]+)")), h, anonymous));
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            Object out = notFound();
            synchronized (this) {
                r.user = userFor(r);
                for (Route route : routes) {
                    Matcher m = route.path.matcher(r.path);
                    if (!r.method.matches(route.method) || !m.matches()) continue;
                    out = route.anonymous || r.user != null ? route.handler.apply(r, m) : new Reply(401, error("Invalid auth token"));
                    break;
                }
                if (out instanceof JsonObject o && posts.get(str(o, "id")) == o) out = postJson(o);
            }
            if (out instanceof JobRun run) run.stream(ex);
            else write(ex, out);
        } catch (RuntimeException e) {
            write(ex, new Reply(500, error(String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    static void write(HttpExchange ex, Object out) throws IOException {
        int status = out instanceof Reply rp ? rp.status : 200;
        Object body = out instanceof Reply rp ? rp.body : out;
        byte[] bytes;
        if (body instanceof Stored s) {
            bytes = s.bytes;
            ex.getResponseHeaders().set("Content-Type", s.type);
        } else if (body instanceof String s && status == 302) {
            bytes = new byte[0];
            ex.getResponseHeaders().set("Location", s);
        } else if (body instanceof String s) {
            bytes = s.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", s.startsWith("<html") ? "text/html" : "application/xml");
        } else {
            bytes = GSON.toJson(body == null ? JsonNull.INSTANCE : body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.host = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Host"), "api.example").replaceAll(":\\d+$", "");
        r.path = ex.getRequestURI().getRawPath().replaceAll("//+", "/");
        r.path = URLDecoder.decode(r.path, StandardCharsets.UTF_8);
        r.type = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Content-Type"), "");
        form(r.params, ex.getRequestURI().getRawQuery());
        r.body = ex.getRequestBody().readAllBytes();
        String text = new String(r.body, StandardCharsets.UTF_8);
        if ((r.type.startsWith("application/json") || r.type.startsWith("text/plain") && text.startsWith("{")) && !text.isBlank()) {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) json.getAsJsonObject().entrySet().forEach(e -> r.params.add(e.getKey(), e.getValue()));
        } else if (r.type.startsWith("application/x-www-form-urlencoded")) {
            form(r.params, text);
        } else if (r.type.startsWith("multipart/form-data")) {
            multipart(r, r.type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        }
        // the account's token: the auth_token query, or a header that the client sets
        r.token = str(r.params, "auth_token");
        for (String h : List.of("Authorization", "User-Agent"))
            if (r.token == null && ex.getRequestHeaders().getFirst(h) != null)
                r.token = ex.getRequestHeaders().getFirst(h).replaceAll("^(Bearer |Token token=|Token )\"?|\"$", "");
        return r;
    }

    /** a=1&post[visible]=1&ids[]=2 into {"a":"1","post":{"visible":"1"},"ids":["2"]} */
    static void form(JsonObject into, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            put(into, k, URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    static void put(JsonObject into, String key, String value) {
        String[] keys = key.replace("]", "").split("\\[", -1);
        JsonObject at = into;
        for (int i = 0; i < keys.length - 1; i++) {
            if (keys[i + 1].isEmpty()) {
                if (!at.has(keys[i]) || !at.get(keys[i]).isJsonArray()) at.add(keys[i], new JsonArray());
                at.getAsJsonArray(keys[i]).add(value);
                return;
            }
            if (!at.has(keys[i]) || !at.get(keys[i]).isJsonObject()) at.add(keys[i], new JsonObject());
            at = at.getAsJsonObject(keys[i]);
        }
        at.addProperty(keys[keys.length - 1], value);
    }

    static void multipart(Req r, String boundary) {
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            byte[] data = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)).getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                String type = head.matches("(?s).*Content-Type: *([^\r\n]+).*") ? head.replaceAll("(?s).*Content-Type: *([^\r\n]+).*", "$1") : "application/octet-stream";
                r.parts.put(name, new Stored(data, type));
            } else {
                put(r.params, name, new String(data, StandardCharsets.UTF_8));
            }
        }
    }

    // ---- accounts ----

    JsonObject userFor(Req r) {
        String id = r.token == null ? null : tokens.get(r.token);
        return id == null ? null : users.get(id);
    }

    Object signUp(Req r) {
        JsonObject in = obj(r.params, "user");
        String email = str(in, "email"), password = str(in, "password");
        if (email == null || !email.contains("@")) return new Reply(422, error("Email is invalid"));
        if (password == null || password.length() < 8) return new Reply(422, error("Password is too short (minimum is 8 characters)"));
        if (byField("email", email) != null) return new Reply(422, error("Email has already been taken"));
        JsonObject u = newUser(email);
        u.addProperty("password", password);
        if (in.has("email_opt_out")) u.add("email_opt_out", in.get("email_opt_out"));
        firstBusinessIfAsked(in, u);
        return login(r, u);
    }

    /** create_business: true (sent by an invitee, who picks no type) asks for a first business of the account's own, of the type "Other". */
    void firstBusinessIfAsked(JsonObject in, JsonObject u) {
        if (in.has("create_business") && in.get("create_business").getAsBoolean() && owned(u).isEmpty())
            for (JsonElement t : businessTypes(false))
                if ("Other".equals(str(t.getAsJsonObject(), "name"))) createBusiness(u, str(t.getAsJsonObject(), "id"), "");
    }

    Object signIn(Req r) {
        JsonObject in = obj(r.params, "user");
        JsonObject u = byField("email", str(in, "email"));
        if (u == null || !Objects.equals(str(u, "password"), str(in, "password"))) return new Reply(401, error("Invalid email or password."));
        return login(r, u);
    }

    Object resetPassword(Req r) {
        JsonObject u = byField("email", str(obj(r.params, "user"), "email"));
        if (u == null) return new Reply(404, error("Email not found"));
        u.addProperty("reset_password_token", token());
        u.addProperty("reset_password_sent_at", now());
        return ok();
    }

    /** Google and Facebook logins: the stand-in takes any token; one account per Google/Facebook id. */
    Object tokenLogin(Req r, String field, String id) {
        if (id == null || id.isEmpty()) return new Reply(422, error(field + " missing"));
        JsonObject u = byField(field, id);
        if (u == null) {
            u = r.user != null ? r.user : newUser(str(r.params, "email")); // a signed-in user connects the account to its own
            u.addProperty(field, id);
        }
        if (r.params.has("facebook_access_token")) u.add("facebook_access_token", r.params.get("facebook_access_token"));
        if (field.equals("facebook_user_id") && find(u.getAsJsonArray("social_network_accounts"), "network_id", id) == null)
            socialAccount(u, "Facebook", id).add("access_token", r.params.get("facebook_access_token"));
        if (field.equals("facebook_user_id") && facebook.containsKey(id) && facebook.get(id).has("name"))
            find(u.getAsJsonArray("social_network_accounts"), "network_id", id).add("name", facebook.get(id).get("name"));
        firstBusinessIfAsked(r.params, u);
        if (r.params.has("business_type_id") && owned(u).isEmpty())
            createBusiness(u, str(r.params, "business_type_id"), str(r.params, "business_name"));
        return login(r, u);
    }

    /** The Facebook user a token was issued to: the account that stored it, else one Facebook id per token. */
    Object facebookProfile(String token) {
        if (token == null) return new Reply(400, error("An active access token must be used"));
        JsonObject u = byField("facebook_access_token", token), me = new JsonObject();
        // The Graph API answers an access token it did not issue with an OAuth error. Here an
        // unknown token still gets a Facebook id, made once per token and kept in facebookIds.
        me.addProperty("id", u != null ? str(u, "facebook_user_id") : facebookIds.computeIfAbsent(token, t -> "fb" + id()));
        // The Graph API returns the profile's own name and honours the fields parameter. Here the
        // name is the account's email, or a made-up name when no account stored the token, and
        // only id and name come back whatever fields asks for.
        me.addProperty("name", u != null && str(u, "email") != null ? str(u, "email") : "Facebook user " + str(me, "id"));
        return me;
    }

    static String googleId(String idToken) {
        if (idToken == null) return null;
        // Google's ID tokens are signed JWTs, and Google's verification checks their signature,
        // audience and expiry before the sub claim is trusted. Here the payload's sub is read with
        // none of these checks. Text that does not decode as a JWT, such as a token without dots,
        // is returned unchanged and used as the Google id itself.
        String[] jwt = idToken.split("\\.");
        try {
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            return str(claims, "sub");
        } catch (RuntimeException notAJwt) {
            return idToken;
        }
    }

    JsonObject newUser(String email) {
        JsonObject u = new JsonObject();
        String id = id();
        u.addProperty("id", id);
        u.addProperty("slug", "user-" + id);
        u.addProperty("email", email);
        u.addProperty("created_at", now());
        u.addProperty("subscription_status", "UNPAID");
        u.addProperty("engagement_notifications_enabled", true);
        u.addProperty("news_notifications_enabled", true);
        u.addProperty("manage_email_groups_token", token()); // opens the e-mail preferences page
        u.add("social_network_accounts", new JsonArray());
        users.put(id, u);
        return u;
    }

    Object login(Req r, JsonObject u) {
        String t = token();
        tokens.put(t, str(u, "id"));
        r.token = t;
        r.user = u;
        return account(r);
    }

    /** The user JSON the app reads, built from the stored account; private fields stay out. */
    JsonObject account(Req r) {
        JsonObject u = r.user, out = new JsonObject(), user = new JsonObject();
        for (Map.Entry<String, JsonElement> e : u.entrySet())
            if (!Set.of("password", "google_id", "reset_password_token", "reset_password_sent_at", "devices", "utc_offset").contains(e.getKey()))
                user.add(e.getKey(), e.getValue());
        user.addProperty("valid_email", str(u, "email") != null && str(u, "email").contains("@") ? str(u, "email") : ""); // the address the app shows
        user.addProperty("has_google_authentication", u.has("google_id"));
        JsonArray own = new JsonArray(), team = new JsonArray();
        for (JsonObject b : businesses.values()) {
            if (str(b, "admin_id").equals(str(u, "id"))) own.add(businessJson(b));
            else if (find(b.getAsJsonArray("team_members"), "id", str(u, "id")) != null) team.add(businessJson(b));
        }
        user.add("businesses", own);
        user.add("team_businesses", team);
        out.addProperty("auth_token", r.token);
        out.add("user", user);
        return out;
    }

    Object updateUser(Req r) {
        JsonObject in = obj(r.params, "user");
        for (String k : List.of("email", "first_name", "last_name"))
            if (in.has(k)) r.user.add(k, in.get(k));
        for (String k : List.of("shorten_links_flag", "show_logo_flag")) // sent as "1"/"0", kept as a boolean
            if (in.has(k)) r.user.addProperty(k, Set.of("1", "true").contains(in.get(k).getAsString()));
        Stored photo = r.parts.get("user[photo_attributes][image]");
        JsonObject b = memberBusiness(r, str(r.params, "business_id"));
        if (photo != null && b != null) {
            JsonObject logo = new JsonObject();
            logo.addProperty("id", id());
            logo.addProperty("url", store(r.host, "businesses/" + str(b, "id") + "/logos/" + str(logo, "id") + ".png", photo));
            if (!b.has("brand_logos")) b.add("brand_logos", new JsonArray());
            b.getAsJsonArray("brand_logos").add(logo);
            b.add("photo_id", logo.get("id"));
        } else if (photo != null) r.user.addProperty("profile_image_url", store(r.host, "users/" + str(r.user, "id") + "/" + id() + ".png", photo));
        return account(r);
    }

    JsonObject byField(String field, String value) {
        for (JsonObject u : users.values()) if (value != null && value.equalsIgnoreCase(str(u, field))) return u;
        return null;
    }

    // ---- businesses ----

    JsonArray businessTypes(boolean withRetired) {
        JsonArray a = new JsonArray();
        for (JsonElement t : seed.getAsJsonObject("business_types").getAsJsonArray("business_types"))
            if (withRetired || !t.getAsJsonObject().has("retired") || !t.getAsJsonObject().get("retired").getAsBoolean()) a.add(t);
        return a;
    }

    JsonObject createBusiness(JsonObject owner, String typeId, String name) {
        JsonObject b = new JsonObject();
        b.addProperty("id", id());
        b.addProperty("name", name != null ? name : "");
        b.addProperty("business_type_id", typeId);
        b.addProperty("admin_id", str(owner, "id"));
        b.add("team_members", new JsonArray());
        b.add("team_invites", new JsonArray());
        b.add("social_network_accounts", new JsonArray());
        businesses.put(str(b, "id"), b);
        return b;
    }

    JsonObject businessJson(JsonObject b) {
        JsonObject out = b.deepCopy();
        out.add("business_type", find(seed.getAsJsonObject("business_types").getAsJsonArray("business_types"), "id", str(b, "business_type_id")));
        JsonObject logo = b.has("brand_logos") ? find(b.getAsJsonArray("brand_logos"), "id", str(b, "photo_id")) : null;
        out.addProperty("has_logo", logo != null);
        if (logo != null) out.add("profile_image_url", logo.get("url"));
        out.remove("brand_logos");
        return out;
    }

    /** A social network account of the user (network: the app's network key), not yet in a business. */
    JsonObject socialAccount(JsonObject user, String network, String networkId) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id());
        a.addProperty("network", network);
        a.addProperty("network_id", networkId);
        a.addProperty("name", network + " account"); // until the network's own name for it comes
        a.addProperty("profile_image_url", "");
        a.add("user_business_id", JsonNull.INSTANCE);
        user.getAsJsonArray("social_network_accounts").add(a);
        return a;
    }

    /** Puts the user's social accounts of social_account_id_list into the user's business user_business_id. */
    Object addToBusiness(Req r) {
        JsonObject b = ownBusiness(r, str(r.params, "user_business_id"));
        if (b == null) return notFound();
        for (JsonElement id : r.params.getAsJsonArray("social_account_id_list")) {
            JsonObject a = userAccount(r.user, "id", id.getAsString());
            if (a == null) return new Reply(404, error("Social account " + id.getAsString() + " not found"));
            a.add("user_business_id", b.get("id"));
            for (JsonObject o : owned(r.user)) removeIf(o.getAsJsonArray("social_network_accounts"), x -> str(x, "id").equals(str(a, "id")));
            b.getAsJsonArray("social_network_accounts").add(a);
        }
        removeIf(r.user.getAsJsonArray("social_network_accounts"), a -> str(b, "id").equals(str(a, "user_business_id")));
        return account(r);
    }

    /** The user's social account with the field's value, whether it is in a business or not. */
    JsonObject userAccount(JsonObject user, String field, String value) {
        JsonObject a = find(user.getAsJsonArray("social_network_accounts"), field, value);
        for (JsonObject b : owned(user)) if (a == null) a = find(b.getAsJsonArray("social_network_accounts"), field, value);
        return a;
    }

    /** Facebook's side, which a test plays: the user's token (id, access_token) with its pages ("accounts": id, name,
     * access_token, instagram_business_account) and "groups" (id, name), as the Graph API lists them. */
    public JsonObject facebookUser(String facebookUserId, String accessToken) {
        JsonObject fb = facebook.computeIfAbsent(facebookUserId, k -> new JsonObject());
        fb.addProperty("id", facebookUserId);
        fb.addProperty("access_token", accessToken);
        for (String k : List.of("accounts", "groups")) if (!fb.has(k)) fb.add(k, new JsonArray());
        return fb;
    }

    /** The network revokes the token of the user's account (network id): the backend counts the failed use, and the app
     * shows the account as expired. */
    public synchronized void revokeToken(String email, String networkId) {
        userAccount(byField("email", email), "network_id", networkId).addProperty("invalid_token_error_count", "1");
    }

    List<JsonObject> owned(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : businesses.values()) if (str(b, "admin_id").equals(str(u, "id"))) list.add(b);
        return list;
    }

    JsonObject ownBusiness(Req r, String id) {
        JsonObject b = businesses.get(id);
        return b != null && str(b, "admin_id").equals(str(r.user, "id")) ? b : null;
    }

    JsonObject memberBusiness(Req r, String id) {
        JsonObject b = id == null ? null : businesses.get(id);
        return b != null && (ownBusiness(r, id) != null || find(b.getAsJsonArray("team_members"), "id", str(r.user, "id")) != null) ? b : null;
    }

    /** A brand font's upload form also names where the font will be and its @font-face stylesheet. */
    JsonObject fontForm(Req r, JsonObject form) {
        String key = str(obj(form, "fields"), "key"), url = "https://" + r.host + "/files/" + key;
        if (!String.valueOf(str(r.params, "media_type")).contains("Font")) return form;
        JsonObject media = new JsonObject();
        media.addProperty("id", id());
        media.addProperty("css_url", store(r.host, key + ".css", new Stored(("@font-face { font-family: \"" + key.replaceAll(".*/|\\.[^.]*$", "")
                + "\"; src: url(\"" + url + "\"); }").getBytes(StandardCharsets.UTF_8), "text/css")));
        form.add("media_object", media);
        form.addProperty("s3_direct_url", url);
        return form;
    }

    Object invite(Req r, String businessId) {
        JsonObject b = ownBusiness(r, businessId);
        if (b == null) return notFound();
        JsonArray sent = new JsonArray();
        for (JsonElement email : r.params.has("invitee_emails") ? r.params.getAsJsonArray("invitee_emails") : new JsonArray()) {
            JsonObject i = find(b.getAsJsonArray("team_invites"), "email", email.getAsString()); // sending again renews the invite
            if (i == null) {
                i = new JsonObject();
                i.addProperty("id", id());
                i.addProperty("email", email.getAsString());
                i.addProperty("token", token());
                b.getAsJsonArray("team_invites").add(i);
            }
            i.addProperty("created_at", now());
            sent.add(i);
            JsonObject invitee = byField("email", email.getAsString());
            if (invitee != null) notify(invitee, "teamInvite", "You are invited to join " + str(b, "name"), null, "");
        }
        JsonObject o = account(r);
        o.add("team_invites", sent);
        return o;
    }

    Object acceptInvite(Req r, String inviteToken) {
        for (JsonObject b : businesses.values())
            for (JsonElement e : b.getAsJsonArray("team_invites"))
                if (inviteToken.equals(str(e.getAsJsonObject(), "token"))) {
                    b.getAsJsonArray("team_invites").remove(e);
                    JsonObject member = new JsonObject();
                    member.add("id", r.user.get("id"));
                    member.add("email", r.user.get("email"));
                    b.getAsJsonArray("team_members").add(member);
                    return account(r);
                }
        return new Reply(404, error("Could not find Invitation"));
    }

    // ---- posts and uploads ----

    JsonObject newPost(Req r, JsonObject fields) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id());
        p.addProperty("type", "fanzo_post");
        p.addProperty("send_status", "draft");
        p.addProperty("visible", false);
        p.add("input_media_files", new JsonArray());
        p.add("social_network_posts", new JsonArray());
        merge(p, fields);
        p.add("user_id", r.user.get("id"));
        if (!p.has("user_business_id") && r.params.has("business_id")) p.add("user_business_id", r.params.get("business_id"));
        p.addProperty("created_at", now());
        posts.put(str(p, "id"), p);
        return p;
    }

    static JsonObject merge(JsonObject p, JsonObject fields) {
        for (Map.Entry<String, JsonElement> e : fields.entrySet())
            if (!Set.of("id", "user_id", "type").contains(e.getKey())) p.add(e.getKey(), e.getValue());
        return p;
    }

    JsonObject publish(JsonObject p) {
        p.addProperty("visible", true);
        boolean later = str(p, "scheduled_send_at") != null && !str(p, "scheduled_send_at").isEmpty();
        p.addProperty("send_status", later ? "scheduled" : "sent");
        if (!later) p.addProperty("last_sent_at", now());
        JsonArray urls = new JsonArray();
        p.getAsJsonArray("input_media_files").forEach(f -> urls.add(f.getAsJsonObject().get("url")));
        p.add("input_media_url_list", urls);
        JsonArray sent = new JsonArray();
        if (p.get("post_to_social_network_accounts_list") instanceof JsonArray ids)
            for (JsonElement id : ids) {
                JsonObject a = socialAccountById(id.getAsString());
                if (a == null) continue;
                JsonObject n = new JsonObject();
                n.addProperty("id", id());
                n.add("network", a.get("network"));
                n.add("account_id", a.get("id"));
                n.add("post_id", p.get("id"));
                sent.add(n);
            }
        p.add("social_network_posts", sent);
        return p;
    }

    JsonObject socialAccountById(String id) {
        for (JsonObject u : users.values()) if (find(u.getAsJsonArray("social_network_accounts"), "id", id) != null) return find(u.getAsJsonArray("social_network_accounts"), "id", id);
        for (JsonObject b : businesses.values())
            if (b.has("social_network_accounts") && find(b.getAsJsonArray("social_network_accounts"), "id", id) != null) return find(b.getAsJsonArray("social_network_accounts"), "id", id);
        return null;
    }

    /** The post that a network post (or a post id) belongs to. */
    JsonObject postOf(String socialNetworkPostId) {
        for (JsonObject p : posts.values())
            if (str(p, "id").equals(socialNetworkPostId) || find(p.getAsJsonArray("social_network_posts"), "id", socialNetworkPostId) != null) return p;
        return null;
    }

    /** A post as the app reads it (SocialPost): its envelope fields at the top, the post itself under "element". */
    static JsonObject postJson(JsonObject p) {
        JsonObject out = p.deepCopy();
        out.add("element", p.deepCopy());
        for (String k : List.of("last_sent_at", "scheduled_send_at", "created_at"))
            if (str(p, k) != null && !str(p, k).isEmpty() && !out.has("element_time")) out.add("element_time", p.get(k));
        return out;
    }

    /** One page (query "page", from 1; 10 a page) of a list under key; next_page while more are left. */
    static JsonObject page(Req r, List<JsonObject> all, String key) {
        int page = Math.max(1, Integer.parseInt(Objects.requireNonNullElse(str(r.params, "page"), "1"))), from = (page - 1) * 10;
        JsonObject o = new JsonObject();
        JsonArray a = new JsonArray();
        all.subList(Math.min(from, all.size()), Math.min(from + 10, all.size()))
                .forEach(e -> a.add(e.has("send_status") ? postJson(e) : e));
        o.add(key, a);
        if (from + 10 < all.size()) o.addProperty("next_page", page + 1);
        return o;
    }

    /** The seed's business actions that suit a business type (those without a type suit all; no type asks for all). */
    List<JsonObject> businessActions(String typeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement a : seed.getAsJsonObject("inspirations").getAsJsonArray("business_actions"))
            if (typeId == null || typeId.isEmpty() || !a.getAsJsonObject().has("business_type_id")
                    || str(a.getAsJsonObject(), "business_type_id").equals(typeId)) list.add(a.getAsJsonObject());
        return list;
    }

    /** A seed collection with its posts: the example posts (inspirations.json) whose ids it lists. */
    JsonObject collection(JsonObject row) {
        if (row == null) return null;
        JsonObject out = row.deepCopy();
        JsonArray list = new JsonArray();
        for (JsonElement id : row.getAsJsonArray("posts"))
            for (JsonObject a : businessActions(null)) {
                JsonObject p = find(a.getAsJsonArray("posts"), "id", id.getAsString());
                if (p != null) list.add(postJson(p));
            }
        out.add("posts", list);
        return out;
    }

    /** A design's files as the zip the app downloads and unpacks. */
    Object designZip(String slug) {
        Path dir = data.resolve("designs").resolve(slug);
        if (!Files.isDirectory(dir)) dir = Paths.get("src/main/zips/designs").resolve(slug);
        if (!Files.isDirectory(dir)) return notFound();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out); var files = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new java.util.zip.ZipEntry(dir.relativize(f).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(f));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Stored(out.toByteArray(), "application/zip");
    }

    /** A small picture in a colour of its own name, for the seed's media URLs. */
    static Stored placeholderImage(String name, String format) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, name.hashCode() & 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, format.equals("jpg") ? "jpeg" : "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Stored(out.toByteArray(), format.equals("jpg") ? "image/jpeg" : "image/png");
    }

    Object withPost(Req r, String id, java.util.function.Function<JsonObject, Object> f) {
        JsonObject p = posts.get(id);
        return p == null || !str(p, "user_id").equals(str(r.user, "id")) ? notFound() : f.apply(p);
    }

    JsonObject postList(Req r, java.util.function.Predicate<JsonObject> keep, int limit) {
        String biz = str(r.params, "business_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : posts.values())
            if (str(p, "user_id").equals(str(r.user, "id")) && !p.has("hidden") && (biz == null || biz.equals(str(p, "user_business_id"))) && keep.test(p))
                list.add(0, p);
        JsonObject o = new JsonObject();
        JsonArray a = new JsonArray();
        int from = Math.min(list.size(), Integer.parseInt(Objects.requireNonNullElse(str(r.params, "ripl_posts_offset"), "0"))); // the next page
        list.subList(from, Math.min(from + limit, list.size())).forEach(p -> a.add(postJson(p)));
        o.add("posts", a);
        return o;
    }

    /** Whether the post's day (its scheduled time, else when it was sent), in the app's time zone, is from begin to end. */
    static boolean inRange(JsonObject user, JsonObject p, String begin, String end) {
        if (when(p) == null || begin == null || end == null) return false;
        String day = day(user, when(p));
        return day.compareTo(begin.substring(0, 10)) >= 0 && day.compareTo(end.substring(0, 10)) <= 0;
    }

    /** An S3-style presigned form: the app posts "fields" and the file to "url"; the key says where it goes. */
    JsonObject uploadForm(Req r, String owner) {
        String name = Objects.requireNonNullElse(str(r.params, "file_name"), "file");
        JsonObject o = new JsonObject(), fields = new JsonObject();
        o.addProperty("url", "https://" + r.host + "/uploads");
        // An S3 presigned POST form carries a policy and its signature among the fields, and S3
        // refuses an upload that does not match them. This form holds only key, media_type and
        // owner, and receiveUpload checks none of them beyond key and the file being present.
        fields.addProperty("key", owner + "/" + id() + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_"));
        fields.addProperty("media_type", str(r.params, "media_type"));
        fields.addProperty("owner", owner);
        o.add("fields", fields);
        JsonObject media = new JsonObject();
        media.addProperty("id", id());
        media.addProperty("url", "https://" + r.host + "/files/" + str(fields, "key"));
        media.add("media_type", fields.get("media_type"));
        uploads.put(str(fields, "key"), media);
        o.add("id", media.get("id"));
        o.add("s3_direct_url", media.get("url"));
        return o;
    }

    Object receiveUpload(Req r) {
        Stored file = r.parts.get("file");
        String key = str(r.params, "key");
        if (file == null || key == null) return new Reply(400, "<Error><Message>file and key are required</Message></Error>");
        String url = store(r.host, key, file);
        JsonObject post = key.startsWith("posts/") ? posts.get(key.split("/")[1]) : null, media = uploads.remove(key);
        if (post != null && "Photo".equals(str(r.params, "media_type"))) post.addProperty("image_url", url); // the post's cover image
        else if (post != null && media != null) post.getAsJsonArray("input_media_files").add(media);
        return new Reply(204, ""); // S3's answer to a form upload without success_action_status: no body
    }

    String store(String host, String key, Stored data) {
        files.put(key, data);
        return "https://" + host + "/files/" + key;
    }

    // ---- engagements and notifications ----

    /**
     * The engagements on the user's posts, counted by "week" (the last five, from Monday, the current one last) or by "day"
     * (from begin_date to end_date).
     */
    Map<String, Integer> engagementsByDay(Req r, String by) {
        java.time.LocalDate monday = java.time.LocalDate.parse(day(r.user, now())).with(java.time.DayOfWeek.MONDAY);
        Map<String, Integer> counts = new TreeMap<>();
        if (by.equals("week")) for (int w = 4; w >= 0; w--) counts.put(monday.minusWeeks(w).toString(), 0);
        else for (java.time.LocalDate d = java.time.LocalDate.parse(str(r.params, "begin_date").substring(0, 10));
                  !d.isAfter(java.time.LocalDate.parse(str(r.params, "end_date").substring(0, 10))); d = d.plusDays(1)) counts.put(d.toString(), 0);
        List<JsonObject> own = new ArrayList<>();
        postList(r, p -> true, 1000).getAsJsonArray("posts").forEach(p -> own.add(posts.get(str(p.getAsJsonObject(), "id"))));
        for (JsonObject i : interactions.values()) {
            java.time.LocalDate day = java.time.LocalDate.parse(day(r.user, str(i, "created_time")));
            String key = (by.equals("week") ? day.with(java.time.DayOfWeek.MONDAY) : day).toString();
            if (own.contains(postOf(str(i, "social_network_post_id"))) && counts.containsKey(key)) counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /** The goal is to beat the best of the four weeks before the current one. */
    static int weeklyGoal(Map<String, Integer> weeks) {
        return 1 + new ArrayList<>(weeks.values()).subList(0, weeks.size() - 1).stream().mapToInt(Integer::intValue).max().orElse(0);
    }

    int engagementCount(String postId) {
        int n = 0;
        for (JsonObject i : interactions.values()) if (postOf(str(i, "social_network_post_id")) == posts.get(postId)) n++;
        return n;
    }

    /**
     * A network post's comments and reactions in the Graph shape the app reads: each section {data, paging {cursors {after}, next},
     * summary {total_count}}, ten a page from the "after" cursor; replies under comments_with_replies by the comment's id.
     */
    JsonObject engagementDetails(String snpId, String after) {
        Map<String, List<JsonObject>> byParent = new HashMap<>();
        List<JsonObject> reactions = new ArrayList<>();
        for (JsonObject i : interactions.values())
            if (Objects.equals(snpId, str(i, "social_network_post_id"))) {
                if (!"comment".equals(str(i, "kind"))) reactions.add(i);
                else byParent.computeIfAbsent(Objects.requireNonNullElse(str(i, "parent_id"), ""), k -> new ArrayList<>()).add(i);
            }
        List<JsonObject> comments = byParent.getOrDefault("", List.of());
        JsonObject o = new JsonObject(), replies = new JsonObject();
        o.add("comments", section(comments, after));
        o.add("reactions", section(reactions, after));
        for (JsonObject c : comments) {
            JsonObject r = new JsonObject();
            r.add("comments", section(byParent.getOrDefault(str(c, "id"), List.of()), null));
            r.add("reactions", section(List.of(), null));
            replies.add(str(c, "id"), r);
        }
        o.add("comments_with_replies", replies);
        return o;
    }

    static JsonObject section(List<JsonObject> all, String after) {
        int from = Math.min(all.size(), after == null || after.equals("null") ? 0 : Integer.parseInt(after)), to = Math.min(all.size(), from + 10);
        JsonObject o = new JsonObject(), paging = new JsonObject(), cursors = new JsonObject(), summary = new JsonObject();
        JsonArray data = new JsonArray();
        for (JsonObject i : all.subList(from, to)) {
            JsonObject e = new JsonObject(), who = new JsonObject();
            e.add("id", i.get("id"));
            who.add("id", i.get("user_id"));
            who.add("name", i.get("name"));
            e.add("from", who);
            e.add("name", i.get("name"));
            e.add("message", i.get("message"));
            e.add("type", i.get("type"));
            e.addProperty("created_time", i.get("created_time").getAsString().replaceAll("\\.\\d+Z$", "+0000"));
            data.add(e);
        }
        // Graph cursors are opaque strings, and paging.next is a full URL for the next page. Here
        // both are the plain offset of the next item as text: after 10 of 25 items, after and next
        // are both "10". A later request passes it back as after, which is parsed with
        // Integer.parseInt.
        cursors.addProperty("after", String.valueOf(to));
        paging.add("cursors", cursors);
        if (to < all.size()) paging.addProperty("next", String.valueOf(to));
        summary.addProperty("total_count", all.size());
        o.add("data", data);
        o.add("paging", paging);
        o.add("summary", summary);
        return o;
    }

    Object interact(Req r, String kind) {
        JsonObject i = new JsonObject();
        i.addProperty("id", id());
        i.addProperty("kind", kind);
        i.add("social_network_post_id", r.params.get("social_network_post_id"));
        i.add("parent_id", r.params.get("interaction_id"));
        i.addProperty("name", Objects.requireNonNullElse(str(r.user, "first_name"), str(r.user, "email")));
        i.add("user_id", r.user.get("id"));
        i.addProperty("created_time", now());
        if ("comment".equals(kind)) i.add("message", r.params.get("reply_message"));
        else i.add("type", r.params.get("reaction_type"));
        interactions.put(str(i, "id"), i);
        JsonObject post = postOf(str(r.params, "social_network_post_id"));
        JsonObject owner = post == null ? null : users.get(str(post, "user_id"));
        if (post != null) post.addProperty("fan_score", engagementCount(str(post, "id"))); // the post's comments and reactions
        if (owner != null) notify(owner, "engagement", str(i, "name") + ("comment".equals(kind) ? " commented on" : " reacted to") + " your post \""
                + Objects.requireNonNullElse(str(post, "content"), "") + "\"", str(post, "id"), str(i, "comment".equals(kind) ? "message" : "type"));
        JsonObject o = new JsonObject();
        o.add("id", i.get("id"));
        JsonObject status = new JsonObject();
        status.addProperty("success", true);
        status.add("id", i.get("id"));
        o.add("like_status", status);
        return o;
    }

    void notify(JsonObject user, String type, String message, String postId, String description) {
        JsonObject n = new JsonObject(), content = new JsonObject();
        n.addProperty("id", id());
        n.add("user_id", user.get("id"));
        n.addProperty("notification_type", type);
        content.addProperty("id", Objects.requireNonNullElse(postId, ""));
        content.addProperty("headline", message);
        content.addProperty("description", Objects.requireNonNullElse(description, ""));
        content.addProperty("image_url", postId == null ? "" : Objects.requireNonNullElse(str(posts.get(postId), "image_url"), ""));
        content.addProperty("date", now());
        n.add("content", content);
        n.addProperty("viewed", false);
        n.addProperty("badged", true);
        n.addProperty("created_at", now());
        notifications.put(str(n, "id"), n);
    }

    Object event(Req r) {
        JsonObject e = r.params.deepCopy();
        e.remove("auth_token");
        e.addProperty("path", r.path);
        e.addProperty("at", now());
        events.add(e);
        return ok();
    }

    // ---- render and transcode jobs ----

    /** A job the server keeps; its state moves on while the answer streams one JSON line per state. */
    final class JobRun {
        final JsonObject job;
        final List<String> states;
        final Stored input;

        JobRun(JsonObject job, List<String> states, Stored input) {
            this.job = job;
            this.states = states;
            this.input = input;
        }

        void stream(HttpExchange ex) throws IOException {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, 0);
            OutputStream out = ex.getResponseBody();
            for (String state : states)
                for (int step = 1; step <= 2; step++) {
                    synchronized (ApiServer.this) {
                        job.addProperty("state", state);
                        job.addProperty("progress", step / 2.0);
                    }
                    line(out, job);
                }
            synchronized (ApiServer.this) {
                job.addProperty("state", "done");
                job.addProperty("url", store(str(job, "host"), "jobs/" + str(job, "id") + "/output", input));
                job.addProperty("size", input.bytes.length);
                // the output belongs to the post: a render is its video, a converted or trimmed clip one of its input media
                JsonObject post = posts.get(str(job, "post_id")), media = new JsonObject();
                if (post != null && "record".equals(str(job, "kind"))) post.add("video_url", job.get("url"));
                else if (post != null) {
                    for (String k : List.of("id", "url")) media.add(k, job.get(k));
                    media.addProperty("media_type", "InputMedia");
                    post.getAsJsonArray("input_media_files").add(media);
                }
            }
            line(out, job);
        }

        void line(OutputStream out, JsonObject job) throws IOException {
            String text;
            synchronized (ApiServer.this) { text = GSON.toJson(job); }
            out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    Object startJob(Req r, String kind, List<String> states) {
        JsonObject job = new JsonObject();
        job.addProperty("id", id());
        job.addProperty("kind", kind);
        job.addProperty("host", r.host);
        job.add("post_id", r.params.get("post_id"));
        job.addProperty("state", "queued");
        job.addProperty("progress", 0);
        Stored input = new Stored(r.body, r.type.isEmpty() ? "application/octet-stream" : r.type);
        String source = str(r.params, "url");
        if (source != null && source.contains("/files/") && files.containsKey(source.substring(source.indexOf("/files/") + 7)))
            input = files.get(source.substring(source.indexOf("/files/") + 7));
        JsonObject trim = obj(r.params, "trimData");
        if (trim.has("start") && trim.has("end")) {
            job.add("trim", trim);
            job.addProperty("duration", trim.get("end").getAsDouble() - trim.get("start").getAsDouble());
        }
        job.addProperty("contains_audio_flag", false);
        jobs.put(str(job, "id"), job);
        return new JobRun(job, states, input);
    }

    // ---- small helpers ----

    String id() {
        return String.valueOf(nextId++);
    }

    String token() {
        return "tk" + new java.math.BigInteger(128, random).toString(36);
    }

    static Object urlInfo(String url) {
        String html;
        try {
            html = java.net.http.HttpClient.newBuilder().connectTimeout(java.time.Duration.ofSeconds(5)).followRedirects(java.net.http.HttpClient.Redirect.NORMAL).build()
                    .send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(url)).build(), java.net.http.HttpResponse.BodyHandlers.ofString()).body();
        } catch (Exception e) {
            return new Reply(422, error("could not read " + url));
        }
        JsonObject o = new JsonObject();
        o.addProperty("canonicalUrl", Objects.requireNonNullElse(tagValue(html, "<link[^>]*rel=\"canonical\"[^>]*href=\"([^\"]*)\""), url));
        o.addProperty("title", Objects.requireNonNullElse(tagValue(html, "<meta[^>]*property=\"og:title\"[^>]*content=\"([^\"]*)\""), tagValue(html, "<title>([^<]*)</title>")));
        o.addProperty("description", tagValue(html, "<meta[^>]*name=\"description\"[^>]*content=\"([^\"]*)\""));
        o.addProperty("imageUrl", tagValue(html, "<meta[^>]*property=\"og:image\"[^>]*content=\"([^\"]*)\""));
        o.addProperty("siteName", java.net.URI.create(url).getHost());
        return o;
    }

    static String tagValue(String html, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(html);
        return m.find() ? m.group(1).trim() : null;
    }

    static String when(JsonObject p) {
        String at = str(p, "scheduled_send_at");
        return at != null && !at.isEmpty() ? at : str(p, "last_sent_at");
    }

    static final java.time.format.DateTimeFormatter TIME = new java.time.format.DateTimeFormatterBuilder()
            .append(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE_TIME).appendPattern("[XXX][XX]").toFormatter();

    /** The day of a time (with its offset) in the app's time zone: the offset of the client_timestamp that the app sent
     * last (UTC until it sent one). */
    static String day(JsonObject user, String time) {
        java.time.ZoneOffset zone = java.time.ZoneOffset.of(Objects.requireNonNullElse(str(user, "utc_offset"), "Z"));
        return java.time.OffsetDateTime.parse(time, TIME).atZoneSameInstant(zone).toLocalDate().toString();
    }

    static String now() {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC).format(Instant.now());
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonObject find(JsonArray a, String field, String value) {
        for (JsonElement e : a) if (value != null && value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        return null;
    }

    JsonElement sub(String file, String key) {
        JsonObject o = new JsonObject();
        o.add(key, seed.getAsJsonObject(file).get(key));
        return o;
    }

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    static void removeIf(JsonArray a, java.util.function.Predicate<JsonObject> drop) {
        for (int i = a.size() - 1; i >= 0; i--) if (drop.test(a.get(i).getAsJsonObject())) a.remove(i);
    }

    static Object orNotFound(Object found) {
        return found != null ? found : notFound();
    }

    static Reply notFound() {
        return new Reply(404, error("Not found"));
    }
}
