// Stand-in for the app server's live room, camera and recorded video endpoints (step21): the
// videos a user recorded, the live state of an anchor's room, ranks and boxes, from the store.
package stub.server;

import java.util.ArrayList;
import java.util.List;


class LiveEndpoints {

    /** Videos on a page of a video list. */
    static final int VIDEO_PAGE = 8;

    static void register() {
        // A page (from 0) of the videos a user recorded, newest first; the recorder sees theirs
        // under review too (entryType 1: my videos), others only the approved ones.
        ApiServer.register("/videoRecord/videoList", request -> {
            Store store = ApiServer.store();
            Store.User recorder = store.userOr404(request.param("recorderUid"));
            boolean mine = "1".equals(request.param("entryType")) && recorder.uid.equals(request.uid());
            List<Store.Video> shown = new ArrayList<>();
            for (int i = store.videos.size() - 1; i >= 0; i--) {
                Store.Video video = store.videos.get(i);
                if (video.recorderUid.equals(recorder.uid) && (mine || "1".equals(video.status))) {
                    shown.add(video);
                }
            }
            int page = request.param("page") == null ? 0 : Integer.parseInt(request.param("page"));
            return new ArrayList<>(shown.subList(Math.min(shown.size(), page * VIDEO_PAGE),
                    Math.min(shown.size(), (page + 1) * VIDEO_PAGE)));
        });
    }

}
