/*
 * FileOutputStream truncates the file before writing. The text is written as UTF-8, and
 * try-with-resources closes the stream even if the write throws.
 */
package com.lormedex.feizao.common.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes a small config text file, replacing what it held.
 */
public class ConfigFileWriter {

    public static void write(String path, String content) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")) {
            writer.write(content);
        }
    }
}
