/*
 * Runs the class screen for ChannelActivity, which must host it. onCreateView builds every view
 * and adapter, and the activity's callbacks rely on them, so they must arrive after it. Server
 * events mostly post their view changes through mMain, a main-looper Handler, so the lists they
 * share are changed on one thread only. The chat adapter shows ChannelActivity's static msgList,
 * which receiveChatMsg appends to. The video adapters share mUsers. courseConfig creates the
 * RtcEngine and swaps in a video adapter bound to it. onDestroy drops every pending post and
 * releases the engine.
 */
package com.lorvenor.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvenor.beidou_android.R;
import com.lorvenor.live.ChannelActivity;
import com.lorvenor.live.adapter.ChatMsgAdapter;
import com.lorvenor.live.adapter.UserVideoAdapter;
import com.lorvenor.live.bean.ChatMsgBean;
import com.lorvenor.live.listener.CourseConfigListener;
import com.lorvenor.live.utils.DensityUtil;
import com.lorvenor.live.utils.TimeUtils;
import com.lorvenor.live.view.TimeDialog;
import com.lorvenor.socket.command.CommandFactory;
import com.lorvenor.socket.command.base.BaseCommand;
import com.lorvenor.socket.command.bean.ChatMsg;
import com.lorvenor.socket.command.bean.ChatSendMsg;
import com.lorvenor.socket.command.bean.DeskTypeBean;
import com.lorvenor.socket.command.bean.GrantDraw;
import com.lorvenor.socket.command.bean.LikeBean;
import com.lorvenor.socket.command.bean.PPTInfo;
import com.lorvenor.socket.command.bean.UserInfo;
import com.lorvenor.socket.command.ntf.LaserPenNtf;
import com.lorvenor.socket.command.ntf.WhiteboardElementNtf;
import com.lorvenor.socket.command.req.SnapshotRsp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * The class room: the whiteboard, the class's video tiles with likes and hands up, the chat, the
 * class clock and countdown, the PPT page and the responder. ChannelActivity hands it what the
 * class server says, often from a background thread, so each change of the screen is posted to
 * the main thread here.
 */
public class ChannelLiveFragment extends Fragment implements CourseConfigListener {

