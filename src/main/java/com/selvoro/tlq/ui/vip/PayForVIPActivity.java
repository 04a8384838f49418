/*
 * Runs the VIP purchase screen: it shows the stored user, loads price packages, payment channels
 * and membership status from the server, lets the user pick one package and one channel, and
 * starts payment. getPageData fills both lists, preselects the items flagged "Y" and sets the
 * status labels. pay() posts the order to an Alipay endpoint (channel "01") or a WeChat endpoint
 * ("02") and hands the server's reply to the matching SDK manager. isPayRequestSent ties the two
 * together: it is set once payment is handed off, causes a refetch (at once for Alipay, in
 * onResume for WeChat), and is cleared after each response.
 */
package com.selvoro.tlq.ui.vip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.lib.thirdpart.ActionResultCallBack;
import com.selvoro.tlq.lib.thirdpart.alipay.AlipayApiManager;
import com.selvoro.tlq.lib.thirdpart.weixin.WXApiManager;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.common.CommonWebViewActivity;
import com.selvoro.tlq.ui.entity.PayChannelInf;
import com.selvoro.tlq.ui.entity.PriceInf;
import com.selvoro.tlq.ui.entity.UsrAuthInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.entity.UsrVIPPayDto;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.StringUtils;
import com.selvoro.tlq.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买天伦圈会员
 */
public class PayForVIPActivity extends YMBaseActivity {
    /**
     * The adapters only mirror the selection for drawing; selectedPriceInf and selectedPayChannel
     * are what pay() reads.
     */
    private PayChannelRecyclerAdapter payChannelRecyclerAdapter;
    private PriceRecyclerAdapter priceRecyclerAdapter;
    private PayChannelInf selectedPayChannel;
    private PriceInf selectedPriceInf;
    private TextView tvBtnPay;
    private TextView tvPrice;
    private TextView tvPriceTitle;
    private TextView tvUsrVIPInfo;

    // 标志支付请求是否已经发送过
    private boolean isPayRequestSent = false;

