package com.gj.download.api;

import com.gj.storage.FileStore;

/**
 * Where downloaded effect files are kept, by their URL.
 */
public interface EffectFileCache extends FileStore {
}
