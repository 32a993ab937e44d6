package com.talririo.smart.plugin.api

import com.talririo.smart.base.BaseResponse
import com.talririo.smart.plugin.data.bean.DayKaoqinInfo
import com.talririo.smart.plugin.data.bean.DoorAccessMemberRsp
import com.talririo.smart.plugin.data.bean.DoorAccessRsp
import com.talririo.smart.plugin.data.bean.KaoqinRule
import com.talririo.smart.plugin.data.bean.MonthAllKaoqinInfo
import com.talririo.smart.plugin.data.bean.MonthKaoqinState
import com.talririo.smart.plugin.data.bean.MonthOneKaoqinInfo
import com.talririo.smart.plugin.data.bean.QueryKaoqinInfo
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/** The attendance and door access calls; the body's "action" names the call. */
interface HomeService {
    @POST("api")
    fun getCheckinRule(@Body body: RequestBody): Observable<KaoqinRule>

    @POST("api")
    fun setCheckinRule(@Body body: RequestBody): Observable<BaseResponse>

    @POST("api")
    fun editCheckinRule(@Body body: RequestBody): Observable<BaseResponse>

    @POST("api")
    fun delCheckinRule(@Body body: RequestBody): Observable<BaseResponse>

    @POST("api")
    fun checkinGeneralDay(@Body body: RequestBody): Observable<DayKaoqinInfo>

    @POST("api")
    fun checkinGeneralMonth(@Body body: RequestBody): Observable<MonthKaoqinState>

    @POST("api")
    fun checkinListMonthAll(@Body body: RequestBody): Observable<MonthAllKaoqinInfo>

    @POST("api")
    fun checkinListMonthOne(@Body body: RequestBody): Observable<MonthOneKaoqinInfo>

    @POST("api")
    fun checkinList(@Body body: RequestBody): Observable<QueryKaoqinInfo>

    @POST("api")
    fun listPersonAccessControlMsg(@Body body: RequestBody): Observable<DoorAccessMemberRsp>

    @POST("api")
    fun listAccessControlMsg(@Body body: RequestBody): Observable<DoorAccessRsp>
}
