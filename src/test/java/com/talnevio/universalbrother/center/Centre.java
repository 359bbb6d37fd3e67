package com.talnevio.universalbrother.center;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

/** Test support for the personal centre's screens: reach them the way a person does. */
final class Centre {

    private Centre() {
    }

    /** Signs in, opens the personal centre tab once the user info shows, taps the item; returns the intent it started. */
    static Intent open(StandInBackend backend, int itemId) {
        AppSession.signIn(backend);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        AppSession.waitUntil(() -> text(main, R.id.tv_name).equals("张师傅"));
        main.findViewById(itemId).performClick();
        return AppSession.nextStarted(main);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a view and returns the intent of the screen it opened, checking its class. */
    static Intent tapOpens(Activity activity, int id, Class<?> screen) {
        activity.findViewById(id).performClick();
        Intent next = AppSession.nextStarted(activity);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static JsonObject worker(StandInBackend backend) {
        return backend.db.getAsJsonObject("workers").getAsJsonObject("1001");
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String dialogText(int id) {
        return text(ShadowDialog.getLatestDialog().findViewById(id));
    }

    static void dialogTap(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the backend has had n requests of this method. */
    static StandInBackend.Request await(StandInBackend backend, String method, int n) {
        AppSession.waitUntil(() -> backend.requests(method).size() >= n);
        return backend.requests(method).get(n - 1);
    }

    static void awaitToast(String text) {
        AppSession.waitUntil(() -> text.equals(toast()));
    }

    /** The rows a list shows (without its loading footer). */
    static ListAdapter rows(Activity activity, int listId) {
        ListAdapter adapter = ((AbsListView) activity.findViewById(listId)).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static View row(Activity activity, int listId, int position) {
        return rows(activity, listId).getView(position, null, null);
    }
}
