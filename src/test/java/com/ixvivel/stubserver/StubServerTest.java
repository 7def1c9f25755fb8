package com.ixvivel.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** The rules the jobs rest on: password check, the refused licence lock, uploads listed per user. */
public class StubServerTest {
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
    private StubServer server;

    @Before
    public void start() {
        server = StubServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int n; (n = in.read()) >= 0; ) b.write(n);
        }
        return (Map<String, Object>) Json.parse(new String(b.toByteArray(), StandardCharsets.UTF_8));
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        Map<String, Object> good = post("/API/Common/UserLogin", "userName", "xmxt_admin", "userPwd", MD5_123456);
        assertEquals(0L, good.get("Code"));
        assertEquals("1", ((Map<?, ?>) good.get("Result")).get("ID"));

        Map<String, Object> bad = post("/API/Common/UserLogin", "userName", "xmxt_admin", "userPwd", "0" + MD5_123456.substring(1));
        assertNotEquals(0L, bad.get("Code"));
        assertTrue(((String) bad.get("Msg")).length() > 0);
    }

    @Test
    public void encryptionLockIsNeverBoundOrGranted() throws Exception {
        assertNotEquals(0L, post("/api/COMMON/BindZLRJ", "UserID", "1", "Code", "ANYCODE").get("Code"));
        assertNotEquals(0L, post("/api/COMMON/GetZLRJ", "UserID", "1", "Code", "").get("Code"));
        Map<?, ?> user = (Map<?, ?>) post("/API/Common/UserLogin", "userName", "xmxt_admin", "userPwd", MD5_123456).get("Result");
        assertEquals("0", user.get("RemainingDays"));
        assertEquals("", user.get("ZLYSCode"));
    }

    @Test
    public void uploadedProjectIsListedForItsUserOnly() throws Exception {
        String project = "{\"projectID\":\"P-77\",\"projectName\":\"新建厂房\",\"structureType\":\"2\",\"userID\":\"2\",\"myVersion\":\"0\","
                + "\"unitProjectList\":[{\"monomerID\":\"U-77\",\"projectID\":\"P-77\",\"monomerName\":\"车间\",\"myVersion\":\"0\"}]}";
        assertEquals(0L, post("/API/Common/UploadProject", "project", project).get("Code"));

        List<?> mine = (List<?>) post("/API/Common/GetProjectList", "userID", "2").get("Data");
        Map<?, ?> uploaded = (Map<?, ?>) mine.stream().filter(p -> "P-77".equals(((Map<?, ?>) p).get("ID"))).findFirst().orElse(null);
        assertEquals("市政工程", uploaded.get("StructureType"));
        assertEquals("车间", ((Map<?, ?>) ((List<?>) uploaded.get("UnitProjectList")).get(0)).get("ProjectName"));

        List<?> others = (List<?>) post("/API/Common/GetProjectList", "userID", "1").get("Data");
        assertTrue(others.stream().noneMatch(p -> "P-77".equals(((Map<?, ?>) p).get("ID"))));
    }
}
