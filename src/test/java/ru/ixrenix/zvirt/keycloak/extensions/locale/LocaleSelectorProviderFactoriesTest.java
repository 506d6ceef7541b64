/*
 * Checks that the locale factories registered through ServiceLoader are under the expected ids and
 * orders. It also checks that the one with id "default" picks the user's Accept-Language over the
 * realm default.
 */
package ru.ixrenix.zvirt.keycloak.extensions.locale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import jakarta.ws.rs.core.HttpHeaders;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.keycloak.cookie.CookieProvider;
import org.keycloak.locale.LocaleSelectorProviderFactory;
import org.keycloak.models.KeycloakContext;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.RealmModel;
import ru.ixrenix.zvirt.keycloak.extensions.locale.origin.ModifiedLocaleSelectorProviderFactory;

class LocaleSelectorProviderFactoriesTest {
    @Test
    void zvirtSelectorReplacesDefaultAndFollowsAcceptLanguage() {
        // Only this project's factories are kept, because Collectors.toMap throws on duplicate
        // keys and Keycloak's own factory also has the id "default".
        Map<String, LocaleSelectorProviderFactory> factories = ServiceLoader.load(LocaleSelectorProviderFactory.class)
                .stream().map(ServiceLoader.Provider::get)
                .filter(f -> f.getClass().getName().startsWith("ru.ixrenix."))
                .collect(Collectors.toMap(LocaleSelectorProviderFactory::getId, f -> f));
        // Reusing the id "default" is how this factory stands in for Keycloak's built-in selector.
        LocaleSelectorProviderFactory zvirt = factories.get("default");
        assertInstanceOf(ZVirtLocaleSelectorProviderFactory.class, zvirt);
        assertInstanceOf(ModifiedLocaleSelectorProviderFactory.class, factories.get("modified"));
        // The test pins the order values at 2 and 1.
        assertEquals(2, zvirt.order());
        assertEquals(1, factories.get("modified").order());

        HttpHeaders headers = mock(HttpHeaders.class);
        when(headers.getAcceptableLanguages()).thenReturn(List.of(Locale.forLanguageTag("ru")));
        KeycloakContext context = mock(KeycloakContext.class);
        when(context.getRequestHeaders()).thenReturn(headers);
        KeycloakSession session = mock(KeycloakSession.class);
        when(session.getContext()).thenReturn(context);
        // The mocked CookieProvider answers null to everything, so no cookie-stored locale is
        // found.
        when(session.getProvider(CookieProvider.class)).thenReturn(mock(CookieProvider.class));
        RealmModel realm = mock(RealmModel.class);
        when(realm.isInternationalizationEnabled()).thenReturn(true);
        // thenAnswer builds a fresh stream on each call, since a stream can be consumed only once.
        when(realm.getSupportedLocalesStream()).thenAnswer(invocation -> Stream.of("en", "ru"));
        when(realm.getDefaultLocale()).thenReturn("en");

        // With no user, "ru" can come only from the header; the realm default would give "en".
        assertEquals(Locale.forLanguageTag("ru"), zvirt.create(session).resolveLocale(realm, null));
    }
}
