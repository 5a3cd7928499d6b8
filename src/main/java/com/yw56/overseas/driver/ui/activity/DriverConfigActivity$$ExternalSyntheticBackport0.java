/*
 * Declares an empty final class with no members.
 */
package com.yw56.overseas.driver.ui.activity;

public final class DriverConfigActivity$$ExternalSyntheticBackport0 {
}
