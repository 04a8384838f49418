/*
 * Screen where the current user asks the owner of a guest family card, passed in the launch
 * intent, for that family's detailed information. initViews reads the card and binds the views,
 * then checkUsrCondition posts to the server and stores the reply in guestFamilyUsrCondition.
 * doCheckUsrCondition renders three prerequisites from that stored reply and enables the request
 * button only when all are met. Sub-screens launched for a result come back through
 * onActivityResult, which patches the stored reply locally and renders again. publishRequest sends
 * the request and, on success, returns RESULT_OK to the caller.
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
import com.selvoro.tlq.util.CommonUtils;

import java.util.HashMap;

/**
 * 发布请求查看互动家庭卡的详细资料
 */
public class RequestForMoreInfoActivity extends YMBaseActivity {

    /**
     * Card taken from the intent extra "guestFamilyInf"; publishRequest reads the target user id
     * and family id from it.
     */
    private GuestFamilyInf guestFamilyInf;
    private TextView tvHelpLink;

    private Button btnCheck;
    private LinearLayout llCheckResult;
    private TextView tvCheckResult;
    private TextView tvCheckResultBaby;
    private TextView tvCheckResultVerify;
    private TextView tvCheckResultProfile;
    private Button btnAddBaby;
    private Button btnVerify;
    private Button btnProfile;

    private ImageView ivRightBaby;
    private ImageView ivRightVerify;
    private ImageView ivRightProfile;

    private Button btnRequest;

    /**
     * Last condition reply from the server, null until the first response arrives;
     * doCheckUsrCondition and onActivityResult do nothing while it is null.
     */
    private GuestFamilyUsrCondition guestFamilyUsrCondition;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_request_for_more_info;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        guestFamilyInf = getIntent().getParcelableExtra("guestFamilyInf");
        // Without the card extra the method returns before setting the title, binding views or
        // running the check, so the screen stays as the bare inflated layout.
        if (guestFamilyInf == null) {
            return;
        }

        titleBar.setTitle("查看详细资料");

        tvHelpLink = (TextView)findViewById(R.id.tv_help_link);
        btnCheck = (Button)findViewById(R.id.btn_check);
        llCheckResult = (LinearLayout)findViewById(R.id.ll_check_result);
        tvCheckResult = (TextView)findViewById(R.id.tv_check_result);
        tvCheckResultBaby = (TextView)findViewById(R.id.tv_check_result_baby);
        tvCheckResultVerify = (TextView)findViewById(R.id.tv_check_result_verify);
        tvCheckResultProfile = (TextView)findViewById(R.id.tv_check_result_profile);
        btnAddBaby = (Button)findViewById(R.id.tv_btn_add_baby);
        btnVerify = (Button)findViewById(R.id.btn_verify);
        btnProfile = (Button)findViewById(R.id.btn_profile);

        ivRightBaby = (ImageView)findViewById(R.id.iv_right_baby);
        ivRightVerify = (ImageView)findViewById(R.id.iv_right_verify);
        ivRightProfile = (ImageView)findViewById(R.id.iv_right_profile);

        btnRequest = (Button)findViewById(R.id.btn_request);

