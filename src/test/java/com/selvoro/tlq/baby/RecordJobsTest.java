/*
 * Drives the baby-record screens end to end under Robolectric: each test logs a user in, creates a
 * baby of a chosen age, starts a screen with that baby as an extra, then types, taps and picks
 * dates as a user would. It asserts on joined view texts, toasts and server answers. The static
 * helpers find fragments by name, switch tabs and fill forms. at() reads the shared day field, so
 * a test must set day before it picks any time. Two tests also rebuild their screen through an
 * ActivityController to check that the lists and statistics survive recreation.
 */
package com.selvoro.tlq.baby;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.usercenter.baby.exam.ExamActivity;
import com.selvoro.tlq.ui.usercenter.baby.growthrecord.GrowthRecordActivity;
import com.selvoro.tlq.ui.usercenter.baby.milestonerecord.MilestoneCategoryActivity;
import com.selvoro.tlq.ui.usercenter.baby.raiserecord.RaiseRecordActivity;
import com.selvoro.tlq.ui.usercenter.baby.vaccine.VaccineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static java.util.Calendar.DATE;
import static java.util.Calendar.MONTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** growth records, milestones, care records and statistics, vaccines, the development exam. */
public class RecordJobsTest extends BabyBase {

    /**
     * Reads the app's red colour so that form checks can compare a hint or text colour against the
     * error colour.
     */
    static int red(Activity a) {
        return a.getResources().getColor(R.color.red);
    }

