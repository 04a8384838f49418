/*
 * Draws one growth chart for one baby and chart type. getData posts babyId and chartType and gets
 * a BabyGrowthRecordDto. buildChart turns that DTO into a LineChart. The DTO supplies the axis
 * ranges, steps and y unit, plus up to three series: upper and lower reference curves and the
 * baby's own measurements. newInstance stores the baby and chart type both in fields and in the
 * arguments Bundle. initViews restores them from the Bundle when the fields are null, as with a
 * fragment recreated through its no-argument constructor.
 */
package com.selvoro.tlq.ui.usercenter.baby.growthrecord;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.socks.library.KLog;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.chart.MyLineLegendRenderer;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.BaseTabFragment;
import com.selvoro.tlq.ui.entity.BabyGrowthRecordDto;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.XYCoordinate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChartFragment extends BaseTabFragment
{
    private BabyInf baby;
    private String chartType;

    private LineChart chart;
    private TextView tvChartRemark;

    /**
     * color1 and color2 hold the same value, so both reference curves are drawn alike. fillColor
     * goes to the custom renderer, and color3 marks the measured line and its points.
     */
    private final int color1 = Color.parseColor("#a2c3faef");
    private final int color2 = Color.parseColor("#a2c3faef");
    private final int fillColor = Color.parseColor("#ccebfaf7");
    private final int color3 = Color.parseColor("#f608ff00");

    /**
     * Sets the fields directly for immediate use and also writes them to the arguments so
     * initViews can recover them later.
     */
    public static ChartFragment newInstance(BabyInf baby, String tabName, String chartType)
    {
        ChartFragment fragment = new ChartFragment();
        fragment.baby = baby;
        fragment.chartType = chartType;
        Bundle args = new Bundle();
        args.putParcelable("baby", baby);
        args.putString("chartType", chartType);
        fragment.setArguments(args);
        fragment.setTabName(tabName);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        // Reads the arguments only when the fields are unset, so values given through newInstance
        // are not read twice.
        if (baby == null && getArguments() != null) {
            baby = getArguments().getParcelable("baby");
            chartType = getArguments().getString("chartType");
        }
        chart = (LineChart) view.findViewById(R.id.chart_height);
        tvChartRemark = (TextView) view.findViewById(R.id.tv_chart_remark);
        sendMessageForGetData();
    }

    @Override
    public void sendMessageForGetData()
    {
        // Posting to a new Handler defers getData to a later pass of the main looper, after
        // initViews returns. Each call queues one request.
        new Handler().post(new Runnable()
        {

            @Override
            public void run()
            {
                getData();
            }
        });
    }

    private void getData()
    {
        HashMap<String, String> params = new HashMap<>();
        // baby must be non-null here, either from newInstance or from the restored arguments.
        params.put("babyId", baby.getBabyId());
        params.put("chartType", chartType);
        KLog.d("params", params);

        HttpManager.getInstance().post("http://api.babyrecords.example/tlq-app/1_0/tlq/getBabyGrowthRecordDto.do", params, new SimpleCallBack<BabyGrowthRecordDto>(mActivity)
        {

            @Override
            public void onResponse(final BabyGrowthRecordDto result)
            {
                // A null result leaves the chart as it was, showing the no-data state until data
                // is set.
                if (result != null)
                {
                    buildChart(result);
                }
            }
        });
    }

    private void buildChart(final BabyGrowthRecordDto babyGrowthRecordDto)
    {
        // Only the left y-axis is used, the legend is hidden, and the description text names the
        // x-axis unit.
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(true);
        chart.setGridBackgroundColor(Color.WHITE);
        chart.getAxisRight().setEnabled(false);
        YAxis axisLeft = chart.getAxisLeft();
        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        Description description = new Description();
        description.setText("月龄");
        chart.setDescription(description);

        XAxis xAxis = chart.getXAxis();
        xAxis.enableGridDashedLine(2f, 5f, 0);
        xAxis.setGridColor(getResources().getColor(R.color.color_EEEEEE));
        xAxis.setAxisLineWidth(1.3f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Range and label step come from the server, so each chart type can use its own scale.
        xAxis.setAxisMinimum(babyGrowthRecordDto.getxAxisMin());
        xAxis.setAxisMaximum(babyGrowthRecordDto.getxAxisMax());
        xAxis.setGranularity(babyGrowthRecordDto.getxAxisGranularity());
        xAxis.setValueFormatter(new IAxisValueFormatter()
        {
            @Override
            public String getFormattedValue(float value, AxisBase axis)
            {
                // Truncates toward zero, so 3.9 is labelled "3".
                int val = (int) value;
                return Integer.toString(val);
            }
        });

        axisLeft.setDrawZeroLine(false);
        axisLeft.enableGridDashedLine(2f, 5f, 0);
        axisLeft.setGridColor(getResources().getColor(R.color.color_EEEEEE));
        axisLeft.setAxisLineWidth(1.3f);
        axisLeft.setAxisMinimum(babyGrowthRecordDto.getyAxisMin());
        axisLeft.setAxisMaximum(babyGrowthRecordDto.getyAxisMax());
        axisLeft.setGranularity(babyGrowthRecordDto.getyAxisGranularity());
        axisLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Appends the DTO's unit to the truncated value. For example, 72.6 with unit "cm"
                // gives "72cm".
                int val = (int) value;
                return val + babyGrowthRecordDto.getyAxisUnit();
            }
        });

        List<ILineDataSet> dataSets = new ArrayList<>();

        final ArrayList<Entry> values0 = new ArrayList<>();
        final ArrayList<Entry> values1 = new ArrayList<>();
        final ArrayList<Entry> values2 = new ArrayList<>();

        // The three lists are kept in order: upper curve, lower curve, then measurements. The
        // reuse branch below relies on this order as data-set indexes 0, 1 and 2.
        for (XYCoordinate xyCoordinate : babyGrowthRecordDto.getLineTopValueList())
        {
            values0.add(new Entry(xyCoordinate.getxVal(), xyCoordinate.getyVal()));
        }

        for (XYCoordinate xyCoordinate : babyGrowthRecordDto.getLineBottomValueList())
        {
            values1.add(new Entry(xyCoordinate.getxVal(), xyCoordinate.getyVal()));
        }

        for (XYCoordinate xyCoordinate : babyGrowthRecordDto.getLineValueList())
        {
            values2.add(new Entry(xyCoordinate.getxVal(), xyCoordinate.getyVal()));
        }

        LineDataSet lineDataSet1, lineDataSet2;

        // When the chart already holds data, sets 0 to 2 are updated in place. An empty list
        // leaves its set unchanged, and a set that isn't there is skipped.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0)
        {
            lineDataSet1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            lineDataSet2 = (LineDataSet) chart.getData().getDataSetByIndex(1);
            LineDataSet set3 = (LineDataSet) chart.getData().getDataSetByIndex(2);
            if (!values0.isEmpty())
            {
                if (lineDataSet1 != null) {
                    lineDataSet1.setValues(values0);
                }
            }
            if (!values1.isEmpty())
            {
                if (lineDataSet2 != null) {
                    lineDataSet2.setValues(values1);
                }
            }
            if (!values2.isEmpty())
            {
                if (set3 != null) {
                    set3.setValues(values2);
                }
            }
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else
        {
            // Reference curves are drawn only when both lists have points. The remark text is
            // shown only together with them.
            if (!values0.isEmpty() && !values1.isEmpty())
            {
                // upper and lower reference curves
                lineDataSet1 = new LineDataSet(values0, "");
                lineDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
                lineDataSet1.setColor(color1);
                lineDataSet1.setDrawCircles(false);
                lineDataSet1.setLineWidth(1.3f);
                lineDataSet1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                dataSets.add(lineDataSet1);

                lineDataSet2 = new LineDataSet(values1, "");
                lineDataSet2.setAxisDependency(YAxis.AxisDependency.LEFT);
                lineDataSet2.setColor(color2);
                lineDataSet2.setDrawCircles(false);
                lineDataSet2.setLineWidth(1.3f);
                lineDataSet2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                dataSets.add(lineDataSet2);

                tvChartRemark.setVisibility(View.VISIBLE);
            }else
            {
                // Both are nulled so the renderer call below gets values on every path when the
                // curves are missing.
                lineDataSet1 = null;
                lineDataSet2 = null;
            }

            // The measured line gets solid point circles and a thicker stroke so it stands out
            // from the reference curves. It is added last, after them.
            if (!values2.isEmpty()) {
                LineDataSet set3 = new LineDataSet(values2, "");
                set3.setAxisDependency(YAxis.AxisDependency.LEFT);
                set3.setColor(color3);
                set3.setDrawCircles(true);
                set3.setDrawCircleHole(false);
                set3.setCircleColor(color3);
                set3.setLineWidth(2f);
                dataSets.add(set3);
            }
        }
        // Hands the two reference sets, possibly null, and fillColor to MyLineLegendRenderer. This
        // replaces the chart's renderer on every build.
        chart.setRenderer(new MyLineLegendRenderer(chart, chart.getAnimator(), chart.getViewPortHandler(), lineDataSet1, lineDataSet2, fillColor));

        // Value labels are off, so only the curves and points are drawn. The placeholder text and
        // colour cover the empty case.
        LineData lineData = new LineData(dataSets);
        lineData.setDrawValues(false);
        chart.setNoDataText("无数据");
        chart.setNoDataTextColor(getResources().getColor(R.color.gray));
        chart.setData(lineData);
        // Forces a redraw with the new data and renderer.
        chart.invalidate();
    }

    @Override
    public int getLayoutResource()
    {
        return R.layout.frag_growth_record_chart;
    }
}
