package app.core.common.task;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.core.browser.BrowserFragment;
import app.core.common.util.FileUtils;

import base.tools.kit.ui.PageHelper;

import java.io.File;

public final class RequestHelper {
    private static Request pending;

    public static synchronized void post(Request request) {
        pending = request;
    }

    public static synchronized Request fetch() {
        Request request = pending;
        pending = null;
        return request;
    }

    public static File getFile(Context context, String folder, String name) {
        File file = new File(FileUtils.getFilePath(context, folder, name));
        return file.isFile() ? file : null;
    }

    public static void handle(FragmentActivity activity, Request request) {
        show(activity, request.url);
    }

    public static void handleWithFile(FragmentActivity activity, Request request, File file) {
        show(activity, Uri.fromFile(file).toString());
    }

    private static void show(FragmentActivity activity, String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        PageHelper.showFragment(activity, BrowserFragment.class, args, BrowserFragment.class.getName());
    }

    public static class Request {
        final String url;
        final String folder;
        final String name;

        public Request(String url, String folder, String name) {
            this.url = url;
            this.folder = folder;
            this.name = name;
        }

        public String getFolder() {
            return folder;
        }

        public String getName() {
            return name;
        }

        public boolean hasFile() {
            return folder != null && name != null;
        }
    }
}
