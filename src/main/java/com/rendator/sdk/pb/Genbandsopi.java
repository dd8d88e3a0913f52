/*
 * Wraps message objects from the nano package in read-only event classes and in builder-style
 * value types. Most event classes in the events holder keep one received message and, on request,
 * return either null or a new wrapper around its nested payload message. The payload classes
 * expose their repeated fields as lists, counts and index lookups, and they create fresh entry
 * wrappers on every call. All wrappers hold references rather than copies, so reads see the
 * current state of the wrapped message and entry setters write into it. The settings and entry
 * types also work the other way: callers fill a message through chained setters and then hand on
 * the result of getNano.
 */
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
getNano returns the pb class instance.
*/
public interface Genbandsopi {
	
    
	/**
	 * Groups the incoming event wrappers. All of them except the error wrapper expose a single
	 * getter that null-guards the nested payload before wrapping it.
	 */
	public static class GenbandSopiEvents {
	    
	    public static class GetBannedUsers
        {
            
            private com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GetBannedUsers nano;
            public GetBannedUsers(com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GetBannedUsers nano)
            {
                this.nano = nano;             
            }
            
            public GetBannedUsersEvent getBannedUsersEvent()
            {
            	// Builds a new wrapper on every call around the same nested message. Two calls
            	// therefore give distinct objects that share one state. Null comes back only when
            	// the nested field itself is null.
            	return (nano.getBannedUsersEvent==null)? null: new GetBannedUsersEvent(nano.getBannedUsersEvent);
            }                   
        }
        
        public static class GetAuthorizedUsers
        {
            
            private com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GetAuthorizedUsers nano;
            public GetAuthorizedUsers(com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GetAuthorizedUsers nano)
            {
                this.nano = nano;             
            }
            
            public GetAuthorizedUsersEvent getAuthorizedUsersEvent()
            {
            	 // Uses the same null guard and per-call wrapping as the banned-users getter, but
            	 // reads the getAuthorizedUsersEvent field.
            	 return (nano.getAuthorizedUsersEvent==null)? null: new GetAuthorizedUsersEvent(nano.getAuthorizedUsersEvent);
            }        
        }
        
        public static class GetPoliteBlockedUsers
        {
            
            private com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GetPoliteBlockedUsers nano;
            public GetPoliteBlockedUsers(com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GetPoliteBlockedUsers nano)
            {
                this.nano = nano;             
            }
            
            public GetPoliteBlockedUsersEvent getPoliteBlockedUsersEvent()
            {
            	// Uses the same guard and per-call wrapping, applied to the
            	// getPoliteBlockedUsersEvent field.
            	return (nano.getPoliteBlockedUsersEvent==null)? null: new GetPoliteBlockedUsersEvent(nano.getPoliteBlockedUsersEvent);
            }        
        }
        
        public static class PersonalAddressBookUpdated
        {
            private com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.PersonalAddressBookUpdated nano;
            public PersonalAddressBookUpdated(com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.PersonalAddressBookUpdated nano)
            {
                this.nano = nano;             
            }
            
            public AddressBookUpdatedEvent getAddressBookUpdatedEvent()
            {
            	// Reads addressBookUpdatedEvent. The getter name and the field name differ here,
            	// unlike in the three user-list events above.
            	return (nano.addressBookUpdatedEvent==null)? null: new AddressBookUpdatedEvent(nano.addressBookUpdatedEvent);
            }        
        }

        public static class PersonalAddressBookGroupsUpdated
        {
            private com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.PersonalAddressBookGroupsUpdated nano;
            public PersonalAddressBookGroupsUpdated(com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.PersonalAddressBookGroupsUpdated nano)
            {
                this.nano = nano;             
            }
            
            public AddressBookGroupsUpdatedEvent getAddressBookGroupsUpdatedEvent()
            {
            	// Uses the same guard and wrapping over addressBookGroupsUpdatedEvent. The payload
            	// it returns exposes plain strings rather than entry wrappers.
            	return (nano.addressBookGroupsUpdatedEvent==null)? null: new AddressBookGroupsUpdatedEvent(nano.addressBookGroupsUpdatedEvent);
            }        
        }

