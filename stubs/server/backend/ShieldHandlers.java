/* Stand-in backend handlers for the 万能盾 (shield) order flow. */
package backend;

final class ShieldHandlers {

    private ShieldHandlers() {
    }

    static void register(final StandInBackend backend) {
    }
}
