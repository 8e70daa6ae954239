/*
 * Looks up and deletes files by a string key.
 */
package com.gj.storage;

import java.io.File;

public interface FileStore {
    File getFile(String key);

    void deleteFile(String key);
}
