/*
 * Receives the microphone permission result for the PermissionRequester that
 * AddTaskButtonController.startVoiceInput creates, and keeps a reference to that controller.
 */
package com.selsatix.task.addkey;

import com.selsatix.task.activities.PermissionRequester;

final class VoicePermissionCallback implements PermissionRequester.PermissionResultListener {
    final AddTaskButtonController controller;

    VoicePermissionCallback(AddTaskButtonController controller) {
        this.controller = controller;
    }

    @Override
    public void onRequestPermissionsResult(boolean granted) {
    }
}
