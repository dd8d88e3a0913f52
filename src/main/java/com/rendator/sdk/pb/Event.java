/*
 * Defines integer event codes and a set of chainable wrappers around mutable message objects from
 * the nano Event package: MIME types, name/value parameters, event state, subscription settings,
 * resources and the payloads of subscription events. Each wrapper that carries data holds one
 * message reference, either freshly made by its no-argument constructor or adopted from the
 * caller, and every getter and setter reads or writes that message directly, so all wrappers
 * around one message see each other's changes. Repeated fields are arrays on the message. Readers
 * build new lists of new wrappers, while add and set copy the array into a list, change it and
 * store a new array. The top-level wrappers expose their message through getNano, which is how add
 * and set place them into parent arrays; the event classes have no getNano and are read through
 * their getters.
 */
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Members of an interface are implicitly public and static, so every nested class below is public
 * even without the modifier, and every constant is public static final.
 */
public interface Event {
  /**
   * The codes are grouped by hundreds, ten apart within a group: 1100s for publication failure
   * reasons, 1200s for subscription end reasons, 1300s for subscription types and 1400s for
   * subscription states. Only the two terminate reasons, 0 and 1, fall outside these ranges, so a
   * raw 0 or 1 matches no other group here.
   */
  static final int  PublicationFailureReason_Unknown = 1100;
  static final int  PublicationFailureReason_ServerError = 1110;
  static final int  PublicationFailureReason_ConditionalRequestFailed = 1120;
  static final int  SubscriptionEndReason_Unknown = 1200;
  static final int  SubscriptionEndReason_ServerError = 1210;
  static final int  SubscriptionEndReason_ServerEnded = 1220;
  static final int  SubscriptionTerminateReason_NoResource = 0;
  static final int  SubscriptionTerminateReason_Deactivate = 1;
  static final int  SubscriptionType_Incoming = 1300;
  static final int  SubscriptionType_Outgoing = 1310;
  /**
   * Nothing in this file checks that an int given to setSubscriptionState, setSubscriptionType or
   * setEndReason is one of these codes; any int is stored as given.
   */
  static final int  SubscriptionState_NotStarted = 1400;
  static final int  SubscriptionState_Pending = 1410;
  static final int  SubscriptionState_Active = 1420;
  static final int  SubscriptionState_Terminated = 1430;

  /**
   * A MIME type and subtype as two separate strings, kept in one nano message. The same wrapper
   * pattern recurs below: the no-argument constructor allocates a new message, and the other
   * constructor adopts the caller's message by reference, so writes through either wrapper reach
   * one object.
   */
  static class CpcMimeType {
    /**
     * The wrapper's only state; it is assigned only in the constructors, so getNano always returns
     * the object the wrapper was built on.
     */
    private com.rendator.sdk.pb.nano.Event.CpcMimeType nano;

    public CpcMimeType() {
      this.nano =
        new com.rendator.sdk.pb.nano.Event.CpcMimeType();
    }

    /**
     * A null argument is stored as is, and every later getter or setter then throws
     * NullPointerException when it dereferences the field.
     */
    public CpcMimeType(com.rendator.sdk.pb.nano.Event.CpcMimeType nano) {
      this.nano = nano;
    }

    /**
     * Returns the live message, not a copy. The add and set methods of the container classes store
     * exactly this object into their arrays, so the wrapper and the container share it afterwards.
     */
    public com.rendator.sdk.pb.nano.Event.CpcMimeType getNano() {
      return this.nano;
    }

    public String getMimeType() {
      return this.nano.mimeType;
    }
    
    /**
     * Setters return this so calls chain, e.g. new CpcMimeType().setMimeType(a).setMimeSubType(b).
     * The string is stored as given, null included.
     */
    public CpcMimeType setMimeType(String value) {
      this.nano.mimeType=value;
      return this;
    }
    
    public String getMimeSubType() {
      return this.nano.mimeSubType;
    }
    
    public CpcMimeType setMimeSubType(String value) {
      this.nano.mimeSubType=value;
      return this;
    }
    
  }

  /**
   * A name/value string pair. It is the element type of the eventPackageParams arrays in
   * EventSubscriptionSettings, NewSubscriptionEvent and IncomingEventStateEvent.
   */
  static class Parameter {
    private com.rendator.sdk.pb.nano.Event.Parameter nano;

    public Parameter() {
      this.nano =
        new com.rendator.sdk.pb.nano.Event.Parameter();
    }

    public Parameter(com.rendator.sdk.pb.nano.Event.Parameter nano) {
      this.nano = nano;
    }

    public com.rendator.sdk.pb.nano.Event.Parameter getNano() {
      return this.nano;
    }

    public String getName() {
      return this.nano.name;
    }
    
    public Parameter setName(String value) {
      this.nano.name=value;
      return this;
    }
    
    public String getValue() {
      return this.nano.value;
    }
    
    public Parameter setValue(String value) {
      this.nano.value=value;
      return this;
    }
    
  }

