/*
 * Persists setting records through SettingsStorageSQLiteDBHelper, either at once on the caller's
 * thread or, while write caching is on, by queuing writes and deletes that a background thread
 * flushes about once a second. Reads, deleteAll and owner queries go straight to the helper even
 * while caching is on, so they do not see records that are still queued. The two pending lists are
 * shared with the update thread and each is guarded by its own monitor, while the thread reference
 * is guarded by the instance lock. disableWriteCache, also reached through destroy, flushes what
 * is left and stops the thread.
 */
package com.lanvino.common.controller.settings.core.storage

import android.content.Context
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.util.Log

/**
 * Perform persistent operations with settings database storage. If cache option is enabled with
 * [.enableWriteCache] then write/delete operation on database will be performed separately in
 * another thread. In that case values will be written or deleted with a delay.
 *
 * For simplicity when create object of this class [ISettingDataFactory] should be provided. This
 * class is used as a factory for [SettingDataRecord] objects to get correct [ESettingType] from
 * database record of the setting.
 *
 * User should know about objects initialization and manage them on his own, e.g. call
 * [.disableWriteCache] when finished.
 */
class SettingsStorageSQLite(
    private val mContext: Context, private val mSettingDataFactory: ISettingDataFactory) : ISettingsStorage {
    /**
     * Records queued by write while caching is on; the update thread drains them in processUpdates
     * while holding this list's monitor.
     */
    private val mPendingWrites: MutableList<SettingDataRecord>
    private val mPendingDeletes: MutableList<SettingDataRecord>

    /**
     * Non-null only between enableWriteCache and disableWriteCache; write and delete check it to
     * choose between queuing and direct database access.
     */
    private var mSettingsUpdateThread: SettingsUpdateThread? = null

    init {
        mPendingWrites = ArrayList<SettingDataRecord>()
        mPendingDeletes = ArrayList<SettingDataRecord>()
    }

    /**
     * After this, write and delete only queue records, and the started thread does the database
     * work.
     */
    @Synchronized
	override fun enableWriteCache() {
        Log.d("enableWriteCache()")
        mSettingsUpdateThread = SettingsUpdateThread()
        mSettingsUpdateThread!!.name = "SettingsUpdateThread"
        mSettingsUpdateThread!!.start()
    }

    /**
     * Interrupting the thread ends its sleep, and its catch block runs one last processUpdates
     * before it exits; join waits for that flush, so queued records reach the database before this
     * returns. A second call finds the reference null and returns early.
     */
    @Synchronized
	override fun disableWriteCache() {
        Log.d("disableWriteCache()")
        if (mSettingsUpdateThread == null) {
            Log.i("disableWriteCache() - disabled already")
            return
        }
        mSettingsUpdateThread!!.interrupt()
        try {
            mSettingsUpdateThread!!.join()
        } catch (e: InterruptedException) {
        }
        mSettingsUpdateThread = null
    }

    override fun destroy() {
        disableWriteCache()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : SettingDataRecord> read(setting: ESetting, owner: String): T? {
        // Only this read tolerates a null helper and returns null, while the other methods assert
        // it with !!.
        val helper: SettingsStorageSQLiteDBHelper? = SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory)
        if (helper != null) {
            return helper.read(setting, owner) as T?
        }
        return null
    }

    /**
     * The unchecked cast relies on the caller's T matching the record types built by the data
     * factory.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : SettingDataRecord?> read(owner: String, includeAppSettings: Boolean): MutableList<T> {
        val helper: SettingsStorageSQLiteDBHelper = SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory)!!
        return helper.read(owner, includeAppSettings) as MutableList<T>
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : SettingDataRecord?> readAll(): MutableList<T> {
        val helper: SettingsStorageSQLiteDBHelper = SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory)!!
        return helper.readAll() as MutableList<T>
    }

    /**
     * The instance lock keeps the thread reference from changing between the null check and the
     * queue or write, so a record cannot be queued after the final flush.
     */
    @Synchronized
    override fun <T : SettingDataRecord> write(data: T) {
        if (mSettingsUpdateThread != null) {
            synchronized(mPendingWrites) { mPendingWrites.add(data) }
        } else {
            val helper: SettingsStorageSQLiteDBHelper = SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory)!!
            helper.write(data)
        }
    }

    @Synchronized
    override fun <T : SettingDataRecord> write(data: List<T>) {
        if (mSettingsUpdateThread != null) {
            synchronized(mPendingWrites) { mPendingWrites.addAll(data) }
        } else {
            val helper: SettingsStorageSQLiteDBHelper = SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory)!!
            helper.write(data)
        }
    }

    @Synchronized
    override fun <T : SettingDataRecord> delete(data: T) {
        if (mSettingsUpdateThread != null) {
            synchronized(mPendingDeletes) { mPendingDeletes.add(data) }
        } else {
            val helper: SettingsStorageSQLiteDBHelper = SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory)!!
            helper.delete(data)
        }
    }

    @Synchronized
    override fun <T : SettingDataRecord> delete(data: List<T>) {
        if (mSettingsUpdateThread != null) {
            synchronized(mPendingDeletes) { mPendingDeletes.addAll(data) }
        } else {
            val helper: SettingsStorageSQLiteDBHelper = SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory)!!
            helper.delete(data)
        }
    }

    /**
     * This runs immediately even with caching on, so records still queued are written by the next
     * flush after the table is cleared.
     */
    override fun deleteAll() {
        val helper: SettingsStorageSQLiteDBHelper = SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory)!!
        helper.deleteAll()
    }

    override fun getOwners(): MutableSet<String> {
        val helper: SettingsStorageSQLiteDBHelper = SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory)!!
        return helper.getOwners()
    }

    /**
     * Each call loads the full owner set from the database.
     */
    override fun ownerExists(owner: String?): Boolean {
        return getOwners().contains(owner)
    }

    private inner class SettingsUpdateThread : Thread() {
        /**
         * Scratch list reused for both batches; it is cleared after each, so write records never
         * reach the delete call.
         */
        var data: MutableList<SettingDataRecord> = ArrayList()

        override fun run() {
            // Runs until interrupted: the interrupt ends the next sleep, which flushes and leaves.
            while (true) {
                try {
                    processUpdates()

                    // Write pending updates in batches, at most one per second.
                    sleep(1000)
                } catch (e: InterruptedException) {
                    // Finish work and save updates.
                    processUpdates()
                    break
                }
            }
        }

        /**
         * The queue is copied out under its lock and the database work runs outside it, so callers
         * are not blocked during I/O. In each pass, writes are applied before deletes, whatever
         * order callers queued them in.
         */
        private fun processUpdates() {
            synchronized(mPendingWrites) {
                if (!mPendingWrites.isEmpty()) {
                    data.addAll(mPendingWrites)
                    mPendingWrites.clear()
                }
            }
            if (!data.isEmpty()) {
                val helper: SettingsStorageSQLiteDBHelper = SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory)!!
                helper.write(data)
                data.clear()
            }
            synchronized(mPendingDeletes) {
                if (!mPendingDeletes.isEmpty()) {
                    data.addAll(mPendingDeletes)
                    mPendingDeletes.clear()
                }
            }
            if (!data.isEmpty()) {
                val helper: SettingsStorageSQLiteDBHelper = SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory)!!
                helper.delete(data)
                data.clear()
            }
        }
    }
}
