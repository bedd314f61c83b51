package com.lorvenor.live;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.StandIns;
import com.lorvenor.beidou_android.base.SP;
import com.lorvenor.beidou_android.bean.login.User;
import com.lorvenor.beidou_android.bean.response.RtmGateWayDataIpModel;
import com.lorvenor.live.bean.ChatMsgBean;
import com.lorvenor.socket.service.SocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublicClassActivityTest {
    private ServiceController<SocketService> service;
    private ActivityController<PublicClassActivity> controller;
    private ClassClient classmate;

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.backend();
    }

    @Before
    public void loggedIn() {
        User user = new User();
        user.setId("3001");
        user.setNickname("学员3001");
        SP.INSTANCE.setUser(user);
        SP.INSTANCE.setRtm(new RtmGateWayDataIpModel(StandIns.classPort(), "127.0.0.1"));
    }

    @After
    public void leave() throws Exception {
        controller.destroy();
        service.destroy();
        classmate.close();
    }

    /** A classmate in class classId, then the app opening it as PublicClassActivity.startMyself does. */
    private PublicClassActivity open(long classId) throws Exception {
        classmate = new ClassClient(StandIns.classPort(), classId + "", "3002", "1");
        service = StandIns.socketService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublicClassActivity.class)
                .putExtra("extra_subject_id", classId).putExtra("extra_lesson_id", 51L).putExtra("extra_subject_name", "公开课");
        controller = Robolectric.buildActivity(PublicClassActivity.class, intent).setup();
        StandIns.idleUntil(() -> String.valueOf(classmate.last("CID_Mic_List_Update_Ntf")).contains("3001"), 10000);
        return controller.get();
    }

    private static boolean shown(String content) {
        for (ChatMsgBean msg : PublicClassActivity.msgList) {
            if (content.equals(msg.getContent())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sentMessageIsListedAndReachesTheClassAndTheirsIsListed() throws Exception {
        PublicClassActivity activity = open(61);
        ((EditText) activity.findViewById(R.id.et_content)).setText("大家好");
        activity.findViewById(R.id.tv_send).performClick();
        assertTrue(shown("大家好"));
        StandIns.idleUntil(() -> String.valueOf(classmate.last("CID_Chat_Msg_Ntf")).contains("大家好"), 10000);
        assertEquals("3001", classmate.last("CID_Chat_Msg_Ntf").getAsJsonObject("userInfo").get("userId").getAsString());

        JsonObject reply = new JsonObject();
        reply.addProperty("content", "你好");
        classmate.send("CID_Chat_Msg_Req", reply);
        StandIns.idleUntil(() -> shown("你好"), 10000);
        assertTrue(shown("你好"));
        assertEquals(PublicClassActivity.msgList.size(), 2);
    }

    @Test
    public void chatOffDisablesTheInputWithItsHint() throws Exception {
        PublicClassActivity activity = open(62);
        JsonObject off = new JsonObject();
        off.addProperty("chatOn", 0);
        classmate.send("CID_Chat_Operate_Ntf", off);
        EditText input = activity.findViewById(R.id.et_content);
        StandIns.idleUntil(() -> !input.isEnabled(), 10000);
        assertFalse(input.isEnabled());
        assertEquals(activity.getString(R.string.forbidden_chat), input.getHint().toString());
    }
}