  /**
   * Event content as a string together with its MIME type, subtype, event package, a separate
   * length and an expiry time.
   */
  static class EventState {
    private com.rendator.sdk.pb.nano.Event.EventState nano;

    public EventState() {
      this.nano =
        new com.rendator.sdk.pb.nano.Event.EventState();
    }

    public EventState(com.rendator.sdk.pb.nano.Event.EventState nano) {
      this.nano = nano;
    }

    public com.rendator.sdk.pb.nano.Event.EventState getNano() {
      return this.nano;
    }

    public String getMimeType() {
      return this.nano.mimeType;
    }
    
    public EventState setMimeType(String value) {
      this.nano.mimeType=value;
      return this;
    }
    
    public String getMimeSubType() {
      return this.nano.mimeSubType;
    }
    
    public EventState setMimeSubType(String value) {
      this.nano.mimeSubType=value;
      return this;
    }
    
    public String getEventPackage() {
      return this.nano.eventPackage;
    }
    
    public EventState setEventPackage(String value) {
      this.nano.eventPackage=value;
      return this;
    }
    
    public String getContentUTF8() {
      return this.nano.contentUTF8;
    }
    
    /**
     * Setting the content does not touch contentLength. The two fields are stored independently,
     * so a caller that changes one must set the other itself.
     */
    public EventState setContentUTF8(String value) {
      this.nano.contentUTF8=value;
      return this;
    }
    
    public int getContentLength() {
      return this.nano.contentLength;
    }
    
    public EventState setContentLength(int value) {
      this.nano.contentLength=value;
      return this;
    }
    
    public int getExpiresTimeMs() {
      return this.nano.expiresTimeMs;
    }
    
    /**
     * expiresTimeMs is an int, so its largest value is 2147483647 ms, about 24.8 days. A longer
     * duration computed in int by the caller overflows to a negative number before it reaches this
     * setter, which stores it unchanged.
     */
    public EventState setExpiresTimeMs(int value) {
      this.nano.expiresTimeMs=value;
      return this;
    }
    
  }

  /**
   * Settings for a subscription: an event package name, two repeated fields (package parameters
   * and supported MIME types) and an expiry in seconds.
   */
  static class EventSubscriptionSettings {
    private com.rendator.sdk.pb.nano.Event.EventSubscriptionSettings nano;

    public EventSubscriptionSettings() {
      this.nano =
        new com.rendator.sdk.pb.nano.Event.EventSubscriptionSettings();
    }

    public EventSubscriptionSettings(com.rendator.sdk.pb.nano.Event.EventSubscriptionSettings nano) {
      this.nano = nano;
    }

    public com.rendator.sdk.pb.nano.Event.EventSubscriptionSettings getNano() {
      return this.nano;
    }

    // The argument is not used.
    public String getEventPackage(String s) {
      return this.nano.eventPackage;
    }
    
    public EventSubscriptionSettings setEventPackage(String value) {
      this.nano.eventPackage=value;
      return this;
    }
    
    // The argument is not used.
    public List<Parameter> getEventPackageParamsList(Parameter parameter) {
      // Builds a new ArrayList with one new Parameter wrapper per slot, keeping null slots as null
      // so list positions match array positions. The list itself is detached: adding to it or
      // removing from it leaves the message alone. Its elements share the message's Parameter
      // objects, so setters on them write through.
      List<Parameter> m_list = new ArrayList();
      for(com.rendator.sdk.pb.nano.Event.Parameter key : this.nano.eventPackageParams) {
        if(key != null ) m_list.add( new Parameter(key));
        else m_list.add(null);
      }
      return m_list;
    }

    public int getEventPackageParamsCount() {
      // Equals the array length, null slots included. Arrays.asList wraps the array without
      // copying, so this costs the same at any size. The arrays must be non-null, which is why the
      // clear methods store an empty array.
      return Arrays.asList(this.nano.eventPackageParams).size();
    }

    // The second argument is not used.
    public Parameter getEventPackageParams(int index, Parameter parameter) {

      // Returns null both when the index is at or past the end and when that slot holds null, so a
      // null result does not tell the two apart; compare with getEventPackageParamsCount. Each
      // call makes a new wrapper around the same element.
      if(index < this.nano.eventPackageParams.length && this.nano.eventPackageParams[index] != null)
      return new Parameter(this.nano.eventPackageParams[index]);
      
      return null;
    }

    /**
     * Copies the current elements into a list, appends val's message and stores a new array one
     * longer. For example, two elements give a new array of length 3 with val at index 2. Each add
     * copies the whole array. The stored element is val's own message, so later setters on val
     * change the entry. Duplicates are not checked: adding one wrapper twice puts the same message
     * in two slots. A null val throws before the array is touched.
     */
    public EventSubscriptionSettings addEventPackageParams(Parameter val) {
      if(val != null) {
        List<com.rendator.sdk.pb.nano.Event.Parameter> m_list = new ArrayList<com.rendator.sdk.pb.nano.Event.Parameter>();
        for (com.rendator.sdk.pb.nano.Event.Parameter key: this.nano.eventPackageParams) m_list.add(key);
        m_list.add(val.getNano());
        this.nano.eventPackageParams = m_list.toArray(new com.rendator.sdk.pb.nano.Event.Parameter[m_list.size()]);
      } else {
        throw new  NullPointerException();
      }
      
      return this;
    }

