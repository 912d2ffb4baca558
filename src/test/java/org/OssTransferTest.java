/*
 * Runs the voice transfer manager and the update download manager against the local ObjectServer,
 * which OssRig fills with 4000 random bytes under bkt/apk/game.apk. Voice results come back as
 * script calls logged under the bridge tag. result and resultOf unwrap the nested "result" JSON
 * from each "registerAudioCB {json}" line. The update test ends each download in a System.exit
 * that OssRig refuses and counts, so it waits on that exit count. It always restores the previous
 * SecurityManager in finally.
 */
package org;

import static org.junit.Assert.*;
import static java.nio.file.attribute.PosixFilePermission.OTHERS_READ;
import static org.OssRig.apk;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import pridarel.games.AppActivity;
import pridarel.games.GameStart;

/** Voice file transfer and the app update download against the local object server. */
@RunWith(RobolectricTestRunner.class)
public class OssTransferTest {

    /** The "result" of the registerAudioCB call with this code. */
    private static JSONObject result(int code) throws Exception {
        // awaitScriptCall returns null after 10 s, so a missing callback fails inside resultOf
        // instead of at an assertion.
        return resultOf(GameStart.awaitScriptCall("registerAudioCB {\"code\":" + code, 10000));
    }

    private static JSONObject resultOf(String call) throws Exception {
        // A call reads "function json". The substring from the first space keeps the JSON, and
        // JSONObject skips the leading space. Its "result" field is itself a JSON string, so it is
        // parsed a second time.
        return new JSONObject(new JSONObject(call.substring(call.indexOf(' '))).getString("result"));
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void voiceFiles() throws Exception {
        // server() starts the server only once. It sets the endpoint property before launch,
        // because the app reads that property at start.
        OssRig.server();
        AppActivity game = GameStart.launch();
        File local = new File(game.getFilesDir(), "rec.aac");
        // The local file holds the same 4000 bytes as the apk object, so uploaded and downloaded
        // copies can be compared byte for byte.
        Files.write(local.toPath(), apk);

        // The last argument comes back as audiotime, here 4. The 7 reappears later as the
        // download's userid.
        AliyunOSSandroidManager.initOSS("bkt", "voice/", "a.aac", 1, 7, 4);
        AliyunOSSandroidManager.asyncPutObjectFromLocalFile(local.getPath());
        JSONObject up = result(100);
        assertEquals("a.aac voice/ 4", up.get("file") + " " + up.get("folder") + " " + up.get("audiotime"));
        assertArrayEquals(apk, read(new File(OssRig.root, "bkt/voice/a.aac")));

        // a second upload set up before the first one's answer: each answer names its own file
        AliyunOSSandroidManager.initOSS("bkt", "voice/", "b.aac", 1, 7, 5);
        // Two initOSS and put pairs run back to back with no wait in between, so the later setup
        // happens before the earlier answer.
        AliyunOSSandroidManager.asyncPutObjectFromLocalFile(local.getPath());
        AliyunOSSandroidManager.initOSS("bkt", "team/", "c.aac", 1, 7, 6);
        AliyunOSSandroidManager.asyncPutObjectFromLocalFile(local.getPath());
        Set<String> answers = new HashSet<>();
        // Polls up to 500 times at 20 ms, re-reading every code-100 answer so far. The set absorbs
        // the first upload's answer, which is seen again, and stops once three distinct
        // folder/file/time triples appear.
        for (int i = 0; i < 500 && answers.size() < 3; i++, Thread.sleep(20)) {
            for (String call : VoiceRecordTest.sent(100)) {
                JSONObject r = resultOf(call);
                answers.add(r.get("folder") + "" + r.get("file") + " " + r.get("audiotime"));
            }
        }
        assertEquals(Set.of("voice/a.aac 4", "voice/b.aac 5", "team/c.aac 6"), answers);

        // Code 111 marks a finished download. The object is saved in the files dir under its own
        // name.
        AliyunOSSandroidManager.asyncGetObject("bkt", "voice/", "a.aac", 2, 4);
        JSONObject down = result(111);
        File got = new File(game.getFilesDir(), "a.aac");
        // url joins folder and file with "|", for example "voice/|a.aac". time echoes the last
        // argument, 4.
        assertEquals(got + " 7 voice/|a.aac 4", down.get("file") + " " + down.get("userid") + " " + down.get("url") + " " + down.get("time"));
        assertArrayEquals(apk, read(got));

        // an object the server does not have: the script side hears of it
        AliyunOSSandroidManager.asyncGetObject("bkt", "voice/", "none.aac", 2, 4);
        assertEquals("none.aac", result(112).get("fileName"));

        // a bucket the server does not have: refused, 101 and the local file is gone
        AliyunOSSandroidManager.initOSS("nobkt", "voice/", "a.aac", 1, 7, 4);
        AliyunOSSandroidManager.asyncPutObjectFromLocalFile(local.getPath());
        // A refused upload reports code 101 with the file name and deletes the local source file.
        assertEquals("a.aac", result(101).get("fileName"));
        assertFalse(local.exists());

        Files.write(new File(got + ".bak").toPath(), new byte[]{1, 2});
        // changeFileNameBak puts the .bak contents in place of a.aac, so the file now holds the
        // two bytes written above.
        assertTrue(AliyunOSSandroidManager.changeFileNameBak());
        assertArrayEquals(new byte[]{1, 2}, read(got));
    }

    @Test
    public void updateDownload() throws Exception {
        String endpoint = OssRig.server().endpoint();
        AppActivity game = GameStart.launch();
        File temp = new File(game.getFilesDir(), "game.apk.temp");
        File done = new File(game.getFilesDir(), "game1.0.apk");
        OssRig.guard();
        try {
            AliyunOSSandroidDownLoadManager.initOSS(game, endpoint, "bkt", "apk/", "game");
            // Completion shows up only as a counted exit, because the download ends in
            // System.exit.
            AliyunOSSandroidDownLoadManager.DownloadTask();
            OssRig.awaitExits(1);
            assertArrayEquals(apk, read(done));
            assertFalse(temp.exists());
            // The install intent carries the finished file's URI and the package-archive MIME
            // type.
            Intent install = shadowOf(game).getNextStartedActivity();
            assertEquals("file://" + done + " application/vnd.android.package-archive", install.getDataString() + " " + install.getType());

            // a partial .temp (zeros here, private): only the rest is fetched and appended
            Files.write(temp.toPath(), new byte[1000]);
            // The .temp starts owner-only, so the later rw-r--r-- check passes only if the
            // finished file's mode is changed.
            Files.setPosixFilePermissions(temp.toPath(), PosixFilePermissions.fromString("rw-------"));
            AliyunOSSandroidDownLoadManager.DownloadTask();
            OssRig.awaitExits(2);
            // Expected content is the 1000 zero bytes kept from the .temp followed by bytes 1000
            // to 3999 of the server object. This shows only the missing range was fetched.
            byte[] expected = apk.clone();
            Arrays.fill(expected, 0, 1000, (byte) 0);
            assertArrayEquals(expected, read(done));
            // made readable for the installer, writable by the app alone
            for (int i = 0; i < 250 && !Files.getPosixFilePermissions(done.toPath()).contains(OTHERS_READ); i++) {
                // Polls up to 250 times at 20 ms, since the mode change may land after the exit
                // counted above.
                Thread.sleep(20);
            }
            assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(done.toPath())));

            // stopped before its first write: a partial .temp, then resumed to the end
            OssRig.gate = new CompletableFuture<>();
            AliyunOSSandroidDownLoadManager.DownloadTask();
            // stop is called while the first write is held on the gate. Releasing the gate then
            // leaves a .temp shorter than 4000 bytes.
            AliyunOSSandroidDownLoadManager.stop();
            OssRig.gate.complete(null);
            OssRig.awaitWritten(temp, 0);
            assertTrue(temp.length() > 0 && temp.length() < apk.length);
            // getDownloadedSize is a percentage. For example, 1000 of 4000 bytes gives 25.
            assertEquals(temp.length() * 100 / apk.length, AliyunOSSandroidDownLoadManager.getDownloadedSize());
            AliyunOSSandroidDownLoadManager.resume();
            OssRig.awaitExits(3);
            assertArrayEquals(apk, read(done));
        } finally {
            OssRig.restore();
        }

        // Clearing the log leaves only the two helpers' progress lines to count.
        ShadowLog.clear();
        new AliyunOSSandroidDownLoadManager().testDownloadObjectToFile();
        AliyunOSSandroidDownLoadManager.testGetObjectRange();
        assertEquals(2, ShadowLog.getLogs().stream().filter(l -> l.msg.contains("getobj_progress: 4000  total_size: 4000")).count());
    }
}
