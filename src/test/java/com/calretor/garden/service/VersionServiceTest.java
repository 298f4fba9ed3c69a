/*
 * Serves a random 5000-byte file from the test server, starts VersionService with its URL and
 * checks that the download lands byte for byte in the app's external files. The package manager
 * shadow supplies both sides of the signature check: the installed app's signatures and the
 * archive info for the stored path. With matching signatures the test expects an install view
 * intent through a file provider URI. With a differing signature it expects the file to be deleted
 * and no activity started.
 */
package com.calretor.garden.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.alibaba.fastjson.JSONObject;
import com.calretor.garden.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VersionServiceTest {

    /**
     * The installed app's signature; later, a second array differing in its last byte gives the
     * mismatching one.
     */
    private static final Signature APP = new Signature(new byte[]{0x30, 0x03, 0x02, 0x01, 0x01});

    private ApiServer server;
    private final byte[] apk = new byte[5000];
    private File stored;

    @Before
    public void setUp() {
        server = TestApp.startServer();
        // Seed 1 gives the same file contents on every run, so a failure can be reproduced.
        new java.util.Random(1).nextBytes(apk);
        // The server's files table stores the bytes base64 encoded under a key, and the download
        // URL ends in that key.
        server.table("files").add(new JSONObject().fluentPut("key", "garden-1.8.0.apk").fluentPut("mimeType", "application/octet-stream")
                .fluentPut("data", java.util.Base64.getEncoder().encodeToString(apk)));
        // Only the path is built here; the file exists once the service has written it.
        stored = new File(TestApp.context().getExternalFilesDir(null), "Apk/garden.apk");
        // The archive check compares against these signatures, so they must be set before any
        // download starts.
        shadowOf(TestApp.context().getPackageManager()).getInternalMutablePackageInfo(TestApp.context().getPackageName())
                .signatures = new Signature[]{APP};
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the download and waits, the main looper still, until the file is stored. */
    private void download(String url) throws Exception {
        // The URL travels in the intent_url extra, and startCommand delivers that intent to the
        // created service.
        Robolectric.buildService(VersionService.class, new Intent().putExtra("intent_url", url)).create().startCommand(0, 1);
        // Polls for up to 10 seconds; if time runs out, the byte comparison below fails and shows
        // the mismatch instead of a timeout.
        long end = System.currentTimeMillis() + 10000;
        while (stored.length() < apk.length && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertArrayEquals(apk, Files.readAllBytes(stored.toPath()));
    }

    /** The archive check: same package and the same signatures as the installed app. */
    private void archiveSignedWith(Signature signature) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = TestApp.context().getPackageName();
        archive.signatures = new Signature[]{signature};
        // Registers what the package manager returns as the archive info for the stored file's
        // path.
        shadowOf(TestApp.context().getPackageManager()).setPackageArchiveInfo(stored.getAbsolutePath(), archive);
    }

    // one test: the APK path is fixed when the class loads, in the first test's files directory
    @Test
    public void storesTheDownloadAndOffersItOnlyWhenSignedLikeTheApp() throws Exception {
        archiveSignedWith(APP);
        download(server.base() + "files/garden-1.8.0.apk");
        // Peeking leaves the started intent in the queue, so getNextStartedActivity on the next
        // line takes it.
        TestApp.await(() -> shadowOf((Application) TestApp.context()).peekNextStartedActivity() != null);
        Intent install = shadowOf((Application) TestApp.context()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI is built from the file provider authority, an external_files path name and the
        // file's path relative to the external files directory.
        assertEquals("content://com.calretor.garden.fileprovider/external_files/Apk/garden.apk", install.getData().toString());
        // The read grant lets the installer open the content URI, which is private to the app.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Deleting the file resets its length to zero, so the polling loop in download really
        // waits for the second download.
        stored.delete();
        archiveSignedWith(new Signature(new byte[]{0x30, 0x03, 0x02, 0x01, 0x02}));
        download(server.base() + "files/garden-1.8.0.apk");
        // The mismatching archive is expected to be removed; the first install intent was already
        // taken, so any intent found now would come from this download.
        TestApp.await(() -> !stored.exists());
        assertNull(shadowOf((Application) TestApp.context()).getNextStartedActivity());
    }
}
