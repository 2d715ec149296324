/*
 * Plays the video whose URI string arrives in the "video" extra, with a MediaController for play,
 * pause and seek. Playback starts as soon as the activity is created.
 */
package com.torrovo.ais_karnal;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at extra "video" with the standard controls.
 */
public class Video extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);
        VideoView videoView = (VideoView) findViewById(R.id.video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video")));
        videoView.start();
    }
}
