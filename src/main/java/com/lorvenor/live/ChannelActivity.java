/*
 * Runs a live class screen. It reads the class and lesson from the launching intent, puts a
 * ChannelLiveFragment into frame_live_group, binds SocketService and starts it once the binder
 * arrives. Socket traffic reaches getMsg as EventMsg posts on EventBus; each "receiveData" payload
 * is parsed into a ReceiveCommand and routed by command type to the fragment. The startup chain
 * runs through the socket: "connectSuccess" sends the login request, the login response sends a
 * snapshot request, and the snapshot response pulls chat history. Outgoing commands use the same
 * bus, since sendMsg posts a "sendData" event that getMsg forwards to the bound service, while
 * connection events drive a reconnect dialog and a connectivity receiver disconnects the service
 * when the network drops.
 */
package com.lorvenor.live;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.base.BaseApplication;
import com.lorvenor.beidou_android.base.RestAPI;
import com.lorvenor.beidou_android.base.RestAPIKt;
import com.lorvenor.beidou_android.base.SP;
import com.lorvenor.beidou_android.bean.login.User;
import com.lorvenor.beidou_android.bean.response.RtmInfoModel;
import com.lorvenor.beidou_android.constant.Constants;
import com.lorvenor.beidou_android.dialog.CooperAlertDialog;
import com.lorvenor.fuxi.FuxiMainActivity;
import com.lorvenor.beidou_android.utils.LogUtils;
import com.lorvenor.beidou_android.utils.NetWorkUtils;
import com.lorvenor.beidou_android.utils.StringUtils;
import com.lorvenor.beidou_android.utils.ToastUtils;
import com.lorvenor.live.bean.ChatMsgBean;
import com.lorvenor.live.bean.ChatMsgUtils;
import com.lorvenor.live.fragment.ChannelLiveFragment;
import com.lorvenor.live.fragment.PublicClassFragment;
import com.lorvenor.live.utils.DensityUtil;
import com.lorvenor.live.view.DisconnectDialog;
import com.lorvenor.live.view.LikeDialog;
import com.lorvenor.socket.command.CommandFactory;
import com.lorvenor.socket.command.base.BaseCommand;
import com.lorvenor.socket.command.base.ReceiveCommand;
import com.lorvenor.socket.command.bean.CDTime;
import com.lorvenor.socket.command.bean.ChatMsg;
import com.lorvenor.socket.command.bean.DeskBean;
import com.lorvenor.socket.command.bean.GrantDraw;
import com.lorvenor.socket.command.bean.LikeBean;
import com.lorvenor.socket.command.bean.PPTInfo;
import com.lorvenor.socket.command.bean.PullChatBean;
import com.lorvenor.socket.command.bean.TrailBean;
import com.lorvenor.socket.command.bean.UserInfo;
import com.lorvenor.socket.command.ntf.ChatOperateNtf;
import com.lorvenor.socket.command.ntf.LaserPenNtf;
import com.lorvenor.socket.command.ntf.LikeIncrNtf;
import com.lorvenor.socket.command.ntf.MicListUpdateNtf;
import com.lorvenor.socket.command.ntf.PPTOpsNtf;
import com.lorvenor.socket.command.ntf.RaceAnswerNtf;
import com.lorvenor.socket.command.ntf.WhiteboardElementNtf;
import com.lorvenor.socket.command.ntf.WhiteboardOpsNtf;
import com.lorvenor.socket.command.req.SnapshotRsp;
import com.lorvenor.socket.command.rsp.ChatHistoryRsp;
import com.lorvenor.socket.command.rsp.LoginRsp;
import com.lorvenor.socket.command.rsp.WhiteboardOpsRsp;
import com.lorvenor.socket.common.EventMsg;
import com.lorvenor.socket.service.IService;
import com.lorvenor.socket.service.SocketService;
import com.lorvenor.socket.utils.DataUtils;
import com.lorvenor.socket.utils.JSONUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelActivity extends AppCompatActivity {


    /**
     * Shared REST client, used here only to fetch a fresh socket host when the user taps reconnect
     * in the disconnect dialog.
     */
    private static final RestAPI API = RestAPIKt.getAPI();
    private ChannelLiveFragment mFragment;

    /**
     * Command template built in onCreate for this class id and handed out through getBaseCommand.
     */
    private BaseCommand baseCommand;
    /**
     * Null until onServiceConnected assigns the binder; every outgoing command in this class goes
     * through it.
     */
    public IService iService;
    private ServiceConnection sc;

    /**
     * Latest laser pen notice, replaced on each CID_LaserPen_Ntf before being passed to the
     * fragment.
     */
    public LaserPenNtf laserPenNtf;


    public long mClassId;
    public long mLessonId;
    public String mRole;
    public String mName;
    public String mCover;
    public ChatMsgUtils chatMsgUtils;


    /**
     * Static, so one list is shared across instances; onCreate and onDestroy clear it, and it is
     * reloaded from the local chat database on create and after each history pull.
     */
    public static LinkedList<ChatMsgBean> msgList = new LinkedList();


    /**
     * Local user's profile, built by initMyInfo with role "0"; the login response later adds the
     * user id.
     */
    public UserInfo myInfo;
    /**
     * Taken from the login response and given role "1"; teacherId is copied from it.
     */
    public UserInfo teacherInfo;

    /**
     * These connection values are filled from CID_Login_Rsp; the initial values hold only until
     * that response arrives.
     */
    public String token = "";
    public String appId = "";
    public String userId = "0";
    public String teacherId = "0";
    public int upstreamUid = 666;

    private static final String likeSoundName = "like.mp3";

    private PublicClassFragment publicClassFragment;

    /**
     * Podium type currently shown, set by the snapshot and by podium switch notices; a drawing
     * notice for a different podium triggers a new snapshot.
     */
    private String currentDesk = "desk";
    /**
     * Chat switch value copied from the latest chat operate notice before the fragment is told to
     * refresh; starts at 1.
     */
    public int chatOn = 1;
    /**
     * Class duration taken from the snapshot response.
     */
    public long duration = 0;

    /**
     * Created while the activity is constructed on the main thread, so posted work runs there;
     * getMsg uses it to move fragment calls off the bus thread.
     */
    public Handler mhandler = new Handler();

    private String seqNo = "";
    /**
     * Both created lazily by playOgg on the first like, then released and closed in onDestroy.
     */
    MediaPlayer mediaPlayer;
    AssetFileDescriptor fd;

    DisconnectDialog disconnectDialog;

    int screenWidth = 0;
    int screenHeight = 0;

    /**
     * Set true on connectSuccess and cleared by backTask; onDestroy unbinds the service only while
     * it is false.
     */
    private boolean isConnectSuccess = false;

    NetDisconnectReceiver netDisconnectReceiver;


    /**
     * Packs class id, lesson id, role, name and cover as extras; FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity context such as a service or application start it. A null context does nothing.
     */
    public static void startMyself(Context context, long classId, long lessonId, String role, String extra_subject_name, String extra_subject_backdrop) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, ChannelActivity.class);
            intent.putExtra("extra_subject_id", classId);
            intent.putExtra("extra_lesson_id", lessonId);
            intent.putExtra("extra_subject_role", role);
            intent.putExtra("extra_subject_name", extra_subject_name);
            intent.putExtra("extra_subject_backdrop", extra_subject_backdrop);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must exist before onResume, which registers it with startObserver.
        mRotationObserver = new RotationObserver(new Handler());
        Intent intent = getIntent();
        // Missing ids fall back to 0, which then goes into the fragment arguments, the chat
        // queries and the login request.
        mClassId = intent.getLongExtra("extra_subject_id", 0);
        mLessonId = intent.getLongExtra("extra_lesson_id", 0);
        mRole = intent.getStringExtra("extra_subject_role");
        mName = intent.getStringExtra("extra_subject_name");
        mCover = intent.getStringExtra("extra_subject_backdrop");
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        baseCommand = CommandFactory.getInstance().initBaseCommand(mClassId + "");
        // Runs before the service is bound, so myInfo exists when the login response sets the user
        // id on it.
        initMyInfo();
        chatMsgUtils = new ChatMsgUtils(this);
        // Clears messages left from an earlier lesson, then loads this lesson's stored chat keyed
        // by class id and lesson id.
        msgList.clear();
        msgList.addAll(chatMsgUtils.queryMsgByLessonIs(new String[]{mClassId + "", mLessonId + ""}));
        enableLiveFragment();
        // Binding is asynchronous; iService stays null until onServiceConnected, which also starts
        // the socket.
        initService();
        likeDialog = new LikeDialog(this);
        PushAgent.getInstance(this).onAppStart();
        screenWidth = DensityUtil.getWindowWidth(this);
        screenHeight = DensityUtil.getWindowHeight(this);
        initBroadcast();
    }

    /**
     * Registers for connectivity changes, then runs the check once right away with a null intent,
     * which works because onReceive never reads the intent.
     */
    private void initBroadcast() {
        if (netDisconnectReceiver == null) {
            netDisconnectReceiver = new NetDisconnectReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netDisconnectReceiver, filter);
        netDisconnectReceiver.onReceive(this, null);
    }

    /**
     * Only reacts to loss of network: if nothing is connected and the service is bound, it
     * disconnects. Recovery is left to the connection events and the reconnect dialog.
     */
    private class NetDisconnectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d("NetDisconnectReceiver");
            if (!NetWorkUtils.isNetworkConnected(BaseApplication.instance)) {
                if (iService != null) {
                    iService.disConnect();
                }
            }
        }
    }

    /**
     * Wires the disconnect dialog. Back opens the exit confirmation with isConnect true, so
     * cancelling it restarts the service; connect fetches the socket host over REST first and then
     * restarts the service.
     */
    private void initDisConnectDialog() {
        disconnectDialog.setOnBackListener(v -> goBack(true));
        disconnectDialog.setOnConnectListener(view -> {
            API.getRtm(mClassId + "").enqueue(new Callback<RtmInfoModel>() {
                @Override
                public void onResponse(Call<RtmInfoModel> call, Response<RtmInfoModel> response) {
                    RtmInfoModel rtmInfoModel = response.body();
                    // A new host is stored and pushed to the service only when the code is 0 and
                    // the host is non-empty. In every other case, an error status with no body
                    // included, the toast is shown and the old host is kept.
                    if (rtmInfoModel != null && rtmInfoModel.getCode() == Constants.CODE_SUCCESS && StringUtils.isNotEmpty(rtmInfoModel.getData().getHost())) {
                        SP.INSTANCE.setRtm(rtmInfoModel.getData());
                        if (iService != null) {
                            iService.setHost(SP.INSTANCE.getRtm());
                        }
                    } else {
                        ToastUtils.INSTANCE.showSingleToast(R.string.class_offline);
                    }
                    // Reached on every HTTP response, whether or not the host changed; the service
                    // is flagged with setUnFirst(true) before startRun.
                    iService.setUnFirst(true);
                    iService.startRun();
                }

                @Override
                public void onFailure(Call<RtmInfoModel> call, Throwable t) {
                    // On a network failure the service restarts with the host it already has,
                    // without setUnFirst.
                    iService.startRun();
                }
            });
        });
    }

    /**
     * Builds the local profile from the saved login user; the user id is added later, from the
     * login response.
     */
    private void initMyInfo() {
        myInfo = new UserInfo();
        User user = SP.INSTANCE.getUser();
        myInfo.setAvatar(user.getHeadimgurl());
        myInfo.setNickname(user.getNickname());
        myInfo.setRole("0");
    }

    /**
     * Updates the id, role, name and cover fields from the new intent and forwards it to an
     * existing fragment. The fragment's arguments, baseCommand and the socket login are not
     * rebuilt here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mClassId = intent.getLongExtra("extra_subject_id", 0);
        mLessonId = intent.getLongExtra("extra_lesson_id", 0);
        mRole = intent.getStringExtra("extra_subject_role");
        mName = intent.getStringExtra("extra_subject_name");
        mCover = intent.getStringExtra("extra_subject_backdrop");

        if (mFragment != null) {
            mFragment.onNewIntent(intent);
        }
    }

    /**
     * Creates the live fragment once; later calls do nothing while mFragment is set. The class id
     * travels under the key extra_group_id. commitAllowingStateLoss lets the commit go through
     * even after the activity state has been saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    private void enableLiveFragment() {
        if (mFragment == null) {
            mFragment = new ChannelLiveFragment();
            Bundle args = new Bundle();
            args.putLong("extra_group_id", mClassId);
            args.putLong("extra_lesson_id", mLessonId);
            args.putString("extra_subject_role", mRole);
            args.putString("extra_subject_name", mName);
            args.putString("extra_subject_backdrop", mCover);
            mFragment.setArguments(args);

            getSupportFragmentManager().beginTransaction().replace(R.id.frame_live_group, mFragment).setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
        }
    }

    /**
     * Creates a PublicClassFragment once and replaces whatever fragment holds frame_live_group.
     */
    private void enablePublicClassFragment() {
        if (publicClassFragment == null) {
            publicClassFragment = new PublicClassFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_live_group, publicClassFragment).setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commitAllowingStateLoss();
        }
    }

    /**
     * Binds the socket service. A service still running from an earlier lesson is told with a
     * toast and bound as well, so iService is set either way.
     */
    private void initService() {
        if (isServiceRunning("com.lorvenor.socket.service.SocketService")) {
            Toast.makeText(this, "连接服务已运行", Toast.LENGTH_SHORT).show();
        }
        bindSocketService();
    }

    /**
     * Matches the class name against the running services list; a null or empty list gives false.
     */
    private boolean isServiceRunning(String serviceName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
        //判断服务是否正在运行的代码
        if (serviceInfos == null || serviceInfos.size() == 0) {
            return false;
        }
        for (int i = 0; i < serviceInfos.size(); i++) {
            if (serviceName.equals(serviceInfos.get(i).service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * ASYNC mode delivers on a background thread, so fragment calls that need the UI go through
     * mhandler or runOnUiThread, while the rest are called directly on the bus thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void getMsg(EventMsg event) {
        if (event.getTag().equals("receiveData")) {
            ReceiveCommand receiveCommand = JSONUtils.fromJsonString(event.getMessage(), ReceiveCommand.class);
            // Payloads that fail to parse and any nonzero return code are dropped without notice.
            if (receiveCommand == null || receiveCommand.getRetCode() != 0)
                return;
            switch (receiveCommand.getCType()) {
                //登录成功
                case "CID_Login_Rsp":
                    // Captures the sequence number, user id, teacher profile, app id and channel
                    // key, and configures the fragment with app id, key and channel name before
                    // asking for a snapshot.
                    seqNo = receiveCommand.getSeqNo();
                    LoginRsp loginRsp = JSONUtils.fromJsonString(receiveCommand.getJson().toString(), LoginRsp.class);
                    upstreamUid = loginRsp.getClassConfig().getAgoraConfig().getUpstreamUid();
                    userId = receiveCommand.getUserId();
                    myInfo.setUserId(userId);
                    teacherInfo = loginRsp.getTeacherInfo();
                    teacherInfo.setRole("1");
                    appId = loginRsp.getAgoraAPPId();
                    teacherId = teacherInfo.getUserId();
                    token = loginRsp.getClassConfig().getAgoraConfig().getChannelKey();
                    String channel_name = loginRsp.getClassConfig().getAgoraConfig().getChannelName();
                    mFragment.courseConfig(appId, token, channel_name);
                    iService.sendData(DataUtils.dataEncoder(CommandFactory.getInstance().snapShotCommand()));
                    break;
                //快照
                case "CID_C_Snapshot_Rsp":
                    SnapshotRsp snapshotRsp = JSONUtils.fromJsonString(receiveCommand.getJson().toString(), SnapshotRsp.class);
                    // The snapshot sets up the whole room: duration, current podium, desk state, a
                    // running clock, the draw grant and the countdown.
                    duration = snapshotRsp.getDuration();
                    currentDesk = snapshotRsp.getPodium().getPodiumType();
                    mFragment.initDeskBySnapshot(snapshotRsp);
                    mFragment.startTime(true);
                    // Drawing rights are restored only if the snapshot's grant field equals this
                    // user's id.
                    if (userId.equals(snapshotRsp.getGrant())) {
                        mhandler.post(() -> mFragment.setGrantDraw());
                    }
                    // Asks for the stored board elements of the current podium; they come back as
                    // CID_Board_Info_Rsp.
                    getWhiteboardElement(snapshotRsp.getPodium().getPodiumType());
                    // A countdown starts only when time is left; a snapshot with 0 seconds starts
                    // none, while a CID_Set_CDTime_Ntf with 0 still calls startTimeDown(0).
                    if (snapshotRsp.getCDTime().getLeftSeconds() > 0) {
                        mhandler.post(() -> mFragment.startTimeDown(snapshotRsp.getCDTime().getLeftSeconds()));
                    }
                    // Last step of the startup chain; its answer is handled under
                    // CID_Chat_Pull_Rsp.
                    iService.sendData(DataUtils.dataEncoder(CommandFactory.getInstance().pullChatHistory(new PullChatBean())));
                    break;

                case "CID_Remote_Logout_Ntf":
                    // Goes through onBackPressed, which shows the exit confirmation instead of
                    // leaving at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.INSTANCE.showSingleLongToast(R.string.tip_kick_out);
                            //踢下线
                            onBackPressed();
                        }
                    });
                    break;
                //激光笔
                case "CID_LaserPen_Ntf":
                    LogUtils.d("laser",receiveCommand.getJson().toString());
                    laserPenNtf = JSONUtils.fromJsonString(receiveCommand.getJson().toString(), LaserPenNtf.class);
                    mFragment.laserPenNtf(laserPenNtf);
                    break;

                case "CID_WhiteboardOps_Rsp":
                    WhiteboardOpsRsp whiteboardOpsRsp = JSONUtils.fromJsonString(receiveCommand.getJson().toString(), WhiteboardOpsRsp.class);
                    mFragment.whiteboardOpts(whiteboardOpsRsp.getOperateType());
                    break;
                case "CID_WhiteboardOps_Ntf":
                    WhiteboardOpsNtf whiteboardOpsNtf = JSONUtils.fromJsonString(receiveCommand.getJson().toString(), WhiteboardOpsNtf.class);
                    mFragment.whiteboardOpts(whiteboardOpsNtf.getOperateType());
                    break;

                case "CID_Draw_Operate_Rsp":
                    WhiteboardElementNtf whiteboardElementRsp = JSONUtils.fromJsonString(receiveCommand.getJson().toString(), WhiteboardElementNtf.class);
                    // Links the server's element id to the local drawing through the request's
                    // sequence number.
                    mFragment.updateWhiteboardElementId(receiveCommand.getSeqNo(), whiteboardElementRsp.getElementId());
                    break;

                case "CID_Draw_Operate_Ntf":
                    // Notices whose user id matches the saved login user are skipped; all others
                    // are drawn.
                    if (!receiveCommand.getUserId().equals(SP.INSTANCE.getUser().getId())) {
                        WhiteboardElementNtf whiteboardElementNtf = JSONUtils.fromJsonString(receiveCommand.getJson().toString(), WhiteboardElementNtf.class);
                        mFragment.whiteboardElementNtf(whiteboardElementNtf);
                        // A drawing for a podium other than currentDesk requests a full snapshot,
                        // and its response resets currentDesk and the board.
                        if (!currentDesk.equals(whiteboardElementNtf.getPodium())) {
                            iService.sendData(DataUtils.dataEncoder(CommandFactory.getInstance().snapShotCommand()));
                        }
                    }
                    break;
                //PPT
                case "CID_PPTOps_Ntf":
                    PPTOpsNtf pptOpsNtf = JSONUtils.fromJsonString(receiveCommand.getJson().toString(), PPTOpsNtf.class);
                    mFragment.pptOpsNtf(pptOpsNtf.getPPTInfo());
                    break;
                case "CID_PPTOps_TurnPage_Ntf":
                    PPTInfo pPTInfo = JSONUtils.fromJsonString(receiveCommand.getJson().toString(), PPTInfo.class);
                    mFragment.pptOpsNtf(pPTInfo);
                    break;

                //开始上课
                case "CID_C_Start_Ntf":
                    // Passes false here, while the snapshot path passes true.
                    mFragment.startTime(false);
                    break;
                //结束上课
                case "CID_C_End_Ntf":
                    // Ending the class shows a toast and leaves through backTask with no
                    // confirmation.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.INSTANCE.showSingleToast(R.string.class_finish);
                            backTask();
                        }
                    });
                    break;
                //麦位推送
                case "CID_Mic_List_Update_Ntf":
                // The notice and the operate response share one payload shape, so both refresh the
                // mic list.
                case "CID_Mic_List_Operate_Rsp":
                    MicListUpdateNtf micListUpdateNtf = JSONUtils.fromJsonString(receiveCommand.getJson().toString(), MicListUpdateNtf.class);
                    mFragment.updateMicList(micListUpdateNtf.getList());
                    break;
                //文字消息
                case "CID_Chat_Msg_Ntf":
                    ChatMsg chatMsg = JSONUtils.fromJsonString(receiveCommand.getJson().toString(), ChatMsg.class);
                    // Source 0 marks the user's own message and 1 anyone else's; state 1 is set on
                    // every received message.
                    if (receiveCommand.getUserId().equals(SP.INSTANCE.getUser().getId())) {
                        chatMsg.setMsgSource(0);
                    } else {
                        chatMsg.setMsgSource(1);
                    }
                    chatMsg.setMsgState(1);
                    mFragment.receiveChatMsg(chatMsg);

                    break;
                //倒计时
                case "CID_Set_CDTime_Ntf":
                    CDTime cdTime = JSONUtils.fromJsonString(receiveCommand.getJson().toString(), CDTime.class);
                    if (cdTime.getLeftSeconds() >= 0) {
                        mhandler.post(() -> mFragment.startTimeDown(cdTime.getLeftSeconds()));
                    }
                    break;
                //切换讲台
                case "CID_Podium_Ops_Ntf":
                    DeskBean deskBean = JSONUtils.fromJsonString(receiveCommand.getJson().toString(), DeskBean.class);
                    // Updated before the fragment call, so later drawing notices are compared
                    // against the new podium.
                    currentDesk = deskBean.getPodium().getPodiumType();
                    mFragment.setPodium(deskBean.getPodium());
                    break;

                case "CID_Board_Info_Rsp":
                    TrailBean trailBean = JSONUtils.fromJsonString(receiveCommand.getJson().toString(), TrailBean.class);
                    mFragment.initWhiteBoardElement(trailBean.getTrail());
                    break;

                //点赞消息
                case "CID_Like_Incr_Ntf":
                    LikeIncrNtf likeIncrNtf = JSONUtils.fromJsonString(receiveCommand.getJson().toString(), LikeIncrNtf.class);
                    // The like dialog is queued at most once per notice, even if the user appears
                    // several times in the list; the sound plays for every notice.
                    for (LikeBean bean : likeIncrNtf.getList()) {
                        if (bean.getUserId().equals(userId)) {
                            mhandler.post(() -> likeDialog.showDialog());
                            break;
                        }
                    }
                    playOgg();
                    mFragment.updateLike(likeIncrNtf.getList());
                    break;

                //设置授权
                case "CID_Actions_GrantDraw_Ntf":
                    GrantDraw grantDraw = JSONUtils.fromJsonString(receiveCommand.getJson().toString(), GrantDraw.class);
                    mhandler.post(() -> mFragment.setGrantDraw(grantDraw));
                    break;
                //全体禁言
                case "CID_Chat_Operate_Ntf":

                    ChatOperateNtf chatOperateNtf = JSONUtils.fromJsonString(receiveCommand.getJson().toString(), ChatOperateNtf.class);
                    chatOn = chatOperateNtf.getChatOn();
                    mFragment.chatOn();
                    break;

                case "CID_Race_Answer_Ntf":
                    RaceAnswerNtf raceAnswerNtf = JSONUtils.fromJsonString(receiveCommand.getJson().toString(), RaceAnswerNtf.class);
                    // Race answer, question and clear notices all reach the fragment on the UI
                    // thread.
                    runOnUiThread(() -> mFragment.finishResponder(raceAnswerNtf.getGotBell()));
                    break;

                case "CID_Race_Question_Ntf":
                    runOnUiThread(() -> mFragment.startResponder());
                    break;

                case "CID_Race_Clear_Ntf":
                    runOnUiThread(() -> mFragment.clearResponder());
                    break;


                // Merges server history into the local database. Each server message whose msgId
                // already exists for this lesson is skipped, for example ids a, b, c against a
                // stored b insert only a and c in one batch. Source is set from the response's
                // user id. An empty or null list leaves the database and msgList untouched.
                case "CID_Chat_Pull_Rsp":
                    ChatHistoryRsp chatHistoryRsp = JSONUtils.fromJsonString(receiveCommand.getJson().toString(), ChatHistoryRsp.class);
                    List<ChatMsg> msgs = chatHistoryRsp.getList();
                    List<ChatMsgBean> dbMsgs = chatMsgUtils.queryMsgByLessonIs(new String[]{mClassId + "", mLessonId + ""});
                    if (msgs != null && msgs.size() > 0) {
                        List<ChatMsgBean> pullMsgs = new ArrayList<>();
                        for (ChatMsg msg : msgs) {
                            boolean isIn = false;
                            for (ChatMsgBean chatMsgBean : dbMsgs) {
                                if (msg.getMsgId().equals(chatMsgBean.getMsgId())) {
                                    isIn = true;
                                    break;
                                }
                            }
                            if (!isIn) {
                                if (receiveCommand.getUserId().equals(SP.INSTANCE.getUser().getId())) {
                                    msg.setMsgSource(0);
                                } else {
                                    msg.setMsgSource(1);
                                }
                                msg.setMsgState(1);
                                pullMsgs.add(changeMsgBean(msg));
                            }
                        }
                        if (pullMsgs.size() > 0) {
                            chatMsgUtils.insertMultMsg(pullMsgs);
                        }
                        // Reloaded from the database rather than appended, so msgList matches the
                        // stored order.
                        msgList.clear();
                        msgList.addAll(chatMsgUtils.queryMsgByLessonIs(new String[]{mClassId + "", mLessonId + ""}));
                    }
                    break;


                default:
                    break;
            }
        } else if (event.getTag().equals("connectSuccess")) {
            // A successful connection closes the reconnect dialog, marks the connection and logs
            // in with the lesson id.
            if (disconnectDialog != null) {
                disconnectDialog.dismiss();
            }
            isConnectSuccess = true;
            iService.sendData(DataUtils.dataEncoder(CommandFactory.getInstance().loginCommand("CID_Login_Req", mLessonId + "")));
        } else if (event.getTag().equals("sendData")) {
            // Outgoing commands from sendMsg arrive here and are encoded before going to the
            // service.
            iService.sendData(DataUtils.dataEncoder(event.getMessage()));
        } else if (event.getTag().equals("connectLinking")) {
            // The dialog is created and wired once, then shown in its connecting state only if it
            // is not already visible.
            runOnUiThread(() -> {
                if (disconnectDialog == null) {
                    disconnectDialog = DisconnectDialog.getInstance(this);
                    initDisConnectDialog();
                }
                if (!disconnectDialog.isShow()) {
                    disconnectDialog.show();
                    disconnectDialog.setConnectingState();
                }
            });
        } else if (event.getTag().equals("connectError")) {
            runOnUiThread(() -> {
                if (disconnectDialog == null) {
                    disconnectDialog = DisconnectDialog.getInstance(this);
                    initDisConnectDialog();
                }
                if (!disconnectDialog.isShow()) {
                    disconnectDialog.show();
                }
                // Unlike the connecting case, the reconnect state is applied even when the dialog
                // is already showing.
                disconnectDialog.setReConnect();
            });
        }
    }


    /**
     * Converts a wire message into a database row for this class and lesson. The send time string
     * is parsed with Long.parseLong, so a non-numeric value throws NumberFormatException. Both the
     * class name and the lesson name get mName, and the row starts unread.
     */
    public ChatMsgBean changeMsgBean(ChatMsg chatMsg) {
        ChatMsgBean chatMsgBean = new ChatMsgBean();
        chatMsgBean.setUserId(chatMsg.getUserInfo().getUserId());
        chatMsgBean.setNickname(chatMsg.getUserInfo().getNickname());
        chatMsgBean.setRole(chatMsg.getUserInfo().getRole());
        chatMsgBean.setAvatar(chatMsg.getUserInfo().getAvatar());
        chatMsgBean.setMsgId(chatMsg.getMsgId());
        chatMsgBean.setContent(chatMsg.getContent());
        chatMsgBean.setSendTime(Long.parseLong(chatMsg.getSendTime()));
        chatMsgBean.setMsgState(chatMsg.getMsgState());
        chatMsgBean.setType(chatMsg.getType());
        chatMsgBean.setClassId(mClassId + "");
        chatMsgBean.setClassName(mName);
        chatMsgBean.setLessionId(mLessonId + "");
        chatMsgBean.setLessionName(mName);
        chatMsgBean.setIsRead(0);
        return chatMsgBean;
    }

    /**
     * The answer arrives as CID_Board_Info_Rsp and fills the fragment's board.
     */
    public void getWhiteboardElement(String podiumType) {
        iService.sendData(DataUtils.dataEncoder(CommandFactory.getInstance().getWhiteboardElement(podiumType)));
    }

    /**
     * The asset and the player are created once and reused, one caller at a time. If the sound is
     * still playing, a new like does not restart it.
     */
    public synchronized void playOgg() {
        try {
            // The descriptor gates creation: the first call opens the asset and prepares the
            // player from its offset and length, and later calls reuse both.
            if (fd == null) {
                fd = getAssets().openFd(likeSoundName);
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
                            fd.getLength());
                    mediaPlayer.prepare();
                }
            }
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. Once connected the binder is stored as
     * iService and the socket is started; the disconnect callback is empty, so iService keeps the
     * old binder.
     */
    private void bindSocketService() {
        sc = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                SocketService.SocketBinder binder = (SocketService.SocketBinder) service;
                iService = binder;
                iService.startRun();
            }
        };
        bindService(new Intent(this, SocketService.class), sc, BIND_AUTO_CREATE);
    }

    public BaseCommand getBaseCommand() {
        return this.baseCommand;
    }

    /**
     * Serializes the command to JSON and posts it on the bus; getMsg, on a background thread,
     * encodes and sends it, so this returns before anything goes out.
     */
    public void sendMsg(BaseCommand baseCommand) {
        EventMsg msg = new EventMsg();
        msg.setTag("sendData");
        msg.setMessage(baseCommand.toJson());
        EventBus.getDefault().post(msg);
    }

    @Override
    protected void onResume() {
        // The observer watches auto-rotate only while the activity is visible, and the orientation
        // is reapplied here in case the setting changed while paused.
        super.onResume();
        MobclickAgent.onResume(this);
        mRotationObserver.startObserver();
        setScreenOrientation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mRotationObserver.stopObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static chat list so the next lesson starts empty.
        msgList.clear();
        if (sc != null) {
            // The service stays bound when the socket reached connectSuccess and backTask has not
            // cleared the flag.
            if (!isConnectSuccess) {
                unbindService(sc);
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (likeDialog != null) {
            likeDialog.dismissDialog();
            likeDialog = null;
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        if (fd != null) {
            try {
                fd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (disconnectDialog != null) {
            disconnectDialog.dismiss();
            disconnectDialog = null;
        }
        // Pairs with the registration in initBroadcast, made once per onCreate.
        unregisterReceiver(netDisconnectReceiver);
    }

    LikeDialog likeDialog;

    @Override
    public void onBackPressed() {
        goBack(false);
    }


    /**
     * Clears the connected flag before finish, so onDestroy unbinds the service, drops the
     * fragment reference and returns to FuxiMainActivity.
     */
    public void backTask() {
        isConnectSuccess = false;
        getSupportFragmentManager().getFragments().clear();
        mFragment = null;
        startActivity(new Intent(ChannelActivity.this, FuxiMainActivity.class));
        finish();
    }

    /**
     * Asks before leaving. Exit runs backTask; cancel restarts the service only when called from
     * the disconnect dialog, where isConnect is true.
     */
    public void goBack(boolean isConnect) {
        new CooperAlertDialog(this, new CooperAlertDialog.Builder().setTitle(getResources().getString(R.string.back_classroom)).setCancelText(getResources().getString(R.string.cancel)).setSureText(getResources().getString(R.string.exit)).setDialogListener(new CooperAlertDialog.OnDialogListener() {
            @Override
            public void onPositive(DialogInterface dialog) {
                backTask();
                dialog.dismiss();
            }

            @Override
            public void onNegative(DialogInterface dialog) {
                if (isConnect) {
                    iService.startRun();
                }
                dialog.dismiss();
            }
        })).show();
    }


    RotationObserver mRotationObserver;

    /**
     * Watches the system auto-rotate setting; each change reapplies the requested orientation.
     */
    private class RotationObserver extends ContentObserver {
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        //旋转屏幕时的回调，系统属性发生改变时会调用
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            setScreenOrientation();
        }

        //开始监听
        public void startObserver() {
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        //停止监听
        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }

    }

    /**
     * Keeps the screen landscape either way: auto-rotate 1 allows both landscape sides through the
     * sensor, and any other value fixes one landscape side. If the setting is missing, the
     * orientation is left unchanged.
     */
    private void setScreenOrientation() {
        int status;
        boolean flag;
        try {
            status = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            //是否开启了自动旋转屏
            flag = (status == 1);
            if (flag) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

    }


}
