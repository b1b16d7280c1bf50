package com.talredex.Straxis;

import feedserver.FeedServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

/** Runs the feed server's stand-in on a temporary data folder, at the app's feed URL. */
public abstract class FeedTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private FeedServer server;

	/**
	 * The server reads the folder on each request, so a file can be added or replaced after it has
	 * started.
	 */
	protected void serve(String name, String body) throws Exception {
		File file = new File(folder.getRoot(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), body.getBytes("UTF-8"));
		// One server per test, started on the first serve. A test that serves nothing has no
		// server, so its downloads fail.
		if (server == null) {
			server = new FeedServer(8765, folder.getRoot());
		}
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}
}
