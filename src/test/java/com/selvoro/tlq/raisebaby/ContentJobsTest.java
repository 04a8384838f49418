/*
 * Drives the raise-baby screens under Robolectric the way a user would: each test starts at a
 * screen, taps the texts it shows, logs in when a screen sends it to the login screen, and checks
 * toasts, list texts and the extras of the screens it opens. Where a test needs users or content
 * first, it creates them with login(...) and call(...) against the app's endpoint paths before
 * starting any activity. The helpers here (raiseBabyTab, submit, search, searchFrom) build on
 * RaiseBabyBase steps such as open, row, menu and loginFor, which lay a list out before reading or
 * tapping its rows.
 */
package com.selvoro.tlq.raisebaby;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.common.CommonShareActivity;
import com.selvoro.tlq.ui.home.HomeActivity;
import com.selvoro.tlq.ui.raisebaby.knowledge.ArticleListRecyclerAdapter;
import com.selvoro.tlq.ui.raisebaby.knowledge.KnowledgeActivity;
import com.selvoro.tlq.ui.raisebaby.qa.AddAnswerActivity;
import com.selvoro.tlq.ui.raisebaby.qa.AddQuestionActivity;
import com.selvoro.tlq.ui.raisebaby.qa.QAActivity;
import com.selvoro.tlq.ui.raisebaby.recipe.RecipeActivity;
import com.selvoro.tlq.util.SharedPrefUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Raise-baby content, each from where a user starts it, and the rules they rest on. */
public class ContentJobsTest extends RaiseBabyBase {

    /**
     * Reaches the tab from the home screen's menu bar, as a user does, and lays out its recycler
     * so every section row exists before a test reads or taps it.
     */
    static Activity raiseBabyTab() {
        Activity home = start(HomeActivity.class);
        click(home, R.id.menu_bar_raisebaby);
        Activity rb = follow(home);
        lay(rb, R.id.recycler);
        return rb;
    }

    /** Types into the field and taps the title bar's right button, expecting this message. */
    static void submit(Activity a, int field, String text, String message) {
        // A field of 0 types nothing, so the tap checks what the form already holds: an empty form
        // in submit(write, 0, null, ...), or in askQuestion a description, category and picture
        // set by earlier steps.
        if (field != 0) {
            type(a, field, text);
        }
        right(a);
        assertEquals(message, toast());
    }

    @Test
    public void raiseBabyHome() {
        Activity rb = raiseBabyTab();
        // (?s) lets .* cross line breaks, so the pattern fixes only the order of the four sections
        // and one sample item under each.
        assertTrue(texts(rb).matches("(?s).*文章推荐.*孕期如何补充叶酸.*热门问答.*宝宝晚上总是醒怎么办？.*食谱推荐.*虾皮豆腐羹.*听听.*小熊的生日.*"));
        menu(rb, "宝宝第一口辅食吃什么", "收藏");
        // The first favourite while logged out starts the login screen; once loginFor returns
        // RESULT_OK the favourite goes through, and the same row a second time gives 已收藏.
        loginFor(rb, "13800000001");
        assertEquals("收藏成功", toast());
        menu(rb, "宝宝第一口辅食吃什么", "收藏");
        assertEquals("已收藏", toast());
        // The song favourite's toast ends with an exclamation mark, unlike the article's, so each
        // content kind is checked against its own exact string.
        menu(rb, "小星星", "收藏");
        assertEquals("收藏成功！", toast());
        menu(rb, "南瓜小米粥", "收藏"); // this screen has no recipe favourite: the sheet just closes
        menu(rb, "南瓜小米粥", "分享");
        // Choosing 我的主页 from the share sheet starts a share screen that shows its confirm button
        // and the recipe name.
        tap("我的主页");
        shows(follow(rb), "确定|南瓜小米粥");
    }

