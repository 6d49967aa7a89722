package app.core.common.report;

import android.content.Context;

import app.core.common.util.ChannelUtils;
import app.core.common.util.FileUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class ErrorReporter {
    private static ErrorReporter instance;
    private final Context context;

    private ErrorReporter(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new ErrorReporter(context);
    }

    public static ErrorReporter getInstance() {
        return instance;
    }

    public synchronized void report(String type, String message, Throwable t) {
        try (PrintWriter writer = new PrintWriter(new FileWriter(FileUtils.getFilePath(context, "reports", "reports.txt"), true))) {
            writer.println("channel: " + ChannelUtils.getChannel(context) + "\ntype: " + type + "\nmessage: " + message);
            t.printStackTrace(writer);
        } catch (IOException ignore) { }
    }
}
