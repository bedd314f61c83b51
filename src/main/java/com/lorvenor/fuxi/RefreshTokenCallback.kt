/*
 * Retrofit callback for a token refresh. On a success code it stores both new tokens through SP.
 */
package com.lorvenor.fuxi

import com.lorvenor.beidou_android.base.SP
import com.lorvenor.beidou_android.bean.response.RefreshTokenRspModel
import com.lorvenor.beidou_android.constant.Constants
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Description 刷新token：保存新的 access_token 和 refresh_token
 */
class RefreshTokenCallback : Callback<RefreshTokenRspModel> {
    override fun onResponse(call: Call<RefreshTokenRspModel>, response: Response<RefreshTokenRspModel>) {
        val body = response.body()
        // A null body (for example an HTTP error) or a failed code leaves the stored tokens as
        // they were.
        if (body != null && body.code == Constants.CODE_SUCCESS) {
            SP.setToken(body.data.access_token)
            SP.setRefreshToken(body.data.refresh_token)
        }
    }

    /**
     * A network failure also leaves the stored tokens unchanged.
     */
    override fun onFailure(call: Call<RefreshTokenRspModel>, t: Throwable) {
    }
}
