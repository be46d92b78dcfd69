package com.app.advansoft.isinwan.Utilities;

import android.app.Activity;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Static helpers that write to the Android log. Each line is tagged with the calling class and
 * prefixed with the thread id and the calling method.
 */
public class DiagnosticHelper {
    /***
     * Default depth for writing diagnostic lines/exceptions/etc. The value (3)
     * represents the Stack Element which called into the DiagnosticHelper.
     */
    public static final int DEPTH = 3;

    /*
     * Diagnostic output separators
     */
    private static final String UNKNOWN = "UNKNOWN";
    private static final String METHOD_SEPARATOR =
            "================================================================================";
    private static final String EXCEPTION_SEPARATOR =
            "********************************************************************************";

    /**
     * Returns the class name and method name which called into the
     * DiagnosticHelper.
     *
     * @param internalDepth stack depth of the caller to describe
     * @return The class name and method name structured as a
     * {@link DiagnosticElement}
     */
    public static DiagnosticElement getMethodName(int internalDepth) {
        DiagnosticElement de = null;
        try {
            de = new DiagnosticElement();
            StackTraceElement s;
            StackTraceElement[] ste;

            ste = Thread.currentThread().getStackTrace();
            // Reads one frame past internalDepth. writeLine passes DEPTH, so it reads ste[4].
            // Both writeException overloads reach here through one more helper frame, so they pass
            // DEPTH + 1 and read ste[5].
            s = ste[internalDepth + 1];

            if (s != null) {
                de.setClassName(s.getClassName());
                de.setMethodName(s.getMethodName());
            } else {
                de.setClassName(UNKNOWN);
                de.setMethodName(UNKNOWN);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return de;
    }

    /**
     * Writer intended for verbose/debug messages originating *outside* of thrown
     * exceptions.
     *
     * @param message message to write to the device log
     */
    public static void writeLine(String message) {
        DiagnosticElement d = getMethodName(DEPTH);
        String prefixMessage = getPrefix(d);
        // The calling class name is used as the log tag, so the output can be filtered by class.
        Log.d(d.getClassName(), String.format("%s::%s", prefixMessage, message));
    }

    /**
     * Writer intended for exception handlers.
     *
     * @param e Exception to log
     */
    public static void writeException(Exception e) {
        // Both public overloads call the helper directly, so the same depth applies to each.
        writeException(e, DEPTH + 1);
    }

    /**
     * Writer intended for exception handlers. The activity and friendly message
     * are accepted but not used; only the exception is written to the device log.
     *
     * @param e                    Exception to log
     * @param activity             unused
     * @param friendlyErrorMessage unused
     */
    public static void writeException(Exception e, Activity activity, String friendlyErrorMessage) {
        writeException(e, DEPTH + 1);
    }

    /**
     * Writes the exception to the device log. Each public overload calls this directly, so
     * DEPTH + 1 describes the method that called the public overload.
     *
     * @param e     Exception to log
     * @param depth stack depth of the caller to describe
     */
    private static void writeException(Exception e, int depth) {
        DiagnosticElement d = getMethodName(depth);
        String prefixMessage = getPrefix(d);
        Log.e(d.getClassName(),EXCEPTION_SEPARATOR);
        Log.e(d.getClassName(),
                String.format("%s::EXCEPTION - Error: '%s' Stack Trace: '%s'",
                        prefixMessage, e.getMessage(), printStackTrace(e)));
        Log.e(d.getClassName(),EXCEPTION_SEPARATOR);
    }

    /**
     * Writer intended for calls made on entry to a method.
     */
    public static void writeMemberEntry() {
        DiagnosticElement d = getMethodName(DEPTH);
        String prefixMessage = getPrefix(d);
        // Entry and exit markers use verbose level, so log filters may hide them.
        Log.v(d.getClassName(),METHOD_SEPARATOR);
        Log.v(d.getClassName(),String.format("%s::Entered", prefixMessage));
        Log.v(d.getClassName(),METHOD_SEPARATOR);
    }

    /**
     * Writer intended for calls made on exit from a method.
     */
    public static void writeMemberExit() {
        DiagnosticElement d = getMethodName(DEPTH);
        String prefixMessage = getPrefix(d);
        Log.v(d.getClassName(), METHOD_SEPARATOR);
        Log.v(d.getClassName(), String.format("%s::Exited", prefixMessage));
        Log.v(d.getClassName(), METHOD_SEPARATOR);
    }

    /**
     * Converts the DiagnosticElement structure to a string suitable for writing to
     * the device log. The string is prefixed with the current thread id.
     *
     * @param d The {@link DiagnosticElement} to parse into a string
     * @return The thread ID and the parsed {@link DiagnosticElement}
     */
    private static String getPrefix(DiagnosticElement d) {

        String threadId = String.valueOf(Thread.currentThread().getId());
        // For example, thread 12 yields "{12}::" followed by the element's full name.
        String prefix = String.format("{%s}::%s", threadId, d.getFullName());
        return prefix;
    }

    /**
     * Returns the exception's stack trace in a printable format.
     *
     * @param e exception whose stack trace is formatted
     * @return A string containing the formatted exception trace.
     */
    private static String printStackTrace(Exception e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        // Flushed so that everything the PrintWriter wrote is in the StringWriter before it is
        // read.
        printWriter.flush();

        String stackTrace = writer.toString();
        return stackTrace;
    }
}
