package com.fenrolia.photoframe;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): launches each launcher entry of the manifest under Robolectric, as a
 * launcher would, with the frames-database stand-in fed a small frames document, and saves each
 * screen as target/screens/NAME.png.   mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        Editors.framesDocument(3, "c");
        File screens = new File("target/screens");
        screens.mkdirs();
        for (ResolveInfo entry : Editors.launcherEntries()) {
            Class<? extends Activity> type = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Editors.launch(type);
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File file = new File(screens, type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("started " + entry.activityInfo.name + " (" + entry.loadLabel(activity.getPackageManager()) + "): " + file);
        }
    }
}
