/*
 * Receives push messages from Google Cloud Messaging, decides whether this app should show them,
 * and posts a system notification. onMessageReceived stores the sender in from and parses the
 * "message" extra as JSON into a GcmMessageModel. It continues only for non-blank text that passes
 * isAllowPackage, with this app's version inside the message's min/max range. NotificationTask
 * then downloads any images and builds the notification in doInBackground, and posts it in
 * onPostExecute on the main thread. isAllowPackage reads from, so it must run only after
 * onMessageReceived has set it; showNotification skips every check and posts directly.
 */
package com.elvavex.guilds.Logics.PushService;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.elvavex.NeyshaburGardi.R;
import com.elvavex.guilds.GuildsApp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GCMMessageHandler extends GcmListenerService
{
    /**
     * Sender of the message being handled; set on each receive and read by isAllowPackage to tell
     * topic messages from direct ones.
     */
    String from;

    /**
     * Returns a value from min up to max - 1, since nextInt excludes its bound:
     * getRandomNumber(100, 5000) gives 100..4999, and max <= min makes nextInt throw
     * IllegalArgumentException.
     */
    public static int getRandomNumber(int min, int max)
    {
        return (new Random()).nextInt((max - min)) + min;
    }

    /**
     * Entries from getAllowPackages are already lowercased and trimmed, and the app's package is
     * lowercased here, so the match ignores case. With one entry, only that exact package passes;
     * with none, or with this package among several, the sender decides; any other list rejects.
     */
    private boolean isAllowPackage(GcmMessageModel model)
    {
        if (model.getAllowPackages().size() == 1)
        {
            return model.getAllowPackages().get(0).toLowerCase().trim().equals
                    (GuildsApp.getAppPackageName().toLowerCase());
        }
        else if (model.getAllowPackages().size() == 0
                || model.getAllowPackages().indexOf(GuildsApp.getAppPackageName().toLowerCase()) > -1)
        {
            // Direct messages and the topic named after this package always pass; other topics go
            // on to the family check below.
            if (this.from.contentEquals("/topics/" + GuildsApp.getAppPackageName())) return true;
            if (!this.from.startsWith("/topics")) return true;
            // For topic messages only the alphabetically first eligible app of the family shows the notification
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory("ElvavexGuilds");
            List<ResolveInfo> pkgAppsList = GuildsApp.getContext().getPackageManager().queryIntentActivities(mainIntent, 0);
            // If no activity matches the category, nothing rules this app out and it passes.
            if (pkgAppsList.size() > 0)
            {
                List<String> packageNames = new ArrayList<>();
                for (ResolveInfo resolveInfo : pkgAppsList)
                {
                    try
                    {
                        PackageInfo info = GuildsApp.getContext().getPackageManager().getPackageInfo(resolveInfo.activityInfo.packageName, 0);
                        int versionCode = info.versionCode;

                        // A null or 0 bound means no limit, e.g. minVersion 5 with maxVersion 0
                        // admits every versionCode from 5 up; a package that cannot be looked up
                        // is skipped.
                        if (model.minVersion == null || model.minVersion == 0 || versionCode >= model.minVersion)
                        {
                            if (model.maxVersion == null || model.maxVersion == 0 || versionCode <= model.maxVersion)
                            {
                                packageNames.add(resolveInfo.activityInfo.packageName.toLowerCase());
                            }
                        }
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (packageNames.size() > 0)
                {
                    // After sorting, e.g. [com.b, com.a] becomes [com.a, com.b]: com.a shows the
                    // notification and com.b returns false. If this app itself falls outside the
                    // version range while others are inside it, another package comes first and
                    // this one returns false.
                    Collections.sort(packageNames);
                    if (!packageNames.get(0).equals(GuildsApp.getAppPackageName().toLowerCase())) return false;
                    if (packageNames.size() == 1) return true;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onMessageReceived(String from, Bundle bundle)
    {
        // The message extra holds the JSON payload; from is stored before isAllowPackage runs
        // because that method reads it.
        String message = bundle.getString("message");
        this.from = from;
        Log.e("from is", from + "");

        Gson gson = new Gson();
        GcmMessageModel gcmMessageModel = gson.fromJson(message, GcmMessageModel.class);

        if (!GcmMessageModel.isNullOrWhiteSpace(gcmMessageModel.text))
        {
            if (isAllowPackage(gcmMessageModel))
            {

                // The same test as in isAllowPackage, where null or 0 means unbounded, here
                // applied to this app's own version code.
                if (gcmMessageModel.minVersion == null || gcmMessageModel.minVersion == 0 || GuildsApp.getAppVersionCode() >= gcmMessageModel.minVersion)
                {
                    if (gcmMessageModel.maxVersion == null || gcmMessageModel.maxVersion == 0 || GuildsApp.getAppVersionCode() <= gcmMessageModel.maxVersion)
                    {

                        NotificationTask notificationTask = new NotificationTask(GuildsApp.getContext());
                        notificationTask.execute(gcmMessageModel);
                    }
                }
            }
        }
    }

    /**
     * Posts the given model without the text, package or version checks that onMessageReceived
     * applies.
     */
    public void showNotification(GcmMessageModel gcmMessageModel)
    {
        NotificationTask notificationTask = new NotificationTask(GuildsApp.getContext());
        notificationTask.execute(gcmMessageModel);
    }

    /**
     * One task per message: doInBackground fills backImage and gcmMessageModel off the main
     * thread, and onPostExecute reads them, which AsyncTask orders after doInBackground; a task
     * instance cannot be executed twice.
     */
    private class NotificationTask extends AsyncTask<GcmMessageModel, Void, NotificationCompat.Builder>
    {
        public Context context;
        Bitmap backImage = null;
        GcmMessageModel gcmMessageModel;

        public NotificationTask(Context context)
        {
            this.context = context;
        }

        /**
         * Downloads and decodes an image, returning null on a bad URL or I/O error; decodeStream
         * also yields null for data that is not an image. The stream is closed and the connection
         * dropped in finally, after decoding.
         */
        public Bitmap getBitmapFromURL(String src)
        {
            try
            {
                URL url = new URL(src);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                try
                {
                    return BitmapFactory.decodeStream(input);
                }
                finally
                {
                    input.close();
                    connection.disconnect();
                }
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
                return null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Screen density divided by 3: density 2.0 scales a 300x300 icon to 200x200, and density
         * 3.0 keeps its size.
         */
        public float getImageFactor(Resources r)
        {
            return r.getDisplayMetrics().density / 3f;
        }

        @Override
        protected NotificationCompat.Builder doInBackground(GcmMessageModel... nGcmMessageModel)
        {
            gcmMessageModel = nGcmMessageModel[0];
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);


            // The background image is fetched only on Jelly Bean or later, matching the check in
            // onPostExecute that attaches it.
            if (gcmMessageModel.hasBackgroundImagePath() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            {
                backImage = getBitmapFromURL(gcmMessageModel.backgroundImagePath);
            }


            if (gcmMessageModel.hasImagePath())
            {
                // If the download fails, bmIcon is null and getWidth throws; the catch then falls
                // back to the notify small icon with no large icon.
                try
                {
                    Bitmap bmIcon = getBitmapFromURL(gcmMessageModel.imagePath);
                    float multiplier = getImageFactor(this.context.getResources());
                    int w = (int) (bmIcon.getWidth() * multiplier);
                    int h = (int) (bmIcon.getHeight() * multiplier);
                    bmIcon = Bitmap.createScaledBitmap(bmIcon, w, h, false);
                    if (bmIcon != null)
                    {
                        builder.setLargeIcon(bmIcon);
                        builder.setSmallIcon(R.drawable.notify);
                    }
                }
                catch (Exception exception)
                {
                    builder.setSmallIcon(R.drawable.notify);
                }
            }
            else if (gcmMessageModel.imagePath != null && (gcmMessageModel.imagePath.toLowerCase().equals("me") || gcmMessageModel.imagePath.toLowerCase().equals("self")))
            {
                // imagePath "me" or "self", in any case, selects the app's launcher icon instead
                // of a download.
                builder.setSmallIcon(R.mipmap.ic_launcher);
            }
            else
            {
                builder.setSmallIcon(R.drawable.notify);
            }

            // The title is set only when non-blank; the text is set as it is.
            if (!GcmMessageModel.isNullOrWhiteSpace(gcmMessageModel.title))
                builder.setContentTitle(gcmMessageModel.title);
            builder.setContentText(gcmMessageModel.text);
            if (gcmMessageModel.sound)
            {
                try
                {
                    // Uses the device's default notification sound; failures are swallowed so the
                    // notification still posts without sound.
                    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    if (notificationSound != null)
                        builder.setSound(notificationSound);
                }
                catch (Exception e)
                {
                }
            }

            if (gcmMessageModel.vibrate)
            {
                try
                {
                    // Android reads this pattern as alternating off/on durations in milliseconds:
                    // wait 200, vibrate 200, pause 200.
                    builder.setVibrate(new long[]{200, 200, 200});
                }
                catch (Exception e)
                {
                }
            }
            builder.setAutoCancel(gcmMessageModel.autoCancel);

            Intent resultIntent = new Intent();

            // Stays false unless some field gives the intent a target or payload; without it no
            // content intent is set, and tapping the notification opens nothing.
            boolean hasTapAction = false;

            if (!GcmMessageModel.isNullOrWhiteSpace(gcmMessageModel.intent_Data))
            {
                resultIntent.setData(Uri.parse(gcmMessageModel.intent_Data));
                hasTapAction = true;
            }

            if (!GcmMessageModel.isNullOrWhiteSpace(gcmMessageModel.intent_Package))
            {
                // "me" or "self", in any case, stands for this app's package.
                if (gcmMessageModel.intent_Package.toLowerCase().equals("me") || gcmMessageModel.intent_Package.toLowerCase().equals("self"))
                {
                    gcmMessageModel.intent_Package = GuildsApp.getAppPackageName();
                }

                if (GuildsApp.isPackageInstalled(gcmMessageModel.intent_Package))
                {
                    Intent launchIntent = this.context.getPackageManager().getLaunchIntentForPackage(gcmMessageModel.intent_Package);
                    if (gcmMessageModel.intent_StandardLaunchPackage && launchIntent != null)
                    {
                        // Replaces the intent built so far, so intent_Data set above does not
                        // survive on this path. A package without a launcher keeps the intent.
                        resultIntent = launchIntent;
                        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    if (!GcmMessageModel.isNullOrWhiteSpace(gcmMessageModel.intent_PackageData))
                    {
                        resultIntent.setData(Uri.parse(gcmMessageModel.intent_PackageData));
                    }
                    // Only ACTION_MAIN and ACTION_EDIT are mapped to Android constants; any other
                    // non-blank name is used verbatim as the action string, and blank or
                    // ACTION_VIEW gives ACTION_VIEW.
                    if (!GcmMessageModel.isNullOrWhiteSpace(gcmMessageModel.intent_Action) && !gcmMessageModel.intent_Action.equals("ACTION_VIEW"))
                    {
                        if (gcmMessageModel.intent_Action.equals("ACTION_MAIN"))
                            resultIntent.setAction(Intent.ACTION_MAIN);
                        else if (gcmMessageModel.intent_Action.equals("ACTION_EDIT"))
                            resultIntent.setAction(Intent.ACTION_EDIT);
                        else
                            resultIntent.setAction(gcmMessageModel.intent_Action);
                    }
                    else
                    {
                        resultIntent.setAction(Intent.ACTION_VIEW);
                    }

                    // setPackage limits resolution to that package's activities.
                    resultIntent.setPackage(gcmMessageModel.intent_Package);
                    hasTapAction = true;
                }
                else
                {
                    // If the package is not installed, the intent is not tied to a package and
                    // this branch does not set hasTapAction.
                    resultIntent.setAction(Intent.ACTION_VIEW);
                }
            }
            else
            {
                resultIntent.setAction(Intent.ACTION_VIEW);
            }

            // Android's setType clears any data set earlier, so a non-blank intent_Type drops
            // intent_Data or intent_PackageData from the intent.
            if (!GcmMessageModel.isNullOrWhiteSpace(gcmMessageModel.intent_Type))
            {
                resultIntent.setType(gcmMessageModel.intent_Type);
                hasTapAction = true;
            }

            // Each key/value pair becomes a string extra; a repeated key keeps its last value,
            // since putExtra overwrites.
            for (GcmMessageModel.KeyValueModel item : gcmMessageModel.getIntentExtras())
            {
                resultIntent.putExtra(item.key, item.value);
                hasTapAction = true;
            }


            if (hasTapAction)
            {
                // A request code of its own keeps each notification's extras; FLAG_UPDATE_CURRENT
                // only replaces them on a PendingIntent with the same code and intent.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(this.context, (int) System.currentTimeMillis(), resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                builder.setContentIntent(resultPendingIntent);
            }

            return builder;
        }

        @Override
        protected void onPostExecute(NotificationCompat.Builder result)
        {
            super.onPostExecute(result);
            if (result != null)
            {
                NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context
                        .NOTIFICATION_SERVICE);
                // A missing or 0 notificationId gets a random id in 100..4999; a given id replaces
                // any notification already shown under the same id.
                int notificationID = (gcmMessageModel.notificationId == null) ? 0 : gcmMessageModel.notificationId;
                if (notificationID == 0)
                    notificationID = GCMMessageHandler.getRandomNumber(100, 5000);
                Notification n = result.build();

                // With a downloaded background image, the expanded view becomes the custom layout:
                // the image plus the title and a line break before the text, or the text alone
                // when the title is blank.
                if (backImage != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_custom_layout);

                    contentView.setImageViewBitmap(R.id.NotificationImage, backImage);
                    contentView.setTextViewText(R.id.NotificationText, (GcmMessageModel.isNullOrWhiteSpace(gcmMessageModel.title) ? "" : gcmMessageModel.title + "\n") + gcmMessageModel.text);
                    n.bigContentView = contentView;
                }

                notificationManager.notify(notificationID, n);
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
    }
}
