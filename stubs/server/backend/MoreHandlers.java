/* Stand-in backend handlers for about, help, training, study and exams, web pages. */
package backend;

final class MoreHandlers {

    private MoreHandlers() {
    }

    static void register(final StandInBackend backend) {
    }
}
