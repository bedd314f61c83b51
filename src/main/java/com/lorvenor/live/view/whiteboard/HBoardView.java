/*
 * Implements a shared whiteboard on a TextureView. Touch gestures become ShapeResource records
 * that are stored in a per-page id map and an order list, painted onto an offscreen page bitmap,
 * and sent as JSON draw commands through the listener on a single-thread executor. Remote shapes
 * arrive through drawRemoteView, deleteShapeById and changeElementId. A HandlerThread created when
 * the surface becomes available composes a frame every 60 ms from the page bitmap, the in-progress
 * shape, temporary shapes and a laser dot. The same thread rebuilds the page on update requests. A
 * page must be supplied by setShapeMap or setLayout before a gesture can finish, and a command
 * object and listener must be set before anything is sent.
 */
package com.lorvenor.live.view.whiteboard;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.animation.DecelerateInterpolator;

import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.utils.LogUtils;
import com.lorvenor.live.utils.ColorUtils;
import com.lorvenor.live.utils.PointUtils;
import com.lorvenor.live.view.whiteboard.shape.CurveShape;
import com.lorvenor.live.view.whiteboard.shape.DrawShape;
import com.lorvenor.live.view.whiteboard.shape.LineShape;
import com.lorvenor.live.view.whiteboard.shape.OvalShape;
import com.lorvenor.live.view.whiteboard.shape.RectShape;
import com.lorvenor.live.view.whiteboard.shape.ShapeResContainer;
import com.lorvenor.live.view.whiteboard.shape.ShapeResource;
import com.lorvenor.live.view.whiteboard.shape.Type;
import com.lorvenor.live.view.whiteboard.shape.WipeShape;
import com.lorvenor.live.view.whiteboard.shape.WritablePaint;
import com.lorvenor.socket.command.base.BaseCommand;
import com.lorvenor.socket.command.bean.SendElement;
import com.lorvenor.socket.command.req.WhiteboardElementReq;
import com.lorvenor.socket.common.EventMsg;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * The view is its own SurfaceTextureListener, so the surface callbacks below create and stop the
 * draw thread and recreate or shut down the sending executor.
 */