        public static class GlobalAddressBookSearchResult
        {
            private com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GlobalAddressBookSearchResult nano;	
            public  GlobalAddressBookSearchResult(com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.GlobalAddressBookSearchResult nano)
            {
            	this.nano = nano;             
            }
        	
            public SearchGlobalAddressBookResultEvent getSearchGlobalAddressBookResultEvent()
            {
            	// Passes the outer message's searchQuery into the result wrapper together with the
            	// nested result. When only the result is null, the query is dropped and the method
            	// returns null.
            	return (nano.searchGlobalAddressBookResultEvent==null)? null: new SearchGlobalAddressBookResultEvent(nano.searchQuery, nano.searchGlobalAddressBookResultEvent);
            }

        }

        public static class onErrorEvent
        {
            private com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.onErrorEvent nano;
            public onErrorEvent(com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiEvents.onErrorEvent nano)
            {
            	this.nano = nano;             
            }
            
            public String getErrorText()
            {
            	// Returns the field exactly as stored. No null guard or default is applied here.
            	return nano.errorText;
            }
        }
        
        
	} //end of class GenbandSopiEvents
    
    
        /**
         * Holds the payload of the banned-users event. Each getter reads the bannedUsersEntry
         * array again on every call, so nothing is cached.
         */
        public class GetBannedUsersEvent
        {
            private com.rendator.sdk.pb.nano.Genbandsopi.GetBannedUsersEvent nano;
            
            public GetBannedUsersEvent(com.rendator.sdk.pb.nano.Genbandsopi.GetBannedUsersEvent nano)
            {
            	this.nano = nano;
            }
            public List<UsersEntry> getBannedUsersList()
			{
				// Builds a fresh ArrayList and keeps null slots as null so that list positions
				// match array indexes. For example, an array [a, null, b] yields [UsersEntry(a),
				// null, UsersEntry(b)]. Changing the list leaves the message untouched, but each
				// entry wrapper shares its element.
				List<UsersEntry> mappedvalues = new ArrayList<UsersEntry>();
			    for (com.rendator.sdk.pb.nano.Genbandsopi.UsersEntry entry: nano.bannedUsersEntry)
			    {
			    	mappedvalues.add( entry == null ? null : new UsersEntry(entry));
			    }
			    return mappedvalues;
			}
            
            public int getBannedUsersCount()
            {
                // Arrays.asList gives a fixed-size view of the array. This count therefore equals
                // bannedUsersEntry.length and includes null slots.
                return Arrays.asList(nano.bannedUsersEntry).size();
            }
            
			public UsersEntry getBannedUsersEntries(int instance)
			{
				// Returns null both past the end and for a null slot, so a null result does not
				// tell the caller which case occurred. With three entries, index 3 gives null and
				// index 1 gives a wrapper. Callers must pass a non-negative index, because a
				// negative one reaches the array access.
				if (instance < nano.bannedUsersEntry.length	&& nano.bannedUsersEntry[instance] != null)
					return new UsersEntry(nano.bannedUsersEntry[instance]);

                return null;		
			}
        }
        
        /**
         * Mirrors the banned-users payload, but over the authorizedUsersEntry array.
         */
        public class GetAuthorizedUsersEvent
        {
            private com.rendator.sdk.pb.nano.Genbandsopi.GetAuthorizedUsersEvent nano;
            
            public GetAuthorizedUsersEvent(com.rendator.sdk.pb.nano.Genbandsopi.GetAuthorizedUsersEvent nano)
            {
            	this.nano = nano;
            }
            public List<UsersEntry> getAuthorizedUsersList()
			{
				List<UsersEntry> mappedvalues = new ArrayList<UsersEntry>();
			    for (com.rendator.sdk.pb.nano.Genbandsopi.UsersEntry entry: nano.authorizedUsersEntry)
			    {
			    	// Keeps null slots as null list elements, so index i in the list still matches
			    	// index i in the array.
			    	mappedvalues.add( entry == null ? null : new UsersEntry(entry));
			    }
			    return mappedvalues;
			}
            
            public int getAuthorizedUsersCount()
            {
                return Arrays.asList(nano.authorizedUsersEntry).size();
            }
            
			public UsersEntry getAuthorizedUsersEntries(int instance)
			{
				// Returns null for an index at or past the length, or for a null slot. The index
				// must not be negative.
				if (instance < nano.authorizedUsersEntry.length	&& nano.authorizedUsersEntry[instance] != null)
					return new UsersEntry(nano.authorizedUsersEntry[instance]);

                return null;		
			}
        }
        
