/*
 * Robolectric tests of the membership screens: the VIP centre reached from the user centre, and
 * the payment screen. Membership is set on the stored record with vip(user, status, end time)
 * between screen starts, and each new screen shows the state it finds: 01 with a future end as
 * member until that date, 02 as expired. The payment test drives the screen's lifecycle through an
 * ActivityController, so a pause and resume plays the return from the payment app and makes the
 * screen check membership again.
 */
package com.selvoro.tlq.vip;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.usercenter.UserCenterActivity;
import com.selvoro.tlq.ui.vip.PayForVIPActivity;
import com.selvoro.tlq.ui.vip.VIPActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VipJobsTest extends JobBase {

    /** from the user centre to the VIP centre: rights, and not a member / member until / expired. */
    @Test
    public void vipCentre() throws Exception {
        String me = login("13800000001").getUserId();
        UserCenterActivity center = start(UserCenterActivity.class);
        click(center, R.id.ll_usr_vip);
        VIPActivity vip = follow(center);
        String shown = texts(rows(vip));
        assertTrue(shown, shown.contains("用户0001（138****0001）|未开通会员|"));
        assertTrue(shown, shown.contains("会员权益|校园监控|随时查看宝宝在校园的情况|专属标识|"));
        click(vip, R.id.b_pay);
        assertEquals(PayForVIPActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        vip(me, "01", "2031-05-20 23:59:59");
        assertEquals("会员将于2031-05-20到期", text(start(VIPActivity.class), R.id.tv_vip_end_date_info));
        vip(me, "02", "2024-05-20 23:59:59");
        assertEquals("会员已过期", text(start(VIPActivity.class), R.id.tv_usr_vip_info));
    }

    /** pick a plan; Alipay answers unpaid; back from WeChat Pay it re-checks: a member only once the server says so. */
    @Test
    public void payForVip() throws Exception {
        String me = login("13800000001").getUserId();
        // Only create has run, so the plans have not loaded and paying asks for a plan.
        ActivityController<PayForVIPActivity> c = Robolectric.buildActivity(PayForVIPActivity.class).create();
        PayForVIPActivity pay = c.get();
        pay.findViewById(R.id.tv_btn_pay).performClick(); // before the plans have arrived
        assertEquals("请选择会员套餐", toast());
        // Starting, resuming and idling loads the plans; the default one costs 49.90.
        c.start().resume().visible();
        idle();
        assertEquals("¥ 49.90|开通会员", text(pay, R.id.tv_price) + "|" + text(pay, R.id.tv_price_title));
        RecyclerView prices = list(pay, R.id.recycler_price);
        assertTrue(texts(prices), texts(prices).startsWith("1个月|¥19.90|"));
        // The third plan row sets the price to 168.00.
        click(prices.getChildAt(2));
        assertEquals("¥ 168.00", text(pay, R.id.tv_price));

        // Clearing toasts keeps the earlier plan toast from answering awaitToast.
        ShadowToast.reset();
        click(pay, R.id.tv_btn_pay); // 支付宝, the default channel
        assertEquals("支付失败", awaitToast());
        // The first pass returns from WeChat Pay with no membership and must show no success
        // dialog; the second sets membership before the return, so the re-check shows the member
        // date and the success alert.
        for (int i = 0; i < 2; i++) {
            click(list(pay, R.id.recycler_pay_channel).getChildAt(1)); // 微信支付
            click(pay, R.id.tv_btn_pay);
            if (i == 1) {
                vip(me, "01", "2025-05-20 23:59:59");
            }
            c.pause().resume(); // back from WeChat
            idle();
            if (i == 0) {
                assertEquals("未开通会员", text(pay, R.id.tv_usr_vip_info));
                assertNull(ShadowAlertDialog.getLatestAlertDialog());
            }
        }
        assertEquals("会员将于2025-05-20到期", text(pay, R.id.tv_usr_vip_info));
        assertEquals("会员开通成功", alertText());
        // Confirming the alert ends the screen with RESULT_OK.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());

        // no plan marked as the default: the screen still opens and asks for a plan
        for (Map<String, Object> p : recs("price")) p.put("defaultSelected", "N");
        pay = start(PayForVIPActivity.class);
        click(pay, R.id.tv_btn_pay);
        assertEquals("请选择会员套餐", toast());
    }
}
