package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PromptSessionTest {

    /** Only a positive timeout is a session; disabling hides every session, clearSessions keeps the flag and reset lifts it. */
    @Test
    public void findsOnlyEnabledSessionsWithATimeout() {
        PromptSession session = new PromptSession();
        session.addSession("live", 5);
        session.addSession("none", 0);
        assertEquals(5, session.findSession("live").getTimeoutMinutes());
        assertNull(session.findSession("none"));

        session.setPromptDisabled(true);
        assertNull(session.findSession("live"));
        session.clearSessions();
        session.addSession("live", 7);
        assertNull(session.findSession("live"));

        session.reset();
        assertNull(session.findSession("live"));
        session.addSession("live", 7);
        assertEquals(7, session.findSession("live").getTimeoutMinutes());
    }
}
