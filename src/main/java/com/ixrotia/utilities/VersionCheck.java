/*
 * Asks a server whether a newer build of the app exists and, if so, offers a dialog that opens the
 * download link. go sends the apk name and upgrade key to a version URL built from string
 * resources and reads the JSON fields package and version. It then compares version with the
 * installed versionName through isLatestVersion. The activity and the link are kept in static
 * fields so the dialog's click handler can reach them. go does the network read and shows the
 * dialog on whichever thread calls it.
 */
package com.ixrotia.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import cn.bridedex.dutyfreeshop.R;

import org.json.JSONObject;

 public class VersionCheck
 {
   /**
    * Download link from the response's package field, read later by the update button's handler.
    */
   static String targetApk;
   static Activity mActivity;

   public static void go(Activity activity)
   {
     mActivity = activity;
     String apkName = mActivity.getString(R.string.apk_name);
     try
     {
       String response = StringUtils.readURL(mActivity.getString(R.string.WEB_ROOT_URL) + mActivity.getString(R.string.VERSION_ACTION) + "?k=" + mActivity.getString(R.string.UPGRADE_KEY) + "&p=" + apkName);
       // An empty response covers a network error, an error status and an empty body; in each case
       // the check ends silently.
       if (!StringUtils.isNullOrEmpty(response))
       {
         JSONObject json;
         try
         {
        	 json = new JSONObject(response);
         }
         catch (Exception e1)
         {
        	 // Unparsable text becomes an empty object, so the getString below throws
        	 // JSONException and the outer catch ends the check without a dialog.
        	 json = new JSONObject();
         }

         targetApk = json.getString("package");
         String targetVersion = json.getString("version");

         PackageInfo packInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);

         // The dialog appears only when the installed versionName is strictly older than the
         // server's version.
         if (!isLatestVersion(packInfo.versionName, targetVersion))
         {
           AlertDialog.Builder dial = new AlertDialog.Builder(mActivity);
           dial.setTitle(R.string.app_name);
           dial.setMessage(R.string.updateMessage);
           dial.setPositiveButton(R.string.btnUpdate, new DialogInterface.OnClickListener()
           {
             @Override
             public void onClick(DialogInterface dialog, int whichButton) {
             	// Sends an ACTION_VIEW intent for the link through a PendingIntent, then kills the
             	// app's own process whether or not the send succeeded.
             	Uri uri = Uri.parse(VersionCheck.targetApk);
             	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
             	PendingIntent pendingIntent = PendingIntent.getActivity(VersionCheck.mActivity, 0, intent, 0);
             	try
               {
                 pendingIntent.send();
               }
               catch (PendingIntent.CanceledException e)
               {
                 e.printStackTrace();
               }
             	android.os.Process.killProcess(android.os.Process.myPid());
             }
           });
           dial.setNegativeButton(R.string.btnCancel, null);
           dial.show();
         }
       }
     }
     catch (Exception e)
     {
       e.printStackTrace();
     }
   }

 
   /**
    * Returns true unless target is strictly newer. Parts are compared as integers, so "1.10" beats
    * "1.9", and non-numeric parts count as 0. For example, with current "1.2" and target "1.2.1"
    * the parts tie until 0 vs 1, giving false. A blank string on either side gives true.
    */
   static boolean isLatestVersion(String current, String target)
   {
     boolean isLatestVersion = true;
     String[] currentVer = current.trim().split("\\.");
     String[] targetVer = target.trim().split("\\.");
     if ((current.trim().length() > 0) && (target.trim().length() > 0))
     {
       int lengthCurrent = currentVer.length;
       int lengthTarget = targetVer.length;
       int maxLength = Math.max(lengthCurrent, lengthTarget);
       int i;
       // compare part by part; a part that the shorter version lacks counts as zero
       for (i = 0; i < maxLength; i++) {
         int currentPart = i < lengthCurrent ? StringUtils.toInt(currentVer[i]) : 0;
         int targetPart = i < lengthTarget ? StringUtils.toInt(targetVer[i]) : 0;
         if (currentPart != targetPart) {
           isLatestVersion = currentPart > targetPart;
           break;
         }
       }
     }
     return isLatestVersion;
   }
 }
