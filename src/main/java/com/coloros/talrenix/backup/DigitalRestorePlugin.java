/*
 * Restores app usage limits, disabled-time schedules and a single dwb_switch flag from an XML
 * backup file, driven by the host's restore plugin lifecycle. onCreate decides once whether
 * restoring is allowed, onPrepare builds the file path, and onRestore opens the file and walks it
 * with a pull parser unless the session was cancelled. The walk hands each id, disabled_time and
 * dwb_switch element to a helper, which consumes events up to that element's end tag and returns
 * so the outer loop continues from there. Parsed entries are applied at once through the limit and
 * disabled-time utilities, and progress is always reported as one item of one.
 */
package com.coloros.talrenix.backup;

import password.ScreenLimitPassWordUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Xml;

import com.coloros.talrenix.model.entities.DisabledTimeSettings;
import com.coloros.talrenix.model.http.entity.GuardInfo;
import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;
import com.oplus.backup.sdk.component.plugin.RestorePlugin;
import com.oplus.backup.sdk.host.listener.ProgressHelper;

import app.overview.model.MainModel;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.limit.DisableTimeUtils;
import app.limit.AppLimitUtil;
import app.limit.GuardDbHelper;

import log.Logger2;

import usage.ui.TextKtKt;

public class DigitalRestorePlugin extends RestorePlugin {
    private static final String TAG = "DigitalRestorePlugin";
    private Context mContext;
    private String mRestoreFilePath;
    /**
     * Set by onCancel. onRestore reads it to skip parsing, and onDestroy reads it to choose the
     * result code.
     */
    private boolean mReCancel = false;
    /**
     * Computed once in onCreate and never changed afterwards.
     */
    private boolean mIsNeedRestore;

    /**
     * Restoring is allowed only when GuardDbHelper returns no guard info and the stored
     * screen-limit password is null or empty; if either one is present, the flag is false and
     * nothing from the file is applied.
     */
    private void checkedIsNeedRestore() {
        GuardInfo guardInfo = GuardDbHelper.getGuardInfo(mContext);
        String password = ScreenLimitPassWordUtil.getPassWord();
        if (guardInfo != null || !TextUtils.isEmpty(password)) {
            mIsNeedRestore = false;
            return;
        }
        mIsNeedRestore = true;
    }
    @Override
    public void onCancel(Bundle extras) {
        Logger2.print(TAG,"crs restore onCancel");
        mReCancel = true;
    }

    @Override
    public void onContinue(Bundle extras) {
        //do nothing
    }

    @Override
    public void onCreate(Context context, BRPluginHandler pluginHandler, BREngineConfig config) {
        Logger2.print(TAG,"crs restore onCreate");
        mContext = context;
        // Runs after mContext is assigned, because the guard lookup needs the context, and before
        // super.onCreate.
        checkedIsNeedRestore();
        super.onCreate(context, pluginHandler, config);
    }

    @Override
    public Bundle onDestroy(Bundle extras) {
        Logger2.print(TAG,"crs restore onDestroy");
        Bundle bundle = new Bundle();
        // Result code 3 is reported when onCancel was called at any point before this, otherwise
        // 1; the counts are fixed at one of one in both cases.
        ProgressHelper.putBRResult(bundle, mReCancel
                ? 3 : 1);
        ProgressHelper.putMaxCount(bundle,1);
        ProgressHelper.putCompletedCount(bundle,1);
        return bundle;
    }

    @Override
    public void onPause(Bundle extras) {
        // Do nothing
    }

    @Override
    public Bundle onPrepare(Bundle extras) {
        Logger2.print(TAG,"crs restore onPrepare");
        // The file is read from <restore root>/Setting/TalreNix/digital_backup.xml.
        mRestoreFilePath = getBREngineConfig().getRestoreRootPath() + File.separator + "Setting" + File.separator + "TalreNix" + File.separator + "digital_backup.xml";
        Logger2.print(TAG,"crs restore restoreFilePath=" + mRestoreFilePath);
        Bundle bundle = new Bundle();
        // The whole restore counts as a single item, which matches the one-of-one counts that
        // onRestore and onDestroy report.
        bundle.putInt("max_count", 1);
        return bundle;
    }

    @Override
    public Bundle onPreview(Bundle extras) {
        Logger2.print(TAG,"crs restore onPreview");
        Bundle bundle = new Bundle();
        bundle.putInt("max_count", 1);
        return bundle;
    }

