/*
 * Builds a backup of the app-limit settings as one XML document and writes it to a file supplied
 * by the backup engine. onCreate creates the serializer and the StringWriter it writes into, and
 * onPrepare computes the target path. onBackup then composes the whole document in memory and
 * writes it out in one step. The composed XML holds one element per row of the app-limit cursor,
 * then the disabled-time settings, then a switch flag. The two flags set by onCancel and by a
 * failed compose decide whether the file is written and which progress and result values are
 * reported.
 */
package com.coloros.talrenix.backup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Xml;

import com.coloros.talrenix.model.entities.DisabledTimeSettings;
import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.compat.DataSizeUtils;
import com.oplus.backup.sdk.component.BRPluginHandler;
import com.oplus.backup.sdk.component.plugin.BackupPlugin;
import com.oplus.backup.sdk.host.listener.ProgressHelper;

import app.overview.model.MainModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import app.binding.visibility.CommonUtils;

import app.limit.DisableTimeUtils;
import app.limit.AppLimitUtil;

import log.Logger2;

/**
 * 数字万能bp
 */
public class DigitalBackupPlugin extends BackupPlugin {
    private static final String TAG = "DigitalBackupPlugin";

    /**
     * The platform line separator, written as text nodes so the output is broken into lines.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * These three indent strings are written as text before nested tags so each nesting level
     * starts on its own indented line.
     */
    private static final String SUPER_TAG_INDENT = "    ";

    private static final String SUB_TAG_INDENT = "        ";

    private static final String SUB_TAG_INDENT_2 = "                ";

    /**
     * Null until onPrepare runs; writeToFile only logs a warning while it is null.
     */
    private String mDigitalBackupFile;

    private String mDigitalDataRoot;

    /**
     * Both are created once in onCreate, and every compose writes into this same writer.
     */
    private XmlSerializer mXmlSerializer;
    private StringWriter mStringWriter;
    private Context mContext;
    /**
     * Set only by onCancel, and nothing in this class sets it back to false.
     */
    private boolean mBpCancel = false;

    /**
     * Reset at the start of each compose and set when composing throws; it blocks the file write
     * and zeroes the completed count in onBackup.
     */
    private boolean mComposeFailed = false;

    /**
     * Always emits a disabled_time element; when no settings are saved it stays empty. Otherwise
     * it writes days, method, start and end times, and then one disabled_time_white_list element
     * for each white-listed package.
     */
    private void addDisabledTimeXml(XmlSerializer serializer) throws IOException {
        addNewlineAndIndent(SUPER_TAG_INDENT);
        mXmlSerializer.startTag(null, "disabled_time");

        DisabledTimeSettings saveDisabledTimeSettings = DisableTimeUtils.getSavedDisabledTimeSettings(mContext);
        if (saveDisabledTimeSettings != null) {
            addNewlineAndIndent(SUB_TAG_INDENT);
            mXmlSerializer.startTag(null, "days_of_week");
            mXmlSerializer.text(String.valueOf(saveDisabledTimeSettings.getmDaysOfWeek()));
            mXmlSerializer.endTag(null, "days_of_week");

            addNewlineAndIndent(SUB_TAG_INDENT);
            mXmlSerializer.startTag(null, "method");
            mXmlSerializer.text(String.valueOf(saveDisabledTimeSettings.getmMethod()));
            mXmlSerializer.endTag(null, "method");

            addNewlineAndIndent(SUB_TAG_INDENT);
            mXmlSerializer.startTag(null, "time_start_of_day");
            mXmlSerializer.text(String.valueOf(saveDisabledTimeSettings.getmTimeStartOfDay()));
            mXmlSerializer.endTag(null, "time_start_of_day");

            addNewlineAndIndent(SUB_TAG_INDENT);
            mXmlSerializer.startTag(null, "time_end_of_day");
            mXmlSerializer.text(String.valueOf(saveDisabledTimeSettings.getmTimeEndOfDay()));
            mXmlSerializer.endTag(null, "time_end_of_day");

            List<DisabledTimeSettings.WhiteListPackage> whiteListPackages = saveDisabledTimeSettings.getmWhiteListPackages();
            // An empty white list adds no child elements, so disabled_time then holds only the
            // four scalar values.
            if (!CommonUtils.isListEmpty(whiteListPackages)) {
                for (DisabledTimeSettings.WhiteListPackage whiteListPackage : whiteListPackages) {
                    addNewlineAndIndent(SUB_TAG_INDENT);
                    mXmlSerializer.startTag(null, "disabled_time_white_list");

                    addNewlineAndIndent(SUB_TAG_INDENT_2);
                    mXmlSerializer.startTag(null, "package_name");
                    mXmlSerializer.text(String.valueOf(whiteListPackage.getmPackageName()));
                    mXmlSerializer.endTag(null, "package_name");

                    addNewlineAndIndent(SUB_TAG_INDENT_2);
                    mXmlSerializer.startTag(null, "immutable");
                    mXmlSerializer.text(String.valueOf(whiteListPackage.getImmutable()));
                    mXmlSerializer.endTag(null, "immutable");

                    // The closing tag uses the outer indent so it lines up with its own start tag,
                    // not with the deeper package_name and immutable children.
                    addNewlineAndIndent(SUB_TAG_INDENT);
                    mXmlSerializer.endTag(null, "disabled_time_white_list");
                }
            }
        }

        addNewlineAndIndent(SUPER_TAG_INDENT);
        mXmlSerializer.endTag(null, "disabled_time");
    }

