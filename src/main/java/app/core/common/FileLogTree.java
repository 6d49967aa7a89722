package app.core.common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import timber.log.Timber;

public class FileLogTree extends Timber.Tree {
    private final File file;
    private final int minPriority;

    public FileLogTree(String path, int minPriority) {
        this.file = new File(path);
        this.minPriority = minPriority;
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= minPriority;
    }

    @Override
    protected synchronized void log(int priority, String tag, String message, Throwable t) {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(priority + "/" + tag + ": " + message + "\n");
        } catch (IOException ignore) { }
    }
}
