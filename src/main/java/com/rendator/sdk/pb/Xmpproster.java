/*
 * Wraps message objects from the nano package in read-only accessor classes, and defines the int
 * codes for presence, subscription, canned status and activity values. Each wrapper's constructor
 * stores the nano object it is given, and each getter reads that object's public fields at call
 * time, so later changes to the nano object show through. Repeated fields come back as lists built
 * fresh on each call, with nested messages wrapped in new wrapper instances, so two calls never
 * return the same list or wrapper objects. Update events hold roster items, and roster items hold
 * resource items; the JSON events instead build per-roster state lists from arrays.
 */
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An interface used only as a namespace: every member is a static nested class or a constant, and
 * interface fields are implicitly public static final, so the modifiers written on the constants
 * change nothing.
 */
public interface Xmpproster {

    /**
     * One resource entry of a roster contact. Every getter returns the nano field unchanged; the
     * int getters pass raw values through and never check them against the constants at the end of
     * this interface.
     */
    public static  class ResourceItem
    {
        /**
         * Not null-checked in the constructor, so wrapping null makes every getter throw
         * NullPointerException.
         */
        private com.rendator.sdk.pb.nano.Xmpproster.ResourceItem nano;

        public ResourceItem(com.rendator.sdk.pb.nano.Xmpproster.ResourceItem nano)
        {
            this.nano = nano;
        }

        public String getResource() { return nano.resource; }
        public int getPriority() { return nano.priority; }
        /**
         * A raw int read straight from the nano object; an unrecognized value is returned as is,
         * with no mapping to PresenceType_Unknown or PresenceType_Invalid.
         */
        public int getPresenceType() { return nano.presenceType; }
        public String getPresenceStatusText() { return nano.presenceStatusText; }
        public int getUserActivityGeneralType() { return nano.userActivityGeneralType; }
        public int getUserActivitySpecificType() { return nano.userActivitySpecificType; }
        public String getUserActivityText() { return nano.userActivityText; }
    }

    /**
     * One contact on the roster: an address, a display name, group names, a subscription code and
     * a repeated list of resources.
     */
    public static class RosterItem
    {
        private com.rendator.sdk.pb.nano.Xmpproster.RosterItem nano;

        public RosterItem(com.rendator.sdk.pb.nano.Xmpproster.RosterItem nano)
        {
            this.nano = nano;
        }


        /**
         * Address and display name are returned as stored, which may be null if the nano object
         * holds null.
         */
        public String getAddress() { return nano.address; }
        public String getDisplayName() { return nano.displayName; }
        /**
         * Arrays.asList gives a fixed-size view backed by the groups array, so set() on the
         * returned list writes into the nano object, and add() or remove() throw
         * UnsupportedOperationException.
         */
        public List<String> getGroupsList() { return Arrays.asList(nano.groups); }
        /**
         * Builds a list view only to read its size, which always equals groups.length.
         */
        public int getGroupsCount() { return Arrays.asList(nano.groups).size(); }
        /**
         * Only the upper bound is checked. With two groups, i=1 returns the second name and i=2
         * returns null, but i=-1 reaches groups[-1] and throws ArrayIndexOutOfBoundsException.
         */
        public String getGroups(int i) {
            if (i < nano.groups.length)
            {
                return nano.groups[i];
            }
            else {
                return null;
            }
        }
        /**
         * Raw subscription int, returned without any check against the SubscriptionState_
         * constants.
         */
        public int getSubscription() { return nano.subscription; }
        /**
         * Null elements of the resource array stay in the result as null slots instead of being
         * dropped, so the index of each entry lines up with getResource(i) and getResourceCount().
         */
        public List<ResourceItem> getResourceList()
        {
            List<ResourceItem> resources = new ArrayList<ResourceItem>();
            for (com.rendator.sdk.pb.nano.Xmpproster.ResourceItem r : nano.resource)
            {
                resources.add(r == null ? null : new ResourceItem(r));
            }
            return resources;
        }
        /**
         * Counts every slot, null ones included, so the count matches getResourceList().size() and
         * not the number of non-null resources.
         */
        public int getResourceCount() { return Arrays.asList(nano.resource).size(); }
        /**
         * Returns null both for an index past the end and for a null slot, so callers can't tell
         * the two apart; a negative index throws. Each call creates a new wrapper around the same
         * nano element.
         */
        public ResourceItem getResource(int i) {
            if (i < nano.resource.length && nano.resource[i] != null) {
                return new ResourceItem(nano.resource[i]);

            } else {
                return null;
            }
        }
    }