    /**
     * ArrayList.set throws IndexOutOfBoundsException for an index outside 0 to size-1, e.g. index
     * 3 on a three-element array. The throw comes before the field is reassigned, so the message
     * is left unchanged. The array never grows here; use addEventPackageParams to append.
     */
    public EventSubscriptionSettings setEventPackageParams(int index, Parameter val) {
      if(val != null) {
        List<com.rendator.sdk.pb.nano.Event.Parameter> m_list = new ArrayList<com.rendator.sdk.pb.nano.Event.Parameter>();
        for (com.rendator.sdk.pb.nano.Event.Parameter key: this.nano.eventPackageParams) m_list.add(key);
        m_list.set(index, val.getNano());
        this.nano.eventPackageParams = m_list.toArray(new com.rendator.sdk.pb.nano.Event.Parameter[m_list.size()]);
      } 
      else {
        throw new  NullPointerException();
      }
      
      return this;
    }

    /**
     * Stores a fresh zero-length array rather than null, so for-each loops and the count keep
     * working after a clear. Wrappers returned earlier by the getters still point at the old
     * elements.
     */
    public EventSubscriptionSettings clearEventPackageParams() {
      this.nano.eventPackageParams = new
      com.rendator.sdk.pb.nano.Event.Parameter[0];
      return this;
    }
  
    /**
     * Same list building as getEventPackageParamsList, over CpcMimeType messages: a null slot
     * stays null at its position.
     */
    public List<CpcMimeType> getSupportedMimeTypesList() {
      List<CpcMimeType> m_list = new ArrayList();
      for(com.rendator.sdk.pb.nano.Event.CpcMimeType key : this.nano.supportedMimeTypes) {
        if(key != null )	m_list.add( new CpcMimeType(key));
        else m_list.add(null);
      }
      return m_list;
    }

    public int getSupportedMimeTypesCount() {
      return Arrays.asList(this.nano.supportedMimeTypes).size();
    }

    // The second argument is not used.
    public CpcMimeType getSupportedMimeTypes(int index, CpcMimeType type) {

      // Returns null past the end or for a null slot, as the parameter getter does; each call
      // wraps the same element anew.
      if(index < this.nano.supportedMimeTypes.length && this.nano.supportedMimeTypes[index] != null)
      return new CpcMimeType(this.nano.supportedMimeTypes[index]);
      
      return null;
    }

    /**
     * Same copy-append-replace scheme as addEventPackageParams. The stored entry is val's own
     * message, and a null val throws NullPointerException.
     */
    public EventSubscriptionSettings addSupportedMimeTypes(CpcMimeType val) {
      if(val != null) {
        List<com.rendator.sdk.pb.nano.Event.CpcMimeType> m_list = new ArrayList<com.rendator.sdk.pb.nano.Event.CpcMimeType>();
        for (com.rendator.sdk.pb.nano.Event.CpcMimeType key: this.nano.supportedMimeTypes) m_list.add(key);
        m_list.add(val.getNano());
        this.nano.supportedMimeTypes = m_list.toArray(new com.rendator.sdk.pb.nano.Event.CpcMimeType[m_list.size()]);
      } else {
        throw new  NullPointerException();
      }      
      return this;
    }

    /**
     * Replaces one slot in place; an index at or past the current length throws
     * IndexOutOfBoundsException before the field changes.
     */
    public EventSubscriptionSettings setSupportedMimeTypes(int index, CpcMimeType val) {
      if(val != null) {
        List<com.rendator.sdk.pb.nano.Event.CpcMimeType> m_list = new ArrayList<com.rendator.sdk.pb.nano.Event.CpcMimeType>();
        for (com.rendator.sdk.pb.nano.Event.CpcMimeType key: this.nano.supportedMimeTypes) m_list.add(key);
        m_list.set(index, val.getNano());
        this.nano.supportedMimeTypes = m_list.toArray(new com.rendator.sdk.pb.nano.Event.CpcMimeType[m_list.size()]);
      } 
      else {
        throw new  NullPointerException();
      }
      return this;
    }
  
    public EventSubscriptionSettings clearSupportedMimeTypes() {
      this.nano.supportedMimeTypes = new
      com.rendator.sdk.pb.nano.Event.CpcMimeType[0];
      return this;
    }

    public int getExpiresSeconds() {
      return this.nano.expiresSeconds;
    }
    
    /**
     * Stored as given with no range check, so zero or a negative number is kept unchanged.
     */
    public EventSubscriptionSettings setExpiresSeconds(int value) {
      this.nano.expiresSeconds=value;
      return this;
    }
    
  }

