/*
 * Acts as its own OTP application factory: with no instance state, create hands back this same
 * object for every session and close is empty.
 */
package ru.ixrenix.zvirt.keycloak.extensions.mfa;

import org.keycloak.authentication.otp.OTPApplicationProvider;
import org.keycloak.authentication.otp.OTPApplicationProviderFactory;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.OTPPolicy;

public class MultifactorOTPApplicationProvider implements OTPApplicationProviderFactory, OTPApplicationProvider {
    public static final String ID = "zvirt-otp-multifactor";

    @Override
    public String getName() {
        return "totpAppMultifactorName";
    }

    @Override
    public boolean supports(OTPPolicy otpPolicy) {
        // Counter-based policies are excluded, and the period check keeps 60 itself allowed: 60
        // passes, 61 fails.
        if (!"totp".equals(otpPolicy.getType())) {
            return false;
        }

        if (otpPolicy.getPeriod() > 60) {
            return false;
        }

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
