/*
 * Every page view is kept in one list, which start() rebuilds and the adapter reuses, detaching a
 * page from any old parent before adding it. The autoplay Runnable reposts itself on the main
 * looper and wraps from the last page back to the first. Both start() and detaching from the
 * window remove it first, so a restart does not stack a second chain. The n/total label is hidden
 * when there are fewer than two pages.
 */
package com.zk.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zk.banner.listener.OnBannerListener;
import com.zk.banner.loader.ImageLoader;
import com.zk.banner.loader.VideoLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the zk Banner (a private banner with video pages, not published): a ViewPager
 * over the urls given to setImages. A url whose entry in setVideoThumbs is not empty is a video:
 * its page comes from the VideoLoader (with that thumbnail as cover); the others are pictures
 * loaded by the ImageLoader. Tapping a page calls OnBannerListener.OnBannerClick(index); a
 * "n/total" label shows the page; with isAutoPlay(true) (the default) the pages turn every
 * 3 seconds. start() builds the pages from the settings.
 */
public class Banner extends FrameLayout {

    private static final int DELAY_TIME = 3000;

    private final ViewPager viewPager;
    private final TextView indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> pages = new ArrayList<View>();

    private List<String> imageUrls = new ArrayList<String>();
    private List<String> videoThumbs = new ArrayList<String>();
    private ImageLoader imageLoader;
    private VideoLoader videoLoader;
    private OnBannerListener bannerListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean isAutoPlay = true;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (isAutoPlay && pages.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
                handler.postDelayed(this, DELAY_TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setBackgroundColor(0x66000000);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        indicator.setPadding(padding * 2, padding / 2, padding * 2, padding / 2);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        lp.setMargins(padding, padding, padding, padding);
        addView(indicator, lp);
        indicator.setVisibility(View.GONE);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public Banner setImages(List<String> imageUrls) {
        this.imageUrls = imageUrls == null ? new ArrayList<String>() : imageUrls;
        return this;
    }

    public Banner setVideoThumbs(List<String> videoThumbs) {
        this.videoThumbs = videoThumbs == null ? new ArrayList<String>() : videoThumbs;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setVideoLoader(VideoLoader videoLoader) {
        this.videoLoader = videoLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.bannerListener = listener;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = listener;
        if (listener != null) {
            viewPager.addOnPageChangeListener(listener);
        }
        return this;
    }

    public Banner start() {
        handler.removeCallbacks(autoPlayTask);
        pages.clear();
        Context context = getContext();
        for (int i = 0; i < imageUrls.size(); i++) {
            final int position = i;
            String url = imageUrls.get(i);
            String thumb = i < videoThumbs.size() ? videoThumbs.get(i) : null;
            View page;
            if (!TextUtils.isEmpty(thumb) && videoLoader != null) {
                page = videoLoader.createView(context);
                videoLoader.displayView(context, url, thumb, page);
            } else {
                ImageView imageView = imageLoader != null ? imageLoader.createImageView(context) : new ImageView(context);
                if (imageLoader != null) {
                    imageLoader.displayImage(context, url, imageView);
                }
                page = imageView;
            }
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerListener != null) {
                        bannerListener.OnBannerClick(position);
                    }
                }
            });
            pages.add(page);
        }
        viewPager.setAdapter(new BannerPagerAdapter());
        showIndicator(0);
        if (isAutoPlay && pages.size() > 1) {
            handler.postDelayed(autoPlayTask, DELAY_TIME);
        }
        return this;
    }

    private void showIndicator(int position) {
        indicator.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
        indicator.setText((position + 1) + "/" + pages.size());
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            if (page.getParent() instanceof ViewGroup) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
