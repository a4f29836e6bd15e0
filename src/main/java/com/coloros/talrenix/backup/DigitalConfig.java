package com.coloros.talrenix.backup;

/**
 * Shared constants for the backup plugin. With backup root R, the folders and file name form
 * R/Setting/TalreNix/digital_backup.xml.
 */
public class DigitalConfig {
    /**
     * 数字万能的备份项 id
     */
    public static final int DIGITAL_BACKUP_ID = 1030;

    /**
     * 数字万能所有的bp的总数量
     */
    public static final int MAX_COUNT = 1;

    /**
     * 备份XML的文件名
     */
    public static final String DIGITAL_BACKUP_FILE = "digital_backup.xml";

    /**
     * 存在于sdk备份目录下的父文件夹
     */
    public static final String SETTING_ROOT_FOLDER = "Setting";
    public static final String DIGITAL_ROOT_FOLDER = "TalreNix";

    /**
     * 数字万能的XML备份中的TAG
     */
    public static final String TAG_DIGITAL = "digital";
    /**
     * 数字万能的id TAG
     */
    public static final String TAG_DIGITAL_ID = "id";
}