    /**
     * The value is inverted: isDwbOpen() true gives 0 and false gives 1.
     */
    private void addDwbSwitch(XmlSerializer serializer) throws IOException {
        addNewlineAndIndent(SUPER_TAG_INDENT);
        serializer.startTag(null, "dwb_switch");
        serializer.text(String.valueOf(!MainModel.isDwbOpen() ? 1 : 0));
        serializer.endTag(null, "dwb_switch");
        // The trailing indent is followed by the line separator that startXmlCompose writes before
        // closing the root.
        addNewlineAndIndent(SUPER_TAG_INDENT);
    }

    /**
     * A failure while writing whitespace is only logged, so it neither stops composing nor sets
     * mComposeFailed.
     */
    private void addNewlineAndIndent(String indent) {
        try {
            mXmlSerializer.text(LINE_SEPARATOR);
            mXmlSerializer.text(indent);
        } catch (Exception e) {
            Logger2.e(TAG, e);
        }
    }

    /**
     * Nothing is written after a cancel, or when composing stopped on an exception.
     */
    private void endXmlComposeToWrite() {
        if (!mBpCancel && !mComposeFailed) {
            // The whole document is encoded as UTF-8, matching the encoding declared in
            // startDocument.
            final String string = mStringWriter.toString();
            if (null != string) {
                writeToFile(mDigitalBackupFile, string.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Called from onCreate, so the serializer exists before any backup callback uses it.
     */
    private void initXmlComposer() {
        mXmlSerializer = Xml.newSerializer();
        mStringWriter = new StringWriter();
    }

    @SuppressLint("Range")
    private void startXmlCompose() {
        Cursor cursor = null;
        mComposeFailed = false;
        try {
            // The cursor is fetched before output is set; if this call throws, the writer stays
            // empty and nothing is written.
            cursor = AppLimitUtil.getAppLimitSettingCursor(mContext);
            mXmlSerializer.setOutput(mStringWriter);
            // Writes an XML declaration with UTF-8 encoding and standalone set to true.
            mXmlSerializer.startDocument("UTF-8", true);
            mXmlSerializer.text(LINE_SEPARATOR);
            mXmlSerializer.startTag(null, DigitalConfig.TAG_DIGITAL);
            // A null or empty cursor still gives a complete document: the root holds only
            // disabled_time and dwb_switch.
            if (cursor != null && cursor.getCount() > 0) {
                // Each row becomes one id element with seven children in fixed order; values are
                // read by column name from the row.
                while (cursor.moveToNext()) {
                    addNewlineAndIndent(SUPER_TAG_INDENT);
                    mXmlSerializer.startTag(null, DigitalConfig.TAG_DIGITAL_ID);

                    addNewlineAndIndent(SUB_TAG_INDENT);
                    mXmlSerializer.startTag(null, "app_package");
                    mXmlSerializer.text(cursor.getString(cursor.getColumnIndex("app_package")));
                    mXmlSerializer.endTag(null, "app_package");

                    addNewlineAndIndent(SUB_TAG_INDENT);
                    mXmlSerializer.startTag(null, "limit_mode");
                    mXmlSerializer.text(String.valueOf(cursor.getInt(cursor.getColumnIndex("limit_mode"))));
                    mXmlSerializer.endTag(null, "limit_mode");

                    addNewlineAndIndent(SUB_TAG_INDENT);
                    mXmlSerializer.startTag(null, "round_number");
                    mXmlSerializer.text(String.valueOf(cursor.getInt(cursor.getColumnIndex("round_number"))));
                    mXmlSerializer.endTag(null, "round_number");

                    addNewlineAndIndent(SUB_TAG_INDENT);
                    mXmlSerializer.startTag(null, "active_hours");
                    mXmlSerializer.text(String.valueOf(cursor.getInt(cursor.getColumnIndex("active_hours"))));
                    mXmlSerializer.endTag(null, "active_hours");

                    addNewlineAndIndent(SUB_TAG_INDENT);
                    mXmlSerializer.startTag(null, "active_minutes");
                    mXmlSerializer.text(String.valueOf(cursor.getInt(cursor.getColumnIndex("active_minutes"))));
                    mXmlSerializer.endTag(null, "active_minutes");

                    addNewlineAndIndent(SUB_TAG_INDENT);
                    mXmlSerializer.startTag(null, "days_in_week");
                    mXmlSerializer.text(String.valueOf(cursor.getInt(cursor.getColumnIndex("days_in_week"))));
                    mXmlSerializer.endTag(null, "days_in_week");

                    addNewlineAndIndent(SUB_TAG_INDENT);
                    mXmlSerializer.startTag(null, "method");
                    mXmlSerializer.text(String.valueOf(cursor.getInt(cursor.getColumnIndex("method"))));
                    mXmlSerializer.endTag(null, "method");

                    addNewlineAndIndent(SUB_TAG_INDENT);
                    mXmlSerializer.startTag(null, "alarm_mode");
                    mXmlSerializer.text(String.valueOf(cursor.getInt(cursor.getColumnIndex("alarm_mode"))));
                    mXmlSerializer.endTag(null, "alarm_mode");

                    addNewlineAndIndent(SUPER_TAG_INDENT);
                    mXmlSerializer.endTag(null, DigitalConfig.TAG_DIGITAL_ID);
                }
            }

            // Written after all app rows and before the switch, so both sections always close the
            // document.
            addDisabledTimeXml(mXmlSerializer);

            addDwbSwitch(mXmlSerializer);

            mXmlSerializer.text(LINE_SEPARATOR);
            mXmlSerializer.endTag(null, DigitalConfig.TAG_DIGITAL);
            mXmlSerializer.endDocument();
        } catch (Exception e) {
            Logger2.e(TAG, e);
            mComposeFailed = true;
        } finally {
            // Runs on success and on failure, so the cursor is closed even when composing throws.
            CommonUtils.closeQuietly(cursor);
        }
    }

    /**
     * The backup request, which has been wrapped within a bundle.
     *
     * @param data the data is nothing.
     */
    @Override
    public void onBackup(Bundle data) {
        Logger2.d(TAG, "crs backup onBackup");
        long start = SystemClock.uptimeMillis();
        // Composing must finish before the write, because endXmlComposeToWrite reads the writer
        // and mComposeFailed that startXmlCompose sets.
        startXmlCompose();
        endXmlComposeToWrite();
        Bundle config = new Bundle();
        // Progress is reported as complete, 1 of 1, unless composing failed.
        ProgressHelper.putMaxCount(config, DigitalConfig.MAX_COUNT);
        ProgressHelper.putCompletedCount(config, mComposeFailed ? 0 : DigitalConfig.MAX_COUNT);
        getPluginHandler().updateProgress(config);
        // Elapsed time uses uptimeMillis, so it is not affected by wall-clock changes.
        long during = SystemClock.uptimeMillis() - start;
        Logger2.d(TAG, "crs backup onBackup finish in " + during + " ms");
    }

    /**
     * This callback is invoked when cancelBR is called.
     *
     * @param data the data is nothing.
     */
    @Override
    public void onCancel(Bundle data) {
        Logger2.d(TAG, "crs backup onCancel");
        // Only sets the flag: a write still pending in onBackup is skipped, and onDestroy reports
        // a different result code. A file that was already written stays.
        mBpCancel = true;
    }

    /**
     * This callback indicates that the plugin service creates successfully.
     */
    @Override
    public void onCreate(Context context, BRPluginHandler coreEngineHandler, BREngineConfig config) {
        Logger2.d(TAG, "crs backup onCreate");
        // The context and serializer are stored before the superclass callback runs, since the
        // compose steps depend on both.
        mContext = context;
        initXmlComposer();
        super.onCreate(context, coreEngineHandler, config);
    }

    /**
     * This callback indicates that the plugin service is going to be killed.
     *
     * @param data the data is nothing.
     */
    @Override
    public Bundle onDestroy(Bundle data) {
        Logger2.d(TAG, "crs backup onDestroy");
        Bundle config = new Bundle();
        // Only cancellation changes the result code; the completed count is always MAX_COUNT here,
        // even after a failed compose.
        ProgressHelper.putBRResult(config, mBpCancel ? 3 : 1);
        ProgressHelper.putMaxCount(config, DigitalConfig.MAX_COUNT);
        ProgressHelper.putCompletedCount(config, DigitalConfig.MAX_COUNT);
        return config;
    }

    /**
     * This callback indicates the notification time of free backup and restore.
     *
     * @param data the data is nothing.
     */
    @Override
    public void onContinue(Bundle data) {
    }

    /**
     * This callback indicates the notification time of pausing backup and restore.
     *
     * @param data the data is nothing.
     */
    @Override
    public void onPause(Bundle data) {
    }

    /**
     * The request to prepare for the backup.
     *
     * @param data the data is nothing.
     */
    @Override
    public Bundle onPrepare(Bundle data) {
        Logger2.d(TAG, "crs backup onPrepare");
        Bundle config = new Bundle();
        ProgressHelper.putMaxCount(config, DigitalConfig.MAX_COUNT);
        // For a backup root R this gives R/Setting/TalreNix and the file
        // R/Setting/TalreNix/digital_backup.xml. onBackup depends on these paths being set
        // here first; without them writeToFile only logs a warning.
        mDigitalDataRoot = getBREngineConfig().getBackupRootPath() + File.separator + DigitalConfig.SETTING_ROOT_FOLDER + File.separator + DigitalConfig.DIGITAL_ROOT_FOLDER;
        mDigitalBackupFile = mDigitalDataRoot + File.separator + DigitalConfig.DIGITAL_BACKUP_FILE;
        // The returned descriptor is not kept; writeToFile asks for it again by path when it
        // writes.
        getFileDescriptor(mDigitalBackupFile);
        return config;
    }

    /**
     * The request to estimate the amount of backup data.
     *
     * @param data the data is nothing.
     */
    @Override
    public Bundle onPreview(Bundle data) {
        Logger2.d(TAG, "crs backup onPreview");
        Bundle config = new Bundle();
        ProgressHelper.putMaxCount(config, DigitalConfig.MAX_COUNT);
        // The size estimate depends only on the backup id and an item count of 1, not on how many
        // app-limit rows exist.
        final long estimateSize = DataSizeUtils.estimateSize(DigitalConfig.DIGITAL_BACKUP_ID, 1);
        ProgressHelper.putPreviewDataSize(config, estimateSize);
        return config;
    }

    private void writeToFile(String absoluteFileName, byte[] buf) {
        if (null != absoluteFileName && null != buf) {
            // A stream is opened on the descriptor given for the path, and try-with-resources
            // closes it after the single write.
            try (FileOutputStream fos = new FileOutputStream(getFileDescriptor(absoluteFileName))) {
                Logger2.d(TAG, "writeToFile " + absoluteFileName + ", " + buf.length);
                fos.write(buf, 0, buf.length);
            } catch (IOException e) {
                // A write error is only logged, so onBackup still reports the progress chosen from
                // mComposeFailed.
                Logger2.e(TAG, e);
            }
        } else {
            // Logs the path and the buffer length from CommonUtils.safeLength, which is called
            // with a buffer that may be null.
            Logger2.w(TAG, "writeToFile fileName:" + absoluteFileName + ",buf:" + CommonUtils.safeLength(buf));
        }
    }
}
