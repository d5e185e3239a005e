package com.caldelin.ott;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.caldelin.ott.controllers.activities.PostMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start command: the app as Android starts it (Application from the manifest, then the
 * launcher MainActivity) on the local feed stand-in, with the sports app's hosts on the catalog stand-in; the splash leads to PostMainActivity, whose
 * screen goes to target/screen.png and its view tree to target/screen-tree.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class StartAppShot {

    @Test
    public void startAppAndShoot() throws Exception {
        System.setProperty(app.build.BuildInfo.API_HOST_PROPERTY, new stubs.catalog.CatalogStandIn().start().baseUrl());
        PostMainActivity activity = OttAppDriver.launch(null).get();
        View splash = activity.findViewById(R.id.ivLaunchLogo);
        OttAppDriver.waitUntil(() -> !splash.isShown());
        OttAppDriver.idleFor(1000);

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File("target/screen-tree.txt").toPath(),
                OttAppDriver.dumpTree(root).getBytes(StandardCharsets.UTF_8));
    }
}
