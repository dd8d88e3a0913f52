/*
 * Wraps the nano message classes of Dialogevent in small mutable classes, and gives the integer
 * codes for dialog states, reasons, directions and document states as constants. Each wrapper
 * holds one nano message and reads or writes its fields directly, so no wrapper keeps state of its
 * own. The classes nest: a DialogResourceState holds a DialogInfoDocument, which holds an array of
 * DialogInfo. Each DialogInfo holds DialogId, DialogStateInfo and ParticipantInfo parts, and a
 * ParticipantInfo holds a TargetInfo. Nested getters wrap the stored message anew on each call,
 * setters store the argument's message by reference, and repeated fields are arrays that add, set
 * and clear replace as a whole.
 */
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The classes nested in an interface are implicitly public and static, so callers create them as
 * new Dialogevent.DialogInfo() with no enclosing instance.
 */
public interface Dialogevent
{
    /**
     * Reason codes run from 1200 to 1270 in steps of ten; like every field of an interface they
     * are implicitly public static final.
     */
    int DialogStateReason_NotSpecified = 1200;
    int DialogStateReason_Cancelled = 1210;
    int DialogStateReason_Rejected = 1220;
    int DialogStateReason_Replaced = 1230;
    int DialogStateReason_LocalBye = 1240;
    int DialogStateReason_RemoteBye = 1250;
    int DialogStateReason_Error = 1260;
    int DialogStateReason_Timeout = 1270;

    /**
     * Direction codes occupy the 1300 range, next to the reason codes in the 1200 range.
     */
    int DialogDirection_NotSpecified = 1300;
    int DialogDirection_Initiator = 1310;
    int DialogDirection_Recipient = 1320;

    /**
     * State codes occupy the 1100 range; the setState methods below take any int, and nothing
     * checks the value against these constants.
     */
    int DialogState_NotSpecified = 1100;
    int DialogState_Trying = 1110;
    int DialogState_Proceeding = 1120;
    int DialogState_Early = 1130;
    int DialogState_Confirmed = 1140;
    int DialogState_Terminated = 1150;

    /**
     * Document state codes occupy the 1000 range, so each group of constants has its own range and
     * no value appears in two groups.
     */
    int DialogInfoDocumentState_NotSpecified = 1000;
    int DialogInfoDocumentState_Partial = 1010;
    int DialogInfoDocumentState_Full = 1020;


    /**
     * Carries three strings that are copied straight to and from the nano DialogId; DialogInfo
     * uses this class both for its own id and for the dialog it replaces.
     */
    class DialogId
    {
        /**
         * Every accessor goes through this reference, so two wrappers built on the same nano
         * message see each other's writes.
         */
        private com.rendator.sdk.pb.nano.Dialogevent.DialogId nano;

        public DialogId()
        {
            this.nano = new com.rendator.sdk.pb.nano.Dialogevent.DialogId();
        }

        /**
         * Stores the given message as it is, without a copy; if it is null, every later accessor
         * throws NullPointerException.
         */
        public DialogId(com.rendator.sdk.pb.nano.Dialogevent.DialogId nano)
        {
            this.nano = nano;
        }

        /**
         * Returns the live message, not a copy; the enclosing wrappers' setters call this to link
         * the same object into their own message.
         */
        public com.rendator.sdk.pb.nano.Dialogevent.DialogId getNano()
        {
            return this.nano;
        }

        public java.lang.String getCallId()
        {
            return  nano.callId;
        }

        /**
         * Returns this so that setters chain, as in new
         * DialogId().setCallId(c).setLocalTag(l).setRemoteTag(r).
         */
        public DialogId setCallId(java.lang.String _callId)
        {
            nano.callId = _callId;
            return this;
        }

        public java.lang.String getLocalTag()
        {
            return  nano.localTag;
        }

        public DialogId setLocalTag(java.lang.String _localTag)
        {
            nano.localTag = _localTag;
            return this;
        }

