/*
 * Stand-in for the app's backend (the server behind MyApplication.apiUrl), which can't be had.
 * A small HTTP server on 127.0.0.1 that serves every path the app calls (the contract its parsers read) and keeps
 * its state in memory: users, sessions and login tokens, films and categories, favourites,
 * comments and replies, invoices and payments, age checks, notifications and settings. It is
 * seeded at start from /stubserver/seed.json and serves the placeholder /poster.png that film
 * and user images point at. The app's key, signature hash, powder and token literals are hidden,
 * so they are accepted as sent.
 *
 * It speaks the little HTTP/1.1 the app needs over a ServerSocket (one request per connection):
 * the JDK's com.sun.net.httpserver refuses request paths that start with "//", and the app's
 * uploads send such paths (its base URL ends in "/" and it appends "/verify_age_ktp.php").
 *
 * Tests: StubServer.start(0) on a free port, then point MyApplication.apiUrl at baseUrl().
 * Standing alone: java stubserver.StubServer [port] (8021 by default).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter LABEL = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    /** Months bought by each siklus code "0".."3". */
    private static final int[] CYCLE_MONTHS = {2, 6, 12, 36};
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Comparator<Movie> NEWEST = Comparator.comparing((Movie m) -> m.time)
            .thenComparing(m -> Integer.parseInt(m.id)).reversed();

    private final Gson gson = new Gson();
    private final ServerSocket socket;
    private final ExecutorService executor;
    private final String baseUrl;
    private final byte[] poster;
    private final Seed seed;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Movie> movies = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Invoice> invoices = new ArrayList<>();
    /** Favourite film ids per user id, in the order they were added. */
    private final Map<String, Set<String>> favourites = new HashMap<>();
    private int nextUserId;
    private int nextCommentId;
    private int nextInvoiceId = 1001;

    // ---- seed shapes (field names as in seed.json and, for Movie/Invoice, as the app reads them)

    static class Seed {
        JsonObject settings;
        JsonObject payment_methods;
        Map<String, List<Price>> prices;
        List<JsonObject> notifications;
        List<User> users;
        List<Comment> comments;
        List<Category> categories;
        List<Movie> movies;
    }

    static class Price {
        String id;
        String judul;
        int harga;
    }

    static class Category {
        String id;
        String name;
        String link;
    }

    static class Movie {
        String id, link, title, image, shoot, category, time, tipe, hits, title_eps, jumlah_favorit,
                tahun, is_sub, is_premium, video_quality, imdb_rating, imdb_actors;

        boolean inCategory(String name) {
            for (String c : category.split(",")) {
                if (c.trim().equalsIgnoreCase(name)) return true;
            }
            return false;
        }
    }

    static class User {
        String id, name, username, email, password, gender, image, fb_id;
        String login_token = newToken();
        String user_age_18_plus = "0";
        /** Empty for a user who never paid, else "yyyy-MM-dd HH:mm:ss". */
        String expirated = "";
        /** Seed only: a premium user's days left at start. */
        int premium_days;
        String ktpImage, selfiImage;
    }

    static class Comment {
        String id, uid, aid, isi_komentar;
        /** The parent comment's id for a reply, null for a comment on a film. */
        String kid;
        long waktu_komentar;
    }

    static class Invoice {
        String id, tanggal, siklus, total, status, active, due_date, status_konfirmasi, created, metode;
        transient String userId;
        /** The bank transfer photo or the Google Play order id. */
        transient String bukti;
    }

    // ---- life cycle

    private StubServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        baseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        try (InputStream png = resource("poster.png");
             InputStream json = resource("seed.json")) {
            poster = png.readAllBytes();
            seed = gson.fromJson(new InputStreamReader(json, UTF_8), Seed.class);
        }
        for (User u : seed.users) {
            u.image = resolve(u.image);
            if (u.premium_days > 0) u.expirated = LocalDateTime.now().plusDays(u.premium_days).format(DATE_TIME);
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, Integer.parseInt(u.id) + 1);
        }
        for (Movie m : seed.movies) {
            m.image = resolve(m.image);
            m.shoot = resolve(m.shoot);
            movies.put(m.id, m);
        }
        for (Category c : seed.categories) c.link = resolve(c.link);
        for (Comment c : seed.comments) {
            comments.add(c);
            nextCommentId = Math.max(nextCommentId, Integer.parseInt(c.id) + 1);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        new Thread(this::accept, "stubserver-accept").start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return socket.getLocalPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Test hook: opens or closes one payment method ("google", "gopay", "bank" or "pulsa"). */
    public synchronized void setPaymentMethodOpen(String method, boolean open) {
        seed.payment_methods.addProperty(method, open);
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8021);
        System.out.println("Stub server at " + server.baseUrl());
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name);
        if (in == null) throw new IOException("missing resource /stubserver/" + name);
        return in;
    }

    private String resolve(String image) {
        return image.startsWith("http") ? image : baseUrl + image;
    }

    // ---- HTTP

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                executor.execute(() -> serve(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (client; InputStream in = new BufferedInputStream(client.getInputStream());
             OutputStream out = client.getOutputStream()) {
            String[] request = line(in).split(" ");
            if (request.length < 2) return;
            Map<String, String> headers = new HashMap<>();
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
                out.flush();
            }
            byte[] body = headers.containsKey("content-length")
                    ? in.readNBytes(Integer.parseInt(headers.get("content-length")))
                    : "chunked".equalsIgnoreCase(headers.get("transfer-encoding")) ? chunked(in) : new byte[0];
            String target = request[1];
            int query = target.indexOf('?');
            String path = query < 0 ? target : target.substring(0, query);
            // The app sometimes joins "base/" and "/name.php": only the last segment counts.
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.equals("poster.png")) {
                send(out, 200, "image/png", poster);
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(query < 0 ? null : target.substring(query + 1), p);
            String type = headers.get("content-type");
            if (type != null && type.startsWith("multipart/form-data")) {
                String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
                parseMultipart(new String(body, ISO_8859_1), boundary, p);
            } else {
                parseForm(new String(body, UTF_8), p);
            }
            JsonElement answer;
            synchronized (this) {
                answer = route(name, p);
            }
            if (answer == null) {
                send(out, 404, "application/json; charset=utf-8", error("Not found: " + name).toString().getBytes(UTF_8));
            } else {
                send(out, 200, "application/json; charset=utf-8", answer.toString().getBytes(UTF_8));
            }
        } catch (IOException gone) {
            // the client went away
        }
    }

    /** One header line without its line break; "" at the end of the stream. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') buf.write(b);
        }
        return buf.toString(ISO_8859_1);
    }

    private static byte[] chunked(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int size;
        while ((size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0) {
            buf.write(in.readNBytes(size));
            line(in);
        }
        for (String trailer = line(in); !trailer.isEmpty(); trailer = line(in)) {
            // trailers carry nothing the server reads
        }
        return buf.toByteArray();
    }

    private static void send(OutputStream out, int code, String type, byte[] body) throws IOException {
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static void parseForm(String form, Map<String, String> p) {
        if (form == null) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    /** multipart/form-data fields; a file part becomes its Base64 text, as the app's own posts send it. */
    private static void parseMultipart(String body, String boundary, Map<String, String> p) {
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            Matcher name = PART_NAME.matcher(head);
            if (!name.find()) continue;
            int end = part.endsWith("\r\n") ? part.length() - 2 : part.length();
            byte[] value = part.substring(split + 4, Math.max(split + 4, end)).getBytes(ISO_8859_1);
            p.put(name.group(1), head.contains("filename=")
                    ? Base64.getEncoder().encodeToString(value) : new String(value, UTF_8));
        }
    }

    private JsonElement route(String name, Map<String, String> p) {
        switch (name) {
            case "setting.php": return settings();
            case "get_notif.php": return list(seed.notifications, n -> n);
            case "category.php": return list(seed.categories, this::categoryJson);
            case "m_by_new.php": return moviePage(p, m -> true, NEWEST);
            case "m_by_recomended.php": return moviePage(p, m -> true,
                    Comparator.comparingDouble((Movie m) -> number(m.imdb_rating)).reversed());
            case "m_by_pop.php": return moviePage(p, m -> true,
                    Comparator.comparingDouble((Movie m) -> number(m.hits)).reversed());
            case "m_by_cat.php": return moviePage(p, m -> m.inCategory(p.getOrDefault("category_name", "")), NEWEST);
            case "m_by_search.php": return moviePage(p, m -> m.title.toLowerCase()
                    .contains(p.getOrDefault("q", "").trim().toLowerCase()), NEWEST);
            case "m_by_cat_random.php": return randomMovies(p, m -> m.inCategory(p.getOrDefault("category_name", "")));
            case "m_by_rand.php": return randomMovies(p, m -> true);
            case "m_by_fav.php": return favouriteMovies(p);
            case "data_movie.php": return movie(p.get("id"));
            case "action_favorit.php": return toggleFavourite(p);
            case "register.php": return register(p);
            case "login.php": return login(p);
            case "fb_login.php": return facebookLogin(p);
            case "data_user.php": return withUser(p.get("id"), this::userEnvelope);
            case "check_login_token.php": return withUser(p.get("user_id"), u -> {
                JsonObject o = ok();
                o.addProperty("valid", u.login_token != null && u.login_token.equals(p.get("token")));
                return o;
            });
            case "action_forgot.php": return forgot(p.get("email"));
            case "load_comments_en.php": return page(topComments(p.get("aid")), p, this::commentJson);
            // No replies is status "0": the app shows its "no replies" panel for any other status than "1".
            case "load_comments_reply_en.php": return replies(p.get("kid")).isEmpty() ? error("Belum ada balasan")
                    : list(replies(p.get("kid")), this::commentJson);
            case "get_detail_kid.php": return commentDetail(p.get("kid"));
            case "action_comment.php": return addComment(p, false);
            case "action_comment_reply.php": return addComment(p, true);
            case "payment_method_status.php": return withUser(p.get("user_id"), u -> merge(ok(), seed.payment_methods));
            case "get_harga.php": return prices(p.get("metode"));
            case "action_premium_new.php": return newInvoice(p);
            case "get_invoice.php": return withUser(p.get("user_id"), u -> page(invoicesOf(u), p, gson::toJsonTree));
            case "action_konfirmasi_bank.php": return confirmBankTransfer(p);
            case "action_paid_invoice_new.php": return payInvoice(p);
            case "verify_age_cek.php": return withUser(p.get("user_id"), u -> {
                JsonObject o = ok();
                boolean sent = u.ktpImage != null && u.selfiImage != null;
                o.addProperty("sudah", sent || u.user_age_18_plus.equals("1") ? "1" : "0");
                return o;
            });
            case "verify_age_ktp.php": return storeAgeProof(p, false);
            case "verify_age_selfi.php": return storeAgeProof(p, true);
            case "verif_age_fb.php": return withUser(p.get("user_id"), u -> {
                u.user_age_18_plus = "1";
                return ok();
            });
            default: return null;
        }
    }

    // ---- answers

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("error", message);
        return o;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
        return into;
    }

    private static String text(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static int number(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(text(p, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Every item in one page. */
    private static <T> JsonObject list(List<T> items, Function<T, JsonElement> json) {
        return page(items, 1, Math.max(1, items.size()), json);
    }

    /** The page-th (from 1) run of limit items (10 unless asked). */
    private static <T> JsonObject page(List<T> items, Map<String, String> p, Function<T, JsonElement> json) {
        return page(items, number(p, "page", 1), number(p, "limit", 10), json);
    }

    private static <T> JsonObject page(List<T> items, int page, int limit, Function<T, JsonElement> json) {
        int from = (int) Math.min(items.size(), (long) Math.max(0, page - 1) * Math.max(1, limit));
        int to = Math.min(items.size(), from + Math.max(1, limit));
        JsonArray data = new JsonArray();
        for (T item : items.subList(from, to)) data.add(json.apply(item));
        JsonObject o = ok();
        o.addProperty("count", data.size());
        o.addProperty("count_total", items.size());
        o.add("data", data);
        return o;
    }

    private JsonObject settings() {
        return merge(ok(), seed.settings);
    }

    private JsonElement categoryJson(Category c) {
        JsonObject o = gson.toJsonTree(c).getAsJsonObject();
        o.addProperty("jumlah", movies.values().stream().filter(m -> m.inCategory(c.name)).count());
        return o;
    }

    // ---- films and favourites

    private List<Movie> movies(Predicate<Movie> filter) {
        return movies.values().stream().filter(filter).collect(Collectors.toList());
    }

    private JsonObject moviePage(Map<String, String> p, Predicate<Movie> filter, Comparator<Movie> order) {
        List<Movie> found = movies(filter);
        found.sort(order);
        return page(found, p, gson::toJsonTree);
    }

    private JsonObject randomMovies(Map<String, String> p, Predicate<Movie> filter) {
        List<Movie> found = movies(filter);
        Collections.shuffle(found);
        return page(found, 1, number(p, "limit", 10), gson::toJsonTree);
    }

    private JsonElement movie(String id) {
        Movie m = movies.get(id);
        if (m == null) {
            JsonObject o = new JsonObject();
            o.addProperty("id", "0");
            return o;
        }
        m.hits = String.valueOf((long) number(m.hits) + 1);
        return gson.toJsonTree(m);
    }

    private JsonObject favouriteMovies(Map<String, String> p) {
        return withUser(p.get("user_id"), u -> {
            List<Movie> found = new ArrayList<>();
            for (String id : favourites.getOrDefault(u.id, Collections.emptySet())) found.add(0, movies.get(id));
            return page(found, p, gson::toJsonTree);
        });
    }

    private JsonObject toggleFavourite(Map<String, String> p) {
        return withUser(p.get("user_id"), u -> {
            Movie m = movies.get(p.get("aid"));
            if (m == null) return error("Film tidak ditemukan");
            Set<String> ids = favourites.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
            boolean added = ids.add(m.id);
            if (!added) ids.remove(m.id);
            m.jumlah_favorit = String.valueOf(Math.max(0, (long) number(m.jumlah_favorit) + (added ? 1 : -1)));
            JsonObject o = ok();
            o.addProperty("favorit", added);
            o.addProperty("jumlah_favorit", m.jumlah_favorit);
            return o;
        });
    }

    // ---- users

    private JsonObject withUser(String id, Function<User, JsonObject> work) {
        User u = id == null ? null : users.get(id);
        return u == null ? error("User tidak ditemukan") : work.apply(u);
    }

    private User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    private static boolean premium(User u) {
        return !u.expirated.isEmpty() && LocalDateTime.parse(u.expirated, DATE_TIME).isAfter(LocalDateTime.now());
    }

    private JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("username", u.username);
        o.addProperty("email", u.email);
        o.addProperty("gender", u.gender);
        o.addProperty("image", u.image);
        o.addProperty("type", premium(u) ? "2" : "1");
        o.addProperty("expirated", u.expirated);
        o.addProperty("is_expirated", !u.expirated.isEmpty() && !premium(u));
        o.addProperty("teks_expirated", u.expirated.isEmpty() ? ""
                : (premium(u) ? "Premium sampai " : "Premium berakhir ")
                + LocalDateTime.parse(u.expirated, DATE_TIME).format(LABEL));
        o.addProperty("login_token", u.login_token);
        o.addProperty("user_age_18_plus", u.user_age_18_plus);
        return o;
    }

    private JsonObject userEnvelope(User u) {
        JsonObject o = ok();
        o.add("data", userJson(u));
        return o;
    }

    /** Each sign-in issues a new token; only the newest one is valid. */
    private JsonObject signIn(User u) {
        u.login_token = newToken();
        return userEnvelope(u);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private User newUser(String name, String email, String gender) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.name = name;
        u.username = email.contains("@") ? email.substring(0, email.indexOf('@')) : "user" + u.id;
        u.email = email;
        u.gender = gender;
        u.image = resolve("poster.png");
        users.put(u.id, u);
        return u;
    }

    private JsonObject register(Map<String, String> p) {
        String email = text(p, "email");
        if (text(p, "name").isEmpty() || email.isEmpty() || text(p, "password").isEmpty()) {
            return error("Nama, email dan password harus diisi");
        }
        if (userByEmail(email) != null) return error("Email " + email + " sudah terdaftar");
        User u = newUser(text(p, "name"), email, text(p, "gender"));
        u.password = text(p, "password");
        return signIn(u);
    }

    private JsonObject login(Map<String, String> p) {
        User u = userByEmail(text(p, "email"));
        if (u == null || u.password == null || !u.password.equals(text(p, "password"))) {
            return error("Email atau password salah");
        }
        return signIn(u);
    }

    private JsonObject facebookLogin(Map<String, String> p) {
        String fbId = text(p, "fb_id");
        if (fbId.isEmpty()) return error("Login Facebook gagal");
        for (User u : users.values()) {
            if (fbId.equals(u.fb_id)) return signIn(u);
        }
        String email = text(p, "email");
        User u = email.isEmpty() ? null : userByEmail(email);
        if (u == null) u = newUser(text(p, "name"), email, text(p, "gender"));
        u.fb_id = fbId;
        return signIn(u);
    }

    private JsonObject forgot(String email) {
        if (email == null || userByEmail(email.trim()) == null) return error("Email tidak terdaftar");
        JsonObject o = ok();
        o.addProperty("email", email.trim());
        return o;
    }

    private JsonObject storeAgeProof(Map<String, String> p, boolean selfie) {
        return withUser(p.get("user_id"), u -> {
            String image = text(p, "image");
            if (image.isEmpty()) return error("Foto belum dipilih");
            if (selfie) u.selfiImage = image;
            else u.ktpImage = image;
            return ok();
        });
    }

    // ---- comments

    private Comment comment(String id) {
        for (Comment c : comments) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    /** A film's comments, newest first. */
    private List<Comment> topComments(String aid) {
        List<Comment> found = new ArrayList<>();
        for (Comment c : comments) {
            if (c.kid == null && c.aid.equals(aid)) found.add(0, c);
        }
        return found;
    }

    /** A comment's replies, oldest first. */
    private List<Comment> replies(String kid) {
        return comments.stream().filter(c -> c.kid != null && c.kid.equals(kid)).collect(Collectors.toList());
    }

    private JsonObject commentJson(Comment c) {
        User u = users.get(c.uid);
        int replies = replies(c.id).size();
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("uid", c.uid);
        o.addProperty("nama_pengguna", u.name);
        o.addProperty("gambar_pengguna", u.image);
        o.addProperty("tipe_pengguna", premium(u) ? "2" : "1");
        o.addProperty("isi_komentar", c.isi_komentar);
        o.addProperty("waktu_komentar", String.valueOf(c.waktu_komentar));
        o.addProperty("teks_komentar", replies > 0 ? replies + " Balasan" : "Balas");
        return o;
    }

    private JsonObject commentDetail(String kid) {
        Comment c = comment(kid);
        if (c == null) return error("Komentar tidak ditemukan");
        Movie m = movies.get(c.aid);
        JsonObject o = merge(ok(), commentJson(c));
        o.addProperty("m_id", m.id);
        o.addProperty("m_title", m.title);
        o.addProperty("jumlah_komentar", String.valueOf(topComments(m.id).size()));
        return o;
    }

    /** A comment on film aid, or (reply) on comment kid; the text arrives Base64 and is kept so. */
    private JsonObject addComment(Map<String, String> p, boolean reply) {
        return withUser(p.get("user_id"), u -> {
            Comment parent = reply ? comment(p.get("kid")) : null;
            String aid = reply ? (parent == null ? null : parent.aid) : p.get("aid");
            if (aid == null || !movies.containsKey(aid)) return error(reply ? "Komentar tidak ditemukan" : "Film tidak ditemukan");
            if (text(p, "comment").isEmpty()) return error("Komentar tidak boleh kosong");
            Comment c = new Comment();
            c.id = String.valueOf(nextCommentId++);
            c.uid = u.id;
            c.aid = aid;
            c.kid = parent == null ? null : parent.id;
            c.isi_komentar = p.get("comment");
            c.waktu_komentar = System.currentTimeMillis() / 1000;
            comments.add(c);
            return ok();
        });
    }

    // ---- invoices and payments

    private JsonObject prices(String metode) {
        List<Price> list = metode == null ? null : seed.prices.get(metode);
        if (list == null) return error("Metode pembayaran tidak dikenal");
        return list(list, price -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", price.id);
            o.addProperty("judul", price.judul);
            o.addProperty("harga_rp", String.format("Rp %,d", price.harga).replace(',', '.'));
            return o;
        });
    }

    private Invoice invoice(String id) {
        for (Invoice i : invoices) {
            if (i.id.equals(id)) return i;
        }
        return null;
    }

    /** The user's invoices, newest first. */
    private List<Invoice> invoicesOf(User u) {
        List<Invoice> found = new ArrayList<>();
        for (Invoice i : invoices) {
            if (i.userId.equals(u.id)) found.add(0, i);
        }
        return found;
    }

    private JsonObject newInvoice(Map<String, String> p) {
        return withUser(p.get("user_id"), u -> {
            List<Price> list = seed.prices.get(text(p, "metode"));
            Price price = list == null ? null : list.stream()
                    .filter(x -> x.id.equals(text(p, "siklus"))).findFirst().orElse(null);
            if (price == null) return error("Metode atau siklus pembayaran tidak dikenal");
            LocalDateTime now = LocalDateTime.now();
            Invoice i = new Invoice();
            i.id = String.valueOf(nextInvoiceId++);
            i.userId = u.id;
            i.tanggal = now.format(DATE);
            i.created = now.format(DATE_TIME);
            i.due_date = now.plusDays(1).format(DATE_TIME);
            i.siklus = price.id;
            i.metode = text(p, "metode");
            i.total = String.valueOf(price.harga);
            i.status = "0";
            i.status_konfirmasi = "10";
            i.active = "1";
            invoices.add(i);
            JsonObject o = ok();
            o.addProperty("id_tagihan", i.id);
            return o;
        });
    }

    /** A bank transfer's photo: the unpaid invoice goes to review. */
    private JsonObject confirmBankTransfer(Map<String, String> p) {
        Invoice i = invoice(p.get("id_tagihan"));
        if (i == null) return error("Tagihan tidak ditemukan");
        if (!i.status.equals("0")) return error("Tagihan ini sudah dibayar");
        if (text(p, "image").isEmpty()) return error("Foto bukti pembayaran belum dipilih");
        i.bukti = text(p, "image");
        i.status_konfirmasi = "0";
        return ok();
    }

    /** A settled payment: the invoice is paid and its user premium for the cycle bought. */
    private JsonObject payInvoice(Map<String, String> p) {
        Invoice i = invoice(p.get("id_tagihan"));
        if (i == null || !i.userId.equals(p.get("user_id"))) return error("Tagihan tidak ditemukan");
        if (!i.status.equals("0")) return error("Tagihan ini sudah dibayar");
        User u = users.get(i.userId);
        i.bukti = text(p, "bukti");
        i.status = "1";
        i.status_konfirmasi = "1";
        LocalDateTime from = premium(u) ? LocalDateTime.parse(u.expirated, DATE_TIME) : LocalDateTime.now();
        u.expirated = from.plusMonths(CYCLE_MONTHS[Integer.parseInt(i.siklus)]).format(DATE_TIME);
        JsonObject data = userJson(u);
        data.addProperty("type", 2);
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }
}
