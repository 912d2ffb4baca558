/*
 * Records through CustomAudioManager and reads back the start (200) and stop (201) callbacks
 * logged for the script side. Advancing the main looper clock sets each recording's length: too
 * short, cancelled, taken back from cancelling, and the automatic stop at 20 s. record, sent, wait
 * and lastResult are also used by the playback and transfer tests.
 */
package org;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Looper;

import org.Telrovik.AudioRecordManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import pridarel.games.GameStart;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordTest {

    /** Starts a recording and writes the AAC file where the recorder was told to, as a device does. */
    static File record() throws Exception {
        CustomAudioManager.startRecord();
        // The recorder is read by reflection to learn the output format and path that were set on
        // it.
        MediaRecorder recorder = ReflectionHelpers.getField(AudioRecordManager.getInstance(null), "mRecorder");
        assertEquals(MediaRecorder.OutputFormat.AAC_ADTS, shadowOf(recorder).getOutputFormat());
        File file = new File(shadowOf(recorder).getOutputPath());
        // The shadow recorder writes nothing, so the test creates the file itself at the
        // recorder's output path.
        Files.write(file.toPath(), new byte[] {(byte) 0xFF, (byte) 0xF1});
        return file;
    }

    static List<String> sent(int code) {
        // The comma after the code keeps one code from matching a longer one. For example, code 20
        // would otherwise match "201".
        return GameStart.scriptCalls().stream().filter(c -> c.startsWith("registerAudioCB {\"code\":" + code + ","))
                .collect(Collectors.toList());
    }

    static void wait(int ms) {
        // idleFor advances the main looper's clock by ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static JSONObject lastResult(int code) throws Exception {
        List<String> calls = sent(code);
        // Drops the "registerAudioCB " prefix, then parses the outer JSON and its nested "result"
        // string.
        String json = calls.get(calls.size() - 1).substring("registerAudioCB ".length());
        return new JSONObject(new JSONObject(json).getString("result"));
    }

    @Test
    public void recordsVoice() throws Exception {
        GameStart.launch();
        File file = record();
        assertEquals(1, sent(200).size());
        wait(3000);
        CustomAudioManager.onStopRecord();
        JSONObject result = lastResult(201);
        assertEquals(file.getName(), result.getString("fileName"));
        // 3000 ms of recording gives a duration of 3.
        assertEquals(3, result.getInt("duration"));
        assertEquals(file.getAbsolutePath(), result.getString("audioPath"));
        assertEquals(file.getAbsolutePath(), result.getString("uriPath"));
        assertEquals(file.getAbsolutePath(), CustomAudioManager.getLastAudio());
        assertEquals("3", CustomAudioManager.getLastAudioDuration(file.getAbsolutePath()));

        // too short, then cancelled: no result and no file left
        File dir = file.getParentFile();
        record();
        wait(500);
        CustomAudioManager.onStopRecord();
        // A 500 ms recording is too short: its file is deleted and no 201 is sent.
        assertEquals(0, dir.list().length);
        record();
        wait(2000);
        CustomAudioManager.onWillCancelRecord();
        // Marked for cancel and then stopped, the 2000 ms recording is dropped along with its
        // file.
        CustomAudioManager.onStopRecord();
        assertEquals(0, dir.list().length);
        assertEquals(1, sent(201).size());

        // taken back from cancelling and left running: stops itself at 20 s
        file = record();
        CustomAudioManager.onWillCancelRecord();
        // onContinueRecord takes back the cancel, so the recording keeps running.
        CustomAudioManager.onContinueRecord();
        wait(19900);
        // At 19900 ms no new 201 has come; the extra 200 ms crosses 20 s and the recording stops
        // itself.
        assertEquals(1, sent(201).size());
        wait(200);
        assertEquals(20, lastResult(201).getInt("duration"));
        assertEquals(file.getAbsolutePath(), CustomAudioManager.getLastAudio());

        // recordings left from earlier runs are older: the last one still comes back
        for (String name : new String[] {"0.aac", "1.aac", "2.aac", "zz.aac"}) {
            File earlier = new File(dir, name);
            Files.write(earlier.toPath(), new byte[] {(byte) 0xFF, (byte) 0xF1});
            // Backdated by 60 s, so getLastAudio must still return the newest file whatever these
            // names are.
            assertTrue(earlier.setLastModified(file.lastModified() - 60000));
        }
        assertEquals(file.getAbsolutePath(), CustomAudioManager.getLastAudio());
    }
}