    /**
     * A presence preset: resource, an int status, a note and a priority, all read directly from
     * the nano object.
     */
    public static class XmppCannedPresence
    {
        private com.rendator.sdk.pb.nano.Xmpproster.XmppCannedPresence nano;

        public XmppCannedPresence(com.rendator.sdk.pb.nano.Xmpproster.XmppCannedPresence nano)
        {
            this.nano = nano;
        }

        public String getResource() { return nano.resource; }
        public int getStatus() { return nano.status; }
        public String getNote() { return nano.note; }
        public int getPriority() { return nano.priority; }
    }

    /*
     * ======Events ====
     */

    public static class XmppRosterEvents
    {

        /**
         * One roster change notification, split into added, updated and removed arrays plus a
         * fullUpdate flag. Each array has a list, count and indexed getter that follow the same
         * null and index rules as RosterItem's resource getters.
         */
        public static class XmppRosterUpdateEvent
        {
            private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent nano;

            public XmppRosterUpdateEvent(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent nano)
            {
                this.nano = nano;
            }

            /**
             * Returned as stored; how receivers should react to a full update is decided outside
             * this class.
             */
            public boolean getFullUpdate(){return nano.fullUpdate;}
            /**
             * A new list on each call; null entries in nano.added become null entries here,
             * keeping positions aligned with getAdded(i).
             */
            public List<ChangeItemAdd> getAddedList(){
                List<ChangeItemAdd> out = new ArrayList<ChangeItemAdd>();
                for(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemAdd value: nano.added)
                {
                    out.add( value == null ? null : new ChangeItemAdd(value));
                }
                return out;
            }
            /**
             * Equals nano.added.length, null slots included.
             */
            public int getAddedCount(){return Arrays.asList(nano.added).size();}
            /**
             * With three added entries, i=3 gives null and i=-1 throws
             * ArrayIndexOutOfBoundsException; a null slot at a valid index also gives null.
             */
            public ChangeItemAdd getAdded(int i){
                if (i < nano.added.length && nano.added[i] != null)
                    return new ChangeItemAdd(nano.added[i]);
                else return null;
            }
            /**
             * Same shape as getAddedList, over nano.updated.
             */
            public List<ChangeItemUpdate> getUpdatedList(){
                List<ChangeItemUpdate> out = new ArrayList<ChangeItemUpdate>();
                for(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemUpdate value: nano.updated)
                {
                    out.add( value == null ? null : new ChangeItemUpdate(value));
                }
                return out;
            }
            public int getUpdatedCount(){return Arrays.asList(nano.updated).size();}
            /**
             * Bounded above only; out-of-range and null slots both yield null.
             */
            public ChangeItemUpdate getUpdated(int i){
                if (i < nano.updated.length && nano.updated[i] != null)
                    return new ChangeItemUpdate(nano.updated[i]);
                else return null;
            }
            /**
             * Same shape as getAddedList, over nano.removed.
             */
            public List<ChangeItemRemove> getRemovedList(){
                List<ChangeItemRemove> out = new ArrayList<ChangeItemRemove>();
                for(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemRemove value: nano.removed)
                {
                    out.add( value == null ? null : new ChangeItemRemove(value));
                }
                return out;
            }
            public int getRemovedCount(){return Arrays.asList(nano.removed).size();}
            /**
             * Bounded above only; out-of-range and null slots both yield null.
             */
            public ChangeItemRemove getRemoved(int i){
                if (i < nano.removed.length && nano.removed[i] != null)
                    return new ChangeItemRemove(nano.removed[i]);
                else return null;
            }

