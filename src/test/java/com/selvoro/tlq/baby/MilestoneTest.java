package com.selvoro.tlq.baby;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.usercenter.baby.milestonerecord.MilestoneCategoryActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MilestoneTest extends BabyBase {

    /** Saves the open add screen and hands its result to the screen that opened it. */
    static void saved(Activity from, Activity add) {
        click(add, R.id.title_bar_right);
        assertEquals("保存成功", toast());
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, shadowOf(add).getResultCode(), null);
        idle();
    }

    @Test
    public void milestonesByCategoryListAndAddWithPhotos() throws Exception {
        UsrBasicInf u = login("13800000081");
        BabyInf a = baby(u.getUserId(), "小米", "2025-06-01", null);
        Activity categories = start(MilestoneCategoryActivity.class, new Intent().putExtra("baby", a));
        assertEquals("第一次翻身|第一颗牙|第一次叫妈妈|第一次走路|", texts(list(categories, R.id.recycler)).replace("没有更多数据了|", ""));

        click(categories, R.id.title_bar_right);
        Activity add = follow(categories);
        click(add, R.id.title_bar_right);
        assertEquals("请选择类型！", toast());
        click(add, R.id.tv_record_category);
        tap("确定");
        click(add, R.id.title_bar_right);
        assertEquals("请输入描述！", toast());
        type(add, R.id.publish_input, "今天第一次翻身");
        media(add, R.id.add_media_container_view, "m1.jpg", "m2.jpg");
        saved(categories, add);
        View first = list(categories, R.id.recycler).getChildAt(0);
        assertTrue(texts(first).startsWith("第一次翻身|共有1条记录|用户0081|"));
        assertEquals(2, ((GridView) first.findViewById(R.id.media_container_view)).getAdapter().getCount());

        click(first.findViewById(R.id.tv_record_cnt));
        Activity records = follow(categories);
        assertEquals("第一次翻身", title(records));
        click(records, R.id.title_bar_right);
        add = follow(records);
        assertEquals(View.GONE, add.findViewById(R.id.ll_record_category).getVisibility());
        type(add, R.id.publish_input, "又翻了一次");
        saved(records, add);
        String rows = texts(list(records, R.id.recycler));
        assertTrue(rows, rows.matches("用户0081\\|.*\\|又翻了一次\\|用户0081\\|.*\\|今天第一次翻身\\|.*"));
    }
}
