/*
 * Builds the protocol commands that the socket layer encodes and sends, all sharing one class id
 * and user id. initBaseCommand must run first: it creates the shared command that every builder
 * but beatCommand mutates and returns. Each of those builders sets a command type, a JSON payload
 * and usually a fresh sequence number, which is the current time in milliseconds as a decimal
 * string. beatCommand copies the class and user into a new command instead, so the heartbeat timer
 * thread never alters the shared one. A command returned here changes if another builder runs
 * before it is encoded.
 */
package com.lorvenor.socket.command;

import com.lorvenor.beidou_android.base.SP;
import com.lorvenor.beidou_android.utils.DeviceUtils;
import com.lorvenor.socket.command.base.BaseCommand;
import com.lorvenor.socket.command.bean.OperateBean;
import com.lorvenor.socket.command.bean.PodiumType;
import com.lorvenor.socket.command.bean.PullChatBean;
import com.lorvenor.socket.command.req.BeatReq;
import com.lorvenor.socket.command.req.LoginReq;

public class CommandFactory {
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile CommandFactory sInstance = null;
    /**
     * getInstance instantiates this class reflectively and rethrows any failure as a
     * RuntimeException.
     */
    private static Class<? extends CommandFactory> sClazz = CommandFactory.class;
    /**
     * Stays null until initBaseCommand runs; every builder then dereferences it.
     */
    private BaseCommand baseCommand;

    public static CommandFactory getInstance() {
        if (sInstance == null) {
            synchronized (CommandFactory.class) {
                if (sInstance == null) {
                    try {
                        sInstance = sClazz.newInstance();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces the shared command, so every later builder uses this class id and the current
     * stored user's id.
     */
    public BaseCommand initBaseCommand(String classId) {
        //固定部分
        BaseCommand baseCommand = new BaseCommand();
        baseCommand.setClassId(classId);
        baseCommand.setSeqNo("" + System.currentTimeMillis());
        baseCommand.setUserId(SP.INSTANCE.getUser().getId());
        this.baseCommand = baseCommand;
        return baseCommand;
    }

    /**
     * Called from the heartbeat timer thread, so it builds its own command with the shared one's
     * class and user, and never overwrites a command another thread is still building.
     */
    public BaseCommand beatCommand(String cType) {
        BaseCommand beat = new BaseCommand();
        // Requires initBaseCommand to have run first, or baseCommand is null here.
        beat.setClassId(baseCommand.getClassId());
        beat.setUserId(baseCommand.getUserId());
        beat.setCType(cType);
        beat.setJson(new BeatReq());
        beat.setSeqNo("" + System.currentTimeMillis());
        return beat;
    }

    /**
     * Reuses the shared command with a login payload made of the lesson id, the stored access
     * token, the user id and the IMSI as the device id.
     */
    public BaseCommand loginCommand(String cType, String lession_id) {
        LoginReq loginReq = new LoginReq();
        loginReq.setLessonId(lession_id);
        baseCommand.setSeqNo("" + System.currentTimeMillis());

        loginReq.setAccessToken(SP.INSTANCE.getToken());
        loginReq.setUserId(SP.INSTANCE.getUser().getId());
        loginReq.setDeviceID(DeviceUtils.getIMSI());
        baseCommand.setJson(loginReq);
        baseCommand.setCType(cType);
        return baseCommand;
    }

    /**
     * Only the type and an empty "{}" payload are set, so the command keeps the sequence number it
     * last received.
     */
    public BaseCommand startClassCommand(String cType) {
        baseCommand.setCType(cType);
        baseCommand.setJson("{}");
        return baseCommand;
    }

    public BaseCommand snapShotCommand() {
        baseCommand.setCType("CID_C_Snapshot_Req");
        baseCommand.setJson("{}");
        baseCommand.setSeqNo("" + System.currentTimeMillis());
        return baseCommand;
    }

    /**
     * Asks for the board contents of the given podium, wrapped in a PodiumType payload.
     */
    public BaseCommand getWhiteboardElement(String podium) {
        baseCommand.setCType("CID_Board_Info_Req");
        baseCommand.setSeqNo("" + System.currentTimeMillis());
        baseCommand.setJson(new PodiumType(podium));
        return baseCommand;
    }

    /**
     * Carries an empty payload.
     */
    public BaseCommand responderCommand() {
        baseCommand.setCType("CID_Race_Answer_Req");
        baseCommand.setJson("{}");
        baseCommand.setSeqNo("" + System.currentTimeMillis());
        return baseCommand;
    }

    /**
     * Sends the caller's OperateBean as the payload under the mic-list operation type.
     */
    public BaseCommand micOperateCommand(OperateBean operateBean) {
        baseCommand.setCType("CID_Mic_List_Operate_Req");
        baseCommand.setSeqNo("" + System.currentTimeMillis());
        baseCommand.setJson(operateBean);
        return baseCommand;
    }


    /**
     * Sends the caller's PullChatBean as the payload under the chat-pull type.
     */
    public BaseCommand pullChatHistory(PullChatBean bean) {
        baseCommand.setCType("CID_Chat_Pull_Req");
        baseCommand.setSeqNo("" + System.currentTimeMillis());
        baseCommand.setJson(bean);
        return baseCommand;
    }


}
