package com.lanvino.voip.start

import android.content.pm.ProviderInfo
import android.provider.ContactsContract
import com.lanvino.common.androidcontacts.ContactsProviderStandIn
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplicationPackageManager

/**
 * The host's package manager (robolectric.properties names it for the start and every test): like a device's,
 * it knows the system's contacts provider, here the stand-in, so Robolectric's content resolver creates one for
 * each test's application the first time the contacts authority is asked for.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
class ShadowHostPackageManager : ShadowApplicationPackageManager() {

    @Implementation
    override fun resolveContentProvider(name: String?, flags: Int): ProviderInfo? =
        super.resolveContentProvider(name, flags) ?: if (name != ContactsContract.AUTHORITY) null else ProviderInfo().apply {
            authority = name
            this.name = ContactsProviderStandIn::class.java.name
            packageName = "com.android.providers.contacts"
            exported = true
        }
}
