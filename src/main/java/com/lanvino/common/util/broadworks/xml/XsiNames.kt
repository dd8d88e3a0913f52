package com.lanvino.common.util.broadworks.xml

import android.util.Xml

/**
 * Names of the BroadWorks XSI documents.
 */
object XsiNames {
    const val XSI_NAMESPACE = "http://schema.broadsoft.com/xsi"

    /** XSI documents are UTF-8. */
    @JvmField
    val XML_ENCODING: Xml.Encoding = Xml.Encoding.UTF_8
}
