package com.selvoro.tlq.baby;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.usercenter.baby.album.BabyAlbumActivity;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlbumTest extends BabyBase {

    @Test
    public void babyAlbumFillsFromPublishedMoments() throws Exception {
        UsrBasicInf u = login("13800000121");
        BabyInf a = baby(u.getUserId(), "小米", "2023-01-10", null);
        Activity album = start(BabyAlbumActivity.class, new Intent().putExtra("baby", a));
        assertTrue(texts(list(album, R.id.recycler)).contains("这里空空如也，赶紧去发布宝宝动态吧"));

        for (String text : new String[]{"一张照片", "两张照片"}) {
            click(album, R.id.title_bar_right);
            Activity publish = follow(album);
            type(publish, R.id.publish_input, text);
            media(publish, R.id.add_media_container_view, text.equals("一张照片") ? new String[]{"a.jpg"} : new String[]{"b.jpg", "c.jpg"});
            click(publish, R.id.title_bar_right);
            assertEquals("发布成功", toast());
            shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, shadowOf(publish).getResultCode(), null);
            idle();
        }
        View day = list(album, R.id.recycler).getChildAt(0);
        assertEquals(String.format("%tF", Calendar.getInstance()) + "|", texts(day));
        assertEquals(3, ((GridView) day.findViewById(R.id.media_container_view)).getAdapter().getCount());
    }
}
