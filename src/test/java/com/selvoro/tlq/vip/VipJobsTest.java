package com.selvoro.tlq.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.usercenter.UserCenterActivity;
import com.selvoro.tlq.ui.vip.PayForVIPActivity;
import com.selvoro.tlq.ui.vip.VIPActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VipJobsTest extends JobBase {

    /** What the server learns from a payment notice (none comes here): the user's VIP state. */
    @SuppressWarnings("unchecked")
    void setVip(String usrId, String status, String end) throws Exception {
        Field api = StubServer.class.getDeclaredField("api");
        api.setAccessible(true);
        Object a = api.get(server);
        Field store = a.getClass().getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(a);
        Method get = s.getClass().getDeclaredMethod("get", String.class, String.class);
        get.setAccessible(true);
        Map<String, Object> auth = new LinkedHashMap<>();
        auth.put("authType", "01");
        auth.put("authStatus", status);
        auth.put("validEndTime", end);
        ((Map<String, Object>) get.invoke(s, "usr", usrId)).put("usrAuthInf", auth);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** V1: from the user centre to the VIP centre: rights, not a member / member until / expired. */
    @Test
    public void vipCentre() throws Exception {
        UsrBasicInf me = login("13800000001");
        UserCenterActivity center = start(UserCenterActivity.class);
        click(center, R.id.ll_usr_vip);
        VIPActivity vip = follow(center);
        String shown = texts(list(vip, R.id.recycler));
        assertTrue(shown, shown.contains("用户0001（138****0001）|未开通会员|"));
        assertTrue(shown, shown.contains("会员权益|校园监控|随时查看宝宝在校园的情况|专属标识|"));
        click(vip, R.id.b_pay);
        assertEquals(PayForVIPActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());

        setVip(me.getUserId(), "01", "2031-05-20 23:59:59");
        assertEquals("会员将于2031-05-20到期", text(start(VIPActivity.class), R.id.tv_vip_end_date_info));
        setVip(me.getUserId(), "02", "2024-05-20 23:59:59");
        assertEquals("会员已过期", text(start(VIPActivity.class), R.id.tv_usr_vip_info));
    }

    /** Waits for the toast a payment thread ends in. */
    static String awaitToast() throws InterruptedException {
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        return toast();
    }

    /** V2: pick a plan; Alipay answers unpaid ("支付失败"); WeChat Pay's return re-checks, paid only once the server says so. */
    @Test
    public void payForVip() throws Exception {
        UsrBasicInf me = login("13800000001");
        ActivityController<PayForVIPActivity> c = Robolectric.buildActivity(PayForVIPActivity.class).create();
        PayForVIPActivity pay = c.get();
        pay.findViewById(R.id.tv_btn_pay).performClick(); // before the plans have arrived
        assertEquals("请选择会员套餐", toast());
        c.start().resume().visible();
        idle();
        assertEquals("¥ 49.90", text(pay, R.id.tv_price));
        assertEquals("开通会员", text(pay, R.id.tv_price_title));
        RecyclerView prices = list(pay, R.id.recycler_price);
        assertTrue(texts(prices), texts(prices).startsWith("1个月|¥19.90|"));
        click(prices.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("¥ 168.00", text(pay, R.id.tv_price));

        ShadowToast.reset();
        click(pay, R.id.tv_btn_pay); // 支付宝 is the default channel
        assertEquals("支付失败", awaitToast());
        assertEquals("未开通会员", text(pay, R.id.tv_usr_vip_info));

        click(list(pay, R.id.recycler_pay_channel).findViewHolderForAdapterPosition(1).itemView);
        click(pay, R.id.tv_btn_pay);
        c.pause().resume(); // back from WeChat, still unpaid
        idle();
        assertEquals("未开通会员", text(pay, R.id.tv_usr_vip_info));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        click(list(pay, R.id.recycler_pay_channel).findViewHolderForAdapterPosition(1).itemView);
        click(pay, R.id.tv_btn_pay);
        setVip(me.getUserId(), "01", "2025-05-20 23:59:59");
        c.pause().resume();
        idle();
        assertEquals("会员将于2025-05-20到期", text(pay, R.id.tv_usr_vip_info));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("会员开通成功", shadowOf(done).getMessage().toString());
        click(done.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());
    }
}
