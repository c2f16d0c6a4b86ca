package cn.selsatix.task;

import com.selsatix.task.SelsaTixApplicationBase;

/** The application that the manifest names: the China flavour of {@link SelsaTixApplicationBase}. */
public class SelsaTixApplication extends SelsaTixApplicationBase {

  public static SelsaTixApplication getInstance() {
    return (SelsaTixApplication) SelsaTixApplicationBase.getInstance();
  }
}
