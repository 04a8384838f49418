/*
 * Shows the profile card of one guest family, chosen by the "familyId" intent extra, with a panel
 * for the requesting side and a second panel for the other side when both its user and its
 * guest-family record are present. initViews binds the views and starts getGuestFamilyInf. That
 * callback stores the response in guestFamilyInf and calls setPageData to fill both panels. The
 * title-bar right action reads the same field: with no result it does nothing, with the other side
 * missing it offers cancelGuestFamilyRequest, and otherwise it offers quitGuestFamily. Both of
 * those post familyId, set RESULT_OK on success and finish after the user confirms.
 */
package com.selvoro.tlq.ui.find.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.alertview.AlertView;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.GuestFamilyInf;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;
import com.selvoro.tlq.util.CommonUtils;

import java.util.HashMap;

/**
 * The page stays on whatever the layout shows until the single fetch in initViews returns.
 */
public class GuestFamilyInfActivity extends YMBaseActivity {
    /**
     * Null until a non-null response arrives. Both the menu guard and the avatar click listeners
     * read this field at the moment they run, not when they were created.
     */
    private GuestFamilyInf guestFamilyInf;
    /**
     * Sent as the only parameter of all three requests (load, cancel and quit).
     */
    private String familyId;

    /**
     * Shown only when the load returns null; svGuestFamilyContainer is always set to the opposite
     * visibility.
     */
    private TextView tvNoData;
    private ScrollView svGuestFamilyContainer;
    private LinearLayout llUsrContainer;
    private ImageView ivHeadImg;
    private TextView tvNickname;
    private TextView tvAgeJob;
    private TextView tvHobby;
    private TextView tvRequestMotto;
    private TextView tvFullAddress;
    private TextView tvFamilyIncome;
    private TextView tvChildrenInfo;
    private TextView tvSpouseInfo;
    /**
     * The fields ending in "To" belong to the second panel. The whole panel is hidden through this
     * container when either to-side object is missing.
     */
    private LinearLayout llUsrContainerTo;
    private ImageView ivHeadImgTo;
    private TextView tvNicknameTo;
    private TextView tvAgeJobTo;
    private TextView tvHobbyTo;
    private TextView tvRequestMottoTo;
    private TextView tvFullAddressTo;
    private TextView tvFamilyIncomeTo;
    private TextView tvChildrenInfoTo;
    private TextView tvSpouseInfoTo;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Without this extra the method returns before the title, the views or the request are set
        // up. guestFamilyInf then stays null, so the title-bar action does nothing.
        familyId = getIntent().getStringExtra("familyId");
        if (familyId == null) {
            return;
        }

        titleBar.setTitle("互动家庭资料卡");
        titleBar.setTitleBarMode(19);
        // Tapping this icon is what reaches performActionOnTitleRight.
        titleBar.setRightIcon(R.drawable.ic_menu_black);

        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        svGuestFamilyContainer = (ScrollView) findViewById(R.id.sv_guest_family_container);
        llUsrContainer = (LinearLayout) findViewById(R.id.ll_usr_container);
        ivHeadImg = (ImageView) findViewById(R.id.iv_head_img);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvAgeJob = (TextView) findViewById(R.id.tv_age_job);
        tvHobby = (TextView) findViewById(R.id.tv_hobby);
        tvRequestMotto = (TextView) findViewById(R.id.tv_request_motto);
        tvFullAddress = (TextView) findViewById(R.id.tv_full_address);
        tvFamilyIncome = (TextView) findViewById(R.id.tv_family_income);
        tvChildrenInfo = (TextView) findViewById(R.id.tv_children_info);
        tvSpouseInfo = (TextView) findViewById(R.id.tv_spouse_info);
        llUsrContainerTo = (LinearLayout) findViewById(R.id.ll_usr_container_to);
        ivHeadImgTo = (ImageView) findViewById(R.id.iv_head_img_to);
        tvNicknameTo = (TextView) findViewById(R.id.tv_nickname_to);
        tvAgeJobTo = (TextView) findViewById(R.id.tv_age_job_to);
        tvHobbyTo = (TextView) findViewById(R.id.tv_hobby_to);
        tvRequestMottoTo = (TextView) findViewById(R.id.tv_request_motto_to);
        tvFullAddressTo = (TextView) findViewById(R.id.tv_full_address_to);
        tvFamilyIncomeTo = (TextView) findViewById(R.id.tv_family_income_to);
        tvChildrenInfoTo = (TextView) findViewById(R.id.tv_children_info_to);
        tvSpouseInfoTo = (TextView) findViewById(R.id.tv_spouse_info_to);

