/*
 * Shows a song's artist, title, album, cover and saved shuffle and repeat state from the intent
 * extras, then at once hands the same extras on to SongDetail and closes itself with no transition
 * animations. onCreate reads the extras and the "player" preferences and fills the views. It asks
 * checkAlbumCover before loading a cover image from external storage. The forwarding runnable is
 * posted to the main thread, so it runs only after onCreate has returned.
 */
package com.lorvidor.http;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidor.util.LogWrapper;
import com.ixroto.melon.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SongDetailDummy extends BaseActivity {

    private int position;
    /**
     * Copied from the intent extras in onCreate and put back unchanged into the forwarded bundle;
     * a missing int key reads as 0 and a missing string key as null.
     */
    private int songId, albumId, restart;
    private String fileName, songName, albumName, artistName;
    private TextView artist, song, album;
    private ImageView coverAlbum;
    private Button buttonShuffle, buttonRepeate;
    private final static String TAG = "SongDetailDummy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, which is why the window setup sits
        // above the layout inflation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.playsong2);

        Bundle extras = getIntent().getExtras();
        position = extras.getInt("pos");
        songId = extras.getInt("songId");
        fileName = extras.getString("fileName");

        songName = extras.getString("songName");
        albumName = extras.getString("albumName");
        artistName = extras.getString("artistName");
        // The album key is "albumID" with capital ID, unlike "songId"; the forwarded bundle below
        // reuses these exact key spellings, so SongDetail must read the same ones.
        albumId = extras.getInt("albumID");
        restart = extras.getInt("restart");

        artist = (TextView)findViewById(R.id.artist);
        song = (TextView)findViewById(R.id.song);
        album = (TextView)findViewById(R.id.album);
        coverAlbum = (ImageView)findViewById(R.id.cover);
        buttonShuffle = (Button)findViewById(R.id.shuffle);
        buttonRepeate = (Button)findViewById(R.id.repeat);

        SharedPreferences getPrefs = getSharedPreferences("player",0);
        // When nothing was saved, shuffle defaults to 0 (off) and repeat to 2, which shows the
        // repeat-all drawable. Any other stored value matches no branch and leaves the button's
        // layout background unchanged.
        int shuffle = getPrefs.getInt("shuffle",0);
        int repeat = getPrefs.getInt("repeat", 2);

        if(shuffle == 0) {
            buttonShuffle.setBackgroundResource(R.drawable.btn_shuffle_off);
        } else if(shuffle == 1) {
            buttonShuffle.setBackgroundResource(R.drawable.btn_shuffle_on);
        }

        if(repeat == 0) {
            buttonRepeate.setBackgroundResource(R.drawable.btn_repeat);
        } else if(repeat == 1) {
            buttonRepeate.setBackgroundResource(R.drawable.btn_repeat_one);
        } else if(repeat == 2) {
            buttonRepeate.setBackgroundResource(R.drawable.btn_repeat_all);
        }


        // The cover is loaded only when checkAlbumCover found a file named after the album id; for
        // example album 42 reads .../download/ixroto/album/42.png. Otherwise the ImageView keeps
        // its layout image, and an exception while loading falls back to the melon drawable.
        if (checkAlbumCover(albumId)) {
            try {
                Drawable bm = Drawable.createFromPath(Environment.getExternalStorageDirectory().getAbsolutePath()+"/download/ixroto/album/" + albumId + ".png");
                coverAlbum.setImageDrawable(bm);
            } catch (Exception e) {
                coverAlbum.setImageResource(R.drawable.melon);
            }
        }

        artist.setText(artistName);
        song.setText(songName);
        album.setText(albumName);

        ImageButton buttonPlaying = (ImageButton) findViewById(R.id.tab_playing_melon);
        buttonPlaying.setSelected(true);

        // Posting defers the hand-off until onCreate and the current main-thread work have
        // finished, so this activity completes its creation before SongDetail is started and this
        // one is finished.
        android.os.Handler handler = new android.os.Handler();
        handler.post(new Runnable() {
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt("pos", position);
                bundle.putInt("songId",songId);
                bundle.putInt("albumID", albumId);
                bundle.putInt("restart",restart);
                bundle.putString("fileName",fileName);
                bundle.putString("songName",songName);
                bundle.putString("albumName",albumName);
                bundle.putString("artistName",artistName);

                Intent myIntent = new Intent(SongDetailDummy.this, SongDetail.class);
                myIntent.putExtras(bundle);
                // FLAG_ACTIVITY_NO_ANIMATION suppresses the opening animation and
                // overridePendingTransition(0,0) after finish suppresses the closing one, so the
                // switch to SongDetail shows no transition.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(myIntent);
                finish();
                overridePendingTransition(0,0);
            }
        });

    }

    /**
     * Returns true only when the album directory on external storage holds a regular file named
     * exactly albumID + ".png"; subdirectories are skipped and the name match is case-sensitive. A
     * missing directory is created and counts as no cover, and any exception is logged and also
     * gives false.
     */
    public boolean checkAlbumCover(int albumID) {
        List<String> albumIDs = new ArrayList<String>();

        try {
            File f = new File(Environment.getExternalStorageDirectory() + "/download/ixroto/album");
            if (!f.exists()) {
                f.mkdir();

                return false;
            }
            List<File> list = Arrays.asList(f.listFiles());
            if (list == null || list.isEmpty()) {
                return false;
            }

            for (int i = 0; i<list.size(); i++) {
                if (list.get(i).isFile()) {
                    albumIDs.add(list.get(i).getName());
                }
            }
        } catch (Exception e) {
            LogWrapper.e(TAG, "Exception Occurred : " + e.getMessage(), e);

            return false;
        }

        // Example: albumID 7 matches only a file named "7.png".
        return albumIDs.contains(albumID + ".png");
    }

}