  /**
   * One instance within a resource: an id, a subscription state code, a MIME type and subtype, and
   * content. Its content accessors are spelled getContentUtf8/setContentUtf8, matching the message
   * field contentUtf8, while EventState uses contentUTF8.
   */
  static class EventResourceInstance {
    private com.rendator.sdk.pb.nano.Event.EventResourceInstance nano;

    public EventResourceInstance() {
      this.nano =
        new com.rendator.sdk.pb.nano.Event.EventResourceInstance();
    }

    public EventResourceInstance(com.rendator.sdk.pb.nano.Event.EventResourceInstance nano) {
      this.nano = nano;
    }

    public com.rendator.sdk.pb.nano.Event.EventResourceInstance getNano() {
      return this.nano;
    }

    public String getId() {
      return this.nano.id;
    }
    
    public EventResourceInstance setId(String value) {
      this.nano.id=value;
      return this;
    }
    
    public int getSubscriptionState() {
      return this.nano.subscriptionState;
    }
    
    public EventResourceInstance setSubscriptionState(int value) {
      this.nano.subscriptionState=value;
      return this;
    }
    
    public String getMimeType() {
      return this.nano.mimeType;
    }
    
    public EventResourceInstance setMimeType(String value) {
      this.nano.mimeType=value;
      return this;
    }
    
    public String getMimeSubType() {
      return this.nano.mimeSubType;
    }
    
    public EventResourceInstance setMimeSubType(String value) {
      this.nano.mimeSubType=value;
      return this;
    }
    
    public String getContentUtf8() {
      return this.nano.contentUtf8;
    }
    
    public EventResourceInstance setContentUtf8(String value) {
      this.nano.contentUtf8=value;
      return this;
    }
    
  }

  /**
   * A resource: a URI, a repeated list of plain name strings and a repeated list of
   * EventResourceInstance messages.
   */
  static class EventResource {
    private com.rendator.sdk.pb.nano.Event.EventResource nano;

    public EventResource() {
      this.nano =
        new com.rendator.sdk.pb.nano.Event.EventResource();
    }

    public EventResource(com.rendator.sdk.pb.nano.Event.EventResource nano) {
      this.nano = nano;
    }

    public com.rendator.sdk.pb.nano.Event.EventResource getNano() {
      return this.nano;
    }

    public String getUri() {
      return this.nano.uri;
    }
    
    public EventResource setUri(String value) {
      this.nano.uri=value;
      return this;
    }
    
    /**
     * Unlike the other list getters, this returns the fixed-size view from Arrays.asList, backed
     * by the current names array. List.set on it writes straight into the message, and add or
     * remove throw UnsupportedOperationException. After addNames, setNames or clearNames replace
     * the array, a list obtained earlier no longer follows the message.
     */
    public List<String> getNamesList() {
      return Arrays.asList(this.nano.names);
    }

    public int getNamesCount() {
      return Arrays.asList(this.nano.names).size();
    }

    /**
     * Returns the stored string itself, with no wrapper. The result is null for an index at or
     * past the end and also for a null slot.
     */
    public String getNames(int index) {

      if(index < this.nano.names.length)
      return this.nano.names[index];
      
      return null;
    }

    /**
     * Same copy-append-replace scheme, over strings: ["a"] plus "b" becomes a new array ["a",
     * "b"]. A null val throws NullPointerException, so this method never adds a null name.
     */
    public EventResource addNames(String val) {
      if(val != null) {
        List<String> m_list = new ArrayList<String>();
        for (String key: this.nano.names)
        m_list.add(key);
        m_list.add(val);
        this.nano.names = m_list.toArray(new String[m_list.size()]);
      } else {
        throw new  NullPointerException();
      }
      return this;
    }

    /**
     * An index outside the current array throws IndexOutOfBoundsException from ArrayList.set, and
     * the names array is left as it was.
     */
    public EventResource setNames(int index, String val) {
      if(val != null) {
        List<String> m_list = new ArrayList<String>();
        for (String key: this.nano.names)
        m_list.add(key);
        m_list.set(index, val);
        this.nano.names = m_list.toArray(new String[m_list.size()]);
      } 
      else {
        throw new  NullPointerException();
      }
      return this;
    }

    public EventResource clearNames() {
      this.nano.names = new String[0];
      return this;
    }
  
    /**
     * Each non-null slot gets a new EventResourceInstance wrapper around the shared instance
     * message, so setters on a returned instance change this resource.
     */
    public List<EventResourceInstance> getInstancesList() {
      List<EventResourceInstance> m_list = new ArrayList();
      for(com.rendator.sdk.pb.nano.Event.EventResourceInstance key : this.nano.instances) {
        if(key != null)  m_list.add( new EventResourceInstance(key));
        else m_list.add(null);
      }
      return m_list;
    }

    public int getInstancesCount() {
      return Arrays.asList(this.nano.instances).size();
    }

    public EventResourceInstance getInstances(int index) {

      if(index < this.nano.instances.length && this.nano.instances[index] != null)
      return new EventResourceInstance(this.nano.instances[index]);
      
      return null;
    }

