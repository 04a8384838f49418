/*
 * Holds the scan screen's settings; being Serializable lets CaptureActivity read it back from the
 * "zxingConfig" intent extra. A fresh instance beeps, vibrates, reads bar codes as well as QR
 * codes and draws a frame 60 percent of the preview's shorter side.
 */
package com.selvoro.tlq.lib.zxinglibrary.bean;

import com.selvoro.tlq.R;

import java.io.Serializable;

/**
 * 扫码页面的设置，以 "zxingConfig" 传给 CaptureActivity。颜色为颜色资源 id。
 */
public class ZxingConfig implements Serializable {

    /** 识别成功后是否响一声 */
    private boolean playBeep = true;
    /** 识别成功后是否振动 */
    private boolean shake = true;
    /** 是否同时识别条形码（否则只识别二维码） */
    private boolean decodeBarCode = true;
    /** 扫描框四角的颜色 */
    private int reactColor = R.color.colorAccent;
    /** 扫描框边线的颜色 */
    private int frameLineColor = R.color.white;
    /** 扫描线的颜色 */
    private int scanLineColor = R.color.colorAccent;
    /** 扫描框是否占满预览区 */
    private boolean fullScreenScan = false;

    public boolean isPlayBeep() {
        return playBeep;
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public boolean isShake() {
        return shake;
    }

    public void setShake(boolean shake) {
        this.shake = shake;
    }

    public boolean isDecodeBarCode() {
        return decodeBarCode;
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
        this.decodeBarCode = decodeBarCode;
    }

    /**
     * Returns a colour resource id, not an ARGB value; ScanFrameView resolves it with
     * ContextCompat.getColor, so any value set must name an existing colour resource.
     */
    public int getReactColor() {
        return reactColor;
    }

    public void setReactColor(int reactColor) {
        this.reactColor = reactColor;
    }

    public int getFrameLineColor() {
        return frameLineColor;
    }

    public void setFrameLineColor(int frameLineColor) {
        this.frameLineColor = frameLineColor;
    }

    public int getScanLineColor() {
        return scanLineColor;
    }

    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
    }

    public boolean isFullScreenScan() {
        return fullScreenScan;
    }

    /**
     * When true, the frame spans the preview's shorter side minus 16 dp instead of 60 percent of
     * it.
     */
    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }
}
