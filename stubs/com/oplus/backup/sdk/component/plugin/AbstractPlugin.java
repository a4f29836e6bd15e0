// Stand-in for the backup host SDK (com.oplus.backup.sdk), which is not served: what backup and
// restore plugins share. The backup app creates a plugin with its handler and engine
// configuration and opens the files the plugin names (getFileDescriptor) on its behalf.
package com.oplus.backup.sdk.component.plugin;

import android.content.Context;
import android.os.Bundle;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPlugin {
    private BRPluginHandler mPluginHandler;
    private BREngineConfig mBREngineConfig;
    /** Streams behind the descriptors handed out; the host closes them when the plugin ends. */
    private final List<Closeable> mOpened = new ArrayList<>();

    public void onCreate(Context context, BRPluginHandler pluginHandler, BREngineConfig config) {
        mPluginHandler = pluginHandler;
        mBREngineConfig = config;
    }

    public abstract void onCancel(Bundle extras);

    public abstract void onContinue(Bundle extras);

    public abstract void onPause(Bundle extras);

    public abstract Bundle onPrepare(Bundle extras);

    public abstract Bundle onPreview(Bundle extras);

    public abstract Bundle onDestroy(Bundle extras);

    public BRPluginHandler getPluginHandler() {
        return mPluginHandler;
    }

    public BREngineConfig getBREngineConfig() {
        return mBREngineConfig;
    }

    /** True when the plugin writes its files (backup), false when it reads them (restore). */
    abstract boolean writesFiles();

    /**
     * Opens the file for the plugin: a backup file is created (with its folders) and emptied, a
     * restore file is opened for reading. A file that cannot be opened gives a descriptor that is
     * not valid, so reads and writes through it fail with an IOException.
     */
    public FileDescriptor getFileDescriptor(String path) {
        try {
            File file = new File(path);
            if (writesFiles()) {
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                FileOutputStream out = new FileOutputStream(file);
                synchronized (mOpened) {
                    mOpened.add(out);
                }
                return out.getFD();
            }
            FileInputStream in = new FileInputStream(file);
            synchronized (mOpened) {
                mOpened.add(in);
            }
            return in.getFD();
        } catch (IOException e) {
            return new FileDescriptor();
        }
    }

    /** Called by the host when the plugin has ended. */
    public void closeFiles() {
        synchronized (mOpened) {
            for (Closeable c : mOpened) {
                try {
                    c.close();
                } catch (IOException ignored) {
                    // already closed through the plugin's own stream
                }
            }
            mOpened.clear();
        }
    }
}
