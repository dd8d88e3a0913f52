/*
 * Stores one call record as five text fields, each defaulting to an empty string rather than null.
 * copy() and clone() both return a new entry holding the same five references; the fields are
 * Strings, which are immutable. equals compares all five fields with Objects.equals, so fields set
 * to null through a setter compare without throwing. hashCode uses the same five fields.
 */
package com.lanvino.common.util.broadworks.object;

import java.util.Objects;

/**
 * One call of the basic call logs.
 */
public class CallLogsEntry implements Cloneable {
	private String countryCode = "";
	private String phoneNumber = "";
	private String name = "";
	private String time = "";
	private String callLogId = "";

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getCallLogId() {
		return callLogId;
	}

	public void setCallLogId(String callLogId) {
		this.callLogId = callLogId;
	}

	/** A copy with the same field values (lists and parts shared). */
	public CallLogsEntry copy() {
		CallLogsEntry copy = new CallLogsEntry();
		copy.countryCode = countryCode;
		copy.phoneNumber = phoneNumber;
		copy.name = name;
		copy.time = time;
		copy.callLogId = callLogId;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public CallLogsEntry clone() {
		// Returns the same result as copy(). CallLogs.clone() uses this to duplicate each entry.
		return copy();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof CallLogsEntry)) return false;
		CallLogsEntry that = (CallLogsEntry) other;
		return Objects.equals(countryCode, that.countryCode)
				&& Objects.equals(phoneNumber, that.phoneNumber)
				&& Objects.equals(name, that.name)
				&& Objects.equals(time, that.time)
				&& Objects.equals(callLogId, that.callLogId);
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal entries get equal hashes. Changing a field
		// after the entry is stored in a hash-based set or map changes its hash.
		return Objects.hash(countryCode, phoneNumber, name, time, callLogId);
	}

	@Override
	public String toString() {
		return "CallLogsEntry{" + "countryCode=" + countryCode + ", " + "phoneNumber=" + phoneNumber + ", " + "name=" + name + ", " + "time=" + time + ", " + "callLogId=" + callLogId + "}";
	}
}
