/*
 * Builds the main activity, follows its current tab's content intent to build that tab's activity,
 * then prints the visible text of both windows to standard output. When the "server" system
 * property is given, its address is written into the app settings before any screen starts.
 * Otherwise the test starts its own server and stops it at the end.
 */
package com.calretor.garden.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretor.garden.TestApp;
import com.calretor.garden.activity.MainActivity;
import com.calretor.garden.application.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * Not part of the suite (surefire leaves it out): starts the app under Robolectric against the server
 * replacement and prints what the main screen shows. Run: mvn -B -q test -Dtest=ShowMainScreen [-Dserver=http://127.0.0.1:PORT/]
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMainScreen {

    @Test
    public void show() throws Exception {
        String base = System.getProperty("server");
        // own is non-null only when this test started the server, so only a server it started gets
        // stopped below.
        ApiServer own = base == null ? TestApp.startServer() : null;
        if (base != null) {
            TestApp.context().getSharedPreferences("xml_setting", Context.MODE_PRIVATE).edit()
                    .putString(Constant.XML_KEY_SERVERAPPWEB, base).commit();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The current tab spec holds an intent naming the activity class, and that activity is
        // built by hand on the next line from the same intent so it gets the same extras.
        Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        Activity screen = Robolectric.buildActivity(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab).setup().get();
        TestApp.await(() -> true);
        // The pause between the two waits gives background requests time to answer before the view
        // trees are printed.
        Thread.sleep(1000);
        TestApp.await(() -> true);
        System.out.println("== " + screen.getClass().getSimpleName() + " (current tab)");
        print(screen.getWindow().getDecorView(), "");
        System.out.println("== MainActivity tab bar");
        print(main.getWindow().getDecorView(), "");
        if (own != null) {
            own.stop();
        }
    }

    private static void print(View v, String indent) {
        // Both INVISIBLE and GONE stop here, and returning skips the view's whole subtree as well.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields extend TextView and are printed too; empty text is skipped so
        // only shown words appear.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        // The indent is passed on unchanged, so the output is a flat list in tree order.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
