package com.talnevio.universalbrother.center;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talnevio.universalbrother.AppSession;
import com.talnevio.universalbrother.R;
import com.talnevio.universalbrother.activity.main.MainActivity;

import org.robolectric.Robolectric;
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

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits until the backend has had n requests of this method. */
    static StandInBackend.Request await(StandInBackend backend, String method, int n) {
        AppSession.waitUntil(() -> backend.requests(method).size() >= n);
        return backend.requests(method).get(n - 1);
    }

    static void awaitToast(String text) {
        AppSession.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The rows a list shows (without its loading footer). */
    static ListAdapter rows(Activity activity, int listId) {
        ListAdapter adapter = ((AbsListView) activity.findViewById(listId)).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static View row(ListAdapter adapter, int position) {
        return adapter.getView(position, null, null);
    }
}
