/*
 * Shares an object, passed in through the shareObj and shareObjType extras, to the user's home
 * page with an optional comment and a visibility scope. initViews shows the object's image, title
 * and description and defaults the scope to the first entry of the scope name and id arrays.
 * Tapping the scope row opens a single-choice dialog, and confirming it updates both the shown
 * name and the id that will be sent. The right title action posts the share and closes the screen
 * when the server answers true.
 */
package com.selvoro.tlq.ui.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.ShareObj;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.ToastUtil;
import com.selvoro.tlq.util.UIHelper;

import java.util.HashMap;

public class CommonShareActivity extends YMBaseActivity {

    private EditText etContent;
    private TextView tvVisibleScopeTxt;

    /**
     * Must be present in the intent, because initViews reads its image, title and description
     * straight away and publish reads its id.
     */
    private ShareObj shareObj;
    private String shareObjType;

    private AlertDialog.Builder scopeAlertDialogBuilder;
    /**
     * The name array and the id array are parallel: the same index gives a scope's label and the
     * id sent for it, so both resources must keep the same order and length.
     */
    private String[] visibleScopeArr;
    private String[] visibleScopeIdArr;
    /**
     * Id sent as visibleScope, while visibleScopeStr is the label shown for it.
     */
    private String selectedVisibleScope;
    private String visibleScopeStr;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_common_share;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        shareObjType = getIntent().getStringExtra("shareObjType");
        shareObj = getIntent().getParcelableExtra("shareObj");
        initTitle();
        etContent = findViewById(R.id.publish_input);
        ImageView ivShareObjImg = findViewById(R.id.iv_share_obj_img);
        TextView tvShareObjTitle = findViewById(R.id.tv_share_obj_title);
        TextView tvShareObjDesc = findViewById(R.id.tv_share_obj_desc);
        tvVisibleScopeTxt = findViewById(R.id.tv_visible_scope_text);

        CommonUtils.loadMediaWithGlide(this, ivShareObjImg, shareObj.getShareObjImgUrl());
        tvShareObjTitle.setText(shareObj.getShareObjTitle());
        tvShareObjDesc.setText(shareObj.getShareObjDesc());

        visibleScopeArr = getResources().getStringArray(R.array.visible_scope_name);
        visibleScopeIdArr = getResources().getStringArray(R.array.visible_scope_id);
        // Index 0 is preselected, so publishing works even if the dialog is never opened.
        visibleScopeStr = visibleScopeArr[0];
        selectedVisibleScope = visibleScopeIdArr[0];
        tvVisibleScopeTxt.setText(visibleScopeStr);
        LinearLayout llVisibleScope = findViewById(R.id.ll_visible_scope);
        llVisibleScope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog builder is created on the first tap and reused for later taps.
                if (scopeAlertDialogBuilder == null) {
                    showSelectVisibleScope();
                } else {
                    scopeAlertDialogBuilder.show();
                }
            }
        });
    }

    /**
     * Turns the title bar into a cancel/confirm pair, using text in place of icons by setting both
     * icons to 0.
     */
    private void initTitle() {
        titleBar.setTitleBarMode(19);
        titleBar.setTitle("分享到我的主页");

        titleBar.setLeftText("取消");
        titleBar.setLeftIcon(0);

        titleBar.setRightText("确定");
        titleBar.setRightIcon(0);
    }

    @Override
    protected void performActionOnTitleRight(View view, boolean longClick) {
        super.performActionOnTitleRight(view, longClick);
        publish();
    }

    private void publish() {
        // Stops with a prompt if no scope id is set.
        if (TextUtils.isEmpty(selectedVisibleScope)) {
            ToastUtil.showToast("请选择谁可以看！");
            return;
        }
        // Hides the keyboard before the request starts.
        UIHelper.hideInputMethod(etContent);

        String inputStr = etContent.getText().toString();
        HashMap<String, String> shareParams = new HashMap<>();
        shareParams.put("usrId", CommonUtils.getCurrentUsrId());
        shareParams.put("shareObjId", shareObj.getShareObjId());
        shareParams.put("shareObjType", shareObjType);
        shareParams.put("visibleScope", selectedVisibleScope);
        // An empty comment is left out of the request rather than sent blank.
        if (!TextUtils.isEmpty(inputStr)) {
            shareParams.put("shareComment", inputStr);
        }

        HttpManager.getInstance().post("http://api.app-server.example/tlq-app/1_0/user/shareToMyHomePage.do", shareParams, new SimpleCallBack<Boolean>(this) {
            @Override
            public void onResponse(Boolean response) {
                // On true the screen closes; on false it stays open with the text kept, so the
                // user can try again.
                if (response) {
                    ToastUtil.showToast("分享成功");
                    finish();
                } else {
                    ToastUtil.showToast("分享失败，请重试");
                }
            }
        });
    }

    private void showSelectVisibleScope() {
        // The item listener does nothing; the positive button reads the checked row, so only a
        // confirmed choice is applied.
        scopeAlertDialogBuilder = new AlertDialog.Builder(this)
                .setTitle("谁可以看")
                .setSingleChoiceItems(visibleScopeArr, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The checked item is applied only when the choice is confirmed.
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The checked position indexes both parallel arrays, keeping the shown
                        // label and the sent id matched.
                        int checked = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
                        visibleScopeStr = visibleScopeArr[checked];
                        selectedVisibleScope = visibleScopeIdArr[checked];
                        tvVisibleScopeTxt.setText(visibleScopeStr);
                    }
                });
        scopeAlertDialogBuilder.show();
    }
}
