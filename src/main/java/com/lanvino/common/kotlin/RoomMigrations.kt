/*
 * Lets a Room database builder take its migrations as a List by spreading them into the vararg
 * addMigrations.
 */
package com.lanvino.common.kotlin

import androidx.room.RoomDatabase
import androidx.room.migration.Migration

fun <T : RoomDatabase> RoomDatabase.Builder<T>.addMigrationsList(migrations: List<Migration>): RoomDatabase.Builder<T> =
    addMigrations(*migrations.toTypedArray())
