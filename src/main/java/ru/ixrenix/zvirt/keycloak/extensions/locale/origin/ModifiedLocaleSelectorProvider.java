/*
 * Selects locales exactly as Keycloak's DefaultLocaleSelectorProvider does; the constructor only
 * hands the session to the parent class.
 */
package ru.ixrenix.zvirt.keycloak.extensions.locale.origin;

import org.keycloak.locale.DefaultLocaleSelectorProvider;
import org.keycloak.models.KeycloakSession;

public class ModifiedLocaleSelectorProvider extends DefaultLocaleSelectorProvider {
    public ModifiedLocaleSelectorProvider(KeycloakSession session) {
        super(session);
    }
}
