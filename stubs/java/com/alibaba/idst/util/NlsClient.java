// Stand-in for the Alibaba Cloud NLS speech SDK (com.alibaba.idst.util.NlsClient), which is not served:
// it creates transcriber requests that recognise nothing.
package com.alibaba.idst.util;

public class NlsClient {
    public SpeechTranscriber createTranscriberRequest(SpeechTranscriberCallback callback) {
        return new SpeechTranscriber(callback);
    }

    public void release() {
    }
}
