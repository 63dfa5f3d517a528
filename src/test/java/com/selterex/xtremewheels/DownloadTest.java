/*
 * Runs the download screen against an HTTP server on loopback that serves 200,000 seeded random
 * bytes. The handler sends the first 1000 bytes, then holds back the rest until the test's step
 * sees the download service's notification. That way the notification is captured while the
 * transfer is still under way. The first test checks the saved bytes, the notification, the
 * progress text and the hand-off to the game. The second uses a path with no handler and a socket
 * that never answers, and expects the network message with no notification and no next screen.
 */
package com.selterex.xtremewheels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.selterex.xtremewheelskor.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * The "200kb" the first test expects means the screen counts a kilobyte as 1000 bytes; at 1024
	 * bytes it would read 195kb.
	 */
	private final byte[] data = new byte[200_000];
	/**
	 * The test's step counts this down once, and the server handler waits on it before sending the
	 * bulk.
	 */
	private final CountDownLatch progressShown = new CountDownLatch(1);
	private HttpServer server;
	private NotificationManager notifications;

	@Before
	public void serve() throws IOException {
		// A fixed seed makes every run serve the same bytes.
		new Random(7).nextBytes(data);
		notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// A thread pool, so a handler blocked on the latch does not hold up other exchanges.
		server.setExecutor(Executors.newCachedThreadPool());
		// sends the first bytes, and the rest once the progress notification shows
		server.createContext("/xtremewheels.zip", exchange -> {
			exchange.sendResponseHeaders(200, data.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data, 0, 1000);
				out.flush();
				// Waits at most five seconds; on timeout the rest is sent anyway, and the test
				// fails when progress[0] is still null.
				progressShown.await(5, TimeUnit.SECONDS);
				out.write(data, 1000, data.length - 1000);
			} catch (IOException | InterruptedException sizeRequestClosed) {
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String served(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Test
	public void downloadsTheDataFileShowingProgressThenOpensTheGame() throws Exception {
		FileDownloadWithServiceActivity.file_url = served("/xtremewheels.zip");
		Notification[] progress = {null};
		FileDownloadWithServiceActivity screen = (FileDownloadWithServiceActivity) StartExample.launch(20_000, () -> {
			// Records only the first notification seen, which is the in-progress one, and releases
			// the server just once.
			if (progress[0] == null && (progress[0] = shadowOf(notifications).getNotification(FileDownloadService.SERVICE_ID)) != null) {
				progressShown.countDown();
			}
		});

		assertArrayEquals(data, Files.readAllBytes(new File(screen.getExternalFilesDir(null), "xtremewheels.zip").toPath()));
		assertEquals(R.layout.download, progress[0].contentView.getLayoutId());
		assertEquals(ResourceDownloader.class.getName(),
				shadowOf(progress[0].contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(screen.progressText.getText().toString().endsWith("kb / 200kb"));
		assertEquals(XtremeWheels.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void missingFileOrSilentServerShowsTheNetworkMessage() throws Exception {
		// Bound but never accepting: connections complete in the backlog, yet no response ever
		// comes.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			for (String url : new String[] {served("/missing.zip"), "http://127.0.0.1:" + silent.getLocalPort() + "/xtremewheels.zip"}) {
				FileDownloadWithServiceActivity.file_url = url;
				FileDownloadWithServiceActivity screen = (FileDownloadWithServiceActivity) StartExample.launch(20_000, () -> {});

				assertEquals(url, "네트워크 연결을 확인하여 주세요.", screen.downloadErrorTextView.getText().toString());
				assertNull(shadowOf(notifications).getNotification(FileDownloadService.SERVICE_ID));
				assertNull(shadowOf(screen).getNextStartedActivity());
			}
		}
	}
}
