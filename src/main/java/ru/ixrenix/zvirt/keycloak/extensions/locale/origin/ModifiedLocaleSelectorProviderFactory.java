/*
 * Supplies the modified locale selector under the id modified and keeps everything else from the
 * default factory.
 */
package ru.ixrenix.zvirt.keycloak.extensions.locale.origin;

import org.keycloak.locale.DefaultLocaleSelectorProviderFactory;
import org.keycloak.locale.LocaleSelectorProvider;
import org.keycloak.models.KeycloakSession;

public class ModifiedLocaleSelectorProviderFactory extends DefaultLocaleSelectorProviderFactory {
    @Override
    public LocaleSelectorProvider create(KeycloakSession session) {
        return new ModifiedLocaleSelectorProvider(session);
    }

    @Override
    public int order() {
        // Ranks one below the factory whose order is 2.
        return 1;
    }

    @Override
    public String getId() {
        return "modified";
    }
}