        public java.lang.String getRemoteTag()
        {
            return  nano.remoteTag;
        }

        public DialogId setRemoteTag(java.lang.String _remoteTag)
        {
            nano.remoteTag = _remoteTag;
            return this;
        }

    }

    /**
     * Holds a state code, a reason code and a numeric code as raw ints, with no translation
     * between them.
     */
    class DialogStateInfo
    {
        private com.rendator.sdk.pb.nano.Dialogevent.DialogStateInfo nano;

        public DialogStateInfo()
        {
            this.nano = new com.rendator.sdk.pb.nano.Dialogevent.DialogStateInfo();
        }

        public DialogStateInfo(com.rendator.sdk.pb.nano.Dialogevent.DialogStateInfo nano)
        {
            this.nano = nano;
        }

        public com.rendator.sdk.pb.nano.Dialogevent.DialogStateInfo getNano()
        {
            return this.nano;
        }

        public int getState()
        {
            return  nano.state;
        }

        /**
         * For example, setState(Dialogevent.DialogState_Confirmed) stores 1140; any other int is
         * stored just as readily.
         */
        public DialogStateInfo setState(int _state)
        {
            nano.state = _state;
            return this;
        }

        public int getReason()
        {
            return  nano.reason;
        }

        /**
         * The reason value is stored unchecked, like the state, so a caller can pass a DialogState
         * constant here by mistake without any error.
         */
        public DialogStateInfo setReason(int _reason)
        {
            nano.reason = _reason;
            return this;
        }

        public int getCode()
        {
            return  nano.code;
        }

        public DialogStateInfo setCode(int _code)
        {
            nano.code = _code;
            return this;
        }

    }

    /**
     * Holds a URI string and a repeated array of Event.Parameter messages; the wrapper builds and
     * replaces that array itself.
     */
    class TargetInfo
    {
        private com.rendator.sdk.pb.nano.Dialogevent.TargetInfo nano;

        public TargetInfo()
        {
            this.nano = new com.rendator.sdk.pb.nano.Dialogevent.TargetInfo();
        }

        public TargetInfo(com.rendator.sdk.pb.nano.Dialogevent.TargetInfo nano)
        {
            this.nano = nano;
        }

        public com.rendator.sdk.pb.nano.Dialogevent.TargetInfo getNano()
        {
            return this.nano;
        }

        public java.lang.String getUri()
        {
            return  nano.uri;
        }

        public TargetInfo setUri(java.lang.String _uri)
        {
            nano.uri = _uri;
            return this;
        }

        /**
         * Builds a new ArrayList on each call, wrapping every array element in a fresh
         * Event.Parameter and keeping null slots as null. Adding to or removing from the returned
         * list leaves the message unchanged, but setters called on an element change the shared
         * nano item.
         */
        public List<Event.Parameter> getParamsList()
        {
            List<Event.Parameter> paramsList = new ArrayList<Event.Parameter>();
            for(com.rendator.sdk.pb.nano.Event.Parameter listItem : nano.params)
            {
                paramsList.add(listItem == null ? null : new Event.Parameter(listItem));
            }
            return paramsList;
        }

        public int getParamsCount()
        {
            // The count always equals nano.params.length; the list wrapper adds nothing to the
            // result.
            return Arrays.asList(nano.params).size();
        }

        /**
         * An index at or past the end, or one that points at a null slot, yields null instead of
         * throwing; a negative index passes the first test and the array access then throws
         * ArrayIndexOutOfBoundsException.
         */
        public Event.Parameter getParams(int index)
        {
            if(index < nano.params.length && nano.params[index] != null)
            {
                return new Event.Parameter(nano.params[index]);
            }
            else
            {
                return null;
            }
        }

