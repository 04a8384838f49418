package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for AMap search's PoiSearch (the served SDK needs AMap's server, which can't be had
 * here: its searches answer 1804, unknown host). It searches the small POI data file beside it
 * (pois.json on the class path: a few family places in 杭州 and one in 上海) and answers through
 * OnPoiSearchListener on the main thread, as AMap does:
 * <ul>
 * <li>searchPOIAsyn: the POIs matching the query's keyword (every space-separated word must be
 * in the name, type, address or tags), type (a type code prefix or a type name; "|" separates
 * alternatives) and city (when setCityLimit(true)); sorted by distance from the query's location
 * when setDistanceSort(true) and a location is set; then the page setPageNum (from 1) of
 * setPageSize items. A query with neither keyword nor type answers 1901 (invalid parameters).</li>
 * <li>searchPOIIdAsyn: the POI with that id, or 1901 when there is none.</li>
 * </ul>
 */
public class PoiSearch {

    private static final int CODE_INVALID_PARAMS = 1901;
    private static final String DATA_FILE = "pois.json";
    private static JSONArray sPois;

    private Query query;
    private OnPoiSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void searchPOIAsyn() {
        final Query q = query;
        final PoiResult result;
        final int code;
        if (q == null || (TextUtils.isEmpty(q.keyword) && TextUtils.isEmpty(q.type))) {
            result = null;
            code = CODE_INVALID_PARAMS;
        } else {
            result = new PoiResult(q, search(q));
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, code);
                }
            }
        });
    }

    public void searchPOIIdAsyn(String poiId) {
        PoiItem found = null;
        JSONArray pois = loadPois();
        for (int i = 0; i < pois.length(); i++) {
            JSONObject poi = pois.optJSONObject(i);
            if (poi != null && poi.optString("id").equals(poiId)) {
                found = toPoiItem(poi);
                break;
            }
        }
        final PoiItem item = found;
        final int code = found == null ? CODE_INVALID_PARAMS : AMapException.CODE_AMAP_SUCCESS;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiItemSearched(item, code);
                }
            }
        });
    }

    private static ArrayList<PoiItem> search(Query q) {
        JSONArray pois = loadPois();
        List<JSONObject> matches = new ArrayList<JSONObject>();
        for (int i = 0; i < pois.length(); i++) {
            JSONObject poi = pois.optJSONObject(i);
            if (poi != null && matchesCity(poi, q) && matchesKeyword(poi, q.keyword) && matchesType(poi, q.type)) {
                matches.add(poi);
            }
        }
        if (q.distanceSort && q.location != null) {
            final LatLonPoint center = q.location;
            Collections.sort(matches, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Double.compare(distance(center, a), distance(center, b));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        int pageSize = q.pageSize > 0 ? q.pageSize : 20;
        int from = (Math.max(1, q.pageNum) - 1) * pageSize;
        for (int i = from; i < matches.size() && i < from + pageSize; i++) {
            page.add(toPoiItem(matches.get(i)));
        }
        return page;
    }

    private static boolean matchesCity(JSONObject poi, Query q) {
        if (!q.cityLimit || TextUtils.isEmpty(q.city)) {
            return true;
        }
        String wanted = q.city.replace("市", "");
        String city = poi.optString("city").replace("市", "");
        return !TextUtils.isEmpty(wanted) && (city.startsWith(wanted) || wanted.startsWith(city));
    }

    private static boolean matchesKeyword(JSONObject poi, String keyword) {
        if (TextUtils.isEmpty(keyword) || keyword.trim().isEmpty()) {
            return true;
        }
        String text = poi.optString("name") + " " + poi.optString("typeDes") + " "
                + poi.optString("address") + " " + poi.optString("tags");
        for (String word : keyword.trim().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesType(JSONObject poi, String type) {
        if (TextUtils.isEmpty(type)) {
            return true;
        }
        for (String t : type.split("\\|")) {
            t = t.trim();
            if (!t.isEmpty() && (poi.optString("typeCode").startsWith(t) || poi.optString("typeDes").contains(t))) {
                return true;
            }
        }
        return false;
    }

    /** metres along the earth's surface */
    private static double distance(LatLonPoint center, JSONObject poi) {
        double lat1 = Math.toRadians(center.getLatitude());
        double lat2 = Math.toRadians(poi.optDouble("latitude"));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(poi.optDouble("longitude") - center.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static PoiItem toPoiItem(JSONObject poi) {
        List<Photo> photos = new ArrayList<Photo>();
        JSONArray urls = poi.optJSONArray("photos");
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                photos.add(new Photo(urls.optString(i)));
            }
        }
        return new PoiItem(poi.optString("id"),
                new LatLonPoint(poi.optDouble("latitude"), poi.optDouble("longitude")),
                poi.optString("name"), poi.optString("address"), poi.optString("adName"),
                poi.optString("tel"), photos, new PoiItemExtension(poi.optString("opentime")));
    }

    private static synchronized JSONArray loadPois() {
        if (sPois == null) {
            InputStream in = PoiSearch.class.getResourceAsStream(DATA_FILE);
            if (in == null) {
                throw new IllegalStateException("POI data file missing: " + DATA_FILE);
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                sPois = new JSONArray(out.toString("UTF-8"));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("POI data file unreadable: " + DATA_FILE, e);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
        return sPois;
    }

    /**
     * Stand-in for AMap search's PoiSearch.Query: what to search for.
     */
    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;
        private boolean cityLimit;
        private boolean distanceSort = true;
        private boolean requireSubPois;
        private LatLonPoint location;

        /**
         * @param keyword words to find ("" for none)
         * @param type    AMap type code(s) or type name(s), "|"-separated ("" for none)
         * @param city    city name ("" for everywhere)
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** from 1 */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }

        public void requireSubPois(boolean requireSubPois) {
            this.requireSubPois = requireSubPois;
        }

        public void setLocation(LatLonPoint location) {
            this.location = location;
        }
    }

    /**
     * Stand-in for AMap search's PoiSearch.OnPoiSearchListener: the answer of a search.
     */
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
