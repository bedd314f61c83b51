/*
 * Frames text as a 4-byte little-endian length followed by its UTF-8 bytes, and turns up to four
 * bytes back into an int. Both dataEncoder overloads use intToBytes for the prefix, and getInt
 * with isLittleEndian true reads it back.
 */
package com.lorvenor.socket.utils;

import com.lorvenor.beidou_android.utils.CommonConfig;

import java.io.UnsupportedEncodingException;

public class DataUtils {
    //进行数据封装
    public static byte[] dataEncoder( CommonConfig commonConfig){

        byte[] result=null;
        try {
            // The prefix counts UTF-8 bytes, not characters: "abc" yields [3,0,0,0,'a','b','c'].
            // On encoding failure null is returned.
            byte[] dataByte=commonConfig.toJson().getBytes("UTF-8");
            int dataSize = dataByte.length;
            byte[] sizeByte = intToBytes(dataSize);
            result=new byte[4+dataSize];
            System.arraycopy(sizeByte,0,result,0,4);
            System.arraycopy(dataByte,0,result,4,dataSize);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] dataEncoder(String string){
        // A null string throws NullPointerException here, and an empty one returns null rather
        // than a zero-length frame.
        if(string.isEmpty()){
            return null;
        }
        byte[] result=null;
        try {
            byte[] dataByte=string.getBytes("UTF-8");
            int dataSize = dataByte.length;
            byte[] sizeByte = intToBytes(dataSize);
            result=new byte[4+dataSize];
            System.arraycopy(sizeByte,0,result,0,4);
            System.arraycopy(dataByte,0,result,4,dataSize);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    //低位字节在前
    public static byte[] intToBytes(int res) {
        byte[] targets = new byte[4];
        for(int i = 0;i<4;i++){
            // offset is 0, 8, 16, 24 for i = 0..3, so targets[0] gets the lowest byte: 300 (0x12C)
            // becomes [0x2C, 0x01, 0, 0].
            int offset = 24-(4-1-i)*8;
            targets[i] = (byte) (res>>>offset);
        }
        return targets;
    }

    /**
     * 对一个byte数组进行类型转换
     * data[0]为第一个数据...
     * @param data 一个数组
     * @param isLittleEndian 是否低位在前
     * @return 转换得到的int
     */
    public static final int getInt(byte[] data, boolean isLittleEndian) {
        if (data == null) throw new IllegalArgumentException("byte array is null!");
        if (data.length > 4) throw new IllegalArgumentException("byte array size > 4 !");
        int r = 0; //result
        if (isLittleEndian) //如果是低位在前
            for (int i = data.length - 1; i >= 0; i--) {
                r <<= 8;
                r |= (data[i] & 0x000000ff); //把低位在前的不断左移,最后取决于高位
            }
        else //如果是高位在前
            for (int i = 0; i < data.length; i++) {
                r <<= 8;
                r |= (data[i] & 0x000000ff); //把高位不断左移,最后取决于最低位
            }
        return r;
    }

    public static String dataDecoder(){
        return null;
    }

}