        /**
         * Copies the current array into a list, appends the argument's nano message, and writes
         * back a new array one element longer; for example, two params become an array of three
         * with the new item at index 2. A null argument throws before any change is made.
         */
        public TargetInfo addParams(Event.Parameter value)
        {
            if(value == null) throw new NullPointerException();
            List<com.rendator.sdk.pb.nano.Event.Parameter> list = new ArrayList<com.rendator.sdk.pb.nano.Event.Parameter>();
            for(com.rendator.sdk.pb.nano.Event.Parameter nanoItem : nano.params)
            {
                list.add(nanoItem);
            }

            list.add(value.getNano());
            // Assigning a new array here means that any array obtained earlier from the nano
            // message no longer reflects this message.
            nano.params = list.toArray(new com.rendator.sdk.pb.nano.Event.Parameter[list.size()]);

            return this;
        }

        /**
         * Replaces one element by copying into a list, setting the slot and writing back a new
         * array of the same length.
         */
        public TargetInfo setParams(int index,Event.Parameter value)
        {
            if(value == null) throw new NullPointerException();
            List<com.rendator.sdk.pb.nano.Event.Parameter> list = new ArrayList<com.rendator.sdk.pb.nano.Event.Parameter>();
            for(com.rendator.sdk.pb.nano.Event.Parameter nanoItem : nano.params)
            {
                list.add(nanoItem);
            }

            // An index outside 0 to size minus 1 throws IndexOutOfBoundsException at this point,
            // before the assignment, so the message keeps its old array.
            list.set(index, value.getNano());
            nano.params = list.toArray(new com.rendator.sdk.pb.nano.Event.Parameter[list.size()]);

            return this;
        }

        public TargetInfo clearParams()
        {
            // The result is simply a new zero-length array, so later getParamsCount calls return 0
            // and getParams returns null for every index.
            nano.params = Collections.unmodifiableList(new ArrayList<com.rendator.sdk.pb.nano.Event.Parameter>()).toArray(new com.rendator.sdk.pb.nano.Event.Parameter[0]);

            return this;
        }

    }

    /**
     * Describes one side of a dialog: an identity, a target, session content and a CSeq number.
     */
    class ParticipantInfo
    {
        private com.rendator.sdk.pb.nano.Dialogevent.ParticipantInfo nano;

        public ParticipantInfo()
        {
            this.nano = new com.rendator.sdk.pb.nano.Dialogevent.ParticipantInfo();
        }

        public ParticipantInfo(com.rendator.sdk.pb.nano.Dialogevent.ParticipantInfo nano)
        {
            this.nano = nano;
        }

        public com.rendator.sdk.pb.nano.Dialogevent.ParticipantInfo getNano()
        {
            return this.nano;
        }

        /**
         * Returns null when no identity message is set; otherwise each call returns a new wrapper
         * over the same stored message, so two calls give different objects with shared content.
         */
        public Phone.NameAddress getIdentity()
        {
            return nano.identity == null ? null :  new Phone.NameAddress(nano.identity);
        }

        /**
         * Stores the argument's message by reference, so later changes made through _identity show
         * up here; passing null throws NullPointerException from the getNano call.
         */
        public ParticipantInfo setIdentity(Phone.NameAddress _identity)
        {
            nano.identity = _identity.getNano();
            return this;
        }

        public TargetInfo getTarget()
        {
            return nano.target == null ? null :  new TargetInfo(nano.target);
        }

        public ParticipantInfo setTarget(TargetInfo _target)
        {
            // As with the identity, the TargetInfo's message is linked and not copied, and a null
            // argument throws.
            nano.target = _target.getNano();
            return this;
        }

        public java.lang.String getContentType()
        {
            return  nano.contentType;
        }

        public ParticipantInfo setContentType(java.lang.String _contentType)
        {
            nano.contentType = _contentType;
            return this;
        }

        public java.lang.String getSessionDescription()
        {
            return  nano.sessionDescription;
        }

        public ParticipantInfo setSessionDescription(java.lang.String _sessionDescription)
        {
            nano.sessionDescription = _sessionDescription;
            return this;
        }

        public int getCseq()
        {
            return  nano.cseq;
        }

