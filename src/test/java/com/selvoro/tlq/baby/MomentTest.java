package com.selvoro.tlq.baby;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.entity.BabyInf;
import com.selvoro.tlq.ui.entity.UsrBasicInf;
import com.selvoro.tlq.ui.home.HomeActivity;
import com.selvoro.tlq.ui.usercenter.baby.moment.BabyMomentActivity;
import com.selvoro.tlq.ui.usercenter.baby.moment.BabyMomentRecyclerAdapter;
import com.selvoro.tlq.util.SharedPrefUtil;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MomentTest extends BabyBase {

    static void moment(String usrId, BabyInf baby, String text) {
        Map<String, String> p = new HashMap<>();
        p.put("authorId", usrId);
        p.put("momentText", text);
        p.put("refBabyIds", baby.getBabyId());
        p.put("visibleScope", "all");
        call("tlq/addMoment.do", p);
    }

    /** A view of the i-th row of the list. */
    static View row(Activity a, int i, int id) {
        return list(a, R.id.recycler).getChildAt(i).findViewById(id);
    }

    @Test
    public void likeCommentAndDeleteMoments() {
        UsrBasicInf u = login("13800000011");
        BabyInf a = baby(u.getUserId(), "小米", "2023-01-10", null);
        moment(u.getUserId(), a, "宝宝会走路了");
        moment(u.getUserId(), a, "宝宝长牙了");
        SharedPrefUtil.put("IS_USR_AGREED_WITH_PRIVACY", true);
        HomeActivity home = start(HomeActivity.class);
        list(home, R.id.recycler);
        item((AdapterView<?>) home.findViewById(R.id.function_item_container_view), 5);
        BabyMomentActivity moments = follow(home);
        RecyclerView rv = list(moments, R.id.recycler);
        assertTrue(texts(rv).contains("用户0011|公开|宝宝长牙了|删除|"));
        assertTrue(texts(rv).contains("宝宝会走路了|"));

        click(row(moments, 0, R.id.iv_icon_like));
        assertEquals("用户0011|", texts(row(moments, 0, R.id.fl_like_list_container)));
        click(row(moments, 0, R.id.iv_icon_like));
        tap("确定");
        assertEquals("", texts(row(moments, 0, R.id.fl_like_list_container)));

        click(row(moments, 0, R.id.iv_icon_comment));
        click(dialog().findViewById(R.id.tv_btn_send));
        assertEquals("内容不能为空！", toast());
        ((TextView) dialog().findViewById(R.id.et_comment_content)).setText("好棒");
        click(dialog().findViewById(R.id.tv_btn_send));
        assertEquals("评论成功", toast());
        assertEquals("用户0011：|好棒|", texts(row(moments, 0, R.id.ll_comment_list_container)));

        click(row(moments, 1, R.id.tv_delete_moment));
        tap("确定");
        rv = list(moments, R.id.recycler);
        assertEquals(1, ((BabyMomentRecyclerAdapter) rv.getAdapter()).getData().size());
        assertFalse(texts(rv).contains("宝宝会走路了"));
    }
}
