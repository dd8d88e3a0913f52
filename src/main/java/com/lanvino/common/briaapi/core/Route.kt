package com.lanvino.common.briaapi.core

/**
 * One path of the control API and the handling of its requests.
 */
class Route(val path: String, val handle: (Request) -> Response)