        public ParticipantInfo setCseq(int _cseq)
        {
            // The CSeq is stored as a plain int, with no range check and no ordering check.
            nano.cseq = _cseq;
            return this;
        }

    }

    /**
     * Aggregates one dialog: its ids, its state, its direction, its route set and both
     * participants.
     */
    class DialogInfo
    {
        private com.rendator.sdk.pb.nano.Dialogevent.DialogInfo nano;

        public DialogInfo()
        {
            this.nano = new com.rendator.sdk.pb.nano.Dialogevent.DialogInfo();
        }

        public DialogInfo(com.rendator.sdk.pb.nano.Dialogevent.DialogInfo nano)
        {
            this.nano = nano;
        }

        public com.rendator.sdk.pb.nano.Dialogevent.DialogInfo getNano()
        {
            return this.nano;
        }

        public java.lang.String getId()
        {
            return  nano.id;
        }

        public DialogInfo setId(java.lang.String _id)
        {
            nano.id = _id;
            return this;
        }

        /**
         * getDialogId and getReplaces both return DialogId wrappers, but each reads its own field
         * in the nano message.
         */
        public DialogId getDialogId()
        {
            return nano.dialogId == null ? null :  new DialogId(nano.dialogId);
        }

        public DialogInfo setDialogId(DialogId _dialogId)
        {
            nano.dialogId = _dialogId.getNano();
            return this;
        }

        public DialogStateInfo getStateInfo()
        {
            return nano.stateInfo == null ? null :  new DialogStateInfo(nano.stateInfo);
        }

        public DialogInfo setStateInfo(DialogStateInfo _stateInfo)
        {
            nano.stateInfo = _stateInfo.getNano();
            return this;
        }

        public int getDuration()
        {
            return  nano.duration;
        }

        public DialogInfo setDuration(int _duration)
        {
            nano.duration = _duration;
            return this;
        }

        public int getDirection()
        {
            // Compared with the DialogDirection_ constants such as Initiator 1310 or Recipient
            // 1320, although any int can be stored.
            return  nano.direction;
        }

        public DialogInfo setDirection(int _direction)
        {
            nano.direction = _direction;
            return this;
        }

        public DialogId getReplaces()
        {
            return nano.replaces == null ? null :  new DialogId(nano.replaces);
        }

        public DialogInfo setReplaces(DialogId _replaces)
        {
            nano.replaces = _replaces.getNano();
            return this;
        }

        public Phone.NameAddress getReferredBy()
        {
            return nano.referredBy == null ? null :  new Phone.NameAddress(nano.referredBy);
        }

        /**
         * The method name is used as it stands; it writes nano.referredBy, which is the field
         * getReferredBy reads.
         */
        public DialogInfo setRreferredBy(Phone.NameAddress _referredBy)
        {
            nano.referredBy = _referredBy.getNano();
            return this;
        }

        public List<java.lang.String> getRouteSetList()
        {
            // Returns an Arrays.asList view backed by nano.routeSet: set on the view writes into
            // the array, while add or remove throws UnsupportedOperationException. Unlike
            // getParamsList, this method copies nothing.
            return Arrays.asList(nano.routeSet);
        }

        public int getRouteSetCount()
        {
            return Arrays.asList(nano.routeSet).size();
        }

        public java.lang.String getRouteSet(int index)
        {
            // Unlike getParams, this does no null test on the element, because a String slot is
            // returned as it is; negative indexes throw ArrayIndexOutOfBoundsException.
            if(index < nano.routeSet.length)
            {
                return nano.routeSet[index];
            }
            else
            {
                return null;
            }
        }

        public DialogInfo addRouteSet(java.lang.String value)
        {
            if(value == null) throw new NullPointerException();
            // The ArrayList copy is needed because the Arrays.asList view is fixed-size and cannot
            // take the appended element.
            List<java.lang.String> list = new ArrayList<java.lang.String>(Arrays.asList(nano.routeSet));
            list.add(value);
            nano.routeSet = list.toArray(new java.lang.String[list.size()]);

            return this;
        }

