/*
 * Three mutable Long timings, zero by default; no data-class equality.
 */
package com.lorvenor.socket.command.bean

class CDTime(var start: Long = 0, var expireIn: Long = 0, var leftSeconds: Long = 0)
