/*
 * Downloads the body of a URL as a UTF-8 string, with no retry; any connection or read IOException
 * propagates to the caller.
 */
package app.forecast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Common util to fetch data from a URL.
 */
public class UrlReader {

    public final Logger log = LoggerFactory.getLogger(UrlReader.class);

    /**
     *  Fetch the content from a URL.
     */
    public final String readUrl(String urlString) throws IOException {

        log.info("connect to URL : {}", urlString);
        StringWriter writer;
        InputStream inputStream = null;
        String content;

        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();
        // Both timeouts are 15 seconds, so a stalled server fails with an IOException instead of
        // blocking indefinitely.
        conn.setReadTimeout(15000);
        conn.setConnectTimeout(15000);
        conn.setDoInput(true);
        conn.connect();

        try {
            inputStream = conn.getInputStream();
            writer = new StringWriter();
            IOUtils.copy(new InputStreamReader(inputStream, "UTF-8"), writer);
            content = writer.toString();

        } finally {
            if (inputStream != null)
                inputStream.close();
        }

        return content;
    }
}