    /**
     * Appends val's own message. The array grows by one on every call, and the whole array is
     * copied each time.
     */
    public EventResource addInstances(EventResourceInstance val) {
      if(val != null) {
        List<com.rendator.sdk.pb.nano.Event.EventResourceInstance> m_list = new ArrayList<com.rendator.sdk.pb.nano.Event.EventResourceInstance>();
        for (com.rendator.sdk.pb.nano.Event.EventResourceInstance key: this.nano.instances) m_list.add(key);
        m_list.add(val.getNano());
        this.nano.instances = m_list.toArray(new com.rendator.sdk.pb.nano.Event.EventResourceInstance[m_list.size()]);
      } else {
        throw new  NullPointerException();
      }
      return this;
    }

    public EventResource setInstances(int index, EventResourceInstance val) {
      if(val != null) {
        List<com.rendator.sdk.pb.nano.Event.EventResourceInstance> m_list = new ArrayList<com.rendator.sdk.pb.nano.Event.EventResourceInstance>();
        for (com.rendator.sdk.pb.nano.Event.EventResourceInstance key: this.nano.instances) m_list.add(key);
        m_list.set(index, val.getNano());
        this.nano.instances = m_list.toArray(new com.rendator.sdk.pb.nano.Event.EventResourceInstance[m_list.size()]);
      } 
      else {
        throw new  NullPointerException();
      }
      return this;
    }
  
    /**
     * An empty array, not null, so getInstancesCount returns 0 afterwards.
     */
    public EventResource clearInstances() {
      this.nano.instances = new
      com.rendator.sdk.pb.nano.Event.EventResourceInstance[0];
      return this;
    }
  
  }

  /**
   * Holds no state. It groups the event payload classes, and its constructor does nothing.
   */
  static public class EventSubscriptionEvents { public EventSubscriptionEvents() {};
    /**
     * A new subscription: a subscription type code, the remote address and display name, the event
     * package with its parameters, the supported MIME types and an int account. Like every class
     * in this group, it has no getNano, so code outside reads the message only through these
     * accessors.
     */
    static public class NewSubscriptionEvent {
      private com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.NewSubscriptionEvent nano;

      public NewSubscriptionEvent(com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.NewSubscriptionEvent nano) {
        this.nano = nano;
      }

      public NewSubscriptionEvent() {
        this.nano =
          new com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.NewSubscriptionEvent();
      }

      public int getSubscriptionType() {
        return this.nano.subscriptionType;
      }
      
      public NewSubscriptionEvent setSubscriptionType(int value) {
        this.nano.subscriptionType=value;
        return this;
      }
      
      public String getRemoteAddress() {
        return this.nano.remoteAddress;
      }
      
      public NewSubscriptionEvent setRemoteAddress(String value) {
        this.nano.remoteAddress=value;
        return this;
      }
      
      public String getRemoteDisplayName() {
        return this.nano.remoteDisplayName;
      }
      
      public NewSubscriptionEvent setRemoteDisplayName(String value) {
        this.nano.remoteDisplayName=value;
        return this;
      }
      
      public String getEventPackage() {
        return this.nano.eventPackage;
      }
      
      public NewSubscriptionEvent setEventPackage(String value) {
        this.nano.eventPackage=value;
        return this;
      }
      
      /**
       * Builds a detached list of new wrappers, keeping null slots at their positions, as in
       * EventSubscriptionSettings.
       */
      public List<Parameter> getEventPackageParamsList() {
        List<Parameter> m_list = new ArrayList();
        for(com.rendator.sdk.pb.nano.Event.Parameter key : this.nano.eventPackageParams) {
          if(key != null ) m_list.add( new Parameter(key));
          else m_list.add(null);
        }
        return m_list;
      }

      public int getEventPackageParamsCount() {
        return Arrays.asList(this.nano.eventPackageParams).size();
      }

      public Parameter getEventPackageParams(int index) {

        if(index < this.nano.eventPackageParams.length && this.nano.eventPackageParams[index] != null)
        return new Parameter(this.nano.eventPackageParams[index]);
        
        return null;
      }

      /**
       * Copies the array, appends val's message and stores an array one longer. A null val throws
       * before any change.
       */
      public NewSubscriptionEvent addEventPackageParams(Parameter val) {
        if(val != null) {
          List<com.rendator.sdk.pb.nano.Event.Parameter> m_list = new ArrayList<com.rendator.sdk.pb.nano.Event.Parameter>();
          for (com.rendator.sdk.pb.nano.Event.Parameter key: this.nano.eventPackageParams) m_list.add(key);
          m_list.add(val.getNano());
          this.nano.eventPackageParams = m_list.toArray(new com.rendator.sdk.pb.nano.Event.Parameter[m_list.size()]);
        } else {
          throw new  NullPointerException();
        }
        
        return this;
      }

