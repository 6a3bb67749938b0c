/*
 * Streams one server video into a VideoView. onCreate wires the views and listeners, sets the URI
 * from the "videoId" extra and starts the progress loop. onPrepared hides the spinner, sizes the
 * seek bar to the length in milliseconds, enables play and starts playback. The play button
 * toggles pause and start, and completion resets the label and fills the bar. The progress
 * Runnable reposts itself every 500 ms until onDestroy removes it and stops playback.
 */
package com.peltera.modules.videomain;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.peltera.base.BaseActivity;
import com.peltera.config.BaseURL;
import com.peltera.tiku.R;

/**
 * 视频播放: plays the video named by the "videoId" extra from BaseURL.baseurl + "/files/video-ID.mp4"
 * with the platform's VideoView, under the "title" extra. Play/pause, a seek bar and the
 * position / length as mm:ss; a spinner shows until the video is ready.
 */
public class MediaPlayActivity extends BaseActivity implements View.OnClickListener {
	private VideoView videoView;
	private View back;
	private Button play;
	private SeekBar seekBar;
	private TextView playTime;
	private TextView duration;
	private View buffering;
	private Handler handler = new Handler();
	// Moves the seek bar and the position text twice a second while the video plays.
	private Runnable progress = new Runnable() {
		@Override
		public void run() {
			if (videoView.isPlaying()) {
				seekBar.setProgress(videoView.getCurrentPosition());
				playTime.setText(getTime(videoView.getCurrentPosition()));
			}
			// The repost is unconditional, so the loop keeps running while paused; only
			// removeCallbacks in onDestroy ends it.
			handler.postDelayed(this, 500);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_play);
		videoView = (VideoView) findViewById(R.id.playerSurfaceView);
		back = findViewById(R.id.backPlayList);
		play = (Button) findViewById(R.id.btnPlay);
		seekBar = (SeekBar) findViewById(R.id.skbProgress);
		playTime = (TextView) findViewById(R.id.playDuration);
		duration = (TextView) findViewById(R.id.videoDuration);
		buffering = findViewById(R.id.bufferProgressBar);
		((TextView) findViewById(R.id.videoIdText)).setText(getIntent().getStringExtra("title"));
		back.setOnClickListener(this);
		play.setOnClickListener(this);
		// Play stays disabled until onPrepared enables it, and the error listener disables it
		// again.
		play.setEnabled(false);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags seek. The loop's own setProgress calls arrive with fromUser false, so
				// they never seek back to the polled position.
				if (fromUser) {
					videoView.seekTo(progress);
					playTime.setText(getTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				buffering.setVisibility(View.GONE);
				// The max is the length in milliseconds, so a progress value is a seekTo position
				// as it stands. For example, a 125000 ms video gives max 125000.
				seekBar.setMax(videoView.getDuration());
				duration.setText(getTime(videoView.getDuration()));
				play.setEnabled(true);
				start();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				play.setText(getString(R.string.play));
				// The bar is pinned to its max because the last polled position can lag the end by
				// up to 500 ms.
				seekBar.setProgress(seekBar.getMax());
				playTime.setText(getTime(seekBar.getMax()));
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Handled here, so the platform's own error dialog is not shown.
				buffering.setVisibility(View.GONE);
				play.setEnabled(false);
				showeToast("视频加载失败");
				return true;
			}
		});
		// For example, videoId "42" gives baseurl + "/files/video-42.mp4".
		videoView.setVideoURI(Uri.parse(BaseURL.baseurl + "/files/video-" + getIntent().getStringExtra("videoId") + ".mp4"));
		// The loop starts at once but only updates while isPlaying is true.
		handler.post(progress);
	}

	private void start() {
		videoView.start();
		play.setText("暂停");
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == play) {
			if (videoView.isPlaying()) {
				videoView.pause();
				play.setText(getString(R.string.play));
			} else {
				start();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only a playing video is paused, and the label switches to play so the user resumes with
		// the button.
		if (videoView.isPlaying()) {
			videoView.pause();
			play.setText(getString(R.string.play));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Runnable is removed before stopPlayback so it cannot touch videoView afterwards.
		handler.removeCallbacks(progress);
		videoView.stopPlayback();
	}

	/**
	 * Milliseconds as mm:ss, e.g. 125000 gives "02:05".
	 */
	private static String getTime(int millis) {
		// Integer division drops the part below a second: 125999 ms gives 125 s, shown as "02:05".
		int seconds = millis / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
