package com.lanvino.common.uireusable.dataprovider;

import android.text.TextUtils;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.buddy.BuddyAvailability;
import com.lanvino.common.controller.buddy.BuddyAvailabilityKt;
import com.lanvino.common.controller.contacts.buddy.Buddies;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.BuddyComparator;
import com.lanvino.common.controller.contacts.buddy.XmppBuddies;
import com.lanvino.common.controller.contacts.buddy.XmppBuddy;
import com.lanvino.common.controller.im.BuddyKeyUtils;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.common.rx.Optional;
import com.lanvino.common.util.kotlin.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BuddyPickerProvider extends AbstractFilterableListDataProvider<Buddy>
{
    private static String TAG = BuddyPickerProvider.class.getSimpleName();

    private final XmppBuddies mXmppBuddies;
    private final Buddies mBuddies;
    private final BuddyComparator mBuddyComparator;

    /**
     * The first entry, when present, is the seed participant that decides which buddies are
     * offered.
     */
    private List<String> mAlreadyPresentParticipantKeys; // participants and invitations
    private Buddy mFirstSelectedBuddy;
    private BuddyAvailability mAvailability;

    private Optional<Class<? extends Buddy>> mBuddyClass;


    public BuddyPickerProvider(final Buddies buddies,
                               final XmppBuddies xmppBuddies,
                               final BuddyComparator buddyComparator) {
        super();
        mAvailability = BuddyAvailability.All;
        mAlreadyPresentParticipantKeys = new ArrayList<>();
        mBuddyClass = Optional.missing();
        mBuddies = buddies;
        mXmppBuddies = xmppBuddies;
        mBuddyComparator = buddyComparator;
    }

    /**
     * Works on a copy of the buddy list. The class filter requires the exact class, so subclasses
     * of the chosen class are excluded.
     */
    private List<Buddy> allBuddies(BuddyAvailability availability) {
        // Start with all buddies, filter on type and availability, then apply sort comparator
        final List<Buddy> selectedBuddies = ListUtils.filter(
                ListUtils.filter(ListUtils.copy(mBuddies.getAllBuddies()), (Buddy aBuddy) -> !mBuddyClass.getHasValue() || mBuddyClass.getValue().equals(aBuddy.getClass())),
                (Buddy aBuddy) -> BuddyAvailabilityKt.accept(availability, aBuddy)
        );
        Collections.sort(selectedBuddies, mBuddyComparator);
        return selectedBuddies;
    }

    private void debug(String string) {
        if(ClientConfig.get().isDebugMode()) {
            Log.d(BuddyPickerProvider.class.getSimpleName() + "-DEBUG", string);
        }
    }

    private List<String> getNameTokens(final Buddy buddy) {
        // Lowercased, whitespace-split first and last name words, matched by prefix in
        // provideFilteredDataSet().
        final String[] firstNames = buddy.getFirstName().toLowerCase().split("\\s+");
        final String[] lastNames = buddy.getLastName().toLowerCase().split("\\s+");
        final List<String> tokens = new ArrayList<>();
        tokens.addAll(Arrays.asList(firstNames));
        tokens.addAll(Arrays.asList(lastNames));
        return tokens;
    }

    private List<String> getQueryTokens(final String searchQuery) {
                final String[] qTokens = searchQuery.toLowerCase().split("\\s+");
        return new ArrayList<String>(Arrays.asList(qTokens));
    }

    /**
     * An already present participant takes precedence over the first selected buddy. Null means
     * there is no seed yet.
     */
    private String getSeedParticipantKey() {
        if(!mAlreadyPresentParticipantKeys.isEmpty() ) {
            return mAlreadyPresentParticipantKeys.get(0);
        }
        if(mFirstSelectedBuddy != null) {
            return mFirstSelectedBuddy.getUniqueIdentifier();
        }
        return null;
    }


    private List<Buddy> groupChatBuddies(BuddyAvailability availability) {
        debug("Getting group chat buddies");

        // keep only XMPP buddies accepted by the availability filter that belong to the seed participant's account,
        // at the same time, remove any already present participants, i.e. already in participants list or a pending invitation.
        List<XmppBuddy> groupChatBuddies = ListUtils.filter(
                ListUtils.filter(mXmppBuddies.getAllBuddies(),
                        (XmppBuddy aBuddy) -> BuddyAvailabilityKt.accept(availability, aBuddy)),
                        (XmppBuddy aBuddy) -> isEligibleForGroupChat(aBuddy)
                );
        Collections.sort(groupChatBuddies, mBuddyComparator);
        // Sorted while still typed as XmppBuddy, then widened to Buddy for the list.
        return ListUtils.map(groupChatBuddies, (XmppBuddy xmppBuddy) -> (Buddy) xmppBuddy );
    }

    private boolean isEligibleForGroupChat(final XmppBuddy buddy) {
        final String nfo = getSeedParticipantKey();
        // Without a seed, this fails in debug builds and otherwise accepts every buddy.
        if(nfo == null) {
            CrashInDebug.with(TAG, "Do not call isEligibleForGroupChat() without a valid FilteringCriteria!");
            return true;
        }
        String seedParticipantAccount = BuddyKeyUtils.getAccountFromNewBuddyKey(getSeedParticipantKey());
        String buddyAccount = BuddyKeyUtils.getAccountFromNewBuddyKey(BuddyKeyUtils.getNewBuddyKey(buddy));
        // Buddies from a different account than the seed cannot join its group chat.
        // TextUtils.equals also treats two null accounts as equal.
        if(!TextUtils.equals(seedParticipantAccount, buddyAccount)) {
            debug(buddy.getImAddress() + " does not match the account specified: " + seedParticipantAccount);
            return false;
        }
        // Participants already present or invited are left out so they cannot be picked twice.
        for (String key : mAlreadyPresentParticipantKeys) {
            if(buddy.getUniqueIdentifier().equals(key)) {
                return false;
            }
        }
        return true;
    }

    private List<Buddy> soleBuddy(final String lookupKey) {
        debug("Returning sole buddy for: " + lookupKey);

        final List<Buddy> soleBuddy = new ArrayList<>(1);
        final Buddy buddy = mBuddies.getBuddyByNewKey(lookupKey);
        // An unknown key yields an empty list.
        if (buddy != null) {
            soleBuddy.add(buddy);
        }
        return soleBuddy;
    }

    public BuddyAvailability getAvailabilityQuery() {
        return mAvailability;
    }

    /**
     * Is the filtering criteria such that buddies of the same type as the first participant in the participants list
     * can be eligible for a group chat or not.
     *
     * @return true if group chat is not possible, false if a group chat can be formed
     */
    public boolean isGroupChatNotCapable() {
        // Without a seed this always returns false. A SIP seed, or an XMPP seed whose account
        // cannot do group chat, makes it true.
        final boolean participantsPresent = getSeedParticipantKey() != null;
        final boolean isSip = participantsPresent ? (BuddyKeyUtils.getAccountTypeFromBuddyKey(getSeedParticipantKey()) == EAccountType.Sip) : false;
        final boolean groupChatCapable = getSeedParticipantKey() != null ? BriaGraph.INSTANCE.getChatApi().isGroupChatCapable(getSeedParticipantKey()) : false;
        final boolean xmppAndNotCapable = participantsPresent ? (BuddyKeyUtils.getAccountTypeFromBuddyKey(getSeedParticipantKey()) == EAccountType.Xmpp && groupChatCapable == false) : false;
        return isSip || xmppAndNotCapable;
    }

    @Override
    protected List<Buddy> provideFilteredDataSet(final List<Buddy> fullDataSet, final String searchQuery) {
        // Each query word must be a prefix of some first or last name word. For example, "jo sm"
        // matches "John Smith". An empty word from leading whitespace matches everyone.
        final List<Buddy> result = new ArrayList<>();
        for (Buddy buddy : fullDataSet) {
            final List<String> personsTokens = getNameTokens(buddy);
            boolean allMatch = true;
            for(String rawToken : getQueryTokens(searchQuery)) {
                boolean personMatches = false;
                for (String token : personsTokens) {
                    if (token.startsWith(rawToken)) {
                        personMatches = true;
                        break;
                    }
                }
                if(!personMatches) {
                    allMatch = false;
                    break;
                }
            }
            if(allMatch) {
                result.add(buddy);
            }
        }
        return result;
    }

    @Override
    protected List<Buddy> provideFullDataSet() {
        final boolean participantsPresent = getSeedParticipantKey() != null;

        // There are three modes: only the seed buddy when group chat is impossible, same-account
        // XMPP buddies when a seed exists, otherwise all buddies. In the first mode the seed key
        // is never null.
        if(isGroupChatNotCapable()) {
            return soleBuddy(getSeedParticipantKey());
        }
        else if(participantsPresent) {
            return groupChatBuddies(mAvailability);
        }

        return allBuddies(mAvailability);
    }

    /**
     * Set the list of buddies that are already present in the participants list or have
     * a pending invitation to join.
     * <p>
     * Calling this method immediately refilters the buddies source.
     *
     * @param participantKeys a list of newly created buddy keys {@link BuddyKeyUtils}.
     */
    public void setAlreadyPresentParticipantKeys(final List<String> participantKeys) {
        // The caller's list is kept as given, not copied.
        mAlreadyPresentParticipantKeys = participantKeys;
        refilter();
    }

    public void setAvailabilityQuery(final BuddyAvailability query) {
        // Takes effect only on the next refilter() or filterData() call.
        mAvailability = query;
    }

    /**
     * Sets the class of buddies that are selectable. All others are not visible in the list.
     *
     * @param clazz the Class of buddy objects that are visible
     */
    public void setBuddyClass(final Optional<Class<? extends Buddy>> clazz) {
        // Takes effect only on the next refilter() or filterData() call.
        mBuddyClass = clazz;
    }

    /**
     * The buddy that defines which buddies are filtered and displayed. i.e. those of the same type
     * for a group chat.
     * <p>
     * Calling this method immediately refilters the buddies source.
     *
     * @param selected The first buddy selected.
     */
    public void setFirstSelectedBuddy(Buddy selected) {
        mFirstSelectedBuddy = selected;
        refilter();
    }
}
