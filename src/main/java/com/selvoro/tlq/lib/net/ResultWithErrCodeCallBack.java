/*
 * Turns a raw JSON response string into a typed callback that hands the subclass the response
 * code, message and data together, without judging whether the code means success. The constructor
 * resolves the subclass's type argument T once and stores it in type, which onSuccess later passes
 * to Gson to build rspData. A missing or null rspCod or rspMsg, malformed JSON and Gson parse
 * errors go to onFailure(String), which shows a long toast unless a subclass overrides it. onStart
 * only warns with a toast when there is no network connection.
 */
package com.selvoro.tlq.lib.net;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.internal.$Gson$Types;
import com.socks.library.KLog;
import com.selvoro.tlq.YMApplication;
import com.selvoro.tlq.util.NetworkUtil;
import com.selvoro.tlq.util.ToastUtil;

import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResultWithErrCodeCallBack<T> extends ResultCallBack {
    /**
     * Resolved once per instance from the subclass declaration; for example an anonymous new
     * ResultWithErrCodeCallBack<List<String>>(context){} stores List<String>.
     */
    public Type type;
    private Gson mGson;
    private Context context;

    public ResultWithErrCodeCallBack() {
        this(false, null);
    }

    public ResultWithErrCodeCallBack(Context context) {
        this(true, context);
    }

    public ResultWithErrCodeCallBack(Context context, String destFileDir) {
        this(true, context, destFileDir);
    }

    public ResultWithErrCodeCallBack(boolean isNeedContext, Context context) {
        this(isNeedContext, context, null);
    }

    /**
     * A null context falls back to the application context from YMApplication, so even the
     * no-argument constructor leaves a context for the network check in onStart.
     */
    public ResultWithErrCodeCallBack(boolean isNeedContext, Context context, String destFileDir) {
        if (context != null) {
            this.context = context;
        } else {
            this.context = YMApplication.getContext();
        }
        type = getSuperclassTypeParameter(getClass());
        //标点判断Android版本是否时6.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Passing these modifiers replaces Gson's default exclusion set of transient and
            // static, so on these versions final fields are also skipped during deserialization.
            mGson = new GsonBuilder()
                    .excludeFieldsWithModifiers(
                            Modifier.FINAL,
                            Modifier.TRANSIENT,
                            Modifier.STATIC)
                    .create();
        } else {
            mGson = new Gson();
        }
    }

    // Resolves the concrete T declared by the subclass
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        // Reads the type argument from the immediate superclass of the runtime class, so that
        // class must extend with a parameterized type; a raw extension returns a plain Class and
        // throws below.
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Canonicalizing converts the reflective JDK type into Gson's own type implementations
        // before it is kept as the deserialization target.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    @Override
    public void onStart() {
        // Shows a warning only; the method returns normally either way.
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.showToast("网络连接异常");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override

    public void onFailure(Exception e) {
        // Prefixes the exception's message and funnels it into the same string-based failure path
        // used for parse errors.
        onFailure("错误:" + e.getLocalizedMessage());
    }

    @Override
    public void onSuccess(String response) {
        KLog.d("callback 中的tag", response);
        JSONObject responseJson;
        String rspCode;
        T rspData;
        String rspMsg;
        try {
            responseJson = new JSONObject(response);
            // isNull is true for both a missing key and a JSON null value, so either case stops
            // here before onResponse.
            if (responseJson.isNull("rspCod")
                    ) {
                onFailure("返回码为空!!");
                return;
            }
            if (responseJson.isNull("rspMsg")) {
                onFailure("返回信息为空!!");
                return;
            }
            // A missing rspData key makes get throw JSONException and ends in onFailure; a JSON
            // null value becomes the text null, which Gson turns into a null rspData.
            rspData = mGson.fromJson(responseJson.get("rspData").toString(), type);
            // Code and message are read as strings and passed on whatever the code is; deciding
            // success is left to the subclass.
            rspCode = responseJson.getString("rspCod");
            rspMsg = responseJson.getString("rspMsg");
            onResponse(rspCode, rspMsg, rspData);
        } catch (JSONException e) {
            onFailure(e.getLocalizedMessage());
        } catch (JsonParseException e) {
            onFailure(e.getLocalizedMessage());
        }
    }

    /**
     * Default failure sink for every error path here; override it to replace the long toast with
     * custom handling.
     */
    public void onFailure(String msg) {
        ToastUtil.showToast(msg, Toast.LENGTH_LONG);
    }

    public abstract void onResponse(String rspCode, String rspMsg, T rspData);

}