        /**
         * Mirrors the other user-list payloads, but over the politeBlockedUsersEntry array.
         */
        public class GetPoliteBlockedUsersEvent
        {
            private com.rendator.sdk.pb.nano.Genbandsopi.GetPoliteBlockedUsersEvent nano;
            
            public GetPoliteBlockedUsersEvent(com.rendator.sdk.pb.nano.Genbandsopi.GetPoliteBlockedUsersEvent nano)
            {
            	this.nano = nano;
            }
            public List<UsersEntry> getPoliteBlockedUsersList()
			{
				List<UsersEntry> mappedvalues = new ArrayList<UsersEntry>();
			    for (com.rendator.sdk.pb.nano.Genbandsopi.UsersEntry entry: nano.politeBlockedUsersEntry)
			    {
			    	mappedvalues.add( entry == null ? null : new UsersEntry(entry));
			    }
			    return mappedvalues;
			}
            
            public int getPoliteBlockedUsersCount()
            {
                return Arrays.asList(nano.politeBlockedUsersEntry).size();
            }
            
			/**
			 * Indexes politeBlockedUsersEntry and applies the same bounds and null rules as the
			 * other index lookups.
			 */
			public UsersEntry getBannedUsersEntries(int instance)
			{
				if (instance < nano.politeBlockedUsersEntry.length	&& nano.politeBlockedUsersEntry[instance] != null)
					return new UsersEntry(nano.politeBlockedUsersEntry[instance]);

                return null;		
			}
        }
        
        /**
         * Holds the payload of an address-book update as an array of address entries. It is read
         * through the same list, count and index pattern.
         */
        public class AddressBookUpdatedEvent
        {
            private com.rendator.sdk.pb.nano.Genbandsopi.AddressBookUpdatedEvent nano;
            
            public AddressBookUpdatedEvent(com.rendator.sdk.pb.nano.Genbandsopi.AddressBookUpdatedEvent nano)
            {
            	this.nano = nano;
            }
            public List<AddressBookEntry> getAddressEntriesList()
			{
				List<AddressBookEntry> mappedvalues = new ArrayList<AddressBookEntry>();
			    for (com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry entry: nano.addressEntries)
			    {
			    	// Wraps each non-null element without copying it. Setters called on a returned
			    	// AddressBookEntry therefore change this event's message.
			    	mappedvalues.add( entry == null ? null : new AddressBookEntry(entry));
			    }
			    return mappedvalues;
			}
            
            public int getAddressEntriesCount()
            {
                return Arrays.asList(nano.addressEntries).size();
            }
            
			public AddressBookEntry getAddressEntries(int instance)
			{
				// With an empty array, every index fails the length test and null comes back.
				if (instance < nano.addressEntries.length	&& nano.addressEntries[instance] != null)
					return new AddressBookEntry(nano.addressEntries[instance]);

                return null;		
			}
        }
        
        public class AddressBookGroupsUpdatedEvent
        {
            private com.rendator.sdk.pb.nano.Genbandsopi.AddressBookGroupsUpdatedEvent nano;
            
            public AddressBookGroupsUpdatedEvent(com.rendator.sdk.pb.nano.Genbandsopi.AddressBookGroupsUpdatedEvent nano)
            {
            	this.nano = nano;
            }
            public List<String> getGroupsList()
			{
			
			    // Unlike the other list getters, this returns Arrays.asList directly. The result
			    // is a fixed-size list backed by nano.groups, so set writes into the message,
			    // while add or remove throws UnsupportedOperationException.
			    return Arrays.asList(nano.groups);	
            }
            
            public int getGroupsCount()
            {
                return Arrays.asList(nano.groups).size();
            }
            
			public String getGroups(int instance)
			{
				// The element is returned as-is without a null check. A null element and an
				// out-of-range index both give null.
				if (instance < nano.groups.length)
					return nano.groups[instance];

                return null;		
			}
			
        }
        
        public class SearchGlobalAddressBookResultEvent
        {
        	String nSearchQuery; //The below nano class does not contain this parameter 
        	private com.rendator.sdk.pb.nano.Genbandsopi.SearchGlobalAddressBookResultEvent nano;
            
