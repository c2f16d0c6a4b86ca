package com.selsatix.task.share;

import androidx.appcompat.app.AppCompatActivity;

/** Runs the step a share needs first (an agenda share asks for an account bind). */
public interface ShareRequestListener {

  void onShareRequested(AppCompatActivity activity);
}
