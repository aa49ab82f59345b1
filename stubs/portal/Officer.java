package portal;

/** The portal stand-in's the officer actions: officers' case lists, assignments, routing, solving, internal remarks, the discussion corner and the dashboard page. */
class Officer {
    static void register(Portal portal) {
    }
}
