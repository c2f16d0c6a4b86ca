/*
 * Holds the quick-date settings being edited as shared singleton state. loadUserConfig fills the
 * mode and the basic and advance model lists from the current user's profile, or from factory
 * defaults. The setters and replace methods then change that state and notify listener maps keyed
 * by class, and saveConfig writes the state through PreferencesHelper2 only after dirty has been
 * set. The replace methods need selectedIndex set and the lists loaded first. clearState drops
 * both the data and every listener map, so callers must register their listeners again after it.
 */
package com.selsatix.task.data.quickdate

import android.widget.Toast
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.duedate.PreferencesHelper2
import com.selsatix.task.model.DefaultQuickDateConfigFactory
import com.selsatix.task.model.QuickDateConfig
import com.selsatix.task.model.QuickDateConfigMode
import com.selsatix.task.model.QuickDateModel
import com.selsatix.task.model.QuickDateType
import com.selsatix.task.service.UserSettingsService
import com.selsatix.task.resources.R
import java.util.concurrent.ConcurrentHashMap

object QuickDateConfigManager {
    /**
     * Keyed by class, so each class holds at most one callback; unlike the other listener maps
     * this one is a ConcurrentHashMap.
     */
    private var positionChangedListeners: ConcurrentHashMap<Class<*>, (position: Int) -> Unit>? = null
    var configAllChangedListeners: HashMap<Class<*>, () -> Unit>? = null
    private var configItemListeners: HashMap<Class<*>, (modelChangeSection: QuickDateItemType) -> Unit>? = null
    private var modeChangedListeners: HashMap<Class<*>, (quickDateConfigMode: QuickDateConfigMode) -> Unit>? = null
    /**
     * Null until loadUserConfig runs and null again after clearState; saveConfig and
     * validateEnabledOptions dereference these lists with !!, so calling them before loading
     * throws.
     */
    var advanceModels: MutableList<QuickDateModel>? = null
        private set
    var basicModels: MutableList<QuickDateModel>? = null
        private set
    var currentMode: QuickDateConfigMode? = null
        private set
    /**
     * Set by mode changes and item replacements but not by loadUserConfig, the reset methods or
     * clearState; saveConfig writes nothing while it is false.
     */
    var dirty: Boolean = false
    var selectedIndex: Int? = null
        private set
    private var savedIndex: Int? = null
    /**
     * Sets the selection without notifying position listeners, unlike setSelectedIndex.
     */
    fun loadUserConfig(index: Int) {
        savedIndex = index
        selectedIndex = index
        val settingsService = UserSettingsService()
        val userProfile = settingsService
            .getUserProfile(SelsaTixApplicationBase.getInstance().currentUserId)
        // Falls back to factory defaults when there is no profile or the profile has no quick-date
        // config.
        val quickDateConfig =
            if (userProfile == null || userProfile.quickDateConfig == null) {
                DefaultQuickDateConfigFactory.createDefaultQuickDateConfig()
            } else {
                userProfile.quickDateConfig!!
            }
        currentMode = quickDateConfig.mode
        // toMutableList gives new mutable lists, so the replace methods can set items in place.
        basicModels = quickDateConfig.basicModels.toMutableList()
        advanceModels = quickDateConfig.advanceModels.toMutableList()
    }
    fun setSelectedIndex(selectedIndex: Int) {
        this.selectedIndex = selectedIndex
        positionChangedListeners?.values?.forEach { it.invoke(selectedIndex) }
    }
    fun setCurrentMode(quickDateConfigMode: QuickDateConfigMode) {
        this.currentMode = quickDateConfigMode
        // A mode change always resets the selection to the first item without notifying position
        // listeners, so mode listeners already see selectedIndex at 0.
        this.selectedIndex = 0
        modeChangedListeners?.values?.forEach { it.invoke(quickDateConfigMode) }
        dirty = true
    }
    fun replaceBasicModel(model: QuickDateModel, modeChangeSection: QuickDateItemType) {
        // When basicModels is loaded, a null selectedIndex throws and an index past the end throws
        // IndexOutOfBoundsException; when the list is null nothing is stored, yet listeners still
        // fire and dirty is still set.
        basicModels?.set(selectedIndex!!, model)
        configItemListeners?.values?.forEach { it.invoke(modeChangeSection) }
        dirty = true
    }

    fun replaceAdvanceModel(model: QuickDateModel, modelChangeSection: QuickDateItemType) {
        advanceModels?.set(selectedIndex!!, model)
        configItemListeners?.values?.forEach { it.invoke(modelChangeSection) }
        dirty = true
    }
    /**
     * Swaps in fresh defaults without notifying listeners or setting dirty, so saveConfig writes
     * the reset list only if some other change has set dirty.
     */
    fun resetAdvanceModels() {
        advanceModels = DefaultQuickDateConfigFactory.createDefaultAdvanceModels().toMutableList()
    }

