package com.selvoro.tlq.baby;

import android.app.Activity;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.home.HomeActivity;
import com.selvoro.tlq.ui.usercenter.baby.BabyListActivity;
import com.selvoro.tlq.ui.usercenter.baby.moment.PublishActivity;
import com.selvoro.tlq.util.SharedPrefUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.HashMap;
import java.util.Map;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishTest extends BabyBase {

    @Test
    public void publishMomentFromHome() throws Exception {
        UsrBasicInf u = login("13800000001");
        BabyInf a = baby(u.getUserId(), "小米", "2023-01-10", null);
        BabyInf b = baby(u.getUserId(), "小麦", "2024-05-01", a.getFamilyId());
        SharedPrefUtil.put("IS_USR_AGREED_WITH_PRIVACY", true);
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.title_bar_right);
        Activity publish = follow(home);
        click(publish, R.id.title_bar_right);
        assertEquals("请输入这一刻的想法！", toast());

        type(publish, R.id.publish_input, "第一次去公园");
        click(publish, R.id.ll_ref_baby);
        tap("小麦");
        tap("确定");
        assertEquals("小米 小麦 ", ((TextView) publish.findViewById(R.id.tv_ref_baby_text)).getText().toString());
        click(publish, R.id.ll_visible_scope);
        tap("仅家人可见");
        tap("确定");
        String dir = publish.getCacheDir() + "/";
        ShadowMediaMetadataRetriever.addMetadata(dir + "v.mp4", METADATA_KEY_DURATION, "3000");
        media(publish, R.id.add_media_container_view, "p1.jpg", "p2.jpg", "v.mp4");
        click(publish, R.id.title_bar_right);
        awaitFinish(publish);
        assertEquals("发布成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());

        // the home timeline shows it; the other baby's album has it too
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(texts(list(home, R.id.recycler)).contains("第一次去公园|"));
        Map<String, String> p = new HashMap<>();
        p.put("requestFrom", "BABYALBUM");
        p.put("babyId", b.getBabyId());
        JSONArray moments = call("tlq/getMomentList.do", p).getJSONArray("rspData");
        assertEquals("family", moments.getJSONObject(0).getString("visibleScope"));
        assertEquals(3, moments.getJSONObject(0).getJSONArray("mediaList").length());

        // a user without babies is sent to add one
        login("13800000002");
        Activity none = start(PublishActivity.class);
        click(none, R.id.ll_ref_baby);
        tap("确定");
        assertEquals(BabyListActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }
}