    @Test
    public void loginReplaysTheLastAction() {
        Activity rb = raiseBabyTab();
        menu(rb, "宝宝第一口辅食吃什么", "收藏");
        result(rb, shadowOf(rb).getNextStartedActivity(), Activity.RESULT_CANCELED, null); // backs out of the login
        // After the cancelled login, following a question starts login again; only this later
        // action is replayed once the login succeeds.
        click(row(rb, "宝宝晚上总是醒怎么办？").findViewById(R.id.b_follow_question));
        loginFor(rb, "13800000001");
        assertEquals("关注问题成功", toast()); // the question is followed, not the article favourited
    }

    @Test
    public void browseArticles() {
        Activity knowledge = open(raiseBabyTab(), "文章");
        assertTrue(texts(lay(knowledge, R.id.recycler)).matches("(?s).*全部文章.*孕期如何补充叶酸.*怎样让宝宝睡个整觉.*宝宝第一口辅食吃什么.*"));
        Activity tags = open(knowledge, "分类");
        shows(tags, "孕育|育儿|孕期保健|孕期营养|胎教");
        tap(tags, "育儿");
        Activity byTag = open(tags, "辅食添加");
        // Exactly one article under the tag: its title, one other text, then the end-of-list
        // footer, each text followed by |.
        assertTrue(texts(byTag).matches("辅食添加\\|宝宝第一口辅食吃什么\\|[^|]*\\|没有更多数据了\\|"));
    }

    @Test
    public void readArticle() {
        Activity article = open(start(KnowledgeActivity.class), "怎样让宝宝睡个整觉");
        // The like needs a login first; the favourite that follows needs none.
        tap(article, "赞");
        loginFor(article, "13800000002");
        assertEquals("点赞成功", toast());
        tap(article, "收藏");
        assertEquals("收藏成功", toast());
        // Each count follows its label: 1 like and 1 favourite, while comments show no number yet.
        shows(article, "评论|赞|1|收藏|1|分享|");
        Activity comments = open(article, "评论");
        // The comment screen is shared by several kinds of content; the parentCategory extra says
        // which, article here, qa and recipe in the other tests.
        assertEquals("article", comments.getIntent().getStringExtra("parentCategory"));
        right(comments);
        Activity write = follow(comments);
        // The empty comment is refused with a toast and the write screen stays open, so the next
        // submit runs on the same activity.
        submit(write, 0, null, "内容不能为空！");
        submit(write, R.id.et_content, "很有用，谢谢分享", "发布成功");
        closed(comments, write);
        shows(comments, "用户0002|很有用，谢谢分享");
        tap(article, "分享");
        tap("我的主页");
        Activity share = follow(article);
        assertTrue(share instanceof CommonShareActivity && texts(share).contains("怎样让宝宝睡个整觉"));
        // A fresh start from the article's own intent reads the counts again and now shows the new
        // comment as 1, which the open screen did not.
        shows(start(article.getClass(), article.getIntent()), "评论|1|赞|1|收藏|1|分享|");
    }

    @Test
    public void publishArticle() throws Exception {
        Activity knowledge = start(KnowledgeActivity.class);
        // Publishing while logged out goes through login first; the add screen is followed only
        // after loginFor.
        click(knowledge, R.id.title_bar_right2);
        loginFor(knowledge, "13800000002");
        Activity add = follow(knowledge);
        // The checks run title first, then content, so a title alone yields the content message.
        submit(add, 0, null, "请输入文章标题！");
        submit(add, R.id.cet_title, "宝宝长牙的信号", "请输入文章内容！");
        write(add, R.id.et_content, "流口水、爱咬东西。");
        click(add, R.id.iv_image_input);
        pick(add, "a1.jpg", "a2.jpg");
        right(add);
        assertFalse(add.isFinishing()); // the review notice stays until confirmed
        // The review notice's positive button is what closes the add screen.
        press(DialogInterface.BUTTON_POSITIVE);
        closed(knowledge, add);
        Activity article = open(knowledge, "宝宝长牙的信号");
        shows(lay(article, R.id.recycler), "宝宝长牙的信号|用户0002");
        assertEquals(5, lay(article, R.id.recycler).getAdapter().getItemCount()); // header, 2 pictures, text, footer
    }

