package com.selvoro.tlq.raisebaby;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.AdapterView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.common.CommentActivity;
import com.selvoro.tlq.ui.common.CommonShareActivity;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.home.HomeActivity;
import com.selvoro.tlq.ui.raisebaby.RaiseBabyActivity;
import com.selvoro.tlq.ui.raisebaby.knowledge.KnowledgeActivity;
import com.selvoro.tlq.ui.raisebaby.qa.QAActivity;
import com.selvoro.tlq.ui.raisebaby.recipe.RecipeActivity;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Raise-baby content jobs R1–R9 and R11, each from where a user starts it. */
public class ContentJobsTest extends RaiseBabyBase {

    static Activity raiseBabyTab() {
        Activity home = start(HomeActivity.class);
        click(home, R.id.menu_bar_raisebaby);
        Activity rb = follow(home);
        lay(rb, R.id.recycler);
        return rb;
    }

    static Activity open(Activity from, int listId, String text) {
        lay(from, listId);
        tap(from, text);
        return follow(from);
    }

    @Test
    public void r1RaiseBabyHome() {
        Activity rb = raiseBabyTab();
        String t = texts(rb);
        assertTrue(t, t.contains("文章推荐|更多 >|孕期如何补充叶酸") && t.contains("食谱推荐|更多 >|虾皮豆腐羹")
                && t.contains("小熊的生日|天伦圈故事|两只老虎") && !t.contains("热门问答"));
        onRow(rb, R.id.recycler, "宝宝第一口辅食吃什么", R.id.iv_context_menu);
        choose("收藏");
        loginFor(rb, "13800000001");
        assertEquals("收藏成功", toast());
        onRow(rb, R.id.recycler, "宝宝第一口辅食吃什么", R.id.iv_context_menu);
        choose("收藏");
        assertEquals("已收藏", toast());
        onRow(rb, R.id.recycler, "小星星", R.id.iv_context_menu);
        choose("收藏");
        assertEquals("收藏成功！", toast());
        onRow(rb, R.id.recycler, "南瓜小米粥", R.id.iv_context_menu);
        choose("收藏"); // this screen has no recipe favourite: the sheet just closes
        onRow(rb, R.id.recycler, "南瓜小米粥", R.id.iv_context_menu);
        choose("分享");
        choose("我的主页");
        Activity share = follow(rb);
        assertTrue(share.getClass() + texts(share), texts(share).contains("南瓜小米粥"));
    }

    @Test
    public void r2BrowseArticles() {
        Activity knowledge = open(raiseBabyTab(), R.id.recycler, "文章");
        String t = texts(lay(knowledge, R.id.recycler));
        assertTrue(t, t.contains("孕期如何补充叶酸") && t.contains("怎样让宝宝睡个整觉") && t.contains("宝宝第一口辅食吃什么"));
        Activity tags = open(knowledge, R.id.recycler, "分类");
        assertTrue(texts(tags).contains("孕期保健|孕期营养|胎教"));
        tap(tags, "育儿");
        tap(tags, "辅食添加");
        Activity byTag = follow(tags);
        t = texts(byTag);
        assertTrue(t, t.startsWith("辅食添加|宝宝第一口辅食吃什么") && !t.contains("怎样让宝宝睡个整觉"));
        click(knowledge, R.id.title_bar_right2);
        loginFor(knowledge, "13800000001");
        assertEquals("发布文章", texts(follow(knowledge)).split("\\|")[1]);
    }

    @Test
    public void r3ReadArticle() {
        Activity article = open(start(KnowledgeActivity.class), R.id.recycler, "怎样让宝宝睡个整觉");
        tap(article, "赞");
        loginFor(article, "13800000002");
        assertEquals("点赞成功", toast());
        tap(article, "收藏");
        assertEquals("收藏成功", toast());
        assertTrue(texts(article).endsWith("评论|赞|1|收藏|1|分享|"));
        tap(article, "评论");
        Activity comments = follow(article);
        assertEquals("article", comments.getIntent().getStringExtra("parentCategory"));
        click(comments, R.id.title_bar_right);
        Activity write = follow(comments);
        click(write, R.id.title_bar_right);
        assertEquals("内容不能为空！", toast());
        type(write, R.id.et_content, "很有用，谢谢分享");
        click(write, R.id.title_bar_right);
        result(comments, write);
        assertTrue(texts(comments).contains("用户0002|很有用，谢谢分享"));
        tap(article, "分享");
        choose("我的主页");
        Activity share = follow(article);
        assertTrue(share instanceof CommonShareActivity && texts(share).contains("怎样让宝宝睡个整觉"));
        article = start(article.getClass(), article.getIntent());
        assertTrue(texts(article).endsWith("评论|1|赞|1|收藏|1|分享|"));
    }

