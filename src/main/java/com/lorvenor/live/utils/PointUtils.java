/*
 * Converts between pixel positions and point strings like 0.2,0.3|0.5,0.7, where each pair is a
 * fraction of the canvas width and height, and samples outline points for rectangles, text boxes,
 * ovals and lines. Parsing multiplies the fractions by width and height and encoding divides by
 * them, so both sides must use the same canvas size for a point to come back where it started.
 * getPointForRes picks a private sampler by shape type; each sampler appends to resource.points in
 * place every skip pixels, so calling it twice on one resource adds the points twice.
 */
package com.lorvenor.live.utils;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.lorvenor.beidou_android.utils.LogUtils;
import com.lorvenor.live.view.whiteboard.shape.ShapeResource;
import com.lorvenor.live.view.whiteboard.shape.Type;

import java.util.ArrayList;

public class PointUtils {

    /**
     * Spacing in pixels between sampled points; a 20-pixel edge yields points at offsets 0, 5, 10
     * and 15.
     */
    private static int skip = 5;
    /**
     * byPointStr get Point
     *
     * @param pointStr 0.2,0.3|0.5,0.7|0.1,0.4|0.3,0.7
     * @return each point xy proportion
     */
    public static Point[] parsePoint(String pointStr, int width, int height) {
        if (pointStr == null || "".equals(pointStr)) {
            return null;
        }
        String[] ps = pointStr.split("\\|");
        Point[] points = new Point[ps.length];
        for (int i = 0; i < ps.length; i++) {
            String[] xy = ps[i].split(",");
            int x = (int) (Double.valueOf(xy[0]) * width);
            int y = (int) (Double.valueOf(xy[1]) * height);
            points[i] = new Point(x, y);
        }
        return points;
    }

    /**
     * byPointStr get Point
     *
     * @param pointStr 0.2,0.3|0.5,0.7|0.1,0.4|0.3,0.7
     * @return each point xy proportion
     */
    public static ArrayList<PointF> parsePointForList(String pointStr, int width, int height) {
        ArrayList<PointF> pointFS = new ArrayList<>();
        if (pointStr == null || "".equals(pointStr)) {
            return pointFS;
        }
        try {
            String[] ps = pointStr.split("\\|");
            for (int i = 0; i < ps.length; i++) {
                String[] xy = ps[i].split(",");
                float x = (float) (Double.valueOf(xy[0]) * width);
                float y = (float) (Double.valueOf(xy[1]) * height);
                pointFS.add(new PointF(x, y));
            }
        } catch (Exception e) {
            // 解析失败时返回已解析出的点
        }
        return pointFS;
    }
    
    /**
     * 将屏幕坐标点转换为按宽高比例表示的字符串，负坐标的点会被跳过
     *
     * @param pointStr
     * @return 形如 0.2,0.3|0.5,0.7 的字符串
     */
    public static String parsePointForList(ArrayList<Float[]> pointStr, int width, int height) {
        StringBuffer sb = new StringBuffer();
        if (width <= 0 || height <= 0) {
            return sb.toString();
        }
        int size = pointStr.size();
        int idx = 0;
        for (Float[] f : pointStr) {
            if (f[0] < 0 || f[1] < 0) {
                ++idx;
                continue;
            }
            sb.append(f[0] / width).append(",").append(f[1] / height);
            if (idx < size - 1) {
                sb.append("|");
            }
            ++idx;
        }
        return sb.toString();
    }
    
    /**
     * Fills resource.points with points along the shape and returns them; types not listed leave
     * the list as it is.
     */
    public static ArrayList<PointF> getPointForRes(final ShapeResource resource) {
                // 101 矩形，104 文字，102 椭圆，103 直线
                switch (resource.mType) {
                    case Type.RECTANGLE:
                        getRectPointList(resource);
                        break;
                    case Type.TEXT:
                        getRectPointList(resource);
                        break;
                    case Type.OVAL:
                        getOvalPointList(resource);
                        break;
                    case Type.LINE:
                        getLinePointList(resource);
                        break;
                }
        return resource.points;
    }

