/*
 * Stateless OTP application that is its own factory: create returns the same instance for every
 * session, and close does nothing.
 */
package ru.ixrenix.zvirt.keycloak.extensions.mfa;

import org.keycloak.authentication.otp.OTPApplicationProvider;
import org.keycloak.authentication.otp.OTPApplicationProviderFactory;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.OTPPolicy;

public class YaKeyOTPApplicationProvider implements OTPApplicationProviderFactory, OTPApplicationProvider {
    public static final String ID = "zvirt-otp-yakey";

    @Override
    public String getName() {
        return "totpAppYaKeyName";
    }

    @Override
    public boolean supports(OTPPolicy otpPolicy) {
        // Accepts every policy, hotp as well as totp with any period, unlike the other two
        // applications and their 60 limit.
        return true;
    }

    @Override
    public OTPApplicationProvider create(KeycloakSession keycloakSession) {
        return this;
    }

    @Override
    public void close() {
    }

    @Override
    public String getId() {
        return ID;
    }
}
