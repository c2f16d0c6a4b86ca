/*
 * Asks the user to confirm an unbind and reports a confirmation to the parent fragment.
 * newInstance stores the nick name, BindType and site id in the arguments. onCreate rebuilds them
 * into an UnBindViewModel and looks up the listener. onCreateDialog formats the prompt from the
 * model. Confirming calls onUnBind with the stored site id and type, then dismisses.
 */
package cn.selsatix.task.account

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.LyndonWu.CollectionList.R
import com.selsatix.task.view.GTasksDialog

class UnBindDialogFragment : DialogFragment() {

  private lateinit var unBindViewModel: UnBindViewModel
  private var listener: OnUnBindListener? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // These !! reads require the arguments that newInstance sets, and they throw if the fragment
    // was built another way.
    val nickName = arguments!!.getString(NICK_NAME_KEY)!!
    val bindType = arguments!!.getSerializable(BIND_TYPE_KEY) as BindType
    val siteId = arguments!!.getInt(SITE_ID_KEY)
    unBindViewModel = UnBindViewModel(nickName, bindType, siteId)
    // Only a parent fragment implementing OnUnBindListener is notified; otherwise listener stays
    // null and confirming just dismisses.
    listener = parentFragment as? UnBindDialogFragment.OnUnBindListener
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = GTasksDialog(context)
    dialog.setTitle(R.string.mx)
    val bindType = unBindViewModel.bindType
    // The when has no else, so a new BindType value will not compile until it gets a label here.
    val type_str = when (bindType) {
      BindType.QQ -> getString(R.string.al0)
      BindType.WE_CHAT -> getString(R.string.b10)
      BindType.WEIBO -> getString(R.string.b1_)
    }
    dialog.setMessageText(getString(R.string.az7, type_str, unBindViewModel.nickName))
    dialog.setPositiveButton(R.string.f5,
        { v ->
          notifyUnBind(unBindViewModel.siteId,
              unBindViewModel.bindType)
          dismiss()
        })
    // The neutral button closes the dialog without calling the listener.
    dialog.setNeutralButton(R.string.ep,
        { v -> dismiss() })
    return dialog
  }

  interface OnUnBindListener {
    fun onUnBind(siteId: Int, bindType: BindType)
  }

  /**
   * Does nothing when onCreate found no listener.
   */
  private fun notifyUnBind(siteId: Int, bindType: BindType) {
    if (listener != null) {
      this.listener!!.onUnBind(siteId, bindType)
    }
  }

  companion object {

    private val NICK_NAME_KEY = "extra_nick_name"
    private val BIND_TYPE_KEY = "extra_bind_type"
    private val SITE_ID_KEY = "extra_site_id"

    fun newInstance(nickName: String, bindType: BindType, siteId: Int): UnBindDialogFragment {
      val unBindDialogFragment = UnBindDialogFragment()
      val bundle = Bundle()
      bundle.putString(NICK_NAME_KEY, nickName)
      bundle.putSerializable(BIND_TYPE_KEY, bindType)
      bundle.putInt(SITE_ID_KEY, siteId)
      unBindDialogFragment.arguments = bundle
      return unBindDialogFragment
    }
  }
}
