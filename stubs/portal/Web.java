package portal;

/** The portal stand-in's the web pages: the web sign-in, the code-for-token exchange and device registration. */
class Web {
    static void register(Portal portal) {
    }
}
