#!/usr/bin/env bash
# Starts the app: the stand-in server, then the app under Robolectric from its manifest (its real Application and
# launcher intent); prints the activity and fragment reached and the texts the screen shows.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
bash stubs/server/start.sh
trap 'bash stubs/server/stop.sh' EXIT
java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/server/hosts \
  -Djavax.net.ssl.trustStore=stubs/server/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.fenvalia.centroshealth.AppStart
