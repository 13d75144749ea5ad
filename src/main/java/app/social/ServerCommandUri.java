/*
 * Copies a URI's query parameters into a serializable string map when its host marks it as a
 * server command. Any other URI gives an empty map, and getParam then returns null for every name.
 */
package app.social;

import android.net.Uri;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public final class ServerCommandUri implements Serializable {
	public HashMap<String, String> params = new HashMap(0);

	public ServerCommandUri(Uri uri) {
		if (isServerCommand(uri)) {
			Iterator it = uri.getQueryParameterNames().iterator();
			while (it.hasNext()) {
				String paramName = (String) it.next();
				this.params.put(paramName, uri.getQueryParameter(paramName));
			}
		}
	}

	public final String getCommand() {
		return getParam("command");
	}

	public final String getParam(String param) {
		return this.params.get(param);
	}

	public static boolean isServerCommand(Uri uri) {
		boolean isServerCommand = false;
		// A null URI or a URI without a host is never a command, so callers may pass null.
		if (!(uri == null || uri.getHost() == null)) {
			isServerCommand = uri.getHost().equals("fanzo_server_command");
		}
		return isServerCommand;
	}
}
