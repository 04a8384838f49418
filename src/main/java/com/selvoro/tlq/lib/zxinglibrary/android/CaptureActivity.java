/*
 * Lets the user pick a picture through the system chooser and decodes a QR code, and optionally
 * several bar code formats, from it with ZXing. A picked picture goes from onActivityResult to
 * decodeImage, which gets a downsampled bitmap from loadBitmap, and any text found goes to
 * onDecoded. onDecoded beeps or vibrates as ZxingConfig says, returns the text under
 * "codedContent" with RESULT_OK and finishes. The preview area only holds ScanFrameView, a static
 * frame drawn in the config's colours; no camera frames are read.
 */
package com.selvoro.tlq.lib.zxinglibrary.android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.zxinglibrary.bean.ZxingConfig;
import com.selvoro.tlq.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫：识别二维码（设置允许时也识别条形码），以 RESULT_OK 返回，识别出的文字在 "codedContent"。
 * 这里没有可用的相机，预览区只显示扫描框；二维码从相册选一张图片来识别。
 */
public class CaptureActivity extends AppCompatActivity {

    /**
     * Request code for the picture chooser; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0x0CAF;
    /** Pictures are scaled down to at most this many pixels a side before decoding. */
    private static final int MAX_DECODE_SIZE = 1024;

    /**
     * Read from the "zxingConfig" extra, or defaults when absent; it sets the frame colours, the
     * decoded formats, the beep and the vibration.
     */
    private ZxingConfig config;
    /**
     * Created only in onDecoded when beeping is on, and released in onDestroy.
     */
    private ToneGenerator toneGenerator;

    @Override
    protected void onDestroy() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        config = (ZxingConfig) getIntent().getSerializableExtra("zxingConfig");
        // Falling back to defaults means later calls on config never see null.
        if (config == null) {
            config = new ZxingConfig();
        }

        FrameLayout flPreview = findViewById(R.id.fl_capture_preview);
        ScanFrameView scanFrameView = new ScanFrameView(this, config);
        // Added at index 0 so the layout's own children are drawn above the frame.
        flPreview.addView(scanFrameView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        findViewById(R.id.tv_capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_capture_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // The chooser's answer comes back in onActivityResult under
                // REQUEST_CODE_PICK_IMAGE.
                startActivityForResult(Intent.createChooser(intent, "选择二维码图片"), REQUEST_CODE_PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without a Uri ends here without any
        // message.
        if (requestCode != REQUEST_CODE_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String content = decodeImage(data.getData());
        // Null covers both an unreadable picture and a picture without a code, so both get the
        // same toast.
        if (content == null) {
            ToastUtil.showToast("未识别到二维码，请换一张图片");
            return;
        }
        onDecoded(content);
    }

    private void onDecoded(String content) {
        if (config.isPlayBeep()) {
            // Volume 80 on ToneGenerator's 0 to 100 scale, with the beep lasting 150 ms.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        // The vibration happens only when the app holds the VIBRATE permission; otherwise it is
        // skipped.
        if (config.isShake() && ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
        // The caller reads the decoded text from the "codedContent" extra.
        Intent intent = new Intent();
        intent.putExtra("codedContent", content);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 识别图片中的二维码/条形码，识别不出时返回 null
     */
    private String decodeImage(Uri uri) {
        Bitmap bitmap = loadBitmap(uri);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1024 by 768 picture needs 786432 entries, a size that the
        // downsampling in loadBitmap keeps bounded.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        // QR codes are always tried; the seven one-dimensional formats are added only when the
        // config allows bar codes.
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        if (config.isDecodeBarCode()) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.ITF);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER makes the reader spend more time searching, which costs little for one still
        // picture.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        MultiFormatReader reader = new MultiFormatReader();
        try {
            // HybridBinarizer is tried first; if it finds nothing, the same pixels go through
            // GlobalHistogramBinarizer, which thresholds the whole picture at once and can succeed
            // where the local method fails.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (NotFoundException e) {
            try {
                Result result = reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
                return result.getText();
            } catch (NotFoundException e2) {
                return null;
            }
        }
    }

    private Bitmap loadBitmap(Uri uri) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, so no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            closeQuietly(in);
            int sampleSize = 1;
            // Doubles the sample size until the longer side fits: 4000 by 3000 gives 4000, then
            // 2000, then 1000, so sampleSize is 4; a side of exactly 2048 gives 2 because 1024 is
            // not above the limit.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DECODE_SIZE) {
                sampleSize *= 2;
            }
            // Fresh options are needed because the first pass left inJustDecodeBounds set.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            // Closes whichever stream is still open, on the error paths too.
            closeQuietly(in);
        }
    }

    /**
     * Close errors are swallowed because the decoded bitmap does not depend on them.
     */
    private void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 预览区的扫描框：边线、四角和中间的扫描线，颜色取自 ZxingConfig
     */
    private static class ScanFrameView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Colours are resolved once from the config's resource ids when the view is built.
         */
        private final int frameLineColor;
        private final int reactColor;
        private final int scanLineColor;
        private final boolean fullScreenScan;

        ScanFrameView(Context context, ZxingConfig config) {
            super(context);
            frameLineColor = ContextCompat.getColor(context, config.getFrameLineColor());
            reactColor = ContextCompat.getColor(context, config.getReactColor());
            scanLineColor = ContextCompat.getColor(context, config.getScanLineColor());
            fullScreenScan = config.isFullScreenScan();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float density = getResources().getDisplayMetrics().density;
            // Example: on a 1080 by 1920 view at density 3 the frame is 648 px with left 216 and
            // top 636; full screen makes it 1032 px with left 24 and top 444.
            float size = fullScreenScan ? Math.min(getWidth(), getHeight()) - 16 * density
                    : Math.min(getWidth(), getHeight()) * 0.6f;
            float left = (getWidth() - size) / 2f;
            float top = (getHeight() - size) / 2f;
            float right = left + size;
            float bottom = top + size;

            paint.setStyle(Paint.Style.STROKE);
            // The outline is 1 dp wide.
            paint.setStrokeWidth(density);
            paint.setColor(frameLineColor);
            canvas.drawRect(left, top, right, bottom, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(reactColor);
            // Each corner is an L made of two filled bars, 16 dp long and 4 dp thick, drawn over
            // the outline.
            float corner = 16 * density;
            float thick = 4 * density;
            canvas.drawRect(left, top, left + corner, top + thick, paint);
            canvas.drawRect(left, top, left + thick, top + corner, paint);
            canvas.drawRect(right - corner, top, right, top + thick, paint);
            canvas.drawRect(right - thick, top, right, top + corner, paint);
            canvas.drawRect(left, bottom - thick, left + corner, bottom, paint);
            canvas.drawRect(left, bottom - corner, left + thick, bottom, paint);
            canvas.drawRect(right - corner, bottom - thick, right, bottom, paint);
            canvas.drawRect(right - thick, bottom - corner, right, bottom, paint);

            paint.setColor(scanLineColor);
            // The scan line is 2 dp tall, centred vertically and inset by the corner thickness on
            // both sides; it is drawn in place and does not move.
            float middle = (top + bottom) / 2f;
            canvas.drawRect(left + thick, middle - density, right - thick, middle + density, paint);
        }
    }
}
