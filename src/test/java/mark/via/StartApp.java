/*
 * Launches Shell with the package's launcher intent, prints the class of the fragment in
 * page_container, and draws the decor view into an ARGB bitmap saved as target/start.png. The
 * NATIVE graphics mode makes that drawing produce real pixels.
 */
package mark.via;

import android.graphics.*;
import com.battleon.aq3d.R;
import java.io.FileOutputStream;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app in Robolectric; not a test (README gives the command). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        var app = RuntimeEnvironment.getApplication();
        Shell shell = AppTest.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
        System.out.println("Page shown: " + shell.getSupportFragmentManager().findFragmentById(R.id.page_container).getClass().getName());
        var window = shell.getWindow().getDecorView();
        // Sized from the decor view after setup has laid it out; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
