/*
 * Runs the chat panel of a public class: it shows the message list that PublicClassActivity keeps
 * in its static msgList and sends what the user types. The host activity must be a
 * PublicClassActivity, because onCreateView casts to it and takes its shared BaseCommand, user
 * info, class ids and chatOn flag from it. On send, the message is added to msgList at once, and
 * the request JSON is posted on EventBus with the tag "sendData" for the socket side to send.
 * receiveMsg appends messages from other users, and every change ends in updateMsgList, which
 * hands the list to the adapter and scrolls to the end.
 */
package com.lorvenor.live.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.base.BaseFragment;
import com.lorvenor.beidou_android.utils.LogUtils;
import com.lorvenor.beidou_android.utils.StringUtils;
import com.lorvenor.live.PublicClassActivity;
import com.lorvenor.live.adapter.ChatMsgAdapter;
import com.lorvenor.live.bean.ChatMsgBean;
import com.lorvenor.socket.command.base.BaseCommand;
import com.lorvenor.socket.command.bean.ChatSendMsg;
import com.lorvenor.socket.common.EventMsg;

import org.greenrobot.eventbus.EventBus;

public class ChatRoomForPublicFragment extends BaseFragment implements View.OnClickListener {

    View view;
    PublicClassActivity mActivity;
    private EditText et_content;
    private TextView tv_send;
    private RecyclerView rv_chat_list;
    private ChatMsgAdapter chatMsgAdapter;
    BaseCommand baseCommand;
    ChatMsgBean chatMsg;
    ChatSendMsg sendMsg;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, and initView wires it once, so its
        // listeners are not added again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_chat_home, container, false);
            initView(view);
        }
        // Runs on every view creation, even when the kept view is reused, so these references
        // follow the current host activity.
        mActivity = (PublicClassActivity) getActivity();
        baseCommand = mActivity.getBaseCommand();
        return view;
    }

    /**
     * A chatOn value of 0 locks the input and shows the forbidden-chat hint; any other value
     * unlocks it. The list is refreshed either way.
     */
    public void setChatOn() {
        // et_content is null until initView has run, so a call made before the view exists only
        // refreshes the list.
        if (et_content != null) {
            if (mActivity.chatOn == 0) {
                et_content.setHint(R.string.forbidden_chat);
                et_content.setEnabled(false);
            } else {
                et_content.setHint("");
                et_content.setEnabled(true);
            }
        }
        updateMsgList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the chat lock state again each time the fragment comes back to the screen, in
        // case it changed meanwhile.
        setChatOn();
    }

    private void initView(View view) {
        chatMsgAdapter = new ChatMsgAdapter(getActivity());
        et_content = view.findViewById(R.id.et_content);
        tv_send = view.findViewById(R.id.tv_send);
        rv_chat_list = view.findViewById(R.id.rv_chat_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps a short list at the bottom, next to the input box.
        layoutManager.setStackFromEnd(true);
        rv_chat_list.setLayoutManager(layoutManager);
        rv_chat_list.setAdapter(chatMsgAdapter);
        updateMsgList();

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button turns to the filled background as soon as the box holds any
                // character, spaces included.
                if (s.length() > 0) {
                    tv_send.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_text_bg2));
                } else {
                    tv_send.setBackground(getActivity().getResources().getDrawable(R.drawable.shape_text_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_send.setOnClickListener(this);
    }


    public void receiveMsg(ChatMsgBean msgBean) {
        // Messages from the current user are skipped here because onClick already added them to
        // msgList when they were sent; otherwise they would show twice.
        if (!msgBean.getUserId().equals(mActivity.myInfo.getUserId())) {
            PublicClassActivity.msgList.add(msgBean);
            updateMsgList();
        }
    }

    public void hideInputKeyboard() {
        InputMethodManager insManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        insManager.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
    }

    public void showInputKeyboard() {
        InputMethodManager insManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (insManager != null) {
            // The box is focused first so that the keyboard opens for it.
            et_content.requestFocus();
            insManager.showSoftInput(et_content, 0);
        }
    }


    public void updateMsgList() {
        // Before initView has run there is no adapter or list view, so there is nothing to update.
        if (chatMsgAdapter == null) {
            return;
        }
        chatMsgAdapter.setMsgList(PublicClassActivity.msgList);
        rv_chat_list.scrollToPosition(PublicClassActivity.msgList.size() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // Blank input, spaces only, sends nothing, but a message that passes is sent with
                // its spaces untouched.
                if (StringUtils.isNotEmpty(et_content.getText().toString().trim())) {
                    chatMsg = new ChatMsgBean();
                    sendMsg = new ChatSendMsg();

                    chatMsg.setContent(et_content.getText().toString());
                    // The millisecond clock is multiplied by 1000, so a clock of 1,700 ms is
                    // stored as 1,700,000.
                    chatMsg.setSendTime(System.currentTimeMillis() * 1000);
                    chatMsg.setMsgState(1);

                    sendMsg.setContent(et_content.getText().toString());

                    // baseCommand is the activity's shared object and is changed in place, so each
                    // send overwrites the type, sequence number and payload of the one before.
                    baseCommand.setCType("CID_Chat_Msg_Req");
                    // The sequence number is the current time in milliseconds and is reused below
                    // as the local message id, which ties the shown message to its request.
                    baseCommand.setSeqNo(System.currentTimeMillis() + "");
                    baseCommand.setJson(sendMsg);

                    chatMsg.setUserId(mActivity.myInfo.getUserId());
                    chatMsg.setNickname(mActivity.myInfo.getNickname());
                    chatMsg.setRole(mActivity.myInfo.getRole());
                    chatMsg.setAvatar(mActivity.myInfo.getAvatar());
                    chatMsg.setType("text");

                    chatMsg.setClassId(mActivity.mClassId + "");
                    chatMsg.setClassName(mActivity.mName);
                    chatMsg.setLessionId(mActivity.mLessonId + "");
                    chatMsg.setLessionName(mActivity.mName);
                    chatMsg.setIsRead(0);
                    chatMsg.setMsgId(baseCommand.getSeqNo());
                    PublicClassActivity.msgList.add(chatMsg);
                    // The box is cleared only after its text has been copied into both objects.
                    et_content.setText("");
                    EventMsg eventMsg = new EventMsg();
                    eventMsg.setTag("sendData");
                    eventMsg.setMessage(baseCommand.toJson());
                    EventBus.getDefault().post(eventMsg);
                    LogUtils.d("json", eventMsg.getMessage());
                    updateMsgList();
                }

                break;
            default:
                break;
        }
    }
}
