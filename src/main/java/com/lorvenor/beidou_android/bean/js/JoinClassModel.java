/*
 * Serializable holder of public string fields: course and lesson ids, role, cover, name.
 */
package com.lorvenor.beidou_android.bean.js;

import java.io.Serializable;

public class JoinClassModel implements Serializable{
    public String courseId;
    public String lessonId;
    public String role;
    public String cover;
    public String name;
}
