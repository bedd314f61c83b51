package com.lorvenor.live.view.whiteboard.shape;

import android.graphics.Path;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A path that keeps the control and end points it was built from, and the paint it is drawn with.
 */
public class WritablePath extends Path implements Serializable {
    public WritablePaint mPaint;
    /**
     * Arrays are kept in the order added and stored as given, not copied.
     */
    public final ArrayList<float[]> pathPoints = new ArrayList<>();

    public void addPathPoints(float[] points) {
        pathPoints.add(points);
    }
}
