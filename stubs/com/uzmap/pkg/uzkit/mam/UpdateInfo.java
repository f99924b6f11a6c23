/*
 * Stand-in for the APICloud engine's UpdateInfo: one smart (incremental) update of the app.
 */
package com.uzmap.pkg.uzkit.mam;

public class UpdateInfo {
    public int incNo;
    public String version;
    public String source;
    public String tip;
}
