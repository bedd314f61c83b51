/*
 * Serializable holder of two public long ids: course and lesson.
 */
package com.lorvenor.beidou_android.bean.js;

import java.io.Serializable;

public class FinishClassModel implements Serializable {

    public long courseId;
    public long lessonId;
}
