#!/bin/bash
# Starts the stand-ins for the app's servers on this machine (idempotent):
#   - prosody, the real XMPP server, with stubs/prosody/prosody.cfg.lua (c2s 127.0.0.1:5222, domain localhost)
#   - the backend stand-in (package backend: app API, SDK API, uploads, pages) on 127.0.0.1:$TE_PORT (8090)
# Each is started only if its port is closed; the script waits until both answer.
# Logs, data and pid files go under target/: target/prosody/{prosody.log,prosody.err,prosody.pid,data},
# target/backend/backend-<port>.{log,pid}, uploaded files in target/backend/files.
# Settings (environment): TE_PORT (8090), TE_SERVER (http://127.0.0.1:$TE_PORT), TE_BACKEND_CP (class path
# holding the compiled backend and Gson; default: compile stubs/backend with javac into target/backend/classes),
# TE_STATE (optional JSON file the backend keeps its state in), TE_JAVA_OPTS (more -D settings, e.g. te.delay.accept).
set -e
ROOT="$(cd "$(dirname "$0")/../.." && pwd)"
PORT="${TE_PORT:-8090}"
SERVER="${TE_SERVER:-http://127.0.0.1:$PORT}"
PDIR="$ROOT/target/prosody"
BDIR="$ROOT/target/backend"
mkdir -p "$PDIR/data" "$PDIR/certs" "$BDIR/files"
cd "$ROOT"

port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

wait_port() {  # port name logfile
  for _ in $(seq 1 150); do
    port_open "$1" && return 0
    sleep 0.2
  done
  echo "start.sh: $2 did not open port $1; see $3" >&2
  tail -n 30 "$3" >&2 || true
  return 1
}

CFG="$PDIR/prosody.cfg.lua"
sed "s#@DIR@#$PDIR#" "$ROOT/stubs/prosody/prosody.cfg.lua" > "$CFG"

if ! port_open 5222; then
  command -v prosody >/dev/null || { echo "start.sh: prosody is not installed (apt-get install prosody)" >&2; exit 1; }
  nohup prosody --config "$CFG" > "$PDIR/stdout.log" 2>&1 < /dev/null &
  echo $! > "$PDIR/launcher.pid"
  wait_port 5222 prosody "$PDIR/stdout.log"
fi

if ! port_open "$PORT"; then
  CP="$TE_BACKEND_CP"
  if [ -z "$CP" ]; then
    GSON="${M2_REPO:-$HOME/.m2/repository}/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar"
    if [ ! -f "$GSON" ]; then
      (cd "$ROOT" && mvn -q -o dependency:build-classpath -Dmdep.outputFile="$BDIR/cp.txt" >/dev/null)
      GSON="$(tr ':' '\n' < "$BDIR/cp.txt" | grep '/gson-2\.10\.1\.jar$' | head -1)"
    fi
    rm -rf "$BDIR/classes-$PORT"
    javac -nowarn -encoding UTF-8 -d "$BDIR/classes-$PORT" -cp "$GSON" "$ROOT"/stubs/backend/*.java
    CP="$BDIR/classes-$PORT:$GSON"
  fi
  STATE_OPT=()
  [ -n "$TE_STATE" ] && STATE_OPT=("-Dte.state=$TE_STATE")
  # shellcheck disable=SC2086
  nohup java -Dte.port="$PORT" -Dte.server="$SERVER" -Dte.prosody.config="$CFG" -Dte.files="$BDIR/files" \
      "${STATE_OPT[@]}" $TE_JAVA_OPTS -cp "$CP" backend.Backend > "$BDIR/backend-$PORT.log" 2>&1 < /dev/null &
  echo $! > "$BDIR/backend-$PORT.pid"
  wait_port "$PORT" backend "$BDIR/backend-$PORT.log"
fi
echo "prosody on 127.0.0.1:5222 (config $CFG), backend on $SERVER"
