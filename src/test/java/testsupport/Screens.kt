package testsupport

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralvemex.microtribe.MintsApplication
import com.ralvemex.microtribe.utils.ClickUtils
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Runs the main looper (100 ms of its clock a step) until condition holds, e.g. a server reply. */
fun waitFor(what: String, condition: () -> Boolean) {
    repeat(600) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out waiting for $what")
}

/** A user's tap: never inside ClickUtils' repeat window of the tap before. */
fun tap(view: View) {
    ClickUtils.isFastClick(null)
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The app's own ApiService, pointed at the stub server by StubServerRule. */
fun api() = (MintsApplication.getContext() as MintsApplication).getApiService()

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** The texts of every TextView under view, in layout order. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
