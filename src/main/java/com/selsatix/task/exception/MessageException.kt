/*
 * Application exception that carries a mutable detail string next to its message.
 */
package com.selsatix.task.exception

class MessageException(detailMessage: String) : AppException(detailMessage) {
    @JvmField
    var detail: String = ""
}
