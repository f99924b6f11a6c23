/*
 * Stand-in for the APICloud engine's MamConfig: the app's update settings. The app-management server's
 * address is the setting mam.server (a system property such as http://127.0.0.1:8090); the app's version and
 * its last smart update are mam.appVersion and mam.incNo.
 */
package com.uzmap.pkg.uzkit.mam;

public class MamConfig {

    private static MamConfig instance;

    public String systemType = "android";
    public String appVersion = System.getProperty("mam.appVersion", "1.0.0");
    private String serverUrl = System.getProperty("mam.server");
    private int incNo = Integer.getInteger("mam.incNo", 0);

    public static synchronized MamConfig getInstance() {
        if (instance == null) {
            instance = new MamConfig();
        }
        return instance;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public int getIncNo() {
        return incNo;
    }

    public void setIncNo(int incNo) {
        this.incNo = incNo;
    }
}