        	public SearchGlobalAddressBookResultEvent(String nSearchQuery, com.rendator.sdk.pb.nano.Genbandsopi.SearchGlobalAddressBookResultEvent nano)
            {
        		this.nSearchQuery = nSearchQuery;
            	this.nano = nano;
            }
            /**
             * Mirrors the other entry-list getters over addressBookEntry, with one new list and
             * fresh wrappers per call.
             */
            public List<AddressBookEntry> getAddressBookEntryList()
			{
				List<AddressBookEntry> mappedvalues = new ArrayList<AddressBookEntry>();
			    for (com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry entry: nano.addressBookEntry)
			    {
			    	mappedvalues.add(entry == null ? null : new AddressBookEntry(entry));
			    }
			    return mappedvalues;
			}
            
            public String getSearchQuery()
            {
            	// Returns the query captured at construction. It is never re-read from a message.
            	return nSearchQuery;
            }
            
            public int getAddressBookEntryCount()
            {
                // Counts null slots as well, so this can exceed the number of non-null wrappers in
                // the list.
                return Arrays.asList(nano.addressBookEntry).size();
            }
            
           
			public AddressBookEntry getAddressBookEntry(int instance)
			{
				// Applies the same length and null-slot checks as the other index lookups. The
				// index must not be negative.
				if (instance < nano.addressBookEntry.length	&& nano.addressBookEntry[instance] != null)
					return new AddressBookEntry(nano.addressBookEntry[instance]);

                return null;		
			}
            
        }
	    
	    /**
	     * Builds the client settings message through chained setters. The message is created once
	     * per instance and is then handed out through getNano.
	     */
	    public static class GenbandSopiClientSettings {
	    	private com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiClientSettings nano;
	    	
	    	public GenbandSopiClientSettings()
	    	{
	    		// Starts from a new message, so any field that no setter touches keeps the
	    		// message's default.
	    		nano = new com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiClientSettings();	    		
	    	}
	    	public com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiClientSettings getNano()
	    	{
	    		// Returns the live message, not a copy. Setter calls made afterwards still change
	    		// what the holder of this reference sees.
	    		return nano;	    		
	    	}
	    	public GenbandSopiClientSettings setUsername(String username)
			{
			   // Each setter writes straight into the message and returns this for chaining, for
			   // example setUsername(u).setServerUrl(s).getNano(). Unlike in AddressBookEntry,
			   // null is stored as given.
			   this.nano.username = username;		    	
			   return this;
			}
	    	
	    	public GenbandSopiClientSettings setServerUrl(String serverUrl)
			{
			   this.nano.serverUrl = serverUrl;		    	
			   return this;
			}

	    	public GenbandSopiClientSettings setUserAgent(String useragent)
			{
			   this.nano.useragent = useragent;		    	
			   return this;
			}
	    	public GenbandSopiClientSettings ignoreCertValidation(boolean ignoreCertValidation)
			{
			   // Only records the flag in the message. What it changes depends on the code that
			   // later reads these settings.
			   this.nano.ignoreCertValidation = ignoreCertValidation;		    	
			   return this;
			}
	    	public GenbandSopiClientSettings setPassword(String password)
			{
			   this.nano.password = password;		    	
			   return this;
			}
	    } //end of GenbandSopiClientSettings   
      
        /**
         * Reads and builds a single address-book entry message. The same type is produced by the
         * event payloads and can also be filled in by callers.
         */
        public class AddressBookEntry
        {
            private com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry nano;

            public AddressBookEntry()
            {
                // The no-argument form creates an empty message for building a new entry. The
                // other form wraps an existing one without copying it.
                this.nano = new com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry();
            }
            public AddressBookEntry(com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry nano)
            {
            	this.nano = nano;
            }

			public com.rendator.sdk.pb.nano.Genbandsopi.AddressBookEntry getNano() {
				// Exposes the wrapped message itself, so edits made through the setters are
				// visible to whoever holds this reference.
				return this.nano;
			}

			public String getFirstName() {
				return nano.firstName;
			}

			public AddressBookEntry setFirstName(String firstName) {
				// Null is replaced by a new empty string, so this setter never leaves the field
				// null. Every string setter below follows the same rule.
				if(firstName == null)
				{
					this.nano.firstName = new String("");
					return this;
				}
				this.nano.firstName = firstName;
				return this;
			} 

