/*
 * Lets the current user check whether they qualify to ask to join another user's guest family, and
 * then send that request. checkUsrCondition fetches four conditions from the server into
 * guestFamilyUsrCondition, and doCheckUsrCondition renders them. Each row shows a check icon when
 * met or a button leading to the screen that fixes it, and the request button is enabled only when
 * all four are met. onActivityResult patches the cached conditions when a fix returns and
 * re-renders, or fetches them again, while publishRequest sends the join message and finishes the
 * page on success.
 */
package com.selvoro.tlq.ui.find.connect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.selvoro.tlq.global.RequestCode;
import com.selvoro.tlq.lib.alertview.AlertView;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.baiduface.IdCardActivity;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.common.CommonWebViewActivity;
import com.selvoro.tlq.ui.entity.GuestFamilyInf;
import com.selvoro.tlq.ui.entity.GuestFamilyUsrCondition;
import com.selvoro.tlq.ui.usercenter.baby.AddBabyActivity;
import com.selvoro.tlq.ui.usercenter.baby.LinkBabyActivity;
import com.selvoro.tlq.ui.usercenter.guestfamily.MyGuestFamilyActivity;
import com.selvoro.tlq.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请页面
 */
public class RequestForJoinActivity extends YMBaseActivity {

    /**
     * Card the user came from, passed as a Parcelable extra. It supplies the target user's ids and
     * the family id, and both requests on this page read it.
     */
    private GuestFamilyInf guestFamilyInf;
    /**
     * Last condition result from the server, possibly patched locally by onActivityResult. It is
     * null until the first response arrives, and while null, rendering and local patching are
     * skipped.
     */
    private GuestFamilyUsrCondition guestFamilyUsrCondition;

    private TextView tvHelpLink;
    private Button btnCheck;

    private LinearLayout llCheckResult;
    private TextView tvCheckResult;
    private TextView tvCheckResultBaby;
    private TextView tvCheckResultVerify;
    private TextView tvCheckResultProfile;
    private TextView tvCheckResultExistedInFamily;

    private Button btnAddBaby;
    private Button btnVerify;
    private Button btnProfile;
    private Button btnViewExistedInFamily;

    private ImageView ivRightBaby;
    private ImageView ivRightVerify;
    private ImageView ivRightProfile;
    private ImageView ivRightExistedInFamily;

    private Button btnRequest;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_request_for_join;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        guestFamilyInf = getIntent().getParcelableExtra("guestFamilyInf");
        // With no card the method returns before any view is bound or the check is started,
        // leaving the page as the bare layout.
        if (guestFamilyInf == null) {
            return;
        }

        titleBar.setTitle("加入互动家庭");

        tvHelpLink = (TextView) findViewById(R.id.tv_help_link);

        btnCheck = (Button) findViewById(R.id.btn_check);

        llCheckResult = (LinearLayout) findViewById(R.id.ll_check_result);
        tvCheckResult = (TextView) findViewById(R.id.tv_check_result);
        tvCheckResultBaby = (TextView) findViewById(R.id.tv_check_result_baby);
        tvCheckResultVerify = (TextView) findViewById(R.id.tv_check_result_verify);
        tvCheckResultProfile = (TextView) findViewById(R.id.tv_check_result_profile);
        tvCheckResultExistedInFamily = (TextView) findViewById(R.id.tv_check_result_existed_in_family);

        btnAddBaby = (Button) findViewById(R.id.tv_btn_add_baby);
        btnVerify = (Button) findViewById(R.id.btn_verify);
        btnProfile = (Button) findViewById(R.id.btn_profile);
        btnViewExistedInFamily = (Button) findViewById(R.id.btn_view_existed_in_family);

        ivRightBaby = (ImageView) findViewById(R.id.iv_right_baby);
        ivRightVerify = (ImageView) findViewById(R.id.iv_right_verify);
        ivRightProfile = (ImageView) findViewById(R.id.iv_right_profile);
        ivRightExistedInFamily = (ImageView) findViewById(R.id.iv_right_existed_in_family);

        btnRequest = (Button) findViewById(R.id.btn_request);

        SpannableString spanString = new SpannableString(
                "什么是互动家庭？");

