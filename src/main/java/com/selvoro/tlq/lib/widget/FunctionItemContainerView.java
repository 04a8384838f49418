/*
 * Fills a self-sizing grid of function entries, each an icon with a label, from a FunctionItemInf
 * list. Every initData overload ends in the four-argument one. That method sets the column count,
 * builds an AdapterUtil adapter that binds the name, the drawable and an optional circle colour,
 * and installs either the caller's click listener or one that starts the activity named by the
 * item. The layout id is read when the adapter is built, so setLayoutId only takes effect for
 * later initData calls.
 */
package com.selvoro.tlq.lib.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.FunctionItemInf;
import com.selvoro.tlq.util.AdapterUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 功能入口宫格：每项为图标加名称（布局默认 R.layout.item_menu_grid，可用 setLayoutId 换成
 * 含 menu_grid_img / menu_grid_text 的其他布局）。图标取名为 functionItemImgName 的 drawable，
 * 圆形图标以 functionItemBgColor 为底色。未传点击监听时，点击打开 functionItemClassName
 * 指定的页面（类名相对应用包名，以 "." 开头）。
 */
public class FunctionItemContainerView extends ExpandGridView {

    private static final int DEFAULT_COLUMN_COUNT = 4;

    private int layoutId = R.layout.item_menu_grid;

    public FunctionItemContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A transparent selector removes the default press highlight.
        setSelector(R.color.TRANSPRENT);
    }

    /**
     * 设置每一项的布局，需在 initData 之前调用
     */
    public void setLayoutId(int layoutRes) {
        this.layoutId = layoutRes;
    }

    public void initData(List<FunctionItemInf> functionItems) {
        initData(functionItems, DEFAULT_COLUMN_COUNT, true, null);
    }

    public void initData(List<FunctionItemInf> functionItems, AdapterView.OnItemClickListener onItemClickListener) {
        initData(functionItems, DEFAULT_COLUMN_COUNT, true, onItemClickListener);
    }

    public void initData(List<FunctionItemInf> functionItems, int columnCount, AdapterView.OnItemClickListener onItemClickListener) {
        initData(functionItems, columnCount, true, onItemClickListener);
    }

    /**
     * @param columnCount 列数；项数少于列数时按项数分列，一行排满
     * @param showBgColor 是否给圆形图标涂上 functionItemBgColor 底色（不带圆形底的布局传 false）
     */
    public void initData(final List<FunctionItemInf> functionItems, int columnCount, final boolean showBgColor,
                         AdapterView.OnItemClickListener onItemClickListener) {
        // A null list counts as zero items.
        int size = functionItems == null ? 0 : functionItems.size();
        // Fewer items than columns shrinks the column count so a single row is filled. For
        // example, 3 items with 4 columns give 3 columns. Zero items give 1 column, because the
        // grid needs at least one.
        setNumColumns(Math.max(1, size < columnCount ? size : columnCount));
        BaseAdapter baseAdapter = AdapterUtil.base(getContext(), functionItems, layoutId, new AdapterUtil.CallBack<FunctionItemInf>() {
            @Override
            public View getView(int position, View convertView, AdapterUtil.ViewHolder holder, FunctionItemInf functionItem) {
                // A custom layout may lack either view or may use a plain ImageView, hence the
                // null and type checks below.
                ImageView imageView = holder.view(convertView, R.id.menu_grid_img);
                TextView textView = holder.view(convertView, R.id.menu_grid_text);
                if (imageView instanceof CircleImageView) {
                    CircleImageView circleImageView = (CircleImageView) imageView;
                    // Border and fill get the same colour, so the circle reads as a solid disk.
                    // Without a colour, the border width is set to zero.
                    if (showBgColor && !TextUtils.isEmpty(functionItem.getFunctionItemBgColor())) {
                        // Six hex digits without '#', made fully opaque.
                        int bgColor = Color.parseColor("#ff" + functionItem.getFunctionItemBgColor());
                        circleImageView.setBorderColor(bgColor);
                        circleImageView.setFillColor(bgColor);
                    } else {
                        circleImageView.setBorderWidth(0);
                    }
                }
                if (textView != null) {
                    textView.setText(functionItem.getFunctionItemName());
                }
                if (imageView != null && !TextUtils.isEmpty(functionItem.getFunctionItemImgName())) {
                    // The drawable is looked up by name at run time. getIdentifier returns 0 for
                    // an unknown name, and the image view is then left as it is.
                    int resId = getResources().getIdentifier(functionItem.getFunctionItemImgName(), "drawable", getContext().getPackageName());
                    if (resId != 0) {
                        imageView.setImageResource(resId);
                    }
                }
                return convertView;
            }
        });
        if (onItemClickListener != null) {
            setOnItemClickListener(onItemClickListener);
        } else {
            setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The name is appended to the package name unchanged, so it must start with
                    // "." to form a full class name. An empty name makes the click do nothing.
                    String className = functionItems.get(position).getFunctionItemClassName();
                    if (TextUtils.isEmpty(className)) {
                        return;
                    }
                    try {
                        getContext().startActivity(new Intent(getContext(), Class.forName(getContext().getPackageName() + className)));
                    } catch (ClassNotFoundException e) {
                        // A class that cannot be found is only logged.
                        e.printStackTrace();
                    }
                }
            });
        }
        // The adapter is attached after the column count and listener are in place.
        setAdapter(baseAdapter);
    }
}
