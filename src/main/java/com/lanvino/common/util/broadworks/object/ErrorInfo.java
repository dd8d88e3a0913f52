/*
 * Carries the three text parts of an error answer: a summary, an English summary and an error
 * code, each empty by default. Because every field is a String, copy() and clone() produce the
 * same result. equals and hashCode cover all three fields, so two answers with the same code but
 * different summaries are not equal.
 */
package com.lanvino.common.util.broadworks.object;

import java.util.Objects;

/**
 * The error an XSI server answers with.
 */
public class ErrorInfo implements Cloneable {
	private String summary = "";
	private String summaryEnglish = "";
	private String errorCode = "";

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummaryEnglish() {
		return summaryEnglish;
	}

	public void setSummaryEnglish(String summaryEnglish) {
		this.summaryEnglish = summaryEnglish;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/** A copy with the same field values (lists and parts shared). */
	public ErrorInfo copy() {
		ErrorInfo copy = new ErrorInfo();
		copy.summary = summary;
		copy.summaryEnglish = summaryEnglish;
		copy.errorCode = errorCode;
		return copy;
	}

	/** A copy that shares nothing with this one. */
	@Override
	public ErrorInfo clone() {
		return copy();
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof ErrorInfo)) return false;
		ErrorInfo that = (ErrorInfo) other;
		// Objects.equals lets a field set to null match only another null, without throwing.
		return Objects.equals(summary, that.summary)
				&& Objects.equals(summaryEnglish, that.summaryEnglish)
				&& Objects.equals(errorCode, that.errorCode);
	}

	@Override
	public int hashCode() {
		return Objects.hash(summary, summaryEnglish, errorCode);
	}

	@Override
	public String toString() {
		return "ErrorInfo{" + "summary=" + summary + ", " + "summaryEnglish=" + summaryEnglish + ", " + "errorCode=" + errorCode + "}";
	}
}
