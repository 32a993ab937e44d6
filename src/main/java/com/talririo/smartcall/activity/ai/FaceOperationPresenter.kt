/*
 * Each public call first gets an auth token through OssPresenter.getOssToken. It then posts a
 * request body to the single "api" endpoint with time, action, token and its own fields. The work
 * runs on the io scheduler and results come back on the main thread. List calls hand the raw body
 * and its code to a BaseFaceDelegate. Change calls turn the code into one FaceOperationDelegate
 * method. Both kinds call onLoading first and onDismissLoading on each outcome. Stream errors go
 * through onError.
 */
package com.talririo.smartcall.activity.ai

import android.os.Parcel
import android.os.Parcelable
import com.talririo.smart.base.BaseResponse
import com.talririo.smart.base.RetrofitCore
import com.talririo.smart.base.getRequestBodyByPair
import com.talririo.smartcall.oss.OssPresenter
import com.talririo.smartcall.oss.entity.OssState
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * The face server's person calls. Codes: person_type 1 VIP, 2 blacklist, 3 whitelist (0 = all types);
 * auth_type 1 door, 2 attendance; access_type 0 all of the device's persons, 1 authorised, 2 unauthorised;
 * operate_type 1 door authorise, 2 door unauthorise, 3 attendance authorise, 4 attendance unauthorise.
 */
class FaceOperationPresenter(private val ossState: OssState) {
    /**
     * Created once per presenter; all four calls post to the same path and differ only in the
     * action field of the body.
     */
    private val service: FaceService = RetrofitCore.service(FaceService::class.java)

    interface FaceService {
        @POST("api")
        fun listPerson(@Body body: RequestBody): Observable<ListPersonBody>

        @POST("api")
        fun listCameraPerson(@Body body: RequestBody): Observable<ListCameraPersonBody>

        @POST("api")
        fun listDeviceFace(@Body body: RequestBody): Observable<AiDeviceFaceRepositoryBody>

        @POST("api")
        fun operate(@Body body: RequestBody): Observable<BodyHeader>
    }

    /** Persons of a type whose name contains key, from offset on, one page at a time. */
    fun listPerson(personType: Int, key: String?, offset: Int, delegate: BaseFaceDelegate) {
        // limit is always PAGE (20); offset goes to the server exactly as the caller gives it.
        list(delegate) { service.listPerson(body(it, "ListPerson", "person_type" to personType, "key" to key, "offset" to offset, "limit" to PAGE)) }
    }

    /**
     * A device's persons by auth and access type, created before time (0 = from the newest). An authorised list comes
     * whole (a device holds at most MAX_FACES), as its screen hands it on.
     */
    @JvmOverloads
    fun listCameraPerson(cid: String?, authType: Int, accessType: Int, time: Long, delegate: BaseFaceDelegate, personType: Int = 0) {
        // An authorised list (accessType 1) asks for MAX_FACES (200) in one request, and any other
        // access type asks for PAGE (20). For example, accessType 2 with time 0 fetches the first
        // 20 unauthorised persons. personType defaults to 0, and @JvmOverloads lets Java callers
        // leave it out.
        list(delegate) {
            service.listCameraPerson(body(it, "ListCameraPerson", "cid" to cid, "auth_type" to authType, "access_type" to accessType,
                    "create_time" to time, "person_type" to personType, "limit" to if (accessType == 1) MAX_FACES else PAGE))
        }
    }

    /** The face repository of the device cid, or of every device for "". */
    fun listDeviceFace(cid: String, delegate: BaseFaceDelegate) {
        // The cid goes into the body unchanged; the server decides what an empty cid selects.
        list(delegate) { service.listDeviceFace(body(it, "ListDeviceFace", "cid" to cid)) }
    }

    fun deletePersons(personIds: List<String>, delegate: FaceOperationDelegate) {
        operate(delegate, "DeletePerson", "person_ids" to personIds)
    }

    fun accessControlAuth(cid: String?, personIds: List<String>, operateType: Int, delegate: FaceOperationDelegate) {
        operate(delegate, "AuthPerson", "cid" to cid, "person_ids" to personIds, "operate_type" to operateType)
    }

    fun attentionUser(personId: String, star: Boolean, delegate: FaceOperationDelegate) {
        operate(delegate, "EditPerson", "person_id" to personId, "is_star" to star)
    }

    fun renamePerson(personId: String, name: String, delegate: FaceOperationDelegate) {
        operate(delegate, "EditPerson", "person_id" to personId, "person_name" to name)
    }

    fun changePersonType(personId: String?, personType: Int, delegate: FaceOperationDelegate) {
        operate(delegate, "EditPerson", "person_id" to personId, "person_type" to personType)
    }

