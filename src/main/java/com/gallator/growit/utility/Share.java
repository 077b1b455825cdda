/*
 * Builds share and invite intents and launches them through the system chooser, using a static
 * context. The public entry points go either to the private invite method, which handles email and
 * SMS, or to share. Share asks the package manager for ACTION_SEND handlers and builds one
 * explicit intent per handler, choosing the message by package name. Every chooser is started with
 * FLAG_ACTIVITY_NEW_TASK, so starting it does not depend on the stored context being an activity.
 * When the reward flag is set, share also makes ShareReceiver record the share, either through the
 * chooser's callback sender or at once.
 */
package com.gallator.growit.utility;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.gallator.growit.GrowItApplication;
import com.gallator.growit.R;

import java.util.ArrayList;
import java.util.List;

public class Share {

    private static final String TAG = "Share";

    /**
     * Read once when the class loads, so GrowItApplication must already hold its context before
     * any method here runs.
     */
    private static Context context = GrowItApplication.getContext();

    public enum ShareType {
        EMAIL,
        SMS,
    }

    private Share() {
    }

    /**
     * Builds an explicit SENDTO intent aimed at one resolved activity, and setClassName fixes both
     * package and class so the chooser lists exactly that handler. The caller must set the data
     * uri if the target needs a recipient, as invite does.
     */
    private static Intent createSMSIntent(String shareText, String packageString, String name) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        intent.putExtra("sms_body", shareText);
        intent.setPackage(packageString);
        intent.setClassName(packageString, name);
        return intent;
    }

    /**
     * With a uri, the intent is typed as an image and carries the stream, with the text as both
     * template and text extras. Without a uri it is plain text. Either way it targets a single
     * resolved activity.
     */
    private static Intent createShareIntent(String shareText, Uri uri, String packageString, String name) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (uri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEMPLATE, shareText);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setPackage(packageString);
        intent.setClassName(packageString, name);
        return intent;
    }

    /**
     * Package names that share skips in its fallback branch. The entries are lowercase because
     * share compares them against lowercased package names. A new list is built on each call.
     */
    private static List<String> excludedPackages() {
        List<String> packageNames = new ArrayList<>();
        packageNames.add("com.google.android.apps.photos");
        packageNames.add("com.android.nfc");
        packageNames.add("com.google.android.apps.docs");
        packageNames.add("com.android.bluetooth");
        packageNames.add("com.google.android.gm");
        return packageNames;
    }

    private static void invite(ShareType shareType, String friendName, String message) {

        // Any type other than EMAIL uses the sms scheme.
        String protocol = shareType == ShareType.EMAIL ? "mailto" : "sms";
        // A null message makes the whole call do nothing.
        if (message != null) {
            String code;
            switch (shareType) {
                case EMAIL:
                    // The mailto uri has an empty address, so the user picks the recipients, and
                    // friendName is sent as the subject.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts(protocol, "", null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, friendName);
                    emailIntent.putExtra(Intent.EXTRA_TEXT, message);
                    Intent emailChooserIntent = Intent.createChooser(emailIntent, "");
                    emailChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(emailChooserIntent);
                    break;
                case SMS:
                    code = "";
                    List<Intent> targetedInviteIntents = new ArrayList<>();
                    // A null number leaves the recipient empty instead of putting null into the
                    // uri.
                    if (friendName != null) {
                        code = friendName;
                    }
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts(protocol, code, null));
                    smsIntent.putExtra("sms_body", message);

                    PackageManager mPM = context.getPackageManager();
                    // Activities are resolved against the sms uri that carries the recipient, and
                    // two package names are then filtered out. For example, three handlers with
                    // one excluded give two targeted intents.
                    List<ResolveInfo> listActivities = mPM.queryIntentActivities(smsIntent, 0);
                    if (!listActivities.isEmpty()) {
                        for (ResolveInfo ri : listActivities) {
                            String packageName = ri.activityInfo.packageName.toLowerCase();
                            if (!packageName.equals("com.google.android.talk") &&
                                    !packageName.equals("com.facebook.orca")) {
                                Intent target = createSMSIntent(message, ri.activityInfo.packageName, ri.activityInfo.name);
                                // The query intent's data is copied so that each target keeps the
                                // recipient number.
                                target.setData(smsIntent.getData());
                                targetedInviteIntents.add(target);
                            }
                        }
                    }

                    // If no handler is left after the filter, nothing is started and the user gets
                    // no feedback.
                    if (targetedInviteIntents.size() > 0) {
                        // The first target becomes the chooser's base intent and is removed from
                        // the list so it is not offered twice. The rest are passed as initial
                        // intents.
                        Intent chooserIntent = Intent.createChooser(targetedInviteIntents.remove(0), "");
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedInviteIntents.toArray(new Parcelable[]{}));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(chooserIntent);
                    }
                    break;
            }
        }
    }

    public static void inviteEmail(String subject, String shareMessage) {
        invite(ShareType.EMAIL, subject, shareMessage);
    }

    /**
     * Targets one fixed package. If nothing there handles the send, the exception is caught and a
     * toast from a string resource is shown instead.
     */
    public static void inviteMessenger(String message) {
        Intent whatsappIntent = new Intent();
        whatsappIntent.setAction(Intent.ACTION_SEND);
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, message);
        whatsappIntent.setType("text/plain");
        whatsappIntent.setPackage("com.facebook.orca");
        try {
            whatsappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            DialogFactory.displayToast(context.getString(R.string.ambassador_facebook_messenger_not_install));
        }
    }

    public static void inviteSMS(String number, String shareMessage) {
        invite(ShareType.SMS, number, shareMessage);

    }

    /**
     * Uses the same text for all three message slots, with no attachment and no reward recording.
     */
    public static void inviteShare(String shareMessage) {
        share(shareMessage, shareMessage, shareMessage, null, false);
    }

    public static void share(String facebookMessage, String twitterMessage, String shareMessage, Uri uri, boolean isGroward) {
        share(facebookMessage, twitterMessage, shareMessage, uri, isGroward, false);
    }

    /**
     * The email intent is added first and without condition, so it is always the chooser's base
     * target and the size check below always passes.
     */
    public static void share(String facebookMessage, String twitterMessage, String shareMessage, Uri uri, boolean isGroward, boolean isTestonial) {
        List<Intent> targetedInviteIntents = new ArrayList<>();
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "", null));
        emailIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        if (uri != null) {
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        targetedInviteIntents.add(emailIntent);

        // This plain-text probe only finds handlers. The intents actually offered are built per
        // handler by the helpers.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        PackageManager mPM = context.getPackageManager();
        List<ResolveInfo> listActivities = mPM.queryIntentActivities(intent, 0);
        if (!listActivities.isEmpty()) {
            for (ResolveInfo ri : listActivities) {
                // The branches are tested in order, so a package that matches an earlier test
                // never reaches the exclusion list. Matching is by substring on lowercased names.
                if (ri.activityInfo.packageName.toLowerCase().contains("com.twitter.android") ||
                        ri.activityInfo.name.toLowerCase().contains("com.twitter.android")) {
                    targetedInviteIntents.add(createShareIntent(twitterMessage, uri, ri.activityInfo.packageName, ri.activityInfo.name));
                } else if (ri.activityInfo.packageName.toLowerCase().contains("facebook")) {
                    // With isTestonial set, handlers in this branch get a text-only intent even
                    // when a uri is given.
                    Uri imageUri = isTestonial ? null : uri;
                    targetedInviteIntents.add(createShareIntent(facebookMessage, imageUri, ri.activityInfo.packageName, ri.activityInfo.name));
                } else if (ri.activityInfo.packageName.toLowerCase().contains("android.messaging")) {
                    targetedInviteIntents.add(createSMSIntent(shareMessage, ri.activityInfo.packageName, ri.activityInfo.name));
                } else {
                    // Only packages that reach this last branch are checked against the exclusion
                    // list, and only by exact match.
                    if (excludedPackages().contains(ri.activityInfo.packageName.toLowerCase())) {
                        continue;
                    }
                    targetedInviteIntents.add(createShareIntent(shareMessage, uri, ri.activityInfo.packageName, ri.activityInfo.name));
                }
            }
        }

        if (targetedInviteIntents.size() > 0) {
            Intent chooserIntent;
            // The chooser overload that takes an IntentSender is used only from API 22 on, and
            // only when the share earns a reward. The sender fires after the user picks a target.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && isGroward) {
                Intent broadcast = new Intent(context, ShareReceiver.class);
                // Request code 0 with FLAG_UPDATE_CURRENT means repeated shares reuse one
                // PendingIntent. Immutable, as target SDK 31+ requires a mutability flag: the
                // receiver reads nothing the chooser would fill in.
                PendingIntent pending = PendingIntent.getBroadcast(context, 0, broadcast,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                chooserIntent = Intent.createChooser(targetedInviteIntents.remove(0), "", pending.getIntentSender());
            } else {
                chooserIntent =  Intent.createChooser(targetedInviteIntents.remove(0), "");
                // No chooser callback available here, so the share is recorded right away
                if (isGroward) {
                    // onReceive ignores its intent, so passing null works. The record is made even
                    // if the user then cancels the chooser.
                    ShareReceiver receiver = new ShareReceiver();
                    receiver.onReceive(context, null);
                }
            }
            // These are the targets left after the base one was removed. For example, email plus
            // four handlers leaves four initial intents.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedInviteIntents.toArray(new Parcelable[]{}));
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooserIntent);
        }
    }
}
