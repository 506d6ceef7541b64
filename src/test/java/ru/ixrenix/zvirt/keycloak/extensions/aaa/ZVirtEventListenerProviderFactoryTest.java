/*
 * Checks the event listener registered under "zvirt-events-monitoring" end to end against a local
 * HTTP server. The factory is found through ServiceLoader and pointed at that server's port
 * through a mocked config. A session is mocked to supply a real HTTP client. One user event and
 * one admin event go in, and only the user event must come out, as a JSON POST to
 * /internal/usermgmt/onEvent.
 */
package ru.ixrenix.zvirt.keycloak.extensions.aaa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;
import org.keycloak.Config;
import org.keycloak.connections.httpclient.HttpClientBuilder;
import org.keycloak.connections.httpclient.HttpClientProvider;
import org.keycloak.events.Event;
import org.keycloak.events.EventListenerProvider;
import org.keycloak.events.EventListenerProviderFactory;
import org.keycloak.events.EventType;
import org.keycloak.events.admin.AdminEvent;
import org.keycloak.models.KeycloakSession;

class ZVirtEventListenerProviderFactoryTest {
    @Test
    void forwardsUserEventsToConfiguredPortAndDropsAdminEvents() throws Exception {
        // The handler runs on the server's own thread, so the list must take writes there while
        // the test thread reads it.
        List<String> received = new CopyOnWriteArrayList<>();
        // Port 0 lets the OS choose a free port, so the test never clashes with a real listener on
        // 18097.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes()));
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();

        EventListenerProviderFactory factory = ServiceLoader.load(EventListenerProviderFactory.class).stream()
                .map(ServiceLoader.Provider::get)
                .filter(f -> f.getId().equals("zvirt-events-monitoring"))
                .findFirst().orElseThrow();
        Config.Scope config = mock(Config.Scope.class);
        // The stub only matches a lookup of this exact key with default 18097; any other key or
        // default gets Mockito's 0.
        when(config.getInt("zvirt-event-listener-port", 18097)).thenReturn(server.getAddress().getPort());
        factory.init(config);
        KeycloakSession session = mock(KeycloakSession.class);
        HttpClientProvider clients = mock(HttpClientProvider.class);
        when(session.getProvider(HttpClientProvider.class)).thenReturn(clients);
        // A real client is built, so the listener actually sends its request over the network to
        // the local server.
        when(clients.getHttpClient()).thenReturn(new HttpClientBuilder().build());
        EventListenerProvider listener = factory.create(session);

        Event event = new Event();
        event.setType(EventType.LOGIN);
        event.setUserId("user-1");
        event.setDetails(Map.of("username", "alice"));
        listener.onEvent(event);
        listener.onEvent(new AdminEvent(), true);
        // Stopping here means the final onEvent below targets a closed port.
        server.stop(0);

        // Exactly one request proves that the admin event was not forwarded.
        assertEquals(1, received.size());
        String request = received.get(0);
        assertTrue(request.startsWith("/internal/usermgmt/onEvent {"), request);
        // Fragments are matched instead of the whole body, so field order is only pinned as far as
        // the trailing commas show that type and userId are not the last fields.
        assertTrue(request.contains("\"type\":\"LOGIN\",") && request.contains("\"userId\":\"user-1\",")
                && request.contains("\"details\":{\"username\":\"alice\"}"), request);

        // Nothing listens any more: the error is logged and the login goes on.
        listener.onEvent(event);
    }
}