    @Test
    public void r4PublishArticle() throws Exception {
        Activity knowledge = start(KnowledgeActivity.class);
        click(knowledge, R.id.title_bar_right2);
        loginFor(knowledge, "13800000002");
        Activity add = follow(knowledge);
        click(add, R.id.title_bar_right);
        assertEquals("请输入文章标题！", toast());
        type(add, R.id.cet_title, "宝宝长牙的信号");
        click(add, R.id.title_bar_right);
        assertEquals("请输入文章内容！", toast());
        write(add, R.id.et_content, "流口水、爱咬东西。");
        click(add, R.id.iv_image_input);
        pick(add, 2);
        click(add, R.id.title_bar_right);
        result(knowledge, add);
        Activity article = open(knowledge, R.id.recycler, "宝宝长牙的信号");
        String t = texts(lay(article, R.id.recycler));
        assertTrue(t, t.contains("用户0002") && t.contains("流口水、爱咬东西。"));
        assertEquals(3, ((androidx.recyclerview.widget.RecyclerView) article.findViewById(R.id.recycler)).getAdapter().getItemCount() - 2);
    }

    @Test
    public void r5QuestionsAndAnswers() {
        UsrBasicInf asker = login("13800000004");
        for (String q : new String[]{"宝宝几个月可以吃盐？", "夜里总醒怎么办？"}) {
            Map<String, String> p = new HashMap<>();
            p.put("usrId", asker.getUserId());
            p.put("questionContent", q);
            p.put("tagId", "51");
            call("tlq/saveQuestion.do", p);
        }
        login("13800000005");
        Activity qa = start(QAActivity.class);
        assertTrue(texts(lay(qa, R.id.recycler)).contains("夜里总醒怎么办？|共有0条回答 >|用户0004|关注问题|宝宝几个月可以吃盐？"));
        onRow(qa, R.id.recycler, "宝宝几个月可以吃盐？", R.id.b_follow_question);
        assertEquals("关注问题成功", toast());
        Activity question = open(qa, R.id.recycler, "夜里总醒怎么办？");
        tap(question, "关注问题");
        assertEquals("关注问题成功", toast());
        tap(question, "写回答");
        Activity answer = follow(question);
        for (String[] c : new String[][]{{"", "回答不能为空！"}, {"好的", "回答不能少于5个字！"}, {"睡前别让宝宝太兴奋。", "回答成功！"}}) {
            type(answer, R.id.et_question_content, c[0]);
            click(answer, R.id.title_bar_right);
            assertEquals(c[1], toast());
        }
        result(question, answer);
        assertTrue(texts(lay(question, R.id.recycler)).contains("已关注问题|写回答|所有回答（0）|用户0005"));
        onRow(question, R.id.recycler, "睡前别让宝宝太兴奋。", R.id.tv_like_cnt);
        assertEquals("点赞成功", toast());
        assertTrue(texts(lay(question, R.id.recycler)).contains("睡前别让宝宝太兴奋。|1|评论|0|"));
        onRow(question, R.id.recycler, "睡前别让宝宝太兴奋。", R.id.tv_comment_cnt);
        Activity comments = follow(question);
        assertTrue(comments instanceof CommentActivity && "qa".equals(comments.getIntent().getStringExtra("parentCategory")));
    }

    @Test
    public void r6AskQuestion() throws Exception {
        Activity qa = open(raiseBabyTab(), R.id.recycler, "问答");
        assertTrue(texts(qa).contains("这里空空如也，试试去提一个问题吧"));
        click(qa, R.id.title_bar_right2);
        loginFor(qa, "13800000003");
        Activity ask = follow(qa);
        for (String[] c : new String[][]{{"", "请输入问题描述！"}, {"宝宝发烧", "问题描述不能少于5个字！"}, {"宝宝发烧38度要吃药吗？", "请选择问题分类！"}}) {
            type(ask, R.id.et_desc, c[0]);
            click(ask, R.id.title_bar_right);
            assertEquals(c[1], toast());
        }
        click(ask, R.id.ll_category);
        choose("疾病护理");
        choose("确定");
        AdapterView<?> media = ask.findViewById(R.id.add_media_container_view);
        media.performItemClick(null, 0, 0);
        pick(ask, 1);
        click(ask, R.id.title_bar_right);
        assertEquals("问题提交成功", toast());
        result(qa, ask);
        assertTrue(texts(lay(qa, R.id.recycler)).contains("用户0003|宝宝发烧38度要吃药吗？|共有0条回答 >"));
    }

