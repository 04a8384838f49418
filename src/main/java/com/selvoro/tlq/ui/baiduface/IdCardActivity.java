/*
 * Collects a name and ID card number, checks them on the device, asks the server whether the
 * number is already registered, then gets camera permission before starting face verification.
 * Control runs from the button click to checkIdCardNo, initCamera, the permission callback when
 * needed, doNextStep and finally onActivityResult. The usrName and idCardNo fields carry the input
 * between these steps. A successful face check closes this screen with RESULT_OK for its caller.
 */
package com.selvoro.tlq.ui.baiduface;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.luck.picture.lib.permissions.PermissionChecker;
import com.selvoro.tlq.R;
import com.selvoro.tlq.global.RequestCode;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.ClearEditText;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.HashMap;

public class IdCardActivity extends YMBaseActivity {

    private ClearEditText cetName;
    private ClearEditText cetIdCardNo;
    private Button btnNext;

    /**
     * Set on each click and read later by checkIdCardNo and doNextStep, so they hold the values
     * from the most recent attempt.
     */
    private String usrName;
    private String idCardNo;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitle("实名认证");
        titleBar.setLeftText("取消");
        titleBar.setShowLeftIcon(false);
        cetName = (ClearEditText) findViewById(R.id.cet_name);
        cetIdCardNo = (ClearEditText) findViewById(R.id.cet_id_card_no);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usrName = cetName.getText().toString();
                idCardNo = cetIdCardNo.getText().toString();
                if (TextUtils.isEmpty(usrName)) {
                    Toast.makeText(IdCardActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                } else if (usrName.length() < 2 || usrName.length() > 15) {
                    Toast.makeText(IdCardActivity.this, "姓名错误", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(idCardNo)) {
                    Toast.makeText(IdCardActivity.this, "身份证号码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The server request is made only after every local check passes, so malformed
                // input never reaches the network.
                if (!CommonUtils.isIdCardNoValid(idCardNo)) {
                    Toast.makeText(IdCardActivity.this, "身份证号码错误", Toast.LENGTH_SHORT).show();
                } else {
                    checkIdCardNo();
                }
            }
        });
    }

    private void checkIdCardNo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("idCardNo", idCardNo);
        HttpManager.getInstance().post("https://api.placeholder.example/tlq-app/1_0/user/checkIdCardNoExists.do", params, new SimpleCallBack<Boolean>(this, "加载中...") {
            @Override
            public void onResponse(Boolean response) {
                // True means the number is already registered, so a dialog that cannot be
                // dismissed by tapping outside it explains this and the flow stops. False moves on
                // to the camera step.
                if (response) {
                    new AlertDialog.Builder(IdCardActivity.this)
                            .setTitle("温馨提示")
                            .setMessage("该身份证号码已实名认证，请检查您输入的号码！如果确定该身份证号码被冒用，请联系我们申诉。谢谢您的理解与支持！")
                            .setPositiveButton("确定", null)
                            .setCancelable(false)
                            .show();
                } else {
                    initCamera();
                }
            }
        });
    }

    /**
     * 系统相机权限申请
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA};

    /**
     * If camera permission is already held the flow continues at once; otherwise the answer
     * arrives in onRequestPermissionsResult under REQUEST_PERMISSION_CAMERA.
     */
    private void initCamera() {
        if (PermissionChecker.checkSelfPermission(this, permissions[0])) {
            doNextStep();
        } else {
            PermissionChecker.requestPermissions(this, permissions, RequestCode.REQUEST_PERMISSION_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RequestCode.REQUEST_PERMISSION_CAMERA) {
            // Only the first result is read, matching the single CAMERA entry requested. A denial
            // with no rationale to show sends the user toward settings, while a plain denial only
            // shows a toast.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doNextStep();
            } else if (!PermissionChecker.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                PermissionChecker.openSettingsForPermissions(this, "相机权限被禁用，无法进行人脸识别，请前往设置中打开相机权限");
            } else {
                ToastUtil.showToast("获取系统相机权限被拒绝，无法进行人脸识别");
            }
        }
    }

    /**
     * Matched in onActivityResult to recognise the result coming back from the face verification
     * screen.
     */
    private static final int REQUEST_CODE = 790;

    private void doNextStep() {
        Intent intent = new Intent(this, FaceOnlineVerifyActivity.class);
        intent.putExtra("username", usrName);
        intent.putExtra("idnumber", idCardNo);
        // Started for a result so that a successful verification can be passed back through this
        // screen.
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, including a cancelled verification, leaves this screen open so the
        // user can try again.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_idcard_layout;
    }
}
