/*
 * Stand-in for ksoap2's HttpTransportSE (SOAP client library, not served here): writes the
 * envelope's SoapObject as a SOAP 1.1 request, POSTs it to the address and parses the reply
 * into envelope.bodyIn. When the system property "server.url" is set, its scheme://host:port
 * replaces the address's, path and query kept.
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] request = write(envelope).getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(target(url)).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream out = conn.getOutputStream();
            out.write(request);
            out.close();
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            Element body = parseBody(in);
            if (body == null) {
                throw new IOException("HTTP " + status + ": no SOAP body");
            }
            // A SOAP Fault becomes an IOException carrying the fault text in this stub, whereas
            // ksoap2 parses it into a SoapFault in bodyIn and throws that from getResponse.
            if ("Fault".equals(body.getLocalName())) {
                throw new IOException("SOAP fault: " + body.getTextContent().trim());
            }
            if (status >= 400) {
                throw new IOException("HTTP " + status);
            }
            envelope.bodyIn = read(body);
        } finally {
            conn.disconnect();
        }
    }

    static String target(String address) throws IOException {
        String base = System.getProperty("server.url");
        if (base == null || base.isEmpty()) {
            return address;
        }
        URL u = new URL(address);
        String rest = u.getFile();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + (rest.startsWith("/") ? rest : "/" + rest);
    }

    private static String write(SoapSerializationEnvelope envelope) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        SoapObject method = (SoapObject) envelope.bodyOut;
        if (envelope.dotNet) {
            sb.append('<').append(method.getName()).append(" xmlns=\"").append(escape(method.getNamespace())).append("\">");
            writeProperties(sb, method);
            sb.append("</").append(method.getName()).append('>');
        } else {
            sb.append("<n0:").append(method.getName()).append(" xmlns:n0=\"").append(escape(method.getNamespace())).append("\">");
            writeProperties(sb, method);
            sb.append("</n0:").append(method.getName()).append('>');
        }
        return sb.append("</soap:Body></soap:Envelope>").toString();
    }

    private static void writeProperties(StringBuilder sb, SoapObject object) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            if (value == null) {
                sb.append('<').append(name).append(" xsi:nil=\"true\" xmlns:xsi=\"").append(XSI).append("\"/>");
                continue;
            }
            // Values are written with no xsi:type attribute in this stub, whereas ksoap2 adds one
            // to each property unless the envelope is set to implicit types.
            sb.append('<').append(name).append('>');
            if (value instanceof SoapObject) {
                writeProperties(sb, (SoapObject) value);
            } else {
                sb.append(escape(value.toString()));
            }
            sb.append("</").append(name).append('>');
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The first element inside soap:Body, or null. */
    private static Element parseBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        Element root;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            root = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(buf.toByteArray())).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("reply is not SOAP: " + e.getMessage());
        }
        Element body = firstElement(root);
        while (body != null && !"Body".equals(body.getLocalName())) {
            body = nextElement(body);
        }
        return body == null ? null : firstElement(body);
    }

    private static SoapObject read(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Element child = firstElement(element); child != null; child = nextElement(child)) {
            Object value;
            if ("true".equals(child.getAttributeNS(XSI, "nil"))) {
                value = null;
            } else if (firstElement(child) != null) {
                value = read(child);
            } else if (child.getTextContent().isEmpty()) {
                // an empty, untyped element reads as an empty complex value, shown as "anyType{}"
                value = new SoapObject(child.getNamespaceURI(), "anyType");
            } else {
                // Text values come back as plain Strings in this stub, whereas ksoap2 gives
                // SoapPrimitive objects, so a cast to SoapPrimitive fails here.
                value = child.getTextContent();
            }
            object.addProperty(child.getLocalName(), value);
        }
        return object;
    }

    private static Element firstElement(Node parent) {
        Node n = parent.getFirstChild();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static Element nextElement(Node node) {
        Node n = node.getNextSibling();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }
}
