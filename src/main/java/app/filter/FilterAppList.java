/*
 * Supplies a package whitelist, cached in one static field for the life of the process. On Android
 * 11 and later, the list comes from a content provider query; on older versions, it is read line
 * by line from a system customization file, but only on devices that report the custom business
 * feature. getFilterList is synchronized, so both loaders run under the class lock. The result can
 * be null when the provider query fails or the feature is absent.
 */
package app.filter;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.binding.visibility.OSVersionUtil;
import log.Logger2;
import provider.ProviderHelper;

public class FilterAppList {
    private static List<String> whiteList;

    public static synchronized List<String> getFilterList(Context context) {
        return OSVersionUtil.isAtLeastAndroid11() ? queryProviderList(context) : loadCustomList(context);
    }

    /**
     * Without the feature, this returns whatever is cached, which is null unless set earlier; with
     * the feature, the file is read only on the first call.
     */
    private static List<String> loadCustomList(Context context) {
        boolean containCustom = context.getPackageManager().hasSystemFeature("oppo.business.custom");
        if (containCustom && whiteList == null) {
            whiteList = readCustomFile(context);
            Logger2.info("FilterAppList", "pkgs=" + whiteList);
        }
        return whiteList;
    }

    private static List<String> queryProviderList(Context context) {
        if (whiteList == null) {
            try {
                // On failure the field stays null, so the next call queries again.
                whiteList = ProviderHelper.queryList(context.getContentResolver()
                        , "com.oplus.talrenix.white_list");
            } catch (Throwable e) {
                Logger2.error("FilterAppList", "getFilter list Packages failed! " + e.getMessage());
            }
        }
        return whiteList;
    }

    /**
     * A missing or unreadable file yields an empty list, which loadCustomList then caches and does
     * not retry.
     */
    private static synchronized List<String> readCustomFile(Context context) {
        File customizeFile = null;
        try {
            customizeFile = new File("system/etc/oppo_customize_whitelist.xml");
            if (customizeFile.exists() && customizeFile.canRead()) {
                return readLines(customizeFile);
            }
        } catch (Exception e) {
            Logger2.exception("getFilterListPackages", e);
        }
        return Collections.emptyList();
    }

    /**
     * An IO error stops the read and returns the lines gathered so far.
     */
    private static List<String> readLines(File file) {
        List<String> list = new ArrayList();
        try {
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), java.nio.charset.StandardCharsets.UTF_8))) {
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Each line is trimmed; blank lines become empty strings and stay in the list.
                    list.add(line.trim());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
