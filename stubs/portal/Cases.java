package portal;

/** The portal stand-in's the case actions: new cases with their photos, case lists, a case, ratings and follow-ups. */
class Cases {
    static void register(Portal portal) {
    }
}
