/*
 * Maps a cache key to a file in EffectStorage's folder, named by the key's hash code in hex; a
 * hash of 255 gives "ff". Deleting removes that same file.
 */
package com.lormedex.feizao.common;

import com.gj.download.api.EffectFileCache;

import java.io.File;

/**
 * The effect files of the rooms' gifts and entries, kept in {@link EffectStorage}'s folder under a
 * name made from their URL.
 */
public class EffectFileCacheImpl implements EffectFileCache {

    @Override
    public File getFile(String key) {
        return new File(EffectStorage.getCacheDir(), Integer.toHexString(key.hashCode()));
    }

    @Override
    public void deleteFile(String key) {
        getFile(key).delete();
    }
}
