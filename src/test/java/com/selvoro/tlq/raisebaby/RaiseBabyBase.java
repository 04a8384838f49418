package com.selvoro.tlq.raisebaby;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvoro.tlq.JobBase;
import com.selvoro.tlq.R;
import com.selvoro.tlq.ui.login.LoginActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the raise-baby jobs share: tapping what a user reads on a screen, a list row or a dialog. */
public abstract class RaiseBabyBase extends JobBase {

    /** The user sees these texts, one after another. */
    static void shows(View root, String part) {
        assertTrue(texts(root), texts(root).contains(part));
    }

    static void shows(Activity a, String part) {
        shows(root(a), part);
    }

    /** Lays the list out tall enough that all its rows exist, and returns it. */
    static RecyclerView lay(Activity a, int listId) {
        return lay((RecyclerView) a.findViewById(listId), 6000);
    }

    /** The list row showing the text (the last such row, nested lists too), with the screen's list laid out. */
    static View row(Activity a, String text) {
        if (a.findViewById(R.id.recycler) instanceof RecyclerView) {
            lay(a, R.id.recycler);
        }
        List<View> found = all(root(a), text);
        for (int i = found.size() - 1; i >= 0; i--) {
            for (View v = found.get(i); v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.getParent() instanceof RecyclerView) {
                    return v;
                }
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Chooses the item of the row's menu. */
    static void menu(Activity a, String row, String item) {
        click(row(a, row).findViewById(R.id.iv_context_menu));
        tap(item);
    }

    /** Taps the text (on a screen with a list, once its rows are laid out) and opens the screen it starts. */
    static Activity open(Activity from, String text) {
        if (from.findViewById(R.id.recycler) instanceof RecyclerView) {
            lay(from, R.id.recycler);
        }
        tap(from, text);
        return follow(from);
    }

    /** The screen asked to log in first: a user logs in there and comes back, as LoginActivity returns. */
    static void loginFor(Activity a, String mobile) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        login(mobile);
        result(a, i, Activity.RESULT_OK, null);
    }

    /** The text typed into the first text box of a rich text editor. */
    static void write(Activity a, int editorId, String text) {
        ((TextView) ((ViewGroup) ((ViewGroup) a.findViewById(editorId)).getChildAt(0)).getChildAt(0)).setText(text);
    }
}