    /** A user with a baby of their own (the reference baby), logged in. */
    static void loginWithBaby(String mobile) {
        Map<String, String> p = new HashMap<>();
        p.put("usrId", login(mobile).getUserId());
        p.put("babyNick", "豆豆");
        p.put("babySex", "1");
        p.put("babyBirthday", "2023-10-01");
        p.put("usrFamilyRole", "01");
        call("tlq/saveBabyInf.do", p);
        login(mobile);
    }

    @Test
    public void r7BrowseRecipes() {
        loginWithBaby("13800000006");
        Activity recipes = open(raiseBabyTab(), R.id.recycler, "食谱");
        String t = texts(lay(recipes, R.id.recycler));
        assertTrue(t, t.matches(".*宝宝推荐 - 豆豆 - (早餐|午餐|晚餐)\\|南瓜小米粥.*全部食谱\\|虾皮豆腐羹.*蛋黄土豆泥.*南瓜小米粥.*"));
        onRow(recipes, R.id.recycler, "蛋黄土豆泥", R.id.iv_context_menu);
        choose("收藏");
        assertEquals("收藏成功", toast());
        Activity categories = open(recipes, R.id.recycler, "分类");
        assertTrue(texts(categories).contains("分类食谱|按月龄|按功效|月龄|6-8个月|9-12个月"));
        tap(categories, "按功效");
        tap(categories, "补钙");
        Activity category = follow(categories);
        assertEquals("补钙|虾皮豆腐羹|嫩豆腐切小丁，虾皮洗净剁碎，加水煮开后勾薄芡。|没有更多数据了|", texts(category));
    }

    @Test
    public void r8ReadRecipe() {
        Activity recipe = open(start(RecipeActivity.class), R.id.recycler, "南瓜小米粥");
        assertTrue(texts(recipe).contains("南瓜去皮切小块"));
        tap(recipe, "收藏");
        loginFor(recipe, "13800000008");
        assertEquals("收藏成功", toast());
        tap(recipe, "赞");
        assertEquals("点赞成功", toast());
        tap(recipe, "评论");
        assertEquals("recipe", follow(recipe).getIntent().getStringExtra("parentCategory"));
        recipe = start(recipe.getClass(), recipe.getIntent());
        assertTrue(texts(recipe).endsWith("评论|赞|1|收藏|1|分享|"));
    }

    @Test
    public void r9PublishRecipe() throws Exception {
        Activity recipes = start(RecipeActivity.class);
        click(recipes, R.id.title_bar_right2);
        loginFor(recipes, "13800000009");
        Activity add = follow(recipes);
        click(add, R.id.title_bar_right);
        assertEquals("请输入食谱名称！", toast());
        type(add, R.id.cet_name, "香蕉燕麦饼");
        click(add, R.id.title_bar_right);
        assertEquals("请输入食谱特色！", toast());
        type(add, R.id.cet_flag, "无糖软嫩");
        click(add, R.id.title_bar_right);
        assertEquals("请输入食谱介绍！", toast());
        write(add, R.id.et_content, "香蕉压泥，拌入燕麦片，小火煎熟。");
        click(add, R.id.iv_image_input);
        pick(add, 1);
        click(add, R.id.title_bar_right);
        result(recipes, add);
        Activity recipe = open(recipes, R.id.recycler, "香蕉燕麦饼");
        assertTrue(texts(lay(recipe, R.id.recycler)).contains("用户0009"));
    }

    @Test
    public void r11FoodCheck() {
        Activity recipes = start(RecipeActivity.class);
        Activity check = open(recipes, R.id.recycler, "能不能吃");
        assertEquals("能不能吃|蔬菜|水果|海鲜|", texts(check));
        tap(check, "水果");
        Activity fruit = follow(check);
        assertEquals("水果|西瓜|孕妇|产妇|哺乳期|8个月以上少量食用|苹果|孕妇|产妇|哺乳期|6个月以上可以吃|没有更多数据了|",
                texts(fruit));
        click(fruit, R.id.title_bar_right);
        Activity search = follow(fruit);
        assertTrue(texts(search).endsWith("热门搜索|西瓜|苹果|"));
        ((TextView) search.findViewById(R.id.et_searchtext_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(search).getNextStartedActivity());
        tap(search, "苹果");
        Activity found = follow(search);
        assertEquals("返回|苹果|苹果|孕妇|产妇|哺乳期|6个月以上可以吃|没有更多数据了|", texts(found));
        found.onBackPressed();
        result(search, found);
        assertTrue(texts(search).contains("历史搜索|清空|苹果|热门搜索"));
    }
}