      /**
       * Throws IndexOutOfBoundsException for an index at or past the current length, and then the
       * array is unchanged.
       */
      public NewSubscriptionEvent setEventPackageParams(int index, Parameter val) {
        if(val != null) {
          List<com.rendator.sdk.pb.nano.Event.Parameter> m_list = new ArrayList<com.rendator.sdk.pb.nano.Event.Parameter>();
          for (com.rendator.sdk.pb.nano.Event.Parameter key: this.nano.eventPackageParams) m_list.add(key);
          m_list.set(index, val.getNano());
          this.nano.eventPackageParams = m_list.toArray(new com.rendator.sdk.pb.nano.Event.Parameter[m_list.size()]);
        } 
        else {
          throw new  NullPointerException();
        }
        
        return this;
      }

      public NewSubscriptionEvent clearEventPackageParams() {
        this.nano.eventPackageParams = new
        com.rendator.sdk.pb.nano.Event.Parameter[0];
        return this;
      }
    
      public List<CpcMimeType> getSupportedMimeTypesList() {
        List<CpcMimeType> m_list = new ArrayList();
        for(com.rendator.sdk.pb.nano.Event.CpcMimeType key : this.nano.supportedMimeTypes) {
          if(key != null )	m_list.add( new CpcMimeType(key));
          else m_list.add(null);
        }
        return m_list;
      }

      public int getSupportedMimeTypesCount() {
        return Arrays.asList(this.nano.supportedMimeTypes).size();
      }

      /**
       * Returns null past the end or for a null slot.
       */
      public CpcMimeType getSupportedMimeTypes(int index) {

        if(index < this.nano.supportedMimeTypes.length && this.nano.supportedMimeTypes[index] != null)
        return new CpcMimeType(this.nano.supportedMimeTypes[index]);
        
        return null;
      }

      public NewSubscriptionEvent addSupportedMimeTypes(CpcMimeType val) {
        if(val != null) {
          List<com.rendator.sdk.pb.nano.Event.CpcMimeType> m_list = new ArrayList<com.rendator.sdk.pb.nano.Event.CpcMimeType>();
          for (com.rendator.sdk.pb.nano.Event.CpcMimeType key: this.nano.supportedMimeTypes) m_list.add(key);
          m_list.add(val.getNano());
          this.nano.supportedMimeTypes = m_list.toArray(new com.rendator.sdk.pb.nano.Event.CpcMimeType[m_list.size()]);
        } else {
          throw new  NullPointerException();
        }      
        return this;
      }

      public NewSubscriptionEvent setSupportedMimeTypes(int index, CpcMimeType val) {
        if(val != null) {
          List<com.rendator.sdk.pb.nano.Event.CpcMimeType> m_list = new ArrayList<com.rendator.sdk.pb.nano.Event.CpcMimeType>();
          for (com.rendator.sdk.pb.nano.Event.CpcMimeType key: this.nano.supportedMimeTypes) m_list.add(key);
          m_list.set(index, val.getNano());
          this.nano.supportedMimeTypes = m_list.toArray(new com.rendator.sdk.pb.nano.Event.CpcMimeType[m_list.size()]);
        } 
        else {
          throw new  NullPointerException();
        }
        return this;
      }
    
      public NewSubscriptionEvent clearSupportedMimeTypes() {
        this.nano.supportedMimeTypes = new
        com.rendator.sdk.pb.nano.Event.CpcMimeType[0];
        return this;
      }

      /**
       * The account is a plain int, stored as given.
       */
      public int getAccount() {
        return this.nano.account;
      }
      
      public NewSubscriptionEvent setAccount(int value) {
        this.nano.account=value;
        return this;
      }
      
    }

    /**
     * The end of a subscription: an end reason code, a type code, a status code, a retry-after
     * value, two flags and a reason string, each stored exactly as set.
     */
    static public class SubscriptionEndedEvent {
      private com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.SubscriptionEndedEvent nano;

      public SubscriptionEndedEvent(com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.SubscriptionEndedEvent nano) {
        this.nano = nano;
      }

      public SubscriptionEndedEvent() {
        this.nano =
          new com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.SubscriptionEndedEvent();
      }

      public int getEndReason() {
        return this.nano.endReason;
      }
      
      public SubscriptionEndedEvent setEndReason(int value) {
        this.nano.endReason=value;
        return this;
      }
      
      public int getSubscriptionType() {
        return this.nano.subscriptionType;
      }
      
      public SubscriptionEndedEvent setSubscriptionType(int value) {
        this.nano.subscriptionType=value;
        return this;
      }
      
      public int getStatusCode() {
        return this.nano.statusCode;
      }
      
      public SubscriptionEndedEvent setStatusCode(int value) {
        this.nano.statusCode=value;
        return this;
      }
      
      public int getRetryAfter() {
        return this.nano.retryAfter;
      }
      
      public SubscriptionEndedEvent setRetryAfter(int value) {
        this.nano.retryAfter=value;
        return this;
      }
      
