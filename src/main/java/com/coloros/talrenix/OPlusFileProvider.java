/*
 * Subclasses androidx FileProvider without added members, so all of its behavior is inherited.
 */
package com.coloros.talrenix;

import androidx.core.content.FileProvider;

public class OPlusFileProvider extends FileProvider {
}