            /**
             * A removal carries only the contact's address, not a full RosterItem.
             */
            public static class ChangeItemRemove
            {
                private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemRemove nano;

                public ChangeItemRemove(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemRemove nano)
                {
                    this.nano = nano;
                }
                public String getAddress() { return nano.address; }
            }

            /**
             * Wraps the new state of a changed contact.
             */
            public static class ChangeItemUpdate
            {
                private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemUpdate nano;

                public ChangeItemUpdate(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemUpdate nano)
                {
                    this.nano = nano;
                }
                /**
                 * Returns null when the nano item is null; otherwise a new RosterItem on each
                 * call.
                 */
                public RosterItem getItem(){ if(nano.item == null) return null; return new RosterItem(nano.item); }
            }

            /**
             * Wraps a newly added contact.
             */
            public static class ChangeItemAdd
            {
                private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemAdd nano;

                public ChangeItemAdd(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateEvent.ChangeItemAdd nano)
                {
                    this.nano = nano;
                }

                /**
                 * Same null handling as ChangeItemUpdate.getItem.
                 */
                public RosterItem getItem() { if(nano.item == null) return null; return new RosterItem(nano.item); }
            }

        }

        /**
         * Reports a failed roster update as a raw int code and its text, neither checked or mapped
         * here.
         */
        public static class XmppRosterUpdateFailedEvent
        {
            private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateFailedEvent nano;

            public XmppRosterUpdateFailedEvent(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUpdateFailedEvent nano)
            {
                this.nano = nano;
            }

            public int getErrorCode() { return nano.errorCode; }
            public String getErrorText() { return nano.errorText; }
        }

        /**
         * A presence change for one contact: the roster item, the resource the change came from,
         * and a combined canned presence.
         */
        public static class XmppRosterPresenceEvent
        {
            private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent nano;

            public XmppRosterPresenceEvent(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterPresenceEvent nano)
            {
                this.nano = nano;
            }

            /**
             * Null-checked and wrapped in a new RosterItem on each call.
             */
            public RosterItem getRosterItem() { if(nano.rosterItem == null) return null; return new RosterItem(nano.rosterItem); }
            public String getResource() { return nano.resource; }
            /**
             * Null-checked like getRosterItem; the result's getStatus() returns a raw int.
             */
            public XmppCannedPresence getCompositeCannedPresence() { if(nano.compositeCannedPresence == null) return null; return new XmppCannedPresence(nano.compositeCannedPresence); }
        }

        /**
         * An incoming request to subscribe: the requesting address and an optional message, both
         * returned as stored.
         */
        public static class XmppRosterSubscriptionRequestEvent
        {
            private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterSubscriptionRequestEvent nano;

            public XmppRosterSubscriptionRequestEvent(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterSubscriptionRequestEvent nano)
            {
                this.nano = nano;
            }

            public String getAddress() { return nano.address; }
            public String getMsg() { return nano.msg; }
        }

        /**
         * Same two fields as the subscription request, carried for an unsubscription.
         */
        public static class XmppRosterUnsubscriptionRequestEvent
        {
            private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent nano;

            public XmppRosterUnsubscriptionRequestEvent(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterUnsubscriptionRequestEvent nano)
            {
                this.nano = nano;
            }

            public String getAddress() { return nano.address; }
            public String getMsg() { return nano.msg; }
        }

        /**
         * Carries only error text, with no code, unlike XmppRosterUpdateFailedEvent.
         */
        public static class XmppRosterErrorEvent
        {
            private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterErrorEvent nano;

            public XmppRosterErrorEvent(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterEvents.XmppRosterErrorEvent nano)
            {
                this.nano = nano;
            }

            public String getErrorText() { return nano.errorText; }
        }


    }

