/*
 * Declares the app's HTTP endpoints as a Retrofit service interface, which getAPI in RestAPIKt
 * builds once against BASE_URL, with Gson decoding the bodies. Each method only describes a
 * request and returns an unstarted Call, so the caller must execute or enqueue it. configInfo and
 * getRtm each come in two Kotlin overloads that hit the same path: configInfo differs only by the
 * request body, and getRtm differs by the clazz_id query and the response model. Paths with a
 * leading slash resolve against the host root rather than any base path, which matters only if
 * BASE_URL ever gains a path segment.
 */
package com.lorvenor.beidou_android.base

import com.lorvenor.aiclass.bean.CoursePercentBody
import com.lorvenor.beidou_android.bean.request.AuthRequestBody
import com.lorvenor.beidou_android.bean.request.ConfigInfoReqBody
import com.lorvenor.beidou_android.bean.request.LoginForPhoneRequestBody
import com.lorvenor.beidou_android.bean.request.LoginForPwdRequestBody
import com.lorvenor.beidou_android.bean.request.RefreshTokenRequestBody
import com.lorvenor.beidou_android.bean.request.RegisterRequestBody
import com.lorvenor.beidou_android.bean.request.SaveProgressBody
import com.lorvenor.beidou_android.bean.request.WXLoginBody
import com.lorvenor.beidou_android.bean.response.AgoraConfigModel
import com.lorvenor.beidou_android.bean.response.ConfigInfoRspModel
import com.lorvenor.beidou_android.bean.response.LoginModel
import com.lorvenor.beidou_android.bean.response.OSSConfigInfo
import com.lorvenor.beidou_android.bean.response.RefreshTokenRspModel
import com.lorvenor.beidou_android.bean.response.RemoteResponse
import com.lorvenor.beidou_android.bean.response.ResultModel
import com.lorvenor.beidou_android.bean.response.RtmGatewayModel
import com.lorvenor.beidou_android.bean.response.RtmInfoModel
import com.lorvenor.beidou_android.bean.response.UpdateInfoModel
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RestAPI {
    companion object {

        /**
         * Default host; RestAPIKt uses the system property restapi.base_url instead when that
         * property is set.
         */
        const val BASE_URL = "https://api.example"
    }
    //刷新token
    @POST("api/login/refresh_token")
    fun refreshToken(@Body body: RefreshTokenRequestBody): Call<RefreshTokenRspModel>

    //登录
    @POST("api/login/normal_login")
    fun loginForPwd(@Body body: LoginForPwdRequestBody):Call<ResultModel>

    //注册
    @POST("api/login/normal_register")
    fun register(@Body body: RegisterRequestBody):Call<Result<String>>

    //验证码登录
    @POST("api/sms/login")
    fun loginForPhone(@Body body: LoginForPhoneRequestBody):Call<ResultModel>

    //获取验证码
    @POST("api/sms/code")
    fun getAuthCode(@Body body: AuthRequestBody):Call<RemoteResponse>

    //获取应用配置信息
    @POST("api/login/config")
    fun configInfo():Call<ConfigInfoRspModel>

    //获取应用配置信息
    @POST("api/login/config")
    fun configInfo(@Body body:ConfigInfoReqBody):Call<ConfigInfoRspModel>

    /**
     * Same path as the clazz_id overload below, but sent with no query parameter and decoded as
     * RtmGatewayModel instead of RtmInfoModel.
     */
    @GET("api/login/get_rtm")
    fun getRtm():Call<RtmGatewayModel>

    //保存观看进度
    @POST("api/schedule/save_course_watch_percent")
    fun saveProgress(@Body body: SaveProgressBody):Call<JsonObject>

    /**
     * Retrofit appends code as a URL-encoded query parameter, for example
     * get_agora_config_by_code?code=abc.
     */
    @GET("api/internal/get_agora_config_by_code")
    fun getScreenShare(@Query("code")code:String):Call<AgoraConfigModel>

    //获取oss数据
    @POST("api/oss/sts")
    fun ossConfig():Call<OSSConfigInfo>

    //微信登录
    @POST("api/login/wx_login")
    fun wxLogin(@Query("code") code: String): Call<JsonObject>

    //微信绑定手机号并登录
    @POST("api/login/wx_bind")
    fun wxBind(@Body body: WXLoginBody): Call<ResultModel>

    //已登录用户绑定微信
    @POST("api/login/wx_member_bind")
    fun wxMemberBind(@Query("code") code: String): Call<JsonObject>

    //检查更新
    @POST("/api/app/check_update")
    fun checkUpdate():Call<UpdateInfoModel>

    //保存AI课程完成度
    @POST("api/schedule/save_ai_course_percent")
    fun aiCoursePercent(@Body body: CoursePercentBody): Call<JsonObject>

    /**
     * 加入rtm使用
     */
    @GET("/api/login/get_rtm")
    fun getRtm(@Query("clazz_id")clazz_id:String):Call<RtmInfoModel>



    /**
     * Envelope used by register; the type parameter T is not used by any field, so only code,
     * status and message are decoded, and each keeps its initial value when the JSON omits it.
     */
    class Result<T> {
        var code: Int = 0
        var status: Boolean = false
        var message: String = ""
    }
}
