#!/usr/bin/env bash
# Stand-in for the study server (api.example, portal.example, logs.example): stops the ones that
# start.sh started, by the pids it wrote. Not the real server.
cd "$(dirname "$0")"
for PIDFILE in target/server*.pid; do
  [ -f "$PIDFILE" ] || continue
  PID="$(cat "$PIDFILE")"
  if kill "$PID" 2>/dev/null; then
    for _ in $(seq 1 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.1; done
    kill -9 "$PID" 2>/dev/null || true
    echo "stand-in server stopped (pid $PID)"
  fi
  rm -f "$PIDFILE"
done
exit 0
