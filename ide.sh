#!/usr/bin/env bash
# Builds everything, then starts the Eclipse IDE with the plug-in ("./ide.sh start [workspace]")
# or runs the plug-in's JUnit tests inside that IDE ("./ide.sh test"). Under Xvfb without a display.
set -euo pipefail
cd "$(dirname "$0")"
MODE=${1:-start}
mvn -B -q install
TARGET=$PWD/io.toro.coder.flux.debug.ui.tests/target
CONF=$TARGET/configuration-$MODE
rm -rf "$CONF" && mkdir -p "$CONF"
EXTRA=""
if [ "$MODE" = test ]; then
  EXTRA=$(ls "$TARGET"/io.toro.coder.flux.debug.ui.tests-*.jar)
  APP=io.toro.coder.flux.debug.ui.testapp
  DATA=$TARGET/test-workspace && rm -rf "$DATA"
else
  APP=org.eclipse.ui.ide.workbench
  DATA=${2:-$HOME/flux-workspace}
fi
python3 - "$CONF/config.ini" "$APP" "$TARGET"/plugins/*.jar $EXTRA <<'PY'
import sys, zipfile
conf, app, jars = sys.argv[1], sys.argv[2], sys.argv[3:]
START = {'org.apache.felix.scr': '@2:start', 'org.eclipse.equinox.common': '@2:start',
         'org.eclipse.equinox.event': '@2:start', 'org.apache.aries.spifly.dynamic.bundle': '@2:start',
         'org.eclipse.core.runtime': '@4:start', 'slf4j.simple': '@2:start'}
bundles = []
for jar in jars:
    headers = zipfile.ZipFile(jar).read('META-INF/MANIFEST.MF').decode('utf-8', 'replace').replace('\r', '').replace('\n ', '')
    names = [l.split(':', 1)[1].split(';')[0].strip() for l in headers.split('\n') if l.startswith('Bundle-SymbolicName:')]
    if names and names[0] not in ('org.eclipse.osgi', 'org.eclipse.equinox.launcher'):
        bundles.append('reference:file:' + jar + START.get(names[0], ''))
with open(conf, 'w') as f:
    f.write('osgi.bundles=' + ','.join(bundles) + '\nosgi.bundles.defaultStartLevel=4\neclipse.application=' + app + '\n')
PY
if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:$((90 + RANDOM % 100))
  Xvfb "$DISPLAY" -screen 0 1400x900x24 -nolisten tcp >/dev/null 2>&1 &
  XVFB=$!
  trap 'kill $XVFB' EXIT
  sleep 2
fi
export NO_AT_BRIDGE=1 GDK_BACKEND=x11
run() {
  ${TIMEOUT:-} java -Dosgi.framework="file:$(ls "$TARGET"/plugins/org.eclipse.osgi-*.jar)" \
    -jar "$(ls "$TARGET"/plugins/org.eclipse.equinox.launcher-*.jar)" -install "$TARGET" -configuration "$CONF" \
    -data "$DATA" -consoleLog -clean -nosplash
}
if [ "$MODE" = test ]; then
  set +e
  TIMEOUT="timeout 1200" run 2>&1 | tee "$TARGET/test.log"
  RC=${PIPESTATUS[0]}
  SUMMARY=$(grep -aE '^[0-9]+ passed, [0-9]+ failed$' "$TARGET/test.log" | tail -1)
  echo "${SUMMARY:-0 passed, 1 failed}"
  [ -n "$SUMMARY" ] && [ "$RC" = 0 ] && [[ "$SUMMARY" == *" 0 failed" ]]
else
  run
fi
