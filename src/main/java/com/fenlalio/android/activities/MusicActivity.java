/*
 * Lets the user pick a music item from a list of rows, preview it with a play/pause control, or
 * import a personal audio file, then broadcasts the choice on save. onCreate wires the toolbar,
 * the personal-music button, the play/pause control and a receiver that syncs the rows and the
 * preview button to the player whenever "musicPlaybackStateChanged" fires. onResume creates the
 * player if needed and starts loading the list when it is empty. The fields musicItem and player
 * are shared state: a new selection replaces the player, and row coloring and the preview title
 * are derived from musicItem. onSave sends musicItem with musicControlId before finishing.
 */
package com.fenlalio.android.activities;

import app.designs.SessionManager;
import app.state.AppState;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.fenlalio.android.R;
import com.fenlalio.android.music.MusicPreviewView;

import app.analytics.SharedPrefs;
import app.events.EventCenter;
import core.shared.app.Strings;
import core.shared.app.music.MusicRowView;
import core.shared.app.music.MusicItem;
import app.music.MusicPlayer;
import core.shared.app.music.PlaybackHelper;
import core.shared.app.music.RemoteMusicItem;
import core.shared.app.music.LocalMusicItem;
import core.shared.app.screens.MusicBaseActivity;
import core.shared.app.screens.PersonalMusicClickListener;
import core.shared.app.screens.MusicListLoader;
import core.shared.app.screens.RemoteDownloadCallback;
import app.ui.BackClickListener;
import core.shared.app.services.MusicImporter;
import core.shared.app.services.Analytics;
import core.shared.app.ui.WarmupDialog;

import java.io.IOException;

import org.json.JSONObject;

public class MusicActivity extends MusicBaseActivity {
    public static final String TAG = MusicActivity.class.getName();

    /**
     * Request code passed to startActivityForResult by launchFilePicker and matched in
     * onActivityResult to recognise the picker's result.
     */
    private static final int IMPORT_MUSIC_REQUEST = 71;

    /**
     * Read from the launching intent and returned unchanged alongside the chosen item in the save
     * broadcast.
     */
    public String musicControlId;
    /**
     * Current selection; null means no music is chosen, in which case the preview shows the
     * no-music string and hides play/pause.
     */
    public MusicItem musicItem;
    public MusicPlayer player;
    public PlaybackHelper playbackHelper;
    public BroadcastReceiver playbackStateReceiver;
    public BroadcastReceiver userUpdateReceiver;

    public MusicPreviewView previewView;

