/*
 * Shows class members' video tiles when the extended or group view is on, each with name, like
 * count, hand-up and voice icons. setVideoList keeps users only when isMore is set, and
 * getItemCount returns 0 unless isMore or isGroup holds. A tile gets a remote video surface when
 * an RtcEngine exists, group mode is off and the user is not the live user. The user's camera
 * status must also be 3, with an operate type that is neither micOff nor cameraOff. Otherwise the
 * surface is removed, and the live user's tile, or any tile in group mode, shows a platform label.
 * A like count that rises between binds plays an animation when isLike is set.
 */
package com.lorvenor.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvenor.beidou_android.R;
import com.lorvenor.live.ChannelActivity;
import com.lorvenor.live.view.LikeImageView;
import com.lorvenor.socket.command.bean.UserInfo;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;

public class UserVideoAdapter extends RecyclerView.Adapter<UserVideoAdapter.MyViewHolder> {
    private Context context;
    private ChannelActivity mAct;    //上下文
    private int liveUserId = -1; //学生 和 房主 不显示视频
    private int width = 120;                //视频小窗口的宽度
    private ArrayList<UserInfo> userList = new ArrayList<UserInfo>();    ///用户音视频列表
    private SurfaceView mRemoteView;
    private RtcEngine mRtcEngine;
    //是否显示
    private boolean isMore = false;
    /**
     * isGroup blanks the video and shows the platform label on every tile.
     */
    private boolean isGroup = false;
    /**
     * Decides whether a rising like count plays the animation on the next bind.
     */
    private boolean isLike = false;

    public UserVideoAdapter(Context context) {
        this.context = context;
        mAct = (ChannelActivity) context;
    }

    public UserVideoAdapter(Context context, RtcEngine mRtcEngine) {
        this.context = context;
        mAct = (ChannelActivity) context;
        this.mRtcEngine = mRtcEngine;
    }

    /**
     * Only grows the width, e.g. 120 then 100 stays 120; holders read it when created.
     */
    public void setWidth(int windowsWidth) {
        if (windowsWidth > this.width) {
            this.width = windowsWidth;
        }
    }

    public void setGroup(boolean isGroup) {
        if (this.isGroup != isGroup) {
            this.isGroup = isGroup;
            notifyDataSetChanged();
        }
    }

    /**
     * With isMore false the list is emptied, so no tiles show even when isGroup is set, because
     * getItemCount then returns the size of an empty list.
     */
    public void setVideoList(ArrayList<UserInfo> list, boolean isMore, boolean isLike) {
        this.isLike = isLike;
        this.isMore = isMore;
        this.userList.clear();
        if (this.isMore)
            this.userList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Redraws every tile, so the previous live user's video can return and the new one's tile
     * switches to the label.
     */
    public void setLiveUserId(int liveUserId) {
        this.liveUserId = liveUserId;
        notifyDataSetChanged();
    }

    public int getLiveUserId() {
        return liveUserId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_video, parent, false);
        return new MyViewHolder(view);
    }

