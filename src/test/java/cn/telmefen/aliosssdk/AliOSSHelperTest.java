/*
 * Runs AliOSSHelper against a local OSS server on a free loopback port. Before each test a fresh
 * client pointed at that server is handed to the shared singleton. Transfers complete on other
 * threads, so the tests wait on a queue that the completion callbacks fill. One test round-trips
 * random bytes through upload and download; the other checks that refused or failed transfers
 * never call back, and what they leave in the helper's maps.
 */
package cn.telmefen.aliosssdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.aliyun.oss.server.LocalOssServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** AliOSSHelper with the real OSS SDK, against the stand-in OSS server on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class AliOSSHelperTest {
    private LocalOssServer server;
    /**
     * The same singleton serves every test, and connect re-inits it with a new client each time.
     */
    private final AliOSSHelper helper = AliOSSHelper.getInstance();
    private final BlockingQueue<String> done = new LinkedBlockingQueue<String>();

    @Before
    public void connect() throws Exception {
        // Port 0 lets the server choose a free port, which getPort reads back for the endpoint.
        server = new LocalOssServer(0);
        ClientConfiguration conf = new ClientConfiguration();
        // HTTP DNS is off so requests go straight to the loopback address as written.
        conf.setHttpDnsEnable(false);
        helper.init(new OSSClient(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.getPort(),
                new OSSPlainTextAKSKCredentialProvider("id", "secret"), conf));
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    /**
     * The callback's path is the local file, and on success it pushes that path into done, so each
     * assertion can tell which transfer finished.
     */
    private AliOSSHelper.FileComplete at(final File file) {
        return new AliOSSHelper.FileComplete() {
            @Override
            public void onSuccess(String path) {
                done.add(path);
            }

            @Override
            public String getPath() {
                return file.getPath();
            }
        };
    }

    @Test
    public void uploadedFileDownloadsTheSame() throws Exception {
        byte[] content = new byte[5000];
        // The fixed seed 7 gives the same 5000 bytes on every run.
        new Random(7).nextBytes(content);
        File local = File.createTempFile("upload", ".bin");
        Files.write(local.toPath(), content);
        helper.putFile("game", "save/1.bin", at(local));
        assertEquals(local.getPath(), done.poll(10, TimeUnit.SECONDS));

        File copy = File.createTempFile("download", ".bin");
        helper.downLoadFile("game", "save/1.bin", at(copy));
        assertEquals(copy.getPath(), done.poll(10, TimeUnit.SECONDS));
        assertArrayEquals(content, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void refusedAndFailedTransfersNeverCallBack() throws Exception {
        File local = File.createTempFile("upload", ".bin");
        // An empty object key and a local file that does not exist are both expected to be refused
        // without a request.
        helper.putFile("game", "", at(local));
        helper.putFile("game", "missing.bin", at(new File(local.getPath() + ".gone")));
        helper.downLoadFile("game", "unknown.bin", at(File.createTempFile("download", ".bin")));
        // Polls up to 1000 × 10 ms, about ten seconds, for the failed download to drop its entry
        // from downloadMap.
        for (int i = 0; i < 1000 && helper.downloadMap.containsKey("unknown.bin"); i++) {
            Thread.sleep(10);
        }
        assertFalse(helper.downloadMap.containsKey("unknown.bin"));
        // the refused uploads made no request, so nothing took their entries
        assertTrue(helper.putMap.containsKey("") && helper.putMap.containsKey("missing.bin"));
        // Waits a further 200 ms so that a late callback from any of the three transfers would
        // still be caught.
        assertEquals(null, done.poll(200, TimeUnit.MILLISECONDS));
    }
}
