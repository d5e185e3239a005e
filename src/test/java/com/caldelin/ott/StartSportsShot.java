package com.caldelin.ott;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.build.BuildInfo;

import com.renvivex.commonui.homepage.HomeFragment;
import com.renvivex.commonui.widgets.carousel.CarouselView;
import com.renvivex.commonui.widgets.home.HomeView;
import com.renvivex.commonui.widgets.leanback.RowsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.catalog.CatalogStandIn;
import stubs.catalog.X64RobolectricRunner;
import stubs.keystore.AndroidKeyStoreStandIn;

/**
 * The sports app's start command: the Application from the manifest, then the sports app's entry that the TV
 * launcher lists (resolved from the manifest's filter), with its hosts on the catalog stand-in; the launch
 * screen's sync leads to Home, whose screen goes to target/sports-screen.png and its view tree to
 * target/sports-screen-tree.txt. The cache is ObjectBox, hence the x86-64 runner.
 */
@RunWith(X64RobolectricRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class StartSportsShot {

    @Test
    @SuppressWarnings("unchecked")
    public void startSportsAppAndShoot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidKeyStoreStandIn.install();
        CatalogStandIn server = new CatalogStandIn().start();
        System.setProperty(BuildInfo.API_HOST_PROPERTY, server.baseUrl());
        server.putRow("home", "featured", "video", "Featured");
        server.putItem("home", "featured", "f1", "Final highlights");
        server.putItem("home", "featured", "f2", "Season review");
        server.putItem("home", "featured", "f3", "Derby day");
        server.setHeroRow("home", "featured");
        server.putRow("home", "top-games", "video", "Top games");
        server.putItem("home", "top-games", "g1", "First game");
        server.putItem("home", "top-games", "g2", "Second game");
        server.putItem("home", "top-games", "g3", "Third game");
        server.putRow("home", "replays", "video", "Replays");
        server.putItem("home", "replays", "r1", "Derby replay");
        server.putItem("home", "replays", "r2", "Cup final replay");
        server.putTag("home", "sports", null, "football", "Football");
        server.putTag("home", "sports", "football", "premier", "Premier League");
        server.putTag("home", "sports", "football", "serie-a", "Serie A");
        server.putTag("home", "sports", null, "tennis", "Tennis");
        server.putTag("home", "shows", null, "kickoff", "Kickoff");
        server.putTag("home", "shows", null, "overtime", "Overtime");

        // The TV launcher's entries of this package; the sports app's is the one in its package (com.renvivex).
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo entry = null;
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.startsWith("com.renvivex.")) entry = info;
        }
        if (entry == null) throw new AssertionError("no launcher entry for the sports app");
        Intent launch = new Intent(main).setClassName(entry.activityInfo.packageName, entry.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(entry.activityInfo.name);
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(type, launch).setup().get();

        // The launch screen syncs the catalog, then Home shows the nav, the hero carousel and the rows; the shot
        // is taken in Home's start mode (after 20 s without a key Home turns to its full-screen preview).
        await("Home", () -> {
            HomeView home = home(activity);
            View nav = activity.findViewById(androidx.leanback.R.id.browse_headers);
            if (home == null || nav == null || ((ViewGroup) nav).getChildCount() == 0) return false;
            CarouselView hero = home.findViewById(R.id.start_row_view);
            RowsView rows = home.findViewById(R.id.browse_rows_view);
            return home.getModeValue() == HomeView.Mode.START && hero.getObjectAdapter() != null
                    && hero.getObjectAdapter().getRawCount() > 0 && rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0;
        });
        // The rows' cells and the sport tags show the images the stand-in serves, in place of their placeholders.
        await("row and tag images", () -> served(home(activity), R.id.thumbnailImage) && served(home(activity), R.id.staticUnfocusedImage));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/sports-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File("target/sports-screen-tree.txt").toPath(),
                OttAppDriver.dumpTree(root).getBytes(StandardCharsets.UTF_8));
        System.clearProperty(BuildInfo.API_HOST_PROPERTY);
        server.stop();
    }

    private static HomeView home(FragmentActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.navHost);
        Fragment page = host == null ? null : host.getChildFragmentManager().getPrimaryNavigationFragment();
        return page instanceof HomeFragment && page.getView() != null ? find(page.getView()) : null;
    }

    private static HomeView find(View view) {
        if (view instanceof HomeView) return (HomeView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            HomeView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Whether the first image view of that id under the view shows a loaded bitmap (placeholders are shapes). */
    private static boolean served(View view, int id) {
        ImageView image = view.findViewById(id);
        return image != null && image.getDrawable() instanceof BitmapDrawable;
    }

    /** Runs the main looper, its clock moving on 50 ms a step, while the stand-in answers in real time; fails after 2 min. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 120_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError(what + " not reached");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
