/*
 * Shows whether the current user meets four conditions for publishing a guest family request, and
 * lets them fix any that are missing before publishing. initViews sets up a help link, wires the
 * check button and asks the server for the user's condition right away. The response is kept in
 * guestFamilyUsrCondition, and doCheckUsrCondition draws each row from it and enables the publish
 * button only when every condition passes. Screens started for a result report back through
 * onActivityResult, which changes the matching flag locally and redraws without another server
 * call. publishRequest posts the request, and on success it sets RESULT_OK and finishes once the
 * user confirms the dialog.
 */
package com.selvoro.tlq.ui.find.connect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.alertview.AlertView;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.baiduface.IdCardActivity;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.common.CommonWebViewActivity;
import com.selvoro.tlq.ui.entity.GuestFamilyUsrCondition;
import com.selvoro.tlq.ui.usercenter.baby.AddBabyActivity;
import com.selvoro.tlq.ui.usercenter.baby.LinkBabyActivity;
import com.selvoro.tlq.ui.usercenter.guestfamily.MyGuestFamilyActivity;
import com.selvoro.tlq.util.CommonUtils;

import java.util.HashMap;

public class AddGuestFamilyRequestActivity extends YMBaseActivity{

    private TextView tvHelpLink;
    private Button   btnCheck;
    private LinearLayout llCheckResult;
    private TextView tvCheckResult;
    private Button btnRequest;
    private TextView tvCheckResultBaby;
    private Button btnAddBaby;
    private TextView tvCheckResultVerify;
    private Button btnVerify;
    private TextView tvCheckResultProfile;
    private Button btnProfile;
    private TextView tvCheckResultProcessingRequest;
    private Button btnViewProcessingRequest;
    private ImageView ivRightBaby;
    private ImageView ivRightVerify;
    private ImageView ivRightProfile;
    private ImageView ivRightProcessingRequest;

    /**
     * Request codes for startActivityForResult. They must stay distinct so that onActivityResult
     * can tell which screen returned. LinkBabyActivity is started without a code, so its result
     * never arrives here.
     */
    private static final int ADD_BABY = 531;
    private static final int VERIFIED = 789;
    private static final int ADD_PROFILE = 791;
    private static final int VIEW_GUEST_FAMILY_REQUEST = 792;

    /**
     * Holds the last server response and stays null until the first one arrives. onActivityResult
     * changes it in place, so the screen can reflect finished steps without refetching.
     */
    private GuestFamilyUsrCondition guestFamilyUsrCondition;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_add_guest_family_request;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitle("申请互动家庭");

        tvHelpLink = findViewById(R.id.tv_help_link);
        btnCheck = findViewById(R.id.btn_check);
        llCheckResult = findViewById(R.id.ll_check_result);
        tvCheckResult = findViewById(R.id.tv_check_result);
        tvCheckResultBaby = findViewById(R.id.tv_check_result_baby);
        tvCheckResultVerify = findViewById(R.id.tv_check_result_verify);
        tvCheckResultProfile = findViewById(R.id.tv_check_result_profile);
        tvCheckResultProcessingRequest = findViewById(R.id.tv_check_result_processing_request);

        btnAddBaby = findViewById(R.id.tv_btn_add_baby);
        btnVerify = findViewById(R.id.btn_verify);
        btnProfile = findViewById(R.id.btn_profile);
        btnViewProcessingRequest = findViewById(R.id.btn_view_processing_request);

        ivRightBaby = findViewById(R.id.iv_right_baby);
        ivRightVerify = findViewById(R.id.iv_right_verify);
        ivRightProfile = findViewById(R.id.iv_right_profile);
        ivRightProcessingRequest = findViewById(R.id.iv_right_processing_request);

        btnRequest = findViewById(R.id.btn_request);

