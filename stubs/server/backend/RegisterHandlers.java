/* Stand-in backend handlers for registration, skills, quitting and QR product binding. */
package backend;

final class RegisterHandlers {

    private RegisterHandlers() {
    }

    static void register(final StandInBackend backend) {
    }
}
