/*
 * Subclasses WellBeingProvider without overrides, so it behaves exactly like it.
 */
package com.coloros.talrenix.model.database;

public class WellBeingProviderNew extends WellBeingProvider {
}
