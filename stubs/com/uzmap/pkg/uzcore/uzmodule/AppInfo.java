/*
 * Stand-in for the APICloud engine's AppInfo, the app's facts that the engine hands to an ApplicationDelegate.
 * Nothing of the module reads it.
 */
package com.uzmap.pkg.uzcore.uzmodule;

public class AppInfo {
}
