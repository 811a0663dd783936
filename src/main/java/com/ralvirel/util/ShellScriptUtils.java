/*
 * Runs a script with /bin/sh and blocks until it ends. Its error stream is merged into its output,
 * which is appended to the log file only when the log path is not blank.
 */
package com.ralvirel.util;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a shell script, its output going to a log file when one is named.
 */
public class ShellScriptUtils {

    static final Logger logger = LoggerFactory.getLogger(ShellScriptUtils.class);

    private ShellScriptUtils() {}

    public static void callShellScript(String script, String logPath) {
        ProcessBuilder pb = new ProcessBuilder("/bin/sh", script);
        // Merging keeps messages and errors in one stream, in the order they were written.
        pb.redirectErrorStream(true);
        if (!StringUtils.isEmpty(logPath)) {
            // appendTo keeps the output of earlier runs in the same log.
            pb.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(logPath)));
        }
        try {
            pb.start().waitFor();
        } catch (IOException e) {
            // A script that cannot be started is only logged. The exit status from waitFor is not
            // returned.
            logger.error("Could not run " + script, e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that code further up the stack still sees the
            // interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
