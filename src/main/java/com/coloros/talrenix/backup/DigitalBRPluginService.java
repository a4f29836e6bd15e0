package com.coloros.talrenix.backup;

import com.oplus.backup.sdk.component.BRPluginService;

/**
 * Backup and restore plugin Service.
 */
public class DigitalBRPluginService extends BRPluginService {
}
