package cn.selsatix.task.research;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Promotion2;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResearchActivityTest {

  @Test
  public void thePageOfTheStoredPromotionOpensWithTheUserIdAndJavaScript() {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    Promotion2 promotion = new Promotion2();
    promotion.url = "https://www.taskapp.example/research";
    promotion.createdTime = new Date();
    app.getDaoSession().getPromotionDao().insert(promotion);

    ResearchActivity activity = Robolectric.setupActivity(ResearchActivity.class);
    WebView webView = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    String uid = app.getAccountManager().getCurrentUser().getUserId();
    assertEquals("https://www.taskapp.example/research?uid=" + uid, shadowOf(webView).getLastLoadedUrl());
    assertEquals(true, webView.getSettings().getJavaScriptEnabled());
  }
}
