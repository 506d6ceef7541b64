/*
 * One stateless object serves as both the OTP application factory and the provider it creates.
 * create therefore returns itself for every session, and close has nothing to release.
 */
package ru.ixrenix.zvirt.keycloak.extensions.mfa;

import org.keycloak.authentication.otp.OTPApplicationProvider;
import org.keycloak.authentication.otp.OTPApplicationProviderFactory;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.OTPPolicy;

public class IndeedOTPApplicationProvider implements OTPApplicationProviderFactory, OTPApplicationProvider {
    public static final String ID = "zvirt-otp-indeed";

    @Override
    public String getName() {
        return "totpAppIndeedName";
    }

    @Override
    public boolean supports(OTPPolicy otpPolicy) {
        // Only time-based policies qualify, and the period is capped at 60: a totp policy with
        // period 30 passes, while period 90 or any hotp policy is rejected.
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
