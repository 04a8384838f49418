/*
 * Lets the user pick a day between the baby's birthday and today on a horizontal calendar. It then
 * fetches that day's per-item raise statistics from the server and lists them through
 * StatisticRecyclerAdapter. Picking a date stores the request date and display label, shows the
 * label and queues a fetch. A reply is applied only if it still matches the current selection, and
 * the adapter then receives the data together with the date string and label that it forwards to
 * its detail screen.
 */
package com.selvoro.tlq.ui.usercenter.baby.raiserecord;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.horizontalcanlendar.HorizontalCalendar;
import com.selvoro.tlq.lib.horizontalcanlendar.HorizontalCalendarListener;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.BaseTabFragment;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.BabyRaiseStatisticItemInf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class StatisticFragment extends BaseTabFragment {

    private TextView tvStatisticDate;
    private RecyclerView recyclerView;

    private String selectedDateLabel;
    private String selectedDateStr;
    /**
     * Taken when the fragment object is created, so the calendar's upper bound is that moment
     * rather than the time of display.
     */
    private Calendar currentCal = Calendar.getInstance();
    private Calendar birthCal;
    private String babyBirthday;
    private StatisticRecyclerAdapter adapter;
    private BabyInf baby;

    /**
     * Stores the baby both in the field and in the arguments Bundle; if the system re-creates the
     * fragment the field is lost but the Bundle is kept. The birthday is read immediately, so baby
     * must be non-null here.
     */
    public static StatisticFragment newInstance(BabyInf baby,String tabName) {
        StatisticFragment fragment = new StatisticFragment();
        fragment.baby = baby;
        Bundle args = new Bundle();
        args.putParcelable("baby", baby);
        fragment.setArguments(args);
        fragment.setTabName(tabName);
        fragment.setBabyBirthday(baby.getBabyBirthday());
        return fragment;
    }

    @Override
    protected void initViews(View parentView) {
        // After re-creation the field is null, so the baby and its birthday are restored from the
        // arguments before the birthday is parsed below.
        if (baby == null && getArguments() != null) {
            baby = getArguments().getParcelable("baby");
            setBabyBirthday(baby.getBabyBirthday());
        }
        tvStatisticDate = (TextView) parentView.findViewById(R.id.tv_statistic_date);

        // The birthday must be hyphen-separated year, month and day; for "2020-03-15" this gives
        // 2020, 3 and 15, and month-1 = 2 because Calendar months start at 0. The time-of-day
        // fields keep the current time.
        String[] strings = babyBirthday.split("-");
        int year = Integer.parseInt(strings[0]);
        int month = Integer.parseInt(strings[1]);
        int day = Integer.parseInt(strings[2]);
        birthCal = Calendar.getInstance();
        birthCal.set(Calendar.YEAR,year);
        birthCal.set(Calendar.MONTH,month-1);
        birthCal.set(Calendar.DAY_OF_MONTH, day);

        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(parentView, R.id.calendarView)
                .range(birthCal, currentCal)
                .datesNumberOnScreen(7)
                .build();

        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                // selectedDateStr is the request key in yyyy-MM-dd form; selectedDateLabel is
                // display text built from unpadded numbers, so March 5 gives 3 and 5 rather than
                // 03 and 05.
                selectedDateStr = DateFormat.format("yyyy-MM-dd", date).toString();
                int year = date.get(Calendar.YEAR);
                int month = date.get(Calendar.MONTH)+1;
                int day = date.get(Calendar.DAY_OF_MONTH);
                selectedDateLabel = year+"年"+month+"月"+day+"日";

                tvStatisticDate.setText(selectedDateLabel);
                sendMessageForGetData();
            }
        });

        recyclerView = parentView.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StatisticRecyclerAdapter(mActivity,baby,new ArrayList<BabyRaiseStatisticItemInf>());
        recyclerView.setAdapter(adapter);
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
    }


    @Override
    public int getLayoutResource() {
        return R.layout.frag_raise_statistic;
    }

    @Override
    public void sendMessageForGetData() {
        // Posts getData to a Handler on the calling thread's looper, so the fetch runs after the
        // current callback, such as the date listener, has returned.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        });
    }

    private void getData(){
        HashMap<String, String> params = new HashMap<>();
        params.put("babyId",baby.getBabyId());
        params.put("dateStr",selectedDateStr);
        KLog.d("params",params);
        // Snapshots the date and label at request time so the reply can be checked against later
        // selections and shown with the date it was asked for.
        final String requestDateStr = selectedDateStr;
        final String requestDateLabel = selectedDateLabel;

        HttpManager.getInstance().post("http://api.app.example/tlq-app/1_0/tlq/getBabyRaiseStatisticInf.do", params, new SimpleCallBack<List<BabyRaiseStatisticItemInf>>(mActivity) {
            @Override
            public void onResponse(List<BabyRaiseStatisticItemInf> response) {
                // Drops stale replies. If the user picks the 3rd and then the 4th, and the reply
                // for the 3rd arrives last, its date no longer equals selectedDateStr and the list
                // is left unchanged.
                if (!TextUtils.equals(requestDateStr, selectedDateStr)) {
                    return;
                }
                adapter.setData(response);
                adapter.setDateStr(requestDateStr);
                adapter.setDateLabel(requestDateLabel);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
