package com.lorvenor.live;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.StandIns;
import com.lorvenor.beidou_android.base.SP;
import com.lorvenor.beidou_android.bean.login.User;
import com.lorvenor.beidou_android.bean.response.RtmGateWayDataIpModel;
import com.lorvenor.fuxi.FuxiMainActivity;
import com.lorvenor.live.bean.ChatMsgBean;
import com.lorvenor.live.bean.ChatMsgUtils;
import com.lorvenor.live.view.whiteboard.HBoardView;
import com.lorvenor.live.view.whiteboard.shape.Type;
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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {
    private ServiceController<SocketService> service;
    private ActivityController<ChannelActivity> controller;
    private ClassClient teacher;

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.backend();
    }

    @Before
    public void loggedIn() {
        User user = new User();
        user.setId("2001");
        user.setNickname("学员2001");
        SP.INSTANCE.setUser(user);
        SP.INSTANCE.setToken("token-2001");
        SP.INSTANCE.setRtm(new RtmGateWayDataIpModel(StandIns.classPort(), "127.0.0.1"));
    }

    @After
    public void leave() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        service.destroy();
        teacher.close();
    }

    /** The teacher in class classId, then the app joining it as ChannelActivity.startMyself does. */
    private ChannelActivity join(long classId) throws Exception {
        teacher = new ClassClient(StandIns.classPort(), classId + "", "1", "2");
        service = StandIns.socketService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra("extra_subject_id", classId).putExtra("extra_lesson_id", 41L)
                .putExtra("extra_subject_role", "0").putExtra("extra_subject_name", "数学");
        controller = Robolectric.buildActivity(ChannelActivity.class, intent).setup();
        ChannelActivity activity = controller.get();
        StandIns.idleUntil(() -> StandIns.classServerOrNull() != null && StandIns.classServerOrNull().lastHeartbeat("2001") != null
                && teacher.last("CID_Mic_List_Update_Ntf") != null && teacher.last("CID_Mic_List_Update_Ntf").toString().contains("2001"), 10000);
        return activity;
    }

    private static boolean has(Iterable<ChatMsgBean> msgs, String content) {
        for (ChatMsgBean msg : msgs) {
            if (content.equals(msg.getContent())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void joinsWithHeartbeatAndChatsBothWaysKeepingTheChat() throws Exception {
        ChannelActivity activity = join(31);
        assertEquals("2001", activity.userId);
        assertNotNull(StandIns.classServer().lastHeartbeat("2001"));

        JsonObject hello = new JsonObject();
        hello.addProperty("content", "同学们好");
        teacher.send("CID_Chat_Msg_Req", hello);
        StandIns.idleUntil(() -> has(ChannelActivity.msgList, "同学们好"), 10000);
        assertTrue(has(ChannelActivity.msgList, "同学们好"));
        assertTrue(has(new ChatMsgUtils(activity).queryMsgByLessonIs(new String[]{"31", "41"}), "同学们好"));

        ((EditText) activity.findViewById(R.id.et_chat)).setText("老师好");
        activity.findViewById(R.id.tv_chat_send).performClick();
        StandIns.idleUntil(() -> String.valueOf(teacher.last("CID_Chat_Msg_Ntf")).contains("老师好"), 10000);
        JsonObject heard = teacher.last("CID_Chat_Msg_Ntf");
        assertEquals("老师好", heard.get("content").getAsString());
        assertEquals("2001", heard.getAsJsonObject("userInfo").get("userId").getAsString());
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, ?> shapes(HBoardView board) throws Exception {
        Field field = HBoardView.class.getDeclaredField("shapeMap");
        field.setAccessible(true);
        return (Map<Integer, ?>) field.get(board);
    }

    /** The teacher grants this member the board. */
    private void grantDraw() throws Exception {
        JsonObject grant = new JsonObject();
        grant.addProperty("grantUserId", "2001");
        grant.addProperty("operateType", "on");
        teacher.send("CID_Actions_GrantDraw_Ntf", grant);
        StandIns.idleUntil(() -> false, 1000);
    }

    @Test
    public void teachersElementIsDrawnAndAStrokeAfterTheGrantReachesTheTeacher() throws Exception {
        ChannelActivity activity = join(32);
        HBoardView board = activity.findViewById(R.id.bv_whiteboard);
        JsonObject element = new JsonObject();
        element.addProperty("type", "rect");
        element.addProperty("color", "#FF0000");
        element.addProperty("pen", 2);
        element.addProperty("points", "0.1,0.1|0.5,0.5");
        JsonObject draw = new JsonObject();
        draw.addProperty("operateType", "add");
        draw.addProperty("elementId", 1);
        draw.add("element", element);
        teacher.send("CID_Draw_Operate_Req", draw);
        StandIns.idleUntil(() -> {
            try {
                return shapes(board) != null && !shapes(board).isEmpty();
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        assertEquals(1, shapes(board).size());

        grantDraw();
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 12; i++) {
            board.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, 20 + 5 * i, 20 + 3 * i, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 90, 60, 0));
        StandIns.idleUntil(() -> String.valueOf(teacher.last("CID_Draw_Operate_Ntf")).contains("2001"), 10000);
        JsonObject stroke = teacher.last("CID_Draw_Operate_Ntf");
        assertEquals("pen", stroke.getAsJsonObject("element").get("type").getAsString());
        assertEquals("2001", stroke.getAsJsonObject("element").get("userId").getAsString());
    }

    @Test
    public void classEndReturnsToTheMainScreen() throws Exception {
        ChannelActivity activity = join(33);
        JsonObject like = new JsonObject();
        like.addProperty("userId", "2001");
        like.addProperty("like", 1);
        JsonArray likes = new JsonArray();
        likes.add(like);
        JsonObject likeIncr = new JsonObject();
        likeIncr.add("list", likes);
        teacher.send("CID_Like_Incr_Ntf", likeIncr);
        StandIns.idleUntil(() -> activity.fd != null, 10000);
        assertNotNull(activity.fd);
        teacher.send("CID_C_End_Ntf", new JsonObject());
        StandIns.idleUntil(activity::isFinishing, 10000);
        assertTrue(activity.isFinishing());
        assertEquals(FuxiMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Dialog disconnectDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_connect) != null ? dialog : null;
    }

    @Test
    public void droppedConnectionShowsTheDialogWhoseConnectReconnects() throws Exception {
        join(34);
        StandIns.stopClassServer();
        StandIns.idleUntil(() -> disconnectDialog() != null && disconnectDialog().findViewById(R.id.btn_connect).isEnabled(), 20000);
        Dialog dialog = disconnectDialog();
        assertNotNull(dialog);
        long before = System.currentTimeMillis();
        StandIns.classServer();
        dialog.findViewById(R.id.btn_connect).performClick();
        StandIns.idleUntil(() -> !dialog.isShowing(), 15000);
        assertFalse(dialog.isShowing());
        StandIns.idleUntil(() -> StandIns.classServerOrNull().lastHeartbeat("2001") != null, 10000);
        assertTrue(StandIns.classServer().lastHeartbeat("2001") >= before);
    }

    @Test
    public void handIsLoweredAfterAPressThatAParentTookOver() throws Exception {
        ChannelActivity activity = join(35);
        View hand = activity.findViewById(R.id.iv_hand_up);
        long now = SystemClock.uptimeMillis();
        hand.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        StandIns.idleUntil(() -> String.valueOf(teacher.last("CID_Mic_List_Update_Ntf")).contains("\"handUp\":1"), 10000);
        assertTrue(String.valueOf(teacher.last("CID_Mic_List_Update_Ntf")).contains("\"handUp\":1"));

        hand.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        StandIns.idleUntil(() -> String.valueOf(teacher.last("CID_Mic_List_Update_Ntf")).contains("\"handUp\":0"), 6000);
        assertTrue(String.valueOf(teacher.last("CID_Mic_List_Update_Ntf")).contains("\"handUp\":0"));
    }

    @Test
    public void joinsWhenTheServiceStillRunsFromAnEarlierLesson() throws Exception {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), SocketService.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        join(36);
        assertNotNull(StandIns.classServer().lastHeartbeat("2001"));
    }

    @Test
    public void boardTakesTextToolTouchesAndSendsAgainOnANewSurface() throws Exception {
        ChannelActivity activity = join(37);
        HBoardView board = activity.findViewById(R.id.bv_whiteboard);
        grantDraw();
        long now = SystemClock.uptimeMillis();
        board.setDrawType(Type.TEXT);
        assertTrue(board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0)));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 5, MotionEvent.ACTION_UP, 20, 20, 0));

        board.setDrawType(Type.CURVE);
        SurfaceTexture texture = new SurfaceTexture(0);
        board.onSurfaceTextureDestroyed(texture);
        board.onSurfaceTextureAvailable(texture, board.getWidth(), board.getHeight());
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_DOWN, 20, 20, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 60, 40, 0));
        StandIns.idleUntil(() -> String.valueOf(teacher.last("CID_Draw_Operate_Ntf")).contains("2001"), 10000);
        assertEquals("pen", teacher.last("CID_Draw_Operate_Ntf").getAsJsonObject("element").get("type").getAsString());
    }

    @Test
    public void lostNetworkDropsTheConnectionWithoutHoldingTheScreen() throws Exception {
        join(38);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        long before = System.currentTimeMillis();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.currentTimeMillis() - before < 2000);
    }
}
