package com.talririo.smart.base

import io.reactivex.functions.Consumer
import retrofit2.HttpException

/** Reports a failed call with no data and the HTTP status, or -1 when the server was not reached in time. */
class NetError(private val listener: (Any?, Int) -> Unit) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        listener(null, (e as? HttpException)?.code() ?: -1)
    }
}
