/*
 * Publishes moments and works with them through the screens. It posts a moment from home with two
 * babies, family-only scope and mixed media, then builds album entries from published moments,
 * then likes, comments on and deletes moments in the list. Data is seeded on the server through
 * BabyBase helpers and read back with get.
 */
package com.selvoro.tlq.baby;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.home.HomeActivity;
import com.selvoro.tlq.ui.usercenter.baby.BabyListActivity;
import com.selvoro.tlq.ui.usercenter.baby.album.BabyAlbumActivity;
import com.selvoro.tlq.ui.usercenter.baby.moment.BabyMomentRecyclerAdapter;
import com.selvoro.tlq.ui.usercenter.baby.moment.PublishActivity;
import com.selvoro.tlq.util.SharedPrefUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.Calendar;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the baby album, publishing a moment, likes, comments and deleting moments. */
public class MomentJobsTest extends BabyBase {

    @Test
    public void publishMomentFromHome() throws Exception {
        UsrBasicInf u = login("13800000001");
        BabyInf a = baby(u.getUserId(), "小米", "2023-01-10", null);
        BabyInf b = baby(u.getUserId(), "小麦", "2024-05-01", a.getFamilyId());
        SharedPrefUtil.put("IS_USR_AGREED_WITH_PRIVACY", true);
        HomeActivity home = start(HomeActivity.class);
        Activity publish = open(home, R.id.title_bar_right);
        right(publish);
        assertEquals("请输入这一刻的想法！", toast());
        type(publish, R.id.publish_input, "第一次去公园");
        // 小米 is already chosen; tapping 小麦 adds it, so both names show.
        click(publish, R.id.ll_ref_baby);
        tap("小麦");
        tap("确定");
        assertEquals("小米 小麦 ", text(publish, R.id.tv_ref_baby_text));
        click(publish, R.id.ll_visible_scope);
        tap("仅家人可见");
        tap("确定");
        // Registers a 3000 ms duration for v.mp4 under the cache directory, so the metadata
        // retriever shadow answers for that path.
        ShadowMediaMetadataRetriever.addMetadata(publish.getCacheDir() + "/v.mp4", METADATA_KEY_DURATION, "3000");
        media(publish, R.id.add_media_container_view, "p1.jpg", "p2.jpg", "v.mp4");
        right(publish);
        // With a video the screen closes only after its copy and upload, so awaitFinish polls for
        // up to ten seconds.
        awaitFinish(publish);
        assertEquals("发布成功", toast());
        back(home, publish);
        assertTrue(texts(rows(home)).contains("第一次去公园|"));
        // Found through 小麦's album, the moment is shared by both babies; 仅家人可见 is stored as family
        // and the media keep their picked order.
        JSONObject m = get("tlq/getMomentList.do", "requestFrom", "BABYALBUM", "babyId", b.getBabyId()).getJSONObject(0);
        assertEquals("family", m.getString("visibleScope"));
        assertEquals("image|image|video", m.getJSONArray("mediaList").getJSONObject(0).getString("mediaType") + "|"
                + m.getJSONArray("mediaList").getJSONObject(1).getString("mediaType") + "|"
                + m.getJSONArray("mediaList").getJSONObject(2).getString("mediaType"));

        // a user without babies is sent to add one
        login("13800000002");
        Activity none = start(PublishActivity.class);
        click(none, R.id.ll_ref_baby);
        tap("确定");
        // A user with no babies who confirms the baby dialog is sent to the baby list.
        assertEquals(BabyListActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void babyAlbumFillsFromPublishedMoments() throws Exception {
        UsrBasicInf u = login("13800000121");
        Activity album = start(BabyAlbumActivity.class, with(baby(u.getUserId(), "小米", "2023-01-10", null)));
        assertTrue(texts(rows(album)).contains("这里空空如也，赶紧去发布宝宝动态吧"));
        for (int i = 1; i <= 2; i++) {
            Activity publish = open(album, R.id.title_bar_right);
            type(publish, R.id.publish_input, i + "张照片");
            // The first moment carries one photo, the second two.
            media(publish, R.id.add_media_container_view, i == 1 ? new String[]{"a.jpg"} : new String[]{"b.jpg", "c.jpg"});
            right(publish);
            assertEquals("发布成功", toast());
            back(album, publish);
        }
        // Both moments fall on today, so the album shows one day row headed by today's date with
        // all three photos in its grid.
        View day = rows(album).getChildAt(0);
        assertEquals(String.format("%tF", Calendar.getInstance()) + "|", texts(day));
        assertEquals(3, ((GridView) day.findViewById(R.id.media_container_view)).getAdapter().getCount());
    }

    @Test
    public void likeCommentAndDeleteMoments() {
        UsrBasicInf u = login("13800000011");
        BabyInf a = baby(u.getUserId(), "小米", "2023-01-10", null);
        moment(u.getUserId(), a, "宝宝会走路了");
        moment(u.getUserId(), a, "宝宝长牙了");
        SharedPrefUtil.put("IS_USR_AGREED_WITH_PRIVACY", true);
        HomeActivity home = start(HomeActivity.class);
        // Grid item 5 opens the moment list.
        item((AdapterView<?>) rows(home).findViewById(R.id.function_item_container_view), 5);
        Activity moments = follow(home);
        // Newest first: 长牙 precedes 走路, each with author, 公开 for the all scope and a delete link.
        assertTrue(texts(rows(moments)).matches("(.*\\|)?用户0011\\|公开\\|宝宝长牙了\\|删除\\|.*\\|宝宝会走路了\\|删除\\|.*"));

        click(row(moments, 0, R.id.iv_icon_like));
        assertEquals("用户0011|", texts(row(moments, 0, R.id.fl_like_list_container)));
        // A second like tap removes the like after confirmation.
        click(row(moments, 0, R.id.iv_icon_like));
        tap("确定");
        assertEquals("", texts(row(moments, 0, R.id.fl_like_list_container)));

        click(row(moments, 0, R.id.iv_icon_comment));
        // An empty comment is refused with a toast; the next input succeeds and appears under the
        // first moment.
        input("");
        assertEquals("内容不能为空！", toast());
        input("好棒");
        assertEquals("评论成功", toast());
        assertEquals("用户0011：|好棒|", texts(row(moments, 0, R.id.ll_comment_list_container)));

        // Row 1 is the older moment; deleting it leaves one item.
        click(row(moments, 1, R.id.tv_delete_moment));
        tap("确定");
        assertEquals(1, ((BabyMomentRecyclerAdapter) rows(moments).getAdapter()).getData().size());
        assertFalse(texts(rows(moments)).contains("宝宝会走路了"));
    }
}
