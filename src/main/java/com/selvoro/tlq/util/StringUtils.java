/*
 * Validates and formats user-entered text: a password check, two ways to show an 11-digit phone
 * number, and an input filter that strips special characters as they are typed. Both patterns are
 * compiled once and shared by all calls.
 */
package com.selvoro.tlq.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    // 登录密码：6-18 位字母或数字
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[A-Za-z0-9]{6,18}$");

    // 昵称等输入中不允许的特殊字符
    private static final Pattern SPECIAL_CHARACTER_PATTERN =
            Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\\\\\"\\-_\\s]");

    /**
     * 密码格式是否正确：6-18 位字母或数字
     */
    public static boolean isPsValidate(String psw) {
        // null is rejected before matching; matches() needs the whole string to fit, so "abc12" (5
        // characters) and "abc 123" both fail.
        return psw != null && PASSWORD_PATTERN.matcher(psw).matches();
    }

    /**
     * 隐藏手机号中间四位，如 138****5678；号码不足 11 位时原样返回，为空时返回空串
     */
    public static String getMobileNoWithMask(String mobileNo) {
        if (TextUtils.isEmpty(mobileNo)) {
            return "";
        }
        if (mobileNo.length() < 11) {
            return mobileNo;
        }
        // Keeps the first three characters and everything from index 7; e.g. 13812345678 becomes
        // 138****5678, and a longer input keeps all its extra trailing characters.
        return mobileNo.substring(0, 3) + "****" + mobileNo.substring(7);
    }

    /**
     * 手机号按 3-4-4 加空格，如 138 1234 5678；号码不足 11 位时原样返回，为空时返回空串
     */
    public static String getMobileNoWithSpace(String mobileNo) {
        if (TextUtils.isEmpty(mobileNo)) {
            return "";
        }
        if (mobileNo.length() < 11) {
            return mobileNo;
        }
        // e.g. 13812345678 splits at indexes 3 and 7 into 138 1234 5678.
        return mobileNo.substring(0, 3) + " " + mobileNo.substring(3, 7) + " " + mobileNo.substring(7);
    }

    /**
     * 禁止在输入框中输入特殊字符（保留输入框原有的其它过滤器，如长度限制）
     */
    public static void disableEditTextInputSpecialCharacter(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only the inserted slice start..end is checked; text already in the box (dest) is
                // left alone.
                String input = source.subSequence(start, end).toString();
                String filtered = SPECIAL_CHARACTER_PATTERN.matcher(input).replaceAll("");
                // Returning null tells the framework to accept the input unchanged; otherwise the
                // stripped text replaces it, e.g. typing "a b!" inserts "ab".
                if (filtered.length() == input.length()) {
                    return null;
                }
                return filtered;
            }
        };
        // Appends to the existing filters instead of replacing them, so a length limit set earlier
        // keeps working; each call adds another copy.
        InputFilter[] oldFilters = editText.getFilters();
        InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];
        System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
        newFilters[oldFilters.length] = filter;
        editText.setFilters(newFilters);
    }
}
