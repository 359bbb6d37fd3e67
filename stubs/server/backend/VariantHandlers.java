/* Stand-in backend handlers for the order kinds: enterprise, group-buy (and the group-buy service, by path), ori-15, diverse, and order management. */
package backend;

final class VariantHandlers {

    private VariantHandlers() {
    }

    static void register(final StandInBackend backend) {
    }
}
