/*
 * Robolectric tests drive the app through its activities, download service, notifications and
 * widgets, with a local HttpServer as the download source. setUp fills DATA, routes RxJava IO work
 * onto the calling thread and starts the server, and tearDown undoes both, so each test gets a
 * fresh server on a new port. Shared helpers start Shell and drain the main looper, poll
 * conditions with await, and hand commands straight to DownloadService through onStartCommand. The
 * download tests steer and observe the server through the found flag, the gate semaphore and
 * lastRange, which the server threads and the test thread share.
 */
package mark.via;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static d.h.d.e.e.TaskState.*;

import android.Manifest;
import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.*;
import android.webkit.*;
import androidx.core.graphics.Insets;
import androidx.core.view.*;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.*;
import app.core.common.loader.DataLoader;
import app.core.common.util.*;
import app.core.data.prefs.LaunchState;
import app.core.games.H5GamesFragment;
import app.core.inject.*;
import autodispose2.AutoDispose;
import autodispose2.lifecycle.LifecycleEndedException;
import com.battleon.aq3d.R;
import com.norvinor.realname.*;
import com.sun.net.httpserver.HttpServer;
import d.h.d.Downloads;
import d.h.d.e.e.*;
import h.a.y.DownloadNotifier;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import mark.via.common.rx.AutoDisposeViewModel;
import mark.via.common.widget.SizedLinearLayoutManager;
import mark.via.custom.children.view.LinearLayoutPagerManager;
import mark.via.service.DownloadService;
import mark.via.widget.SearchWidgetProvider;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static final String PAGE = "https://example.com";
    /**
     * Filled in setUp with a fixed seed, so every run serves the same 5000 bytes, which the
     * download tests compare against the saved files.
     */
    static final byte[] DATA = new byte[5000];
    final BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
    final File logs = new File(app.getFilesDir(), "logs");
    /**
     * Volatile because server threads write it and the test thread reads it; holds the Range
     * header of the most recent request, or null.
     */
    volatile String lastRange;
    /**
     * Starts with no permits, so the /slow handler blocks after its first 1000 bytes until a test
     * calls release.
     */
    final Semaphore gate = new Semaphore(0);
    /**
     * Read on server threads; while false, /missing answers 404.
     */
    volatile boolean found;
    HttpServer server;

    /**
     * Drains the main looper after setup so that work posted during creation has run before the
     * caller asserts.
     */
    static ActivityController<Shell> start(Intent intent) {
        var controller = Robolectric.buildActivity(Shell.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static ActivityController<Shell> startOnPage() {
        // With these prefs the started Shell shows its main fragment loading PAGE, which the later
        // tests rely on through findMainFragment.
        Components.settings().prefs.edit().putInt("welcome_step", 1).putString("start_page", PAGE).commit();
        return start(null);
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, and drains the main looper on each pass
     * so posted callbacks can change the condition; the final assert fails if it never held.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Builds insets whose IME is visible only when height is above zero, with that height as the
     * bottom inset; ime(0) therefore reports a hidden keyboard.
     */
    static WindowInsetsCompat ime(int height) {
        return new WindowInsetsCompat.Builder().setVisible(WindowInsetsCompat.Type.ime(), height > 0)
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, height)).build();
    }

    /** DATA is served on 127.0.0.1; /missing is 404 until found, /slow stalls at 1000 bytes. */
    @Before
    public void setUp() throws IOException {
        // Work scheduled on Schedulers.io() now runs synchronously on the thread that schedules
        // it, which keeps these tests deterministic.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        new Random(1).nextBytes(DATA);
        // Port 0 lets the system choose a free port; url() reads back the real one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String range = exchange.getRequestHeaders().getFirst("Range");
            lastRange = range;
            // Removes every non-digit from the header, so "bytes=1000-" gives from = 1000 and a
            // declared length of 4000.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A 404 still writes the body below; only the status code changes.
            exchange.sendResponseHeaders(path.equals("/missing") && !found ? 404 : range == null ? 200 : 206, DATA.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(DATA, from, 1000);
                out.flush();
                if (path.equals("/slow") && range == null) {
                    gate.acquireUninterruptibly();
                }
                out.write(DATA, from + 1000, DATA.length - from - 1000);
            }
        });
        // A cached pool lets a new request be served while the /slow handler is still blocked on
        // the gate.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void tearDown() {
        // Restores the default IO scheduler so the trampoline does not outlive this test.
        RxJavaPlugins.setIoSchedulerHandler(null);
        server.stop(0);
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    File file(String name) {
        return new File(FileUtils.getFilePath(app, "downloads", name));
    }

    static DownloadService service() {
        return Robolectric.buildService(DownloadService.class).create().get();
    }

    /**
     * The action is the fixed prefix plus command, for example "PAUSE"; the return value tells
     * whether the command made the service stop itself.
     */
    static boolean send(DownloadService service, String command, long id) {
        service.onStartCommand(new Intent("mark.via.receiver.DownloadReceiver." + command).putExtra("id", id), 0, 1);
        return shadowOf(service).isStoppedBySelf();
    }

    /**
     * Looks up the posted notification by the "download" tag and the given id, or null if none was
     * posted.
     */
    Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification("download", id);
    }

    @Test
    public void warningsLandInLogFileAndOldLogsAreClearedOnlyBelowVersion20231110() throws Exception {
        // Waits for startup to remove the logs folder, so the file checked below holds only this
        // test's lines.
        await(() -> !logs.exists());
        Timber.d("debug line");
        Timber.w("warning line");
        // 5 is Log.WARN and the tag is null; the debug line does not appear in the file.
        assertEquals("5/null: warning line\n", Files.readString(new File(logs, "log.txt").toPath()));
        // Reruns setup and logging with each stored last_version_code: the logs folder survives
        // for the higher value and is removed for the one below it.
        for (int last : new int[] {20231110, 20231109}) {
            app.getSharedPreferences("launch", 0).edit().putInt("last_version_code", last).commit();
            AppSetup.onApplicationCreated(app);
            app.initLogging();
            assertEquals(last == 20231110, logs.exists());
        }
    }

    @Test
    public void crashesAreToastedAndReportedWithChannel() throws Exception {
        var thread = new Thread(() -> { throw new IllegalStateException("thread crash"); });
        thread.start();
        thread.join();
        // Drains the main looper so the toast posted for the thread crash is shown before the
        // assertions.
        ShadowLooper.idleMainLooper();
        RxJavaPlugins.onError(new IOException("rx error"));
        // Two errors were raised but only one toast is counted.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Exception Happend") && ShadowToast.shownToastCount() == 1);
        // Both crashes land in reports.txt, each entry starting with the channel line; (?s) lets
        // the dots span the remaining lines.
        assertTrue(Files.readString(new File(app.getFilesDir(), "reports/reports.txt").toPath()).matches("channel: official\ntype: UncaughtException\n"
                + "message: thread crash\njava.lang.IllegalStateException(?s).*\nchannel: official.*java.io.IOException: rx error.*"));
    }

    @Test
    public void onlySecondaryProcessesGetWebViewSuffix() {
        for (String process : new String[] {app.getPackageName(), app.getPackageName() + ":web"}) {
            ShadowApplication.setProcessName(process);
            app.setWebViewDataSuffix();
            // The main process gets no suffix, while the ":web" process uses its full process name
            // as the WebView data directory suffix.
            assertEquals(process.contains(":") ? process : null, ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix"));
        }
    }

    @Test
    public void firstStartSetsUpWelcomeOpensGamesAndStartPageSurvivesRecreation() {
        Shell shell = start(null).get();
        assertSame(Components.settings(), shell.preferences);
        assertSame(Components.of(shell).loader, shell.loader);
        // The first-run and updated flags are both cleared once Shell has started.
        assertFalse(LaunchState.getInstance().isFirstRun() || LaunchState.getInstance().isUpdated());
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, shadowOf(shell).getLastRequestedPermission().requestedPermissions);
        var pages = shell.getSupportFragmentManager();
        ((ViewGroup) pages.getFragments().get(0).getView()).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        var games = (H5GamesFragment) pages.getFragments().get(0);
        assertEquals("file:///android_asset/games.html?type=1", shadowOf(games.webView).getLastLoadedUrl());
        var controller = startOnPage();
        assertEquals(PAGE, shadowOf(controller.get().findMainFragment().webView).getLastLoadedUrl());
        // After recreation the restored state holds exactly one fragment, and it is still the main
        // page.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertNotNull(controller.get().findMainFragment());
    }

    @Test
    public void storedLanguageSetsLocaleAndDirectionAndSystemNightModeReachesPages() {
        Shell plain = start(null).get();
        // Without a stored language, the activity's base context is the one it stores in
        // baseContext.
        assertSame(plain.baseContext, plain.getBaseContext());
        Components.settings().prefs.edit().putString("language", "ar").commit();
        var config = start(null).get().getResources().getConfiguration();
        assertEquals("ar " + View.LAYOUT_DIRECTION_RTL, config.getLocales().get(0).getLanguage() + " " + config.getLayoutDirection());
        var controller = startOnPage();
        var page = controller.get().findMainFragment().webView;
        RuntimeEnvironment.setQualifiers("+night");
        controller.configurationChange(app.getResources().getConfiguration());
        // Night mode sets the page background to black.
        assertEquals(0xFF000000, shadowOf(page).getBackgroundColor());
        page.setBackgroundColor(0xFF00FF00);
        // A second change with the same night configuration leaves the color set in between
        // untouched.
        controller.configurationChange(app.getResources().getConfiguration());
        assertEquals(0xFF00FF00, shadowOf(page).getBackgroundColor());
    }

    @Test
    public void keyboardIsHeardAndPaddedWhileEnabled() {
        var controller = startOnPage();
        View content = controller.get().findViewById(android.R.id.content);
        var addressBar = controller.get().findMainFragment().addressBar;
        addressBar.requestFocus();
        ViewCompat.dispatchApplyWindowInsets(content, ime(300));
        // With the address bar focused, the keyboard height becomes the content's bottom padding.
        assertEquals(300, content.getPaddingBottom());
        ViewCompat.dispatchApplyWindowInsets(content, ime(0));
        // Hiding the keyboard takes the focus off the address bar.
        assertFalse(addressBar.hasFocus());
        controller.get().setSoftInputAssist(false);
        ViewCompat.dispatchApplyWindowInsets(content, ime(300));
        controller.get().setSoftInputAssist(true);
        controller.pause();
        ViewCompat.dispatchApplyWindowInsets(content, ime(200));
        // Padding ends at 0 even though 300 was dispatched while assist was off and 200 after
        // pause.
        assertEquals(0, content.getPaddingBottom());
    }

    @Test
    public void pageTakesEnterSearchFocusAndBackElseActivityFinishes() {
        ScreenUtils.setNavigationBarShown(false);
        var controller = startOnPage();
        Shell shell = controller.get();
        // Starting Shell sets the navigation bar flag back to shown.
        assertTrue(ScreenUtils.navigationBarShown);
        var page = shell.findMainFragment();
        page.addressBar.setText(PAGE + "/typed");
        // The editor action loads the typed text as the page URL.
        page.addressBar.onEditorAction(0);
        assertEquals(PAGE + "/typed", shadowOf(page.webView).getLastLoadedUrl());
        // A bare VIEW intent with no data is not handled by the page.
        assertFalse(page.handleNewIntent(new Intent(Intent.ACTION_VIEW)));
        controller.newIntent(new Intent("mark.via.SEARCH"));
        assertTrue(page.addressBar.hasFocus());
        shell.getSupportFragmentManager().beginTransaction().add(new Fragment(), "other").commitNow();
        // Adding any other fragment clears the address bar's focus.
        assertFalse(page.addressBar.hasFocus());
        var web = shadowOf(page.webView);
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory(PAGE + "/next");
        // With two history entries, the first back press goes back in the WebView and the second
        // finishes the activity; goBack is counted once.
        for (int i = 0; i < 2; i++) {
            shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            shell.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals(i == 1, shell.isFinishing());
        }
        assertEquals(1, web.getGoBackInvocations());
        boolean[] focused = {false};
        // Replaces the page's WebView with one that records requestFocus calls, to show that
        // regaining window focus asks the page for focus.
        page.webView = new WebView(shell) {
            @Override
            public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
                return focused[0] = true;
            }
        };
        shell.onWindowFocusChanged(true);
        assertTrue(focused[0]);
    }

    @Test
    public void widgetSearchBarOpensShellSearch() {
        var widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Two widgets are created; clicking each must start the search action on Shell through an
        // explicit intent to the app's package.
        for (int id : widgets.createWidgets(SearchWidgetProvider.class, R.layout.a7, 2)) {
            widgets.getViewFor(id).performClick();
            Intent search = shadowOf(app).getNextStartedActivity();
            assertEquals("mark.via.SEARCH com.battleon.aq3d mark.via.Shell", search.getAction() + " " + search.getPackage() + " " + search.getComponent().getClassName());
        }
    }

    @Test
    public void realNameButtonOpensAnotherAndServiceGetsActivity() {
        var activity = Robolectric.buildActivity(AiwuRealNameActivity.class).setup().get();
        // Creating the real-name activity passes it to c, whose z stores the caller in lastCaller.
        assertSame(activity, c.lastCaller);
        activity.findViewById(R.id.real_name_test).performClick();
        // The test button starts the same real-name activity class again.
        assertEquals(AiwuRealNameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewModelDisposesBoundSubscriptionsWhenCleared() {
        var model = new AutoDisposeViewModel();
        Object[] seen = {null, null};
        // Bound before clearing: onCleared must dispose this never-ending stream.
        Observable.never().doOnDispose(() -> seen[0] = "disposed").to(AutoDispose.autoDisposable(model)).subscribe();
        model.onCleared();
        // Bound after clearing: the subscription fails at once with LifecycleEndedException.
        Observable.just(1).to(AutoDispose.autoDisposable(model)).subscribe(x -> { }, e -> seen[1] = e);
        assertEquals("disposed", seen[0]);
        assertTrue(seen[1] instanceof LifecycleEndedException);
    }

    @Test
    public void sizedManagerCapsHeightOnlyWhenSetAndPagerManagerSizesPages() {
        var manager = new SizedLinearLayoutManager(app);
        var list = new RecyclerView(app);
        list.setLayoutManager(manager);
        manager.setMeasuredDimension(500, 1500);
        // Without a max height the requested height of 1500 passes through unchanged.
        assertEquals(1500, list.getMeasuredHeight());
        manager.setMaxHeight(350);
        manager.setMeasuredDimension(500, 1500);
        // Once a max height of 350 is set, the same 1500 request is capped to 350.
        assertEquals(350, list.getMeasuredHeight());
        list.setAdapter(new ConcatAdapter());
        for (int orientation : new int[] {RecyclerView.HORIZONTAL, RecyclerView.VERTICAL}) {
            var pager = new LinearLayoutPagerManager(app, orientation, 3, false);
            list.setLayoutManager(pager);
            int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
            list.measure(spec, spec);
            list.layout(0, 0, 1000, 1000);
            var params = pager.generateDefaultLayoutParams();
            // Three pages per screen on a 1000 pixel list gives 1000 / 3 = 333 by integer
            // division, along the width when horizontal and the height when vertical.
            assertEquals(333, orientation == RecyclerView.HORIZONTAL ? params.width : params.height);
            assertTrue(pager.checkLayoutParams(params));
            pager.setPagesPerScreen(3);
            // Setting the same page count again requests no layout; a different count does.
            assertFalse(list.isLayoutRequested());
            pager.setPagesPerScreen(4);
            assertTrue(list.isLayoutRequested());
        }
    }

    @Test
    public void downloadLinkFailsOnServerErrorThenRedownloadSavesFile() throws Exception {
        Shell shell = startOnPage().get();
        var service = service();
        // The page's download listener hands the link to DownloadService; the server answers 404
        // here, so the service stops itself after the failure.
        shadowOf(shell.findMainFragment().webView).getDownloadListener().onDownloadStart(url("/missing"), "", "", "", 0);
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        await(() -> shadowOf(service).isStoppedBySelf());
        found = true;
        var again = service();
        // Redownloads id 1, the id the first task received; with found now true the server returns
        // 200 and the full DATA.
        send(again, "REDOWNLOAD", 1);
        await(() -> shadowOf(again).isStoppedBySelf());
        assertArrayEquals(DATA, Files.readAllBytes(file("missing.bin").toPath()));
    }

    @Test
    public void serviceGoesForegroundRunsQueuedStopIgnoresBadCommandsAndStopsWhenIdle() {
        var shown = shadowOf(service()).getLastForegroundNotification();
        // The foreground notification's channel exists, so it was created before posting.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        // The notification's tap opens Trampoline with the DOWNLOADER action.
        assertEquals("progress Downloads mark.via.Trampoline mark.via.DOWNLOADER",
                shown.category + " " + shown.extras.get(Notification.EXTRA_TITLE) + " " + open.getComponent().getClassName() + " " + open.getAction());
        var queued = Robolectric.buildService(DownloadService.class);
        // A stop requested before onCreate is held back and only takes effect once the service is
        // created.
        queued.get().stopServiceDeferred();
        assertFalse(shadowOf(queued.get()).isStoppedBySelf());
        assertTrue(shadowOf(queued.create().get()).isStoppedBySelf());
        var service = service();
        // A null intent, a PAUSE with no id and a REDOWNLOAD for id 0 are all ignored without
        // stopping the service.
        service.onStartCommand(null, 0, 1);
        service.onStartCommand(new Intent("mark.via.receiver.DownloadReceiver.PAUSE"), 0, 1);
        assertFalse(send(service, "REDOWNLOAD", 0));
        // On otherwise idle services, PAUSE_ALL and RESUME_ALL each end with the service stopping
        // itself.
        assertTrue(send(service(), "PAUSE_ALL", 0) && send(service(), "RESUME_ALL", 0));
    }

    @Test
    public void taskNotificationOffersActionByStateAndOpensCompletedFile() throws Exception {
        var task = new c_2(7, url("/file.bin"), file("a.bin").getPath());
        task.downloaded = 50;
        task.total = 100;
        // Indexed by the TaskState value, so each entry must sit at the position of RUNNING,
        // PAUSED or FAILED; the empty entries are never used.
        String[] actions = {"", "", "Pause PAUSE", "Resume RESUME", "", "Redownload REDOWNLOAD"};
        for (int state : new int[] {RUNNING, PAUSED, FAILED}) {
            task.state = state;
            DownloadNotifier.from(app).show(task);
            var action = notification(7).actions[0];
            Intent sent = shadowOf(action.actionIntent).getSavedIntent();
            // substring(35) drops "mark.via.receiver.DownloadReceiver.", which is 35 characters,
            // leaving just the command name.
            assertEquals(actions[state] + " 7", action.title + " " + sent.getAction().substring(35) + " " + sent.getLongExtra("id", 0));
        }
        // 50 downloaded of 100 total is shown as 50%, with the file name as the title.
        assertEquals("a.bin: 50%", notification(7).extras.get(Notification.EXTRA_TITLE) + ": " + notification(7).extras.get(Notification.EXTRA_TEXT));
        task.state = COMPLETED;
        DownloadNotifier.from(app).show(task);
        file("a.bin").createNewFile();
        Components.settings().setWelcomeStep(1);
        // The completed task's tap goes through Trampoline to Shell: with the file present the
        // page loads its file URI, and after the file is deleted at the end of the first pass it
        // loads the task's own url.
        for (String shown : new String[] {Uri.fromFile(file("a.bin")).toString(), task.url}) {
            var trampoline = Robolectric.buildActivity(Trampoline.class, shadowOf(notification(7).contentIntent).getSavedIntent()).setup().get();
            Shell shell = start(shadowOf(trampoline).getNextStartedActivity()).get();
            await(() -> shell.findMainFragment() != null);
            assertEquals(shown, shadowOf(shell.findMainFragment().webView).getLastLoadedUrl());
            file("a.bin").delete();
        }
    }

    @Test
    public void pauseStopsServiceAndResumeContinuesWithRange() throws Exception {
        var task = Downloads.get(app).add(url("/slow"), "slow.bin");
        // The server stalls /slow after 1000 bytes, so the file stops growing at exactly that
        // size.
        await(() -> file("slow.bin").length() == 1000);
        // Pausing stops the service, and the saved list already records the task as PAUSED.
        assertTrue(send(service(), "PAUSE", task.id));
        assertEquals(PAUSED, Downloads.get(app).readSaved().get(0).state);
        // Lets the stalled first response finish on the server side.
        gate.release();
        send(service(), "RESUME", task.id);
        await(() -> task.state == COMPLETED);
        // The resumed request asks for the rest from byte 1000, and the file ends up equal to
        // DATA.
        assertEquals("bytes=1000-", lastRange);
        assertArrayEquals(DATA, Files.readAllBytes(file("slow.bin").toPath()));
    }

    @Test
    public void savedListComesBackPausedButBrokenFileAppliesNothing() throws Exception {
        var task = new c_2(9, url("/file.bin"), file("old.bin").getPath());
        task.state = RUNNING;
        var list = new File(app.getFilesDir(), "downloads.list");
        // Writes a saved list holding a task marked RUNNING, as if the app had stopped
        // mid-download.
        try (var out = new ObjectOutputStream(new FileOutputStream(list))) {
            out.writeObject(List.of(task));
        }
        start(null);
        await(() -> notification(9) != null);
        // On startup the restored task offers Resume, so it came back paused rather than running.
        assertEquals("Resume", notification(9).actions[0].title);
        // Overwrites the list with bytes that are not a serialized object; loading it must leave
        // the loader unloaded.
        Files.write(list.toPath(), "broken".getBytes());
        var loader = new DataLoader(app);
        loader.load();
        assertFalse(loader.isLoaded());
    }
}
