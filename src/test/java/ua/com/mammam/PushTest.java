/*
 * Tests MainActivity's push messaging against the shop's backend replacement, which runs as a
 * separate Java process. The class starts that process once, collects every line it prints in a
 * static list shared by all tests, and stops it after the last test. Registration is observed in
 * three places: the app's shared preferences, the registration broadcast recorded by the shadow
 * application, and the subscription line the backend prints. Messages arrive as RECEIVE
 * broadcasts; one with a URL becomes a notification whose intent, given back to the activity,
 * shows an alert and then loads that URL.
 */
package ua.com.mammam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import example.shop.ShopBackend;

@RunWith(AppTestRunner.class)
public class PushTest {
    /** What the shop's backend replacement, run beside the app, prints. */
    private static final List<String> backend = new CopyOnWriteArrayList<>();
    /**
     * Set by startBackend and read again in stopBackend. The shutdown hook also holds it so the
     * child dies with the test JVM.
     */
    private static Process process;
    private Application device;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Runs the JDK the tests run on, with target/classes as the classpath. The keystore
        // properties are passed on from the test JVM; an unset property arrives as the text null.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
                "-Djavax.net.ssl.keyStore=" + System.getProperty("javax.net.ssl.keyStore"),
                "-Djavax.net.ssl.keyStorePassword=" + System.getProperty("javax.net.ssl.keyStorePassword"),
                ShopBackend.class.getName()).redirectErrorStream(true).start();
        // Covers an exit that never reaches stopBackend, so the child process does not outlive the
        // test JVM.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Blocks until the backend prints its first line, so no test starts before the backend is
        // up. That line is kept as well.
        backend.add(out.readLine());
        // The rest of the output is read on its own thread until the stream closes. This keeps the
        // child's output pipe from filling and lets tests poll the list. CopyOnWriteArrayList
        // allows that thread's adds alongside the test thread's reads.
        new Thread(() -> out.lines().forEach(backend::add)).start();
    }

    @AfterClass
    public static void stopBackend() throws InterruptedException {
        process.destroy();
        // Waits until the child has really ended before the class is done.
        process.waitFor();
    }

    @Before
    public void device() {
        device = RuntimeEnvironment.getApplication();
        // The Android id the app reports; the first test expects it back as telephoneId in the
        // backend's line.
        Settings.Secure.putString(device.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
    }

    private SharedPreferences registration() {
        // The preferences where the app keeps its push registration under the keys registration_id
        // and appVersion.
        return device.getSharedPreferences("googlePlaySharedPrefs", Context.MODE_PRIVATE);
    }

    private boolean registrationSent() {
        // Looks through every broadcast the application has sent so far for the registration
        // request's action.
        for (Intent intent : shadowOf(device).getBroadcastIntents()) {
            if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void startRegistersWithTheShopsBackend() {
        Host.installPlayServices();
        Host.start();
        // Polls for up to 10 s while the main looper runs, until the app has stored an id.
        assertTrue(Host.waitFor(() -> registration().contains("registration_id")));
        // Built from whatever id the app stored, so it matches any id the registration produced.
        // versionCode 1 is also the appVersion checked below.
        String expected = "subscription: {telephoneId=device-7, gcmId="
                + registration().getString("registration_id", null) + ", versionCode=1, versionName=1.0}";
        // On failure the message lists all backend lines seen so far.
        assertTrue(backend.toString(), Host.waitFor(() -> backend.contains(expected)));
        assertEquals(1, registration().getInt("appVersion", 0));
    }

    @Test
    public void storedIdForThisVersionSkipsRegistration() throws Exception {
        Host.installPlayServices();
        // commit writes synchronously, so the stored id is in place before the activity reads it.
        registration().edit().putString("registration_id", "stored").putInt("appVersion", 1).commit();
        Host.start();
        // A negative check cannot poll: the pause gives background work time to run, and idle then
        // runs whatever it posted.
        Thread.sleep(500);
        Host.idle();
        assertFalse(registrationSent());

        registration().edit().putInt("appVersion", 0).commit();  // an older version's id
        // The first start sent no broadcast, so any registration broadcast now comes from this
        // second start.
        Host.start();
        assertTrue(Host.waitFor(this::registrationSent));
    }

    @Test
    public void withoutPlayServicesTheErrorDialogShowsAndNothingRegisters() throws Exception {
        // Play services are not installed here, so the availability check reports them missing and
        // the error dialog's text is looked for.
        Host.start();
        assertTrue(Host.waitFor(() -> Host.shownMessage("Для работы приложения нужны сервисы Google Play.")));
        Thread.sleep(500);
        Host.idle();
        assertFalse(registrationSent());
    }

    private void push(String subject, String body, String url) {
        // setPackage delivers the message only to this app's receivers.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(device.getPackageName());
        message.putExtra("subject", subject).putExtra("body", body);
        if (url != null) message.putExtra("url", url);
        device.sendBroadcast(message);
        Host.idle();
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensItsUrl() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        NotificationManager notifications = (NotificationManager) device.getSystemService(Context.NOTIFICATION_SERVICE);
        push("Скидки", "Только сегодня", null);
        // Without a url extra the message gives no notification.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        push("Скидки", "Только сегодня", "https://m.shop.example/event/9");
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Скидки", shadowOf(notification).getContentTitle());

        // The intent wrapped in the notification's PendingIntent, i.e. what a tap would start.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Hands the intent to the running activity, which shows the message as an alert titled
        // with the subject.
        controller.newIntent(opened);
        AlertDialog message = Host.alert("Скидки");
        assertEquals("Только сегодня", shadowOf(message).getMessage().toString());
        Host.click(message, AlertDialog.BUTTON_POSITIVE);
        // The positive button loads the message's URL in the browser.
        assertEquals("https://m.shop.example/event/9", Host.browser(controller.get()).url());
    }
}
