/*
 * Shows a public class. The chat room child fragment is made with this fragment and attached when
 * the view is built. showTeacher joins the class's channel once, taking the Agora settings from
 * the login reply, and renders the teacher's stream into the video frame. onDestroy leaves the
 * channel and releases the engine.
 */
package com.lorvenor.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lorvenor.beidou_android.R;
import com.lorvenor.socket.command.bean.AgoraConfig;
import com.lorvenor.socket.command.rsp.LoginRsp;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The public class: the teacher's video, when the class gives one, above the class chat.
 */
public class PublicClassFragment extends Fragment {
    /**
     * Made at construction, so chatRoom() returns the same instance even before the view exists.
     */
    private final ChatRoomForPublicFragment chatRoom = new ChatRoomForPublicFragment();
    private FrameLayout teacherVideo;
    private RtcEngine rtcEngine;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_public_class, container, false);
        teacherVideo = view.findViewById(R.id.fl_teacher_video);
        // The chat room is attached inside the layout's fl_chat_room container.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_chat_room, chatRoom).commit();
        return view;
    }

    public ChatRoomForPublicFragment chatRoom() {
        return chatRoom;
    }

    /** The teacher's video tile, from the login's course config. */
    public void showTeacher(LoginRsp login) {
        AgoraConfig agora = login.getClassConfig().getAgoraConfig();
        // Runs once per fragment. An empty channel name means there is no teacher video to show.
        if (rtcEngine != null || agora.getChannelName().isEmpty()) {
            return;
        }
        rtcEngine = RtcEngine.create(getActivity(), login.getAgoraAPPId(), new IRtcEngineEventHandler() {
        });
        // Uid 0 lets the Agora SDK pick this client's uid.
        rtcEngine.joinChannel(agora.getChannelKey(), agora.getChannelName(), "", 0);
        SurfaceView view = RtcEngine.CreateRendererView(getActivity());
        teacherVideo.addView(view);
        // Binds the upstream uid's remote stream to the new view, scaled to fit inside it.
        rtcEngine.setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_FIT, agora.getUpstreamUid()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only an engine that was created is released.
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            RtcEngine.destroy();
        }
    }
}
