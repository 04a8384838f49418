package com.github.yoojia.inputs;

import java.util.regex.Pattern;

/**
 * Stand-in for NextInputs' StaticScheme: the ready-made checks the app uses.
 */
public final class StaticScheme {

    private static final Pattern CHINESE_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private StaticScheme() {
    }

    /** a mainland China mobile number: 11 digits, 1 then 3-9 */
    public static Scheme ChineseMobile() {
        return new Scheme("请输入有效的手机号码") {
            @Override
            public boolean test(String value) {
                return value != null && CHINESE_MOBILE.matcher(value.trim()).matches();
            }
        };
    }
}