        // The whole string is one link: the colour span and the click span both cover index 0 to
        // its length.
        SpannableString ss1 = new SpannableString("什么是互动家庭？");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(RequestForMoreInfoActivity.this, CommonWebViewActivity.class);
                intent.putExtra("url", "http://www.appservice.example/find/connect/guestfamily/about.html");
                startActivity(intent);
            }
        };
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.colorLink));
        ss1.setSpan(foregroundColorSpan1, 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(clickableSpan1, 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHelpLink.setText(ss1);
        // A ClickableSpan only receives taps when the TextView has LinkMovementMethod set.
        tvHelpLink.setMovementMethod(LinkMovementMethod.getInstance());

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUsrCondition();
            }
        });

        // The check runs once automatically; the check button repeats it after the user has
        // completed steps in other screens.
        checkUsrCondition();
    }

    /**
     * Posts the current user id with requestType "02"; only onResponse is overridden, and it
     * caches the reply and then renders it.
     */
    private void checkUsrCondition() {

        HashMap<String, String> params = new HashMap<>();
        params.put("usrId", CommonUtils.getCurrentUsrId());
        params.put("requestType", "02");
        String url = "http://api.appservice.example/tlq-app/1_0/guestFamily/checkUsrConditionForRequest.do";

        HttpManager.getInstance().post(url, params, new SimpleCallBack<GuestFamilyUsrCondition>() {
            @Override
            public void onResponse(GuestFamilyUsrCondition guestFamilyUsrCondition) {
                // The reply is stored before rendering because onActivityResult later edits this
                // same object instead of fetching a new one.
                RequestForMoreInfoActivity.this.guestFamilyUsrCondition = guestFamilyUsrCondition;
                doCheckUsrCondition();
            }
        });
    }

    private void doCheckUsrCondition() {
        // A null reply leaves the result panel hidden and the request button untouched.
        if (guestFamilyUsrCondition == null) {
            return;
        }

        llCheckResult.setVisibility(View.VISIBLE);
        // A flag value of "2" selects the unmet branch; any other value, including null (since
        // "2".equals(null) is false), counts as met. Example: flagHasBaby "1" shows "已添加宝宝" with
        // the check icon and hides the add button.
        if ("2".equals(guestFamilyUsrCondition.getFlagHasBaby())) {
            tvCheckResultBaby.setText("还没有添加宝宝");
            ivRightBaby.setVisibility(View.GONE);
            btnAddBaby.setVisibility(View.VISIBLE);
            // setOnClickListener replaces the previous listener, so repeated checks do not stack
            // handlers.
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
                    // The ENTER_ID_CARD_INFO result comes back in onActivityResult, which marks
                    // the user as verified.
                    startActivityForResult(new Intent(RequestForMoreInfoActivity.this, IdCardActivity.class), RequestCode.ENTER_ID_CARD_INFO);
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
                    // The GUEST_FAMILY_USR_PROFILE result marks the profile as filled in
                    // onActivityResult.
                    startActivityForResult(new Intent(RequestForMoreInfoActivity.this, AddGuestFamilyUsrProfileActivity.class), RequestCode.GUEST_FAMILY_USR_PROFILE);
                }
            });
        } else {
            tvCheckResultProfile.setText("家庭资料卡已填写");
            btnProfile.setVisibility(View.GONE);
            ivRightProfile.setVisibility(View.VISIBLE);
        }

        // Requesting is allowed only when none of the three flags is "2". Example: baby "1",
        // verified "2", profile "1" takes the else branch, so the button is disabled and gray.
        if (!"2".equals(guestFamilyUsrCondition.getFlagHasBaby())
                && !"2".equals(guestFamilyUsrCondition.getFlagVerified())
                && !"2".equals(guestFamilyUsrCondition.getFlagHasProfile())) {
            tvCheckResult.setText("您已符合条件，请点击下面的“申请”按钮发布查看详细资料的申请。");
            btnRequest.setEnabled(true);
            btnRequest.setTextColor(getResources().getColor(R.color.colorAccent));
            // The request listener is attached only on this passing path.
            btnRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    publishRequest();
                }
            });
        } else {
            tvCheckResult.setText("您还不符合条件，请参考下面的提示操作，操作完成后点击上面的“检查”按钮进行验证，验证通过后点击下面的“申请”按钮发布查看详细资料的申请。");
            // A listener attached by an earlier passing render stays set, but a disabled button
            // delivers no clicks.
            btnRequest.setEnabled(false);
            btnRequest.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Action sheet with two choices. Position 0 adds a baby with a result code. Position 1 opens
     * linking with plain startActivity, so no result updates the flags; the user must press the
     * check button to fetch them again.
     */
    private void showAddBabyActionSheet() {
        new AlertView(null, null,
                "取消",
                null,
                new String[]{"添加宝宝", "关联宝宝"},
                RequestForMoreInfoActivity.this,
                AlertView.Style.ActionSheet, new AlertView.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        startActivityForResult(new Intent(RequestForMoreInfoActivity.this, AddBabyActivity.class), RequestCode.ADD_BABY);
                        break;
                    case 1:
                        startActivity(new Intent(RequestForMoreInfoActivity.this, LinkBabyActivity.class));
                        break;
                    // Any other position does nothing.
                    default:
                        break;
                }
            }
        }).setCancelable(true).show();
    }

    /**
     * Builds the request from the current user to the user who sent the card. It relies on
     * guestFamilyInf being non-null, which holds because the button is wired only after initViews
     * passed its null check.
     */
    private void publishRequest() {

        HashMap<String, String> params = new HashMap<>();
        params.put("fromUsrId", CommonUtils.getCurrentUsrId());
        params.put("toUsrId", guestFamilyInf.getFromGuestFamilyUsr().getUsrId());
        params.put("familyId", guestFamilyInf.getFamilyId());
        params.put("msgType", "08"); // 08-查看详情请求
        params.put("msgContent", "请求查看互动家庭卡详细信息");
        String url = "http://api.appservice.example/tlq-app/1_0/guestFamily/sendGuestFamilyRequestForMoreInfo.do";

        // This callback is constructed with the activity and the "消息发送中..." text, unlike the
        // condition check.
        HttpManager.getInstance().post(url, params, new SimpleCallBack<Boolean>(this, "消息发送中...") {
            @Override
            public void onResponse(Boolean response) {
                if (response) {
                    // The result is set before the dialog so that the caller sees RESULT_OK when
                    // finish runs; the dialog cannot be cancelled, so only its button closes it
                    // and finishes.
                    setResult(RESULT_OK);
                    new AlertDialog.Builder(RequestForMoreInfoActivity.this).setMessage("请求发送成功，等待对方验证！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setCancelable(false).show();
                } else {
                    // On failure the screen stays open with the request button still enabled, so
                    // the user can retry.
                    new AlertDialog.Builder(RequestForMoreInfoActivity.this).setMessage("请求发送失败，请重试！")
                            .setPositiveButton("确定", null).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are used, and only once a reply exists. Each one flips the
        // matching flag to "1" locally instead of asking the server again, then renders, which may
        // enable the request button.
        if (resultCode == RESULT_OK && guestFamilyUsrCondition != null) {
            if (requestCode == RequestCode.ADD_BABY) {
                guestFamilyUsrCondition.setFlagHasBaby("1"); // 已添加宝宝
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
