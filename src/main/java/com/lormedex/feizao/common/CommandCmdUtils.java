/*
 * Builds ping and traceroute command lines for a domain's host and runs them as separate
 * processes. execute starts one thread that runs the commands in turn. Each run reads the process
 * output on a second thread while the first one waits, so a process that fills its output pipe
 * cannot stall the wait. Nothing is returned to the caller; the results go only to the log.
 */
package com.lormedex.feizao.common;

import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import tv.zenlemex.core.log.LogUtils;

/**
 * Network diagnostics of the play domain: ping and traceroute commands run one after another on a
 * background thread, their output logged.
 */
public class CommandCmdUtils {

    private static final String TAG = "CommandCmdUtils";

    /** Four pings of the domain's host. */
    public static String getPingCmd(String domain) {
        return "ping -c 4 " + host(domain);
    }

    public static String getTraceRouteCmd(String domain) {
        // Traceroute stops after at most 30 hops.
        return "traceroute -m 30 " + host(domain);
    }

    /** Runs the commands in order on a background thread, each stopped after timeoutSeconds. */
    public static void execute(final String[] commands, final int timeoutSeconds) {
        new Thread(() -> {
            for (String command : commands) {
                // Null or empty entries are skipped, so a caller can leave a slot of the array
                // unset.
                if (!TextUtils.isEmpty(command)) {
                    LogUtils.info(TAG, command + "\n" + run(command, timeoutSeconds));
                }
            }
        }, TAG).start();
    }

    private static String run(String command, int timeoutSeconds) {
        Process process = null;
        try {
            // The command is split on single spaces and run without a shell, so quoting and pipes
            // have no effect. stderr is merged into the same stream the reader collects.
            process = new ProcessBuilder(command.split(" ")).redirectErrorStream(true).start();
            final StringBuilder out = new StringBuilder();
            final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            Thread readerThread = new Thread(() -> {
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        out.append(line).append('\n');
                    }
                } catch (Exception ignored) {
                    // the stream closes when the process is stopped; keep what was read
                }
            }, TAG);
            readerThread.start();
            // waitFor returns false on timeout. destroy then ends the process, which closes its
            // output and ends the reader's loop.
            if (!process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
                process.destroy();
            }
            // join waits until the reader is done, so out is complete before it is turned into a
            // string.
            readerThread.join();
            return out.toString();
        } catch (Exception e) {
            // Any failure, including an interrupt, is returned as text, so the log still gets a
            // line for the command.
            return "failed: " + e;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /** The host of a url such as rtmp://host/app, or the text itself when it is a bare host. */
    private static String host(String domain) {
        // Uri.parse finds no host in text without a scheme, such as a bare host name, so the text
        // itself is used. A null domain becomes an empty string.
        String host = domain == null ? null : Uri.parse(domain).getHost();
        return host != null ? host : (domain == null ? "" : domain);
    }
}
