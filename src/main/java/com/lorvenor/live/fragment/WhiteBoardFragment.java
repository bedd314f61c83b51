/*
 * Shows the class whiteboard inside a ChannelLiveFragment and draws remote notifications onto an
 * HBoardView. onCreateView runs initView, which links the board to the parent's base command and
 * relays outgoing board data over EventBus; the other methods rely on that having run. The width
 * and height fields turn proportional point strings into pixels for refreshElement and
 * showLaserPen. They come from setMeasured or from the laid-out view, and while both are zero
 * every parsed point lands at the origin.
 */
package com.lorvenor.live.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.utils.LogUtils;
import com.lorvenor.live.ChannelActivity;
import com.lorvenor.live.utils.ColorUtils;
import com.lorvenor.live.utils.PointUtils;
import com.lorvenor.live.view.whiteboard.HBoardView;
import com.lorvenor.live.view.whiteboard.shape.DrawShape;
import com.lorvenor.live.view.whiteboard.shape.Type;
import com.lorvenor.live.view.whiteboard.shape.WritablePaint;
import com.lorvenor.socket.command.bean.Element;
import com.lorvenor.socket.command.ntf.LaserPenNtf;
import com.lorvenor.socket.command.ntf.WhiteboardElementNtf;
import com.lorvenor.socket.common.EventMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WhiteBoardFragment extends Fragment{

    /**
     * Created in initView; setMeasured is the only method here that checks it for null before use.
     */
    public HBoardView boardView;
    /**
     * Host activity; its userId marks elements this user drew, and its UI thread runs the clear
     * operation.
     */
    ChannelActivity mActivity;
    ChannelLiveFragment channelLiveFragment;
    WritablePaint mPaint;
    /**
     * 定义画布的宽高
     */
    int width, height;
    private Element element;
    /**
     * Static, so shared by every instance; it only holds freshly parsed laser points until they
     * are moved into list, under list's monitor.
     */
    protected static List<PointF> laserPoint = Collections.synchronizedList(new ArrayList<PointF>());

    /**
     * Gathers every laser point this fragment receives and is also the lock for showLaserPen's
     * threads; nothing here clears it, so each drawLaserPan call gets the whole collection so far.
     */
    ArrayList<PointF> list = new ArrayList<>();
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whiteboard, container, false);
        mActivity = (ChannelActivity) getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        boardView = view.findViewById(R.id.bv_whiteboard);
        // The parent must be a ChannelLiveFragment; its base command is given to the board before
        // any drawing.
        channelLiveFragment = (ChannelLiveFragment) getParentFragment();
        boardView.setBaseCommand(channelLiveFragment.getBaseCommand());
        // The board's strokes go out as the class's other commands do.
        boardView.setSendDataListener(data -> {
            EventMsg msg = new EventMsg();
            msg.setTag("sendData");
            msg.setMessage(data);
            EventBus.getDefault().post(msg);
        });
        // Runs after layout so the measured size is available; the zero check keeps a size already
        // given to setMeasured.
        boardView.post(() -> {
            if (width == 0) {
                width = view.getMeasuredWidth();
                height = view.getMeasuredHeight();
            }
        });
    }

    /**
     * 设置画布宽高，并更新白板布局
     * @param width
     * @param height
     */
    public void setMeasured(int width, int height) {
        // Stored even when the view does not exist yet, so later point scaling uses it and
        // initView's measurement leaves it alone.
        this.width = width;
        this.height = height;
        if (null != boardView) {
            boardView.setLayout(width, height);
        }
    }

    public void updateElementId(String oldElementId, int shapeType) {
        boardView.changeElementId(oldElementId, shapeType);
    }

    /**
     * 初始化画笔色
     */
    public void initPaintColor() {
        DrawShape.mPaintColor = ColorUtils.COLORS[0];
    }

    /**
     * Dispatches on the operate type: add and mod redraw the element, clear wipes the board on the
     * UI thread, del removes one element by id, and any other type is ignored.
     */
    public void refreshElement(WhiteboardElementNtf whiteboardElementNtf) {
        LogUtils.d("whiteboard", whiteboardElementNtf.getOperateType());
        //添加或者更新画布元素
        if ("add".equals(whiteboardElementNtf.getOperateType()) || "mod".equals(whiteboardElementNtf.getOperateType())) {
            LogUtils.d("add", "add");
            element = whiteboardElementNtf.getElement();
            if (element == null) {
                return;
            }
            mPaint = new WritablePaint();
            mPaint.setAntiAlias(true);
            //不填充 只有画
            mPaint.setStyle(Paint.Style.STROKE);
            //设置颜色的防抖
            mPaint.setDither(true);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            // Pen and font sizes are doubled into pixels, e.g. pen 3 gives a 6-pixel stroke.
            mPaint.setStrokeWidth(element.getPen() * 2);
            // The color string must be one Color.parseColor accepts, such as #RRGGBB, or it throws
            // IllegalArgumentException.
            mPaint.setColor(Color.parseColor(element.getColor()));
            //根据element中的points字符串，转换成对应的屏幕位置
            ArrayList<PointF> list = PointUtils.parsePointForList(element.getPoints(), width, height);
            //判断绘画的图形的，画笔的类型，然后调用画笔的接口
            //图形类型：100 画笔，101 矩形，102 椭圆，103 直线，104 文字
            if (element.getType().equals("pen")) {
                // The boolean is true when this user drew the element, and the operate type goes
                // along unchanged; element types other than these five draw nothing.
                boardView.drawRemoteView(whiteboardElementNtf.getElementId(), Type.CURVE, list, mPaint, "", element.getUserId().equals(mActivity.userId), whiteboardElementNtf.getOperateType());
            } else if (element.getType().equals("rect")) {
                boardView.drawRemoteView(whiteboardElementNtf.getElementId(), Type.RECTANGLE, list, mPaint, "", element.getUserId().equals(mActivity.userId), whiteboardElementNtf.getOperateType());
            } else if (element.getType().equals("line")) {
                boardView.drawRemoteView(whiteboardElementNtf.getElementId(), Type.LINE, list, mPaint, "", element.getUserId().equals(mActivity.userId), whiteboardElementNtf.getOperateType());
            } else if (element.getType().equals("oval")) {
                boardView.drawRemoteView(whiteboardElementNtf.getElementId(), Type.OVAL, list, mPaint, "", element.getUserId().equals(mActivity.userId), whiteboardElementNtf.getOperateType());
            } else if (element.getType().equals("text")) {
                // Text is filled rather than stroked.
                mPaint.setTextSize(element.getFont() * 2);
                mPaint.setStyle(Paint.Style.FILL);
                boardView.drawRemoteView(whiteboardElementNtf.getElementId(), Type.TEXT, list, mPaint, element.getText(), element.getUserId().equals(mActivity.userId), whiteboardElementNtf.getOperateType());
            }
        } else if ("clear".equals(whiteboardElementNtf.getOperateType())) {//清空更新画布元素
            mActivity.runOnUiThread(() -> {
                boardView.clearScreen();
            });
        } else if ("del".equals(whiteboardElementNtf.getOperateType())) { //只是删除单个画图元素
            boardView.deleteShapeById(whiteboardElementNtf.getElementId());
        }
    }

    /**
     * Returns before starting any thread when the points are null or empty; the element itself
     * must be present.
     */
    public void showLaserPen(final LaserPenNtf laserPenNtf) {
        if (laserPenNtf.getElement().getPoints() == null || laserPenNtf.getElement().getPoints().isEmpty())
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Parsing and drawing run on a new thread per notification; the threads take turns
                // on the shared lists.
                synchronized (list) {
                    // Points are scaled with the width and height current when the thread runs;
                    // after the copy, removeAll takes every point equal to one in list out of
                    // laserPoint, leaving it empty.
                    laserPoint.addAll(PointUtils.parsePointForList(laserPenNtf.getElement().getPoints(), width, height));
                    LogUtils.d("pointList", "" + laserPoint.size());
                    if (!laserPoint.isEmpty()) {
                        list.addAll(laserPoint);
                        laserPoint.removeAll(list);
                        boardView.drawLaserPan(list);
                    }
                }
            }
        }).start();
    }

    /**
     * 白板重绘
     */
    public void setWhiteBoardReCall() {
        boardView.setWhiteBoardReCall();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
