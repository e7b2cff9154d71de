/*
 * Checks that ClientTokenRequest replaces an encrypted data string in a code-200 answer with the
 * decrypted JSON in place. Every other answer comes back exactly as it went in.
 */
package app.request.login;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.upload.SdkConfig2;
import cloudphone.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class ResponseDecryptingRequestTest {
    private final ResponseDecryptingRequest request = new ClientTokenRequest();

    @Test
    public void encryptedDataComesBackDecryptedInPlace() throws Exception {
        AccountServer server = new AccountServer();
        // Only the server's key pair and encrypt are needed, so its web server is stopped at once.
        server.web.shutdown();
        SdkConfig2.appKey = server.publicKey;
        String longObject = "{\"clientToken\":\"" + "t".repeat(300) + "\"}";
        // Each pair is the plaintext and the data expected back. The last pair shows that text
        // which is not JSON comes back as a quoted string.
        String[][] cases = {{longObject, longObject}, {"[1,2]", "[1,2]"}, {"true", "true"}, {"\"abc\"", "\"abc\""}, {"abc", "\"abc\""}};
        for (String[] c : cases) {
            String source = "{\"code\":200,\"msg\":\"ok\",\"data\":\"" + server.encrypt(c[0]) + "\"}";
            assertEquals("{\"code\":200,\"msg\":\"ok\",\"data\":" + c[1] + "}", request.decryptResponseSource(source));
        }
    }

    @Test
    public void plainEmptyAndFailedAnswersPassThrough() {
        // These are plain values, empty data, a missing data field and a non-200 answer, none of
        // which should be touched.
        String[] sources = {"{\"code\":200,\"data\":true}", "{\"code\":200,\"data\":false}", "{\"code\":200,\"data\":[]}",
                "{\"code\":200,\"data\":{}}", "{\"code\":200,\"data\":\"\"}", "{\"code\":200}", "{\"code\":500,\"data\":\"x1\"}"};
        for (String source : sources) {
            assertEquals(source, request.decryptResponseSource(source));
        }
    }
}
