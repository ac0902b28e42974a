/*
 * Plays one remote video in a VideoView, with the platform MediaController for seeking and
 * pausing. The URL, title and optional cookie string all come from the launching intent. The
 * cookie travels as a request header with the stream, and playback starts at once. onPause pauses
 * the video when the screen leaves the foreground.
 */
package net.nf21.pro.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

import net.nf21.pro.R;

/**
 * Plays extra "streaming" in a VideoView, sending extra "cookies" (when present) as the Cookie
 * header; extra "file_name" is the title.
 */
public class ActivityVideoPlayer extends AppCompatActivity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        String streaming = getIntent().getStringExtra("streaming");
        String fileName = getIntent().getStringExtra("file_name");
        String cookies = getIntent().getStringExtra("cookies");

        setupToolbar(fileName);

        videoView = (VideoView) findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        // Anchoring the controller to the video view places the playback controls over the video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        // With no URL the player is never given a source, so only the toolbar and an empty view
        // appear.
        if (streaming != null) {
            Map<String, String> headers = new HashMap<>();
            // A null or empty cookie string is left out, so no blank Cookie header is sent with
            // the stream.
            if (cookies != null && !cookies.isEmpty()) {
                headers.put("Cookie", cookies);
            }
            videoView.setVideoURI(Uri.parse(streaming), headers);
            videoView.start();
        }
    }

    public void setupToolbar(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a layout without video_view, where the lookup in onCreate would
        // have left the field null.
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
