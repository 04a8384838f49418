/*
 * Checks how a server answer's envelope, with its rspCod, rspMsg and rspData fields, reaches the
 * callbacks. SimpleCallBack passes on only rspData, and only for code 01000000, toasting rspMsg
 * for other codes. ResultWithErrCodeCallBack passes on the code, message and data for any code. A
 * missing code or message, or a transport failure, ends in a toast and no onResponse.
 */
package com.selvoro.tlq.lib.net;

import com.selvoro.tlq.ui.entity.TagInf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The envelope rules every server call rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class CallBackTest {

    /**
     * Each onResponse appends what it got, so the size shows how many answers got through.
     */
    private final List<Object> answers = new ArrayList<>();

    private SimpleCallBack<List<TagInf>> simple() {
        return new SimpleCallBack<List<TagInf>>() {
            @Override
            public void onResponse(List<TagInf> rspData) {
                answers.add(rspData);
            }
        };
    }

    private ResultWithErrCodeCallBack<Boolean> withCode() {
        return new ResultWithErrCodeCallBack<Boolean>() {
            @Override
            public void onResponse(String rspCode, String rspMsg, Boolean rspData) {
                answers.add(rspCode + "|" + rspMsg + "|" + rspData);
            }
        };
    }

    @Test
    public void simpleCallBackParsesDataOnlyOnSuccess() {
        simple().onSuccess("{\"rspCod\":\"01000000\",\"rspMsg\":\"ok\",\"rspData\":[{\"tagName\":\"辅食\"}]}");
        assertEquals("辅食", ((List<TagInf>) answers.get(0)).get(0).getTagName());

        // Another code does not reach onResponse; its rspMsg is shown as a toast.
        simple().onSuccess("{\"rspCod\":\"01110004\",\"rspMsg\":\"用户不存在\",\"rspData\":null}");
        assertEquals(1, answers.size());
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

        simple().onSuccess("{\"rspCod\":\"01000000\",\"rspMsg\":\"ok\",\"rspData\":null}");
        // Null rspData with code 01000000 still reaches onResponse, as null.
        assertNull(answers.get(1));
    }

    @Test
    public void missingCodeOrMessageIsAFailure() {
        simple().onSuccess("{\"rspMsg\":\"ok\",\"rspData\":[]}");
        assertEquals("返回码为空!!", ShadowToast.getTextOfLatestToast());
        withCode().onSuccess("{\"rspCod\":\"01000000\",\"rspData\":true}");
        assertEquals("返回信息为空!!", ShadowToast.getTextOfLatestToast());
        // A transport failure toasts 错误: followed by the exception message.
        simple().onFailure(new Exception("timeout"));
        assertEquals("错误:timeout", ShadowToast.getTextOfLatestToast());
        assertEquals(0, answers.size());
    }

    @Test
    public void errCodeCallBackHandsEveryCodeOn() {
        withCode().onSuccess("{\"rspCod\":\"01110003\",\"rspMsg\":\"已注册\",\"rspData\":false}");
        withCode().onSuccess("{\"rspCod\":\"01000000\",\"rspMsg\":\"ok\",\"rspData\":true}");
        assertEquals("01110003|已注册|false", answers.get(0));
        assertEquals("01000000|ok|true", answers.get(1));
    }
}
