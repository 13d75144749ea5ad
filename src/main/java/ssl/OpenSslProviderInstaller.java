/*
 * Acts as a request interceptor that, on first use, makes sure a named security provider is
 * registered and then switches the client's TLS context to one built from that provider. The
 * registration check runs once per process under a shared lock, guarded by static flags, while the
 * context switch runs once per interceptor instance. Every path returns null.
 */
package ssl;

import android.content.Context;

import ac.TlsDefaults;
import cc.Response;
import dc.ClientSettings;
import dc.Request;
import dc.RequestInterceptor;

import java.security.Provider;
import java.security.Security;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class OpenSslProviderInstaller extends RequestInterceptor {

    // Whether the provider setup has already been attempted
    public static boolean providerChecked;

    // Whether the "GmsCore_OpenSSL" provider is available
    public static boolean providerInstalled;
    public static final Object lock = new Object();

    public boolean attempted, enabled = true;
    public ClientSettings settings;
    public Context appContext;

    public OpenSslProviderInstaller(Context apiClient, ClientSettings settings) {
        this.settings = settings;
        appContext = apiClient.getApplicationContext();
    }

    @Override
    public final Response intercept(Request.Builder request) {

        if (!enabled) {
            return null;
        }
        Context appContext = this.appContext;
        try {
            synchronized (lock) {
                // The flag is set before the attempt, so a failure caught below is never retried
                // in this process.
                if (!providerChecked) {
                    providerChecked = true;
                    if (Security.getProvider("GmsCore_OpenSSL") != null) {
                        providerInstalled = true;
                    } else {
                        SSLContext sSLContext = SSLContext.getDefault();
                        SSLSocketFactory defaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
                        u8.a_2.a(appContext);

                        // Move the installed provider to the end of the list and restore the previous defaults.
                        Provider[] providers = Security.getProviders();
                        Provider sslProvider = Security.getProvider("GmsCore_OpenSSL");
                        Security.removeProvider("GmsCore_OpenSSL");
                        Security.insertProviderAt(sslProvider, providers.length);
                        SSLContext.setDefault(sSLContext);
                        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory);
                        providerInstalled = true;
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        if (providerInstalled && !attempted) {
            if (enabled) {
                // attempted is set before the try, so a failed context creation is not retried by
                // this instance.
                attempted = true;
                // Use a TLS context from the installed provider unless a custom context is already set.
                try {
                    SSLContext sslContext = SSLContext.getInstance("TLS", "GmsCore_OpenSSL");
                    // Null key managers, trust managers and random source make init use the
                    // platform defaults.
                    sslContext.init(null, null, null);
                    ClientSettings config = settings;
                    SSLContext sslContext1 = config.sslContext;
                    // The new context replaces only a missing or default one; a context the caller
                    // set is left in place.
                    if ((sslContext1 == null ? TlsDefaults.defaultSslContext : sslContext1) == TlsDefaults.defaultSslContext) {
                        config.sslContext = sslContext;
                    }
                } catch (Exception ignore) {
                }
            }
        }
        return null;
    }
}
