/*
 * Stand-in for the app's server: what each request path does. TABLE maps every path the app calls
 * (by its last segment, e.g. "getArticleList" for .../tlq/getArticleList.do; only the paths of the app's
 * Urls constants are answered) to one generic
 * operation on the store (list, get, save, update, delete, upload, relation add/remove/clear/count,
 * inc, strings, exists) with its collection and options; "fn" rows (users, SMS, a few DTOs) run the
 * small special code below. Results carry the field names of the app's entities.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import com.selvoro.tlq.global.Urls;

import server.StubServer.Fail;
import server.StubServer.Part;
import server.StubServer.Req;

final class Api {

    static final String OK = "01000000";
    static final String ERR = "01990000";
    static final String ERR_PARAM = "01140001";
    static final String NOT_FOUND = "01140006";      // ErrorCode.PUB_NOT_FOUND
    static final String USR_EXISTS = "01110003";     // ErrorCode.USR_ALR_EXIST
    static final String USR_NOT_EXISTS = "01110004"; // ErrorCode.USR_NOT_EXIST
    static final String ERR_PSW = "01110005";
    static final String ERR_VCODE = "01110006";
    static final String CAMPUS_NO_UNIT = "01020001"; // ErrorCode.CAMPUS_BABY_NO_UNIT
    static final String CAMPUS_NO_DEVICE = "01020002"; // ErrorCode.CAMPUS_UNIT_NO_DEVICE
    static final String NOT_VIP = "01020003";        // ErrorCode.USR_AUTH_NOT_VIP
    static final String VIP_EXPIRED = "01020004";    // ErrorCode.USR_AUTH_VIP_EXPIRED
    static final String NOT_OPEN = "01020005";       // ErrorCode.DEVICE_NOT_IN_OPEN_TIME

    /*
     * name  op  [collection]  options. Options: me=P the caller's own id (not a filter; sets the
     * current-user flags); id=P the param holding the record id; u=P / o=P the user and object params
     * of a relation; rel=V the relation; fav=V list only what user u has in relation V; by=P>F[/F2]
     * param P filters on field F (or F2); where=F:V fixed filters (V1|V2: either); set=F:V fixed values;
     * ren=P:F store param P as field F; key=F,G upsert by these fields; files=DIR keep uploads under
     * tlq_upload/DIR, media=F / rich=F / head=F put them in the record; ret=id|bool|rec|files;
     * lim=P page size param; sort=F newest/largest F first; asc keep stored order; nokw ignore keyWord.
     * Lists filter by every other param a record of the collection carries, page by start/limit and
     * search keyWord over the text fields.
     */
    static final String[] TABLE = {
        // users and SMS
        "getMobileVCode                      fn",
        "getMobileVCodeForGuest              fn",
        "getMobileVCodeForMember             fn",
        "checkVcode                          fn",
        "register                            fn",
        "login                               fn",
        "loginWithWX                         fn",
        "loginWithQQ                         fn",
        "loginWithWeibo                      fn",
        "bindMobileForThirdPartLogin         fn",
        "resetLoginPsw                       fn",
        "changeLoginPsw                      fn",
        "validUsrForChangeMobile             fn",
        "changeMobile                        fn",
        "setLoginPsw                         update  usr  id=usrId",
        "updateUsrNick                       update  usr  id=usrId ren=usrNick:nickname",
        "updateUsrShortDesc                  update  usr  id=usrId ren=usrShortDesc:shortDesc",
        "uploadUserImg                       upload  usr  id=usrId files=usr field=imgAvatar",
        "getUsrBasicInf                      get     usr  id=usrId me=followedBy",
        "getHotUsrList                       list    usr  me=usrId where=usrRole:usr sort=cntFollowedBy",
        "getUsrList                          fn",
        "followUsr                           add     usr  rel=follow u=followedBy o=usrId",
        "checkIdCardNoExists                 exists  usr  field=idCardNo",
        "saveUsrValidationInfo               update  usr  id=usrId set=validationLevel:1",
        "qrLogin                             fn",
        "shareToMyHomePage                   fn",
        // app
        "getAppDto                           fn",
        "getFunctionItemList                 list    functionItem asc",
        "getDataActivityRaiseBaby            fn",
        // articles
        "getArticleList                      list    article",
        "getArticleListByTag                 list    article",
        "getArticleListByUsr                 list    article  me=currentUsrId",
        "getMyArticleList                    list    article",
        "getFavoriteArticleList              list    article  fav=favorite",
        "searchArticleListByKeyword          list    article  me=usrId",
        "searchMyPublishArticleListByKeyword list    article",
        "searchMyFavoriteArticleListByKeyword list   article  fav=favorite",
        "getArticleDetails                   get     article  me=usrId",
        "saveArticle                         save    article  files=raisebaby/article rich=articleDescription head=articleHeadImg ret=id",
        "favoriteArticle                     add     article  rel=favorite",
        "removeArticleFromFavoriteList       remove  article  rel=favorite",
        "likeArticle                         add     article  rel=like",
        // questions and answers
        "getQuestionList                     list    question me=usrId",
        "getQuestionListByUsr                list    question me=currentUsrId",
        "getMyQuestionList                   list    question",
        "getFavoriteQuestionList             list    question fav=follow",
        "searchQAByKeyword                   list    question me=usrId",
        "searchMyPublishQAByKeyword          list    question",
        "searchMyFavoriteQAByKeyword         list    question fav=follow",
        "getQuestionDetail                   get     question me=usrId",
        "saveQuestion                        save    question files=tlq media=mediaList ret=files",
        "followQuestion                      add     question rel=follow",
        "getAnswerList                       list    answer   me=usrId",
        "saveAnswer                          save    answer   ret=bool",
        "likeAnswer                          add     answer   rel=like",
        // recipes and food
        "getRecipeList                       list    recipe   me=usrId",
        "getBabySuggestionRecipeList         list    recipe   me=usrId lim=sugestionLimit",
        "getMyRecipeList                     list    recipe",
        "getFavoriteRecipeList               list    recipe   fav=favorite",
        "searchRecipeByKeyword               list    recipe   me=usrId",
        "searchMyPublishRecipeByKeyword      list    recipe",
        "searchMyFavoriteRecipeByKeyword     list    recipe   fav=favorite",
        "getRecipeDetails                    get     recipe   me=usrId",
        "saveRecipe                          save    recipe   files=raisebaby/recipe rich=recipeDesc head=recipeImgUrl ret=id",
        "favoriteRecipe                      add     recipe   rel=favorite",
        "removeRecipeFromFavoriteList        remove  recipe   rel=favorite",
        "likeRecipe                          add     recipe   rel=like",
        "getFoodListByCategory               list    food     asc",
        "searchFoodByKeyword                 list    food     asc",
        "getFoodHotKeywordList               strings food     field=foodName asc",
        // tabs, tags, keywords
        "getTabList                          list    tab      asc nokw",
        "getTagList                          list    tag      asc",
        "getTagListModel                     list    tag      asc",
        "getHotKeywordList                   strings hotKeyword field=keyword asc",
        // audio
        "getAudioListByType                  fn",
        "addAudioToFavoriteList              add     audio    rel=favorite u=currentUsrId",
        "removeAudioFromFavoriteList         remove  audio    rel=favorite",
        "addAudioToPlayList                  add     audio    rel=play",
        "removeAudioFromPlayList             remove  audio    rel=play",
        "clearPlayListByUsr                  clear   audio    rel=play",
        "cntUsrPlayList                      count   audio    rel=play",
        "getPlayListByUsr                    list    audio    fav=play u=currentUsrId",
        // comments, moments, posts
        "getCommentListByParentId            list    comment",
        "getCommentListByPoiId               list    comment",
        "getReplyListByCommentId             list    reply    asc",
        "saveCommentOrReply                  fn",
        "addCommentLikeCnt                   inc     comment  field=likeCnt",
        "addComment                          save    comment  ren=content:commentContent set=parentCategory:moment ret=rec",
        "addMoment                           save    moment   files=tlq media=mediaList set=createType:01 ret=id",
        "getMomentList                       fn",
        "addLike                             add     moment   rel=like",
        "removeLike                          remove  moment   rel=like u=userId",
        "removeMoment                        delete  moment",
        "savePost                            fn",
        "getPostDetails                      get     post     me=usrId",
        "getPostListByUsr                    list    post     me=currentUsrId",
        "searchMyPublishPostListByKeyword    list    post",
        "likePost                            add     post     rel=like",
        "favoritePost                        add     post     rel=favorite",
        "vote                                inc     post     field=voteItem{voteItemIdx}Cnt",
        // babies, families, messages
        "getBabyList                         fn",
        "saveBabyInf                         fn",
        "updateBabyInf                       fn",
        "updateBabyAvatar                    upload  baby     files=baby field=babyImgAvatar",
        "qryFamilyList                       fn",
        "saveNewFamily                       save    family   ret=id",
        "getBabyFamily                       fn",
        "searchUserForLinkBaby               fn",
        "linkBabyToUser                      fn",
        "saveMsg                             save    msg      set=msgStatus:01,actionFlag:1 ret=bool",
        "getMsgList                          fn",
        "updateMsgById                       update  msg",
        "getAtMeMsgDtoList                   fn",
        "getReplyMeMsgDtoList                fn",
        "getInvitationMsgListByUsr           list    invitation",
        "getNewsletterItemList               list    newsletter",
        "saveContact                         save    contact  ret=bool",
        // baby records
        "getBabyGrowthRecordList             list    growth   sort=recordDate",
        "saveBabyGrowthRecord                save    growth   ret=bool",
        "deleteBabyGrowthRecord              delete  growth",
        "getBabyGrowthRecordDto              fn",
        "saveBabyRaiseRecord                 save    raise    ret=bool",
        "getBabyRaiseRecordInf               fn",
        "getBabyRaiseStatisticInf            fn",
        "getBabyRaiseRecordByBabyIdAndDate   fn",
        "getMilestoneRecordCategoryList      list    milestoneCategory asc",
        "saveMilestoneRecord                 save    milestone files=tlq media=mediaList ret=bool",
        "getMilestoneRecordList              list    milestone by=categoryId>recordCategory",
        "getMilestoneRecordDto               fn",
        "getBabyAlbumItemDtoList             fn",
        "getVaccineList                      fn",
        "getVaccineDetail                    fn",
        "saveVaccineDetailByBaby             save    vaccineRecord key=babyId,vaccineId ret=bool",
        "getExamItemListByBabyBirthday       fn",
        "saveBabyExamResult                  fn",
        "getBabyExamResult                   fn",
        "getOrgDeviceDtoByBaby               fn",
        "getOrgDeviceOpenTimeList            fn",
        // guest families
        "checkUsrConditionForRequest         fn",
        "saveGuestFamilyRequest              save    guestFamily ren=usrId:fromUsrId set=familyStatus:01 ret=bool",
        "getGuestFamilyOpenRequestList       list    guestFamily me=usrId where=familyStatus:01",
        "getGuestFamilyRequestInfo           get     guestFamily me=toUsrId",
        "getGuestFamilyInf                   get     guestFamily",
        "getMyGuestFamilyList                list    guestFamily by=usrId>fromUsrId/toUsrId where=familyStatus:01|02",
        "cancelGuestFamilyRequest            update  guestFamily set=familyStatus:03",
        "quitGuestFamily                     update  guestFamily set=familyStatus:04",
        "sendGuestFamilyRequestForMoreInfo   save    msg      ren=familyId:referenceId set=msgStatus:01,actionFlag:1 ret=bool",
        "sendGuestFamilyRequestForJoin       save    msg      ren=familyId:referenceId set=msgStatus:01,actionFlag:1 ret=bool",
        "agreeGuestFamilyRequest             fn",
        "denyGuestFamilyRequest              fn",
        "saveGuestFamilyUsrInfo              save    gfUsr    key=usrId ret=bool",
        "updateGuestFamilyUsrInfo            save    gfUsr    key=usrId ret=bool",
        "getGuestFamilyUsr                   get     gfUsr    id=usrId",
        "getGuestFamilyUsrInfo               fn",
        // merchants
        "getMerchantCategoryList             list    merchantCategory asc",
        "saveMerchant                        fn",
        "updateMerchant                      fn",
        "getMerchantInf                      get     merchant id=usrId me=followedBy",
        "getMerchantInfByPoiId               fn",
        "getNearbyMerchantList               list    merchant",
        // VIP and pay orders
        "getUsrVIPDto                        fn",
        "getUsrVIPPayDto                     fn",
        "appPay                              fn",
        "wxPayUnifiedOrder                   fn",
    };

    /** Params that steer a call (paging, search, the caller's context); they never filter or get stored. */
    static final Set<String> CONTROL = new HashSet<>(Arrays.asList("start", "limit", "action", "keyWord",
            "searchType", "requestFrom", "currentUsrId", "refBabyBirthday", "sugestionLimit", "currentLatitude",
            "currentLongitude", "followedBy", "durationArrStr", "deviceId", "oldDeviceTokenUsrId",
            "itemCategoryDate", "bizType", "vCode", "loginVia", "loginType", "mobileSavedFlag", "oldImg"));

    static final class Row {
        final String name, op, col;
        final Map<String, String> o = new HashMap<>();

        Row(String line) {
            String[] t = line.trim().split("\\s+");
            name = t[0];
            op = t[1];
            col = t.length > 2 ? t[2] : null;
            for (int i = 3; i < t.length; i++) {
                int eq = t[i].indexOf('=');
                o.put(eq < 0 ? t[i] : t[i].substring(0, eq), eq < 0 ? "" : t[i].substring(eq + 1));
            }
        }

        String o(String k) {
            String v = o.get(k);
            return v == null ? "" : v;
        }

        String o(String k, String def) {
            String v = o.get(k);
            return v == null || v.isEmpty() ? def : v;
        }

        boolean has(String k) {
            return o.containsKey(k);
        }

        /** "a:1,b:2" options as a map. */
        Map<String, String> pairs(String k) {
            Map<String, String> m = new LinkedHashMap<>();
            for (String kv : o(k).split(",")) {
                int c = kv.indexOf(kv.contains(">") ? '>' : ':');
                if (c > 0) m.put(kv.substring(0, c), kv.substring(c + 1));
            }
            return m;
        }
    }

    final Store store;
    private final Map<String, Row> rows = new HashMap<>();
    private final Map<String, Set<String>> verbs = new HashMap<>();
    private final Map<String, Row> adHoc = new HashMap<>();
    /** Issued SMS codes by mobile|bizType, and mobiles proven by checkVcode (for register/reset). */
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    Api(Store store) {
        this.store = store;
        for (String line : TABLE) {
            Row r = new Row(line);
            rows.put(r.name, r);
            if (r.has("rel")) {
                Set<String> s = verbs.get(r.col);
                if (s == null) verbs.put(r.col, s = new HashSet<>());
                s.add(r.o("rel"));
            }
        }
    }

    private Row row(String line) {
        Row r = adHoc.get(line);
        if (r == null) adHoc.put(line, r = new Row("_ " + line));
        return r;
    }

    /** The paths this server answers: those of the app's Urls constants. */
    static final Set<String> PATHS = new HashSet<>();

    static {
        for (java.lang.reflect.Field f : Urls.class.getFields()) {
            try {
                Object v = f.get(null);
                if (v instanceof String && ((String) v).endsWith(".do")) PATHS.add(java.net.URI.create((String) v).getPath());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    Object handle(Req q) {
        String seg = q.path.substring(q.path.lastIndexOf('/') + 1);
        String name = seg.endsWith(".do") ? seg.substring(0, seg.length() - 3) : seg;
        Row r = rows.get(name);
        if (r == null || !PATHS.contains(q.path)) throw new Fail(NOT_FOUND, "接口不存在: " + q.path);
        synchronized (store) {
            return "fn".equals(r.op) ? special(r.name, q) : run(r, q);
        }
    }

    // ================================================================ generic operations

    private Object run(Row r, Req q) {
        String idf = Store.idField(r.col);
        switch (r.op) {
            case "list":
                return list(r, q);
            case "strings": {
                List<String> out = new ArrayList<>();
                for (Map<String, Object> rec : page(select(r, q), q, r)) out.add(Store.str(rec.get(r.o("field"))));
                return out;
            }
            case "get": {
                Map<String, Object> rec = store.get(r.col, q.need(r.o("id", idf)));
                if (rec == null) throw new Fail(NOT_FOUND, "内容不存在或已删除");
                return view(r.col, rec, viewer(r, q), q);
            }
            case "save": {
                Map<String, Object> rec = save(r, q);
                String ret = r.o("ret");
                if (ret.equals("id")) return Store.str(rec.get(idf));
                if (ret.equals("rec")) return view(r.col, rec, viewer(r, q), q);
                if (ret.equals("files")) return q.stored;
                return true;
            }
            case "update": {
                Map<String, Object> rec = need(r.col, q.need(r.o("id", idf)));
                String idp = r.o("id", idf);
                Map<String, String> ren = r.pairs("ren");
                for (Map.Entry<String, String> e : q.p.entrySet()) {
                    if (!e.getKey().equals(idp) && !CONTROL.contains(e.getKey())) {
                        rec.put(ren.containsKey(e.getKey()) ? ren.get(e.getKey()) : e.getKey(), e.getValue());
                    }
                }
                rec.putAll(r.pairs("set"));
                return true;
            }
            case "delete":
                return store.remove(r.col, q.need(r.o("id", idf)));
            case "upload": {
                Map<String, Object> rec = need(r.col, q.need(r.o("id", idf)));
                List<Part> parts = q.parts("file");
                if (parts.isEmpty()) throw new Fail(ERR_PARAM, "请选择要上传的图片");
                String stored = store.saveUpload(r.o("files"), parts.get(0));
                rec.put(r.o("field"), stored);
                return stored;
            }
            case "add":
            case "remove":
            case "clear":
            case "count": {
                String rel = r.o("rel") + ":" + r.col;
                String u = q.need(r.o("u", "usrId"));
                if (r.op.equals("clear")) return store.relClear(rel, u) >= 0;
                if (r.op.equals("count")) return store.relObjs(rel, u).size();
                String o = q.need(r.o("o", idf));
                if (r.op.equals("remove")) return store.relRemove(rel, u, o);
                need(r.col, o);
                return store.relAdd(rel, u, o);
            }
            case "inc": {
                Map<String, Object> rec = need(r.col, q.need(idf));
                String field = r.o("field");
                for (Map.Entry<String, String> e : q.p.entrySet()) field = field.replace("{" + e.getKey() + "}", e.getValue());
                if (field.startsWith("voteItem") && !rec.containsKey(field.replace("Cnt", ""))) {
                    throw new Fail(ERR_PARAM, "投票选项不存在");
                }
                rec.put(field, num(rec.get(field)) + 1);
                return true;
            }
            case "exists":
                return !store.where(r.col, r.o("field"), q.need(r.o("field"))).isEmpty();
            default:
                throw new IllegalStateException("unknown op " + r.op);
        }
    }

    private Map<String, Object> need(String col, String id) {
        Map<String, Object> rec = store.get(col, id);
        if (rec == null) throw new Fail(NOT_FOUND, "内容不存在或已删除");
        return rec;
    }

    /** The caller: the row's "me" param, else currentUsrId, else (no "me" declared) usrId. */
    private String viewer(Row r, Req q) {
        if (r.has("me") && q.has(r.o("me"))) return q.p(r.o("me"));
        if (q.has("currentUsrId") || r.has("me")) return q.p("currentUsrId");
        return q.p(r.has("fav") ? r.o("u", "usrId") : "usrId");
    }

    /** Views of the selected records, sorted and paged. */
    private List<Map<String, Object>> list(Row r, Req q) {
        String me = viewer(r, q);
        List<Map<String, Object>> recs = select(r, q);
        if (!r.has("sort")) recs = page(recs, q, r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : recs) out.add(view(r.col, rec, me, q));
        if (r.has("sort")) {
            final String f = r.o("sort");
            out.sort((a, b) -> {
                String x = Store.str(a.get(f)), y = Store.str(b.get(f));
                return x.matches("\\d+") && y.matches("\\d+") ? Long.compare(Long.parseLong(y), Long.parseLong(x)) : y.compareTo(x);
            });
            out = page(out, q, r);
        }
        return out;
    }

    /** The records of the row's collection that match the call, newest first unless "asc". */
    private List<Map<String, Object>> select(Row r, Req q) {
        List<Map<String, Object>> all = store.all(r.col);
        if (!r.has("asc")) Collections.reverse(all);
        Set<String> skip = new HashSet<>(CONTROL);
        skip.add(r.o("me"));
        Map<String, String> by = r.pairs("by");
        List<Map<String, Object>> recs = all;
        if (r.has("fav")) {
            skip.add(r.o("u", "usrId"));
            recs = new ArrayList<>();
            for (String id : store.relObjs(r.o("fav") + ":" + r.col, q.need(r.o("u", "usrId")))) {
                if (store.get(r.col, id) != null) recs.add(store.get(r.col, id));
            }
        }
        Map<String, String> filters = new LinkedHashMap<>(r.pairs("where"));
        for (Map.Entry<String, String> e : q.p.entrySet()) {
            if (!e.getValue().isEmpty() && (by.containsKey(e.getKey()) || !skip.contains(e.getKey()))) {
                filters.put(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, String> f : filters.entrySet()) {
            List<String> fields = Arrays.asList((by.containsKey(f.getKey()) ? by.get(f.getKey()) : f.getKey()).split("/"));
            if (!by.containsKey(f.getKey()) && !anyHas(all, f.getKey())) continue;
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> rec : recs) {
                for (String field : fields) {
                    if (matches(rec.get(field), f.getValue())) {
                        kept.add(rec);
                        break;
                    }
                }
            }
            recs = kept;
        }
        String kw = q.p("keyWord").trim().toLowerCase();
        if (!kw.isEmpty() && !r.has("nokw")) {
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> rec : recs) {
                for (Map.Entry<String, Object> e : rec.entrySet()) {
                    String k = e.getKey();
                    if (k.endsWith("Id") || k.endsWith("Ids") || k.endsWith("Time") || !(e.getValue() instanceof String)) continue;
                    if (((String) e.getValue()).toLowerCase().contains(kw)) {
                        kept.add(rec);
                        break;
                    }
                }
            }
            recs = kept;
        }
        return recs;
    }

    private static boolean anyHas(List<Map<String, Object>> recs, String field) {
        for (Map<String, Object> rec : recs) if (rec.containsKey(field)) return true;
        return false;
    }

    /** Equal, or one of the items of a comma list (e.g. refBabyIds), or one of the wanted a|b. */
    private static boolean matches(Object value, String want) {
        String s = Store.str(value);
        return s.equals(want) || Arrays.asList(s.split(",")).contains(want) || Arrays.asList(want.split("\\|")).contains(s);
    }

    private static <T> List<T> page(List<T> l, Req q, Row r) {
        int start = (int) num(q.p("start"));
        String lim = q.p(r == null ? "limit" : r.o("lim", "limit"));
        int limit = lim.isEmpty() ? Integer.MAX_VALUE : (int) num(lim);
        if (start >= l.size()) return new ArrayList<>();
        return new ArrayList<>(l.subList(start, (int) Math.min(l.size(), (long) start + limit)));
    }

    static long num(Object o) {
        try {
            return (long) Double.parseDouble(Store.str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Creates or updates a record from the posted params (by action and id, or by the key fields). */
    private Map<String, Object> save(Row r, Req q) {
        String idf = Store.idField(r.col);
        Map<String, String> ren = r.pairs("ren");
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : q.p.entrySet()) {
            if (!CONTROL.contains(e.getKey())) fields.put(ren.containsKey(e.getKey()) ? ren.get(e.getKey()) : e.getKey(), e.getValue());
        }
        fields.putAll(r.pairs("set"));
        Map<String, Object> rec = null;
        if (r.has("key")) {
            for (Map<String, Object> c : store.all(r.col)) {
                boolean same = true;
                for (String k : r.o("key").split(",")) same &= Store.str(c.get(k)).equals(Store.str(fields.get(k)));
                if (same) rec = c;
            }
        } else if (!"CREATE".equals(q.p("action")) && fields.containsKey(idf)) {
            rec = store.get(r.col, Store.str(fields.get(idf)));
            if (rec == null && "UPDATE".equals(q.p("action"))) throw new Fail(NOT_FOUND, "记录不存在或已删除");
        }
        if (rec == null) {
            rec = new LinkedHashMap<>();
            if (!r.has("key")) fields.remove(idf);
        }
        rec.putAll(fields);
        if (r.has("files")) media(r, q, rec);
        return store.put(r.col, rec);
    }

    /** Saves the uploaded photos/videos and puts them in the record as the row asks. */
    private void media(Row r, Req q, Map<String, Object> rec) {
        String dir = r.o("files");
        List<String> photos = new ArrayList<>(), videos = new ArrayList<>();
        for (Part p : q.parts("photos", "file")) photos.add(store.saveUpload(dir, p));
        for (Part p : q.parts("videos")) videos.add(store.saveUpload(dir, p));
        q.stored.addAll(photos);
        q.stored.addAll(videos);
        List<Long> durations = new ArrayList<>();
        for (String d : q.p("durationArrStr").split(",")) if (!d.trim().isEmpty()) durations.add(num(d.trim()));
        if (durations.isEmpty()) {
            for (String p : photos) durations.add(0L);
            for (String v : videos) durations.add(1L);
        }
        // With one photo per item (a video's photo is its cover) photos follow the item order;
        // otherwise photos fill the picture items and videos the items with a duration.
        boolean aligned = photos.size() == durations.size();
        int pi = 0, vi = 0;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < durations.size(); i++) {
            boolean isVideo = durations.get(i) > 0 && vi < videos.size();
            String photo = aligned || !isVideo ? (pi < photos.size() ? photos.get(pi++) : null) : null;
            String video = isVideo ? videos.get(vi++) : null;
            if (photo == null && video == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("path", q.base + "/tlq_upload/" + dir + "/" + (photo != null ? photo : video));
            m.put("mediaType", video != null ? "video" : "image");
            if (video != null) {
                m.put("videoPath", q.base + "/tlq_upload/" + dir + "/" + video);
                m.put("duration", durations.get(i));
            }
            list.add(m);
        }
        if (r.has("media")) rec.put(r.o("media"), list);
        if (r.has("head") && !photos.isEmpty()) rec.put(r.o("head"), photos.get(0));
        if (r.has("rich")) rec.put("contentRowList", richRows(Store.str(rec.get(r.o("rich"))), list));
    }

    /** RichTextContentRow list: the text between "<image>" markers, and the media in marker order. */
    private static List<Map<String, Object>> richRows(String text, List<Map<String, Object>> media) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String[] parts = text.split("<image>", -1);
        for (int i = 0; i < parts.length; i++) {
            String t = parts[i].replace("<br>", "\n").trim();
            if (!t.isEmpty()) rows.add(obj("rowTextContent", t));
            if (i < parts.length - 1 && i < media.size()) rows.add(obj("rowMedia", media.get(i)));
        }
        return rows;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    // ================================================================ views (what the app reads)

    /** A record as the app's entity reads it: counts, the caller's flags, authors, nested lists. */
    Map<String, Object> view(String col, Map<String, Object> rec, String me, Req q) {
        if (rec == null) return null;
        if (col.equals("usr")) return usr(Store.str(rec.get("userId")), me, false);
        if (col.equals("baby")) return baby(rec, me);
        String id = Store.str(rec.get(Store.idField(col)));
        Map<String, Object> v = new LinkedHashMap<>(rec);
        Set<String> vs = verbs.get(col);
        if (vs != null) {
            for (String verb : vs) {
                v.put(verb + "Cnt", store.relUsers(verb + ":" + col, id).size());
                v.put("currentUsr" + Character.toUpperCase(verb.charAt(0)) + verb.substring(1) + "Flag",
                        !me.isEmpty() && store.relHas(verb + ":" + col, me, id) ? "Y" : "N");
            }
        }
        if (rec.containsKey("usrId")) v.put("usr", usr(Store.str(rec.get("usrId")), me, false));
        if (rec.containsKey("authorId")) v.put("author", usr(Store.str(rec.get("authorId")), me, false));
        if (rec.containsKey("fromUsrId")) v.put("fromUsr", usr(Store.str(rec.get("fromUsrId")), me, false));
        if (Arrays.asList("article", "recipe", "post", "moment", "answer").contains(col)) {
            v.put("commentCnt", store.where("comment", "parentId", id).size());
            v.put("shareCnt", store.where("moment", "originalId", id).size());
        }
        for (Map.Entry<String, Object> e : v.entrySet()) {
            if (e.getValue() instanceof String && ((String) e.getValue()).startsWith("/tlq_upload/")) e.setValue(q.base + e.getValue());
        }
        switch (col) {
            case "article":
            case "recipe":
                if (!v.containsKey("contentRowList")) {
                    v.put("contentRowList", richRows(Store.str(rec.get(col.equals("article") ? "articleDescription" : "recipeDesc")),
                            new ArrayList<Map<String, Object>>()));
                }
                break;
            case "question": {
                List<Map<String, Object>> answers = store.where("answer", "questionId", id);
                v.put("answerCnt", answers.size());
                Map<String, Object> best = null;
                for (Map<String, Object> a : answers) {
                    if (best == null || store.relUsers("like:answer", Store.str(a.get("answerId"))).size()
                            > store.relUsers("like:answer", Store.str(best.get("answerId"))).size()) best = a;
                }
                v.put("goodAnswerInf", view("answer", best, me, q));
                if (!v.containsKey("mediaList")) v.put("mediaList", new ArrayList<Object>());
                break;
            }
            case "comment": {
                List<Map<String, Object>> replies = store.where("reply", "commentId", id);
                v.put("replyCnt", replies.size());
                List<Map<String, Object>> first = new ArrayList<>();
                for (Map<String, Object> reply : replies.subList(0, Math.min(2, replies.size()))) first.add(view("reply", reply, me, q));
                v.put("replyList", first);
                v.put("likeCnt", num(rec.get("likeCnt")));
                if (rec.containsKey("replyTo")) v.put("replyTo", usr(Store.str(rec.get("replyTo")), me, false));
                break;
            }
            case "moment": {
                List<Map<String, Object>> likes = new ArrayList<>();
                for (String u : store.relUsers("like:moment", id)) {
                    likes.add(obj("likeInfId", u + "_" + id, "user", usr(u, me, false), "createTime", store.relTime("like:moment", u, id)));
                }
                v.put("likeList", likes);
                List<Map<String, Object>> comments = new ArrayList<>();
                for (Map<String, Object> c : store.where("comment", "parentId", id)) comments.add(view("comment", c, me, q));
                v.put("commentList", comments);
                String t = Store.str(rec.get("createTime"));
                v.put("createY", t.substring(0, 4));
                v.put("createYM", t.substring(0, 7));
                v.put("createYMD", t.substring(0, 10));
                if (!v.containsKey("mediaList")) v.put("mediaList", new ArrayList<Object>());
                break;
            }
            case "post":
                for (int i = 1; i <= 5; i++) if (rec.containsKey("voteItem" + i)) v.put("voteItem" + i + "Cnt", num(rec.get("voteItem" + i + "Cnt")));
                if (!v.containsKey("mediaList")) v.put("mediaList", new ArrayList<Object>());
                break;
            case "guestFamily": {
                String from = Store.str(rec.get("fromUsrId")), to = Store.str(rec.get("toUsrId"));
                Map<String, Object> fromGf = gfUsr(from);
                if (fromGf != null) distance(fromGf, q);
                v.put("fromGuestFamilyUsr", fromGf);
                if (!to.isEmpty()) {
                    v.put("toUsr", usr(to, me, false));
                    v.put("toGuestFamilyUsr", gfUsr(to));
                }
                v.put("currentUsrAccessLevel", me.equals(from) || me.equals(to) ? 2 : store.relHas("access:guestFamily", me, id) ? 1 : 0);
                String flag = "";
                for (Map<String, Object> m : store.where("msg", "referenceId", id)) {
                    if (me.equals(m.get("fromUsrId")) && "01".equals(m.get("msgStatus")) && "1".equals(m.get("actionFlag"))) {
                        flag = "09".equals(m.get("msgType")) ? "02" : "01";
                    }
                }
                v.put("currentUsrActionFlag", flag);
                break;
            }
            case "tag": {
                List<Object> subs = new ArrayList<>();
                for (Map<String, Object> t : store.where("tag", "parentId", id)) subs.add(view("tag", t, me, q));
                v.put("subTagList", subs);
                break;
            }
            case "merchant":
                merchant(v, id, me, q);
                break;
            default:
                break;
        }
        return v;
    }

    /** UsrBasicInf: counts and the caller's follow flag; the own view adds password, unread count, ref baby. */
    Map<String, Object> usr(String id, String me, boolean own) {
        Map<String, Object> u = store.get("usr", id);
        if (u == null) return null;
        Map<String, Object> v = new LinkedHashMap<>(u);
        v.remove("idCardNo");
        if (!own) {
            for (String k : new String[]{"loginPsw", "loginName", "mobile", "thirdId", "refBabyId"}) v.remove(k);
        }
        v.put("cntFollow", store.relObjs("follow:usr", id).size());
        v.put("cntFollowedBy", store.relUsers("follow:usr", id).size());
        v.put("cntArticle", store.where("article", "usrId", id).size());
        v.put("cntQuestion", store.where("question", "usrId", id).size());
        v.put("cntPost", store.where("post", "usrId", id).size());
        v.put("currentUsrFollowFlag", me != null && store.relHas("follow:usr", me, id) ? "Y" : "N");
        if (own) {
            int unread = 0;
            for (Map<String, Object> m : store.where("msg", "toUsrId", id)) if ("01".equals(m.get("msgStatus"))) unread++;
            v.put("unreadMsgCnt", unread);
            v.put("refBaby", baby(store.get("baby", Store.str(u.get("refBabyId"))), id));
        }
        return v;
    }

    /** BabyInf as seen by this user: the user's role for the baby and the family's name. */
    Map<String, Object> baby(Map<String, Object> rec, String usrId) {
        if (rec == null) return null;
        Map<String, Object> v = new LinkedHashMap<>(rec);
        String babyId = Store.str(rec.get("babyId"));
        for (Map<String, Object> link : store.where("babyLink", "babyId", babyId)) {
            if (usrId.equals(link.get("usrId"))) v.put("usrFamilyRole", link.get("usrFamilyRole"));
        }
        v.put("usrId", usrId);
        Map<String, Object> family = store.get("family", Store.str(rec.get("familyId")));
        if (family != null) v.put("familyName", family.get("familyName"));
        return v;
    }

    private Map<String, Object> gfUsr(String usrId) {
        Map<String, Object> g = store.get("gfUsr", usrId);
        if (g == null) return null;
        Map<String, Object> v = new LinkedHashMap<>(g);
        StringBuilder kids = new StringBuilder();
        for (Map<String, Object> b : babiesOf(usrId)) kids.append(kids.length() > 0 ? "，" : "").append(b.get("babyNick"));
        v.put("usrChildrenTxt", kids.toString());
        return v;
    }

    @SuppressWarnings("unchecked")
    private void merchant(Map<String, Object> v, String id, String me, Req q) {
        List<Object> media = v.get("mediaList") instanceof List ? (List<Object>) v.get("mediaList") : new ArrayList<Object>();
        v.put("mediaList", media);
        if (!media.isEmpty()) v.put("avatar", ((Map<?, ?>) media.get(0)).get("path"));
        List<Object> cats = new ArrayList<>();
        for (String code : Store.str(v.get("selectedCategoryCodes")).split(",")) {
            if (store.get("merchantCategory", code) != null) cats.add(store.get("merchantCategory", code));
        }
        v.put("categoryInfList", cats);
        List<Map<String, Object>> comments = store.where("comment", "parentId", id);
        String poi = Store.str(v.get("poiId"));
        if (!poi.isEmpty() && !poi.equals(id)) comments.addAll(store.where("comment", "parentId", poi));
        Collections.reverse(comments);
        List<Object> first = new ArrayList<>();
        for (Map<String, Object> c : comments.subList(0, Math.min(10, comments.size()))) first.add(view("comment", c, me, q));
        v.put("commentList", first);
        v.put("cntComment", comments.size());
        v.put("productList", new ArrayList<Object>());
        distance(v, q);
    }

    /** distanceFromCurrentLocation of a record with coordinates, from the caller's current location. */
    private static void distance(Map<String, Object> v, Req q) {
        if (q.has("currentLatitude") && v.containsKey("locCoordinateLatitude")) {
            double km = distanceKm(num2(q.p("currentLatitude")), num2(q.p("currentLongitude")),
                    num2(Store.str(v.get("locCoordinateLatitude"))), num2(Store.str(v.get("locCoordinateLongitude"))));
            // as the app writes distances (CommonUtils.getDistanceBetweenTwoLocation): whole metres or km rounded up
            v.put("distanceFromCurrentLocation", km < 1 ? (long) Math.ceil(km * 1000) + "米" : Math.ceil(km * 10) / 10 + "公里");
        }
    }

    private static double num2(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The school unit a baby is in: its roster lists the baby by a parent's mobile and the birthday. */
    private Map<String, Object> unitOf(Map<String, Object> baby) {
        for (Map<String, Object> link : store.where("babyLink", "babyId", Store.str(baby.get("babyId")))) {
            Map<String, Object> parent = store.get("usr", Store.str(link.get("usrId")));
            for (Map<String, Object> m : store.where("unitMember", "parentMobile", parent == null ? null : Store.str(parent.get("mobile")))) {
                if (Store.str(m.get("babyBirthday")).equals(baby.get("babyBirthday"))) return store.get("unit", Store.str(m.get("unitId")));
            }
        }
        return null;
    }

    private List<Map<String, Object>> openTimes(Map<String, Object> unit) {
        return store.where("orgDeviceOpenTime", "orgId", Store.str(unit.get("orgId")));
    }

    private List<Map<String, Object>> babiesOf(String usrId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> link : store.where("babyLink", "usrId", usrId)) {
            Map<String, Object> b = store.get("baby", Store.str(link.get("babyId")));
            if (b != null) out.add(baby(b, usrId));
        }
        return out;
    }

    // ================================================================ special calls

    private Object special(String name, Req q) {
        switch (name) {
            case "getMobileVCode":
            case "getMobileVCodeForGuest":
            case "getMobileVCodeForMember": {
                String mobile = q.need("USR_LOGIN");
                boolean registered = byMobile(mobile) != null;
                if (name.endsWith("ForGuest") && registered) throw new Fail(USR_EXISTS, "该手机号码已注册，您可以直接登录");
                if (name.endsWith("ForMember") && !registered) throw new Fail(USR_NOT_EXISTS, "该手机号码还未注册");
                // The six-digit code (000000 to 999999, zero-padded) comes from SecureRandom and
                // is only printed to the console and kept in codes and StubServer.SMS_CODES. No
                // text message is sent, as a real SMS verification service would do.
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile + "|" + q.p("BUS_TYPE"), code);
                StubServer.SMS_CODES.put(mobile, code);
                System.out.println("[stub-server] 短信验证码 " + code + " 已发送到 " + mobile);
                return true;
            }
            case "checkVcode":
                checkCode(q);
                verified.add(q.p("loginName"));
                return true;
            case "register": {
                String mobile = q.need("loginName");
                if (byMobile(mobile) != null) throw new Fail(USR_EXISTS, "该手机号码已注册，您可以直接登录");
                if (!verified.remove(mobile)) throw new Fail(ERR_VCODE, "请先验证手机号码");
                Map<String, Object> u = obj("loginName", mobile, "mobile", mobile, "loginPsw", q.need("loginPsw"),
                        "nickname", q.has("usrNickname") ? q.p("usrNickname") : "用户" + mobile.substring(Math.max(0, mobile.length() - 4)),
                        "shortDesc", "", "imgAvatar", "", "usrRole", "usr", "status", "1", "level", "1", "validationLevel", "0",
                        "loginType", "01", "mobileSavedFlag", "Y", "regisTime", Store.now());
                List<Part> avatar = q.parts("file");
                if (!avatar.isEmpty()) u.put("imgAvatar", store.saveUpload("usr", avatar.get(0)));
                store.put("usr", u);
                return usr(Store.str(u.get("userId")), "", true);
            }
            case "login": {
                Map<String, Object> u = byMobile(q.need("loginName"));
                if (u == null) throw new Fail(USR_NOT_EXISTS, "该手机号码还未注册");
                if ("mobile_v_code".equals(q.p("loginVia")) || (!q.has("loginPsw") && q.has("vCode"))) {
                    checkCode(q);
                } else if (!q.need("loginPsw").equals(u.get("loginPsw"))) {
                    throw new Fail(ERR_PSW, "手机号码或登录密码错误");
                }
                u.put("loginType", "01");
                return usr(Store.str(u.get("userId")), "", true);
            }
            case "loginWithWX":
            case "loginWithQQ":
            case "loginWithWeibo": {
                String type = name.equals("loginWithWX") ? "02" : name.equals("loginWithQQ") ? "03" : "04";
                // The third id is the type prefix plus the value the app posts. For WeChat that
                // value is the OAuth code itself, used here as the identity, whereas WeChat's
                // login flow has the server exchange that code with WeChat for the user's openid.
                // QQ's openId and Weibo's uId are taken as given, e.g. openId A1B2 gives the third
                // id 03_A1B2.
                String third = type + "_" + q.need(type.equals("02") ? "code" : type.equals("03") ? "openId" : "uId");
                Map<String, Object> u = store.first("usr", "thirdId", third);
                if (u == null) {
                    u = store.put("usr", obj("thirdId", third, "nickname", q.has("usrNick") ? q.p("usrNick") : "用户" + third.substring(third.length() - 4),
                            "imgAvatar", q.p("usrAvatar"), "shortDesc", "", "usrRole", "usr", "status", "1", "level", "1",
                            "validationLevel", "0", "mobileSavedFlag", "N", "regisTime", Store.now()));
                }
                u.put("loginType", type);
                return usr(Store.str(u.get("userId")), "", true);
            }
            case "bindMobileForThirdPartLogin": {
                checkCode(q);
                String mobile = q.p("loginName");
                Map<String, Object> u = q.has("usrId") ? store.get("usr", q.p("usrId")) : store.first("usr", "thirdId", q.need("thirdId"));
                if (u == null) throw new Fail(NOT_FOUND, "用户不存在");
                Map<String, Object> owner = byMobile(mobile);
                if (owner != null && owner != u) {
                    owner.put("thirdId", u.get("thirdId"));
                    store.remove("usr", Store.str(u.get("userId")));
                    u = owner;
                }
                u.put("mobile", mobile);
                u.put("loginName", mobile);
                u.put("mobileSavedFlag", "Y");
                return usr(Store.str(u.get("userId")), "", true);
            }
            case "resetLoginPsw": {
                Map<String, Object> u = byMobile(q.need("loginName"));
                if (u == null) throw new Fail(USR_NOT_EXISTS, "该手机号码还未注册");
                if (!verified.remove(q.p("loginName"))) throw new Fail(ERR_VCODE, "请先验证手机号码");
                u.put("loginPsw", q.need("loginPsw"));
                return true;
            }
            case "changeLoginPsw": {
                Map<String, Object> u = need("usr", q.need("usrId"));
                if (!q.need("oldPsw").equals(u.get("loginPsw"))) throw new Fail(ERR_PSW, "原密码错误");
                u.put("loginPsw", q.need("newPsw"));
                return true;
            }
            case "validUsrForChangeMobile":
                if ("mobile".equals(q.p("validType"))) {
                    checkCode(q);
                } else if (!q.need("loginPsw").equals(need("usr", q.need("usrId")).get("loginPsw"))) {
                    throw new Fail(ERR_PSW, "登录密码错误");
                }
                return true;
            case "changeMobile": {
                Map<String, Object> u = need("usr", q.need("usrId"));
                checkCode(q);
                if (byMobile(q.p("loginName")) != null) throw new Fail(USR_EXISTS, "该手机号码已注册");
                u.put("mobile", q.p("loginName"));
                u.put("loginName", q.p("loginName"));
                return true;
            }
            case "getUsrList": {
                String target = q.need("usrId");
                List<String> ids = "Fans".equals(q.p("requestFrom"))
                        ? store.relUsers("follow:usr", target) : store.relObjs("follow:usr", target);
                List<Object> out = new ArrayList<>();
                for (String id : page(ids, q, null)) out.add(usr(id, q.p("currentUsrId"), false));
                return out;
            }
            case "qrLogin": {
                Map<String, Object> t = store.get("qrLogin", q.need("loginToken"));
                if (t == null) t = store.put("qrLogin", obj("loginToken", q.p("loginToken")));
                t.put("submitType", q.need("submitType"));
                if ("confirmed".equals(q.p("submitType"))) t.put("usrId", q.need("usrId"));
                return true;
            }
            case "shareToMyHomePage":
                return share(q);
            case "getAppDto": {
                List<Map<String, Object>> ads = store.all("ad"), apps = store.all("app");
                return obj("adInf", ads.isEmpty() ? null : view("ad", ads.get(0), "", q),
                        "appInf", apps.isEmpty() ? null : view("app", apps.get(0), "", q));
            }
            case "getDataActivityRaiseBaby": {
                Req sub = sub(q, "limit", "3");
                return obj("articleList", list(row("list article me=usrId"), sub), "qaList", list(row("list question me=usrId"), sub),
                        "recipeList", list(row("list recipe me=usrId"), sub), "audioList", list(row("list audio me=usrId"), sub));
            }
            case "getAudioListByType": {
                String from = q.p("requestFrom");
                if ("MyFavoriteAudio".equals(from)) return list(row("list audio fav=favorite u=currentUsrId"), q);
                if ("MyAudio".equals(from)) return list(row("list audio by=currentUsrId>usrId"), q);
                return list(row("list audio"), q);
            }
            case "saveCommentOrReply":
                if ("REPLY".equals(q.p("commentType"))) {
                    run(row("save reply ren=parentId:commentId,commentContent:replyContent"), q);
                } else {
                    run(row("save comment"), q);
                }
                return true;
            case "getMomentList": {
                String from = q.p("requestFrom");
                if ("BABYALBUM".equals(from)) return list(row("list moment me=usrId by=babyId>refBabyIds"), q);
                if ("MYTLQ".equals(from) || "USRTLQ".equals(from)) return list(row("list moment by=usrId>authorId"), q);
                return list(row("list moment me=usrId"), q);
            }
            case "savePost": {
                String[] votes = q.p("voteItemsStr").isEmpty() ? new String[0] : q.p("voteItemsStr").split("\\|");
                q.p.remove("voteItemsStr");
                for (int i = 0; i < votes.length && i < 5; i++) q.p.put("voteItem" + (i + 1), votes[i]);
                q.p.put("postType", votes.length > 0 ? "06" : "05");
                Map<String, Object> post = save(row("save post files=tlq media=mediaList head=postHeadImg"), q);
                store.put("moment", obj("authorId", post.get("usrId"), "momentText", post.get("postTitle"),
                        "visibleScope", post.get("visibleScope"), "createType", "04", "originalType", post.get("postType"),
                        "originalId", post.get("postId"), "mediaList", post.get("mediaList")));
                return post.get("postId");
            }
            case "getBabyList":
                return babiesOf(q.need("usrId"));
            case "saveBabyInf":
                return saveBaby(q);
            case "updateBabyInf": {
                Map<String, Object> b = need("baby", q.need("babyId"));
                for (String k : new String[]{"babySex", "babyBirthday", "babyNick", "babyRealName", "familyId"}) {
                    if (q.has(k)) b.put(k, q.p(k));
                }
                if (q.has("usrRole")) {
                    for (Map<String, Object> link : store.where("babyLink", "babyId", q.p("babyId"))) {
                        if (q.need("usrId").equals(link.get("usrId"))) link.put("usrFamilyRole", q.p("usrRole"));
                    }
                }
                return true;
            }
            case "qryFamilyList": {
                Map<String, Object> fams = new LinkedHashMap<>();
                for (Map<String, Object> f : store.where("family", "usrId", q.need("usrId"))) fams.put(Store.str(f.get("familyId")), f);
                for (Map<String, Object> b : babiesOf(q.p("usrId"))) {
                    Map<String, Object> f = store.get("family", Store.str(b.get("familyId")));
                    if (f != null) fams.put(Store.str(f.get("familyId")), f);
                }
                List<Object> out = new ArrayList<>();
                for (Object f : fams.values()) out.add(obj("familyId", ((Map<?, ?>) f).get("familyId"), "familyName", ((Map<?, ?>) f).get("familyName")));
                return out;
            }
            case "getBabyFamily":
                return babyFamily(q);
            case "searchUserForLinkBaby": {
                Map<String, Object> target = byMobile(q.need("toUsrName"));
                List<Object> dtos = new ArrayList<>();
                if (target != null) {
                    String to = Store.str(target.get("userId")), from = q.p("fromUsrId");
                    for (Map<String, Object> b : babiesOf(to)) {
                        String babyId = Store.str(b.get("babyId"));
                        boolean linked = false, sent = false;
                        for (Map<String, Object> l : store.where("babyLink", "babyId", babyId)) linked |= from.equals(l.get("usrId"));
                        for (Map<String, Object> m : store.where("msg", "babyId", babyId)) {
                            sent |= from.equals(m.get("fromUsrId")) && "04".equals(m.get("msgType")) && "01".equals(m.get("msgStatus"));
                        }
                        dtos.add(obj("baby", b, "linkFlag", linked ? "Y" : "N", "msgSentFlag", sent ? "Y" : "N"));
                    }
                }
                return obj("usr", target == null ? null : usr(Store.str(target.get("userId")), q.p("fromUsrId"), false), "babyDtoList", dtos);
            }
            case "linkBabyToUser": {
                need("baby", q.need("babyId"));
                boolean linked = false;
                for (Map<String, Object> l : store.where("babyLink", "babyId", q.p("babyId"))) linked |= q.need("usrId").equals(l.get("usrId"));
                if (!linked) store.put("babyLink", obj("usrId", q.p("usrId"), "babyId", q.p("babyId"), "usrFamilyRole", q.p("usrFamilyRole")));
                if (q.has("msgId") && store.get("msg", q.p("msgId")) != null) store.get("msg", q.p("msgId")).put("msgStatus", "02");
                return true;
            }
            case "getMsgList": {
                if (!"08".equals(q.p("msgType"))) return list(row("list msg"), q);
                // 08 asks for the guest-family messages: requests to see the card (08) and to join (09)
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> m : list(row("list msg"), sub(q, "toUsrId", q.p("toUsrId")))) {
                    if (Arrays.asList("08", "09").contains(Store.str(m.get("msgType")))) out.add(m);
                }
                return page(out, q, null);
            }
            case "getAtMeMsgDtoList":
                return atMe(q);
            case "getReplyMeMsgDtoList":
                return replyMe(q);
            case "getBabyGrowthRecordDto":
                return growthDto(q);
            case "getBabyRaiseRecordInf":
            case "getBabyRaiseStatisticInf":
            case "getBabyRaiseRecordByBabyIdAndDate":
                return raise(name, q);
            case "getMilestoneRecordDto": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : page(store.all("milestoneCategory"), q, null)) {
                    String cid = Store.str(c.get("categoryId"));
                    List<Map<String, Object>> recs = new ArrayList<>();
                    for (Map<String, Object> m : store.where("milestone", "recordCategory", cid)) if (matches(m.get("babyId"), q.need("babyId"))) recs.add(m);
                    out.add(obj("category", c, "recordCnt", recs.size(),
                            "firstRecord", recs.isEmpty() ? null : view("milestone", recs.get(recs.size() - 1), "", q)));
                }
                return out;
            }
            case "getBabyAlbumItemDtoList":
                return album(q);
            case "getVaccineList":
            case "getVaccineDetail":
                return vaccines(name, q);
            case "getExamItemListByBabyBirthday":
                return examItems(q.need("babyBirthday"));
            case "saveBabyExamResult": {
                String babyId = q.need("babyId");
                if ("update".equals(q.p("action"))) {
                    for (Map<String, Object> r : store.where("examResult", "babyId", babyId)) store.remove("examResult", Store.str(r.get("resultId")));
                }
                for (JsonElement e : JsonParser.parseString(q.need("babyExamResultListJsonStr")).getAsJsonArray()) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> r = (Map<String, Object>) Store.plain(e);
                    r.put("babyId", babyId);
                    store.put("examResult", r);
                }
                return true;
            }
            case "getBabyExamResult":
                return exam(q);
            case "getOrgDeviceDtoByBaby": {
                Map<String, Object> unit = unitOf(need("baby", q.need("babyId")));
                if (unit == null) throw new Fail(CAMPUS_NO_UNIT, "宝宝还没有加入校园，暂时无法观看校园监控");
                List<Object> devices = new ArrayList<>();
                for (Map<String, Object> d : store.where("ysDevice", "unitId", Store.str(unit.get("unitId")))) {
                    Map<String, Object> v = new LinkedHashMap<>(d);
                    v.put("ysApp", store.get("ysApp", Store.str(d.get("appId"))));
                    v.put("unit", unit);
                    devices.add(v);
                }
                if (devices.isEmpty()) throw new Fail(CAMPUS_NO_DEVICE, "宝宝所在的班级还没有安装监控设备");
                Object auth = need("usr", q.need("usrId")).get("usrAuthInf");
                if (!(auth instanceof Map)) throw new Fail(NOT_VIP, "开通会员后即可观看校园监控");
                if (!"01".equals(((Map<?, ?>) auth).get("authStatus")) || Store.str(((Map<?, ?>) auth).get("validEndTime")).compareTo(Store.now()) < 0) {
                    throw new Fail(VIP_EXPIRED, "您的会员已过期，续费后即可观看校园监控");
                }
                // Today's open time of the school; the video is served only inside its HH:mm start/end pairs.
                String now = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
                String day = new SimpleDateFormat("EEE", Locale.US).format(new Date()).toUpperCase(Locale.US);
                for (Map<String, Object> t : openTimes(unit)) {
                    String[] se = Store.str(t.get("timeStr")).split(",");
                    for (int i = 0; day.equals(t.get("weekDay")) && i + 1 < se.length; i += 2) {
                        if (now.compareTo(se[i]) >= 0 && now.compareTo(se[i + 1]) <= 0) return obj("deviceList", devices, "orgDeviceOpenTime", t);
                    }
                }
                throw new Fail(NOT_OPEN, "当前时间视频未开放");
            }
            case "getOrgDeviceOpenTimeList": {
                Map<String, Object> unit = unitOf(need("baby", q.need("babyId")));
                return unit == null ? new ArrayList<Object>() : openTimes(unit);
            }
            case "checkUsrConditionForRequest": {
                String u = q.need("usrId");
                Map<String, Object> usr = need("usr", u);
                boolean processing = false, inFamily = false;
                for (Map<String, Object> f : store.all("guestFamily")) {
                    boolean mine = u.equals(f.get("fromUsrId")) || u.equals(f.get("toUsrId"));
                    // a join request (03) asks about a family with that family's owner only
                    mine &= !q.has("fromUsrId") || q.p("fromUsrId").equals(f.get("fromUsrId")) || q.p("fromUsrId").equals(f.get("toUsrId"));
                    processing |= u.equals(f.get("fromUsrId")) && "01".equals(f.get("familyStatus"));
                    inFamily |= mine && "02".equals(f.get("familyStatus"));
                }
                return obj("flagHasBaby", babiesOf(u).isEmpty() ? "2" : "1",
                        "flagVerified", num(usr.get("validationLevel")) >= 1 ? "1" : "2",
                        "flagHasProfile", store.get("gfUsr", u) == null ? "2" : "1",
                        "flagHasProcessingRequest", processing ? "1" : "2",
                        "flagExistedInFamily", inFamily ? "1" : "2");
            }
            case "agreeGuestFamilyRequest":
            case "denyGuestFamilyRequest": {
                boolean agree = name.startsWith("agree");
                Map<String, Object> msg = need("msg", q.need("msgId"));
                msg.put("msgStatus", agree ? "02" : "03");
                String family = q.p("familyId"), requester = q.need("toUsrId");
                store.put("msg", obj("fromUsrId", q.need("fromUsrId"), "toUsrId", requester, "msgType", q.p("msgType"),
                        "msgContent", q.p("msgContent"), "referenceId", family, "msgStatus", "01", "actionFlag", agree ? "2" : ""));
                if (agree && "08".equals(q.p("msgType"))) store.relAdd("access:guestFamily", requester, family);
                if (agree && "09".equals(q.p("msgType"))) {
                    Map<String, Object> f = need("guestFamily", family);
                    f.put("toUsrId", requester);
                    f.put("familyStatus", "02");
                }
                return true;
            }
            case "getGuestFamilyUsrInfo": {
                String u = q.need("usrId");
                Map<String, Object> fam = null;
                for (Map<String, Object> f : store.all("guestFamily")) if (u.equals(f.get("fromUsrId")) || u.equals(f.get("toUsrId"))) fam = f;
                return view("guestFamily", fam != null ? fam : obj("familyId", "", "fromUsrId", u), q.p("currentUsrId"), q);
            }
            case "saveMerchant":
            case "updateMerchant": {
                Map<String, Object> u = need("usr", q.need("usrId"));
                Map<String, Object> old = store.get("merchant", q.p("usrId"));
                List<Object> kept = new ArrayList<>();
                if (old != null && old.get("mediaList") instanceof List) {
                    List<String> keep = Arrays.asList(q.p("oldPhotoPathArrStr").split(","));
                    for (Object m : (List<?>) old.get("mediaList")) if (keep.contains(Store.str(((Map<?, ?>) m).get("path")))) kept.add(m);
                }
                q.p.remove("oldPhotoPathArrStr");
                // The app sends nickname / shortDesc only when they differ from the user's own: the
                // merchant's name and intro are the user's nickname and intro.
                for (String k : new String[]{"nickname", "shortDesc"}) {
                    if (q.has(k)) u.put(k, q.p(k));
                    q.p.put(k, Store.str(u.get(k)));
                }
                q.p.put("name", q.p("nickname"));
                Map<String, Object> m = save(row("save merchant key=usrId files=tlq media=mediaList"), q);
                @SuppressWarnings("unchecked")
                List<Object> media = (List<Object>) m.get("mediaList");
                media.addAll(0, kept);
                u.put("usrRole", "merchant");
                return q.p("usrId");
            }
            case "getMerchantInfByPoiId": {
                Map<String, Object> m = store.first("merchant", "poiId", q.need("poiId"));
                return view("merchant", m != null ? m : obj("poiId", q.p("poiId")), q.p("followedBy"), q);
            }
            case "getUsrVIPDto":
                return obj("vipRightsList", list(row("list vipRights asc"), sub(q)), "usrAuthInf", need("usr", q.need("usrId")).get("usrAuthInf"));
            case "getUsrVIPPayDto":
                return obj("priceList", list(row("list price asc"), sub(q, "priceType", q.p("priceType"))),
                        "payChannelList", list(row("list payChannel asc"), sub(q, "availableAndroid", q.p("availableAndroid"))),
                        "usrAuthInf", need("usr", q.need("usrId")).get("usrAuthInf"));
            case "appPay":
            case "wxPayUnifiedOrder":
                return payOrder(name.equals("appPay"), q);
            default:
                throw new IllegalStateException("no special code for " + name);
        }
    }

    /** A copy of the call with only these params (for DTOs assembled from lists). */
    private static Req sub(Req q, String... kv) {
        Req s = new Req(q.path, q.base);
        for (String k : new String[]{"usrId", "currentUsrId"}) if (q.has(k)) s.p.put(k, q.p(k));
        for (int i = 0; i + 1 < kv.length; i += 2) s.p.put(kv[i], kv[i + 1]);
        return s;
    }

    private Map<String, Object> byMobile(String mobile) {
        return store.first("usr", "mobile", mobile);
    }

    /** Accepts only the last code issued for this number (once). */
    private void checkCode(Req q) {
        String key = q.need("loginName") + "|" + q.p("bizType");
        String code = codes.get(key);
        if (code == null || !code.equals(q.need("vCode"))) throw new Fail(ERR_VCODE, "手机验证码错误或已失效");
        codes.remove(key);
    }

    private Object share(Req q) {
        String type = q.need("shareObjType"), id = q.need("shareObjId");
        String col = type.equals("01") ? "article" : type.equals("03") ? "recipe" : type.equals("04") ? "audio" : "post";
        Map<String, Object> o = need(col, id);
        String[] f = col.equals("article") ? new String[]{"articleTitle", "articleDescription", "articleHeadImg", "raisebaby/article/"}
                : col.equals("recipe") ? new String[]{"recipeName", "recipeDesc", "recipeImgUrl", "raisebaby/recipe/"}
                : col.equals("audio") ? new String[]{"audioName", "audioAuthor", "audioImgUrl", "raisebaby/audio/img/"}
                : new String[]{"postTitle", "postDescription", "postHeadImg", "tlq/"};
        String desc = Store.str(o.get(f[1])).replace("<image>", "").replace("<br>", "");
        Map<String, Object> shareObj = obj("shareObjId", id, "shareObjTitle", o.get(f[0]),
                "shareObjDesc", desc.length() > 60 ? desc.substring(0, 60) : desc,
                "shareObjImgUrl", o.containsKey(f[2]) ? q.base + "/tlq_upload/" + f[3] + o.get(f[2]) : "",
                "shareObjUrl", o.get(col.equals("article") ? "articleUrl" : col.equals("recipe") ? "recipeUrl" : "audioPageUrl"),
                "shareObjAuthor", usr(Store.str(o.get("usrId")), "", false));
        store.put("moment", obj("authorId", q.need("usrId"), "momentText", q.p("shareComment"), "visibleScope", q.p("visibleScope"),
                "createType", "02", "originalType", type, "originalId", id, "shareObj", shareObj));
        return true;
    }

    private Object saveBaby(Req q) {
        String u = q.need("usrId");
        Map<String, Object> usr = need("usr", u);
        String familyId = q.p("familyId");
        if (familyId.isEmpty() || store.get("family", familyId) == null) {
            familyId = Store.str(store.put("family", obj("usrId", u, "usrRole", q.p("usrFamilyRole"),
                    "familyName", q.has("familyName") ? q.p("familyName") : q.need("babyNick") + "的家")).get("familyId"));
        }
        Map<String, Object> b = obj("babySex", q.p("babySex"), "babyNick", q.need("babyNick"), "babyRealName", "",
                "babyBirthday", q.p("babyBirthday"), "babyImgAvatar", "", "familyId", familyId);
        List<Part> avatar = q.parts("file");
        if (!avatar.isEmpty()) b.put("babyImgAvatar", store.saveUpload("baby", avatar.get(0)));
        store.put("baby", b);
        store.put("babyLink", obj("usrId", u, "babyId", b.get("babyId"), "usrFamilyRole", q.p("usrFamilyRole")));
        if ("Y".equals(q.p("defaultBabyFlag")) || store.get("baby", Store.str(usr.get("refBabyId"))) == null) usr.put("refBabyId", b.get("babyId"));
        return baby(b, u);
    }

    private Object babyFamily(Req q) {
        List<Object> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Map<String, Object> b : store.where("baby", "familyId", q.need("familyId"))) {
            String babyId = Store.str(b.get("babyId"));
            for (Map<String, Object> l : store.where("babyLink", "babyId", babyId)) {
                String u = Store.str(l.get("usrId"));
                if (seen.add(u)) {
                    out.add(obj("memberType", "usr", "usr", usr(u, "", false), "baby", baby(b, u), "memberRole", l.get("usrFamilyRole")));
                }
            }
            out.add(obj("memberType", "baby", "baby", b, "memberRole", ""));
        }
        return out;
    }

    private Object atMe(Req q) {
        Map<String, List<Map<String, Object>>> byFrom = new LinkedHashMap<>();
        List<Map<String, Object>> msgs = store.where("msg", "toUsrId", q.need("toUsrId"));
        Collections.reverse(msgs);
        for (Map<String, Object> m : msgs) {
            if (!q.p("msgType").isEmpty() && !q.p("msgType").equals(m.get("msgType"))) continue;
            String from = Store.str(m.get("fromUsrId"));
            if (!byFrom.containsKey(from)) byFrom.put(from, new ArrayList<Map<String, Object>>());
            byFrom.get(from).add(m);
        }
        List<Object> out = new ArrayList<>();
        for (String from : page(new ArrayList<>(byFrom.keySet()), q, null)) {
            Map<String, Object> fromUsr = usr(from, q.p("toUsrId"), false);
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> m : byFrom.get(from)) {
                items.add(obj("usrNick", fromUsr == null ? "" : fromUsr.get("nickname"), "msgContent", m.get("msgContent"), "msgCreateTime", m.get("createTime")));
            }
            out.add(obj("dtoId", from, "fromUsr", fromUsr, "msgDtoList", items));
        }
        return out;
    }

    private Object replyMe(Req q) {
        String me = q.need("usrId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.all("comment")) {
            String cat = Store.str(c.get("parentCategory")), pid = Store.str(c.get("parentId"));
            if (!me.equals(c.get("parentAuthor")) || me.equals(c.get("usrId")) || !Arrays.asList("article", "recipe", "qa").contains(cat)) continue;
            if (cat.equals("qa") && store.get("answer", pid) != null) pid = Store.str(store.get("answer", pid).get("questionId"));
            out.add(replyDto(cat, pid, c.get("usrId"), c.get("createTime"), c.get("commentContent"), me));
        }
        for (Map<String, Object> a : store.where("answer", "questionAuthorUsrId", me)) {
            if (!me.equals(a.get("usrId"))) out.add(replyDto("qa", Store.str(a.get("questionId")), a.get("usrId"), a.get("createTime"), a.get("answerContent"), me));
        }
        out.sort((a, b) -> Store.str(b.get("createTime")).compareTo(Store.str(a.get("createTime"))));
        return page(out, q, null);
    }

    /** ReplyMeMsgDto for a comment on (or an answer to) the user's article, recipe or question. */
    private Map<String, Object> replyDto(String cat, String pid, Object usrId, Object time, Object content, String me) {
        Map<String, Object> p = store.get(cat.equals("qa") ? "question" : cat, pid);
        String name = "", text = "";
        if (p != null) {
            name = Store.str(p.get(cat.equals("article") ? "articleTitle" : cat.equals("recipe") ? "recipeName" : "questionContent"));
            text = Store.str(p.get(cat.equals("article") ? "articleDescription" : cat.equals("recipe") ? "recipeDesc" : "")).replace("<image>", "").replace("<br>", "");
            if (text.length() > 30) text = text.substring(0, 30) + "…";
        }
        return obj("parentId", pid, "parentCategory", cat, "parentName", name, "parentContentShort", text,
                "usr", usr(Store.str(usrId), me, false), "createTime", time, "commentContent", content);
    }

    /** Days since 1970 of a "yyyy-MM-dd..." text, or null when it is no date. */
    private static Long day(String s) {
        try {
            return utc().parse(s).getTime() / 86400000L;
        } catch (ParseException e) {
            return null;
        }
    }

    private static String date(long day) {
        return utc().format(new Date(day * 86400000L));
    }

    private static SimpleDateFormat utc() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** Age in months (of 30.44 days) between two dates, or -1. */
    private static double months(String from, String to) {
        Long a = day(from), b = day(to);
        return a == null || b == null ? -1 : Math.round((b - a) / 30.44 * 10) / 10.0;
    }

    private Object growthDto(Req q) {
        Map<String, Object> baby = need("baby", q.need("babyId"));
        String type = q.need("chartType");
        @SuppressWarnings("unchecked")
        Map<String, Object> std = (Map<String, Object>) ((Map<String, Object>) store.extras.get("growthStandard")).get(type);
        if (std == null) throw new Fail(ERR_PARAM, "不支持的图表类型：" + type);
        String birthday = Store.str(baby.get("babyBirthday"));
        TreeMap<Double, Double> points = new TreeMap<>();
        for (Map<String, Object> r : store.where("growth", "babyId", q.p("babyId"))) {
            double x = months(birthday, Store.str(r.get("recordDate"))), y = num2(Store.str(r.get(type)));
            if (x >= 0 && y > 0) points.put(x, y);
        }
        double maxX = Math.max(12, points.isEmpty() ? 0 : Math.ceil(points.lastKey()));
        List<?> months = (List<?>) std.get("months"), top = (List<?>) std.get("top"), bottom = (List<?>) std.get("bottom");
        List<Object> topL = new ArrayList<>(), bottomL = new ArrayList<>(), line = new ArrayList<>();
        for (int i = 0; i < months.size(); i++) {
            if (num(months.get(i)) > maxX) break;
            topL.add(obj("xVal", months.get(i), "yVal", top.get(i)));
            bottomL.add(obj("xVal", months.get(i), "yVal", bottom.get(i)));
        }
        for (Map.Entry<Double, Double> e : points.entrySet()) line.add(obj("xVal", e.getKey(), "yVal", e.getValue()));
        return obj("xAxisMin", 0, "xAxisMax", maxX, "xAxisGranularity", 1, "yAxisMin", std.get("yMin"), "yAxisMax", std.get("yMax"),
                "yAxisGranularity", std.get("granularity"), "yAxisUnit", std.get("unit"),
                "lineTopValueList", topL, "lineBottomValueList", bottomL, "lineValueList", line);
    }

    private static String raiseTime(Map<String, Object> r) {
        String type = Store.str(r.get("recordType"));
        return Store.str(r.get(type.equals("2") ? "foodTime" : type.equals("3") ? "pooTime" : "startTime"));
    }

    private static String raiseText(Map<String, Object> r) {
        String type = Store.str(r.get("recordType"));
        StringBuilder s = new StringBuilder();
        if (type.equals("1")) {
            s.append(Store.str(r.get("feedMode"))).append(' ').append(Store.str(r.get("feedType")));
            if (num(r.get("duration")) > 0) s.append(' ').append(num(r.get("duration"))).append("分钟");
            if (!Store.str(r.get("feedVolume")).isEmpty()) s.append(' ').append(r.get("feedVolume")).append("毫升");
        } else if (type.equals("2")) {
            s.append(Store.str(r.get("foodName"))).append(' ').append(Store.str(r.get("foodDesc")));
        } else if (type.equals("3")) {
            for (String k : new String[]{"pooMode", "peeColor", "shitStatus", "shitColor"}) s.append(Store.str(r.get(k))).append(' ');
        } else {
            s.append("睡眠").append(num(r.get("duration"))).append("分钟");
        }
        return s.toString().replaceAll("\\s+", " ").trim();
    }

    private Object raise(String name, Req q) {
        List<Map<String, Object>> recs = store.where("raise", "babyId", q.need("babyId"));
        recs.sort((a, b) -> raiseTime(a).compareTo(raiseTime(b)));
        String date = q.p("dateStr");
        List<Object> out = new ArrayList<>();
        if (name.equals("getBabyRaiseRecordByBabyIdAndDate")) {
            String[] nested = {"", "babyFeedRecord", "babyFoodRecord", "babyPooRecord", "babySleepRecord"};
            for (Map<String, Object> r : recs) {
                String type = Store.str(r.get("recordType"));
                if (!raiseTime(r).startsWith(date) || !type.equals(q.need("recordType")) || num(type) < 1 || num(type) > 4) continue;
                out.add(obj("recordType", type, "recordTime", raiseTime(r), "recordContent", raiseText(r), nested[(int) num(type)], r));
            }
            return out;
        }
        for (Map<String, Object> item : store.all("raiseRecordItem")) {
            Map<String, Object> v = new LinkedHashMap<>(item);
            String type = Store.str(item.get("raiseRecordItemType"));
            int cnt = 0;
            long minutes = 0, ml = 0;
            for (Map<String, Object> r : recs) {
                if (!type.equals(r.get("recordType"))) continue;
                if (name.equals("getBabyRaiseRecordInf")) {
                    v.put("raiseRecordItemLastDoneTime", raiseTime(r));
                    v.put("raiseRecordItemLastDoneRemark", raiseText(r));
                } else if (raiseTime(r).startsWith(date)) {
                    cnt++;
                    minutes += num(r.get("duration"));
                    ml += num(r.get("feedVolume"));
                }
            }
            if (cnt > 0) {
                v.put("raiseRecordItemStatistic1", "共" + cnt + "次");
                if (minutes > 0) v.put("raiseRecordItemStatistic2", "共" + minutes + "分钟");
                if (ml > 0) v.put("raiseRecordItemStatistic3", "共" + ml + "毫升");
            }
            out.add(v);
        }
        return out;
    }

    private Object album(Req q) {
        String babyId = q.need("babyId");
        TreeMap<String, List<Object>> byDate = new TreeMap<>(Collections.reverseOrder());
        List<Map<String, Object>> recs = new ArrayList<>();
        for (Map<String, Object> m : store.all("moment")) if (matches(m.get("refBabyIds"), babyId)) recs.add(m);
        for (Map<String, Object> m : store.all("milestone")) if (matches(m.get("babyId"), babyId) || matches(m.get("refBabyIds"), babyId)) recs.add(m);
        for (Map<String, Object> m : recs) {
            if (!(m.get("mediaList") instanceof List) || ((List<?>) m.get("mediaList")).isEmpty()) continue;
            String d = Store.str(m.get("createTime")).substring(0, 10);
            if (!byDate.containsKey(d)) byDate.put(d, new ArrayList<Object>());
            byDate.get(d).addAll((List<?>) m.get("mediaList"));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byDate.entrySet()) out.add(obj("itemDate", e.getKey(), "mediaList", e.getValue()));
        return page(out, q, null);
    }

    private Object vaccines(String name, Req q) {
        String babyId = q.has("babyId") ? q.p("babyId") : q.p("refBabyId");
        Map<String, Object> baby = babyId.isEmpty() ? null : need("baby", babyId);
        String today = today();
        List<Object> list = new ArrayList<>();
        String categoryDate = "";
        int position = 0;
        long leftDays = -1;
        for (Map<String, Object> v : store.all("vaccine")) {
            Map<String, Object> x = new LinkedHashMap<>(v);
            if (Store.str(v.get("parentId")).isEmpty()) {
                categoryDate = Store.str(v.get("ageLabel"));
                Long birth = baby == null ? null : day(Store.str(baby.get("babyBirthday")));
                if (birth != null) {
                    categoryDate = date(birth + num(v.get("ageDays")));
                    if (leftDays < 0 && categoryDate.compareTo(today) >= 0) {
                        leftDays = birth + num(v.get("ageDays")) - day(today);
                        position = list.size();
                    }
                }
            } else if (baby != null) {
                for (Map<String, Object> r : store.where("vaccineRecord", "babyId", babyId)) {
                    if (Store.str(v.get("vaccineId")).equals(r.get("vaccineId"))) {
                        x.put("vaccineStatus", r.get("vaccineStatus"));
                        x.put("vaccineDate", r.get("vaccineDate"));
                    }
                }
            }
            x.put("vaccineCategoryDate", categoryDate);
            if (leftDays < 0 && Store.str(v.get("parentId")).isEmpty()) position = list.size();
            if (name.equals("getVaccineDetail") && Store.str(v.get("vaccineId")).equals(q.need("vaccineId"))) return x;
            list.add(x);
        }
        if (name.equals("getVaccineDetail")) throw new Fail(NOT_FOUND, "疫苗不存在");
        return obj("vaccineList", list, "refBaby", baby == null ? null : baby(baby, q.p("usrId")),
                "leftDays", Math.max(0, leftDays), "currentPosition", position);
    }

    private List<Map<String, Object>> examItems(String birthday) {
        double months = months(birthday, today());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : store.all("examItem")) {
            if (months >= num(e.get("monthMin")) && months <= num(e.get("monthMax"))) out.add(e);
        }
        return out;
    }

    private static String evaluation(long score) {
        return score >= 80 ? "发育良好" : score >= 50 ? "发育正常，可以多加练习" : "需要多加关注";
    }

    private Object exam(Req q) {
        String babyId = q.need("babyId");
        List<Map<String, Object>> items = examItems(q.need("babyBirthday"));
        Map<String, long[]> groups = new LinkedHashMap<>();
        Map<String, String> groupNames = new HashMap<>();
        List<Object> peers = new ArrayList<>();
        long total = 0, n = 0;
        String last = "";
        for (Map<String, Object> item : items) {
            String itemId = Store.str(item.get("examItemId")), g = Store.str(item.get("statisticItemId"));
            long sum = 0, cnt = 0;
            for (Map<String, Object> r : store.where("examResult", "examItemId", itemId)) {
                sum += num(r.get("examItemScore"));
                cnt++;
                if (babyId.equals(r.get("babyId"))) {
                    if (!groups.containsKey(g)) groups.put(g, new long[2]);
                    groups.get(g)[0] += num(r.get("examItemScore"));
                    groups.get(g)[1]++;
                    groupNames.put(g, Store.str(item.get("statisticItemName")));
                    total += num(r.get("examItemScore"));
                    n++;
                    if (Store.str(r.get("createTime")).compareTo(last) > 0) last = Store.str(r.get("createTime"));
                }
            }
            if (cnt > 0) peers.add(obj("examItemId", itemId, "examItemName", item.get("examItemName"), "avgScore", sum / cnt, "statisticItemId", g));
        }
        List<Object> mine = new ArrayList<>();
        for (Map.Entry<String, long[]> e : groups.entrySet()) {
            mine.add(obj("babyId", babyId, "statisticItemId", e.getKey(), "statisticItemName", groupNames.get(e.getKey()),
                    "statisticClassId", e.getKey(), "statisticItemEvaluation", evaluation(e.getValue()[0] / e.getValue()[1])));
        }
        return obj("cntExamItemForBaby", items.size(), "babyStatisticDtoList", mine, "examStatisticResultList", peers,
                "babyStatisticSummary", n == 0 ? null : obj("babyId", babyId, "statisticDate", last.substring(0, 10),
                        "evaluation", "综合评估：" + evaluation(total / n)));
    }

    private Object payOrder(boolean alipay, Req q) {
        need("usr", q.need("usrId"));
        String fee = q.need("total_fee");
        // The order is only recorded with an unpaid status (Alipay's WAIT_BUYER_PAY or WeChat's
        // NOTPAY). No call goes to either payment service, and nothing in this class changes its
        // tradeStatus afterwards.
        Map<String, Object> order = store.put("order", obj("usrId", q.p("usrId"), "body", q.p("body"), "totalFee", fee,
                "priceMonthCnt", q.p("priceMonthCnt"), "payChannel", alipay ? "01" : "02", "deviceType", q.p("deviceType"),
                "tradeStatus", alipay ? "WAIT_BUYER_PAY" : "NOTPAY"));
        String orderNo = "TLQ" + order.get("orderId");
        order.put("outTradeNo", orderNo);
        System.out.println("[stub-server] 支付订单 " + orderNo + " 已创建（未支付）：" + q.p("body") + " ￥" + fee);
        if (alipay) {
            // The order string has Alipay's app-pay shape: method, URL-encoded values, and a
            // biz_content JSON with out_trade_no, total_amount, subject and product_code. Its
            // app_id and sign, however, are fixed texts. A real one carries the merchant's app id
            // and an RSA2 signature of the sorted params made with the merchant's private key,
            // which Alipay checks before paying.
            String biz = StubServer.GSON.toJson(obj("out_trade_no", orderNo, "total_amount", fee, "subject", q.p("body"),
                    "product_code", "QUICK_MSECURITY_PAY"));
            String info = "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&version=1.0&timestamp="
                    + enc(Store.now()) + "&biz_content=" + enc(biz) + "&sign_type=RSA2&sign=unsigned-stand-in";
            return obj("orderInfo", info);
        }
        Map<String, String> req = new TreeMap<>();
        req.put("appid", "wx_stand_in");
        req.put("partnerid", "stand-in");
        req.put("prepayid", "wx" + orderNo);
        req.put("package", "Sign=WXPay");
        req.put("noncestr", Long.toHexString(random.nextLong()));
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : req.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        Map<String, Object> out = new LinkedHashMap<String, Object>(req);
        out.put("sign", md5(s.append("key=stand-in").toString()).toUpperCase());
        return out;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