        String linkString = "什么是互动家庭？";
        SpannableString linkSpannableString = new SpannableString(linkString);
        // Both spans cover the range from 0 to the string's length, so the whole text is coloured
        // and the whole text opens the help page.
        linkSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorLink)), 0, linkSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                startActivity(new Intent(AddGuestFamilyRequestActivity.this, CommonWebViewActivity.class).putExtra("url", "http://www.sample-family.example/find/connect/guestfamily/about.html"));
            }

        }, 0, linkSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHelpLink.setText(linkSpannableString);
        // A ClickableSpan only receives taps when the TextView has LinkMovementMethod set; without
        // it the link would look coloured but do nothing.
        tvHelpLink.setMovementMethod(LinkMovementMethod.getInstance());

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUsrCondition();
            }
        });

        // Runs the check once when the screen opens, so results appear without a tap. The check
        // button repeats the same request later.
        checkUsrCondition();

    }

    /**
     * Each call sends a fresh request, and the response replaces the stored condition entirely,
     * overwriting any flags onActivityResult set locally. onResponse is the only path here that
     * changes state or redraws.
     */
    private void checkUsrCondition() {

        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", CommonUtils.getCurrentUsrId());
        params.put("requestType", "01");
        HttpManager.getInstance().post("http://api.sample-family.example/tlq-app/1_0/guestFamily/checkUsrConditionForRequest.do",
                params,
                new SimpleCallBack<GuestFamilyUsrCondition>() {
                    @Override
                    public void onResponse(GuestFamilyUsrCondition guestFamilyUsrCondition) {
                        AddGuestFamilyRequestActivity.this.guestFamilyUsrCondition = guestFamilyUsrCondition;
                        doCheckUsrCondition();
                    }
                });

    }

    private void doCheckUsrCondition() {

        // Nothing can be drawn before the first response arrives, so the result area stays hidden
        // until then.
        if ( this.guestFamilyUsrCondition == null) return;

        llCheckResult.setVisibility(View.VISIBLE);

        // 宝宝设定
        if ("2".equals(guestFamilyUsrCondition.getFlagHasBaby())) {
            // Only the exact value "2" marks a row as missing. Any other value, including null,
            // falls to the satisfied branch. For example, a flag of "1" or "0" both show the baby
            // as added.
            tvCheckResultBaby.setText("还没有添加宝宝");
            ivRightBaby.setVisibility(View.GONE);
            btnAddBaby.setVisibility(View.VISIBLE);
            // Every redraw sets a new listener, which replaces the previous one. The button is
            // hidden again once the flag changes, so an old listener cannot fire.
            btnAddBaby.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddBabyActionSheet();
                }
            });
        } else {
            tvCheckResultBaby.setText("已添加宝宝");
            btnAddBaby.setVisibility(View.GONE);
            ivRightBaby.setVisibility(View.VISIBLE);
        }

        // 实名验证
        if ("2".equals(guestFamilyUsrCondition.getFlagVerified())) {
            tvCheckResultVerify.setText("还没有实名认证");
            ivRightVerify.setVisibility(View.GONE);
            btnVerify.setVisibility(View.VISIBLE);
            btnVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns through onActivityResult with VERIFIED, where a RESULT_OK marks the
                    // user as verified.
                    startActivityForResult(new Intent(AddGuestFamilyRequestActivity.this, IdCardActivity.class), VERIFIED);
                }
            });
        } else {
            tvCheckResultVerify.setText("已实名认证");
            btnVerify.setVisibility(View.GONE);
            ivRightVerify.setVisibility(View.VISIBLE);
        }

        // 家庭资料设定
        if ("2".equals(guestFamilyUsrCondition.getFlagHasProfile())) {
            tvCheckResultProfile.setText("还没有填写家庭资料卡");
            ivRightProfile.setVisibility(View.GONE);
            btnProfile.setVisibility(View.VISIBLE);
            btnProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A RESULT_OK from the profile screen sets the profile flag to "1" in
                    // onActivityResult.
                    startActivityForResult(new Intent(AddGuestFamilyRequestActivity.this, AddGuestFamilyUsrProfileActivity.class), ADD_PROFILE);
                }
            });
        } else {
            tvCheckResultProfile.setText("家庭资料卡已填写");
            btnProfile.setVisibility(View.GONE);
            ivRightProfile.setVisibility(View.VISIBLE);
        }

        // 进行中的互动家庭申请
        if ("1".equals(guestFamilyUsrCondition.getFlagHasProcessingRequest())) {
            // This row has the opposite polarity to the three above: "1" means a request is in
            // progress and blocks publishing. Any other value counts as clear.
            tvCheckResultProcessingRequest.setText("有“进行中”的互动家庭申请，正在等待其他用户加入。您需要等待该申请完成后或者取消后方可发布新的申请。");
            ivRightProcessingRequest.setVisibility(View.GONE);
            btnViewProcessingRequest.setVisibility(View.VISIBLE);
            btnViewProcessingRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any RESULT_OK from this screen is taken to mean the blocking request is
                    // gone, and the flag is set to "2".
                    startActivityForResult(new Intent(AddGuestFamilyRequestActivity.this, MyGuestFamilyActivity.class), VIEW_GUEST_FAMILY_REQUEST);
                }
            });
        } else {
            tvCheckResultProcessingRequest.setText("没有“进行中”的互动家庭申请");
            btnViewProcessingRequest.setVisibility(View.GONE);
            ivRightProcessingRequest.setVisibility(View.VISIBLE);
        }

        // 确定是否符合条件并且启用“申请”按钮
        if ("2".equals(guestFamilyUsrCondition.getFlagHasBaby())
                || "2".equals(guestFamilyUsrCondition.getFlagVerified())
                || "2".equals(guestFamilyUsrCondition.getFlagHasProfile())
                || "1".equals(guestFamilyUsrCondition.getFlagHasProcessingRequest())) {

            tvCheckResult.setText("您还不符合条件，请参考下面的提示操作，操作完成后点击上面的“检查”按钮进行验证，验证通过后点击下面的“申请”按钮发布互动家庭申请。");
            btnRequest.setEnabled(false);
            // The grey text colour goes with the disabled state, so the look matches whether the
            // button responds.
            btnRequest.setTextColor(getResources().getColor(R.color.gray));
        } else {

            tvCheckResult.setText("您已符合条件，请点击下面的“申请”按钮发布互动家庭申请。");
            btnRequest.setEnabled(true);
            btnRequest.setTextColor(getResources().getColor(R.color.colorAccent));
            // The listener is attached only in this branch. If a later redraw disables the button,
            // the listener stays attached, but a disabled button does not deliver clicks.
            btnRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    publishRequest();
                }
            });

        }

    }

    /**
     * Shows an action sheet with two choices. Position 0 opens AddBabyActivity for a result, so
     * the baby row updates on return. Position 1 opens LinkBabyActivity without a result, so a
     * linked baby shows up only after the user presses check again.
     */
    private void showAddBabyActionSheet() {
        AlertView alertView = new AlertView(null, null, "取消", null,
                new String[]{"添加宝宝", "关联宝宝"},
                AddGuestFamilyRequestActivity.this, AlertView.Style.ActionSheet, new AlertView.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0: {
                        startActivityForResult(new Intent(AddGuestFamilyRequestActivity.this, AddBabyActivity.class), ADD_BABY);
                        break;
                    }
                    case 1: {
                        startActivity(new Intent(AddGuestFamilyRequestActivity.this, LinkBabyActivity.class));
                        break;
                    }
                }
            }
        });
        alertView.setCancelable(true).show();
    }

    private void publishRequest() {

        // The progress dialog is dismissed in both onResponse and onFailure, so it does not stay
        // on screen whichever way the call ends.
        showProgressDialog("申请发布中...");
        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", CommonUtils.getCurrentUsrId());
        HttpManager.getInstance().post("http://api.sample-family.example/tlq-app/1_0/guestFamily/saveGuestFamilyRequest.do",
                params,
                new SimpleCallBack<Boolean>() {
                    @Override
                    public void onResponse(Boolean response) {
                        dismissProgressDialog();
                        // A true response means the request was saved. False keeps the user on
                        // this screen with the button still enabled, so they can retry.
                        if (response) {
                            // Sets the result before the dialog is shown, so the caller receives
                            // RESULT_OK when finish runs from the dialog button.
                            setResult(RESULT_OK);

                            // The dialog cannot be cancelled, so the screen closes only through
                            // its button.
                            new AlertDialog.Builder(AddGuestFamilyRequestActivity.this)
                                    .setMessage("互动家庭申请发布成功")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        } else {
                            new AlertDialog.Builder(AddGuestFamilyRequestActivity.this)
                                    .setMessage("互动家庭申请发布失败，请重试")
                                    .setPositiveButton("确定", null)
                                    .setCancelable(false)
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Calls the base callback's failure handling first, then removes the
                        // progress dialog this method showed.
                        super.onFailure(e);
                        dismissProgressDialog();
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK changes anything. A screen that was backed out of leaves the flags and
        // view as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD_BABY) {
                // Sets the flag to "1", the satisfied value, locally rather than asking the server
                // again, then redraws so the row and the publish button update together.
                guestFamilyUsrCondition.setFlagHasBaby("1");
                doCheckUsrCondition();
            } else if (requestCode == VERIFIED) {
                guestFamilyUsrCondition.setFlagVerified("1");
                doCheckUsrCondition();
            } else if (requestCode == ADD_PROFILE) {
                guestFamilyUsrCondition.setFlagHasProfile("1");
                doCheckUsrCondition();
            } else if (requestCode == VIEW_GUEST_FAMILY_REQUEST) {
                guestFamilyUsrCondition.setFlagHasProcessingRequest("2");
                doCheckUsrCondition();
            }
        }

    }
}
