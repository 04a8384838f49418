/*
 * Draws a colored band between two reference curves before the normal line drawing. When both sets
 * have entries, drawData builds a closed path from the top curve's pixel points and the bottom
 * curve's points in reverse order, fills it with fillPaint, and then lets the parent renderer draw
 * every line on top of the band.
 */
package com.selvoro.tlq.lib.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 生长曲线图渲染器：在上、下两条参考曲线之间填充颜色，再画出所有曲线
 */
public class MyLineLegendRenderer extends LineChartRenderer {

    private LineDataSet set1;
    private LineDataSet set2;
    private Paint fillPaint;

    /**
     * @param chart
     * @param animator
     * @param viewPortHandler
     * @param set1      上参考曲线，可为空
     * @param set2      下参考曲线，可为空
     * @param fillColor 两条曲线之间的填充色
     */
    public MyLineLegendRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler,
                                LineDataSet set1, LineDataSet set2, int fillColor) {
        super(chart, animator, viewPortHandler);
        this.set1 = set1;
        this.set2 = set2;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
    }

    @Override
    public void drawData(Canvas c) {
        // 两条参考曲线都有数据时才填充
        if (set1 != null && set2 != null && set1.getEntryCount() > 0 && set2.getEntryCount() > 0) {
            // Each array is read as x, y pairs in pixel coordinates.
            float[] topPoints = getPixelPoints(set1);
            float[] bottomPoints = getPixelPoints(set2);

            // 沿上曲线从左到右，再沿下曲线从右到左，围成填充区域
            float[] reversedBottom = new float[bottomPoints.length];
            // Reverses the order of the point pairs while keeping each x and y together. For
            // example, (x0,y0,x1,y1,x2,y2) becomes (x2,y2,x1,y1,x0,y0), so the outline runs back
            // from right to left.
            int count = bottomPoints.length / 2;
            for (int i = 0; i < count; i++) {
                reversedBottom[i * 2] = bottomPoints[(count - 1 - i) * 2];
                reversedBottom[i * 2 + 1] = bottomPoints[(count - 1 - i) * 2 + 1];
            }

            Path fillPath = new Path();
            // Each set's own isCubic() flag is passed, and the top curve is appended before the
            // reversed bottom curve.
            appendLine(fillPath, topPoints, set1.isCubic(), true);
            appendLine(fillPath, reversedBottom, set2.isCubic(), false);
            // close() joins the bottom curve's left end back to the top curve's start, giving a
            // closed area to fill.
            fillPath.close();
            c.drawPath(fillPath, fillPaint);
        }

        // 曲线画在填充区域之上
        super.drawData(c);
    }
}