    /** The view of the first fragment of this class the screen shows. */
    static View fragment(Activity a, String name) {
        // Matches on the simple class name, so the fragment types need no import; the first match
        // wins, and its view goes through lay with 1920 before it is returned.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(name)) {
                return lay(f.getView(), 1920);
            }
        }
        // When no fragment has that name the result is null, and every caller here dereferences it
        // at once, so the failure shows as a NullPointerException.
        return null;
    }

    /**
     * idle() after select() runs the pending main-looper work, so the chosen tab's fragment is in
     * place before callers search for it.
     */
    static void tab(Activity a, int i) {
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(i).select();
        idle();
    }

    /**
     * Fills the three measurement fields in order and saves. An empty string leaves that field
     * blank, and the calls with a single value show that one measurement is enough to get the
     * success toast.
     */
    static void growth(Activity add, String height, String weight, String head) {
        type(add, R.id.cet_height, height);
        type(add, R.id.cet_weight, weight);
        type(add, R.id.cet_head, head);
        click(add, R.id.tv_btn_save);
        assertEquals("保存成功！", toast());
    }

    /**
     * Adds one record dated today and one dated two months back. The list is newest first, so
     * today's record is row 0 and the older one is row 1. Editing row 1 and deleting row 0 leaves
     * only the older record, now holding 66, 7.4 and 42.
     */
    @Test
    public void growthRecordsListChartAddEditDelete() throws Exception {
        UsrBasicInf u = login("13800000071");
        BabyInf a = baby(u.getUserId(), "小米", date(MONTH, -8), null);
        Activity list = start(GrowthRecordActivity.class, with(a));
        Activity add = open(list, R.id.title_bar_right);
        // An empty form must not save; the height field's hint turns the error red instead.
        click(add, R.id.tv_btn_save);
        assertEquals(red(add), ((TextView) add.findViewById(R.id.cet_height)).getCurrentHintTextColor());
        growth(add, "70.5", "8.2", "");
        back(list, add);
        add = open(list, R.id.title_bar_right);
        click(add, R.id.ll_record_date);
        Calendar c = Calendar.getInstance();
        c.add(MONTH, -2);
        // pick is given a one-based month, so 1 is added to the zero-based Calendar month.
        pick(c.get(Calendar.YEAR), c.get(MONTH) + 1, c.get(DATE));
        growth(add, "65", "", "42");
        back(list, add);
        // %tF formats the calendar as yyyy-MM-dd, the form the list rows show.
        String day = String.format("%tF", c);

        // edit the older one, delete the newer one, pull to refresh
        Activity edit = open(list, row(list, 1, R.id.ll_item));
        assertEquals("成长记录", title(edit));
        growth(edit, "66", "7.4", "42");
        edit = open(list, row(list, 0, R.id.ll_item));
        click(edit, R.id.tv_btn_delete);
        tap("确定");
        assertEquals("删除成功！", toast());
        // After the pull the list must hold only the older record, carrying its edited values.
        pull(list);
        assertTrue(texts(rows(list)).matches(day + "\\|66\\|.*7.4\\|.*42\\|.*"));

        // the height curve (the chart tabs load as the screen opens): the reference curves and the baby's points
        list = start(GrowthRecordActivity.class, with(a));
        tab(list, 1);
        // The fragment is looked up after the tab switch. With three data sets, the baby's points
        // are at index 2, after the two reference curves, and their first entry is the edited 66.
        LineChart chart = fragment(list, "ChartFragment").findViewById(R.id.chart_height);
        assertEquals(3, chart.getData().getDataSetCount());
        assertEquals(66f, chart.getData().getDataSetByIndex(2).getEntryForIndex(0).getY(), 0.01);

        // a screen the system rebuilds (rotation, restore) still lists the baby's records and adds to them
        ActivityController<GrowthRecordActivity> re = Robolectric.buildActivity(GrowthRecordActivity.class, with(a)).setup();
        idle();
        re.recreate();
        idle();
        assertTrue(texts(rows(re.get())).startsWith(day + "|66|"));
        add = open(re.get(), R.id.title_bar_right);
        growth(add, "71", "", "");
        back(re.get(), add);
        // The new 71 record, dated today, must come before the older day's record, so the
        // newest-first order holds after recreation.
        assertTrue(texts(rows(re.get())).matches(".*\\|71\\|.*" + day + "\\|66\\|.*"));
    }

    /**
     * Checks the milestone categories and the list's end-of-data footer. The add form insists on a
     * category and then on a description. The test saves a record with two photos, then adds a
     * second record from inside the category.
     */
    @Test
    public void milestonesByCategoryListAndAddWithPhotos() throws Exception {
        UsrBasicInf u = login("13800000081");
        Activity categories = start(MilestoneCategoryActivity.class, with(baby(u.getUserId(), "小米", "2025-06-01", null)));
        assertEquals("第一次翻身|第一颗牙|第一次叫妈妈|第一次走路|没有更多数据了|", texts(rows(categories)));
        Activity add = open(categories, R.id.title_bar_right);
        right(add);
        assertEquals("请选择类型！", toast());
        click(add, R.id.tv_record_category);
        // Confirming the category dialog without moving it takes its preselected entry, which the
        // row check below shows to be 第一次翻身.
        tap("确定");
        right(add);
        assertEquals("请输入描述！", toast());
        type(add, R.id.publish_input, "今天第一次翻身");
        media(add, R.id.add_media_container_view, "m1.jpg", "m2.jpg");
        right(add);
        assertEquals("保存成功", toast());
        back(categories, add);
        View first = rows(categories).getChildAt(0);
        assertTrue(texts(first).startsWith("第一次翻身|共有1条记录|用户0081|"));
        // Both attached photos must reach the row's grid adapter.
        assertEquals(2, ((GridView) first.findViewById(R.id.media_container_view)).getAdapter().getCount());

        Activity records = open(categories, first.findViewById(R.id.tv_record_cnt));
        assertEquals("第一次翻身", title(records));
        add = open(records, R.id.title_bar_right);
        // A form opened from inside a category hides the category picker, and the record it saves
        // still lands in that category.
        assertEquals(View.GONE, add.findViewById(R.id.ll_record_category).getVisibility());
        type(add, R.id.publish_input, "又翻了一次");
        right(add);
        back(records, add);
        // Records are listed newest first, so the second description comes before the first.
        assertTrue(texts(rows(records)).matches("用户0081\\|.*\\|又翻了一次\\|用户0081\\|.*\\|今天第一次翻身\\|.*"));
    }

    /**
     * Shared with at(). careRecordsAndDailyStatistics sets it to the day before today before any
     * at() call; until then it is null.
     */
    static Calendar day;

    /**
     * Picks the stored day at the given time; while day is still null this throws a
     * NullPointerException.
     */
    static void at(int hour, int minute) throws Exception {
        pick(day.get(Calendar.YEAR), day.get(MONTH) + 1, day.get(DATE), hour, minute);
    }

    /** Taps the i-th item of the record tab and returns the form it opens. */
    static Activity form(Activity raise, int i) {
        return open(raise, row(raise, i, R.id.ll_item));
    }

    /**
     * Enters one record of each kind for yesterday and reads them back on the record tab. Then it
     * checks the statistics tab, edits the feed from the by-date list and confirms that the server
     * stored the edit.
     */
    @Test
    public void careRecordsAndDailyStatistics() throws Exception {
        UsrBasicInf u = login("13800000091");
        BabyInf a = baby(u.getUserId(), "小米", date(DATE, -10), null);
        day = Calendar.getInstance();
        day.add(DATE, -1);
        String date = String.format("%tF", day);
        Activity raise = start(RaiseRecordActivity.class, with(a));
        assertEquals("喂奶|辅食|便便|睡觉|", texts(rows(raise)));
        Activity feed = form(raise, 0);
        click(feed, R.id.tv_action);
        // Saving with no feed type chosen turns the type text red.
        assertEquals(red(feed), ((TextView) feed.findViewById(R.id.tv_feed_type)).getCurrentTextColor());
        click(feed, R.id.ll_feed_type);
        tap("左侧");
        click(feed, R.id.ll_feed_start_time);
        at(8, 20);
        click(feed, R.id.ll_feed_end_time);
        // An end time before the start is refused, and the end field shows the error text instead
        // of a time.
        at(8, 0);
        assertEquals("结束时间不能早于开始时间！", text(feed, R.id.tv_feed_end_time));
        click(feed, R.id.ll_feed_end_time);
        at(8, 40);
        // Durations count both end minutes: 08:20 to 08:40 is a 20-minute gap yet reads 21, and
        // the later edit to 08:50 reads 31.
        assertEquals("21分钟", text(feed, R.id.tv_feed_duration));
        click(feed, R.id.tv_action);
        assertEquals("保存成功！", toast());

        // follow(feed) is the record screen that the save started, so each form opens from the
        // screen the previous save returned to.
        Activity food = form(follow(feed), 1);
        click(food, R.id.ll_food_time);
        at(12, 0);
        type(food, R.id.cet_food_name, "米粉");
        click(food, R.id.tv_action);
        Activity poo = form(follow(food), 2);
        click(poo, R.id.tv_poo_mode_shit);
        click(poo, R.id.ll_poo_time);
        at(15, 0);
        // find picks each option by its label inside the container rather than by its position.
        click(find(poo.findViewById(R.id.ll_shit_status_container), "糊状"));
        click(find(poo.findViewById(R.id.ll_shit_color_container), "黄色"));
        click(poo, R.id.tv_action);
        Activity sleep = form(follow(poo), 3);
        click(sleep, R.id.ll_sleep_start_time);
        at(20, 0);
        click(sleep, R.id.ll_sleep_end_time);
        at(22, 0);
        click(sleep, R.id.tv_action);
        raise = follow(sleep);
        // By the same inclusive count, the sleep from 20:00 to 22:00 reads 121 minutes.
        assertEquals("喂奶|" + date + " 08:20|母乳 左侧 21分钟|辅食|" + date + " 12:00|米粉|便便|" + date
                + " 15:00|便便 糊状 黄色|睡觉|" + date + " 20:00|睡眠121分钟|", texts(rows(raise)));

        // 统计: today has nothing; the day before counts each, and its feeds open for editing
        tab(raise, 1);
        View stats = fragment(raise, "StatisticFragment");
        // Today's statistics are empty because every record is dated yesterday.
        assertEquals("喂奶|无记录|辅食|无记录|便便|无记录|睡觉|无记录|", texts(stats.findViewById(R.id.recycler)));
        RecyclerView calendar = stats.findViewById(R.id.calendarView);
        // The baby was born 10 days ago, and 11 cells cover birth through today counted
        // inclusively. Position 9 is therefore yesterday, the day all the records carry.
        assertEquals(11, calendar.getAdapter().getItemCount());
        click(calendar.findViewHolderForAdapterPosition(9).itemView);
        // The fragment is fetched again after the tap, so the texts come from the view as it
        // stands after the day changed.
        stats = fragment(raise, "StatisticFragment");
        assertTrue(texts(stats).contains("喂奶|共1次|共21分钟|详情|辅食|共1次|详情|便便|共1次|详情|睡觉|共1次|共121分钟|详情|"));
        Activity byDate = open(raise, ((RecyclerView) stats.findViewById(R.id.recycler)).getChildAt(0));
        assertEquals(date + " 08:20|母乳 左侧 21分钟|", texts(rows(byDate)));
        feed = open(byDate, rows(byDate).getChildAt(0));
        assertEquals("喂奶记录", text(feed, R.id.tv_title));
        click(feed, R.id.ll_feed_type);
        tap("右侧");
        click(feed, R.id.ll_feed_end_time);
        at(8, 50);
        click(feed, R.id.tv_action);
        assertEquals("保存成功！", toast());
        // Reads the stored record back by baby, date and record type 1, which returns the feed
        // here. Its content must show the right side and 31 minutes.
        assertEquals("母乳 右侧 31分钟", get("tlq/getBabyRaiseRecordByBabyIdAndDate.do", "babyId", a.getBabyId(),
                "dateStr", date, "recordType", "1").getJSONObject(0).getString("recordContent"));

        // a rebuilt screen still shows the baby's last records and its statistics
        ActivityController<RaiseRecordActivity> re = Robolectric.buildActivity(RaiseRecordActivity.class, with(a)).setup();
        idle();
        re.recreate();
        idle();
        // The rebuilt screen must show the edited feed as the latest one.
        assertTrue(texts(rows(re.get())).startsWith("喂奶|" + date + " 08:20|母乳 右侧 31分钟|"));
        tab(re.get(), 1);
        assertEquals(11, ((RecyclerView) fragment(re.get(), "StatisticFragment").findViewById(R.id.calendarView)).getAdapter().getItemCount());
    }

    /**
     * findViewHolderForAdapterPosition only returns holders that are laid out and gives null
     * otherwise, so the position must be on screen.
     */
    static Activity vaccine(Activity vaccines, int position) {
        return open(vaccines, rows(vaccines).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_vaccine));
    }

    @Test
    public void vaccineScheduleAndMarkingAVaccination() throws Exception {
        UsrBasicInf u = login("13800000101");
        String birthday = date(DATE, -45);
        BabyInf a = baby(u.getUserId(), "小米", birthday, null);
        Activity vaccines = start(VaccineActivity.class, with(a));
        assertEquals("距离下次接种还有15天", text(vaccines, R.id.tv_leftdays));
        assertTrue(texts(rows(vaccines)).startsWith("出生当天|" + birthday + "|乙肝疫苗|第1剂|免费|卡介苗|"));
        // Position 1 opens the 乙肝疫苗 dose, as the detail texts confirm.
        Activity detail = vaccine(vaccines, 1);
        assertTrue(texts(detail).contains("乙肝疫苗|保存|接种状态|未接种|接种日期|未选择|疫苗说明|预防乙型病毒性肝炎|"));
        click(detail, R.id.ll_vaccine_status);
        tap("已接种");
        // The dialog that follows the status choice is cancelled, so no date is set yet and saving
        // shows no toast.
        dialog().cancel();
        right(detail);
        assertEquals(null, toast());
        click(detail, R.id.ll_vaccine_date);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        String[] ymd = birthday.split("-");
        // DatePickerDialog months are zero-based, so the month taken from the yyyy-MM-dd birthday
        // is reduced by 1.
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        right(detail);
        assertEquals("保存成功！", toast());
        // A freshly started schedule reads back the saved status and date, so the check covers
        // what was stored rather than the open form.
        detail = vaccine(start(VaccineActivity.class, with(a)), 1);
        assertEquals("已接种|" + birthday, text(detail, R.id.tv_vaccine_status) + "|" + text(detail, R.id.tv_vaccine_date));
    }

    /**
     * Covers the age gate, the exam with its leave-or-continue prompt, the result page, and the
     * age-group percentages that a second baby with the same birthday sees.
     */
    @Test
    public void developmentExamAndItsResult() throws Exception {
        UsrBasicInf u = login("13800000111");
        String birthday = date(DATE, -215);
        BabyInf a = baby(u.getUserId(), "小米", birthday, null);
        BabyInf peer = baby(u.getUserId(), "小麦", birthday, a.getFamilyId());
        // A baby several years old has no exam standard for its age, so the screen shows that
        // notice instead of a start button.
        assertTrue(texts(start(ExamActivity.class, with(baby(u.getUserId(), "大米", "2020-01-01", a.getFamilyId()))))
                .contains("还没有适合大米的测评标准，等宝宝长大一些再来测评吧！"));

        Activity exam = start(ExamActivity.class, with(a));
        // 215 days since birth shows as 7 months.
        assertTrue(texts(exam).contains("小米已经7个月了，有什么新的变化呢？赶紧测评一下吧！|开始测评|"));
        Activity doing = open(exam, R.id.tv_btn_start_exam);
        ViewFlipper pages = doing.findViewById(R.id.view_flipper);
        assertEquals("抓握玩具|把玩具放到宝宝手里，宝宝能握住吗？|能|不能|不确定|", texts(pages.getCurrentView()));
        click(pages.getCurrentView().findViewById(R.id.tv_btn_yes));
        // Pressing back mid-exam asks whether to leave. 继续测评 keeps the exam open on the question
        // that follows the one already answered.
        doing.onBackPressed();
        tap("继续测评");
        assertTrue(texts(pages.getCurrentView()).startsWith("独坐|"));
        click(pages.getCurrentView().findViewById(R.id.tv_btn_not_sure));
        click(pages.getCurrentView().findViewById(R.id.tv_btn_conclusion));
        back(exam, doing);
        // The result is dated today, the day the exam was taken.
        assertTrue(texts(exam).contains("发育评估（测评日期：" + date(DATE, 0) + "）|综合评估：发育正常，可以多加练习|精细动作|发育良好|大运动|发育正常，可以多加练习|重新测评|"));
        // a baby of the same age sees how the others did
        assertTrue(texts(start(ExamActivity.class, with(peer))).contains("小麦已经7个月了，我们的数据显示同年龄段的宝宝中：|100%的宝宝可以抓握玩具|50%的宝宝可以独坐|"));
    }
}
