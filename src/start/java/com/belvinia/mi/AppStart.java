/*
 * Starts StubServer and MainActivity, then polls for up to 20 seconds until the launcher either
 * starts ContainerActivity or shows a dialog. A started screen is rebuilt as a real activity from
 * its intent, and whichever screen appeared is printed as a tree of its visible text views,
 * followed by the latest toast.
 */
package com.belvinia.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordevik.stub.StubServer;
import com.nordevik.views.activitys.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start run: launches the game's launcher activity under Robolectric with the stand-in
 * server up, and prints what the screen then shows. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        StubServer.start();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent screen = null;
        Dialog page = null;
        // Each pass drains the main looper so posted SDK callbacks run, sleeps 20 ms so worker
        // threads can progress, then checks both outcomes; the loop ends at the first hit or once
        // 20000 ms have passed.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && screen == null && page == null; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // getNextStartedActivity takes the intent off the queue, so an intent for any other
            // activity is dropped and never seen again.
            Intent started = shadowOf(main).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(ContainerActivity.class.getName())) {
                screen = started;
            }
            page = ShadowDialog.getLatestDialog();
        }
        // A started screen takes precedence over a dialog seen in the same pass.
        if (screen != null) {
            // The recorded intent is only a request; building the activity from it runs onCreate
            // with the same extras, so the chosen page is actually inflated.
            Activity container = Robolectric.buildActivity(ContainerActivity.class, screen).setup().get();
            System.out.println("== Screen: ContainerActivity, FUNCTION_CODE " + screen.getIntExtra("FUNCTION_CODE", 0));
            print(container.getWindow().getDecorView());
        } else if (page != null) {
            System.out.println("== Screen: carrier one-click login page over " + main.getClass().getSimpleName());
            print(page.getWindow().getDecorView());
        } else {
            System.out.println("== Screen: " + main.getClass().getSimpleName() + " (no SDK screen opened)");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== Latest toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Walks the view tree depth first, and an invisible view hides its whole subtree. A TextView
     * prints its text, or its hint in parentheses when the text is empty, or an empty string when
     * there is no hint either.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            System.out.println("   " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
