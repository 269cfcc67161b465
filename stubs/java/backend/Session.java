/* Stand-in for the worker app's server: one PHPSESSID session. */
package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A session named by the PHPSESSID cookie; wuid is null until login/userreg, attrs hold the captcha ("vcode"). */
public class Session {
    public final String id;
    public volatile String wuid;
    public final Map<String, Object> attrs = new ConcurrentHashMap<>();

    Session(String id) {
        this.id = id;
    }
}