    @Test
    public void questionsAndAnswers() {
        // Two questions are saved as user 0004, then 0005 logs in, so the list is seen by someone
        // other than the asker.
        String asker = login("13800000004").getUserId();
        call("tlq/saveQuestion.do", "usrId", asker, "questionContent", "宝宝几个月可以吃盐？", "tagId", "51");
        call("tlq/saveQuestion.do", "usrId", asker, "questionContent", "夜里总醒怎么办？", "tagId", "51");
        login("13800000005");
        Activity qa = start(QAActivity.class);
        // The question saved second comes first, followed by the start of the earlier one.
        shows(lay(qa, R.id.recycler), "夜里总醒怎么办？|共有0条回答 >|用户0004|关注问题|宝宝几个");
        Activity question = open(qa, "夜里总醒怎么办？");
        tap(question, "关注问题");
        assertEquals("关注问题成功", toast());
        Activity answer = open(question, "写回答");
        submit(answer, R.id.et_question_content, "", "回答不能为空！");
        // "好的" is 2 characters, under the 5-character minimum.
        submit(answer, R.id.et_question_content, "好的", "回答不能少于5个字！");
        submit(answer, R.id.et_question_content, "睡前别让宝宝太兴奋。", "回答成功！");
        closed(question, answer);
        shows(lay(question, R.id.recycler), "已关注问题|写回答|所有回答（0）|用户0005");
        click(row(question, "睡前别让宝宝太兴奋。").findViewById(R.id.tv_like_cnt));
        assertEquals("点赞成功", toast());
        // After the like, the answer's row shows 1 like and 0 comments.
        shows(lay(question, R.id.recycler), "睡前别让宝宝太兴奋。|1|评论|0|");
        click(row(question, "睡前别让宝宝太兴奋。").findViewById(R.id.tv_comment_cnt));
        assertEquals("qa", follow(question).getIntent().getStringExtra("parentCategory"));
    }

    @Test
    public void askQuestion() throws Exception {
        Activity qa = open(raiseBabyTab(), "问答");
        shows(qa, "宝宝晚上总是醒怎么办？");
        click(qa, R.id.title_bar_right2);
        loginFor(qa, "13800000003");
        Activity ask = follow(qa);
        submit(ask, 0, null, "请输入问题描述！");
        // "宝宝发烧" has 4 characters, one short of 5; once the description is valid, the missing
        // category is reported next.
        submit(ask, R.id.et_desc, "宝宝发烧", "问题描述不能少于5个字！");
        submit(ask, R.id.et_desc, "宝宝发烧38度要吃药吗？", "请选择问题分类！");
        click(ask, R.id.ll_category);
        tap("疾病护理");
        tap("确定");
        // The first slot of the media container starts the picture input, which pick then fills.
        item(ask.findViewById(R.id.add_media_container_view), 0);
        pick(ask, "q.jpg");
        submit(ask, 0, null, "问题提交成功");
        closed(qa, ask);
        shows(lay(qa, R.id.recycler), "用户0003|宝宝发烧38度要吃药吗？|共有0条回答 >");
    }

    @Test
    public void browseRecipes() {
        // User 0006 is given a baby with a birthday; logging in again loads that baby.
        call("tlq/saveBabyInf.do", "usrId", login("13800000006").getUserId(), "babyNick", "豆豆", "babySex", "1",
                "babyBirthday", "2023-10-01", "usrFamilyRole", "01");
        login("13800000006"); // now with the baby as reference baby
        Activity recipes = open(raiseBabyTab(), "食谱");
        String t = texts(lay(recipes, R.id.recycler));
        // The header names the baby and one of three meals; the test accepts any meal, and t is
        // passed as the message so a failure shows the whole text.
        assertTrue(t, t.matches("(?s).*宝宝推荐 - 豆豆 - (早餐|午餐|晚餐)\\|.*南瓜小米粥.*全部食谱.*"));
        menu(recipes, "蛋黄土豆泥", "收藏");
        assertEquals("收藏成功", toast());
        Activity categories = open(recipes, "分类");
        shows(categories, "按月龄|按功效|月龄|6-8个月|9-12个月");
        tap(categories, "按功效");
        assertTrue(texts(open(categories, "补钙")).matches("补钙\\|虾皮豆腐羹\\|[^|]*\\|没有更多数据了\\|"));
    }

