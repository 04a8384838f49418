/*
 * Draws a timeline beside a vertical list as a RecyclerView decoration. getItemOffsets reserves
 * left space for each row that shows it, and onDraw walks the visible children and draws each
 * row's line segment and marker before the rows themselves are drawn. Both passes ask isShown,
 * which consults the optional TimeLineAdapter, so the adapter must give the same answers to both
 * for offsets and drawing to match. The setters hold sizes in dp, px converts them on each pass,
 * and marker drawables are loaded lazily and cached by resource id.
 */
package com.selvoro.tlq.lib.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 时间轴：在列表左侧画一条竖线，每一项在距顶部 topDistance 处画一个节点。
 * 列表项整体右移 2 × leftDistance，竖线在 leftDistance 处。
 * 节点类型由 TimeLineAdapter.getTimeLineType 给出：0 普通，1 起点（线从节点向下），
 * 2 终点（线到节点为止），6 特别标记，7 起点且特别标记；isShowDivider 为 false 的项不画时间轴、不右移。
 * 节点用对应的 drawable 画成直径 2 × markerRadius 的圆；未设置 drawable 时用 markerColor 画实心圆。
 * 长度单位均为 dp。
 */
public class TimeLineDecoration extends RecyclerView.ItemDecoration {

    /**
     * Type codes returned by getTimeLineType; any other value is drawn like TYPE_NORMAL, with a
     * full-height line and the normal marker.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_BEGIN = 1;
    private static final int TYPE_END = 2;
    private static final int TYPE_CUSTOM = 6;
    private static final int TYPE_BEGIN_CUSTOM = 7;

    /**
     * 每一项是否画时间轴、画哪种节点
     */
    public abstract static class TimeLineAdapter {
        public abstract boolean isShowDivider(int position);

        public abstract int getTimeLineType(int position);
    }

    private final Context context;
    private final float density;
    /**
     * Both paints start as the same light grey; setLineColor and setMarkerColor take color
     * resource ids, not color values.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One Drawable per resource id is reused for every row of that type, which works because its
     * bounds are reset just before each draw.
     */
    private final SparseArray<Drawable> markerCache = new SparseArray<>();

    private int lineWidth = 1;
    private int leftDistance = 16;
    private int topDistance = 16;
    private int markerRadius = 4;
    /**
     * 0 means no drawable was set for that type, which is then drawn as a filled circle in
     * markerPaint.
     */
    private int beginMarker;
    private int endMarker;
    private int customMarker;
    private int normalMarker;
    private int beginCustomMarker;
    /**
     * With no callback set, every row is shown and drawn as TYPE_NORMAL.
     */
    private TimeLineAdapter callback;

    public TimeLineDecoration(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(0xFFC6C6C6);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setColor(0xFFC6C6C6);
    }

    public TimeLineDecoration setLineColor(int colorRes) {
        linePaint.setColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public TimeLineDecoration setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    public TimeLineDecoration setLeftDistance(int leftDistance) {
        this.leftDistance = leftDistance;
        return this;
    }

    public TimeLineDecoration setTopDistance(int topDistance) {
        this.topDistance = topDistance;
        return this;
    }

    public TimeLineDecoration setBeginMarker(int drawableRes) {
        this.beginMarker = drawableRes;
        return this;
    }

    public TimeLineDecoration setEndMarker(int drawableRes) {
        this.endMarker = drawableRes;
        return this;
    }

    public TimeLineDecoration setCustomMarker(int drawableRes) {
        this.customMarker = drawableRes;
        return this;
    }

    public TimeLineDecoration setNormalMarker(int drawableRes) {
        this.normalMarker = drawableRes;
        return this;
    }

    public TimeLineDecoration setBeginCustomMarker(int drawableRes) {
        this.beginCustomMarker = drawableRes;
        return this;
    }

    public TimeLineDecoration setMarkerRadius(int markerRadius) {
        this.markerRadius = markerRadius;
        return this;
    }

    public TimeLineDecoration setMarkerColor(int colorRes) {
        markerPaint.setColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public TimeLineDecoration setCallback(TimeLineAdapter callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (isShown(position)) {
            // Example at density 2: the default leftDistance of 16 dp shifts the row right by 64
            // px; hidden rows get no offset.
            outRect.set(px(leftDistance * 2), 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The line sits leftDistance dp inside the left padding, in the middle of the 2 ×
        // leftDistance strip reserved by getItemOffsets.
        float x = parent.getPaddingLeft() + px(leftDistance);
        // The line is at least 1 px wide even for a width of 0; e.g. 1 dp at density 2 gives 2 px,
        // drawn 1 px each side of x.
        float halfLine = Math.max(1, px(lineWidth)) / 2f;
        float radius = px(markerRadius);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isShown(position)) {
                continue;
            }
            int type = callback != null ? callback.getTimeLineType(position) : TYPE_NORMAL;
            float top = child.getTop();
            float bottom = child.getBottom();
            float markerY = top + px(topDistance);

            // Begin types start the line at the marker and TYPE_END stops it there, so a begin row
            // has no line above its marker and an end row has none below.
            float lineTop = (type == TYPE_BEGIN || type == TYPE_BEGIN_CUSTOM) ? markerY : top;
            float lineBottom = type == TYPE_END ? markerY : bottom;
            // Skips empty or inverted segments, e.g. an end row with topDistance 0 has markerY
            // equal to top and draws no line.
            if (lineBottom > lineTop) {
                canvas.drawRect(x - halfLine, lineTop, x + halfLine, lineBottom, linePaint);
            }

            Drawable marker = getMarker(type);
            if (marker != null) {
                // Example: a markerRadius of 4 dp at density 2 gives a 16 × 16 px box centred on
                // (x, markerY).
                marker.setBounds((int) (x - radius), (int) (markerY - radius), (int) (x + radius), (int) (markerY + radius));
                marker.draw(canvas);
            } else {
                canvas.drawCircle(x, markerY, radius, markerPaint);
            }
        }
    }

    private boolean isShown(int position) {
        // Children being removed or animated out can report NO_POSITION; they are neither offset
        // nor drawn.
        return position != RecyclerView.NO_POSITION && (callback == null || callback.isShowDivider(position));
    }

    private Drawable getMarker(int type) {
        int res;
        switch (type) {
            case TYPE_BEGIN:
                res = beginMarker;
                break;
            case TYPE_END:
                res = endMarker;
                break;
            case TYPE_CUSTOM:
                res = customMarker;
                break;
            case TYPE_BEGIN_CUSTOM:
                res = beginCustomMarker;
                break;
            default:
                res = normalMarker;
                break;
        }
        if (res == 0) {
            return null;
        }
        Drawable drawable = markerCache.get(res);
        if (drawable == null) {
            // Loaded once per resource id and then served from markerCache on later draws.
            drawable = ContextCompat.getDrawable(context, res);
            markerCache.put(res, drawable);
        }
        return drawable;
    }

    private int px(int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, and adding 0.5 gives 5 px.
        return (int) (dp * density + 0.5f);
    }
}
