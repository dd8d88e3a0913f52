package com.lanvino.common.controller.accounts.core;

/**
 * Answers whether the app is licensed; the accounts storage lets accounts register only while it
 * is.
 */
public interface ILicenseChecker {

	boolean isLicensed();
}
