/*
 * Plugs a custom locale selector into Keycloak by reusing the default factory and overriding only
 * create and order. getId is inherited, and order 2 ranks it above the other factory's 1.
 */
package ru.ixrenix.zvirt.keycloak.extensions.locale;

import org.keycloak.locale.DefaultLocaleSelectorProviderFactory;
import org.keycloak.locale.LocaleSelectorProvider;
import org.keycloak.models.KeycloakSession;

public class ZVirtLocaleSelectorProviderFactory extends DefaultLocaleSelectorProviderFactory {
    @Override
    public LocaleSelectorProvider create(KeycloakSession session) {
        return new ZVirtLocaleSelectorProvider(session);
    }

    @Override
    public int order() {
        return 2;
    }
}
