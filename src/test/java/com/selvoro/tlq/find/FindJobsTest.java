/*
 * Drives the 发现 screens end to end: each test seeds posts, shares or votes through server calls,
 * opens the screens as a user would, and checks the rows, toasts, dialogs and started intents that
 * follow. Whether a screen loads for a guest or for a given user depends on which login or logout
 * call ran last, so the order of those calls matters. Rows are read by adapter position, and
 * position 0 of the community list is the 热门达人 header, so posts start at position 1. The nearby
 * test grants location permissions and sets a GPS fix before reopening the screen.
 */
package com.selvoro.tlq.find;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.find.FindActivity;
import com.selvoro.tlq.ui.find.post.AddVoteItemActivity;
import com.selvoro.tlq.ui.find.post.PostDetailActivity;
import com.selvoro.tlq.util.CommonUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The find jobs (community, posts and votes, nearby) through the real screens and the stand-in server. */
public class FindJobsTest extends Steps {

    @Test
    public void communityFeed() throws Exception {
        // b holds the id of user 13800000002, who writes the first post and the share below.
        String b = login("13800000002").getUserId();
        call("post/savePost.do", "usrId", b, "postTitle", "宝宝会走路了", "postDescription", "迈出第一步", "visibleScope", "01");
        call("user/shareToMyHomePage.do", "usrId", b, "shareObjId", "1", "shareObjType", "01", "shareComment", "好文推荐");
        // This post is made last, and the feed assertions expect it first, so rows run newest
        // first: this post at 1, the share at 2, the first post at 3.
        call("post/savePost.do", "usrId", login("13800000001").getUserId(), "postTitle", "我的旧帖子", "visibleScope", "01");
        // Logging out makes the feed load for a guest, so every follow button still reads 关注TA.
        CommonUtils.removeLoggedInUsrFromSharedPreference();

        FindActivity find = find(0);
        RecyclerView rv = page(find, 0);
        assertTrue(texts(row(rv, 0)).matches("热门达人\\|.*用户0002\\|关注TA\\|天伦圈编辑部.*\\|更多达人>\\|"));
        assertTrue(texts(row(rv, 1)).startsWith("用户0001|关注TA|我的旧帖子|"));
        assertTrue(texts(row(rv, 2)).contains("|好文推荐|分享自 |天伦圈编辑部|宝宝第一口辅食吃什么|"));
        assertTrue(texts(row(rv, 3)).startsWith("用户0002|关注TA|宝宝会走路了|"));

        // a guest who taps 关注TA logs in first, then the follow goes through
        click(row(rv, 3).findViewById(R.id.b_follow_usr));
        // The follow waits on the login: the login happens only after the tap, and ok(find) hands
        // the result back to the screen that asked for it.
        login("13800000001");
        ok(find);
        assertEquals("关注TA成功", toast());
        // The screen is reopened so that the rows are rebuilt with the server's new follow state.
        rv = page(find = find(0), 0);
        assertTrue(texts(row(rv, 3)).startsWith("用户0002|已关注TA|"));
        // Row 1 is the logged-in user's own post, so it gets no follow button.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.b_follow_usr).getVisibility());
        click(row(rv, 3).findViewById(R.id.tv_like_cnt));
        assertEquals("点赞成功", toast());
        assertEquals("1", text(row(rv, 3), R.id.tv_like_cnt));

        click(row(rv, 3).findViewById(R.id.tv_comment_cnt));
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // intent started by the next tap.
        assertEquals("moment", shadowOf(find).getNextStartedActivity().getStringExtra("parentCategory"));
        click(row(rv, 2).findViewById(R.id.ll_share));
        // The article id matches the shareObjId "1" sent when the share was made.
        assertEquals("1", shadowOf(find).getNextStartedActivity().getStringExtra("articleId"));
        click(row(rv, 3));
        // Tapping the row body, not one of its buttons, opens the post detail, which shows the
        // description that the list row leaves out.
        assertTrue(texts(follow(find)).contains("|迈出第一步|"));

        // Only the user's own post (row 1) is deleted; once it is gone the share moves up into row
        // 1.
        click(row(rv, 1).findViewById(R.id.tv_delete_moment));
        assertEquals("确定要删除该条动态吗？|取消|确定|", texts(dialog()));
        tap("确定");
        assertTrue(texts(row(rv, 1)).contains("|好文推荐|"));
    }

