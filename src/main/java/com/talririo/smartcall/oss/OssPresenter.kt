/*
 * Posts the stored session id and the OssState's device id to the "token" endpoint through the
 * shared Retrofit core. It then maps the reply to its auth_token string.
 */
package com.talririo.smartcall.oss

import com.talririo.smart.base.BaseResponse
import com.talririo.smart.base.RetrofitCore
import com.talririo.smart.base.getRequestBodyByPair
import com.talririo.smartcall.base.MyApp
import com.talririo.smartcall.oss.entity.OssState
import com.talririo.smartcall.utils.PreferenceUtil
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/** Gets the token that every cloud call carries, issued by the cloud for the signed-in session. */
object OssPresenter {
    interface TokenService {
        @POST("token")
        fun getToken(@Body body: RequestBody): Observable<TokenRsp>
    }

    class TokenRsp : BaseResponse() {
        var auth_token: String? = null
    }

    /**
     * A reply without auth_token yields an empty string rather than null, because RxJava 2 does
     * not allow null items from map. Request failures arrive as the Observable's error.
     */
    @JvmStatic
    fun getOssToken(state: OssState): Observable<String> =
            RetrofitCore.service(TokenService::class.java).getToken(getRequestBodyByPair(
                    "sessid" to PreferenceUtil.getSessionId(MyApp.getContext()),
                    "cid" to state.cid)).map { it.auth_token ?: "" }
}
