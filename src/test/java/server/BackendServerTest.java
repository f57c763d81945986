/*
 * Starts one in-process BackendServer for the whole class and checks its HTTP rules: registration
 * by SMS code, login, missing auth records and paying a course with points. call() sends each
 * request and stores the response code in the static status, which the tests and assertError read
 * right after. SMS codes are read straight from the server through smsCode. Tests share the
 * server's state, so each one registers its own phone number.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The backend stand-in's rules the app's jobs rest on, checked over plain HTTP. */
public class BackendServerTest {
    private static BackendServer server;

    @BeforeClass
    public static void start() throws IOException {
        // Port 0 asks for any free port, so requests go through baseUrl() rather than a fixed
        // address.
        server = BackendServer.start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Overwritten by every call(), so each assertion on it must come before the next request.
     */
    private static int status;

    /** POST when form is non-null, else GET, with path resolved on the base URL as Retrofit does; returns the body (error body on non-2xx) and sets status. */
    private static String call(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(new URL(server.baseUrl()), path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Writing a body after setDoOutput(true) makes HttpURLConnection send a POST instead
            // of a GET.
            try (OutputStream os = c.getOutputStream()) { os.write(form.getBytes(StandardCharsets.UTF_8)); }
        }
        status = c.getResponseCode();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // getErrorStream can be null when an error has no body, hence the null check before
        // reading.
        try (InputStream in = status < 300 ? c.getInputStream() : c.getErrorStream()) {
            if (in != null) for (int b; (b = in.read()) != -1; ) out.write(b);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JsonObject json(String s) {
        return new JsonParser().parse(s).getAsJsonObject();
    }

    private static void assertError(String body, int code) {
        // An error needs a 4xx or 5xx status and a JSON body with the given code and a non-empty
        // msg.
        assertTrue("status " + status, status >= 400);
        assertEquals(code, json(body).get("code").getAsInt());
        assertTrue(json(body).get("msg").getAsString().length() > 0);
    }

    private static int register(String phone, String password) throws IOException {
        // smsType 0 here matches the 0 passed to smsCode, so the code read back is the one just
        // issued.
        call("v1/users/sms", "phone=" + phone + "&smsType=0");
        assertEquals(200, status);
        String code = server.smsCode(phone, 0);
        assertNotNull(code);
        String user = call("v1/users/reg", "phone=" + phone + "&code=" + code + "&password=" + password + "&device=test&platform=0&inviteCode=");
        assertEquals(200, status);
        return json(user).get("id").getAsInt();
    }

    @Test
    public void registerWithSmsCodeThenLogin() throws IOException {
        call("v1/users/sms", "phone=13700000001&smsType=0");
        // Picks a code sure to differ from the issued one: 111111 when the server issued 000000,
        // otherwise 000000.
        String wrong = server.smsCode("13700000001", 0).equals("000000") ? "111111" : "000000";
        assertError(call("v1/users/reg", "phone=13700000001&code=" + wrong + "&password=secret1&device=test&platform=0&inviteCode="), 100004);

        int uid = register("13700000001", "secret1");
        JsonObject user = json(call("/v1/users/login", "phone=13700000001&password=secret1&platform=0&device=test"));
        assertEquals(200, status);
        assertEquals(uid, user.get("id").getAsInt());
        assertEquals("13700000001", user.get("phone").getAsString());

        assertError(call("v1/users/login", "phone=13700000001&password=wrong1&platform=0&device=test"), 100002);
    }

    @Test
    public void noAuthRecordAnswers100023() throws IOException {
        int uid = register("13700000002", "secret2");
        assertError(call("v1/users/" + uid + "/auth", null), 100023);
        assertError(call("v1/painters/auth?uid=" + uid, null), 100023);
    }

    @Test
    public void courseExchangeNeedsEnoughPoints() throws IOException {
        int uid = register("13700000003", "secret3");
        // The order is created unpaid; paying with payType 3 and zero points fails with 100030,
        // and the course still reports pay 0.
        int orderId = json(call("/v1/orders/course", "uid=" + uid + "&courseId=1")).get("orderId").getAsInt();
        assertEquals(200, status);
        assertError(call("/v1/orders/" + orderId + "/pay", "payType=3&payPassword="), 100030);
        assertEquals(0, json(call("/v1/courses/1?uid=" + uid, null)).get("pay").getAsInt());

        // Sets the balance directly in the server's store; after paying, 300 remain, so course 1
        // costs 500 − 300 = 200 points.
        server.store().user(uid).points = 500;
        call("/v1/orders/" + orderId + "/pay", "payType=3&payPassword=");
        assertEquals(200, status);
        assertEquals(1, json(call("/v1/courses/1?uid=" + uid, null)).get("pay").getAsInt());
        assertEquals(300, json(call("v1/integrals/byUsers/" + uid, null)).get("integral").getAsInt());
    }
}
