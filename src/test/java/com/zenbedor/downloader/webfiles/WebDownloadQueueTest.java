/*
 * Runs a WebDownloadTask through a WebDownloadQueue against a JDK HttpServer on a free local port.
 * The server answers /file.bin with 20000 known bytes and any other path with 404. download()
 * builds the DownloadInfo, queues the task and polls every 50 ms for up to 200 rounds, about ten
 * seconds, until the state is no longer below STATE_DONE. The tests then check the saved file, the
 * notification that opens FileManagerActivity with a notifyId extra, and that a 404 ends in
 * STATE_FAILED with no file.
 */
package com.zenbedor.downloader.webfiles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.zenbedor.browser.filemanager.FileManagerActivity;
import com.zenbedor.downloader.DownloadInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebDownloadQueueTest {
	private static final byte[] BYTES = new byte[20000];
	private HttpServer mServer;
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < BYTES.length; i++) {
			// Each byte is its index cut to 8 bits, so 256 becomes 0 and 200 becomes -56, and a
			// shifted or truncated copy fails the array compare.
			BYTES[i] = (byte) i;
		}
		// Port 0 lets the system pick a free port, which download() reads back; a backlog of 0
		// uses the default.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", ex -> {
			boolean found = ex.getRequestURI().getPath().equals("/file.bin");
			// A length of -1 sends the 404 with no body, while 200 declares the exact byte count.
			ex.sendResponseHeaders(found ? 200 : 404, found ? BYTES.length : -1);
			if (found) {
				ex.getResponseBody().write(BYTES);
			}
			// Closing the exchange ends the response, so the client sees the end of the body.
			ex.close();
		});
		mServer.start();
		mApp = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	private DownloadInfo download(String path, String name) throws Exception {
		DownloadInfo info = new DownloadInfo();
		info.setId("1");
		info.setName(name);
		info.setDownloadUrl("http://127.0.0.1:" + mServer.getAddress().getPort() + path);
		info.setSize(10240);
		WebDownloadQueue queue = new WebDownloadQueue(mApp);
		queue.add(new WebDownloadTask(mApp, info));
		for (int i = 0; i < 200 && info.getState() < DownloadInfo.STATE_DONE; i++) {
			Thread.sleep(50);
		}
		// The finished task is still in the queue's task list.
		assertEquals(1, queue.getTasks().size());
		return info;
	}

	@Test
	public void queuedTaskSavesTheFileInTheDownloadFolder() throws Exception {
		DownloadInfo info = download("/file.bin", "file.bin");
		assertEquals(DownloadInfo.STATE_DONE, info.getState());
		File file = new File(info.getFilePath());
		assertEquals("Download", file.getParentFile().getName());
		assertArrayEquals(BYTES, Files.readAllBytes(file.toPath()));
		NotificationManager nm = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		Intent intent = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(FileManagerActivity.class.getName(), intent.getComponent().getClassName());
		// -1 is the default returned when the extra is absent, so this only proves that a notifyId
		// was put.
		assertFalse(intent.getIntExtra("notifyId", -1) == -1);
	}

	@Test
	public void notFoundLeavesNoFileAndAFailedState() throws Exception {
		DownloadInfo info = download("/missing.bin", "missing.bin");
		assertEquals(DownloadInfo.STATE_FAILED, info.getState());
		assertFalse(new File(info.getFilePath()).exists());
	}
}