    /**
     * The body is built inside flatMap, so time is taken when the token arrives. It is
     * milliseconds divided by 1000 in whole seconds, so 1500 ms becomes 1. The three common keys
     * come first, then the call's own pairs.
     */
    private fun body(token: String, action: String, vararg pairs: Pair<String, Any?>) = getRequestBodyByPair(
            "time" to System.currentTimeMillis() / 1000, "action" to action, "auth_token" to token, *pairs)

    /**
     * The delegate gets the body and its code even when the code is not 200, so judging the code
     * is left to it.
     */
    private fun <T : BodyHeader> list(delegate: BaseFaceDelegate, call: (String) -> Observable<T>) {
        delegate.onLoading()
        OssPresenter.getOssToken(ossState).flatMap { call(it) }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    delegate.onDismissLoading()
                    delegate.onNext(it, it.code)
                }, { onError(delegate, it) })
    }

    private fun operate(delegate: FaceOperationDelegate, action: String, vararg pairs: Pair<String, Any?>) {
        delegate.onLoading()
        OssPresenter.getOssToken(ossState).flatMap { service.operate(body(it, action, *pairs)) }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    delegate.onDismissLoading()
                    // 200 is success, 400 is invalid parameters, 401 and 403 are permission
                    // denied, and every other code is a general error.
                    when (it.code) {
                        200 -> delegate.onFaceOperationSuccess()
                        400 -> delegate.onFaceOperationInvalidParams()
                        401, 403 -> delegate.onFaceOperationPermissionDenied()
                        else -> delegate.onOperationError()
                    }
                }, { onError(delegate, it) })
    }

    /**
     * Handles failures from either the token or the request stream. SocketTimeoutException is
     * tested before IOException because it is a subclass of it; in the other order a timeout would
     * be reported as no network.
     */
    private fun onError(delegate: OperationDelegate, e: Throwable) {
        delegate.onDismissLoading()
        when (e) {
            is SocketTimeoutException -> delegate.onOperationTimeout()
            is IOException -> delegate.onOperationNoNetwork()
            else -> delegate.onOperationError()
        }
    }

    interface OperationDelegate {
        fun onLoading()
        fun onDismissLoading()
        fun onOperationError()
        fun onOperationNoNetwork()
        fun onOperationTimeout()
    }

    interface BaseFaceDelegate : OperationDelegate {
        fun onNext(bodyHeader: BodyHeader?, result: Int)
    }

    interface FaceOperationDelegate : OperationDelegate {
        fun onFaceOperationSuccess()
        fun onFaceOperationPermissionDenied()
        fun onFaceOperationInvalidParams()
    }

    /**
     * Base of every response body; it carries the code that list and operate read, inherited from
     * BaseResponse.
     */
    open class BodyHeader : BaseResponse()

    class ListPersonBody : BodyHeader() {
        @JvmField var data: MutableList<Person> = ArrayList()
        @JvmField var count = 0
        @JvmField var vip_count = 0
        @JvmField var black_count = 0
        @JvmField var white_count = 0
    }

    class ListCameraPersonBody : BodyHeader() {
        @JvmField var data: MutableList<Person> = ArrayList()
        @JvmField var authorized_count = 0
        @JvmField var unauthorized_count = 0
    }

    class AiDeviceFaceRepositoryBody : BodyHeader() {
        @JvmField var datas: MutableList<DeviceFace> = ArrayList()
    }

    class DeviceFace {
        @JvmField var cid: String? = null
        @JvmField var status = 0
        @JvmField var face_used = 0
    }

    /**
     * The parcel constructor must read fields in the same order that writeToParcel writes them.
     * is_star travels as the int 1 or 0, and a null person_id read back becomes an empty string.
     */
    class Person() : Parcelable {
        @JvmField var person_id: String = ""
        @JvmField var person_name: String? = null
        @JvmField var person_type = 0
        @JvmField var is_star = false
        @JvmField var face_url: String? = null
        @JvmField var create_time = 0L

        constructor(parcel: Parcel) : this() {
            person_id = parcel.readString() ?: ""
            person_name = parcel.readString()
            person_type = parcel.readInt()
            is_star = parcel.readInt() != 0
            face_url = parcel.readString()
            create_time = parcel.readLong()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(person_id)
            parcel.writeString(person_name)
            parcel.writeInt(person_type)
            parcel.writeInt(if (is_star) 1 else 0)
            parcel.writeString(face_url)
            parcel.writeLong(create_time)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Person> {
                override fun createFromParcel(parcel: Parcel) = Person(parcel)
                override fun newArray(size: Int) = arrayOfNulls<Person>(size)
            }
        }
    }

    companion object {
        /**
         * Request limits: PAGE for paged lists and MAX_FACES for a device's full authorised list.
         */
        const val PAGE = 20
        const val MAX_FACES = 200
    }
}
