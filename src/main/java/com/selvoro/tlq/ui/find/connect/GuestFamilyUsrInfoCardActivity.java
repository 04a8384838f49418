/*
 * Shows a read-only profile card for one guest-family user, whose id arrives as the "usrId" intent
 * extra. initViews binds the card's views and then posts a fetch with that id and the current
 * user's id. The response callback passes a non-null result to setPageData, which fills each row.
 * Age/job and hobby rows are hidden when their data is empty, while income and spouse rows keep
 * their layout text. Tapping the avatar opens the poster's home page, chosen by role.
 */
package com.selvoro.tlq.ui.find.connect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.GuestFamilyInf;
import com.selvoro.tlq.ui.merchant.MerchantHomeActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;
import com.selvoro.tlq.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 互动家庭资料卡
 */
public class GuestFamilyUsrInfoCardActivity extends YMBaseActivity {

    /**
     * Id of the user whose card is shown; it is read once from the intent and sent as "usrId" in
     * the fetch.
     */
    private String usrId;

    private ImageView ivHeadImg;
    private TextView tvNickname;
    private TextView tvAgeJob;
    private TextView tvHobby;
    private TextView tvRequestMotto;
    private TextView tvFullAddress;

    private TextView tvFamilyIncome;
    private TextView tvChildrenInfo;
    private TextView tvSpouseInfo;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_guest_family_info_card;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        usrId = getIntent().getStringExtra("usrId");

        // Without an id the method returns before the title is set, views are bound or any request
        // is made, so the page stays as the bare layout and the view fields stay null.
        if (TextUtils.isEmpty(usrId)){
            return;
        }

        titleBar.setTitle("互动家庭资料卡");

        ivHeadImg = (ImageView) findViewById(R.id.iv_head_img);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvAgeJob = (TextView) findViewById(R.id.tv_age_job);
        tvHobby = (TextView) findViewById(R.id.tv_hobby);
        tvRequestMotto = (TextView) findViewById(R.id.tv_request_motto);
        tvFullAddress = (TextView) findViewById(R.id.tv_full_address);

        tvFamilyIncome = (TextView) findViewById(R.id.tv_family_income);
        tvChildrenInfo = (TextView) findViewById(R.id.tv_children_info);
        tvSpouseInfo = (TextView) findViewById(R.id.tv_spouse_info);

