package com.selvoro.tlq.message;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.common.CommonWebViewActivity;
import com.selvoro.tlq.ui.message.newsletter.NewsletterActivity;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.message.atme.AtMeMessageActivity;
import com.selvoro.tlq.ui.message.invitation.InvitationMessageActivity;
import com.selvoro.tlq.ui.message.linkbaby.LinkBabyMessageActivity;
import com.selvoro.tlq.ui.message.replyme.ReplyMeMessageActivity;
import com.selvoro.tlq.ui.raisebaby.knowledge.ArticleDetailsActivity;
import com.selvoro.tlq.ui.raisebaby.qa.QuestionDetailActivity;
import com.selvoro.tlq.ui.user.UsrHomeActivity;
import com.selvoro.tlq.util.SharedPrefUtil;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageJobsTest extends JobBase {

    /** Lays the list out until its load-more row stops asking for pages; returns its adapter. */
    static BaseQuickAdapter<?, ?> scrollAll(android.app.Activity a) {
        RecyclerView rv = list(a, R.id.recycler);
        int n = -1;
        while (n != rv.getAdapter().getItemCount()) {
            n = rv.getAdapter().getItemCount();
            list(a, R.id.recycler);
            idle();
        }
        return (BaseQuickAdapter<?, ?>) rv.getAdapter();
    }

    /** The rows' texts from the top of the screen down. */
    static String onScreen(RecyclerView rv) {
        java.util.TreeMap<Integer, String> rows = new java.util.TreeMap<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.put(rv.getChildAt(i).getTop(), texts(rv.getChildAt(i)));
        }
        return String.join("", rows.values());
    }

    /** M1: pages of 3 newsletter items, oldest day on top; an item opens its page, a date row nothing. */
    @Test
    public void newsletter() {
        NewsletterActivity a = start(NewsletterActivity.class);
        BaseQuickAdapter<?, ?> adapter = scrollAll(a);
        assertEquals(8, adapter.getData().size());
        String shown = onScreen(list(a, R.id.recycler));
        assertTrue(shown, shown.indexOf("2024年5月6日") < shown.indexOf("宝宝辅食添加顺序"));
        assertTrue(shown, shown.indexOf("2024年5月20日") < shown.indexOf("宝宝出牙期怎么护理"));
        assertFalse(SharedPrefUtil.get("LAST_OPEN_NEWSLETTER_TIME", "").isEmpty());

        RecyclerView rv = list(a, R.id.recycler);
        click(rv.findViewHolderForAdapterPosition(7).itemView); // the oldest date row
        assertNull(shadowOf(a).getNextStartedActivity());
        click(rv.findViewHolderForAdapterPosition(0).itemView);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.sample-host.example/newsletter/5.html", web.getStringExtra("url"));
        assertEquals("亲子小报", web.getStringExtra("pageTitle"));
    }

    static Map<String, String> p(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    static String id(JSONObject answer) {
        return answer.optString("rspData");
    }

    /** The view of row i of the list. */
    static View row(Activity a, int i) {
        return list(a, R.id.recycler).findViewHolderForAdapterPosition(i).itemView;
    }

    /** The row showing this text. */
    static View rowWith(Activity a, String text) {
        RecyclerView rv = list(a, R.id.recycler);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(rv));
    }

    /** Delivers the result the screen {@code child} finished with to {@code parent}. */
    static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** M2: a comment on my article and an answer to my question, each opening the user and the item. */
    @Test
    public void repliesToMe() {
        UsrBasicInf b = login("13800000002");
        UsrBasicInf a = login("13800000001");
        String article = id(call("tlq/saveArticle.do", p("usrId", a.getUserId(), "articleTitle", "我家宝宝的辅食", "articleDescription", "南瓜泥和米粉")));
        call("tlq/saveCommentOrReply.do", p("commentType", "CREATE", "parentId", article, "parentAuthor", a.getUserId(),
                "usrId", b.getUserId(), "commentContent", "写得真好", "parentCategory", "article"));
        call("tlq/saveQuestion.do", p("usrId", a.getUserId(), "questionContent", "宝宝不爱喝水怎么办"));
        String question = call("tlq/getMyQuestionList.do", p("usrId", a.getUserId())).optJSONArray("rspData").optJSONObject(0).optString("questionId");
        call("tlq/saveAnswer.do", p("usrId", b.getUserId(), "questionId", question, "answerContent", "多用吸管杯试试", "questionAuthorUsrId", a.getUserId()));

        ReplyMeMessageActivity m = start(ReplyMeMessageActivity.class);
        String shown = texts(list(m, R.id.recycler));
        assertTrue(shown, shown.contains("回答了问题|多用吸管杯试试|用户0001：【宝宝不爱喝水怎么办】"));
        assertTrue(shown, shown.contains("评论了文章|写得真好|用户0001：【我家宝宝的辅食】南瓜泥和米粉"));
        click(rowWith(m, "写得真好").findViewById(R.id.tv_parent_content));
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(article, next.getStringExtra("articleId"));
        click(rowWith(m, "多用吸管杯试试").findViewById(R.id.tv_parent_content));
        assertEquals(question, shadowOf(m).getNextStartedActivity().getStringExtra("questionId"));
        click(rowWith(m, "写得真好").findViewById(R.id.ll_usr));
        UsrHomeActivity home = follow(m);
        assertTrue(texts(home).contains("用户0002"));
    }

    /** M3: two users' messages to me grouped by sender; follow one back, reply privately. */
    @Test
    public void atMe() {
        UsrBasicInf b = login("13800000002");
        UsrBasicInf c = login("13800000003");
        UsrBasicInf a = login("13800000001");
        call("tlq/saveMsg.do", p("fromUsrId", b.getUserId(), "toUsrId", a.getUserId(), "msgType", "07", "msgContent", "你好"));
        call("tlq/saveMsg.do", p("fromUsrId", c.getUserId(), "toUsrId", a.getUserId(), "msgType", "07", "msgContent", "周末一起去公园吗"));
        call("tlq/saveMsg.do", p("fromUsrId", b.getUserId(), "toUsrId", a.getUserId(), "msgType", "07", "msgContent", "宝宝多大了"));

        AtMeMessageActivity m = start(AtMeMessageActivity.class);
        String shown = texts(list(m, R.id.recycler));
        assertTrue(shown, shown.matches("用户0002\\|关注TA\\|回复\\|.*宝宝多大了\\|.*你好\\|用户0003\\|.*周末一起去公园吗\\|.*"));
        click(row(m, 0).findViewById(R.id.b_action));
        assertEquals("关注TA成功", toast());
        assertEquals("已关注TA", ((TextView) row(m, 0).findViewById(R.id.b_action)).getText().toString());

        click(row(m, 1).findViewById(R.id.b_reply));
        Activity send = follow(m);
        assertEquals("@用户0003", ((TextView) send.findViewById(R.id.title_bar_title)).getText().toString());
        click(send, R.id.title_bar_right);
        assertEquals("内容不能为空！", toast());
        type(send, R.id.et_content, "好呀");
        click(send, R.id.title_bar_right);
        assertEquals("消息发送成功", toast());
        back(m, send);
        JSONObject toC = call("tlq/getAtMeMsgDtoList.do", p("toUsrId", c.getUserId(), "msgType", "07"));
        assertTrue(toC.toString(), toC.toString().contains("好呀"));
    }

    /** M4: the invitations to answer; a row opens its question, 我来回答 saves an answer. */
    @Test
    public void invitations() {
        login("13800000001");
        InvitationMessageActivity m = start(InvitationMessageActivity.class);
        String shown = texts(list(m, R.id.recycler));
        assertTrue(shown, shown.matches("天伦圈编辑部\\|宝宝晚上总是醒怎么办？\\|我来回答\\|天伦圈编辑部\\|宝宝几个月可以开始吃辅食？\\|我来回答\\|.*"));
        click(row(m, 1));
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("questionId"));

        click(row(m, 0).findViewById(R.id.b_action));
        Activity answer = follow(m);
        type(answer, R.id.et_question_content, "抱着");
        click(answer, R.id.title_bar_right);
        assertEquals("回答不能少于5个字！", toast());
        type(answer, R.id.et_question_content, "睡前少喝奶，养成规律作息");
        click(answer, R.id.title_bar_right);
        assertEquals("回答成功！", toast());
        back(m, answer);
        assertTrue(call("tlq/getAnswerList.do", p("questionId", "2")).toString().contains("养成规律作息"));
    }

    /** M5: two link-baby requests; agreeing needs a role and links the baby, denying marks it 已拒绝. */
    @Test
    public void linkBaby() {
        UsrBasicInf b = login("13800000002");
        UsrBasicInf c = login("13800000003");
        UsrBasicInf a = login("13800000001");
        JSONObject baby = call("tlq/saveBabyInf.do", p("usrId", a.getUserId(), "babyNick", "小米", "babySex", "1",
                "babyBirthday", "2023-05-01", "usrFamilyRole", "妈妈"));
        String babyId = baby.optJSONObject("rspData").optString("babyId");
        for (UsrBasicInf u : new UsrBasicInf[]{b, c}) {
            call("tlq/saveMsg.do", p("fromUsrId", u.getUserId(), "toUsrId", a.getUserId(), "babyId", babyId, "msgType", "04",
                    "msgContent", u.getNickname() + "请求关联宝宝小米"));
        }

        LinkBabyMessageActivity m = start(LinkBabyMessageActivity.class);
        String shown = texts(list(m, R.id.recycler));
        assertTrue(shown, shown.startsWith("用户0003|用户0003请求关联宝宝小米|处理|用户0002|用户0002请求关联宝宝小米|处理|"));
        click(row(m, 1).findViewById(R.id.b_action));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("请选择TA和宝宝的关系！", toast());
        shadowOf(dialog).clickOnItem(1);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("已同意", ((TextView) row(m, 1).findViewById(R.id.b_action)).getText().toString());

        click(row(m, 0).findViewById(R.id.b_action));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("已拒绝", ((TextView) row(m, 0).findViewById(R.id.b_action)).getText().toString());

        String family = call("tlq/getBabyFamily.do", p("familyId", baby.optJSONObject("rspData").optString("familyId"))).toString();
        assertTrue(family, family.contains("用户0002") && family.contains("爸爸") && !family.contains("用户0003"));
        m = start(LinkBabyMessageActivity.class);
        assertTrue(texts(list(m, R.id.recycler)).startsWith("用户0003|用户0003请求关联宝宝小米|已拒绝|用户0002|用户0002请求关联宝宝小米|已同意|"));
    }
}
