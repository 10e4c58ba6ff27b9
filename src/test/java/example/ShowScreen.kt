package example

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import com.briterio.base.CoreApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's example, not part of the test run: starts the app, opens a uri through CoreApp.open as a screen of
 * the app would, and writes what the started screen shows to target/screen.png and its view tree to the output.
 * Run: mvn -B -q test -Dtest=ShowScreen [-Duri=briterio://getmoments/home]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShowScreen {
    @Test fun show() {
        val app = ApplicationProvider.getApplicationContext<CoreApp>()
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        app.open(from, Uri.parse(System.getProperty("uri") ?: "briterio://getmoments/home"), null)
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        val root = screen.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 360, 640)
        val bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        fun tree(v: View, indent: String): String = "$indent${v.javaClass.simpleName} ${v.width}x${v.height}\n" +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).joinToString("") { tree(g.getChildAt(it), "$indent  ") } } ?: "")
        println("${intent.component!!.className} for ${intent.data}:\n" + tree(root, "") + "written: target/screen.png")
    }
}
