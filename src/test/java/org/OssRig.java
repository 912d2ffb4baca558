package org;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import ossserver.ObjectServer;

/**
 * Test helper: the object server (4000 bytes in bkt/apk/game.apk) and a SecurityManager that counts
 * and refuses System.exit (changeFileName's end) and holds the download's .temp opening on gate.
 */
final class OssRig extends SecurityManager {
    static File root;
    static ObjectServer server;
    static final byte[] apk = new byte[4000];
    static final AtomicInteger exits = new AtomicInteger();
    static volatile CompletableFuture<Void> gate = CompletableFuture.completedFuture(null);
    private static SecurityManager previous;

    /** Starts the server once and names it in the endpoint setting (read at the app's start). */
    static ObjectServer server() throws Exception {
        if (server == null) {
            root = Files.createTempDirectory(Paths.get("target"), "oss").toFile();
            new File(root, "bkt/apk").mkdirs();
            new Random(2).nextBytes(apk);
            Files.write(new File(root, "bkt/apk/game.apk").toPath(), apk);
            server = new ObjectServer(root);
            System.setProperty("oss.endpoint", server.endpoint());
        }
        return server;
    }

    /** Room on the data dir for DownloadTask; System.exit refused until restore(). */
    static void guard() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        previous = System.getSecurityManager();
        System.setSecurityManager(new OssRig());
    }

    static void restore() {
        System.setSecurityManager(previous);
    }

    static void awaitExits(int count) throws InterruptedException {
        for (int i = 0; i < 500 && exits.get() < count; i++) {
            Thread.sleep(20);
        }
        assertEquals(count, exits.get());
    }

    /** Waits until the download wrote past fromLength and counted all it wrote. */
    static void awaitWritten(File temp, long fromLength) throws InterruptedException {
        for (int i = 0; i < 500 && !(temp.length() > fromLength
                && temp.length() == (long) AliyunOSSandroidDownLoadManager.currentDownloadSize); i++) {
            Thread.sleep(20);
        }
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkExit(int status) {
        exits.incrementAndGet();
        throw new SecurityException("exit");
    }

    @Override
    public void checkWrite(String file) {
        if (file.endsWith(".temp")) {
            gate.join();
        }
    }
}