			public String getLastName() {
				return nano.lastName;
			}

			public AddressBookEntry setLastName(String lastName) {
				if(lastName == null)
				{
					this.nano.lastName = new String("");
					return this;
				}
				this.nano.lastName = lastName;
				return this;
			}

			public String getNickName() {
				return nano.nickName;
			}

			public AddressBookEntry setNickName(String nickName) {
				if(nickName == null)
				{
					this.nano.nickName = new String("");
					return this;
				}
				this.nano.nickName = nickName;
				return this;
			}

			public String getEmail() {
				return nano.email;
			}

			public AddressBookEntry setEmail(String email) {
				if(email == null)
				{
					this.nano.email = new String("");
					return this;
				}
				this.nano.email = email;
				return this;
			}

			public String getHome() {
				return nano.home;
			}

			public AddressBookEntry setHome(String home) {
				if(home == null)
				{
					this.nano.home = new String("");
					return this;
				}
				this.nano.home = home;
				return this;
			}

			public String getBusiness() {
				return nano.business;
			}

			public AddressBookEntry setBusiness(String business) {
				if(business == null)
				{
					this.nano.business = new String("");
					return this;
				}
				this.nano.business = business;
				return this;
			}

			public String getMobile() {
				return nano.mobile;
			}

			public AddressBookEntry setMobile(String mobile) {
				if(mobile == null)
				{
					this.nano.mobile = new String("");
					return this;
				}
				this.nano.mobile = mobile;
				return this;
			}

			public String getPager() {
				return nano.pager;
			}

			public AddressBookEntry setPager(String pager) {
				if(pager == null)
				{
					this.nano.pager = new String("");
					return this;
				}
				this.nano.pager = pager;
				return this;
			}

			public String getFax() {
				return nano.fax;
			}

			public AddressBookEntry setFax(String fax) {
				if(fax == null)
				{
					this.nano.fax = new String("");
					return this;
				}
				this.nano.fax = fax;
				return this;
			}

			public String getPhotoURL() {
				return nano.photoURL;
			}

			public AddressBookEntry setPhotoURL(String photoURL) {
				if(photoURL == null)
				{
					this.nano.photoURL = new String("");
					return this;
				}
				this.nano.photoURL = photoURL;
				return this;
			}

			public String getPrimaryContact() {
				return nano.primaryContact;
			}

			public AddressBookEntry setPrimaryContact(String primaryContact) {
				if(primaryContact == null)
				{
					this.nano.primaryContact = new String("");
					return this;
				}
				this.nano.primaryContact = primaryContact;
				return this;
			}

			public String getGroup() {
				return nano.group;
			}

			public AddressBookEntry setGroup(String group) {
				if(group == null)
				{
					this.nano.group = new String("");
					return this;
				}
				this.nano.group = group;
				return this;
			}

			public boolean getBuddy() {
				return nano.buddy;
			}

			/**
			 * A boolean has no null case, so the value is stored directly.
			 */
			public AddressBookEntry setBuddy(boolean buddy) {
				this.nano.buddy = buddy;
				return this;
			}  
            
            
        }
        
        /**
         * Wraps a single user entry message, whether it comes from the user-list payloads or is
         * built by a caller.
         */
        public class UsersEntry
        {
            private com.rendator.sdk.pb.nano.Genbandsopi.UsersEntry nano;            
            
            public UsersEntry()
            {
                // Creates an empty message for a caller to fill through setUserName.
                this.nano = new com.rendator.sdk.pb.nano.Genbandsopi.UsersEntry();
            }
            public UsersEntry(com.rendator.sdk.pb.nano.Genbandsopi.UsersEntry nano)
            {
            	this.nano = nano;
            }

			public com.rendator.sdk.pb.nano.Genbandsopi.UsersEntry getNano() {
				return this.nano;
			}

			
			public String getUserName()
			{
				return nano.username;
			}
			
			/**
			 * Stores username as given, including null, unlike the address-book setters, which
			 * replace null with an empty string.
			 */
			public UsersEntry setUserName(String username)
			{
				this.nano.username = username;
				return this;
			}
        }
        
       
        
} //end of interface Genbandsopi
