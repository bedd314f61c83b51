package com.lorvenor.live.view.whiteboard.shape;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 白板的每一笔都保存对应的 ShapeResource
 */
public class ShapeResource implements Serializable {

    /**
     * 互动笔记标记
     */
    public int id = 0;

    /**
     * 图形类型
     */
    public int mType;
    /**
     * 文本内容
     */
    public String text;

    /**
     * 画笔
     */
    public WritablePaint mPaint = new WritablePaint();

    /**
     * 矩形图形的开始坐标和结束坐标
     */
    public float mStartX;
    /**
     * Start and end corners for rectangle-based shapes.
     */
    public float mStartY;
    public float mEndX;
    public float mEndY;

    /**
     * 曲线、橡皮擦图形的路径
     */
    public WritablePath mCurvePath = new WritablePath();

    /**
     * 多次折线的轨迹点集合
     */
    public ArrayList<PointF> points = new ArrayList<>();

    /**
     * Defaults to an empty string rather than null.
     */
    public String reqNo = "";
    /**
     * Drawn by this user; still being drawn or finished; the part of a stroke last sent (1 first,
     * 2 middle, 3 last, 0 whole); a pen's width at each point; a picture shape's image.
     */
    public boolean isMe;
    public boolean isComplete;
    public int operateFlag;
    public ArrayList<Float> pressuresList = new ArrayList<>();
    public transient Bitmap topicBitmap;
}
