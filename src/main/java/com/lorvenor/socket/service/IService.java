/*
 * Calls a bound client makes on the socket service: set the host, connect, send bytes, disconnect.
 */
package com.lorvenor.socket.service;

import com.lorvenor.beidou_android.bean.response.RtmGateWayDataIpModel;

public interface IService {//接口

    void startRun();
    void setHost(RtmGateWayDataIpModel rtmGateWayDataIpModel);
    void sendData(byte[] buffer);
    void setUnFirst(boolean isUnFirst);
    void disConnect();

}
