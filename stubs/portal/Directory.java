package portal;

/** The portal stand-in's the directory actions: FAQ, contact, agency categories and agencies, emergency numbers, localities. */
class Directory {
    static void register(Portal portal) {
    }
}
