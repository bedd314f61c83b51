/*
 * Holds the drawing state of one whiteboard page: a bitmap and a canvas, shape ids with a map of
 * shape resources keyed by Integer, a second untyped map, a topic shape, and page details as
 * strings. It has no logic of its own; each setter stores the reference it is given and each
 * getter returns it, so callers share and change the same list, maps and bitmap.
 */
package com.lorvenor.live.view.whiteboard.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

public class ShapeResContainer {
    /**
     * The bitmap, canvas, id list and maps all start as null and stay null until a caller sets
     * them.
     */
    Bitmap bitmap;
    Canvas canvas;
    LinkedList<Integer> shapeIds;
    ConcurrentHashMap<Integer, ShapeResource> shapeMap;
    /**
     * A raw map, so nothing here limits the types of its keys or values.
     */
    ConcurrentHashMap tempShapeMap;
    ShapeResource topicShapeRes;

    public ShapeResource getTopicShapeRes() {
        return topicShapeRes;
    }

    public void setTopicShapeRes(ShapeResource topicShapeRes) {
        this.topicShapeRes = topicShapeRes;
    }

    /**
     * The four string fields start as empty strings, not null, so they can be read before any
     * setter is called.
     */
    String lastDrawAt = "";
    String page = "";
    String pageKey = "";

    String podiumType ="";

    public String getPodiumType() {
        return podiumType;
    }

    public void setPodiumType(String podiumType) {
        this.podiumType = podiumType;
    }

    public ConcurrentHashMap getTempShapeMap() {
        return tempShapeMap;
    }

    public void setTempShapeMap(ConcurrentHashMap tempShapeMap) {
        this.tempShapeMap = tempShapeMap;
    }

    public LinkedList<Integer> getShapeIds() {
        return shapeIds;
    }

    public void setShapeIds(LinkedList<Integer> shapeIds) {
        this.shapeIds = shapeIds;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ConcurrentHashMap<Integer, ShapeResource> getShapeMap() {
        return shapeMap;
    }

    public void setShapeMap(ConcurrentHashMap<Integer, ShapeResource> shapeMap) {
        this.shapeMap = shapeMap;
    }

    public String getLastDrawAt() {
        return lastDrawAt;
    }

    public void setLastDrawAt(String lastDrawAt) {
        this.lastDrawAt = lastDrawAt;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }
}
