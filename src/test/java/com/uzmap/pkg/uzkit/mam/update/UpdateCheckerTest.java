/*
 * Checks UpdateChecker's normal and smart update checks against a MamServer that serves the
 * releases in stubs/mamserver/releases.txt. The shared MamConfig singleton is pointed at the
 * server's port. Its app version and incNo are then changed between checks, first to expect an
 * update and then none. After the server stops, the same address must give a connect error.
 */
package com.uzmap.pkg.uzkit.mam.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.uzmap.pkg.openapi.mam.Results;
import com.uzmap.pkg.uzkit.mam.MamConfig;
import com.uzmap.pkg.uzkit.request.HttpResult;

import java.nio.file.Paths;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import mamserver.MamServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class UpdateCheckerTest {

    /**
     * The listener puts the one answer into a queue of capacity one. poll waits up to 30 seconds
     * and gives null if no answer came, so the caller's next read of the result then fails.
     */
    private static Results check(boolean smart) throws InterruptedException {
        BlockingQueue<Results> answer = new ArrayBlockingQueue<>(1);
        if (smart) {
            UpdateChecker.getInstance().checkSmartUpdate("test", answer::add);
        } else {
            UpdateChecker.getInstance().checkUpdate("test", answer::add);
        }
        return answer.poll(30, TimeUnit.SECONDS);
    }

    @Test
    public void checksAnswerWhatTheMamServerSaysOrAnErrorWithoutIt() throws Exception {
        MamServer server = new MamServer(Paths.get("stubs/mamserver/releases.txt"), 0);
        MamConfig config = MamConfig.getInstance();
        config.setServerUrl("http://127.0.0.1:" + server.port());
        try {
            config.appVersion = "1.0.0";
            config.setIncNo(1);
            Results old = check(false);
            assertEquals(200, old.statusCode);
            JSONObject update = new JSONObject(old.data).getJSONObject("result");
            assertTrue(update.getBoolean("update"));
            assertEquals("1.1.0", update.getString("version"));
            JSONArray smart = new JSONObject(check(true).data).getJSONArray("result");
            assertEquals(1, smart.length());
            assertEquals(2, smart.getJSONObject(0).getInt("incNo"));

            // Version 1.1.0 with no smart update applied should be the newest release, so both
            // checks should report nothing to install.
            config.appVersion = "1.1.0";
            config.setIncNo(0);
            assertFalse(new JSONObject(check(false).data).getJSONObject("result").getBoolean("update"));
            assertEquals(0, new JSONObject(check(true).data).getJSONArray("result").length());
        } finally {
            server.stop();
        }
        // The config still points at the stopped server's port, so this check must fail to connect
        // rather than hang or answer.
        Results none = check(false);
        assertEquals(HttpResult.ERROR_CONNECT, none.getErrorType());
    }
}