      /**
       * The boolean accessors use the get prefix, so the flag below reads as
       * getIsNotifyTerminated.
       */
      public boolean getInitialSubscribe() {
        return this.nano.initialSubscribe;
      }
      
      public SubscriptionEndedEvent setInitialSubscribe(boolean value) {
        this.nano.initialSubscribe=value;
        return this;
      }
      
      public boolean getIsNotifyTerminated() {
        return this.nano.isNotifyTerminated;
      }
      
      public SubscriptionEndedEvent setIsNotifyTerminated(boolean value) {
        this.nano.isNotifyTerminated=value;
        return this;
      }
      
      public String getRemoteAddress() {
        return this.nano.remoteAddress;
      }
      
      public SubscriptionEndedEvent setRemoteAddress(String value) {
        this.nano.remoteAddress=value;
        return this;
      }
      
      public String getReason() {
        return this.nano.reason;
      }
      
      public SubscriptionEndedEvent setReason(String value) {
        this.nano.reason=value;
        return this;
      }
      
    }

    /**
     * Incoming event content: one nested EventState plus a repeated list of package parameters.
     */
    static public class IncomingEventStateEvent {
      private com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.IncomingEventStateEvent nano;

      public IncomingEventStateEvent(com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.IncomingEventStateEvent nano) {
        this.nano = nano;
      }

      public IncomingEventStateEvent() {
        this.nano =
          new com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.IncomingEventStateEvent();
      }

      /**
       * Returns null when the message holds no state. Otherwise each call gives a new wrapper
       * around the same nested message, so setters on the result change this event.
       */
      public EventState getEventState() {
        return this.nano.eventState == null ? null : new EventState(this.nano.eventState);
      }
      
      /**
       * Stores value's own message, not a copy, so later changes through value show up here. A
       * null value throws NullPointerException from value.getNano(), so this setter cannot clear
       * the field.
       */
      public IncomingEventStateEvent setEventState(EventState value) {
        this.nano.eventState=value.getNano();
        return this;
      }
      
      public List<Parameter> getEventPackageParamsList() {
        List<Parameter> m_list = new ArrayList();
        for(com.rendator.sdk.pb.nano.Event.Parameter key : this.nano.eventPackageParams) {
          if(key != null ) m_list.add( new Parameter(key));
          else m_list.add(null);
        }
        return m_list;
      }

      public int getEventPackageParamsCount() {
        return Arrays.asList(this.nano.eventPackageParams).size();
      }

      /**
       * Returns null past the end or for a null slot; a null result does not say which.
       */
      public Parameter getEventPackageParams(int index) {

        if(index < this.nano.eventPackageParams.length && this.nano.eventPackageParams[index] != null)
        return new Parameter(this.nano.eventPackageParams[index]);
        
        return null;
      }

      /**
       * Same copy-append-replace scheme as the other parameter lists; a null val throws and
       * nothing changes.
       */
      public IncomingEventStateEvent addEventPackageParams(Parameter val) {
        if(val != null) {
          List<com.rendator.sdk.pb.nano.Event.Parameter> m_list = new ArrayList<com.rendator.sdk.pb.nano.Event.Parameter>();
          for (com.rendator.sdk.pb.nano.Event.Parameter key: this.nano.eventPackageParams) m_list.add(key);
          m_list.add(val.getNano());
          this.nano.eventPackageParams = m_list.toArray(new com.rendator.sdk.pb.nano.Event.Parameter[m_list.size()]);
        } else {
          throw new  NullPointerException();
        }
        
        return this;
      }

      public IncomingEventStateEvent setEventPackageParams(int index, Parameter val) {
        if(val != null) {
          List<com.rendator.sdk.pb.nano.Event.Parameter> m_list = new ArrayList<com.rendator.sdk.pb.nano.Event.Parameter>();
          for (com.rendator.sdk.pb.nano.Event.Parameter key: this.nano.eventPackageParams) m_list.add(key);
          m_list.set(index, val.getNano());
          this.nano.eventPackageParams = m_list.toArray(new com.rendator.sdk.pb.nano.Event.Parameter[m_list.size()]);
        } 
        else {
          throw new  NullPointerException();
        }
        
        return this;
      }

      public IncomingEventStateEvent clearEventPackageParams() {
        this.nano.eventPackageParams = new
        com.rendator.sdk.pb.nano.Event.Parameter[0];
        return this;
      }
    
    }

    /**
     * An incoming resource list: a URI, an int version, a full-state flag and a repeated list of
     * EventResource messages.
     */
    static public class IncomingResourceListEvent {
      private com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.IncomingResourceListEvent nano;

      public IncomingResourceListEvent(com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.IncomingResourceListEvent nano) {
        this.nano = nano;
      }

      public IncomingResourceListEvent() {
        this.nano =
          new com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.IncomingResourceListEvent();
      }

      public String getUri() {
        return this.nano.uri;
      }
      
      public IncomingResourceListEvent setUri(String value) {
        this.nano.uri=value;
        return this;
      }
      
      public int getVersion() {
        return this.nano.version;
      }
      
