/* Stand-in backend handlers for wallet and money, and the profile features of the personal centre (activity/center). */
package backend;

final class CenterHandlers {

    private CenterHandlers() {
    }

    static void register(final StandInBackend backend) {
    }
}
