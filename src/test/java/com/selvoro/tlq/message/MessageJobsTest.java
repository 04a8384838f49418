/*
 * Exercises the message screens by starting each directly under Robolectric and checking the text
 * of its rows, what a click starts and what the server holds afterwards. Most tests sign in two or
 * three users and then 13800000001 last, because the last login is the user the screens run as;
 * the others' ids serve as senders. Data is put in place through call, which posts to a named
 * server action and returns the JSON reply whose rspData carries the ids later steps need. In the
 * lists checked here the newest message row comes first, which is how the tests pick rows by child
 * index.
 */
package com.selvoro.tlq.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.common.CommonWebViewActivity;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.find.connect.GuestFamilyRequestDetailsActivity;
import com.selvoro.tlq.ui.message.atme.AtMeMessageActivity;
import com.selvoro.tlq.ui.message.guestfamily.GuestFamilyMessageActivity;
import com.selvoro.tlq.ui.message.invitation.InvitationMessageActivity;
import com.selvoro.tlq.ui.message.linkbaby.LinkBabyMessageActivity;
import com.selvoro.tlq.ui.message.newsletter.NewsletterActivity;
import com.selvoro.tlq.ui.message.replyme.ReplyMeMessageActivity;
import com.selvoro.tlq.ui.raisebaby.knowledge.ArticleDetailsActivity;
import com.selvoro.tlq.ui.raisebaby.qa.QuestionDetailActivity;
import com.selvoro.tlq.util.SharedPrefUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message screens (nothing in the app opens them: started directly). */
public class MessageJobsTest extends JobBase {

    /** every page of 3 arrives, oldest day on top; an item opens its page, a date row nothing. */
    @Test
    public void newsletter() {
        NewsletterActivity a = start(NewsletterActivity.class);
        // Each idle may load one more page of three; the loop ends once an idle adds no rows, and
        // starting n at -1 makes it run at least once.
        for (int n = -1; n != rows(a).getAdapter().getItemCount(); idle()) {
            n = rows(a).getAdapter().getItemCount();
        }
        // Rows are keyed by their top edge so their text comes out in screen order; the adapter's
        // order runs the other way, as the clicks below show.
        TreeMap<Integer, String> screen = new TreeMap<>();
        for (int i = 0; i < rows(a).getChildCount(); i++) {
            screen.put(rows(a).getChildAt(i).getTop(), texts(rows(a).getChildAt(i)));
        }
        // Three days holding one, two and two items come out oldest first; the end-of-list footer
        // is removed so its place does not matter.
        assertEquals("2024年5月6日|春夏交替谨防宝宝感冒|2024年5月13日|宝宝辅食添加顺序|怎样给宝宝选绘本|"
                + "2024年5月20日|夏季宝宝护理要点|宝宝出牙期怎么护理|", String.join("", screen.values()).replace("没有更多数据了|", ""));
        // Opening the screen records when it was last opened.
        assertFalse(SharedPrefUtil.get("LAST_OPEN_NEWSLETTER_TIME", "").isEmpty());
        // Adapter position 7 is the top date row, which starts nothing, while position 0 is the
        // newest item at the bottom.
        click(rows(a).findViewHolderForAdapterPosition(7).itemView);
        assertNull(shadowOf(a).getNextStartedActivity());
        click(rows(a).findViewHolderForAdapterPosition(0).itemView);
        Intent web = shadowOf(a).getNextStartedActivity();
        // An item opens the shared web view with its page address and a fixed title.
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.sample-host.example/newsletter/5.html", web.getStringExtra("url"));
        assertEquals("亲子小报", web.getStringExtra("pageTitle"));
    }

