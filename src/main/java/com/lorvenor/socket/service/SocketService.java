/*
 * Keeps one TCP connection to the gateway host and turns its traffic into EventBus events. A bound
 * client sets the host and calls startRun. A connect thread then opens the socket with a
 * two-second timeout, and a receive thread reads length-prefixed JSON frames and posts each one,
 * starting a ten-second heartbeat once a login response arrives. Every failure path ends in the
 * synchronized releaseSocket, which tears down the timer, streams and socket and, while
 * reconnecting is enabled, waits three seconds and reconnects until the attempt count reaches
 * three. The socket, stream, timer and task fields are shared by these threads and by the binder's
 * caller.
 */
package com.lorvenor.socket.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lorvenor.beidou_android.base.SP;
import com.lorvenor.beidou_android.bean.response.RtmGateWayDataIpModel;
import com.lorvenor.beidou_android.utils.LogUtils;
import com.lorvenor.beidou_android.utils.StringUtils;
import com.lorvenor.socket.command.CommandFactory;
import com.lorvenor.socket.common.EventMsg;
import com.lorvenor.socket.common.SocketConstants;
import com.lorvenor.socket.utils.DataUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.text.Charsets;

import org.greenrobot.eventbus.EventBus;

public class SocketService extends Service {
    private Socket socket;
    private String ip;
    private int port;
    private OutputStream outputStream;
    /**
     * releaseSocket cancels and nulls this timer, and sendBeatData creates a new one when it finds
     * it null.
     */
    private Timer timer=new Timer();
    /**
     * Non-null means the heartbeat already runs on the current connection.
     */
    private TimerTask task;
    private DataInputStream dipStream = null;
    private SocketBinder socketBinder = new SocketBinder();
    /**
     * Cleared only in onDestroy; while it is true, every release waits and then reconnects or
     * gives up.
     */
    private boolean isReConnect=true;
    private Handler handler=new Handler(Looper.getMainLooper());
    /**
     * Counts releases since the last startRun; a successful connect does not reset it.
     */
    private int reConnectNum = 0;
    /**
     * When true, a reconnect posts CONNET_LINKING before retrying; a successful connect clears it.
     */
    private boolean isUnFirst=false;//重连标识Socket
    @Override
    public IBinder onBind(Intent intent) {
        RtmGateWayDataIpModel rtmGateWayDataIpModel= SP.INSTANCE.getRtm();
        if (rtmGateWayDataIpModel!=null){
            if (StringUtils.isNotEmpty(rtmGateWayDataIpModel.getHost())){
                ip=rtmGateWayDataIpModel.getHost();
                port=rtmGateWayDataIpModel.getPort();
            }
        }
        return socketBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * Returned from onBind; its methods run on the binding client's thread.
     */
    public class SocketBinder extends Binder implements IService {

        public SocketService getService() {
            return SocketService.this;
        }

        @Override
        public void startRun() {
            // Resets the retry budget so a manual start gets fresh attempts; initSocket starts
            // nothing if a socket or connect thread already exists.
            reConnectNum = 0;
            initSocket();
        }

        @Override
        public void setHost(RtmGateWayDataIpModel rtmGateWayDataIpModel) {
            // Affects only the next connect; a live socket keeps the address it opened with.
            ip=rtmGateWayDataIpModel.getHost();
            port=rtmGateWayDataIpModel.getPort();
        }

        @Override
        public void sendData(byte[] buffer) {
            sendArrayByte(buffer);
        }

        @Override
        public void setUnFirst(boolean isUnFirst) {
            SocketService.this.isUnFirst=isUnFirst;
        }

        @Override
        public void disConnect() {
            // Released off the caller's thread (the main thread for the network receiver), as
            // the release sleeps before it reconnects.
            new Thread(SocketService.this::releaseSocket).start();
        }

    }
    private Thread connectThread;

    /**
     * releaseSocket clears both guards, so a new connect can start only after the previous
     * connection has been released.
     */
    private void initSocket() {
        if (socket== null&&connectThread==null){
            connectThread=new Thread(new Runnable() {
                @Override
                public void run() {
                    socket = new Socket();
                    try {
                        //连接超时时间为2000毫秒
                        socket.connect(new InetSocketAddress(ip,port),2000);
                        if (socket.isConnected()){
                            // Stops the reconnect notices but leaves reConnectNum counting toward
                            // the limit of three releases.
                            isUnFirst = false;
                            outputStream = socket.getOutputStream();//每个socket通道必须对应一个输出流
                                LogUtils.d("socket已连接");
                            receiveResult();//接收数据的线程
                            EventMsg eventMsg=new EventMsg();
                            eventMsg.setTag(SocketConstants.CONNET_SUCCESS);
                            EventBus.getDefault().post(eventMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        //会走此方法，说明连接超时,网络不可用等
                        if (e instanceof SocketTimeoutException){
                            if(isReConnect){
                                releaseSocket();
                            }
                        }else if(e instanceof NoRouteToHostException){
                            //会走此方法，不能连接到主机
                            if(isReConnect){
                                releaseSocket();
                            }
                        }else if(e instanceof ConnectException){
                            //会走此方法，拒绝连接
                            if(isReConnect){
                                releaseSocket();
                            }
                        }else {
                            if(isReConnect){
                                releaseSocket();
                            }
                        }

                    } finally {
                        LogUtils.d("initSocket");//最后都会运行的方法
                    }
                }
            });
            connectThread.start();
        }
    }

    Thread receiveThread;
    //接收消息
    private void receiveResult() {
        if (socket != null && socket.isConnected()){
            // Captured so that the finally block releases only this connection, not one that a
            // reconnect has since stored in the field.
            final Socket connected = socket;
            receiveThread=new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        dipStream = new DataInputStream(socket.getInputStream());
                        while (socket != null && socket.isConnected() && dipStream != null) {
                            int length;
                            byte[] jsonByte;
                            // Each frame is a 4-byte length header followed by that many bytes of
                            // UTF-8 JSON; readFully throws EOFException if the stream ends inside
                            // the header.
                            byte[] bytes = new byte[4];
                            dipStream.readFully(bytes);
                            length = DataUtils.getInt(bytes, true);//获取包体的内容长度
                            // A negative length leaves the loop through the IOException path, so
                            // the connection is released.
                            if (length < 0) {
                                throw new IOException("Invalid packet length: " + length);
                            }
                            // The starting buffer is capped at 8192 bytes, so a large claimed
                            // length allocates nothing up front; the body grows only as bytes
                            // arrive.
                            ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(length, 8192));
                            byte[] chunk = new byte[8192];
                            int readedLength = 0;
                            // Reads at most the bytes still owed, in pieces of up to 8192: a
                            // 20000-byte body takes at least three reads, 8192, 8192 and 3616 if
                            // each one fills. With length 0 nothing is read, and an empty string
                            // is posted.
                            do {
                                if (dipStream != null && readedLength < length) {
                                    int count = dipStream.read(chunk, 0, Math.min(chunk.length, length - readedLength));
                                    //流已结束，说明连接被关闭
                                    if (count < 0) {
                                        throw new EOFException();
                                    }
                                    body.write(chunk, 0, count);
                                    readedLength += count;
                                }
                            } while (readedLength < length);
                            jsonByte = body.toByteArray();
                            String json = new String(jsonByte, 0, length, Charsets.UTF_8);//结果为一个json的字符串
                            // A login response starts the heartbeat; sendBeatData returns early if
                            // a task is already set.
                            if (json !=null && json.contains("CID_Login_Rsp")){
                                Log.d("zcl","开始心跳");
                                sendBeatData();
                            }
                            // Heartbeat replies are dropped; every other frame, including the
                            // login response, is posted as RECEIVE_DATA.
                            if (json != null && !json.contains("CID_HB_Rsp")){
                                EventMsg eventMsg=new EventMsg();
                                eventMsg.setTag(SocketConstants.RECEIVE_DATA);
                                eventMsg.setMessage(json);
                                EventBus.getDefault().post(eventMsg);
                                Log.d("jsonObj",json);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        //接收数据的大循环结束，说明socket连接断开了
                    } finally {
                        // Any exit from the receive loop, whether an error or a closed stream,
                        // releases this connection, unless it was already replaced. That release
                        // may start a reconnect.
                        releaseSocket(connected);
                        Log.d("finally","finallySocket");
                    }
                }
            });
            receiveThread.start();
        }
    }