    @Override
    public void onRestore(Bundle extras) {
        Logger2.print(TAG,"crs restore onRestore mReCancel=" + mReCancel + ", mIsNeedRestore=" + mIsNeedRestore);
        long startTime = SystemClock.uptimeMillis();
        // Parsing relies on mRestoreFilePath having been set in onPrepare. When the session is
        // cancelled or restoring is blocked, the file is never opened, but the completed progress
        // below is still sent.
        if (!mReCancel && mIsNeedRestore) {
            startXmlParser();
        }
        Bundle bundle = new Bundle();
        ProgressHelper.putMaxCount(bundle,1);
        ProgressHelper.putCompletedCount(bundle,1);
        getPluginHandler().updateProgress(bundle);
        long finishTime = SystemClock.uptimeMillis();
        Logger2.print(TAG,"crs restore onRestore finish in " + (finishTime - startTime) + " ms");
    }

    private void startXmlParser() {
        FileInputStream fileInputStream = null;
        XmlPullParser xmlPullParser = null;
        try {
            FileDescriptor fd = getFileDescriptor(mRestoreFilePath);
            fileInputStream = new FileInputStream(fd);
            xmlPullParser = Xml.newPullParser();
            // Passing a null encoding lets the parser detect the encoding from the document
            // itself.
            xmlPullParser.setInput(fileInputStream, null);
            DigitalBackupBean backupBean = new DigitalBackupBean();
            int eventType = xmlPullParser.getEventType();
            String tagName = null;
            // Existing whole-limit settings are closed only after the stream and parser have been
            // set up. It happens before the first element is handled, so every restored entry is
            // applied on top of that closed state.
            AppLimitUtil.closeWholeLimitSettings(mContext);
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlPullParser.getName();
                        // The root digital element is skipped and any unknown tag is ignored.
                        // Their children are still visited, because next() steps through every
                        // event in the document.
                        if (!"digital".equals(tagName)) {
                            if ("id".equals(tagName)) {
                                // The helper returns with the parser on the matching id end tag,
                                // so the next() below moves past the entry. An entry without
                                // app_package leaves the package null and is not applied.
                                backupBean = readBackupBeanFromXml(xmlPullParser);
                                if (backupBean.getPackageName() != null) {
                                    AppLimitUtil.restoreAppLimitSetting(mContext, backupBean);
                                }
                            } else if ("disabled_time".equals(tagName)) {
                                DisabledTimeSettings disabledTimeSettings = readDisabledTimeSettingsFromXml(xmlPullParser);
                                if (null != disabledTimeSettings) {
                                    DisableTimeUtils.updateDisabledTimeSettings(mContext, disabledTimeSettings);
                                }
                            } else if ("dwb_switch".equals(tagName)) {
                                parseDwbSwitch(xmlPullParser);
                            }
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            Logger2.printException(TAG, e);
        } finally {
            try {
                // When the parser is Closeable, only the parser is closed; otherwise the stream is
                // closed directly. A stream that was never opened stays null and is skipped.
                if (xmlPullParser instanceof Closeable) {
                    ((Closeable) xmlPullParser).close();
                } else if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                Logger2.printException(TAG, e);
            }
        }
    }

    /**
     * Starts on the dwb_switch start tag. Its text goes through removeWhitespace and is parsed as
     * an int, and the flag is set open exactly when the value is 0, so "0" opens it and "1" closes
     * it. nextText leaves the parser on the end tag, and close stops the loop there without
     * another next(), which leaves the caller's next() to move past the element.
     */
    @SuppressLint("UnsafeOptInUsageError")
    private void parseDwbSwitch(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException, NumberFormatException {
        boolean close = false;
        int eventType = xmlPullParser.getEventType();
        while (!(eventType == XmlPullParser.END_DOCUMENT || close)) {
            final String in = xmlPullParser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("dwb_switch".equals(in)) {
                        String nextText = TextKtKt.removeWhitespace(xmlPullParser.nextText());
                        // A null text skips the update, but the element is still treated as
                        // finished.
                        if (nextText != null) {
                            MainModel.setDwbOpen(Integer.parseInt(nextText) == 0);
                        }
                        close = true;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("dwb_switch".equals(in)) {
                        close = true;
                    }
                    break;
            }
            if (!close) {
                eventType = xmlPullParser.next();
            }
        }
    }

    /**
     * Called with the parser on an id start tag; it reads each child's text through nextText and
     * stops on the id end tag without advancing. For an id holding app_package p and limit_mode 2,
     * it returns a bean with package p and limit mode 2, and no other setter is called. A
     * non-numeric value throws NumberFormatException to startXmlParser.
     */
    private DigitalBackupBean readBackupBeanFromXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        int type = parser.getEventType();
        DigitalBackupBean digitalBackupBean = new DigitalBackupBean();
        boolean end = false;
        while (type != XmlPullParser.END_DOCUMENT && !end) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    String in = parser.getName();
                    if ("app_package".equals(in)) {
                        digitalBackupBean.setPackageName(parser.nextText());
                    } else if ("limit_mode".equals(in)) {
                        digitalBackupBean.setLimitMode(Integer.parseInt(parser.nextText()));
                    } else if ( "round_number".equals(in)) {
                        digitalBackupBean.setRoundNumber(Integer.parseInt(parser.nextText()));
                    } else if ("active_hours".equals(in)) {
                        digitalBackupBean.setActiveHours(Integer.parseInt(parser.nextText()));
                    } else if ("days_in_week".equals(in)) {
                        digitalBackupBean.setDaysInWeek(Integer.parseInt(parser.nextText()));
                    } else if ("alarm_mode".equals(in)) {
                        digitalBackupBean.setAlarmMode(Integer.parseInt(parser.nextText()));
                    } else if ("active_minutes".equals(in)) {
                        digitalBackupBean.setActiveMinutes(Integer.parseInt(parser.nextText()));
                    } else if ("method".equals(in)) {
                        digitalBackupBean.setMethod(Integer.parseInt(parser.nextText()));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String nameString = parser.getName();
                    if ("id".equals(nameString)) {
                        end = true;
                    }
                    break;
            }
            if (!end) {
                type = parser.next();
            }
        }
        return digitalBackupBean;
    }