        getGuestFamilyUsrInfo();
    }

    /**
     * 获取互动家庭成员资料信息
     */
    private void getGuestFamilyUsrInfo() {
        String url = "https://api.family-app.example/tlq-app/1_0/guestFamily/getGuestFamilyUsrInfo.do";
        Map<String, String> params = new HashMap<>();
        params.put("usrId", usrId);
        // The viewer's own id is sent alongside the viewed user's id.
        params.put("currentUsrId", CommonUtils.getCurrentUsrId());
        HttpManager.getInstance().post(url, params, new SimpleCallBack<GuestFamilyInf>(this) {
            @Override
            public void onResponse(final GuestFamilyInf guestFamilyInf) {
                // A null body leaves the page unfilled, so setPageData is only reached with a
                // result.
                if (guestFamilyInf != null) {
                    setPageData(guestFamilyInf);
                }
            }
        });
    }

    /**
     * Fills the card from one response. The poster's account data (avatar, nickname, role) and the
     * guest-family profile (motto, address, children, age, job, hobby, income, spouse) come from
     * two sub-objects, and the account part is null-checked before each use.
     */
    private void setPageData(final GuestFamilyInf guestFamilyInf) {

        // 加载头像
        String usrAvatar = "";
        if (guestFamilyInf.getFromUsr() != null && !TextUtils.isEmpty(guestFamilyInf.getFromUsr().getImgAvatar())) {
            usrAvatar = guestFamilyInf.getFromUsr().getImgAvatar();
        }

        // The avatar value is set only when the poster object exists and its avatar string is
        // non-empty. Otherwise no load starts and the image view keeps whatever the layout
        // defines.
        if (!TextUtils.isEmpty(usrAvatar)) {
            CommonUtils.loadUsrAvatarWithGlide(GuestFamilyUsrInfoCardActivity.this, ivHeadImg, CommonUtils.getUsrAvatarUrl(usrAvatar));
        }

        ivHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The role is read at click time from the same result object. Without a poster
                // user, the tap does nothing.
                if (guestFamilyInf.getFromUsr() == null) {
                    return;
                }
                String usrRole = guestFamilyInf.getFromUsr().getUsrRole();
                // "usr" opens the user home and "merchant" opens the merchant home, both passing
                // the poster's id as "usrId". Any other role, including null, starts nothing.
                if ("usr".equals(usrRole)) {
                    startActivity(new Intent(GuestFamilyUsrInfoCardActivity.this, UsrHomeActivity.class)
                            .putExtra("usrId", guestFamilyInf.getFromUsr().getUserId()));
                } else if ("merchant".equals(usrRole)) {
                    startActivity(new Intent(GuestFamilyUsrInfoCardActivity.this, MerchantHomeActivity.class)
                            .putExtra("usrId", guestFamilyInf.getFromUsr().getUserId()));
                }

            }
        });

        // 昵称
        if (guestFamilyInf.getFromUsr() != null) {
            String nickname = guestFamilyInf.getFromUsr().getNickname();
            tvNickname.setText(nickname);
        }

        // 家庭请求宣言
        tvRequestMotto.setText(guestFamilyInf.getFromGuestFamilyUsr().getRequestMotto());

        // 完整的地址
        tvFullAddress.setText(String.format("%s%s %s", guestFamilyInf.getFromGuestFamilyUsr().getLocDistrict(),
                guestFamilyInf.getFromGuestFamilyUsr().getLocAddress(),
                guestFamilyInf.getFromGuestFamilyUsr().getLocBuilding()));

        // 孩子信息
        tvChildrenInfo.setText(guestFamilyInf.getFromGuestFamilyUsr().getUsrChildrenTxt());

        // 年龄、工作
        if (TextUtils.isEmpty(guestFamilyInf.getFromGuestFamilyUsr().getAge()) || TextUtils.isEmpty(guestFamilyInf.getFromGuestFamilyUsr().getJob())) {
            // Age and job must both be non-empty to show the row. If either is missing, the whole
            // row is hidden rather than shown half-filled.
            tvAgeJob.setVisibility(View.GONE);
        } else {
            // The two values are joined with one space, e.g. age "35" and job "teacher" give "35
            // teacher".
            tvAgeJob.setText(String.format("%s %s", guestFamilyInf.getFromGuestFamilyUsr().getAge(),
                    guestFamilyInf.getFromGuestFamilyUsr().getJob()));
        }

        // 业余爱好
        if (TextUtils.isEmpty(guestFamilyInf.getFromGuestFamilyUsr().getHobby())) {
            tvHobby.setVisibility(View.GONE);
        } else {
            // The prefix is joined with no space, so hobby "reading" becomes "喜欢reading".
            tvHobby.setText(String.format("%s%s", "喜欢", guestFamilyInf.getFromGuestFamilyUsr().getHobby()));
        }


        // 家庭收入
        if (!TextUtils.isEmpty(guestFamilyInf.getFromGuestFamilyUsr().getFamilyIncome())){
            // With an empty income no text is set, and the row stays visible with the layout's own
            // text.
            tvFamilyIncome.setText(guestFamilyInf.getFromGuestFamilyUsr().getFamilyIncome());
        }

        // 另一半情况
        if (!TextUtils.isEmpty(guestFamilyInf.getFromGuestFamilyUsr().getSpouseAge()) && !TextUtils.isEmpty(guestFamilyInf.getFromGuestFamilyUsr().getSpouseJob())
                && !TextUtils.isEmpty(guestFamilyInf.getFromGuestFamilyUsr().getSpouseHobby())){
            // Set only when spouse age, job and hobby are all non-empty; e.g. "33", "nurse",
            // "running" give "33 nurse 喜欢running". Otherwise the row keeps its layout text.
            tvSpouseInfo.setText(String.format("%s %s %s%s", guestFamilyInf.getFromGuestFamilyUsr().getSpouseAge(),
                    guestFamilyInf.getFromGuestFamilyUsr().getSpouseJob(), "喜欢", guestFamilyInf.getFromGuestFamilyUsr().getSpouseHobby()));
        }

    }
}