    public Button personalMusicButton;
    public LinearLayout musicList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme);

        setContentView(R.layout.activity_music);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().o(4);

        myToolbar.setNavigationOnClickListener(new BackClickListener(this));

        personalMusicButton = findViewById(R.id.personal_music_button);
        personalMusicButton.setVisibility(View.VISIBLE);
        personalMusicButton.setText(Strings.personalMusicButtonText);
        personalMusicButton.setOnClickListener(new PersonalMusicClickListener(this));

        // Repaints on each "musicPlaybackStateChanged" event. Only the row matching the selection
        // mirrors the player's playing state, every other row is set to not playing, and the
        // preview icon switches between pause and play. It does nothing while player is null, as
        // after onDestroy.
        playbackStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (player != null) {
                    boolean isPlaying = player.isPlaying();

                    for (int i = 0; i < musicList.getChildCount(); i++) {
                        MusicRowView row = (MusicRowView) musicList.getChildAt(i);
                        if (row.matches(musicItem)) {
                            row.setPlaying(isPlaying);
                        } else {
                            row.setPlaying(false);
                        }
                    }

                    if (player.isPlaying()) {
                        previewView.playPauseButton.setImageResource(R.drawable.pause_button);
                    } else {
                        previewView.playPauseButton.setImageResource(R.drawable.play_button);
                    }
                }
            }
        };
        EventCenter.registerReceiver(playbackStateReceiver, "musicPlaybackStateChanged");

        // When fired, starts the personal-music flow only if the session has pro or preview
        // access; otherwise nothing happens.
        userUpdateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (SessionManager.getInstance().hasProOrPreview()) {
                    startPersonalMusicFlow();
                }
            }
        };

        previewView = findViewById(R.id.current_music_preview_view);
        // Same toggle as reselecting the current item in selectMusicItem: pause if playing;
        // otherwise resume the existing MediaPlayer and broadcast the state change so rows and
        // icon repaint, or call play() when no MediaPlayer exists yet.
        previewView.setPlayPauseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    MediaPlayer mediaPlayer = player.mediaPlayer;
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        EventCenter.broadcast("musicPlaybackStateChanged");
                    } else {
                        player.play();
                    }
                }
            }
        });

        // Reads the control id and preselected item from the launch intent; onResume runs after
        // onCreate, so updatePreview already sees the preselection.
        readIntentExtras();
    }

    /**
     * Lazily creates the player and helper. It is called from onResume and again before importing,
     * because onDestroy sets player to null.
     */
    public final void ensurePlayerInitialized() {
        if (player == null) {
            player = new MusicPlayer();
        }

        if (playbackHelper == null) {
            playbackHelper = new PlaybackHelper();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ensurePlayerInitialized();

        updatePreview();

        // Looked up on every resume; selectMusicItem, updateAllRows and the state receiver all
        // iterate this layout.
        musicList = findViewById(R.id.music_list);

        // Starts loading only while the list is empty, so returning to the screen keeps rows
        // already built; the loader runs through AsyncTask's background executor.
        if (musicList.getChildCount() <= 0) {
            musicList.removeAllViewsInLayout();
            AsyncTask.execute(new MusicListLoader(this, this));
        }

        // Recolors any rows already present so the highlight follows the current selection.
        updateAllRows();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses but keeps the player and its item; release happens only in onDestroy.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventCenter.unregisterReceiver(playbackStateReceiver);
        EventCenter.unregisterReceiver(userUpdateReceiver);
        // Releases and nulls the player, which the state receiver's null check relies on to stop
        // repainting.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so readIntentExtras reads the new extras rather than the
        // original launch ones.
        setIntent(intent);

        readIntentExtras();
    }

    public final void readIntentExtras() {
        // Fields are overwritten only when extras exist; an intent without extras keeps the
        // previous selection and control id.
        if (getIntent().getExtras() != null) {
            musicControlId = getIntent().getStringExtra("com.fenlalio.android.musicControlId");
            musicItem = (MusicItem) getIntent().getExtras().get("com.fenlalio.android.musicItem");
        }
    }

    // MUSIC METHODS

    public final void selectMusicItem(MusicItem musicItem) {
        // toggle selected music item if the same one is selected again
        if (musicItem.equals(this.musicItem)) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                MediaPlayer mediaPlayer = player.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    EventCenter.broadcast("musicPlaybackStateChanged");
                } else {
                    player.play();
                }
            }
            return;
        }

        // Tracks the selection, with the item's properties plus sourcePage, before any state
        // changes.
        Analytics analytics = AppState.instance.getPostModel();
        JSONObject json = analytics.buildMusicItemProperties(musicItem);
        analytics.putProperty(json, "sourcePage", "fullMusicLibraryPicker");
        analytics.trackEvent("musicItemSelected", json);

        // A remote no-music option is stored as a null selection, so the preview shows the
        // no-music text and hides play/pause.
        if (musicItem instanceof RemoteMusicItem && ((RemoteMusicItem) musicItem).isNoMusicOption()) {
            this.musicItem = null;
        } else {
            this.musicItem = musicItem;
        }

        // Stops whatever was playing before switching and hands the new item to a fresh player;
        // the new item is not started here.
        player.pause();
        player.release();
        player = new MusicPlayer();
        player.currentItem = this.musicItem;

        // Only remote items may need downloading; local items and the no-music case go straight to
        // repainting.
        if (this.musicItem != null && this.musicItem instanceof RemoteMusicItem) {
            final MusicRowView row;
            final RemoteMusicItem remoteItem = (RemoteMusicItem) this.musicItem;
            MusicRowView foundRow = null;

            // Finds the first row matching the remote item, on which download progress is then
            // shown.
            for (int i = 0; i < musicList.getChildCount(); i++) {
                MusicRowView candidate = (MusicRowView) musicList.getChildAt(i);
                if (candidate.matches(remoteItem)) {
                    foundRow = candidate;
                    break;
                }
            }

            row = foundRow;

            // show download progress until the remote item is available
            if (!remoteItem.isDownloaded) {
                row.statusIcon.setVisibility(View.GONE);
                row.progressBar.setVisibility(View.VISIBLE);
                row.progressBar.setProgress(0);

                // The callback receives this activity, the row and the item, so download progress
                // can be routed to that row.
                remoteItem.download(new RemoteDownloadCallback(this, row, remoteItem));
            }
        }

        // update the preview
        updatePreview();

        // update the coloring of all the rows
        updateAllRows();
    }

    /**
     * The selected row gets cloud-colored text on a cobalt background with a white progress bar;
     * the others get black on white with a cobalt bar, so the bar contrasts with each background.
     */
    public final void updateRowState(MusicRowView row) {
        // mark as selected
        if (row.matches(musicItem)) {
            row.titleView.setTextColor(AppState.instance.appContext.getResources().getColor(R.color.riplCloud, null));
            row.setBackgroundColor(AppState.instance.appContext.getResources().getColor(R.color.riplCobalt, null));
            row.progressBar.setProgressTintList(ColorStateList.valueOf(row.getContext().getColor(R.color.white)));
        }
        // mark as not selected
        else {
            row.titleView.setTextColor(Color.BLACK);
            row.setBackgroundColor(Color.WHITE);
            row.progressBar.setProgressTintList(ColorStateList.valueOf(row.getContext().getColor(R.color.riplCobalt)));
        }
    }

    /**
     * Title falls back to the no-music string when nothing is selected and to "Unknown title" when
     * the item has no title; play/pause shows only when there is a selection.
     */
    public final void updatePreview() {
        MusicItem currentItem = musicItem;

        String musicItemTitle = previewView.getContext().getString(R.string.no_music_selected);
        if (currentItem != null) {
            musicItemTitle = currentItem.getTitle();
            if (musicItemTitle == null) {
                musicItemTitle = "Unknown title";
            }
        }

        previewView.setText(musicItemTitle);

        if (currentItem != null) {
            previewView.playPauseButton.setVisibility(View.VISIBLE);
        } else {
            previewView.playPauseButton.setVisibility(View.GONE);
        }
    }

    public final void updateAllRows() {
        for (int i = 0; i < musicList.getChildCount(); i++) {
            MusicRowView row = (MusicRowView) musicList.getChildAt(i);
            updateRowState(row);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker started by launchFilePicker is handled; other request codes go to super
        // alone.
        if (requestCode == IMPORT_MUSIC_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Makes sure player exists before it is used below, since onDestroy may have set
                // it to null.
                ensurePlayerInitialized();
                Analytics analytics = AppState.instance.getPostModel();
                analytics.trackEvent("finishPickPersonalMusic", analytics.buildUserProperties(AppState.instance.currentUser));

                // With RESULT_OK but no data intent, only the finish event is tracked; a missing
                // URI shows the upload error and tracks it.
                if (data != null) {
                    Uri uri = data.getData();

                    if (uri != null) {
                        try {
                            LocalMusicItem selectedMusicItem;
                            // The item is selected and played only after the import succeeds; an
                            // IOException from construction or import leaves the selection
                            // unchanged and shows the upload error.
                            selectedMusicItem = new LocalMusicItem(uri, null);
                            new MusicImporter().importMusic(selectedMusicItem, null);
                            musicItem = selectedMusicItem;
                            player.currentItem = selectedMusicItem;
                            player.play();
                            player.notifyPlaybackChanged();
                        } catch (IOException e) {
                            Toast.makeText(AppState.instance.currentActivity, Strings.uploadErrorMessage, Toast.LENGTH_LONG).show();
                            AppState.instance.getPostModel().trackPersonalMusicError(uri, e);
                        }
                    } else {
                        Toast.makeText(AppState.instance.currentActivity, Strings.uploadErrorMessage, Toast.LENGTH_LONG).show();
                        AppState.instance.getPostModel().trackPersonalMusicError(uri, null);
                    }
                }
            } else {
                Analytics analytics = AppState.instance.getPostModel();
                analytics.trackEvent("cancelPickPersonalMusic", analytics.buildUserProperties(AppState.instance.currentUser));
            }
        }
    }

    /**
     * Shows the warm-up dialog until its continue action runs once, because the flag is written
     * only in onContinue; after that, calls go straight to the file picker.
     */
    public final void startPersonalMusicFlow() {
        SharedPreferences preferences = AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("hasSeenPersonalMusicWarmup", false)) {
            WarmupDialog.Callback callback = new WarmupDialog.Callback() {
                @Override
                public void onContinue() {
                    launchFilePicker();

                    SharedPrefs.putBoolean(AppState.instance.appContext, "riplAndroid", Context.MODE_PRIVATE, "hasSeenPersonalMusicWarmup", true);
                }
            };

            new WarmupDialog().show(this, Strings.warmupTitle, Strings.warmupMessage, Strings.warmupButtonText, callback);
        } else {
            launchFilePicker();
        }
    }

    public final void launchFilePicker() {
        // Requests any audio type through a chooser; the result returns to onActivityResult under
        // IMPORT_MUSIC_REQUEST.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        startActivityForResult(Intent.createChooser(intent, Strings.chooserTitle), IMPORT_MUSIC_REQUEST);
    }

    /**
     * Pauses playback, then broadcasts "com.fenlalio.android.musicChanged" with the selected item
     * (null for no music) and the control id. It finishes with RESULT_OK.
     */
    public void onSave(View view) {
        player.pause();
        Analytics analytics = AppState.instance.getPostModel();
        analytics.trackEvent("savePickMusic", analytics.buildUserProperties(AppState.instance.currentUser));

        Intent result = new Intent("com.fenlalio.android.musicChanged");
        Bundle extras = new Bundle();
        extras.putSerializable("com.fenlalio.android.musicItem", musicItem);
        extras.putSerializable("com.fenlalio.android.musicControlId", musicControlId);
        result.putExtras(extras);
        EventCenter.sendBroadcast(result);

        // RESULT_OK carries no data; the selection travels only in the broadcast above.
        setResult(RESULT_OK);
        finish();
    }
}
