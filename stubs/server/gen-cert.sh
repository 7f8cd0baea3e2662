#!/usr/bin/env bash
# Stand-in for the study server (api.example, portal.example, logs.example): makes its one
# self-signed TLS certificate, not the real server's. Run only to replace the committed files:
# server.p12 (key + certificate, for the server), truststore.p12 (the certificate, for the JVM's
# default trust: -Djavax.net.ssl.trustStore; stored unencrypted, so it loads with or without its
# password), cert.pem, and the app's pinned copies in
# src/main/res/raw/centrospinning and centrospinning_backup. All store passwords: changeit.
set -euo pipefail
cd "$(dirname "$0")"
rm -f server.p12 truststore.p12 cert.pem
mkdir -p target
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -startdate -1d \
  -dname "CN=api.example, O=Stand-in study server" \
  -ext SAN=dns:api.example,dns:portal.example,dns:logs.example \
  -ext EKU=serverAuth -ext KU=digitalSignature,keyEncipherment \
  -keystore server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias stub -keystore server.p12 -storepass changeit -file target/cert.pem
keytool -J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE -J-Dkeystore.pkcs12.macAlgorithm=NONE \
  -importcert -noprompt -alias stub -file target/cert.pem -keystore truststore.p12 \
  -storetype PKCS12 -storepass changeit
mkdir -p ../../src/main/res/raw
cp target/cert.pem ../../src/main/res/raw/centrospinning
cp target/cert.pem ../../src/main/res/raw/centrospinning_backup
{ echo "# Stand-in for the study server's TLS certificate (api.example, portal.example, logs.example), not the real server's."
  echo "# Same certificate as server.p12, truststore.p12 and the app's res/raw/centrospinning(_backup). For curl --cacert."
  cat target/cert.pem; } > cert.pem
