package com.lanvino.common.controller.buddy

/**
 * Filter for which buddies to accept; accept() applies each value.
 */
enum class BuddyAvailability{
    Online, All
}
