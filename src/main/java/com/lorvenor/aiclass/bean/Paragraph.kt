/*
 * Holds a name, a resources string and a ClassContent list, which is empty by default.
 */
package com.lorvenor.aiclass.bean

import java.util.ArrayList

data class Paragraph(
    var name: String = ""
    ,var resources: String = ""
    ,var data: List<ClassContent> = ArrayList()

)
