package start;

import java.lang.reflect.Field;

/** The app's one-per-process stores, which keep the Application that first made them. */
public final class Singletons {

  private Singletons() {
  }

  /** Empties each class's static instance field, so the next use makes one for this test. */
  public static void forget(Class<?>... types) throws ReflectiveOperationException {
    for (Class<?> type : types) {
      Field instance = type.getDeclaredField("instance");
      instance.setAccessible(true);
      instance.set(null, null);
    }
  }
}
