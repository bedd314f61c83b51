package com.lorvenor.socket.command.bean

/**
 * numberList and operateType are strings, not numbers; role 1 is teacher, 2 student.
 */
data class AnswerSnap(
    var numberList: String = "", //填空数量
    var operateMode: String = "", //判别模式，保留字段
    var operateType: String = "", //判别方式,0:单人 ,1:分层
    var role: Int = 0, //1教师，2学生
    var scheduleId: Int = 0, //课程ID
    var topic_id: Int = 0  //题目ID
)
