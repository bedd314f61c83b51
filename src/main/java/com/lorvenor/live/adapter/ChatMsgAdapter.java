/*
 * Shows chat messages in a RecyclerView, one row per message. Messages from the logged-in user
 * appear on the right and all others on the left. The user id is read once from the saved login at
 * construction and compared with each message's sender. setMsgList swaps in the caller's list and
 * redraws every row, and only own messages show a sending indicator, driven by msgState.
 */
package com.lorvenor.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.base.SP;
import com.lorvenor.live.bean.ChatMsgBean;
import com.lorvenor.live.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.LinkedList;

public class ChatMsgAdapter extends RecyclerView.Adapter<ChatMsgAdapter.MsgViewHolder> {
    /**
     * setMsgList stores the caller's list itself rather than a copy, so later changes to it show
     * up at the next notify.
     */
    LinkedList<ChatMsgBean> list = new LinkedList<>();
    private Context context;
    /**
     * Sender id that marks a message as the user's own; the constructor replaces the starting
     * value with the saved user's id.
     */
    private String userId = "0";

    public ChatMsgAdapter(Context context) {
        this.context = context;
        this.userId = SP.INSTANCE.getUser().getId();
    }

    public void setMsgList(LinkedList<ChatMsgBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MsgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg, parent, false);
        MsgViewHolder holder = new MsgViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MsgViewHolder holder, int position) {
        ChatMsgBean lastMsg = list.get(position);
        // sendTime is divided by 1000 before TimeUtils formats it, e.g. 5500 becomes 5 through
        // integer division.
        holder.tv_msg_time.setText(TimeUtils.getTime(lastMsg.getSendTime() / 1000));
        // Both halves are set on every bind because holders are reused; a holder last used for a
        // right-side message would otherwise keep showing it. A message whose sender id differs
        // from userId, or is null, goes to the left.
        if (userId.equals(lastMsg.getUserId())) {
            holder.rl_right.setVisibility(View.VISIBLE);
            holder.rl_left.setVisibility(View.GONE);
            holderRight(holder, lastMsg);
        } else {
            holder.rl_right.setVisibility(View.GONE);
            holder.rl_left.setVisibility(View.VISIBLE);
            holderLeft(holder, lastMsg);
        }
    }

    private void holderLeft(@NonNull MsgViewHolder holder, ChatMsgBean lastMsg) {
        // Glide loads the avatar cropped to a circle into the left image view.
        Glide.with(context).load(lastMsg.getAvatar()).apply(RequestOptions.circleCropTransform()).into(holder.iv_user_img_left);
        holder.tv_user_name_left.setText(lastMsg.getNickname());
        holder.tv_msg_content_left.setText(lastMsg.getContent());

    }

    private void holderRight(@NonNull MsgViewHolder holder, ChatMsgBean lastMsg) {
        Glide.with(context).load(lastMsg.getAvatar()).apply(RequestOptions.circleCropTransform()).into(holder.iv_user_img_right);
        holder.tv_user_name_right.setText(lastMsg.getNickname());
        holder.tv_msg_content_right.setText(lastMsg.getContent());
        // State 0 means still sending and shows the spinner; any other value hides it, which also
        // resets a reused holder.
        if (lastMsg.getMsgState() == 0) {
            holder.pb_progress_right.setVisibility(View.VISIBLE);
        } else {
            holder.pb_progress_right.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up every row view once per holder, so binding only has to set content.
     */
    class MsgViewHolder extends RecyclerView.ViewHolder {
        TextView tv_msg_time;
        RelativeLayout rl_left;
        ImageView iv_user_img_left;
        TextView tv_user_name_left;
        TextView tv_msg_content_left;
        RelativeLayout rl_right;
        ImageView iv_user_img_right;
        TextView tv_user_name_right;
        TextView tv_msg_content_right;
        ProgressBar pb_progress_right;

        public MsgViewHolder(View itemView) {
            super(itemView);
            tv_msg_time = itemView.findViewById(R.id.tv_msg_time);
            rl_left = itemView.findViewById(R.id.rl_left);
            iv_user_img_left = itemView.findViewById(R.id.iv_user_img_left);
            tv_user_name_left = itemView.findViewById(R.id.tv_user_name_left);
            tv_msg_content_left = itemView.findViewById(R.id.tv_msg_content_left);
            rl_right = itemView.findViewById(R.id.rl_right);
            iv_user_img_right = itemView.findViewById(R.id.iv_user_img_right);
            tv_user_name_right = itemView.findViewById(R.id.tv_user_name_right);
            tv_msg_content_right = itemView.findViewById(R.id.tv_msg_content_right);
            pb_progress_right = itemView.findViewById(R.id.pb_progress_right);
        }
    }
}
