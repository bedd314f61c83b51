package com.lorvenor.live.listener;

import com.lorvenor.socket.command.bean.ChatMsg;
import com.lorvenor.socket.command.bean.DeskTypeBean;
import com.lorvenor.socket.command.bean.PPTInfo;
import com.lorvenor.socket.command.bean.UserInfo;
import com.lorvenor.socket.command.ntf.LaserPenNtf;
import com.lorvenor.socket.command.ntf.WhiteboardElementNtf;
import com.lorvenor.socket.command.req.SnapshotRsp;

import java.util.List;

/**
 * 课堂配置及课堂消息回调
 */
public interface CourseConfigListener {
    /**
     * 主播上麦或者下麦
     * @param ntf
     */
    void setPodium(DeskTypeBean ntf);

    /**
     * 更新麦上用户
     * @param users
     */
    void updateMicList(List<UserInfo> users);

    /**
     * 课堂配置文件
     * @param courseId
     * @param key
     * @param content
     */
    void courseConfig(String courseId, String key, String content);

    /**
     * 聊天消息
     * @param chatMsg
     */
    void receiveChatMsg(ChatMsg chatMsg);

    /**
     * 更新PPT 消息
     */
    void updatePptNtf(String key);

    /**
     * PPT 操作通知
     */
    void pptOpsNtf(PPTInfo pptInfo);

    /**
     *  白板操作通知
     */
    void whiteboardElementNtf(WhiteboardElementNtf whiteboardElementNtf);

    /**
     * Laser-pen pointer positions pushed by the server; they are drawn as transient points, not
     * stored elements.
     */
    void laserPenNtf(LaserPenNtf laserPenNtf);

    /**
     * Whiteboard operation keyed by a string; the meaning of the key is defined by the
     * implementer.
     */
    void whiteboardOpts(String key);

    /**
     * 根据快照初始化课堂
     * @param snapshotRsp
     */
    void initDeskBySnapshot(SnapshotRsp snapshotRsp);
}