    @Test
    public void readRecipe() {
        Activity recipe = open(start(RecipeActivity.class), "南瓜小米粥");
        shows(recipe, "南瓜去皮切小块");
        tap(recipe, "收藏");
        // A recipe favourite made while logged out also goes through login first.
        loginFor(recipe, "13800000008");
        assertEquals("收藏成功", toast());
        assertEquals("recipe", open(recipe, "评论").getIntent().getStringExtra("parentCategory"));
        // After a fresh start only the favourite shows a count, 1; likes and comments show none.
        shows(start(recipe.getClass(), recipe.getIntent()), "评论|赞|收藏|1|分享|");
    }

    @Test
    public void publishRecipe() throws Exception {
        Activity recipes = start(RecipeActivity.class);
        click(recipes, R.id.title_bar_right2);
        loginFor(recipes, "13800000009");
        Activity add = follow(recipes);
        // Recipe checks run name, then feature, then introduction.
        submit(add, 0, null, "请输入食谱名称！");
        submit(add, R.id.cet_name, "香蕉燕麦饼", "请输入食谱特色！");
        submit(add, R.id.cet_flag, "无糖软嫩", "请输入食谱介绍！");
        write(add, R.id.et_content, "香蕉压泥，拌入燕麦片，小火煎熟。");
        click(add, R.id.iv_image_input);
        pick(add, "r.jpg");
        right(add);
        // Confirming the dialog closes the add screen; only after that does the new recipe appear
        // in the list.
        press(DialogInterface.BUTTON_POSITIVE);
        closed(recipes, add);
        shows(lay(open(recipes, "香蕉燕麦饼"), R.id.recycler), "香蕉燕麦饼|用户0009");
    }

