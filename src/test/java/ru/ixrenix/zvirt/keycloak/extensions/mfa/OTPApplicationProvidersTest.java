/*
 * Loads the factories whose ids start with "zvirt-otp-" through ServiceLoader and expects exactly
 * three. It checks which OTP policies each one supports. It also checks that each display name is
 * a key in the English message bundle.
 */
package ru.ixrenix.zvirt.keycloak.extensions.mfa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.keycloak.authentication.otp.OTPApplicationProvider;
import org.keycloak.authentication.otp.OTPApplicationProviderFactory;
import org.keycloak.models.OTPPolicy;

class OTPApplicationProvidersTest {
    /**
     * Builds a policy that sets only the type and the period, so each check varies just those two.
     */
    private static OTPPolicy policy(String type, int period) {
        OTPPolicy policy = new OTPPolicy();
        policy.setType(type);
        policy.setPeriod(period);
        return policy;
    }

    @Test
    void registeredProvidersOfferTheirAppsForTheRightPoliciesUnderNamedKeys() throws Exception {
        Map<String, OTPApplicationProvider> providers = ServiceLoader.load(OTPApplicationProviderFactory.class)
                .stream().map(ServiceLoader.Provider::get)
                .filter(f -> f.getId().startsWith("zvirt-otp-"))
                .collect(Collectors.toMap(OTPApplicationProviderFactory::getId, f -> f.create(null)));
        assertEquals(3, providers.size(), providers.keySet()::toString);

        for (String id : List.of("zvirt-otp-indeed", "zvirt-otp-multifactor")) {
            OTPApplicationProvider provider = providers.get(id);
            assertTrue(provider.supports(policy("totp", 60)), id);
            // Period 60 passes and 61 fails, so these two apps are bound to TOTP with a 60-second
            // period.
            assertFalse(provider.supports(policy("totp", 61)), id);
            assertFalse(provider.supports(policy("hotp", 30)), id);
            // A null type must give false rather than throw.
            assertFalse(provider.supports(policy(null, 30)), id);
        }
        // Only HOTP with period 90 is checked for this app.
        assertTrue(providers.get("zvirt-otp-yakey").supports(policy("hotp", 90)));

        Properties messages = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/theme-resources/messages/messages_en.properties")) {
            messages.load(in);
        }
        for (OTPApplicationProvider provider : providers.values()) {
            // The name is checked as a message key, so each app needs a matching English label.
            assertTrue(messages.containsKey(provider.getName()), provider.getName());
        }
    }
}
