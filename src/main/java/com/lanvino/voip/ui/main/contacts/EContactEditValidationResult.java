/*
 * Possible results of checking a contact edit: OK, or one named reason it was rejected.
 */
package com.lanvino.voip.ui.main.contacts;

public enum EContactEditValidationResult {
    OK,
    NoName,
    NoExtension,
    UnknownError,
    NoPhoneNumber,
    NoSoftphoneDomain,
    
    NoNickname,
    ExistingNickName,
    SoftphoneNotValid,
    NumberMatchesVm,
    InvalidEmail;
}
