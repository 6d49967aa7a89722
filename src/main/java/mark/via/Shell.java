/*
 * Hosts every page as a fragment. It injects preferences, applies the night or day theme, and
 * loads data off the main thread, then applies it on the main thread. It shows the welcome, games
 * or browser fragment depending on saved state. Key, focus, configuration, new-intent, attach and
 * soft-input events are passed to fragments that implement the matching callback interface.
 * Injection in onCreate must happen before the theme is chosen, because preferences and loader
 * stay null until then.
 */
package mark.via;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.battleon.aq3d.R;

import base.tools.kit.ui.PageHelper;
import base.tools.kit.ui.ThemeUtils;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.core.browser.BrowserFragment;
import app.core.common.callback.FragmentAttachObserver;
import app.core.common.callback.NewIntentHandler;
import app.core.common.callback.NightModeListener;
import app.core.common.callback.SoftInputListener;
import app.core.common.loader.DataLoader;
import app.core.common.rx.AutoDisposeHelper;
import app.core.common.startup.StartupTask;
import app.core.common.task.RequestHelper;
import app.core.common.util.LocaleUtils;
import app.core.common.util.ScreenUtils;
import app.core.common.util.StartupHelper;
import app.core.common.util.ThreadUtils;
import app.core.data.prefs.LaunchState;
import app.core.data.prefs.Preferences;
import app.core.games.H5GamesFragment;
import app.core.inject.AppSetup;
import app.core.inject.Components;
import app.core.welcome.WelcomeFragment;

import java.io.File;

import timber.log.Timber;

import mark.via.common.SoftInputAssistObserver;

public class Shell extends FragmentActivity implements FragmentOnAttachListener
{
    /**
     * Holds the context handed to attachBaseContext before any locale wrapping. getContextOrThis
     * falls back to the activity while it is still null.
     */
    public Context baseContext = null;
    public SoftInputAssistObserver softInputObserver;
    public DataLoader loader;
    public Preferences preferences;

    /**
     * Runs on the io scheduler inside loadAsync. The file stays null when the request carries
     * none, and handleLoadResult relies on that to pick its path.
     */
    private Pair<RequestHelper.Request, File> createPairWithFile(RequestHelper.Request request) {
        File file = null;
        if (request.hasFile()) {
            file = RequestHelper.getFile(this, request.getFolder(), request.getName());
        }

        return new Pair<>(request, file);
    }

    private void handleLoadResult(Pair<RequestHelper.Request, File> result) {
        File file = result.second;
        RequestHelper.Request request = result.first;

        if (file == null) {
            RequestHelper.handle(this, request);
        } else {
            RequestHelper.handleWithFile(this, request, file);
        }
    }

    /**
     * Runs on the io scheduler. The returned flag decides in onLoadChecked whether the loader is
     * applied on the main thread.
     */
    private Boolean loadAndCheck() {
        loader.getSource().load();
        return loader.getSource().isLoaded();
    }

    private void onLoadChecked(Boolean suc) {
        if (suc) {
            loader.apply();
        }
    }

    private void runStartupTask() {
        StartupTask.run(this);
    }

    public final void prepareStartup() {
        StartupHelper.prepare(this);
    }

