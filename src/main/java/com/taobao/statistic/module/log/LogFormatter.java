/*
 * Renders a "||"-delimited trace record as indexed lines for the debug log.
 */
package com.taobao.statistic.module.log;

/**
 * Lays a trace record out for the log: one field a line, numbered.
 */
public final class LogFormatter {

    public static String format(String content) {
        if (content == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        // The -1 limit keeps trailing empty fields, so "a||b||" prints 0: a, 1: b and a blank 2:.
        // Every line starts with '\n', and null gives "".
        String[] fields = content.split("\\|\\|", -1);
        for (int i = 0; i < fields.length; i++) {
            out.append('\n').append(i).append(": ").append(fields[i]);
        }
        return out.toString();
    }
}
