package com.lorvenor.socket.common;

/**
 * 课堂练习作答类型
 */
public class AnswerTypeConstants {

    /**
     *  学生答题卡页面
     * */
    public static final String ANSWER_CARD = "answerCard";
    /**
     *  学生我的答案页面教学阶段
     * */
    public static final String TEACH_STAGE = "teachStage";
    /**
     *  学生我的答题详情页面
     * */
    public static final String MY_ANSWER = "myAnswer";

    /**
     *  教师题目统计
     * */
    public static final String ANSWER_STATISTICS = "answerStatistics";
    /**
     *  教师查看A、D、E、G、P\C各班答案人数占比页面
     * */
    public static final String PART_ADEGPC = "partAdegpc";

    /**
     *  教师查看课堂练习答案详情页面
     * */
    public static final String ANSWER_DETAILS = "answerDetails";

    /**
     *  学生端课堂练习题目类型
     * */
    public static final String CLASSROOM_PRACTICE = "classroomPractice";
}
