#!/usr/bin/env bash
# The start command: builds the app and its test class path, then runs the app under Robolectric
# on the phone stand-in (stubs/device/PhoneSession), which reads commands from this script's
# standard input and prints what the screen shows. Maven's output goes to stderr.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile </dev/null >&2
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx3g \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
  com.milavio.jizhang.stubs.device.PhoneSession
