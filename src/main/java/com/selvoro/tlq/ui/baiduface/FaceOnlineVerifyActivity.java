/*
 * Shows the name and the masked ID number passed in as "username" and "idnumber". A tap on the
 * button posts them with the saved user id to the validation-info endpoint; no image or face data
 * is sent. A successful response reports score 1.0 to the listener, which sets RESULT_OK and
 * finishes. A failure enables the button again and shows the server's message on screen and as a
 * toast.
 */
package com.selvoro.tlq.ui.baiduface;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.global.Urls;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.baiduface.exception.FaceException;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;

/**
 * 人脸在线核验的替身页面（百度人脸识别是身份核验服务和相机，这里没有）：显示待核验的姓名和身份证号，
 * 点“开始人脸验证”不做人脸比对，只把实名信息交给服务器保存，保存成功即返回 RESULT_OK，
 * 实名认证流程由此继续。
 */
public class FaceOnlineVerifyActivity extends YMBaseActivity {

    private TextView tvVerifyResult;
    private Button btnStartVerify;

    private String username;
    private String idnumber;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_face_online_verify;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitle("人脸验证");
        username = getIntent().getStringExtra("username");
        idnumber = getIntent().getStringExtra("idnumber");

        TextView tvName = (TextView) findViewById(R.id.tv_face_name);
        TextView tvIdNumber = (TextView) findViewById(R.id.tv_face_id_number);
        tvVerifyResult = (TextView) findViewById(R.id.tv_face_verify_result);
        btnStartVerify = (Button) findViewById(R.id.btn_face_start_verify);
        tvName.setText(username);
        tvIdNumber.setText(maskIdNumber(idnumber));

        btnStartVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the request ends, so repeated taps cannot send
                // the data twice; only the error path enables it again.
                btnStartVerify.setEnabled(false);
                verifyOnline(username, idnumber, new OnResultListener<Double>() {
                    @Override
                    public void onResult(Double score) {
                        // Only a verified face returns RESULT_OK to the real-name screen.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(FaceException error) {
                        btnStartVerify.setEnabled(true);
                        tvVerifyResult.setVisibility(View.VISIBLE);
                        tvVerifyResult.setText(error.getMessage());
                        ToastUtil.showToast(error.getMessage());
                    }
                });
            }
        });
    }

    /**
     * 保存实名信息；服务器的回答交给 listener
     */
    private void verifyOnline(String name, String idNumber, final OnResultListener<Double> listener) {
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty user id when none is saved; the request is made either way.
        params.put("usrId", SharedPrefUtil.get("USER_ID", ""));
        params.put("usrRealName", name);
        params.put("idCardNo", idNumber);
        HttpManager.getInstance().post(Urls.SAVE_USR_VALIDATION_INFO, params, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean rspData) {
                // Any successful response becomes score 1.0, whatever its Boolean body says.
                listener.onResult(1.0);
            }

            @Override
            public void onFailure(String msg) {
                listener.onError(new FaceException(msg));
            }
        });
    }

    /**
     * 身份证号只显示前 3 位和后 4 位
     */
    private String maskIdNumber(String idNumber) {
        // Null, empty and IDs of up to 7 characters come back unchanged, since nothing lies
        // between the kept 3 and 4 characters.
        if (TextUtils.isEmpty(idNumber) || idNumber.length() <= 7) {
            return idNumber;
        }
        StringBuilder sb = new StringBuilder(idNumber.substring(0, 3));
        // Example: an 18-character number keeps characters 0 to 2 and 14 to 17 and turns the 11
        // between them into asterisks.
        for (int i = 3; i < idNumber.length() - 4; i++) {
            sb.append('*');
        }
        sb.append(idNumber.substring(idNumber.length() - 4));
        return sb.toString();
    }
}
