/*
 * Defines a flat set of string constants, each holding exactly its own field name, that name
 * message kinds. Most kinds come in families that share a prefix and differ by suffix: _Req, _Rsp
 * and _Ntf. Some families have only a _Ntf member, such as CID_Remote_Logout_Ntf,
 * CID_Set_CDTime_Ntf and CID_LaserPen_Ntf, and CID_HB has only _Req and _Rsp. There are no methods
 * or state, so the interface only holds values.
 */
package com.lorvenor.socket.utils;

/**
 * Fields of an interface are implicitly public, static and final. Each one is a String set from a
 * literal, which makes it a compile-time constant that the compiler copies into every class
 * reading it, so changing a value means rebuilding those classes too.
 */
public interface CommandUtils {

    /**
     * String comparisons see the value, not the field name. Renaming a field leaves its value
     * unchanged, while editing a literal breaks the rule kept here that each value equals its
     * field name.
     */
    String CID_HB_Req = "CID_HB_Req";

    String CID_HB_Rsp = "CID_HB_Rsp";

    String CID_Mic_List_Info_Req = "CID_Mic_List_Info_Req";

    String CID_Mic_List_Info_Rsp = "CID_Mic_List_Info_Rsp";

    String CID_Mic_List_Update_Ntf = "CID_Mic_List_Update_Ntf";

    String CID_Mic_List_Operate_Req = "CID_Mic_List_Operate_Req";

    String CID_Mic_List_Operate_Rsp = "CID_Mic_List_Operate_Rsp";

    String CID_Board_Info_Req = "CID_Board_Info_Req";

    String CID_Board_Info_Rsp = "CID_Board_Info_Rsp";

    String CID_Login_Req = "CID_Login_Req";

    String CID_Login_Rsp = "CID_Login_Rsp";

    /**
     * CID_Single_Msg has _Req and _Ntf members but no _Rsp, the same shape as the CID_Chat_Msg
     * pair.
     */
    String CID_Single_Msg_Req = "CID_Single_Msg_Req";

    String CID_Single_Msg_Ntf = "CID_Single_Msg_Ntf";

    String CID_Remote_Logout_Ntf = "CID_Remote_Logout_Ntf";

    String CID_Like_Incr_Req = "CID_Like_Incr_Req";

    String CID_Like_Incr_Rsp = "CID_Like_Incr_Rsp";

    String CID_Like_Incr_Ntf = "CID_Like_Incr_Ntf";

    String CID_Draw_Operate_Req = "CID_Draw_Operate_Req";

    String CID_Draw_Operate_Rsp = "CID_Draw_Operate_Rsp";

    String CID_Draw_Operate_Ntf = "CID_Draw_Operate_Ntf";

    String CID_Single_Pull_Req = "CID_Single_Pull_Req";

    String CID_Single_Pull_Rsp = "CID_Single_Pull_Rsp";

    String CID_Chat_Msg_Req = "CID_Chat_Msg_Req";

    String CID_Chat_Msg_Ntf = "CID_Chat_Msg_Ntf";

    String CID_Chat_Pull_Req = "CID_Chat_Pull_Req";

    String CID_Chat_Pull_Rsp = "CID_Chat_Pull_Rsp";

    String CID_WhiteboardOps_Req = "CID_WhiteboardOps_Req";

    String CID_WhiteboardOps_Rsp = "CID_WhiteboardOps_Rsp";

    String CID_WhiteboardOps_Ntf = "CID_WhiteboardOps_Ntf";

    String CID_VS_Info_Req = "CID_VS_Info_Req";

    String CID_VS_Info_Rsp = "CID_VS_Info_Rsp";

    String CID_VS_Status_Ntf = "CID_VS_Status_Ntf";

    String CID_PPTOps_Req = "CID_PPTOps_Req";

    String CID_PPTOps_Rsp = "CID_PPTOps_Rsp";

    String CID_PPTOps_Ntf = "CID_PPTOps_Ntf";

    String CID_PPT_Info_Req = "CID_PPT_Info_Req";

    String CID_PPT_Info_Rsp = "CID_PPT_Info_Rsp";

    String CID_PPT_Info_Ntf = "CID_PPT_Info_Ntf";

    String CID_PPTOps_TurnPage_Req = "CID_PPTOps_TurnPage_Req";

    String CID_PPTOps_TurnPage_Rsp = "CID_PPTOps_TurnPage_Rsp";

    String CID_PPTOps_TurnPage_Ntf = "CID_PPTOps_TurnPage_Ntf";

    String CID_C_Snapshot_Req = "CID_C_Snapshot_Req";

    String CID_C_Snapshot_Rsp = "CID_C_Snapshot_Rsp";

    String CID_C_Start_Ntf = "CID_C_Start_Ntf";

    String CID_C_End_Ntf = "CID_C_End_Ntf";

    String CID_C_Config_Req = "CID_C_Config_Req";

    String CID_C_Config_Rsp = "CID_C_Config_Rsp";

    String CID_Set_CDTime_Ntf = "CID_Set_CDTime_Ntf";

    /**
     * Belongs to the CID_Mic_List_Operate family declared above with its _Req and _Rsp members;
     * declaration order has no effect on any value.
     */
    String CID_Mic_List_Operate_Ntf = "CID_Mic_List_Operate_Ntf";

    String CID_Mic_List_T_Operate_Req = "CID_Mic_List_T_Operate_Req";

    String CID_Mic_List_T_Operate_Rsp = "CID_Mic_List_T_Operate_Rsp";

    String CID_Mic_List_T_Operate_Enquire_Ntf = "CID_Mic_List_T_Operate_Enquire_Ntf";

    String CID_Race_Answer_Req = "CID_Race_Answer_Req";

    String CID_Race_Answer_Rsp = "CID_Race_Answer_Rsp";

    String CID_Race_Answer_Ntf = "CID_Race_Answer_Ntf";

    String CID_Race_Clear_Ntf = "CID_Race_Clear_Ntf";

    String CID_Race_Question_Ntf = "CID_Race_Question_Ntf";

    String CID_Podium_Ops_Ntf = "CID_Podium_Ops_Ntf";

    String CID_Chat_Operate_Ntf = "CID_Chat_Operate_Ntf";

    String CID_ScreenShare_Info_Req = "CID_ScreenShare_Info_Req";

    String CID_ScreenShare_Info_Rsp = "CID_ScreenShare_Info_Rsp";

    String CID_ScreenShare_Info_Ntf = "CID_ScreenShare_Info_Ntf";

    String CID_ScreenShareOps_Req = "CID_ScreenShareOps_Req";

    String CID_ScreenShareOps_Rsp = "CID_ScreenShareOps_Rsp";

    String CID_ScreenShareOps_Ntf = "CID_ScreenShareOps_Ntf";

    String CID_LaserPen_Ntf = "CID_LaserPen_Ntf";

    String CID_Actions_GrantDraw_Req = "CID_Actions_GrantDraw_Req";

    String CID_Actions_GrantDraw_Ntf = "CID_Actions_GrantDraw_Ntf";

    String CID_Actions_GrantDraw_Rsp = "CID_Actions_GrantDraw_Rsp";
}
