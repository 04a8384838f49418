/*
 * Covers the shared screens: article comments and replies, the share sheet and its targets, the
 * web viewer and where its back arrow leads, and the tlq link router. Tests start a screen and act
 * on it, then use follow to take the screen that the action started. They check visible texts,
 * toasts and server answers. write and share hold the repeated steps of posting through the
 * comment form and picking a share entry.
 */
package com.selvoro.tlq.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.common.CommentActivity;
import com.selvoro.tlq.ui.common.CommentReplyActivity;
import com.selvoro.tlq.ui.common.CommonShareActivity;
import com.selvoro.tlq.ui.common.CommonWebViewActivity;
import com.selvoro.tlq.ui.common.SchemeHandleActivity;
import com.selvoro.tlq.ui.home.HomeActivity;
import com.selvoro.tlq.ui.raisebaby.knowledge.ArticleDetailsActivity;
import com.selvoro.tlq.ui.vip.PayForVIPActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommonJobsTest extends JobBase {

    /** Writes in the comment screen {@code from} opened for a result and hands the result back. */
    static void write(Activity from, String text) {
        // The caller must just have tapped something that opened the comment form, since follow
        // takes the screen that from started.
        Activity add = follow(from);
        type(add, R.id.et_content, text);
        right(add);
        assertEquals("发布成功", toast());
        // closed hands the form's result back to from, whose list the caller then checks.
        closed(from, add);
    }

    /** from an article to its comments: write two, reply three times to one, like it, read all replies. */
    @Test
    public void comments() {
        login("13800000001");
        ArticleDetailsActivity article = start(ArticleDetailsActivity.class, new Intent().putExtra("articleId", "1"));
        click(article, R.id.ll_comment);
        CommentActivity comments = follow(article);
        assertEquals("这里空空如也，快去评论吧", texts(rows(comments)).replace("|", ""));
        right(comments);
        Activity add = follow(comments);
        assertEquals("写评论", text(add, R.id.title_bar_title));
        // Spaces alone count as empty content.
        type(add, R.id.et_content, "   ");
        right(add);
        assertEquals("内容不能为空！", toast());
        right(comments);
        write(comments, "很实用，收藏了");
        right(comments);
        write(comments, "米粉要选强化铁的");

        for (String reply : new String[]{"同意", "我家也是这样", "谢谢分享"}) {
            // Tapping a comment's text opens the reply form for that comment. rowWith finds the
            // row by its text, so rows shifting as comments arrive do not matter.
            click(rowWith(rows(comments), "很实用").findViewById(R.id.tv_comment_content));
            write(comments, reply);
        }
        View row = rowWith(rows(comments), "很实用");
        // The row shows only the first two replies, followed by the link to all of them.
        assertTrue(texts(row), texts(row).startsWith("用户0001|很实用，收藏了  回复|用户0001|：|同意|用户0001|：|我家也是这样|查看全部回复 >|"));
        click(row.findViewById(R.id.ll_like_comment));
        assertEquals("1", text(row, R.id.tv_like_cnt));
        // The like must reach the server as well as the count label.
        assertTrue(call("tlq/getCommentListByParentId.do", "parentId", "1").toString().contains("\"likeCnt\":1"));

        // Child 2 of the reply container is the view-all link, placed after the two shown replies.
        click(((android.view.ViewGroup) row.findViewById(R.id.ll_reply_container)).getChildAt(2));
        CommentReplyActivity replies = follow(comments);
        String shown = texts(rows(replies));
        assertTrue(shown, shown.contains("同意") && shown.contains("我家也是这样") && shown.contains("谢谢分享"));
    }

    /** Opens the share sheet of an article and taps an entry. */
    static void share(ArticleDetailsActivity article, String entry) {
        // Clears earlier toasts so that toast() after the tap reads only this share's message.
        ShadowToast.reset();
        click(article, R.id.ll_share);
        Dialog sheet = ShadowDialog.getLatestDialog();
        GridView grid = sheet.findViewById(R.id.egv_menus);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built through the adapter rather than taken from the grid's children,
            // so the match works on the adapter's entries whatever the grid has laid out.
            View cell = grid.getAdapter().getView(i, null, grid);
            if (texts(cell).equals(entry + "|")) {
                grid.performItemClick(cell, i, i);
                idle();
                return;
            }
        }
        // When no entry has exactly that text, the test fails and names the missing entry.
        throw new AssertionError(entry);
    }

    /** share an article to my home page (with a comment, family only), to QQ and Weibo; one without a link can't go out. */
    @Test
    public void share() throws Exception {
        String me = login("13800000001").getUserId();
        ArticleDetailsActivity article = start(ArticleDetailsActivity.class, new Intent().putExtra("articleId", "2"));
        share(article, "我的主页");
        CommonShareActivity page = follow(article);
        assertEquals("怎样让宝宝睡个整觉", text(page, R.id.tv_share_obj_title));
        type(page, R.id.publish_input, "推荐给新手爸妈");
        click(page, R.id.ll_visible_scope);
        AlertDialog scope = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the scope dialog is family-only, as the label then shows.
        shadowOf(scope).clickOnItem(1);
        click(scope.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("仅家人可见", text(page, R.id.tv_visible_scope_text));
        // another scope tapped, then backed out of: the share keeps the scope the label shows
        click(page, R.id.ll_visible_scope);
        scope = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(scope).clickOnItem(0);
        // Choosing item 0 and then cancelling must leave the scope as it was.
        scope.cancel();
        idle();
        assertEquals("仅家人可见", text(page, R.id.tv_visible_scope_text));
        right(page);
        assertEquals("分享成功", toast());
        assertTrue(page.isFinishing());
        String moments = call("tlq/getMomentList.do", "usrId", me, "requestFrom", "MYTLQ").toString();
        // The stored moment must carry the comment, the family scope and the article title.
        assertTrue(moments, moments.contains("推荐给新手爸妈") && moments.contains("\"visibleScope\":\"family\"") && moments.contains("怎样让宝宝睡个整觉"));

        share(article, "QQ好友");
        assertEquals("未安装QQ，无法分享到QQ", toast());
        share(article, "微博");
        // This message is read through awaitToast rather than toast.
        assertEquals("未安装微博，无法分享到微博", awaitToast());

        ArticleDetailsActivity noLink = start(ArticleDetailsActivity.class, new Intent().putExtra("articleId", "1"));
        share(noLink, "微信好友");
        assertEquals("抱歉，因版权问题，无法分享！", toast());
    }

    /** the pay guide opens in the web viewer, which closes; opened from the splash ad, closing goes home. */
    @Test
    public void webViewer() {
        login("13800000001");
        PayForVIPActivity pay = start(PayForVIPActivity.class);
        click(pay, R.id.tv_pay_guide);
        CommonWebViewActivity web = follow(pay);
        assertEquals("支付教程", text(web, R.id.title_bar_title));
        // The pay guide's address must be the last URL loaded into the WebView.
        assertEquals("https://www.app-service.example/pay/guide_android.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        click(web, R.id.title_bar_left);
        assertTrue(web.isFinishing());
        assertNull(shadowOf(web).getNextStartedActivity());

        web = start(CommonWebViewActivity.class, new Intent().putExtra("url", "https://www.sample-host.example/").putExtra("from", "SPLASH"));
        click(web, R.id.title_bar_left);
        assertEquals(HomeActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    /** tlq:// links open the article, recipe and question they name; no id, another path or host opens nothing; the router itself closes. */
    @Test
    public void deepLink() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("tlq://www.deeplink.example/articleDetails?aId=2"));
        // The package manager must resolve this tlq link to the router activity, which shows the
        // manifest maps it there.
        assertEquals(SchemeHandleActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        assertTrue(texts(follow(start(SchemeHandleActivity.class, view))).contains("怎样让宝宝睡个整觉"));
        String h = "tlq://www.deeplink.example/";
        // Each pair holds a link and the expected short class name joined to the value of the
        // started intent's first extra. An empty expectation means nothing is started, as for a
        // blank id, an extra slash in the path or another host.
        String[][] links = {{h + "recipeDetails?rId=3", ".ui.raisebaby.recipe.RecipeDetailActivity3"},
                {h + "questionDetails?qId=1", ".ui.raisebaby.qa.QuestionDetailActivity1"}, {h + "articleDetails?aId=", ""},
                {h + "articleDetails/?aId=2", ""}, {"tlq://www.other.example/articleDetails?aId=2", ""}};
        for (String[] link : links) {
            SchemeHandleActivity handler = start(SchemeHandleActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link[0])));
            // The router finishes itself for every link, whether it starts a screen or not.
            assertTrue(handler.isFinishing());
            Intent next = shadowOf(handler).getNextStartedActivity();
            // For the recipe link this joins .ui.raisebaby.recipe.RecipeDetailActivity and the id
            // 3.
            assertEquals(link[1], next == null ? "" : next.getComponent().getShortClassName()
                    + next.getExtras().getString(next.getExtras().keySet().iterator().next()));
        }
    }
}
