/*
 * Stand-in for the app's server: its data. One small in-memory store: records (maps of the posted
 * params plus a generated id, under the id field name the app's entity uses) kept in a collection
 * per endpoint noun; relations (likes, favourites, follows, play lists...) as sets of user/object
 * pairs; uploaded files under a folder served back as /tlq_upload/...; the read-only data seeded
 * from /server/seed.json on the class path.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Store {

    /** The id field of each collection, as the app's entities name it. */
    private static final Map<String, String> ID = new HashMap<>();

    static {
        String[] pairs = ("usr=userId article=articleId question=questionId answer=answerId recipe=recipeId "
                + "audio=audioId post=postId moment=momentId comment=commentId reply=replyId baby=babyId "
                + "babyLink=linkId family=familyId growth=recordId raise=recordId milestone=recordId msg=msgId "
                + "contact=contactId guestFamily=familyId gfUsr=usrId merchant=usrId vaccineRecord=recordId "
                + "examResult=resultId order=orderId tag=tagId tab=tabId functionItem=functionItemId food=foodId "
                + "vaccine=vaccineId examItem=examItemId newsletter=itemId price=priceId payChannel=channelId "
                + "merchantCategory=categoryCode milestoneCategory=categoryId vipRights=itemId ad=adId app=appId "
                + "raiseRecordItem=raiseRecordItemId hotKeyword=keyword invitation=itemId qrLogin=loginToken "
                + "orgDeviceOpenTime=openTimeId unit=unitId unitMember=memberId ysDevice=deviceId ysApp=appId").split(" ");
        for (String p : pairs) {
            String[] kv = p.split("=");
            ID.put(kv[0], kv[1]);
        }
    }

    final File uploadDir;
    private final Map<String, LinkedHashMap<String, Map<String, Object>>> cols = new HashMap<>();
    private final Map<String, LinkedHashMap<String, String>> rels = new HashMap<>();
    /** Seed entries that are not record lists (e.g. the growth standard curves). */
    final Map<String, Object> extras = new HashMap<>();
    private long seq = 10000;

    Store(File uploadDir) {
        this.uploadDir = uploadDir;
        InputStream in = Store.class.getResourceAsStream("/server/seed.json");
        if (in == null) throw new IllegalStateException("/server/seed.json not found on the class path");
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            Object v = plain(e.getValue());
            if (v instanceof List) {
                for (Object rec : (List<?>) v) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> r = (Map<String, Object>) rec;
                    put(e.getKey(), r);
                }
            } else {
                extras.put(e.getKey(), v);
            }
        }
        // the seeded splash ad's picture, served like an upload
        try (InputStream ad = Store.class.getResourceAsStream("/server/ad_splash.png")) {
            File f = new File(uploadDir, "ad/ad_splash.png");
            Files.createDirectories(f.getParentFile().toPath());
            Files.copy(ad, f.toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** JSON to plain maps, lists, strings, booleans and numbers (integral numbers as Long). */
    static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) m.put(x.getKey(), plain(x.getValue()));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(plain(x));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) ? (Object) (long) d : (Object) d;
        }
        return p.getAsString();
    }

    static String idField(String col) {
        String f = ID.get(col);
        if (f == null) throw new IllegalArgumentException("no id field for collection " + col);
        return f;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    String newId() {
        return String.valueOf(++seq);
    }

    private LinkedHashMap<String, Map<String, Object>> col(String col) {
        LinkedHashMap<String, Map<String, Object>> c = cols.get(col);
        if (c == null) {
            c = new LinkedHashMap<>();
            cols.put(col, c);
        }
        return c;
    }

    /** The records of a collection, oldest first. */
    List<Map<String, Object>> all(String col) {
        return new ArrayList<>(col(col).values());
    }

    Map<String, Object> get(String col, String id) {
        return id == null ? null : col(col).get(id);
    }

    /** Stores the record, giving it an id and a createTime when it has none; returns it. */
    Map<String, Object> put(String col, Map<String, Object> rec) {
        String f = idField(col);
        Object id = rec.get(f);
        if (id == null || String.valueOf(id).isEmpty()) {
            id = newId();
            rec.put(f, id);
        }
        if (!rec.containsKey("createTime")) rec.put("createTime", now());
        col(col).put(String.valueOf(id), rec);
        return rec;
    }

    boolean remove(String col, String id) {
        return col(col).remove(id) != null;
    }

    /** Records whose field equals the value. */
    List<Map<String, Object>> where(String col, String field, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : col(col).values()) {
            if (value != null && value.equals(str(r.get(field)))) out.add(r);
        }
        return out;
    }

    Map<String, Object> first(String col, String field, String value) {
        List<Map<String, Object>> l = where(col, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    static String str(Object o) {
        if (o == null) return "";
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return String.valueOf(o);
    }

    // ---------------------------------------------------------------- relations (toggles)

    private LinkedHashMap<String, String> rel(String rel) {
        LinkedHashMap<String, String> r = rels.get(rel);
        if (r == null) {
            r = new LinkedHashMap<>();
            rels.put(rel, r);
        }
        return r;
    }

    /** Adds the pair; true when it was not there yet. */
    boolean relAdd(String rel, String usr, String obj) {
        return rel(rel).put(usr + "\t" + obj, now()) == null;
    }

    boolean relRemove(String rel, String usr, String obj) {
        return rel(rel).remove(usr + "\t" + obj) != null;
    }

    boolean relHas(String rel, String usr, String obj) {
        return rel(rel).containsKey(usr + "\t" + obj);
    }

    String relTime(String rel, String usr, String obj) {
        return rel(rel).get(usr + "\t" + obj);
    }

    /** The objects a user has in the relation, newest first. */
    List<String> relObjs(String rel, String usr) {
        List<String> out = new ArrayList<>();
        for (String k : rel(rel).keySet()) {
            String[] uo = k.split("\t", 2);
            if (uo[0].equals(usr)) out.add(0, uo[1]);
        }
        return out;
    }

    /** The users that have the object in the relation, oldest first. */
    List<String> relUsers(String rel, String obj) {
        List<String> out = new ArrayList<>();
        for (String k : rel(rel).keySet()) {
            String[] uo = k.split("\t", 2);
            if (uo[1].equals(obj)) out.add(uo[0]);
        }
        return out;
    }

    int relClear(String rel, String usr) {
        int n = 0;
        for (Iterator<String> it = rel(rel).keySet().iterator(); it.hasNext(); ) {
            if (it.next().startsWith(usr + "\t")) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- uploads

    /** Saves an uploaded part under tlq_upload/&lt;dir&gt;/ and returns the stored file name. */
    String saveUpload(String dir, StubServer.Part part) {
        String name = part.fileName == null ? "" : part.fileName;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "") : "";
        if (ext.isEmpty()) ext = "video".equals(part.field) || "videos".equals(part.field) ? ".mp4" : ".jpg";
        String stored = newId() + ext;
        File f = new File(new File(uploadDir, dir), stored);
        try {
            Files.createDirectories(f.getParentFile().toPath());
            Files.write(f.toPath(), part.data);
        } catch (IOException e) {
            throw new StubServer.Fail(Api.ERR, "文件保存失败：" + e.getMessage());
        }
        return stored;
    }

    void deleteUploads() {
        try {
            List<File> files = new ArrayList<>();
            Files.walk(uploadDir.toPath()).forEach(p -> files.add(0, p.toFile()));
            for (File f : files) f.delete();
        } catch (IOException e) {
            System.out.println("[stub-server] could not remove " + uploadDir + ": " + e);
        }
    }

    /** The uploaded file at this path below tlq_upload/, or null. */
    File uploadFile(String relPath) {
        try {
            File f = new File(uploadDir, relPath).getCanonicalFile();
            if (!f.getPath().startsWith(uploadDir.getCanonicalPath() + File.separator) || !f.isFile()) return null;
            return f;
        } catch (IOException e) {
            return null;
        }
    }
}
