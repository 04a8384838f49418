/*
 * A header view inflated from view_title_bar, with a left part, a centred title, a right part and
 * a second right icon. Setters that change the mode, the left or right text, or an icon store
 * state in fields and then call refresh, which recomputes every part's visibility from the mode
 * and from whether that part has content. setTitle, the colour setter and the listener setters
 * skip refresh because they never change visibility. Taps on the left container, the right
 * container and the second right icon go to optional listeners and do nothing when none is set.
 * Height is forced to title_bar_height unless the parent gives an exact height.
 */
package com.selvoro.tlq.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvoro.tlq.R;

/**
 * 页面顶部标题栏：左侧（返回箭头或文字）、居中标题、右侧（文字或图标）以及第二个右侧图标。
 * <p>
 * 显示模式（setTitleBarMode）：
 * <ul>
 * <li>未设置：左侧 + 标题 + 右侧（右侧只在设置了文字或图标时出现）</li>
 * <li>17：左侧 + 标题，不显示右侧</li>
 * <li>18：标题 + 右侧，不显示左侧（首页等底部菜单页面）</li>
 * <li>19：左侧 + 标题 + 右侧</li>
 * <li>20：只显示标题（必须完成的步骤，不能返回）</li>
 * <li>22：左侧 + 标题 + 右侧 + 第二个右侧图标</li>
 * </ul>
 * 默认左侧为返回箭头，右侧为空。
 */
public class TitleBar extends RelativeLayout {

    private static final int MODE_LEFT_TITLE = 17;
    private static final int MODE_TITLE_RIGHT = 18;
    private static final int MODE_LEFT_TITLE_RIGHT = 19;
    private static final int MODE_TITLE_ONLY = 20;
    private static final int MODE_LEFT_TITLE_RIGHT_RIGHT2 = 22;

    private LinearLayout llLeft;
    private ImageView ivLeft;
    private TextView tvLeft;
    private TextView tvTitle;
    private LinearLayout llRight;
    private TextView tvRight;
    private ImageView ivRight;
    private ImageView ivRight2;

    /**
     * 0 matches none of the mode constants, so refresh treats it like an unlisted mode and shows
     * every part that has content.
     */
    private int titleBarMode = 0;
    /**
     * The left side starts as the back arrow, shown; the right icons start as 0, meaning no icon
     * until one is set.
     */
    private int leftIconRes = R.drawable.ic_title_bar_back;
    private boolean showLeftIcon = true;
    private int rightIconRes = 0;
    /**
     * Although this flag starts true, rightIconRes of 0 keeps the right icon hidden until
     * setRightIcon gives a non-zero resource.
     */
    private boolean showRightIcon = true;
    private int right2IconRes = 0;

    private OnLeftClickListener onLeftClickListener;
    private OnRightClickListener onRightClickListener;
    private OnRightClickListener onRightClickListener2;

    /**
     * Only plain click listeners are attached in this class, so implementations here always get
     * isLongClick false, and the returned boolean is discarded.
     */
    public interface OnLeftClickListener {
        boolean onLeftClick(View v, boolean isLongClick);
    }

