package com.lanvino.common.controller.billing.googleplay;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.lanvino.common.analytics.FirebaseAnalyticsModule;
import com.lanvino.common.controller.billing.google3.GoogleBilling3Purchase;
import com.lanvino.common.util.Log;

/**
 * Two independent guesses of whether a subscription is in trial or paid. Each guess is written to
 * its own Firebase user property, so the two can be compared.
 */
public class TrialOrPaidHeuristics {

    private static final long SECOND_IN_MILLIS = 1000L; // one second in milliseconds
    private static final long MINUTE_IN_MILLIS = SECOND_IN_MILLIS * 60; // one minute in milliseconds
    private static final long HOUR_IN_MILLIS = MINUTE_IN_MILLIS * 60; // one hour in milliseconds
    private static final long DAY_IN_MILLIS = HOUR_IN_MILLIS * 24; // one day in milliseconds

    private static final String TAG = "TrialOrPaidHeuristics";

    // more than 14 whole days since the purchase counts as paid
    public static boolean determinePaidFromDates(long purchaseTimeMs, long nowTimeMs)
    {
        long timeDifferenceMs = nowTimeMs - purchaseTimeMs;
        // Integer division drops part days. 14 days 23 hours gives 14, which is still trial, so
        // paid starts at 15 whole days (1,296,000,000 ms). A purchase time later than now gives a
        // negative count, which reads as trial.
        long timeDifferenceDays = timeDifferenceMs / DAY_IN_MILLIS;

        if( timeDifferenceDays > 14 )
            return true;

        return false;
    }

    /**
     * Guesses the subscription state from the order id.
     * An order id starting with "GPA." that is exactly 24 characters long is treated as a trial,
     * a longer one as paid.
     *
     * @return true if paid, false if trial, null if it can't be told
     */
    public static Boolean determinePaidFromOrderId(String orderId)
    {
        if( orderId == null )
            return null;

        // SUBS expected to start with "GPA."
        if( !orderId.startsWith("GPA.") )
            return null;

        // shorter than 24 characters: unknown
        if( orderId.length() < 24 )
            return null;

        // The length is only compared here. Nothing after "GPA." is parsed.
        if( orderId.length() == 24 )
            return false; // TRIAL

        return true; // SUBSCRIBED
    }

    public static void setSubscribedUserPropertyInFirebase( Purchase purchase )
    {
        if( purchase == null )
            return;

        // If the first call throws, the second is skipped and only the failure is logged.
        try
        {
            setUsingMethod1( purchase.getPurchaseTime() );
            setUsingMethod2( purchase.getOrderId() );
        }
        catch( Exception e )
        {
            Log.fail(TAG, e);
        }
    }

    public static void setSubscribedUserPropertyInFirebase( GoogleBilling3Purchase purchase )
    {
        if( purchase == null )
            return;

        try
        {
            // Non-subscription items leave both properties as they were.
            if( !TextUtils.equals(purchase.getItemType(), "subs" ) )
                return;

            setUsingMethod1( purchase.getPurchaseTime() );
            setUsingMethod2( purchase.getOrderId() );
        }
        catch( Exception e )
        {
            Log.fail(TAG, "", e);
        }
    }

    private static void setUsingMethod1(long purchaseTime) {
        boolean isPaid = determinePaidFromDates( purchaseTime, System.currentTimeMillis() );
        FirebaseAnalyticsModule.setUserProperty( "Subscription Status 1", isPaid ? "subscribed" : "trial" );
    }

    private static void setUsingMethod2(String orderId) {
        Boolean isPaid = determinePaidFromOrderId( orderId );

        // An order id that can't be classified clears the property to null rather than guessing.
        FirebaseAnalyticsModule.setUserProperty("Subscription Status 2",
                isPaid == null ? null :
                        isPaid ? "subscribed" : "trial" );
    }
}