    /**
     * Events that carry whole roster snapshots rather than single changes.
     */
    public static class XmppRosterJsonEvents
    {

        /**
         * A plain holder: unlike the other classes here it keeps no nano reference, and copies the
         * two handles and the item list at construction.
         */
        public static class XmppRosterState
        {
            private int xmppAccountHandle;
            private int xmppRosterHandle;
            /**
             * Stored as given, and getRosterItems() returns this same list, so changes made
             * through either reference are seen by both.
             */
            private List<RosterItem> rosterItems;

            public XmppRosterState(int xmppAccountHandle, int xmppRosterHandle, List<RosterItem> rosterItems)
            {
                this.xmppAccountHandle = xmppAccountHandle;
                this.xmppRosterHandle = xmppRosterHandle;
                this.rosterItems = rosterItems;
            }

            public int getXmppAccountHandle() { return xmppAccountHandle; }
            public int getXmppRosterHandle() { return xmppRosterHandle; }
            public List<RosterItem> getRosterItems() { return rosterItems; }
        }

        /**
         * A snapshot of roster states, one per roster, each converted on request into an
         * XmppRosterState.
         */
        public static class XmppRosterStateEvent
        {
            private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterJsonEvents.XmppRosterStateEvent nano;

            public XmppRosterStateEvent(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterJsonEvents.XmppRosterStateEvent nano)
            {
                this.nano = nano;
            }
            /**
             * A null rosterStates array yields an empty list. Each element is dereferenced without
             * a null check, so unlike the update-event lists a null element throws
             * NullPointerException instead of becoming a null entry.
             */
            public List<XmppRosterState> getXmppRosterStates()
     {
        List<XmppRosterState> states = new ArrayList<XmppRosterState>();
        if (nano.rosterStates != null)
        {
            for (com.rendator.sdk.pb.nano.Xmpproster.RosterState nanoState : nano.rosterStates)
            {
                // The items are converted before the state is built, so each XmppRosterState gets
                // its own fully built list.
                List<RosterItem> rosterItems = getRosterItems(nanoState.rosterItems);
                XmppRosterState state = new XmppRosterState(nanoState.xmppAccountHandle, nanoState
                                .xmppRosterHandle,
                        rosterItems);
                states.add(state);
            }
        }
        return states;
    }

            /**
             * A null array yields an empty list. Elements are not null-checked, so a null element
             * becomes a RosterItem wrapping null, which throws on its first getter call.
             */
            private List<RosterItem> getRosterItems(com.rendator.sdk.pb.nano.Xmpproster.RosterItem[]
                                            nanoRosterItems)
    {
        List<RosterItem> items = new ArrayList<RosterItem>();
        if (nanoRosterItems != null)
        {
            for (com.rendator.sdk.pb.nano.Xmpproster.RosterItem nanoItem : nanoRosterItems)
            {
                RosterItem item = new RosterItem(nanoItem);
                items.add(item);
            }
        }
        return items;
    }
        }

        /**
         * A flat item list for one roster, identified by its handle.
         */
        public static class XmppRosterItemsEvent
        {
            private com.rendator.sdk.pb.nano.Xmpproster.XmppRosterJsonEvents.XmppRosterItemsEvent nano;

            public XmppRosterItemsEvent(com.rendator.sdk.pb.nano.Xmpproster.XmppRosterJsonEvents.XmppRosterItemsEvent nano)
            {
                this.nano = nano;
            }

            /**
             * Rebuilt on every call; a null array gives an empty list, and null elements are
             * wrapped as they are, just as in getRosterItems above.
             */
            public List<RosterItem> getRosterItems() {
                List<RosterItem> out = new ArrayList<RosterItem>();
                if (nano.rosterItems != null)
                {
                    for (com.rendator.sdk.pb.nano.Xmpproster.RosterItem item : nano.rosterItems)
                    {
                        out.add(new RosterItem(item));
                    }
                }
                return out;
            }

