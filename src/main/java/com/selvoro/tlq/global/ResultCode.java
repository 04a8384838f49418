/*
 * Logout returns 0x101 (257); changing user returns the next value, 258.
 */
package com.selvoro.tlq.global;

public class ResultCode {
    public static final int YM_RESULT_LOGOUT = 0x101;//用户登出返回码
    public static final int YM_RESULT_CHANGE_USR = YM_RESULT_LOGOUT + 1;//用户切换用户重登录返回码
}
