/*
 * Lets the signed-in user view and edit their account in a preference screen: avatar, nickname,
 * email, password, pro status, third-party binds and sign out. onCreate keeps the current user
 * only when it matches the user id in the arguments, and otherwise closes the activity.
 * onCreatePreferences routes every row's clicks to onPreferenceClick, which opens dialogs or other
 * screens. onStart builds the editor and bind helper and starts the bind load, onResume redraws
 * the rows and starts a profile sync, and onPause saves the user. Results come back through three
 * listener objects that share loadingCount for the toolbar progress, through event bus events
 * while started, and through onActivityResult for the gallery, camera and crop steps, while
 * subclasses decide how loaded binds are shown.
 */
package com.selsatix.task.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.google.android.material.textfield.TextInputLayout;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.AvatarPicker;
import com.selsatix.task.duedate.AvatarPicker.PhotoSourceClickListener;
import com.selsatix.task.duedate.AccountInfoEditor;
import com.selsatix.task.duedate.AccountInfoEditor.NicknameOkListener;
import com.selsatix.task.duedate.AccountInfoEditor.PasswordOkListener;
import com.selsatix.task.duedate.AvatarUploadTask;
import com.selsatix.task.activities.ActivityCallbacks;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.Task3;
import com.selsatix.task.job.JobScheduler2;
import com.selsatix.task.job.UpdateUserInfoJob;
import com.selsatix.task.network.sync.common.model.ThirdSiteBind;
import com.selsatix.task.utils.ViewUtils;
import com.selsatix.task.utils.ImageUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.DateFormatUtils;
import com.selsatix.task.utils.HelpLauncher;
import com.selsatix.task.view.AccountAvatarPreference;
import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.view.RoundImage.RoundedImageView;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.holders.UserInfoChangedEvent;
import com.selsatix.task.holders.UserUpdatedEvent;
import com.selsatix.task.promotion.ThirdSiteBindHelper;
import com.selsatix.task.promotion.UserStateManager;
import com.selsatix.task.promotion.ProfileSyncHelper;
import com.selsatix.task.dialog.InputDialogFragment;
import com.selsatix.task.dialog.ProgressDialogBuilder;
import com.selsatix.task.account.ThirdSiteBindingController;
import com.selsatix.task.toolbar.ProgressToolbar;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Abstract because showThirdSiteBinds is left to subclasses. The fragment is its own click
 * listener for every row that initPreferences wires.
 */
public abstract class AccountInfoFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {
    /**
     * Number of running loads; the toolbar progress stays visible while it is above zero.
     */
    private AtomicInteger loadingCount = new AtomicInteger(0);

    /**
     * Built in onCreateView from the root view's toolbar, so every listener below that toggles
     * progress needs the view to exist.
     */
    private ProgressToolbar toolbarHelper;
    private Preference nicknamePreference;
    private Preference passwordPreference;
    private Preference myProPreference;
    private Preference upgradeProPreference;
    private Preference emailPreference;
    private PreferenceCategory upgradeProGroup;
    protected PreferenceCategory thirdSiteBindGroup;

