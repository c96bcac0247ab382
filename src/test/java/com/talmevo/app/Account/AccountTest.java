/*
 * Drives sign-in against a local StubBackend that is started before each test and stopped after
 * it. The first test walks the SignInFragment through its error messages, a rejected password and
 * a successful sign-in, and checks that the activity finishes and starts ShowGuideActivity again
 * with the signed-in configuration. The second test signs in directly, posts reservations for two
 * users to the backend and checks that only the signed-in user's reservation becomes a local
 * Ticket. Both tests poll with the main looper idled, because the results are not ready when the
 * click or call returns.
 */
package com.talmevo.app.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talmevo.app.App;
import com.talmevo.app.activities.ShowGuideActivity;
import com.talmevo.app.appkit.R;
import com.talmevo.app.dataKit.DKDataObject;
import com.talmevo.app.fragments.SignInFragment;
import com.talmevo.backend.StubBackend;
import com.talmevo.models.Ticket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own running backend.
     */
    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = StubBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Polls up to 500 times with a 20 ms sleep, about 10 seconds in all, and idles the main looper
     * each round so that callbacks posted to it run. The final assert fails the test if the
     * condition never became true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void signInShowsErrorsThenLoadsTheSignedInConfig() throws Exception {
        ActivityController<ShowGuideActivity> controller = Robolectric.buildActivity(ShowGuideActivity.class).setup();
        ShowGuideActivity activity = controller.get();
        SignInFragment signIn = SignInFragment.newInstance();
        // Facebook and email are switched on and Twitter is left off, so the Twitter button is
        // expected to be GONE.
        signIn.setShowsEmail(true);
        signIn.setShowsFacebook(true);
        activity.pushFragment(signIn);
        shadowOf(Looper.getMainLooper()).idle();
        View view = signIn.getView();
        TextView error = view.findViewById(R.id.signin_error);
        EditText email = view.findViewById(R.id.signin_email);
        EditText password = view.findViewById(R.id.signin_password);
        assertEquals(View.GONE, view.findViewById(R.id.signin_twitter).getVisibility());

        // An email with an empty password is refused at once with the empty-field message, with no
        // waiting.
        email.setText("ada@example.com");
        view.findViewById(R.id.signin_button).performClick();
        assertEquals(activity.getString(R.string.signin_error_empty), error.getText().toString());

        // The Facebook button is shown but cannot be used here. Its click reports the
        // not-available message with the provider name filled in.
        view.findViewById(R.id.signin_facebook).performClick();
        assertEquals(activity.getString(R.string.signin_not_available, "Facebook"), error.getText().toString());

        // A wrong password does reach the backend, so the error message is awaited. Afterwards
        // neither the login state nor the reservation-refresh setting may have changed.
        password.setText("wrong");
        view.findViewById(R.id.signin_button).performClick();
        String wrong = activity.getString(R.string.signin_error_wrong);
        await(() -> wrong.equals(error.getText().toString()));
        assertFalse(App.getContext().getAuthenticationManager().isLoggedIn());
        assertFalse(App.getContext().getSignInSettings().reservationRefresh);

        // The right password finishes the activity. The next started intent must restart
        // ShowGuideActivity.
        password.setText("showguide");
        view.findViewById(R.id.signin_button).performClick();
        await(activity::isFinishing);
        assertTrue(App.getContext().getAuthenticationManager().isLoggedIn());
        // only loggedIn/appconfig.json refreshes reservations
        assertTrue(App.getContext().getSignInSettings().reservationRefresh);
        assertEquals(ShowGuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void reservationsOfTheSignedInUserBecomeTickets() throws Exception {
        // Signing in through the authentication manager returns its result directly, without the
        // fragment.
        assertTrue(App.getContext().getAuthenticationManager().signIn("ada@example.com", "showguide"));
        // Two reservations for different users are stored in the backend. The assertions below
        // expect only the u1 ticket to be imported, so in the stub data the signed-in account is
        // user u1.
        App.getContext().getDataApiCLient().post("objects/Ticket",
                new JSONObject("{\"inside_id\":\"tk7\",\"name\":\"Gala Dinner\",\"user_id\":\"u1\"}"));
        App.getContext().getDataApiCLient().post("objects/Ticket",
                new JSONObject("{\"inside_id\":\"tk8\",\"name\":\"Other\",\"user_id\":\"u2\"}"));

        // The update returns a Future. Idling the main looper before waiting lets work posted to
        // the main thread run, and get limits the wait to 10 seconds.
        Future<?> loaded = ACAccountCentral.getInstance().updateReservationOnlineData();
        shadowOf(Looper.getMainLooper()).idle();
        loaded.get(10, TimeUnit.SECONDS);
        // tk7 must be loaded as a Ticket model, and tk8, which belongs to the other user, must not
        // be loaded at all.
        assertTrue(DKDataObject.findByInsideId("Ticket", "tk7") instanceof Ticket);
        assertNull(DKDataObject.findByInsideId("Ticket", "tk8"));
    }
}
