#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric against the stand-in server (stubs/server), which it starts and stops.
# Test classes run in TEST_FORKS parallel JVMs (default: up to 3, one per core), each against its own stand-in server on
# 127.0.0.N, so that their data don't mix; N's hosts file points the server's names there.
set -euo pipefail
cd "$(dirname "$0")"
FORKS="${TEST_FORKS:-$(( $(nproc) < 3 ? $(nproc) : 3 ))}"
trap 'bash stubs/server/stop.sh' EXIT
mkdir -p stubs/server/target
for N in $(seq 1 "$FORKS"); do
  bash stubs/server/start.sh --host "127.0.0.$N"
  sed "s/^127\.0\.0\.1 api/127.0.0.$N api/" stubs/server/hosts > "stubs/server/target/hosts-$N"
done
mvn -B test -Dtest.forks="$FORKS" "-Dstub.hosts=$PWD/stubs/server/target/hosts-\${surefire.forkNumber}" "$@"