    /**
     * Called on a disabled_time start tag, it stops on the disabled_time end tag without
     * advancing. time_start_of_day and time_end_of_day are parsed as long, days_of_week and method
     * as int.
     */
    private DisabledTimeSettings readDisabledTimeSettingsFromXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        int type = parser.getEventType();
        DisabledTimeSettings settings = new DisabledTimeSettings();
        // The list starts empty, so the add() below always has a list to add to, even when no
        // white-list entries follow.
        settings.setmWhiteListPackages(new ArrayList<DisabledTimeSettings.WhiteListPackage>());
        boolean end = false;
        while (type != XmlPullParser.END_DOCUMENT && !end) {
            // The name is read for every event type. For non-tag events it can be null, which the
            // equals() calls below tolerate.
            String in = parser.getName();
            switch (type) {
                case XmlPullParser.START_TAG:
                    if ("days_of_week".equals(in)) {
                        settings.setmDaysOfWeek(Integer.parseInt(parser.nextText()));
                    } else if ("method".equals(in)) {
                        settings.setmMethod(Integer.parseInt(parser.nextText()));
                    } else if ("time_start_of_day".equals(in)) {
                        settings.setmTimeStartOfDay(Long.parseLong(parser.nextText()));
                    } else if ("time_end_of_day".equals(in)) {
                        settings.setmTimeEndOfDay(Long.parseLong(parser.nextText()));
                    } else if ("disabled_time_white_list".equals(in)) {
                        DisabledTimeSettings.WhiteListPackage whiteListPackage = readWhiteListPackageFromXml(parser);
                        // White-list entries whose package_name is missing or empty are dropped.
                        if (!TextUtils.isEmpty(whiteListPackage.getmPackageName())) {
                            settings.getmWhiteListPackages().add(whiteListPackage);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("disabled_time".equals(parser.getName())) {
                        end = true;
                    }
                    break;
            }
            if (!end) {
                type = parser.next();
            }
        }
        return settings;
    }

    /**
     * Reads one disabled_time_white_list element and returns on its end tag, so the caller's
     * next() continues after it. When no package_name child is present, the returned entry has no
     * package name set, and the caller filters it out.
     */
    private DisabledTimeSettings.WhiteListPackage readWhiteListPackageFromXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        int type = parser.getEventType();
        DisabledTimeSettings.WhiteListPackage whiteListPackage = new DisabledTimeSettings.WhiteListPackage();
        boolean end = false;
        while (type != XmlPullParser.END_DOCUMENT && !end) {
            String in = parser.getName();
            switch (type) {
                case XmlPullParser.START_TAG:
                    if ("package_name".equals(in)) {
                        whiteListPackage.setmPackageName(parser.nextText());
                    } else if ("immutable".equals(in)) {
                        // immutable is parsed as an int, so a non-numeric value throws and ends
                        // the whole file walk in startXmlParser.
                        whiteListPackage.setmImmutable(Integer.parseInt(parser.nextText()));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("disabled_time_white_list".equals(parser.getName())) {
                        end = true;
                    }
                    break;
            }
            if (!end) {
                type = parser.next();
            }
        }
        return whiteListPackage;
    }
}