    /** a comment on my article and an answer to my question; each opens its item, the name its user. */
    @Test
    public void repliesToMe() {
        // b is signed in first only so it exists; signing in me last makes the screen show me's
        // replies.
        UsrBasicInf b = login("13800000002");
        String me = login("13800000001").getUserId();
        // The saved article's id comes back as rspData and ties together the comment, the later
        // click and its extra.
        String article = call("tlq/saveArticle.do", "usrId", me, "articleTitle", "我家宝宝的辅食", "articleDescription", "南瓜泥和米粉").optString("rspData");
        call("tlq/saveCommentOrReply.do", "commentType", "CREATE", "parentId", article, "parentAuthor", me,
                "usrId", b.getUserId(), "commentContent", "写得真好", "parentCategory", "article");
        call("tlq/saveQuestion.do", "usrId", me, "questionContent", "宝宝不爱喝水怎么办");
        // The question id is read back as the first of me's questions, the only one saved.
        String question = call("tlq/getMyQuestionList.do", "usrId", me).optJSONArray("rspData").optJSONObject(0).optString("questionId");
        call("tlq/saveAnswer.do", "usrId", b.getUserId(), "questionId", question, "answerContent", "多用吸管杯试试", "questionAuthorUsrId", me);

        ReplyMeMessageActivity m = start(ReplyMeMessageActivity.class);
        // Each row reads the action, the reply, then my name and the quoted item, with an
        // article's description after its title.
        assertTrue(texts(rows(m)).contains("回答了问题|多用吸管杯试试|用户0001：【宝宝不爱喝水怎么办】"));
        assertTrue(texts(rows(m)).contains("评论了文章|写得真好|用户0001：【我家宝宝的辅食】南瓜泥和米粉"));
        // Clicking the quoted item opens the article or question by its id; clicking the user area
        // opens that user's page.
        click(rowWith(rows(m), "写得真好").findViewById(R.id.tv_parent_content));
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(article, next.getStringExtra("articleId"));
        click(rowWith(rows(m), "多用吸管杯试试").findViewById(R.id.tv_parent_content));
        assertEquals(question, shadowOf(m).getNextStartedActivity().getStringExtra("questionId"));
        click(rowWith(rows(m), "写得真好").findViewById(R.id.ll_usr));
        assertEquals("用户0002", text(follow(m), R.id.tv_usr_nick));
    }

    /** messages to me grouped by sender; follow one back, reply to another (blank refused). */
    @Test
    public void atMe() {
        UsrBasicInf b = login("13800000002");
        UsrBasicInf c = login("13800000003");
        String me = login("13800000001").getUserId();
        // b writes twice with c in between, to check that rows group by sender instead of
        // following send order.
        for (String[] msg : new String[][]{{b.getUserId(), "你好"}, {c.getUserId(), "周末一起去公园吗"}, {b.getUserId(), "宝宝多大了"}}) {
            call("tlq/saveMsg.do", "fromUsrId", msg[0], "toUsrId", me, "msgType", "07", "msgContent", msg[1]);
        }
        AtMeMessageActivity m = start(AtMeMessageActivity.class);
        // The pattern puts b's two messages under one header, newest first, then c's; each .*
        // absorbs whatever else a row shows.
        assertTrue(texts(rows(m)), texts(rows(m)).matches("用户0002\\|关注TA\\|回复\\|.*宝宝多大了\\|.*你好\\|用户0003\\|.*周末一起去公园吗\\|.*"));
        click(rowWith(rows(m), "用户0002").findViewById(R.id.b_action));
        assertEquals("关注TA成功", toast());
        // Following changes that row's button text in place.
        assertEquals("已关注TA", text(rowWith(rows(m), "用户0002"), R.id.b_action));

        click(rowWith(rows(m), "用户0003").findViewById(R.id.b_reply));
        Activity send = follow(m);
        // The reply screen refuses an empty message before one is sent back to c.
        right(send);
        assertEquals("内容不能为空！", toast());
        type(send, R.id.et_content, "好呀");
        right(send);
        assertEquals("消息发送成功", toast());
        closed(m, send);
        // The reply is checked on the server as a message to c of the same type.
        assertTrue(call("tlq/getAtMeMsgDtoList.do", "toUsrId", c.getUserId(), "msgType", "07").toString().contains("好呀"));
    }

    /** the invitations to answer; a row opens its question, 我来回答 saves an answer (too short refused). */
    @Test
    public void invitations() {
        login("13800000001");
        InvitationMessageActivity m = start(InvitationMessageActivity.class);
        // Two invitations exist without any setup in this test.
        assertTrue(texts(rows(m)).startsWith("天伦圈编辑部|宝宝晚上总是醒怎么办？|我来回答|天伦圈编辑部|宝宝几个月可以开始吃辅食？|我来回答|"));
        // Child 1 carries question id 1; child 0's answer later lands on question 2.
        click(rows(m).getChildAt(1));
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("questionId"));

