package com.lorvenor.live.view.whiteboard.shape;

/**
 * 类型常量
 */
public interface Type {
    /**
     * Base value; each concrete shape type lies above it, from 100 to 108.
     */
    int INDEX = 99;// 普通图形的起始类型常量
    int CURVE = 100;// 曲线类型常量
    int RECTANGLE = 101;// 矩形类型常量
    int OVAL = 102; // 椭圆形常量
    int LINE = 103; // 直线型
    int TEXT = 104; // 文本类型
    int WIPE = 105; // 橡皮擦
    int MULTI_LINE = 106; // 多次折线
    int SQUARE = 107; // 正方形
    int CIRCLE = 108; // 圆形
}
