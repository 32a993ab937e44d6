package com.talririo.smart.base

import io.reactivex.functions.Consumer

/** Hands each cloud reply to the given block. */
class DataConsume<T>(private val consume: (T) -> Boolean) : Consumer<T> {
    override fun accept(t: T) {
        consume(t)
    }
}
