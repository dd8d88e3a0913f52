package com.lanvino.common.controller.phone;

import android.content.Intent;
import android.text.TextUtils;

import com.lanvino.common.util.Validator;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;

/**
 * Handle parsing of intent data e.g., 'tel:xxxx?display=xxxx&account=xxx.xxx.xxx.xxx:port...etc.'
 * Possible supported parts of uri are:
 * 
 * 1) scheme - the part before colon.
 * 2) number field - the part after colon and before '?'.
 * 3) query - the part after '?'.
 * 4) display - the display info.
 * 5) account - the handle for account, optional.
 * 6) dial - If provided without a value or with a value other than 'false', dialing is requested.
 * 7) video - If provided and not 'false', then video is used in call
 * 
 * IMPORTANT REMARKS:
 * - if fragments are supported in number, account or display info uri, then # is reserved fragment identifier (should be escaped)
 * - if query is supported in number field, then ? is reserved as query identifier (should be escaped)
 * 
 * Some supported formats are:
 * 
 * a) normal:
 * tel:xxxx
 * e.g., tel:100
 * e.g., tel:5550100
 * 
 * b) example normal:
 * shortcut:xxxx
 * shortcut:5550100
 * 
 * c) query without 'account' and with 'display' info:
 * tel:xxxx?display='<display-info>'
 * tel:100?display=%27First%20Last%27
 * (note: %27 is the escape code for ')
 * 
 * d) query with 'account' param:
 * tel:xxxx?display=<display-info>&account=<account-info>
 * tel:100?account=sip.example:5060
 * tel:100?account=203.0.113.10:5060
 * 
 * e) query without 'account' and without 'display':
 * tel:...
 * tel:100
 */
public class CallIntentParseResult {

	private String	mScheme;
	private URI 	mData;
	private boolean	mDial;
	private boolean	mVideo;
	private String	mNumber;
	private String	mAccountIdentifier;
	private String	mDisplayName;

	/**
	 * @param intent intent whose data is parsed; must not be null
	 * @throws Exception when the intent data is missing or is not a valid URI
	 */
	public CallIntentParseResult( Intent intent ) throws Exception {
		
		// Check intent data; expected at least: 'tel:100'
		if ( intent.getData() == null )
			throw new IllegalArgumentException( "Intent#data must be a non-null value!" );
		
		// Dial can be turned on here or by a 'dial' query part, but is never turned off again.
		if (Objects.equals( intent.getAction(), Intent.ACTION_CALL) || Objects.equals(intent.getAction(), "FAST_SHORTCUT_ACTION_CALL"))
			mDial = true;
		
		// Build and validate uri
		mData = new URI( intent.getData().toString().trim().replaceAll( "\\s", "" ) );
		// Get scheme
		mScheme = mData.getScheme();
		// Without a scheme, number, account and display all stay null.
		if ( mScheme == null || mScheme.trim().isEmpty() )
			return;
		
		// Load number
		loadNumber();
		
		// Determine query part (if any)
		String uriQueryPart = mData.getQuery();
		
		// Returning here also skips the EXTRA_CALL_ACCOUNT_IDENTIFIER fallback below, which is
		// read only when a query is present.
		if ( uriQueryPart == null || uriQueryPart.trim().isEmpty() )
			return;
		
		// If query starts with '?' remove it and process
		uriQueryPart = uriQueryPart.trim().startsWith( "?" ) ? uriQueryPart.replaceFirst( "\\?", "" ).trim() : uriQueryPart;
		
		// Now process query part, load each specific part
		String [] uriQueryParts = uriQueryPart.split("&");
		
		String key = null;
		String value = null;
		
		for ( String currentQuery : uriQueryParts ) {
			if ( currentQuery == null || currentQuery.trim().isEmpty() )
				continue;
			
			// Load values: split to key & value
			String [] splitQuery = currentQuery.split( "=" );
			
			key = null;
			value = null;
			
			// The first non-empty piece is the key and the last later one the value: 'a=b=c' gives
			// key 'a', value 'c'; '=x' gives key 'x' and no value.
			for ( String splitPart : splitQuery ) {
				if ( splitPart == null || splitPart.trim().isEmpty() )
					continue;
				
				if ( key == null )
					key = splitPart.trim();
				else
					value = splitPart.trim();
			}
			
			// Keys match case-insensitively; a key without a value only counts for 'dial' and
			// 'video', and unknown keys are ignored.
			loadUriData( key, value );
		}
		
		// The extra is used only when the query gave no account.
		if ( TextUtils.isEmpty( mAccountIdentifier ))
		{
			if ( !TextUtils.isEmpty( intent.getStringExtra( "EXTRA_CALL_ACCOUNT_IDENTIFIER" ) ) )
					mAccountIdentifier = intent.getStringExtra( "EXTRA_CALL_ACCOUNT_IDENTIFIER" );
		}
	}
	
