// Stand-in for Agora's engine event handler (io.agora.rtc:full-sdk), see io.agora.rtc.RtcEngine:
// the stand-in engine has no events to report.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
}
