/*
 * Runs an Alipay payment off the main thread and reports its outcome on mHandler. sendPayRequest
 * starts a thread that stores the caller's callback in actionResultCallBack, calls the blocking
 * payV2 with the orderInfo string, and posts the result map as an SDK_PAY_FLAG message.
 * handleMessage then calls onSuccess or shows a failure toast. An empty or missing orderInfo makes
 * the thread end with no callback and no toast.
 */
package com.selvoro.tlq.lib.thirdpart.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.selvoro.tlq.lib.thirdpart.ActionResultCallBack;
import com.selvoro.tlq.lib.thirdpart.BaseThirdPartApiManager;
import com.selvoro.tlq.util.ToastUtil;

import java.util.Map;

public class AlipayApiManager extends BaseThirdPartApiManager {
    private static final int SDK_PAY_FLAG = 1;
    private ActionResultCallBack actionResultCallBack;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs this manager; toasts and the callback happen there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    String resultInfo = payResult.get("resultStatus");
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        if (actionResultCallBack != null)
                            actionResultCallBack.onSuccess();
                    } else {
                        // Any status other than 9000, including a missing one, only shows the
                        // toast; the callback is never told about a failure.
                        ToastUtil.showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    public AlipayApiManager(Context context) {
        super(context);
    }


    public void sendPayRequest(final Map<String, Object> paramMap, final ActionResultCallBack callBack){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The cast needs mContext to be an Activity, or the worker thread throws
                // ClassCastException.
                PayTask alipay = new PayTask((Activity) mContext);
                if(!TextUtils.isEmpty((String)paramMap.get("orderInfo"))){
                    //回调控制支付状态
                    actionResultCallBack = callBack;

                    //调用接口付款
                    Map<String, String> result = alipay.payV2((String)paramMap.get("orderInfo"), true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        };


        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
