package com.selsatix.task.holders;

/**
 * Posted when settings changed, so open settings screens rebind their preferences.
 */
public final class SettingsRefreshEvent {
}