        public DialogInfo setRouteSet(int index,java.lang.String value)
        {
            if(value == null) throw new NullPointerException();
            // The fixed-size view allows set, which writes into the current nano.routeSet array
            // before the copy below replaces it, so any holder of the old array also sees the new
            // value.
            List<java.lang.String> list = Arrays.asList(nano.routeSet);
            list.set(index, value);
            nano.routeSet = list.toArray(new java.lang.String[list.size()]);

            return this;
        }

        public DialogInfo clearRouteSet()
        {
            nano.routeSet = Collections.unmodifiableList(new ArrayList<java.lang.String>()).toArray(new java.lang.String[0]);

            return this;
        }

        public ParticipantInfo getLocalParticipant()
        {
            return nano.localParticipant == null ? null :  new ParticipantInfo(nano.localParticipant);
        }

        public DialogInfo setLocalParticipant(ParticipantInfo _localParticipant)
        {
            nano.localParticipant = _localParticipant.getNano();
            return this;
        }

        public ParticipantInfo getRemoteParticipant()
        {
            return nano.remoteParticipant == null ? null :  new ParticipantInfo(nano.remoteParticipant);
        }

        public DialogInfo setRemoteParticipant(ParticipantInfo _remoteParticipant)
        {
            nano.remoteParticipant = _remoteParticipant.getNano();
            return this;
        }

        public int getAppearance()
        {
            return  nano.appearance;
        }

        public DialogInfo setAppearance(int _appearance)
        {
            nano.appearance = _appearance;
            return this;
        }

        /**
         * Returns the stored flag as it is; the nano default applies until setExclusive is called.
         */
        public boolean getExclusive()
        {
            return  nano.exclusive;
        }

        public DialogInfo setExclusive(boolean _exclusive)
        {
            nano.exclusive = _exclusive;
            return this;
        }

    }

    /**
     * A versioned document listing dialogs for an entity; its state field takes the
     * DialogInfoDocumentState_ codes, such as Partial 1010 or Full 1020.
     */
    class DialogInfoDocument
    {
        private com.rendator.sdk.pb.nano.Dialogevent.DialogInfoDocument nano;

        public DialogInfoDocument()
        {
            this.nano = new com.rendator.sdk.pb.nano.Dialogevent.DialogInfoDocument();
        }

        public DialogInfoDocument(com.rendator.sdk.pb.nano.Dialogevent.DialogInfoDocument nano)
        {
            this.nano = nano;
        }

        public com.rendator.sdk.pb.nano.Dialogevent.DialogInfoDocument getNano()
        {
            return this.nano;
        }

        public int getVersion()
        {
            // The version is a plain int that this class never increments; callers set it with
            // setVersion.
            return  nano.version;
        }

        public DialogInfoDocument setVersion(int _version)
        {
            nano.version = _version;
            return this;
        }

        public int getState()
        {
            return  nano.state;
        }

        public DialogInfoDocument setState(int _state)
        {
            nano.state = _state;
            return this;
        }

        public java.lang.String getEntity()
        {
            return  nano.entity;
        }

        public DialogInfoDocument setEntity(java.lang.String _entity)
        {
            nano.entity = _entity;
            return this;
        }

        /**
         * Follows the same pattern as getParamsList: a new list of fresh DialogInfo wrappers, with
         * null slots kept as null.
         */
        public List<DialogInfo> getDialogsList()
        {
            List<DialogInfo> dialogsList = new ArrayList<DialogInfo>();
            for(com.rendator.sdk.pb.nano.Dialogevent.DialogInfo listItem : nano.dialogs)
            {
                dialogsList.add(listItem == null ? null : new DialogInfo(listItem));
            }
            return dialogsList;
        }

        public int getDialogsCount()
        {
            return Arrays.asList(nano.dialogs).size();
        }

