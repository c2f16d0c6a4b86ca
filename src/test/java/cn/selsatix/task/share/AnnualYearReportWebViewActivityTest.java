package cn.selsatix.task.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selsatix.task.activity.preference.ThemePreviewActivity;
import com.selsatix.task.model.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnnualYearReportWebViewActivityTest {

  @Test
  public void theReportOpensItsUrlAndItsBridgeOpensTheThemePreview() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnnualYearReportWebViewActivity.class);
    intent.putExtra("web_url", "https://www.taskapp.example/report");
    intent.putExtra("title", "report");
    AnnualYearReportWebViewActivity activity = Robolectric.buildActivity(AnnualYearReportWebViewActivity.class, intent).setup().get();
    WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals("https://www.taskapp.example/report", shadowOf(webView).getLastLoadedUrl());

    AnnualYearReportWebViewActivity.DrawActionJavaScriptInterface bridge =
        (AnnualYearReportWebViewActivity.DrawActionJavaScriptInterface) shadowOf(webView).getJavascriptInterface("android");
    bridge.previewTheme();
    shadowOf(Looper.getMainLooper()).idle();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(ThemePreviewActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("universe", ((Theme) started.getSerializableExtra("ThemePreviewActivity_theme")).id);
  }
}
