/*
 * Shows a single-button dialog reporting the outcome of a bind, chosen by a BindType and a success
 * flag. A companion factory stores both in the fragment arguments. onCreate reads them back and
 * resolves the image, title, summary and button text into a BindResultViewModel. onCreateDialog
 * then copies that model into the layout. The lateinit model depends on the fragment lifecycle
 * running onCreate before onCreateDialog.
 */
package cn.selsatix.task.account

import android.app.Dialog
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.LyndonWu.CollectionList.R
import com.selsatix.task.utils.ThemeUtils
import com.selsatix.task.utils.ViewUtils
import com.selsatix.task.view.GTasksDialog

class BindResultDialogFragment : DialogFragment() {

  private lateinit var bindResultViewModel: BindResultViewModel
  /**
   * These defaults are replaced in onCreate, and site_name and onCreateDialog read the fields
   * afterwards.
   */
  private var bindType: BindType = BindType.WE_CHAT
  private var isBindSuccess: Boolean = true

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Reading from the arguments rather than keeping the values only in fields lets a recreated
    // fragment rebuild the same dialog, since Android restores arguments with the fragment.
    bindType = arguments?.getSerializable(
        BIND_TYPE_KEY) as BindType
    isBindSuccess = arguments?.getBoolean(IS_BIND_SUCCESS_KEY) ?: true
    // Picks one of four drawables: WE_CHAT uses the first pair, and any other type, including QQ
    // and WEIBO, uses the second, each split by the success flag.
    val imageResId = if (bindType == BindType.WE_CHAT) {
      if (isBindSuccess) R.drawable.lj else R.drawable.li
    } else {
      if (isBindSuccess) R.drawable.lh else R.drawable.lg
    }
    val title = if (isBindSuccess) getString(R.string.dy) else getString(R.string.du)
    // On success the site name fills two format placeholders, on failure one.
    val summary = if (isBindSuccess) getString(R.string.dz, site_name, site_name)
    else getString(R.string.dv, site_name)
    val btnText = if (isBindSuccess) getString(R.string.f5) else getString(R.string.sl)
    bindResultViewModel = BindResultViewModel(imageResId, title, summary, btnText)
  }

  /**
   * WE_CHAT maps to one name and every other type to another; it is resolved on each read, so it
   * needs an attached context.
   */
  private val site_name: String
    get() {
      return if (bindType == BindType.WE_CHAT) {
        getString(R.string.b10)
      } else getString(R.string.al0)
    }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = GTasksDialog(context)
    dialog.setContentView(R.layout.e5)
    val image_we_chat = dialog.findViewById<ImageView>(R.id.t3)!!
    image_we_chat.setImageResource(bindResultViewModel.imageResId)
    // Only QQ gets this background; WE_CHAT and WEIBO share the other, unlike the image choice,
    // where WEIBO follows QQ.
    if (bindType == BindType.QQ) {
      image_we_chat.setBackgroundResource(R.color.ac6)
    } else {
      image_we_chat.setBackgroundResource(R.color.aq6)
    }
    val title = dialog.findViewById<TextView>(R.id.ajj)!!
    title.text = bindResultViewModel.title
    val summary = dialog.findViewById<TextView>(R.id.aja)!!
    summary.text = bindResultViewModel.summary
    val button = dialog.findViewById<TextView>(R.id.dh)!!
    ViewUtils.setRoundBtnShapeBackgroundColor(button, ThemeUtils.getColorAccent(context))
    button.text = bindResultViewModel.btnText
    // The button only closes the dialog; nothing is reported back to a caller.
    button.setOnClickListener { v -> dismiss() }
    return dialog
  }

  companion object {

    private val BIND_TYPE_KEY = "extra_bind_type"
    private val IS_BIND_SUCCESS_KEY = "extra_is_bind_success"

    /**
     * The four factories differ only in the BindType and success flag they store; none of them
     * builds a WEIBO dialog.
     */
    fun newWeChatBindSuccessInstance(): BindResultDialogFragment {
      val dialog = BindResultDialogFragment()
      val bundle = Bundle()
      bundle.putSerializable(BIND_TYPE_KEY, BindType.WE_CHAT)
      bundle.putBoolean(IS_BIND_SUCCESS_KEY, true)
      dialog.arguments = bundle
      return dialog
    }

    fun newWeChatBindFailInstance(): BindResultDialogFragment {
      val dialog = BindResultDialogFragment()
      val bundle = Bundle()
      bundle.putSerializable(BIND_TYPE_KEY, BindType.WE_CHAT)
      bundle.putBoolean(IS_BIND_SUCCESS_KEY, false)
      dialog.arguments = bundle
      return dialog
    }

    fun newQQBindSuccessInstance(): BindResultDialogFragment {
      val dialog = BindResultDialogFragment()
      val bundle = Bundle()
      bundle.putSerializable(BIND_TYPE_KEY, BindType.QQ)
      bundle.putBoolean(IS_BIND_SUCCESS_KEY, true)
      dialog.arguments = bundle
      return dialog
    }

    fun newQQBindFailInstance(): BindResultDialogFragment {
      val dialog = BindResultDialogFragment()
      val bundle = Bundle()
      bundle.putSerializable(BIND_TYPE_KEY, BindType.QQ)
      bundle.putBoolean(IS_BIND_SUCCESS_KEY, false)
      dialog.arguments = bundle
      return dialog
    }
  }
}
