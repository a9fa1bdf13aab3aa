/*
 * Serves Dart method calls on the "shentu_flutter_util" channel. It returns device values, reads
 * and lists asset files, launches APK installs, and passes some calls on as broadcasts within this
 * package to native receivers. Both registration paths, the static registrar and
 * onAttachedToEngine, set the channel and context that the handlers use, so one of them must run
 * before onMethodCall. Several device queries reply with fixed values and never read the device.
 * onDetachedFromEngine removes the handler and drops the channel.
 */
package com.zalvidor.shentuflutterutil;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ShentuFlutterUtilPlugin implements FlutterPlugin,MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private static final String TAG = "game";
  private MethodChannel channel;

  /**
   * Used for assets, the content resolver, broadcasts and startActivity; the embedding path stores
   * the application context.
   */
  private Context context;


  /**
   * Legacy registration entry point; because it is static, it builds and wires its own instance.
   */
  public static void registerWith(Registrar registrar) {
    final ShentuFlutterUtilPlugin instance = new ShentuFlutterUtilPlugin();
    instance.channel = new MethodChannel(registrar.messenger(), "shentu_flutter_util");
    instance.context = registrar.context();
    instance.channel.setMethodCallHandler(instance);

  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(
            flutterPluginBinding.getBinaryMessenger(), "shentu_flutter_util");
    context = flutterPluginBinding.getApplicationContext();
    channel.setMethodCallHandler(this);
  }

  /**
   * Reads the asset as UTF-8 line by line and adds "\n" after each line, so "a\r\nb" becomes
   * "a\nb\n". A read error partway through returns the text read so far, and a failure to open
   * returns "".
   */
  public String readAssetsFile(String assetsFileName) {
    String res = "";
    // Try-with-resources closes the underlying stream, which both reader wrappers share.
    try (InputStream input = context.getAssets().open(assetsFileName)) {
      InputStreamReader inputReader = new InputStreamReader(input, StandardCharsets.UTF_8);
      BufferedReader bufReader = new BufferedReader(inputReader);
      String line="";
      StringBuilder content = new StringBuilder("");
      try {
        while((line = bufReader.readLine()) != null){
          content.append(line).append("\n");
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      return content.toString();

    }catch (Exception e){

    }
    return res;
  }

  /**
   * Matches by plain substring, not by regular expression, and only against top-level asset
   * entries. The names found are joined with "|". For example, entries a.json, b.txt and c.json
   * with argument ".json" give "a.json|c.json"; no match gives "".
   */
  public String getAssetsFileList(String regex) {
    String files = "";

    try {
      AssetManager assetManager = context.getAssets();
      String[] allFiles = assetManager.list("");
      if(allFiles != null) {
        for(String file: allFiles) {

          Log.d(TAG,"java asset name ：" + file);
          // Whitespace around the argument is ignored, and an empty target matches every entry.
          String target = regex.trim();
          if(file.contains(target)) {
            if(files.length() == 0) {
              files = file;
            } else {
              files = files + "|" + file;
            }
          }

        }
      }
    } catch (Exception e) {
      Log.d(TAG,e.getMessage());
      // Any failure discards the partial list and returns an empty string.
      return "";
    }

    return files;
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    switch (call.method) {
      case "getPlatformVersion":
        result.success("Android " + android.os.Build.VERSION.RELEASE);
        break;
      case "getUuidForDevice":
        try {
          String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
          // A device whose ID equals this one hard-coded value is reported as "", and an exception
          // is reported as "unknown".
          if (!"9774d56d682e549c".equals(androidId)) {
            result.success(androidId);
          }else {
            result.success("");
          }
        }catch(Exception e){
          result.success("unknown");
        }
        break;
      // Replies with a constant address; no hardware lookup is made.
      case "getMacAddress":
        result.success("02:00:00:00:00:12");
        break;
      // A constant value, whatever the device's real position.
      case "getLocation":
        result.success("0::0");
        break;
      // Connectivity is never checked; the reply is always "wifi".
      case "checkNetworkStatus":
        result.success("wifi");
        break;
      // Always replies false; no check of the device is made.
      case "isEmulator":

        result.success(false);
        break;
      case "umengReg":{
        // Needs a non-null argument; its string form becomes the userId extra.
        String userId = call.arguments.toString();
        Intent callbackIntent = new Intent();
        callbackIntent.putExtra("userId", userId);
        callbackIntent.setAction("umengReg");
        callbackIntent.setPackage(context.getPackageName());
        context.sendBroadcast(callbackIntent);
        // Success means only that the broadcast was sent, not that any receiver handled it.
        result.success("");
        break;
      }
      case "xmbJumpToGame":
      {
        Log.d(TAG, "flutter util jump to Game");
        // Uses the same "jumpToGame" action as the next case but carries one jsonData extra, so
        // receivers must tell the two apart by their extras.
        String jsonData = call.arguments.toString();
        Log.d(TAG, "jsonData = " + jsonData);
        Intent callbackIntent = new Intent();
        callbackIntent.putExtra("jsonData", jsonData);
        callbackIntent.setAction("jumpToGame");
        callbackIntent.setPackage(context.getPackageName());
        context.sendBroadcast(callbackIntent);
        result.success("");
        break;
      }
      case "jumpToGame":
      {
        Log.d(TAG, "flutter util jump to Game");
        // Reads keys from a map argument; a missing key becomes a null extra.
        String soPath = call.argument("soPath");
        String wxAppId = call.argument("wxAppId");
        String agentId = call.argument("agentId");
        Log.d(TAG, "soPath = " + soPath);
        Log.d(TAG, "wxAppId = " + wxAppId);
        Intent callbackIntent = new Intent();
        callbackIntent.putExtra("soPath", soPath);
        callbackIntent.putExtra("wxAppId", wxAppId);
        callbackIntent.putExtra("agentId", agentId);
        callbackIntent.setAction("jumpToGame");
        callbackIntent.setPackage(context.getPackageName());
        context.sendBroadcast(callbackIntent);
        result.success("");
        break;
      }
      case "readAssetsFile":
        // A missing asset and an empty one both reach Dart as "".
        result.success(readAssetsFile(call.arguments.toString()));
          break;
      case "getAssetsFileList":
        result.success(getAssetsFileList(call.arguments.toString()));
        break;
      case "installApp":
      {
        String path = call.arguments.toString();
        Log.d(TAG,"path = " + path);
        File file = new File(path);
        if(file.exists()) {
          Uri uri;
          if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
          } else {
            uri = Uri.fromFile(file);
          }
          try{
            Log.d(TAG,file.length() + " " + file.getPath());
            Intent intent = new Intent();

            intent.setAction(Intent.ACTION_VIEW);
            // Needed because the context may be the application context rather than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
              // Lets the installer read the content URI this app grants.
              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            // True means the installer screen was launched, not that installation finished.
            result.success(true);
          }catch(Exception e) {
            Log.d(TAG,e.getMessage());
            Toast.makeText(context,"文件解析失败", Toast.LENGTH_SHORT).show();
            result.success(false);
          }
        } else {
          // A missing file returns false without showing the toast.
          result.success(false);
        }

        break;
      }

      default:
        Log.d("shentu_flutter_util", "method not implemented, " + call.method);
        result.notImplemented();
    }


  }

  /**
   * Static helper that builds the same install intent from a URI the caller has already made;
   * errors are dropped and no result is reported.
   */
  public static void installApk(Context context, Uri file) {
    try{
      Intent intent = new Intent();

      intent.setAction(Intent.ACTION_VIEW);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      }
      intent.setDataAndType(file, "application/vnd.android.package-archive");
      context.startActivity(intent);
    }catch(Exception e) {

    }
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Stops the channel from sending further calls to this instance.
    channel.setMethodCallHandler(null);
    channel = null;
  }

}
