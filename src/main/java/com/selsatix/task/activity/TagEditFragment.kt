/*
 * Fragment that hosts a tag editor and carries out the add, delete, recolor and rename requests
 * that its TagEditController reports through TagEditListener. onAttach, onCreateView and
 * onActivityCreated must run in that order, because each fills lateinit fields the later steps
 * read. Add and recolor run directly in the callback. Delete and rename run inside an
 * AsyncTaskBase that shows the loading dialog before the work and hides it afterwards or on error.
 * In both, when the account manager reports not signed in and the tag's sortOrder is null or
 * non-zero, the server is called before the local change.
 */
package com.selsatix.task.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.async.AsyncTaskBase
import com.selsatix.task.common.analytics.AnalyticsHelper
import com.selsatix.task.constant.Constants
import com.selsatix.task.controller.TagEditController
import com.selsatix.task.duedate.PreferencesHelper2
import com.selsatix.task.holders.EventBusHelper
import com.selsatix.task.holders.StringPairHolder
import com.selsatix.task.holders.TrueFlagHolder
import com.selsatix.task.network.sync.model.UpdateTagBean
import com.selsatix.task.network.sync.model.sync.SyncTaskOrderBean
import com.selsatix.task.resources.R
import com.selsatix.task.selection.TagManager
import com.selsatix.task.service.TagDataService
import com.selsatix.task.sync.ApiClientManager
import com.selsatix.task.sync.engine.TaskOrderSyncHelper
import com.selsatix.task.utils.DensityUtils
import com.selsatix.task.utils.LoadingDialogHelper
import com.selsatix.task.utils.StringUtils

class TagEditFragment : androidx.fragment.app.Fragment(), TagEditController.TagEditListener {
    private lateinit var mActivity: AppCompatActivity
    private lateinit var mApplication: SelsaTixApplicationBase
    private lateinit var rootView: View
    private lateinit var mLoadingDialogHelper: LoadingDialogHelper
    private lateinit var mTagService: TagManager
    /**
     * Assigned only in onActivityCreated, so onResume or any outside caller that reads it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mTagEditController: TagEditController
    companion object {
        /**
         * A null or empty color is logged as "color_none". Any other value is appended, so color
         * "c" becomes label "color_c".
         */
        private fun trackColor(tagColor: String?) {
            if (StringUtils.isEmpty(tagColor)) {
                AnalyticsHelper.getInstance().trackEvent("edit", "color_none")
            } else {
                AnalyticsHelper.getInstance().trackEvent("edit", "color_$tagColor")
            }
        }

        /**
         * Returns true for a null bean, or when both order lists are null or empty. An empty date
         * list with a one-entry priority list gives false.
         */
        private fun isTaskOrderEmpty(syncTaskOrderBean: SyncTaskOrderBean?): Boolean {
            if (syncTaskOrderBean == null) {
                return true
            } else {
                if (syncTaskOrderBean.taskOrderByDate != null && syncTaskOrderBean.taskOrderByDate.isNotEmpty()) {
                    return false
                }
        
                if (syncTaskOrderBean.taskOrderByPriority != null && syncTaskOrderBean.taskOrderByPriority.isNotEmpty()) {
                    return false
                }
            }
            return true
        }

