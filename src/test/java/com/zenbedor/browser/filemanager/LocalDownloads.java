package com.zenbedor.browser.filemanager;

import android.app.Activity;
import android.app.Dialog;

import com.sun.net.httpserver.HttpServer;
import com.zenbedor.JWApp;
import com.zenbedor.browser.utils.Util;
import com.zenbedor.downloader.DownloadInfo;
import com.zenbedor.downloader.webfiles.WebDownloadTask;

import java.net.InetSocketAddress;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ourbrowser.zenbedor.web.R;

/** Test helper: a server on 127.0.0.1 answering every path with the path's bytes, and downloads through the sheet. */
public class LocalDownloads {

	public static HttpServer start() throws Exception {
		// Port 0 lets the system choose a free port, which url() reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The body is the request path, so a file fetched from /files/a.txt holds
			// "/files/a.txt".
			byte[] body = ex.getRequestURI().getPath().getBytes("UTF-8");
			// The length is known up front, so a fixed-length response is sent.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		return server;
	}

	public static String url(HttpServer server, String name) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
	}

	/** Opens the download sheet in a plain activity, taps Download and waits for the queue's last task to end. */
	public static DownloadInfo download(HttpServer server, String name) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Util.doStartDownload(host, url(server, name), 0);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.btn_yes).performClick();
		return lastTaskEnded();
	}

	/** Waits for the queue's last task to end and returns its info. */
	public static DownloadInfo lastTaskEnded() throws Exception {
		List<WebDownloadTask> tasks = JWApp.getInstance().getWebQueue().getTasks();
		// Takes the last task, so it must be called right after the tap that queued it.
		DownloadInfo info = tasks.get(tasks.size() - 1).getDownloadInfo();
		// Polls at most 200 × 50 ms = 10 s. An unfinished info is still returned, so callers check
		// its state.
		for (int i = 0; i < 200 && info.getState() < DownloadInfo.STATE_DONE; i++) {
			Thread.sleep(50);
		}
		return info;
	}
}