        // Called last so that every view field is bound before the response callback touches them.
        getGuestFamilyInf();
    }

    @Override
    protected void performActionOnTitleRight(View view, boolean menuShow) {
        super.performActionOnTitleRight(view, menuShow);
        // Nothing to act on until the load succeeded; this also covers the early return in
        // initViews.
        if (guestFamilyInf == null) {
            return;
        }
        // Same condition that hides the second panel in setPageData, so the offered action always
        // matches what the page shows: cancel the request while only one side exists, quit once
        // both are present.
        if (guestFamilyInf.getToUsr() == null || guestFamilyInf.getToGuestFamilyUsr() == null) {
            new AlertView(null, null, "取消", null,
                    new String[] {"取消该申请"},
                    this, AlertView.Style.ActionSheet,
                    new AlertView.OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Index 0 is the only item in the array above.
                            if (position == 0) {
                                new AlertDialog.Builder(GuestFamilyInfActivity.this).setMessage("确定要取消该互动家庭申请吗？")
                                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                cancelGuestFamilyRequest();
                                            }
                                        }).setNegativeButton("取消", null).setCancelable(false).show();
                            }
                        }
                    }).setCancelable(true).show();
        } else {
            new AlertView(null, null, "取消", null,
                    new String[] {"退出该互动家庭"},
                    this, AlertView.Style.ActionSheet,
                    new AlertView.OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                // The message warns that quitting cannot be undone and that
                                // joining again needs a new application.
                                new AlertDialog.Builder(GuestFamilyInfActivity.this).setMessage("根据天伦圈互动家庭管理规定，退出互动家庭后无法恢复，再次加入需重新申请，请谨慎操作。确定要退出该互动家庭申请吗？")
                                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                quitGuestFamily();
                                            }
                                        }).setNegativeButton("取消", null).setCancelable(false).show();
                            }
                        }
                    }).setCancelable(true).show();
        }
    }

    /**
     * Loads the card once. A non-null body swaps the no-data view for the scroll container and
     * fills the page; a null body does the reverse.
     */
    private void getGuestFamilyInf() {
        HashMap<String, String> params = new HashMap<>();
        params.put("familyId", familyId);
        HttpManager.getInstance().post("https://api.service.example/tlq-app/1_0/guestFamily/getGuestFamilyInf.do", params, new SimpleCallBack<GuestFamilyInf>(GuestFamilyInfActivity.this) {
            @Override
            public void onResponse(GuestFamilyInf guestFamilyInf) {
                if (guestFamilyInf != null) {
                    svGuestFamilyContainer.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    // Must be stored before setPageData, which reads the field rather than the
                    // callback argument.
                    GuestFamilyInfActivity.this.guestFamilyInf = guestFamilyInf;
                    setPageData();
                } else {
                    svGuestFamilyContainer.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setPageData() {
        // The avatar key starts empty, so an absent user or an empty key both skip the image load,
        // and the ImageView keeps its layout default.
        String fromAvatarKey = "";
        if (guestFamilyInf.getFromUsr() != null && !TextUtils.isEmpty(guestFamilyInf.getFromUsr().getImgAvatar())) {
            fromAvatarKey = guestFamilyInf.getFromUsr().getImgAvatar();
        }
        if (!TextUtils.isEmpty(fromAvatarKey)) {
            CommonUtils.loadUsrAvatarWithGlide(this, ivHeadImg, CommonUtils.getUsrAvatarUrl(fromAvatarKey));
        }
        // The role is checked at click time: "usr" opens UsrHomeActivity and "merchant" opens
        // MerchantHomeActivity, each with the user id as "usrId". Any other role makes the tap do
        // nothing.
        ivHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String usrRole = guestFamilyInf.getFromUsr().getUsrRole();
                if ("usr".equals(usrRole)) {
                    startActivity(new Intent(GuestFamilyInfActivity.this, UsrHomeActivity.class).putExtra("usrId", guestFamilyInf.getFromUsr().getUserId()));
                } else if ("merchant".equals(usrRole)) {
                    startActivity(new Intent(GuestFamilyInfActivity.this, MerchantHomeActivity.class).putExtra("usrId", guestFamilyInf.getFromUsr().getUserId()));
                }
            }
        });
        tvNickname.setText(guestFamilyInf.getFromUsr().getNickname());
        tvRequestMotto.setText(guestFamilyInf.getFromGuestFamilyUsr().getRequestMotto());
        // District and address are joined directly, then a space and the building. For example,
        // district "A", address "Road 5" and building "B2" give "ARoad 5 B2".
        tvFullAddress.setText(String.format("%s%s %s", guestFamilyInf.getFromGuestFamilyUsr().getLocDistrict(), guestFamilyInf.getFromGuestFamilyUsr().getLocAddress(),
                guestFamilyInf.getFromGuestFamilyUsr().getLocBuilding()));
        tvChildrenInfo.setText(guestFamilyInf.getFromGuestFamilyUsr().getUsrChildrenTxt());
        // Shown only when age and job are both non-empty, as "age job", e.g. "35 teacher".
        // Otherwise the row is hidden rather than left half-filled.
        if (!TextUtils.isEmpty(guestFamilyInf.getFromGuestFamilyUsr().getAge()) && !TextUtils.isEmpty(guestFamilyInf.getFromGuestFamilyUsr().getJob())) {
            tvAgeJob.setText(String.format("%s %s", guestFamilyInf.getFromGuestFamilyUsr().getAge(), guestFamilyInf.getFromGuestFamilyUsr().getJob()));
        } else {
            tvAgeJob.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(guestFamilyInf.getFromGuestFamilyUsr().getHobby())) {
            // The hobby is prefixed with "喜欢" ("likes") and no space, e.g. "reading" becomes
            // "喜欢reading".
            tvHobby.setText(String.format("%s%s", "喜欢", guestFamilyInf.getFromGuestFamilyUsr().getHobby()));
        } else {
            tvHobby.setVisibility(View.GONE);
        }
        // With an empty income the text view keeps its layout text and stays visible, unlike
        // age/job and hobby.
        if (!TextUtils.isEmpty(guestFamilyInf.getFromGuestFamilyUsr().getFamilyIncome())) {
            tvFamilyIncome.setText(guestFamilyInf.getFromGuestFamilyUsr().getFamilyIncome());
        }
        // Needs all three spouse fields. The result looks like "40 engineer 喜欢hiking". If any
        // field is empty, the layout text is left in place.
        if (!TextUtils.isEmpty(guestFamilyInf.getFromGuestFamilyUsr().getSpouseAge()) && !TextUtils.isEmpty(guestFamilyInf.getFromGuestFamilyUsr().getSpouseJob())
                && !TextUtils.isEmpty(guestFamilyInf.getFromGuestFamilyUsr().getSpouseHobby())) {
            tvSpouseInfo.setText(String.format("%s %s %s%s", guestFamilyInf.getFromGuestFamilyUsr().getSpouseAge(), guestFamilyInf.getFromGuestFamilyUsr().getSpouseJob(),
                    "喜欢", guestFamilyInf.getFromGuestFamilyUsr().getSpouseHobby()));
        }

        // The second panel is shown only when both the to-side user and its guest-family record
        // exist; in every other case it is removed from the layout.
        if (guestFamilyInf.getToUsr() == null || guestFamilyInf.getToGuestFamilyUsr() == null) {
            llUsrContainerTo.setVisibility(View.GONE);
        } else {
            String toAvatarKey = "";
            if (guestFamilyInf.getToUsr() != null && !TextUtils.isEmpty(guestFamilyInf.getToUsr().getImgAvatar())) {
                toAvatarKey = guestFamilyInf.getToUsr().getImgAvatar();
            }
            if (!TextUtils.isEmpty(toAvatarKey)) {
                CommonUtils.loadUsrAvatarWithGlide(this, ivHeadImgTo, CommonUtils.getUsrAvatarUrl(toAvatarKey));
            }
            // Same role routing as the first avatar, using the to-side user.
            ivHeadImgTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String usrRole = guestFamilyInf.getToUsr().getUsrRole();
                    if ("usr".equals(usrRole)) {
                        startActivity(new Intent(GuestFamilyInfActivity.this, UsrHomeActivity.class).putExtra("usrId", guestFamilyInf.getToUsr().getUserId()));
                    } else if ("merchant".equals(usrRole)) {
                        startActivity(new Intent(GuestFamilyInfActivity.this, MerchantHomeActivity.class).putExtra("usrId", guestFamilyInf.getToUsr().getUserId()));
                    }
                }
            });
            tvNicknameTo.setText(guestFamilyInf.getToUsr().getNickname());
            tvRequestMottoTo.setText(guestFamilyInf.getToGuestFamilyUsr().getRequestMotto());
            // Same address format as the first panel.
            tvFullAddressTo.setText(String.format("%s%s %s", guestFamilyInf.getToGuestFamilyUsr().getLocDistrict(), guestFamilyInf.getToGuestFamilyUsr().getLocAddress(),
                    guestFamilyInf.getToGuestFamilyUsr().getLocBuilding()));
            tvChildrenInfoTo.setText(guestFamilyInf.getToGuestFamilyUsr().getUsrChildrenTxt());
            // Same empty-value rules as the first panel: hide age/job and hobby when missing, and
            // leave income and spouse text untouched.
            if (!TextUtils.isEmpty(guestFamilyInf.getToGuestFamilyUsr().getAge()) && !TextUtils.isEmpty(guestFamilyInf.getToGuestFamilyUsr().getJob())) {
                tvAgeJobTo.setText(String.format("%s %s", guestFamilyInf.getToGuestFamilyUsr().getAge(), guestFamilyInf.getToGuestFamilyUsr().getJob()));
            } else {
                tvAgeJobTo.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(guestFamilyInf.getToGuestFamilyUsr().getHobby())) {
                tvHobbyTo.setText(String.format("%s%s", "喜欢", guestFamilyInf.getToGuestFamilyUsr().getHobby()));
            } else {
                tvHobbyTo.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(guestFamilyInf.getToGuestFamilyUsr().getFamilyIncome())) {
                tvFamilyIncomeTo.setText(guestFamilyInf.getToGuestFamilyUsr().getFamilyIncome());
            }
            if (!TextUtils.isEmpty(guestFamilyInf.getToGuestFamilyUsr().getSpouseAge()) && !TextUtils.isEmpty(guestFamilyInf.getToGuestFamilyUsr().getSpouseJob())
                    && !TextUtils.isEmpty(guestFamilyInf.getToGuestFamilyUsr().getSpouseHobby())) {
                tvSpouseInfoTo.setText(String.format("%s %s %s%s", guestFamilyInf.getToGuestFamilyUsr().getSpouseAge(), guestFamilyInf.getToGuestFamilyUsr().getSpouseJob(),
                        "喜欢", guestFamilyInf.getToGuestFamilyUsr().getSpouseHobby()));
            }
        }
    }

    /**
     * Posts familyId, keeps a progress dialog up until the callback returns, and reports the
     * outcome in a non-cancelable dialog.
     */
    private void cancelGuestFamilyRequest() {
        showProgressDialog("处理中...");
        HashMap<String, String> params = new HashMap<>();
        params.put("familyId", familyId);
        HttpManager.getInstance().post("https://api.service.example/tlq-app/1_0/guestFamily/cancelGuestFamilyRequest.do", params, new SimpleCallBack<Boolean>() {
            @Override
            public void onResponse(Boolean flag) {
                dismissProgressDialog();
                // True means the server accepted the cancellation; false keeps the screen open so
                // the user can retry.
                if (flag) {
                    // Set before finish so the calling screen receives RESULT_OK and can refresh.
                    setResult(Activity.RESULT_OK);
                    new AlertDialog.Builder(GuestFamilyInfActivity.this).setMessage("互动家庭申请取消成功")
                            .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // finish runs only from this button; the dialog cannot be
                                    // dismissed any other way.
                                    finish();
                                }
                            }).setCancelable(false).show();
                } else {
                    new AlertDialog.Builder(GuestFamilyInfActivity.this).setMessage("互动家庭申请取消失败，请重试")
                            .setPositiveButton("确定",null).setCancelable(false).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                // The progress dialog must also be dismissed on a network failure, or it would
                // stay on screen.
                super.onFailure(e);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Mirrors cancelGuestFamilyRequest step for step; only the endpoint and the messages differ.
     */
    private void quitGuestFamily() {
        showProgressDialog("处理中...");
        HashMap<String, String> params = new HashMap<>();
        params.put("familyId", familyId);
        HttpManager.getInstance().post("https://api.service.example/tlq-app/1_0/guestFamily/quitGuestFamily.do", params, new SimpleCallBack<Boolean>() {
            @Override
            public void onResponse(Boolean flag) {
                dismissProgressDialog();
                if (flag) {
                    setResult(Activity.RESULT_OK);
                    new AlertDialog.Builder(GuestFamilyInfActivity.this).setMessage("退出互动家庭成功")
                            .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).setCancelable(false).show();
                } else {
                    new AlertDialog.Builder(GuestFamilyInfActivity.this).setMessage("退出互动家庭失败，请重试")
                            .setPositiveButton("确定",null).setCancelable(false).show();
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        // Must contain every id looked up in initViews, including both panels and the no-data
        // view.
        return R.layout.activity_guest_family_inf;
    }
}
