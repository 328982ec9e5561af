/*
 * Stand-in for the platform's android.net.http.AndroidHttpClient (library org.apache.http.legacy),
 * which no package registry serves. It holds only what Page calls and hands the work on to
 * Apache HttpClient 4.0.3. Requests go through the JVM's proxy setting (http.proxyHost and
 * http.proxyPort), which is how a run or a test points the app at the teletext stand-in server.
 */
package android.net.http;

import java.io.IOException;
import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient {
	private final DefaultHttpClient client;

	private AndroidHttpClient(String userAgent) {
		SchemeRegistry registry = new SchemeRegistry();
		// Only http is registered and a single-connection manager is used in this stub, unlike the
		// platform class, which also registers https and uses ThreadSafeClientConnManager.
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setUserAgent(params, userAgent);
		client = new DefaultHttpClient(new SingleClientConnManager(params, registry), params);
		client.setRoutePlanner(new ProxySelectorRoutePlanner(registry, ProxySelector.getDefault()));
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	public void close() {
		client.getConnectionManager().shutdown();
	}
}
