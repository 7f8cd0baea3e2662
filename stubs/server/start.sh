#!/usr/bin/env bash
# Stand-in for the study server (api.example, portal.example, logs.example): builds it with javac
# when its sources changed, starts it in the background on loopback (default 127.0.0.1:443) and
# waits until it accepts connections. Not the real server.
# Usage: bash stubs/server/start.sh [--port N] [--host ADDR]
# Pid: stubs/server/target/server.pid. Log: stubs/server/target/server.log (server-ADDR.* for another
# address). Stop: stubs/server/stop.sh (stops all).
set -euo pipefail
cd "$(dirname "$0")"
PORT=443
HOST=127.0.0.1
while [ $# -gt 0 ]; do
  case "$1" in
    --port) PORT="$2"; shift 2 ;;
    --host) HOST="$2"; shift 2 ;;
    *) echo "unknown option $1" >&2; exit 2 ;;
  esac
done
NAME=server
[ "$HOST" = 127.0.0.1 ] || NAME="server-$HOST"
mkdir -p target/classes
if [ -f target/$NAME.pid ] && kill -0 "$(cat target/$NAME.pid)" 2>/dev/null; then
  echo "stand-in server already running (pid $(cat target/$NAME.pid))"
  exit 0
fi
if [ ! -f target/classes/stubserver/StubServer.class ] || [ -n "$(find src -newer target/classes/stubserver/StubServer.class -name '*.java')" ]; then
  javac -encoding UTF-8 -d target/classes $(find src -name '*.java')
fi
nohup java -Djava.net.preferIPv4Stack=true -cp target/classes stubserver.StubServer \
  --port "$PORT" --host "$HOST" --home . > target/$NAME.log 2>&1 &
echo $! > target/$NAME.pid
for _ in $(seq 1 100); do
  if ! kill -0 "$(cat target/$NAME.pid)" 2>/dev/null; then
    echo "stand-in server failed to start:" >&2
    cat target/$NAME.log >&2
    exit 1
  fi
  if (exec 3<>"/dev/tcp/$HOST/$PORT") 2>/dev/null; then
    echo "stand-in server up on https://$HOST:$PORT (pid $(cat target/$NAME.pid), log stubs/server/target/$NAME.log)"
    exit 0
  fi
  sleep 0.2
done
echo "stand-in server did not open $HOST:$PORT in time" >&2
cat target/$NAME.log >&2
exit 1
