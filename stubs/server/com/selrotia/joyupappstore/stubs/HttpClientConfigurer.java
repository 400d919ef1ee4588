/*
 * Stand-in for the device's own Apache HttpClient, https included: Robolectric's android-all holds
 * a few old org.apache.http classes (conn.ssl.SSLSocketFactory among them, lacking the interface
 * that httpclient 4.5 calls), which the sandbox would load before httpclient's, so no https
 * request could connect. This leaves org.apache.http to the test class path, where httpclient
 * comes first. Robolectric finds it through META-INF/services in src/test/resources.
 */
package com.selrotia.joyupappstore.stubs;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

public class HttpClientConfigurer extends AndroidConfigurer {

    public HttpClientConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        builder.doNotAcquirePackage("org.apache.http.");
    }
}
