package com.selsatix.task.activity.preference;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.selsatix.task.duedate.HelpUrlConfig;

import java.util.Locale;

/**
 * Shows one page of the help center in a web view; the page comes in the extra
 * "extra_help_center_page" (the task system page when it is missing).
 */
public class HelpCenterWebViewActivity extends AppCompatActivity {

  public static final String EXTRA_HELP_CENTER_PAGE = "extra_help_center_page";

  public enum HelpCenterPage {
    TASK_SYSTEM("task-system"),
    GET_START("get-start"),
    ADVANCE_SKILLS("advance-skills");

    public final String path;

    HelpCenterPage(String path) {
      this.path = path;
    }
  }

  private WebView webView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    webView = new WebView(this);
    webView.setWebViewClient(new WebViewClient());
    setContentView(webView);
    HelpCenterPage page = (HelpCenterPage) getIntent().getSerializableExtra(EXTRA_HELP_CENTER_PAGE);
    if (page == null) {
      page = HelpCenterPage.TASK_SYSTEM;
    }
    webView.loadUrl(getPageUrl(page));
  }

  /**
   * The page on the Chinese help site for a Chinese locale, on the English one otherwise.
   */
  public static String getPageUrl(HelpCenterPage page) {
    String base = Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage())
        ? HelpUrlConfig.LINKS.ZH : HelpUrlConfig.LINKS.EN;
    return base + page.path;
  }
}
