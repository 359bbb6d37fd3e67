package com.talnevio.universalbrother.main;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.StandInBackend;

/** Signs the seeded worker in and opens the main screen as the intro's done button and login do. */
final class MainScreen {

    private MainScreen() {
    }

    static ActivityController<MainActivity> open(StandInBackend backend) {
        AppSession.signIn(backend);
        return launch();
    }

    static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        ListView list = (ListView) main.get().findViewById(R.id.orderlist);
        AppSession.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        return main;
    }

    /** The visible texts of a view and its children, in order. */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Row i of a list as the list shows it. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }
}