    /**
     * 获取椭圆坐标点
     *
     * @param resource
     */
    private static void getOvalPointList(ShapeResource resource) {
        // Sorts the drag corners so left <= right and top <= bottom, whichever way the oval was
        // dragged.
        ArrayList<PointF> pointList = resource.points;
        float left = 0, top = 0, right = 0, bottom = 0;
        if (resource.mStartX < resource.mEndX) {
            left = resource.mStartX;
            right = resource.mEndX;
        } else {
            left = resource.mEndX;
            right = resource.mStartX;
        }
        if(resource.mStartY < resource.mEndY) {
            top = resource.mStartY;
            bottom = resource.mEndY;
        } else {
            top = resource.mEndY;
            bottom = resource.mStartY;
        }
        RectF rectF = new RectF(left, top, right, bottom);
        left = rectF.left;
        top = rectF.top;
        right = rectF.right;
        bottom = rectF.bottom;
        // h and k are the semi-axes and the centre is (left+h, top+k); for each x offset i from 0
        // to h, Ymax = k*sqrt(1 - i*i/(h*h)) and four mirrored points are added. For a 20x10 box
        // at the origin, i=5 gives Ymax of about 4.33 and points (15,0.67), (5,0.67), (15,9.33),
        // (5,9.33); at i=0 and i=h the mirrored pairs coincide.
        float h = rectF.width() / 2;
        float k = rectF.height() / 2;
        // A box with positive width and height takes this first branch; a zero-width box goes to
        // the last branch and a zero-height one to the else below.
        if (left < right) {
            if (top < bottom) {
                for (float i = 0; i <= h; i += skip) {
                    float Ymax = (float) Math.sqrt(k * k * (1 - (i * i) / (h * h)));
                    // 第一象限点
                    pointList.add(new PointF(left + h + i, top + k - Ymax));
                    // 第二象限点
                    pointList.add(new PointF(left + h - i, top + k - Ymax));
                    // 第四象限点
                    pointList.add(new PointF(left + h + i, top + k + Ymax));
                    // 第三象限点
                    pointList.add(new PointF(left + h - i, top + k + Ymax));
                }
            } else {
                for (float i = 0; i <= h; i += skip) {
                    float Ymax = (float) Math.sqrt(k * k * (1 - (i * i) / (h * h)));
                    // 第一象限点
                    pointList.add(new PointF(left + h + i, bottom + k - Ymax));
                    // 第二象限点
                    pointList.add(new PointF(left + h - i, bottom + k - Ymax));
                    // 第四象限点
                    pointList.add(new PointF(left + h + i, bottom + k + Ymax));
                    // 第三象限点
                    pointList.add(new PointF(left + h - i, bottom + k + Ymax));
                }
            }
        } else if (left > right) {
            for (float i = 0; i <= h; i += skip) {
                float Ymax = (float) Math.sqrt(k * k * (1 - (i * i) / (h * h)));
                // 第一象限点
                pointList.add(new PointF(right + h + i, top + k - Ymax));
                // 第二象限点
                pointList.add(new PointF(right + h - i, top + k - Ymax));
                // 第四象限点
                pointList.add(new PointF(right + h + i, top + k + Ymax));
                // 第三象限点
                pointList.add(new PointF(right + h - i, top + k + Ymax));
            }
        } else {
            for (float i = 0; i <= h; i += skip) {
                float Ymax = (float) Math.sqrt(k * k * (1 - (i * i) / (h * h)));
                // 第一象限点
                pointList.add(new PointF(right + h + i, bottom + k - Ymax));
                // 第二象限点
                pointList.add(new PointF(right + h - i, bottom + k - Ymax));
                // 第四象限点
                pointList.add(new PointF(right + h + i, bottom + k + Ymax));
                // 第三象限点
                pointList.add(new PointF(right + h - i, bottom + k + Ymax));
            }
        }
    }

