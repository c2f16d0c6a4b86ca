package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.model.ShareAppModel;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** What the tests do on a share screen's grid of channels. */
public final class ShareSheet {

  private ShareSheet() {
  }

  /** An app of this package whose activity of this class takes the intent, as if installed. */
  public static void installApp(Intent intent, String pkg, String name) {
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = pkg;
    info.activityInfo.name = name;
    info.activityInfo.applicationInfo = new ApplicationInfo();
    info.activityInfo.applicationInfo.packageName = pkg;
    info.nonLocalizedLabel = name;
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .addResolveInfoForIntent(intent, info);
  }

  /** Taps the channel of this id; the grid must list the given channels, in their order. */
  public static void tap(RecyclerView channels, List<ShareAppModel> shown, int id) {
    assertEquals(shown.size(), channels.getAdapter().getItemCount());
    channels.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    channels.layout(0, 0, 480, 800);
    for (int i = 0; i < shown.size(); i++) {
      if (shown.get(i).getType() == id) {
        channels.findViewHolderForAdapterPosition(i).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
    throw new AssertionError("no channel " + id);
  }
}
