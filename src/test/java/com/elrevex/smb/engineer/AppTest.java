/*
 * Base for Robolectric tests that seeds sessions and pumps the main looper until network answers,
 * toasts and dialogs show up, then clicks dialog buttons, reads started intents and collects
 * visible text. Network callbacks arrive on the main looper, so each wait helper idles it in a
 * loop with a ten-second limit.
 */
package com.elrevex.smb.engineer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrevex.smb.engineer.Global.Global;
import com.elrevex.smb.engineer.utils.ShareUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the backend replacement, begun anew from its seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start();
    }

    /**
     * Writes the same keys the app reads at start-up, so call it before building an activity.
     */
    protected void signIn(String userId, String token, String role) {
        ShareUtils.setString(app, Global.USER_ID, userId);
        ShareUtils.setString(app, Global.ACCESS_TOKEN, token);
        ShareUtils.setString(app, Global.ROLE, role);
    }

    /** Runs the main looper until the condition holds (network answers come on it). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second limit; the assertion fails the test instead of looping forever.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Callbacks from the network library are posted to the main looper, so idling it
            // delivers them.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until every network call has been answered. */
    protected void waitForCalls() throws Exception {
        // Counts calls still running in the shared OkHttp client; the final idle runs callbacks
        // posted just as the last call ended.
        waitFor(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(getMainLooper()).idle();
    }

    protected void waitForToast(String text) throws Exception {
        // Compares against the latest toast only, so an earlier matching toast followed by another
        // one is missed.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected AlertDialog waitForDialog(String message) throws Exception {
        waitFor(() -> {
            // Advances the looper clock by Global.delaytime each round, so delayed dialogs come
            // due.
            ShadowLooper.idleMainLooper(Global.delaytime, TimeUnit.MILLISECONDS);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // Matches a substring of the message and requires the dialog to be still showing.
            return dialog != null && dialog.isShowing() && shadowOf(dialog).getMessage().toString().contains(message);
        });
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected void click(AlertDialog dialog, int which) {
        // Idles after the click so work posted by the button listener runs.
        dialog.getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected Intent nextStarted(Activity activity) {
        // Removes the next recorded start, so each call returns the following started intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected String text(Activity activity, int id) {
        // The view with this id must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts a person sees in this view tree. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE, including INVISIBLE, is skipped together with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Depth-first order with a parent's text before its children's; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