    /**
     * Called by softInputObserver each time the keyboard state changes. Every attached fragment
     * that implements SoftInputListener receives it.
     */
    public final void notifyFragments(boolean showing) {
        for(Fragment fragment: getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SoftInputListener) {
                ((SoftInputListener)fragment).onSoftInputChanged(showing);
            }
        }
    }

    /**
     * The call has no effect before onCreate has created the observer.
     */
    public void setSoftInputAssist(boolean assist) {
        if (softInputObserver == null) {
            return;
        }

        softInputObserver.setEnabled(assist);
    }

    /**
     * Runs before onCreate, so preferences is not injected yet and the language comes from
     * Components.settings(). With an empty language the base context is used unchanged. Otherwise
     * the night bits are cleared from a copy of the configuration and the locale is applied.
     * baseContext keeps the unwrapped context.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        baseContext = newBase;

        String language = Components.settings().getLanguage();
        if (!TextUtils.isEmpty(language)) {
            Configuration config = new Configuration(newBase.getResources().getConfiguration());
            config.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;

            LocaleUtils.setLocale(newBase, config, language);
            LocaleUtils.fixConfiguration(config);

            // createConfigurationContext exists from API 17.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                newBase = newBase.createConfigurationContext(config);
            }
        }

        super.attachBaseContext(newBase);
    }

    /**
     * Passes every attach to all current fragments implementing FragmentAttachObserver, so
     * fragments can react to siblings being added.
     */
    @Override
    public void onAttachFragment(FragmentManager fm, Fragment fragment) {
        for(Fragment child: getSupportFragmentManager().getFragments()) {
            if (child instanceof FragmentAttachObserver) {
                ((FragmentAttachObserver)child).onFragmentAttached(fm, fragment);
            }
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent ev) {
        BrowserFragment fragment = findMainFragment();
        // The main fragment gets the key first only when it is visible; an event it consumes never
        // reaches the activity.
        if (fragment != null && fragment.isVisible()) {
            if (fragment.onKeyEvent(ev)) {
                return true;
            }

            return super.dispatchKeyEvent(ev);
        }

        return super.dispatchKeyEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Timber.d("BrowserApp::onConfigurationChanged, check shouldNightMode2Change");
        super.onConfigurationChanged(newConfig);

        // Theme and listeners are touched only when updateNightMode reports true for the new
        // system night mode. Style b is used for night and c for day.
        if (!preferences.updateNightMode(ThemeUtils.getSystemNightMode(this))) {
            return;
        }

        boolean night = preferences.isNightMode();
        setTheme(night ? R.style.b : R.style.c);
        for(Fragment fragment: getSupportFragmentManager().getFragments()) {
            // Fragments that are detached are skipped.
            if (fragment == null || fragment.isDetached()) {
                continue;
            }

            if (fragment instanceof NightModeListener) {
                ((NightModeListener) fragment).onNightModeChanged(night);
            }
        }

        Timber.d("BrowserApp::shouldNightModeChange, setTheme. night: %s", night);
    }

    @Override
    @SuppressLint({"UnsafeExperimentalUsageWarning"})
    public void onCreate(Bundle savedInstanceState) {
        final long timeStart = SystemClock.elapsedRealtime();
        Timber.d("Shell::onCreate");

        // Injection must come first because preferences is read on the next line, and setTheme
        // must come before super.onCreate for the theme to apply to the window.
        Components.of(this).inject(this);
        preferences.updateNightMode(ThemeUtils.getSystemNightMode(this));
        setTheme(preferences.isNightMode() ? R.style.b : R.style.c);
        super.onCreate(savedInstanceState);

        View pv = PageHelper.createContentView(this);
        setContentView(pv);

        getSupportFragmentManager().addFragmentOnAttachListener(this);
        // The result is delivered on the main thread and is disposed of through AutoDisposeHelper
        // when this activity's scope ends. Failures are only logged.
        Maybe.fromCallable(this::loadAndCheck)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDisposeHelper.from(this))
            .subscribe(this::onLoadChecked, Timber::w);

        // A null bundle means a fresh start. A recreated activity gets back its fragments from the
        // FragmentManager, so it only runs prepareStartup.
        if (savedInstanceState == null) {
            if (LaunchState.getInstance().isFirstRun() || LaunchState.getInstance().isUpdated()) {
                ThreadUtils.runInBackground(this::runStartupTask);
            }

            // A welcome step of 0 or less shows WelcomeFragment. Any step of 1 or more goes
            // straight to the start page.
            if (preferences.getWelcomeStep() >= 1) {
                showStartFragment();
            } else {
                PageHelper.showFragment(this, WelcomeFragment.class, null, null);
            }
        } else {
            prepareStartup();
        }

        softInputObserver = new SoftInputAssistObserver(this);
        softInputObserver.setEnabled(preferences.isSoftInputAssistEnabled());
        softInputObserver.setOnSoftInputChangedListener(this::notifyFragments);
        // Registering the observer lets the lifecycle drive its pause, resume and release.
        getLifecycle().addObserver(softInputObserver);

        AppSetup.onActivityCreated(this);

        // Posted so the insets are read after the view is attached. Null insets count as no
        // navigation bar.
        pv.post(() -> {
            WindowInsetsCompat window = ViewCompat.getRootWindowInsets(pv);
            boolean navBar = window != null && window.isVisible(WindowInsetsCompat.Type.navigationBars());
            ScreenUtils.setNavigationBarShown(navBar);
        });

        Timber.d("Shell::onCreate, cost time: %d", SystemClock.elapsedRealtime() - timeStart);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate so this activity is no longer called for
        // fragment attaches.
        getSupportFragmentManager().removeFragmentOnAttachListener(this);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        // Fragments are asked in FragmentManager order, and the first that returns true ends the
        // search. An unhandled intent is dropped.
        for(Fragment fragment: getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewIntentHandler && ((NewIntentHandler)fragment).handleNewIntent(intent)) {
                break;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        BrowserFragment fragment = findMainFragment();
        if (fragment != null) {
            fragment.onWindowFocusChanged(hasFocus);
        }
    }

    public void loadAsync() {
        // Maybe.fromCallable completes empty when fetch returns null, and handleLoadResult is then
        // skipped. The fetch and file lookup run on io and the result is handled on the main
        // thread. The subscription is disposed of by the lifecycle.
        Maybe.fromCallable(RequestHelper::fetch)
            .map(this::createPairWithFile)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(this::handleLoadResult, Timber::e);
    }

    public BrowserFragment findMainFragment() {
        // The tag is the one showStartFragment uses when it adds BrowserFragment. Returns null
        // while the welcome or games page is shown.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(BrowserFragment.class.getName());
        if (fragment instanceof BrowserFragment) {
            return (BrowserFragment)fragment;
        }

        return null;
    }

    public Context getContextOrThis() {
        if (baseContext == null) {
            return this;
        }

        return baseContext;
    }

    public void showStartFragment() {
        prepareStartup();

        // From API 21, a null start page opens H5GamesFragment with argument 1. Older devices, or
        // any set start page, get BrowserFragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (preferences.getStartPage() == null) {
                PageHelper.showFragment(this, H5GamesFragment.class, H5GamesFragment.newArguments(1), null);
                return;
            }
        }

        PageHelper.showFragment(this, BrowserFragment.class, null, BrowserFragment.class.getName());
    }
}
