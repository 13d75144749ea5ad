// Stand-in for the playback/seek listener of the video trimmer library (com.lb.video_trimmer_library), which no
// registry here serves: BaseTrimmerView tells it when a thumb drag starts and ends and when playback reaches the end.
package trimmerlistener;

public interface TrimmerListener {
    void onSeekStart();

    void onSeekEnd();

    void onPlaybackComplete();
}
