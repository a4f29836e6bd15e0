// Stand-in for the platform's hidden android.view.OplusWindowManager, which lists the visible
// windows with their windowing mode. The host shows no floating (zoom) or system windows, so the
// list is empty.
package android.view;

import java.util.ArrayList;
import java.util.List;

public class OplusWindowManager {
    /** One visible window: its windowing mode (100 = zoom window) and owning package. */
    public static class OplusWindowInfo {
        public int windowingMode;
        public String packageName;
    }

    public List<OplusWindowInfo> getAllVisibleWindowInfo() {
        return new ArrayList<>();
    }
}
