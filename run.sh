#!/usr/bin/env bash
# Starts Keycloak 26.7.4 (dev mode, its own H2 database) with this project's jar in providers/,
# and the user-management stand-in stubs/UserMgmtStub.java on 18097. Arguments go on to kc.sh.
set -e
cd "$(dirname "$0")"
mvn -B -q package -DskipTests
kc=target/keycloak-26.7.4
[ -d $kc ] || mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:unpack \
    -Dartifact=org.keycloak:keycloak-quarkus-dist:26.7.4:zip -DoutputDirectory=target
cp target/security-1.0.0-SNAPSHOT.jar $kc/providers/
java stubs/UserMgmtStub.java 18097 &
trap "kill $!" EXIT
export KC_BOOTSTRAP_ADMIN_USERNAME=${KC_BOOTSTRAP_ADMIN_USERNAME:-admin}
export KC_BOOTSTRAP_ADMIN_PASSWORD=${KC_BOOTSTRAP_ADMIN_PASSWORD:-admin}
$kc/bin/kc.sh start-dev "$@"
