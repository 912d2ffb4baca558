/*
 * Plays recordings through CustomAudioManager on shadow MediaPlayers, then plays PCM files through
 * IAudioRecorderPlay on shadow AudioTracks. The media info provider gives every source 2000 ms, so
 * advancing the main looper clock with VoiceRecordTest.wait decides whether a sound reaches its
 * end and sends 301. The AudioTrack listeners count the bytes written per track, which shows
 * whether a file played fully or was cut off by a newer one.
 */
package org;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;

import org.SyveMex.FileUtils;
import org.SyveMex.IAudioRecorderPlay;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import pridarel.games.GameStart;

@RunWith(RobolectricTestRunner.class)
public class VoicePlayTest {

    @Test
    public void playsVoice() throws Exception {
        Activity game = GameStart.launch();
        // Every data source reports a 2000 ms duration, so advancing 2000 ms plays a sound to its
        // end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Keeps each player as it is created, so the one onPlayRecord makes can be picked out
        // later.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        File file = new File(game.getExternalCacheDir(), "audio_cache/1.aac");
        Files.write(file.toPath(), new byte[] {(byte) 0xFF, (byte) 0xF1});
        CustomAudioManager.startPlay(file.getPath());
        VoiceRecordTest.wait(2000);
        assertEquals(file.getPath(), VoiceRecordTest.lastResult(301).getString("filePath"));

        // stopped before the end: no 301
        CustomAudioManager.startPlay(file.getPath());
        VoiceRecordTest.wait(1000);
        CustomAudioManager.stopPlay();
        VoiceRecordTest.wait(2000);
        // The stopped play added no 301, so the count stays at the one from the finished play.
        assertEquals(1, VoiceRecordTest.sent(301).size());

        // the listed recording; a new sound stops it
        assertEquals(file.getPath(), CustomAudioManager.getLastAudio());
        // onPlayRecord plays the file getLastAudio returns, in a new MediaPlayer.
        CustomAudioManager.onPlayRecord();
        MediaPlayer listed = players.get(players.size() - 1);
        assertTrue(listed.isPlaying());
        assertEquals(DataSource.toDataSource(game, Uri.fromFile(file)), shadowOf(listed).getDataSource());
        CustomAudioManager.startPlay(file.getPath());
        // Starting another sound ends the listed player and leaves it in END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(listed).getState());

        // PCM through AudioTrack, counting only what is written while it plays
        AtomicInteger played = new AtomicInteger();
        // Counts only bytes written while the track is playing, so anything written after a stop
        // is left out.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) played.addAndGet(data.length);
        });
        File pcm = new File(FileUtils.getPcmFileAbsolutePath("voice"));
        Files.write(pcm.toPath(), new byte[5000]);
        // getPcmFiles lists this file alone.
        assertEquals(List.of(pcm), FileUtils.getPcmFiles());
        IAudioRecorderPlay.getInstance().player(pcm.getPath());
        // Playback runs on another thread; this waits up to 250 times at 20 ms for all 5000 bytes.
        for (int i = 0; i < 250 && played.get() < 5000; i++) Thread.sleep(20);
        assertEquals(5000, played.get());

        // a second file while the first plays, as a device plays in real time: the first stops,
        // the second plays to its end
        Map<AudioTrack, Integer> byTrack = new ConcurrentHashMap<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            byTrack.merge(track, data.length, Integer::sum);
            // Parks 5 ms per write to pace output like a device, so the first file is still
            // playing when the second starts.
            LockSupport.parkNanos(5_000_000);
        });
        File second = new File(FileUtils.getPcmFileAbsolutePath("second"));
        // The first file, at 400000 bytes, is ten times the second, so it is still running when
        // the second file is started.
        Files.write(pcm.toPath(), new byte[400000]);
        Files.write(second.toPath(), new byte[40000]);
        IAudioRecorderPlay.getInstance().player(pcm.getPath());
        for (int i = 0; i < 250 && byTrack.isEmpty(); i++) Thread.sleep(20);
        IAudioRecorderPlay.getInstance().player(second.getPath());
        Thread.sleep(1500);
        // One track per file: the first track, cut off, and the second.
        assertEquals(2, byTrack.size());
        assertTrue(byTrack.containsValue(40000));
        // No track got past 40000 bytes, so the first file stopped well short of its 400000.
        assertTrue(byTrack.values().stream().allMatch(n -> n <= 40000));
    }
}
