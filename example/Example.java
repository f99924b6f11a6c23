/*
 * The start: plays the APICloud engine's part for the module, and no more, under Robolectric (the Android host
 * here). It starts the app (AliBCApplication), runs the update checks where the MAM server setting is given,
 * opens a window holding the page's UZWebView, loads the module with it, and runs each line `method {json}` of
 * a calls file as the page's uzAliBC.method({json}, callback), printing each answer and event, and each screen
 * that opens. Run it from the project's root:
 *   mvn -q test -Dtest=Example -Dcalls=example/calls.txt [-Dmam.server=http://127.0.0.1:8090]
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.norvirel.uzAliBC.APIModuleAliBC;
import com.norvirel.uzAliBC.AliBCApplication;
import com.uzmap.pkg.openapi.mam.Results;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.mam.MamConfig;
import com.uzmap.pkg.uzkit.mam.update.UpdateChecker;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        new AliBCApplication().onApplicationCreate(RuntimeEnvironment.getApplication(), new AppInfo());
        if (MamConfig.getInstance().getServerUrl() != null) {
            final CountDownLatch done = new CountDownLatch(2);
            UpdateChecker.getInstance().checkUpdate("example", results -> print("checkUpdate", results, done));
            UpdateChecker.getInstance().checkSmartUpdate("example", results -> print("checkSmartUpdate", results, done));
            done.await(30, TimeUnit.SECONDS);
        }

        Activity window = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout frame = new RelativeLayout(window);
        UZWebView page = new UZWebView(window);
        frame.addView(page, new RelativeLayout.LayoutParams(-1, -1));
        window.setContentView(frame);
        page.addEventListener("TBLoginEvent", (name, extra) -> System.out.println("event " + name + " " + extra));
        APIModuleAliBC module = new APIModuleAliBC(page);

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            String[] call = line.trim().split("\\s+", 2);
            if (call[0].isEmpty() || call[0].startsWith("#")) {
                continue;
            }
            final String method = call[0];
            UZModuleContext context = new UZModuleContext(new JSONObject(call.length > 1 ? call[1] : "{}"),
                    (ret, err) -> System.out.println(method + " -> " + (err != null ? "error " + err : ret)));
            APIModuleAliBC.class.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
            shadowOf(Looper.getMainLooper()).idle();
            openScreens();
        }
    }

    private static void print(String check, Results results, CountDownLatch done) {
        System.out.println(check + " -> " + results.statusCode + " " + results.data);
        done.countDown();
    }

    /** Starts each screen that was asked for, as Android does. */
    private static void openScreens() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                System.out.println("opened outside the app: " + intent.getData());
                continue;
            }
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(screen, intent).setup();
            System.out.println("opened " + screen.getSimpleName());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
