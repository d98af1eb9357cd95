package com.pelrorio.core.util.xml;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import okhttp3.Response;

public class ResponseReader {

    /**
     * Parses the response body as XML without namespace awareness, so XPath expressions match
     * elements by their plain names.
     */
    public static Document read(Response response) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(false);
        InputStream in = response.body().byteStream();
        try {
            return factory.newDocumentBuilder().parse(in);
        } finally {
            in.close();
        }
    }
}