    /**
     * Kept as fields so the data callback can scroll each list to its preselected item.
     */
    private RecyclerView payChannelRecyclerView;
    private RecyclerView priceRecyclerView;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_pay_for_vip;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从支付工具返回并且发送过支付请求，这时检测支付结果
        if (isPayRequestSent) {
            // The flag starts false, so the resume after creation doesn't fetch a second time.
            // After a request has been sent, returning from the WeChat app refetches to see
            // whether membership is now active.
            getPageData();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleBar.setTitle("天伦圈会员");

        // 查找视图
        ImageView ivUsrAvatar = (ImageView) findViewById(R.id.iv_usr_avatar);
        TextView tvUsrAccount = (TextView) findViewById(R.id.tv_usr_account);
        tvUsrVIPInfo = (TextView) findViewById(R.id.tv_usr_vip_info);

        tvPriceTitle = (TextView) findViewById(R.id.tv_price_title);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvBtnPay = (TextView) findViewById(R.id.tv_btn_pay);

        // Until a package is chosen or loaded, the price reads as the yen sign followed by 0.
        tvPrice.setText(String.format("%s %s", Html.fromHtml("&yen;"), "0"));
        tvBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        // 显示用户基本信息
        UsrBasicInf usrBasicInf = CommonUtils.getCurrentUsrFromSharedPreferences();
        CommonUtils.loadUsrAvatarWithGlide(this, ivUsrAvatar, CommonUtils.getUsrAvatarUrl(usrBasicInf.getImgAvatar()));
        // The mobile number is shown masked next to the nickname.
        tvUsrAccount
                .setText(String.format("%s（%s）", usrBasicInf.getNickname(), StringUtils.getMobileNoWithMask(usrBasicInf.getMobile())));

        // 显示价格列表
        priceRecyclerView = (RecyclerView) findViewById(R.id.recycler_price);
        // 设置布局，水平方向滑动
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Prices scroll horizontally; the channels below are a vertical list.
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        priceRecyclerView.setLayoutManager(layoutManager);
        // 数据填充
        priceRecyclerAdapter = new PriceRecyclerAdapter(this, new ArrayList<PriceInf>());
        priceRecyclerView.setAdapter(priceRecyclerAdapter);
        // 添加事件
        priceRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked package becomes the one pay() will buy, and the label switches to
                // its discounted amount, the same value later sent as total_fee.
                selectedPriceInf = (PriceInf) adapter.getData().get(position);
                tvPrice.setText(String.format("%s %s", Html.fromHtml("&yen;"), selectedPriceInf.getPriceAmountDiscount()));

                priceRecyclerAdapter.setSelectedPrice(selectedPriceInf);
                // A full refresh is needed so the previously selected item loses its highlight as
                // the new one gains it.
                priceRecyclerAdapter.notifyDataSetChanged();
            }
        });

        // 显示支付渠道列表
        payChannelRecyclerView = (RecyclerView) findViewById(R.id.recycler_pay_channel);
        // 设置布局管理器
        LinearLayoutManager payChannelLayoutManager = new LinearLayoutManager(this);
        payChannelLayoutManager.setOrientation(RecyclerView.VERTICAL);
        payChannelRecyclerView.setLayoutManager(payChannelLayoutManager);
        // 数据填充
        payChannelRecyclerAdapter = new PayChannelRecyclerAdapter(this, new ArrayList<PayChannelInf>());
        payChannelRecyclerView.setAdapter(payChannelRecyclerAdapter);
        // 添加事件
        payChannelRecyclerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a channel only changes the selection; the price label is unaffected.
                selectedPayChannel = (PayChannelInf) adapter.getData().get(position);

                payChannelRecyclerAdapter.setSelectedPayChannel(selectedPayChannel);
                payChannelRecyclerAdapter.notifyDataSetChanged();
            }
        });

        // 事件
        TextView tvPayGuide = (TextView) findViewById(R.id.tv_pay_guide);
        tvPayGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(
                        new Intent(PayForVIPActivity.this, CommonWebViewActivity.class)
                                .putExtra("url", "https://www.app-service.example/pay/guide_android.html")
                                .putExtra("pageTitle",
                                        "支付教程"));
            }
        });
        TextView tvFaq = (TextView) findViewById(R.id.tv_faq);
        tvFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(
                        new Intent(PayForVIPActivity.this, CommonWebViewActivity.class)
                                .putExtra("url", "https://www.app-service.example/pay/faq.html")
                                .putExtra("pageTitle",
                                        "常见问题"));
            }
        });

        // 请求初始数据
        getPageData();
    }

    /**
     * 获取界面所需数据
     */
    private void getPageData() {
        String getUsrVIPPayDtoUrl = "http://api.app-service.example/tlq-app/1_0/vip/getUsrVIPPayDto.do";
        Map<String, String> params = new HashMap<>();
        // usrId is sent as is, without a login check; authType "01" and priceType "01" ask for
        // membership packages.
        params.put("usrId", CommonUtils.getCurrentUsrId());
        params.put("authType", "01");// 会员权限
        params.put("priceType", "01");// 套餐类型：01会员充值
        params.put("availableAndroid", "1");
        KLog.d("params", params);

        HttpManager.getInstance().post(getUsrVIPPayDtoUrl, params, new SimpleCallBack<UsrVIPPayDto>() {
            @Override
            public void onResponse(UsrVIPPayDto response) {
                // 显示价格列表
                List<PriceInf> priceList = response.getPriceList();
                // The scroll target defaults to 0, and the first item flagged "Y" wins, e.g. flags
                // N, Y, Y select index 1. If no item is flagged, selectedPriceInf keeps its
                // earlier value, so a refetch preserves the user's own pick.
                int positionDefaultSelectedPrice = 0;
                for (int i = 0; i < priceList.size(); i++) {
                    PriceInf p = priceList.get(i);
                    if (p != null && p.getDefaultSelected().equals("Y")) {
                        selectedPriceInf = p;
                        positionDefaultSelectedPrice = i;
                        break;
                    }
                }
                // The selection is set before the new data so the first bind already shows it.
                priceRecyclerAdapter.setSelectedPrice(selectedPriceInf);
                priceRecyclerAdapter.setNewData(priceList);
                priceRecyclerView.scrollToPosition(positionDefaultSelectedPrice);// 滚动到选中项位置
                // The label is updated only when a package is selected; otherwise it keeps its
                // previous text.
                if (selectedPriceInf != null) {
                    tvPrice.setText(String.format("%s %s", Html.fromHtml("&yen;"), selectedPriceInf.getPriceAmountDiscount()));
                }

                // 显示支付渠道列表
                List<PayChannelInf> payChannelList = response.getPayChannelList();
                int positionDefaultSelectedPayChannel = 0;
                for (int i = 0; i < payChannelList.size(); i++) {
                    PayChannelInf p = payChannelList.get(i);
                    if (p != null && p.getDefaultSelected().equals("Y")) {
                        selectedPayChannel = p;
                        positionDefaultSelectedPayChannel = i;
                        break;
                    }
                }
                payChannelRecyclerAdapter.setSelectedPayChannel(selectedPayChannel);
                // setDataList must come with setNewData, since the adapter finds the last row
                // through its own dataList reference.
                payChannelRecyclerAdapter.setDataList(payChannelList);
                payChannelRecyclerAdapter.setNewData(payChannelList);
                payChannelRecyclerView.scrollToPosition(positionDefaultSelectedPayChannel);

                // 显示会员状态
                UsrAuthInf usrAuthInf = response.getUsrAuthInf();
                // No auth record means the user was never a member, status "02" means expired, and
                // "01" means active and shows the end date. Any other status leaves both labels
                // unchanged.
                if (usrAuthInf == null) {
                    tvUsrVIPInfo.setText("未开通会员");
                    tvPriceTitle.setText("开通会员");
                } else {
                    if ("02".equals(usrAuthInf.getAuthStatus())) {
                        tvUsrVIPInfo.setText("会员已过期");
                        tvPriceTitle.setText("会员续费");
                    } else if ("01".equals(usrAuthInf.getAuthStatus())) {
                        String validEndTime = usrAuthInf.getValidEndTime();
                        // Only the first 10 characters of the end time are shown, the date part of
                        // a longer timestamp; a shorter or empty value updates nothing.
                        if (!TextUtils.isEmpty(validEndTime) && validEndTime.length() >= 10) {
                            String validEndDate = validEndTime.substring(0, 10);
                            tvUsrVIPInfo.setText(String.format("会员将于%s到期", validEndDate));
                            tvPriceTitle.setText("会员续费");

                            // The success dialog needs both an active membership and a pay request
                            // sent from this screen. It can't be cancelled, so the only way out
                            // sets RESULT_OK and finishes.
                            if (isPayRequestSent) {
                                // 会员开通成功
                                new AlertDialog.Builder(PayForVIPActivity.this)
                                        .setMessage("会员开通成功")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        }).setCancelable(false).show();
                            }
                        }
                    }
                }

                // Cleared after every response, including when membership isn't active yet, so the
                // success check runs once per payment and a later resume doesn't fetch again.
                isPayRequestSent = false;
            }
        });
    }

    /**
     * 支付
     */
    private void pay() {
        // 判断是否选择套餐
        if (selectedPriceInf == null) {
            // Both a package and a channel must be chosen; each missing one gets its own toast and
            // stops here.
            ToastUtil.showToast("请选择会员套餐");
            return;
        } else if (selectedPayChannel == null) {
            // 判断是否选择支付渠道
            ToastUtil.showToast("请选择支付方式");
            return;
        }

        // The channel type picks the endpoint below; any type other than "01" or "02" sends
        // nothing.
        final String payChannel = selectedPayChannel.getChannelType();
        // The same parameters go to both endpoints; the amount and month count come straight from
        // the selected package.
        HashMap params = new HashMap<>();
        params.put("usrId", CommonUtils.getCurrentUsrId());
        params.put("body", "天伦圈校园监控视频会员-" + selectedPriceInf.getPriceName());// 商品描述
        params.put("total_fee", selectedPriceInf.getPriceAmountDiscount());// 订单总金额
        params.put("trade_type", "APP");// 交易类型
        params.put("priceMonthCnt", selectedPriceInf.getPriceMonthCnt());// 套餐月数
        params.put("deviceType", "02");// 设备类型
        params.put("payChannel", payChannel);// 支付渠道类型: 01 支付宝; 02 微信

        KLog.d("params", params);
        if ("01".equals(payChannel)) {
            String alipayAppPayUrl = "http://api.app-service.example/tlq-app/1_0/alipay/appPay.do";
            // The Alipay order reply is passed to AlipayApiManager, and its onSuccess callback
            // sets the flag and refetches right away without waiting for onResume.
            HttpManager.getInstance().post(alipayAppPayUrl, params, new SimpleCallBack<Map<String, Object>>() {
                @Override
                public void onResponse(Map<String, Object> response) {
                    new AlipayApiManager(PayForVIPActivity.this).sendPayRequest(response, new ActionResultCallBack() {
                        @Override
                        public void onSuccess() {
                            isPayRequestSent = true;
                            getPageData();
                        }
                    });
                }
            });
        } else if ("02".equals(payChannel)) {
            String wxPayUnifiedOrderUrl = "http://api.app-service.example/tlq-app/1_0/wx/wxPayUnifiedOrder.do";
            // For WeChat the flag is set as soon as the request is handed over, because the result
            // is checked when the user comes back and onResume runs.
            HttpManager.getInstance().post(wxPayUnifiedOrderUrl, params, new SimpleCallBack<Map<String, Object>>() {
                @Override
                public void onResponse(Map<String, Object> response) {
                    WXApiManager wxApiManager = new WXApiManager(PayForVIPActivity.this);
                    wxApiManager.sendPayRequest(response);
                    isPayRequestSent = true;
                }
            });
        }
    }
}
