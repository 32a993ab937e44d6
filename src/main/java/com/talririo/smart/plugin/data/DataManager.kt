/*
 * Wraps the server calls for check-in rules, check-in records and door-access logs behind callback
 * methods on one shared instance. Each method first fetches an auth token through
 * OssPresenter.getOssToken with the shared OssState, then flatMaps it into a HomeService call. The
 * request body for that call is built from key/value pairs that always include "time" in Unix
 * seconds, an "action" name and the token. Work runs on the IO scheduler and results arrive on the
 * Android main thread. The caller's listener gets the parsed response and a code on success, and
 * NetError handles failures.
 */
package com.talririo.smart.plugin.data

import com.talririo.smart.base.BaseResponse
import com.talririo.smart.base.DataConsume
import com.talririo.smart.base.NetError
import com.talririo.smart.base.RetrofitCore
import com.talririo.smart.base.getRequestBodyByPair
import com.talririo.smart.plugin.api.HomeService
import com.talririo.smart.plugin.data.bean.DayKaoqinInfo
import com.talririo.smart.plugin.data.bean.DoorAccessMemberRsp
import com.talririo.smart.plugin.data.bean.DoorAccessRsp
import com.talririo.smart.plugin.data.bean.KaoqinRule
import com.talririo.smart.plugin.data.bean.MonthAllKaoqinInfo
import com.talririo.smart.plugin.data.bean.MonthKaoqinState
import com.talririo.smart.plugin.data.bean.MonthOneKaoqinInfo
import com.talririo.smart.plugin.data.bean.QueryKaoqinInfo
import com.talririo.smartcall.oss.OssPresenter
import com.talririo.smartcall.oss.entity.OssState
import com.talririo.smartcall.utils.DateFormatUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Holds one Retrofit service and one OssState, and every method below reads both of them.
 */
class DataManager {
    /**
     * Built once for each DataManager; through the companion, that is once per process.
     */
    private val service: HomeService = RetrofitCore.service(HomeService::class.java)
    /**
     * Passed to every token fetch, so all requests here use the same token state.
     */
    private val ossState: OssState = OssState.getInstance()

    companion object {
        // Lazy builds the manager on first access, and Kotlin's default lazy mode is synchronized,
        // so callers on any thread get the same object.
        private val DATA_MANAGER by lazy { DataManager() }

        // JvmStatic lets Java code call DataManager.getInstance() without going through Companion.
        @JvmStatic
        val instance
            get() = DATA_MANAGER
    }