    /**
     * 获取矩形坐标点
     *
     * @param resource
     */
    private static void getRectPointList(ShapeResource resource) {
        // Unlike the oval, the corners are not sorted: RectF keeps the values as given, so left
        // may exceed right after a leftward drag, and each loop runs from the smaller to the
        // larger bound.
        ArrayList<PointF> pointList = resource.points;
        float left = 0;
        float top = 0;
        float right = 0;
        float bottom = 0;
        left = resource.mStartX;
        top = resource.mStartY;
        right = resource.mEndX;
        bottom = resource.mEndY;
        RectF rectF = new RectF(left, top, right, bottom);
        left = rectF.left;
        top = rectF.top;
        right = rectF.right;
        bottom = rectF.bottom;

        // Samples the top and bottom edges, then the left and right edges, with the far bound
        // excluded. From (0,0) to (10,10) this adds (0,10), (0,0), (5,10), (5,0), then (0,0),
        // (10,0), (0,5), (10,5); the corner (10,10) is not sampled.
        if(left < right) {
            for(float i = left; i < right; i +=skip) {
                pointList.add(new PointF(i, bottom));
                pointList.add(new PointF(i, top));
            }
        } else {
            for(float i = right; i < left; i +=skip) {
                pointList.add(new PointF(i, bottom));
                pointList.add(new PointF(i, top));
            }
        }

        if(top < bottom) {

            for(float i = top; i < bottom; i +=skip) {
                pointList.add(new PointF(left, i));
                pointList.add(new PointF(right, i));
            }
        } else {
            for(float i = bottom; i < top; i +=skip) {
                pointList.add(new PointF(left, i));
                pointList.add(new PointF(right, i));
            }
        }

        LogUtils.d("size", "" + pointList.size());
    }

    /**
     * 获取直线坐标点
     *
     * @param resource
     */
    private static void getLinePointList(ShapeResource resource) {
        // A vertical line samples y at the fixed x; otherwise x steps from start toward end and y
        // comes from the two-point line formula. The start point is included and the end excluded
        // in each case.
        ArrayList<PointF> pointList = resource.points;
        if(resource.mStartX == resource.mEndX) {
            if(resource.mStartY < resource.mEndY) {
                for (float i = resource.mStartY ; i < resource.mEndY; i+=skip) {
                    pointList.add(new PointF(resource.mStartX,i));
                }
            } else {
                for (float i = resource.mEndY ; i < resource.mStartY; i+=skip) {
                    pointList.add(new PointF(resource.mStartX,i));
                }
            }
        } else {
            if(resource.mStartX < resource.mEndX) {
                for (float j = resource.mStartX; j < resource.mEndX; j += skip) {
                    //直线上对应的y坐标
                    float z = 0;
                    // Equals y1 + (y2-y1)(j-x1)/(x2-x1); from (0,0) to (10,20), j=5 gives
                    // z=(20*5)/10=10.
                    z = ((resource.mEndY - resource.mStartY) * j - resource.mStartX * resource.mEndY
                            + resource.mStartY * resource.mEndX) / (resource.mEndX - resource.mStartX);
                    pointList.add(new PointF(j, z));
                }
            } else {
                // Walks x downward so the points still run from start to end; from (10,0) to
                // (0,20), j=5 gives z=(100-200)/-10=10.
                for (float j = resource.mStartX; j > resource.mEndX; j -= skip) {
                    //直线上对应的y坐标
                    float z = 0;
                    z = ((resource.mEndY - resource.mStartY) * j - resource.mStartX * resource.mEndY
                            + resource.mStartY * resource.mEndX) / (resource.mEndX - resource.mStartX);
                    pointList.add(new PointF(j, z));
                }
            }

        }
    }
}