        // 设置文字颜色
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorLink)), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The span covers the whole text, so tapping anywhere on it opens the explanation page in
        // the in-app web view. The LinkMovementMethod set below is what lets the span receive
        // taps.
        spanString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {

                startActivity(new Intent(RequestForJoinActivity.this, CommonWebViewActivity.class)
                        .putExtra("url", "https://www.family-app.example/find/connect/guestfamily/about.html"));
            }
        }, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvHelpLink.setText(spanString);
        tvHelpLink.setMovementMethod(LinkMovementMethod.getInstance());

        // Manual re-check, needed after the user fixes a condition on a screen whose result never
        // reaches onActivityResult, such as linking a baby.
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUsrCondition();
            }
        });

        // The first check runs as soon as the page opens, so the result panel appears without a
        // tap.
        checkUsrCondition();
    }

    /**
     * 检查用户条件
     */
    private void checkUsrCondition() {
        String url = "https://api.family-app.example/tlq-app/1_0/guestFamily/checkUsrConditionForRequest.do";
        Map<String, String> params = new HashMap<>();
        // Here fromUsrId is the card owner and usrId is the viewer. In publishRequest it is the
        // reverse, with the viewer as the sender. requestType is sent as the fixed code "03".
        params.put("fromUsrId", guestFamilyInf.getFromUsr().getUserId());
        params.put("usrId", CommonUtils.getCurrentUsrId());
        params.put("requestType", "03");

        HttpManager.getInstance().post(url, params, new SimpleCallBack<GuestFamilyUsrCondition>() {
            @Override
            public void onResponse(GuestFamilyUsrCondition result) {
                // The result is stored even when null; doCheckUsrCondition then returns early and
                // the panel stays hidden.
                guestFamilyUsrCondition = result;
                doCheckUsrCondition();
            }
        });
    }

    /**
     * 检查用户条件
     */
    private void doCheckUsrCondition() {
        if (guestFamilyUsrCondition == null) {
            return;
        }
        // Each call rewrites all four rows and the request button from the cached flags, so it can
        // be re-run after any local patch without leaving stale state.
        llCheckResult.setVisibility(View.VISIBLE);

        // For baby, verification and profile, "2" means unmet, and any other value, null included,
        // counts as met. Each unmet row swaps its check icon for a button and rebinds that
        // button's click handler.
        if ("2".equals(guestFamilyUsrCondition.getFlagHasBaby())) {
            tvCheckResultBaby.setText("还没有添加宝宝");
            ivRightBaby.setVisibility(View.GONE);
            btnAddBaby.setVisibility(View.VISIBLE);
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

        if ("2".equals(guestFamilyUsrCondition.getFlagVerified())) {
            tvCheckResultVerify.setText("还没有实名认证");
            ivRightVerify.setVisibility(View.GONE);
            btnVerify.setVisibility(View.VISIBLE);
            btnVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(RequestForJoinActivity.this,
                                    IdCardActivity.class), 789);
                }
            });
        } else {
            tvCheckResultVerify.setText("已实名认证");
            btnVerify.setVisibility(View.GONE);
            ivRightVerify.setVisibility(View.VISIBLE);
        }

        if ("2".equals(guestFamilyUsrCondition.getFlagHasProfile())) {
            tvCheckResultProfile.setText("还没有填写家庭资料卡");
            ivRightProfile.setVisibility(View.GONE);
            btnProfile.setVisibility(View.VISIBLE);
            btnProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(RequestForJoinActivity.this, AddGuestFamilyUsrProfileActivity.class),
                            791);
                }
            });
        } else {
            tvCheckResultProfile.setText("家庭资料卡已填写");
            btnProfile.setVisibility(View.GONE);
            ivRightProfile.setVisibility(View.VISIBLE);
        }

        // This row is inverted: "1" means a family with this user already exists, which blocks the
        // request. Any other value counts as met.
        if ("1".equals(guestFamilyUsrCondition.getFlagExistedInFamily())) {
            tvCheckResultExistedInFamily.setText("已经和该用户建立过互动家庭。您可以在用户中心查看或退出该互动家庭。");
            ivRightExistedInFamily.setVisibility(View.GONE);
            btnViewExistedInFamily.setVisibility(View.VISIBLE);
            btnViewExistedInFamily.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(RequestForJoinActivity.this,
                            MyGuestFamilyActivity.class), 792);
                }
            });
        } else {
            tvCheckResultExistedInFamily.setText("没有和该用户建立过互动家庭");
            btnViewExistedInFamily.setVisibility(View.GONE);
            ivRightExistedInFamily.setVisibility(View.VISIBLE);
        }

        // This test must mirror the four row tests above. Example: baby "1", verified "2", profile
        // "1", existed "2" fails on verification alone, so the request button is disabled and
        // grayed.
        if ("2".equals(guestFamilyUsrCondition.getFlagHasBaby())
                || "2".equals(guestFamilyUsrCondition.getFlagVerified())
                || "2".equals(guestFamilyUsrCondition.getFlagHasProfile())
                || "1".equals(guestFamilyUsrCondition.getFlagExistedInFamily())) {

            tvCheckResult.setText("您还不符合条件，请参考下面的提示操作，操作完成后点击上面的“检查”按钮进行验证，验证通过后点击下面的“申请”按钮发布加入互动家庭的申请。");
            // Disabling blocks clicks even if an earlier passing render left a handler attached.
            btnRequest.setEnabled(false);
            btnRequest.setTextColor(getResources().getColor(R.color.gray));

        } else {

            tvCheckResult.setText("您已符合条件，请点击下面的“申请”按钮发布加入互动家庭的申请。");
            btnRequest.setEnabled(true);
            btnRequest.setTextColor(getResources().getColor(R.color.colorAccent));

            // The handler is attached only on a passing render, so publishRequest can only be
            // reached after a render in which all four conditions held.
            btnRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    publishRequest();
                }
            });
        }

    }

    /**
     * 显示添加宝宝动作面板
     */
    private void showAddBabyActionSheet() {
        // Action sheet with a cancel button and two choices, add or link a baby, handled by
        // position.
        AlertView alertView = new AlertView(null, null, "取消",
                null, new String[]{"添加宝宝", "关联宝宝"}, this, AlertView.Style.ActionSheet, new AlertView.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        // Adding a baby is started for a result under RequestCode.ADD_BABY, so a
                        // successful return flips the baby flag in onActivityResult.
                        startActivityForResult(new Intent(RequestForJoinActivity.this, AddBabyActivity.class), RequestCode.ADD_BABY);
                        break;
                    case 1:
                        // Linking is started without a result, so the baby row only updates after
                        // the user taps the check button.
                        startActivity(new Intent(RequestForJoinActivity.this, LinkBabyActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
        alertView.setCancelable(true).show();
    }

    /**
     * 发布申请
     */
    private void publishRequest() {
        String url = "https://api.family-app.example/tlq-app/1_0/guestFamily/sendGuestFamilyRequestForJoin.do";
        Map<String, String> params = new HashMap<>();
        // The viewer is the sender, and the recipient is the user id from the guest-family
        // profile.
        params.put("fromUsrId", CommonUtils.getCurrentUsrId());
        params.put("toUsrId", guestFamilyInf.getFromGuestFamilyUsr().getUsrId());
        params.put("familyId", guestFamilyInf.getFamilyId());
        // 请求加入互动家庭的消息类型
        params.put("msgType", "09");
        params.put("msgContent", "请求加入互动家庭");

        HttpManager.getInstance().post(url, params, new SimpleCallBack<Boolean>(this, "消息发送中...") {
            @Override
            public void onResponse(Boolean result) {
                // RESULT_OK is set before the dialog shows, so the caller receives it when the
                // page finishes. The dialog is not cancelable, so only pressing confirm closes the
                // page.
                if (result) {
                    setResult(RESULT_OK);
                    new AlertDialog.Builder(RequestForJoinActivity.this)
                            .setMessage("请求发送成功，等待对方验证！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setCancelable(false).show();
                } else {
                    // On false the dialog only dismisses and the page stays open, with the request
                    // button still enabled for another attempt.
                    new AlertDialog.Builder(RequestForJoinActivity.this)
                            .setMessage("请求发送失败，请重试！")
                            .setPositiveButton("确定", null).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MyGuestFamilyActivity sets no result, so on return from it the server is asked again to
        // refresh the existed-in-family row, whatever the result code.
        if (requestCode == RequestCode.ACTION_TO_MY_GUEST_FAMILY) {
            checkUsrCondition();
            return;
        }
        // On success the flag is updated locally and the page is re-rendered. Cancelled results
        // change nothing.
        if (resultCode == RESULT_OK && guestFamilyUsrCondition != null) {
            // Each branch flips one unmet "2" flag to "1" and re-renders without a server call. If
            // that was the last unmet condition, the request button becomes enabled. Any other
            // request code changes nothing.
            if (requestCode == RequestCode.ADD_BABY) {
                // 设置已经添加宝宝
                guestFamilyUsrCondition.setFlagHasBaby("1");
                doCheckUsrCondition();
            } else if (requestCode == RequestCode.ENTER_ID_CARD_INFO) {
                guestFamilyUsrCondition.setFlagVerified("1");
                doCheckUsrCondition();
            } else if (requestCode == RequestCode.GUEST_FAMILY_USR_PROFILE) {
                guestFamilyUsrCondition.setFlagHasProfile("1");
                doCheckUsrCondition();
            }
        }
    }
}
