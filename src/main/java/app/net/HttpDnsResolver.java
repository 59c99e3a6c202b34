/*
 * Resolves host names for OkHttp by asking the HTTP DNS service first and falling back to system
 * DNS. The single instance is created lazily with double-checked locking on a static lock object.
 */
package app.net;

import com.vivo.httpdns.HttpDnsService;

import app.log.FindPhoneLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class HttpDnsResolver implements Dns {
    public static volatile HttpDnsResolver instance;
    public static final byte[] lock = new byte[0];


    public static HttpDnsResolver getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HttpDnsResolver();
                }
            }
        }
        return instance;
    }

    @Override
    public List lookup(String host) throws UnknownHostException {
        String[] httpDns = HttpDnsService.getIpsByHostSync(host);
        List<InetAddress> inetAddressList = null;
        if (httpDns != null && httpDns.length > 0) {
            try {
                inetAddressList = new ArrayList<>();
                for (String ip: httpDns) {
                    // Each returned string goes through getAllByName. One that cannot be resolved
                    // throws, which discards the partial list and sends the lookup to system DNS.
                    List<InetAddress> inets = Arrays.asList(InetAddress.getAllByName(ip));
                    inetAddressList.addAll(inets);
                }
                if (!inetAddressList.isEmpty()) {
                    return inetAddressList;
                }
            } catch (UnknownHostException uhe) {
                FindPhoneLog.logError("OkHttpDns", "OkHttpDns UnknownHostException:" + uhe.getMessage());
            }
        }
        // Also reached when the service returns null or no entries, or when the collected list is
        // empty.
        return Dns.SYSTEM.lookup(host);
    }
}
