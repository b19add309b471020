package com.privelor.dminder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric, its host here (README: mvn -B -Pstart -DskipTests test).
 * Does the host's part only: Robolectric creates the Application from the manifest, then the
 * manifest's launcher activity is started as Android's launcher would, the main looper runs, the
 * visible texts are printed and the screen is saved as target/screen.png. Not named *Test: surefire
 * skips it; JUnitCore runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLauncher {
  @Test
  public void start() throws Exception {
    var app = RuntimeEnvironment.getApplication();
    System.out.println("[start] application: " + app.getClass().getName());
    ShadowLooper.idleMainLooper();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    if (launch == null) {
      System.out.println("[start] the manifest names no launcher activity yet");
      return;
    }
    Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    System.out.println("[start] launcher activity: " + cls.getName());
    try (var controller = Robolectric.buildActivity(cls, launch).setup()) {
      ShadowLooper.idleMainLooper();
      Activity activity = controller.get();
      View root = activity.getWindow().getDecorView();
      printTexts(root, "");
      Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
      if (next != null && next.getComponent() != null) System.out.println("[start] routes to: " + next.getComponent().getClassName());
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      String out = System.getProperty("screen.png", "screen.png");
      try (FileOutputStream f = new FileOutputStream(out)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, f); }
      System.out.println("[start] screen " + root.getWidth() + "x" + root.getHeight() + " -> " + out);
    }
  }

  private static void printTexts(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      System.out.println("[start] " + indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i), indent + "  ");
    }
  }
}
