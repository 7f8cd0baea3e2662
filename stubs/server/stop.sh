#!/usr/bin/env bash
# Stand-in for the study server (api.example, portal.example, logs.example): stops the one that
# start.sh started, by the pid it wrote. Not the real server.
cd "$(dirname "$0")"
if [ -f target/server.pid ]; then
  PID="$(cat target/server.pid)"
  if kill "$PID" 2>/dev/null; then
    for _ in $(seq 1 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.1; done
    kill -9 "$PID" 2>/dev/null || true
    echo "stand-in server stopped (pid $PID)"
  fi
  rm -f target/server.pid
fi
exit 0
