/* Stand-in for the worker app's server: one call's fields, files and session. */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;

public class Request {
    private final Backend backend;
    private final Map<String, String> params;
    private final Map<String, File> files;
    private Session session;
    /** the session id to send back in Set-Cookie, when this call started a session */
    String newCookie;

    Request(Backend backend, Map<String, String> params, Map<String, File> files, Session session) {
        this.backend = backend;
        this.params = params;
        this.files = files;
        this.session = session;
    }

    /** a text field of the body or query, null if absent */
    public String param(String name) {
        return params.get(name);
    }

    /** a file part of a multipart body (saved under the store's data folder), null if absent */
    public File file(String name) {
        return files.get(name);
    }

    public Store store() {
        return backend.store();
    }

    /** the caller's session; one without a worker is started (and its cookie set) when there is none */
    public Session session() {
        if (session == null) {
            session = backend.newSession();
            newCookie = session.id;
        }
        return session;
    }

    /** a new session for this worker, sent back as the PHPSESSID cookie (login, userreg) */
    public void login(String wuid) {
        if (session != null) {
            backend.endSession(session);
        }
        session = backend.newSession();
        session.wuid = wuid;
        newCookie = session.id;
    }

    /** ends the caller's session, if any */
    public void logout() {
        if (session != null) {
            backend.endSession(session);
            session = null;
        }
    }

    /** the session's worker record without the review rules (registration steps); retno 100 without one */
    public JSONObject account() throws Reply {
        JSONObject w = session == null || session.wuid == null ? null
                : store().find("workers", "wuid", session.wuid);
        if (w == null) {
            throw Reply.fail(100, "not logged in");
        }
        return w;
    }

    /** the logged-in worker: 100 without a session, then 90 / 65 / 70 by its review state (UserActions.gate) */
    public JSONObject worker() throws Reply {
        JSONObject w = account();
        UserActions.gate(w);
        return w;
    }

    /** the logged-in worker's id, by the same rules as worker() */
    public String wuid() throws Reply {
        return worker().getString("wuid");
    }
}
