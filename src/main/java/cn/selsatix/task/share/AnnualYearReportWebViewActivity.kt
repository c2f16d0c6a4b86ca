/*
 * Hosts the annual report page and, when script sharing is enabled, gives it a bridge to open a
 * theme preview or share a rendered image. Images arrive as Base64 text, become a bitmap, and are
 * routed by channel name to the application's share helper or to the gallery save. Each completed
 * share unlocks the "universe" theme and then calls shareSuccess() in the page.
 */
package cn.selsatix.task.share

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.webkit.JavascriptInterface
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.activity.BaseAnnualYearReportWebViewActivity
import com.selsatix.task.activity.preference.ThemePreviewActivity
import com.selsatix.task.duedate.PreferencesHelper
import com.selsatix.task.promotion.ThemeManager
import com.selsatix.task.share.ShareCallback
import com.selsatix.task.utils.AppUtils
import com.selsatix.task.utils.ImageUtils

class AnnualYearReportWebViewActivity : BaseAnnualYearReportWebViewActivity() {

    private var shareImageHelper: ShareCallback? = null

    companion object {
        private val TAG = AnnualYearReportWebViewActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Page scripts reach the bridge as android.doShare(...) and android.previewTheme(), and
        // get no bridge without the flag.
        if (AppUtils.isJavascriptShareEnabled()) {
            mWebView.addJavascriptInterface(DrawActionJavaScriptInterface(), "android")
        }
    }

    inner class DrawActionJavaScriptInterface {
        // 主题预览
        @JavascriptInterface
        fun previewTheme() {
            // Bridge calls arrive off the main thread, so starting the activity is posted to the
            // main looper.
            Handler(mainLooper).post {
                val themeItem = ThemeManager.getInstance()
                    .getTheme("universe")
                val intent = Intent(this@AnnualYearReportWebViewActivity, ThemePreviewActivity::class.java)
                intent.putExtra("ThemePreviewActivity_theme", themeItem)
                startActivity(intent)
            }
        }

        /**
         * Only the text between the first and second comma is decoded, as in a data URL, so
         * content must contain a comma. Unknown channels are ignored.
         */
        @JavascriptInterface
        fun doShare(channel: String, content: String) {
            // Decode the Base64 image data that follows the comma
            val imgData = Base64.decode(content.trim().split(",")[1], Base64.DEFAULT)
            val bitmap = ImageUtils.decodeBitmapFromBytes(imgData)
            // The helper is fetched again on every share and kept for onActivityResult. If the
            // application has none, nothing is shared.
            shareImageHelper = SelsaTixApplicationBase.getInstance().shareImageHelper
            if (shareImageHelper != null) {
                if ("WeChat_Session" == channel) {
                    shareImageHelper!!.shareWeChatImage(this@AnnualYearReportWebViewActivity, "title", "content", bitmap)
                    callShareSuccess()
                } else if ("WeChat_TimeLine" == channel) {
                    shareImageHelper!!.shareWeChatTimeline(this@AnnualYearReportWebViewActivity, "", "", bitmap)
                    callShareSuccess()
                } else if ("Sina_Weibo" == channel) {
                    val words = arrayOf("时间的齿轮从未停止转动，它用一种最冷酷和理智的方式，让每个生命得以平行前进。",
                            "未来的路上，等待我的也许是荆棘，也许是指南针，我不知道。我唯一可以肯定的是，我该对未来有信心。",
                            "每个人心中所希望的，与最终所抵达的，可能都会有一段距离，但我们可以努力让它变小。", "从明天起，不沉溺幻想，不浪费时间，不沉迷过去，不惧怕将来。",
                            "时间最不偏私，给任何人都是二十四小时。时间也最偏私，给任何人都不是二十四小时。")
                    // Math.random() is below 1, so the index stays in range: 0.93 * 5 = 4.65
                    // truncates to 4.
                    val index = (Math.random() * words.size).toInt()
                    val shareText = "#示例应用年终报告# " + words[index] + "这是我的2018 @示例应用"
                    shareImageHelper!!.shareWeiboImage(this@AnnualYearReportWebViewActivity, shareText, bitmap)
                    callShareSuccess()
                } else if ("Save_to_album" == channel) {
                    // Success is not reported here; notifySaveSuccess runs callShareSuccess
                    // instead.
                    savePicToGalleyWithCheckPermission(bitmap)
                }
            }
        }
    }

    /**
     * The theme is unlocked before the delayed page callback runs on the main looper.
     */
    private fun callShareSuccess() {
        PreferencesHelper.getInstance().addSpecialTheme("universe")
        // Notify the page after a short delay
        val handler = Handler(mainLooper)
        handler.postDelayed({ mWebView.loadUrl("javascript:shareSuccess()") }, 400L)
    }

    override fun notifySaveSuccess() {
        callShareSuccess()
    }

    fun onWbShareSuccess() {

    }

    fun onWbShareCancel() {

    }

    fun onWbShareFail() {

    }

    /**
     * Results go only to the helper stored by the latest doShare. Before any share it is null and
     * results are dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (shareImageHelper != null) {
            shareImageHelper!!.onActivityResult(requestCode, resultCode, data)
        }
    }
}