    public static void stripView(SurfaceView view) {
        if (null == view) {
            return;
        }
        ViewParent viewParent = view.getParent();
        if (null != viewParent) {
            FrameLayout parent = (FrameLayout) viewParent;
            parent.removeView(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        UserInfo userInfo = userList.get(position);
        // lastLike starts at 0 on a new holder, so the first bind of a user with any likes
        // animates when isLike is set; e.g. 4 then 5 animates, while 5 then 5 does not.
        if (isLike && holder.lastLike < userInfo.getMic().getLike())
            holder.iv_like_show.start();
        holder.lastLike =  userInfo.getMic().getLike();
        // A non-numeric user id throws NumberFormatException here.
        int uid = Integer.parseInt(userInfo.getUserId());
        holder.tv_name.setText(userInfo.getNickname());
        //点赞数量
        holder.tv_like.setText(userInfo.getMic().getLike() + "");
        //手举
        if (userInfo.getMic().getHandUp() == 1) {
            holder.iv_my_hand_up.setVisibility(View.VISIBLE);
        } else {
            holder.iv_my_hand_up.setVisibility(View.INVISIBLE);
        }
        //声音
        if (userInfo.getMic().getMuteStatus() == 3 && !"micOff".equals(userInfo.getMic().getOperateType())
                && !"mute".equals(userInfo.getMic().getOperateType())) {
            holder.iv_voice_state.setVisibility(View.VISIBLE);
        } else {
            holder.iv_voice_state.setVisibility(View.GONE);
        }
        if (null != mRtcEngine) {
            // Every condition must hold for video; e.g. camera status 3 with operate type
            // cameraOff falls to the else branch.
            if (!isGroup && uid != liveUserId && userInfo.getMic().getCameraStatus() == 3 && !"micOff".equals(userInfo.getMic().getOperateType()) && !"cameraOff".equals(userInfo.getMic().getOperateType())) {
                bindRemoteSurfaceView(holder.fl_video_container, uid);
                if (holder.rv_platform.getVisibility() != View.GONE)
                    holder.rv_platform.setVisibility(View.GONE);
            } else {
                // The label is hidden first so a reused holder drops it, then shown again only for
                // the live user or in group mode.
                holder.rv_platform.setVisibility(View.GONE);
                if (holder.fl_video_container.getChildCount() > 0)
                    stripView((SurfaceView) holder.fl_video_container.getChildAt(0));
                if (uid == liveUserId || isGroup) {
                    holder.rv_platform.setVisibility(View.VISIBLE);
                    holder.rv_platform.setText(R.string.student_platform);
                }
            }
        }
    }

    private void bindRemoteSurfaceView(FrameLayout flVideoContainer, int uid) {
        // Skips rebuilding when the container's tag already holds this uid.
        if (flVideoContainer.getChildCount() > 0 && null != mRemoteView) {
            if ((int) flVideoContainer.getTag() == uid) {
                return;
            }
        }
        // getChildAt(0) is null for an empty tile, which stripView ignores.
        stripView((SurfaceView) flVideoContainer.getChildAt(0));
        mRemoteView = RtcEngine.CreateRendererView(context);
        mRemoteView.setZOrderMediaOverlay(false);
        flVideoContainer.addView(mRemoteView);
        // Every tile here shows remote video that fills the tile with cropping; there is no
        // local-video branch.
        mRtcEngine.setupRemoteVideo(new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        mRemoteView.setTag(uid);
        flVideoContainer.setTag(uid);
    }

    @Override
    public int getItemCount() {
        if (isMore || isGroup) {
            return userList.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the numeric user id; RecyclerView uses them only if setHasStableIds(true)
        // is set on the adapter.
        return Long.parseLong(userList.get(position).getUserId());
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_layout;
        LinearLayout ll_like_layout;
        TextView tv_like;
        TextView rv_platform;
        FrameLayout fl_video_container;
        TextView tv_name;
        ImageView iv_voice_state;
        ImageView iv_my_hand_up;
        LikeImageView iv_like_show;

        /**
         * Like count seen at this holder's previous bind, used to detect a rise.
         */
        int lastLike = 0;

        public MyViewHolder(View itemView) {
            super(itemView);
            rl_layout = itemView.findViewById(R.id.rl_layout);
            ViewGroup.LayoutParams lp = rl_layout.getLayoutParams();
            // Height follows 16:9 in integer math, e.g. width 120 gives 67, and the params are
            // applied back to the layout.
            lp.width = width;
            lp.height = width * 9 / 16;
            rl_layout.setLayoutParams(lp);

            ll_like_layout = itemView.findViewById(R.id.ll_like_layout);
            tv_like = itemView.findViewById(R.id.tv_like);
            rv_platform = itemView.findViewById(R.id.rv_platform);
            fl_video_container = itemView.findViewById(R.id.fl_video_container);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_voice_state = itemView.findViewById(R.id.iv_voice_state);
            iv_my_hand_up = itemView.findViewById(R.id.iv_my_hand_up);
            iv_like_show = itemView.findViewById(R.id.iv_like_show);
        }
    }
}
