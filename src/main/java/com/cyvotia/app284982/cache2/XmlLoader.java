/*
 * Downloads a source's whole body into memory through a Downloader, hands it to a subclass parser,
 * and returns a status holder that records how it ended. load first asks the subclass for a fresh
 * holder through createStatus and stores in it the code returned by Downloader.write. Only when
 * that code falls in the success category does it replay the buffered bytes to parse. parse may
 * overwrite the status itself, and exceptions it throws are mapped to fixed failure codes instead.
 */
package com.cyvotia.app284982.cache2;

import com.cyvotia.app284982.callback.ResultCallback;
import com.cyvotia.app284982.download.Downloader;
import com.cyvotia.app284982.error.ErrorReporter;
import com.cyvotia.app284982.modules.LoggerModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class XmlLoader {

    private Downloader downloader;

    public XmlLoader(Downloader downloader) {
        this.downloader = downloader;
    }

    public abstract StatusHolder createStatus();

    /**
     * 
     * This method should parse the input stream and set the status in
     * status.setStatus.
     * 
     */
    public abstract void parse(StatusHolder status, Source source,
            InputStream stream) throws SAXException,
            ParserConfigurationException, IOException;

    public final StatusHolder load(Source source, ResultCallback callback) {
        StatusHolder status = createStatus();
        String url = source.getUrl();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            LoggerModule.getLogger().info("Writing data to memory buffer");
            // The downloader's code replaces the holder's initial value, so a failed download is
            // returned with that code and nothing is parsed.
            status.setStatus(downloader.write(url, buffer, callback));
            byte[] data = buffer.toByteArray();
            LoggerModule.getLogger().info("Data written to memory buffer");
            // parse only when the download ended in the success category
            if ((status.getStatus() & 0x11000000) == 16777216) {
                // With the code 16777217 the mask leaves 16777216 and parsing runs; with 268435473
                // the mask leaves 268435456, and the holder keeps that code.
                InputStream stream = new ByteArrayInputStream(data);
                try {
                    parse(status, source, stream);
                } catch (SAXException e) {
                    status.setStatus(268435729);
                    ErrorReporter.logException(e);
                } catch (DOMException e) {
                    status.setStatus(268435729);
                    ErrorReporter.logException(e);
                } catch (ParserConfigurationException e) {
                    status.setStatus(268439569);
                    ErrorReporter.logException(e);
                } catch (Exception e) {
                    ErrorReporter.logError(
                            "Connection failure " + source.getUrl(), e);
                    status.setStatus(268435473);
                } finally {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        ErrorReporter.logException(e);
                    }
                }
            }
        } finally {
            try {
                buffer.close();
            } catch (IOException e) {
                ErrorReporter.logException(e);
            }
        }
        return status;
    }
}
