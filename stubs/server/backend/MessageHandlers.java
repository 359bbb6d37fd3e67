/* Stand-in backend handlers for messages, notices and push. */
package backend;

final class MessageHandlers {

    private MessageHandlers() {
    }

    static void register(final StandInBackend backend) {
    }
}