            /**
             * Raw handle int from the nano object.
             */
            public int getRosterHandle() { return nano.xmppRosterHandle; }
        }
    }




    /**
     * Presence codes run 0 through 9 with no gaps, in the order declared.
     */
    public static final int PresenceType_Available = 0;
    public static final int PresenceType_Chat = 1;
    public static final int PresenceType_Away = 2;
    public static final int PresenceType_DND = 3;
    public static final int PresenceType_XA = 4;
    public static final int PresenceType_Unavailable = 5;
    public static final int PresenceType_Probe = 6;
    public static final int PresenceType_Error = 7;
    public static final int PresenceType_Invalid = 8;
    public static final int PresenceType_Unknown = 9;

    /**
     * Subscription codes run 0 through 8 with no gaps.
     */
    public static final int SubscriptionState_None = 0;
    public static final int SubscriptionState_None_OutPending = 1;
    public static final int SubscriptionState_None_InPending = 2;
    public static final int SubscriptionState_None_InOutPending = 3;
    public static final int SubscriptionState_Out = 4;
    public static final int SubscriptionState_Out_InPending = 5;
    public static final int SubscriptionState_In = 6;
    public static final int SubscriptionState_In_OutPending = 7;
    public static final int SubscriptionState_InOut = 8;

    /**
     * Canned status codes run 0 through 12 and then 14 through 16; no constant has the value 13,
     * so a loop over the full range meets a value with no name here.
     */
    public static final int XmppCannedStatus_Available = 0;
    public static final int XmppCannedStatus_Chat = 1;
    public static final int XmppCannedStatus_Away = 2;
    public static final int XmppCannedStatus_AppearAway = 3;
    public static final int XmppCannedStatus_Busy = 4;
    public static final int XmppCannedStatus_HavingLunch = 5;
    public static final int XmppCannedStatus_OnVacation = 6;
    public static final int XmppCannedStatus_ScheduledHoliday = 7;
    public static final int XmppCannedStatus_InactiveOther = 8;
    public static final int XmppCannedStatus_OnThePhone = 9;
    public static final int XmppCannedStatus_DoNotDisturb = 10;
    public static final int XmppCannedStatus_NotAvailableForCalls = 11;
    public static final int XmppCannedStatus_AppearOffline = 12;
    public static final int XmppCannedStatus_Offline = 14;
    public static final int XmppCannedStatus_Other = 15;
    public static final int XmppCannedStatus_Invalid = 16;

    /**
     * General activity codes run 0 through 12 with no gaps, with the invalid marker last.
     */
    public static final int GeneralType_ActivityDoingChores = 0;
    public static final int GeneralType_ActivityDrinking = 1;
    public static final int GeneralType_ActivityEating = 2;
    public static final int GeneralType_ActivityExercising = 3;
    public static final int GeneralType_ActivityGrooming = 4;
    public static final int GeneralType_ActivityHavingAppointment = 5;
    public static final int GeneralType_ActivityInactive = 6;
    public static final int GeneralType_ActivityRelaxing = 7;
    public static final int GeneralType_ActivityTalking = 8;
    public static final int GeneralType_ActivityTraveling = 9;
    public static final int GeneralType_ActivityUndefinedGeneralType = 10;
    public static final int GeneralType_ActivityWorking = 11;
    public static final int GeneralType_ActivityInvalidGeneralType = 12;

