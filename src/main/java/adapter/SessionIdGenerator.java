package adapter;

import java.util.UUID;

/**
 * Makes a new random session id, which SYSTEM_Global sends as __MOONLIGHT_SESSION_ID__.
 */
public class SessionIdGenerator {
	public String generate() {
		return UUID.randomUUID().toString();
	}
}
