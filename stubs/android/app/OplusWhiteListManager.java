/*
 * Stand-in for the OEM platform's hidden android.app.OplusWhiteListManager: keeps the processes
 * that a package has put under stage protection (kept alive) until removed or timed out.
 */
package android.app;

import android.content.Context;
import android.os.SystemClock;

import com.oplus.app.IOplusProtectConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OplusWhiteListManager {
    private static final Map<String, Entry> PROTECTED = new HashMap<>();

    private static final class Entry {
        final List<String> processes;
        final long until;
        final IOplusProtectConnection connection;

        Entry(List<String> processes, long until, IOplusProtectConnection connection) {
            this.processes = processes;
            this.until = until;
            this.connection = connection;
        }
    }

    public OplusWhiteListManager(Context context) {
    }

    public void addStageProtectInfo(String pkg, List<String> processes, String reason, long timeout,
            IOplusProtectConnection connection) {
        synchronized (PROTECTED) {
            PROTECTED.put(pkg, new Entry(new ArrayList<>(processes),
                    SystemClock.elapsedRealtime() + timeout, connection));
        }
    }

    public void removeStageProtectInfo(String pkg) {
        Entry entry;
        synchronized (PROTECTED) {
            entry = PROTECTED.remove(pkg);
        }
        if (entry != null && entry.connection != null) {
            entry.connection.onStop(pkg);
        }
    }
}
