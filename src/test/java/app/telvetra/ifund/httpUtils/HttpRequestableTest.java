/*
 * Checks how HttpRequestable builds GET URLs: the server host, /index.php, the request path and,
 * when data is given, that data as Base64 JSON with '/' turned into '-'.
 */
package app.telvetra.ifund.httpUtils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.telvetra.ifund.Backend;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestableTest {

    @Test
    public void getUrlIsHostIndexPathAndBase64JsonWithSlashesTurnedToDashes() {
        String host = Backend.reset().url();
        // {"k":"???"} is eyJrIjoiPz8/In0= in Base64: the '/' goes over as '-', the '=' stays.
        String url = new HttpRequestable(HttpConstants.URL_LOGIN, Collections.singletonMap("k", "???"), null)
                .getGetRequestURL();

        assertEquals(host + "/index.php/app/login/user_login/eyJrIjoiPz8-In0=", url);
    }

    @Test
    public void getUrlWithoutDataHasNoPayload() {
        Backend.reset();
        // With null data the URL ends at the path, with no trailing slash or payload.
        assertEquals(HttpConstants.SERVER_HOST_PORT + "/index.php/app/common/list_province",
                new HttpRequestable(HttpConstants.URL_PROVINCE_LIST, null, null).getGetRequestURL());
    }
}
