/*
 * Last registration step: the user enters a nickname, may pick an avatar and sets a password, then
 * everything is checked locally and sent as one multipart register request. The mobileNo extra
 * supplies both the login name and the default nickname. Picking an avatar opens PictureSelector,
 * and onActivityResult stores the compressed file path in usrAvatarImgUrl, which register uploads
 * later. A non-null response stores the returned avatar and mobile in shared preferences and
 * replaces this screen with ResultSuccessActivity. Back asks for confirmation before leaving.
 */
package com.selvoro.tlq.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.widget.ClearEditText;
import com.selvoro.tlq.lib.widget.GlideEngine;
import com.selvoro.tlq.ui.base.ResultSuccessActivity;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.util.EncryUtil;
import com.selvoro.tlq.util.SharedPrefUtil;
import com.selvoro.tlq.util.StringUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 注册时，填写用户头像、昵称、密码
 */
public class UsrProfileActivity extends YMBaseActivity {
    private EditText etUsrNickname;
    private ClearEditText cetPassword1;
    private ClearEditText cetPassword2;
    private ImageView ivUsrAvatar;
    private Button bSubmit;
    /**
     * Read from the intent and used both as the login name and to build the default nickname.
     */
    String mobileNo;
    /**
     * Passed back to the picker so reopening it shows the current choice, and replaced by each
     * confirmed pick.
     */
    private List<LocalMedia> selectedMediaList = new ArrayList<>();
    /**
     * Null until a picture is chosen; if it stays empty, registration sends no file.
     */
    private String usrAvatarImgUrl; //头像图片需要的地址

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_usrprofile;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mobileNo = getIntent().getStringExtra("mobileNo");
        etUsrNickname = findViewById(R.id.et_usr_nickname);
        cetPassword1 = findViewById(R.id.cet_password1);
        cetPassword2 = findViewById(R.id.cet_password2);
        ivUsrAvatar = findViewById(R.id.iv_usr_avatar);
        bSubmit = findViewById(R.id.b_submit);
        titleBar.setTitle(R.string.input_usr_profile);
        // Takes the last four characters, so a number ending 5678 gives "用户5678"; mobileNo must
        // have at least four characters.
        String defaultNickname = "用户" + mobileNo.substring(mobileNo.length() - 4);
        etUsrNickname.setText(defaultNickname);
        // Moves the cursor to the end of the prefilled nickname so the user can edit it right
        // away.
        etUsrNickname.setSelection(etUsrNickname.getText().length());
        StringUtils.disableEditTextInputSpecialCharacter(etUsrNickname);
        initOnClickListener();
    }

    public void initOnClickListener() {
        ivUsrAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a single-pick image gallery with camera, square crop and compression; the
                // result comes back in onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(UsrProfileActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.SINGLE)
                        .previewImage(true)
                        .isCamera(true)
                        .enableCrop(true)// 是否裁剪
                        .compress(true)// 是否压缩
                        .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                        .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                        .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                        .circleDimmedLayer(false)// 是否圆形裁剪
                        .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .previewEggs(true)
                        .selectionMedia(selectedMediaList)// 是否传入已选图片
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password1 = cetPassword1.getText().toString();
                String password2 = cetPassword2.getText().toString();
                // Nickname checks come before password checks, and the first failure stops with a
                // toast; lengths count characters, 2 to 30 for the nickname and 6 to 18 for the
                // password.
                String usrNickname = etUsrNickname.getText().toString();
                if (TextUtils.isEmpty(usrNickname)) {
                    ToastUtil.showToast("昵称不能为空");
                    return;
                }
                if (usrNickname.length() < 2) {
                    ToastUtil.showToast("昵称不能少于2位");
                    return;
                }
                if (usrNickname.length() > 30) {
                    ToastUtil.showToast("昵称不能多于30位");
                    return;
                }
                if (TextUtils.isEmpty(password1)) {
                    ToastUtil.showToast("密码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(password2)) {
                    ToastUtil.showToast("确认密码不能为空");
                    return;
                }
                if (password1.length() < 6) {
                    ToastUtil.showToast("密码长度不能少于6位");
                    return;
                }
                if (password1.length() > 18) {
                    ToastUtil.showToast("密码长度不能大于18位");
                    return;
                }
                if (!password1.equals(password2)) {
                    ToastUtil.showToast("两次密码不一致");
                    return;
                }
                // The format check runs after the equality check, so checking password2 covers
                // both entries.
                if (!StringUtils.isPsValidate(password2)) {
                    ToastUtil.showToast("密码格式不正确，请重新输入");
                    return;
                }
                // The mobile number is the login name; register hashes the password before sending
                // it.
                register(mobileNo, password1, usrNickname);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier avatar and list unchanged.
        if (resultCode == RESULT_OK) {
            //获取选择器返回的数据
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                selectedMediaList = PictureSelector.obtainMultipleResult(data);
                // Only the first item is read because the picker runs in single mode; the
                // compressed path is the one uploaded.
                usrAvatarImgUrl = selectedMediaList.get(0).getCompressPath();
                Glide.with(this).load(usrAvatarImgUrl).into(ivUsrAvatar);
            }
        }
    }

    private void register(final String loginName, String pwd, String usrNickname) {
        HashMap<String, String> params = new HashMap<>();
        params.put("loginName", loginName);
        // Only the MD5 hash of the password leaves the device.
        params.put("loginPsw", EncryUtil.MD5(pwd));
        params.put("usrNickname", usrNickname);
        List<File> fileList = new ArrayList<>();
        // The avatar is optional; with none chosen an empty file list is sent with the fields.
        if (!TextUtils.isEmpty(usrAvatarImgUrl)) {
            fileList.add(new File(usrAvatarImgUrl));
        }
        HttpManager.getInstance().uploadFile("https://api.app-server.example/tlq-app/1_0/user/register.do", params, fileList, new SimpleCallBack<UsrBasicInf>(this) {
            @Override
            public void onResponse(UsrBasicInf response) {
                // A null response counts as a failed registration, and the user stays on this
                // screen.
                if (response != null) {
                    // The stored values come from the server response, not from local input.
                    SharedPrefUtil.put("USER_AVATAR",response.getImgAvatar());
                    SharedPrefUtil.put("USER_MOBILE",response.getMobile());
                    // The success screen takes over and this one is closed, so back from there
                    // does not return here.
                    startActivity(new Intent(UsrProfileActivity.this, ResultSuccessActivity.class).putExtra("type","register"));
                    finish();
                } else {
                    ToastUtil.showToast("注册失败，请重试！");
                }
            }
        });
    }

    /**
     * Only the positive button calls super, so closing the dialog any other way keeps the user in
     * registration.
     */
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setMessage("注册还没有完成，确定要退出吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        UsrProfileActivity.super.onBackPressed();
                    }
                })
                .show();
    }
}
