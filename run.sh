#!/bin/bash
# Runs one of the programs: ./run.sh <main class> [args...]
# It runs in the current folder, where the programs keep their files. The class path is built
# once into target/cp.txt; the server address points at the stand-in on this machine unless
# ALADING_BASEURL says otherwise.
set -e
ROOT="$(cd "$(dirname "$0")" && pwd)"
if [ ! -f "$ROOT/target/cp.txt" ] || [ ! -d "$ROOT/target/classes" ]; then
	(cd "$ROOT" && mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt)
fi
exec java --add-exports java.desktop/sun.font=ALL-UNNAMED -Dprism.order=sw \
	-Dalading.baseurl="${ALADING_BASEURL:-http://127.0.0.1:8090/active/}" \
	-cp "$ROOT/target/classes:$(cat "$ROOT/target/cp.txt")" "$@"