    /**
     * Every post goes through this handler, so onDestroy can cancel them all with one call.
     */
    private final Handler mMain = new Handler(Looper.getMainLooper());
    /**
     * The cast throws ClassCastException unless the host activity is a ChannelActivity.
     */
    private ChannelActivity mActivity;
    private WhiteBoardFragment mWhiteBoard;
    private FrameLayout mBoardFrame;
    private ImageView mPpt;
    private TextView mClassTime;
    private TextView mResponder;
    private EditText mChatInput;
    private RecyclerView mVideoList;
    private RecyclerView mChatList;
    private UserVideoAdapter mVideoAdapter;
    private ChatMsgAdapter mChatAdapter;
    private RtcEngine mRtcEngine;
    private TimeDialog mTimeDialog;
    /**
     * The one list handed to each video adapter. It is changed in place, and only inside posted
     * runnables, so the adapter always holds the current list.
     */
    private final ArrayList<UserInfo> mUsers = new ArrayList<>();
    private long mClassSeconds;
    /**
     * Shows the class time, then reposts itself every second. Only startTime's removeCallbacks or
     * onDestroy stops it.
     */
    private final Runnable mClock = new Runnable() {
        @Override
        public void run() {
            // Post-increment: the current value is shown first and then counted up. Starting at 0,
            // the first tick shows 0 and the next shows 1.
            mClassTime.setText(TimeUtils.formatLongToHourTimeStr(mClassSeconds++));
            mMain.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_live, container, false);
        mActivity = (ChannelActivity) getActivity();
        mBoardFrame = view.findViewById(R.id.fl_whiteboard);
        mPpt = view.findViewById(R.id.iv_ppt);
        mClassTime = view.findViewById(R.id.tv_class_time);
        mResponder = view.findViewById(R.id.tv_responder);
        mChatInput = view.findViewById(R.id.et_chat);
        mVideoList = view.findViewById(R.id.rv_user_video);
        mChatList = view.findViewById(R.id.rv_chat);

        mVideoAdapter = new UserVideoAdapter(mActivity);
        // Five tiles span the window; a width of 1080 gives tiles 216 wide.
        mVideoAdapter.setWidth(DensityUtil.getWindowWidth(mActivity) / 5);
        mVideoList.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mVideoList.setAdapter(mVideoAdapter);

        mChatAdapter = new ChatMsgAdapter(mActivity);
        // The adapter reads the shared static list directly, so appends made elsewhere appear
        // after notifyDataSetChanged.
        mChatAdapter.setMsgList(ChannelActivity.msgList);
        LinearLayoutManager chatLayout = new LinearLayoutManager(mActivity);
        // Keeps a short chat pinned to the bottom, next to the input.
        chatLayout.setStackFromEnd(true);
        mChatList.setLayoutManager(chatLayout);
        mChatList.setAdapter(mChatAdapter);
        view.findViewById(R.id.tv_chat_send).setOnClickListener(v -> sendChat());
        mResponder.setOnClickListener(v -> {
            // Disabled at once so one tap sends only one responder request. startResponder enables
            // it again.
            mResponder.setEnabled(false);
            mActivity.sendMsg(CommandFactory.getInstance().responderCommand());
        });

        mWhiteBoard = new WhiteBoardFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fl_whiteboard, mWhiteBoard).commit();
        // Posted so the frame is laid out first; before layout its width and height would both be
        // 0.
        mBoardFrame.post(() -> mWhiteBoard.setMeasured(mBoardFrame.getWidth(), mBoardFrame.getHeight()));
        mTimeDialog = new TimeDialog(mActivity);
        return view;
    }

    public BaseCommand getBaseCommand() {
        return mActivity.getBaseCommand();
    }

    /** The class is the same activity's, so only the chat is shown again. */
    public void onNewIntent(Intent intent) {
        // The intent itself is not read; only the shared chat list is shown again.
        mMain.post(() -> mChatAdapter.notifyDataSetChanged());
    }

    private void sendChat() {
        // Trimmed, so text of spaces alone is never sent.
        String text = mChatInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        BaseCommand command = mActivity.getBaseCommand();
        command.setCType("CID_Chat_Msg_Req");
        // The current time in milliseconds, as text, serves as the sequence number.
        command.setSeqNo(System.currentTimeMillis() + "");
        command.setJson(new ChatSendMsg(text, "text"));
        mActivity.sendMsg(command);
        mChatInput.setText("");
    }

    @Override
    public void courseConfig(String appId, String token, String channelName) {
        // Posted so the adapter swap happens on the main thread with the other list updates.
        mMain.post(() -> {
            mRtcEngine = RtcEngine.create(mActivity, appId, new IRtcEngineEventHandler() {
            });
            // The user id must be numeric text; any other value throws NumberFormatException
            // inside the posted runnable.
            mRtcEngine.joinChannel(token, channelName, "", Integer.parseInt(mActivity.userId));
            UserVideoAdapter adapter = new UserVideoAdapter(mActivity, mRtcEngine);
            adapter.setWidth(DensityUtil.getWindowWidth(mActivity) / 5);
            // Gets the users already known, so tiles shown before the engine existed stay.
            adapter.setVideoList(mUsers, true, false);
            // Later updateMicList and updateLike calls go to this engine-bound adapter, because
            // the field now points at it.
            mVideoAdapter = adapter;
            mVideoList.setAdapter(adapter);
        });
    }

    @Override
    public void initDeskBySnapshot(SnapshotRsp snapshotRsp) {
        // Each of the two calls posts its own change, so the mic list is applied before the podium
        // page.
        updateMicList(snapshotRsp.getMicList());
        setPodium(snapshotRsp.getPodium());
    }

    /** The class clock: from the snapshot's class time, or from nought when the class starts now. */
    public void startTime(boolean fromSnapshot) {
        mMain.post(() -> {
            // Without this, a second start would leave two runnables posting and the clock would
            // count twice a second.
            mMain.removeCallbacks(mClock);
            // The snapshot's duration is read when the runnable runs, not when startTime is
            // called.
            mClassSeconds = fromSnapshot ? mActivity.duration : 0;
            // Runs once directly, so the first value shows at once; the runnable schedules its own
            // next tick.
            mClock.run();
        });
    }

    /** The snapshot names this user as the one who may draw. */
    public void setGrantDraw() {
        mWhiteBoard.boardView.setIsOwnDraw(true);
    }

    public void setGrantDraw(GrantDraw grantDraw) {
        // Drawing is on only when the grant names this user and the operation is "on". A grant to
        // another user, or an "off" for this one, turns it off.
        mWhiteBoard.boardView.setIsOwnDraw(mActivity.userId.equals(grantDraw.getGrantUserId()) && "on".equals(grantDraw.getOperateType()));
    }

    public void startTimeDown(long leftSeconds) {
        mTimeDialog.startTime(leftSeconds);
    }

    @Override
    public void laserPenNtf(LaserPenNtf laserPenNtf) {
        mWhiteBoard.showLaserPen(laserPenNtf);
    }

    /** The teacher opens ("on") or closes the whiteboard. */
    @Override
    public void whiteboardOpts(String operateType) {
        // INVISIBLE keeps the frame's space, so the size given to the whiteboard at creation stays
        // valid.
        mMain.post(() -> mBoardFrame.setVisibility("on".equals(operateType) ? View.VISIBLE : View.INVISIBLE));
    }

    public void updateWhiteboardElementId(String seqNo, int elementId) {
        mWhiteBoard.updateElementId(seqNo, elementId);
    }

    @Override
    public void whiteboardElementNtf(WhiteboardElementNtf whiteboardElementNtf) {
        mWhiteBoard.refreshElement(whiteboardElementNtf);
    }

    public void initWhiteBoardElement(List<WhiteboardElementNtf> elements) {
        // Applied in list order.
        for (WhiteboardElementNtf element : elements) {
            mWhiteBoard.refreshElement(element);
        }
    }

    @Override
    public void pptOpsNtf(PPTInfo pptInfo) {
        showPage(pptInfo.getUrl());
    }

    /** PPT pages come through pptOpsNtf; a key alone names no page to show. */
    @Override
    public void updatePptNtf(String key) {
    }

    /** The podium shows its page where it has one, else the whiteboard. */
    @Override
    public void setPodium(DeskTypeBean podium) {
        showPage(podium.getUrl());
    }

    private void showPage(String url) {
        mMain.post(() -> {
            // A null or empty URL hides the page image.
            if (TextUtils.isEmpty(url)) {
                mPpt.setVisibility(View.GONE);
            } else {
                mPpt.setVisibility(View.VISIBLE);
                // Glide.with(this) ties the load to this fragment's lifecycle.
                Glide.with(this).load(url).into(mPpt);
            }
        });
    }

    @Override
    public void updateMicList(List<UserInfo> users) {
        mMain.post(() -> {
            // Refilled rather than replaced, so the adapter's reference stays valid.
            mUsers.clear();
            mUsers.addAll(users);
            mVideoAdapter.setVideoList(mUsers, true, false);
        });
    }

    public void updateLike(List<LikeBean> likes) {
        mMain.post(() -> {
            for (LikeBean like : likes) {
                for (UserInfo user : mUsers) {
                    // Matched by user id; a like for a user not in mUsers is dropped.
                    if (user.getUserId().equals(like.getUserId())) {
                        user.getMic().setLike(like.getLike());
                    }
                }
            }
            mVideoAdapter.setVideoList(mUsers, true, true);
        });
    }

    /** A message of the class, this user's own included: kept in the local store and shown. */
    @Override
    public void receiveChatMsg(ChatMsg chatMsg) {
        // The conversion and the database insert run on the caller's thread; only the screen
        // update is posted.
        ChatMsgBean msg = mActivity.changeMsgBean(chatMsg);
        // Wrapped in a one-item list to use the batch insert and its transaction.
        mActivity.chatMsgUtils.insertMultMsg(Collections.singletonList(msg));
        mMain.post(() -> {
            ChannelActivity.msgList.add(msg);
            mChatAdapter.notifyDataSetChanged();
            // Runs after the add, so size - 1 is the new message.
            mChatList.scrollToPosition(ChannelActivity.msgList.size() - 1);
        });
    }

    public void chatOn() {
        mMain.post(() -> {
            // 0 forbids chat; any other value allows it. The value is read when the runnable runs.
            boolean on = mActivity.chatOn != 0;
            mChatInput.setEnabled(on);
            mChatInput.setHint(on ? "" : getString(R.string.forbidden_chat));
        });
    }

    public void startResponder() {
        mResponder.setText(R.string.responder_start);
        mResponder.setEnabled(true);
        mResponder.setVisibility(View.VISIBLE);
    }

    public void finishResponder(String gotBell) {
        mResponder.setText(getString(R.string.responder_got, gotBell));
        mResponder.setEnabled(false);
    }

    public void clearResponder() {
        mResponder.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable, the clock included, so none touches the
        // views after destroy.
        mMain.removeCallbacksAndMessages(null);
        mTimeDialog.closeTimeDialog();
        if (mRtcEngine != null) {
            // The channel is left before the engine is released.
            mRtcEngine.leaveChannel();
            RtcEngine.destroy();
        }
    }
}
