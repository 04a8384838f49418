package com.selvoro.tlq.baby;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.usercenter.baby.growthrecord.ChartFragment;
import com.selvoro.tlq.ui.usercenter.baby.growthrecord.GrowthRecordActivity;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GrowthTest extends BabyBase {

    /** Opens the add (or edit) screen, types the values and saves; returns to the list. */
    static Activity save(Activity growth, Activity add, String height, String weight, String head) {
        type(add, R.id.cet_height, height);
        type(add, R.id.cet_weight, weight);
        type(add, R.id.cet_head, head);
        click(add, R.id.tv_btn_save);
        assertEquals("保存成功！", toast());
        assertTrue(add.isFinishing());
        return add;
    }

    static void added(Activity growth, Activity add) {
        shadowOf(growth).receiveResult(new Intent(growth, add.getClass()), shadowOf(add).getResultCode(), null);
        idle();
    }

    @Test
    public void growthRecordsListChartAddEditDelete() throws Exception {
        UsrBasicInf u = login("13800000071");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -8);
        BabyInf a = baby(u.getUserId(), "小米", String.format("%tF", c), null);
        Activity growth = start(GrowthRecordActivity.class, new Intent().putExtra("baby", a));
        assertTrue(texts(list(growth, R.id.recycler)).contains("这里空空如也，赶紧去添加宝宝成长记录吧"));

        click(growth, R.id.title_bar_right);
        Activity add = follow(growth);
        click(add, R.id.tv_btn_save);
        assertEquals(add.getResources().getColor(R.color.red), ((TextView) add.findViewById(R.id.cet_height)).getCurrentHintTextColor());
        added(growth, save(growth, add, "70.5", "8.2", ""));
        click(growth, R.id.title_bar_right);
        add = follow(growth);
        click(add, R.id.ll_record_date);
        c.add(Calendar.MONTH, 6);
        pick(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        added(growth, save(growth, add, "65", "", "42"));
        String date = String.format("%tF", c);
        assertTrue(texts(list(growth, R.id.recycler)).matches(".*70.5\\|身高\\(cm\\)\\|8.2\\|.*-\\|.*" + date + "\\|65\\|.*-\\|.*42\\|.*"));

        // edit the older one, then delete the newer one; a pull refreshes the list
        click(list(growth, R.id.recycler).getChildAt(1).findViewById(R.id.ll_item));
        Activity edit = follow(growth);
        assertEquals("成长记录", title(edit));
        save(growth, edit, "66", "7.4", "42");
        click(list(growth, R.id.recycler).getChildAt(0).findViewById(R.id.ll_item));
        edit = follow(growth);
        click(edit, R.id.tv_btn_delete);
        tap("确定");
        assertEquals("删除成功！", toast());
        pull(growth);
        String rows = texts(list(growth, R.id.recycler));
        assertTrue(rows, rows.matches(date + "\\|66\\|.*7.4\\|.*42\\|.*") && !rows.contains("70.5"));

        // the height curve (reopened; the chart tabs load once): the reference curves and the baby's points
        growth = start(GrowthRecordActivity.class, new Intent().putExtra("baby", a));
        ((com.google.android.material.tabs.TabLayout) growth.findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        LineChart chart = null;
        for (Fragment f : ((FragmentActivity) growth).getSupportFragmentManager().getFragments()) {
            if (f instanceof ChartFragment && chart == null) {
                chart = f.getView().findViewById(R.id.chart_height);
            }
        }
        assertEquals(3, chart.getData().getDataSetCount());
        assertEquals(66f, chart.getData().getDataSetByIndex(2).getEntryForIndex(0).getY(), 0.01);
    }
}
