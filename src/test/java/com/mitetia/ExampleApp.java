/*
 * Runs the SDK end to end under Robolectric as a demonstration rather than a check: it sets up the
 * dispatcher, stores two contact details and prints them through the React bridge, logs two
 * diagnostic events, then waits for the scheduled send and prints how many events are still
 * stored. It asserts nothing, so only its printed output shows what happened.
 */
package com.mitetia;

import android.content.Context;

import com.mitetia.react.ContactTypeBridge;
import com.mitetia.sdk.ForeSee;
import com.mitetia.sdk.common.configuration.ContactType;
import com.mitetia.sdk.common.events.EventDispatcher;
import com.mitetia.sdk.common.events.model.DiagnosticEvent;
import com.mitetia.sdk.common.persistence.SqlEventPersister;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's part, with Robolectric as the app's host. Start the stand-in server first, then run
 * this with mvn -q test -Dtest=ExampleApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

    @Test
    public void run() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // init must come before logEvent, which uses the store and sender it creates.
        EventDispatcher.init(context);

        ForeSee.setContactDetails(ContactType.Email, "user@example.com");
        ForeSee.setContactDetails(ContactType.PhoneNumber, "555-0100");
        System.out.println("Contact details: " + ContactTypeBridge.getAllContactDetails().toHashMap());

        EventDispatcher.logEvent(new DiagnosticEvent(DiagnosticEvent.DiagnosticType.DatabaseOverflow));
        EventDispatcher.logEvent(new DiagnosticEvent(DiagnosticEvent.DiagnosticType.DatabaseOverflow));
        System.out.println("Events logged; the send follows 15 seconds later");
        // Twenty seconds leaves five seconds beyond the 15-second delay named above for the send
        // to finish.
        Thread.sleep(20_000);
        // A fresh persister is opened only to count the rows, and closed right after.
        SqlEventPersister store = new SqlEventPersister(context);
        System.out.println("Events still stored: " + store.loadAllEvents().size());
        store.close();
    }
}
