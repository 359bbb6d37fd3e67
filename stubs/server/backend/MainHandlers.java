/* Stand-in backend handlers for the main screen and its four tabs (grab list, my orders, more, personal centre). */
package backend;

final class MainHandlers {

    private MainHandlers() {
    }

    static void register(final StandInBackend backend) {
    }
}
