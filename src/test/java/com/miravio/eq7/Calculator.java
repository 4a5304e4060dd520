/*
 * Wraps a MainActivity built under Robolectric so tests can press its on-screen keys by label and
 * read the equation and answer fields. Every key press is followed by waitForCalculation, which
 * drains the main looper and polls the settings singleton's last equation until its calculation is
 * no longer in progress. Reads made after press therefore see the finished result. The settings
 * singleton is rebuilt before each new activity is built, so the activity reads from storage
 * rather than from cached settings.
 */
package com.miravio.eq7;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravio.eq7.equation.EquationSettings;
import com.miravio.eq7.keys.CalcKeyButton;
import com.miravio.eq7.settings.CalculatorSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: MainActivity under Robolectric, driven through its own key buttons.
 */
public class Calculator {
    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    /** A fresh install: the settings singleton is rebuilt from this test's empty storage. */
    public static Calculator start() {
        CalculatorSettings.getInstance(RuntimeEnvironment.getApplication(), true);
        return new Calculator();
    }

    public Calculator() {
        // setup() drives the activity through create, start and resume and makes it visible; idle
        // then runs the tasks it posted, so the first read sees a laid-out screen.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Pauses and destroys the activity, reloads the saved settings and starts a new one. */
    public Calculator restart() {
        controller.pause().stop().destroy();
        // The reload comes after destroy, so anything written while pausing and stopping is
        // already in storage when the new settings read it.
        CalculatorSettings.getInstance(RuntimeEnvironment.getApplication(), true);
        return new Calculator();
    }

    public static CalculatorSettings settings() {
        return CalculatorSettings.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Presses each space-separated key, given by its label or its output, on the keypad shown. */
    public Calculator press(String keys) {
        // Trimming first is why calc("") works: press(" =") becomes "=" and presses one key. Runs
        // of spaces split as one, so "1  +" gives two keys.
        for (String key : keys.trim().split(" +")) {
            CalcKeyButton button = find(key);
            if (button == null) {
                throw new AssertionError("no key " + key + " on the keypad shown");
            }
            button.performClick();
            // Waiting after each key, not only at the end, makes a key that starts a calculation
            // finish before the next key reads the state.
            waitForCalculation();
        }
        return this;
    }

    /** Types the keys, then "=", and returns the answer. */
    public String calc(String keys) {
        press(keys + " =");
        return answer();
    }

    public CalcKeyButton find(String key) {
        // The button list is rebuilt depth-first on each call, so it follows keypad swaps such as
        // base changes. The first button in tree order whose label or output matches wins.
        for (CalcKeyButton button : buttons(activity.findViewById(R.id.keypad_container), new ArrayList<CalcKeyButton>())) {
            if (key.equals(button.getText().toString()) || key.equals(button.getOutput())) {
                return button;
            }
        }
        return null;
    }

    private static List<CalcKeyButton> buttons(View view, List<CalcKeyButton> found) {
        if (view instanceof CalcKeyButton) {
            found.add((CalcKeyButton) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    public void waitForCalculation() {
        // The 20-second cap ends a stuck wait; it then returns silently and leaves the failure to
        // the assertion that follows. Sleeping lets work off the main looper progress, and idle
        // runs what it has posted.
        long end = System.currentTimeMillis() + 20000;
        idle();
        EquationSettings last;
        while ((last = settings().getLastEquationSettings()) != null && last.isCalculationInProgress()
                && System.currentTimeMillis() < end) {
            sleep(5);
            idle();
        }
        // A final idle runs any result posted just as the calculation ended.
        idle();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The answer as shown, without markup: "6.022141290₁₀23" reads "6.0221412901023". */
    public String answer() {
        return text(R.id.answer_text_view);
    }

    public String equation() {
        return text(R.id.equation_edit_text);
    }

    public String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public String error(int stringId) {
        return activity.getString(stringId);
    }
}