      public IncomingResourceListEvent setVersion(int value) {
        this.nano.version=value;
        return this;
      }
      
      public boolean getFullState() {
        return this.nano.fullState;
      }
      
      public IncomingResourceListEvent setFullState(boolean value) {
        this.nano.fullState=value;
        return this;
      }
      
      /**
       * Each returned EventResource exposes its own names and instances. Writes through them reach
       * the nested messages inside this event, while changes to the list itself do not.
       */
      public List<EventResource> getResourcesList() {
        List<EventResource> m_list = new ArrayList();
        for(com.rendator.sdk.pb.nano.Event.EventResource key : this.nano.resources) {
          if(key != null )  m_list.add( new EventResource(key));
          else m_list.add(null);
        }
        return m_list;
      }

      public int getResourcesCount() {
        return Arrays.asList(this.nano.resources).size();
      }

      /**
       * Returns null past the end or for a null slot; otherwise a new wrapper around the stored
       * resource.
       */
      public EventResource getResources(int index) {

        if(index < this.nano.resources.length && this.nano.resources[index] != null)
        return new EventResource(this.nano.resources[index]);
        
        return null;
      }

      /**
       * Appends val's own message into a new array one longer; a null val throws
       * NullPointerException.
       */
      public IncomingResourceListEvent addResources(EventResource val) {
        if(val != null) {
          List<com.rendator.sdk.pb.nano.Event.EventResource> m_list = new ArrayList<com.rendator.sdk.pb.nano.Event.EventResource>();
          for (com.rendator.sdk.pb.nano.Event.EventResource key: this.nano.resources) m_list.add(key);
          m_list.add(val.getNano());
          this.nano.resources = m_list.toArray(new com.rendator.sdk.pb.nano.Event.EventResource[m_list.size()]);
        } else {
          throw new  NullPointerException();
        }
        return this;
      }

      /**
       * Replaces the slot at index. An index outside the array throws IndexOutOfBoundsException
       * before the field is reassigned.
       */
      public IncomingResourceListEvent setResources(int index, EventResource val) {
        if(val != null) {
          List<com.rendator.sdk.pb.nano.Event.EventResource> m_list = new ArrayList<com.rendator.sdk.pb.nano.Event.EventResource>();
          for (com.rendator.sdk.pb.nano.Event.EventResource key: this.nano.resources) m_list.add(key);
          m_list.set(index, val.getNano());
          this.nano.resources = m_list.toArray(new com.rendator.sdk.pb.nano.Event.EventResource[m_list.size()]);
        } 
        else {
          throw new  NullPointerException();
        }
        return this;
      }
    
      public IncomingResourceListEvent clearResources() {
        this.nano.resources = new
        com.rendator.sdk.pb.nano.Event.EventResource[0];
        return this;
      }
    
    }

    /**
     * Carries only a subscription state code, stored without any check against the
     * SubscriptionState_ constants.
     */
    static public class SubscriptionStateChangedEvent {
      private com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.SubscriptionStateChangedEvent nano;

      public SubscriptionStateChangedEvent(com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.SubscriptionStateChangedEvent nano) {
        this.nano = nano;
      }

      public SubscriptionStateChangedEvent() {
        this.nano =
          new com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.SubscriptionStateChangedEvent();
      }

      public int getSubscriptionState() {
        return this.nano.subscriptionState;
      }
      
      public SubscriptionStateChangedEvent setSubscriptionState(int value) {
        this.nano.subscriptionState=value;
        return this;
      }
      
    }

    /**
     * Has no field and no accessors, so an instance carries nothing beyond its type.
     */
    static public class NotifySuccessEvent {
      // The event carries no data, so the wrapped message is not kept.
      public NotifySuccessEvent(com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.NotifySuccessEvent nano) {
      }

      public NotifySuccessEvent() {
      }
    }

    /**
     * Carries only an int SIP response code, stored as given.
     */
    static public class NotifyFailureEvent {
      private com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.NotifyFailureEvent nano;

      public NotifyFailureEvent(com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.NotifyFailureEvent nano) {
        this.nano = nano;
      }

      public NotifyFailureEvent() {
        this.nano =
          new com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.NotifyFailureEvent();
      }

      public int getSipResponseCode() {
        return this.nano.sipResponseCode;
      }
      
      public NotifyFailureEvent setSipResponseCode(int value) {
        this.nano.sipResponseCode=value;
        return this;
      }
      
    }

    /**
     * Carries only an error text string; null is stored as given.
     */
    static public class ErrorEvent {
      private com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.ErrorEvent nano;

      public ErrorEvent(com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.ErrorEvent nano) {
        this.nano = nano;
      }

      public ErrorEvent() {
        this.nano =
          new com.rendator.sdk.pb.nano.Event.EventSubscriptionEvents.ErrorEvent();
      }

      public String getErrorText() {
        return this.nano.errorText;
      }
      
      public ErrorEvent setErrorText(String value) {
        this.nano.errorText=value;
        return this;
      }
      
    }

  }

}
