package app.core.common.util;

import android.content.Context;

import java.io.File;

public final class FileUtils {
    public static String getFilePath(Context context, String folder, String name) {
        File dir = new File(context.getFilesDir(), folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, name).getPath();
    }

    public static void clearDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file);
            }
            file.delete();
        }
    }

    public static void deleteDirectory(File dir) {
        clearDirectory(dir);
        dir.delete();
    }
}