    /**
     * This is the only method with a timeout. A token fetch plus request that takes longer than 10
     * seconds fails with a timeout error, which goes to NetError. subscribeOn still puts the
     * upstream on IO even though it is written after observeOn. The listener is cast to a (Any?,
     * Int) function so NetError can call it.
     */
    fun getKaoqinRule(cid: String, listener: (data: KaoqinRule?, code: Int) -> Unit) {
        OssPresenter.getOssToken(ossState).flatMap { token ->
            service.getCheckinRule(getRequestBodyByPair(Pair("time", System.currentTimeMillis() / 1000),
                    Pair("action", "GetCheckinRule"),
                    Pair("auth_token", token),
                    Pair("cid", cid))
            )
        }.timeout(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(DataConsume {
                    // Only code 200 passes the rule on; any other code gives the listener null
                    // plus the server's code. For example, a reply with code 401 arrives as (null,
                    // 401).
                    if (it.code == 200) listener(it, 200)
                    else listener(null, it.code)
                    false
                }, NetError(listener as (Any?, Int) -> Unit))
    }

    /**
     * The GMT offset is read once, before the token request, so it reflects the device timezone at
     * call time. With a null bean, every rule field is sent as a null value.
     */
    fun setKaoqinInfo(cid: String?, bean: KaoqinRule?, listener: (data: BaseResponse?, code: Int) -> Unit) {
        val timezone = DateFormatUtil.getGMTDeviationTime()

        // Unlike editKaoqinInfo, this request also carries the timezone.
        OssPresenter.getOssToken(ossState).flatMap { token ->
            service.setCheckinRule(getRequestBodyByPair(
                    Pair("action", "SetCheckinRule"),
                    Pair("auth_token", token),
                    Pair("time", System.currentTimeMillis() / 1000),
                    Pair("name", bean?.name),
                    Pair("cid", cid),
                    Pair("persons", bean?.persons),
                    Pair("timezone", timezone),
                    Pair("work_time_am", bean?.work_time_am),
                    Pair("work_time_pm", bean?.work_time_pm),
                    Pair("work_week", bean?.work_week)
            ))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(DataConsume {
            // The whole response goes to the listener whatever its code, so the caller must check
            // the code itself. The !! turns a missing code into a NullPointerException inside the
            // consumer.
            listener(it, it.code!!)
            false
        }, NetError(listener as (Any?, Int) -> Unit))
    }

    /**
     * Sends the same rule fields as setKaoqinInfo except timezone, and bean must not be null here.
     */
    fun editKaoqinInfo(cid: String?, bean: KaoqinRule, listener: (data: BaseResponse?, code: Int) -> Unit) {
        OssPresenter.getOssToken(ossState).flatMap { token ->
            service.editCheckinRule(getRequestBodyByPair(
                    Pair("action", "EditCheckinRule"),
                    Pair("auth_token", token),
                    Pair("time", System.currentTimeMillis() / 1000),
                    Pair("name", bean.name),
                    Pair("cid", cid),
                    Pair("persons", bean.persons),
                    Pair("work_time_am", bean.work_time_am),
                    Pair("work_time_pm", bean.work_time_pm),
                    Pair("work_week", bean.work_week)
            ))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(DataConsume {
            // As with set, any server code is passed straight through along with the response.
            listener(it, it.code!!)
            false
        }, NetError(listener as (Any?, Int) -> Unit))
    }

    /**
     * Identifies the rule only by cid, adding no fields beyond the common ones.
     */
    fun deleteKaoqinInfo(cid: String?, listener: (data: BaseResponse?, code: Int) -> Unit) {
        OssPresenter.getOssToken(ossState).flatMap { token ->
            service.delCheckinRule(getRequestBodyByPair(Pair("time", System.currentTimeMillis() / 1000),
                    Pair("action", "DelCheckinRule"),
                    Pair("auth_token", token),
                    Pair("cid", cid)))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(DataConsume {
            // The response is passed on as is, and the code decides success.
            listener(it, it.code!!)
            false
        }, NetError(listener as (Any?, Int) -> Unit))
    }

    /**
     * Asks for the day summary of one cid. The day string goes to the server unchanged.
     */
    fun getDayKaoqinInfo(day: String, cid: String?, listener: (data: DayKaoqinInfo?, code: Int) -> Unit) {
        OssPresenter.getOssToken(ossState).flatMap { token ->
            service.checkinGeneralDay(getRequestBodyByPair(Pair("time", System.currentTimeMillis() / 1000),
                    Pair("action", "CheckinGeneralDay"),
                    Pair("auth_token", token),
                    Pair("cid", cid),
                    Pair("day", day)))
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(DataConsume {
            // A null result never reaches the listener, so in that case the caller gets no
            // callback at all.
            if (it != null) {
                listener(it, it.code)
            }
            false
        }, NetError { _, code ->
            listener(null, code)
        })
    }

    /**
     * The month summary request carries no cid, unlike the day query above.
     */
    fun getMonthKaoqinInfo(month: String, listener: (data: MonthKaoqinState?, code: Int) -> Unit) {
        OssPresenter.getOssToken(ossState).flatMap { token ->
            service.checkinGeneralMonth(getRequestBodyByPair(Pair("time", System.currentTimeMillis() / 1000),
                    Pair("action", "CheckinGeneralMonth"),
                    Pair("auth_token", token),
                    Pair("month", month))
            )
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(DataConsume {
            if (it != null) {
                listener(it, it.code)
            }
            false
        }, NetError { _, code ->
            listener(null, code)
        })
    }

    /**
     * Pages through all month records: limit is the page size and offset the start, both sent as
     * Ints.
     */
    fun getKaoqinListByMonth(month: String, limit: Int, offset: Int, listener: (data: MonthAllKaoqinInfo?, code: Int) -> Unit) {
        OssPresenter.getOssToken(ossState).flatMap { token ->
            service.checkinListMonthAll(getRequestBodyByPair(Pair("time", System.currentTimeMillis() / 1000),
                    Pair("action", "CheckinListMonthAll"),
                    Pair("auth_token", token),
                    Pair("month", month),
                    Pair("limit", limit),
                    Pair("offset", offset))
            )
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(DataConsume {
            // Any returned code is forwarded with the data, so callers compare it themselves.
            if (it != null) {
                listener(it, it.code)
            }
            false
        }, NetError { _, code ->
            listener(null, code)
        })
    }

    /**
     * Limits the month list to the single person named by person_id.
     */
    fun getPersonalKaoqinByMonth(month: String, person_id: String, listener: (data: MonthOneKaoqinInfo?, code: Int) -> Unit) {
        OssPresenter.getOssToken(ossState).flatMap { token ->
            service.checkinListMonthOne(getRequestBodyByPair(Pair("time", System.currentTimeMillis() / 1000),
                    Pair("action", "CheckinListMonthOne"),
                    Pair("auth_token", token),
                    Pair("month", month),
                    Pair("person_id", person_id))
            )
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(DataConsume {
            if (it != null) {
                listener(it, it.code)
            }
            false
        }, NetError { _, code ->
            listener(null, code)
        })
    }

    /**
     * The filters go to the server unchanged. Here offset is a nullable String, while the
     * door-access queries take a Long.
     */
    fun getKaoqinRecord(begin_time: String,
                        end_time: String,
                        cid: String?,
                        status: Int,
                        temperature_status: Int,
                        person_name: String?,
                        offset: String?,
                        limit: Int,
                        listener: (data: QueryKaoqinInfo?, code: Int) -> Unit) {
        // cid and person_name may be null and are added to the pairs that way.
        OssPresenter.getOssToken(ossState).flatMap { token ->
            service.checkinList(getRequestBodyByPair(Pair("time", System.currentTimeMillis() / 1000),
                    Pair("action", "CheckinList"),
                    Pair("auth_token", token),
                    Pair("begin_time", begin_time),
                    Pair("end_time", end_time),
                    Pair("cid", cid),
                    Pair("status", status),
                    Pair("temperature_status", temperature_status),
                    Pair("person_name", person_name),
                    Pair("offset", offset),
                    Pair("limit", limit))
            )
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(DataConsume {
            // Results follow the same rule as the other queries: a non-null response goes out with
            // its own code.
            if (it != null) {
                listener(it, it.code)
            }

            false
        }, NetError { _, code ->
            listener(null, code)
        })
    }

    /**
     * Lists one person's access-control messages for a cid, paged by a Long offset and an Int
     * limit.
     */
    fun getDoorAccessMemberDetail(cid: String, person_id: String, offset: Long, limit: Int, listener: (data: DoorAccessMemberRsp?, code: Int) -> Unit){
        OssPresenter.getOssToken(ossState).flatMap { token ->
            service.listPersonAccessControlMsg(getRequestBodyByPair(
                    Pair("time", System.currentTimeMillis() / 1000),
                    Pair("action", "ListPersonAccessControlMsg"),
                    Pair("auth_token", token),
                    Pair("cid", cid),
                    Pair("person_id", person_id),
                    Pair("offset", offset),
                    Pair("limit", limit))
            )
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(DataConsume {
            // A null response skips the callback, and failures arrive through NetError as (null,
            // code).
            if (it != null) {
                listener(it, it.code)
            }
            false
        }, NetError { _, code ->
            listener(null, code)
        })
    }

    /**
     * Lists access-control messages for a cid between begin_time and end_time, filtered by
     * person_name and paged with offset and limit.
     */
    fun getDoorAccessList(cid: String?, begin_time: String, end_time: String, person_name: String, offset: Long, limit: Int, listener: (data: DoorAccessRsp?, code: Int) -> Unit){
        OssPresenter.getOssToken(ossState).flatMap { token ->
            service.listAccessControlMsg(getRequestBodyByPair(
                    Pair("time", System.currentTimeMillis() / 1000),
                    Pair("action", "ListAccessControlMsg"),
                    Pair("auth_token", token),
                    Pair("cid", cid),
                    Pair("begin_time", begin_time),
                    Pair("end_time", end_time),
                    Pair("person_name", person_name),
                    Pair("offset", offset),
                    Pair("limit", limit))
            )
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(DataConsume {
            // As in every query above, success forwards the response and its own code, and the
            // caller interprets that code.
            if (it != null) {
                listener(it, it.code)
            }
            false
        }, NetError { _, code ->
            listener(null, code)
        })
    }
}
