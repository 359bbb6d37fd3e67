/* Stand-in backend handlers for grabbing an order, working it with the customer, quoting, finishing and getting paid (activity/graborder). */
package backend;

final class GrabOrderHandlers {

    private GrabOrderHandlers() {
    }

    static void register(final StandInBackend backend) {
    }
}
