package com.selvoro.tlq.baby;

import android.app.Activity;
import android.content.Intent;
import android.widget.ViewFlipper;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.usercenter.baby.exam.ExamActivity;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExamTest extends BabyBase {

    static void answer(ViewFlipper pages, int button) {
        click(pages.getCurrentView().findViewById(button));
    }

    @Test
    public void developmentExamAndItsResult() throws Exception {
        UsrBasicInf u = login("13800000111");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -7);
        c.add(Calendar.DATE, -3);
        BabyInf a = baby(u.getUserId(), "小米", String.format("%tF", c), null);
        BabyInf peer = baby(u.getUserId(), "小麦", String.format("%tF", c), a.getFamilyId());
        BabyInf big = baby(u.getUserId(), "大米", "2020-01-01", a.getFamilyId());
        assertTrue(texts(start(ExamActivity.class, new Intent().putExtra("baby", big)))
                .contains("还没有适合大米的测评标准，等宝宝长大一些再来测评吧！"));

        Activity exam = start(ExamActivity.class, new Intent().putExtra("baby", a));
        assertTrue(texts(exam).contains("小米已经7个月了，有什么新的变化呢？赶紧测评一下吧！|开始测评|"));
        click(exam, R.id.tv_btn_start_exam);
        Activity doing = follow(exam);
        ViewFlipper pages = doing.findViewById(R.id.view_flipper);
        assertEquals("抓握玩具|把玩具放到宝宝手里，宝宝能握住吗？|能|不能|不确定|", texts(pages.getCurrentView()));
        answer(pages, R.id.tv_btn_yes);
        doing.onBackPressed();
        tap("继续测评");
        assertTrue(texts(pages.getCurrentView()).startsWith("独坐|"));
        answer(pages, R.id.tv_btn_not_sure);
        answer(pages, R.id.tv_btn_conclusion);
        assertTrue(doing.isFinishing());
        shadowOf(exam).receiveResult(shadowOf(exam).getNextStartedActivityForResult().intent, shadowOf(doing).getResultCode(), null);
        idle();
        String report = texts(exam);
        assertTrue(report, report.contains("发育评估（测评日期：" + String.format("%tF", Calendar.getInstance())
                + "）|综合评估：发育正常，可以多加练习|精细动作|发育良好|大运动|发育正常，可以多加练习|重新测评|"));

        // a baby of the same age sees how the others did
        exam = start(ExamActivity.class, new Intent().putExtra("baby", peer));
        assertTrue(texts(exam).contains("小麦已经7个月了，我们的数据显示同年龄段的宝宝中：|100%的宝宝可以抓握玩具|50%的宝宝可以独坐|"));
    }
}
