/*
 * Three play modes, each tied to a fixed int that value() exposes for storage and valueOf(int)
 * maps back, so SINGLE gives 2 and 2 gives SINGLE.
 */
package com.selvoro.tlq.ui.raisebaby.audio.enums;

/**
 * 播放模式：列表循环、随机播放、单曲循环。value 是保存在偏好设置里的整数。
 */
public enum PlayModeEnum {
    LOOP(0),
    SHUFFLE(1),
    SINGLE(2);

    private int value;

    PlayModeEnum(int value) {
        this.value = value;
    }

    /**
     * 由保存的整数取播放模式，不认识的值按列表循环处理
     */
    public static PlayModeEnum valueOf(int value) {
        // Any other number, such as 7 or -1, falls through to LOOP, so a bad stored value never
        // throws.
        switch (value) {
            case 1:
                return SHUFFLE;
            case 2:
                return SINGLE;
            case 0:
            default:
                return LOOP;
        }
    }

    public int value() {
        return value;
    }
}
