/*
 * Selects locales exactly as Keycloak's DefaultLocaleSelectorProvider does; the constructor only
 * passes the session to the parent.
 */
package ru.ixrenix.zvirt.keycloak.extensions.locale;

import org.keycloak.locale.DefaultLocaleSelectorProvider;
import org.keycloak.models.KeycloakSession;

public class ZVirtLocaleSelectorProvider extends DefaultLocaleSelectorProvider {
    public ZVirtLocaleSelectorProvider(KeycloakSession session) {
        super(session);
    }
}