        /**
         * Returns null for an index at or past the end or for a null slot, and each call wraps the
         * stored message anew.
         */
        public DialogInfo getDialogs(int index)
        {
            if(index < nano.dialogs.length && nano.dialogs[index] != null)
            {
                return new DialogInfo(nano.dialogs[index]);
            }
            else
            {
                return null;
            }
        }

        /**
         * Appends by rebuilding the array one element longer; for example, an empty document
         * becomes an array of length 1 holding the argument's message. The stored entry shares the
         * message with the passed DialogInfo.
         */
        public DialogInfoDocument addDialogs(DialogInfo value)
        {
            if(value == null) throw new NullPointerException();
            List<com.rendator.sdk.pb.nano.Dialogevent.DialogInfo> list = new ArrayList<com.rendator.sdk.pb.nano.Dialogevent.DialogInfo>();
            for(com.rendator.sdk.pb.nano.Dialogevent.DialogInfo nanoItem : nano.dialogs)
            {
                list.add(nanoItem);
            }

            list.add(value.getNano());
            nano.dialogs = list.toArray(new com.rendator.sdk.pb.nano.Dialogevent.DialogInfo[list.size()]);

            return this;
        }

        /**
         * An out-of-range index throws IndexOutOfBoundsException during list.set, before
         * nano.dialogs is reassigned.
         */
        public DialogInfoDocument setDialogs(int index,DialogInfo value)
        {
            if(value == null) throw new NullPointerException();
            List<com.rendator.sdk.pb.nano.Dialogevent.DialogInfo> list = new ArrayList<com.rendator.sdk.pb.nano.Dialogevent.DialogInfo>();
            for(com.rendator.sdk.pb.nano.Dialogevent.DialogInfo nanoItem : nano.dialogs)
            {
                list.add(nanoItem);
            }

            list.set(index, value.getNano());
            nano.dialogs = list.toArray(new com.rendator.sdk.pb.nano.Dialogevent.DialogInfo[list.size()]);

            return this;
        }

        public DialogInfoDocument clearDialogs()
        {
            // Leaves a zero-length array, so getDialogsList returns an empty list afterwards.
            nano.dialogs = Collections.unmodifiableList(new ArrayList<com.rendator.sdk.pb.nano.Dialogevent.DialogInfo>()).toArray(new com.rendator.sdk.pb.nano.Dialogevent.DialogInfo[0]);

            return this;
        }

    }

    /**
     * Pairs a resource URI and a state code with an optional dialog-info document.
     */
    class DialogResourceState
    {
        private com.rendator.sdk.pb.nano.Dialogevent.DialogResourceState nano;

        public DialogResourceState()
        {
            this.nano = new com.rendator.sdk.pb.nano.Dialogevent.DialogResourceState();
        }

        public DialogResourceState(com.rendator.sdk.pb.nano.Dialogevent.DialogResourceState nano)
        {
            this.nano = nano;
        }

        public com.rendator.sdk.pb.nano.Dialogevent.DialogResourceState getNano()
        {
            return this.nano;
        }

        public java.lang.String getUri()
        {
            return  nano.uri;
        }

        public DialogResourceState setUri(java.lang.String _uri)
        {
            nano.uri = _uri;
            return this;
        }

        public int getState()
        {
            return  nano.state;
        }

        public DialogResourceState setState(int _state)
        {
            nano.state = _state;
            return this;
        }

        public DialogInfoDocument getDialogInfoDoc()
        {
            // Returns null when no document is set; otherwise it wraps the stored document, whose
            // dialog array the wrapper's add, set and clear methods can then replace.
            return nano.dialogInfoDoc == null ? null :  new DialogInfoDocument(nano.dialogInfoDoc);
        }

        public DialogResourceState setDialogInfoDoc(DialogInfoDocument _dialogInfoDoc)
        {
            // Links the argument's message by reference, so later addDialogs calls made on that
            // same DialogInfoDocument wrapper also change this state; a null argument throws
            // NullPointerException.
            nano.dialogInfoDoc = _dialogInfoDoc.getNano();
            return this;
        }

    }

}