    /**
     * The user that every row reads from. It is reassigned from the account manager by several
     * listeners and by updateProPreferences, and replaced by UserUpdatedEvent, so it can change
     * between any two callbacks.
     */
    protected Task3 userProfile;
    private SelsaTixApplicationBase application;
    private AccountAvatarPreference avatarPreference;
    /**
     * Set when the third-party binds are reloaded through {@link #requestRefresh()}, cleared in onStart.
     */
    protected boolean pendingRefresh = false;
    /**
     * Loads the third-party binds for onStart and requestRefresh, and reports them through
     * thirdSitesCallback.
     */
    public ThirdSiteBindingController thirdSiteBindingController;
    /**
     * Created lazily on the first onLoadStart and then reused for later loads.
     */
    private GTasksDialog progressDialog;
    private UserStateManager accountManager;
    /**
     * Recreated in each onStart with the current activity, so row clicks that use it depend on
     * onStart having run.
     */
    private AccountInfoEditor accountInfoEditor;
    private ThirdSiteBindHelper thirdSiteBindHelper;
    private AvatarPicker avatarPicker;
    /**
     * Gets editor results. Each change re-reads the current user from the account manager before
     * it updates a summary.
     */
    private AccountInfoEditor.AccountInfoListener accountInfoListener = new AccountInfoEditor.AccountInfoListener() {

        @Override
        public final void onNicknameChanged() {
            AnalyticsHelper.getAnalyticsDispatcher2().sendEvent("profile", "nickname");
            userProfile = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser();
            nicknamePreference.setSummary(userProfile.content);
        }

        @Override
        public final void onUserUpdated() {
            userProfile = SelsaTixApplicationBase.getInstance().getAccountManager()
                    .getCurrentUser();
        }

        @Override
        public final void onEmailChanged() {
            userProfile = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser();
            updateEmailSummary();
        }

        @Override
        public final void onLoadStart() {

            // The count is shared with the other two listeners, so the bar hides only when the
            // last running load ends. For example, two starts give 2, one end gives 1 and the bar
            // stays visible, and the second end gives 0 and hides it.
            if (loadingCount.incrementAndGet() > 0) {
                toolbarHelper.setProgressVisibility(View.VISIBLE);
            }
            if (progressDialog == null) {
                // Built with an empty message the first time, and the same dialog is shown again
                // on later loads.
                progressDialog = new ProgressDialogBuilder(getActivity()).setMessage("").dialog;
            }
            progressDialog.show();

        }


        @Override
        public final void onLoadEnd() {
            if (loadingCount.decrementAndGet() == 0) {
                toolbarHelper.setProgressVisibility(View.INVISIBLE);
            }
            // The isShowing check keeps dismiss from running when the dialog was never shown or is
            // already closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };
    private ThirdSiteBindingController.ThirdSiteBindsCallback thirdSitesCallback = new ThirdSiteBindingController.ThirdSiteBindsCallback() {
        @Override
        public final void onFailure() {
            if (loadingCount.incrementAndGet() > 0) {
                toolbarHelper.setProgressVisibility(View.VISIBLE);
            }
        }

        // Hands the list to the subclass first, then releases one unit of the shared load count.
        @Override
        public final void onSuccess(List<ThirdSiteBind> list) {
            showThirdSiteBinds(list);
            if (loadingCount.decrementAndGet() == 0) {
                toolbarHelper.setProgressVisibility(View.INVISIBLE);
            }
        }
    };
    private AvatarPicker.Callback avatarPickerListener = new AvatarPicker.Callback() {
        @Override
        public final void onLoadStart() {
            if (loadingCount.incrementAndGet() > 0) {
                toolbarHelper.setProgressVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onLoadEnd() {
            if (loadingCount.decrementAndGet() == 0) {
                toolbarHelper.setProgressVisibility(View.INVISIBLE);
            }
        }

        @Override
        public final void onAvatarLoaded(Bitmap bitmap) {
            // A null bitmap, or a preference whose avatar view is not bound yet, both end in the
            // upload-failed toast rather than an image.
            if (bitmap != null && avatarPreference.avatarView != null) {
                avatarPreference.avatarView.setImageBitmap(bitmap);
            } else {
                Toast.makeText(SelsaTixApplicationBase.getInstance(),
                        R.string.uploading_avatar_fail, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = SelsaTixApplicationBase.getInstance();
        accountManager = application.getAccountManager();

        thirdSiteBindingController = new ThirdSiteBindingController();

        avatarPicker = new AvatarPicker(getActivity());
        avatarPicker.callback = avatarPickerListener;

        // The id passed in the arguments must equal the current user's title, and that user must
        // not be isUrgent(). If either check fails, userProfile stays null and the activity is
        // finished.
        String extraUserId = getArguments().getString("extra_name_user_id");
        Task3 currentUser = accountManager.getCurrentUser();
        userProfile = TextUtils.equals(extraUserId, currentUser.title)
                && !currentUser.isUrgent() ? currentUser : null;
        if (userProfile == null) {
            // finish() does not stop this fragment's lifecycle at once, so onResume and onPause
            // check userProfile for null before they use it.
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The divider and padding are cleared, and the animator durations are set to zero below,
        // so the rows that refreshViews adds and removes appear and vanish without animation.
        setDivider((Drawable) null);
        int pd = 0;
        getListView().setPadding(pd, pd, pd, pd);

        RecyclerView.ItemAnimator itemAnimator = getListView().getItemAnimator();
        itemAnimator.setAddDuration(0);
        itemAnimator.setRemoveDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setChangeDuration(0);

        assert root != null;
        // The root from the base class must contain R.id.toolbar. The back arrow finishes the host
        // activity.
        toolbarHelper = new ProgressToolbar((AppCompatActivity) getActivity(),
                (Toolbar) root.findViewById(R.id.toolbar));
        toolbarHelper.setTitleRes(R.string.user_account);
        toolbarHelper.setNavigationIcon(ThemeUtils.getNavigationBackIcon(getActivity()));
        toolbarHelper.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                getActivity().finish();
            }
        });
        return root;
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // This runs from the base class inside onCreate, before application and accountManager are
        // set. The XML must define every key that initPreferences looks up, because the results
        // are used without null checks.
        addPreferencesFromResource(R.xml.preferences_account_info);

        initPreferences();
    }


    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Each handled key returns true to consume the click. Unknown keys fall through to false.
        switch (preference.getKey()) {
            case "pref_key_avatar": {
                AvatarPicker picker = this.avatarPicker;
                // Offers the get_photo_method choices. PhotoSourceClickListener acts on the chosen
                // item, and its result comes back through onActivityResult.
                GTasksDialog dialog = new GTasksDialog(picker.activity);
                dialog.setItems(picker.activity.getResources()
                        .getStringArray(R.array.get_photo_method), new PhotoSourceClickListener(picker));
                dialog.show();
                return true;
            }
            case "pref_key_nickname": {
                AccountInfoEditor editor = accountInfoEditor;
                // The content field serves as the nickname. It is prefilled in the input and the
                // cursor is placed after its last character.
                String nickname = userProfile.content;
                InputDialogFragment dialogFragment = InputDialogFragment.newInstance(
                        editor.activity.getString(R.string.change_user_name_dialog_title));
                View view = LayoutInflater.from(editor.activity).inflate(R.layout.edit_change_name, null);
                dialogFragment.contentView = view;
                TextInputLayout layout = (TextInputLayout) view.findViewById(R.id.input_name);
                editor.setupInputLayout(layout, dialogFragment);
                dialogFragment.setPositiveButton(R.string.btn_ok,
                        new NicknameOkListener(editor, layout, nickname, dialogFragment));
                dialogFragment.setNegativeButton(R.string.btn_cancel);
                ViewUtils.setText(layout, nickname);
                if (!TextUtils.isEmpty(nickname) && layout.getEditText() != null) {
                    layout.getEditText().setSelection(nickname.length());
                }
                dialogFragment.editText = layout != null ? layout.getEditText() : null;
                androidx.core.app.FragmentDialogUtils.showDialog(dialogFragment, editor.activity.getFragmentManager(),
                        "CustomAccountInfoDialogFragment");
                return true;
            }
            case "pref_key_email":
                HelpLauncher.startChangeEmail(getActivity());
                return true;
            case "pref_key_change_password":
                // When isProjectExpanded() is true the editor's own set-password dialog is used.
                // Otherwise a three-field change dialog is built, and its OK listener gets the
                // projectId value as the username together with all three layouts.
                if (userProfile.isProjectExpanded()) {
                    accountInfoEditor.showSetPasswordDialog();
                } else {
                    AccountInfoEditor editor = accountInfoEditor;
                    String username = userProfile.projectId;
                    InputDialogFragment dialogFragment = InputDialogFragment.newInstance(
                            editor.activity.getString(R.string.change_password_actionbar_text));
                    View view = LayoutInflater.from(editor.activity).inflate(R.layout.edit_set_password, null);
                    dialogFragment.contentView = view;
                    TextInputLayout currentPasswordLayout =
                            (TextInputLayout) view.findViewById(R.id.input_current_password);
                    editor.setupInputLayout(currentPasswordLayout, dialogFragment);
                    TextInputLayout newPasswordLayout =
                            (TextInputLayout) view.findViewById(R.id.input_new_password);
                    editor.setupInputLayout(newPasswordLayout, dialogFragment);
                    TextInputLayout confirmPasswordLayout =
                            (TextInputLayout) view.findViewById(R.id.input_confirm_password);
                    editor.setupInputLayout(confirmPasswordLayout, dialogFragment);
                    dialogFragment.setPositiveButton(R.string.btn_ok,
                            new PasswordOkListener(editor, currentPasswordLayout, newPasswordLayout,
                                    confirmPasswordLayout, username, dialogFragment));
                    dialogFragment.setNegativeButton(R.string.btn_cancel);
                    dialogFragment.editText =
                            currentPasswordLayout != null ? currentPasswordLayout.getEditText() : null;
                    androidx.core.app.FragmentDialogUtils.showDialog(dialogFragment, editor.activity.getFragmentManager(),
                            "CustomAccountInfoDialogFragment");
                }
                return true;
            case "pref_key_my_pro":
            case "pref_key_upgrade_pro":
                AnalyticsHelper.getAnalyticsDispatcher2().setLastSignInMethod("account_info");
                HelpLauncher.startUpgradePro(getContext(), "account_info", (ActivityCallbacks) getActivity());
                return true;
            // Back to the local user, whose Inbox the main screen opens on.
            case "pref_key_sign_out":
                accountManager.onAccountSwitched(userProfile.title);
                HelpLauncher.startMainScreen(getActivity());
                return true;
        }
        return false;
    }


    /**
     * Shows the user's avatar in the given view; without an avatar the picker loads one when allowed.
     */
    private void loadAvatar(ImageView imageView) {
        // With an empty projectColor, the view is attached to the picker and its load task runs
        // only when loading is allowed, the current user is not isUrgent(), and the task is not
        // already running. The running check stops a rebind or a UserUpdatedEvent from starting a
        // second concurrent load.
        if (TextUtils.isEmpty(userProfile.projectColor)) {
            AvatarPicker picker = this.avatarPicker;
            picker.avatarView = imageView;
            if (AvatarPicker.canLoadAvatar()
                    && !SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().isUrgent()
                    && !picker.avatarLoadTask.running.get()) {
                picker.avatarLoadTask.execute();
            }
            return;
        }

        // Otherwise the picker loads the image into the view itself.
        avatarPicker.loadAvatar(imageView);
    }

    /**
     * Looks up the preferences and registers this fragment as their click listener.
     */
    protected void initPreferences() {
        // The category is kept so that onStart can remove it from the screen. The avatar row gets
        // a callback that loads the image each time its view is bound, not once here.
        thirdSiteBindGroup = (PreferenceCategory) findPreference("pref_key_third_site_bind");
        avatarPreference = (AccountAvatarPreference) findPreference("pref_key_avatar");
        AccountAvatarPreference preference = avatarPreference;
        preference.setOnPreferenceClickListener(this);
        AccountAvatarPreference.AvatarCallback avatarCallback = new AccountAvatarPreference.AvatarCallback() {
            @Override
            public final void onAvatarViewBound(RoundedImageView imageView) {
                loadAvatar(imageView);
            }
        };
        preference.callback = avatarCallback;

        emailPreference = findPreference("pref_key_email");
        emailPreference.setOnPreferenceClickListener(this);
        nicknamePreference = findPreference("pref_key_nickname");
        nicknamePreference.setOnPreferenceClickListener(this);
        passwordPreference = findPreference("pref_key_change_password");
        passwordPreference.setOnPreferenceClickListener(this);
        myProPreference = findPreference("pref_key_my_pro");
        myProPreference.setOnPreferenceClickListener(this);
        upgradeProPreference = findPreference("pref_key_upgrade_pro");
        upgradeProPreference.setOnPreferenceClickListener(this);

        upgradeProGroup = (PreferenceCategory) findPreference("pref_key_upgrade_pro_group");
        findPreference("pref_key_sign_out").setOnPreferenceClickListener(this);
    }

    /**
     * Shows the pro entry that fits the user; pro users see their billing date.
     */
    private void updateProPreferences() {
        // Re-reads the current user, so every later step in refreshViews sees the account
        // manager's user even when an event has just set another one.
        userProfile = application.getAccountManager().getCurrentUser();

        if (getPreferenceScreen() != null) {
            // Both rows are added first so that the one kept is present even if an earlier call
            // removed it. For example, moving from a non-pro to a pro user re-adds my pro, drops
            // upgrade, and sets the billing date from deletedTime.
            if (userProfile.isCompleted()) {
                upgradeProGroup.addPreference(myProPreference);
                upgradeProGroup.addPreference(upgradeProPreference);
                upgradeProGroup.removePreference(upgradeProPreference);
                myProPreference.setSummary(
                        getResources().getString(R.string.billing_date,
                                DateFormatUtils.formatDate(userProfile.deletedTime)));
            } else {
                upgradeProGroup.addPreference(myProPreference);
                upgradeProGroup.addPreference(upgradeProPreference);
                upgradeProGroup.removePreference(myProPreference);
            }
        }
    }

    /**
     * Reloads the third-party binds.
     */
    public final void requestRefresh() {
        // Marks that binds were reloaded outside onStart. The next onStart clears the flag again.
        pendingRefresh = true;
        thirdSiteBindingController.loadThirdSiteBinds(thirdSitesCallback);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Saves on an AsyncTaskBase task, and only when the user exists and its kind field equals
        // 1.
        new AsyncTaskBase() {

            @Override
            public final Object doInBackground() {
                if (userProfile != null && userProfile.kind == 1) {
                    accountManager.saveUser(userProfile);
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A null user means onCreate already finished the activity, so nothing is drawn or synced.
        if (userProfile == null) {
            return;
        }

        // Queues the user info job and redraws every row on each resume, before the sync below
        // starts.
        JobScheduler2.Companion.getInstance().scheduleJob(UpdateUserInfoJob.class);
        refreshViews();
        ProfileSyncHelper syncHelper = new ProfileSyncHelper(getContext(), null);
        // For an isUrgent() current user no load runs. The helper's callback gets a null result
        // directly instead.
        if (SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().isUrgent()) {
            syncHelper.callback.onResult(null);
            return;
        }
        ProfileSyncHelper.LoadTask loadTask = syncHelper.new LoadTask();
        // Forces the load to run even if the helper would otherwise skip it.
        loadTask.force = true;
        loadTask.execute();
    }


    @Override
    public void onStart() {
        super.onStart();
        // The editor and bind helper are rebuilt with this start's activity and the current
        // userProfile.
        accountInfoEditor = new AccountInfoEditor(getActivity(), accountInfoListener);
        thirdSiteBindHelper = new ThirdSiteBindHelper(getActivity(), userProfile);
        // Registration lasts until onStop, so events reach this fragment only while it is started.
        EventBusHelper.register(this);
        pendingRefresh = false;

        // The bind load is requested before the bind category is taken off the screen. This
        // happens on every start.
        thirdSiteBindingController.loadThirdSiteBinds(thirdSitesCallback);
        getPreferenceScreen().removePreference(thirdSiteBindGroup);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusHelper.unregister(this);
    }

    /**
     * Has no thread mode, so it runs on the posting thread's default delivery.
     */
    @Subscribe
    public void onEvent(UserInfoChangedEvent userInfoChangedEvent) {
        thirdSiteBindHelper.refresh();
    }

    /**
     * Delivered on the main thread because it updates views. The avatar reloads only when its view
     * has already been bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserUpdatedEvent userUpdatedEvent) {
        userProfile = userUpdatedEvent.user;
        refreshViews();

        if (avatarPreference.avatarView != null) {
            loadAvatar(avatarPreference.avatarView);
        }
    }

    /**
     * updateProPreferences runs first because it reassigns userProfile. The password, email and
     * nickname rows then all read that same user.
     */
    private void refreshViews() {
        updateProPreferences();
        updatePasswordPreference();
        updateEmailSummary();
        updateEmailLayout();

        String nickname = userProfile.content;

        nicknamePreference.setSummary(nickname);
    }

    /**
     * Adds or removes the change password preference.
     */
    private void updatePasswordPreference() {
        // The row is re-added only when findPreference cannot find it, so repeated refreshes never
        // add it twice. A user without isArchived has the row removed.
        if (userProfile.isArchived) {
            Preference cpPass = findPreference("pref_key_change_password");
            if (cpPass == null) {
                getPreferenceScreen().addPreference(passwordPreference);
            }
        } else {
            getPreferenceScreen().removePreference(passwordPreference);
        }
    }

    /**
     * Picks the email preference layout: set up, change, or unverified email.
     */
    private void updateEmailLayout() {
        // There are three outcomes. A set of isProjectExpanded() shows the setup title. Otherwise
        // isCompletedFlag alone picks the change title, because the second test's
        // isProjectExpanded() is already false there. Any other user gets the unverified layout
        // and keeps the existing title.
        if (userProfile.isProjectExpanded()) {
            emailPreference.setLayoutResource(R.layout.preference_screen_summary);
            emailPreference.setTitle(R.string.setup_email);
        } else if (userProfile.isProjectExpanded() || userProfile.isCompletedFlag) {
            emailPreference.setLayoutResource(R.layout.preference_screen_summary);
            emailPreference.setTitle(R.string.change_user_email);
        } else {
            emailPreference.setLayoutResource(R.layout.preference_screen_summary_unverify_email);
        }
    }

    private void updateEmailSummary() {
        // For an isProjectExpanded() user the summary is left as it was. Otherwise it shows the
        // projectId value.
        if (!userProfile.isProjectExpanded()) {
            emailPreference.setSummary(userProfile.projectId);
        }
    }

    /**
     * Shows the loaded third-party binds.
     */
    protected abstract void showThirdSiteBinds(List<ThirdSiteBind> list);

    /**
     * Handles the results of picking, taking and cropping the avatar picture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        AvatarPicker avatarPicker = this.avatarPicker;
        // Any non-OK result goes to onPickCanceled, including request codes this fragment never
        // started. The base class method is not called.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Result of picking an image. It needs non-null data with a non-empty URI that
                // resolves to an existing file. That file is recorded in tempFiles and cropped
                // into the picker's crop URI.
                case 10000:
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            if (!TextUtils.isEmpty(selectedImage.toString())) {
                                File file = ImageUtils.getImageFileFromUri(avatarPicker.activity,
                                        selectedImage, false);
                                if (file != null && file.exists()) {
                                    avatarPicker.tempFiles.add(file);
                                    new AvatarUploadTask(avatarPicker.activity).cropImage(
                                            DensityUtils.getUriForFile(avatarPicker.activity, file),
                                            avatarPicker.getCropUri());
                                }
                            }
                        }
                    }
                    break;
                case 10001:
                    // Result of taking a photo. It reads the camera file's EXIF orientation:
                    // normal or undefined goes straight to cropping, and any other value is passed
                    // to RotateImageTask first.
                    if (AvatarPicker.cameraFile.exists()) {
                        try {
                            ExifInterface exif = new ExifInterface(
                                    AvatarPicker.cameraFile.getAbsolutePath());
                            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL);
                            if (orientation == ExifInterface.ORIENTATION_NORMAL ||
                                    orientation == ExifInterface.ORIENTATION_UNDEFINED) {
                                new AvatarUploadTask(avatarPicker.activity).cropImage(
                                        DensityUtils.getUriForFile(avatarPicker.activity,
                                                AvatarPicker.cameraFile),
                                        avatarPicker.getCropUri());
                            } else {
                                avatarPicker.new RotateImageTask(orientation).execute();
                            }
                        } catch (IOException e) {
                            AppLog.logError(AvatarPicker.TAG, e.getMessage(), e);
                            return;
                        }
                    }
                    break;
                case 10002:
                    // Result of cropping. It decodes the file behind the crop URI, records it in
                    // tempFiles and uploads the bitmap. The analytics event is sent whenever data
                    // is non-null, even when no file was found.
                    if (data != null) {
                        Uri uri = avatarPicker.getCropUri();
                        File picture = null;
                        Bitmap bitmap;
                        if (uri != null) {
                            if (!TextUtils.isEmpty(uri.toString())) {
                                picture = ImageUtils.getImageFileFromUri(
                                        avatarPicker.activity, uri, true);
                                if (picture != null && picture.exists()) {
                                    bitmap = BitmapFactory.decodeFile(picture.getAbsolutePath());
                                    avatarPicker.tempFiles.add(picture);
                                    avatarPicker.new UploadAvatarTask().start(new Bitmap[]{bitmap});

                                }
                            }
                        }
                        AnalyticsHelper.getAnalyticsDispatcher2().sendEvent("profile", "avatar");
                    }
                    break;
                // Request codes this fragment does not know are ignored when the result is OK.
                default:
                    return;
            }

        } else {
            avatarPicker.onPickCanceled();
        }
    }
}