    public interface OnRightClickListener {
        boolean onRightClick(View v, boolean isLongClick);
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot true puts the inflated children directly under this RelativeLayout, which
        // is why the findViewById calls below find them on this view.
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.title_bar_height));
        // A background given in XML is applied by the superclass constructor first, so white is
        // only the fallback when none was set.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.white));
        }

        llLeft = (LinearLayout) findViewById(R.id.title_bar_left);
        ivLeft = (ImageView) findViewById(R.id.title_bar_left_icon);
        tvLeft = (TextView) findViewById(R.id.title_bar_left_text);
        tvTitle = (TextView) findViewById(R.id.title_bar_title);
        llRight = (LinearLayout) findViewById(R.id.title_bar_right);
        tvRight = (TextView) findViewById(R.id.title_bar_right_text);
        ivRight = (ImageView) findViewById(R.id.title_bar_right_icon);
        ivRight2 = (ImageView) findViewById(R.id.title_bar_right2);

        llLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLeftClickListener != null) {
                    onLeftClickListener.onLeftClick(v, false);
                }
            }
        });
        // The listener is on the whole right container, so taps on either the right text or the
        // right icon reach onRightClickListener.
        llRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightClickListener != null) {
                    onRightClickListener.onRightClick(v, false);
                }
            }
        });
        ivRight2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightClickListener2 != null) {
                    onRightClickListener2.onRightClick(v, false);
                }
            }
        });

        // Applies the initial state once: the back arrow shows, and the right side stays hidden
        // unless the layout itself supplies right text.
        refresh();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content 时使用标题栏的固定高度
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Example: a wrap_content (AT_MOST or UNSPECIFIED) height becomes EXACTLY
            // title_bar_height; a match_parent or fixed height under an exact parent passes
            // through unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    getResources().getDimensionPixelSize(R.dimen.title_bar_height), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 按当前模式和内容刷新各部分的显示
     */
    private void refresh() {
        // Worked cases: mode 18 gives left false, right true, right2 false; mode 19 hides only the
        // second right icon; mode 22, 0 or any unlisted value gives all three true; mode 20 gives
        // all false.
        boolean modeShowsLeft = titleBarMode != MODE_TITLE_RIGHT && titleBarMode != MODE_TITLE_ONLY;
        boolean modeShowsRight = titleBarMode != MODE_LEFT_TITLE && titleBarMode != MODE_TITLE_ONLY;
        boolean modeShowsRight2 = titleBarMode != MODE_LEFT_TITLE && titleBarMode != MODE_TITLE_ONLY
                && titleBarMode != MODE_TITLE_RIGHT && titleBarMode != MODE_LEFT_TITLE_RIGHT;

        // 左侧
        boolean leftIconVisible = showLeftIcon && leftIconRes != 0;
        if (leftIconVisible) {
            ivLeft.setImageResource(leftIconRes);
        }
        ivLeft.setVisibility(leftIconVisible ? View.VISIBLE : View.GONE);
        boolean leftTextVisible = !TextUtils.isEmpty(tvLeft.getText());
        tvLeft.setVisibility(leftTextVisible ? View.VISIBLE : View.GONE);
        // The container becomes GONE when the mode excludes it or when it has neither icon nor
        // text, so an empty side takes no space beside the title.
        llLeft.setVisibility(modeShowsLeft && (leftIconVisible || leftTextVisible) ? View.VISIBLE : View.GONE);

        // 右侧
        boolean rightIconVisible = showRightIcon && rightIconRes != 0;
        if (rightIconVisible) {
            ivRight.setImageResource(rightIconRes);
        }
        ivRight.setVisibility(rightIconVisible ? View.VISIBLE : View.GONE);
        // Visibility follows the current text, so setRightText with null or "" hides the text and,
        // if there is no icon, the whole right side.
        boolean rightTextVisible = !TextUtils.isEmpty(tvRight.getText());
        tvRight.setVisibility(rightTextVisible ? View.VISIBLE : View.GONE);
        llRight.setVisibility(modeShowsRight && (rightIconVisible || rightTextVisible) ? View.VISIBLE : View.GONE);

        // 第二个右侧图标
        if (right2IconRes != 0) {
            ivRight2.setImageResource(right2IconRes);
        }
        ivRight2.setVisibility(modeShowsRight2 && right2IconRes != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Any integer is accepted; values other than 17, 18, 19, 20 and 22 behave like the unset mode.
     */
    public void setTitleBarMode(int mode) {
        this.titleBarMode = mode;
        refresh();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public TextView getTitleView() {
        return tvTitle;
    }

    /**
     * 标题右侧的小图标（如下拉箭头），0 表示去掉
     */
    public void setTitleIconRight(int resId) {
        // Passing 0 removes the drawable, since 0 means no drawable for this call.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setTitleOnClickeListner(View.OnClickListener listener) {
        tvTitle.setOnClickListener(listener);
    }

    public void setLeftText(String text) {
        tvLeft.setText(text);
        refresh();
    }

    /**
     * 左侧图标，0 表示不显示图标
     */
    public void setLeftIcon(int resId) {
        // setLeftIcon(0) also turns showLeftIcon off, and a later setShowLeftIcon(true) still
        // shows nothing because leftIconRes stays 0.
        this.leftIconRes = resId;
        this.showLeftIcon = resId != 0;
        refresh();
    }

    /**
     * Hides or shows the icon without forgetting its resource, for example to keep left text while
     * dropping the back arrow.
     */
    public void setShowLeftIcon(boolean show) {
        this.showLeftIcon = show;
        refresh();
    }

    public void setRightText(String text) {
        tvRight.setText(text);
        refresh();
    }

    public void setRightTextColor(int color) {
        tvRight.setTextColor(color);
    }

    /**
     * 右侧图标，0 表示不显示图标
     */
    public void setRightIcon(int resId) {
        this.rightIconRes = resId;
        this.showRightIcon = resId != 0;
        refresh();
    }

    public void setShowRightIcon(boolean show) {
        this.showRightIcon = show;
        refresh();
    }

    /**
     * A value of 0 hides the second right icon; there is no separate visibility toggle.
     */
    public void setRight2Icon(int resId) {
        this.right2IconRes = resId;
        refresh();
    }

    /**
     * The listener is stored without a null check; null makes left taps do nothing.
     */
    public void setOnLeftClickListener(OnLeftClickListener listener) {
        this.onLeftClickListener = listener;
    }

    /**
     * 右侧（文字或图标）点击监听，传 null 则点击无反应
     */
    public void setOnRightClickListener(OnRightClickListener listener) {
        this.onRightClickListener = listener;
    }

    /**
     * This listener receives taps only from the second right icon, independent of the right
     * container's listener.
     */
    public void setOnRightClickListener2(OnRightClickListener listener) {
        this.onRightClickListener2 = listener;
    }
}
