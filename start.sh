#!/usr/bin/env bash
# Starts the mod on the host stand-in: bash start.sh [game folder, default run] [script file, default standard input]
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
for JAVA_HOME in "${JAVA_HOME:-}" /usr/lib/jvm/temurin-25-jdk-* /usr/lib/jvm/*; do
  "$JAVA_HOME/bin/java" -version 2>&1 | grep -qE 'version "(2[1-9]|[3-9][0-9])' && break
done
export JAVA_HOME PATH="$JAVA_HOME/bin:$PATH"
[ -f "$here/mod/target/classpath.txt" ] || mvn -q -f "$here/pom.xml" -DskipTests install
exec java -cp "$here/mod/target/classes:$(cat "$here/mod/target/classpath.txt")" host.Launcher "$@"
