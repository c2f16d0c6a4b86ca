package androidx.core.app;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The app's own helper for showing dialog fragments, kept in this package for its callers.
 * <p>
 * A dialog is added with a transaction that is committed allowing state loss, so showing one
 * after the host saved its state (for example from a callback that arrives late) does not throw;
 * such a dialog is simply not restored. Both the AndroidX and the framework fragment managers
 * are served.
 */
public final class FragmentDialogUtils {

    private FragmentDialogUtils() {
    }

    public static void showDialog(DialogFragment dialog, FragmentManager fragmentManager, String tag) {
        fragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    /**
     * The same with the fragment manager first; any fragment, usually a dialog, is added by tag.
     */
    public static void showDialog(FragmentManager fragmentManager, Fragment fragment, String tag) {
        fragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
    }

    @SuppressWarnings("deprecation")
    public static void showDialog(android.app.DialogFragment dialog, android.app.FragmentManager fragmentManager, String tag) {
        fragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    /**
     * Dismisses the dialog, also after the host saved its state.
     */
    public static void dismissDialog(DialogFragment dialog) {
        dialog.dismissAllowingStateLoss();
    }
}
