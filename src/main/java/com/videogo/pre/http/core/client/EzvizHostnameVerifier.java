/*
 * Wraps another X509HostnameVerifier and runs a host-name pre-check first. Each of the four verify
 * overloads calls checkHostName. If that check fails, the overload rejects the host by returning
 * false or throwing SSLException, and the wrapped verifier is never consulted. If it passes, the
 * wrapped verifier makes the final decision and its result or exception reaches the caller
 * unchanged.
 */
package com.videogo.pre.http.core.client;

import com.videogo.util.LocalInfo;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

public class EzvizHostnameVerifier implements X509HostnameVerifier {
    private X509HostnameVerifier hostnameVerifier;

    /**
     * A null delegate is rejected here with a RuntimeException, so the verify overloads can call
     * it without checking for null.
     */
    public EzvizHostnameVerifier(X509HostnameVerifier verifier) {
        if (verifier == null) {
            throw new RuntimeException("hostnameVerifier is null.");
        }
        hostnameVerifier = verifier;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (!checkHostName(hostname)) {
            return false;
        }

        return hostnameVerifier.verify(hostname, session);
    }

    @Override
    public void verify(String host, SSLSocket ssl) throws IOException {
        if (!checkHostName(host)) {
            throw new SSLException("host name is not match: " + host);
        }
        hostnameVerifier.verify(host, ssl);
    }

    @Override
    public void verify(String host, X509Certificate cert) throws SSLException {
        if (!checkHostName(host)) {
            throw new SSLException("host name is not match: " + host);
        }
        hostnameVerifier.verify(host, cert);
    }

    @Override
    public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
        if (!checkHostName(host)) {
            throw new SSLException("host name is not match: " + host);
        }

        hostnameVerifier.verify(host, cns, subjectAlts);
    }

    /**
     * Every host passes, even null, while LocalInfo.CUSTOM_SERVER_URL is non-empty. Otherwise only
     * a non-null name containing the fixed domain substring passes, so a null host returns false.
     */
    private boolean checkHostName(String hostName) {
        if (!LocalInfo.CUSTOM_SERVER_URL.isEmpty()) {
            return true;
        }

        if (hostName == null || !hostName.contains(".ezvizlife.com")) {
            return false;
        }

        return true;
    }
}
