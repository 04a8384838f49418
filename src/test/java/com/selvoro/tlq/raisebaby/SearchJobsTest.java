package com.selvoro.tlq.raisebaby;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.raisebaby.knowledge.KnowledgeActivity;
import com.selvoro.tlq.ui.raisebaby.qa.QAActivity;
import com.selvoro.tlq.ui.raisebaby.recipe.RecipeActivity;
import com.selvoro.tlq.util.SharedPrefUtil;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** R10: searching articles, Q&A, recipes and audio, from each list's search icon. */
public class SearchJobsTest extends RaiseBabyBase {

    /** Types the keyword in the search box and presses the keyboard's search key. */
    static void search(Activity a, String keyword) {
        TextView box = a.findViewById(R.id.et_searchtext_search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    static Activity searchFrom(Activity list) {
        click(list, R.id.title_bar_right);
        return follow(list);
    }

    @Test
    public void r10Search() {
        Activity articles = searchFrom(start(KnowledgeActivity.class));
        shows(articles, "热门搜索|辅食|睡眠|");
        search(articles, "  ");
        assertNull(shadowOf(articles).getNextStartedActivity());
        tap(articles, "辅食");
        Activity found = follow(articles);
        shows(found, "辅食|宝宝第一口辅食吃什么|宝宝满6个月后");
        found.onBackPressed();
        result(articles, found);
        assertEquals("辅食", ((TextView) articles.findViewById(R.id.et_searchtext_search)).getText().toString());
        search(articles, "叶酸");
        shows(follow(articles), "叶酸|孕期如何补充叶酸|");

        Map<String, String> p = new HashMap<>();
        p.put("usrId", login("13800000011").getUserId());
        p.put("questionContent", "宝宝发烧38度要吃药吗？");
        call("tlq/saveQuestion.do", p);
        login("13800000012");
        Activity qa = searchFrom(start(QAActivity.class));
        shows(qa, "热门搜索|发烧|湿疹|");
        tap(qa, "发烧");
        shows(follow(qa), "发烧|用户0011|关注问题|宝宝发烧38度要吃药吗？");

        Activity recipes = searchFrom(start(RecipeActivity.class));
        search(recipes, "蛋黄");
        shows(follow(recipes), "蛋黄|蛋黄土豆泥|土豆蒸熟压泥");

        Activity audio = AudioJobsTest.audioScreen();
        tap(audio, "搜索听听");
        Activity sounds = follow(audio);
        tap(sounds, "儿歌");
        Activity songs = follow(sounds);
        shows(songs, "儿歌|儿歌|故事|两只老虎|天伦圈儿歌|小星星|天伦圈儿歌|");
        tap(songs, "故事");
        shows(songs, "这里空空如也");
    }

    @Test
    public void historyKeepsNewestFirstWithoutRepeats() {
        Activity articles = searchFrom(start(KnowledgeActivity.class));
        for (String k : new String[]{"辅食", "睡眠", "辅食"}) {
            search(articles, k);
        }
        shows(articles, "历史搜索|清空|辅食|睡眠|热门搜索");
        articles = searchFrom(start(KnowledgeActivity.class)); // read back from the preferences
        search(articles, "睡眠");
        shows(articles, "历史搜索|清空|睡眠|辅食|热门搜索");
        for (int i = 1; i <= 16; i++) {
            search(articles, "词" + i);
        }
        String history = SharedPrefUtil.get("keywords_knowledge", "");
        assertEquals(15, history.split(", ").length);
        assertEquals("词16", history.split(", ")[0]);
        tap(articles, "清空");
        shows(articles, "历史搜索|清空|热门搜索");
        assertEquals("", SharedPrefUtil.get("keywords_knowledge", ""));
    }
}
