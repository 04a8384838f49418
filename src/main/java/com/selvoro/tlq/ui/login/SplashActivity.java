/*
 * Splash screen that shows a cached ad at once when there is one, then fetches app settings and
 * either goes straight to HomeActivity or runs a skippable countdown first. initViews reads the
 * cached AdInf: if one exists, it draws the ad and then requests the AppDto with imgLoaded true,
 * otherwise it requests with false. The response's ad info is cached for the next launch, and
 * setupView draws the ad if needed, parses its duration and starts the timer. The countdown
 * ending, the skip label and an unparsable duration all lead to goToMain, which adds the AppInf
 * only when the server's version code is newer. onDestroy cancels the shared countDownTimer.
 */
package com.selvoro.tlq.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selvoro.tlq.R;
import com.selvoro.tlq.lib.net.HttpManager;
import com.selvoro.tlq.lib.net.SimpleCallBack;
import com.selvoro.tlq.ui.base.YMBaseActivity;
import com.selvoro.tlq.ui.common.CommonWebViewActivity;
import com.selvoro.tlq.ui.entity.AdInf;
import com.selvoro.tlq.ui.entity.AppDto;
import com.selvoro.tlq.ui.entity.AppInf;
import com.selvoro.tlq.ui.home.HomeActivity;
import com.selvoro.tlq.util.AppUtil;
import com.selvoro.tlq.util.BitmapUtil;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 广告
 */
public class SplashActivity extends YMBaseActivity {

    private ImageView ivAd;
    private TextView tvCountDown;
    /**
     * Set only once setupView gets a valid duration; onDestroy needs it to stop a countdown that
     * is still running.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ivAd = findViewById(R.id.iv_ad);
        tvCountDown = findViewById(R.id.tv_count_down);
        AdInf adInf = CommonUtils.getAdInfFromSharedPreferences();
        if (adInf != null) {
            setupAdView(adInf);
            // With a zero delay the request is queued on the main thread and starts after
            // initViews returns, once the cached ad has been set up.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    getAppDto(true);
                }
            }, 0);
        } else {
            getAppDto(false);
        }
    }

    /**
     * A true imgLoaded means the ad view was already drawn from cache, so setupView does not draw
     * it again.
     */
    private void getAppDto(final boolean imgLoaded) {
        Map<String,String> params = new HashMap<>();
        HttpManager.getInstance().post("http://api.app-server.example/tlq-app/1_0/app/getAppDto.do", params, new SimpleCallBack<AppDto>(false,this) {
            @Override
            public void onResponse(AppDto response) {
                // The fresh ad info is saved before the view is built, so the next launch's
                // initViews shows it.
                CommonUtils.saveAdInfInSharedPreferences(response.getAdInf());
                setupView(response,imgLoaded);
            }
        });
    }

    private void setupAdView(AdInf adInf) {
        // The countdown stays hidden until the server response starts the timer.
        tvCountDown.setVisibility(View.GONE);
        String adUrl = adInf.getAdUrl();
        Bitmap bitMap = null;
        // "AD_FILE" holds the path of a saved ad image; if it is missing or does not decode, the
        // ad is loaded from the network.
        String adFile = SharedPrefUtil.get("AD_FILE", null);
        if (!TextUtils.isEmpty(adFile)) {
            bitMap = BitmapFactory.decodeFile(adFile);
        }
        if (bitMap != null) {
            ivAd.setImageBitmap(bitMap);
            String adPicUrl = adInf.getAdPicUrl();
            // The saved image is already on screen, so this download only refreshes the saved copy
            // for the next launch and does not replace what is shown.
            Glide.with(this)
                    .asBitmap()
                    .load(adPicUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            BitmapUtil.saveAdImage(SplashActivity.this,resource);
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        }
                    });
        } else {
            String adPicUrl = adInf.getAdPicUrl();
            // With nothing saved, the ad appears only after the download finishes, and the image
            // is then saved for later launches.
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(adPicUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            ivAd.setImageBitmap(resource);
                            BitmapUtil.saveAdImage(SplashActivity.this,resource);
                        }
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        }
                    });
        }
        // The ad is clickable only if it has a link; clicking opens the web view instead of home,
        // and finish leads to onDestroy, which stops the timer before it can open home.
        if (!TextUtils.isEmpty(adUrl)) {
            ivAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(SplashActivity.this, CommonWebViewActivity.class).putExtra("url", adUrl).putExtra("from","SPLASH"));
                    finish();
                }
            });
        }
    }

    private void setupView(AppDto appDto, final boolean imgLoaded) {
        AdInf adInf = appDto.getAdInf();
        // With no ad in the response the app goes home at once, even if a cached ad was already
        // shown.
        if (adInf == null) {
            goToMain(appDto.getAppInf());
            return;
        }
        if (!imgLoaded) {
            setupAdView(adInf);
        }
        tvCountDown.setVisibility(View.VISIBLE);
        // The duration is a string of whole seconds, and null or non-numeric text throws
        // NumberFormatException, which skips the ad.
        String adDuration = adInf.getAdDuration();
        int duration;
        try {
            duration = Integer.parseInt(adDuration);
        } catch (NumberFormatException e) {
            goToMain(appDto.getAppInf());
            return;
        }
        tvCountDown.setText("跳过" + adDuration);
        // For "5" this runs 5000 ms with 1000 ms ticks; each tick truncates, so a tick at 4999 ms
        // left shows 4.
        countDownTimer = new CountDownTimer(duration * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                tvCountDown.setText("跳过" + millisUntilFinished / 1000);
            }
            public void onFinish() {
                goToMain(appDto.getAppInf());
            }
        };
        countDownTimer.start();
        // The timer is not cancelled here; goToMain calls finish, and onDestroy cancels it.
        tvCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMain(appDto.getAppInf());
            }
        });
    }

    private void goToMain(AppInf appInf) {
        // For example, installed code 12 and server code 13 add the appInf extra; any code of zero
        // or less, or an equal or lower server code, opens home without it.
        if (appInf != null) {
            int vercode = AppUtil.vercode();
            int newVersionCode = appInf.getAndroidVersionCode();
            if (vercode > 0 && newVersionCode > 0 && newVersionCode > vercode) {
                startActivity(new Intent(this, HomeActivity.class).putExtra("appInf",appInf));
                finish();
                return;
            }
        } 
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Cancelling stops onFinish from opening home after this screen has already closed, for
     * example after an ad click.
     */
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