public class HBoardView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Wraps the SurfaceTexture from onSurfaceTextureAvailable. The draw thread locks and posts
     * canvases on it, and it is released in onSurfaceTextureDestroyed.
     */
    Surface mSurface;
    /**
     * Holds the current laser path so updateCanvas can look up the dot position at a distance
     * along it.
     */
    private PathMeasure pathMeasure;
    /**
     * Paint of the last finished shape, kept by changeShape so the next touch shape starts with
     * the same colour and width.
     */
    private WritablePaint currentPaint;
    /**
     * Created lazily on the draw thread with CLEAR mode and used to wipe the locked surface area
     * at the start of every frame.
     */
    Paint clearPaint;
    /**
     * Finished shapes of the current page keyed by element id. The map is owned by the caller and
     * swapped in by setShapeMap, so changing the page changes which shapes are drawn, erased or
     * undone.
     */
    private ConcurrentHashMap<Integer, ShapeResource> shapeMap;
    /**
     * Shapes drawn directly onto each frame instead of being baked into the page bitmap. Entries
     * whose operateFlag is 3 are dropped the next time a frame draws them.
     */
    ConcurrentHashMap<Integer, ShapeResource> tempShapeMap;
    private Path mLaserPath;//激光笔路径
    private Paint mLaserPaint;//激光笔画笔
    private static final int ANIM_RUNNING_TIME = 1000;//动画运行时间
    private ValueAnimator mPathAnim;//激光笔路径属性
    /**
     * Fraction of mPathLength at which updateCanvas places the laser dot. The animator writes
     * values from 0 to 1 into it.
     */
    private float mPathRatio = 20;//路径比例
    private int mPointRadius = 20;//激光笔注影半径
    /**
     * Length of the laser path, measured in drawLaserPan.
     */
    private float mPathLength = 0;//路径总长度
    /**
     * The x and y written by getPosTan. The laser bitmap's top-left corner is drawn there.
     */
    private float[] mPos = new float[2];//激光笔当前位置
    /**
     * The shape of the gesture in progress, drawn as a preview on every frame. changeShape sets it
     * back to null when a gesture ends or the page changes.
     */
    private DrawShape mShape;
    /**
     * When false, onTouchEvent returns false for every event, so the user cannot draw.
     */
    private boolean isOwnDraw = false;
    //图形类型：100 画笔，101 矩形，102 椭圆，103 直线，104 文字，105 擦除，109 图片；99 时不响应触摸
    private int mDrawType = Type.CURVE;
    /**
     * Dithering paint used to copy the page bitmap onto the surface and in clearCanvas.
     */
    private Paint mPaint;
    /**
     * Area locked on the surface each frame. Only setLayout sets it, so it stays empty until
     * setLayout is called.
     */
    Rect mRect;
    /**
     * Page size from layout, setLayout or the surface size. Touch points are clamped to it, point
     * batches are encoded relative to it, and text size is scaled by it.
     */
    private int width;
    private int height;
    private Bitmap dotBitmap;
    /**
     * Record of the gesture in progress. It enters shapeMap only on touch up or in drawLast, and a
     * wipe gesture leaves it pointing at the previous record.
     */
    ShapeResource localResource;
    /**
     * Image painted first, under every shape, whenever updateBitmap rebuilds the page.
     */
    ShapeResource topicShapeRes;
    /**
     * Counter for local element ids. It is pre-incremented on each non-wipe touch down, so it
     * holds the last id used. The server may later replace an id through changeElementId.
     */
    private int resNum = 0;
    /**
     * A single thread keeps sends in the order they were queued and runs erase hit tests off the
     * touch thread. It is shut down and set to null when the surface is destroyed and recreated
     * when a surface becomes available.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The page bitmap and the canvas that draws into it. They are supplied together with the shape
     * map, so each page keeps its own picture.
     */
    private Bitmap mDrawBitmap;
    private Canvas mCanvas;

    /**
     * One command object reused for every draw and delete message. Its type, seqNo and JSON are
     * set and then serialised on each send.
     */
    private BaseCommand baseCommand;
    private SendDataListener listener;
    private String pageKey = "";
    /**
     * Ids in the order their shapes were added, local and remote alike. Undo removes the last one,
     * and changeElementId renames an id in place.
     */
    private LinkedList<Integer> shapeIds;

    public void setIsOwnDraw(boolean isOwnDraw) {
        this.isOwnDraw = isOwnDraw;
    }


    public HBoardView(Context context) {
        super(context);
        initView();
    }

    public HBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The view is made non-opaque so that transparent parts of the page show what lies beneath it.
     */
    private void initView() {
        setSurfaceTextureListener(this);
        setOpaque(false);
        mRect = new Rect();
        mPaint = new Paint(Paint.DITHER_FLAG);
        Resources res = this.getResources();
        // Marker drawn at the laser position on every frame while a laser path is set.
        dotBitmap = BitmapFactory.decodeResource(res, R.mipmap.img_laser);
        initLaserPan();
    }

    /**
     * Records the measured size on every layout pass. mRect and the page bitmap keep the size they
     * already had.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }


    /**
     * Receives the JSON of each draw command built by sendDraw. It is called on the executor
     * thread, not the UI thread.
     */
    public interface SendDataListener {
        void sendData(String data);
    }


    /**
     * Also gives the board a page of that size to draw on, unless it has one.
     */
    public void setLayout(int width, int height) {
        this.width = width;
        this.height = height;
        mRect.set(0, 0, width, height);
        // Only the first call with a positive size creates a page, with an empty page key. For
        // example, setLayout(1280, 720) creates a 1280x720 ARGB bitmap. Later calls update only
        // the size fields and mRect, and the bitmap keeps its first size.
        if (shapeMap == null && width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            setShapeMap("", new ConcurrentHashMap<>(), new LinkedList<>(), new Canvas(bitmap), bitmap, new ConcurrentHashMap<>());
        }
    }

    /**
     * The server's answer to a shape this user sent: the shape sent under seqNo takes the
     * server's element id.
     */
    public void changeElementId(String seqNo, int elementId) {
        if (shapeMap == null) {
            return;
        }
        // The server's reply is matched by reqNo, which sendDraw overwrites on every batch of a
        // shape, so the reply must carry the seqNo of the last batch sent. For example, local id 5
        // answered with 812 moves the map entry from key 5 to key 812, and 812 takes the slot 5
        // held in shapeIds, so undo order is kept.
        for (ShapeResource res : shapeMap.values()) {
            // A record that already has the server's id is skipped, so a repeated reply changes
            // nothing.
            if (seqNo.equals(res.reqNo) && res.id != elementId) {
                shapeMap.remove(res.id);
                int index = shapeIds.indexOf(res.id);
                if (index >= 0) {
                    shapeIds.set(index, elementId);
                }
                res.id = elementId;
                shapeMap.put(elementId, res);
                return;
            }
        }
    }

    /**
     * A shape drawn elsewhere: "add" draws it onto the page, "mod" replaces the shape of that id.
     * Rectangles, ovals, lines and text span from the first point to the last.
     */
    public void drawRemoteView(int elementId, int type, ArrayList<PointF> points, WritablePaint paint, String text, boolean isMine, String operateType) {
        // Both the first and the last point are read below, so an empty list is rejected here.
        if (shapeMap == null || points.isEmpty()) {
            return;
        }
        ShapeResource res = new ShapeResource();
        res.id = elementId;
        res.mType = type;
        res.mPaint = paint;
        res.text = text;
        res.isMe = isMine;
        res.isComplete = true;
        res.points.addAll(points);
        res.mStartX = points.get(0).x;
        res.mStartY = points.get(0).y;
        res.mEndX = points.get(points.size() - 1).x;
        res.mEndY = points.get(points.size() - 1).y;
        // A new id is appended to the order list and painted onto the page without redrawing the
        // rest. A replaced id needs a full rebuild, because the old shape's pixels are already in
        // the bitmap.
        ShapeResource old = shapeMap.put(elementId, res);
        if (old == null) {
            shapeIds.add(elementId);
            sendDrawShape(res);
        } else {
            redraw();
        }
    }

    /**
     * Nothing is redrawn when the id is unknown. Otherwise the shape leaves the map, the temporary
     * map and the order list, and the page is rebuilt.
     */
    public void deleteShapeById(int elementId) {
        if (shapeMap != null && shapeMap.remove(elementId) != null) {
            tempShapeMap.remove(elementId);
            // Boxing the id makes LinkedList remove the element by value rather than by index.
            shapeIds.remove(Integer.valueOf(elementId));
            redraw();
        }
    }

    /** Rebuilds the page, on the draw thread where there is one. */
    private void redraw() {
        if (drawThread != null) {
            drawThread.update();
        } else {
            updateBitmap();
        }
    }


    /**
     * Switches the board to another page's map, order list and bitmap. changeShape drops the
     * gesture in progress but keeps its paint. Nothing is redrawn here; the next frame shows the
     * new bitmap. This overload leaves topicShapeRes unchanged.
     */
    public void setShapeMap(String pagekey, ConcurrentHashMap<Integer, ShapeResource> shapeMap, LinkedList<Integer> shapeIds, Canvas mCanvas, Bitmap mBitmap, ConcurrentHashMap<Integer, ShapeResource> tempShapeMap) {
        this.tempShapeMap = tempShapeMap;
        this.pageKey = pagekey;
        this.shapeMap = shapeMap;
        this.shapeIds = shapeIds;
        this.mCanvas = mCanvas;
        this.mDrawBitmap = mBitmap;
        changeShape();

    }

    /**
     * Same switch as the other overload, but also takes the page's image from the container.
     */
    public void setShapeMap(ShapeResContainer container) {
        this.tempShapeMap = container.getTempShapeMap();
        this.pageKey = container.getPageKey();
        this.shapeMap = container.getShapeMap();
        this.shapeIds = container.getShapeIds();
        this.mCanvas = container.getCanvas();
        this.mDrawBitmap = container.getBitmap();
        this.topicShapeRes = container.getTopicShapeRes();
        changeShape();
    }

    public void setTopicShapeRes(ShapeResource topicShapeRes) {
        this.topicShapeRes = topicShapeRes;
    }

    /**
     * A draw thread is created for each surface. Its frame loop begins once its looper is ready.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        drawThread = new DrawThread();
        drawThread.start();
        // A surface destroyed earlier shut the sender down; a new one brings it back.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Only the size fields follow the surface. mRect and the page bitmap keep their size.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Runs under the view's lock, which the draw thread also holds while locking and posting a
     * canvas, so the surface cannot be released in the middle of a frame. Returning true lets
     * TextureView release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        synchronized (this) {
            executor.shutdown();
            executor = null;
            if (drawThread != null) {
                drawThread.quit();
                drawThread = null;
            }
            if (mSurface != null) {
                mSurface.release();
            }
            return true;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Time of the last curve touch down.
     */
    long lastTimestamp = 0;
    /**
     * Stage of the current gesture as sent to the server: 1 for the first message, 2 for middle
     * batches, 3 for the final message, and 0 when the whole shape goes in a single message.
     */
    int operateFlag = 1;
    /**
     * The most recent encoded point batch. sendDraw reads it when it is called.
     */
    String pointStr = "";
    /**
     * Raw coordinates collected since the last send.
     */
    public ArrayList<Float[]> points = new ArrayList<>();
    /**
     * Previous touch position, used to skip moves that did not change the point.
     */
    float lastX = 0;
    float lastY = 0;

    /**
     * Only events whose action index is 0 are handled, so secondary pointers are ignored. Type 99
     * turns drawing off.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionIndex() != 0 || !isOwnDraw || mDrawType == 99) {
            return false;
        }
        float evX = event.getX();
        float evY = event.getY();
        // Points are clamped into the page. For example, x = -4 becomes 0 and x = width + 10
        // becomes width, so encoded points never fall outside it.
        if (evX > width) {
            evX = width;
        }
        if (evY > height) {
            evY = height;
        }
        if (evX < 0) {
            evX = 0;
        }
        if (evY < 0) {
            evY = 0;
        }
        final float x = evX;
        final float y = evY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.d("ACTION", "ACTION_DOWN");
                points.clear();
                pointStr = "";
                operateFlag = 1;
                // A wipe gesture creates no record and sends nothing. Only the WipeShape tracks
                // it.
                if (mDrawType != Type.WIPE) {
                    localResource = new ShapeResource();
                    localResource.mStartX = x;
                    localResource.mStartY = y;
                    localResource.points.add(new PointF(x, y));
                    localResource.mType = mDrawType;
                    // With resNum at 0, the first shape gets id 1.
                    localResource.id = ++resNum;
                    localResource.isMe = true;
                    localResource.isComplete = false;
                    localResource.operateFlag = 1;
                    points.add(new Float[]{x, y});
                }
                switch (mDrawType) {
                    case Type.LINE:
                        mShape = new LineShape();
                        break;
                    case Type.RECTANGLE:
                        mShape = new RectShape();
                        break;
                    case Type.OVAL:
                        mShape = new OvalShape();
                        break;
                    case Type.CURVE:
                        lastTimestamp = System.currentTimeMillis();
                        mShape = new CurveShape();
                        break;
                    case Type.WIPE:
                        mShape = new WipeShape();
                        break;
                    default:
                        break;
                }
                // Text (104) and image (109) have no shape drawn by touch.
                if (mShape == null) {
                    break;
                }
                // The touch shape takes the last shape's paint. The stored record's paint is set
                // from the static width and colour in DrawShape instead.
                if (currentPaint != null) {
                    mShape.setPaint(currentPaint);
                }
                if (mDrawType != Type.WIPE) {
                    localResource.mPaint.initPaint(DrawShape.mPaintWidth, DrawShape.mPaintColor);
                }
                mShape.touchDown(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.d("ACTION", "ACTION_MOVE");
                if (mShape == null) {
                    break;
                }
                // For a curve, repeated positions are skipped and every 10 buffered points are
                // encoded and sent. The down point is already in the buffer, so the first send
                // happens on the 9th distinct move and later sends every 10 moves. The first send
                // uses flag 1 and later sends use flag 2.
                if (mDrawType == Type.CURVE) {
                    if (lastX != x || lastY != y) {
                        points.add(new Float[]{x, y});
                        localResource.points.add(new PointF(x, y));
                        localResource.operateFlag = 2;
                        localResource.isComplete = false;
                        if (points.size() == 10) {
                            pointStr = PointUtils.parsePointForList(points, width, height);
                            sendDraw(localResource, operateFlag, mShape.getPaint().mColor, (int) mShape.getPaint().mWidth, pageKey);
                            points.clear();
                            if (operateFlag == 1) {
                                operateFlag = 2;
                            }
                        }
                    }
                } else if (mDrawType == Type.WIPE) {
                    // A wipe needs only its start point, which delPath reads on touch up.
                    break;
                } else if (mDrawType == Type.RECTANGLE
                        || mDrawType == Type.OVAL
                        || mDrawType == Type.LINE) {
                    // Rectangles, ovals and lines send only their start point and the current
                    // point. The buffer is reset to those two, so the first send comes on the 4th
                    // move after down (5 points) and later sends come every 3 moves.
                    points.add(new Float[]{x, y});
                    if (points.size() == 5) {
                        points.clear();
                        points.add(new Float[]{localResource.mStartX, localResource.mStartY});
                        points.add(new Float[]{x, y});
                        pointStr = PointUtils.parsePointForList(points, width, height);
                        localResource.mEndX = x;
                        localResource.mEndY = y;
                        localResource.operateFlag = 2;
                        localResource.isComplete = false;
                        sendDraw(localResource, operateFlag, mShape.getPaint().mColor, (int) mShape.getPaint().mWidth, pageKey);
                        if (operateFlag == 1) {
                            operateFlag = 2;
                        }
                    }

                }
                // The touch shape updates its own preview, which the draw thread paints on each
                // frame.
                mShape.touchMove(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture is finished and sent the same way as a lifted finger.
            case MotionEvent.ACTION_UP:
                LogUtils.d("ACTION", "ACTION_UP");
                if (mShape == null) {
                    break;
                }
                if (mDrawType != Type.WIPE) {
                    if (localResource != null) {
                        localResource.points.add(new PointF(x, y));
                        localResource.mEndX = x;
                        localResource.mEndY = y;
                    }
                }
                mShape.touchUp(x, y);
                // Flag 1 means nothing was sent during the gesture, so the shape goes as one
                // message with flag 0. Otherwise flag 3 closes the series.
                operateFlag = operateFlag == 1 ? 0 : 3;
                if (mDrawType == Type.WIPE) {
                    // The erase is queued and the gesture ends here. The wipe shape is not stored
                    // or sent.
                    delPath();
                    break;
                }
                // A curve's final batch holds the points left since the last send plus the up
                // point. The CurveShape's path is stored on the record so a rebuild can draw it
                // directly instead of rebuilding it from points.
                if (mDrawType == Type.CURVE) {
                    points.add(new Float[]{x, y});
                    pointStr = PointUtils.parsePointForList(points, width, height);
                    points.clear();
                    mShape.touchMove(x, y);
                    localResource.mCurvePath = ((CurveShape) mShape).getPath();

                } else if (mDrawType == Type.LINE) {
                    // Line, oval and rectangle all end with the same two-point batch: start and
                    // end.
                    points.clear();
                    points.add(new Float[]{localResource.mStartX, localResource.mStartY});
                    points.add(new Float[]{x, y});
                    pointStr = PointUtils.parsePointForList(points, width, height);
                } else if (mDrawType == Type.OVAL) {
                    points.clear();
                    points.add(new Float[]{localResource.mStartX, localResource.mStartY});
                    points.add(new Float[]{x, y});
                    pointStr = PointUtils.parsePointForList(points, width, height);
                } else if (mDrawType == Type.RECTANGLE) {
                    points.clear();
                    points.add(new Float[]{localResource.mStartX, localResource.mStartY});
                    points.add(new Float[]{x, y});
                    pointStr = PointUtils.parsePointForList(points, width, height);
                }
                // The record is finished, appended to the order list and map under its local id,
                // and sent. Its shape is painted into the page bitmap, and changeShape ends the
                // gesture while keeping its paint.
                localResource.isComplete = true;
                localResource.operateFlag = operateFlag;
                shapeIds.add(localResource.id);
                shapeMap.put(localResource.id, localResource);
                sendDraw(localResource, operateFlag, mShape.getPaint().mColor, (int) mShape.getPaint().mWidth, pageKey);
                mShape.draw(mCanvas);
                changeShape();
                lastX = x;
                lastY = y;
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Finishes a gesture cut short after at least one middle batch (flag 2) was sent. The record
     * is stored and painted, and the remaining buffered points go out with flag 3. After a normal
     * touch up the flag is 0 or 3, so this returns without doing anything.
     */
    public void drawLast() {
        if (localResource == null || operateFlag != 2 || shapeMap == null||mShape==null||mShape.getPaint()==null||shapeIds==null) {
            return;
        }
        LogUtils.d("drawLast");
        operateFlag = 3;
        localResource.operateFlag = operateFlag;
        localResource.isComplete = true;
        shapeIds.add(localResource.id);
        shapeMap.put(localResource.id, localResource);
        mShape.draw(mCanvas);
        pointStr = PointUtils.parsePointForList(points, width, height);
        points.clear();
        sendDraw(localResource, operateFlag, mShape.getPaint().mColor, (int) mShape.getPaint().mWidth, pageKey);
        changeShape();
    }

    /**
     * Builds an "add" command whose operateFlag tells the server the stage of the shape. Wipe
     * records are never sent.
     */
    public void sendDraw(ShapeResource shapeResource, int operateFlag, int color, int pen, String pagekey) {
        if (Type.WIPE == shapeResource.mType) {
            return;
        }
        // The batch is taken now: the touch thread encodes the next one into pointStr before this
        // task may run.
        final String batch = pointStr;
        // seqNo is the current time in milliseconds. It is stored on the record as reqNo so
        // changeElementId can match the server's reply to this shape.
        executor.execute(() -> {
            LogUtils.d("meelementId", shapeResource.id + "---sendId");
            baseCommand.setCType("CID_Draw_Operate_Req");
            baseCommand.setSeqNo(System.currentTimeMillis() + "");
            SendElement element = new SendElement();
            element.setColor(ColorUtils.toHexEncoding(color));
            element.setPen(pen);
            element.setPoints(batch);
            String type;
            // Shape types map to the protocol's type names. Text, image and any other type are
            // sent as "pen".
            switch (shapeResource.mType) {
                case Type.LINE:
                    type = "line";
                    break;
                case Type.RECTANGLE:
                    type = "rect";
                    break;
                case Type.OVAL:
                    type = "oval";
                    break;
                case Type.CURVE:
                    type = "pen";
                    break;
                default:
                    type = "pen";
                    break;
            }
            element.setType(type);
            WhiteboardElementReq req = new WhiteboardElementReq();
            req.setOperateType("add");
            req.setOperateFlag(operateFlag);
            req.setElementId(shapeResource.id);
            req.setElement(element);
            req.setPagekey(pagekey);
            baseCommand.setJson(req);
            shapeResource.reqNo = baseCommand.getSeqNo();
            this.listener.sendData(baseCommand.toJson());
        });
    }

    /**
     * Composes one frame in this order: the page bitmap, the gesture preview, the temporary
     * shapes, then the laser dot.
     */
    private void updateCanvas(Canvas canvas) {
        if (mDrawBitmap == null) {
            return;
        }
        canvas.drawBitmap(mDrawBitmap, 0, 0, mPaint);
        if (null != mShape) {
            mShape.draw(canvas);
        }
        if (null != tempShapeMap && tempShapeMap.size() > 0) {
            drawTempShape(canvas);
        }
        if (null != mLaserPath && !mLaserPath.isEmpty() && mPos.length > 0) {
            // The dot sits at mPathRatio times the path length. While the animator runs from 0 to
            // 1, it slides from the path's start to its end over one second, slowing down as it
            // goes.
            pathMeasure.getPosTan(mPathLength * mPathRatio, mPos, null);
            canvas.drawBitmap(dotBitmap, mPos[0], mPos[1], mLaserPaint);
        }
    }

    /**
     * The next local shape id will be id + 1, because ids are pre-incremented on touch down.
     */
    public void setElementId(int id) {
        resNum = id;
    }

    public int getElementId() {
        return resNum;
    }

    /**
     * Temporary shapes are painted straight onto the frame canvas, not the page bitmap. Removing
     * entries during the loop is allowed by ConcurrentHashMap iteration, and an exception from one
     * shape is logged so the others still draw.
     */
    private void drawTempShape(Canvas canvas) {
        for (Map.Entry<Integer, ShapeResource> entry : tempShapeMap.entrySet()) {
            ShapeResource res = entry.getValue();
            if (res.operateFlag == 3) {
                tempShapeMap.remove(res.id);
                continue;
            }
            if (res == null) {
                return;
            }
            try {
                switch (res.mType) {
                    case Type.CURVE:
                        if (res.pressuresList.size() > 0) {
                            drawPenForPressures(canvas, res);
                        } else {
                            drawPen(canvas, res);
                        }
                        break;
                    case Type.RECTANGLE:
                        drawRect(canvas, res);
                        break;
                    case Type.LINE:
                        drawLine(canvas, res);
                        break;
                    case Type.OVAL:
                        drawOval(canvas, res);
                        break;
                    case Type.TEXT:
                        drawText(canvas, res);
                        break;
                    // Type 109 is an image record, scaled into its box by drawBitmap.
                    case 109:
                        drawBitmap(canvas, res);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Paints one record with the same per-type dispatch used for the temporary shapes. It is used
     * to add a single received shape to the page without a full rebuild.
     */
    public void drawShape(Canvas canvas, ShapeResource res) {
        if (res == null) {
            return;
        }
        try {
            switch (res.mType) {
                case Type.CURVE:
                    if (res.pressuresList.size() > 0) {
                        drawPenForPressures(canvas, res);
                    } else {
                        drawPen(canvas, res);
                    }
                    break;
                case Type.RECTANGLE:
                    drawRect(canvas, res);
                    break;
                case Type.LINE:
                    drawLine(canvas, res);
                    break;
                case Type.OVAL:
                    drawOval(canvas, res);
                    break;
                case Type.TEXT:
                    drawText(canvas, res);
                    break;
                case 109:
                    drawBitmap(canvas, res);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化激光笔画笔和动画
     */
    private void initLaserPan() {
        mLaserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLaserPaint.setStyle(Paint.Style.FILL);
        mLaserPaint.setStrokeWidth(5);
        mLaserPaint.setColor(Color.RED);

        mLaserPath = new Path();
        pathMeasure = new PathMeasure();

        // The animator is started from the draw thread's handler, so its update callback writes
        // mPathRatio on that thread, the same one that reads it when composing frames.
        mPathAnim = ValueAnimator.ofFloat(0, 1).setDuration(ANIM_RUNNING_TIME);
        mPathAnim.setInterpolator(new DecelerateInterpolator());//减速
        mPathAnim.addUpdateListener(animation -> {
            mPathRatio = (float) animation.getAnimatedValue();
        });
    }

    /**
     * 绘制激光笔路径
     *
     * @param points 路径点
     */
    public void drawLaserPan(List<PointF> points) {
        // The path is reset before the checks, so an empty list, or a single point with both
        // coordinates negative, clears the laser without starting an animation.
        mLaserPath.reset();
        try {
            if (points.size() < 1) {
                return;
            } else {
                if (points.size() == 1 && points.get(0).x < 0 && points.get(0).y < 0) {
                    return;
                }
            }
            ArrayList<PointF> pfs = new ArrayList<>();
            pfs.addAll(points);
            // The caller's list is emptied after being copied.
            points.clear();
            PointF prevPoint = null;
            for (int i = 0; i < pfs.size(); i++) {
                PointF nowPoint = pfs.get(i);
                if (i == 0) {
                    mLaserPath.moveTo(nowPoint.x, nowPoint.y);
                } else {
                    if (nowPoint == null)
                        continue;
                    // The control point equals the segment's start, so each segment is a straight
                    // line between consecutive points.
                    mLaserPath.quadTo(prevPoint.x, prevPoint.y, nowPoint.x, nowPoint.y);
                }
                prevPoint = nowPoint;
            }
            pfs.clear();
            //进行路径设置
            pathMeasure.setPath(mLaserPath, false);
            mPathLength = pathMeasure.getLength();
            // laserStart starts the animator only if it is not already running, so a new path
            // during an animation keeps the run in progress.
            if (drawThread != null) {
                drawThread.laserStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds a stroke from its points, using each point as a control point and ending at the
     * midpoint to the next one. For points A, B, C: move to A, curve via A to mid(A,B), curve via
     * B to mid(B,C), then from mid(B,C) to C. rewind clears the stored path before reuse.
     */
    public void drawPen(Canvas canvas, ShapeResource res) {
        if (res != null && res.mPaint != null && res.points.size() > 0) {
            res.mCurvePath.rewind();
            PointF prevPoint = null;
            for (int i = 0; i < res.points.size(); i++) {
                PointF nowPoint = res.points.get(i);
                if (i == 0) {
                    res.mCurvePath.moveTo(nowPoint.x, nowPoint.y);
                } else {
                    if (null == nowPoint)
                        continue;
                    res.mCurvePath.quadTo(prevPoint.x, prevPoint.y, (nowPoint.x + prevPoint.x) / 2, (nowPoint.y + prevPoint.y) / 2);
                    if (i == res.points.size() - 1) {
                        res.mCurvePath.quadTo((nowPoint.x + prevPoint.x) / 2, (nowPoint.y + prevPoint.y) / 2, nowPoint.x, nowPoint.y);
                    }
                }
                prevPoint = nowPoint;
            }
            canvas.drawPath(res.mCurvePath, res.mPaint);
        }
    }

    /**
     * Draws the stored path only when the stroke is finished and the path has content.
     */
    public void drawPenByPath(Canvas canvas, ShapeResource res) {
        if (res.isComplete && !res.mCurvePath.isEmpty()) {
            canvas.drawPath(res.mCurvePath, res.mPaint);
        }
    }


    /**
     * Clears the page, paints the topic image, then paints every finished shape (flag 0 or 3, or
     * marked complete) in the map's iteration order. Drawing exceptions are logged and end the
     * rebuild.
     */
    public void updateBitmap() {
        try {
            clearCanvas();
            if (topicShapeRes != null && (topicShapeRes.operateFlag == 0 || topicShapeRes.operateFlag == 3|| topicShapeRes.isComplete)) {
                drawBitmap(mCanvas, topicShapeRes);
            }
            for (Map.Entry<Integer, ShapeResource> entry : shapeMap.entrySet()) {
                ShapeResource res = entry.getValue();
                if (!(res.operateFlag == 0 || res.operateFlag == 3 || res.isComplete)) {
                    continue;
                }
                switch (res.mType) {
                    case Type.CURVE:
                        if (res.pressuresList.size() > 0) {
                            drawPenForPressures(mCanvas, res);
                        } else {
                            // Local strokes keep the path recorded while drawing. Remote strokes
                            // have an empty path and are rebuilt from their points.
                            if (!res.mCurvePath.isEmpty()) {
                                drawPenByPath(mCanvas, res);
                            } else {
                                drawPen(mCanvas, res);
                            }
                        }
                        break;
                    case Type.RECTANGLE:
                        drawRect(mCanvas, res);
                        break;
                    case Type.LINE:
                        drawLine(mCanvas, res);
                        break;
                    case Type.OVAL:
                        drawOval(mCanvas, res);
                        break;
                    case Type.TEXT:
                        drawText(mCanvas, res);
                        break;
                    case 109:
                        drawBitmap(mCanvas, res);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each segment is drawn as a separate line whose width is the pressure of its index minus one.
     * With 4 points and 2 pressures, segments 1 and 2 use p0 and p1, and segment 3 keeps p1. The
     * record's paint width is changed as a side effect.
     */
    private void drawPenForPressures(Canvas canvas, ShapeResource res) {
        if (res.points.size() > 0 && res.pressuresList.size() > 0) {
            PointF prevPoint = null;
            for (int i = 0; i < res.points.size(); i++) {
                PointF nowPoint = res.points.get(i);
                if (i == 0) {
                } else {
                    if (nowPoint == null)
                        continue;
                    if (i < res.pressuresList.size() + 1) {
                        res.mPaint.setStrokeWidth(res.pressuresList.get(i - 1));
                    }
                    canvas.drawLine(prevPoint.x, prevPoint.y, nowPoint.x, nowPoint.y, res.mPaint);
                }
                prevPoint = nowPoint;
            }
        }
    }

    private void drawLine(Canvas canvas, ShapeResource res) {
        canvas.drawLine(res.mStartX, res.mStartY, res.mEndX, res.mEndY, res.mPaint);
    }

    private void drawRect(Canvas canvas, ShapeResource res) {
        canvas.drawRect(res.mStartX, res.mStartY, res.mEndX, res.mEndY, res.mPaint);
    }

    /**
     * The oval is inscribed in the box between the start and end points.
     */
    private void drawOval(Canvas canvas, ShapeResource res) {
        RectF rectF = new RectF(res.mStartX, res.mStartY, res.mEndX, res.mEndY);
        canvas.drawOval(rectF, res.mPaint);
    }

    /**
     * The image is stretched to the box between the two corners and placed at its top-left. For
     * example, a 200x100 bitmap in a box from (50,40) to (450,240) gets sx = 400/200 = 2 and sy =
     * 200/100 = 2, then moves to (50,40). Box sides are truncated to whole pixels before scaling.
     */
    public void drawBitmap(Canvas canvas, ShapeResource res) {
        if (res.topicBitmap != null) {
            final int height = res.topicBitmap.getHeight();
            final int width = res.topicBitmap.getWidth();
            float sx = (float) Math.abs(((int) (res.mEndX - res.mStartX))) / width;
            float sy = (float) Math.abs(((int) (res.mEndY - res.mStartY))) / height;

            Matrix matrix = new Matrix();
            matrix.postScale(sx, sy);// 设置图片的倍数
            matrix.postTranslate(res.mStartX < res.mEndX ? res.mStartX : res.mEndX, res.mStartY < res.mEndY ? res.mStartY : res.mEndY);
            canvas.drawBitmap(res.topicBitmap, matrix, res.mPaint);
        }
    }

    /**
     * Text wraps at the box width and is drawn from the start corner. The method holds the view's
     * lock, the same one taken around each frame post and surface release.
     */
    private synchronized void drawText(Canvas canvas, ShapeResource res) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(res.mPaint.getColor());
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(resizeTextSizeFromStandard(width, res.mPaint.getTextSize(), 660));
        DynamicLayout textLayout = new DynamicLayout(res.text, textPaint, Math.abs((int) (res.mEndX - res.mStartX)), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        canvas.save();
        canvas.translate(res.mStartX, res.mStartY);
        textLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Scales a size in proportion to the window width. For example, base 22 at width 1320 with
     * standard 660 gives 22 × 1320 / 660 = 44.
     */
    public static float resizeTextSizeFromStandard(int windowWidth, float baseSize, int standardWidth) {
        return baseSize * windowWidth / standardWidth;
    }

    /**
     * 擦除
     */
    private void delPath() {
        if (shapeMap.size() < 0) {
            return;
        }
        // The hit test runs on the executor, using the wipe's touch-down point.
        executor.execute(() -> {
            float x = mShape.getStartX();
            float y = mShape.getStartY();
            final int d = 30;
            // top is y + 30 and bottom is y − 30, which is the order deleteRes's comparisons
            // expect. A touch at (100,200) hits points strictly inside x 70..130 and y 170..230.
            RectF rectF = new RectF(x - d, y + d, x + d, y - d);
            deleteRes(rectF);
        });
    }

    /**
     * 擦除图形，每次最多擦除一个
     *
     * @param rectF 擦除检测范围
     */
    private void deleteRes(RectF rectF) {
        // The outer label lets the loop stop after the first shape it erases.
        outer:
        for (Map.Entry<Integer, ShapeResource> entry : shapeMap.entrySet()) {
            ShapeResource res = entry.getValue();
            // Only shapes drawn by this user can be erased.
            if (!res.isMe) {
                continue;
            }
            List<PointF> list;
            // Curves are tested against their recorded points. Other shapes are tested against
            // points that PointUtils derives from the record.
            if (res.mType == Type.CURVE) {
                list = res.points;
            } else {
                list = PointUtils.getPointForRes(res);
            }
            for (PointF pointF : list) {
                if (pointF.x < rectF.right && pointF.x > rectF.left && pointF.y > rectF.bottom && pointF.y < rectF.top) {
                    // Checking the result of remove ensures that a shape already removed elsewhere
                    // sends no second delete.
                    if (shapeMap.remove(res.id) != null) {
                        tempShapeMap.remove(res.id);
                        shapeIds.remove(Integer.valueOf(res.id));
                        //删除反馈
                        baseCommand.setCType("CID_Draw_Operate_Req");
                        baseCommand.setSeqNo(System.currentTimeMillis() + "");
                        WhiteboardElementReq req = new WhiteboardElementReq();
                        req.setOperateType("del");
                        req.setElementId(res.id);
                        req.setPagekey(pageKey);
                        baseCommand.setJson(req);
                        EventMsg msg = new EventMsg();
                        msg.setTag("sendData");
                        msg.setMessage(baseCommand.toJson());
                        EventBus.getDefault().post(msg);
                        drawThread.update();
                        break outer;
                    }
                }
            }
        }

    }


    /**
     * Undo removes the newest id in the order list, whether the shape was drawn here or received.
     * It sends a delete over EventBus and then asks the draw thread to rebuild the page.
     */
    public void setWhiteBoardReCall() {
        if (shapeIds != null && shapeIds.size() > 0) {
            int id = shapeIds.removeLast();
            shapeMap.remove(id);
            tempShapeMap.remove(id);
            //删除反馈
            baseCommand.setCType("CID_Draw_Operate_Req");
            baseCommand.setSeqNo(System.currentTimeMillis() + "");
            WhiteboardElementReq req = new WhiteboardElementReq();
            req.setOperateType("del");
            req.setElementId(id);
            req.setPagekey(pageKey);
            baseCommand.setJson(req);
            EventMsg msg = new EventMsg();
            msg.setTag("sendData");
            msg.setMessage(baseCommand.toJson());
            EventBus.getDefault().post(msg);
            drawThread.update();
        }
    }

    public void setDrawType(int type) {
        mDrawType = type;
    }

    /**
     * Erases the page bitmap and ends the gesture. The maps are untouched, so the next rebuild
     * brings the shapes back.
     */
    public void clearScreen() {
        clearCanvas();
        changeShape();
    }

    /**
     * Makes every pixel of the page bitmap transparent.
     */
    public void clearCanvas() {
        if (mDrawBitmap != null) {
            mDrawBitmap.eraseColor(Color.TRANSPARENT);
        }
        if (mCanvas != null) {
            mCanvas.drawBitmap(mDrawBitmap, 0, 0, mPaint);
        }
    }

    /**
     * Requests a page rebuild on the draw thread. Without a draw thread, nothing happens.
     */
    public void sendUpdateMsg() {
        if (null != drawThread) {
            drawThread.update();
        }
    }

    /**
     * Created for each available surface and set to null when the surface is destroyed, so rebuild
     * requests fall back to the calling thread while there is no surface.
     */
    DrawThread drawThread;


    /**
     * Runs a looper that handles the frame loop, page rebuilds, single-shape draws and laser
     * animation control one message at a time.
     */
    private class DrawThread extends HandlerThread implements Handler.Callback {
        private static final int MSG_ADD = 100;
        private static final int MSG_MOVE = MSG_ADD + 1;
        private static final int MSG_DEL = MSG_MOVE + 1;
        private static final int MSG_CLEAR = MSG_DEL + 1;
        private static final int MSG_UPDATE = MSG_CLEAR + 1;
        private static final int MSG_DRAW = MSG_UPDATE + 1;
        private static final int MSG_LASER_START = MSG_DRAW + 1;
        private static final int MSG_LASER_END = MSG_LASER_START + 1;
        /**
         * The frame message has its own value. It does not follow the chain of values above it.
         */
        private static final int MSG_START = 109;

        private Handler mReceiver;
        /**
         * Set once the looper is ready and cleared by quit. The frame loop reschedules itself only
         * while it is true.
         */
        private boolean mRunning;

        public DrawThread() {
            super("DrawThread");
            mRunning = false;
        }

        /**
         * The Handler exists only from here on. Until then update() returns without doing
         * anything. The first frame is queued here.
         */
        @Override
        protected void onLooperPrepared() {
            mReceiver = new Handler(getLooper(), this);
            mRunning = true;
            mReceiver.sendEmptyMessage(MSG_START);
        }

        /**
         * MSG_ADD and MSG_MOVE fall through without doing anything.
         */
        @Override
        public boolean handleMessage(Message msg) {
            Canvas canvas = null;
            switch (msg.what) {
                case MSG_MOVE:
                    break;
                case MSG_ADD:
                    break;
                case MSG_UPDATE:
                    updateBitmap();
                    break;
                case MSG_DRAW:
                    drawShape(mCanvas, (ShapeResource) msg.obj);
                    break;
                case MSG_START:
                    if (!mRunning) {
                        return true;
                    }
                    // The lock guards lockCanvas and post against release of the surface in
                    // onSurfaceTextureDestroyed, which holds the view's lock.
                    synchronized (HBoardView.this) {
                        try {
                            canvas = mSurface.lockCanvas(mRect);
                            if (clearPaint == null) {
                                clearPaint = new Paint();
                                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                            }
                            canvas.drawPaint(clearPaint);
                            updateCanvas(canvas);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Only a canvas that was actually locked is posted. A failed lock
                            // leaves canvas null.
                            if (mSurface != null && canvas != null) {
                                try {
                                    mSurface.unlockCanvasAndPost(canvas);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The next frame is queued 60 ms after this one finishes, giving at most about
                    // 16 frames per second.
                    if (mRunning) {
                        mReceiver.sendEmptyMessageDelayed(MSG_START, 60);
                    }
                    break;
                case MSG_LASER_START:
                    // A laser start during a running animation is ignored.
                    if (!mPathAnim.isStarted() && !mPathAnim.isRunning())
                        mPathAnim.start();
                    break;
                case MSG_LASER_END:
                    // end jumps the animator to its final value, leaving the dot at the end of the
                    // path.
                    mPathAnim.end();
                    break;
            }
            return true;
        }

        /**
         * The flag is cleared and queued messages are dropped before the looper stops, so no frame
         * is composed after the surface is released.
         */
        @Override
        public boolean quit() {
            mRunning = false;
            mReceiver.removeCallbacksAndMessages(null);
            return super.quit();
        }

        @Override
        public boolean quitSafely() {
            return super.quitSafely();
        }

        public void update() {
            if (mReceiver == null) {
                return;
            }
            mReceiver.sendEmptyMessage(MSG_UPDATE);
        }

        /**
         * The record travels in the message object and is painted into the page bitmap on the draw
         * thread.
         */
        public void drawShapeRes(ShapeResource res) {
            Message msg = Message.obtain();
            msg.what = MSG_DRAW;
            msg.obj = res;
            mReceiver.sendMessage(msg);
        }

        public void laserStart() {
            mReceiver.sendEmptyMessage(MSG_LASER_START);
        }

        public void laserEnd() {
            mReceiver.sendEmptyMessage(MSG_LASER_END);
        }
    }

    /**
     * Paints onto the page bitmap on the calling thread, bypassing the draw thread.
     */
    public void drawShapeRes(ShapeResource res) {
        drawShape(mCanvas, res);
    }


    /*画接受的图形*/
    public void sendDrawShape(ShapeResource res) {
        // The draw is queued on the draw thread when there is one. Otherwise it is painted at once
        // on the caller's thread.
        if (null != drawThread) {
            drawThread.drawShapeRes(res);
        } else {
            drawShape(mCanvas, res);
        }
    }

    /**
     * Ends the current gesture. Its paint is kept for the next touch, and the preview stops being
     * drawn on frames.
     */
    public void changeShape() {
        if (mShape != null) {
            currentPaint = mShape.getPaint();
        }
        mShape = null;
    }


    /**
     * Must be set before any send, erase or undo, because all of them set fields on this object.
     */
    public void setBaseCommand(BaseCommand baseCommand) {
        this.baseCommand = baseCommand;
    }

    /**
     * The listener is called from the executor thread, once per point batch sent.
     */
    public void setSendDataListener(SendDataListener listener) {
        this.listener = listener;
    }
}
