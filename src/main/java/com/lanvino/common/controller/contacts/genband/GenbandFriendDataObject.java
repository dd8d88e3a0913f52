/*
 * Mutable record for one friend entry, filled through setters and shown in indexed person lists
 * and chips. compareTo, getDisplayName and getIndexLetter read user settings on each call, so
 * their results follow the current sort and display order. The photo is fetched lazily from
 * avatarUrl on a background thread. loadPhotoBitmapOnDifferentThread starts that thread, which
 * notifies this object's monitor when done, and getPhotoBitmap waits on the monitor for up to five
 * seconds. equals and hashCode cover the same fields, leaving out presence, subscribed and the
 * loaded bitmap, and both need uniqueIdentifier to be set.
 */
package com.lanvino.common.controller.contacts.genband;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvino.common.controller.contacts.ContactNamesArrangement;
import com.lanvino.common.controller.contacts.ContactsSortBy;
import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.views.indexer.IndexedItem;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uireusable.datatypes.IPersonListItem;
import com.lanvino.common.uireusable.datatypes.IdentifiableChipEntry;
import com.lanvino.common.util.genband.FriendUtils;

public class GenbandFriendDataObject implements Comparable<GenbandFriendDataObject>, IndexedItem, IdentifiableChipEntry,
        IPersonListItem {

    public enum ContactType {
        ePab, eGab, eSip, eXmpp
    };

    /**
     * Left null by the constructor; equals and hashCode dereference it, so setUniqueIdentifier
     * must run before either is used.
     */
    private String uniqueIdentifier;
    /**
     * Unlike most strings this starts null; compareTo and getDisplayName skip it when null or
     * empty.
     */
    private String nickName;

    private boolean buddy;
    private boolean subscribed;
    /**
     * Set true when a loader thread is started and false when it finishes; a call that sees it
     * true starts no second load. It takes part in equals and hashCode, so both results change
     * while a load runs.
     */
    private boolean loadingPhotoInProgress;


    private String businessPhoneNumber;
    private String emailAddress;
    private String fax;
    private String firstName;
    private String homePhoneNumber;
    private String lastName;
    private String mobile;
    private String pager;
    private String avatarUrl;
    private String softPhone;
    private BuddyPresence presence;
    /**
     * Null until setType is called.
     */
    private ContactType type;

    private String group;

    /**
     * Cached photo; once non-null, no further loads are started.
     */
    private Bitmap photoBitmap;

    /**
     * Most string fields start as empty strings so their getters return "" rather than null;
     * uniqueIdentifier, nickName, presence and the bitmap stay null.
     */
    public GenbandFriendDataObject() {
        this.type = null;
        this.subscribed = false;
        this.businessPhoneNumber = "";
        this.emailAddress = "";
        this.fax = "";
        this.firstName = "";
        this.homePhoneNumber = "";
        this.lastName = "";
        this.mobile = "";
        this.pager = "";
        this.avatarUrl = "";
        this.softPhone = "";
        this.group = "";
    }

    /**
     * Compares by last name then first name when the sort setting is LastName, otherwise by first
     * name then last name, ignoring case, and falls back to the nickname. A key is skipped when
     * either side's value is null. Example under LastName: "lee"/"Ann" vs "Lee"/"Bob" gives 0 on
     * last names, then a negative value from "Ann" vs "Bob".
     */
    @Override
    public int compareTo(GenbandFriendDataObject another) {

        int result = 0;
        ContactsSortBy contactsSortBy = ContactsSortBy.Companion.fromRawIntValue(BriaGraph.INSTANCE.getSettings().getInt(ESetting.ContactSortOrder));
        if (ContactsSortBy.LastName == contactsSortBy) {
            if (lastName != null && another.getLastName() != null) {
                result = lastName.compareToIgnoreCase(another.getLastName());
                if (0 != result) {
                    return result;
                }
            }
            if (firstName != null && another.getFirstName() != null) {
                result = firstName.compareToIgnoreCase(another.getFirstName());
                if (0 != result) {
                    return result;
                }
            }
        } else {
            if (firstName != null && another.getFirstName() != null) {
                result = firstName.compareToIgnoreCase(another.getFirstName());
                if (0 != result) {
                    return result;
                }
            }
            if (lastName != null && another.getLastName() != null) {
                result = lastName.compareToIgnoreCase(another.getLastName());
                if (0 != result) {
                    return result;
                }
            }
        }

        // Final tie-break. When either nickname is null the result stays 0, since every earlier
        // non-zero result has already been returned.
        if (nickName != null && another.getNickName() != null) {
            result = nickName.compareToIgnoreCase(another.getNickName());
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a base instance.
        if (getClass() != obj.getClass()) {
            return false;
        }
        GenbandFriendDataObject other = (GenbandFriendDataObject) obj;
        if (buddy != other.buddy) {
            return false;
        }
        if (businessPhoneNumber == null) {
            if (other.businessPhoneNumber != null) {
                return false;
            }
        } else if (!businessPhoneNumber.equals(other.businessPhoneNumber)) {
            return false;
        }
        if (emailAddress == null) {
            if (other.emailAddress != null) {
                return false;
            }
        } else if (!emailAddress.equals(other.emailAddress)) {
            return false;
        }
        if (fax == null) {
            if (other.fax != null) {
                return false;
            }
        } else if (!fax.equals(other.fax)) {
            return false;
        }
        if (firstName == null) {
            if (other.firstName != null) {
                return false;
            }
        } else if (!firstName.equals(other.firstName)) {
            return false;
        }
        if (homePhoneNumber == null) {
            if (other.homePhoneNumber != null) {
                return false;
            }
        } else if (!homePhoneNumber.equals(other.homePhoneNumber)) {
            return false;
        }
        // Compared without a null guard, so this object's id must be set.
        if (!uniqueIdentifier.equals(other.uniqueIdentifier)) {
            return false;
        }
        if (lastName == null) {
            if (other.lastName != null) {
                return false;
            }
        } else if (!lastName.equals(other.lastName)) {
            return false;
        }
        if (loadingPhotoInProgress != other.loadingPhotoInProgress) {
            return false;
        }
        if (mobile == null) {
            if (other.mobile != null) {
                return false;
            }
        } else if (!mobile.equals(other.mobile)) {
            return false;
        }
        if (nickName == null) {
            if (other.nickName != null) {
                return false;
            }
        } else if (!nickName.equals(other.nickName)) {
            return false;
        }
        if (pager == null) {
            if (other.pager != null) {
                return false;
            }
        } else if (!pager.equals(other.pager)) {
            return false;
        }
        if (avatarUrl == null) {
            if (other.avatarUrl != null) {
                return false;
            }
        } else if (!avatarUrl.equals(other.avatarUrl)) {
            return false;
        }
        if (softPhone == null) {
            if (other.softPhone != null) {
                return false;
            }
        } else if (!softPhone.equals(other.softPhone)) {
            return false;
        }
        if (type != other.type) {
            return false;
        }
        if (group == null) {
            if (other.group != null) {
                return false;
            }
        } else if (!group.equals(other.group)) {
            return false;
        }
        return true;
    }

    @Override
    public Uri getAvatarUri() {
        // An empty or null URL yields no URI rather than a parse of "".
        return TextUtils.isEmpty(avatarUrl) ? null : Uri.parse(avatarUrl);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBusinessPhoneNumber() {
        return businessPhoneNumber;
    }

    /**
     * Builds the name from ContactDisplayOrder, a different setting from the sort order used by
     * compareTo. LastNameThenFirstName joins last and first with a space and trims; otherwise
     * non-empty first and last names are trimmed and joined. A non-empty nickname is appended
     * after " | ", or used alone when no name was added. Example: first "Ann", last "Lee", nick
     * "al" gives "Lee Ann | al" or "Ann Lee | al", and a nickname alone gives "al" in the second
     * arrangement.
     */
    @Override
    public String getDisplayName() {

        String displayName = "";
        ContactNamesArrangement contactNamesArrangement = ContactNamesArrangement.Companion.fromRawIntValue(
                BriaGraph.INSTANCE.getSettings().getInt(ESetting.ContactDisplayOrder)
        );
        if (ContactNamesArrangement.LastNameThenFirstName == contactNamesArrangement) {
            displayName = (this.getLastName() + " " + this.getFirstName()).trim();
            if (!TextUtils.isEmpty(this.getNickName())) {
                displayName += " | " + this.getNickName();
            }
        } else {
            if (!TextUtils.isEmpty(this.getFirstName())) {
                displayName += this.getFirstName().trim() + " ";
            }
            if (!TextUtils.isEmpty(this.getLastName())) {
                displayName += this.getLastName().trim();
            }
            if (!TextUtils.isEmpty(this.getNickName())) {
                if (displayName.isEmpty()) {
                    displayName = this.getNickName();
                } else {
                    displayName += " | " + this.getNickName();
                }
            }
        }
        return displayName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getFax() {
        return fax;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    public String getGroup() {
        return group;
    }

    public String getHomePhoneNumber() {
        return homePhoneNumber;
    }

    /**
     * Follows ContactDisplayOrder rather than the sort order, so the letter matches whichever name
     * is displayed first. Leading whitespace is trimmed before picking, and an empty, null or
     * whitespace-only name leaves ' '. Example: "  ann" gives 'A' and "9lives" gives '9'.
     */
    @Override
    public char getIndexLetter() {
        char indexLetter = ' ';
        ContactNamesArrangement contactNamesArrangement = ContactNamesArrangement.Companion.fromRawIntValue(
                BriaGraph.INSTANCE.getSettings().getInt(ESetting.ContactDisplayOrder)
        );
        if (ContactNamesArrangement.LastNameThenFirstName == contactNamesArrangement) {
            if (!TextUtils.isEmpty(this.getLastName()) && TextUtils.getTrimmedLength(this.getLastName()) > 0) {
                indexLetter = this.getLastName().trim().charAt(0);
            }
        } else {
            if (!TextUtils.isEmpty(this.getFirstName()) && TextUtils.getTrimmedLength(this.getFirstName()) > 0) {
                indexLetter = this.getFirstName().trim().charAt(0);
            }
        }
        if (Character.isLetter(indexLetter)) {
            indexLetter = Character.toUpperCase(indexLetter);
        }
        return indexLetter;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    public Bitmap getLoadedPhotoBitmap() {
        return photoBitmap;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPager() {
        return pager;
    }

    /**
     * Returns the cached bitmap at once if present; otherwise starts a load and blocks the calling
     * thread up to 5000 ms until the loader's notifyAll. With no avatar URL no load starts, the
     * flag stays false, and null is returned without waiting. On timeout or interruption whatever
     * is cached, possibly null, is returned.
     */
    public Bitmap getPhotoBitmap() {
        if (photoBitmap != null) {
            return photoBitmap;
        }

        loadPhotoBitmapOnDifferentThread();
        synchronized (this) {
            // Checked under the monitor used by the loader's notifyAll; if the load has already
            // finished the flag is false and the wait is skipped.
            if (loadingPhotoInProgress) {
                try {
                    this.wait(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return photoBitmap;
    }

    /**
     * This type supplies no preloaded image; its picture comes only from avatarUrl.
     */
    @Override
    public Bitmap getPreloadedBitmap(Context context) {
        return null;
    }

    @Override
    public BuddyPresence getPresence() {
        return presence;
    }

    public String getSoftphone() {
        return softPhone;
    }

    public ContactType getType() {
        return type;
    }

    @Override
    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    /**
     * Mixes the same fields as equals with the multiplier 31, booleans contributing 1231 or 1237
     * as Boolean.hashCode does, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (buddy ? 1231 : 1237);
        result = prime * result + ((businessPhoneNumber == null) ? 0 : businessPhoneNumber.hashCode());
        result = prime * result + ((emailAddress == null) ? 0 : emailAddress.hashCode());
        result = prime * result + ((fax == null) ? 0 : fax.hashCode());
        result = prime * result + ((firstName == null) ? 0 : firstName.hashCode());
        result = prime * result + ((homePhoneNumber == null) ? 0 : homePhoneNumber.hashCode());
        result = prime * result + uniqueIdentifier.hashCode();
        result = prime * result + ((lastName == null) ? 0 : lastName.hashCode());
        result = prime * result + (loadingPhotoInProgress ? 1231 : 1237);
        result = prime * result + ((mobile == null) ? 0 : mobile.hashCode());
        result = prime * result + ((nickName == null) ? 0 : nickName.hashCode());
        result = prime * result + ((pager == null) ? 0 : pager.hashCode());
        result = prime * result + ((avatarUrl == null) ? 0 : avatarUrl.hashCode());
        result = prime * result + ((softPhone == null) ? 0 : softPhone.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((group == null) ? 0 : group.hashCode());
        return result;
    }

    public boolean isBuddy() {
        return buddy;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Starts the background fetch and returns without waiting, so the first call normally returns
     * null and later calls return the cached bitmap. Nothing starts when the URL is empty or a
     * load is already running.
     */
    public Bitmap loadPhotoBitmapOnDifferentThread() {

        if (photoBitmap != null) {
            return photoBitmap;
        }

        if (!TextUtils.isEmpty(avatarUrl) && !loadingPhotoInProgress) {
            loadingPhotoInProgress = true;

            Runnable runnable = () -> {
                try {
                    // Any exception is swallowed, leaving photoBitmap as it was, so a later call
                    // will start a fresh attempt.
                    photoBitmap = FriendUtils.getBitmapFromURLv2(avatarUrl);
                } catch (Exception e) {
                }

                // Cleared in every outcome before waking waiters, so a later getPhotoBitmap sees
                // no load in progress.
                loadingPhotoInProgress = false;
                synchronized (GenbandFriendDataObject.this) {
                    GenbandFriendDataObject.this.notifyAll();
                }
            };
            Thread appThread = new Thread(runnable, "GetPhotoThread");
            appThread.start();
        }
        return photoBitmap;
    }

    public void setAvatarUrl(String photoUrl) {
        this.avatarUrl = photoUrl;
    }

    public void setBuddy(boolean buddy) {
        this.buddy = buddy;
    }

    public void setBusinessPhoneNumber(String businessPhoneNumber) {
        this.businessPhoneNumber = businessPhoneNumber;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setHomePhoneNumber(String homePhoneNumber) {
        this.homePhoneNumber = homePhoneNumber;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPager(String pager) {
        this.pager = pager;
    }

    /**
     * A non-null bitmap set here short-circuits both getPhotoBitmap and the background loader.
     */
    public void setPhotoBitmap(Bitmap photoBitmap) {
        this.photoBitmap = photoBitmap;
    }

    public void setPresence(BuddyPresence presence) {
        this.presence = presence;
    }

    public void setSoftphone(String softPhone) {
        this.softPhone = softPhone;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setType(ContactType type) {
        this.type = type;
    }

    public void setUniqueIdentifier(String uid) {
        this.uniqueIdentifier = uid;
    }

    @Override
    public String toString() {
        // avatarUrl is printed under the label photoURL.
        return "GenbandFriendDataObject" + " [uniqueIdentifier=" + uniqueIdentifier + ", nickName=" + nickName + ", buddy="
                + buddy + ", subscribed=" + subscribed + ", businessPhoneNumber=" + businessPhoneNumber
                + ", emailAddress=" + emailAddress + ", fax=" + fax + ", firstName=" + firstName + ", homePhoneNumber="
                + homePhoneNumber + ", lastName=" + lastName + ", mobile=" + mobile + ", pager=" + pager
                + ", photoURL=" + avatarUrl + ", softPhone=" + softPhone + ", presence=" + presence + ", type=" + type
                + ", , group=" + group + ", loadingPhotoInProgress=" + loadingPhotoInProgress + "]";
    }
}
