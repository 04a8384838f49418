/*
 * Covers the guest-family features: the connect tab's list of open requests with distances, and
 * applying after the real-name and profile checks. It also covers creating and editing the profile
 * card, asking a request's owner for more information or to join, cancelling a request and
 * quitting a family, and what a details screen reveals to each viewer. family() and agree() set up
 * users and their answers through server calls, so each screen starts from a known state. Many
 * tests then log out, so that a later tap must pass through login() and ok() first.
 */
package com.selvoro.tlq.find;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Parcel;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.baiduface.IdCardActivity;
import com.selvoro.tlq.ui.entity.GuestFamilyUsr;
import com.selvoro.tlq.ui.find.FindActivity;
import com.selvoro.tlq.ui.find.connect.GuestFamilyRequestDetailsActivity;
import com.selvoro.tlq.ui.find.connect.GuestFamilyUsrInfoCardActivity;
import com.selvoro.tlq.ui.usercenter.UserCenterActivity;
import com.selvoro.tlq.util.CommonUtils;
import com.selvoro.tlq.util.SharedPrefUtil;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guest-family jobs (the connect tab, applying with the real-name check, the profile card,
 * a request's details, my guest families) through the real screens and the stand-in server.
 */
public class ConnectJobsTest extends Steps {

    /** A user as other jobs leave them (logged in): a baby, the real-name check, a profile card, an open request. */
    static String family(String mobile, boolean verified, boolean profile, boolean request, boolean near) {
        // n is the last two digits of the 11-digit mobile, for example 02. The baby's nick ends
        // with n's second digit, and n also ends the ID number and the street number.
        String id = login(mobile).getUserId(), n = mobile.substring(9);
        call("tlq/saveBabyInf.do", "usrId", id, "babyNick", "小宝" + n.charAt(1), "babySex", "1", "babyBirthday", "2023-05-01");
        if (verified) {
            // The ID is 3301061990031500 followed by n, giving each mobile its own 18-character
            // number. For n 06 this is 330106199003150006, which realNameChecks later enters
            // again.
            call("user/saveUsrValidationInfo.do", "usrId", id, "usrRealName", "张三", "idCardNo", "3301061990031500" + n);
        }
        if (profile) {
            // near picks a point that the connect tab shows as 808 metres from the located
            // position; the other point shows as 6.1 kilometres.
            call("guestFamily/saveGuestFamilyUsrInfo.do", "usrId", id, "familyRole", "妈妈", "age", "30-35岁", "job", "教师",
                    "hobby", "读书", "locDistrict", "西湖区", "locAddress", "文三路" + n + "号", "locBuilding", "阳光小区",
                    "locCoordinateLatitude", near ? "30.28" : "30.30", "locCoordinateLongitude", near ? "120.16" : "120.10",
                    "requestMotto", "周末一起带娃去公园");
        }
        if (request) {
            // Opening a request is what puts the user on the connect tab.
            call("guestFamily/saveGuestFamilyRequest.do", "usrId", id);
        }
        return id;
    }

    static String firstId(String path, String key, String value, String field) throws Exception {
        // Returns the named field of the first element of rspData; an empty array throws.
        return call(path, key, value).getJSONArray("rspData").getJSONObject(0).getString(field);
    }

    /** {@code from} answers {@code to}'s request (msgType 08 more info, 09 join) about the family with yes. */
    static void agree(String from, String to, String familyId, String msgType) throws Exception {
        // to sends the request to from. msgType 08 goes to the MoreInfo endpoint, and any other
        // value goes to Join.
        call("guestFamily/sendGuestFamilyRequestFor" + (msgType.equals("08") ? "MoreInfo" : "Join") + ".do", "fromUsrId", to,
                "toUsrId", from, "familyId", familyId, "msgType", msgType, "msgContent", "请求");
        // Answers whichever message comes first in from's list, which here is the request just
        // sent.
        call("guestFamily/agreeGuestFamilyRequest.do", "msgId", firstId("tlq/getMsgList.do", "toUsrId", from, "msgId"),
                "familyId", familyId, "fromUsrId", from, "toUsrId", to, "msgType", msgType, "msgContent", "好的");
    }

    @Test
    public void connectTabListsOpenRequests() throws Exception {
        family("13800000002", true, true, true, true);
        family("13800000003", true, true, true, false);
        // Logging out makes the following taps run as a guest.
        CommonUtils.removeLoggedInUsrFromSharedPreference();
        // before a location arrives, the requests show without a distance
        RecyclerView rv = page(find(2), 2);
        assertEquals("用户0003|小宝3|文三路03号 阳光小区|", texts(row(rv, 0)));
        locate(30.2741, 120.1551);
        FindActivity find = find(2);
        rv = page(find, 2);
        // Located at 30.2741, 120.1551, the profile at 30.30, 120.10 reads 6.1公里 and the one at
        // 30.28, 120.16 reads 808米. Shorter distances show in metres and longer ones in
        // kilometres.
        assertEquals("用户0003|6.1公里|小宝3|文三路03号 阳光小区|", texts(row(rv, 0)));
        assertEquals("用户0002|808米|小宝2|文三路02号 阳光小区|", texts(row(rv, 1)));

        // a guest who taps 申请互动家庭 logs in first
        click(find, R.id.iv_add);
        menu(R.id.egv_menus, 0);
        login("13800000001");
        ok(find);
        assertTrue(shadowOf(find).getNextStartedActivity().getComponent().getClassName().endsWith("AddGuestFamilyRequestActivity"));

        click(row(rv, 1));
        // A viewer without permission sees the age, job and hobby as ---.
        assertTrue(texts(follow(find)).contains("|用户0002|年龄：--- 工作：---|爱好：---|申请说明：|周末一起带娃去公园|"));
    }

    @Test
    public void applyWithRealNameCheck() throws Exception {
        family("13800000001", false, true, false, true);
        locate(30.2741, 120.1551);
        FindActivity find = find(2);
        click(find, R.id.iv_add);
        menu(R.id.egv_menus, 0);
        Activity apply = follow(find);
        // The checklist shows each condition, and without the real-name check the request button
        // stays disabled.
        assertTrue(texts(apply).contains("|已添加宝宝|还没有实名认证|实名认证|家庭资料卡已填写|没有“进行中”"));
        assertFalse(apply.findViewById(R.id.btn_request).isEnabled());

        click(apply, R.id.btn_verify);
        Activity idCard = follow(apply);
        click(idCard, R.id.btn_next);
        assertEquals("姓名不能为空", toast());
        type(idCard, R.id.cet_name, "李四");
        // The 18th character is the check digit over the first 17. Here the weighted sum is 226,
        // and 226 mod 11 is 6, which maps to 6. So the number ending 1236 passes and the one
        // ending 1235 fails.
        type(idCard, R.id.cet_id_card_no, "330106199003151235");
        click(idCard, R.id.btn_next);
        assertEquals("身份证号码错误", toast());
        type(idCard, R.id.cet_id_card_no, "330106199003151236");
        click(idCard, R.id.btn_next);
        Activity face = follow(idCard);
        // The face screen masks the ID number, keeping its first three and last four digits.
        assertTrue(texts(face).contains("|李四|身份证号|330***********1236|"));
        click(face, R.id.btn_face_start_verify);
        // Returning through the face and ID screens makes the apply screen show the check as done.
        back(idCard, face);
        back(apply, idCard);
        assertTrue(texts(apply).contains("|已实名认证|"));

        click(apply, R.id.btn_request);
        assertEquals("互动家庭申请发布成功|确定|", texts(dialog()));
        tap("确定");
        back(find, apply);
        // The user's own new request heads the connect tab, 808 metres away.
        assertTrue(texts(row(page(find, 2), 0)).startsWith("用户0001|808米|小宝1|"));
    }

    @Test
    public void profileCardCreateAndEdit() throws Exception {
        String a = family("13800000001", true, false, false, true);
        LocationManager lm = locate(30.2741, 120.1551);
        FindActivity find = find(2);
        click(find, R.id.iv_add);
        menu(R.id.egv_menus, 0);
        Activity apply = follow(find);
        click(apply, R.id.btn_profile);
        Activity card = follow(apply);
        click(card, R.id.btn_save);
        assertEquals("请选择家庭地址！", toast());
        click(card, R.id.tv_select_location);
        // The first tap starts locating. After the simulated fix arrives, the second tap opens the
        // area picker.
        shadowOf(lm).simulateLocation(at(30.2741, 120.1551));
        idle();
        click(card, R.id.tv_select_location);
        // Positions 3, 0 and 2 in the successive area lists pick the province, the city and the
        // district.
        for (int pos : new int[]{3, 0, 2}) {
            menu(R.id.lv_area, pos);
        }
        assertEquals("浙江省 杭州市 西湖区", text(card, R.id.tv_select_location));
        type(card, R.id.cet_address, "文三路100号");
        type(card, R.id.cet_building, "阳光小区");
        type(card, R.id.et_request_motto, "一起玩");
        click(card, R.id.btn_save);
        // 一起玩 has three characters, fewer than the six the form requires.
        assertEquals("申请说明最少6个字！", toast());
        type(card, R.id.et_request_motto, "希望和附近的家庭一起遛娃");
        click(card, R.id.btn_save);
        assertEquals("互动家庭信息卡创建成功", toast());
        // Saving the card sets the stored validation level to 2.
        assertEquals("2", SharedPrefUtil.get("USER_VALIDATION_LEVEL", ""));
        back(apply, card);
        assertTrue(texts(apply).contains("|家庭资料卡已填写|"));
        assertTrue(apply.findViewById(R.id.btn_request).isEnabled());

        // edited from my guest families
        Activity mine = myGuestFamilies();
        right(mine);
        // The title-bar menu offers editing the user's own card.
        tap("编辑我的资料");
        Activity edit = follow(mine);
        assertEquals("希望和附近的家庭一起遛娃|文三路100号", text(edit, R.id.et_request_motto) + "|" + text(edit, R.id.cet_address));
        type(edit, R.id.et_request_motto, "周末一起去西湖边");
        click(edit, R.id.btn_save);
        assertEquals("信息保存成功", toast());
        Activity shown = start(GuestFamilyUsrInfoCardActivity.class, new Intent().putExtra("usrId", a));
        // The card screen shows the edited description, with the district joined to the street and
        // the building after a space.
        assertTrue(texts(shown).contains("|用户0001|申请说明：|周末一起去西湖边|家庭地址：|西湖区文三路100号 阳光小区|"));

        // a card with no coordinates yet goes through a Parcel as it is
        GuestFamilyUsr profile = new GuestFamilyUsr();
        profile.setRequestMotto("周末一起去西湖边");
        Parcel parcel = Parcel.obtain();
        profile.writeToParcel(parcel, 0);
        // Rewinds the parcel so that reading starts where writing began.
        parcel.setDataPosition(0);
        profile = GuestFamilyUsr.CREATOR.createFromParcel(parcel);
        // An unset latitude comes back as null rather than as a default number.
        assertEquals("周末一起去西湖边|null", profile.getRequestMotto() + "|" + profile.getLocCoordinateLatitude());
    }

    /**
     * A guest opens a request and logs in when first asking. The guest then sends a more-info
     * request and a join request, and each is refused as already sent when asked a second time.
     */
    @Test
    public void requestDetailsAskForMoreInfoAndJoin() throws Exception {
        family("13800000002", true, true, true, true);
        family("13800000001", true, true, false, true);
        CommonUtils.removeLoggedInUsrFromSharedPreference();
        locate(30.2741, 120.1551);
        FindActivity find = find(2);
        click(row(page(find, 2), 0));
        Activity details = follow(find);
        assertTrue(texts(details).contains("|用户0002|年龄：--- 工作：---|爱好：---|"));

        // a guest logs in first, then asks
        click(details, R.id.btn_request_more_info);
        login("13800000001");
        ok(details);
        Activity more = follow(details);
        // The more-info screen tells the asker that the conditions are met.
        assertTrue(texts(more).contains("|您已符合条件，"));
        click(more, R.id.btn_request);
        assertEquals("请求发送成功，等待对方验证！|确定|", texts(dialog()));
        tap("确定");
        back(details, more);
        click(details, R.id.btn_request_more_info);
        assertTrue(texts(dialog()).contains("您已经发送过该请求，请耐心等待对方审核！"));

        click(details, R.id.btn_request_join);
        Activity join = follow(details);
        assertTrue(texts(join).contains("|没有和该用户建立过互动家庭|"));
        click(join, R.id.btn_request);
        assertEquals("请求发送成功，等待对方验证！|确定|", texts(dialog()));
        tap("确定");
        back(details, join);
        click(details, R.id.btn_request_join);
        assertTrue(texts(dialog()).contains("您已经发送过该请求，请耐心等待对方审核！"));
    }

    @Test
    public void myGuestFamiliesCancelAndQuit() throws Exception {
        String b = family("13800000002", true, true, true, true);
        String a = family("13800000001", true, true, false, true);
        // b owns an open request and a joins b's family through an agreed 09 request; a then opens
        // a request of its own.
        agree(b, a, firstId("guestFamily/getMyGuestFamilyList.do", "usrId", b, "familyId"), "09");
        call("guestFamily/saveGuestFamilyRequest.do", "usrId", a);
        CommonUtils.removeLoggedInUsrFromSharedPreference();

        Activity mine = myGuestFamilies();
        RecyclerView rv = rows(mine);
        // Row 0 is a's own open request, and row 1 is the family that a and b formed.
        assertEquals("用户0001|小宝1|文三路01号 阳光小区|互动|", texts(row(rv, 0)));
        String paired = "用户0002|小宝2|文三路02号 阳光小区|互动|用户0001|小宝1|文三路01号 阳光小区|";
        assertEquals(paired, texts(row(rv, 1)));

        click(row(rv, 0));
        Activity inf = follow(mine);
        right(inf);
        tap("取消该申请");
        assertEquals("确定要取消该互动家庭申请吗？|取消|确定|", texts(dialog()));
        tap("确定");
        assertEquals("互动家庭申请取消成功|确定|", texts(dialog()));
        tap("确定");
        back(mine, inf);
        // With the request cancelled, the shared family moves up to row 0.
        assertEquals(paired, texts(row(rv, 0)));

        click(row(rv, 0));
        inf = follow(mine);
        right(inf);
        tap("退出该互动家庭");
        tap("确定");
        assertEquals("退出互动家庭成功|确定|", texts(dialog()));
        tap("确定");
        back(mine, inf);
        // After quitting, the list holds only its empty-state row.
        assertEquals("还没有互动家庭哦，快去申请吧|", texts(row(rv, 0)));

        // a pull to refresh that cannot reach the server stops its spinner
        SwipeRefreshLayout pull = mine.findViewById(R.id.swipe_refresh_layout);
        pull.setRefreshing(true);
        // Points the server address at port 1 on the loopback interface so that the refresh fails.
        // System properties are process-wide, so later code in the same JVM reads this value too.
        System.setProperty("tlq.server", "http://127.0.0.1:1");
        // SwipeRefreshLayout has no getter for its listener, so the private mListener field is
        // read by reflection and its onRefresh is called directly, as a pull would do.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        idle();
        // The failed request must still clear the spinner.
        assertFalse(pull.isRefreshing());
    }

    /** 互动家庭 in the user centre's grid (a guest logs in first as 13800000001). */
    static Activity myGuestFamilies() {
        Activity center = start(UserCenterActivity.class);
        // Item 1 of the user centre's grid is 互动家庭.
        item(center.findViewById(R.id.function_item_container_view), 1);
        // A guest is sent to login first; after logging in, ok confirms and the guest-families
        // screen starts.
        if (!CommonUtils.isLogin()) {
            login("13800000001");
            ok(center);
        }
        return follow(center);
    }

    /**
     * The owner may not act on their own request but sees its full details. An asker sees those
     * details once the owner agrees to share more, and after joining cannot ask to join again.
     */
    @Test
    public void detailsShowWhatTheViewerMayKnow() throws Exception {
        String b = family("13800000002", true, true, true, true);
        String a = family("13800000001", true, true, false, true);
        Intent open = new Intent().putExtra("familyId", firstId("guestFamily/getMyGuestFamilyList.do", "usrId", b, "familyId"));
        // the owner, after logging in from the details, may not ask about their own request
        CommonUtils.removeLoggedInUsrFromSharedPreference();
        Activity details = start(GuestFamilyRequestDetailsActivity.class, open);
        click(details, R.id.btn_request_more_info);
        login("13800000002");
        ok(details);
        assertTrue(texts(dialog()).contains("不能对自己提交的申请进行操作！"));
        assertTrue(texts(details).contains("|年龄：30-35岁 工作：教师|爱好：读书|"));
        // The owner gets no join button on their own request.
        assertEquals(View.GONE, details.findViewById(R.id.btn_request_join).getVisibility());
        // once the owner agrees to show more, the asker sees it and may still ask to join
        agree(b, a, open.getStringExtra("familyId"), "08");
        login("13800000001");
        details = start(GuestFamilyRequestDetailsActivity.class, open);
        assertTrue(texts(details).contains("|年龄：30-35岁 工作：教师|爱好：读书|"));
        assertEquals(View.GONE, details.findViewById(R.id.btn_request_more_info).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_request_join).getVisibility());
        // after joining, asking to join again is refused by the check
        agree(b, a, open.getStringExtra("familyId"), "09");
        click(details, R.id.btn_request_join);
        Activity join = follow(details);
        assertTrue(texts(join).contains("|已经和该用户建立过互动家庭。"));
        assertFalse(join.findViewById(R.id.btn_request).isEnabled());
    }

    @Test
    public void realNameChecks() throws Exception {
        family("13800000006", true, false, false, false);
        // The user with n 06 already holds 330106199003150006, so entering that number as another
        // user brings the already-verified notice.
        family("13800000001", false, false, false, false);
        Activity idCard = start(IdCardActivity.class);
        type(idCard, R.id.cet_name, "李");
        click(idCard, R.id.btn_next);
        // A name of one character is refused.
        assertEquals("姓名错误", toast());
        type(idCard, R.id.cet_name, "李四");
        click(idCard, R.id.btn_next);
        assertEquals("身份证号码不能为空", toast());
        type(idCard, R.id.cet_id_card_no, "330106199003150006");
        click(idCard, R.id.btn_next);
        assertTrue(texts(dialog()).startsWith("温馨提示|该身份证号码已实名认证"));
        // Accepts an 18-character number whose check character is a lower-case x, and a 15-digit
        // number.
        assertTrue(CommonUtils.isIdCardNoValid("11010519491231002x") && CommonUtils.isIdCardNoValid("330106880101123"));
        // Rejects month 13 in the birth date, and a number of 16 digits.
        assertFalse(CommonUtils.isIdCardNoValid("330106199013151236") || CommonUtils.isIdCardNoValid("3301061990031512"));
    }
}
