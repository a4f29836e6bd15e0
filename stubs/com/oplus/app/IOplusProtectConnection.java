/*
 * Stand-in for the platform's com.oplus.app.IOplusProtectConnection: the callback that the OEM
 * white-list manager tells when a stage protection of a process ends.
 */
package com.oplus.app;

public interface IOplusProtectConnection {
    void onStop(String pkg);

    /** The callback that does nothing when the protection ends. */
    class Default implements IOplusProtectConnection {
        @Override
        public void onStop(String pkg) {
        }
    }
}
