/*
 * A JUnit rule that starts a GameServer before each test and makes it the HTTP proxy, so requests
 * to any host reach it. It also wraps the default ProxySelector so that a request made on the
 * thread that ran before() fails. after() stops the server, clears the proxy properties and puts
 * the saved selector back.
 */
package selrabex.game.wars;

import android.os.NetworkOnMainThreadException;

import gameserver.GameServer;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.rules.ExternalResource;

/**
 * Runs each test with the game-server stand-in on 127.0.0.1 behind the JVM's HTTP proxy setting.
 * A request sent from the test's (main) thread throws, as Android's default thread policy does.
 */
public class GameServerRule extends ExternalResource {

	GameServer server;
	private ProxySelector proxies;

	@Override
	protected void before() throws IOException {
		server = new GameServer(0);
		server.useAsProxy();
		proxies = ProxySelector.getDefault();
		// before() runs on the test's thread, which plays Android's main thread under Robolectric.
		final Thread main = Thread.currentThread();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (Thread.currentThread() == main) {
					throw new NetworkOnMainThreadException();
				}
				// Any other thread gets the saved selector's answer.
				return proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
	}

	@Override
	protected void after() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// Restored last, after the proxy properties are cleared.
		ProxySelector.setDefault(proxies);
	}
}