        click(rows(m).getChildAt(0).findViewById(R.id.b_action));
        Activity answer = follow(m);
        type(answer, R.id.et_question_content, "抱着");
        right(answer);
        // The first answer has two characters, below the five required.
        assertEquals("回答不能少于5个字！", toast());
        type(answer, R.id.et_question_content, "睡前少喝奶，养成规律作息");
        right(answer);
        assertEquals("回答成功！", toast());
        closed(m, answer);
        // The saved answer is looked up under question 2, the row answered.
        assertTrue(call("tlq/getAnswerList.do", "questionId", "2").toString().contains("养成规律作息"));
    }

    /** two link-baby requests; agreeing needs a role and links the baby, denying marks it; both stay so. */
    @Test
    public void linkBaby() throws Exception {
        UsrBasicInf b = login("13800000002");
        UsrBasicInf c = login("13800000003");
        String me = login("13800000001").getUserId();
        // The baby is saved with me as 妈妈; its babyId goes into each request and its familyId
        // reads the family back.
        JSONObject baby = call("tlq/saveBabyInf.do", "usrId", me, "babyNick", "小米", "babySex", "1",
                "babyBirthday", "2023-05-01", "usrFamilyRole", "妈妈").optJSONObject("rspData");
        for (UsrBasicInf u : new UsrBasicInf[]{b, c}) {
            // Requests come from b, then c; c's, the newer, is listed first, so child 1 is b's.
            call("tlq/saveMsg.do", "fromUsrId", u.getUserId(), "toUsrId", me, "babyId", baby.optString("babyId"),
                    "msgType", "04", "msgContent", u.getNickname() + "请求关联宝宝小米");
        }
        LinkBabyMessageActivity m = start(LinkBabyMessageActivity.class);
        assertTrue(texts(rows(m)).startsWith("用户0003|用户0003请求关联宝宝小米|处理|用户0002|用户0002请求关联宝宝小米|处理|"));
        click(rows(m).getChildAt(1).findViewById(R.id.b_action));
        AlertDialog roles = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with no role chosen is refused, and the same dialog takes the choice next.
        click(roles.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("请选择TA和宝宝的关系！", toast());
        // Item 1 is the role the family later shows for b, 爸爸.
        shadowOf(roles).clickOnItem(1);
        click(roles.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("已同意", text(rows(m).getChildAt(1), R.id.b_action));
        click(rows(m).getChildAt(0).findViewById(R.id.b_action));
        // The negative button denies c's request without asking for a role.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("已拒绝", text(rows(m).getChildAt(0), R.id.b_action));

        String family = call("tlq/getBabyFamily.do", "familyId", baby.optString("familyId")).toString();
        // Only the agreed user joins the family.
        assertTrue(family, family.contains("用户0002") && family.contains("爸爸") && !family.contains("用户0003"));
        // A new screen, reloaded from the server, shows the same states.
        assertTrue(texts(rows(start(LinkBabyMessageActivity.class))).startsWith("用户0003|用户0003请求关联宝宝小米|已拒绝|用户0002|用户0002请求关联宝宝小米|已同意|"));

        // a new request, then the list is pulled down: its row can be handled and looks so
        call("tlq/saveMsg.do", "fromUsrId", c.getUserId(), "toUsrId", me, "babyId", baby.optString("babyId"),
                "msgType", "04", "msgContent", "用户0003再次请求关联宝宝小米");
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling its
        // onRefresh pulls the list down without a gesture.
        java.lang.reflect.Field f = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(m.findViewById(R.id.swipe_refresh_layout))).onRefresh();
        // idle lets the reload finish before the rows are read.
        idle();
        android.widget.Button again = rowWith(rows(m), "再次请求").findViewById(R.id.b_action);
        assertTrue(again.isEnabled());
        // A request that can still be handled shows an enabled button in colorAccent.
        assertEquals(m.getResources().getColor(R.color.colorAccent), again.getCurrentTextColor());
    }

    /** Rule: a request's status picks its button: read (05) can still be handled, expired (04) can't. */
    @Test
    public void requestStatus() {
        String b = login("13800000002").getUserId();
        String me = login("13800000001").getUserId();
        for (String text : new String[]{"过期的请求", "看过的请求"}) {
            call("tlq/saveMsg.do", "fromUsrId", b, "toUsrId", me, "babyId", "1", "msgType", "04", "msgContent", text);
        }
        // The list comes back newest first, so index 0 is the read request and index 1 the expired
        // one.
        org.json.JSONArray msgs = call("tlq/getMsgList.do", "toUsrId", me, "msgType", "04").optJSONArray("rspData");
        call("tlq/updateMsgById.do", "msgId", msgs.optJSONObject(0).optString("msgId"), "msgStatus", "05");
        call("tlq/updateMsgById.do", "msgId", msgs.optJSONObject(1).optString("msgId"), "msgStatus", "04");
        LinkBabyMessageActivity m = start(LinkBabyMessageActivity.class);
        assertTrue(texts(rows(m)).startsWith("用户0002|看过的请求|处理|用户0002|过期的请求|已过期|"));
        // The expired row's button is disabled.
        assertFalse(rows(m).getChildAt(1).findViewById(R.id.b_action).isEnabled());
    }

    /** a request to see my guest-family card (agreed, with a note) and one to join (denied); the sender's card; the answers reach them. */
    @Test
    public void guestFamily() {
        UsrBasicInf b = login("13800000002");
        UsrBasicInf c = login("13800000003");
        String me = login("13800000001").getUserId();
        // Both me and b get a card, so b's card can be opened from b's row.
        for (String u : new String[]{me, b.getUserId()}) {
            call("guestFamily/saveGuestFamilyUsrInfo.do", "usrId", u, "familyRole", "妈妈", "locDistrict", "西湖区",
                    "locAddress", "文三路", "locBuilding", "1幢", "requestMotto", "一起带娃" + u);
        }
        // me's request creates the family whose familyId both incoming requests carry.
        call("guestFamily/saveGuestFamilyRequest.do", "usrId", me);
        String family = call("guestFamily/getMyGuestFamilyList.do", "usrId", me).optJSONArray("rspData").optJSONObject(0).optString("familyId");
        call("guestFamily/sendGuestFamilyRequestForMoreInfo.do", "fromUsrId", b.getUserId(), "toUsrId", me, "familyId", family,
                "msgType", "08", "msgContent", "请求查看互动家庭卡详细信息");
        call("guestFamily/sendGuestFamilyRequestForJoin.do", "fromUsrId", c.getUserId(), "toUsrId", me, "familyId", family,
                "msgType", "09", "msgContent", "请求加入互动家庭");

        GuestFamilyMessageActivity m = start(GuestFamilyMessageActivity.class);
        // c's join request, the newer, is listed above b's request to see the card.
        assertTrue(texts(rows(m)), texts(rows(m)).startsWith("用户0003|请求加入互动家庭|处理|用户0002|请求查看互动家庭卡详细信息|处理|"));
        // The avatar opens the sender's card, which shows b's motto with b's id in it.
        click(rows(m).getChildAt(1).findViewById(R.id.iv_usr_avatar));
        Activity card = follow(m);
        assertTrue(texts(card), texts(card).contains("用户0002") && texts(card).contains("一起带娃" + b.getUserId()));

        click(rows(m).getChildAt(1).findViewById(R.id.b_action));
        // The action button offers agree or deny; agreeing opens a note dialog whose title names
        // the kind of request.
        tap("同意");
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("同意查看互动家庭信息卡", shadowOf(note).getTitle().toString());
        ((android.widget.EditText) note.findViewById(R.id.et_msg)).setText("欢迎");
        click(note.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("已同意", text(rows(m).getChildAt(1), R.id.b_action));
        click(rows(m).getChildAt(0).findViewById(R.id.b_action));
        tap("拒绝");
        press(AlertDialog.BUTTON_POSITIVE); // no note
        assertEquals("已拒绝", text(rows(m).getChildAt(0), R.id.b_action));

        // Each sender then signs in to see the answer: c sees the denial, b the agreement with its
        // note and a button to view the details.
        login("13800000003");
        assertTrue(texts(rows(start(GuestFamilyMessageActivity.class))).startsWith("用户0001|拒绝了你的加入互动家庭请求|"));
        login("13800000002");
        m = start(GuestFamilyMessageActivity.class);
        assertTrue(texts(rows(m)).startsWith("用户0001|同意了你的查看互动家庭信息卡请求（附言：欢迎）|查看|"));
        click(rows(m).getChildAt(0).findViewById(R.id.b_action));
        Intent details = shadowOf(m).getNextStartedActivity();
        assertEquals(GuestFamilyRequestDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the family's id.
        assertEquals(family, details.getStringExtra("familyId"));
    }
}
