package com.lorvenor.socket.command.bean

/**
 * The login response's screen-share section; the app reads nothing of it, so it keeps no field.
 */
class ScreenShareConfig
