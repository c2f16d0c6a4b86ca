/*
 * Loads a promotion page into the inherited web view and appends the current user's id as a uid
 * query parameter. Nothing is loaded unless both the user id and the promotion URL are non-empty.
 */
package cn.selsatix.task.research;

import android.text.TextUtils;
import android.webkit.WebView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.preference.BaseWebViewActivity;
import com.selsatix.task.data.Promotion2;
import com.selsatix.task.promotion.PromotionManager;

import java.util.Map;

public class ResearchActivity extends BaseWebViewActivity {

  @Override
  public final void loadPage(WebView webView, Map<String, String> extraHeaders) {
    Promotion2 promotion2 = PromotionManager.getInstance().getPromotion();
    String uid = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().getUserId();
    // Stays null when either value is missing, so the isEmpty check below skips loading. For
    // example, url "p" and uid "7" give "p?uid=7".
    String url = null;
    if (!TextUtils.isEmpty(uid)) {
      if (promotion2 != null && !TextUtils.isEmpty(promotion2.url)) {
        url = promotion2.url + "?uid=" + uid;
      }
    }
    if (!TextUtils.isEmpty(url)) {
      webView.loadUrl(url);
    }
  }

  @Override
  public final int getTitleRes() {
    return R.string.any;
  }
}
