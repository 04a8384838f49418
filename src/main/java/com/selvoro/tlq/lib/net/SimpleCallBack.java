/*
 * Turns a raw JSON response string into a typed result, delivering only the parsed data and only
 * when the response code equals ErrorCode.RSPCOD_SUCCESS. The constructor resolves the subclass's
 * type argument T into type, which onSuccess passes to Gson for rspData. Any other code sends the
 * server's rspMsg to onFailure(String), as do a missing or null rspCod or rspMsg, malformed JSON
 * and Gson parse errors; by default that shows a long toast. onStart only warns with a toast when
 * the network is down.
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
import com.selvoro.tlq.global.ErrorCode;
import com.selvoro.tlq.util.NetworkUtil;
import com.selvoro.tlq.util.ToastUtil;

import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SimpleCallBack<T> extends ResultCallBack {
    /**
     * Holds T as resolved from the subclass; for new SimpleCallBack<User>(){} it is User.
     */
    public Type type;
    private Gson mGson;
    private Context context;

    public SimpleCallBack() {
        this(false, null);
    }

    public SimpleCallBack(Context context) {
        this(true, context);
    }

    public SimpleCallBack(Context context, String destFileDir) {
        this(true, context, destFileDir);
    }

    public SimpleCallBack(boolean isNeedContext, Context context) {
        this(isNeedContext, context, null);
    }

    /**
     * Without a context the application context from YMApplication is used, which onStart needs
     * for its connectivity check.
     */
    public SimpleCallBack(boolean isNeedContext, Context context, String destFileDir) {
        if (context != null) {
            this.context = context;
        } else {
            this.context = YMApplication.getContext();
        }
        type = getSuperclassTypeParameter(getClass());
        //标点判断Android版本是否时6.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // These modifiers replace Gson's default exclusion of transient and static fields, so
            // on these versions final fields are left out of deserialization as well.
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
        // Looks only at the immediate generic superclass of the runtime class; a subclass that
        // extends the raw type gets a plain Class here and fails with the exception below.
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    @Override
    public void onStart() {
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.showToast("网络连接异常");
            // This return ends only this method, so a missing connection does not stop the caller
            // from proceeding.
            return;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onFailure(Exception e) {
        // Wraps the exception message with a prefix and reuses the string failure path shared with
        // parse errors.
        onFailure("错误:" + e.getLocalizedMessage());
    }

    @Override
    public void onSuccess(String response) {
        KLog.d("callback 中的tag", response);
        JSONObject responseJson;
        T rspData;
        try {
            responseJson = new JSONObject(response);
            // isNull covers both an absent key and a JSON null, so neither reaches the code
            // comparison.
            if (responseJson.isNull("rspCod")
            ) {
                onFailure("返回码为空!!");
                return;
            }
            if (responseJson.isNull("rspMsg")) {
                onFailure("返回信息为空!!");
                return;
            }
            // rspCod is read as a string and compared with equals, so it must match the constant
            // exactly; rspData is parsed only on this branch, so a failing response never touches
            // it.
            if (responseJson.getString("rspCod").equals(ErrorCode.RSPCOD_SUCCESS)) {
                // A missing rspData key throws JSONException and ends in onFailure; a JSON null
                // value yields the text null, which Gson turns into a null rspData.
                rspData = mGson.fromJson(responseJson.get("rspData").toString(), type);
                onResponse(rspData);
            } else {
                // The server's own message becomes the failure text, shown without any prefix.
                onFailure(responseJson.getString("rspMsg"));
            }
        } catch (JSONException e) {
            onFailure(e.getLocalizedMessage());
        } catch (JsonParseException e) {
            onFailure(e.getLocalizedMessage());
        }
    }

    public void onFailure(String msg) {
        ToastUtil.showToast(msg, Toast.LENGTH_LONG);
    }

    /**
     * Called only after a matching code and a successful parse; rspData can still be null when the
     * server sent rspData as JSON null.
     */
    public abstract void onResponse(T rspData);
}
