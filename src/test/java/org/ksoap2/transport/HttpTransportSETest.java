package org.ksoap2.transport;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/** The SOAP replacement posts a real SOAP 1.1 request to the server setting and reads the reply. */
public class HttpTransportSETest {

    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("server.url");
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void callPostsEnvelopeToServerSettingAndReadsResult() throws Exception {
        final String[] seen = new String[4];
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            String reply;
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                Element body = (Element) f.newDocumentBuilder()
                        .parse(new java.io.ByteArrayInputStream(buf.toByteArray()))
                        .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
                Element method = (Element) body.getElementsByTagNameNS("http://tempuri.org/", "Login").item(0);
                String user = method.getElementsByTagNameNS("http://tempuri.org/", "userName").item(0).getTextContent();
                String pwd = method.getElementsByTagNameNS("http://tempuri.org/", "userPwd").item(0).getTextContent();
                seen[0] = ex.getRequestMethod() + " " + ex.getRequestURI();
                seen[1] = ex.getRequestHeaders().getFirst("SOAPAction");
                seen[2] = user;
                seen[3] = pwd;
                reply = "{\"user\":\"" + user.replace("&", "&amp;").replace("<", "&lt;") + "\"}";
            } catch (Exception e) {
                reply = e.toString();
            }
            byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soap:Body><LoginResponse xmlns=\"http://tempuri.org/\"><LoginResult>" + reply
                    + "</LoginResult></LoginResponse></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort());

        SoapObject request = new SoapObject("http://tempuri.org/", "Login");
        request.addProperty("userName", "张三&<co>");
        request.addProperty("userPwd", "e10adc3949ba59abbe56e057f20f883e");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(100);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        new HttpTransportSE("http://soap-host.invalid:8080/Exchange/InterFaceService.asmx")
                .call("http://tempuri.org/Login", envelope);

        assertEquals("POST /Exchange/InterFaceService.asmx", seen[0]);
        assertEquals("\"http://tempuri.org/Login\"", seen[1]);
        assertEquals("张三&<co>", seen[2]);
        assertEquals("e10adc3949ba59abbe56e057f20f883e", seen[3]);
        assertEquals("{\"user\":\"张三&<co>\"}", envelope.getResponse().toString());
    }
}
