/*
 * Registers the event listener under its ID and gives each Keycloak session a new provider. That
 * provider is bound to the session's HTTP client and the configured port. init runs once before
 * any create call, so the port read there applies to every provider.
 */
package ru.ixrenix.zvirt.keycloak.extensions.aaa;

import org.keycloak.Config;
import org.keycloak.connections.httpclient.HttpClientProvider;
import org.keycloak.events.EventListenerProvider;
import org.keycloak.events.EventListenerProviderFactory;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.KeycloakSessionFactory;

public class ZVirtEventListenerProviderFactory implements EventListenerProviderFactory {
    public static final String ID = "zvirt-events-monitoring";

    private int eventListenerPort = 18097;

    @Override
    public EventListenerProvider create(KeycloakSession keycloakSession) {
        return new ZVirtEventListenerProvider(
                keycloakSession.getProvider(HttpClientProvider.class).getHttpClient(),
                eventListenerPort);
    }

    @Override
    public void init(Config.Scope config) {
        // getInt returns 18097 when the zvirt-event-listener-port key is absent from this
        // provider's config scope.
        this.eventListenerPort = config.getInt("zvirt-event-listener-port", this.eventListenerPort);
    }

    @Override
    public void postInit(KeycloakSessionFactory keycloakSessionFactory) {
    }

    @Override
    public void close() {
    }

    @Override
    public String getId() {
        return ID;
    }
}
