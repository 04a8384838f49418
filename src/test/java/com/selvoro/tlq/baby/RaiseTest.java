package com.selvoro.tlq.baby;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.usercenter.baby.raiserecord.RaiseRecordActivity;
import com.selvoro.tlq.ui.usercenter.baby.raiserecord.StatisticFragment;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RaiseTest extends BabyBase {

    static Calendar day = Calendar.getInstance();

    static void at(int hour, int minute) throws Exception {
        pick(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), hour, minute);
    }

    static int color(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    /** Taps the i-th item of the record tab and returns the form it opens. */
    static Activity open(Activity raise, int i) {
        click(list(raise, R.id.recycler).getChildAt(i).findViewById(R.id.ll_item));
        return follow(raise);
    }

    static void lay(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void careRecordsAndDailyStatistics() throws Exception {
        UsrBasicInf u = login("13800000091");
        day.add(Calendar.DATE, -10);
        BabyInf a = baby(u.getUserId(), "小米", String.format("%tF", day), null);
        day.add(Calendar.DATE, 9);
        String date = String.format("%tF", day);
        Activity raise = start(RaiseRecordActivity.class, new Intent().putExtra("baby", a));
        assertEquals("喂奶|辅食|便便|睡觉|", texts(list(raise, R.id.recycler)));
        int red = raise.getResources().getColor(R.color.red);

        Activity feed = open(raise, 0);
        click(feed, R.id.tv_action);
        assertEquals(red, color(feed, R.id.tv_feed_type));
        click(feed, R.id.ll_feed_type);
        tap("左侧");
        click(feed, R.id.ll_feed_start_time);
        at(8, 20);
        click(feed, R.id.ll_feed_end_time);
        at(8, 0);
        assertEquals("结束时间不能早于开始时间！", text(feed, R.id.tv_feed_end_time));
        click(feed, R.id.ll_feed_end_time);
        at(8, 40);
        assertEquals("21分钟", text(feed, R.id.tv_feed_duration));
        click(feed, R.id.tv_action);
        assertEquals("保存成功！", toast());

        raise = follow(feed);
        Activity food = open(raise, 1);
        click(food, R.id.tv_action);
        assertEquals(red, color(food, R.id.tv_food_time));
        click(food, R.id.ll_food_time);
        at(12, 0);
        click(food, R.id.tv_action);
        assertEquals(red, ((TextView) food.findViewById(R.id.cet_food_name)).getCurrentHintTextColor());
        type(food, R.id.cet_food_name, "米粉");
        click(food, R.id.tv_action);
        assertEquals("保存成功！", toast());
        Activity poo = open(follow(food), 2);
        click(poo, R.id.tv_poo_mode_shit);
        click(poo, R.id.ll_poo_time);
        at(15, 0);
        click(find(poo.findViewById(R.id.ll_shit_status_container), "糊状"));
        click(poo, R.id.tv_action);
        assertEquals(red, color(poo, R.id.tv_shit_color_label));
        click(find(poo.findViewById(R.id.ll_shit_color_container), "黄色"));
        click(poo, R.id.tv_action);
        Activity sleep = open(follow(poo), 3);
        click(sleep, R.id.ll_sleep_start_time);
        at(20, 0);
        click(sleep, R.id.ll_sleep_end_time);
        at(22, 0);
        click(sleep, R.id.tv_action);
        assertEquals("保存成功！", toast());
        raise = follow(sleep);
        assertTrue(texts(list(raise, R.id.recycler)).startsWith("喂奶|" + date + " 08:20|母乳 左侧 21分钟|辅食|" + date + " 12:00|米粉|"));

        // 统计: today has nothing; the day before shows both, and its feeds open for editing
        ((TabLayout) raise.findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        View stats = null;
        for (Fragment f : ((FragmentActivity) raise).getSupportFragmentManager().getFragments()) {
            if (f instanceof StatisticFragment) {
                stats = f.getView();
            }
        }
        lay(stats);
        assertEquals("喂奶|无记录|辅食|无记录|便便|无记录|睡觉|无记录|", texts(stats.findViewById(R.id.recycler)));
        RecyclerView calendar = stats.findViewById(R.id.calendarView);
        assertEquals(11, calendar.getAdapter().getItemCount());
        click(calendar.findViewHolderForAdapterPosition(9).itemView);
        lay(stats);
        String shown = texts(stats);
        assertTrue(shown, shown.contains("喂奶|共1次|共21分钟|详情|辅食|共1次|详情|便便|共1次|详情|睡觉|共1次|共121分钟|详情|"));
        click(((RecyclerView) stats.findViewById(R.id.recycler)).getChildAt(0));
        Activity byDate = follow(raise);
        assertEquals("小米", title(byDate));
        assertEquals(date + " 08:20|母乳 左侧 21分钟|", texts(list(byDate, R.id.recycler)));
        click(list(byDate, R.id.recycler).getChildAt(0));
        feed = follow(byDate);
        assertEquals("喂奶记录", text(feed, R.id.tv_title));
        click(feed, R.id.ll_feed_type);
        tap("右侧");
        click(feed, R.id.tv_action);
        assertEquals("保存成功！", toast());
        Map<String, String> p = new HashMap<>();
        p.put("babyId", a.getBabyId());
        p.put("dateStr", date);
        p.put("recordType", "1");
        JSONObject record = call("tlq/getBabyRaiseRecordByBabyIdAndDate.do", p).getJSONArray("rspData").getJSONObject(0);
        assertEquals("母乳 右侧 21分钟", record.getString("recordContent"));
    }
}
