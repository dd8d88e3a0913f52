/*
 * Holds one contact entry, either a phone number or a SIP address, with a numeric subtype and an
 * optional custom label, and turns it into display labels and display strings.
 * getCombinedNumberLabel builds on getSubTypeString and puts the softphone string in front for SIP
 * entries. The object moves between components as a Parcelable, so writeToParcel and the Parcel
 * constructor must handle the main type ordinal, subtype, number and label in the same order.
 */
package com.lanvino.common.controller.contacts.local.data

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.SipAddress
import android.text.TextUtils
import com.lanvino.common.R

class PhoneNumber : Parcelable {
	var mainType: MainType
	var subType: Int
	var subtypeLabel: String?
		private set
	var number: String

	var sipNumberStoredInAndroid = false

	constructor(mainType: MainType, subType: Int, number: String, subtypeLabel: String?) {
		this.mainType = mainType
		this.subType = subType
		this.number = number
		this.subtypeLabel = subtypeLabel
	}

	fun setSubTypeLabel(subtypeLabel: String?) {
		this.subtypeLabel = subtypeLabel
	}

	constructor(other: PhoneNumber) : this(other.mainType, other.subType, other.number, other.subtypeLabel) {}

	constructor(pMainType: MainType, pSubType: Int, pNumber: String) : this(pMainType, pSubType, pNumber, null)

	fun getNumber(showDomain: Boolean): String {
		return getNumber(number, showDomain)
	}

	fun getCombinedNumberLabel(context: Context): String {
		val type = getSubTypeString(context)
		var mainString: String? = ""
		when (mainType) {
			MainType.PHONE_NUMBER ->
				Unit
			MainType.SIP_ADDRESS -> mainString = context.resources.getString(R.string.tPhoneTypeSoftphone)
		}
		// If both parts are equal, the string is returned once rather than as the same text twice
		// with a slash between.
		if (mainString == type) // type is "Softphone", avoid duplication
			return type
		// mainString is never null at this point. Phone numbers get only the subtype string, while
		// SIP entries get the softphone string, a slash, then the subtype string.
		if (mainString!!.isEmpty()) return type else mainString += "/"
		return mainString + type
	}

	fun getSubTypeString(context: Context): String {
		if (mainType == MainType.PHONE_NUMBER) {
			// SOFTPHONE_CODE is a negative app-defined code outside the Phone type constants.
			// TYPE_CUSTOM takes its text from subtypeLabel, and any unmatched code falls back to
			// the "other" label.
			when (subType) {
				Phone.TYPE_HOME -> return context.getString(R.string.tPhoneTypeHome)
				Phone.TYPE_MOBILE -> return context.getString(R.string.tPhoneTypeMobile)
				Phone.TYPE_WORK -> return context.getString(R.string.tPhoneTypeWork)
				Phone.TYPE_FAX_WORK -> return context.getString(R.string.tWorkFax)
				Phone.TYPE_FAX_HOME -> return context.getString(R.string.tHomeFax)
				Phone.TYPE_PAGER -> return context.getString(R.string.tPager)
				Phone.TYPE_MAIN -> return context.getString(R.string.tPhoneTypeMain)
				SOFTPHONE_CODE -> return context.getString(R.string.tPhoneTypeSoftphone)
				Phone.TYPE_CUSTOM -> return Phone.getTypeLabel(context.resources, subType, subtypeLabel).toString()
				else -> return context.getString(R.string.tPhoneTypeOther)
			}
		} else if (mainType == MainType.SIP_ADDRESS) {
			// Only SIP subtypes 1 to 3 are resolved through SipAddress.getTypeLabel. Any other
			// value, 0 included, gets the generic SIP label.
			return if (subType == SIP_TYPE_HOME || subType == SIP_TYPE_WORK || subType == SIP_TYPE_OTHER)
				SipAddress.getTypeLabel(context.resources, subType, subtypeLabel).toString()
			else
				context.getString(R.string.tSipAddressLabel)
		}
		return ""
	}

	/**
	 * Every SIP address counts as custom whatever its subtype, while a phone number counts as
	 * custom only with TYPE_CUSTOM.
	 */
	val isCustom: Boolean
		get() = (mainType == MainType.PHONE_NUMBER && subType == Phone.TYPE_CUSTOM) or (mainType == MainType.SIP_ADDRESS)

	/**
	 * Main phone number type. Has a text String value.
	 */
	enum class MainType(private val mType: String) {
		PHONE_NUMBER("vnd.android.cursor.item/phone_v2"),
		SIP_ADDRESS("vnd.android.cursor.item/sip_address")

		;

		override fun toString(): String {
			return mType
		}
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		// The enum ordinal is written, so reordering MainType constants changes how existing
		// parcels decode.
		dest.writeInt(mainType.ordinal)
		dest.writeInt(subType)
		dest.writeString(number)
		dest.writeString(subtypeLabel)
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. sipNumberStoredInAndroid is not
	 * parceled, so it is false after unparceling.
	 */
	protected constructor(`in`: Parcel) : this(MainType.values()[`in`.readInt()],`in`.readInt(), `in`.readString()!!,`in`.readString()) {}

	companion object {
		const val SOFTPHONE_CODE = -999
		const val SIP_ADDRESS_CODE = -888
		const val JABBER = -777
		const val SIP_TYPE_HOME = 1
		const val SIP_TYPE_WORK = 2
		const val SIP_TYPE_OTHER = 3

		@JvmField
		val CREATOR: Parcelable.Creator<PhoneNumber> = object : Parcelable.Creator<PhoneNumber> {
			override fun createFromParcel(source: Parcel): PhoneNumber {
				return PhoneNumber(source)
			}

			override fun newArray(size: Int): kotlin.Array<PhoneNumber?> {
				return arrayOfNulls(size)
			}
		}

		/**
		 * Without the domain, the number is cut at the first '@'; with it, the cut is at the first
		 * ';'. For example, "100@host;x=1" gives "100" or "100@host". A match at index 0 or no
		 * match returns the input unchanged.
		 */
		fun getNumber(number: String, showDomain: Boolean): String {
			if (!TextUtils.isEmpty(number)) {
				if (!showDomain) {
					val pos = number.indexOf("@")
					if (pos > 0) {
						return number.substring(0, pos)
					}
				} else {
					val pos = number.indexOf(";")
					if (pos > 0) {
						return number.substring(0, pos)
					}
				}
			}
			return number
		}
	}
}
