/*
 * Keeps favorites in a SQLite table keyed by contact id and owner. The owner is read from settings
 * on each call, so a change of user switches lists. Each successful write emits the item on its
 * added, updated or removed subject and a signal on changes; clearAllFavorites emits on cleared.
 * trackCurrentFavorites maps each change signal to a fresh read of the current owner's list. Every
 * read returns items sorted by name, ignoring case.
 */
package com.lanvino.common.controller.contacts.local.favorites

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lanvino.common.controller.contacts.local.ContactFetcher
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.uiframework.lists.array.ArrayListItem
import com.lanvino.common.util.Log
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Favorites kept in the app's own database, one list per owner (the user logged in).
 */
class FavoritesApiImpl(
    context: Context,
    private val settings: Settings,
    private val contactFetcher: ContactFetcher,
    name: String? = DB_NAME
) : FavoritesApi {

    private val helper = object : SQLiteOpenHelper(context, name, null, DB_VERSION) {
        override fun onCreate(db: SQLiteDatabase) {
            // The composite primary key allows one row per contact per owner, so the same contact
            // can be a favorite of several owners.
            db.execSQL(
                "CREATE TABLE $TABLE ($C_CONTACT_ID INTEGER NOT NULL, $C_OWNER TEXT NOT NULL, $C_NAME TEXT NOT NULL, " +
                    "$C_NUMBER TEXT, $C_ACTION INTEGER NOT NULL DEFAULT 0, PRIMARY KEY ($C_CONTACT_ID, $C_OWNER))"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    private val added: Subject<FavoriteDataItem> = PublishSubject.create<FavoriteDataItem>().toSerialized()
    private val updated: Subject<FavoriteDataItem> = PublishSubject.create<FavoriteDataItem>().toSerialized()
    private val removed: Subject<FavoriteDataItem> = PublishSubject.create<FavoriteDataItem>().toSerialized()
    private val cleared: Subject<Any> = PublishSubject.create<Any>().toSerialized()
    /**
     * A BehaviorProcessor starts with a signal, so a new trackCurrentFavorites subscriber gets the
     * list at once instead of waiting for the first change.
     */
    private val changes = BehaviorProcessor.createDefault(GenericSignal).toSerialized()

    private val owner: String
        get() = settings.owner ?: ""

    override fun destroy() {
        helper.close()
    }

    /**
     * The current owner's favorites now, then after each change.
     */
    fun trackCurrentFavorites(): Flowable<List<FavoriteDataItem>> =
        changes.onBackpressureLatest().map { getAllFavoritesByCurrentOwner() }

    /**
     * The numbers of the favorite's contact, softphones first; each item's id is its index.
     */
    override fun loadPhoneNumbersBlocking(favorite: FavoriteDataItem): ArrayList<ArrayListItem?> {
        // A contact the fetcher no longer finds gives an empty list.
        val contact = contactFetcher.fetchById(favorite.contactID.toString()) ?: return ArrayList()
        // Empty numbers are dropped before indexing, so ids count only the numbers kept. For
        // example, numbers "", "100", "200" give items with ids 0 and 1.
        return ArrayList(contact.allPhoneNumbers.filter { it.number.isNotEmpty() }.mapIndexed { index, phone -> ArrayListItem(index, phone.number, phone.subtypeLabel) })
    }

    /**
     * A new favorite starts with no preferred number and action 0.
     */
    fun addFavorite(contactId: Int, name: String): Boolean = addFavorite(FavoriteDataItem(contactId, owner, name, null, 0))

    override fun addFavorite(favorite: FavoriteDataItem): Boolean {
        // insert ignores a conflicting row, so adding a contact the owner already has returns
        // false and emits nothing.
        val ok = insert(favorite)
        if (ok) {
            added.onNext(favorite)
            changes.onNext(GenericSignal)
        }
        return ok
    }

    override fun addFavorites(favorites: List<FavoriteDataItem>): Boolean {
        var all = true
        // Continues after a failure so every item is tried. The result is true only if all were
        // added, and true for an empty list.
        favorites.forEach { if (!addFavorite(it)) all = false }
        return all
    }

    /**
     * Remembers the number to call the favorite at (preferredAction 1), or forgets it.
     */
    override fun updateFavoriteCallChoice(favorite: FavoriteDataItem, number: String?, rememberChoice: Boolean) {
        // The item is changed in place before the database write, so the caller's object changes
        // even if no row is updated. With rememberChoice true and a null or empty number, the
        // number is stored as given but the action stays 0.
        favorite.preferredNumber = if (rememberChoice) number else null
        favorite.preferredAction = if (rememberChoice && !number.isNullOrEmpty()) 1 else 0
        updateFavorite(favorite)
    }

    override fun updateFavorite(favorite: FavoriteDataItem): Boolean {
        // The row is found by the item's own owner, not the current one, and every column is
        // rewritten from the item. A count of 0 means no such row, and then nothing is emitted.
        val count = helper.writableDatabase.update(TABLE, values(favorite), "$C_CONTACT_ID = ? AND $C_OWNER = ?", arrayOf(favorite.contactID.toString(), favorite.owner))
        if (count > 0) {
            updated.onNext(favorite)
            changes.onNext(GenericSignal)
        }
        return count > 0
    }

    override fun removeFavorite(favorite: FavoriteDataItem): Boolean {
        // Deletes by the item's own owner. When no row matches, nothing is emitted and the result
        // is false.
        val count = helper.writableDatabase.delete(TABLE, "$C_CONTACT_ID = ? AND $C_OWNER = ?", arrayOf(favorite.contactID.toString(), favorite.owner))
        if (count > 0) {
            removed.onNext(favorite)
            changes.onNext(GenericSignal)
        }
        return count > 0
    }

    /**
     * map runs every update before all checks the results, so one failure does not skip the rest.
     */
    override fun updateFavorites(favorites: Array<FavoriteDataItem>): Boolean = favorites.map { updateFavorite(it) }.all { it }

    override fun removeFavorites(favorites: Array<FavoriteDataItem>): Boolean = favorites.map { removeFavorite(it) }.all { it }

    /**
     * Removes the current owner's favorite of this contact.
     */
    override fun removeFavorite(id: Int): Boolean = getFavoriteItemByCurrentOwner(id)?.let { removeFavorite(it) } ?: false

    override fun isContactFavoriteByCurrentOwner(contactID: Int): Boolean = getFavoriteItemByCurrentOwner(contactID) != null

    /**
     * fromCallable runs the lookup only when subscribed, on the subscriber's thread or scheduler.
     */
    override fun calculateIsContactFavoriteByCurrentOwner(contactId: Int): Single<FavoriteDataItem?> =
        Single.fromCallable { getFavoriteItemByCurrentOwner(contactId) }

    /**
     * Looks only at the current owner's row; null when that owner has not marked the contact.
     */
    override fun getFavoriteItemByCurrentOwner(contactID: Int): FavoriteDataItem? =
        query("$C_CONTACT_ID = ? AND $C_OWNER = ?", arrayOf(contactID.toString(), owner)).firstOrNull()

    override fun clearAllFavorites(): Boolean {
        // The delete has no selection, so it removes every owner's favorites, not only the current
        // owner's. The result is always true.
        helper.writableDatabase.delete(TABLE, null, null)
        cleared.onNext(GenericSignal)
        changes.onNext(GenericSignal)
        return true
    }

    /**
     * Covers all owners.
     */
    override fun getFullFavorites(): List<FavoriteDataItem> = query(null, null)

    override fun getAllFavoritesByCurrentOwner(): List<FavoriteDataItem> = query("$C_OWNER = ?", arrayOf(owner))

    override fun getUpdatedObservable(): Observable<FavoriteDataItem> = updated

    override fun getAddedObservable(): Observable<FavoriteDataItem> = added

    override fun getRemovedObservable(): Observable<FavoriteDataItem> = removed

    override fun getClearedObservable(): Observable<Any> = cleared

    private fun insert(favorite: FavoriteDataItem): Boolean = try {
        // CONFLICT_IGNORE makes a duplicate key return -1 instead of throwing. Any other exception
        // is caught, logged and reported as false.
        helper.writableDatabase.insertWithOnConflict(TABLE, null, values(favorite), SQLiteDatabase.CONFLICT_IGNORE) != -1L
    } catch (e: Exception) {
        Log.e("insert - $e")
        false
    }

    /**
     * Serves both insert and update, so a null preferredNumber is written as SQL NULL.
     */
    private fun values(favorite: FavoriteDataItem) = ContentValues().apply {
        put(C_CONTACT_ID, favorite.contactID)
        put(C_OWNER, favorite.owner)
        put(C_NAME, favorite.name)
        put(C_NUMBER, favorite.preferredNumber)
        put(C_ACTION, favorite.preferredAction)
    }

    /**
     * NOCASE sorts names without regard to ASCII case, so "bob" comes before "Carl".
     */
    private fun query(selection: String?, args: Array<String>?): List<FavoriteDataItem> =
        helper.readableDatabase.query(TABLE, arrayOf(C_CONTACT_ID, C_OWNER, C_NAME, C_NUMBER, C_ACTION), selection, args, null, null, "$C_NAME COLLATE NOCASE").use { c ->
            generateSequence { if (c.moveToNext()) item(c) else null }.toList()
        }

    /**
     * The cursor indexes follow the projection order in query.
     */
    private fun item(c: Cursor) = FavoriteDataItem(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4))

    companion object {
        const val DB_NAME = "favorites.db"
        private const val DB_VERSION = 1
        private const val TABLE = "favorites"
        private const val C_CONTACT_ID = "contact_id"
        private const val C_OWNER = "owner"
        private const val C_NAME = "name"
        private const val C_NUMBER = "preferred_number"
        private const val C_ACTION = "preferred_action"
    }
}
