/*
 * Checks rules the baby screens keep: moments load ten at a time, and a screen with no baby sends
 * the user to add one. An unborn baby gets tips instead of three features, and an unknown-sex baby
 * needs a due date.
 */
package com.selvoro.tlq.baby;

import android.app.Activity;
import android.widget.AdapterView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.home.HomeActivity;
import com.selvoro.tlq.ui.usercenter.baby.AddBabyActivity;
import com.selvoro.tlq.ui.usercenter.baby.growthrecord.GrowthRecordActivity;
import com.selvoro.tlq.ui.usercenter.baby.moment.BabyMomentActivity;
import com.selvoro.tlq.ui.usercenter.baby.moment.BabyMomentRecyclerAdapter;
import com.selvoro.tlq.util.SharedPrefUtil;

import org.junit.Test;

import static java.util.Calendar.DATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the baby jobs rest on: pages of ten, no baby, what an unborn baby can open, the due date. */
public class BabyRulesTest extends BabyBase {

    @Test
    public void momentsComeInPagesOfTen() {
        UsrBasicInf u = login("13800000131");
        BabyInf a = baby(u.getUserId(), "小米", "2023-01-10", null);
        // Twelve moments: one full page of ten plus two more.
        for (int i = 1; i <= 12; i++) {
            moment(u.getUserId(), a, "动态" + i);
        }
        Activity moments = start(BabyMomentActivity.class, with(a));
        BabyMomentRecyclerAdapter adapter = (BabyMomentRecyclerAdapter) ((androidx.recyclerview.widget.RecyclerView)
                moments.findViewById(R.id.recycler)).getAdapter();
        assertEquals(10, adapter.getData().size());
        // Scrolling to position 10, past the first page, loads the rest; the oldest, 动态1, ends
        // last, so the list runs newest first.
        rows(moments).scrollToPosition(10);
        rows(moments);
        idle();
        assertEquals(12, adapter.getData().size());
        assertEquals("动态1", adapter.getData().get(11).getMomentText());
    }

    @Test
    public void noBabyUnbornBabyAndDueDate() {
        Activity none = start(GrowthRecordActivity.class);
        // Without login or baby the screen is titled 未添加宝宝; its button opens the add screen and ok
        // goes home.
        assertEquals("未添加宝宝", title(none));
        assertEquals("AddBabyActivity", open(none, R.id.b_add_baby).getClass().getSimpleName());
        ok(none);
        assertEquals("HomeActivity", follow(none).getClass().getSimpleName());

        UsrBasicInf u = login("13800000141");
        // A birthday thirty days ahead, as yyyy-MM-dd, makes the baby unborn.
        baby(u.getUserId(), "宝宝", date(DATE, 30), null);
        SharedPrefUtil.put("IS_USR_AGREED_WITH_PRIVACY", true);
        HomeActivity home = start(HomeActivity.class);
        String[] tips = {"还没有喂养记录", "还没有成长记录", "还不能做发育评测"};
        // The first three grid items answer with a tip dialog, dismissed each time; the fourth
        // shows no dialog and opens the milestone screen checked after the loop.
        for (int i = 0; i < 4; i++) {
            item((AdapterView<?>) rows(home).findViewById(R.id.function_item_container_view), i);
            if (i < 3) {
                assertTrue(texts(dialog()).contains("孕中的宝宝" + tips[i] + "，宝宝出生后再来哦！"));
                dialog().dismiss();
            }
        }
        assertEquals("MilestoneCategoryActivity", follow(home).getClass().getSimpleName());

        Activity add = start(AddBabyActivity.class);
        click(add, R.id.rb_baby_sex_unknown);
        // Choosing unknown sex relabels the date as a due date and fills the nickname 宝宝, leaving
        // the date empty.
        assertEquals("预产期|宝宝|", text(add, R.id.tv_baby_birthday_label) + "|" + text(add, R.id.cet_baby_nick) + "|" + text(add, R.id.tv_baby_birthday));
        // a due date must be picked before the baby is saved
        type(add, R.id.cet_baby_nick, "二宝");
        click(add, R.id.ll_baby_family);
        tap("完成");
        right(add);
        assertEquals("请选择预产期", toast());
    }
}
