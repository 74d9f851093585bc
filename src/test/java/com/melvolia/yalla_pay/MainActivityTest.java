/*
 * Robolectric tests that start MainActivity through its launch intent and play the Dart side. They
 * send JSON method calls on the native channel through FlutterJNI, collect each reply, feed picker
 * results back through the shadow activity, and drive key events and image decodes. FlutterJNI
 * keeps its handlers in a static map, so start clears both channels before each activity is built.
 */
package com.melvolia.yalla_pay;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;
import android.view.KeyEvent;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ImageDecoderUtils;
import unnamed.KeyValuePair;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Decoded replies in arrival order, null for an empty reply, so a reply the activity defers
   * lands after later immediate ones.
   */
  private final List<String> answers = new ArrayList<>();
  private Intent launch;
  private MainActivity activity;

  @Before
  public void start() {
    FlutterJNI.setMessageHandler("yalla_pay/native", null);
    FlutterJNI.setMessageHandler("flutter/keyevent", null);
    String packageName = RuntimeEnvironment.getApplication().getPackageName();
    // The launch intent comes from the package manager, so the first test also checks that
    // MainActivity is the launcher.
    launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
    activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
  }

  private void send(String message) {
    FlutterJNI.send("yalla_pay/native", ByteBuffer.wrap(message.getBytes(UTF_8)),
        reply -> answers.add(reply == null ? null : UTF_8.decode(reply).toString()));
  }

  /**
   * Returns the started picker intent, because receiveResult needs that same intent to route a
   * result back.
   */
  private Intent pick() {
    send("{\"method\": \"pickEvidence\"}");
    return shadowOf(activity).getNextStartedActivityForResult().intent;
  }

  private void pressBack(MainActivity target) {
    target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }

  @Test
  public void startRegistersTheChannelHandler() {
    assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    send("{\"method\": \"appInfo\"}");
    // A reply that starts with [{ means success with a map result.
    assertTrue(answers.get(0).startsWith("[{"));
  }

  @Test
  public void appInfoAnswersVersionAndDirectInstall() {
    send("{\"method\": \"appInfo\"}");
    // With no installer recorded, installerPackageName is null and installSource is direct.
    assertEquals("[{\"versionName\":\"1.0.0\",\"versionCode\":1,\"installerPackageName\":null,"
        + "\"installSource\":\"direct\"}]", answers.get(0));
  }

  @Test
  public void playInstallGivesPlayAndOpensTheMarketLink() {
    // Recording the Play Store package as installer makes installSource play, and makes openUpdate
    // open the market link rather than downloadUrl.
    shadowOf(activity.getPackageManager()).setInstallSourceInfo(activity.getPackageName(), "com.android.vending", "com.android.vending");
    send("{\"method\": \"appInfo\"}");
    assertTrue(answers.get(0).endsWith("\"installerPackageName\":\"com.android.vending\",\"installSource\":\"play\"}]"));
    send("{\"method\": \"openUpdate\", \"args\": {\"downloadUrl\": \"https://example.com/app.apk\", "
        + "\"playStoreUrl\": null, \"playStorePublished\": true}}");
    assertEquals("[true]", answers.get(1));
    assertEquals(Uri.parse("market://details?id=com.melvolia.yalla_pay"), shadowOf(activity).getNextStartedActivity().getData());
  }

  @Test
  public void pickEvidenceCopiesTheDocumentIntoTheCache() throws Exception {
    Intent picker = pick();
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
    assertArrayEquals(new String[]{"image/jpeg", "image/png", "image/webp", "application/pdf"},
        picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
    // No reply yet, because pickEvidence answers only once the picker returns.
    assertTrue(answers.isEmpty());
    Uri document = Uri.parse("content://documents/id.jpg");
    shadowOf(activity.getContentResolver()).registerInputStream(document, new ByteArrayInputStream("evidence".getBytes(UTF_8)));
    shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
    // The success reply is a one-element array holding the copy's path: a file in the cache
    // directory named kyc_, digits and .jpg, holding the document's bytes.
    Path copy = Path.of(new JSONArray(answers.get(0)).getString(0));
    assertEquals(activity.getCacheDir().toPath(), copy.getParent());
    assertTrue(copy.getFileName().toString().matches("kyc_\\d+\\.jpg"));
    assertEquals("evidence", Files.readString(copy));
  }

  @Test
  public void pickEvidenceAnswersBusyCancelledAndFailed() {
    Intent picker = pick();
    // A second pick while the first picker is open is refused with PICKER_BUSY, which arrives
    // before the first pick's reply.
    send("{\"method\": \"pickEvidence\"}");
    assertEquals("[\"PICKER_BUSY\",\"Evidence picker is already open\",null]", answers.get(0));
    // Cancelling answers success with null and frees the picker, since the next pick opens a new
    // one.
    shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
    assertEquals("[null]", answers.get(1));
    picker = pick();
    // This URI has no registered stream, so the copy fails and the answer is a PICKER_FAILED
    // error.
    shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://documents/missing")));
    assertTrue(answers.get(2).startsWith("[\"PICKER_FAILED\""));
  }

  @Test
  public void openUpdateOpensTheDownloadUrlAndNothingWhenBlank() {
    // On a direct install, downloadUrl is opened even though playStorePublished is true.
    send("{\"method\": \"openUpdate\", \"args\": {\"downloadUrl\": \"https://example.com/app.apk\", \"playStorePublished\": true}}");
    assertEquals("[true]", answers.get(0));
    assertEquals(Uri.parse("https://example.com/app.apk"), shadowOf(activity).getNextStartedActivity().getData());
    // A whitespace-only downloadUrl answers false and starts nothing.
    send("{\"method\": \"openUpdate\", \"args\": {\"downloadUrl\": \" \"}}");
    assertEquals("[false]", answers.get(1));
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void otherMethodsAreNotImplemented() {
    send("{\"method\": \"transfer\"}");
    // An unknown method gets an empty reply, recorded as a single null.
    assertEquals(Arrays.asList((String) null), answers);
  }

  @Test
  public void keyEventHandledByTheDartSideKeepsTheActivityOpen() {
    List<String> events = new ArrayList<>();
    // This handler claims every key event, so back must not finish the activity; it sees keydown
    // and then keyup, both with KEYCODE_BACK, which is 4.
    FlutterJNI.setMessageHandler("flutter/keyevent", (message, reply) -> {
      events.add(UTF_8.decode(message).toString());
      reply.reply(ByteBuffer.wrap("{\"handled\": true}".getBytes(UTF_8)));
    });
    pressBack(activity);
    assertEquals(2, events.size());
    assertTrue(events.get(0).contains("\"type\":\"keydown\"") && events.get(0).contains("\"keyCode\":4"));
    assertTrue(events.get(1).contains("\"type\":\"keyup\""));
    assertFalse(activity.isFinishing());
  }

  @Test
  public void unhandledKeyEventsGetTheNormalHandling() {
    // start cleared the key channel, so the empty reply counts as unhandled and back finishes the
    // activity.
    pressBack(activity);
    assertTrue(activity.isFinishing());
    // A fresh activity is needed because the first is already finishing; a reply of {} without
    // handled also counts as unhandled.
    MainActivity second = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    FlutterJNI.setMessageHandler("flutter/keyevent", (message, reply) -> reply.reply(ByteBuffer.wrap("{}".getBytes(UTF_8))));
    pressBack(second);
    assertTrue(second.isFinishing());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void decodeImageAnswersTheBitmapAndReportsItsSize() {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    // A 3 by 2 PNG decodes at that size and its header size is stored under handle 42, while bytes
    // that are no image give null.
    Bitmap bitmap = ImageDecoderUtils.decodeImage(ByteBuffer.wrap(png.toByteArray()), 42L);
    assertEquals(new Size(3, 2), new Size(bitmap.getWidth(), bitmap.getHeight()));
    assertEquals(new Size(3, 2), FlutterJNI.imageSizes.get(42L));
    assertNull(ImageDecoderUtils.decodeImage(ByteBuffer.wrap("no image".getBytes(UTF_8)), 43L));
  }

  @Test
  public void keyValuePairComparesHashesAndPrintsBothFields() {
    // A null value equals null and hashes as 0, so the hash is 31 times the key's hash; toString
    // prints both fields in parentheses.
    KeyValuePair pair = new KeyValuePair("versionCode", null);
    assertEquals(new KeyValuePair("versionCode", null), pair);
    assertNotEquals(new KeyValuePair("versionCode", 1L), pair);
    assertNotEquals(new KeyValuePair("versionName", null), pair);
    assertNotEquals("versionCode", pair);
    assertEquals(31 * "versionCode".hashCode(), pair.hashCode());
    assertEquals("(versionCode, null)", pair.toString());
  }
}
