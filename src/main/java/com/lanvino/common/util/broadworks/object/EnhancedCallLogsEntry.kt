/*
 * Holds one enhanced call log record as a flat set of string properties, each defaulting to an
 * empty string, so an entry can be built with only some named arguments and filled in later
 * through its mutable setters.
 */
package com.lanvino.common.util.broadworks.`object`

import java.io.Serializable

/**
 * As a data class, equality, hashCode, copy and toString cover every constructor property, and
 * times are kept as raw strings, unparsed.
 */
data class EnhancedCallLogsEntry (
    var countryCode: String = "",
    var callLogId: String = "",
    var callId: String = "",
    var subscriberType: String = "",
    var dialedNumber: String = "",
    var calledNumber: String = "",
    var callingAssertedNumber: String = "",
    var callingPresentationNumber: String = "",
    var callingPresentationNumberSource: String = "",
    var callingPresentationName: String = "",
    var callingPresentationIndicator: String = "",
    var calledGroupId: String = "",
    var connectedNumber: String = "",
    var connectedName: String = "",
    var connectedPresentationIndicator: String = "",
    var typeOfNetwork: String = "",
    var callCategory: String = "",
    var basicCallType: String = "",
    var time: String = "",
    var startTime: String = "",
    var answerTime: String = "",
    var releaseTime: String = "",
    var detachedTime: String = "",
    var serviceInvocationDisposition: String = "",
    var serviceInvocationDialedNumber: String = "",
    var serviceInvocationCalledNumber: String = "",
    var serviceInvocationBasicCallType: String = "",
    var serviceInvocationCalledDirectoryName: String = "",
    var serviceInvocationCalledGroupId: String = "",
    var callAuthorizationCode: String = ""
) : Serializable {
    companion object{
        /**
         * Java serialization compares this value when reading a stream, so changing it makes
         * previously serialized entries fail with InvalidClassException.
         */
        private const val serialVersionUID = 9022405125146025232L
    }
}