        // Points widget configurations of kind 2 that reference the old tag name to the new one
        private fun renameLocalTag(tagEditFragment: TagEditFragment, originTagName: String, newTagName: String) {
            val service = TagDataService()
            val application = tagEditFragment.mApplication
            val currentUserId = application.currentUserId
            // A null result skips the loop. Each matching config is saved on its own through
            // updateWidgetConfig, and the match is made against the config's color field.
            val widgetConfigs = service.getWidgetConfigs(currentUserId)
            widgetConfigs?.let {
                for (wc in widgetConfigs) {
                    if (wc.order == 2 && TextUtils.equals(originTagName, wc.color)) {
                        wc.color = newTagName
                        service.updateWidgetConfig(wc)
                    }
                }
            }
        }
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not an AppCompatActivity.
        this.mActivity = context as AppCompatActivity
        this.mApplication = SelsaTixApplicationBase.getInstance()
        this.mTagService = TagManager.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clears the container's existing children first. The view is inflated with attachToRoot
        // false, so the fragment framework adds it rather than inflate.
        container?.removeAllViews()
        val view = inflater.inflate(R.layout.tag_edit_fragment_layout, container, false)
        this.rootView = view
        return this.rootView
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        this.mLoadingDialogHelper = LoadingDialogHelper(this.mActivity)
        // Without arguments the screen opens in edit mode with an empty tag name.
        val isAddTag = arguments?.getBoolean("is_add_tag", false) ?: false
        val tagName = arguments?.getString("tag_name", "") ?: ""
        this.mTagEditController = TagEditController(this.mActivity, rootView, isAddTag, tagName)
        this.mTagEditController.listener = this
    }

    override fun onResume() {
        super.onResume()
        // The entry animation runs only when adding a tag, never when editing one.
        if (this.mTagEditController.isAddTag) {
            DensityUtils.animateIn(this.mTagEditController.rootView, 200)
        }
    }

    override fun addTag(tagName: String, color: Int?) {
        val autoStatus = Constants.SpecialIdType.AUTO
        PreferencesHelper2.getInstance()
        // Uses reference identity (===) against the stored status. The toast is only a notice: the
        // tag is still created below.
        if (autoStatus === PreferencesHelper2.getShowStatus("_special_id_tags", null)) {
            Toast.makeText(this.mActivity, R.string.add_tag_when_auto_status, Toast.LENGTH_LONG).show()
        }
        val values = DensityUtils.colorToString(color)
        val application = this.mApplication
        val accountManager = application.accountManager
        val currentUserId = accountManager.currentUserId
        // A null result is still passed to trackColor, which then logs "color_none".
        val orCreateTag = this.mTagService.getOrCreateTag(tagName, values, currentUserId)
        this.mApplication.setNeedSync(true)
        trackColor(orCreateTag?.color)
        AnalyticsHelper.getInstance().trackEvent("add", "from_sidebar")
        this.mActivity.finish()
    }

    override fun deleteTag(tagName: String) {
        val application = this.mApplication
        val currentUserId = application.currentUserId
        // An unknown tag returns silently, with no dialog and without finishing the activity.
        val tag = this.mTagService.getTag(tagName, currentUserId) ?: return
        object : AsyncTaskBase<Void>() {
            override fun onPostExecute(t: Void?) {
                super.onPostExecute(t)
                mLoadingDialogHelper.hide()
                mActivity.finish()
            }

            override fun onPreExecute() {
                super.onPreExecute()
                mLoadingDialogHelper.show(false)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Toast.makeText(this@TagEditFragment.mActivity, R.string.no_network_connection, Toast.LENGTH_LONG).show()
                mLoadingDialogHelper.hide()
            }

            override fun doInBackground(): Void? {
                val application = this@TagEditFragment.mApplication
                val accountManager = application.accountManager
                // The server delete is only attempted when not signed in and sortOrder is null or
                // non-zero. In every other case the tag is deleted only locally.
                if (!accountManager.isSignedIn) {
                    val status = tag.sortOrder
                    if (status == null || status != 0) {
                        val networkAvailable = DensityUtils.isNetworkAvailable()
                        // With no network the toast goes through runOnUiThread and the local
                        // delete is skipped. onPostExecute still hides the dialog and finishes the
                        // activity.
                        if (!networkAvailable) {
                            mActivity.runOnUiThread {
                                Toast.makeText(this@TagEditFragment.mActivity, R.string.no_network_connection_toast, Toast.LENGTH_LONG).show()
                            }
                            return null
                        }
                        // Called before the local delete, so if this call throws,
                        // mTagService.deleteTag is never reached.
                        ApiClientManager.getInstance().communicator.deleteTag(tag.userId)
                    }
                }
                AnalyticsHelper.getInstance().trackEvent("action", "delete")
                mTagService.deleteTag(tag)
                application.setNeedSync(true)
                return null
            }
        }.execute()
    }

    override fun changeTagColor(tagName: String, color: Int?) {
        // An empty name is ignored, and so is a name with no matching tag for the current user.
        if (StringUtils.isEmpty(tagName)) {
            return
        }

        val application = this.mApplication
        val currentUserId = application.currentUserId
        val tag = this.mTagService.getTag(tagName, currentUserId) ?: return

        tag.color = DensityUtils.colorToString(color)
        // The tag object is changed first and then handed to resetTagState. The
        // TrueFlagHolder(false) event is posted afterwards.
        this.mTagService.resetTagState(tag)
        trackColor(tag.color)
        EventBusHelper.post(TrueFlagHolder(false))
    }

    override fun editTag(originTagName: String, newTagName: String, color: Int?) {
        object : AsyncTaskBase<Void>() {
            override fun onPostExecute(t: Void?) {
                super.onPostExecute(t)
                mLoadingDialogHelper.hide()
                // The widget broadcast is sent before finishing, even when doInBackground returned
                // early.
                mApplication.sendWidgetUpdateBroadcast()
                mActivity.finish()
            }

            override fun onPreExecute() {
                super.onPreExecute()
                mLoadingDialogHelper.show(false)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                Toast.makeText(this@TagEditFragment.mActivity, R.string.no_network_connection, Toast.LENGTH_LONG).show()
                mLoadingDialogHelper.hide()
            }

            override fun doInBackground(): Void? {
                val application = this@TagEditFragment.mApplication
                val currentUserId = application.currentUserId
                // A missing tag returns null. onPostExecute then still hides the dialog,
                // broadcasts and finishes.
                val tag = this@TagEditFragment.mTagService.getTag(originTagName, currentUserId)
                if (tag == null) {
                    return null
                }

                val accountManager = application.accountManager
                if (!accountManager.isSignedIn) {
                    val status = tag.sortOrder
                    // In this branch the server rename comes first, then the local rename, then
                    // the task-order upload. If updateTag throws, the tag keeps its old name
                    // locally.
                    if (status == null || status != 0) {
                        val networkAvailable = DensityUtils.isNetworkAvailable()
                        if (!networkAvailable) {
                            mActivity.runOnUiThread {
                                Toast.makeText(this@TagEditFragment.mActivity, R.string.no_network_connection_toast, Toast.LENGTH_LONG).show()
                            }
                            return null
                        }
                        val communicator = ApiClientManager.getInstance().communicator
                        communicator.updateTag(UpdateTagBean(originTagName, newTagName))
                        this@TagEditFragment.mTagService.renameTag(tag, newTagName)
                        val selsaTixApplication = SelsaTixApplicationBase.getInstance()
                        val userId = selsaTixApplication.currentUserId
                        val build = TaskOrderSyncHelper(userId, null).buildTaskOrderBean()
                        val isTaskOrderEmptyResult = isTaskOrderEmpty(build)
                        // Sends the order only when a list has entries. A bean with empty date and
                        // priority lists sends nothing.
                        if (!isTaskOrderEmptyResult) {
                            communicator.batchUpdateTaskOrder(build)
                        }
                    } else {
                        // Signed-in users and tags with sortOrder 0 are renamed only locally. The
                        // later sync picks them up through setNeedSync.
                        this@TagEditFragment.mTagService.renameTag(tag, newTagName)
                    }
                } else {
                    this@TagEditFragment.mTagService.renameTag(tag, newTagName)
                }
                AnalyticsHelper.getInstance().trackEvent("action", "edit")
                // Compares against the tag after renaming. changeTagColor looks the tag up by
                // newTagName, so it has to run after renameTag or it would find nothing.
                if (color != tag.colorInt) {
                    this@TagEditFragment.changeTagColor(newTagName, color)
                }
                application.setNeedSync(true)
                // Subscribers receive the old and new names as a pair.
                EventBusHelper.post(StringPairHolder(originTagName, newTagName))
                // Runs after the local rename, so widgets of kind 2 that stored the old name now
                // point at the new one.
                renameLocalTag(this@TagEditFragment, originTagName, newTagName)
                AnalyticsHelper.getInstance().trackEvent("edit", "edit_name")
                return null
            }
        }.execute()
    }
}