    fun resetBasicModels() {
        basicModels = DefaultQuickDateConfigFactory.createDefaultBasicModels().toMutableList()
    }
    fun saveConfig() {
        if (dirty) {
            // Throws if dirty is true while the mode or either list is null, for example after
            // clearState.
            val quickDateConfig = QuickDateConfig(currentMode!!, basicModels!!, advanceModels!!)
            PreferencesHelper2.getInstance().saveQuickDateConfig(quickDateConfig)
        }
    }
    // Counts the basic options, other than the one at the selected index, that are not NONE
    fun validateEnabledOptions(): Boolean {
        // For basic types [NONE, X, NONE] with selectedIndex 1 the count is 0, so a toast shows
        // and the result is false; with selectedIndex null the count is 1 and the result is true.
        var enabledCount = 0
        basicModels!!.forEachIndexed { index, quickDateModel ->
            if ((selectedIndex == null || index != selectedIndex) && quickDateModel.type != QuickDateType.NONE)
                enabledCount++
        }
        return if (enabledCount < 1) {
            Toast.makeText(
                SelsaTixApplicationBase.getInstance(),
                SelsaTixApplicationBase.getInstance().getString(R.string.choose_at_least_one_option),
                Toast.LENGTH_SHORT
            ).show()
            false
        } else true
    }
    fun clearState() {
        savedIndex = null
        selectedIndex = null
        currentMode = null
        basicModels = null
        advanceModels = null
        positionChangedListeners = null
        modeChangedListeners = null
        configAllChangedListeners = null
        configItemListeners = null
    }
    /**
     * Registering again for a class that already has a callback is ignored, so the first callback
     * stays until it is removed.
     */
    fun addPositionChangedListener(
        activityClass: Class<*>,
        onPositionChangedListener: (position: Int) -> Unit
    ) {
        if (positionChangedListeners == null)
            // Created lazily here, so registering after clearState builds a new map.
            positionChangedListeners = ConcurrentHashMap()
        if (positionChangedListeners!!.containsKey(activityClass))
            return
        positionChangedListeners!![activityClass] = onPositionChangedListener
    }
    fun removePositionChangedListener(activityClass: Class<*>) {
        // Returns quietly when the map is null or holds no callback for this class.
        if (positionChangedListeners?.containsKey(activityClass) != true)
            return
        positionChangedListeners?.remove(activityClass)
    }
    fun addModeChangedListener(
        activityClass: Class<*>,
        onModeChangedListener: (quickDateConfigMode: QuickDateConfigMode) -> Unit
    ) {
        if (modeChangedListeners == null)
            modeChangedListeners = HashMap()
        // Same first-registration-wins rule as the position listeners.
        if (modeChangedListeners!!.containsKey(activityClass))
            return
        modeChangedListeners!![activityClass] = onModeChangedListener
    }
    fun removeModeChangedListener(activityClass: Class<*>) {
        if (modeChangedListeners?.containsKey(activityClass) != true)
            return
        modeChangedListeners?.remove(activityClass)
    }
    fun addConfigAllChangedListener(
        activityClass: Class<*>,
        onConfigAllChangedListener: () -> Unit
    ) {
        if (configAllChangedListeners == null)
            configAllChangedListeners = HashMap()
        // Same first-registration-wins rule; this map is also publicly settable, so outside code
        // can replace it.
        if (configAllChangedListeners!!.containsKey(activityClass))
            return
        configAllChangedListeners!![activityClass] = onConfigAllChangedListener
    }

    fun removeConfigAllChangedListener(activityClass: Class<*>) {
        if (configAllChangedListeners?.containsKey(activityClass) != true)
            return
        configAllChangedListeners?.remove(activityClass)
    }
    fun addConfigItemChangedListener(
        activityClass: Class<*>,
        onConfigItemChangedListener: (modelChangeSection: QuickDateItemType) -> Unit
    ) {
        if (configItemListeners == null)
            configItemListeners = HashMap()
        // Both replace methods fire these callbacks, passing the section the caller says has
        // changed.
        if (configItemListeners!!.containsKey(activityClass))
            return
        configItemListeners!![activityClass] = onConfigItemChangedListener
    }
    fun removeConfigItemChangedListener(activityClass: Class<*>) {
        if (configItemListeners?.containsKey(activityClass) != true)
            return
        configItemListeners?.remove(activityClass)
    }
}
