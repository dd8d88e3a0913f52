/*
 * Checks that favorites are kept per settings owner. Switching the owner with setOwner changes
 * what the current-owner queries and trackCurrentFavorites see, and switching back shows that
 * nothing was deleted. The id 7 is only used as a key; no contact with that id is created.
 */
package com.lanvino.common.controller.contacts.local.favorites

import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.BriaApplication
import com.lanvino.common.BriaTestApplication
import com.lanvino.common.modules.BriaGraph
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BriaTestApplication::class)
class FavoritesApiTest {

    private val app: BriaApplication = ApplicationProvider.getApplicationContext()

    @Test
    fun favoritesBelongToTheSettingsOwnerAndKeepTheChosenNumber() {
        val favorites = BriaGraph.favoritesApi
        BriaGraph.settings.setOwner(app, "ann")
        assertTrue(favorites.addFavorite(7, "Bob"))
        assertTrue(favorites.isContactFavoriteByCurrentOwner(7))
        // trackCurrentFavorites is a stream; blockingFirst takes the list it holds when
        // subscribed.
        assertEquals(listOf(7), favorites.trackCurrentFavorites().blockingFirst().map { it.contactID })

        // Another user of the device sees none of Ann's favorites.
        BriaGraph.settings.setOwner(app, "carl")
        assertFalse(favorites.isContactFavoriteByCurrentOwner(7))
        assertTrue(favorites.trackCurrentFavorites().blockingFirst().isEmpty())

        BriaGraph.settings.setOwner(app, "ann")
        // Fetched after switching back to ann, which shows her favorite survived carl's turn as
        // owner.
        val bob = favorites.getFavoriteItemByCurrentOwner(7)!!
        // With rememberChoice true the number is stored as preferred; with false the stored
        // preference is cleared, even for the same number.
        favorites.updateFavoriteCallChoice(bob, "5551234", rememberChoice = true)
        assertEquals("5551234", favorites.getFavoriteItemByCurrentOwner(7)!!.preferredNumber)
        favorites.updateFavoriteCallChoice(bob, "5551234", rememberChoice = false)
        assertNull(favorites.getFavoriteItemByCurrentOwner(7)!!.preferredNumber)

        assertTrue(favorites.removeFavorite(7))
        assertFalse(favorites.isContactFavoriteByCurrentOwner(7))
    }
}
