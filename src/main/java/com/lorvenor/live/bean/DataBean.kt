/*
 * Holds one non-null HdlBean, created empty with each DataBean.
 */
package com.lorvenor.live.bean

/**
 * @describe：根据清晰度进行选择RTMP地址
 */
class DataBean {

    var hdl = HdlBean()
}