    @Test
    public void readAndVoteOnPost() throws Exception {
        // voteItemsStr separates the options with "|", so this post carries three options.
        call("post/savePost.do", "usrId", login("13800000002").getUserId(), "postTitle", "周末带娃做什么",
                "postDescription", "大家来投票", "visibleScope", "01", "voteItemsStr", "散步|游泳|画画");
        login("13800000001");
        FindActivity find = find(0);
        click(row(page(find, 0), 1));
        Activity detail = follow(find);
        // There is one 投票 button for each of the three options.
        assertTrue(texts(detail).matches(".*用户0002\\|.*\\|大家来投票\\|投票\\|投票\\|投票\\|.*"));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_vote_item4).getVisibility());

        // b_vote2 votes for the second option, 游泳; its button then reads 已投票.
        click(detail, R.id.b_vote2);
        assertEquals("投票成功", toast());
        assertEquals("已投票", text(detail, R.id.b_vote2));
        click(detail, R.id.ll_like);
        assertEquals("点赞成功", toast());
        click(detail, R.id.ll_favorite);
        assertEquals("收藏成功", toast());

        click(detail, R.id.tv_comment);
        Activity write = follow(detail);
        right(write);
        // An empty comment is refused before anything is sent.
        assertEquals("内容不能为空！", toast());
        type(write, R.id.et_content, "游泳最好玩");
        right(write);
        assertEquals("发布成功", toast());
        // Going back from the comment screen makes the detail list show the new comment.
        back(detail, write);
        assertTrue(texts(rows(detail)).contains("|用户0001|游泳最好玩"));

        click(detail, R.id.iv_share);
        // Menu position 1 is a share target that the post refuses with a toast.
        menu(R.id.egv_menus, 1);
        assertEquals("抱歉，因版权问题，无法分享！", toast());

        // opened again, the post shows what was saved
        detail = start(PostDetailActivity.class, detail.getIntent());
        ProgressBar votes = detail.findViewById(R.id.progress2);
        // Progress 1 of max 1: the one vote cast, on option 2, is the post's only vote.
        assertEquals("1/1", votes.getProgress() + "/" + votes.getMax());
        assertEquals("1|1", text(detail, R.id.tv_like_cnt) + "|" + text(detail, R.id.tv_favorite_cnt));
        assertTrue(texts(rows(detail)).contains("|所有评论（1）|用户0001|游泳最好玩"));
    }

    @Test
    public void publishPostAndVote() throws Exception {
        // a guest who picks 宝宝动态 logs in first, then the moment form opens
        FindActivity guest = find(0);
        // The first bottom-menu item needs a login, so for a guest the publish screen opens only
        // after ok(guest) returns the login result.
        click(guest, R.id.iv_add);
        menu(R.id.egv_menus, 0);
        login("13800000001");
        ok(guest);
        assertTrue(shadowOf(guest).getNextStartedActivity().getComponent().getClassName().endsWith("PublishActivity"));

        // A fresh 发现 screen, now for the logged-in user.
        FindActivity find = find(0);
        click(find, R.id.iv_add);
        menu(R.id.egv_menus, 1);
        Activity post = follow(find);
        type(post, R.id.cet_title, "周末去哪儿");
        right(post);
        // Checks run title, then content, then category; each refusal leaves the form open for the
        // next field.
        assertEquals("请输入帖子内容！", toast());
        type(post, R.id.et_content, "推荐两个好地方");
        right(post);
        assertEquals("请选择帖子内容分类！", toast());
        click(post, R.id.ll_category);
        assertTrue(texts(dialog()).contains("晒娃|育儿心得|"));
        // Position 0 picks from the alert's list; item 1 is 育儿心得, which 确定 then confirms.
        menu(0, 1);
        tap("确定");
        assertEquals("育儿心得", text(post, R.id.tv_category_txt));
        // Tapping media slot 0 opens the picker, and two images are handed back to it.
        item(post.findViewById(R.id.add_media_container_view), 0);
        pick(post, "p0.jpg", "p1.jpg");
        right(post);
        assertEquals("帖子发布成功", toast());
        back(find, post);
        View row = row(page(find, 0), 1);
        assertTrue(texts(row).startsWith("用户0001|周末去哪儿|"));
        // The new post is the newest, so it sits in row 1 with both images in its media grid.
        assertEquals(2, ((AdapterView<?>) row.findViewById(R.id.media_container_view)).getCount());

        click(find, R.id.iv_add);
        menu(R.id.egv_menus, 2);
        Activity vote = follow(find);
        type(vote, R.id.cet_title, "哪种早餐好");
        type(vote, R.id.et_content, "宝宝一岁半");
        right(vote);
        assertEquals("请添加投票选项！", toast());
        click(vote, R.id.ll_vote_item);
        Activity items = follow(vote);
        // Removing option 1 leaves too few options, so the items screen refuses to return.
        click(items, R.id.iv_item1);
        right(items);
        assertEquals("请至少添加2个投票选项！", toast());
        click(items, R.id.b_add_item);
        click(items, R.id.b_add_item);
        type(items, R.id.et_item1, "粥");
        type(items, R.id.et_item2, "面条");
        right(items);
        // back delivers the items screen's result to the vote form, which can then publish.
        back(vote, items);
        right(vote);
        assertEquals("发布成功", toast());
        back(find, vote);
        click(row(page(find, 0), 1));
        Activity detail = follow(find);
        assertTrue(texts(detail).contains("|宝宝一岁半|投票|投票|"));
        // Two options were saved, so the third vote row stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_vote_item3).getVisibility());
    }

    @Test
    public void nearbyPlaces() throws Exception {
        // refused, the location permission is explained and the settings page offered
        FindActivity find = start(FindActivity.class);
        // The denial is fed back with the permissions that were last requested, one
        // PERMISSION_DENIED for each of the two entries.
        find.onRequestPermissionsResult(12, shadowOf(find).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("开启权限|查看附近商家需要位置信息|取消|去开启|", texts(dialog()));
        tap("去开启");
        // The settings page is started for a result, so getNextStartedActivityForResult finds it
        // and not getNextStartedActivity.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(find).getNextStartedActivityForResult().intent.getAction());
        // without a location the nearby tab opens and waits
        ((TabLayout) find.findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        // With no fix yet, the nearby list is empty and no places load.
        assertEquals(0, page(find, 1).getAdapter().getItemCount());

        // locate grants the permissions and sets the GPS fix, and find(1) reopens the screen so
        // that it reads them.
        locate(30.2741, 120.1551);
        find = find(1);
        assertEquals(3, ((AdapterView<?>) find.findViewById(R.id.function_item_container_view)).getCount());
        assertEquals("选择城市", text(find, R.id.tv_location));
        click(find, R.id.tv_location);
        // Item 5 of the city list is 杭州, which then names the location.
        menu(0, 5);
        assertEquals("杭州", text(find, R.id.tv_location));
        RecyclerView rv = page(find, 1);
        // Two place rows plus one more adapter item.
        assertEquals(2 + 1, rv.getAdapter().getItemCount());
        String places = texts(row(rv, 0)) + texts(row(rv, 1));
        // nearest first, 游乐场 or 早教 (the tab picks one at random), only those with photos
        assertTrue(places, places.equals("运河欢乐岛儿童乐园|拱墅区|4.3公里|西溪童趣游乐园|西湖区|6.3公里|")
                || places.equals("小树苗早教中心(文三路店)|西湖区|2.5公里|启蒙宝贝早教(滨江店)|滨江区|9.2公里|"));
        click(row(rv, 0));
        Intent merchant = shadowOf(find).getNextStartedActivity();
        // The merchant screen gets the place's poiId and the device's own latitude, which is
        // passed on unchanged.
        assertTrue(merchant.getStringExtra("poiId").startsWith("B0FFTLQ00"));
        assertEquals(30.2741, merchant.getDoubleExtra("currentLocLatitude", 0), 1e-9);
    }

    @Test
    public void voteItemsKeepTheirOrder() throws Exception {
        Activity items = start(AddVoteItemActivity.class);
        for (int i = 0; i < 3; i++) {
            // Three taps raise the rows to five, one for each id below, and at five rows the add
            // button hides.
            click(items, R.id.b_add_item);
        }
        assertEquals(View.GONE, items.findViewById(R.id.b_add_item).getVisibility());
        int[] ids = {R.id.et_item1, R.id.et_item2, R.id.et_item3, R.id.et_item4, R.id.et_item5};
        for (int i = 0; i < 5; i++) {
            type(items, ids[i], "粥面馄饺包".substring(i, i + 1));
        }
        // Deleting row 2 (面) moves the rows below up, leaving 粥, 馄, 饺, 包; deleting row 4 then
        // drops 包, which gives 粥|馄|饺.
        click(items, R.id.iv_item2);
        click(items, R.id.iv_item4);
        assertEquals(View.VISIBLE, items.findViewById(R.id.b_add_item).getVisibility());
        right(items);
        assertEquals("粥|馄|饺", shadowOf(items).getResultIntent().getStringExtra("voteItemsStr"));

        // deleting a row moves the rows below up as they are, empty ones too
        items = start(AddVoteItemActivity.class);
        for (int i = 0; i < 3; i++) {
            click(items, R.id.b_add_item);
        }
        type(items, R.id.et_item1, "粥");
        type(items, R.id.et_item3, "面");
        type(items, R.id.et_item5, "包");
        // Rows before the delete: 粥, empty, 面, empty, 包; deleting row 1 leaves empty, 面, empty, 包,
        // and empty rows are left out of the result, so it is 面|包.
        click(items, R.id.iv_item1);
        right(items);
        assertEquals("面|包", shadowOf(items).getResultIntent().getStringExtra("voteItemsStr"));

        // two rows shown but only one filled in are not yet two options
        items = start(AddVoteItemActivity.class);
        type(items, R.id.et_item2, "粥");
        right(items);
        assertEquals("请至少添加2个投票选项！", toast());
        assertFalse(items.isFinishing());
    }
}