	// Check whether host has been set; if not, fix URI.
	private void loadNumber() throws URISyntaxException {
		// Process number first
		mNumber = mData.getHost();

		if ( mNumber == null || mNumber.trim().isEmpty() ) {
			// Anything but the usual notation ('//'), like for example the notation 'shortcut:someone',
			// must be rewritten to 'shortcut://someone' for further processing.
			if ( !mData.getSchemeSpecificPart().startsWith( "//" ) ) {
				// Rebuild properly URI and process again
				mData = new URI( mData.toString().replaceFirst( mScheme + ":", mScheme + "://" ) );
				mNumber = mData.getHost();
			}

			// Still null then try to get other way
			if ( mNumber == null || mNumber.trim().isEmpty() ) {
				// The part after colon:
				String schemePart = mData.getSchemeSpecificPart();

				// Reached when the authority is not a valid host name; the scheme-specific part
				// then starts with '//' and may carry the query, so both are cut:
				// '//+15550100?video' gives '+15550100'.
				if ( schemePart != null && schemePart.contains( "?" ) ) {
					mNumber = schemePart.substring( 2, schemePart.indexOf( '?' ) );
				} else if ( schemePart != null ) {
					// Number is the part after colon and leading slashes (schemePart is starting with '//')
					mNumber = schemePart.substring( 2 );
				}
			}
		}
		
		// In case user provides tel:5550100@domain.example:5060 [ tel:phone_number@domain:port], the number
		// should sum up the meaningful parts:
		if ( mData.getUserInfo() != null && !mData.getUserInfo().trim().isEmpty() )
			mNumber = mData.getUserInfo().trim() + "@" + mNumber;
	}

	/**
	 * Load data from uri.
	 * 
	 * @param aKey : may be null
	 * @param aValue : may be null
	 */
	private void loadUriData( String aKey, String aValue ) {
		// Load account if provided
		if ( aKey != null && aKey.equalsIgnoreCase( "account" ) && aValue != null ) {
			mAccountIdentifier = aValue.trim();
			return;
		}
		
		// Load display if provided
		if ( aKey != null && aKey.equalsIgnoreCase( "display" ) && aValue != null ) {
			mDisplayName = aValue.trim();
			return;
		}
		
		// Parse dial
		if ( aKey != null && aKey.equalsIgnoreCase( "dial" ) )
		{
			// 'dial' with no value or any value but 'false' turns dialing on; 'dial=false' leaves
			// an earlier true as it is.
			mDial |= ( ( aValue == null || !aValue.trim().equalsIgnoreCase( "false" ) ) ? true : false );
			return;
		}

		// Parse video
		if ( aKey != null && aKey.equalsIgnoreCase( "video" ) )
		{
			// Unlike dial, the last 'video' part wins, so 'video=false' clears an earlier 'video'.
			mVideo = ( ( aValue == null || !aValue.trim().equalsIgnoreCase( "false" ) ) ? true : false );
			return;
		}
	}
	
	/**
	 * Returns the parsed number cleaned as a SIP URI.
	 * 
	 * @return parsed number
	 */
	public String getCleanNumber() {
		return Validator.cleanSipUri( mNumber );
	}
	
	public String getAccountIdentifier() {
		return mAccountIdentifier;
	}
	
	public String getDisplayName() {
		return mDisplayName;
	}
	
	/**
	 * Determines if dialing is requested.
	 * 
	 * @return true means dial is requested.
	 */
	public boolean isDialRequested() {
		return mDial;
	}
	
	/**
	 * Determines if video is requested.
	 * 
	 * @return true means video is requested for the call.
	 */
	public boolean isVideoRequested() {
		return mVideo;
	}

}
