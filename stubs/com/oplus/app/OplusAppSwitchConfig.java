// Stand-in for the Oplus platform's app-switch observer config (com.oplus.app.OplusAppSwitchConfig),
// which is not served: the package names (type 2) whose switches an observer is told about.
package com.oplus.app;

import java.util.ArrayList;
import java.util.List;

public class OplusAppSwitchConfig {
    public static final int TYPE_PACKAGE = 2;
    final List<String> packages = new ArrayList<>();

    public void addAppConfig(int type, List<String> names) {
        if (type == TYPE_PACKAGE) {
            packages.addAll(names);
        }
    }
}
