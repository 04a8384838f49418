package com.selvoro.tlq.usercenter;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.usercenter.UserCenterActivity;

import org.junit.Test;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.selvoro.tlq.login.LoginJobsTest.alert;
import static com.selvoro.tlq.login.LoginJobsTest.press;
import static com.selvoro.tlq.login.LoginJobsTest.rec;
import static com.selvoro.tlq.login.LoginJobsTest.recs;
import static com.selvoro.tlq.usercenter.UserCenterJobsTest.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * U6: my published and favourite lists (articles, questions, recipes, audio, posts).
 */
public class MyListsJobTest extends JobBase {

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Opens the row of a list screen's list (by position), as a user taps it. */
    static Activity open(Activity list, int position) {
        RecyclerView rv = list(list, R.id.recycler);
        click(rv.findViewHolderForAdapterPosition(position).itemView);
        return follow(list);
    }

    static List<?> data(Activity a) {
        return ((BaseQuickAdapter<?, ?>) list(a, R.id.recycler).getAdapter()).getData();
    }

    /** Scrolls a list to its end so that its next page loads. */
    static void more(Activity a) {
        RecyclerView rv = list(a, R.id.recycler);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        list(a, R.id.recycler);
        idle();
    }

    static String rows(Activity a) {
        return texts(list(a, R.id.recycler));
    }

    @Test
    public void myPublishedAndFavouriteLists() throws Exception {
        String me = login("13800000001").getUserId();
        for (int i = 1; i <= 11; i++) {
            call("tlq/saveArticle.do", map("usrId", me, "articleTitle", "我的文章" + i, "articleDescription", "正文" + i));
        }
        call("tlq/saveQuestion.do", map("usrId", me, "questionContent", "宝宝几个月可以吃鸡蛋？"));
        call("tlq/saveRecipe.do", map("usrId", me, "recipeName", "南瓜小米粥", "recipeDesc", "南瓜蒸熟"));
        call("post/savePost.do", map("usrId", me, "postTitle", "周末去哪玩", "postDescription", "求推荐", "visibleScope", "01"));
        rec(server, "audio", "1").put("usrId", me);
        call("tlq/favoriteArticle.do", map("usrId", me, "articleId", "1"));
        call("tlq/favoriteArticle.do", map("usrId", me, "articleId", "2"));
        List<Map<String, Object>> questions = recs(server, "question");
        call("tlq/followQuestion.do", map("usrId", me, "questionId", questions.get(questions.size() - 1).get("questionId").toString()));
        call("tlq/favoriteRecipe.do", map("usrId", me, "recipeId", "1"));
        call("tlq/addAudioToFavoriteList.do", map("currentUsrId", me, "audioId", "2"));

        Activity center = start(UserCenterActivity.class);
        click(center, R.id.ll_publish_list);
        Activity publish = follow(center);
        Activity articles = open(publish, 0);
        assertEquals(10, data(articles).size());
        assertTrue(rows(articles).contains("我的文章11"));
        more(articles);
        assertEquals(11, data(articles).size());
        assertTrue(rows(open(publish, 1)).contains("宝宝几个月可以吃鸡蛋？"));
        assertTrue(rows(open(publish, 2)).contains("南瓜小米粥"));
        assertTrue(texts(open(publish, 3)).contains("小星星"));
        assertTrue(rows(open(publish, 4)).contains("周末去哪玩"));

        click(center, R.id.ll_favorite_list);
        Activity favorite = follow(center);
        articles = open(favorite, 0);
        assertTrue(rows(articles).contains("宝宝第一口辅食吃什么"));
        assertTrue(rows(articles).contains("怎样让宝宝睡个整觉"));
        click(list(articles, R.id.recycler).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_context_menu));
        sheet("移除收藏");
        assertEquals("从收藏列表中移除？", shadowOf(alert()).getMessage().toString());
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("移除成功", toast());
        assertFalse(rows(articles).contains("怎样让宝宝睡个整觉"));
        assertTrue(rows(start(articles.getClass())).contains("宝宝第一口辅食吃什么"));
        assertTrue(rows(open(favorite, 1)).contains("宝宝几个月可以吃鸡蛋？"));
        assertTrue(rows(open(favorite, 2)).contains(rec(server, "recipe", "1").get("recipeName").toString()));
        assertTrue(texts(open(favorite, 3)).contains("两只老虎"));
    }
}