    @Test
    public void foodCheck() {
        Activity check = open(start(RecipeActivity.class), "能不能吃");
        // An exact match: the food-check screen lists exactly three categories.
        assertEquals("能不能吃|蔬菜|水果|海鲜|", texts(check));
        Activity fruit = open(check, "水果");
        // Each food row holds its name, three reader groups, then its age advice, and the list
        // ends with the footer.
        assertEquals("水果|西瓜|孕妇|产妇|哺乳期|8个月以上少量食用|苹果|孕妇|产妇|哺乳期|6个月以上可以吃|没有更多数据了|", texts(fruit));
        right(fruit);
        Activity search = follow(fruit);
        shows(search, "热门搜索|西瓜|苹果|");
        ((TextView) search.findViewById(R.id.et_searchtext_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(search).getNextStartedActivity()); // nothing typed: no search
        Activity found = open(search, "苹果");
        shows(found, "苹果|苹果|孕妇|产妇|哺乳期|6个月以上可以吃|没有");
        // Back from the results returns to the search screen, whose history now holds 苹果 above the
        // hot searches.
        found.onBackPressed();
        closed(search, found);
        shows(search, "历史搜索|清空|苹果|热门搜索");
    }

    @Test
    public void listsLoadTenAtATime() {
        // Nine saved articles plus those already present make 12: the first page loads 10, and the
        // next page the remaining 2.
        for (int i = 1; i <= 9; i++) {
            call("tlq/saveArticle.do", "usrId", "1", "articleTitle", "文章" + i, "articleDescription", "内容" + i);
        }
        Activity knowledge = start(KnowledgeActivity.class);
        ArticleListRecyclerAdapter adapter = (ArticleListRecyclerAdapter) lay(knowledge, R.id.recycler).getAdapter();
        assertEquals(10, adapter.getData().size());
        idle(); // the list's end came into view: the next page
        assertEquals(12, adapter.getData().size());
        // The last article's text ends in 每次只, followed by the end-of-list footer.
        assertTrue(texts(lay(knowledge, R.id.recycler)).endsWith("每次只|没有更多数据了|"));
    }

    @Test
    public void textLimits() {
        login("13800000013");
        Activity ask = start(AddQuestionActivity.class);
        // new String(new char[101]) gives 101 '\0' characters, each replaced by 问: one over the
        // 100 limit.
        submit(ask, R.id.et_desc, new String(new char[101]).replace('\0', '问'), "问题描述不能多于100个字！");
        Activity answer = start(AddAnswerActivity.class, new Intent().putExtra("questionId", "1"));
        // Spaces are trimmed before counting, leaving "好的呀", 3 characters, under 5.
        submit(answer, R.id.et_question_content, "   好的呀    ", "回答不能少于5个字！");
        // 1001 characters, one over the 1000 limit.
        submit(answer, R.id.et_question_content, new String(new char[1001]).replace('\0', '答'), "回答不能多于1000个字！");
    }

    /** Types the keyword in the search box and presses the keyboard's search key. */
    static void search(Activity a, String keyword) {
        TextView box = a.findViewById(R.id.et_searchtext_search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // idle() lets anything the search posted run before the caller checks results or history.
        idle();
    }

    static Activity searchFrom(Activity list) {
        // The right title-bar button of a list screen starts its search screen, which follow
        // returns.
        right(list);
        return follow(list);
    }

    @Test
    public void search() {
        Activity articles = searchFrom(start(KnowledgeActivity.class));
        shows(articles, "热门搜索|辅食|睡眠|");
        // A keyword made only of spaces starts no search.
        search(articles, "  ");
        assertNull(shadowOf(articles).getNextStartedActivity());
        tap(articles, "辅食");
        Activity found = follow(articles);
        shows(found, "辅食|宝宝第一口辅食吃什么|宝宝满6个月后");
        found.onBackPressed();
        closed(articles, found);
        // Back from the results, the tapped hot keyword stays in the search box.
        assertEquals("辅食", text(articles, R.id.et_searchtext_search));

        // User 0011 asks a question without a tag and 0012 searches for it, so the asker's nick
        // shows in the results.
        call("tlq/saveQuestion.do", "usrId", login("13800000011").getUserId(), "questionContent", "宝宝发烧38度要吃药吗？");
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
        // The result screen starts with its two tabs, 儿歌 and 故事, then two songs, each followed by
        // the same second text.
        shows(songs, "儿歌|儿歌|故事|两只老虎|天伦圈儿歌|小星星|天伦圈儿歌|");
        tap(songs, "故事");
        // The empty 故事 tab shows the empty-list text.
        shows(songs, "这里空空如也");
    }

    @Test
    public void historyKeepsNewestFirstWithoutRepeats() {
        Activity articles = searchFrom(start(KnowledgeActivity.class));
        // 辅食 is searched twice: the repeat moves it to the front rather than listing it again.
        for (String k : new String[]{"辅食", "睡眠", "辅食"}) {
            search(articles, k);
        }
        shows(articles, "历史搜索|清空|辅食|睡眠|热门搜索");
        articles = searchFrom(start(KnowledgeActivity.class)); // read back from the preferences
        // Searching 睡眠 again moves it ahead of 辅食 in the history read back from the preferences.
        search(articles, "睡眠");
        shows(articles, "历史搜索|清空|睡眠|辅食|热门搜索");
        tap(articles, "清空");
        shows(articles, "历史搜索|清空|热门搜索");
        // Clearing also stores an empty string under keywords_knowledge, not just in the view.
        assertEquals("", SharedPrefUtil.get("keywords_knowledge", ""));
    }
}
