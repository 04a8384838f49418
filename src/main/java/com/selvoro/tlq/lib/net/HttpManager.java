/*
 * Sends every request as a POST through one OkHttpClient held by a lazily created singleton. post
 * and the two upload methods build the body, then execute rewrites the URL onto the configured
 * server, enqueues the call and reports back. Callbacks go through runOnMain, so the caller sees
 * onStart first, then one of onSuccess or onFailure, then onStop, which runs even if the success
 * or failure handler throws. A null callback is accepted and simply receives nothing.
 */
package com.selvoro.tlq.lib.net;

import android.os.Handler;
import android.os.Looper;

import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求（OkHttp）。所有请求都用 POST；回调 onStart、onSuccess(返回的 JSON) 或 onFailure、onStop 都在主线程执行。
 * <p>
 * 服务器地址：调用方传入的 URL 只保留路径和参数，协议、主机和端口换成系统属性 tlq.server 指定的地址
 * （默认 http://127.0.0.1:8080）。
 */
public class HttpManager {

    private static final String SERVER_PROPERTY = "tlq.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080";
    private static final MediaType FORM_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
    private static final MediaType OCTET_STREAM_TYPE = MediaType.parse("application/octet-stream");

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HttpManager instance;

    private final OkHttpClient client;
    private final Handler mainHandler;

    private HttpManager() {
        // Every request shares these timeouts: 15 s to connect, 30 s between reads and 60 s
        // between writes.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        // Bound to the main looper, so posted callbacks run on the UI thread whichever thread
        // delivered the result.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * 表单提交（application/x-www-form-urlencoded），值为 null 的参数不提交
     */
    public void post(String url, Map<String, String> params, ResultCallBack cb) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or value are skipped, so an all-null map yields an empty
                // body.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Both sides are URL-encoded, e.g. key "a b" with value "x&y" becomes a+b=x%26y.
                sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        execute(url, RequestBody.create(FORM_TYPE, sb.toString()), cb);
    }

    /**
     * 上传文件（multipart/form-data）：参数为文本字段，每个文件为名为 file 的部分
     */
    public void uploadFile(String url, Map<String, String> params, List<File> files, ResultCallBack cb) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The part counts decide in buildMultipart whether a multipart body can be built at all.
        int parts = addParams(builder, params);
        parts += addFiles(builder, "file", files);
        execute(url, buildMultipart(builder, parts), cb);
    }

    /**
     * 上传图片和视频（multipart/form-data）：参数为文本字段，图片为名为 photos 的部分，视频为名为 videos 的部分。
     * 调用方为对齐序号放入的空路径（图片没有视频、视频没有封面）不上传
     */
    public void uploadPhotosOrVideos(String url, Map<String, String> params, List<File> photos, List<File> videos, ResultCallBack cb) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        int parts = addParams(builder, params);
        parts += addFiles(builder, "photos", photos);
        parts += addFiles(builder, "videos", videos);
        execute(url, buildMultipart(builder, parts), cb);
    }

    private int addParams(MultipartBody.Builder builder, Map<String, String> params) {
        int count = 0;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                builder.addFormDataPart(entry.getKey(), entry.getValue());
                count++;
            }
        }
        return count;
    }

    private int addFiles(MultipartBody.Builder builder, String partName, List<File> files) {
        int count = 0;
        if (files != null) {
            for (File file : files) {
                // Null entries and paths that aren't existing regular files are skipped and not
                // counted.
                if (file == null || !file.isFile()) {
                    continue;
                }
                // Each file becomes its own part under the same part name, with the file's name as
                // the filename and a type guessed from that name.
                builder.addFormDataPart(partName, file.getName(), RequestBody.create(guessMediaType(file), file));
                count++;
            }
        }
        return count;
    }

    private RequestBody buildMultipart(MultipartBody.Builder builder, int parts) {
        if (parts == 0) {
            // 没有任何字段和文件时 multipart 无法构造，提交空表单
            return RequestBody.create(FORM_TYPE, "");
        }
        return builder.build();
    }

    private static MediaType guessMediaType(File file) {
        // A name the platform map doesn't recognise, or a type OkHttp can't parse, falls back to
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        return mediaType == null ? OCTET_STREAM_TYPE : mediaType;
    }

    private static String encode(String s) {
        try {
            // Every Java platform must support UTF-8, so the catch only converts the checked
            // exception.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 把调用方 URL 的协议、主机和端口换成配置的服务器地址，保留路径和参数
     */
    static HttpUrl resolveUrl(String url) {
        // The property is read on every call, so changing it affects later requests. The caller's
        // path and query are kept while scheme, host and port come from the server.
        HttpUrl server = HttpUrl.parse(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER));
        // HttpUrl.parse returns null for text without an http or https scheme, so a bare path is
        // rejected here and reported as a failure.
        HttpUrl target = url == null ? null : HttpUrl.parse(url);
        if (target == null) {
            return null;
        }
        return target.newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build();
    }

    private void execute(String url, RequestBody body, final ResultCallBack cb) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onStart();
                }
            }
        });

        // Resolution happens after onStart, so a bad URL still produces onStart, onFailure and
        // onStop in that order.
        HttpUrl httpUrl = resolveUrl(url);
        if (httpUrl == null) {
            deliverFailure(new IOException("请求地址错误: " + url), cb);
            return;
        }
        KLog.d("HttpManager", httpUrl.toString());

        Request request = new Request.Builder().url(httpUrl).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(e, cb);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody responseBody = response.body();
                    // The body is read before the status check; for an error status it is
                    // discarded and only the HTTP code is reported.
                    String result = responseBody == null ? "" : responseBody.string();
                    if (!response.isSuccessful()) {
                        deliverFailure(new IOException("服务器错误: HTTP " + response.code()), cb);
                    } else {
                        deliverSuccess(result, cb);
                    }
                } catch (IOException e) {
                    deliverFailure(e, cb);
                } finally {
                    // Closing in finally releases the connection on every path, including when
                    // reading the body throws.
                    response.close();
                }
            }
        });
    }

    private void deliverSuccess(final String result, final ResultCallBack cb) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                // onStop sits in finally so that it runs even if onSuccess throws.
                try {
                    cb.onSuccess(result);
                } finally {
                    cb.onStop();
                }
            }
        });
    }

    private void deliverFailure(final Exception e, final ResultCallBack cb) {
        // Logged before the thread switch, so the failure is logged even when the callback is
        // null.
        KLog.d("HttpManager", "请求失败: " + e.getMessage());
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                try {
                    cb.onFailure(e);
                } finally {
                    cb.onStop();
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs inline instead of being posted, so a call made from
        // the UI thread gets onStart before execute returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
