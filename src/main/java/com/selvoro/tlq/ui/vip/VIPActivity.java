/*
 * Shows the membership center as a list. Its header holds the user's avatar, the masked account, a
 * card sized to the screen and a pay button, and one section of membership rights follows it.
 * initViews attaches the adapter and header before getData posts the request, because the response
 * callback writes into the header's TextViews and replaces the adapter's data. The two status
 * TextViews are the state shared between header creation and the response handler.
 */
package com.selvoro.tlq.ui.vip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.entity.UsrAuthInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.entity.UsrVIPDto;
import com.selvoro.tlq.ui.entity.VIPRightsDto;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VIPActivity extends YMBaseActivity {

    private RecyclerView recyclerView;
    private VIPRecyclerAdapter recyclerAdapter;

    /**
     * Both are assigned in createHeader and written in getData's callback, and they always receive
     * the same status text.
     */
    private TextView tvUsrVIPInfo, tvVIPEndDateInfo;

    @Override
    protected int getLayoutResource() {
        // This layout must contain a RecyclerView with id recycler, which initViews looks up.
        return R.layout.common_recyclerview_without_swiperefresh;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        titleBar.setTitle("会员中心");

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        recyclerAdapter = new VIPRecyclerAdapter(this, new ArrayList<VIPRightsDto>());
        recyclerView.setAdapter(recyclerAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The header is added once here; setNewData later replaces only the data rows, so the
        // header stays above them.
        View headerView = createHeader();
        recyclerAdapter.addHeaderView(headerView);

        getData();
    }

    /**
     * Inflates the header with a null parent and reads the current user from shared preferences.
     * The stored user must be present, since its fields are read without checks.
     */
    private View createHeader() {

        View headerView = LayoutInflater.from(this).inflate(
                R.layout.header_activity_vip, null);

        ImageView ivUsrAvatar = (ImageView) headerView
                .findViewById(R.id.iv_usr_avatar);

        TextView tvUsrAccount = (TextView) headerView
                .findViewById(R.id.tv_usr_account);

        tvUsrVIPInfo = (TextView) headerView
                .findViewById(R.id.tv_usr_vip_info);

        UsrBasicInf currentUsr = CommonUtils
                .getCurrentUsrFromSharedPreferences();

        String imgPath = CommonUtils.getUsrAvatarUrl(currentUsr
                .getImgAvatar());
        CommonUtils.loadUsrAvatarWithGlide(this, ivUsrAvatar, imgPath);

        String account = currentUsr.getNickname();
        String account_phone = StringUtils
                .getMobileNoWithMask(currentUsr.getMobile());
        // Joins the nickname and the masked mobile number with full-width parentheses: nickname A
        // and masked number M give "A（M）".
        account = String.format("%s（%s）", account, account_phone);
        tvUsrAccount.setText(account);

        final RelativeLayout rlVIPCard = (RelativeLayout) headerView
                .findViewById(R.id.rl_vip_card);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The cast needs the card's parent in the header layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlVIPCard
                .getLayoutParams();

        // Card height is 60% of the screen height in pixels; a 2000 px tall screen gives 1200 px.
        params.height = (int) (dm.heightPixels * 0.6);

        rlVIPCard.setLayoutParams(params);

        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_vip);
        // The background bitmap gets rounded corners of radius 40 on all four corners before it
        // becomes the card's background.
        bm = CommonUtils.getRoundCornerImage(bm, 40,
                CommonUtils.HalfType.ALL);

        Drawable drawable = new BitmapDrawable(getResources(), bm);
        rlVIPCard.setBackground(drawable);

        tvVIPEndDateInfo = (TextView) headerView
                .findViewById(R.id.tv_vip_end_date_info);

        Button bPay = (Button) headerView.findViewById(R.id.b_pay);
        // Opens the payment screen on top of this one.
        bPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VIPActivity.this, PayForVIPActivity.class);
                startActivity(intent);
            }
        });

        return headerView;
    }

    /**
     * Posts the user id and fixed filter codes; the response rebuilds the list and sets the status
     * text.
     */
    private void getData() {

        final Map<String, String> params = new HashMap<>();
        params.put("usrId", CommonUtils.getCurrentUsrId());
        params.put("authType", "01");
        params.put("priceType", "01");
        params.put("availableAndroid", "1");

        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.service.example/tlq-app/1_0/vip/getUsrVIPDto.do", params, new SimpleCallBack<UsrVIPDto>() {
            @Override
            public void onResponse(UsrVIPDto usrVIPDto) {

                // Wraps the returned rights list in one titled section, so after a response the
                // list shows exactly one data row.
                VIPRightsDto vipRightsDto = new VIPRightsDto();
                vipRightsDto.setTitle("会员权益");
                vipRightsDto.setVipRightsInfList(usrVIPDto.getVipRightsList());
                List<VIPRightsDto> dataList = new ArrayList<>();
                dataList.add(vipRightsDto);
                recyclerAdapter.setNewData(dataList);

                UsrAuthInf usrAuthInf = usrVIPDto.getUsrAuthInf();
                // Three cases set the status. No auth record shows not a member, status "02" shows
                // expired, and status "01" shows the end date. Any other status leaves both views
                // with their layout text.
                if(usrAuthInf == null) {
                    tvUsrVIPInfo.setText("未开通会员");
                    tvVIPEndDateInfo.setText("未开通会员");
                } else if("02".equals(usrAuthInf.getAuthStatus())) {
                    tvUsrVIPInfo.setText("会员已过期");
                    tvVIPEndDateInfo.setText("会员已过期");
                } else if("01".equals(usrAuthInf.getAuthStatus())) {

                    String validEndTime = usrAuthInf.getValidEndTime();

                    // Keeps the first 10 characters of the end time. An empty or shorter value
                    // leaves both texts unchanged.
                    if(!TextUtils.isEmpty(validEndTime) && validEndTime.length() >= 10) {
                        String validEndDate = validEndTime.substring(0, 10);

                        String VIPEndDate = String.format("会员将于%s到期", validEndDate);

                        tvUsrVIPInfo.setText(VIPEndDate);
                        tvVIPEndDateInfo.setText(VIPEndDate);
                    }

                }

            }
        });

    }

}
