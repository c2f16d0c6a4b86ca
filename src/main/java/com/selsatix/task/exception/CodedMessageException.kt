/*
 * Application exception that carries a mutable numeric code, defaulting to -1, plus detail text.
 */
package com.selsatix.task.exception

class CodedMessageException(detailMessage: String) : AppException(detailMessage) {
    @JvmField
    var code: Int = -1
    @JvmField
    var detail: String = ""
}
