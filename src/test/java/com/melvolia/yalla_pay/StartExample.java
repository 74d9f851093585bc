/*
 * A smoke run with no assertions: it builds MainActivity, then sends appInfo on the native channel
 * as the Dart side would and prints the answer.
 */
package com.melvolia.yalla_pay;

import static java.nio.charset.StandardCharsets.UTF_8;

import io.flutter.embedding.engine.FlutterJNI;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app under Robolectric and, as the Dart side would, asks it for appInfo. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
  @Test
  public void start() {
    Robolectric.setupActivity(MainActivity.class);
    // An empty reply prints as null.
    FlutterJNI.send("yalla_pay/native", ByteBuffer.wrap("{\"method\": \"appInfo\"}".getBytes(UTF_8)),
        reply -> System.out.println("appInfo -> " + (reply == null ? null : UTF_8.decode(reply))));
  }
}
