/*
 * Runs a public class chat over a socket service that it reaches through EventBus events. onCreate
 * reads the class, lesson and name from the launch extras and fills myInfo from the saved user. It
 * then prepares a command builder keyed by the class id, registers for events, adds the fragment
 * and binds SocketService. After a "connectSuccess" event, getMsg sends a login for the lesson. It
 * writes "sendData" events to the service and parses "receiveData" events, routing them to the
 * fragment by command type. The static msgList is emptied on both create and destroy, so each
 * screen starts with no chat history.
 */
package com.lorvenor.live;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.base.SP;
import com.lorvenor.beidou_android.bean.login.User;
import com.lorvenor.live.bean.ChatMsgBean;
import com.lorvenor.live.fragment.PublicClassFragment;
import com.lorvenor.socket.command.CommandFactory;
import com.lorvenor.socket.command.base.BaseCommand;
import com.lorvenor.socket.command.base.ReceiveCommand;
import com.lorvenor.socket.command.bean.ChatMsg;
import com.lorvenor.socket.command.bean.UserInfo;
import com.lorvenor.socket.command.ntf.ChatOperateNtf;
import com.lorvenor.socket.command.rsp.LoginRsp;
import com.lorvenor.socket.common.EventMsg;
import com.lorvenor.socket.service.IService;
import com.lorvenor.socket.service.SocketService;
import com.lorvenor.socket.utils.DataUtils;
import com.lorvenor.socket.utils.JSONUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.LinkedList;

/**
 * Hosts a single PublicClassFragment in frame_live_group, and the class server link its chat
 * needs: it logs in with the launch extras' class and lesson, sends what the chat sends and hands
 * it the class's messages and the chat switch.
 */
public class PublicClassActivity extends AppCompatActivity {
    private PublicClassFragment publicClassFragment;

    /**
     * Static, so it outlives this instance and is shared by every PublicClassActivity; onCreate
     * and onDestroy both clear it so one class's messages do not carry into the next.
     */
    public static LinkedList<ChatMsgBean> msgList = new LinkedList<>();
    /**
     * The current user's identity, filled from the saved login in onCreate.
     */
    public UserInfo myInfo = new UserInfo();
    /**
     * Chat switch, starting at 1; each CID_Chat_Operate_Ntf replaces it before the chat room's
     * setChatOn is called.
     */
    public int chatOn = 1;
    /**
     * Read from the extras with 0 as the default when the launcher left them out; the class id
     * keys the command builder and the lesson id goes into the login request.
     */
    public long mClassId;
    public long mLessonId;
    public String mName;
    private BaseCommand baseCommand;
    private IService iService;
    /**
     * On binding, the binder is cast to IService and told to start running; iService stays null
     * until this callback runs, and getMsg sends everything through it.
     */
    private final ServiceConnection sc = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iService = (IService) service;
            iService.startRun();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_main);
        mClassId = getIntent().getLongExtra("extra_subject_id", 0);
        mLessonId = getIntent().getLongExtra("extra_lesson_id", 0);
        mName = getIntent().getStringExtra("extra_subject_name");
        User user = SP.INSTANCE.getUser();
        myInfo.setUserId(user.getId());
        myInfo.setNickname(user.getNickname());
        myInfo.setAvatar(user.getHeadimgurl());
        msgList.clear();
        // Built before the fragment is added, so getBaseCommand already returns it by the time the
        // fragment is created.
        baseCommand = CommandFactory.getInstance().initBaseCommand(mClassId + "");
        // Registered before bindService, so a connectSuccess event posted once the service starts
        // reaches getMsg.
        EventBus.getDefault().register(this);
        enablePublicClassFragment();
        bindService(new Intent(this, SocketService.class), sc, BIND_AUTO_CREATE);
    }

    public BaseCommand getBaseCommand() {
        return baseCommand;
    }

    /**
     * Delivered on the main thread, which lets it call the fragment's views directly; events are
     * matched by tag and any other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(EventMsg event) {
        if (event.getTag().equals("connectSuccess")) {
            // The lesson id is sent as text, e.g. lesson 42 becomes "42", and the encoded frame
            // goes straight to the socket.
            iService.sendData(DataUtils.dataEncoder(CommandFactory.getInstance().loginCommand("CID_Login_Req", mLessonId + "")));
        } else if (event.getTag().equals("sendData")) {
            iService.sendData(DataUtils.dataEncoder(event.getMessage()));
        } else if (event.getTag().equals("receiveData")) {
            // Replies that fail to parse or carry a non-zero retCode are dropped before the type
            // switch.
            ReceiveCommand command = JSONUtils.fromJsonString(event.getMessage(), ReceiveCommand.class);
            if (command == null || command.getRetCode() != 0) {
                return;
            }
            switch (command.getCType()) {
                case "CID_Login_Rsp":
                    // The nested json is turned back into a string and parsed again into the
                    // specific type; each case below follows the same pattern.
                    LoginRsp login = JSONUtils.fromJsonString(command.getJson().toString(), LoginRsp.class);
                    publicClassFragment.showTeacher(login);
                    break;
                case "CID_Chat_Msg_Ntf":
                    ChatMsg chatMsg = JSONUtils.fromJsonString(command.getJson().toString(), ChatMsg.class);
                    ChatMsgBean msg = new ChatMsgBean();
                    msg.setUserId(chatMsg.getUserInfo().getUserId());
                    msg.setNickname(chatMsg.getUserInfo().getNickname());
                    msg.setAvatar(chatMsg.getUserInfo().getAvatar());
                    msg.setMsgId(chatMsg.getMsgId());
                    msg.setContent(chatMsg.getContent());
                    // sendTime arrives as text and is parsed to a long; a non-numeric value throws
                    // NumberFormatException.
                    msg.setSendTime(Long.parseLong(chatMsg.getSendTime()));
                    // ChatMsgAdapter shows a progress bar only for state 0, so received messages
                    // are set to 1.
                    msg.setMsgState(1);
                    publicClassFragment.chatRoom().receiveMsg(msg);
                    break;
                case "CID_Chat_Operate_Ntf":
                    chatOn = JSONUtils.fromJsonString(command.getJson().toString(), ChatOperateNtf.class).getChatOn();
                    publicClassFragment.chatRoom().setChatOn();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and unbinding pair with the register and bind in onCreate, so no events or
        // service connection remain tied to this instance after it is gone.
        EventBus.getDefault().unregister(this);
        unbindService(sc);
        msgList.clear();
    }

    /**
     * 功能描述: 显示直播相关的组件
     */
    private void enablePublicClassFragment() {
        // The fragment is added only once per instance; commitAllowingStateLoss lets the commit go
        // ahead even after state has been saved.
        if (publicClassFragment == null) {
            publicClassFragment = new PublicClassFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_live_group, publicClassFragment)
                    .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Builds the intent with the extras that onCreate reads, plus role and backdrop; NEW_TASK lets
     * a non-activity context start it, and a null context does nothing.
     */
    public static void startMyself(Context context,long subjectId, long lessonId, String subject_role, String subject_name, String subject_backdrop) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, PublicClassActivity.class);
        intent.putExtra("extra_subject_id", subjectId);
        intent.putExtra("extra_lesson_id", lessonId);
        intent.putExtra("extra_subject_role", subject_role);
        intent.putExtra("extra_subject_name",subject_name);
        intent.putExtra("extra_subject_backdrop",subject_backdrop);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
