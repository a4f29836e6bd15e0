// Stand-in for the backup host SDK (com.oplus.backup.sdk), which is not served: the service an app
// declares in its manifest so that the backup app can bind to it and run the app's plugins in the
// app's process. The backup app binds, names a plugin class and the engine configuration, and
// the service runs that plugin through the steps the backup app drives.
package com.oplus.backup.sdk.component;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.plugin.AbstractPlugin;
import com.oplus.backup.sdk.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.component.plugin.RestorePlugin;

public class BRPluginService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new PluginBinder();
    }

    /** What the backup app reaches through the binding. */
    public class PluginBinder extends Binder {
        /**
         * Runs one plugin as the backup app drives it: onCreate, onPreview, onPrepare, then
         * onBackup or onRestore, then onDestroy. The returned bundle is onDestroy's result; the
         * progress the plugin posted is kept by the handler.
         */
        public Bundle runPlugin(String pluginClassName, BRPluginHandler handler, BREngineConfig config)
                throws ReflectiveOperationException {
            AbstractPlugin plugin = (AbstractPlugin) Class.forName(pluginClassName, true, getClassLoader())
                    .getDeclaredConstructor().newInstance();
            plugin.onCreate(BRPluginService.this, handler, config);
            try {
                plugin.onPreview(new Bundle());
                plugin.onPrepare(new Bundle());
                if (plugin instanceof BackupPlugin) {
                    ((BackupPlugin) plugin).onBackup(new Bundle());
                } else if (plugin instanceof RestorePlugin) {
                    ((RestorePlugin) plugin).onRestore(new Bundle());
                }
                return plugin.onDestroy(new Bundle());
            } finally {
                plugin.closeFiles();
            }
        }
    }
}
