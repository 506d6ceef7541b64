/*
 * Forwards Keycloak user events to a local HTTP endpoint as JSON. The constructor fixes the target
 * URL from a port. onEvent serializes the event with Jackson and posts it through the client it
 * was given. Any failure is logged rather than thrown, so a missing or failing endpoint never
 * reaches the caller. Admin events are dropped, and main builds one sample event and sends it
 * directly.
 */
package ru.ixrenix.zvirt.keycloak.extensions.aaa;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.entity.EntityBuilder;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.jboss.logging.Logger;
import org.keycloak.connections.httpclient.HttpClientBuilder;
import org.keycloak.events.Event;
import org.keycloak.events.EventListenerProvider;
import org.keycloak.events.EventType;
import org.keycloak.events.admin.AdminEvent;

public class ZVirtEventListenerProvider implements EventListenerProvider {
    private static final Logger log = Logger.getLogger(ZVirtEventListenerProvider.class);

    private final String url;
    private final CloseableHttpClient httpClient;
    private final ObjectMapper mapper = new ObjectMapper();

    ZVirtEventListenerProvider(CloseableHttpClient httpClient, int eventListenerPort) {
        // The host and path are fixed and only the port varies, so the factory's configured port
        // is the one setting that changes where events go.
        this.url = String.format("http://localhost:%d/internal/usermgmt/onEvent", eventListenerPort);
        this.httpClient = httpClient;
    }

    @Override
    public void onEvent(Event event) {
        // Throwable is caught rather than just IOException, so serialization, connection and
        // runtime errors all end in a log line instead of propagating into Keycloak.
        try {
            String payload = mapper.writeValueAsString(event);
            HttpPost request = new HttpPost(url);
            request.setEntity(EntityBuilder.create()
                    .setText(payload)
                    .setContentType(ContentType.APPLICATION_JSON)
                    .build());

            // Статус и тело ответа игнорируются.
            try (CloseableHttpResponse response = httpClient.execute(request)) {
                // Draining the body before the response closes lets the client reuse the
                // connection for the next event.
                EntityUtils.consumeQuietly(response.getEntity());
            }
        } catch (Throwable ex) {
            log.errorv(ex, "Unexpected error occurred while processing Keycloak Event: {0}", ex.getMessage());
        }
    }

    /**
     * Admin events are accepted but send no request.
     */
    @Override
    public void onEvent(AdminEvent adminEvent, boolean includeRepresentation) {
    }

    @Override
    public void close() {
    }

    /**
     * Sends one hand-built LOGIN event to port 18097, the same default the factory uses. If
     * nothing listens there, the failure is only logged.
     */
    public static void main(String[] args) {
        ZVirtEventListenerProvider provider = new ZVirtEventListenerProvider(
                new HttpClientBuilder().build(),
                18097);

        Event event = new Event();
        event.setId("ev-id");
        event.setTime(System.currentTimeMillis());
        event.setType(EventType.LOGIN);
        event.setRealmId("ev-realm");
        event.setClientId("ev-client");
        event.setUserId("ev-user");
        event.setSessionId("ev-session");
        event.setIpAddress("ev-ip");
        event.setError("ev-error");

        Map<String, String> details = new HashMap<>();
        details.put("auth_method", "openid-connect");
        details.put("username", "admin@ovirt");
        event.setDetails(details);

        provider.onEvent(event);
    }
}