    /**
     * Toasts must be shown on the main thread, hence the post to the main-looper handler.
     */
    private void toastMsg(final String msg){
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void sendArrayByte(final byte[] bytes){
        try {
            // Checked on the caller's thread; the write runs on a new thread so that the caller,
            // which may be the main thread, never blocks on the socket.
            if (socket!=null&&socket.isConnected()){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Read once: a release on another thread may null the field.
                            OutputStream out = outputStream;
                            if (out != null){
                                out.write(bytes);
                                out.flush();

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 发送心跳包数据
     */
    private void sendBeatData(){
        try {
            // A later login response finds the heartbeat already running on this connection.
            if (task != null) {
                return;
            }
            // A cancelled Timer cannot schedule again, and releaseSocket nulls it after
            // cancelling, so a new one is made here.
            if (timer==null){
                timer=new Timer();
            }
            if (socket!=null&&socket.isConnected()){
                // Captured so that a failed write releases only this connection, not a newer one.
                final Socket beating = socket;
                task=new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            // A release on another thread may null the stream between this check
                            // and the write; the exception is caught, and releaseSocket(beating)
                            // does nothing if the socket has been replaced.
                            if (outputStream != null){
                                outputStream.write(DataUtils.dataEncoder(CommandFactory.getInstance().beatCommand("CID_HB_Req")));
                                outputStream.flush();

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            releaseSocket(beating);

                        }
                    }
                };
            }else{
                releaseSocket();
            }

            // The first beat goes out at once, then one every 10000 ms.
            timer.schedule(task, 0, 10000);
        }catch (Exception e){
            LogUtils.d("catch","socket");
            e.printStackTrace();
        }

    }



    /**
     * Releases the connection that failed, only while it is still the current one: when the
     * heartbeat and the receive thread both report one drop, the second leaves the new connection
     * and the reconnect budget alone.
     */
    private synchronized void releaseSocket(Socket failed) {
        if (failed == socket) {
            releaseSocket();
        }
    }

    private synchronized void releaseSocket(){
        LogUtils.d("releaseSocket----"+reConnectNum);
        // Stops the heartbeat first; clearing task lets the next login response start a fresh one.
        if (task!=null){
            task.cancel();
            task=null;
        }
        if (timer != null){
            timer.purge();
            timer.cancel();
            timer=null;
        }
        // Closing the input stream makes the receive thread's blocked read fail, and its finally
        // call then finds that its socket is no longer current.
        if (dipStream!=null){
            try {
                dipStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                dipStream=null;
            }
        }
        if (outputStream != null){
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                outputStream=null;
            }
        }
        if(socket != null){
            try {
                socket.close();
            } catch (IOException e) {
            }finally {
                socket=null;
            }
        }
        // Clearing the thread fields, along with the socket, reopens initSocket's guard for the
        // reconnect below.
        if(receiveThread != null){
            receiveThread=null;
        }
        if (connectThread != null){
            connectThread=null;
        }
        if (isReConnect){//服务销毁后不再进行重连
            try {
                // The monitor stays held through this 3-second wait, so any other release queues
                // behind it. After startRun, the first and second releases retry, and the third
                // posts CONNET_ERROR and stops.
                Thread.sleep(3000);
                reConnectNum = reConnectNum + 1;
                EventMsg eventMsg=new EventMsg();
                if (reConnectNum < 3){
                    //重连提醒
                    if (isUnFirst){
                        eventMsg.setTag(SocketConstants.CONNET_LINKING);
                        EventBus.getDefault().post(eventMsg);
                    }
                    // initSocket only starts the connect thread, so this returns without waiting
                    // for the new connection.
                    initSocket();
                }else{
                    //停止重连
                    eventMsg.setTag(SocketConstants.CONNET_ERROR);
                    EventBus.getDefault().post(eventMsg);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("SocketService","onDestroy");
        // Cleared before the release so that this final release neither sleeps nor reconnects.
        isReConnect = false;
        releaseSocket();
    }
}
