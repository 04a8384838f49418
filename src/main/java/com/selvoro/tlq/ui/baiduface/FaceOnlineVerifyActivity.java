package com.selvoro.tlq.ui.baiduface;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.baiduface.exception.FaceException;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.util.ToastUtil;

/**
 * 人脸在线核验：显示待核验的姓名和身份证号，点“开始人脸验证”向身份核验服务提交。
 * 这里没有可用的身份核验服务和相机，核验回答“服务不可用”：页面显示原因，不返回 RESULT_OK，
 * 实名认证页面因此停在原处。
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
     * 向身份核验服务提交姓名、身份证号和现场人脸。没有可用的核验服务和相机，只能回答服务不可用。
     */
    private void verifyOnline(String name, String idNumber, OnResultListener<Double> listener) {
        listener.onError(new FaceException("人脸识别服务暂不可用，无法完成实名认证，请稍后再试"));
    }

    /**
     * 身份证号只显示前 3 位和后 4 位
     */
    private String maskIdNumber(String idNumber) {
        if (TextUtils.isEmpty(idNumber) || idNumber.length() <= 7) {
            return idNumber;
        }
        StringBuilder sb = new StringBuilder(idNumber.substring(0, 3));
        for (int i = 3; i < idNumber.length() - 4; i++) {
            sb.append('*');
        }
        sb.append(idNumber.substring(idNumber.length() - 4));
        return sb.toString();
    }
}
