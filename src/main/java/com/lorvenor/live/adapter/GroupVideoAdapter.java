/*
 * Shows a row of small video tiles, one per user in the list, each labelled with the nickname and
 * sized from a shared width at 16:9. When an RtcEngine was given and group mode is on, a user
 * whose camera status is 3 gets a renderer surface in the tile. That surface shows local video if
 * the id matches the host activity's userId, and remote video for anyone else. In every other
 * case, any surface already in the tile is removed. Both constructors cast the context to
 * ChannelActivity, so the adapter must be created from one.
 */
package com.lorvenor.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvenor.beidou_android.R;
import com.lorvenor.live.ChannelActivity;
import com.lorvenor.socket.command.bean.UserInfo;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;

public class GroupVideoAdapter extends RecyclerView.Adapter<GroupVideoAdapter.MyViewHolder> {
    private Context context;
    private ChannelActivity mAct;    //上下文
    private int width = 120;                //视频小窗口的宽度
    private ArrayList<UserInfo> userList = new ArrayList<UserInfo>();    ///用户音视频列表
    /**
     * Last surface created, shared across all tiles; bindRemoteSurfaceView only checks that it
     * exists, not which tile holds it.
     */
    private SurfaceView mRemoteView;
    private RtcEngine mRtcEngine;
    //是否显示
    private boolean isGroup = true;

    public GroupVideoAdapter(Context context) {
        this.context = context;
        mAct = (ChannelActivity) context;
    }

    public GroupVideoAdapter(Context context, RtcEngine mRtcEngine) {
        this.context = context;
        mAct = (ChannelActivity) context;
        this.mRtcEngine = mRtcEngine;
    }

    /**
     * Only grows the width, e.g. 120 then 100 stays 120, while 300 gives 300; holders read it when
     * created, so existing tiles keep their size.
     */
    public void setWidth(int windowsWidth) {
        if (windowsWidth > this.width) {
            this.width = windowsWidth;
        }
    }

    /**
     * Copies the entries into the adapter's own list, so the caller's list can change without
     * affecting it.
     */
    public void setVideoList(ArrayList<UserInfo> list) {
        this.userList.clear();
        this.userList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Redraws only when the value actually changes.
     */
    public void setGroup(boolean isGroup) {
        if (this.isGroup != isGroup) {
            this.isGroup = isGroup;
            notifyDataSetChanged();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_video, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Detaches a surface from its parent, which is cast to FrameLayout; a null view or one without
     * a parent is left alone.
     */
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
        // User ids are numeric strings; a non-numeric id throws NumberFormatException here.
        int uid = Integer.parseInt(userInfo.getUserId());

        holder.tv_name.setText(userInfo.getNickname());

        if (null != mRtcEngine) {
            holder.fl_video_container.setVisibility(View.VISIBLE);
            if (isGroup && userInfo.getMic().getCameraStatus() == 3) { //未关闭
                bindRemoteSurfaceView(holder.fl_video_container, uid);
            } else {
                // Only the first child is removed, since a bind adds one surface per tile.
                if (holder.fl_video_container.getChildCount() > 0)
                    stripView((SurfaceView) holder.fl_video_container.getChildAt(0));
            }
        }
    }

    private void bindRemoteSurfaceView(FrameLayout flVideoContainer, int uid) {
        // Skips rebuilding when the container's tag already holds this uid; e.g. rebinding uid 7
        // into a tile tagged 7 keeps its surface.
        if (flVideoContainer.getChildCount() > 0 && null != mRemoteView) {
            if ((int) flVideoContainer.getTag() == uid) {
                return;
            }
        }
        // getChildAt(0) is null for an empty tile, which stripView ignores.
        stripView((SurfaceView) flVideoContainer.getChildAt(0));
        mRemoteView = RtcEngine.CreateRendererView(context);
        flVideoContainer.addView(mRemoteView);
        mRemoteView.setZOrderMediaOverlay(false);
        //本地设置为主播，远端为直播
        if (uid == Integer.parseInt(mAct.userId)) {
            // The local view uses fit mode with uid 0, while remote views fill the tile with
            // cropping.
            mRtcEngine.setupLocalVideo(new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_FIT, 0));
        } else {
            mRtcEngine.setupRemoteVideo(new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
        // Both tags hold the uid, so the next bind can tell which user a tile already shows.
        mRemoteView.setTag(uid);
        flVideoContainer.setTag(uid);
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_layout;
        FrameLayout fl_video_container;
        TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            rl_layout = itemView.findViewById(R.id.rl_layout);
            ViewGroup.LayoutParams lp = rl_layout.getLayoutParams();
            // Height follows 16:9 in integer math, e.g. width 120 gives 67.
            lp.width = width;
            lp.height = width * 9 / 16;

            fl_video_container = itemView.findViewById(R.id.fl_video_container);
            tv_name = itemView.findViewById(R.id.tv_name);

        }
    }
}
