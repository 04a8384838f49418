/*
 * Eight-digit string response codes with leading zeros kept, compared as text; RSPCOD_SUCCESS
 * marks success and the rest mark account, invitation-sending and missing-resource failures.
 */
package com.selvoro.tlq.global;

public class ErrorCode {
	public static final String RSPCOD_SUCCESS = "01000000";//返回码-成功

	//用户账户ERRORCODE
    public final static String USR_NOT_EXIST= "01110004";//用户不存在
    public static final String USR_ALR_EXIST = "01110003";//用户已存在

	// 发邀请帖时，返回码
	public static final String CAMPUS_BABY_NO_UNIT = "01020001";//宝贝没有所属的部落
	public static final String CAMPUS_UNIT_NO_DEVICE = "01020002";//部落没有所属的设备
	public static final String	DEVICE_NOT_IN_OPEN_TIME = "01020005";//设备不在开放时间
	public static final String USR_AUTH_NOT_VIP = "01020003";//用户无vip
	public static final String USR_AUTH_VIP_EXPIRED = "01020004";//用户vip已过期

	public static final String PUB_NOT_FOUND = "01140006";//公共资源不存在


}
