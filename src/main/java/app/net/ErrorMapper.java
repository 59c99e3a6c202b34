/*
 * Turns an IOException from a request into the integer code passed to onError, testing exception
 * types in a fixed order where the first match wins and any unmatched exception keeps 10001.
 */
package app.net;

import com.vivo.findphone.baselibrary.network.FpHttpClientIOException;
import com.vivo.findphone.baselibrary.network.FpHttpServerIOException;
import com.vivo.findphone.baselibrary.network.FpNetResponseParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class ErrorMapper {

    public static int toErrorCode(IOException error) {
        int errorCode = 10001;
        if (error instanceof FpHttpClientIOException) {
            errorCode = 10004;
        } else if (error instanceof FpHttpServerIOException) {
            errorCode = 10003;
        } else if (error instanceof ConnectException) {
            errorCode = 10006;
        } else if (error instanceof SocketTimeoutException || error instanceof ConnectTimeoutException) {
            errorCode = 10002;
        } else if (error instanceof MalformedURLException) {
            errorCode = 10004;
        } else if (error instanceof SocketException) {
            errorCode = 10005;
        } else if (error instanceof FpNetResponseParseException) {
            errorCode = 10007;
        }
        return errorCode;
    }
}
