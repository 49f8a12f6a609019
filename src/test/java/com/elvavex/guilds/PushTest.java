/*
 * Delivers push messages the way the platform would. It resolves this package's manifest service
 * for the c2dm RECEIVE action, builds that service with the message extras and starts it, then
 * reads what was posted to the shadow NotificationManager. The first test checks one full
 * message's title, text, icon, sound, vibration and tap intent. The second sends messages that the
 * text, package, version or topic rules should drop, plus some that should pass, and compares the
 * posted titles.
 */
package com.elvavex.guilds;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;

import com.elvavex.NeyshaburGardi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: push messages reach GCMMessageHandler through the manifest and post notifications by its rules. */
public class PushTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every posted notification, so tests can read one back by its
     * notificationId.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    private void push(String from, String json) throws Exception {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        // The service is found through the manifest, so the test fails if the manifest stops
        // declaring a handler for this action in this package.
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        intent.putExtra("from", from).putExtra("message", json);
        // The service class is loaded by the name the manifest gives, then created and started
        // with flags 0 and start id 1. Posting can lag behind this, so the tests wait with await.
        Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    private static String title(Notification n) {
        // String.valueOf turns a missing title into "null" rather than throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void messagePostsNotificationWithTapIntent() throws Exception {
        // "me" as imagePath means no image is fetched, and "me" as intent_Package makes the tap
        // intent target this app's own package.
        push("123456", "{\"title\":\"Poetry Night\",\"text\":\"At the tomb\",\"imagePath\":\"me\",\"sound\":true,"
                + "\"vibrate\":true,\"notificationId\":7,\"intent_Data\":\"http://tours.example/4\",\"intent_Package\":\"me\","
                + "\"intent_ExtrasJson\":\"[{\\\"key\\\":\\\"tourId\\\",\\\"value\\\":\\\"4\\\"}]\"}");
        await(() -> notifications.getNotification(7) != null);
        Notification n = notifications.getNotification(7);
        assertEquals("Poetry Night", title(n));
        assertEquals("At the tomb", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(R.mipmap.ic_launcher, n.getSmallIcon().getResId());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), n.sound);
        // With vibrate set, the notification uses a fixed 200 ms pattern.
        assertArrayEquals(new long[]{200, 200, 200}, n.vibrate);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("http://tours.example/4", tap.getDataString());
        assertEquals(app.getPackageName(), tap.getPackage());
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("4", tap.getStringExtra("tourId"));
    }

    @Test
    public void blankTextOtherPackagesVersionsAndFamilyTopicsPostNothing() throws Exception {
        // Installs a second package, version 5, whose main activity carries the ElvavexGuilds
        // category; the topic rules consult this family app.
        PackageInfo family = new PackageInfo();
        family.packageName = "com.aaa.guilds";
        family.versionCode = 5;
        family.applicationInfo = new ApplicationInfo();
        family.applicationInfo.packageName = family.packageName;
        shadowOf(app.getPackageManager()).installPackage(family);
        ComponentName main = new ComponentName(family.packageName, "com.aaa.guilds.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory("ElvavexGuilds");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        // These are dropped: blank text, a package list without this app, minVersion 13,
        // maxVersion 11, and a "/topics/x" message that the family app can handle. Together these
        // imply this app's version is 12.
        push("1", "{\"title\":\"blank\",\"text\":\"  \",\"notificationId\":1}");
        push("1", "{\"title\":\"other\",\"text\":\"t\",\"notificationId\":2,\"allowPackages\":\"com.other.app\"}");
        push("1", "{\"title\":\"min\",\"text\":\"t\",\"notificationId\":3,\"minVersion\":13}");
        push("1", "{\"title\":\"max\",\"text\":\"t\",\"notificationId\":4,\"maxVersion\":11}");
        push("/topics/x", "{\"title\":\"family\",\"text\":\"t\",\"notificationId\":5}");
        // Package names match without regard to case, and spaces after the comma are ignored.
        push("1", "{\"title\":\"listed\",\"text\":\"t\",\"notificationId\":6,\"allowPackages\":\"com.other.app, COM.elvavex.NeyshaburGardi\"}");
        push("1", "{\"title\":\"range\",\"text\":\"t\",\"notificationId\":8,\"minVersion\":12,\"maxVersion\":12}");
        // This one passes, since the family app's version 5 is below minVersion 6 and so this app
        // shows it instead.
        push("/topics/x", "{\"title\":\"familyOutOfRange\",\"text\":\"t\",\"notificationId\":9,\"minVersion\":6}");
        push("/topics/" + app.getPackageName(), "{\"title\":\"ownTopic\",\"text\":\"t\",\"notificationId\":10}");
        // Only the last message sent is awaited; by then the earlier ones are taken as handled.
        await(() -> notifications.getNotification(10) != null);
        Set<String> titles = new HashSet<>();
        for (Notification n : notifications.getAllNotifications())
            titles.add(title(n));
        assertEquals(new HashSet<>(Arrays.asList("listed", "range", "familyOutOfRange", "ownTopic")), titles);
        Notification plain = notifications.getNotification(10);
        // A plain message without sound, vibrate or intent fields gets the notify icon and no
        // sound, vibration or tap intent.
        assertEquals(R.drawable.notify, plain.getSmallIcon().getResId());
        assertNull(plain.sound);
        assertNull(plain.vibrate);
        assertNull(plain.contentIntent);
    }
}
