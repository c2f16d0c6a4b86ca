package callback.jvm.functions;

/**
 * A deferred piece of work with no arguments, run by the dialog or helper it is handed to. The
 * result is unused by the callers and is null.
 */
public interface Action {
  Object call();
}