    /**
     * Specific activity codes run 0 through 67 with no gaps, in alphabetical order of the activity
     * names, with the invalid marker last.
     */
    public static final int SpecificType_ActivityAtTheSpa = 0;
    public static final int SpecificType_ActivityBrushingTeeth = 1;
    public static final int SpecificType_ActivityBuyingGroceries = 2;
    public static final int SpecificType_ActivityCleaning = 3;
    public static final int SpecificType_ActivityCoding = 4;
    public static final int SpecificType_ActivityCommuting = 5;
    public static final int SpecificType_ActivityCooking = 6;
    public static final int SpecificType_ActivityCycling = 7;
    public static final int SpecificType_ActivityDancing = 8;
    public static final int SpecificType_ActivityDayOff = 9;
    public static final int SpecificType_ActivityDoingMaintenance = 10;
    public static final int SpecificType_ActivityDoingTheDishes = 11;
    public static final int SpecificType_ActivityDoingTheLaundry = 12;
    public static final int SpecificType_ActivityDriving = 13;
    public static final int SpecificType_ActivityFishing = 14;
    public static final int SpecificType_ActivityGaming = 15;
    public static final int SpecificType_ActivityGardening = 16;
    public static final int SpecificType_ActivityGettingAHaircut = 17;
    public static final int SpecificType_ActivityGoingOut = 18;
    public static final int SpecificType_ActivityHangingOut = 19;
    public static final int SpecificType_ActivityHavingABeer = 20;
    public static final int SpecificType_ActivityHavingASnack = 21;
    public static final int SpecificType_ActivityHavingBreakfast = 22;
    public static final int SpecificType_ActivityHavingCoffee = 23;
    public static final int SpecificType_ActivityHavingDinner = 24;
    public static final int SpecificType_ActivityHavingLunch = 25;
    public static final int SpecificType_ActivityHavingTea = 26;
    public static final int SpecificType_ActivityHiding = 27;
    public static final int SpecificType_ActivityHiking = 28;
    public static final int SpecificType_ActivityInACar = 29;
    public static final int SpecificType_ActivityInAMeeting = 30;
    public static final int SpecificType_ActivityInRealLife = 31;
    public static final int SpecificType_ActivityJogging = 32;
    public static final int SpecificType_ActivityOnABus = 33;
    public static final int SpecificType_ActivityOnAPlane = 34;
    public static final int SpecificType_ActivityOnATrain = 35;
    public static final int SpecificType_ActivityOnATrip = 36;
    public static final int SpecificType_ActivityOnThePhone = 37;
    public static final int SpecificType_ActivityOnVacation = 38;
    public static final int SpecificType_ActivityOnVideoPhone = 39;
    public static final int SpecificType_ActivityOther = 40;
    public static final int SpecificType_ActivityPartying = 41;
    public static final int SpecificType_ActivityPlayingSports = 42;
    public static final int SpecificType_ActivityPraying = 43;
    public static final int SpecificType_ActivityReading = 44;
    public static final int SpecificType_ActivityRehearsing = 45;
    public static final int SpecificType_ActivityRunning = 46;
    public static final int SpecificType_ActivityRunningAnErrand = 47;
    public static final int SpecificType_ActivityScheduledHoliday = 48;
    public static final int SpecificType_ActivityShaving = 49;
    public static final int SpecificType_ActivityShopping = 50;
    public static final int SpecificType_ActivitySkiing = 51;
    public static final int SpecificType_ActivitySleeping = 52;
    public static final int SpecificType_ActivitySmoking = 53;
    public static final int SpecificType_ActivitySocializing = 54;
    public static final int SpecificType_ActivityStudying = 55;
    public static final int SpecificType_ActivitySunbathing = 56;
    public static final int SpecificType_ActivitySwimming = 57;
    public static final int SpecificType_ActivityTakingABath = 58;
    public static final int SpecificType_ActivityTakingAShower = 59;
    public static final int SpecificType_ActivityThinking = 60;
    public static final int SpecificType_ActivityWalking = 61;
    public static final int SpecificType_ActivityWalkingTheDog = 62;
    public static final int SpecificType_ActivityWatchingAMovie = 63;
    public static final int SpecificType_ActivityWatchingTv = 64;
    public static final int SpecificType_ActivityWorkingOut = 65;
    /**
     * Referenced by its name as written, with the prefix repeated, since no constant with the
     * single-prefix name exists here.
     */
    public static final int SpecificType_SpecificType_ActivityWriting = 66;
    public static final int SpecificType_ActivityInvalidSpecificType = 67;
}
