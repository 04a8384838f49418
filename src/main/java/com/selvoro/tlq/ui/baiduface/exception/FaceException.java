/*
 * Carries the failure message that FaceOnlineVerifyActivity shows to the user.
 */
package com.selvoro.tlq.ui.baiduface.exception;

/**
 * 人脸识别失败的原因
 */
public class FaceException extends Exception {

    public FaceException(String message) {
        super(message);
    }
}
