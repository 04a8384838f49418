/*
 * Fills @Bind fields by reflection. It walks from the target's class up through its superclasses,
 * looks up each annotated field's id under the root view and assigns the view it finds. Missing
 * views, access failures and type mismatches are logged, and that field is skipped.
 */
package com.selvoro.tlq.lib.bind;

import android.app.Activity;
import android.view.View;

import com.socks.library.KLog;

import java.lang.reflect.Field;

/**
 * 通过反射为带 @Bind 注解的字段查找并赋值 View（包括父类中声明的字段）
 */
public class ViewBinder {

    /**
     * 绑定 Activity 中的字段，在 Activity 的内容视图中查找
     *
     * @param activity
     */
    public static void bind(Activity activity) {
        // Searching from the decor view finds views anywhere in the activity's window.
        bind(activity, activity.getWindow().getDecorView());
    }

    /**
     * 绑定 target 中的字段，在 root 中查找
     *
     * @param target 声明 @Bind 字段的对象
     * @param root   查找视图的根
     */
    public static void bind(Object target, View root) {
        if (target == null || root == null) {
            return;
        }
        Class<?> clazz = target.getClass();
        while (clazz != null && clazz != Object.class) {
            String name = clazz.getName();
            // The walk stops at the first class in these packages, so @Bind fields in any class
            // above it are not bound.
            if (name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")) {
                break;
            }
            for (Field field : clazz.getDeclaredFields()) {
                Bind bind = field.getAnnotation(Bind.class);
                if (bind == null) {
                    continue;
                }
                View view = root.findViewById(bind.value());
                if (view == null) {
                    KLog.d("ViewBinder", "未找到视图: " + field.getName());
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // field.set throws IllegalArgumentException when the found view's type does
                    // not fit the field's type; that case is logged below.
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    KLog.d("ViewBinder", "绑定失败: " + field.getName());
                } catch (IllegalArgumentException e) {
                    KLog.d("ViewBinder", "视图类型不符: " + field.getName());
                }
            }
            clazz = clazz.getSuperclass();
        }
    }
}
